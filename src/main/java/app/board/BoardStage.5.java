package app.board;

import java.util.ArrayList;
import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.CellList;
import app.effect.BigBombBlast;
import app.effect.RowSweepEffect;
import app.effect.SmallBombBlast;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.SoundManager;

/**
 * Board view that mirrors BoardModel cell by cell; fruits[col][row] holds the actor for the same
 * cell of board, so any model swap or removal has to be matched in this array.
 */
public class BoardStage extends com.badlogic.gdx.scenes.scene2d.Group {

    /**
     * Pixel size of one cell on both axes. Screen y grows upward, so row r sits at (rows - 1 - r)
     * * STEP.
     */
    private static final int STEP = 68;

    BoardModel board;
    private FruitView[][] fruits;

    private com.badlogic.gdx.scenes.scene2d.Group backLayer;
    com.badlogic.gdx.scenes.scene2d.Group fruitLayer;
    com.badlogic.gdx.scenes.scene2d.Group effectLayer;
    com.badlogic.gdx.scenes.scene2d.Group lightLayer;
    com.badlogic.gdx.scenes.scene2d.Group effectLayer2;
    private com.badlogic.gdx.scenes.scene2d.Group animLayer;

    private CellList markedCells = new CellList();

    AdCallbacks.BoardListener boardListener = null;
    private int scoreMultiplier = 1;
    private int boosterId = 0;
    private int comboLevel = 1;
    private int cascadeCount = 0;
    
    private boolean animating = false;
    private boolean boardReady = false;

    int moveFinished = 0;
    int actionPending = 0;

    double stateTimer;


    // ====== 상태 ======
    enum BoardState {
        None, Init, Wait, PrepareWait, CheckBoard, AfterFall,
        Swap, Match, Effect, Fall, MatchFail,
        RefreshBoard, RefreshBoardBegin, RefreshBoardFinish,
        RefreshFail, AutoMove, RandomSpecial, Finish, ExcuteAfterFall,
        MoveFruitClimb, StopUserMove, Booster
    }

    BoardState state;

    private ArrayList<Cell> pendingCells2 = new ArrayList<>();

    private CellList fallingCells = new CellList();
    private Cell endCell;

    // ================================================================
    //  칸 파괴
    // ================================================================

    final void processCell(int col, int row, boolean skipFrozen,
                            boolean isSwap, int combo, boolean isFirst, boolean animate) {
        // Only the first matching branch runs, in this order: vertical span, horizontal span,
        // number, layers, fruit, then the rest. A cell with several of these flags only gets the
        // first one.
        Cell2 cell = board.cellAt(col, row);
        com.badlogic.gdx.scenes.scene2d.Actor prev = fruits[col][row];

        // An actor still on the light layer is mid-animation, so it is put back on a normal layer
        // before the cell is broken.
        if (prev != null && prev.getParent() == lightLayer) {
            if (cell.hasVerticalSpan()) {
				placeFruitNear(fruits[col][row], new Cell(col, row));
			} else {
				fruitLayer.addActor(fruits[col][row]);
			}
		}

        if (cell.bonus) activateStretchCell(col, row);

        if (cell.verticalSpan > 0)       breakIceCell(col, row, true);
        else if (cell.horizontalSpan > 0) breakChainCell(col, row);
        else if (cell.number > 0) {
            if (cell.pieceSize == null) breakSuperChainCell(col, row);
        }
        else if (cell.layers > 0) {
            Cell2.PieceType reward = Cell2.PieceType.sqEmpty;
            if (cell.isType(Cell2.PieceType.BigSLocker) && cell.contents.size() > 0)
                reward = cell.contents.get(0);
            collectCell(reward, col, row, true, col, row);
        }
        else if (Cell2.isFruit(cell.getType())) {
            breakRockCell(col, row);

            if (cell.fixed) {
                cell.special = true;

                com.badlogic.gdx.scenes.scene2d.Actor a = getActor(col, row, true);
                if (a instanceof FruitView) {
	                IconActor iconActor = (IconActor) ((FruitView)a).findByTag("ICON_TAG");
	                iconActor.startAnimation();
                }


            }
            else {
                int charge = cell.charge;

                com.badlogic.gdx.scenes.scene2d.Actor a = getActor(col, row, true);

                if (a instanceof FruitView) {
                    // 대기 중인 특수 조각은 지금 처리하지 않고 표시만 남김
                    if (animate && (charge > 1 || cell.isType(Cell2.PieceType.icon_special)) && cell.waiting) {
                        cell.frozen = true;
                        System.out.println("isExcuteAfterCreated");

                        return;

                    }

                    // Mission pickup counts only while collected is below target. After the goal
                    // is met, the cell shows a plain label instead, and only on the first,
                    // animated hit.
                    int mi = board.level.missionTypes.indexOf(cell.getType());
                    if (mi >= 0 && board.level.missionCollected.get(mi) < board.level.missionTargets.get(mi)) {
                        if (boardListener != null) {
                            SoundManager.getInstance().getEffect(SoundManager.SoundId.GetJewelMission);
                            boardListener.onMissionItemCollected(a, cell.getType(), cell.obstacle == Cell2.Backdrop.X2);
                        }
                    }
                    else if (!cell.isType(Cell2.PieceType.icon_special) && isFirst && animate) {
                        showCellLabel(cell.getType(), col, row);
                    }

                    if (animate)
                    ((FruitView)a).playDestroyEffect();
                }

                if (isSwap && animate) {

	                if (charge > 1) {
                        if (charge == 2) strikeLightning(col, row, cell.getType());
                        else if (charge == 3) strikeCross(col, row, cell.getType());
                        else if (charge == 4 || charge == 5) laserBlast(new Cell(col, row));
                        else if (charge == 7) launchBugBeam(col, row, cell.getType(), 1, cell.getType());
                        // The bonus is added before the popup below. For example, combo 50,
                        // multiplier 1 and comboLevel 2 on a charge-2 piece give (50 + 200) * 1 *
                        // 2 = 500.
                        combo += 200;	// 콤보 보너스
                    }
                    else if (cell.isType(Cell2.PieceType.icon_special)) {
                        playMove(new Cell(col, row), new Cell(-1,-1));
                    }
                }

                // 파괴
                if (!cell.isType(Cell2.PieceType.sqEmpty)) {

	                if (combo > 0) showScorePopup(combo * scoreMultiplier * comboLevel, col, row, cell.getType());
                    if (!skipFrozen) triggerNeighbors(col, row);
                    if (animate) triggerSpecialEffect(col, row);

                    // The coin flag is reset only when a listener is attached. Without one, the
                    // coin stays pending for a later hit.
                    if (cell.generated) {
                        if (boardListener != null) {
                            SoundManager.getInstance().getEffect(SoundManager.SoundId.GetCoin);
                            boardListener.onCoinCollected(a);
                            cell.generated = false;

                            if (board.level.coinGoal > 0 && board.checkCoinGoal(true)) {
                                if (boardListener != null)
                                    boardListener.onCoinGoalReached();
                            }
                        }
                    }

                    // With animate false, neither the model cell nor the fruits entry is cleared
                    // here.
                    if (animate)
	                    board.removeCell(col, row);
                }
                if (animate)
				    fruits[col][row] = null;
            }
        }
        else if (cell.isEmpty() && cell.obstacleCount > 0) breakRockCell(col, row);
        else if (cell.isType(Cell2.PieceType.Torch)) lightTorch(col, row);
        else if (cell.isType(Cell2.PieceType.Child)) {
            Cell2.PieceType reward = Cell2.PieceType.sqEmpty;
            if (board.cellAt(cell.shape.col, cell.shape.row).isType(Cell2.PieceType.BigSLocker))
                reward = board.cellAt(cell.shape.col, cell.shape.row).contents.get(0);
            collectCell(reward, cell.shape.col, cell.shape.row, true, col, row);
        }

        else if (cell.isType(Cell2.PieceType.LockerU)) collectKey(col, row);
        else if (cell.isType(Cell2.PieceType.FlipOn)) breakFlipBlocker(col, row);
        else if (cell.isType(Cell2.PieceType.Spider)) breakDoor(col, row);
    }

    private void spreadToxic() {
	    SoundManager.getInstance().getEffect(SoundManager.SoundId.ToxicStretch);
        int count = 4;

        // Runs at most four times and stops once boosterId reaches zero. Each pass consumes one
        // booster and one entry of pendingCells2, so that list needs an entry for every pass.
        while (boosterId > 0 && count-- > 0) {
            // 회복 가능 칸 중 무작위 1개 선택 + 목록에서 제거
            int idx = com.badlogic.gdx.math.MathUtils.random(0, pendingCells2.size() - 1);
            final Cell cell = pendingCells2.get(idx);
            // Removing the pick means the same cell cannot be restored twice in one spread.
            pendingCells2.remove(idx);

            // 해당 칸의 액터 가져오기 (글로우 레이어로 이동)
            final com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(cell.col, cell.row, true);
            if (actor != null && lightLayer != null) {

                lightLayer.addActor(actor);

                // 플러스 팝업 → 아이콘 복원 → 레이어 정리
                if (boardListener != null) {

                    // The cell is read again from board when the callback fires, because the model
                    // may have changed during the animation.
                    boardListener.playToxicStretch(actor, new AdCallbacks.Callback() {
                        @Override
                        public void onComplete() {
                            // 회복 점수 표시 (500점)
                            showScorePopup(500, cell.col, cell.row, board.cellAt(cell.col, cell.row).getType());
                            // 차지를 2~4 사이 무작위 값으로 복원
                            board.cellAt(cell.col, cell.row).charge = com.badlogic.gdx.math.MathUtils.random(2,4);
                            ((FruitView) actor).refresh(board.cellAt(cell.col, cell.row));
                            // 스케일 펀치 애니메이션
                            FruitView fv = (FruitView) actor;
                            fv.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy(0.25f, 0.25f, 0.1f, com.badlogic.gdx.math.Interpolation.sine),
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.1f),
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy(-0.25f, -0.25f, 0.05f, com.badlogic.gdx.math.Interpolation.sine)
                            ));
                            // 글로우 레이어에서 과일 레이어로 되돌림
                            fruitLayer.addActor(actor);
                        }
                    });
                }
            }

            // The booster display refreshes every pass, even when no actor was found for the cell.
            if (boardListener != null)
				boardListener.refreshBooster(false);

            boosterId--;
        }
    }

    // ================================================================
    //  폭발
    // ================================================================

    private void bombBlast(Cell pos) {
        final Cell origin = new Cell(pos);
        BigBombBlast blast = new BigBombBlast(origin, board, new AdCallbacks.CellVisitor() {
	        @Override
	        public void visit(int col, int row) {
                // The origin is skipped because its own piece set off this blast. Processing it
                // again would fire it a second time.
                if (!(origin.col == col && origin.row == row))
                    processCell(col, row, true, true, 50, true, true);
            }
        });
        updateStretchCells(blast.getCells(), false);
        animLayer.addActor(blast);
        SoundManager.getInstance().getEffect(SoundManager.SoundId.Explostion);
        shockwaveFrom(pos);
    }

    // ================================================================
    //  보드 셔플
    // ================================================================

    private boolean shuffleBoard() {
        // Pixel centre of the visible square. For example, viewCol 0 and viewSize 9 give cx = (0 +
        // 8) / 2 * 68 = 272.
        final float cx = ((board.viewCol + (board.viewSize - 1)) / 2.0f) * STEP;
        final float cy = ((board.rows - 1) - ((board.viewRow + (board.viewSize - 1)) / 2.0f)) * STEP;

        ArrayList<Integer> movable = new ArrayList<>();
        for (int c = board.viewCol; c < board.viewCol + board.viewSize; c++) {
            for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
                Cell2 cell = board.cellAt(c, r);
                // Only plain fruit with charge 1 that is not solid takes part, so specials and
                // fixed pieces keep their cells.
                if (Cell2.isFruit(cell.getType()) && !cell.solid && cell.charge == 1) {
                    // Packs a position as rows * col + row. For example, with 9 rows, col 2 and
                    // row 3 give 21, and 21 / 9 = 2, 21 % 9 = 3. This relies on row < rows.
                    movable.add(board.rows * c + r);
                    com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(c, r, true);
                    if (actor != null) {
                        lightLayer.addActor(actor);
                        float jx = com.badlogic.gdx.math.MathUtils.random(0.0f, STEP / 2.0f);
                        float jy = com.badlogic.gdx.math.MathUtils.random(0.0f, STEP / 2.0f);
                        final com.badlogic.gdx.scenes.scene2d.Actor a = actor;
                        ((FruitView)a).addAction(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(cx, cy, 0.3f),
                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-jx, -jy, 0.05f),
                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat(4, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(jx * 2, jy * 2, 0.1f),
                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(jx * -2, jy * -2, 0.1f)
                                        )),
                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(jx, jy, 0.05f),
                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                                            @Override
                                            public void run() { fruitLayer.addActor(a); }
                                        })
                                )
                        );
                    }
                }
            }
        }

        // 매치가 없고 이동 가능한 수가 생길 때까지 섞기 (최대 40회)
        int attempts = 0;
        // Each pass swaps every movable cell with another one, updating both the model and the
        // fruits array so the views follow their cells.
        do {
            int count = movable.size();
            for (int i = 0; i < count; i++) {
                int other = com.badlogic.gdx.math.MathUtils.random(0, count - 1);
                if (i == other) continue;
                int c1 = movable.get(i) / board.rows, r1 = movable.get(i) % board.rows;
                int c2 = movable.get(other) / board.rows, r2 = movable.get(other) % board.rows;
                board.cellAt(c1, r1).swapWith(board.cellAt(c2, r2));
                FruitView tmp = fruits[c1][r1];
                fruits[c1][r1] = fruits[c2][r2];
                fruits[c2][r2] = tmp;
            }
            // After 40 passes it gives up with false. The board keeps its last shuffle, and the
            // shake animations started above still run.
            if (++attempts == 40) return false;
        } while (!board.findMatches().isEmpty() || board.findMoves().isEmpty());
        return true;
    }


    // ================================================================
    //  소형 폭발 (charge 4/5)
    // ================================================================

    final void laserBlast(Cell pos) {
        final Cell origin = new Cell(pos);
        SmallBombBlast blast = new SmallBombBlast(origin, board, new AdCallbacks.CellVisitor() {
	        @Override
	        public void visit(int col, int row) {
                if (!(origin.col == col && origin.row == row))
                    processCell(col, row, true, true, 50, true, true);
            }
        });
        updateStretchCells(blast.getCells(), false);
        animLayer.addActor(blast);
        SoundManager.getInstance().getEffect(SoundManager.SoundId.Explostion);
        shockwaveFrom(pos);
    }

    // ================================================================
    //  보드 진입 애니메이션
    // ================================================================

    private void animateFallIn() {
        for (int c = board.viewCol; c < board.viewCol + board.viewSize; c++) {
            for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
                Cell2 cell = board.cellAt(c, r);
                // Same filter as the shuffle, so only the pieces that were shuffled are animated
                // back.
                if (!Cell2.isFruit(cell.getType()) || cell.solid || cell.charge != 1) continue;
                com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(c, r, true);
                if (actor == null) continue;
                // Each fruit is moved to its own cell: x = col * STEP, with y flipped from the
                // row.
                float fromY = (board.rows - 1 - r) * STEP;
                final com.badlogic.gdx.scenes.scene2d.Actor a = actor;
	            FruitView fruitView = (FruitView)a;
                lightLayer.addActor(a);
                fruitView.addAction(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(c * STEP, fromY, 0.3f, com.badlogic.gdx.math.Interpolation.linear),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                                    @Override
                                    public void run() { fruitLayer.addActor(a); }
                                })
                        )
                );
            }
        }
    }

    // ================================================================
    //  빔 발사 (charge 7 = 벌레 광선)
    // ================================================================

    private void launchBugBeam(final int col, final int row, Cell2.PieceType fruitType, int chargeType, Cell2.PieceType fruitType2) {
	    Cell2.Backdrop obs = board.cellAt(col, row).obstacle;
	    final boolean isStretch = obs == Cell2.Backdrop.Stretch;

        // The chosen target is recorded in fallingCells, which is passed to every later pickTarget
        // call. This happens even when the pick returns col -1.
        Cell target = board.pickTarget(col, row, fallingCells);
        final Cell targetCell = target;

        String animName = fruitType.toString();
        // Type6 has no bug animation of its own and reuses the Type1 frames.
        if (fruitType.equals(Cell2.PieceType.Type6)) animName = "Type1";

        fallingCells.add(target);

        // A target column of -1 means nothing was picked, so no beam is launched.
        if (targetCell.col != -1) {
            final int startCol = col, startRow = row, fChargeType = chargeType;
            final Cell2.PieceType fType2 = fruitType2;

            // 발광 레이어
            final ImageActor light = new ImageActor(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
            // Centres the glow on the cell: left edge of the cell plus half a cell, minus half the
            // image width.
            float lx = ((float)(STEP * startCol)) + (float)(STEP * 0.5f) - light.getWidth() / 2;
            float ly = ((float)(STEP * (board.rows - 1 - startRow))) + ((float)(STEP * 0.5f)) - light.getHeight() / 2;
            light.setOrigin(1);
            light.setScale(0.7f);
            light.setColor(1,1,1,0.7f);
            light.setPosition(lx, ly);
            final ImageActor l1 = light;
            light.addAction(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(4.0f, 4.0f, 0.4f),
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                            com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.1f),
                                            com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.2f, 0.3f)
                                    )
                            ),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                                @Override
                                public void run() { l1.remove(); }
                            })
                    )
            );
            effectLayer.addActor(light);

            // 벌레 스윙 애니메이션
            float sc = 0.75555557f;
            final AnimatedActor bug = new AnimatedActor(AssetLoader.getSecondaryMainIconPak().createSprites("bug_" + animName + "_swing"), 0.02f);
            bug.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
            bug.setOrigin(bug.getWidth() / 2, bug.getHeight() / 2);
            bug.setScale(sc);
            float bx = ((float)(STEP * startCol)) + (float)(STEP * 0.5f) - bug.getWidth() / 2;
            float by = ((float)(STEP * (board.rows - 1 - startRow))) + ((float)(STEP * 0.5f)) - bug.getHeight() / 2;

            com.badlogic.gdx.scenes.scene2d.Group bugGroup = new com.badlogic.gdx.scenes.scene2d.Group();
            bugGroup.setSize(bug.getWidth(), bug.getHeight());
            bugGroup.setPosition(bx, by);
            bugGroup.setOrigin(bug.getWidth() / 2, bug.getHeight() / 2);
            bugGroup.addActor(bug);

            // 번개 이펙트 (2=가로, 3=세로, 4/5=폭발)
            if (fChargeType > 1) {
                if (fChargeType == 2) {
                    com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion tex = AssetLoader.getMainIconEffectPak().findRegion("bug_thunderh");
                    com.badlogic.gdx.scenes.scene2d.Actor t = new ImageActor(tex);
                    t.setOrigin(1);
                    t.setScale(sc);
                    t.setPosition(9.066667f, 18.88889f);
                    bugGroup.addActor(t);
                } else if (fChargeType == 3) {
                    com.badlogic.gdx.scenes.scene2d.Actor t = new ImageActor(AssetLoader.getMainIconEffectPak().findRegion("bug_thunderv"));
                    t.setOrigin(1);
                    t.setScale(sc);
                    t.setPosition(15.866667f, 6.0444446f);
                    bugGroup.addActor(t);
                } else if (fChargeType == 4 || fChargeType == 5) {
                    final ImageActor boom = new ImageActor(AssetLoader.getMainIconPak().findRegion(fType2.toString() + "_boom"));
                    boom.setOrigin(1);
                    boom.setScale(0.4f);
                    boom.setPosition((bugGroup.getWidth() - boom.getWidth()) / 2 + 3, (bugGroup.getHeight() - boom.getHeight()) / 2 - 3);
                    bugGroup.addActor(boom);
                }
            }

            // 목표 위치 계산 + 회전 각도
            float tx = ((float)(STEP * targetCell.col)) + (float)(STEP * 0.5f) - bug.getWidth() / 2;
            float ty = ((float)(STEP * (board.rows - 1 - targetCell.row))) + ((float)(STEP * 0.5f)) - bug.getHeight() / 2;

            float dx = tx - bx, dy = ty - by;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            // Flight time is 0.18 s per cell of distance. For example, three cells straight across
            // is 204 px, which takes 0.54 s.
            float time = 0.18f * dist / STEP;

            // The 90° offset makes a sprite drawn pointing up face the target. Straight up gives
            // 0°, and straight right gives -90°, stored as 270°.
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.PI / 2);
            if (angle < 0) angle += 360;
            bugGroup.setRotation(angle);

            // 스윙 이동 + 타격
            bugGroup.addAction(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(tx, ty, time),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Hit(this, targetCell, tx, bugGroup, ty, isStretch, startCol, startRow, fChargeType, fruitType))
                    )
            );
            lightLayer.addActor(bugGroup);
        }
    }

    // ================================================================
    //  낙뢰
    // ================================================================

    private void triggerThunder(int col, int row) {
        int startCol = board.viewCol;
        // Striking at or left of the view's first column starts the sweep from column 0.
        if (col <= startCol) startCol = 0;
	    float cx = startCol * STEP;
        float cy = (board.rows - 1 - row) * STEP;
        com.badlogic.gdx.math.Vector2 wp = localToStageCoordinates(new com.badlogic.gdx.math.Vector2(cx, cy));

	    com.badlogic.gdx.scenes.scene2d.Actor inst = RowSweepEffect.createCookieman(wp.x, wp.y);
        // boardListener is used here without a null check, so it must be set before thunder fires.
        boardListener.addEffect(inst);

        RowSweepEffect sweep = new RowSweepEffect(startCol, row, Cell2.PieceType.Type1, board, new AdCallbacks.CellVisitor() {
	        @Override
	        public void visit(int c, int r) {
                processCell(c, r, true, true, 50, true, true);
            }
        });
        for (CellList waveGroup : sweep.getWaves())
            updateStretchCells(waveGroup, false);
        animLayer.addActor(sweep);
        SoundManager.getInstance().getEffect(SoundManager.SoundId.Thunder);
    }

    // ================================================================
    //  보드 순서 재정렬 표시
    // ================================================================

    private void sweepBoardOrder() {
        animating = false;
        moveFinished = 1;
        actionPending = 0;

        if (board.sections.size() > 1) {
            com.badlogic.gdx.scenes.scene2d.actions.ParallelAction seq = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
            // From section 0 the camera pans forward through every later section. From any other
            // section it pans back down to 0.
            int dir = (board.sectionIndex == 0) ? 1 : -1;

            int i = board.sectionIndex + dir;
            while (i >= 0 && i < board.sections.size()) {
                Cell cur = board.sections.get(i);

                float px = (float)(0 - (STEP * (cur.col))) - ((float)(0));
                if (cur.col != 0) px -= (float)(0);

                // Pans so the section's row lines up with the top of the view. For example, rows
                // 12, viewSize 9 and row 0 give -(68 * 3) = -204.
                float py = (float)(0 - (STEP * ((board.rows - board.viewSize) - cur.row))) + ((float)(0));
                if (cur.row == 0 && board.rows > board.viewSize)
                    py -= (float)(0);

                seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(px, py, 1.5f));
                i += dir;
            }

	        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
	                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.3f), seq,
	                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
			                @Override
			                public void run() {
	                                        // The index toggles between the first and last section
	                                        // only. A middle index always returns to 0.
	                                        board.sectionIndex = (board.sectionIndex == 0) ? board.sections.size() - 1 : 0;
	                                        board.viewRow = board.sections.get(board.sectionIndex).row;
	                                        board.viewCol = board.sections.get(board.sectionIndex).col;
	                                        board.updateView();

	                                        // The check state is entered only after the pan
	                                        // finishes. With a single section this happens at
	                                        // once.
	                                        boardReady = true;
	                                        state = BoardState.CheckBoard;
	                                    }
	                                })
	                        ));

        } else {
            board.updateView();
            boardReady = true;
            state = BoardState.CheckBoard;
        }
    }

    // ================================================================
    //  점수 팝업
    // ================================================================

    private void showScorePopup(int score, int col, int row, Cell2.PieceType type) {
        if (boardListener != null) {
            // Score is reported and added to cascadeCount only when a listener is set. Empty-type
            // cells are still reported but get no label.
            boardListener.onScoreAdded(col, row, score);
            cascadeCount += score;
        }
        if (type == Cell2.PieceType.sqEmpty) return;

        float cy = (board.rows - 1 - row) * STEP;

        final LabelActor label = new LabelActor(score + "", type.toString());
        final LabelActor pl = label;
        // The label is centred horizontally over the cell's middle.
        float lx = (col + 0.5f) * STEP - label.getWidth() / 2;
        label.setPosition(lx, cy);
        label.setFontScale(0.85f);

        UiFactory.bounceInNode(label,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() { pl.remove(); }
                })
        );
        effectLayer2.addActor(label);
    }
}
