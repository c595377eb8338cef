/*
 * Runs as a delayed action to dismiss the level screen's pause dialog after a reward.
 */
package app.level;

class ContinueGame implements Runnable {
    final RewardAdListener listener;
    ContinueGame(RewardAdListener listener) { this.listener = listener; }
    @Override public void run() {
        listener.task.levelScreen.pauseDialog.dismiss();
    }
}
