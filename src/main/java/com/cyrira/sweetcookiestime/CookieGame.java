/*
 * Runs the game's libGDX lifecycle. Each frame, App.update first applies any pending scene switch,
 * then the screen is cleared and the current scene acts, updates and draws, so a scene is never
 * replaced in the middle of a frame. create prepares saved data, strings, sounds and the
 * AssetManager before App.start installs the first scene through setScene. Pause, resume and
 * resize go only to the current scene, and dispose releases the scene, then sounds, then assets.
 */
package com.cyrira.sweetcookiestime;

import app.level.GameScene;
import app.prefs.GameData;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import sound.App;
import sound.Platform;
import sound.SoundManager;
import sound.Strings;

/** The game: owns the one AssetManager and runs the current scene that App hands it. */
public class CookieGame implements ApplicationListener {
    private final Platform platform;
    private AssetManager assetManager;
    private GameScene scene;

    public CookieGame(Platform platform) {
        this.platform = platform;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public GameScene getScene() {
        return scene;
    }

    @Override
    public void create() {
        // The launch counter goes up by one and is saved at once, before anything else can fail.
        GameData.putInt("launch_count", GameData.getInt("launch_count", 0) + 1);
        GameData.save();
        // The language is set before any scene exists, because scenes read their texts from
        // Strings; an unknown code falls back to "en".
        Strings.getInstance().setLanguage(GameData.getString("CurrentLanguage", "en"));
        assetManager = new AssetManager();
        // Effect paths must be registered before init loads the sounds.
        SoundManager.getInstance().initEffectPaths();
        SoundManager.getInstance().init();
        // Catching BACK sends the Android back key to the scene instead of letting it close the
        // activity.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // This comes last because it builds and shows the first scene, which needs the strings,
        // sounds and asset manager above.
        App.getInstance().start(this, platform);
    }

    /** Makes the scene current; the old one has been retired by App. */
    public void setScene(GameScene scene) {
        this.scene = scene;
        // The new scene takes all input, and its viewport is sized to the window with the camera
        // centred.
        Gdx.input.setInputProcessor(scene);
        scene.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    @Override
    public void render() {
        App.getInstance().update();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (scene != null) {
            scene.act(Gdx.graphics.getDeltaTime());
            // act advances the scene's actions by the frame time, and onUpdate then runs the
            // scene's own per-frame logic.
            scene.onUpdate();
            // This sets the GL viewport from this scene's viewport before drawing.
            scene.getViewport().apply();
            scene.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (scene != null) {
            scene.getViewport().update(width, height, true);
        }
    }

    @Override
    public void pause() {
        if (scene != null) {
            scene.onPause();
        }
    }

    @Override
    public void resume() {
        if (scene != null) {
            scene.onResume();
        }
    }

    @Override
    public void dispose() {
        if (scene != null) {
            scene.hide();
            // The scene is disposed and cleared before SoundManager and assetManager are released.
            scene.dispose();
            scene = null;
        }
        SoundManager.getInstance().release();
        assetManager.dispose();
    }
}
