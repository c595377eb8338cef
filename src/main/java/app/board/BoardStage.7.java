package app.board;

import app.effect.ColumnSweepChainEffect;
import app.effect.RowSweepChainEffect;
import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.CascadeList;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.Cell2.Backdrop;
import app.prefs.Cell2.Booster;
import app.prefs.Cell2.Cover;
import app.prefs.Cell2.PieceType;
import app.prefs.CellList;
import app.prefs.Level;
import app.screens.FreeCoinDialog2;
import app.ui.AssetLoader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import sound.SoundManager;
import sound.SoundManager.SoundId;

public class BoardStage extends Group {

    // Core dependencies
    BoardModel board;          // Game logic model
    private Tile[][] backTiles;   // Background tile sprites [col][row]
    private BlockerView[][] fruits;     // Piece actors [col][row]
    private BlockerView[][] overlayGrid; // [col][row]
    private Group backLayer;            // layer 1: background tiles
    Group fruitLayer;           // layer 2: pieces
    Group effectLayer;          // layer 3
    Group lightLayer;           // layer 4: light effects
    Group effectLayer2;         // layer 5
    private Group animLayer;            // layer 6: sweep chain effects

    // Dialogs / overlays
    private FreeCoinDialog2 helpBubble;
    private BlurEffect blurEffect;
    private boolean finished;
    private boolean fallPending = false;

    // Input / swipe
    private Cell selectedCell;  // Origin of the swipe (hit-tested, via screenToCell)
    private Cell endCell;   // Swipe target, updated while dragging
    private double elapsedTime; // reset by clearSelection()
    private CascadeList blockedCells = new CascadeList();
    private CellList pendingCells = new CellList();

    private ArrayList<Actor> activeActors;

    // Callbacks to the game screen
    AdCallbacks.BoardListener boardListener = null;

    // Booster state
    private boolean cancelled = false;   // set by cancelBooster(); keeps a failed swap from returning to Wait
    private boolean boosterActive = false;
    private int boosterId = 0;

    // Counters & timers
    private int matchCount = 0;
    private int cascadeCount = 0;
    private double elapsedTime2 = 0.0;
    double stateTimer;
    private double ambientTimer = 0.0;   // random 5-7 second interval, set in buildBoard()
    private boolean hadMatch = false;       // true after a valid swap

    // State flags
    private boolean isWaiting = false;      // true after start() was called
    private boolean animating = false;

    // ── State machine ────────────────────────────────────────────────────────
    enum BoardState {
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
        Booster
    }

    BoardState state;

    private double accumulator;
    private boolean isWaiting2 = false;


    int moveFinished = 0;
    private ArrayList<Cell> pendingCells2 = new ArrayList<>();

    // =========================================================================
    // Torch light
    // =========================================================================

    private void lightTorch(int i, int i2) {
        SoundManager.getInstance().play(SoundId.FireOn);
        // The model is updated before updateIcon reads the cell, so the actor shows TorchOn.
        this.board.getCell(i, i2).setType(PieceType.TorchOn);
        Actor card = getActor(i, i2, true);
        if (card instanceof BlockerView) {
            ((BlockerView) card).updateIcon(this.board.getCell(i, i2));
        }
        if (this.boardListener != null) {
            this.boardListener.onTorchLit(card);
        }
        // The listener hears about this torch before the completion check, so the last torch is
        // reported before onTorchesComplete.
        if (this.board.checkTorches(true) && this.boardListener != null) {
            this.boardListener.onTorchesComplete();
        }
    }

    // =========================================================================
    // Lightning effect
    // =========================================================================

    private void showLightning(int i, int i2, PieceType pieceType, boolean z) {
        final int i3 = i;
        final int i4 = i2;
        final PieceType pieceType2 = pieceType;
        int i5 = i + 1;
        float f = i5 * 68.0f;
        // The point is the top-right corner of the cell, with rows flipped so row 0 is at the top.
        // With rows = 9, cell (2, 0) gives f = 3 * 68 = 204 and f2 = (8 - 0 + 1) * 68 = 612.
        float f2 = (((this.board.rows - 1) - i4) + 1) * 68.0f;
        if (z) {
            ImageActor imageActor = new ImageActor(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
            // The flash is centred on ((col + 1) * 68, (rows - 1 - row) * 68), which is the
            // bottom-right corner of the cell, not the corner used for the bolts.
            imageActor.setPosition((i + 1.0f) * 68.0f - (imageActor.getWidth() / 2.0f), (((this.board.rows - 1) - i4) * 68.0f) - (imageActor.getHeight() / 2.0f));
            imageActor.setOrigin(1);
            imageActor.setScale(0.3f);
            imageActor.setColor(1.0f, 1.0f, 1.0f, 0.8f);
            final ImageActor imageActor2 = imageActor;
            imageActor.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(9.0f, 9.0f, 0.8f), Actions.sequence(Actions.delay(0.15f), Actions.alpha(0.35f, 0.4f))), Actions.run(new Runnable() {
                @Override
                public void run() {
                    imageActor2.remove();
                }
            })));
            this.lightLayer.addActor(imageActor);
        }
        Vector2 stagePos = localToStageCoordinates(new Vector2(f, f2));
        final int i6 = i3;
        final int i7 = i4;
        AdCallbacks.CellVisitor cellVisitor = new AdCallbacks.CellVisitor() {
            @Override
            public void visit(int col, int row) {
                // The struck cell itself is skipped, so the sweep never processes the cell the
                // lightning starts from.
                if (i6 != col || i7 != row) {
                    BoardStage.this.processCell(col, row, true, true, 50, true, true);
                }
            }
        };
        Actor createThunder = RowSweepChainEffect.createThunder(pieceType2, stagePos.x, stagePos.y, true);
        createThunder.setRotation(90.0f);
        this.boardListener.addEffect(createThunder);

        Actor createThunder2 = RowSweepChainEffect.createThunder(pieceType2, stagePos.x, stagePos.y, true);
        createThunder2.setRotation(-90.0f);
        this.boardListener.addEffect(createThunder2);

        ColumnSweepChainEffect columnSweepChainEffect = new ColumnSweepChainEffect(i3, i4, pieceType2, this.board, cellVisitor);
        if (this.board.mission.stretch > 0) {
            Cell2 cell2 = this.board.getCell(i3, i2);
            // A Stretch backdrop under the struck cell spreads one column to the right, but never
            // onto a Hole or onto a cell that already has it. The changed flag marks the cell for
            // redraw.
            if (cell2.backdrop == Backdrop.Stretch &&
                    this.board.isValid(i5, i2)) {
                Cell2 cell22 = this.board.getCell(i5, i2);
                if (!cell22.isType(PieceType.Hole) && cell22.backdrop != Backdrop.Stretch) {
                    cell22.backdrop = Backdrop.Stretch;
                    cell22.changed = true;
                }
            }
            Iterator<CellList> it = columnSweepChainEffect.getCells().iterator();
            while (it.hasNext()) {
                updateStretchCells(it.next(), false);
            }
        }
        // The flash and the chained strikeBolt happen only when z is true. The chained call passes
        // false.
        if (z) {
            final int i8 = i3;
            final int i9 = i4;
            final PieceType pieceType3 = pieceType2;
            columnSweepChainEffect.setOnFinish(new AdCallbacks.Callback() {
                @Override
                public void onComplete() {
                    BoardStage.this.strikeBolt(i8, i9, pieceType3, false);
                }
            });
        }
        this.animLayer.addActor(columnSweepChainEffect);
        SoundManager.getInstance().play(SoundId.Thunder);
    }

    // =========================================================================
    // Tile (background) sprite management
    // =========================================================================

    private void updateTileSprite(int i, int i2) {
        Actor actor = getActor(i, i2, false);
        // A tile is created only if the slot is empty, and an existing tile is kept as it is. A
        // None backdrop removes the tile and nulls the slot, so getActor(..., false) then returns
        // null.
        if (this.board.getCell(i, i2).backdrop != Backdrop.None) {
            if (actor == null) {
                Tile tile = new Tile(this.board.getCell(i, i2));
                tile.setPosition(i * 68.0f, (((this.board.rows - 1) - i2) * 68.0f) + 0.0f);
                this.backLayer.addActorAt(0, tile);
                this.backTiles[i][i2] = tile;
                return;
            }
            return;
        }
        if (actor != null) {
            actor.remove();
            this.backTiles[i][i2] = null;
        }
    }

    // =========================================================================
    // Swipe selection
    // =========================================================================

    private void clearSelection() {
        this.elapsedTime = 0.0d;
        // At most the first two pending cells, the swipe pair, are reset to their resting look.
        for (int i = 0; i < this.pendingCells.size() && i <= 1; i++) {
            Actor actor = getActor(((Cell) this.pendingCells.get(i)).col, ((Cell) this.pendingCells.get(i)).row, true);
            if (actor instanceof BlockerView) {
                actor.clearActions();
                actor.setRotation(0.0f);
                actor.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
        this.pendingCells.clear();
    }

    // =========================================================================
    // Full board animation
    // =========================================================================

    public void animateBoard() {
        ParallelAction sequence = new SequenceAction();
        // Only the visible window is walked, from firstColumn and firstRow across viewSize cells.
        // The order is column by column, top row to bottom row.
        final int i = this.board.firstColumn + this.board.viewSize;
        for (int i2 = this.board.firstColumn; i2 < i; i2++) {
            final int i3 = this.board.firstRow + this.board.viewSize;
            for (int i4 = this.board.firstRow; i4 < i3; i4++) {
                final int col = i2;
                final int row = i4;
                final Cell2 cell = this.board.getCell(i2, i4);
                // Each cell uses only the first matching layer, in this priority: ice, chain,
                // super chain, collect, rock, then flip or spider. The level is forced to 1 so
                // that one break clears it.
                if (cell.iceLevel > 0) {
                    cell.iceLevel = 1;
                    if (cell.chainLevel > 0) {
                        cell.chainLevel = 1;
                    }
                    if (cell.superChainLevel > 0) {
                        cell.superChainLevel = 1;
                    }
                    // The 0.1 s delays are queued in one sequence, so cells break one after
                    // another. A board with 20 breakable cells takes about 2 s before the state
                    // changes.
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.breakIceCell(col, row, true);
                            // chainLevel is read when the action runs, after breakIceCell, not
                            // when it was queued.
                            if (cell.chainLevel > 0) {
                                BoardStage.this.breakChainCell(col, row);
                            }
                            if (cell.superChainLevel > 0) {
                                BoardStage.this.breakSuperChainCell(col, row);
                            }
                        }
                    }));
                } else if (cell.chainLevel > 0) {
                    cell.chainLevel = 1;
                    // Super chain is zeroed here so a chained cell breaks only its chain layer.
                    cell.superChainLevel = 0;
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.breakChainCell(col, row);
                        }
                    }));
                } else if (cell.superChainLevel > 0) {
                    cell.superChainLevel = 1;
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.breakSuperChainCell(col, row);
                        }
                    }));
                } else if (cell.collectLevel > 0) {
                    cell.collectLevel = 1;
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.collectCell(PieceType.sqEmpty, col, row, true, col, row);
                        }
                    }));
                } else if (cell.rockLevel <= 0 ||
                        (cell.backdrop != Backdrop.FindKey && cell.backdrop != Backdrop.RockBackplane)) {
                    // This branch is reached when the cell has no rock, or when its backdrop is
                    // neither FindKey nor RockBackplane. Rock under those two backdrops is handled
                    // in the else branch below.
                    if (cell.isType(PieceType.FlipOn)) {
                        cell.flipState = 0;
                        sequence.addAction(Actions.delay(0.1f));
                        sequence.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                BoardStage.this.breakFlipBlocker(col, row);
                            }
                        }));
                    } else if (cell.isType(PieceType.Spider)) {
                        cell.flipState = 0;
                        sequence.addAction(Actions.delay(0.1f));
                        sequence.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                BoardStage.this.breakDoor(col, row);
                            }
                        }));
                    }
                } else {
                    cell.rockLevel = 1;
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.breakRockCell(col, row);
                        }
                    }));
                }
            }
        }
        // The state moves to Effect only after the last break has run, plus one more delay.
        sequence.addAction(Actions.delay(0.1f));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                BoardStage.this.state = BoardState.Effect;
            }
        }));
        addAction(sequence);
    }

    // =========================================================================
    // Public control API
    // =========================================================================

    public void start() {
        // Runs only once. Later calls do nothing until isWaiting is reset.
        if (!this.isWaiting) {
            showPraise(3);
            this.isWaiting = true;
        }
    }

    public void useBooster(int i) {
        // Cancelling first sets cancelled and fallPending to true, and both stay set after the new
        // booster is chosen. Only prepareWait() clears cancelled again.
        this.cancelBooster();
        this.boosterActive = true;
        this.boosterId = i;
        // The count goes up only while it is below 6, so it never goes past 6.
        if (this.board.level.boosterCount < 6) {
            Level level = this.board.level;
            level.boosterCount++;
        }
    }

    public void cancelBooster() {
        this.boosterActive = false;
        this.boosterId = 0;
        this.cancelled = true;
        this.fallPending = true;
    }

    /**
     * There is no bounds check. Callers check isValid first. true reads the piece grid, false
     * reads the background tiles. Both are indexed [col][row] and hold null for empty slots.
     */
    public Actor getActor(int i, int i2, boolean mainGroup) {
        if (mainGroup) {
            return this.fruits[i][i2];
        }
        return this.backTiles[i][i2];
    }

    /** Converts stage coordinates to a board cell; rows are counted from the top. */
    public Cell screenToCell(float worldX, float worldY) {
        // The int cast truncates toward zero, so points from -68 to 0 still map to column 0. With
        // rows = 9, the point (150, 30) maps to cell (2, 8).
        int i2 = (int) (worldX / 68.0f);
        return new Cell(i2, (this.board.rows - 1) - ((int) (worldY / 68.0f)));
    }

    // =========================================================================
    // Fall step — reveal the next group of cells
    // =========================================================================

    public void processFallStep() {
        // Does nothing unless a collect mission is active. cellCounter selects the next group of
        // cells to reveal.
        if (!this.board.mission.isCollect) {
            return;
        }
        int cellCounter = this.board.mission.cellCounter;
        if (this.blurEffect.hasParent()) {
            this.blurEffect.remove();
        }
        if (this.helpBubble != null && this.helpBubble.hasParent()) {
            this.helpBubble.remove();
            this.helpBubble = null;
        }
        // Once every group has been shown, the mission stops collecting and nothing is revealed.
        if (cellCounter >= this.board.mission.cellGroups.size()) {
            this.board.mission.isCollect = false;
            return;
        }
        CellList arrayList = this.board.mission.cellGroups.get(cellCounter);
        for (int i = 0; i < arrayList.size(); i++) {
            Cell cell = arrayList.get(i);
            Actor actor = getActor(cell.col, cell.row, false);
            if (actor != null) {
                // Index 0 draws the tile behind all the other background tiles.
                this.backLayer.addActorAt(0, actor);
            }
            BlockerView card = (BlockerView) getActor(cell.col, cell.row, true);
            if (card != null) {
                // Pieces that span vertically are handed to placeFruitNear. Other pieces are
                // re-added at the end of the layer, so they draw on top.
                if (this.board.getCell(cell.col, cell.row).hasVerticalSpan()) {
                    this.fruitLayer.removeActor(card);
                    placeFruitNear(card, cell);
                } else {
                    this.fruitLayer.addActor(card);
                }
                // Only the first two cells of the group have their rotation and colour reset, and
                // only when the mission has no limit.
                if (i <= 1 && !this.board.mission.hasLimit) {
                    card.clearActions();
                    card.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    card.setRotation(0.0f);
                }
            }
        }
        Level.Mission mission = this.board.mission;
        mission.cellCounter++;
        if (cellCounter >= this.board.mission.cellGroups.size()) {
            this.board.mission.isCollect = false;
        }
        if (this.boardListener != null) {
            this.boardListener.onCellsRevealed();
        }
        if (this.board.level.levelNumber == 274) {
            this.board.mission.isCollect = false;
        }
    }

    // =========================================================================
    // Initialization
    // =========================================================================

    public void buildBoard() {
        // The layers are added in draw order. Each later layer draws over the earlier ones.
        buildBoardCells();
        this.backLayer = new Group();
        addActor(this.backLayer);
        this.fruitLayer = new Group();
        addActor(this.fruitLayer);
        this.effectLayer = new Group();
        addActor(this.effectLayer);
        this.lightLayer = new Group();
        addActor(this.lightLayer);
        this.effectLayer2 = new Group();
        addActor(this.effectLayer2);
        this.animLayer = new Group();
        addActor(this.animLayer);
        // Every grid is [columns][rows], indexed [col][row], to match getActor.
        this.backTiles = (Tile[][]) Array.newInstance(Tile.class, this.board.columns, this.board.rows);
        this.fruits = (BlockerView[][]) Array.newInstance(BlockerView.class, this.board.columns, this.board.rows);
        this.overlayGrid = (BlockerView[][]) Array.newInstance(BlockerView.class, this.board.columns, this.board.rows);
        int size = this.board.areas.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Cell> arrayList = this.board.areas.get(i);
            int size2 = arrayList.size();
            for (int i2 = 0; i2 < size2; i2++) {
                int i3 = arrayList.get(i2).col;
                int i4 = arrayList.get(i2).row;
                float f = 0.0f + (i3 * 68.0f);
                float f2 = 0.0f + (((this.board.rows - 1) - i4) * 68.0f);
                // Only cells listed in areas get actors. Holes get no actors, and sqEmpty cells
                // get a tile but no piece.
                if (this.board.getCell(i3, i4) != null && !this.board.getCell(i3, i4).isType(PieceType.Hole)) {
                    if (this.board.getCell(i3, i4).backdrop != Backdrop.None) {
                        Tile tile = new Tile(this.board.getCell(i3, i4));
                        tile.setPosition(f, f2);
                        tile.setSize(68.0f, 68.0f);
                        this.backLayer.addActor(tile);
                        this.backTiles[i3][i4] = tile;
                    }
                    if (!this.board.getCell(i3, i4).isType(PieceType.sqEmpty)) {
                        BlockerView createCardActor = createCardActor(i3, i4, f, f2, true);
                        this.fruits[i3][i4] = createCardActor;
                        this.fruitLayer.addActor(createCardActor);
                    }
                }
            }
        }
        BlockerView card = null;
        // Vertical-span pieces are scanned from the bottom row upward. The first one found goes to
        // index 0, behind every other piece, and each later one is positioned against the previous
        // one.
        for (int i5 = this.board.rows - 1; i5 >= 0; i5--) {
            for (int i6 = 0; i6 < this.board.columns; i6++) {
                if (this.board.getCell(i6, i5).hasVerticalSpan()) {
                    BlockerView card2 = this.fruits[i6][i5];
                    if (card2 != null) {
                        this.fruitLayer.removeActor(card2);
                        if (card == null) {
                            this.fruitLayer.addActorAt(0, this.fruits[i6][i5]);
                        } else {
                            this.fruitLayer.addActorAfter(card, this.fruits[i6][i5]);
                        }
                        card = this.fruits[i6][i5];
                    }
                }
            }
        }
        // Tiles with a cover are moved to index 0 one after another. Cells scanned later, in rows
        // nearer the top, end up furthest back.
        for (int i7 = this.board.rows - 1; i7 >= 0; i7--) {
            for (int i8 = 0; i8 < this.board.columns; i8++) {
                if (this.board.getCell(i8, i7).cover != Cover.None) {
                    Tile tile2 = this.backTiles[i8][i7];
                    if (tile2 != null) {
                        this.backLayer.removeActor(tile2);
                        this.backLayer.addActorAt(0, this.backTiles[i8][i7]);
                    }
                }
            }
        }
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public void touchDragged(InputEvent touchEvent, float f, float f2, int i) {
                // Swipes are accepted only in Wait. selectedCell is always set by touchDown, which
                // runs first for the same touch.
                if (BoardStage.this.state != BoardState.Wait) {
                    return;
                }
                if (!BoardStage.this.board.isValid(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row)) {
                    return;
                }
                if (!BoardStage.this.board.mission.isCollect) {
                    BoardStage.this.clearSelection();
                }

                // Determine the target cell from the current drag point
                BoardStage.this.endCell = BoardStage.this.screenToCell(f, f2);

                // Along a straight drag, limit the target to the direct neighbour of the selected cell
                Cell from = BoardStage.this.selectedCell;
                Cell to = BoardStage.this.endCell;
                // Straight drags are clamped to the direct neighbour, so dragging three cells down
                // still targets the cell just below. This edits endCell in place, because to is
                // the same object. Diagonal drags are not clamped, and canSwap decides whether
                // they count.
                if (from.col == to.col) {
                    if (from.row > to.row) { to.row = from.row - 1; }
                    else if (from.row < to.row) { to.row = from.row + 1; }
                }
                else if (from.row == to.row) {
                    if (from.col > to.col) { to.col = from.col - 1; }
                    else if (from.col < to.col) { to.col = from.col + 1; }
                }

                if (!BoardStage.this.board.isValid(BoardStage.this.endCell.col, BoardStage.this.endCell.row)) return;
                if (BoardStage.this.selectedCell.isSame(BoardStage.this.endCell)) return;
                Actor actor = BoardStage.this.getActor(BoardStage.this.endCell.col, BoardStage.this.endCell.row, true);
                // The timer restarts whenever the drag reaches a valid target, even if the swap is
                // then refused.
                BoardStage.this.stateTimer = 0.0;
                if (!BoardStage.this.board.canSwap(BoardStage.this.selectedCell, BoardStage.this.endCell)) {
                    return;
                }
                if (!BoardStage.this.isSwapAllowed()) {
                    return;
                }
                BoardStage.this.processFallStep();
                BoardStage.this.board.swap(
                        BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row,
                        BoardStage.this.endCell.col, BoardStage.this.endCell.row);
                // The model is swapped before the match search because findMatches looks at the
                // swapped layout.
                BoardStage.this.blockedCells = BoardStage.this.board.findMatches(
                        BoardStage.this.selectedCell, BoardStage.this.endCell, true);
                if (!BoardStage.this.blockedCells.isEmpty()) {
                    // Valid swap: animate it, then continue with Match
                    BoardStage.this.hadMatch = true;
                    BoardStage.this.cascadeCount = 0;
                    // Leaving Wait here makes every further drag event of this touch return at the
                    // first check, so one swipe swaps only once.
                    BoardStage.this.state = BoardState.Swap;
                    if (BoardStage.this.boardListener != null) {
                        BoardStage.this.boardListener.onMove(true);
                    }
                    ((BlockerView) BoardStage.this.getActor(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row, true))
                            .slideInto((BlockerView) actor, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    BoardStage.this.stateTimer = 0.0;
                                    BoardStage.this.state = BoardState.Match;
                                }
                            }));
                    // The fruits array is swapped to mirror the model swap right away, while the
                    // slide animation is still running, so later lookups by cell already find each
                    // piece at its new position.
                    BlockerView temp = BoardStage.this.fruits[BoardStage.this.selectedCell.col][BoardStage.this.selectedCell.row];
                    BoardStage.this.fruits[BoardStage.this.selectedCell.col][BoardStage.this.selectedCell.row] =
                            BoardStage.this.fruits[BoardStage.this.endCell.col][BoardStage.this.endCell.row];
                    BoardStage.this.fruits[BoardStage.this.endCell.col][BoardStage.this.endCell.row] = temp;
                }
                else {
                    // No match: undo the swap in the model
                    BoardStage.this.board.swap(
                            BoardStage.this.endCell.col, BoardStage.this.endCell.row,
                            BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row);
                    // During a collect mission the failed swipe plays no bounce and keeps the
                    // current state.
                    if (!BoardStage.this.board.mission.isCollect) {
                        BoardStage.this.state = BoardState.MatchFail;
                        SoundManager.getInstance().play(SoundId.MatchFail);
                        ((BlockerView) BoardStage.this.getActor(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row, true))
                                .swapWith((BlockerView) actor, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // cancelBooster() sets cancelled, so a bounce that ends after a
                                // cancel leaves the state where the cancel put it instead of
                                // returning to Wait.
                                if (!BoardStage.this.cancelled) {
                                    BoardStage.this.stateTimer = 0.0;
                                    BoardStage.this.state = BoardState.Wait;
                                }
                            }
                        }));
                    }
                }
            }

            @Override
            public boolean touchDown(InputEvent touchEvent, float touchX, float touchY, int n, int button) {
                BoardStage.this.selectedCell = BoardStage.this.screenToCell(touchX, touchY);
                if (!BoardStage.this.board.isValid(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row)) {
                    return false;
                }
                // This is true only when a collect mission is active and has a limit.
                if (!(!BoardStage.this.board.mission.isCollect || !BoardStage.this.board.mission.hasLimit)) {
                    BoardStage.this.processFallStep();
                }
                // A selected booster is used on the touched cell instead of starting a swipe
                if (BoardStage.this.state == BoardState.Wait && !BoardStage.this.board.mission.isCollect) {
                    Booster booster = BoardStage.this.boardListener.getSelectedBooster();
                    if (booster != Booster.None) {
                        BoardStage.this.state = BoardState.Booster;
                        Cell pressed = new Cell(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row);
                        BoardStage.this.boardListener.clearSelectedBooster();
                        if (booster == Booster.Hammer || booster == Booster.ThunderH) {
                            BoardStage.this.activateBooster(pressed, booster);
                        } else {
                            BoardStage.this.activateBooster(pressed, booster);
                        }
                        // Returning false from touchDown means scene2d sends no touchDragged
                        // events for this touch, so a booster tap can never also start a swipe.
                        return false;
                    }
                }
                return true;
            }
        });
        // The ambient timer starts at a random value from 5 to 7 seconds.
        this.ambientTimer = MathUtils.random(5.0f, 7.0f);
    }

    public void prepareWait() {
        this.boosterActive = false;
        this.boosterId = 0;
        // Clearing cancelled lets a later failed swipe return to Wait again.
        this.cancelled = false;
        this.state = BoardState.PrepareWait;
    }

    public void resetBoard() {
        int size = this.board.areas.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Cell> arrayList = this.board.areas.get(i);
            int size2 = arrayList.size();
            for (int i2 = 0; i2 < size2; i2++) {
                int i3 = arrayList.get(i2).col;
                int i4 = arrayList.get(i2).row;
                boolean z = this.board.getCell(i3, i4).marked;
            }
        }
        this.matchCount = 0;
        this.animating = false;
        this.stateTimer = 0.0;
        // The state goes back to Init with counters cleared before sweepBoardOrder runs.
        this.state = BoardState.Init;
        sweepBoardOrder();
    }

}
