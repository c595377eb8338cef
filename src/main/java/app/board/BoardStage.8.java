package app.board;

import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.CascadeList;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.CellList;
import app.ui.AssetLoader;
import sound.SoundManager;
import java.util.ArrayList;

public class BoardStage extends com.badlogic.gdx.scenes.scene2d.Group {
    BoardModel board;
    private CascadeList blockedCells = new CascadeList(); // list cells that will destroyed
    double stateTimer;
    BoardState state;
    private double accumulator;
    private double fallSpeed = 3.0f;
    private double elapsedTime;
    private EffectHandler blurEffect;
    com.badlogic.gdx.scenes.scene2d.Group lightLayer;
    com.badlogic.gdx.scenes.scene2d.Group effectLayer2;
    private com.badlogic.gdx.scenes.scene2d.Group animLayer;
    private CellList pendingCells = new CellList();
    private boolean isRunning;
    private boolean exitRequested;
    private boolean finished;
    AdCallbacks.BoardListener boardListener = null;
    private boolean extraBonusShowing;
    private Cell selectedCell;
    private Cell endCell;
    private int scoreMultiplier = 1;
    private boolean cancelled = false;
    private boolean autoMoving = false;
    private boolean fallPending = false;
    private int boosterId = 0;
    private int comboLevel = 1;
    private int cascadeCount = 0;
    private double powerCharge = 0.0;
    private double comboDelay = 0.0;
    private double elapsedTime2 = 0.0;
    private double ambientTimer = 0.0;
    private boolean hadMatch = false;
    private boolean animating = false;
    private boolean boardReady = false;

    int moveFinished = 0;
    int actionPending = 0;
    private ArrayList<Cell> pendingCells2 = new ArrayList<>();
    private CellList fallingCells = new CellList();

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

    /**
     * In a collect mission without a limit, only the pair at cellCounter may be swapped, in either
     * order. Past the last group, any swap is allowed, and hasBonus blocks all swaps.
     */
    public boolean isSwapAllowed() {
        if (board.mission.isCollect && !board.mission.hasLimit) {
            if (board.mission.hasBonus) {
                return false;
            }
            int idx = board.mission.cellCounter;
            if (idx >= board.mission.cellGroups.size()) {
                return true;
            }
            CellList swapPair = (CellList)board.mission.cellGroups.get(idx);
            if ((((Cell)swapPair.get(0)).isSameAs(selectedCell) && ((Cell)swapPair.get(1)).isSameAs(endCell)) || ((((Cell)swapPair.get(1)).isSameAs(selectedCell) && ((Cell)swapPair.get(0)).isSameAs(endCell)))) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Scans the size x size square starting at (minX, minY). It counts non-solid fruits that are
     * icon_special or have a charge above 1.
     */
    public int countSpecialFruits() {
        int endX = board.minX + board.size;
        int count = 0;

        for (int x = board.minX; x < endX; x++) {
            for (int y = board.minY; y < board.minY + board.size; y++) {
                Cell2 cell = board.getCell(x, y);
                if (Cell2.isFruit(cell.getType()) && !cell.solid && (cell.isType(Cell2.PieceType.icon_special) || cell.charge > 1)) {
                    count++;
                }
            }
        }
        return count;
    }

    public void setListener(AdCallbacks.BoardListener listener) {
        this.boardListener = listener;
    }

    public void showPraise(final int praiseLevel) {
        ImageActor skyBurstActor;
        // Only one praise shows at a time. A call made while one is showing retries every 0.5
        // seconds until isRunning clears.
        if (this.isRunning) {
            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.5f), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                @Override
                public void run() {
                    BoardStage.this.showPraise(praiseLevel);
                }
            })));
            return;
        }
        float effectativeDuration = 0.5f;
        com.badlogic.gdx.scenes.scene2d.Actor wrapper = new com.badlogic.gdx.scenes.scene2d.Group();
        wrapper.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        wrapper.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1.0f, 0.2f)));
        // Levels 0, 1 and 2 award 1, 2 and 3 stars. Level 3 awards none, and any other value
        // returns without showing anything.
        if (praiseLevel == 0) {
            if (this.boardListener != null) {
                this.boardListener.addStars(1);
            }
            SoundManager.getInstance().getEffect(SoundManager.SoundId.Good);
            skyBurstActor = new ImageActor(AssetLoader.getLanguagePak().findRegion("txt_awesome"));
            this.isRunning = true;
        } else if (praiseLevel == 1) {
            if (this.boardListener != null) {
                this.boardListener.addStars(2);
            }
            this.isRunning = true;
            SoundManager.getInstance().getEffect(SoundManager.SoundId.Good);
            skyBurstActor = new ImageActor(AssetLoader.getLanguagePak().findRegion("txt_good"));
        } else if (praiseLevel == 2) {
            if (this.boardListener != null) {
                this.boardListener.addStars(3);
            }
            this.isRunning = true;
            SoundManager.getInstance().getEffect(SoundManager.SoundId.Good);
            skyBurstActor = new ImageActor(AssetLoader.getLanguagePak().findRegion("txt_perfect"));
        } else if (praiseLevel != 3) {
            return;
        } else {
            this.isRunning = true;
            SoundManager.getInstance().getEffect(SoundManager.SoundId.Good);
            skyBurstActor = new ImageActor(AssetLoader.getLanguagePak().findRegion("txt_target_complete"));
        }
        // The text is centred horizontally: x = (stage width - text width) / 2.
        skyBurstActor.setPosition((getStage().getWidth() - skyBurstActor.getWidth()) / 2.0f, 650.0f);
        if (praiseLevel == 3) {
            skyBurstActor.setY(590.0f);
        }
        skyBurstActor.setScale(0.0f);
        // Target-complete text stays up 1.2 seconds instead of 0.5 before fading.
        if (praiseLevel == 3 || praiseLevel == 4) {
            effectativeDuration = 1.2f;
        }
        final int i = praiseLevel;
        final ImageActor imageActor = skyBurstActor;
        skyBurstActor.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.0f, 1.0f, 0.3f), com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(effectativeDuration), com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0f, 0.1f), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
            @Override
            public void run() {
                imageActor.remove();
                if (i == 3) {
                    BoardStage.this.finished = false;
                } else if (i == 4) {
                    BoardStage.this.extraBonusShowing = false;
                }
                BoardStage.this.isRunning = false;
            }
        })));
        // The listener must be set here, because this call is made without a null check.
        this.boardListener.showActor(skyBurstActor);
        if (praiseLevel == 3) {
            Background congra = new Background("effects/congra.xml", AssetLoader.getPlayScreenPak());
            this.effectLayer2.addActor(congra);
            congra.start();
        }
    }

    /**
     * No stateTimer reset: a negative value left from AutoMove still delays the CheckBoard pass.
     */
    public void restartBoard() {
        this.moveFinished = 1;
        this.actionPending = 1;
        this.state = BoardState.CheckBoard;
        this.animating = false;
    }

    /**
     * Arrows are drawn only when the level has drop or climb targets. Every fall path needs at
     * least two cells, because the last two are read.
     */
    public void addFallArrows(com.badlogic.gdx.scenes.scene2d.Group layer) {
        if (board.level.getTargets().dropCount <= 0 && board.level.getTargets().climbCount <= 0) {
            return;
        }
        int pathCount = board.level.fallPaths.size();
        for (int i = 0; i < pathCount; i++) {
            ArrayList<Cell> path = board.level.fallPaths.get(i);
            Cell last = path.get(path.size() - 1);
            Cell previous = path.get(path.size() - 2);
            int col = last.x;
            int row = last.y;
            com.badlogic.gdx.scenes.scene2d.Actor arrow = new ImageActor(AssetLoader.getPlayScreenPak().findRegion("fall_arrow"));
            arrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            arrow.setOrigin(1);
            arrow.setUserObject("fall_arrow");
            float cellX = col * 68.0f;
            float arrowX = (68.0f - arrow.getWidth()) / 2.0f + cellX;
            // Rows are flipped into 68-pixel screen cells. With height 9, row 0 sits at y = 8 * 68
            // = 544.
            float arrowY = (board.height - 1 - row) * 68.0f + (68.0f - arrow.getWidth()) / 2.0f;
            int dx = previous.x - last.x;
            float moveX;
            float moveY;
            // point the arrow against the direction the path comes from
            if (previous.y - last.y <= 0) {
                if (dx > 0) {
                    arrow.setRotation(-90.0f);
                    arrowX = cellX - arrow.getWidth() / 2.0f - 16.0f;
                    moveX = arrow.getWidth() / 5.0f;
                    moveY = 0.0f;
                } else if (dx >= 0) {
                    arrowY = (board.height - 1 - row) * 68.0f - arrow.getHeight() / 2.0f - 16.0f;
                    moveY = arrow.getHeight() / 5.0f;
                    moveX = 0.0f;
                } else {
                    arrow.setRotation(90.0f);
                    arrowX = (col + 1) * 68.0f - arrow.getWidth() / 2.0f + 13.0f;
                    moveX = -arrow.getWidth() / 5.0f;
                    moveY = 0.0f;
                }
            } else {
                arrow.setRotation(180.0f);
                arrowY = (board.height - 1 - row + 1) * 68.0f - arrow.getHeight() / 2.0f + 5.0f;
                moveY = -arrow.getHeight() / 5.0f;
                moveX = 0.0f;
            }
            arrow.setPosition(arrowX, arrowY);
            // An arrow pushed left of the board edge is pinned at x = -25.
            if (arrowX < 0.0f) {
                arrow.setPosition(-25.0f, arrowY);
            }
            // The arrow moves a fifth of its size in 0.4 seconds, snaps back in 0.1 seconds, and
            // repeats.
            arrow.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(moveX, moveY, 0.4f), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-moveX, -moveY, 0.1f))));
            layer.addActor(arrow);
        }
    }

    @Override
    public void act(float delta) {
        // AutoMove runs the children and every timer below at double speed, because the doubled
        // delta is also what reaches super.i.
        if (this.state == BoardState.AutoMove) {
            delta *= 2.0f;
        }
        super.act(delta);
        if (this.state == BoardState.Wait) {
            this.accumulator += (double) delta;
            // Hints repeat every 5 seconds of idle Wait, but never in a collect mission.
            if (this.accumulator >= 5.0d && !this.board.mission.isCollect) {
                this.accumulator = 0.0d;
                highlightHints();
            }
            this.elapsedTime2 -= (double) delta;
            if (this.elapsedTime2 <= 0.0d) {
                drawPathArrows();
                // Path arrows are redrawn every 15 seconds while waiting.
                this.elapsedTime2 = 15.0d;
            }
            this.elapsedTime += (double) delta;
            // fallSpeed is used here as the interval between assignRandomSpecial calls. It starts
            // at 3.0 and is re-drawn after each call.
            if (this.elapsedTime >= this.fallSpeed) {
                this.elapsedTime = 0.0d;
                this.fallSpeed = (double) com.badlogic.gdx.math.MathUtils.random(1.5f, 2.5f);
                assignRandomSpecial();
            }
        } else if (this.state == BoardState.Match) {
            this.stateTimer += (double) delta;
            // This is 0.05f widened to double. The other odd thresholds are likewise float
            // constants.
            if (this.stateTimer >= 0.05000000074505806d) {
                resolveMatches();
                this.stateTimer = 0.0d;
                this.state = BoardState.Effect;
            }
        } else if (this.state == BoardState.Effect && !this.lightLayer.hasChildren() && !this.animLayer.hasChildren()) {
            this.stateTimer += (double) delta;
            if (this.stateTimer >= 0.05000000074505806d) {
                this.board.applyFalls();
                playMatchAnimations();
                this.stateTimer = 0.0d;
                this.state = BoardState.Fall;
            }
        } else if (this.state == BoardState.Fall && !this.lightLayer.hasChildren()) {
            this.stateTimer += (double) delta;
            if (this.stateTimer >= 0.05000000074505806d) {
                this.fallingCells.clear();
                // While applyPendingDrops reports more work, Effect and Fall alternate. AfterFall
                // is reached only once it returns false.
                if (applyPendingDrops()) {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.Effect;
                } else {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.AfterFall;
                }
            }
        } else if (this.state == BoardState.AfterFall) {
            // After cancellation, with no fall pending, collection and fruit drops are skipped.
            if (this.cancelled && !this.fallPending) {
                this.state = BoardState.CheckBoard;
            } else if (collectFinishedItem()) {
                this.stateTimer = 0.0d;
                this.state = BoardState.Effect;
            } else {
                int result = dropFruits();
                // dropFruits result codes: 1 waits for the climb in MoveFruitClimb, 2 replays
                // Effect, and anything else rechecks the board.
                if (result == 1) {
                    this.state = BoardState.MoveFruitClimb;
                } else if (result == 2) {
                    this.state = BoardState.Effect;
                } else {
                    this.state = BoardState.CheckBoard;
                }
            }
        } else if (this.state == BoardState.MoveFruitClimb && this.lightLayer.getChildren().size == 0) {
            this.state = BoardState.CheckBoard;
        } else if (this.state == BoardState.CheckBoard) {
            this.stateTimer += (double) delta;
            // This check passes at once unless stateTimer was left negative. Since restartBoard
            // does not reset the timer, a negative value delays it.
            if (this.stateTimer >= 0.0d) {
                this.blockedCells = this.board.findMatches(true);
                if (!this.blockedCells.isEmpty()) {
                    // Cascade matches have no swap pair. Both ends get the same (-1, -1) cell, and
                    // scoreMultiplier climbs with each cascade until PrepareWait resets it to 1.
                    this.selectedCell = new Cell(-1, -1);
                    this.endCell = this.selectedCell;
                    this.scoreMultiplier++;
                    this.stateTimer = 0.0d;
                    this.state = BoardState.Match;
                } else if (this.board.findEmptyCells().isEmpty()) {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.RefreshBoard;
                } else {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.PrepareWait;
                }
            }
        } else if (this.state == BoardState.RefreshBoard) {
            this.stateTimer += (double) delta;
            if (this.stateTimer >= 0.20000000298023224d) {
                this.stateTimer = 0.0d;
                if (shuffleBoard()) {
                    this.state = BoardState.RefreshBoardBegin;
                    SoundManager.getInstance().getEffect(SoundManager.SoundId.RefreshBoard);
                } else if (!this.cancelled) {
                    this.state = BoardState.RefreshFail;
                } else {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.Finish;
                }
            }
        } else if (this.state == BoardState.RefreshBoardBegin) {
            this.stateTimer += (double) delta;
            if (this.stateTimer >= 0.5d && this.lightLayer.getChildren().size == 0) {
                animateFallIn();
                this.stateTimer = 0.0d;
                this.state = BoardState.RefreshBoardFinish;
            }
        } else if (this.state == BoardState.RefreshBoardFinish) {
            this.stateTimer += (double) delta;
            if (this.stateTimer >= 0.30000001192092896d && this.lightLayer.getChildren().size == 0) {
                this.stateTimer = 0.0d;
                this.state = BoardState.PrepareWait;
                SoundManager.getInstance().getEffect(SoundManager.SoundId.RefreshBoardComplete);
            }
        } else if (this.state == BoardState.RefreshFail) {
            this.stateTimer += (double) delta;
            // With no listener set, the stage stays in RefreshFail and the timer keeps growing.
            if (this.stateTimer >= 0.30000001192092896d && this.boardListener != null) {
                this.boardListener.onRefreshFailed();
                this.state = BoardState.None;
            }
        } else if (this.state == BoardState.PrepareWait) {
            this.stateTimer = 0.0d;
            this.scoreMultiplier = 1;
            this.fallPending = false;
            boolean hasMatches = this.hadMatch;
            this.hadMatch = false;
            if (this.cancelled) {
                this.cascadeCount = 0;
                this.state = BoardState.AutoMove;
            } else if (this.exitRequested) {
                this.exitRequested = false;
                this.state = BoardState.None;
                refillBoard();
            } else {
                // onMatchEnd fires only after a turn that produced a match, and not while a stop
                // is pending.
                if (!(this.boardListener == null || !hasMatches || this.animating)) {
                    this.boardListener.onMatchEnd();
                }
                updateStars();
                this.cascadeCount = 0;
                // A stop requested during a cascade takes effect here, once the board has settled.
                if (this.animating) {
                    this.state = BoardState.StopUserMove;
                    if (this.boardListener != null) {
                        this.boardListener.onStopMove();
                    }
                } else {
                    boolean processed;
                    if (this.boardReady) {
                        this.boardReady = false;
                        // The listener must already be set here, because this call is made without
                        // a null check.
                        this.boardListener.onFirstMove();
                        processed = false;
                    } else {
                        // Both calls always run, so each can act in the same pass. If either
                        // reports work, Wait is not entered this frame.
                        processed = triggerToxicBlocker();
                        if (trySkeletonThrow()) {
                            processed = true;
                        }
                    }
                    if (!processed) {
                        if (hasMatches) {
                            updateBubbles();
                            updateSpiders();
                        }
                        this.state = BoardState.Wait;
                        this.moveFinished = 0;
                        this.actionPending = 0;
                        // Level 274 switches to the collect mission once its counter reaches 2.
                        if (this.board.level.levelNumber == 274 && this.board.level.counter == 2) {
                            this.board.mission.isCollect = true;
                        }
                        if (this.board.mission.isCollect) {
                            showNextHint();
                        }
                    }
                }
            }
        } else if (this.state == BoardState.AutoMove) {
            this.stateTimer += (double) delta;
            if (this.stateTimer >= 0.05000000074505806d) {
                if (this.autoMoving) {
                    if (!this.lightLayer.hasChildren()) {
                        if (pulseSpecialCells()) {
                            this.stateTimer = 0.0d;
                            this.state = BoardState.Effect;
                        } else {
                            if (this.boosterId > 0) {
                                this.pendingCells2 = this.board.getPendingCells();
                                // The count is clamped so it never exceeds the cells returned by
                                // getPendingCells.
                                if (this.boosterId > this.pendingCells2.size()) {
                                    this.boosterId = this.pendingCells2.size();
                                }
                            } else {
                                this.pendingCells2.clear();
                            }
                            this.autoMoving = false;
                        }
                    }
                } else if (this.boosterId > 0) {
                    SoundManager.getInstance().getEffect(SoundManager.SoundId.MoveRemain);
                    if (this.boardListener != null) {
                        // The count passed on is boosterId / 4, rounded down: 10 gives 2, and 3
                        // gives 0. The state moves to RandomSpecial at once and only returns to
                        // AutoMove from the callback, once boosterId has reached 0.
                        this.boardListener.onMoveRemain(this.boosterId / 4, new AdCallbacks.Callback() {
                            @Override
                            public void onDone() {
                                BoardStage.this.spreadToxic();
                                if (BoardStage.this.boosterId == 0) {
                                    // A timer of -1 makes AutoMove wait about 1.05 timer seconds
                                    // before acting again. Because delta is doubled in AutoMove,
                                    // that is about 0.525 real seconds.
                                    BoardStage.this.stateTimer = -1.0d;
                                    BoardStage.this.autoMoving = true;
                                    BoardStage.this.state = BoardState.AutoMove;
                                }
                            }
                        });
                    }
                    this.stateTimer = 0.0d;
                    this.state = BoardState.RandomSpecial;
                } else {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.Finish;
                }
            }
        } else if (this.state == BoardState.Finish) {
            this.stateTimer += (double) delta;
            if (this.stateTimer >= 0.30000001192092896d && !this.effectLayer2.hasChildren() && this.boardListener != null) {
                this.boardListener.onFinish();
                this.state = BoardState.None;
            }
        } else if (this.state == BoardState.StopUserMove && this.cancelled) {
            this.stateTimer = 0.0d;
            this.state = BoardState.AutoMove;
        }
        // While comboLevel is above 1, powerCharge counts down to reset it, and shakeFruits runs
        // about every 0.07 seconds.
        if (this.comboLevel > 1) {
            this.powerCharge -= (double) delta;
            if (this.powerCharge <= 0.0d) {
                this.comboLevel = 1;
            }
            this.comboDelay += (double) delta;
            if (this.comboDelay > 0.07000000029802322d) {
                this.comboDelay = 0.0d;
                shakeFruits();
            }
        }
        this.ambientTimer -= (double) delta;
        if (this.ambientTimer <= 0.0d) {
            onAmbientTick();
            this.ambientTimer = (double) com.badlogic.gdx.math.MathUtils.random(1.3f, 2.0f);
        }
    }

    private void onAmbientTick() {
    }

    public void finishLevel() {
        this.stateTimer = 0.0d;
        this.state = BoardState.Finish;
    }

    /**
     * cancelled is cleared only when a stop was also requested.
     */
    public void resumeFromStop() {
        if (this.animating && this.cancelled) {
            this.cancelled = false;
        }
    }

    /**
     * The switch is immediate only from Wait. Otherwise animating makes PrepareWait enter
     * StopUserMove later, and that state is left only once cancelled is set.
     */
    public void stopUserMove() {
        System.out.println("call stopUserMove");
        this.animating = true;
        if (!this.cancelled && this.state == BoardState.Wait && this.boardListener != null) {
            this.state = BoardState.StopUserMove;
            this.boardListener.onStopMove();
        }
    }
}
