/*
 * Runs when the x-ray chase effect lands: processes the target cell, plays the hammer sound, and
 * puts the board stage into its Effect state with the timer reset to zero.
 */
package app.board;

import app.prefs.AdCallbacks;
import sound.SoundManager;

class Arrive implements AdCallbacks.Callback {
	final XrayReveal reveal;

	Arrive(XrayReveal reveal) {
		this.reveal = reveal;
	}

	public void call() {
		reveal.stage.processCell(reveal.cell.col, reveal.cell.row, false, true, 50, true, true);
		SoundManager.getInstance().playSound(SoundManager.SoundId.Hammer);
		reveal.stage.moveFinished = 1;
		reveal.stage.actionPending = 1;
		reveal.stage.stateTimer = 0.0;
		reveal.stage.state = BoardStage.BoardState.Effect;
	}

}
