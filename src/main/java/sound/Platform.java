package sound;

import app.prefs.AdCallbacks;
import java.util.Locale;

/** What the game asks of the system it runs on: ads, analytics, store, sharing and languages. */
public interface Platform {
    void showBanner();

    void hideBanner();

    void setBannerPosition(boolean isBottom);

    void trackScreen(String screenName);

    void logEvent(String category, String action, String label);

    void logUserProperty(String name, String value);

    void logPassLevel(int coins, int level);

    void flush();

    void showRewardedVideo(AdCallbacks.AdCallback callback);

    void showInterstitial();

    void showNormalSmartWall();

    void rateApp();

    void openStore(String packageName);

    void openApp(String packageName);

    /** Looks whether the app is installed, records it with GameData.setInstalled, then calls back. */
    void checkApp(String packageName, AdCallbacks.Callback callback);

    /** Opens the game of this package name, as openApp does. */
    void selectBackground(String name);

    void exitGame();

    /** The language the system is set to, as a code such as "en". */
    default String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The language's name in that language. */
    default String getLanguageName(String languageCode) {
        Locale locale = new Locale(languageCode);
        return locale.getDisplayLanguage(locale);
    }

    /** Stops what the system plays beside the game; nothing on the platforms so far. */
    default void stop() {
    }

    default void setSoundEnabled(boolean enabled) {
    }

    void onGamePaused();

    void onShopOpen();

    void onShopClose();

    void onRetry();

    void shareScore(int score, int modeCode, int levelNumber, int stars, AdCallbacks.Callback callback);

    void submitLevelStats(int modeCode, int levelNumber, int score, int stars, int failed, int counter);

    void onGameStateChanged(int stageBest, int levelNumber, boolean isNewLevel, int stars, int modeCode);

    void onSessionUpdate(int levelNumber, int modeCode, int score, int failed);

    void onStageCompleted(int modeCode, int bestScore, int maxScore);

    void onProgressChanged(int sumStars, int modeCode);
}
