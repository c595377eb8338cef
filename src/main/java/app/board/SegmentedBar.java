package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

// A segmented bar that scrolls horizontally inside a clipped area
public class SegmentedBar extends ClippedGroup {

    public SegmentedBar(TextureRegion bodyTexture, TextureRegion bgTexture,
                        float moveTime, int segmentCount, float segmentHeight) {
        buildSegments(bodyTexture, bgTexture, moveTime, segmentCount, segmentHeight);
    }

    /**
     * The loop is seamless only when iconWidth equals segmentWidth (68), since the scroll moves by
     * segmentWidth while segments are spaced by iconWidth.
     */
    private void buildSegments(TextureRegion bodyTexture, TextureRegion bgTexture,
                               float moveTime, int segmentCount, float segmentHeight) {
        float iconWidth = bodyTexture.getRegionWidth() * 0.75555557f;
        float iconHeight = bodyTexture.getRegionHeight() * 0.75555557f;

        // Segment dimensions
        float segmentWidth = 68;
        // The segments sit on top of the bar; for example, segmentHeight 60 and iconHeight 20
        // leave a 40-high bar.
        float barHeight = segmentHeight - iconHeight;

        // Background bar
        Actor bgActor = new TexturedActor(bgTexture, (segmentCount + 1) * segmentWidth, barHeight);
        addActor(bgActor);

        // Scrolling container for segments
        Group scrollGroup = new Group();
        addActor(scrollGroup);

        // Create segments (need extra one for seamless scrolling)
        for (int i = 0; i <= segmentCount; i++) {
            Actor segment = new RegionImage(bodyTexture, iconWidth, iconHeight);
            segment.setPosition(i * iconWidth, 0);
            scrollGroup.addActor(segment);
        }

        scrollGroup.setSize(iconWidth * (segmentCount + 1), iconHeight);
        scrollGroup.setPosition(0, barHeight);
        setSize(segmentCount * segmentWidth, segmentHeight);

        // Scroll one segment width, then instantly move back for seamless loop
        scrollGroup.addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(-segmentWidth, 0, moveTime),
            Actions.moveTo(0, scrollGroup.getY())
        )));
    }
}
