package app.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The player's saved state: coins, boosters, flags and the progress of each mode, kept in libGDX
 * Preferences. Writes wait in memory until {@link #save()} stores them, or {@link #rollback()} drops them.
 * A mode is the code of {@link Level.LevelMode}; levels count from 1.
 */
public final class GameData {
    private static final String PREFS_NAME = "game_data";
    private static final int MODE_COUNT = 4;
    private static final int PASS_LEVEL_COINS = 10;
    private static final int CHALLENGE_FAILS = 3;

    private static Preferences prefs;
    private static final ObjectMap<String, Object> pending = new ObjectMap<>();
    private static final IntIntMap levelCounts = new IntIntMap();

    private GameData() {
    }

    private static Preferences prefs() {
        if (prefs == null) {
            prefs = Gdx.app.getPreferences(PREFS_NAME);
        }
        return prefs;
    }

    /** Opens the store, if it is not open yet. */
    public static void load() {
        prefs();
    }

    /** Stores every pending write. */
    public static void save() {
        Preferences store = prefs();
        for (ObjectMap.Entry<String, Object> e : pending) {
            if (e.value instanceof Integer) store.putInteger(e.key, (Integer) e.value);
            else if (e.value instanceof Boolean) store.putBoolean(e.key, (Boolean) e.value);
            else if (e.value instanceof Long) store.putLong(e.key, (Long) e.value);
            else store.putString(e.key, (String) e.value);
        }
        pending.clear();
        store.flush();
    }

    /** Drops the writes made since the last save. */
    public static void rollback() {
        pending.clear();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        Object v = pending.get(key);
        return v instanceof Integer ? (Integer) v : prefs().getInteger(key, def);
    }

    public static void putInt(String key, int value) {
        pending.put(key, value);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        Object v = pending.get(key);
        return v instanceof Boolean ? (Boolean) v : prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        pending.put(key, value);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        Object v = pending.get(key);
        return v instanceof String ? (String) v : prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        pending.put(key, value);
    }

    public static void putLong(String key, long value) {
        pending.put(key, value);
    }

    // Coins: the balance is the item "Coin", like the boosters' counts.

    public static int getCoins() {
        return getInt("Coin");
    }

    /** Adds to the balance; a negative amount spends. */
    public static void addCoins(int delta) {
        putInt("Coin", getCoins() + delta);
    }

    /** Adds to the running total of coins spent. */
    public static void addSpentCoins(int coins) {
        putInt("SpentCoins", getInt("SpentCoins") + coins);
    }

    // Progress of each mode.

    public static int getModeCount() {
        return MODE_COUNT;
    }

    /** The number of levels that ship for the mode: levels/mode_LevelN.asq for N from 1 on. */
    public static int getLevelCount(int mode) {
        if (!levelCounts.containsKey(mode)) {
            int n = 0;
            while (Gdx.files.internal("levels/" + mode + "_Level" + (n + 1) + ".asq").exists()) n++;
            levelCounts.put(mode, n);
        }
        return levelCounts.get(mode, 0);
    }

    /** Whether the mode keeps a best score per level, rather than one for the whole mode. */
    public static boolean hasStages(int mode) {
        return getLevelCount(mode) > 0;
    }

    public static int getCurrentWorld() {
        return getInt("CurrentWorld", 3);
    }

    public static void setCurrentWorld(int mode) {
        putInt("CurrentWorld", mode);
    }

    public static int getCurrentLevel(int mode) {
        return getInt(mode + "_CurrentLevel", 1);
    }

    public static void setCurrentLevel(int mode, int level) {
        putInt(mode + "_CurrentLevel", level);
    }

    public static boolean isLevelUnlocked(int mode, int level) {
        return getBoolean(mode + "_Active" + level);
    }

    public static void unlockLevel(int mode, int level) {
        putBoolean(mode + "_Active" + level, true);
    }

    public static int getStars(int mode, int level) {
        return getInt(mode + "_Star" + level);
    }

    public static void setStars(int mode, int level, int stars) {
        putInt(mode + "_Star" + level, stars);
    }

    public static int getStageBest(int mode, int level) {
        return getInt(mode + "_Score" + level);
    }

    public static void setStageBest(int mode, int level, int score) {
        putInt(mode + "_Score" + level, score);
    }

    public static int getBestScore(int mode) {
        return getInt(mode + "_Best");
    }

    public static void setBestScore(int mode, int score) {
        putInt(mode + "_Best", score);
    }

    public static void markCompleted(int mode, int level) {
        putBoolean(mode + "_Completed" + level, true);
    }

    public static int getPassedLevels(int mode) {
        int passed = 0;
        for (int level = 1; level <= getLevelCount(mode); level++) {
            if (getBoolean(mode + "_Completed" + level)) passed++;
        }
        return passed;
    }

    /** The highest level won in the current mode. */
    public static void setLastLevel(int level) {
        int mode = getCurrentWorld();
        putInt(mode + "_LastLevel", Math.max(level, getLastLevel(mode)));
    }

    public static int getLastLevel(int mode) {
        return getInt(mode + "_LastLevel");
    }

    /** The levels unlocked by the last cloud sync, as "3,4,5,". */
    public static void setCompletedLevels(String levels) {
        putString("CompletedLevels", levels);
    }

    public static int getPassLevelCoins() {
        return PASS_LEVEL_COINS;
    }

    /** Skips to the level, with the coins that come with the pass. */
    public static void passLevel(int coins, int level) {
        addCoins(coins);
        setCurrentLevel(getCurrentWorld(), level);
    }

    /** A move count set from outside for the level; 0 when there is none. */
    public static int getRemoteMove(int mode, int level) {
        return getInt(mode + "_Level" + level + "_move");
    }

    /** Whether moves and star thresholds are scaled down. */
    public static boolean isScaled() {
        return getBoolean("IsScaled");
    }

    // Normal and challenge mode.

    public static boolean isNormalMode() {
        return getBoolean("NormalMode", true);
    }

    public static void setNormalMode(boolean normal) {
        putBoolean("NormalMode", normal);
    }

    public static boolean isChallengeEnabled() {
        return !isNormalMode();
    }

    public static void setChallengeMode(boolean challenge) {
        setNormalMode(!challenge);
    }

    public static void setChallengeLevel(int level) {
        putInt("ChallengeLevel", level);
    }

    /** Whether the player, failing the level again in challenge mode, is offered the normal mode. */
    public static boolean checkChallenge(int level) {
        return getInt(getCurrentWorld() + "_Fail" + level) >= CHALLENGE_FAILS && getInt("ChallengeLevel") != level;
    }

    // Ads, rating and other apps.

    /** Counts a rewarded video watched to the end and returns the new count. */
    public static int increaseRewardedCount() {
        int count = getInt("video_reward_count") + 1;
        putInt("video_reward_count", count);
        save();
        return count;
    }

    public static void requestRate() {
        putBoolean("Rated", true);
    }

    public static boolean isRated() {
        return getBoolean("Rated");
    }

    public static boolean isInstalled(String packageName) {
        return getBoolean("installed_" + packageName);
    }

    public static void setInstalled(String packageName, boolean installed) {
        putBoolean("installed_" + packageName, installed);
    }
}
