package app.level;

import app.prefs.AdCallbacks;
import x2.Actor;
import y2.Actions;

class RewardAdListener implements AdCallbacks.AdCallback {
    final ShowRewardAdTask task;
    RewardAdListener(ShowRewardAdTask task) { this.task = task; }
    /**
     * hintActor must be non-null here. HideRewardButton clears it later in the chain. pauseDialog
     * is dismissed only when it exists and its O() check passes.
     */
    @Override public void onRewarded() {
        Actor hint = task.levelScreen.hintActor;
        hint.a0();
        hint.j(Actions.D(Actions.h(-hint.I(), 0, 0.5f), Actions.v(new HideRewardButton(this))));

        task.levelScreen.showBoosterBlast(task.boosterIndex);

        if (task.levelScreen.pauseDialog != null && task.levelScreen.pauseDialog.O()) {
            task.levelScreen.pauseDialog.j(Actions.D(Actions.e(0.05f), Actions.v(new ContinueGame(this))));
        }
    }
    /**
     * Nothing is granted or changed here.
     */
    @Override public void no() {}
}
