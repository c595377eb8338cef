package app.prefs;

import java.util.ArrayList;

/** A list of square lists: the match groups of one pass, or the tutorial steps of a mission. */
public class CascadeList extends ArrayList<CellList> {

    /** True when the square is in any of the lists. */
    public boolean contains(Cell cell) {
        for (CellList cells : this) {
            if (cells.contains(cell)) {
                return true;
            }
        }
        return false;
    }
}
