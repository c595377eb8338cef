/*
 * Starts the flip chain by looking up the item icon at index, waiting 0.8 seconds on that icon,
 * then running FlipCellStep to fly it toward target. The count rides along unchanged for the final
 * update.
 */
package app.level;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class FlipCellTask implements Runnable {
    final LevelScreen levelScreen;
    final int index, count;
    final Actor target;
    FlipCellTask(LevelScreen levelScreen, int index, Actor target, int count) {
        this.levelScreen = levelScreen; this.index = index; this.target = target; this.count = count;
    }
    @Override public void run() {
        Actor icon = levelScreen.itemIcons.get(index);
        icon.addAction(Actions.sequence(Actions.delay(0.8f, Actions.run(new FlipCellStep(this, icon)))));
    }
}
