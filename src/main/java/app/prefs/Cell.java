package app.prefs;

/** A square of the board (col, row; row 0 is the top row), also used as a size or a pixel point. */
public class Cell {
    public int col, row;
    /** Set on a fall waypoint where the piece leaves or re-enters through a break in its path. */
    public Drop drop;

    public Cell(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public Cell(Cell other) {
        this(other.col, other.row);
    }

    public boolean sameAs(Cell other) {
        return other != null && col == other.col && row == other.row;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Cell && sameAs((Cell) o);
    }

    @Override
    public int hashCode() {
        return col * 31 + row;
    }

    /**
     * A jump across a break of a fall path. bridge: fade out while moving by (dx, dy) squares from
     * this waypoint. sideways: start at this waypoint moved by (dx, dy), then fade in onto it.
     */
    public static class Drop {
        public boolean bridge, sideways;
        public int dx, dy;

        public Drop(boolean bridge, int dx, int dy) {
            this.bridge = bridge;
            this.sideways = !bridge;
            this.dx = dx;
            this.dy = dy;
        }
    }
}
