package app.level;

import app.prefs.AdCallbacks;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class RewardAdListener implements AdCallbacks.AdCallback {
    final ShowRewardAdTask task;
    RewardAdListener(ShowRewardAdTask task) { this.task = task; }
    /**
     * hintActor must be non-null here. HideRewardButton clears it later in the chain. pauseDialog
     * is dismissed only when it exists and its hasParent() check passes.
     */
    @Override public void onRewarded() {
        Actor hint = task.levelScreen.hintActor;
        hint.remove();
        hint.addAction(Actions.sequence(Actions.moveBy(-hint.getWidth(), 0, 0.5f), Actions.run(new HideRewardButton(this))));

        task.levelScreen.showBoosterBlast(task.boosterIndex);

        if (task.levelScreen.pauseDialog != null && task.levelScreen.pauseDialog.hasParent()) {
            task.levelScreen.pauseDialog.addAction(Actions.sequence(Actions.delay(0.05f), Actions.run(new ContinueGame(this))));
        }
    }
    /**
     * Nothing is granted or changed here.
     */
    @Override public void no() {}
}
