/*
 * A white scene2d Label whose font comes from FontManager, chosen by font name, the text, and
 * whether the text counts as numeric. The pattern accepts an optional sign and digits, with a
 * decimal part only when whitespace follows it, so "42" and "-7" are numeric but "1.5" is not.
 * Non-numeric labels get a newly looked-up font on every setText; numeric ones keep theirs.
 */
package app.board;

import sound.FontManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class TextLabel extends Label {
    private String  fontName = "";
    private boolean isNumeric = false;
    /**
     * Set for labels created with empty text, so the first setText decides their numeric flag
     * instead.
     */
    private boolean awaitingFirstText = false;

    public TextLabel(String text, String fontName) {
        super(text, new Label.LabelStyle(FontManager.getInstance()
                .getFont(fontName, text, text.matches(
                        "^[-+]?\\d+(\\.\\d+\\s)?$")),
                new Color(1, 1, 1, 1)));

        setOrigin(Align.center);
        this.fontName = fontName;
        isNumeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");

        if (text.equals("")) {
            awaitingFirstText = true;
        }
    }

    @Override
    public void setText(CharSequence text) {
        // labels created with "" as the initial text pick their font
        // from the first text assigned

        if (awaitingFirstText) {
            isNumeric = text.toString().matches("^[-+]?\\d+(\\.\\d+\\s)?$");

            // Example: a label made with "" that first receives "120" gets a numeric font here and
            // keeps it for later numbers.
            if (isNumeric && !fontName.equals("")) {
                setStyle(new Label.LabelStyle(
                        FontManager.getInstance().getFont(fontName, text.toString()
                                , true), new Color(1, 1, 1, 1)));
            }

            awaitingFirstText = false;
        }

        if (!isNumeric &&
                !fontName.equals("")) {
            setStyle(new Label.LabelStyle(FontManager.getInstance().getFont(fontName, text.toString(), false)
                    , new Color(1, 1, 1, 1)));
        }

        super.setText(text);
    }

    public void setFontScale(float scale) {
        super.setFontScale(scale);
    }

    /**
     * fontName stays "" here, so setText never replaces the font passed in.
     */
    public TextLabel(String text, BitmapFont font) {
        super(text, new Label.LabelStyle(font, new Color(1, 1, 1, 1)));

        setOrigin(Align.center);
        isNumeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");

        if (text.equals("")) {
            awaitingFirstText = true;
        }
    }
}
