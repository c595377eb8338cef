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
		view.j(y2.a_2.F(y2.a_2.x(0.25f, 0.25f, 0.1f, u2.f_2.x),y2.a_2.e(0.1f),y2.a_2.x(-0.25f, -0.25f, 0.05f, u2.f_2.x), y2.a_2.v(new Settle(this))));
	}
}
