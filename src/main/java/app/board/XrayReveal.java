package app.board;

import anim.ProjectileAnimation;
import app.prefs.Cell;
import assets.Assets;

class XrayReveal implements Runnable {
	final BoardStage stage;
	final Cell cell;
	final com.badlogic.gdx.math.Vector2 origin;
	final com.badlogic.gdx.scenes.scene2d.Group group;

	XrayReveal(BoardStage stage, Cell cell, com.badlogic.gdx.math.Vector2 origin, com.badlogic.gdx.scenes.scene2d.Group group) {
		this.stage = stage;
		this.cell = cell;
		this.origin = origin;
		this.group = group;
	}

	public void run() {
		// Rows count from the far edge on a 68-pixel grid: on a 9-row board, row 0 gets y =
		// (9-1-0+0.5)*68 = 578.
		com.badlogic.gdx.math.Vector2 v = stage.toStagePos(new com.badlogic.gdx.math.Vector2(cell.col * 68.0f, ((stage.board.height - 1 - cell.row) + 0.5f) * 68.0f));
		float targetX = v.x;
		float targetY = v.y;
		ProjectileAnimation xray = new ProjectileAnimation(Assets.mainAtlas().createSprites("xray"), 0.1f, targetX, targetY);
		xray.setStart(origin.x + group.getWidth() / 2.0f - 25.0f, origin.y + 30.0f);
		stage.boardListener.p(xray);
		xray.setOnArrive(new Arrive(this));
	}
}
