/*
 * Draws the super-chain image with its layer count shown in a label, wrapped in a
 * transform-enabled container. setCount passes the new number to updateLabel, which replaces the
 * text and plays a pop on the container.
 */
package app.board;

import app.prefs.Cell2;
import app.ui.AssetLoader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;

public class SuperChainView extends Group {
    private int count = 0;
    private boolean active = false;
    private TextLabel label;

    /**
     * The label starts at cell2.superChainLayers and its container sits at (24, 8).
     */
    public SuperChainView(Cell2 cell2) {
        setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
        TextureRegion region = AssetLoader.getMainIconPak()
            .findRegion("super_chain");
        addActor(new RegionImage(
            region,
            region
                .getRegionWidth() * 0.75555557F,
            region.getRegionHeight()
                * 0.75555557F
        ));
        // The count is turned into text by string concatenation.
        label = new TextLabel(cell2.superChainLayers + "", "fntBoat");
        label.setFontScale(0.75F);
        label.setAlignment(Align.center);
        Container container = new Container<>(label);
        container.setSize(
            label.getPrefWidth(), label.getPrefHeight()
        );
        container.setPosition(24.0F, 8.0F);
        // Transform must be on, or the container would ignore the scale actions updateLabel puts
        // on it.
        container.setTransform(true);
        // The centre origin makes the pop grow around the middle of the number instead of its
        // corner.
        container.setOrigin(Align.center);
        addActor(container);
    }

    /**
     * Only the label text changes; each update replays a 0.3 step to 1.5, then scaleTo(1, 1), on
     * label.getParent().
     */
    private void updateLabel(int value) {
        label.setText(value + "");
        // label.getParent() is the container created in the constructor.
        label.getParent()
            .addAction(
                Actions.sequence(
                    Actions.scaleTo(
                        1.5F, 1.5F, 0.3F
                    ),
                    Actions.scaleTo(1.0F, 1.0F)));
    }

    public void setCount(int value) {
        updateLabel(value);
    }
}
