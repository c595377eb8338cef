/*
 * Exercises the board model the way the level screen builds it, either from levels loaded by mode
 * and number or from a hand-built 9x9 board that holds no match. The load and play helpers build a
 * fresh model for each test. On a plain board, kindOf places Type6 pieces and reads back the
 * special kind of the single match they form. The tests cover a tutorial swap, the starting state
 * of every loaded level, which shape makes which special, refused swaps, falls and refill along
 * paths, the goal and section checks, and moving on to a second mission.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** The board model as the level screen joins it: new BoardModel(), then setLevel(level). */
public class BoardModelTest {

    @BeforeClass
    public static void startGdx() {
        // Starts the headless backend once for the whole class, since loading levels needs it.
        HeadlessGdx.start();
    }

    /**
     * Level.load takes the number first and the mode second, the reverse of this helper's
     * parameter order.
     */
    private static Level load(int mode, int number) {
        Level level = new Level();
        level.load(number, mode);
        return level;
    }

    private static BoardModel play(Level level) {
        BoardModel model = new BoardModel();
        model.setLevel(level);
        return model;
    }

    /** A 9x9 board with no match: Type1..Type5 in a pattern where no two neighbours are alike. */
    private static BoardModel plainBoard() {
        Level level = new Level();
        level.paths = new ArrayList<>();
        level.startFlags = new ArrayList<>();
        level.scrollPoints = new ArrayList<>();
        level.type = 6;
        Level.Mission mission = level.new Mission();
        mission.col = mission.row = 9;
        mission.cells = new String[9][9];
        mission.collectTargets = new ArrayList<>();
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                // The second character runs from 1 to 5 as (x + 2y) % 5 + 1. A step right adds 1
                // and a step down adds 2, both mod 5, so no two neighbours share a type. For
                // example, (0,0) gives 1, (1,0) gives 2 and (0,1) gives 3.
                mission.cells[y][x] = "0" + ((x + 2 * y) % 5 + 1) + "00000";
            }
        }
        // The list is made mutable because the model or a later advance may change the mission
        // list.
        level.missions = new ArrayList<>(Collections.singletonList(mission));
        return play(level);
    }

    /** The special kind of the one match that Type6 pieces on these squares make. */
    private static int kindOf(int... squares) {
        BoardModel model = plainBoard();
        for (int i = 0; i < squares.length; i += 2) {
            // Squares come in (col, row) pairs. The plain board holds no Type6, so only the placed
            // pieces can match.
            model.getCell(squares[i], squares[i + 1]).setType(Cell2.PieceType.Type6);
        }
        CascadeList matches = model.findMatches(true);
        // Exactly one match must form, and it must take in every placed square.
        assertEquals(1, matches.size());
        assertEquals(squares.length / 2, matches.get(0).size());
        return matches.get(0).getSpecialKind();
    }

    @Test
    public void shippedLevelLoadsWithItsTutorialPieces() {
        Level level = load(3, 1);
        assertEquals(20, level.move);
        BoardModel model = play(level);
        assertEquals(9, model.width);
        assertEquals(9, model.height);
        assertTrue(model.getCell(2, 5).isType(Cell2.PieceType.Type1));
        assertTrue(model.getCell(3, 7).isType(Cell2.PieceType.Type1));
        // The tutorial's swap (its first two squares) makes the match its other squares show.
        CellList step = model.mission.cellGroups.get(0);
        // The first two squares of the first cell group are the swap, and the rest are the cells
        // its match must hold.
        Cell a = step.get(0), b = step.get(1);
        assertTrue(model.canSwap(a, b));
        model.swap(a.col, a.row, b.col, b.row);
        boolean shown = false;
        // Only the two swapped cells are searched, and at least one match found there must contain
        // all of the shown squares.
        for (CellList match : model.findMatches(a, b, true)) {
            shown |= match.containsAll(step.subList(2, step.size()));
        }
        assertTrue(shown);
    }

    @Test
    public void everyShippedLevelStartsWithNoMatchAndAMove() {
        // Both modes 3 and 1 are walked, and each must ship at least five levels.
        for (int mode : new int[] {3, 1}) {
            assertTrue(GameData.getLevelCount(mode) >= 5);
            for (int n = 1; n <= GameData.getLevelCount(mode); n++) {
                BoardModel model = play(load(mode, n));
                // The mode_number label names the failing level in the assertion message.
                assertTrue(mode + "_" + n, model.findMatches().isEmpty());
                // Every level must begin with a hint, given here as a pair of cells to swap.
                assertEquals(mode + "_" + n, 2, model.findHints().size());
            }
        }
    }

    @Test
    public void matchFindingGivesTheSpecialEachShapeMakes() {
        // A row of three gives kind 1, and a row of four gives kind 2.
        assertEquals(1, kindOf(0, 0, 1, 0, 2, 0));
        assertEquals(2, kindOf(0, 0, 1, 0, 2, 0, 3, 0));
        // Four in a column gives kind 3, and five in a row gives kind 6.
        assertEquals(3, kindOf(4, 1, 4, 2, 4, 3, 4, 4));
        assertEquals(6, kindOf(2, 6, 3, 6, 4, 6, 5, 6, 6, 6));
        // The L shape, down column 1 and then along row 3, gives kind 4.
        assertEquals(4, kindOf(1, 1, 1, 2, 1, 3, 2, 3, 3, 3));
        // The T shape, along row 1 and then down column 2, gives kind 5.
        assertEquals(5, kindOf(1, 1, 2, 1, 3, 1, 2, 2, 2, 3));
        // A 2x2 block gives kind 7.
        assertEquals(7, kindOf(5, 5, 6, 5, 5, 6, 6, 6));
    }

    @Test
    public void twoSpecialsSwappedMakeOneTwoSquareGroup() {
        BoardModel model = plainBoard();
        // Both cells carry a charge, so swapping them forms a match of just those two squares even
        // though their colours differ.
        model.getCell(4, 4).charge = 2;
        model.getCell(5, 4).charge = 4;
        CascadeList matches = model.findMatches(new Cell(4, 4), new Cell(5, 4), true);
        assertEquals(1, matches.size());
        assertEquals(2, matches.get(0).size());
        // With charge 1 on one side, the pair no longer forms a group.
        model.getCell(5, 4).charge = 1;
        assertTrue(model.findMatches(new Cell(4, 4), new Cell(5, 4), true).isEmpty());
        // Making the other cell an icon_special restores the two-square group, even with charge 1
        // beside it.
        model.getCell(4, 4).setType(Cell2.PieceType.icon_special);
        assertEquals(2, model.findMatches(new Cell(4, 4), new Cell(5, 4), true).get(0).size());
    }

    @Test
    public void illegalSwapsAreRefused() {
        BoardModel model = plainBoard();
        // A diagonal neighbour and a square two columns away are both refused.
        assertFalse(model.canSwap(new Cell(0, 0), new Cell(1, 1)));
        assertFalse(model.canSwap(new Cell(0, 0), new Cell(2, 0)));
        // Ice set through setIceLayers blocks the swap, and the block stays after updateCell.
        model.getCell(1, 0).setIceLayers(1);
        assertFalse(model.canSwap(new Cell(0, 0), new Cell(1, 0)));
        model.updateCell(model.getCell(1, 0));
        assertFalse(model.canSwap(new Cell(0, 0), new Cell(1, 0)));
        // Ice reset on the field only frees the swap together with updateCell.
        model.getCell(1, 0).iceLayers = 0;
        model.updateCell(model.getCell(1, 0));
        assertTrue(model.canSwap(new Cell(0, 0), new Cell(1, 0)));
        // A swap that makes no match finds none, so the board undoes it.
        model.swap(0, 0, 1, 0);
        // (0,0) becomes 2 and (1,0) becomes 1 after the swap, and neither meets a like neighbour,
        // so no match forms.
        assertTrue(model.findMatches(new Cell(0, 0), new Cell(1, 0), true).isEmpty());
    }

    @Test
    public void fallsAndRefillFillEveryOpenSquare() {
        // Hard level 1 has its own paths, one of them jumping over a hole.
        BoardModel model = play(load(1, 1));
        // Every other row (y = 0, 2, 4, 6, 8) is emptied, skipping solid squares and holes, which
        // leaves gaps for the falls to fill.
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y += 2) {
                if (!model.getCell(x, y).solid && !model.getCell(x, y).isType(Cell2.PieceType.Hole)) {
                    model.clearCell(x, y);
                }
            }
        }
        // Falls and refill run in a single call.
        model.applyFalls();
        boolean jumped = false;
        // model.groups holds the fall paths, and every square on them must end up filled.
        for (CellList path : model.groups) {
            for (Cell square : path) {
                Cell2 cell = model.getCell(square.col, square.row);
                assertFalse(cell.isEmpty());
                // A cell marked collected must hold the route it took, at least two squares long
                // and ending on its own square.
                if (cell.collected) {
                    assertTrue(cell.effects.size() >= 2);
                    assertEquals(square, cell.effects.get(cell.effects.size() - 1));
                    for (Cell way : cell.effects) {
                        // A route step whose drop is a bridge shows that a piece jumped across the
                        // hole.
                        jumped |= way.drop != null && way.drop.bridge;
                    }
                }
            }
        }
        assertTrue(jumped);
        // The hole at (4,4) is still a hole after the refill.
        assertTrue(model.getCell(4, 4).isType(Cell2.PieceType.Hole));
    }

    @Test
    public void goalCheckTurnsTrueWhenTargetsAreMet() {
        BoardModel model = play(load(3, 3));
        assertFalse(model.isMissionComplete());
        // Meeting the collect target and the clear-chain count is not enough for level 3_3.
        model.mission.collectCounts.set(0, model.mission.collectTargets.get(0));
        model.mission.clearChainCountCopy = model.mission.clearChainCount;
        assertFalse(model.isMissionComplete());
        // Only once the super-chain copy also matches does the mission count as complete.
        model.mission.superChainCopy = model.mission.superChain;
        assertTrue(model.isMissionComplete());
    }

    @Test
    public void sectionIsDoneWhenNothingInTheWindowIsLeftAndMoreFollow() {
        // Level 3_9 is split into two sections.
        BoardModel model = play(load(3, 9));
        assertEquals(2, model.sections.size());
        assertFalse(model.checkAllCleared(true));
        // Zeroing obstacles and removing covers on every square leaves nothing to clear in the
        // first window.
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                Cell2 cell = model.getCell(x, y);
                cell.obstacleCount = 0;
                cell.cover = Cell2.Cover.None;
            }
        }
        assertTrue(model.checkAllCleared(true));
        // With false passed, the same cleared board is not reported as done.
        assertFalse(model.checkAllCleared(false));
        model.sectionIndex = 1;
        // Moving to section 1 and refreshing shifts the window down to start at row 9, where there
        // is still work left.
        model.refresh();
        assertEquals(9, model.viewRow);
        assertFalse(model.checkAllCleared(true));
    }

    @Test
    public void twoMissionLevelAdvances() {
        // Level 3_8 has a second mission.
        Level level = load(3, 8);
        BoardModel model = play(level);
        assertNotNull(level.nextMission());
        // Square (6,8) shows fruit in the first mission.
        assertTrue(Cell2.isFruit(model.getCell(6, 8).getType()));
        level.advanceMission();
        // The level advances first, then the model picks up the new mission and its cells.
        model.advance();
        assertEquals(level.missions.get(1), model.mission);
        assertTrue(model.getCell(6, 8).isType(Cell2.PieceType.ToxicBlockerSpecial));
        // The second mission's board must also start with no match.
        assertTrue(model.findMatches().isEmpty());
    }
}
