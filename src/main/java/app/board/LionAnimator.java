package app.board;

import app.ui.AssetLoader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class LionAnimator extends Group {

    // current lion
    private Actor      currentLion;

    // record finish
    private boolean     finished;

    {
        currentLion = null;
        finished = false;
    }

    public LionAnimator() {
        addBackground();
    }

    private void addBackground() {
        TextureRegion frame = AssetLoader.getMainIconPak().findRegion("lion_bg");
        addActor(new RegionImage(frame,
                frame.getRegionWidth() * 0.75555557f, frame.getRegionHeight() * 0.75555557f));
        setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
    }

    /**
     * update and draw lion at index position
     * @param index lion sprite index
     */
    public void showLion(final int index) {
        // After index 0 has been shown, later calls are ignored. Index 0 itself is still drawn.
        if (finished)
            return;

        if (index == 0) {
            finished = true;
        }

        // old lion height
        float oldHeight = currentLion != null ?
                currentLion.getHeight() : 1;

        // currentLion holds the ClippedGroup, so oldHeight is the previous frame's getHeight(), or 1 for
        // the first lion. It pairs with sizeTo(68, lion.getHeight(), 1) below.
        ClippedGroup frame = new ClippedGroup();
        frame.setSize(BoardStage.CELL_SIZE, oldHeight);

        TextureRegion region = AssetLoader.getMainIconPak().findRegion("lion" + index);
        Actor lion = new RegionImage(region,
                region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);

        frame.addActor(lion);

        frame.addAction(Actions.sequence(
                        Actions.sizeTo(BoardStage.CELL_SIZE, lion.getHeight(), 1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (finished){
                                }
                            }
                        })));
        // The new frame is added before the old one is removed.
        addActor(frame);

        // remove old frame,
        // set current to new creation
        if (currentLion != null) {
            currentLion.remove();
        }
        currentLion = frame;
    }
}
