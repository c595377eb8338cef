/*
 * Ends a Strike's bounce: clears the piece's waiting flag, reprocesses a frozen cell once or
 * pulses a flipped view, then moves the view from the animation layer back to the fruit layer, at
 * the back for iced pieces or blockers.
 */
package app.board;

import app.prefs.Cell2;

class Settle implements Runnable {
	final Strike strike;

	Settle(Strike strike) {
		this.strike = strike;
	}

	public void run() {
		strike.piece.waiting = false;
		if (strike.piece.frozen) {
			strike.piece.frozen = false;
			strike.stage.processCell(strike.cell.col,strike.cell.row,false,true,0,true,true);
		} else if (strike.piece.flipped) {
			app.ui.UiFactory.pulseNode(strike.view, 0.1f);
		}
		if (strike.view.getParent() == strike.stage.animLayer) {
			if (strike.piece.iceLayers>0 || strike.piece.isType(Cell2.PieceType.blocker)) {
				strike.stage.fruitLayer.addActorAt(0, strike.view);
			} else {
				strike.stage.fruitLayer.addActor(strike.view);
			}
		}
	}

}
