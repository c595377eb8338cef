/*
 * Drives both level maps headless through the whole game. Each test seeds saved progress, builds a
 * game around a spied desktop platform and opens one screen. It then clicks or taps actors found
 * by atlas region, loaded image file or label text, and lets the scene run in 0.1-second steps.
 * Results are read from the scene tree, the saved preferences, the shared string table and the
 * calls recorded on the platform spy.
 */
package sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import app.HeadlessGdx;
import app.board.BackgroundDialog;
import app.board.LevelBadge;
import app.board.LevelButton;
import app.board.RegionImage;
import app.board.TexturedActor;
import app.level.HardStagePage;
import app.level.HomeScene;
import app.level.LevelStagePage;
import app.prefs.GameData;
import app.screens.ChallengeScreen;
import app.screens.LanguageDialog;
import app.ui.AssetLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cyrira.sweetcookiestime.CookieGame;
import com.cyrira.sweetcookiestime.desktop.DesktopPlatform;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The level maps of both modes and the dialogs they open, run headless from the start of the game. */
public class LevelMapTest {
    /**
     * A spy, so tests can stub the device language and verify calls such as rateApp or openStore.
     */
    private Platform platform;
    private CookieGame game;

    @Before
    public void startFresh() {
        // Each test starts from an empty save.
        HeadlessGdx.startWithNoSave();
        platform = spy(new DesktopPlatform());
        // The device reports Dutch, but the game is only expected to switch once the user picks it
        // in the settings.
        doReturn("nl").when(platform).getDeviceLanguage();
    }

    @After
    public void stop() {
        // Disposes the game each test built, so its assets do not outlive the test.
        game.dispose();
        // The string table is shared across tests, so a language switch must be undone here.
        Strings.getInstance().setLanguage("en");
    }

    private void open(App.AppScreen screen) {
        // A new game for each open. The headless backend is pointed at it before create runs.
        game = new CookieGame(platform);
        HeadlessGdx.start(game);
        game.create();
        App.getInstance().setScreen(screen);
        // setScreen only marks the screen as pending, and update switches the scene to it.
        App.getInstance().update();
    }

    private void frames(float seconds) {
        for (float t = 0; t < seconds; t += 0.1f) {
            // Advances only the scene's actors, in steps of 0.1 seconds.
            game.getScene().act(0.1f);
        }
    }

    private static Object region(Actor actor) {
        if (actor instanceof RegionImage) {
            return ((RegionImage) actor).getRegion();
        }
        try {
            // The texture is a private field, so it is read by reflection. Actors of other types
            // give null.
            java.lang.reflect.Field field = TexturedActor.class.getDeclaredField("texture");
            field.setAccessible(true);
            return actor instanceof TexturedActor ? field.get(actor) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every actor under root showing this atlas region, this loaded image file or this text. */
    private List<Actor> findAll(Group root, String name) {
        List<Actor> found = new ArrayList<>();
        for (Actor child : root.getChildren()) {
            Object region = region(child);
            // An actor matches if its atlas region has this name, or its texture is the loaded
            // image file of this name, or it is a label with this text.
            if (region instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) region).name.equals(name)
                    || region instanceof TextureRegion && game.getAssetManager().isLoaded(name)
                    && ((TextureRegion) region).getTexture() == game.getAssetManager().get(name, Texture.class)
                    || child instanceof Label && ((Label) child).getText().toString().equals(name)) {
                found.add(child);
            }
            // Matching actors that are groups are still searched, so one name can match both a
            // parent and its children.
            if (child instanceof Group) {
                found.addAll(findAll((Group) child, name));
            }
        }
        return found;
    }

    private Actor find(String name) {
        List<Actor> found = findAll(game.getScene().getRoot(), name);
        return found.isEmpty() ? null : found.get(0);
    }

    private <T extends Actor> List<T> all(Group root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor child : root.getChildren()) {
            // Unlike findAll, this stops at a matching actor and does not look inside it.
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Group) {
                found.addAll(all((Group) child, type));
            }
        }
        return found;
    }

    /** Clicks the nearest actor holding a click listener around what shows this name, then lets it play. */
    private void click(String name) {
        // Fails the test if no clickable actor is near the named one. Otherwise it runs two
        // seconds of frames.
        if (!HeadlessGdx.clickNearest(find(name))) {
            throw new AssertionError("nothing to click for " + name);
        }
        frames(2);
    }

    /** A tap on a level button: down and up at the same place. */
    private void tap(Actor button) {
        // Every listener on the button is cast to InputListener. Touch down and up at (5,5) with
        // pointer 0 make a tap without moving.
        for (EventListener listener : button.getListeners()) {
            ((InputListener) listener).touchDown(new InputEvent(), 5, 5, 0, 0);
            ((InputListener) listener).touchUp(new InputEvent(), 5, 5, 0, 0);
        }
        frames(1);
    }

    private int stars(Group button) {
        // Counts the lit stars under a level button.
        return findAll(button, "star_active").size();
    }

    @Test
    public void theMapShowsStarsAndLocksAndATappedLevelIsPlayed() {
        // Level 2 of mode 3 is unlocked, level 1 has two stars, and the current world is set to 1,
        // so the test can see the map switch it to 3.
        GameData.unlockLevel(3, 2);
        GameData.setStars(3, 1, 2);
        GameData.setCurrentWorld(1);
        GameData.save();
        open(App.AppScreen.LEVEL);
        assertTrue(game.getScene() instanceof LevelStagePage);
        List<LevelButton> buttons = all(game.getScene().getRoot(), LevelButton.class);
        // There is one button per mode-3 level, in level order.
        assertEquals(GameData.getLevelCount(3), buttons.size());
        assertEquals(2, stars(buttons.get(0)));
        assertEquals(Touchable.enabled, buttons.get(1).getTouchable());
        // Level 3 is locked, so its button takes no touch.
        assertEquals(Touchable.disabled, buttons.get(2).getTouchable());

        tap(buttons.get(1));
        // The tap queues the mission screen without switching to it yet.
        assertEquals(App.AppScreen.ONE_MISSION, App.getInstance().pending);
        // The tap saves level 2 as the current level and world 3 as the current world.
        assertEquals(2, Gdx.app.getPreferences("game_data").getInteger("3_CurrentLevel"));
        assertEquals(3, Gdx.app.getPreferences("game_data").getInteger("CurrentWorld"));
    }

    @Test
    public void backGoesHomeRateAsksThePlatformAndAVideoGivesCoins() {
        open(App.AppScreen.LEVEL);
        // With fewer than ten passed levels there is no mode switch button.
        assertNull(find("btn_green_medium"));
        click("icon_rate");
        verify(platform).rateApp();

        click("btn_video_free");
        frames(3);
        // The free video gives 100 coins, saves them and shows the amount, and its button then
        // disappears.
        assertEquals(100, Gdx.app.getPreferences("game_data").getInteger("Coin"));
        assertNotNull(find("100"));
        assertNull(find("btn_video_free"));

        game.getScene().keyDown(Input.Keys.BACK);
        // BACK only queues the home screen, and update shows it.
        App.getInstance().update();
        assertTrue(game.getScene() instanceof HomeScene);
    }

    @Test
    public void tenPassedLevelsOfferTheChallengeModeSwitch() {
        // Ten completed mode-3 levels make the map offer the mode switch.
        for (int level = 1; level <= 10; level++) {
            GameData.markCompleted(3, level);
        }
        GameData.save();
        open(App.AppScreen.LEVEL);
        assertNotNull(find("Normal"));
        click("btn_green_medium");
        assertEquals(1, all(game.getScene().getRoot(), ChallengeScreen.class).size());
        assertNotNull(find(Strings.getInstance().getText("normal_mode_description")));
        // Confirming switches to challenge mode, saves NormalMode as false and relabels the map.
        click(Strings.getInstance().getText("yes"));
        assertFalse(GameData.isNormalMode());
        assertFalse(Gdx.app.getPreferences("game_data").getBoolean("NormalMode", true));
        assertNotNull(find("Challenge"));
    }

    @Test
    public void theSettingsSwitchTheLanguageAndTheTextsChange() {
        open(App.AppScreen.LEVEL);
        click("icon_setting");
        assertNotNull(find("Settings"));
        // Choosing Dutch and pressing OK saves the language, loads its pack and closes the dialog.
        click("Nederlands");
        click("OK");
        frames(1);
        assertEquals("nl", Gdx.app.getPreferences("game_data").getString("CurrentLanguage"));
        assertEquals("nl", Strings.getInstance().getLanguage());
        assertTrue(game.getAssetManager().isLoaded("language_nl.pak"));
        assertNotNull(AssetLoader.getLanguagePak().findRegion("new_high_score"));
        assertTrue(all(game.getScene().getRoot(), LanguageDialog.class).isEmpty());

        click("icon_setting");
        // The settings reopen with their title in Dutch.
        assertNotNull(find("Instellingen"));
        // The sound button turns sound off and saves the setting.
        click("btn_sound");
        assertFalse(SoundManager.getInstance().isSoundOn());
        assertFalse(Gdx.app.getPreferences("game_data").getBoolean("Sound", true));
    }

    /**
     * The two game launches in this test make it slow, so it has a timeout.
     */
    @Test(timeout = 60000)
    public void fromTheFourthLaunchTheMapShowsTheCrossPromotionCard() {
        // The launch count is seeded below the point where the card appears.
        GameData.putInt("launch_count", 2);
        GameData.save();
        open(App.AppScreen.LEVEL);
        // On this launch the card dialog is absent.
        assertTrue(all(game.getScene().getRoot(), BackgroundDialog.class).isEmpty());
        // the card closes the list, below the last level
        ScrollPane levels = all(game.getScene().getRoot(), ScrollPane.class).get(0);
        // Scrolls the list to the bottom so the card below the last level can be clicked.
        levels.setScrollPercentY(1);
        levels.updateVisualScroll();
        levels.layout();
        click("backgrounds/pr_jewels2.png");
        // The first card opens the store at the listed package ID.
        verify(platform).openStore("com.example.puzzlegame2");
        game.dispose();

        // The next launch shows the card dialog.
        open(App.AppScreen.LEVEL);
        assertEquals(1, all(game.getScene().getRoot(), BackgroundDialog.class).size());
        click("backgrounds/com.example.witchforest.png");
        verify(platform).openApp("com.example.witchforest");
        // Opening the game records one display for its ID.
        assertEquals(1, Gdx.app.getPreferences("game_data").getInteger("display_com.example.witchforest"));

        // a game without an image file is skipped, and with none left the card stays hidden
        List<String> ids = BackgroundDialog.getBackgroundIds();
        List<String> shipped = new ArrayList<>(ids);
        // The list is static, so it is changed in place and restored afterwards for later tests.
        ids.clear();
        ids.add("com.example.noimage");
        // An ID with no image file is skipped, and with no other IDs the dialog is not visible.
        assertFalse(new BackgroundDialog().isVisible());
        ids.clear();
        ids.addAll(shipped);
    }

    @Test
    public void theHardMapPlaysATappedLevelAndItsHomeLeadsToTheMainMap() {
        // The first hard level has three stars.
        GameData.setStars(1, 1, 3);
        GameData.save();
        open(App.AppScreen.LEVEL_HARD);
        assertTrue(game.getScene() instanceof HardStagePage);
        List<LevelBadge> badges = all(game.getScene().getRoot(), LevelBadge.class);
        assertEquals(GameData.getLevelCount(1), badges.size());
        assertEquals(3, stars(badges.get(0)));
        // The second badge is locked.
        assertEquals(Touchable.disabled, badges.get(1).getTouchable());

        tap(badges.get(0));
        assertEquals(App.AppScreen.ONE_MISSION, App.getInstance().pending);
        // Tapping the first badge saves level 1 of world 1 as current and queues the mission
        // screen.
        assertEquals(1, Gdx.app.getPreferences("game_data").getInteger("1_CurrentLevel"));
        assertEquals(1, Gdx.app.getPreferences("game_data").getInteger("CurrentWorld"));

        click("btn_video_free");
        frames(3);
        assertEquals(100, Gdx.app.getPreferences("game_data").getInteger("Coin"));
        // The video coins also set TurnOffPlusCoin.
        assertTrue(Gdx.app.getPreferences("game_data").getBoolean("TurnOffPlusCoin"));

        click("setting_icon");
        // The music button turns music off and saves the setting.
        click("btn_music");
        assertFalse(Gdx.app.getPreferences("game_data").getBoolean("Music", true));

        click("home_gray_icon");
        // Home only queues the main map, and update shows it.
        App.getInstance().update();
        assertTrue(game.getScene() instanceof LevelStagePage);
    }
}
