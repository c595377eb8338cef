/*
 * Click action of the free booster button: logs an ad event and shows a rewarded video, passing
 * itself to FreeBoosterCallback, which reads its screen, button and booster name when the reward
 * arrives.
 */
package app.screens;

import app.board.ClickableButton;
import sound.App;

class VideoRewardRunnable implements Runnable {
    final BoosterShopScreen screen; final ClickableButton button; final String boosterName;
    VideoRewardRunnable(BoosterShopScreen screen, ClickableButton button, String boosterName) {
        this.screen = screen; this.button = button; this.boosterName = boosterName;
    }
    @Override
    public void run() {
        App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "buy_one_free_booster");
        App.getInstance().getPlatform().showRewardedVideo(new FreeBoosterCallback(this));
    }
}
