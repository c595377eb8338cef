package app.effect;

import app.prefs.AdCallbacks.Callback;
import app.prefs.AdCallbacks.CellVisitor;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.CascadeList;
import app.prefs.CellList;
import app.prefs.Cell2;
import app.prefs.Cell2.PieceType;
import app.ui.AssetLoader;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;

/**
 * A powerup effect that visits all cells in the same row as a given
 * starting position, stepping outward from the origin to the left and
 * right edges of the board, one cell every 0.08 seconds, and removes
 * itself when both sides are done.  {@code getCells} returns the visited
 * cells, left side first.
 */

public class RowSweepEffect extends Group {

	private CellList leftCells; // cells in current left to right row, on left side of origin
	private CellList rightCells; // cells in current left to right row, on right side of origin
	private Cell origin; // position in row for this chain
	private CellVisitor callback; // function that executes on each cell arrival
	private double elapsed;
	
	public RowSweepEffect(int col, int row, PieceType type, BoardModel layout, 
		CellVisitor callback) 
	{
		// init data
		this.setTouchable(Touchable.disabled);
		this.callback = callback;
		this.elapsed = 0;
		this.origin = new Cell(col, row);
		
		// sequence left side actions
		leftCells = new CellList();
		ParallelAction leftSequence = 
				new SequenceAction();
		// Both loops start at the origin column, so the origin is in leftCells and rightCells and
		// is visited once by each side. Example: left 0, size 8, origin column 3 gives left
		// columns 3, 2, 1, 0 and right columns 3 to 7.
		for(int c = origin.col; c >= layout.viewCol; c--) {
			leftCells.add(new Cell(c, origin.row));
			// The column is copied into a final local because the anonymous Runnable captures it;
			// capturing the loop variable c would not compile.
			final int cellCol = c;
			leftSequence.addAction(Actions.run    (new Runnable() {public void run() {
				callback.visit(cellCol, origin.row);
			}}));
			leftSequence.addAction(Actions.delay    (0.08f));
		}
		
		// sequence right side actions
		ParallelAction rightSequence = 
				new SequenceAction();
		rightCells = new CellList();
		// The right edge is left + size and is exclusive, so size counts columns starting at left.
		for(int c = origin.col; c < layout.viewCol + layout.viewSize; c++) {
			rightCells.add(new Cell(c, origin.row));
			final int cellCol = c;
			rightSequence.addAction(Actions.run    (new Runnable() {public void run() {
				callback.visit(cellCol, origin.row);
			}}));
			rightSequence.addAction(Actions.delay    (0.08f));
		}
		
		this.addAction(Actions.sequence(Actions.parallel(leftSequence, rightSequence), 
				Actions.run(new Runnable() {public void run() {remove();}})));
	}

	/**
	 * @return Returns the cookie man effect, which fades in, moves
	 * horizontally and then removes itself.
	 */
	public static Actor createCookieman(final float x, final float y) {
		LoopingEffect result = new LoopingEffect(AssetLoader.getMainIconEffectPak().createSprites("cookieman"), 0.07f, -30f, 0);
		result.setPosition(x, y);
		result.addAction(
				Actions.sequence(
						Actions.alpha (0.0f), 
						Actions.alpha (1.0f, 0.1f), 
						Actions.moveBy(612f, 0f, 1f, Interpolation.linear), 
						Actions.run    (new Runnable() {public void run() {result.remove();}})
				)
		);
		return result;
	}

	/**
	 * @return Returns the thunder group; it removes itself when the
	 * background animation finishes.
	 */
	public static Group createThunder(PieceType type, float x, float y, boolean horizontal) {
		
		// Types that are not fruit, and icon_special, fall back to Type1, so the asset name built
		// below always names a fruit type's frames.
		if(!Cell2.isFruit(type) || type == PieceType.icon_special) type = PieceType.Type1;
		
		final Group thunder = new Group();
		thunder.setPosition(x, y);
		
		FrameAnimation frameAnimation = new FrameAnimation(AssetLoader.getMainIconEffectPak()
				.createSprites("thunder_bg"), 0.06f, 1);
		frameAnimation.setPosition(-frameAnimation.getWidth() + 68f, -frameAnimation.getHeight() / 2);
		frameAnimation.setStartDelay(0.2f);
		// Only the background animation's finish removes the group; the second animation added
		// below has no finish callback.
		frameAnimation.setCallback(new Callback() {
			public void call() {
				thunder.remove();
			}
		});

		thunder.setSize(1, 1);
		thunder.setOrigin(Align.center);
		thunder.addActor(frameAnimation);
		// The asset name comes from the enum constant's text, so renaming a PieceType changes
		// which frames are loaded.
		frameAnimation = new FrameAnimation(AssetLoader.getThunderPak()
				.createSprites("thunder_" + type.toString()), 0.05f, 1);
		frameAnimation.setPosition(-frameAnimation.getWidth() + 68f, -frameAnimation.getHeight() / 2);
		frameAnimation.setFadeOut(0.3f, 0.15f);
		thunder.addActor(frameAnimation);
		return thunder;
	}
	
	public CascadeList getCells() {
		CascadeList result = new CascadeList();
		result.add(leftCells);
		result.add(rightCells);
		return result;
	}
	
}
