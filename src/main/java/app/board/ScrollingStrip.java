package app.board;

// A horizontally scrolling strip of a repeated tile
public class ScrollingStrip extends ClippedGroup {

    public ScrollingStrip(com.badlogic.gdx.graphics.g2d.TextureRegion tile, float speed, float width, float height) {
        buildStrip(tile, speed, width, height);
    }

    /**
     * Two copies side by side: shifting by exactly one tile width puts the second copy where the
     * first began. The jump back to 0 then does not show.
     */
    private void buildStrip(com.badlogic.gdx.graphics.g2d.TextureRegion tile, float speed, float width, float height) {
        // Create a group to hold two copies of the tile for seamless scrolling effect
        com.badlogic.gdx.scenes.scene2d.Group strip = new com.badlogic.gdx.scenes.scene2d.Group();
        addActor(strip);

        // Add first tile
        com.badlogic.gdx.scenes.scene2d.Actor icon1 = new RegionImage(tile, width, height);
        strip.addActor(icon1);

        // Add second tile positioned to the right
        com.badlogic.gdx.scenes.scene2d.Actor icon2 = new RegionImage(tile, width, height);
        icon2.setPosition(width, 0);
        strip.addActor(icon2);

        // Set strip size to double the tile size
        strip.setSize(width * 2, height * 2);
        setSize(width, height);

        // Create continuous scrolling animation
        strip.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-width, 0, speed),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(0, 0)
        )));
    }
}
