/*
 * Lazily loads texture atlases and background textures through the asset manager owned by the
 * running CookieGame application listener, and caches each atlas in a static field. Each atlas
 * getter checks its field, calls loadPak on first use or after clearPaks has nulled it, and stores
 * the result. loadPak blocks until that one asset is loaded, so every getter returns a usable
 * atlas in the same call. The background loaders skip the field cache and wrap the manager's
 * Texture in a new TextureRegion on each call. The static fields are shared by all callers, and
 * getMainIconPak and getSecondaryMainIconPak both read and write mainIconPak.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;

import sound.Strings;

import com.cyrira.sweetcookiestime.CookieGame;

public class AssetLoader {
    private static TextureAtlas characterPak;
    private static TextureAtlas mainIconPak;
    private static TextureAtlas playScreenPak;
    private static TextureAtlas dialogScreenPak;
    private static TextureAtlas levelPak;
    private static TextureAtlas mainEffectPak;
    /**
     * Starts null like the other fields. getFallbackPak fills it on first use, and clearPaks never
     * resets it.
     */
    private static TextureAtlas fallbackPak = null;
    private static TextureAtlas languagePak;
    private static TextureAtlas thunderPak;
    private static TextureAtlas mainIconEffectPak;

    public AssetLoader() {
    }

    public static TextureAtlas getCharacterPak() {
        if (characterPak == null) {
            characterPak = loadPak("character.pak");
        }

        return characterPak;
    }

    public static TextureAtlas getDialogScreenPak() {
        if (dialogScreenPak == null) {
            dialogScreenPak = loadPak("dialog_screen.pak");
        }

        return dialogScreenPak;
    }

    public static TextureAtlas getMainEffectPak() {
        if (mainEffectPak == null) {
            mainEffectPak = loadPak("main_effect.pak");
        }

        return mainEffectPak;
    }

    public static TextureAtlas getMainIconPak() {
        if (mainIconPak == null) {
            mainIconPak = loadPak("main_icon.pak");
        }

        return mainIconPak;
    }

    /**
     * Loads the same file name as getMainIconPak. The manager keeps one asset per name, so once
     * both fields are filled they point to the same atlas.
     */
    public static TextureAtlas getFallbackPak() {
        if (fallbackPak == null) {
            fallbackPak = loadPak("main_icon.pak");
        }
        return fallbackPak;
    }

    public static TextureAtlas getLanguagePak() {
        if (languagePak == null) {
            // The file name follows the current language, e.g. a language of "en" gives
            // "language_en.pak". Once set, the field is not rebuilt when the language changes;
            // reloadLanguagePak or clearPaks must run first.
            languagePak = loadPak("language_" + Strings.getInstance().getLanguage() + ".pak");
        }

        return languagePak;
    }

    public static TextureAtlas getLevelPak() {
        if (levelPak == null) {
            levelPak = loadPak("level.pak");
        }
        return levelPak;
    }

    /**
     * Reads and writes the same mainIconPak field as getMainIconPak, so whichever runs first loads
     * it, and both then return that one reference.
     */
    public static TextureAtlas getSecondaryMainIconPak() {
        if (mainIconPak == null) {
            mainIconPak = loadPak("main_icon.pak");
        }

        return mainIconPak;
    }

    public static TextureAtlas getMainIconEffectPak() {
        if (mainIconEffectPak == null) {
            mainIconEffectPak = loadPak("main_icon_effect.pak");
        }

        return mainIconEffectPak;
    }

    public static TextureAtlas getPlayScreenPak() {
        if (playScreenPak == null) {
            playScreenPak = loadPak("play_screen.pak");
        }
        return playScreenPak;
    }

    public static TextureAtlas getThunderPak() {
        if (thunderPak == null) {
            thunderPak = loadPak("thunder.pak");
        }

        return thunderPak;
    }

    /**
     * Requires Gdx.app.getApplicationListener() to be a CookieGame, or the cast throws ClassCastException. load and finishLoadingAsset run
     * only when the manager's isLoaded check fails for this name. get is called either way.
     */
    public static TextureAtlas loadPak(String fileName) {
        AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();

        // finishLoadingAsset blocks the calling thread until this one asset is loaded. That lets
        // the get below return it in the same call instead of failing while loading is still
        // queued.
        if (!assets.isLoaded(fileName)) {
            assets.load(fileName, TextureAtlas.class);
            assets.finishLoadingAsset(fileName);
        }

        return assets.get(fileName, TextureAtlas.class);
    }

    /**
     * Backgrounds are not cached in fields. Each call returns a new TextureRegion over the one
     * Texture the manager holds for the path, so regions from separate calls share that texture.
     */
    public static TextureRegion loadPlayBackground() {

        AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();

        if (!assets.isLoaded("backgrounds/play_bg.jpg")) {
            assets.load("backgrounds/play_bg.jpg", Texture.class);
            assets.finishLoadingAsset("backgrounds/play_bg.jpg");
        }

        return new TextureRegion(assets.get("backgrounds/play_bg.jpg", Texture.class));
    }

    public static TextureRegion loadHomeBackground() {

        AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();

        if (!assets.isLoaded("backgrounds/home_bg.jpg")) {
            assets.load("backgrounds/home_bg.jpg", Texture.class);
            assets.finishLoadingAsset("backgrounds/home_bg.jpg");
        }

        return new TextureRegion(assets.get("backgrounds/home_bg.jpg", Texture.class));
    }

    public static TextureRegion loadBackground(String fileName) {
        AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();

        // These parameters are used only when isLoaded fails for fileName. Otherwise get is called without
        // them ever being passed.
        if (!assets.isLoaded(fileName)) {
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.minFilter = Texture.TextureFilter.Linear;
            params.magFilter = Texture.TextureFilter.Linear;
            assets.load(fileName, Texture.class, params);
            assets.finishLoadingAsset(fileName);
        }

        return new TextureRegion(assets.get(fileName, Texture.class));
    }

    public static TextureRegion loadJewelsBackground() {

        AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();

        if (!assets.isLoaded("backgrounds/pr_jewels2.png")) {
            assets.load("backgrounds/pr_jewels2.png", Texture.class);
            assets.finishLoadingAsset("backgrounds/pr_jewels2.png");
        }

        return new TextureRegion(assets.get("backgrounds/pr_jewels2.png", Texture.class));
    }


    /**
     * Only drops references: characterPak, thunderPak and fallbackPak keep theirs, and nothing is
     * unloaded from the manager. A later getter therefore calls loadPak again, which goes straight
     * to get if isLoaded still holds for that name.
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

    /**
     * Unlike getLanguagePak, this always calls loadPak and rebuilds the name from the language
     * Strings reports now, so the field follows a changed language.
     */
    public static void reloadLanguagePak() {
        languagePak = null;
        languagePak = AssetLoader.loadPak("language_" + Strings.getInstance().getLanguage() + ".pak");
    }
}
