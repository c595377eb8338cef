package app.prefs;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The board of the mission being played: a grid of Cell2 squares (x = column, y = row, row 0 on
 * top), the fall paths, and the view window (viewSize squares from viewCol, viewRow) that the
 * level scrolls through section by section. It finds matches and moves, lets pieces fall and
 * refills, and tells when the goals are met.
 */
public class BoardModel {
    public Level level;
    public Level.Mission mission;
    public int width, height;
    public int viewCol, viewRow, viewSize = 9;
    /** Squares a board narrower or shorter than the window leaves free. */
    public int extraCols, extraRows;
    public boolean hasFrame;
    /** Top-left squares of the windows the level scrolls through (Scroll); never empty. */
    public ArrayList<Cell> sections;
    public int sectionIndex;
    /** Fall paths, each from the square where pieces enter to the square where they leave. */
    public CascadeList groups;
    /** For each path of the level, the square above its start where new pieces appear, or null. */
    public ArrayList<Cell> startCells;
    public CellList reservedCells = new CellList();
    private Cell2[][] grid;
    /** breaks[i][k]: the level's path i jumps (-1_-1) between its squares k-1 and k. */
    private boolean[][] breaks;
    private boolean[] spawns;
    private int colors;
    /** While the board is dealt, matches count on the whole board, not only in the window. */
    private boolean dealing;

    public void setLevel(Level level) {
        this.level = level;
        advance();
    }

    /** Loads the level's current mission: its squares, paths and sections. */
    public void advance() {
        mission = level.currentMission();
        width = mission.col;
        height = mission.row;
        colors = level.type >= 3 && level.type <= 6 ? level.type : 5;
        grid = new Cell2[width][height];
        CellList random = new CellList();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                String code = y < mission.cells.length && x < mission.cells[y].length ? mission.cells[y][x] : "";
                if (decode(x, y, code)) {
                    random.add(new Cell(x, y));
                }
            }
        }
        linkParts();
        buildPaths();
        sections = new ArrayList<>(level.scrollPoints);
        if (sections.isEmpty()) {
            sections.add(new Cell(0, 0));
        }
        sectionIndex = 0;
        refresh();
        // Random squares are dealt again until the board holds no match and at least one move.
        dealing = true;
        for (int tries = 0; tries < 100; tries++) {
            for (Cell c : random) {
                grid[c.col][c.row].setType(Cell2.PieceType.sqEmpty);
            }
            for (Cell c : random) {
                grid[c.col][c.row].setType(randomFruit(c.col, c.row));
            }
            if (findMatches().isEmpty() && !findHints().isEmpty()) {
                break;
            }
        }
        dealing = false;
    }

    /**
     * A square's code has 7 digits, TTICBXX, and an optional 8th, S:
     * TT the piece (Cell2.PieceType code; 00 a random fruit, 07 a hole, 08 an empty square;
     * pieces larger than a square stand on their bottom-left square, with 48 on the others),
     * I ice layers 0-4, C chain layers 0-4, B backdrop (Cell2.setObstacle), XX the extra code
     * (Cell2.applyCode: super chain hits, Boat/fish layers, 92 a coin, 86-98 a cover on the
     * bottom-left square of its area), S soil hits where B is 0. An empty code is a random fruit.
     *
     * @return true when the square takes a random fruit
     */
    private boolean decode(int x, int y, String code) {
        code = (code.trim() + "0000000").substring(0, Math.max(7, code.trim().length()));
        int piece = Integer.parseInt(code.substring(0, 2));
        Cell2 cell = new Cell2(piece == 0 ? Cell2.PieceType.sqEmpty : Cell2.typeOf(piece));
        grid[x][y] = cell;
        cell.setIceLayers(code.charAt(2) - '0');
        cell.setChainLayers(code.charAt(3) - '0');
        cell.setObstacle(code.charAt(4) - '0', code.length() > 7 ? code.charAt(7) - '0' : 0);
        cell.applyCode(Integer.parseInt(code.substring(5, 7)));
        return piece == 0;
    }

    /** Points the other squares of each large piece at its origin, and the squares of each cover at their area. */
    private void linkParts() {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                Cell2 cell = grid[x][y];
                Cell size = partSize(cell);
                if (size.col * size.row > 1) {
                    for (Cell c : area(x, y, size)) {
                        grid[c.col][c.row].shape = new Cell(x, y);
                    }
                }
                if (cell.cover != Cell2.Cover.None) {
                    // The cover's name gives its squares: Key6H is 3 wide and 2 high, Key6V 2 by 3, Key9 3 by 3.
                    String name = cell.cover.name();
                    boolean across = name.endsWith("H"), down = name.endsWith("V");
                    int n = name.charAt(name.length() - (across || down ? 2 : 1)) - '0';
                    int side = across || down ? (n == 2 ? 1 : 2) : (int) Math.sqrt(n);
                    CellList squares = area(x, y, down ? new Cell(side, n / side) : new Cell(n / side, side));
                    for (Cell c : squares) {
                        grid[c.col][c.row].pieceSizes = squares;
                    }
                }
            }
        }
    }

    private static Cell partSize(Cell2 cell) {
        switch (cell.getType()) {
            case BigLocker:
            case Skeleton:
            case ColorLocker:
            case BigSLocker:
                return new Cell(2, 2);
            case Boat:
                return new Cell(2, 1);
            default:
                return cell.getSize();
        }
    }

    /** The squares of a w by h area whose bottom-left square is (x, y), that square first. */
    private CellList area(int x, int y, Cell size) {
        CellList squares = new CellList();
        for (int dy = 0; dy < size.row; dy++) {
            for (int dx = 0; dx < size.col; dx++) {
                if (inBounds(x + dx, y - dy)) {
                    squares.add(new Cell(x + dx, y - dy));
                }
            }
        }
        return squares;
    }

    /** The level's paths without their breaks, or one path down each column when it has none. */
    private void buildPaths() {
        groups = new CascadeList();
        startCells = new ArrayList<>();
        ArrayList<ArrayList<Cell>> paths = level.paths;
        if (paths.isEmpty()) {
            paths = new ArrayList<>();
            for (int x = 0; x < width; x++) {
                ArrayList<Cell> path = new ArrayList<>();
                for (int y = 0; y < height; y++) {
                    if (!isHoleAt(x, y)) {
                        path.add(new Cell(x, y));
                    }
                }
                paths.add(path);
            }
        }
        breaks = new boolean[paths.size()][];
        spawns = new boolean[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            CellList group = new CellList();
            breaks[i] = new boolean[paths.get(i).size()];
            for (Cell c : paths.get(i)) {
                if (c.col == -1) {
                    breaks[i][group.size()] = true;
                } else {
                    group.add(new Cell(c));
                }
            }
            groups.add(group);
            spawns[i] = !group.isEmpty() && (i >= level.startFlags.size() || level.startFlags.get(i));
            startCells.add(spawns[i] ? new Cell(group.get(0).col, group.get(0).row - 1) : null);
        }
    }

    private boolean isHoleAt(int x, int y) {
        return grid[x][y].isType(Cell2.PieceType.Hole) && grid[x][y].solid;
    }

    public Cell2 getCell(int x, int y) {
        return inBounds(x, y) ? grid[x][y] : null;
    }

    public boolean inBounds(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /** On the board and not a hole; a blocker's square is usable, since blasts still hit it. */
    public boolean isUsable(int x, int y) {
        return inBounds(x, y) && !isHoleAt(x, y);
    }

    /** Empties the square; its backdrop and cover stay. */
    public void clearCell(int x, int y) {
        grid[x][y].reset();
    }

    /** A fruit whose last ice, chain and super chain layer is gone can move again. */
    public void updateCell(Cell2 cell) {
        if (cell.iceLayers <= 0 && cell.chainLayers <= 0 && cell.superChainLayers <= 0 && !cell.fixed && isPiece(cell)) {
            cell.solid = false;
        }
    }

    private static boolean isPiece(Cell2 cell) {
        return Cell2.isFruit(cell.getType()) || cell.isPower();
    }

    private boolean isMovable(int x, int y) {
        Cell2 cell = getCell(x, y);
        return cell != null && !cell.solid && isPiece(cell);
    }

    /** Two side by side squares that both hold a piece free to move. */
    public boolean canSwap(Cell a, Cell b) {
        return Math.abs(a.col - b.col) + Math.abs(a.row - b.row) == 1 && isMovable(a.col, a.row) && isMovable(b.col, b.row);
    }

    public void swap(int x1, int y1, int x2, int y2) {
        grid[x1][y1].swapWith(grid[x2][y2]);
    }

    private boolean isSpecial(Cell2 cell) {
        return cell.isType(Cell2.PieceType.icon_special) || cell.charge > 1 && Cell2.isFruit(cell.getType());
    }

    /**
     * The matches after swapping a and b. Two special pieces, or icon_special with a piece, give
     * one group of the two squares.
     */
    public CascadeList findMatches(Cell a, Cell b, boolean kinds) {
        Cell2 first = grid[a.col][a.row];
        Cell2 second = grid[b.col][b.row];
        if (isSpecial(first) && isSpecial(second) || (first.isType(Cell2.PieceType.icon_special) || second.isType(Cell2.PieceType.icon_special)) && isPiece(first) && isPiece(second)) {
            CascadeList pair = new CascadeList();
            CellList cells = new CellList();
            cells.add(new Cell(a));
            cells.add(new Cell(b));
            pair.add(cells);
            return pair;
        }
        return findMatches(kinds);
    }

    public CascadeList findMatches() {
        return findMatches(false);
    }

    private Cell2.PieceType matchType(int x, int y) {
        Cell2 cell = getCell(x, y);
        if (cell == null || !Cell2.isFruit(cell.getType()) || cell.isType(Cell2.PieceType.icon_special)
                || !dealing && (x < viewCol || y < viewRow || x >= viewCol + viewSize || y >= viewRow + viewSize)) {
            return null;
        }
        return cell.getType();
    }

    /**
     * Every match in the window: runs of three or more in a row or a column, and 2x2 squares;
     * runs and squares that share a square form one group. With kinds, each group gets the special
     * piece it makes: 6 for five in a line, 4 for an L and 5 for a T, 2 for four in a row and 3 for
     * four in a column, 7 for a square, else 1.
     */
    public CascadeList findMatches(boolean kinds) {
        ArrayList<CellList> shapes = new ArrayList<>();
        ArrayList<Integer> shapeKinds = new ArrayList<>();
        for (int horizontal = 0; horizontal < 2; horizontal++) {
            int dx = horizontal == 1 ? 1 : 0, dy = 1 - dx;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    Cell2.PieceType type = matchType(x, y);
                    if (type == null || matchType(x - dx, y - dy) == type) {
                        continue;
                    }
                    CellList run = new CellList();
                    for (int i = 0; matchType(x + i * dx, y + i * dy) == type; i++) {
                        run.add(new Cell(x + i * dx, y + i * dy));
                    }
                    if (run.size() >= 3) {
                        shapes.add(run);
                        shapeKinds.add(run.size() >= 5 ? 6 : run.size() == 4 ? 3 - horizontal : 1);
                    }
                }
            }
        }
        int lines = shapes.size();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                Cell2.PieceType type = matchType(x, y);
                if (type != null && matchType(x + 1, y) == type && matchType(x, y + 1) == type && matchType(x + 1, y + 1) == type) {
                    CellList square = new CellList();
                    square.add(new Cell(x, y));
                    square.add(new Cell(x + 1, y));
                    square.add(new Cell(x, y + 1));
                    square.add(new Cell(x + 1, y + 1));
                    shapes.add(square);
                    shapeKinds.add(7);
                }
            }
        }
        CascadeList matches = new CascadeList();
        boolean[] used = new boolean[shapes.size()];
        for (int i = 0; i < shapes.size(); i++) {
            if (used[i]) {
                continue;
            }
            used[i] = true;
            ArrayList<Integer> members = new ArrayList<>();
            members.add(i);
            CellList group = new CellList(shapes.get(i));
            for (boolean grown = true; grown; ) {
                grown = false;
                for (int j = 0; j < shapes.size(); j++) {
                    if (!used[j] && !Collections.disjoint(group, shapes.get(j))) {
                        used[j] = grown = true;
                        members.add(j);
                        for (Cell c : shapes.get(j)) {
                            if (!group.contains(c)) {
                                group.add(c);
                            }
                        }
                    }
                }
            }
            int kind = 1;
            for (int m : members) {
                kind = stronger(kind, shapeKinds.get(m));
                // A row and a column that cross make a bomb: an L where both end at the crossing, else a T.
                for (int n : members) {
                    Cell joint = m < lines && n < lines && m != n ? joint(shapes.get(m), shapes.get(n)) : null;
                    if (joint != null && kind != 6) {
                        kind = isEnd(shapes.get(m), joint) && isEnd(shapes.get(n), joint) ? 4 : 5;
                    }
                }
            }
            if (kinds) {
                group.setSpecialKind(kind);
            }
            matches.add(group);
        }
        return matches;
    }

    private static Cell joint(CellList a, CellList b) {
        for (Cell c : b) {
            if (a.contains(c)) {
                return c;
            }
        }
        return null;
    }

    private static boolean isEnd(CellList run, Cell c) {
        return run.get(0).equals(c) || run.get(run.size() - 1).equals(c);
    }

    /** The kind that wins when shapes join: five in a line, then four in a line, then a square, then three. */
    private static int stronger(int a, int b) {
        int[] rank = {0, 0, 2, 2, 3, 3, 4, 1};
        return rank[b] > rank[a] ? b : a;
    }

    /** One move that makes a match: its two squares, or an empty list when the board has none. */
    public CellList findHints() {
        CellList move = new CellList();
        for (int x = viewCol; x < viewCol + viewSize && move.isEmpty(); x++) {
            for (int y = viewRow; y < viewRow + viewSize && move.isEmpty(); y++) {
                for (int d = 0; d < 2 && move.isEmpty(); d++) {
                    Cell a = new Cell(x, y), b = new Cell(x + d, y + 1 - d);
                    if (!canSwap(a, b)) {
                        continue;
                    }
                    swap(a.col, a.row, b.col, b.row);
                    if (!findMatches(a, b, false).isEmpty()) {
                        move.add(a);
                        move.add(b);
                    }
                    swap(a.col, a.row, b.col, b.row);
                }
            }
        }
        return move;
    }

    /** A random fruit that makes no match where it lands. */
    private Cell2.PieceType randomFruit(int x, int y) {
        Cell2.PieceType type;
        int tries = 0;
        do {
            type = Cell2.typeOf(MathUtils.random(1, colors));
            grid[x][y].setType(type);
        } while (tries++ < 20 && inMatch(x, y));
        return type;
    }

    private boolean inMatch(int x, int y) {
        for (CellList group : findMatches()) {
            if (group.contains(new Cell(x, y))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the pieces fall along the paths and fills each path from its start. A square that gets
     * a piece is marked collected, with the piece's way in effects: where it starts, each corner,
     * and the square itself; a jump over a break of the path is marked on the waypoints before and
     * after it (Cell.drop). A new piece is flagged, starts above its path's first square and waits
     * scale seconds.
     */
    public void applyFalls() {
        for (Cell2[] column : grid) {
            for (Cell2 cell : column) {
                cell.collected = false;
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            CellList path = groups.get(i);
            int spawned = 0;
            for (int bottom = path.size() - 1; bottom >= 0; ) {
                if (!passes(path.get(bottom))) {
                    bottom--;
                    continue;
                }
                // A stretch of the path that pieces fall through, up to a square whose piece stays put.
                int top = bottom;
                while (top > 0 && passes(path.get(top - 1))) {
                    top--;
                }
                for (int k = bottom; k >= top; k--) {
                    Cell2 target = at(path.get(k));
                    if (!target.isEmpty()) {
                        continue;
                    }
                    int source = k - 1;
                    while (source >= top && !isFalling(at(path.get(source)))) {
                        source--;
                    }
                    if (source >= top) {
                        target.swapWith(at(path.get(source)));
                        target.effects = route(i, path.get(source), source + 1, k);
                    } else if (top == 0 && spawns[i]) {
                        target.init(Cell2.typeOf(MathUtils.random(1, colors)));
                        target.effects = route(i, startCells.get(i), 0, k);
                        target.newPiece = true;
                        target.spawnDelay = spawned++ * 0.085f;
                    } else {
                        continue;
                    }
                    target.collected = true;
                }
                bottom = top - 1;
            }
        }
    }

    private Cell2 at(Cell c) {
        return grid[c.col][c.row];
    }

    /** A square a piece can fall through: empty, an open hole, or holding a piece that falls. */
    private boolean passes(Cell c) {
        Cell2 cell = at(c);
        return cell.isEmpty() || cell.isOpenHole() || isFalling(cell);
    }

    private boolean isFalling(Cell2 cell) {
        return !cell.solid && isPiece(cell);
    }

    /** The way from start through squares first..to of path i: start, each corner, the end, and both sides of a break. */
    private CellList route(int i, Cell start, int first, int to) {
        CellList path = groups.get(i);
        CellList way = new CellList();
        way.add(new Cell(start));
        for (int k = first; k <= to; k++) {
            Cell c = new Cell(path.get(k));
            Cell last = way.get(way.size() - 1);
            if (k > 0 && breaks[i][k]) {
                if (!last.sameAs(path.get(k - 1))) {
                    last = new Cell(path.get(k - 1));
                    way.add(last);
                }
                last.drop = new Cell.Drop(true, 0, 1);
                c.drop = new Cell.Drop(false, 0, -1);
            } else if (way.size() >= 2 && last.drop == null) {
                Cell before = way.get(way.size() - 2);
                if (Integer.signum(c.col - last.col) == Integer.signum(last.col - before.col)
                        && Integer.signum(c.row - last.row) == Integer.signum(last.row - before.row)) {
                    way.remove(way.size() - 1);
                }
            }
            way.add(c);
        }
        return way;
    }

    /** Clears the per-pass marks: a square hit in this pass is visible. */
    public void clearFlags() {
        for (Cell2[] column : grid) {
            for (Cell2 cell : column) {
                cell.visible = false;
            }
        }
    }

    /** Moves the window to the current section. */
    public void refresh() {
        viewCol = sections.get(sectionIndex).col;
        viewRow = sections.get(sectionIndex).row;
        extraCols = Math.max(0, viewSize - width);
        extraRows = Math.max(0, viewSize - height);
    }

    /** True when nothing left in the window (or, without windowOnly, on the board) is to be cleared, and a further section follows. */
    public boolean checkAllCleared(boolean windowOnly) {
        if (sectionIndex + 1 >= sections.size()) {
            return false;
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean inView = x >= viewCol && y >= viewRow && x < viewCol + viewSize && y < viewRow + viewSize;
                if ((inView || !windowOnly) && isObstacle(grid[x][y])) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isObstacle(Cell2 cell) {
        return cell.iceLayers > 0 || cell.chainLayers > 0 || cell.superChainLayers > 0 || cell.obstacleCount > 0 || cell.cover != Cell2.Cover.None
                || !cell.isEmpty() && !isPiece(cell) && !cell.isType(Cell2.PieceType.Hole) && !cell.isType(Cell2.PieceType.TorchOn) && !cell.isType(Cell2.PieceType.PyramidOn);
    }

    /** True when every goal of the mission is met: each counter has reached its target. */
    public boolean isMissionComplete() {
        Level.Mission m = mission;
        for (int i = 0; i < m.collectTargets.size(); i++) {
            if (m.collectCounts.get(i) < m.collectTargets.get(i)) {
                return false;
            }
        }
        int[][] goals = {
                {m.collectCoin, m.clearSnow}, {m.colorLocker, m.clearSand}, {m.collectPower, m.collectPowerCopy},
                {m.collectPower2, m.collectPowerBonus}, {m.collectFish, m.findKeyCopy}, {m.stretch, m.stretchCopy},
                {m.clearFlip, m.clearBlockerCopy}, {m.clearIce, m.clearIceCopy}, {m.findKey, m.lockCount},
                {m.pyramid, m.clearLionCopy}, {m.collectRock, m.collectRockCopy}, {m.clearTorch, m.clearTorchCopy},
                {m.collectSLocker, m.collectSLockerCopy}, {m.clearSpider, m.clearSpiderCopy}, {m.superChain, m.superChainCopy},
                {m.skeleton, m.skeletonCopy}, {m.findGold, m.findGoldCopy}, {m.pharaoh, m.pharaohCopy},
                {m.clearBigLocker, m.clearBigLockerCopy}, {m.bigPyramid, m.bigPyramidCopy}, {m.bigSLocker, m.bigSLockerCopy},
                {m.clearBlocker, m.clearBlocker1Copy}, {m.clearBox, m.clearBoxCopy}, {m.collectBug, m.collectBugCopy},
                {m.cellType, m.cellTypeCopy}, {m.clearChainCount, m.clearChainCountCopy}, {m.clearBlockerSpecial, 0}};
        for (int[] goal : goals) {
            if (goal[0] > goal[1]) {
                return false;
            }
        }
        return true;
    }

    /** Squares in the window with a plain fruit that can still become a special piece. */
    public ArrayList<Cell> getPendingCells() {
        ArrayList<Cell> cells = new ArrayList<>();
        for (int x = viewCol; x < Math.min(width, viewCol + viewSize); x++) {
            for (int y = viewRow; y < Math.min(height, viewRow + viewSize); y++) {
                Cell2 cell = grid[x][y];
                if (matchType(x, y) != null && cell.charge == 1 && !cell.solid && !cell.fixed) {
                    cells.add(new Cell(x, y));
                }
            }
        }
        return cells;
    }

    /** A random fruit square in the window, other than (col, row) and those taken; (-1, -1) when none is left. */
    public Cell pickTarget(int col, int row, CellList taken) {
        ArrayList<Cell> cells = new ArrayList<>();
        for (int x = viewCol; x < viewCol + viewSize; x++) {
            for (int y = viewRow; y < viewRow + viewSize; y++) {
                Cell c = new Cell(x, y);
                if (matchType(x, y) != null && !(x == col && y == row) && !taken.contains(c)) {
                    cells.add(c);
                }
            }
        }
        return cells.isEmpty() ? new Cell(-1, -1) : cells.get(MathUtils.random(cells.size() - 1));
    }

    /** Makes the square a row or column sweep special, as an end-of-level icon lands on it. */
    public void applyRandomSpecial(int x, int y) {
        getCell(x, y).charge = MathUtils.random(2, 3);
    }
}
