package app.level;

import app.ui.UiFactory;
import x2.Actor;
import y2.Actions;

class MergeCellStep implements Runnable {
    final MergeCellTask task; final Actor icon;
    MergeCellStep(MergeCellTask task, Actor icon) { this.task = task; this.icon = icon; }
    @Override public void run() {
        // MergeCellDone is handed to flyToNodeCenter as the final step.
        UiFactory.flyToNodeCenter(task.target, icon, Actions.v(new MergeCellDone(this)));
    }
}
