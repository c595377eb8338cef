package app.board;

import anim.ProjectileAnimation;
import app.prefs.Cell;
import assets.Assets;

class XrayReveal implements Runnable {
	final BoardStage stage;
	final Cell cell;
	final u2.m_2 origin;
	final x2.e_2 group;

	XrayReveal(BoardStage stage, Cell cell, u2.m_2 origin, x2.e_2 group) {
		this.stage = stage;
		this.cell = cell;
		this.origin = origin;
		this.group = group;
	}

	public void run() {
		// Rows count from the far edge on a 68-pixel grid: on a 9-row board, row 0 gets y =
		// (9-1-0+0.5)*68 = 578.
		u2.m_2 v = stage.toStagePos(new u2.m_2(cell.col * 68.0f, ((stage.board.height - 1 - cell.row) + 0.5f) * 68.0f));
		float targetX = v.a;
		float targetY = v.b;
		ProjectileAnimation xray = new ProjectileAnimation(Assets.mainAtlas().i("xray"), 0.1f, targetX, targetY);
		xray.setStart(origin.a + group.I() / 2.0f - 25.0f, origin.b + 30.0f);
		stage.boardListener.p(xray);
		xray.setOnArrive(new Arrive(this));
	}
}
