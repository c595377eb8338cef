package app.level;

import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;
import app.prefs.GameData;
import com.badlogic.gdx.Gdx;
import com.cyrira.sweetcookiestime.CookieGame;
import com.cyrira.sweetcookiestime.desktop.DesktopPlatform;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import sound.App;

public class PlayScreenTest {
    private CookieGame game;

    @Before
    public void startFresh() {
        HeadlessGdx.start();
        GameData.rollback();
        Gdx.app.getPreferences("game_data").clear();
        Gdx.app.getPreferences("game_data").flush();
    }

    @After
    public void stop() {
        game.dispose();
    }

    private LevelScreen play(int mode, int level) {
        GameData.setCurrentWorld(mode);
        GameData.setCurrentLevel(mode, level);
        GameData.save();
        game = new CookieGame(new DesktopPlatform());
        HeadlessGdx.start(game);
        game.create();
        App.getInstance().setScreen(App.AppScreen.ONE_MISSION);
        App.getInstance().update();
        return (LevelScreen) game.getScene();
    }

    private void frames(float seconds) {
        for (float t = 0; t < seconds; t += 0.1f) {
            game.getScene().act(0.1f);
        }
    }

    @Test
    public void smoke() {
        LevelScreen screen = play(3, 1);
        frames(10);
        assertTrue(screen.state == GameScene.Phase.Wait);
    }
}
