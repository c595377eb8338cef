/*
 * Handles the rewarded video: removes the free button, sets "one_booster_free", adds one unit at
 * price 0 and runs the done callback; declining changes nothing.
 */
package app.screens;

import app.prefs.AdCallbacks;
import app.prefs.GameData;

class FreeBoosterCallback implements AdCallbacks.AdCallback {
    final VideoRewardRunnable owner;
    FreeBoosterCallback(VideoRewardRunnable owner) { this.owner = owner; }
    @Override public void onRewarded() {
        owner.button.remove();
        GameData.putBoolean("one_booster_free", true);
        owner.screen.purchaseBooster(1, 0, owner.boosterName);
        if (owner.screen.onDoneCallback != null) owner.screen.onDoneCallback.call();
    }
    @Override public void no() { }
}
