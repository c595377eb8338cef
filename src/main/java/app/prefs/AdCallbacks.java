package app.prefs;

/** The callback types that the game, the board and the platform hand each other. */
public final class AdCallbacks {

    private AdCallbacks() {
    }

    /** Something to run once a step is over. */
    public interface Callback {
        void call();
    }

    /** Answer of a rewarded video: watched to the end, or not shown. */
    public interface AdCallback {
        void onRewarded();

        default void no() {
        }
    }

    /** Visits one board square. */
    public interface CellVisitor {
        void visit(int col, int row);
    }

    /** Answer of the extra-moves offer: moves bought (flying in from x, y), or refused. */
    public interface MoveListener {
        void onAccepted(int moves, float x, float y);

        void no();
    }
}
