/*
 * Refreshes a blocker view's icon from its piece, grows it by 0.25 scale over 0.1 s, holds 0.1 s
 * and shrinks back over 0.05 s. Settle then finishes the step.
 */
package app.board;

import app.prefs.Cell;
import app.prefs.Cell2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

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

	public void run() {
		view.updateIcon(piece);
		view.addAction(Actions.sequence(Actions.scaleBy(0.25f, 0.25f, 0.1f, Interpolation.sine),Actions.delay(0.1f),Actions.scaleBy(-0.25f, -0.25f, 0.05f, Interpolation.sine), Actions.run(new Settle(this))));
	}
}
