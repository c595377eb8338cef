package sound;

import app.level.GameScene;
import app.level.HardStagePage;
import app.level.HomePage;
import app.level.HomeScene;
import app.level.LevelStagePage;
import app.level.ScreenStack;
import com.cyrira.sweetcookiestime.CookieGame;

/** Holds the platform the game runs on and switches the game's scenes. */
public final class App {
    public enum AppScreen {
        HOME, LEVEL, LEVEL_HARD, ONE_MISSION
    }

    private static final App instance = new App();
    private CookieGame game;
    private Platform platform;
    AppScreen pending;

    public static App getInstance() {
        return instance;
    }

    public Platform getPlatform() {
        return platform;
    }

    /** Called once the game is created: the game opens on the daily lucky wheel. */
    public void start(CookieGame game, Platform platform) {
        this.game = game;
        this.platform = platform;
        pending = null;
        show(new HomePage());
    }

    /** Asks for a scene; the switch is made at the start of the next frame, never while a scene acts. */
    public void setScreen(AppScreen screen) {
        pending = screen;
    }

    /** Makes the switch asked for, if any. */
    public void update() {
        AppScreen screen = pending;
        pending = null;
        if (screen == null) {
            return;
        }
        switch (screen) {
            case HOME:
                show(new HomeScene());
                break;
            case LEVEL:
                show(new LevelStagePage());
                break;
            case LEVEL_HARD:
                show(new HardStagePage());
                break;
        }
    }

    private void show(GameScene scene) {
        GameScene old = game.getScene();
        if (old != null) {
            old.hide();
            old.dispose();
        }
        ScreenStack.screens.clear();
        game.setScene(scene);
        scene.startLoading();
        scene.onEnter();
    }
}
