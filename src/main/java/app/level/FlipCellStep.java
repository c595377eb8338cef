/*
 * Second link of the flip chain: flies the item icon toward the task's target, passing
 * FlipCellDone as the action given to flyToNodeCenter.
 */
package app.level;

import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class FlipCellStep implements Runnable {
    final FlipCellTask task; final Actor icon;
    FlipCellStep(FlipCellTask task, Actor icon) { this.task = task; this.icon = icon; }
    @Override public void run() {
        UiFactory.flyToNodeCenter(task.target, icon, Actions.run(new FlipCellDone(this)));
    }
}
