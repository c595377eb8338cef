package app.effect;

import app.prefs.AdCallbacks.Callback;
import app.prefs.AdCallbacks.CellVisitor;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.CascadeList;
import app.prefs.CellList;
import app.prefs.Cell2.PieceType;
import app.ui.AssetLoader;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;

/**
 * A powerup effect that visits all cells in the same row as a given
 * starting position, stepping outward from the origin to the left and
 * right edges of the board, and also visits the cells of the row below
 * while that row is on the board.  Calls the finish callback and removes
 * itself when both sides are done.  {@code getCells} returns the left and
 * right cells of the origin's row, followed by the same cells one row
 * further down.
 */

public class RowSweepChainEffect extends Group {

	private CellList leftCells; // cells in current left to right row, on left side of origin
	private CellList rightCells; // cells in current left to right row, on right side of origin
	private Cell origin; // position in row for this chain
	private CellVisitor callback; // function that executes on each cell arrival
	private BoardModel layout;
	private Callback onFinish;
	@SuppressWarnings("unused")
	private double elapsed;
	
	public RowSweepChainEffect(int col, int row, PieceType type, BoardModel layout, 
		CellVisitor callback) 
	{
		// init data
		this.setTouchable(Touchable.disabled);
		this.layout = layout;
		this.callback = callback;
		this.elapsed = 0;
		this.origin = new Cell(col, row);
		
		// sequence left side actions
		leftCells = new CellList();
		ParallelAction leftSequence = 
				new SequenceAction();
		for(int c = origin.col; c >= layout.viewCol; c--) {
			leftCells.add(new Cell(c, origin.row));
			final int cellCol = c;
			leftSequence.addAction(Actions.run    (new Runnable() {public void run() {
				callback.visit(cellCol, origin.row);
				// The row below is visited only while it is above top + size, so on the last row
				// only the origin's own row is touched.
				if (origin.row + 1 < layout.viewRow + layout.viewSize)
					callback.visit(cellCol, origin.row + 1);
			}}));
			leftSequence.addAction(Actions.delay    (0.08f));
		}
		
		// sequence right side actions
		ParallelAction rightSequence = 
				new SequenceAction();
		rightCells = new CellList();
		for(int c = origin.col; c < layout.viewCol + layout.viewSize; c++) {
			rightCells.add(new Cell(c, origin.row));
			final int cellCol = c;
			rightSequence.addAction(Actions.run    (new Runnable() {public void run() {
				callback.visit(cellCol, origin.row);
				if (origin.row + 1 < layout.viewRow + layout.viewSize)
					callback.visit(cellCol, origin.row + 1);
			}}));
			rightSequence.addAction(Actions.delay    (0.08f));
		}
		
		// This visit happens at construction, before any sequence step. The first step of each
		// side visits the same cell again, so the cell below the origin is reached three times.
		if (origin.row + 1 < layout.viewRow + layout.viewSize)
			callback.visit(origin.col, origin.row + 1);
		
		this.addAction(Actions.sequence(Actions.parallel(leftSequence, rightSequence), 
				Actions.run(new Runnable() {public void run() {
					// onFinish is read when the sequences end, not at construction, so setOnFinish
					// called after the constructor still takes effect; a null callback is skipped.
					if (onFinish != null) onFinish.call();
					remove();
				}})));
	}

	/**
	 * @return Returns the thunder group, stretched to twice its height; it
	 * removes itself when the background animation finishes.
	 */
	public static Group createThunder(PieceType type, float x, float y, boolean horizontal) {
		
		final Group thunder = new Group();
		thunder.setPosition(x, y);
		
		FrameAnimation frameAnimation = new FrameAnimation(AssetLoader.getMainIconEffectPak()
				.createSprites("thunder_bg"), 0.06f, 1);
		frameAnimation.setPosition(-frameAnimation.getWidth() + 68f, -frameAnimation.getHeight() / 2);
		frameAnimation.setOrigin(frameAnimation.getWidth(), frameAnimation.getHeight() / 2);
		frameAnimation.setScale(1, 2);
		frameAnimation.setStartDelay(0.2f);
		frameAnimation.setCallback(new Callback() {
			public void call() {
				thunder.remove();
			}
		});

		thunder.setSize(1, 1);
		thunder.setOrigin(Align.center);
		thunder.addActor(frameAnimation);
		frameAnimation = new FrameAnimation(AssetLoader.getThunderPak()
				.createSprites("thunder_" + type.toString()), 0.05f, 1);
		frameAnimation.setPosition(-frameAnimation.getWidth() + 68f, -frameAnimation.getHeight() / 2);
		frameAnimation.setOrigin(frameAnimation.getWidth(), frameAnimation.getHeight() / 2);
		frameAnimation.setScale(1, 2);
		frameAnimation.setFadeOut(0.3f, 0.15f);
		thunder.addActor(frameAnimation);
		return thunder;
	}
	
	public CascadeList getCells() {
		CascadeList result = new CascadeList();
		result.add(leftCells);
		result.add(rightCells);
		// The count is taken before appending, so the loop only copies the two original lists and
		// never reads the lists it adds. Example: origin column 3 on row 2 of a board with left 0
		// and size 8 gives left and right on row 2, then the same columns on row 3.
		int size = result.size();
		for (int i = 0; i < size; i++) {
			CellList cells = new CellList();
			for (Cell cell : result.get(i)) {
				// Cells whose lower neighbour is off the board are dropped. On the last row the
				// two added lists are empty but still present, so the result always holds four
				// lists.
				if (cell.row + 1 < layout.viewRow + layout.viewSize)
					cells.add(new Cell(cell.col, cell.row + 1));
			}
			result.add(cells);
		}
		return result;
	}

	public void setOnFinish(Callback onFinish) {
		this.onFinish = onFinish;
	}
	
}
