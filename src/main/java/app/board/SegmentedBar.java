package app.board;

// A segmented bar that scrolls horizontally inside a clipped area
public class SegmentedBar extends ClippedGroup {

    public SegmentedBar(com.badlogic.gdx.graphics.g2d.TextureRegion bodyTexture, com.badlogic.gdx.graphics.g2d.TextureRegion bgTexture,
                        float moveTime, int segmentCount, float segmentHeight) {
        buildSegments(bodyTexture, bgTexture, moveTime, segmentCount, segmentHeight);
    }

    /**
     * The loop is seamless only when iconWidth equals segmentWidth (68), since the scroll moves by
     * segmentWidth while segments are spaced by iconWidth.
     */
    private void buildSegments(com.badlogic.gdx.graphics.g2d.TextureRegion bodyTexture, com.badlogic.gdx.graphics.g2d.TextureRegion bgTexture,
                               float moveTime, int segmentCount, float segmentHeight) {
        float iconWidth = bodyTexture.getRegionWidth() * 0.75555557f;
        float iconHeight = bodyTexture.getRegionHeight() * 0.75555557f;

        // Segment dimensions
        float segmentWidth = 68;
        // The segments sit on top of the bar; for example, segmentHeight 60 and iconHeight 20
        // leave a 40-high bar.
        float barHeight = segmentHeight - iconHeight;

        // Background bar
        com.badlogic.gdx.scenes.scene2d.Actor bgActor = new TexturedActor(bgTexture, (segmentCount + 1) * segmentWidth, barHeight);
        addActor(bgActor);

        // Scrolling container for segments
        com.badlogic.gdx.scenes.scene2d.Group scrollGroup = new com.badlogic.gdx.scenes.scene2d.Group();
        addActor(scrollGroup);

        // Create segments (need extra one for seamless scrolling)
        for (int i = 0; i <= segmentCount; i++) {
            com.badlogic.gdx.scenes.scene2d.Actor segment = new RegionImage(bodyTexture, iconWidth, iconHeight);
            segment.setPosition(i * iconWidth, 0);
            scrollGroup.addActor(segment);
        }

        scrollGroup.setSize(iconWidth * (segmentCount + 1), iconHeight);
        scrollGroup.setPosition(0, barHeight);
        setSize(segmentCount * segmentWidth, segmentHeight);

        // Scroll one segment width, then instantly move back for seamless loop
        scrollGroup.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-segmentWidth, 0, moveTime),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(0, scrollGroup.getY())
        )));
    }
}
