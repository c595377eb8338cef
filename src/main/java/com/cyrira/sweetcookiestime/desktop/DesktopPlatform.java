/*
 * Gives the game a desktop Platform that needs no external services. Each call either does
 * nothing, logs through Gdx.app.log under the tag "Platform", or calls its callback straight away.
 * The game can therefore run through ad, share and app-check flows with no network or device.
 * Exiting goes through Gdx.app.exit, so CookieGame.dispose still runs.
 */
package com.cyrira.sweetcookiestime.desktop;

import app.prefs.AdCallbacks;
import com.badlogic.gdx.Gdx;
import sound.Platform;

/**
 * The platform on a desktop. Stand-in for the ad network: a rewarded video counts as watched at
 * once, banners and interstitials show nothing. Analytics, store, rating and sharing write a log
 * line.
 */
public class DesktopPlatform implements Platform {
    private void log(String message) {
        // Output depends on the application's log level; at the default info level these lines are
        // printed.
        Gdx.app.log("Platform", message);
    }

    @Override public void showBanner() { }

    @Override public void hideBanner() { }

    @Override public void setBannerPosition(boolean isBottom) { }

    @Override public void trackScreen(String screenName) { log("screen " + screenName); }

    @Override public void logEvent(String category, String action, String label) { log("event " + category + " " + action + " " + label); }

    @Override public void logUserProperty(String name, String value) { log("property " + name + "=" + value); }

    @Override public void logPassLevel(int coins, int level) { log("pass level " + level + " for " + coins); }

    @Override public void flush() { }

    /**
     * The reward callback runs at once, before this method returns, so the caller must be ready
     * for the reward before it asks for a video.
     */
    @Override public void showRewardedVideo(AdCallbacks.AdCallback callback) { callback.onRewarded(); }

    @Override public void showInterstitial() { }

    @Override public void showNormalSmartWall() { }

    @Override public void rateApp() { log("rate app"); }

    @Override public void openStore(String packageName) { log("open store " + packageName); }

    @Override public void openApp(String packageName) { log("open app " + packageName); }

    /**
     * Unlike the phone version, nothing is written to GameData, so any saved install flags stay as
     * they were.
     */
    @Override public void checkApp(String packageName, AdCallbacks.Callback callback) { callback.call(); }

    @Override public void selectBackground(String name) { openApp(name); }

    /**
     * exit stops the loop after the current frame, and the lifecycle then calls dispose.
     */
    @Override public void exitGame() { Gdx.app.exit(); }

    @Override public void onGamePaused() { log("game paused"); }

    @Override public void onShopOpen() { log("shop open"); }

    @Override public void onShopClose() { log("shop close"); }

    @Override public void onRetry() { log("retry"); }

    @Override public void shareScore(int score, int modeCode, int levelNumber, int stars, AdCallbacks.Callback callback) {
        log("share score " + score + " level " + levelNumber);
        // The callback runs right after the log line, as if sharing had finished.
        callback.call();
    }

    /**
     * Stats are logged only, so level 5 with score 900 prints "level stats 5 score 900".
     */
    @Override public void submitLevelStats(int modeCode, int levelNumber, int score, int stars, int failed, int counter) { log("level stats " + levelNumber + " score " + score); }

    @Override public void onGameStateChanged(int stageBest, int levelNumber, boolean isNewLevel, int stars, int modeCode) { log("game state level " + levelNumber); }

    @Override public void onSessionUpdate(int levelNumber, int modeCode, int score, int failed) { log("session level " + levelNumber); }

    @Override public void onStageCompleted(int modeCode, int bestScore, int maxScore) { log("stage completed " + modeCode); }

    @Override public void onProgressChanged(int sumStars, int modeCode) { log("progress " + sumStars + " stars"); }
}
