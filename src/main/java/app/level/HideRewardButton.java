/*
 * Runs after the hint slide-out, removing the level screen's hint actor and clearing the reference
 * if it is still set.
 */
package app.level;

class HideRewardButton implements Runnable {
    final RewardAdListener listener;
    HideRewardButton(RewardAdListener listener) { this.listener = listener; }
    @Override public void run() {
        if (listener.task.levelScreen.hintActor != null) {
            listener.task.levelScreen.hintActor.remove();
            listener.task.levelScreen.hintActor = null;
        }
    }
}
