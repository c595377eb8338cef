/*
 * Drives the game headless: each test starts with no saved data, a spied desktop platform and a
 * freshly created game, then clicks actors by region name or text and steps the scene in
 * 0.1-second acts. Assertions read the scene type, the app's pending screen, saved preferences and
 * the calls made on the platform spy. A screen switch queued by setScreen or by a button happens
 * only on the next game.render(), so tests render after queuing one. The game is disposed after
 * each test, and one test also disposes and relaunches it to check what is kept.
 */
package sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import app.HeadlessGdx;
import app.level.HomePage;
import app.level.HomeScene;
import app.level.ScreenStack;
import app.prefs.GameData;
import app.screens.ExitScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cyrira.sweetcookiestime.CookieGame;
import com.cyrira.sweetcookiestime.desktop.DesktopPlatform;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The start of the game, the lucky wheel, the home screen and its exit dialog, run headless. */
public class StartTest {
    private Platform platform;
    private CookieGame game;

    @Before
    public void startFresh() {
        HeadlessGdx.startWithNoSave();
        // Spied so tests can verify rateApp, openApp and exitGame calls while the desktop methods
        // still run.
        platform = spy(new DesktopPlatform());
        game = launch();
    }

    @After
    public void stop() {
        game.dispose();
    }

    /**
     * Builds the game on the shared platform spy, hands it to the headless backend and creates it;
     * used by the setup and by the relaunch that checks what persists.
     */
    private CookieGame launch() {
        CookieGame started = new CookieGame(platform);
        HeadlessGdx.start(started);
        started.create();
        return started;
    }

    /**
     * Acts the scene in fixed 0.1-second steps until the summed time reaches seconds, so frames(2)
     * is about twenty acts; animations and delayed actions move only through these calls.
     */
    private void frames(float seconds) {
        for (float t = 0; t < seconds; t += 0.1f) {
            game.getScene().act(0.1f);
        }
    }

    /** Clicks the button with this region or the button holding this text, then lets its press play. */
    private void click(String regionOrText) {
        // The assertion fails the test when nothing was hit by the click.
        assertTrue(HeadlessGdx.clickNearest(HeadlessGdx.find(game.getScene().getRoot(), regionOrText)));
        frames(2);
    }

    @Test
    public void wheelCreditsThePrizeAndTheVideoDoublesItThenGoesHome() {
        // The game opens on HomePage, where the wheel is spun.
        assertTrue(game.getScene() instanceof HomePage);
        // A fixed seed makes the spin, and so the prizes, the same on every run.
        MathUtils.random.setSeed(7);
        click("Spin");
        frames(4);
        int[] won = HeadlessGdx.wheelPrizes();
        int prize = 0;
        for (int count : won) {
            prize += count;
        }
        assertTrue(prize > 0);
        // The first prize entry is the coin count, already saved under Coin once the spin ends.
        assertEquals(won[0], Gdx.app.getPreferences("game_data").getInteger("Coin"));

        click("btn_video_free");
        frames(2.5f);
        int[] doubled = HeadlessGdx.wheelPrizes();
        for (int i = 0; i < won.length; i++) {
            assertEquals(2 * won[i], doubled[i]);
        }
        // Doubling queues the home screen, and the render below applies it.
        assertSame(App.AppScreen.HOME, App.getInstance().pending);
        game.render();
        assertTrue(game.getScene() instanceof HomeScene);
    }

    @Test
    public void closingTheWheelGoesHomeWithoutAPrize() {
        // Closing the wheel without spinning leaves the coin prize at zero.
        click("next_icon");
        game.render();
        assertTrue(game.getScene() instanceof HomeScene);
        assertEquals(0, HeadlessGdx.wheelPrizes()[0]);
    }

    @Test
    public void homePlaysSettingsPersistAndRateCallsThePlatform() {
        App.getInstance().setScreen(App.AppScreen.HOME);
        game.render();
        click("play_home");
        assertSame(App.AppScreen.LEVEL, App.getInstance().pending);
        // Cleared so the renders below do not switch to the level screen.
        App.getInstance().pending = null;

        click("icon_setting_home");
        Actor panel = HeadlessGdx.find(game.getScene().getRoot(), "home_sound_on").getParent();
        // After the two seconds of frames in click, the settings panel has faded fully in.
        assertEquals(1f, panel.getColor().a, 0.01f);
        click("home_sound_on");
        click("home_music_on");
        assertFalse(SoundManager.getInstance().isSoundOn());
        assertFalse(SoundManager.getInstance().isMusicOn());
        click("btn_home_rate");
        verify(platform).rateApp();

        // Relaunch on the same saved data: the sound flags survive, and the launch count goes from
        // 1 to 2 because each launch adds one.
        game.dispose();
        game = launch();
        assertFalse(SoundManager.getInstance().isSoundOn());
        assertFalse(SoundManager.getInstance().isMusicOn());
        assertEquals(2, GameData.getInt("launch_count"));
        App.getInstance().setScreen(App.AppScreen.HOME);
        game.render();
        assertNotNull(HeadlessGdx.find(game.getScene().getRoot(), "home_sound_off"));
        assertNotNull(HeadlessGdx.find(game.getScene().getRoot(), "home_music_off"));
    }

    /**
     * Returns the first top-level ExitScreen actor of the scene, or null when no dialog is open.
     */
    private ExitScreen exitDialog() {
        for (Actor actor : game.getScene().getActors()) {
            if (actor instanceof ExitScreen) {
                return (ExitScreen) actor;
            }
        }
        return null;
    }

    /** The image of the game the exit dialog offers, once it is loaded. */
    private String offeredGame() {
        // The offered game's image only shows up among the asset manager's names once the dialog
        // has queued it, so null means there is no offer.
        for (String name : game.getAssetManager().getAssetNames()) {
            if (name.startsWith("backgrounds/pr_")) {
                return name;
            }
        }
        return null;
    }

    @Test
    public void backOnHomeAsksBeforeExitingAndLaterOffersAnotherGame() {
        App.getInstance().setScreen(App.AppScreen.HOME);
        game.render();
        game.getScene().keyDown(Input.Keys.BACK);
        frames(1);
        assertNotNull(exitDialog());
        // The first launch offers no other game.
        assertNull(offeredGame());
        click("No");
        assertNull(exitDialog());
        // Closing the dialog leaves no screen on the stack.
        assertTrue(ScreenStack.screens.isEmpty());

        // from the fifth launch the dialog also offers another game, which a click opens
        GameData.putInt("launch_count", 4);
        game.getScene().keyDown(Input.Keys.BACK);
        frames(1);
        String offer = offeredGame();
        assertNotNull(offer);
        click(offer);
        // For an image named backgrounds/pr_x.jpg the platform is asked to open x: the prefix and
        // the .jpg suffix are cut off.
        verify(platform).openApp(offer.substring("backgrounds/pr_".length(), offer.length() - ".jpg".length()));
        click("Rate now");
        verify(platform).rateApp();
        // Clicking the offer and Rate now leaves the dialog open and the game running.
        verify(platform, never()).exitGame();
        click("Yes");
        verify(platform).exitGame();
    }

    @Test
    public void backWithTheExitDialogOpenClosesItAndASwitchClearsTheDialogs() {
        App.getInstance().setScreen(App.AppScreen.HOME);
        game.render();
        game.getScene().keyDown(Input.Keys.ESCAPE);
        frames(1);
        // A second back press while the dialog is open closes it instead of exiting.
        game.getScene().keyDown(Input.Keys.ESCAPE);
        frames(1);
        assertNull(exitDialog());

        game.getScene().keyDown(Input.Keys.ESCAPE);
        frames(1);
        // The dialog was reopened just above; switching screens must empty the stack and drop it.
        App.getInstance().setScreen(App.AppScreen.HOME);
        game.render();
        assertTrue(ScreenStack.screens.isEmpty());
        assertNull(exitDialog());
    }
}
