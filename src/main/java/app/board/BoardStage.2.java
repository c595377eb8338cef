package app.board;

import app.effect.FrameAnimation;
import app.graphics.Texture;
import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.CascadeList;
import app.prefs.CellList;
import app.scene.Actor;
import app.scene.Group;
import app.scene.actions.ActionSequence;
import app.scene.actions.Actions;
import app.ui.AssetLoader;
import app.util.Easing;
import app.util.RandomUtil;
import sound.SoundManager;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Coordinates are in board cells; each cell is drawn CAMERA_MARGIN pixels square and board row y
 * is drawn at screen row (rows - 1 - y), so y = 0 is the top row. With rows = 9, y = 0 draws at 8
 * * 68 = 544.
 */
public class BoardStage extends Group
{
    BoardModel board;
    private Group backLayer;
    Group fruitLayer;
    Group effectLayer;
    Group lightLayer;
    private BlockerView[][] fruits;
    private BlockerView[][] overlayGrid;

    private CascadeList pendingCells = new CascadeList();
    private CellList blockedCells = new CellList();
    private static final int CAMERA_MARGIN = 68;
    private Cell selectedCell;
    private Cell endCell;
    double stateTimer;

    AdCallbacks.BoardListener boardListener = null;

    private int cascadeCount = 0;
    /**
     * Read as x offset dirY[i] and y offset dirX[i], these visit (x, y+1), (x-1, y), (x, y-1),
     * (x+1, y) in that order.
     */
    private int[] dirY = new int[] { 0, -1, 0, 1 };
    private int[] dirX = new int[] { 1, 0, -1, 0 };
    private double accumulator;
    private boolean exitRequested;
    Hashtable<String, Texture> atlasRegions;
    BoardState state;
    int moveFinished = 0;

    enum BoardState
    {
        None,
        Init,
        Wait,
        PrepareWait,
        CheckBoard,
        AfterFall,
        Swap,
        Match,
        Effect,
        Fall,
        MatchFail,
        RefreshBoard,
        RefreshBoardBegin,
        RefreshBoardFinish,
        RefreshFail,
        AutoMove,
        RandomSpecial,
        Finish,
        ExcuteAfterFall,
        MoveFruitClimb,
        StopUserMove,
        Booster;
    }

    private void triggerNeighbors(final int x, final int y)
    {
        for (int i = 0; i < 4; i++)
        {
            int nx = x + dirY[i];
            int ny = y + dirX[i];
            if (!board.contains(nx, ny))
            {
                continue;
            }
            final Cell2 cell = board.cellAt(nx, ny);
            // Unusable cells are skipped. Visible cells are skipped too unless they are a locker
            // or a Child.
            if (!board.isUsable(nx, ny) || (cell.visible && !cell.isLocker() && !cell.isType(Cell2.PieceType.Child)))
            {
                continue;
            }

            if (cell.verticalSpan > 0)
            {
                // Cells already in blockedCells are left alone, so an ice cell is broken only
                // once.
                if (!blockedCells.contains(new Cell(nx, ny)))
                {
                    breakIce(nx, ny, false);
                }
            }
            else if (cell.isType(Cell2.PieceType.Torch))
            {
                lightTorch(nx, ny);
            }
            else if (cell.isType(Cell2.PieceType.Child))
            {
                // A Child part reports to its parent's origin cell, while (nx, ny) still marks the
                // exact part that was hit.
                final Cell parent = cell.origin;
                // The type passed is that of the source cell at (x, y), not of the neighbour.
                collectCell(board.cellAt(x, y).getType(), parent.x, parent.y, false, nx, ny);
            }
            else if (cell.isType(Cell2.PieceType.LockerU))
            {
                collectKey(nx, ny);
            }
            else if (cell.isType(Cell2.PieceType.FlipOn))
            {
                breakFlipBlocker(nx, ny);
            }
            else if (cell.isType(Cell2.PieceType.Spider))
            {
                breakDoor(nx, ny);
            }
            else
            {
                // Default case: collect the cell
                collectCell(board.cellAt(x, y).getType(), nx, ny, false, nx, ny);
            }
        }
    }

    private void updateStars()
    {
        int count = cascadeCount;

        // Checked from the highest threshold down, so only one praise is shown. The int count is
        // widened to float for the comparison; below 700 nothing is shown.
        if (count >= 1100.0f)
        {
            showPraise(2);
        }
        else if (count >= 900.0f)
        {
            showPraise(1);
        }
        else if (count >= 700.0f)
        {
            showPraise(0);
        }
    }

    private void showCellLabel(final Cell2.PieceType type, final int x, final int y)
    {
        FrameAnimation dis =  new FrameAnimation(AssetLoader.getMainIconEffectPak().findRegion("dis"), 0.1f, 1);
        // Centres the animation in its cell. With x = 2, the centre is at 2 * 68 + 34 = 170.
        dis.setPosition(x * CAMERA_MARGIN + CAMERA_MARGIN / 2f - dis.getWidth() / 2f, (board.rows - 1 - y) * CAMERA_MARGIN + CAMERA_MARGIN / 2f - dis.getHeight() / 2f);
        effectLayer.addActor(dis);
        Actor engycene = new FrameAnimation(AssetLoader.getMainIconEffectPak().findRegion(type.toString()), 0.07f, 1);
        engycene.setPosition(x * CAMERA_MARGIN + CAMERA_MARGIN / 2f - engycene.getWidth() / 2f, (board.rows - 1 - y) * CAMERA_MARGIN + CAMERA_MARGIN / 2f - engycene.getHeight() / 2f);
        ((FrameAnimation)engycene).setDelay(0.04f);
        lightLayer.addActor(engycene);

        Background bg = new Background(atlasRegions.get("dis"));
        // The background is anchored at the cell's bottom-left corner rather than centred.
        bg.setPosition(x * CAMERA_MARGIN, (board.rows - 1 - y) * CAMERA_MARGIN);
        addActor(bg);
        bg.start();
    }

    /**
     * Works in three passes over board.groups. The first clears overlayGrid, the second animates
     * each collected piece along its path, and the third copies the new positions into fruits.
     * Until that last pass, fruits still holds the layout from before the move.
     */
    private void playMatchAnimations()
    {
        int groupCount = board.groups.size();
        for (int i1 = 0; i1 < groupCount; i1++) {
            ArrayList<Cell> group = board.groups.get(i1);
            for (int i2 = 0, len2 = group.size(); i2 < len2; i2++) {
                Cell cell = group.get(i2);
                overlayGrid[cell.x][cell.y] = null;
            }
        }
        groupCount = board.groups.size();
        ActionSequence action = null;
        for (int i1 = 0; i1 < groupCount; i1++) {
            ArrayList<Cell> group = board.groups.get(i1);
            // Walks each group backwards.
            for (int i2 = group.size() - 1; i2 >= 0; i2--) {
                Cell cell = group.get(i2);
                Cell2 cell2 = board.cellAt(cell.x, cell.y);
                if (cell2.collected) {
                    // effects is the piece's path. Entry 0 is where the actor starts and each
                    // later entry is one waypoint.
                    Cell cell3 = cell2.effects.get(0);
                    Actor actor;
                    if (cell2.flag) {
                        // A flagged cell gets a new actor instead of reusing the one already on
                        // the board.
                        actor = createCardActor(cell.x, cell.y, CAMERA_MARGIN * cell3.x, CAMERA_MARGIN * (board.rows - 1 - cell3.y), false);
                    } else {
                        actor = getActor(cell3.x, cell3.y, true);
                        fruits[cell3.x][cell3.y] = null;
                    }
                    if (actor instanceof BlockerView) {
                        lightLayer.addActor(actor);
                        ActionSequence seq1 = Actions.sequence();
                        // A new actor starts hidden and waits cell2.scale seconds before fading
                        // in. The first move is added to this parallel at i3 == 1, so the fade and
                        // the first step run together.
                        if (cell2.flag) {
                            seq1.addAction(Actions.alpha(0f));
                            seq1.addAction(Actions.delay(cell2.scale));
                            action = Actions.parallel(Actions.alpha(1f, 0.0425f));
                        } else if (cell3.drop != null && cell3.drop.bridge) {
                            float dropX = cell3.drop.dx;
                            float dropY = cell3.drop.dy;
                            action = Actions.parallel(Actions.sequence(Actions.alpha(0f, 0.0425f)), Actions.moveTo((cell3.x + dropX) * CAMERA_MARGIN, (board.rows - 1 - (cell3.y + dropY)) * CAMERA_MARGIN, 0.0425f));
                            seq1.addAction(action);
                        }

                        for (int i3 = 1, len3 = cell2.effects.size(); i3 < len3; i3++) {
                            // A sideways drop snaps to the offset position, then fades in while it
                            // moves onto the waypoint.
                            if (cell2.effects.get(i3).drop != null && cell2.effects.get(i3).drop.sideways) {
                                float dropX = cell2.effects.get(i3).drop.dx;
                                float dropY = cell2.effects.get(i3).drop.dy;
                                seq1.addAction(Actions.moveTo((cell2.effects.get(i3).x + dropX) * CAMERA_MARGIN, (board.rows - 1 - (cell2.effects.get(i3).y + dropY)) * CAMERA_MARGIN));
                                action = Actions.parallel(Actions.alpha(1f, 0.0425f), Actions.moveTo(cell2.effects.get(i3).x * CAMERA_MARGIN, (board.rows - 1 - cell2.effects.get(i3).y) * CAMERA_MARGIN, 0.0425f));
                                seq1.addAction(action);
                            } else {
                                // Straight segments take 0.085 s per cell, so three rows take
                                // 0.255 s. Diagonal steps keep 0.085 s.
                                float time = 0.085f;
                                if (cell2.effects.get(i3).x == cell2.effects.get(i3 - 1).x) {
                                    int i5 = Math.abs(cell2.effects.get(i3).y - cell2.effects.get(i3 - 1).y);
                                    time *= i5;
                                } else if (cell2.effects.get(i3).y == cell2.effects.get(i3 - 1).y) {
                                    int i5 = Math.abs(cell2.effects.get(i3).x - cell2.effects.get(i3 - 1).x);
                                    time *= i5;
                                }
                                if (i3 == 1 && cell2.flag) {
                                    action.addAction(Actions.moveTo(cell2.effects.get(i3).x * CAMERA_MARGIN, (board.rows - 1 - cell2.effects.get(i3).y) * CAMERA_MARGIN, time));
                                    seq1.addAction(action);
                                } else {
                                    seq1.addAction(Actions.moveTo(cell2.effects.get(i3).x * CAMERA_MARGIN, (board.rows - 1 - cell2.effects.get(i3).y) * CAMERA_MARGIN, time));
                                    if (cell2.effects.get(i3).drop != null && cell2.effects.get(i3).drop.bridge && i3 < cell2.effects.size() - 1) {
                                        float dropX = cell2.effects.get(i3).drop.dx;
                                        float dropY = cell2.effects.get(i3).drop.dy;
                                        action = Actions.parallel(Actions.sequence(Actions.alpha(0f, 0.0425f)), Actions.moveTo((cell2.effects.get(i3).x + dropX) * CAMERA_MARGIN, (board.rows - 1 - (cell2.effects.get(i3).y + dropY)) * CAMERA_MARGIN, 0.0425f));
                                        seq1.addAction(action);
                                    }
                                }
                            }
                        }

                        // This relies on the path having at least two points. If the last step was
                        // vertical the piece squashes wide; if horizontal, it squashes tall.
                        if (cell2.effects.get(cell2.effects.size() - 1).x == cell2.effects.get(cell2.effects.size() - 2).x) {
                            seq1.addAction(Actions.parallel(
                                    Actions.sequence(Actions.moveBy(0.0f, 3.0f, 0.03f, Easing.easeOut), Actions.moveBy(0.0f, -3.0f, 0.03f, Easing.easeIn)),
                                    Actions.sequence(Actions.scaleTo(1.3f, 0.75f, 0.1f), Actions.scaleTo(0.9f, 1.1f, 0.05f), Actions.scaleTo(1.0f, 1.0f, 0.05f))));
                        } else {
                            seq1.addAction(Actions.parallel(
                                    Actions.sequence(Actions.moveBy(0.0f, 3.0f, 0.03f, Easing.easeOut), Actions.moveBy(0.0f, -3.0f, 0.03f, Easing.easeIn)),
                                    Actions.sequence(Actions.scaleTo(0.75f, 1.3f, 0.08f), Actions.scaleTo(1.1f, 0.9f, 0.05f), Actions.scaleTo(1.0f, 1.0f, 0.05f))));
                        }

                        // The destination is recorded before the actions run, so the third pass
                        // can move it into fruits.
                        overlayGrid[cell2.effects.get(cell2.effects.size() - 1).x][cell2.effects.get(cell2.effects.size() - 1).y] = (BlockerView) actor;
                        Actor finalActor = actor;
                        // While moving, the actor is drawn on lightLayer above the board. At the
                        // end it goes back to fruitLayer.
                        seq1.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                fruitLayer.addActor(finalActor);
                            }
                        }));
                        actor.addAction(seq1);
                    }
                    // These per-move path fields are reset so the next cascade builds its path
                    // from scratch.
                    cell2.flag = false;
                    cell2.scale = 0.0f;
                    cell2.effects.clear();
                }
                // This runs for every cell in a group, collected or not.
                cell2.pieceSize = null;
            }
        }

        groupCount = board.groups.size();
        for (int i1 = 0; i1 < groupCount; i1++) {
            ArrayList<Cell> group = board.groups.get(i1);
            for (int i2 = 0, len2 = group.size(); i2 < len2; i2++) {
                Cell cell = group.get(i2);
                BlockerView actor2 = overlayGrid[cell.x][cell.y];
                if (actor2 != null)
                    fruits[cell.x][cell.y] = actor2;
            }
        }
    }

    /**
     * @return true if at least one piece was updated
     */
    private boolean applyPendingDrops()
    {
        boolean changed = false;
        // Scans the size by size square that starts at (minX, minY).
        for (int x = board.minX, endX = x + board.size; x < endX; x++)
        {
            for (int y = board.minY, endY = y + board.size; y < endY; y++)
            {
                final Cell2 cell = board.cellAt(x, y);
                if (!cell.flipped)
                {
                    continue;
                }

                // The flag is cleared before processing, so each flagged cell is handled once per
                // call.
                cell.flipped = false;
                processCell(x, y, false, true, 0, true, true);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Keeps the draw order within a column. The new actor is inserted before the nearest piece
     * above that has a vertical span, or after the nearest such piece below. If neither exists it
     * is drawn first, under everything.
     */
    private void placeFruitNear(Actor fruitActor, Cell cell)
    {
        // 1) Check top
        boolean placed = false;
        for (int topY = cell.y + 1; topY < board.minY + board.size; topY++)
        {
            if (!board.cellAt(cell.x, topY).hasVerticalSpan())
            {
                continue;
            }
            Actor found = getActor(cell.x, topY, true);
            if (found != null && found.getParent().equals(fruitLayer))
            {
                fruitLayer.addActorBefore(found, fruitActor); // put before
                placed = true;
                break;
            }
        }

        // 2) If not placed top, check bottom
        if (!placed)
        {
            for (int bottomY = cell.y - 1; bottomY >= board.minY; bottomY--)
            {
                if (!board.cellAt(cell.x, bottomY).hasVerticalSpan())
                {
                    continue;
                }
                Actor found = getActor(cell.x, bottomY, true);
                if (found != null && found.getParent().equals(fruitLayer))
                {
                    fruitLayer.addActorAfter(found, fruitActor); // put after
                    placed = true;
                    break;
                }
            }
        }

        // 3) If still not placed, insert at index 0
        if (!placed)
        {
            fruitLayer.addActorAt(0, fruitActor);
        }
    }

    /**
     * Returns the lower-left corner of the selectedCell/endCell pair. It is pulled back one step
     * from the last column or row so a 2x2 block from the corner stays on the board. With minX = 0
     * and size = 9, x = 8 becomes 7.
     */
    private Cell getMinCorner()
    {
        int startX = selectedCell.x;
        if (endCell.x < startX)
        {
            startX = endCell.x;
        }
        if (startX == board.minX + board.size - 1)
        {
            startX--;
        }
        int startY = selectedCell.y;
        if (endCell.y < startY)
        {
            startY = endCell.y;
        }
        if (startY == board.minY + board.size - 1)
        {
            startY--;
        }

        return new Cell(startX, startY);
    }

    private boolean triggerToxicBlocker()
    {
        boolean found = false;
        // This spreads at most once per move: moveFinished is set to 1 once a spread happens, and
        // only applies while toxicCount > 0.
        if (moveFinished == 0 && board.config.toxicCount > 0)
        {
            boolean toxicFound = false;
            Cell blockerTarget = null;
            Cell cellToXic = null;
            for (int y = board.minY, endY = board.minY + board.size; y < endY && !toxicFound; y++)
            {
                for (int x = board.minX, endX = board.minX + board.size; x < endX && !toxicFound; x++)
                {
                    if (board.cellAt(x, y).isType(Cell2.PieceType.ToxicBlockerSpecial))
                    {
                        for (int d = 0; d < 4; d++)
                        {

                            int nx = x + dirY[d];
                            int ny = y + dirX[d];
                            if (!board.contains(nx, ny))
                            {
                                continue;
                            }

                            Cell2 cell = board.cellAt(nx, ny);
                            // A neighbour can take the toxic piece if it is empty, or a plain
                            // fruit (not icon_special) with charge 1 that is not solid.
                            if ((!Cell2.isFruit(cell.getType())
                                    || cell.isType(Cell2.PieceType.icon_special)
                                    || cell.charge != 1
                                    || cell.solid) && !cell.isEmpty()
                            )
                            {
                                continue;
                            }

                            cellToXic = new Cell(x, y);
                            // A random draw can end the scan at this blocker. Otherwise the last
                            // blocker seen with a valid neighbour is used. The break only leaves
                            // the direction loop.
                            if (RandomUtil.nextInt(1, 3) == 1)
                            {
                                toxicFound = true;
                            }
                            break;
                        }
                    }
                }
            }

            if (cellToXic != null)
            {
                for (int d = 0; d < 4; d++)
                {
                    int nx = cellToXic.x + dirY[d];
                    int ny = cellToXic.y + dirX[d];
                    if (board.contains(nx, ny))
                    {
                        Cell2 cell = board.cellAt(nx, ny);
                        // Uses the same test as the scan. The last valid neighbour wins unless a
                        // random draw stops the loop earlier.
                        if ((Cell2.isFruit(cell.getType()) && !cell.isType(Cell2.PieceType.icon_special) &&
                                cell.charge == 1 &&
                                !cell.solid) || cell.isEmpty())
                        {
                            blockerTarget = new Cell(nx, ny);
                            if (RandomUtil.nextInt(1, 3) == 1)
                            {
                                break;
                            }
                        }
                    }
                }
                if (blockerTarget != null)
                {
                    final Cell2 cell = board.cellAt(blockerTarget.x, blockerTarget.y);
                    final Actor actor = getActor(blockerTarget.x, blockerTarget.y, true);
                    if (actor != null)
                    {
                        // The type is captured before cell.init, so the label shows the piece that
                        // was replaced.
                        final Cell2.PieceType type = cell.getType();
                        final Cell pos = blockerTarget;
                        ((BlockerView) actor).findByTag("ICON_TAG").addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.scaleTo(1.3f, 0.7f, 0.13f), Actions.scaleTo(0.7f, 1.3f, 0.13f))), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                showCellLabel(type, pos.x, pos.y);
                            }
                        }), Actions.delay(0.3f / 2f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                ((BlockerView) actor).checkIcon();
                                SoundManager.getInstance().loopSound(SoundManager.EFFECTS.ToxicStretch);
                                ((BlockerView) actor).updateIcon(cell);
                            }
                        })));
                    }

                    // A coin on the target is paid out before the cell is overwritten.
                    if (cell.generated && boardListener != null)
                    {
                        SoundManager.getInstance().loopSound(SoundManager.EFFECTS.GetCoin);
                        boardListener.onCoinCollected(getActor(blockerTarget.x, blockerTarget.y, true));
                        cell.generated = false;
                        if (board.config.coinGoal > 0 && board.takeCoin(true))
                        {
                            if (boardListener != null)
                            {
                                boardListener.onBonus();
                            }
                        }
                    }

                    cell.init(Cell2.PieceType.ToxicBlockerSpecial);
                    board.refresh();
                    // An empty target cell had no actor, so one is created for the new toxic
                    // piece.
                    if (actor == null)
                    {
                        final BlockerView actor2 = createCardActor(blockerTarget.x, blockerTarget.y, blockerTarget.x * CAMERA_MARGIN, (board.rows - 1 - blockerTarget.y) * CAMERA_MARGIN, false);
                        fruits[blockerTarget.x][blockerTarget.y] = actor2;
                        fruitLayer.addActor(actor2);
                    }

                    if (boardListener != null)
                    {
                        boardListener.onBoardChanged();
                    }

                    moveFinished = 1;
                    found = true;
                }
            }
        }
        // Moves to RefreshBoard only when nothing is pending. Otherwise this returns false even
        // though a piece has spread.
        if (found && board.getPending().isEmpty())
        {
            state = BoardState.RefreshBoard;
            return true;
        }
        return false;
    }

}
