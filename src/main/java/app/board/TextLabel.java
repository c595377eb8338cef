package app.board;

import sound.FontManager;

public class TextLabel extends z2.h_2 {
    private String  fontName = "";
    private boolean isNumeric = false;
    private boolean awaitingFirstText = false;

    public TextLabel(String text, String fontName) {
        super(text, new z2.h_2.a_2(FontManager.getInstance()
                .getFont(fontName, text, text.matches(
                        "^[-+]?\\d+(\\.\\d+\\s)?$")),
                new f2.b_2(1, 1, 1, 1)));

        k0(1);
        this.fontName = fontName;
        // Whole numbers such as "42" or "-7" count as numeric, but "" does not, since \d+ needs a
        // digit. This is fixed from here on unless the label is waiting for its first text.
        isNumeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");

        if (text.equals("")) {
            awaitingFirstText = true;
        }
    }

    @Override
    public void P0(CharSequence text) {
        // labels created with "" as the initial text pick their font
        // from the first text assigned

        if (awaitingFirstText) {
            isNumeric = text.toString().matches("^[-+]?\\d+(\\.\\d+\\s)?$");

            if (isNumeric && !fontName.equals("")) {
                O0(new z2.h_2.a_2(
                        FontManager.getInstance().getFont(fontName, text.toString()
                                , true), new f2.b_2(1, 1, 1, 1)));
            }

            awaitingFirstText = false;
        }

        // Non-numeric labels fetch a text font again for every new string. Numeric ones keep the
        // font picked once.
        if (!isNumeric &&
                !fontName.equals("")) {
            O0(new z2.h_2.a_2(FontManager.getInstance().getTextFont(fontName, text.toString())
                    , new f2.b_2(1, 1, 1, 1)));
        }

        super.P0(text);
    }

    public void setFontScale(float scale) {
        M0(scale);
    }

    /**
     * fontName stays "" here, so P0 never replaces the font passed in.
     */
    public TextLabel(String text, g2.c_2 font) {
        super(text, new z2.h_2.a_2(font, new f2.b_2(1, 1, 1, 1)));

        k0(1);
        isNumeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");

        if (text.equals("")) {
            awaitingFirstText = true;
        }
    }
}
