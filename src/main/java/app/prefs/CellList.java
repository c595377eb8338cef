package app.prefs;

import java.util.ArrayList;

/** A list of squares: a match group, a hint, a fall path or a piece's waypoints. */
public class CellList extends ArrayList<Cell> {
    /** The special piece a match group makes: 1 none, 2 row sweep, 3 column sweep, 4/5 bomb, 6 icon_special, 7 bug. */
    private int specialKind = 1;

    public CellList() {
    }

    public CellList(java.util.Collection<Cell> cells) {
        super(cells);
    }

    public int getSpecialKind() {
        return specialKind;
    }

    public void setSpecialKind(int specialKind) {
        this.specialKind = specialKind;
    }
}
