package app.level;

class FlipCellDone implements Runnable {
    final FlipCellStep step;
    FlipCellDone(FlipCellStep step) { this.step = step; }
    /**
     * This is the last step: it applies the task's count at index to target.
     */
    @Override public void run() {
        FlipCellTask t = step.task;
        t.levelScreen.applyItemCount(t.target, t.index, t.count);
    }
}
