package app.prefs;

import com.badlogic.gdx.scenes.scene2d.Actor;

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

    /** What the board tells the level screen: goal items flying to the HUD, score, moves and the end of play. */
    public interface BoardListener {
        void endLevelDelayed();
        void addScore(float x, float y, int score);
        void collectSuperChain(Actor startSprite);
        void collectLocker(Actor startSprite);
        void collectCellTypeGold(Actor startSprite);
        Cell2.Booster getSelectedBooster();
        void flyToTarget(Actor startSprite, Callback callback);
        void startBonusCountdown();
        void collectChain(Actor startSprite);
        void collectBlockerFlip(Actor startSprite);
        void showScorePopup(float x, float y, float points);
        void updateStretch();
        void collectRock(Actor startSprite);
        void collectFish(Actor startSprite);
        void onLevelEnd();
        void collectBigSLocker(Actor startSprite);
        void collectSkeleton(Actor startSprite);
        void collectSpecialBlocker(Actor startSprite);
        void collectCoin(Actor startSprite);
        void resumeGame();
        void onMoveMade(boolean isUserMove);
        void onBoosterAdded(int status);
        void collectPharaoh(Actor startSprite);
        void collectBigPyramid(Actor startSprite);
        void checkFiveMoves();
        void updateBoosterVisibility();
        void increaseSpecialBlocker();
        void collectSLocker(Actor startSprite);
        void onBoosterUsed();
        void collectBug(Actor startSprite);
        void nextBonusStep();
        void collectBox(Actor startSprite);
        void collectLion(Actor startSprite);
        void collectTorch(Actor startSprite);
        void collectCellType(Actor startSprite);
        void addEffect(Actor effect);
        void showPrePlay();
        void collectPower(Actor startSprite);
        void collectSpider(Actor startSprite);
        void collectJewel(Actor startSprite, Cell2.PieceType type, boolean doubleCount);
        void collectIce(Actor startSprite);
        void collectPower2(Actor startSprite);
        void collectBlocker1(Actor startSprite);
        void collectBigLockerGold(Actor startSprite);
        void runCallbacks(int count, Callback callback);
        void collectBlockerKey(Actor startSprite);
    }
}
