/*
 * An actor that draws one texture region stretched to its own size and rotation; a null region
 * draws nothing.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TexturedActor extends Actor
{
    protected TextureRegion texture;

    public TexturedActor(TextureRegion textureIn) {
        float width = 0, height = 0;
        // A null texture gives a 0×0 actor, and draw then draws nothing.
        if (textureIn != null) {
            width = textureIn.getRegionWidth();
            height = textureIn.getRegionHeight();
        }
        setTexture(textureIn, width, height);
    }

    public void setTexture(TextureRegion inTexture, float width, float height) {
        texture = inTexture;
        super.setSize(width, height);
    }

    // Draws the texture with the actor's transform, alpha capped by the parent's
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Takes the lower of its own alpha and the parent's rather than their product; for
        // example, 0.8 with a parent of 0.5 draws at 0.5.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a > parentAlpha ?
                parentAlpha : getColor().a);
        if (texture != null) {
            // Scale is passed as 1, so the actor's scale has no effect here.
            batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), 1, 1, getRotation());
        }
    }

    /**
     * An explicit size lets the region be stretched, unlike the other constructor, which uses the
     * region's pixel size.
     */
    public TexturedActor(TextureRegion texture, float width, float height) {
        setTexture(texture, width, height);
    }
}
