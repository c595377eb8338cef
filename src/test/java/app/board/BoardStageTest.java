/*
 * Drives a real BoardStage over a BoardModel loaded from level 2-1 on a headless game, with a
 * mocked board listener in place of the level screen. Each test may edit model cells first, then
 * calls start() to build the views and settle. It feeds synthetic touch events straight into the
 * board's first listener and lets settle() run frames until the board waits again. It then checks
 * the model, the views and the listener calls. The mock reports no booster unless a test stubs
 * one, and every effect it receives is added to the stage so that it runs.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import app.HeadlessGdx;
import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.Cell2.Booster;
import app.prefs.Cell2.PieceType;
import app.prefs.CellList;
import app.prefs.Level;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.cyrira.sweetcookiestime.CookieGame;
import com.cyrira.sweetcookiestime.desktop.DesktopPlatform;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** The board of a shipped level, played through its touch listener on the headless backend. */
public class BoardStageTest {
    private CookieGame game;
    private BoardModel model;
    private BoardStage board;
    private Stage stage;
    /**
     * Mock for the screen side of the board; its addEffect is answered by adding the effect actor
     * to stage, so effects are acted with the board instead of being dropped.
     */
    private AdCallbacks.BoardListener listener;

    @Before
    public void buildBoard() {
        HeadlessGdx.start();
        game = new CookieGame(new DesktopPlatform());
        HeadlessGdx.start(game);
        game.create();
        Level level = new Level();
        level.load(2, 1); // a five-colour board: Type6 pieces come only from the tests
        model = new BoardModel();
        model.setLevel(level);
        // The board is made over the model before any test edits cells, but its views are only
        // built in start(), so edits made before start() are what the views show.
        board = new BoardStage(model);
        listener = mock(AdCallbacks.BoardListener.class);
        when(listener.getSelectedBooster()).thenReturn(Booster.None);
        // The answer reads the stage field only when an effect arrives, so assigning stage after
        // this stub is enough; it is set before any frame can add an effect.
        doAnswer(call -> {
            stage.addActor(call.getArgument(0, Actor.class));
            return null;
        }).when(listener).addEffect(any());
        stage = new Stage(new ScreenViewport());
        stage.addActor(board);
    }

    /** Builds the views of the model as it stands and starts play. */
    private void start() {
        // Views are built before the listener is set and the board reset, and settle then runs any
        // opening cascade, so every test begins on a board waiting for input.
        board.buildBoard();
        board.setListener(listener);
        board.resetBoard();
        settle();
    }

    @After
    public void stop() {
        game.dispose();
    }

    /** Runs the board until it waits for the player again. */
    private void settle() {
        // At least 61 frames of 0.05 s, about three seconds, always run so that animations begun
        // just before can move the state off Wait; after that it stops at the first Wait, and at
        // 600 frames (30 s) the assertion fails instead of looping on.
        for (int i = 0; i < 600 && !(i > 60 && board.state == BoardStage.BoardState.Wait); i++) {
            stage.act(0.05f);
        }
        assertEquals(BoardStage.BoardState.Wait, board.state);
    }

    private void touch(InputEvent.Type type, Cell cell) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(stage);
        event.setTarget(board);
        event.setListenerActor(board);
        // Model rows count down from the top while stage Y counts up, so the row is flipped: on a
        // 9-row board row 0 is hit at Y = 8.5 cells, the centre of the top cell.
        event.setStageX((cell.col + 0.5f) * BoardStage.CELL_SIZE);
        event.setStageY((model.height - 1 - cell.row + 0.5f) * BoardStage.CELL_SIZE);
        // The event skips stage hit-testing and goes straight to the board's first listener, the
        // one that reads swipes and booster taps.
        board.getListeners().first().handle(event);
    }

    private void swipe(Cell from, Cell to) {
        touch(InputEvent.Type.touchDown, from);
        // A drag onto the neighbour after the press is what the board takes as a swap; no touchUp
        // is sent.
        touch(InputEvent.Type.touchDragged, to);
    }

    /** The squares of the window that hold a plain piece, as the board deals them. */
    private CellList pieces() {
        CellList cells = new CellList();
        // Only the visible window is walked, clipped at the board edge, so no column past width or
        // row past height is read.
        for (int x = model.viewCol; x < model.viewCol + model.viewSize && x < model.width; x++) {
            for (int y = model.viewRow; y < model.viewRow + model.viewSize && y < model.height; y++) {
                Cell2 cell = model.getCell(x, y);
                // Charge above 1 is what the four-in-a-line test reads as a special, so specials,
                // solid cells and non-fruit cells are left out.
                if (Cell2.isFruit(cell.getType()) && !cell.solid && cell.charge <= 1) {
                    cells.add(new Cell(x, y));
                }
            }
        }
        return cells;
    }

    private void assertFull() {
        for (Cell c : pieces()) {
            assertNotNull(board.getActor(c.col, c.row, true));
        }
        // groups.get(0) is read as the playable cells: none of them may be left empty after the
        // refills.
        for (Cell c : model.groups.get(0)) {
            assertFalse(model.getCell(c.col, c.row).isEmpty());
        }
    }

    /** A piece of the window with three plain pieces to its right and one below the second of them. */
    private Cell corner() {
        // pieces() is rebuilt for each check; the first fitting piece in window order, column by
        // column, is returned.
        for (Cell c : pieces()) {
            if (pieces().contains(new Cell(c.col + 1, c.row)) && pieces().contains(new Cell(c.col + 2, c.row))
                    && pieces().contains(new Cell(c.col + 3, c.row)) && pieces().contains(new Cell(c.col + 2, c.row + 1))) {
                return c;
            }
        }
        throw new AssertionError("no room for a row of four");
    }

    @Test
    public void matchingSwapClearsScoresAndRefills() {
        start();
        // findHints gives a matching swap as its first two cells, so swiping them must clear,
        // score and refill.
        CellList hint = model.findHints();
        swipe(hint.get(0), hint.get(1));
        settle();
        verify(listener).onMoveMade(true);
        verify(listener, atLeastOnce()).addScore(anyFloat(), anyFloat(), anyInt());
        assertTrue(model.findMatches().isEmpty());
        assertFull();
    }

    @Test
    public void swapWithoutMatchSwapsBack() {
        start();
        for (Cell a : pieces()) {
            Cell b = new Cell(a.col + 1, a.row);
            // Only right neighbours of a different type are tried, since swapping two equal pieces
            // changes nothing.
            if (!pieces().contains(b) || model.getCell(a.col, a.row).sameType(model.getCell(b.col, b.row))) {
                continue;
            }
            // The swap is tried on the model and undone at once, to find a pair whose exchange
            // makes no match before any touch is sent.
            model.swap(a.col, a.row, b.col, b.row);
            boolean matches = !model.findMatches(a, b, true).isEmpty();
            model.swap(a.col, a.row, b.col, b.row);
            if (!matches) {
                PieceType first = model.getCell(a.col, a.row).getType();
                Actor view = board.getActor(a.col, a.row, true);
                swipe(a, b);
                // The state is checked right after the swipe, before any frame runs, so the failed
                // match is decided on the touch itself.
                assertEquals(BoardStage.BoardState.MatchFail, board.state);
                settle();
                assertEquals(first, model.getCell(a.col, a.row).getType());
                // The same view object must be back at the cell after the swap-back.
                assertEquals(view, board.getActor(a.col, a.row, true));
                verify(listener, never()).onMoveMade(true);
                verify(listener, never()).addScore(anyFloat(), anyFloat(), anyInt());
                return;
            }
        }
        throw new AssertionError("every swap matches");
    }

    @Test
    public void fourInALineMakesASpecialThatClearsItsRow() {
        Cell c = corner();
        int row = c.row;
        // Columns 0, 1 and 3 of the row and the cell under column 2 become Type6, which this
        // five-colour level never deals; moving the lower one up fills column 2 and makes four in
        // a line, e.g. with c at column 1, columns 1 to 4.
        for (int i : new int[] {0, 1, 3}) {
            model.getCell(c.col + i, row).setType(PieceType.Type6);
        }
        model.getCell(c.col + 2, row + 1).setType(PieceType.Type6);
        start();
        swipe(new Cell(c.col + 2, row + 1), new Cell(c.col + 2, row));
        settle();
        Cell special = null;
        // Any Type6 with charge above 1 after the cascade is taken as the special; the scan keeps
        // the last such cell it meets.
        for (int x = 0; x < model.width; x++) {
            for (int y = 0; y < model.height; y++) {
                if (model.getCell(x, y).isType(PieceType.Type6) && model.getCell(x, y).charge > 1) {
                    special = new Cell(x, y);
                }
            }
        }
        assertNotNull(special);

        // Matched, a row sweep breaks the ice at the far end of its row.
        model.getCell(special.col, special.row).charge = 2;
        Cell iced = special;
        // Starting from the special itself, the plain piece of its row farthest from it is chosen,
        // so the sweep has to reach the row's far end; if none is farther, the special's own cell
        // gets the ice.
        for (Cell p : pieces()) {
            if (p.row == special.row && Math.abs(p.col - special.col) > Math.abs(iced.col - special.col)) {
                iced = p;
            }
        }
        model.getCell(iced.col, iced.row).iceLayers = 1;
        board.processCell(special.col, special.row, false, true, 0, true, true);
        settle();
        assertEquals(0, model.getCell(iced.col, iced.row).iceLayers);
    }

    @Test
    public void iceChainAndBlockerLoseALayerWhenHit() {
        // The first three plain pieces of the window get two ice layers, two chain layers and a
        // two-layer blocker, all set before start() so their views show them.
        CellList cells = pieces();
        Cell2 ice = model.getCell(cells.get(0).col, cells.get(0).row);
        Cell2 chain = model.getCell(cells.get(1).col, cells.get(1).row);
        Cell2 blocker = model.getCell(cells.get(2).col, cells.get(2).row);
        ice.iceLayers = 2;
        chain.chainLayers = 2;
        blocker.init(PieceType.blocker);
        blocker.layers = 2;
        start();
        // One hit on each cell must take off exactly one layer and report one collection of its
        // kind.
        for (int i = 0; i < 3; i++) {
            board.processCell(cells.get(i).col, cells.get(i).row, true, true, 0, true, true);
        }
        assertEquals(1, ice.iceLayers);
        assertEquals(1, chain.chainLayers);
        assertEquals(1, blocker.layers);
        verify(listener).collectIce(any());
        verify(listener).collectChain(any());
        verify(listener).collectBlocker1(any());

        // brought up to date, a view drops the overlay whose count ran out and keeps one Power background
        BlockerView view = (BlockerView) board.getActor(cells.get(1).col, cells.get(1).row, true);
        chain.chainLayers = 0;
        chain.setType(PieceType.Power);
        // The same state is applied twice to check that a repeat adds no second Power background.
        view.updateState(chain);
        view.updateState(chain);
        assertNull(view.findByTag("CHAIN_TAG"));
        int backgrounds = 0;
        for (Actor child : view.getChildren()) {
            backgrounds += child instanceof AnimationActor ? 1 : 0;
        }
        assertEquals(1, backgrounds);
    }

    @Test
    public void eachBoosterActsOnTheCellItIsUsedOn() {
        start();
        for (Booster booster : new Booster[] {Booster.Hammer, Booster.Boom, Booster.ThunderH, Booster.ThunderV, Booster.Special, Booster.Nova}) {
            // The middle plain piece of the window is picked afresh for each booster, since the
            // previous one changed the board.
            Cell target = pieces().get(pieces().size() / 2);
            Actor view = board.getActor(target.col, target.row, true);
            // The booster is reported as selected only for the touchDown, then set back to None so
            // later frames see no booster.
            when(listener.getSelectedBooster()).thenReturn(booster);
            touch(InputEvent.Type.touchDown, target);
            when(listener.getSelectedBooster()).thenReturn(Booster.None);
            if (booster == Booster.ThunderV) {
                // the column's lightning starts at the tapped piece
                ArgumentCaptor<Actor> effects = ArgumentCaptor.forClass(Actor.class);
                verify(listener, atLeastOnce()).addEffect(effects.capture());
                // getValue gives the last captured effect, whose Y must be the tapped row's
                // centre, by the same flip as touch(): (height - 1 - row + 0.5) cells.
                assertEquals((model.height - 1 - target.row + 0.5f) * BoardStage.CELL_SIZE, effects.getValue().getY(), 0.01f);
            }
            settle();
            // Each booster must replace the view at the tapped cell; the booster's name is the
            // failure message.
            assertNotEquals(booster.toString(), view, board.getActor(target.col, target.row, true));
        }
        verify(listener, atLeastOnce()).onBoosterUsed();
        assertFull();
    }

    @Test
    public void boardWithNoMoveShuffles() {
        // Two rows of pieces over a wall of blockers, coloured so that no swap matches.
        for (int x = 0; x < model.width; x++) {
            for (int y = 0; y < model.height; y++) {
                Cell2 cell = model.getCell(x, y);
                if (y < 2 && Cell2.isFruit(cell.getType())) {
                    // Type numbers cycle through the five colours along each row, the second row
                    // shifted by two: row 0 reads 1 2 3 4 5 1..., row 1 reads 3 4 5 1 2 3...;
                    // charge 1 keeps each a plain piece.
                    cell.setType(Cell2.typeOf((x + 2 * y) % 5 + 1));
                    cell.charge = 1;
                } else if (y >= 2 && !cell.isType(PieceType.Hole)) {
                    cell.init(PieceType.blocker);
                    cell.layers = 1;
                }
            }
        }
        // The setup is checked to hold no move before start(), so any move found afterwards comes
        // from the shuffle.
        assertTrue(model.findHints().isEmpty());
        start();
        // With no move, starting must shuffle the pieces rather than end the level.
        verify(listener, never()).endLevelDelayed();
        assertFalse(model.findHints().isEmpty());
        assertTrue(model.findMatches().isEmpty());
        // Row 0 of every column must still have a view after the shuffle.
        for (int x = 0; x < model.width; x++) {
            assertNotNull(board.getActor(x, 0, true));
        }
    }
}
