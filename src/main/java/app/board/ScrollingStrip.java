package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

// A horizontally scrolling strip of a repeated tile
public class ScrollingStrip extends ClippedGroup {

    public ScrollingStrip(TextureRegion tile, float speed, float width, float height) {
        buildStrip(tile, speed, width, height);
    }

    /**
     * Two copies side by side: shifting by exactly one tile width puts the second copy where the
     * first began. The jump back to 0 then does not show.
     */
    private void buildStrip(TextureRegion tile, float speed, float width, float height) {
        // Create a group to hold two copies of the tile for seamless scrolling effect
        Group strip = new Group();
        addActor(strip);

        // Add first tile
        Actor icon1 = new RegionImage(tile, width, height);
        strip.addActor(icon1);

        // Add second tile positioned to the right
        Actor icon2 = new RegionImage(tile, width, height);
        icon2.setPosition(width, 0);
        strip.addActor(icon2);

        // Set strip size to double the tile size
        strip.setSize(width * 2, height * 2);
        setSize(width, height);

        // Create continuous scrolling animation
        strip.addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(-width, 0, speed),
            Actions.moveTo(0, 0)
        )));
    }
}
