package app.board;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import app.effect.ColumnSweepEffect;
import app.effect.FrameAnimation;
import app.effect.LightningBurst;
import app.effect.RowSweepChainEffect;
import app.effect.RowSweepEffect;
import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.BoardStats;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.CellList;
import app.screens.FreeCoinDialog2;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.SoundManager;

/**
 * Board stage that builds the effects for special moves, sweeps, path arrows and collect-mission
 * hints. Throughout, a cell's first index (a) maps to x and its second (b) maps to y flipped, so b
 * = 0 is the top row on screen.
 */
public class BoardStage extends com.badlogic.gdx.scenes.scene2d.Group {

    /**
     * Side of one cell in stage units. A cell's corner is index × 68 and its centre is (index +
     * 0.5) × 68; for example, index 3 gives a corner at 204 and a centre at 238.
     */
    private static final int CELL_SIZE = 68;

    private Cell selectedCell;
    private Cell endCell;
    private double elapsedTime;
    private com.badlogic.gdx.scenes.scene2d.Group backLayer;
    com.badlogic.gdx.scenes.scene2d.Group effectLayer;
    com.badlogic.gdx.scenes.scene2d.Group lightLayer;
    private com.badlogic.gdx.scenes.scene2d.Group animLayer;
    private FreeCoinDialog2 helpBubble;
    private boolean finished;
    private BoardStats stats = new BoardStats();
    private double fallSpeed = 3.0;
    AdCallbacks.BoardListener boardListener = null;
    private double xrayTimer = 0.0;
    private boolean animating = false;
    private boolean isWaiting = false;
    private boolean boardActive = false;
    int extraDegree = 0;
    int pendingActions = 0;
    private ArrayList<Cell> markedCells = new ArrayList<>();
    BoardModel board;
    private ArrayList<com.badlogic.gdx.scenes.scene2d.Actor> trackedActors;
    Hashtable<String, com.badlogic.gdx.graphics.g2d.ParticleEffect> assetsByName;
    private TexturedActor dim;

    private void makeMoveAnim(Cell touchStart, Cell touchEnd) {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.ColorPop);
        Cell2.Type targetType = Cell2.Type.sqEmpty;
        int charge = 1;

        // An end cell of -1 means there is no partner, so the target colour is the most frequent
        // of the six basic types.
        if (touchEnd.a == -1) {
            // no partner cell: pick the most common color on the board
            int[] counter = {0, 0, 0, 0, 0, 0};
            for (int i = board.minRow; i < board.gridSize + board.minRow; i++) {
                for (int j = board.minCol; j < board.gridSize + board.minCol; j++) {
                    switch (board.cellAt(i, j).getType()) {
                        case Type1:
                            counter[0]++;
                            break;
                        case Type2:
                            counter[1]++;
                            break;
                        case Type3:
                            counter[2]++;
                            break;
                        case Type4:
                            counter[3]++;
                            break;
                        case Type5:
                            counter[4]++;
                            break;
                        case Type6:
                            counter[5]++;
                            break;
                        default:
                            break;
                    }
                }
            }
            // The strict > keeps the lowest index on ties. If no basic-type cell exists, the
            // target stays sqEmpty. Index t maps to Cell2.typeOf(t + 1).
            int maximum = 0;
            for (int t = 1; t < 6; t++) {
                if (counter[t] > counter[maximum]) {
                    maximum = t;
                }
            }
            if (counter[maximum] > 0) {
                targetType = Cell2.typeOf(maximum + 1);
            }
        } else {
            targetType = board.cellAt(touchEnd.a, touchEnd.b).getType();
        }

        // A special swapped with a special splits all fruits between the two ends instead of
        // matching one colour.
        if (touchEnd.a != -1 && board.cellAt(touchEnd.a, touchEnd.b).isType(Cell2.Type.icon_special)) {
            boolean color = false;
            CellList startSBombCells = new CellList();
            CellList endSBombCells = new CellList();
            for (int i = board.minRow; i < board.gridSize + board.minRow; i++) {
                for (int j = board.minCol; j < board.gridSize + board.minCol; j++) {

                    if (Cell2.isFruit(board.cellAt(i, j).getType())) {
                        // fruits are dealt alternately to the end cell and the start cell
                        if (color) {
                            startSBombCells.add(new Cell(i, j));
                        } else {
                            endSBombCells.add(new Cell(i, j));
                        }
                        color = !(color);
                    }
                }
            }
            // Each end cell is processed before its group is animated. animateGroup then reads the
            // centre's obstacle in its post-processCell state.
            processCell(touchStart.a, touchStart.b, false, false, 200, true, true);
            animateGroup(touchStart, 1, startSBombCells);
            processCell(touchEnd.a, touchEnd.b, false, false, 200, true, true);
            animateGroup(touchEnd, 1, endSBombCells);

        } else {
            // Only a real partner cell supplies the charge. Without one, the charge stays 1 and
            // animateGroup sets no charges.
            if (touchEnd.a != -1) {
                charge = board.cellAt(touchEnd.a, touchEnd.b).charge;
            }

            CellList cellList = new CellList();
            for (int i = board.minRow; i < board.gridSize + board.minRow; i++) {
                for (int j = board.minCol; j < board.gridSize + board.minCol; j++) {

                    if (board.cellAt(i, j).isType(targetType)) {
                        cellList.add(new Cell(i, j));
                    }
                }
            }
            processCell(touchStart.a, touchStart.b, false, false, 200, true, true);
            animateGroup(touchStart, charge, cellList);
        }
    }

    private void drawPathArrows() {
        int num_paths = board.level.paths.size();
        for (int i = 0; i < num_paths; i++) {
            ArrayList<Cell> path = board.level.paths.get(i);
            // draw arrows

            com.badlogic.gdx.scenes.scene2d.actions.ParallelAction seq = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
            seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1.0F, 0.2F));

            int row_prev, col_prev;
            // startCells is indexed in step with level.paths. When there is no start cell, the
            // path must hold at least one cell.
            if (board.startCells.get(i) != null) {
                row_prev = board.startCells.get(i).a;
                col_prev = board.startCells.get(i).b;
            } else {
                row_prev = path.get(0).a;
                col_prev = path.get(0).b;
            }

            final RegionImage arrow =
                    new RegionImage(AssetLoader.getPlayScreenPak().findRegion("arrow"));
            arrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            arrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);

            // The centre offset (68 − width) / 2 places the arrow in the middle of its cell. For
            // rows = 9 and b = 0, y = 8 × 68 plus that offset.
            arrow.setOrigin(arrow.getWidth() / 2.0F, arrow.getWidth() / 2.0F);
            arrow.setPosition(
                    row_prev * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0F,
                    (board.rows - 1 - col_prev) * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0F);
            for (int j = 1; j < path.size(); j++) {
                // A cell with a = -1 marks a break in the path. The arrow does not travel across
                // it.
                if (path.get(j).a != -1) {
                    int direction_x = path.get(j - 1).a - path.get(j).a;
                    int direction_y = path.get(j - 1).b - path.get(j).b;
                    // The vertical direction is tested first, so a step that changes both indices
                    // turns up or down.
                    if (direction_y > 0) {
                        // face up
                        seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(180.0F));
                    } else if (direction_x > 0) {
                        // face left
                        seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(-90.0F));
                    } else if (direction_x < 0) {
                        // face right
                        seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(90.0F));
                    } else {
                        // face down
                        seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(0.0F));
                    }
                    float posx =
                            path.get(j).a * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0F;
                    float posy =
                            (board.rows - 1 - path.get(j).b) * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0F;
                    // Move time is the Manhattan distance from the previous point × 0.11. For
                    // example, (2,3) to (2,6) takes 3 × 0.11 = 0.33. The first cell after a break
                    // is placed directly instead.
                    if (path.get(j - 1).a != -1) {
                        // move to new position
                        seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(posx, posy,
                                (Math.abs(path.get(j).a - row_prev) + Math.abs(path.get(j).b - col_prev)) * 0.11F));
                    } else {
                        seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(posx, posy));
                        seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1.0F, 0.1F));
                    }
                } else {
                    // fade out
                    seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0F, 0.1F));
                }
                // The previous point is updated even for a break entry. That entry's -1 is never
                // used for timing, because the next cell takes the direct-placement branch.
                row_prev = path.get(j).a;
                col_prev = path.get(j).b;
            }

            seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0F, 0.2F));

            seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                @Override
                public void run() {
                    arrow.remove();
                }
            }));

            arrow.addAction(seq);
            effectLayer.addActor(arrow);
        }
    }

    private void animateGroup(Cell center, int charge, CellList cells) {
        Cell2.Backdrop centerObstacle = board.cellAt(center.a, center.b).obstacle;
        Cell2.Backdrop stretch = Cell2.Backdrop.Stretch;
        // A Stretch centre passes its backdrop to the first target cell, which is flagged bonus.
        // An empty list skips this step.
        if (centerObstacle == stretch && cells.size() > 0
                && board.cellAt(cells.get(0).a, cells.get(0).b).obstacle != stretch) {
            board.cellAt(cells.get(0).a, cells.get(0).b).obstacle = stretch;
            board.cellAt(cells.get(0).a, cells.get(0).b).bonus = true;
        }
        updateStretchCells(cells, false);
        for (int i = 0; i < cells.size(); i++) {
            Cell c = cells.get(i);
            if (!board.cellAt(c.a, c.b).isType(Cell2.Type.sqEmpty)) {
                com.badlogic.gdx.scenes.scene2d.Actor view = getActor(c.a, c.b, true);
                if (view instanceof BlockerView) {
                    ((BlockerView) view).markTarget();
                }
            }
        }
        // The callback checks each cell's type when the burst fires, not when it is built. A cell
        // emptied in between is skipped, and its BlockerView mark is never cleared.
        LightningBurst burst = new LightningBurst(center, cells, board, new AdCallbacks.Callback() {
            @Override
            public void call() {
                for (int i = 0; i < cells.size(); i++) {
                    Cell c = cells.get(i);
                    if (!board.cellAt(c.a, c.b).isType(Cell2.Type.sqEmpty)) {
                        com.badlogic.gdx.scenes.scene2d.Actor view = getActor(c.a, c.b, true);
                        if (view instanceof BlockerView) {
                            ((BlockerView) view).clearTarget();
                        }
                        processCell(c.a, c.b, false, true, 50, true, true);
                    }
                }
            }
        });
        animLayer.addActor(burst);
        // Charges are written at once, before the burst runs processCell on these cells. Charges
        // 4, 5 and 7 are copied as they are; any other charge above 1 is replaced by u2.g_2.n(2,
        // 3).
        if (charge > 1) {
            for (int i = 0; i < cells.size(); i++) {
                Cell c = cells.get(i);
                if (charge != 4 && charge != 5 && charge != 7) {
                    board.cellAt(c.a, c.b).charge = com.badlogic.gdx.math.MathUtils.random(2, 3);
                } else {
                    board.cellAt(c.a, c.b).charge = charge;
                }
                com.badlogic.gdx.scenes.scene2d.Actor view = getActor(c.a, c.b, true);
                if (view != null) {
                    // Any actor found on a target cell here must be a BlockerView, or the cast
                    // throws.
                    BlockerView blocker = (BlockerView) view;
                    blocker.refresh(board.cellAt(c.a, c.b));
                    com.badlogic.gdx.math.Interpolation interpolation = com.badlogic.gdx.math.Interpolation.sine;
                    blocker.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat(3, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy(0.25F, 0.25F, 0.1F, interpolation),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy(-0.25F, -0.25F, 0.1F, interpolation))));
                }
            }
        }
    }

    private void showNextHint() {
        // Hints only run while a collect mission is active. The bubble from the previous step is
        // dropped first.
        if (!board.mission.isCollect)
            return;

        if (helpBubble != null) {

            helpBubble.remove();

            helpBubble = null;
        }
        // cellCounter indexes cellGroups, helpTexts and scoreTargets together. All three must hold
        // at least as many entries as cellGroups.
        final int k = board.mission.cellCounter;
        // This is set before the bounds check, so on level 150 it also applies when step 1 is past
        // the last group.
        if (board.level.levelNumber == 150 && k == 1)
            board.mission.hasLimit = true;
        // Once the counter reaches the number of groups, collect mode ends and no bubble is shown.
        if (k >= board.mission.cellGroups.size()) {
            board.mission.isCollect = false;
            return;
        }
        if (boardListener != null) boardListener.clear();
        String hintText = board.mission.helpTexts.get(k);
        Cell t = board.mission.scoreTargets.get(k);
        effectLayer.addActor(dim);

        com.badlogic.gdx.math.Vector2 rlp = localToStageCoordinates(new com.badlogic.gdx.math.Vector2(t.a - getX(), t.b));

        helpBubble = (new FreeCoinDialog2(hintText, rlp.x, rlp.y));

        // Closing the bubble resumes the fall step.
        helpBubble.setOnClose(new AdCallbacks.Callback() {
            @Override
            public void call() {

                processFallStep();

            }
        });
        boardListener.add(helpBubble);
        CellList goals = board.mission.cellGroups.get(k);
        SoundManager.getInstance().getEffect(SoundManager.SoundId.ShowHelp);

        for (int i = 0; i < goals.size(); i++) {
            Cell p = goals.get(i);

            com.badlogic.gdx.scenes.scene2d.Actor cardView = getActor(p.a, p.b, false);

            if (cardView != null) {
                effectLayer.addActor(cardView);
            }

            com.badlogic.gdx.scenes.scene2d.Actor tv = getActor(p.a, p.b, true);
            if (tv != null) {
                // On level 270, step 1 lifts only FlipOn cells above the dim layer.
                if (board.level.levelNumber == 270 && k == 1) {
                    if (board.cellAt(p.a, p.b).isType(Cell2.Type.FlipOn)) {
                        effectLayer.addActor(tv);
                    }
                } else {
                    effectLayer.addActor(tv);
                }
                // Without a limit or bonus, the first two goals sway. With a bonus, only the first
                // sways, except on levels 8 and 9.
                if (i <= 1 && !board.mission.hasLimit && !board.mission.hasBonus) {
                    tv.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(UiFactory.createSwayAction(0.4F, 3)));
                    continue;
                }
                if (i == 0 && board.mission.hasBonus) {
                    if (board.level.levelNumber != 8 && board.level.levelNumber != 9)
                        tv.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(UiFactory.createSwayAction(0.4F, 3)));
                }
            }
        }
    }

    private void dropSpider(final Cell cell) {
        final com.badlogic.gdx.scenes.scene2d.Group spiderGroup = new com.badlogic.gdx.scenes.scene2d.Group();
        final com.badlogic.gdx.scenes.scene2d.Actor silk = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("silk"));
        spiderGroup.addActor(silk);
        com.badlogic.gdx.scenes.scene2d.Actor frameAnimation = new FrameAnimation(AssetLoader.getMainIconEffectPak().findAnimation("spider_anim"), 0.06f, 3);
        silk.setPosition(frameAnimation.getWidth() / 2f, frameAnimation.getHeight());
        spiderGroup.addActor(frameAnimation);
        // The spider descends to this stage position, runs XrayReveal on the cell, and then climbs
        // back out and removes itself.
        com.badlogic.gdx.math.Vector2 pos = getParent().localToStageCoordinates(new com.badlogic.gdx.math.Vector2(408.0F, getParent().getHeight()));
        // The silk is sized to span from the top edge down to the stop point.
        silk.setSize(silk.getWidth(), getStage().getHeight() - pos.y);
        spiderGroup.setSize(frameAnimation.getWidth(), frameAnimation.getHeight());
        spiderGroup.setPosition(pos.x, getStage().getHeight());
        spiderGroup.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(pos.x, pos.y, 0.4F),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new XrayReveal(this, cell, pos, spiderGroup)),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2F),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(pos.x, getStage().getHeight(), 0.4F),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        spiderGroup.remove();
                    }
                })
        ));
        boardListener.add(spiderGroup);
    }

    private BlockerView createCardActor(int col, int row, float xOffset, float yOffset, boolean isAlt) {

        BlockerView cardActor = new BlockerView(board.cellAt(col, row), isAlt);
        cardActor.setPosition(xOffset, yOffset);
        return cardActor;
    }

    /**
     * The thunder starts at the cell centre. The cells of the sweep get their stretch spread here,
     * before the effect is added.
     */
    final void strikeLightning(int row, int col, Cell2.Type type) {
        float posx = (row + .5f) * CELL_SIZE;
        float posy = (board.rows - 1 - col + .5f) * CELL_SIZE;

        RegionImage ln = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
        ln.setPosition(posx - ln.getWidth() / 2f, posy - ln.getHeight() / 2f);
        ln.setOrigin(1);
        ln.setScale(0.3f);
        ln.setColor(1, 1, 1, 0.7f);

        ln.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(6f, 6f, 0.5f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.1f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.2f, 0.25f)
                        )
                ),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ln.remove();
                    }
                })
        ));
        lightLayer.addActor(ln);

        localToStageCoordinates(new com.badlogic.gdx.math.Vector2(posx, posy));
        com.badlogic.gdx.math.Vector2 boldPos = localToStageCoordinates(new com.badlogic.gdx.math.Vector2(posx, posy));

        com.badlogic.gdx.scenes.scene2d.Group n = RowSweepEffect.createThunder(type, boldPos.x, boldPos.y, true);
        boardListener.add(n);
        com.badlogic.gdx.scenes.scene2d.Actor q = RowSweepEffect.createThunder(type, boldPos.x, boldPos.y, false);
        q.setRotation(180);
        boardListener.add(q);
        RowSweepEffect effect = new RowSweepEffect(row, col, type, board, new AdCallbacks.CellVisitor() {
            @Override
            public void visit(int col1, int row1) {
                // The visitor's first argument pairs with row and the second with col. This
                // excludes only the struck cell itself.
                if (row != col1 || col != row1) {
                    processCell(col1, row1, true, true, 50, true, true);
                }

            }
        });

        Iterator<CellList> iterator = effect.getCells().iterator();
        while (iterator.hasNext()) {
            updateStretchCells(iterator.next(), false);
        }

        animLayer.addActor(effect);
        SoundManager.getInstance().getEffect(SoundManager.SoundId.Thunder);
    }

    private void strikeBolt(int row, int col, Cell2.Type type, boolean burst) {
        // The bolt origin is the cell's far corner, (index + 1) × 68, not its centre. For example,
        // row 3 gives 272.
        float posx = (row + 1) * CELL_SIZE;
        float posy = (board.rows - 1 - col + 1) * CELL_SIZE;
        if (burst) {
            RegionImage effectImage = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
            effectImage.setPosition((row + 1f) * CELL_SIZE - effectImage.getWidth() / 2f, (board.rows - 1 - col) * CELL_SIZE - effectImage.getHeight() / 2f);
            effectImage.setOrigin(1);
            effectImage.setScale(0.3f);
            effectImage.setColor(1, 1, 1, 0.8f);

            effectImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(9f, 9f, 0.8f),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.15f),
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.35f, 0.4f)
                            )
                    ),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            effectImage.remove();
                        }
                    })
            ));
            lightLayer.addActor(effectImage);
        }

        com.badlogic.gdx.math.Vector2 boldPos = localToStageCoordinates(new com.badlogic.gdx.math.Vector2(posx, posy));

        com.badlogic.gdx.scenes.scene2d.Group n = RowSweepChainEffect.createThunder(type, boldPos.x, boldPos.y, true);
        boardListener.add(n);
        com.badlogic.gdx.scenes.scene2d.Actor q = RowSweepChainEffect.createThunder(type, boldPos.x, boldPos.y, false);
        q.setRotation(180);
        boardListener.add(q);
        RowSweepChainEffect effect = new RowSweepChainEffect(row, col, type, board, new AdCallbacks.CellVisitor() {
            @Override
            public void visit(int col1, int row1) {
                if (row != col1 || col != row1) {
                    processCell(col1, row1, true, true, 50, true, true);
                }

            }
        });

        // A Stretch bolt cell also converts the cell at col + 1, unless it is a hole or already
        // Stretch.
        if (board.mission.stretch > 0) {
            if (board.cellAt(row, col).obstacle == Cell2.Backdrop.Stretch) {
                if (board.inBounds(row, col + 1)) {
                    Cell2 tObj = board.cellAt(row, col + 1);
                    if (!tObj.isType(Cell2.Type.Hole) && tObj.obstacle != Cell2.Backdrop.Stretch) {
                        tObj.obstacle = Cell2.Backdrop.Stretch;
                        tObj.bonus = true;
                    }
                }
            }

            Iterator<CellList> iterator = effect.getCells().iterator();
            while (iterator.hasNext()) {
                updateStretchCells(iterator.next(), false);
            }
        }

        // Only a burst strike chains a follow-up showLightning, which runs after this sweep
        // finishes.
        if (burst) {
            effect.setOnFinish(new AdCallbacks.Callback() {
                @Override
                public void call() {
                    showLightning(row, col, type, false);
                }
            });
        }

        animLayer.addActor(effect);
        SoundManager.getInstance().getEffect(SoundManager.SoundId.Thunder);


    }

    /**
     * Spreads the Stretch backdrop along one swept line when the mission counts stretch. With
     * innerOnly false, one Stretch cell anywhere in the list makes every eligible cell in the list
     * Stretch. With innerOnly true, only cells after the first Stretch cell, in list order, are
     * converted. For [A, S, B], true converts B only, while false converts A and B. With no
     * Stretch cell in the list, nothing changes. Newly converted cells are flagged bonus.
     */
    final void updateStretchCells(CellList cellList, boolean innerOnly) {
        if (board.mission.stretch == 0) return;
        boolean passed = false;
        Cell exitCell = null;
        for (final Cell a : cellList) {
            if (board.cellAt(a.a, a.b).obstacle != Cell2.Backdrop.Stretch) {
                if (passed
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.Hole)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.Torch)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.TorchOn)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.Pyramid)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.PyramidOn)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.LockerU)
                        && board.cellAt(a.a, a.b).obstacle != Cell2.Backdrop.Stretch) {
                    board.cellAt(a.a, a.b).obstacle = Cell2.Backdrop.Stretch;
                    board.cellAt(a.a, a.b).bonus = true;
                }
            } else {
                if (innerOnly) {
                    passed = true;
                } else {
                    exitCell = a;
                    break;
                }
            }


        }

        if (exitCell != null) {
            for (final Cell a : cellList) {
                // Holes, torches, pyramids and LockerU cells never take the backdrop. Cells that
                // already have it keep their bonus flag untouched.
                if (!board.cellAt(a.a, a.b).isType(Cell2.Type.Hole)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.TorchOn)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.Torch)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.Pyramid)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.PyramidOn)
                        && !board.cellAt(a.a, a.b).isType(Cell2.Type.LockerU)
                        && board.cellAt(a.a, a.b).obstacle != Cell2.Backdrop.Stretch) {
                    board.cellAt(a.a, a.b).obstacle = Cell2.Backdrop.Stretch;
                    board.cellAt(a.a, a.b).bonus = true;
                }

            }
        }
    }

    final void strikeCross(int row, int col, Cell2.Type type) {
        float posx = (row + .5f) * CELL_SIZE;
        float posy = (board.rows - 1 - col + .5f) * CELL_SIZE;
        RegionImage ln = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
        ln.setPosition(posx - ln.getWidth() / 2f, posy - ln.getHeight() / 2f);
        ln.setOrigin(1);
        ln.setScale(0.3f);
        ln.setColor(1, 1, 1, 0.7f);

        ln.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(6f, 6f, 0.5f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.1f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.2f, 0.25f)
                        )
                ),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ln.remove();
                    }
                })
        ));
        lightLayer.addActor(ln);
        com.badlogic.gdx.math.Vector2 boldPos = localToStageCoordinates(new com.badlogic.gdx.math.Vector2(posx, posy));

        // Two thunders rotated +90 and −90 head both ways along the column from the cell centre.
        com.badlogic.gdx.scenes.scene2d.Actor n = RowSweepEffect.createThunder(type, boldPos.x, boldPos.y, true);
        n.setRotation(90);
        boardListener.add(n);
        com.badlogic.gdx.scenes.scene2d.Actor n2 = RowSweepEffect.createThunder(type, boldPos.x, boldPos.y, true);
        n2.setRotation(-90);
        boardListener.add(n2);

        ColumnSweepEffect effect = new ColumnSweepEffect(row, col, type, board, new AdCallbacks.CellVisitor() {
            @Override
            public void visit(int col1, int row1) {
                // The struck cell is excluded from processing here too.
                if (row != col1 || col != row1) {
                    processCell(col1, row1, true, true, 50, true, true);
                }

            }
        });

        Iterator<CellList> iterator = effect.getCells().iterator();
        while (iterator.hasNext()) {
            updateStretchCells(iterator.next(), false);
        }
        animLayer.addActor(effect);
        SoundManager.getInstance().getEffect(SoundManager.SoundId.Thunder);


    }

}
