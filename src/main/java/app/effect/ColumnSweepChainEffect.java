package app.effect;

import app.prefs.AdCallbacks.Callback;
import app.prefs.AdCallbacks.CellVisitor;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.CascadeList;
import app.prefs.CellList;
import app.prefs.Cell2.PieceType;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * A powerup effect that visits all cells in the same column as a given
 * starting position, stepping outward from the origin to the top and
 * bottom edges of the board, and also visits the cells of the column to
 * the right while that column is on the board.  Calls the finish callback
 * and removes itself when both sides are done.  {@code getCells} returns
 * the top and bottom cells of the origin's column, followed by the same
 * cells one column further right.
 */

public class ColumnSweepChainEffect extends Group {

	private CellList topCells; // cells in current top-down column, on top side of origin
	private CellList bottomCells; // cells in current top-down column, on bottom side of origin
	private Cell origin; // position in column for this chain
	private CellVisitor callback; // logic that applies to cell
	private double elapsed;
	private BoardModel layout;
	private Callback onFinish;
	
	public ColumnSweepChainEffect(int col, int row, PieceType type, BoardModel layout, 
		CellVisitor callback) 
	{
		// init data
		this.setTouchable(Touchable.disabled);
		this.layout = layout;
		this.callback = callback;
		this.elapsed = 0;
		this.origin = new Cell(col, row);
		
		// sequence top side actions
		topCells = new CellList();
		ParallelAction topSequence = 
				new SequenceAction();
		for(int r = origin.row; r >= layout.viewRow; r--) {
			topCells.add(new Cell(origin.col, r));
			final int cellRow = r;
			topSequence.addAction(Actions.run    (new Runnable() {public void run() {
				callback.visit(origin.col, cellRow);
				// The column to the right is visited only while it is left of left + size, so on
				// the last column only the origin's own column is touched.
				if (origin.col + 1 < layout.viewCol + layout.viewSize)
					callback.visit(origin.col + 1, cellRow);
			}}));
			topSequence.addAction(Actions.delay    (0.08f));
		}
		
		// sequence bottom side actions
		bottomCells = new CellList();
		ParallelAction bottomSequence = 
				new SequenceAction();
		for(int r = origin.row; r < layout.viewRow + layout.viewSize; r++) {
			bottomCells.add(new Cell(origin.col, r));
			final int cellRow = r;
			bottomSequence.addAction(Actions.run    (new Runnable() {public void run() {
				callback.visit(origin.col, cellRow);
				if (origin.col + 1 < layout.viewCol + layout.viewSize)
					callback.visit(origin.col + 1, cellRow);
			}}));
			bottomSequence.addAction(Actions.delay    (0.08f));
		}
		
		// Visited at construction, before any step. The first step of both sides visits this cell
		// again, so it is reached three times.
		if (origin.col + 1 < layout.viewCol + layout.viewSize)
			callback.visit(origin.col + 1, origin.row);
		
		this.addAction(Actions.sequence(Actions.parallel(topSequence, bottomSequence), 
				Actions.run(new Runnable() {public void run() {
					// onFinish is read only when both sides end, so setting it after construction
					// still works; a null callback is skipped.
					if (onFinish != null) onFinish.call();
					remove();
				}})));
	}

	public CascadeList getCells() {
		CascadeList result = new CascadeList();
		result.add(topCells);
		result.add(bottomCells);
		// The size is read before the loop, so only the top and bottom lists are shifted. The
		// result is top, bottom, top shifted right, bottom shifted right. The last two lists are
		// empty when the origin is on the last column.
		int size = result.size();
		for (int i = 0; i < size; i++) {
			CellList cells = new CellList();
			for (Cell cell : result.get(i)) {
				if (cell.col + 1 < layout.viewCol + layout.viewSize)
					cells.add(new Cell(cell.col + 1, cell.row));
			}
			result.add(cells);
		}
		return result;
	}

	public void setOnFinish(Callback onFinish) {
		this.onFinish = onFinish;
	}
	
}
