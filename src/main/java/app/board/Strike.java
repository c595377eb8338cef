package app.board;

import app.prefs.Cell;
import app.prefs.Cell2;

class Strike implements Runnable {
	final BoardStage stage;
	final BlockerView view;
	final Cell2 piece;
	final Cell cell;

	Strike(BoardStage stage, BlockerView view, Cell2 piece, Cell cell) {
		this.stage = stage;
		this.view = view;
		this.piece = piece;
		this.cell = cell;
	}

	/**
	 * The icon is refreshed before the timed sequence starts, and the sequence always ends by
	 * running Settle.
	 */
	public void run() {
		view.updateIcon(piece);
		view.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy(0.25f, 0.25f, 0.1f, com.badlogic.gdx.math.Interpolation.sine),com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.1f),com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy(-0.25f, -0.25f, 0.05f, com.badlogic.gdx.math.Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Settle(this))));
	}
}
