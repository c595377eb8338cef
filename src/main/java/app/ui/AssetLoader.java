package app.ui;

import g2.m_2;
import g2.n_2;

import x1.i_2;

import y1.e_2;

import z1.p_2;

import app.lang.LanguageManager;

import com.cyrira.sweetcookiestime.CookieGame;

/**
 * Static, lazily filled cache of paks. A null field means the next getter call loads that pak
 * again through loadPak.
 */
public class AssetLoader {
    private static m_2 characterPak;
    private static m_2 mainIconPak;
    private static m_2 playScreenPak;
    private static m_2 dialogScreenPak;
    private static m_2 levelPak;
    private static m_2 mainEffectPak;
    private static m_2 fallbackPak = null;
    private static m_2 languagePak;
    private static m_2 thunderPak;
    private static m_2 mainIconEffectPak;

    public AssetLoader() {
    }

    public static m_2 getCharacterPak() {
        if (characterPak == null) {
            characterPak = loadPak("character.pak");
        }

        return characterPak;
    }

    public static m_2 getDialogScreenPak() {
        if (dialogScreenPak == null) {
            dialogScreenPak = loadPak("dialog_screen.pak");
        }

        return dialogScreenPak;
    }

    public static m_2 getMainEffectPak() {
        if (mainEffectPak == null) {
            mainEffectPak = loadPak("main_effect.pak");
        }

        return mainEffectPak;
    }

    public static m_2 getMainIconPak() {
        if (mainIconPak == null) {
            mainIconPak = loadPak("main_icon.pak");
        }

        return mainIconPak;
    }

    public static m_2 getFallbackPak() {
        return fallbackPak;
    }

    /**
     * The file name uses the language code at first load, e.g. "en" gives "language_en.pak". After
     * the code changes, the old pak is returned until reloadLanguagePak or clearPaks runs.
     */
    public static m_2 getLanguagePak() {
        if (languagePak == null) {
            languagePak = loadPak("language_" + LanguageManager.getInstance().getLanguageCode() + ".pak");
        }

        return languagePak;
    }

    public static m_2 getLevelPak() {
        if (levelPak == null) {
            levelPak = loadPak("level.pak");
        }
        return levelPak;
    }

    /**
     * Shares the mainIconPak field and file with getMainIconPak, so both getters return the same
     * cached object.
     */
    public static m_2 getSecondaryMainIconPak() {
        if (mainIconPak == null) {
            mainIconPak = loadPak("main_icon.pak");
        }

        return mainIconPak;
    }

    public static m_2 getMainIconEffectPak() {
        if (mainIconEffectPak == null) {
            mainIconEffectPak = loadPak("main_icon_effect.pak");
        }

        return mainIconEffectPak;
    }

    public static m_2 getPlayScreenPak() {
        if (playScreenPak == null) {
            playScreenPak = loadPak("play_screen.pak");
        }
        return playScreenPak;
    }

    public static m_2 getThunderPak() {
        if (thunderPak == null) {
            thunderPak = loadPak("thunder.pak");
        }

        return thunderPak;
    }

    /**
     * Requires i_2.a.m() to be a CookieGame, or the cast throws ClassCastException. W and v run
     * only when the stage's V check fails for this name. B is called either way.
     */
    public static m_2 loadPak(String fileName) {
        e_2 stage = ((CookieGame) i_2.a.m()).getStage();

        if (!stage.V(fileName)) {
            stage.W(fileName, m_2.class);
            stage.v(fileName);
        }

        return stage.B(fileName, m_2.class);
    }

    public static n_2 loadPlayBackground() {

        e_2 stage = ((CookieGame) i_2.a.m()).getStage();

        if (!stage.V("backgrounds/play_bg.jpg")) {
            stage.W("backgrounds/play_bg.jpg", f2.m_2.class);
            stage.v("backgrounds/play_bg.jpg");
        }

        return new n_2(stage.B("backgrounds/play_bg.jpg", f2.m_2.class));
    }

    public static n_2 loadHomeBackground() {

        e_2 stage = ((CookieGame) i_2.a.m()).getStage();

        if (!stage.V("backgrounds/home_bg.jpg")) {
            stage.W("backgrounds/home_bg.jpg", f2.m_2.class);
            stage.v("backgrounds/home_bg.jpg");
        }

        return new n_2(stage.B("backgrounds/home_bg.jpg", f2.m_2.class));
    }

    public static n_2 loadBackground(String fileName) {
        e_2 stage = ((CookieGame) i_2.a.m()).getStage();

        // These parameters are used only when V fails for fileName. Otherwise B is called without
        // them ever being passed.
        if (!stage.V(fileName)) {
            p_2.b_2 params = new p_2.b_2();
            params.f = f2.m_2.b_2.Linear;
            params.g = f2.m_2.b_2.Linear;
            stage.X(fileName, f2.m_2.class, params);
            stage.v(fileName);
        }

        return new n_2(stage.B(fileName, f2.m_2.class));
    }

    public static n_2 loadJewelsBackground() {

        e_2 stage = ((CookieGame) i_2.a.m()).getStage();

        if (!stage.V("backgrounds/pr_jewels2.png")) {
            stage.W("backgrounds/pr_jewels2.png", f2.m_2.class);
            stage.v("backgrounds/pr_jewels2.png");
        }

        return new n_2(stage.B("backgrounds/pr_jewels2.png", f2.m_2.class));
    }


    /**
     * characterPak, thunderPak and fallbackPak keep their references. Every other cleared field is
     * loaded again on its next getter call.
     */
    public static void clearPaks() {
        languagePak = null;
        levelPak = null;
        dialogScreenPak = null;
        mainEffectPak = null;
        mainIconEffectPak = null;
        playScreenPak = null;
        mainIconPak = null;
    }

    public static void reloadLanguagePak() {
        // Clearing first means languagePak stays null if loadPak throws, so the next
        // getLanguagePak call retries.
        languagePak = null;
        languagePak = AssetLoader.loadPak("language_" + LanguageManager.getInstance().getLanguageCode() + ".pak");
    }
}
