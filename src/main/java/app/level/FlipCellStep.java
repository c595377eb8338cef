package app.level;

import app.ui.UiFactory;
import x2.Actor;
import y2.Actions;

class FlipCellStep implements Runnable {
    final FlipCellTask task; final Actor icon;
    FlipCellStep(FlipCellTask task, Actor icon) { this.task = task; this.icon = icon; }
    @Override public void run() {
        // FlipCellDone is handed to flyToNodeCenter as the final step of the chain.
        UiFactory.flyToNodeCenter(task.target, icon, Actions.v(new FlipCellDone(this)));
    }
}
