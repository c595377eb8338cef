package app.level;

import x2.Actor;
import y2.Actions;

class FlipCellTask implements Runnable {
    final LevelScreen levelScreen;
    final int index, count;
    final Actor target;
    FlipCellTask(LevelScreen levelScreen, int index, Actor target, int count) {
        this.levelScreen = levelScreen; this.index = index; this.target = target; this.count = count;
    }
    /**
     * index must be valid for itemIcons. The chain ends with FlipCellDone applying count to
     * target.
     */
    @Override public void run() {
        Actor cell = levelScreen.itemIcons.get(index);
        cell.j(Actions.C(Actions.f(0.8f, Actions.v(new FlipCellStep(this, cell)))));
    }
}
