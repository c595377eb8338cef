package sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Texts and font scales by key, from the string table of the current language,
 * strings/&lt;code&gt;.properties. A font scale is the entry "scale.&lt;key&gt;", 1 when absent.
 */
public final class Strings {
    private static final Strings instance = new Strings();
    private final Properties table = new Properties();
    private String language = "en";

    public static Strings getInstance() {
        return instance;
    }

    private static FileHandle file(String code) {
        return Gdx.files.internal("strings/" + code + ".properties");
    }

    public boolean hasLanguage(String code) {
        return file(code).exists();
    }

    /** A language without a table falls back to English. */
    public void setLanguage(String code) {
        language = hasLanguage(code) ? code : "en";
        table.clear();
        try (Reader reader = file(language).reader("UTF-8")) {
            table.load(reader);
        } catch (IOException e) {
            throw new GdxRuntimeException(e);
        }
    }

    public String getLanguage() {
        return language;
    }

    public String getText(String key) {
        return table.getProperty(key, key);
    }

    public float getFontScale(String key) {
        return Float.parseFloat(table.getProperty("scale." + key, "1"));
    }
}
