package app.level;

import x2.Actor;
import y2.Actions;

class MergeCellTask implements Runnable {
    final LevelScreen levelScreen;
    final int index, count;
    final Actor target;
    MergeCellTask(LevelScreen levelScreen, int index, Actor target, int count) {
        this.levelScreen = levelScreen; this.index = index; this.target = target; this.count = count;
    }
    /**
     * Same chain as FlipCellTask. index must be valid for itemIcons, and MergeCellDone applies
     * count last.
     */
    @Override public void run() {
        Actor cell = levelScreen.itemIcons.get(index);
        cell.j(Actions.C(Actions.f(0.8f, Actions.v(new MergeCellStep(this, cell)))));
    }
}
