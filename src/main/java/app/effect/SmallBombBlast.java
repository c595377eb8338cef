package app.effect;

import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.CellList;
import app.ui.AssetLoader;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * Explosion covering a 3x3 area around the origin. Plays the boom animation,
 * reports each open cell to the listener halfway through and then removes itself.
 */
public class SmallBombBlast extends Group{

    private static float duration = .6f;

    private Cell origin;
    private CellList tiles;

    private double elapsed;
    private AdCallbacks.CellVisitor listener;
    private BoardModel grid;

    public SmallBombBlast (Cell origin_, BoardModel grid_, AdCallbacks.CellVisitor listener_) {
        listener = listener_;
        grid = grid_;

        elapsed = 0;
        // origin and grid must be set before collectTiles(), which reads both.
        origin = origin_;
        collectTiles();

        // Frame duration is duration/12, 0.05 here, and the animation plays its frames once.
        FrameAnimation boom = new FrameAnimation(AssetLoader.getMainEffectPak().createSprites("boom"), duration/12f, 1);
        // Centre of the origin cell on a 68-unit grid with rows flipped, less half of getWidth() and getHeight();
        // with 9 rows, cell (2,0) gives 170 and 578 before that.
        boom.setPosition(origin.col * 68f + 34f - boom.getWidth() / 2,
                (grid.height - 1 - origin.row) * 68f + 34f - boom.getHeight() / 2);
        boom.setScale(1.428f);
        addActor(boom);

        ParallelAction act = new SequenceAction();
        act.addAction(Actions.delay(duration/2));
        act.addAction(Actions.run(new Runnable() { public void run () {
            // Visits only the cells gathered in the constructor; later board changes are not seen.
            for (Cell pos : tiles) {
                listener.visit(pos.col, pos.row);
            }
        }}));
        act.addAction(Actions.delay(duration/2));
        act.addAction(Actions.run(new Runnable() { public void run () {
            // Inside the Runnable, remove() belongs to the enclosing blast.
            remove();
        }}));
        addAction(act);
    }

    private void collectTiles () {
        tiles = new CellList();
        // Near the edges col and row leave the board; only cells isUsable accepts are kept, at most
        // 9, column by column.
        for (int col = origin.col - 1; col <= origin.col + 1; col++) {
            for (int row = origin.row - 1; row <= origin.row + 1; row++) {
                if (grid.isUsable(col, row)) tiles.add(new Cell(col, row));
            }
        }
    }

    public CellList getTiles () {
        return tiles;
    }
}
