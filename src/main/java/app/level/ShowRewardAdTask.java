/*
 * Logs a rewarded-video event, then asks the platform to show the video with a RewardAdListener,
 * which shows the booster blast for boosterIndex when rewarded.
 */
package app.level;

import sound.App;

class ShowRewardAdTask implements Runnable {
    final LevelScreen levelScreen;
    final int boosterIndex;
    ShowRewardAdTask(LevelScreen levelScreen, int boosterIndex) {
        this.levelScreen = levelScreen; this.boosterIndex = boosterIndex;
    }
    @Override public void run() {
        App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "play_screen_free_booster");
        App.getInstance().getPlatform().showRewardedVideo(new RewardAdListener(this));
    }
}
