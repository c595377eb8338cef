/*
 * Last link of the merge chain, passing the task's target, index and count to applyItemCount.
 */
package app.level;

class MergeCellDone implements Runnable {
    final MergeCellStep step;
    MergeCellDone(MergeCellStep step) { this.step = step; }
    @Override public void run() {
        MergeCellTask task = step.task;
        task.levelScreen.applyItemCount(task.target, task.index, task.count);
    }
}
