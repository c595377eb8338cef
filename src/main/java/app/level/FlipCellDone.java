/*
 * Last link of the flip chain, passing the task's target, index and count to applyItemCount.
 */
package app.level;

class FlipCellDone implements Runnable {
    final FlipCellStep step;
    FlipCellDone(FlipCellStep step) { this.step = step; }
    @Override public void run() {
        FlipCellTask task = step.task;
        task.levelScreen.applyItemCount(task.target, task.index, task.count);
    }
}
