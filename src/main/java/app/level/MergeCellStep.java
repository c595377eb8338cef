/*
 * Second link of the merge chain: flies the item icon toward the task's target, passing
 * MergeCellDone as the action given to flyToNodeCenter.
 */
package app.level;

import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class MergeCellStep implements Runnable {
    final MergeCellTask task; final Actor icon;
    MergeCellStep(MergeCellTask task, Actor icon) { this.task = task; this.icon = icon; }
    @Override public void run() {
        UiFactory.flyToNodeCenter(task.target, icon, Actions.run(new MergeCellDone(this)));
    }
}
