package app.effect;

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
 * bottom edges of the board, one cell every 0.08 seconds, and removes
 * itself when both sides are done.  {@code getCells} returns the visited
 * cells, top side first.
 */

public class ColumnSweepEffect extends Group {

	private CellList topCells; // cells in current top-down column, on top side of origin
	private CellList bottomCells; // cells in current top-down column, on bottom side of origin
	private Cell origin; // position in column for this chain
	private CellVisitor callback; // logic that applies to cell
	private double elapsed;
	
	public ColumnSweepEffect(int col, int row, PieceType type, BoardModel layout, 
		CellVisitor callback) 
	{
		// init data
		this.setTouchable(Touchable.disabled);
		this.callback = callback;
		this.elapsed = 0;
		this.origin = new Cell(col, row);
		
		// sequence top side actions
		topCells = new CellList();
		ParallelAction topSequence = 
				new SequenceAction();
		// Both loops start at the origin row, so the origin is in topCells and bottomCells and is
		// visited once by each side.
		for(int r = origin.row; r >= layout.viewRow; r--) {
			topCells.add(new Cell(origin.col, r));
			// Copied into a final local so the anonymous Runnable can capture this row's value.
			final int cellRow = r;
			topSequence.addAction(Actions.run    (new Runnable() {public void run() {
				callback.visit(origin.col, cellRow);
			}}));
			topSequence.addAction(Actions.delay    (0.08f));
		}
		
		// sequence bottom side actions
		bottomCells = new CellList();
		ParallelAction bottomSequence = 
				new SequenceAction();
		// The bottom edge is top + size, the same size the row sweeps use for columns. Example:
		// top 0, size 8, origin row 5 gives top rows 5 to 0 (six cells) and bottom rows 5 to 7
		// (three cells).
		for(int r = origin.row; r < layout.viewRow + layout.viewSize; r++) {
			bottomCells.add(new Cell(origin.col, r));
			final int cellRow = r;
			bottomSequence.addAction(Actions.run    (new Runnable() {public void run() {
				callback.visit(origin.col, cellRow);
			}}));
			bottomSequence.addAction(Actions.delay    (0.08f));
		}
		
		this.addAction(Actions.sequence(Actions.parallel(topSequence, bottomSequence), 
				Actions.run(new Runnable() {public void run() {
					remove();
					}})));
	}

	public CascadeList getCells() {
		CascadeList result = new CascadeList();
		result.add(topCells);
		result.add(bottomCells);
		return result;
	}
	
}
