package sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import java.util.HashMap;

/** One font per style name, loaded from fonts/&lt;name&gt;.fnt on first use. */
public final class FontManager {
    private static final FontManager instance = new FontManager();
    private final HashMap<String, BitmapFont> fonts = new HashMap<>();

    public static FontManager getInstance() {
        return instance;
    }

    /** The font of a style: it holds the glyphs of any text, numbers or words. */
    public BitmapFont getFont(String fontName, String text, boolean numeric) {
        BitmapFont font = fonts.get(fontName);
        if (font == null) {
            font = new BitmapFont(Gdx.files.internal("fonts/" + fontName + ".fnt"));
            fonts.put(fontName, font);
        }
        return font;
    }
}
