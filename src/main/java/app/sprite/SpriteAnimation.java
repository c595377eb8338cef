package app.sprite;

import app.effect.FrameAnimation;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader;

/** A looping frame animation read from a sprite file: {@code <sprite frames="region" duration="seconds a frame"/>}. */
public class SpriteAnimation extends FrameAnimation {

    public SpriteAnimation(String xmlPath, TextureAtlas atlas) {
        this(new XmlReader().parse(UiFactory.readSpriteText(xmlPath)), atlas);
    }

    private SpriteAnimation(XmlReader.Element sprite, TextureAtlas atlas) {
        super(atlas.createSprites(sprite.getAttribute("frames")), sprite.getFloatAttribute("duration", 0.1f));
    }
}
