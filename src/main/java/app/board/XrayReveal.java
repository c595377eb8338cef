/*
 * Sends an x-ray chase effect from just above the origin group to the target cell; Arrive handles
 * its landing.
 */
package app.board;

import app.effect.ChaseEffect;
import app.prefs.Cell;
import app.ui.AssetLoader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

class XrayReveal implements Runnable {
	final BoardStage stage;
	final Cell cell;
	final Vector2 origin;
	final Group group;

	XrayReveal(BoardStage stage, Cell cell, Vector2 origin, Group group) {
		this.stage = stage;
		this.cell = cell;
		this.origin = origin;
		this.group = group;
	}

	public void run() {
		// The row index is flipped with height - 1 - row before scaling to pixels. The extra 0.5
		// aims at the cell's vertical middle, while x stays at the cell's left edge.
		Vector2 v = stage.localToStageCoordinates(new Vector2(cell.col * BoardStage.CELL_SIZE, ((stage.board.height - 1 - cell.row) + 0.5f) * BoardStage.CELL_SIZE));
		float targetX = v.x;
		float targetY = v.y;
		ChaseEffect xray = new ChaseEffect(AssetLoader.getMainIconPak().createSprites("xray"), 0.1f, targetX, targetY);
		xray.moveTo(origin.x + group.getWidth() / 2.0f - 25.0f, origin.y + 30.0f);
		stage.boardListener.addEffect(xray);
		xray.setOnFinish(new Arrive(this));
	}
}
