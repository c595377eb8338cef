package app.board;

import app.core.ServiceLocator;
import app.gfx.FrameSet;
import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.CascadeList;
import app.prefs.CellList;
import app.screens.FreeCoinDialog2;
import app.ui.AssetLoader;
import app.ui.GameConstants;
import app.ui.UiFactory;
import sound.SoundManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import java.util.ArrayList;
import java.util.Hashtable;

public class BoardStage extends Group {

    /** Spacing between successive board cells, in pixels. */
    private static final float CELL_SIZE = 68.0f;

    private Cell selectedCell;
    private double elapsed;
    private TileView[][] tileViews;
    private BlockerView[][] fruits;

    Group      fruitLayer;
    Group      effectLayer;
    Group      lightLayer;
    private Group overlayLayer;

    private FreeCoinDialog2 helpBubble;

    private boolean gameFinished;

    private CascadeList blockedCells = new CascadeList();
    private CellList currentMatches = new CellList();
    AdCallbacks.BoardListener boardListener = null;

    private int matchStreak = 1;
    private double streakTimer = 0.0;
    private double streakDelay = 0.0;
    int moveFinished = 0;
    int swapChecked = 0;
    BoardModel board;
    double boardTimer;
    private double hintTimer;
    Hashtable<String, FrameSet> atlasRegions;
    BoardState state;


    // ── enums ────────────────────────────────────────────────────────────

    enum BoardState {
        None, Init, Wait,
        PrepareWait, CheckBoard,
        AfterFall, Swap, Match, Effect,
        Fall, MatchFail,
        RefreshBoard, RefreshBoardBegin, RefreshBoardFinish,
        RefreshFail, AutoMove, RandomSpecial, Finish,
        ExcuteAfterFall, MoveFruitClimb, StopUserMove,
        Booster
    }

    /**
     * Throws only once per move: swapChecked must still be 0, and the mission must have at least
     * one skeleton. The result is true only when a throw leaves the board with no remaining moves;
     * the state is then switched to RefreshBoard.
     */
    private boolean trySkeletonThrow() {
        boolean didThrow = false;
        if (swapChecked != 0 || board.mission.skeleton <= 0) {
            return false;
        }
        Cell start = null;
        Cell target = null;
        boolean end = false;
        for (int y = board.minY; y < board.minY + board.span && !end; y++) {
            for (int x = board.minX; x < board.minX + board.span && !end; x++) {
                if (board.getCell(x, y).isType(Cell2.PieceType.Skeleton)) {
                    // Look along the ring around the skeleton for a fruit to freeze
                    for (int rx = -1; rx <= 2; rx++) {
                        for (int ry = -2; ry <= 1; ry++) {
                            // Only the border of the 4x4 square from (x-1, y-2) to (x+2, y+1) is
                            // tested; the four inner offsets are skipped.
                            if (rx == -1 || rx == 2 || ry == -2 || ry == 1) {
                                int nx = x + rx;
                                int ny = y + ry;
                                if (!board.inBounds(nx, ny)) {
                                    continue;
                                }
                                Cell2 cell = board.getCell(nx, ny);
                                if (Cell2.isFruit(cell.getType()) && !cell.solid) {
                                    // Each later candidate overwrites the earlier one, so the last
                                    // frozen-eligible fruit found wins unless a roll ends the
                                    // scan.
                                    target = new Cell(nx, ny);
                                    start = new Cell(x, y);
                                    if (MathUtils.random(1, 9) == 1) {
                                        // A 1-in-9 roll stops the board scan, but only after this
                                        // skeleton's ring has been walked.
                                        end = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (target != null) {
            // The model is frozen here, before any animation, so later board logic sees the ice
            // even when no actor exists to animate.
            final Cell2 iceCell = board.getCell(target.x, target.y);
            iceCell.solid = true;
            iceCell.verticalSpan = 1;
            final Cell targetCopy = target;
            RegionImage magicPoint = null;
            if (getActor(start.x, start.y, true) != null) {
                SoundManager.getInstance().getEffect(SoundManager.SoundId.SkeletonThrowIce);
                final RegionImage magic = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("magic_point"));
                magic.setFrame(1);
                magicPoint = magic;
                // Scene2d y grows upward while board rows grow downward, hence height - 1 - y. For
                // example, with height 9 and start (2, 0), x = 2*68 + 68 - w/2 and y = 8*68 + 68 +
                // 20 - h/2, which is the cell's top-right corner raised 20 px.
                magic.setPosition(start.x * CELL_SIZE + CELL_SIZE - magic.getWidth() / 2.0f, (board.height - 1 - start.y) * CELL_SIZE + CELL_SIZE + 20.0f - magic.getHeight() / 2.0f);
                float toY = (board.height - 1 - target.y + 0.5f) * CELL_SIZE - magic.getHeight() / 2.0f;
                float toX = (target.x + 0.5f) * CELL_SIZE - magic.getWidth() / 2.0f;
                // The five 0.1 s pulses (0.5 s) run alongside the 0.2 s delay plus 0.3 s flight,
                // so both end together before the 0.15 s fade and the swap to the iced view.
                magicPoint.addAction(Actions.sequence(Actions.parallel(Actions.repeat(5, Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.05f), Actions.scaleTo(1.0f, 1.0f, 0.05f))), Actions.sequence(Actions.delay(0.2f), Actions.moveTo(toX, toY, 0.3f))), Actions.alpha(0.3f, 0.15f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        magic.remove();
                        Actor actor = getActor(targetCopy.x, targetCopy.y, true);
                        if (actor != null) {
                            fruitLayer.removeActor(actor);
                            placeFruitNear(actor, targetCopy);
                            BlockerView tile = (BlockerView) actor;
                            tile.checkIcon();
                            tile.updateIce(iceCell);
                        }
                    }
                })));
                lightLayer.addActor(magicPoint);
                SoundManager.getInstance().getEffect(SoundManager.SoundId.SkeletonThrowVoice);
                SoundManager.getInstance().getEffect(SoundManager.SoundId.SkeletonThrowIce);
            }
            // Setting swapChecked to 1 blocks a second throw until it is reset elsewhere.
            board.markDirty();
            swapChecked = 1;
            didThrow = true;
        }
        if (didThrow && board.getRemaining().isEmpty()) {
            state = BoardState.RefreshBoard;
            return true;
        }
        return false;
    }

    /**
     * Hints run only while idle in Wait. In any other case the hint timer restarts; in Wait it is
     * left running even when no move is found.
     */
    private void highlightHints() {
        if (!ServiceLocator.input.isBusy() && state == BoardState.Wait) {
            CellList moves = board.findHints(false);
            if (!moves.isEmpty()) {
                currentMatches = moves;
                // At most the first two cells of the hint move are swayed.
                for (int i = 0; i < currentMatches.size() && i <= 1; i++) {
                    Actor actor = getActor(currentMatches.get(i).x, currentMatches.get(i).y, true);
                    if (actor instanceof BlockerView) {
                        actor.addAction(UiFactory.createSwayAction(0.4f, 3));
                    }
                }
            }
            return;
        }
        hintTimer = 0.0;
    }

    /**
     * Builds the static background. Cells outside the playfield and open holes get "boardbg".
     * Other cells alternate white and black on (x + y) parity, white when both coordinates share
     * parity.
     */
    private void buildBoardCells() {

        for (int x = 0; x < board.width; x++) {
            for (int y = 0; y < board.height; y++) {
                float cx = (x * CELL_SIZE) + 0.0f;
                float cy = (0.0f + ((board.height - 1 - y) * CELL_SIZE));
                Actor cell;
                if (!isInside(x, y)) {
                    cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("boardbg"));
                    cell.setSize(CELL_SIZE, CELL_SIZE);
                    cell.setPosition(cx, cy);
                    cell.setTouchable(Touchable.disabled);
                    addActor(cell);
                } else {
                    if ((x % 2 == 0 && y % 2 == 0) || (x % 2 == 1 && y % 2 == 1)) {
                        if (board.getCell(x, y).isOpenHole()) {
                            cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("boardbg"));
                        } else {
                            cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("cell_white"));
                        }
                    } else {
                        if (board.getCell(x, y).isOpenHole()) {
                            cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("boardbg"));
                        } else {
                            cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("cell_black"));
                        }
                    }
                    cell.setPosition(cx, cy);
                    cell.setSize(CELL_SIZE, CELL_SIZE);
                    cell.setTouchable(Touchable.disabled);
                    addActor(cell);
                }
            }
        }

    }

    /**
     * Queues every unfrozen fruit that is icon_special or has charge above 1, spaced 0.2 s apart.
     * delayIndex also advances for cells with no actor, so the spacing follows board order.
     * Returns true if any such cell exists, even when none had an actor.
     */
    private boolean pulseSpecialCells() {
        boolean anyFound = false;
        int delayIndex = 0;
        for (int x = board.minX; x < board.minX + board.span; x++) {
            for (int y = board.minY; y < board.minY + board.span; y++) {
                Cell2 cell = board.getCell(x, y);
                if (Cell2.isFruit(cell.getType()) && !cell.solid && (cell.isType(Cell2.PieceType.icon_special) || cell.charge > 1)) {
                    anyFound = true;
                    Actor actor = fruits[x][y];
                    if (actor != null) {
                        final int cx = x;
                        final int cy = y;
                        actor.addAction(Actions.sequence(Actions.delay(delayIndex * 0.2f), Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                // An earlier activation in the same chain may already have cleared
                                // this cell.
                                if (!board.getCell(cx, cy).isEmpty()) {
                                    processCell(cx, cy, false, true, 0, true, true);
                                }
                            }
                        })));
                    }
                    delayIndex++;
                }
            }
        }
        return anyFound;
    }

    /**
     * Clearing bonus before anything else makes a repeat call on the same cell a no-op.
     */
    private void activateStretchCell(int x, int y) {
        Cell2 cell = board.getCell(x, y);
        if (cell.obstacle != Cell2.Backdrop.Stretch || !cell.bonus) {
            return;
        }
        cell.bonus = false;
        updateTileSprite(x, y);
        if (boardListener != null) {
            SoundManager.getInstance().getEffect(SoundManager.SoundId.StretchGoldCell);
            boardListener.onStretchGoldCell();
        }
        if (board.updateStable(true) && boardListener != null) {
            boardListener.onCellsChanged();
        }
    }

    /**
     * Candidates are unfrozen fruits that are not generated, not fixed and have charge at most 1.
     * Without a 1-in-10 hit, the last candidate in column-major order gets the shine.
     */
    private void assignRandomSpecial() {
        Cell randomCell = null;
        boolean found = false;
        for (int x = board.minX; x < board.minX + board.span && !found; x++) {
            for (int y = board.minY; y < board.minY + board.span; y++) {
                Cell2 cell = board.getCell(x, y);
                if (Cell2.isFruit(cell.getType()) && !cell.solid && !cell.generated && !cell.fixed && cell.charge <= 1) {
                    randomCell = new Cell(x, y);
                    if (MathUtils.random(1, 10) == 2) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (randomCell != null) {
            Actor actor = getActor(randomCell.x, randomCell.y, true);
            if (actor instanceof BlockerView) {
                ((BlockerView) actor).addShine(board.getCell(randomCell.x, randomCell.y));
            }
        }
    }

    /**
     * cells[index] is where the merged special appears. Every other cell gets a temporary copy
     * that slides to it along one axis, x if the columns differ, otherwise y.
     */
    private void mergeMatchedCells(CellList cells, int index) {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.MakeSpecial);
        Cell target = cells.get(index);
        board.getCell(target.x, target.y);
        int maxDelay = 0;
        for (int i = 0; i < cells.size(); i++) {
            if (i != index) {
                final BlockerView fruit;
                Cell fruitLoc = cells.get(i);
                fruit = new BlockerView(board.getCell(fruitLoc.x, fruitLoc.y), false);
                fruit.setPosition(fruitLoc.x * CELL_SIZE, (board.height - 1 - fruitLoc.y) * CELL_SIZE);
                lightLayer.addActor(fruit);
                int travel;
                float moveX = 0.0f;
                float moveY = 0.0f;
                if (fruitLoc.x != target.x) {
                    moveX = (target.x - fruitLoc.x) * CELL_SIZE;
                    travel = Math.abs(target.x - fruitLoc.x);
                } else {
                    // The sign is negated because board y and screen y run in opposite directions.
                    moveY = -(target.y - fruitLoc.y) * CELL_SIZE;
                    travel = Math.abs(target.y - fruitLoc.y);
                }
                if (maxDelay < travel) {
                    maxDelay = travel;
                }
                // The fade starts one cell before arrival. For travel 3, the move lasts 0.45 s and
                // the fade runs from 0.30 s to 0.45 s.
                int delay = travel - 1;
                MoveByAction moveToTarget = Actions.moveBy(moveX, moveY, travel * 0.15f, Interpolation.linear);
                fruit.addAction(Actions.parallel(moveToTarget, Actions.sequence(Actions.delay(delay * 0.15f), Actions.alpha(0.0f, 0.15f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        fruit.remove();
                    }
                }))));
            }
        }
        Actor targetFruit = getActor(target.x, target.y, true);
        if (targetFruit != null) {
            final BlockerView specialFruit = (BlockerView) targetFruit;
            lightLayer.addActor(specialFruit);
            Cell2 finalType = board.getCell(target.x, target.y);
            finalType.merging = true;
            // The target waits 0.08 s per cell of the longest travel. That is shorter than the
            // 0.15 s per cell the copies take to slide.
            specialFruit.addAction(Actions.sequence(Actions.delay(maxDelay * 0.08f), Actions.run(new Strike(this, specialFruit, finalType, target))));
        }
        for (int i = 0; i < cells.size(); i++) {
            // The last flag is false only for the merge target.
            processCell(cells.get(i).x, cells.get(i).y, false, true, 0, false, i != index);
        }
    }

    private void triggerSpecialEffect(int x, int y) {
        Cell2 targetCell = board.getCell(x, y);
        switch(targetCell.booster) {
            case Time:
                    float px = x * CELL_SIZE;
                    float py = (board.height - 1 - y) * CELL_SIZE;
                    if (boardListener != null) {
                        boardListener.onTimeItem(px, py, 5.0f);
                    }
                    break;
            case Coin:
                    int boardRows = board.height;
                    break;
            case Power:
                    if (matchStreak > 1) {
                        // A Power hit while a streak is active adds maxBoosters to the remaining
                        // time instead of resetting it. Either way the streak becomes 2.
                        streakTimer += GameConstants.maxBoosters;
                    } else {
                        streakTimer = GameConstants.maxBoosters;
                    }
                    streakDelay = 0.0;
                    matchStreak = 2;
                    break;
            case Boom:
                    laserBlast(new Cell(x, y));
                    break;
            case ThunderH:
                    Cell2.PieceType targetType = Cell2.PieceType.Type1;
                    if (!board.getCell(x, y).isEmpty()) {
                        targetType = board.getCell(x, y).getType();
                    }
                    strikeLightning(x, y, board.getCell(x, y).getType());
                    break;
            case ThunderV:
                    strikeCross(x, y, board.getCell(x, y).getType());
                    break;
            case Special: {
                    SoundManager.getInstance().getEffect(SoundManager.SoundId.ColorPop);
                    CellList matches = new CellList();
                    for (int tx = board.minX; tx < board.minX + board.span; tx++) {
                        for (int ty = board.minY; ty < board.minY + board.span; ty++) {
                            // Cells in blockedCells are left out of the color clear.
                            if (board.getCell(tx, ty).sameType(targetCell) && !blockedCells.contains(new Cell(tx, ty))) {
                                matches.add(new Cell(tx, ty));
                            }
                        }
                    }
                    animateGroup(new Cell(x, y), 1, matches);
                    break;
            }
            default:
                    break;
        }
    }

    /**
     * Knocks every other piece outward and then returns it to its slot. Skipping the center avoids
     * a zero distance below. Pieces already in lightLayer are skipped because another animation
     * owns them.
     */
    private void shockwaveFrom(Cell center) {
        float centerPx = (center.x + 0.5f) * CELL_SIZE;
        float centerPy = (board.height - 1 - center.y + 0.5f) * CELL_SIZE;
        int minX = board.minX;
        int maxX = (board.minX + board.span) - 1;
        int minY = board.minY;
        int maxY = (board.minY + board.span) - 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                if (!board.inBounds(x, y)) {
                    continue;
                }
                final Actor fruit = fruits[x][y];
                if (fruit != null && (center.x != x || center.y != y) && fruit.getParent() != lightLayer) {
                    // Push the piece away from the center, then bring it back to its slot
                    float deltaX = (x + 0.5f) * CELL_SIZE - centerPx;
                    float deltaY = (board.height - 1 - y + 0.5f) * CELL_SIZE - centerPy;
                    float distance = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
                    // Despite its name this is the push length, and it shrinks with distance. A
                    // neighbor 68 px away moves 9248 / 81.6 ≈ 113 px, and one 136 px away moves ≈
                    // 57 px.
                    float duration = 9248.0f / (1.2f * distance);
                    float vx = deltaX * duration / distance;
                    float vy = duration * deltaY / distance;
                    final int fx = x;
                    final int fy = y;
                    lightLayer.addActor(fruits[x][y]);
                    final Cell copy = new Cell(x, y);
                    Actor actor = fruits[x][y];
                    actor.addAction(Actions.sequence(Actions.moveBy(vx, vy, 0.3f, Interpolation.exp5Out), Actions.delay(0.15f), Actions.moveTo(fx * CELL_SIZE, (board.height - 1 - fy) * CELL_SIZE, 0.3f, Interpolation.exp5In), Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            // A piece removed during the bounce stays removed. One whose cell now
                            // spans vertically and is still in lightLayer goes through
                            // placeFruitNear instead of fruitLayer.
                            if (fruit.hasParent()) {
                                if (!board.getCell(copy.x, copy.y).hasVerticalSpan() || !fruit.getParent().equals(lightLayer)) {
                                    fruitLayer.addActor(fruit);
                                } else {
                                    placeFruitNear(fruit, copy);
                                }
                            }
                        }
                    })));
                }
            }
        }
    }

    /**
     * Active only when the mission collects power items. Looks at the last cell of each group and
     * handles at most one collectible per call. If no listener is set, true is still returned but
     * the cell is not removed.
     */
    private boolean collectFinishedItem() {
        boolean collected = false;
        if (board.mission.collectPower == 0 && board.mission.collectPower2 == 0) {
            return false;
        }
        int size = board.groups.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Cell> group = board.groups.get(i);
            int x = group.get(group.size() - 1).x;
            int y = group.get(group.size() - 1).y;
            if (!board.getCell(x, y).isPower()) {
                continue;
            }
            if (boardListener != null) {
                Cell2.PieceType powerType = board.getCell(x, y).getType();
                board.removeAt(x, y);
                Actor target = getActor(x, y, true);
                if (target != null) {
                    if (powerType == Cell2.PieceType.Power) {
                        boardListener.onPowerCollected(target);
                    } else {
                        boardListener.onCoinCollected(target);
                    }
                    SoundManager.getInstance().getEffect(SoundManager.SoundId.GetCoin);
                }
                fruits[x][y] = null;
                if (board.updateStable(true) && boardListener != null) {
                    boardListener.onCellsChanged();
                }
            }
            collected = true;
            break;
        }
        return collected;
    }

    private void breakFlipBlocker(int x, int y) {
        Cell2 cell = board.getCell(x, y);
        // Odd flip states ignore hits, so once state 2 becomes 5 the blocker stops reacting.
        if (cell.flipState % 2 != 0) {
            return;
        }
        Actor tile = getActor(x, y, true);
        if (boardListener != null) {
            SoundManager.getInstance().getEffect(SoundManager.SoundId.KillMummy);
            FlipCard icon = (FlipCard) ((BlockerView) tile).findByTag("ICON_TAG");
            boardListener.onMummyKilled(icon.takeCard());
        }
        // State 2 flips to 5 and stays on the board. Any other even state breaks the blocker and
        // clears both the model cell and the fruits slot.
        if (cell.flipState == 2) {
            cell.flipState = 5;
            ((BlockerView) tile).updateIcon(cell);
        } else {
            AnimationActor hitEffect = new AnimationActor(atlasRegions.get("flipblocker_break"));
            hitEffect.setPosition((x + 0.5f) * CELL_SIZE, (board.height - 1 - y + 0.5f) * CELL_SIZE);
            effectLayer.addActor(hitEffect);
            hitEffect.start();
            lightLayer.addActor(new TimedRemover());
            fruits[x][y] = null;
            board.removeAt(x, y);
            ((BlockerView) tile).removeAfterDelay();
            if (board.updateStable(true) && boardListener != null) {
                boardListener.onCellsChanged();
            }
        }
    }

    /**
     * clearFlags runs first so leftovers from the previous move do not mix with this one. Every
     * booster ends in Effect with the move marked finished, and swapChecked = 1 also stops a
     * skeleton throw this turn.
     */
    private void activateBooster(Cell c, Cell2.Booster booster) {
        board.clearFlags();
        if (booster != Cell2.Booster.Special) {
            boardTimer = 0.0;
            state = BoardState.None;
        }
        // Type1 is the fallback color when the chosen cell holds no fruit.
        Cell2.PieceType baseColor = Cell2.PieceType.Type1;
        Cell2 sourceCell = board.getCell(c.x, c.y);
        if (sourceCell != null && Cell2.isFruit(sourceCell.getType())) {
            baseColor = sourceCell.getType();
        }
        if (booster == Cell2.Booster.Hammer) {
            dropSpider(c);
        } else if (booster == Cell2.Booster.Boom) {
            laserBlast(c);
            processCell(c.x, c.y, false, true, 50, true, true);
        } else if (booster == Cell2.Booster.ThunderH) {
            triggerThunder(c.x, c.y);
        } else if (booster == Cell2.Booster.ThunderV) {
            // Snaps y down to the start of its span-sized block. With span 9, y = 7 becomes 0.
            // This also changes the caller's Cell object.
            c.y = (c.y / board.span) * board.span;
            processCell(c.x, c.y, false, true, 50, true, true);
            strikeCross(c.x, c.y, baseColor);
        } else if (booster == Cell2.Booster.Special) {
            Cell2.PieceType targetType = board.getCell(c.x, c.y).getType();
            SoundManager.getInstance().getEffect(SoundManager.SoundId.ColorPop);
            CellList matches = new CellList();
            for (int x = board.minX; x < board.minX + board.span; x++) {
                for (int y = board.minY; y < board.minY + board.span; y++) {
                    if (board.getCell(x, y).isType(targetType)) {
                        matches.add(new Cell(x, y));
                    }
                }
            }
            animateGroup(c, 1, matches);
        } else if (booster == Cell2.Booster.Nova) {
            processCell(c.x, c.y, false, true, 50, true, true);
        }
        moveFinished = 1;
        swapChecked = 1;
        boardTimer = 0.0;
        state = BoardState.Effect;
        processFallStep();
    }
}
