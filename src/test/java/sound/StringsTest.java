/*
 * Checks that an unknown language code falls back to English and that a key with no entry gives
 * defaults: the key itself as text and a font scale of 1.
 */
package sound;

import static org.junit.Assert.assertEquals;

import app.HeadlessGdx;
import org.junit.Test;

public class StringsTest {
    @Test
    public void aLanguageWithoutATableFallsBackToEnglishAndMissingEntriesToDefaults() {
        HeadlessGdx.start();
        Strings.getInstance().setLanguage("xx");
        assertEquals("en", Strings.getInstance().getLanguage());
        assertEquals("Yes", Strings.getInstance().getText("yes"));
        assertEquals(0.8f, Strings.getInstance().getFontScale("wood_button"), 0.001f);
        assertEquals(1f, Strings.getInstance().getFontScale("yes"), 0.001f);
        assertEquals("no_such_key", Strings.getInstance().getText("no_such_key"));
    }
}
