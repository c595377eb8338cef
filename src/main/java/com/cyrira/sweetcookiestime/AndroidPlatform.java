/*
 * Gives the game its Android services by sending each Platform call to one of three places. Ad
 * calls are moved onto the activity's UI thread with runOnUiThread, and rewarded-video answers are
 * posted back with Gdx.app.postRunnable so the game's callbacks run on its render thread between
 * frames. Store, app-launch and share requests become intents, started through a wrapper that logs
 * instead of throwing when no app can handle them. Level stats go to MyFirebaseDatabase, and the
 * remaining hooks only write Logcat lines under the tag "Platform".
 */
package com.cyrira.sweetcookiestime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.ui.GameConstants;
import com.badlogic.gdx.Gdx;
import com.cyrira.util.AdsManager;
import com.cyrira.util.MyFirebaseDatabase;
import sound.Platform;

/**
 * The platform on a phone. Ads go to AdsManager on the UI thread, and their answers come back to the game on
 * its own thread; level stats go to Firebase; store, rating, sharing and other apps go through intents.
 * Analytics write a log line.
 */
public class AndroidPlatform implements Platform {
    /**
     * The host activity, used for UI-thread posts, starting intents, package-manager lookups and
     * finishing the game.
     */
    private final PikachuActivity activity;

    public AndroidPlatform(PikachuActivity activity) {
        this.activity = activity;
    }

    private void log(String message) {
        Log.i("Platform", message);
    }

    /**
     * libGDX calls game code on its GL thread, so every AdsManager call is passed through here to
     * reach the Android main thread.
     */
    private void onUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /**
     * An ActivityNotFoundException, for example when no store app is installed, is logged and
     * dropped, so the caller gets no signal that nothing opened.
     */
    private void startActivity(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log("no app for " + intent);
        }
    }

    @Override public void showBanner() { onUiThread(() -> AdsManager.getInstance().showBanner()); }

    @Override public void hideBanner() { onUiThread(() -> AdsManager.getInstance().hideBanner()); }

    @Override public void setBannerPosition(boolean isBottom) { onUiThread(() -> AdsManager.getInstance().changeBannerPosition(isBottom)); }

    @Override public void trackScreen(String screenName) { log("screen " + screenName); }

    @Override public void logEvent(String category, String action, String label) { log("event " + category + " " + action + " " + label); }

    @Override public void logUserProperty(String name, String value) { log("property " + name + "=" + value); }

    @Override public void logPassLevel(int coins, int level) { log("pass level " + level + " for " + coins); }

    @Override public void flush() { }

    @Override public void showRewardedVideo(AdCallbacks.AdCallback callback) {
        // The wrapper posts each answer with Gdx.app.postRunnable, so the game's callback runs on
        // the render thread and can change scene actors, not on the ad SDK's thread.
        onUiThread(() -> AdsManager.getInstance().showRewardedVideo(new AdCallbacks.AdCallback() {
            @Override public void onRewarded() { Gdx.app.postRunnable(callback::onRewarded); }

            @Override public void no() { Gdx.app.postRunnable(callback::no); }
        }));
    }

    /**
     * Interstitials reuse the smart wall in Normal mode with a null second argument.
     */
    @Override public void showInterstitial() { showNormalSmartWall(); }

    @Override public void showNormalSmartWall() { onUiThread(() -> AdsManager.getInstance().showSmartWall(GameConstants.GameMode.Normal, null)); }

    @Override public void rateApp() { openStore(activity.getPackageName()); }

    @Override public void openStore(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    @Override public void openApp(String packageName) {
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher activity, and that case opens its store page instead.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) startActivity(launch);
        else openStore(packageName);
    }

    @Override public void checkApp(String packageName, AdCallbacks.Callback callback) {
        // This uses the same null test as openApp, and the flag is saved before the callback, so
        // the callback reads the new value; the callback runs at once on the caller's thread.
        GameData.setInstalled(packageName, activity.getPackageManager().getLaunchIntentForPackage(packageName) != null);
        callback.call();
    }

    @Override public void selectBackground(String name) { openApp(name); }

    @Override public void exitGame() { activity.finish(); }

    @Override public void onGamePaused() { log("game paused"); }

    @Override public void onShopOpen() { log("shop open"); }

    @Override public void onShopClose() { log("shop close"); }

    @Override public void onRetry() { log("retry"); }

    @Override public void shareScore(int score, int modeCode, int levelNumber, int stars, AdCallbacks.Callback callback) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "I scored " + score + " points with " + stars + " stars on level " + levelNumber + "!");
        // The chooser has no title, and the callback fires right after the chooser starts, not
        // when sharing ends.
        startActivity(Intent.createChooser(share, null));
        callback.call();
    }

    @Override public void submitLevelStats(int modeCode, int levelNumber, int score, int stars, int failed, int counter) {
        // This is the only analytics-style call here that leaves the device; the other hooks only
        // log.
        MyFirebaseDatabase.getInstance().averageLevel(modeCode, levelNumber, score, stars, failed, counter);
    }

    @Override public void onGameStateChanged(int stageBest, int levelNumber, boolean isNewLevel, int stars, int modeCode) { log("game state level " + levelNumber); }

    @Override public void onSessionUpdate(int levelNumber, int modeCode, int score, int failed) { log("session level " + levelNumber); }

    @Override public void onStageCompleted(int modeCode, int bestScore, int maxScore) { log("stage completed " + modeCode); }

    @Override public void onProgressChanged(int sumStars, int modeCode) { log("progress " + sumStars + " stars"); }
}
