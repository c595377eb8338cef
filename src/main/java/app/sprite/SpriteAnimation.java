package app.sprite;

/** An animation described by a sprite file over the frames of an atlas. */
public class SpriteAnimation extends com.badlogic.gdx.scenes.scene2d.Actor {
    public SpriteAnimation(String fileName, com.badlogic.gdx.graphics.g2d.TextureAtlas atlas) {
    }
}
