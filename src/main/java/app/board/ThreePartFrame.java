/*
 * Builds a frame from a stretched middle between two end pieces; topDrawable sits at y 0 and
 * bottomDrawable at the top edge.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ThreePartFrame extends Group
{

    public ThreePartFrame(TextureRegion bottomDrawable, TextureRegion centerDrawable,
                          TextureRegion topDrawable, float width, float height)
    {
        // For example, a height of 300 with a bottom piece of 40 and a top piece of 60 leaves a
        // middle of 200, starting at y 60.
        float middleHeight = height - bottomDrawable.getRegionHeight() - topDrawable.getRegionHeight();
        Actor middle = new TexturedActor(centerDrawable, width, middleHeight);
        middle.setPosition(0, topDrawable.getRegionHeight());
        addActor(middle);

        Actor top = new TexturedActor(topDrawable);
        addActor(top);

        Actor bottom = new TexturedActor(bottomDrawable);
        bottom.setPosition(0, height - bottomDrawable.getRegionHeight());
        addActor(bottom);

        setSize(width, height);
    }
}
