/*
 * Plays real levels through the ONE_MISSION screen on a headless game whose platform is a Mockito
 * spy of the desktop platform, so platform calls can be verified. Each test presets GameData,
 * opens a level with open() or play(), then drives the LevelScreen by calling its methods directly
 * or by clicking what shows on screen. On-screen items are found by atlas region name or label
 * text, and time is advanced with frames(). Dialogs are found by type in the actor tree with one()
 * and waitFor(). Outcomes are checked in saved GameData, in screen fields and in the scene the App
 * switches to.
 */
package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import app.HeadlessGdx;
import app.board.RegionImage;
import app.board.BoardStage;
import app.prefs.AdCallbacks;
import app.prefs.Cell2;
import app.prefs.GameData;
import app.screens.BoosterShopScreen;
import app.screens.ChallengeDialog;
import app.screens.ExtraMoveDialog;
import app.screens.FreeCoinDialog2;
import app.screens.FreeCoinHintDialog;
import app.screens.GameOverDialog;
import app.screens.LevelInfoScreen;
import app.screens.PassLevelDialog;
import app.screens.PauseDialog;
import app.screens.RateGameDialog;
import app.screens.ShopDialog;
import app.screens.WinDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyrira.sweetcookiestime.CookieGame;
import com.cyrira.sweetcookiestime.desktop.DesktopPlatform;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import sound.App;
import sound.Platform;
import sound.Strings;

/** A level played on ONE_MISSION from its start to the win or lose dialog, headless. */
public class PlayScreenTest {
    /**
     * Spied so that verify() can see calls such as showInterstitial while the desktop behaviour
     * still runs.
     */
    private Platform platform;
    private CookieGame game;
    /**
     * Set by open(); each test reaches it through play() or open() before using the screen.
     */
    private LevelScreen screen;

    @Before
    public void startFresh() {
        // Started before GameData is touched, since several tests write coins and counters to it
        // before the game exists.
        HeadlessGdx.startWithNoSave();
        platform = spy(new DesktopPlatform());
    }

    @After
    public void stop() {
        game.dispose();
    }

    /** Plays the level as the level maps leave it: saved as current, then ONE_MISSION; the mission card is let go. */
    private void play(int mode, int level) {
        open(mode, level);
        // Six seconds at 0.1 s a frame, roughly sixty frames, is the time allowed for the card.
        frames(6);
    }

    /** Saves the level as current and switches to ONE_MISSION, as the level maps do. */
    private void open(int mode, int level) {
        // World and level are saved as current before the game is created, so the screen opened
        // below plays that level.
        GameData.setCurrentWorld(mode);
        GameData.setCurrentLevel(mode, level);
        GameData.save();
        game = new CookieGame(platform);
        HeadlessGdx.start(game);
        game.create();
        App.getInstance().setScreen(App.AppScreen.ONE_MISSION);
        // update() applies the screen change at once, so getScene() already returns the
        // LevelScreen.
        App.getInstance().update();
        screen = (LevelScreen) game.getScene();
    }

    private void frames(float seconds) {
        // Steps are float 0.1 s: frames(0.1f) runs exactly one frame, since 0.1f is not below 0.1f
        // after one step, while longer spans run about ten frames per second.
        for (float t = 0; t < seconds; t += 0.1f) {
            game.getScene().act(0.1f);
        }
    }

    /** Every actor under root showing this atlas region or this text. */
    private List<Actor> findAll(Group root, String name) {
        List<Actor> found = new ArrayList<>();
        for (Actor child : root.getChildren()) {
            // Only visible actors match, and the recursion below skips hidden groups, so nothing
            // inside a hidden group is found.
            if (child.isVisible() && (child instanceof RegionImage && ((RegionImage) child).getRegion() instanceof TextureAtlas.AtlasRegion
                    && ((TextureAtlas.AtlasRegion) ((RegionImage) child).getRegion()).name.equals(name)
                    || child instanceof Label && ((Label) child).getText().toString().equals(name))) {
                found.add(child);
            }
            if (child instanceof Group && child.isVisible()) {
                found.addAll(findAll((Group) child, name));
            }
        }
        return found;
    }

    private Actor find(Group root, String name) {
        List<Actor> found = findAll(root, name);
        // The first match in depth-first order, or null when nothing visible shows the name.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Clicks the nearest actor with a click listener around what shows this name, under root, then lets it play. */
    private void click(Group root, String name) {
        for (Actor shown : findAll(root, name)) {
            // Matches are tried in order until clickNearest reports a click; two seconds then run
            // so the click's actions play out.
            if (HeadlessGdx.clickNearest(shown)) {
                frames(2);
                return;
            }
        }
        throw new AssertionError("nothing to click for " + name);
    }

    /** A tap at the middle of what shows: whatever the stage finds there gets touch down and up. */
    private void tap(Actor shown) {
        Vector2 at = shown.localToStageCoordinates(new Vector2(shown.getWidth() / 2, shown.getHeight() / 2));
        // The stage's own hit test picks the target, so whatever lies on top at that point gets
        // the touch.
        Actor target = game.getScene().hit(at.x, at.y, true);
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(game.getScene());
            event.setStageX(at.x);
            event.setStageY(at.y);
            // Both events go to the same hit actor; the hit is not repeated between down and up.
            target.fire(event);
        }
    }

    /** Lets the game play until a T shows, for at most ten seconds. */
    private <T extends Actor> T waitFor(Class<T> type) {
        // At most 100 single frames, ten seconds of game time, then three more seconds for the
        // dialog to finish appearing; the result is null if the type never showed.
        for (int i = 0; i < 100 && one(type) == null; i++) {
            frames(0.1f);
        }
        frames(3);
        return one(type);
    }

    private <T extends Actor> T one(Class<T> type) {
        T found = null;
        // The walk includes hidden actors, and the last instance met in depth-first order is the
        // one returned.
        for (Actor actor : all(game.getScene().getRoot())) {
            if (type.isInstance(actor)) {
                found = type.cast(actor);
            }
        }
        return found;
    }

    private static List<Actor> all(Group root) {
        List<Actor> found = new ArrayList<>();
        for (Actor child : root.getChildren()) {
            found.add(child);
            if (child instanceof Group) {
                found.addAll(all((Group) child));
            }
        }
        return found;
    }

    /** The listener LevelScreen hands the board. */
    private AdCallbacks.BoardListener listener() {
        try {
            // The listener is read from BoardStage's private boardListener field by reflection, so
            // tests call the very object the board calls.
            java.lang.reflect.Field field = BoardStage.class.getDeclaredField("boardListener");
            field.setAccessible(true);
            return (AdCallbacks.BoardListener) field.get(screen.boardStage);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every piece the mission asks for is collected from the board, as the board reports it. */
    private void collectAll() {
        for (int i = 0; i < screen.boardModel.mission.collectTypes.size(); i++) {
            // Each collect type is reported as many times as its target, using a bare 68 by 68
            // actor as the piece and false for the flag.
            for (int n = screen.boardModel.mission.collectTargets.get(i); n > 0; n--) {
                Actor piece = new Actor();
                piece.setSize(68, 68);
                screen.collectJewel(piece, screen.boardModel.mission.collectTypes.get(i), false);
            }
        }
        frames(2);
    }

    @Test
    public void theLevelShowsItsMissionAndCollectedPiecesCountDown() {
        play(1, 1);
        assertEquals(1, GameData.getCurrentLevel(1));
        assertEquals(25, screen.movesLeft);
        assertEquals(GameScene.Phase.Wait, screen.state);
        assertEquals(3, screen.itemLabels.size());
        assertNotNull(find(screen.hudLayer, "Type6"));

        Actor piece = new Actor();
        piece.setSize(68, 68);
        // A Type6 and a Type5 collection both land on item 2: its count reads 2 while its label
        // reads 8, so the label counts down.
        screen.collectJewel(piece, Cell2.PieceType.Type6, true);
        screen.collectJewel(piece, Cell2.PieceType.Type5, false);
        frames(4);
        assertEquals("8", screen.itemLabels.get(2).getText().toString());
        assertEquals(2, (int) screen.boardModel.mission.collectCounts.get(2));

        // 1200 points give one star here; ten seconds let the score label reach the total.
        screen.addScore(0, 0, 1200);
        frames(10);
        assertEquals("1200", screen.scoreLabel.getText().toString());
        assertEquals(1, screen.starCount);

        screen.onMoveMade(true);
        // One made move takes the 25 down to 24.
        assertEquals("24", screen.movesLabel.getText().toString());
    }

    @Test
    public void fiveMovesLeftShowsTheAlert() {
        play(1, 1);
        // Moves are set to 5 by hand and the check run directly; the alert text comes from Strings
        // so it matches the language in use.
        screen.movesLeft = 5;
        screen.checkFiveMoves();
        frames(0.5f);
        assertNotNull(find(screen.getRoot(), Strings.getInstance().getText("5_move_remain")));
    }

    @Test
    public void aWonLevelSavesProgressAndNextPlaysTheNextLevel() {
        // Coins start at 5 so rewards read as differences: 5 + 20 after the win, then 100 more
        // from the video, 125.
        GameData.addCoins(5);
        play(1, 1);
        collectAll();
        screen.addScore(0, 0, 7000);
        frames(4);
        // skip is clicked to move past the completed mission, then the WinDialog is awaited.
        click(screen.getRoot(), Strings.getInstance().getText("skip"));
        WinDialog win = waitFor(WinDialog.class);
        frames(3);
        assertEquals(3, GameData.getStars(1, 1));
        assertTrue(GameData.isLevelUnlocked(1, 2));
        assertEquals(5 + 20, GameData.getCoins());
        assertTrue(GameData.getStageBest(1, 1) >= 7000);
        // With 7000 points all three star images show as active.
        assertEquals(3, findAll(win, "win_star_active").size());

        click(win, "btn_video_free");
        frames(3);
        assertEquals(125, GameData.getCoins());

        click(win, "next_icon");
        frames(1);
        // next plays on in the same screen object: its level becomes 2 and the win dialog is gone.
        assertEquals(2, screen.getLevel().levelNumber);
        assertEquals(2, GameData.getCurrentLevel(1));
        assertNull(one(WinDialog.class));
    }

    @Test
    public void pastTheLastLevelNextLeadsToTheHardMapAndTheRateOfferFollowsAWin() {
        // A rate request is set first, so a RateGameDialog shows over the win and is dismissed
        // with later.
        GameData.requestRate();
        play(3, GameData.getLevelCount(3));
        collectAll();
        // showWinDialog is called with no score added, so the win counts one star.
        screen.showWinDialog();
        frames(1);
        WinDialog win = one(WinDialog.class);
        frames(5);
        assertEquals(1, findAll(win, "win_star_active").size());
        assertEquals(1, GameData.getStars(3, GameData.getLevelCount(3)));
        click(one(RateGameDialog.class), Strings.getInstance().getText("later"));
        assertNull(one(RateGameDialog.class));
        // Past the last level of mode 3, next shows FreeCoinDialog2 first and, after four seconds
        // and an update, switches to HardStagePage.
        click(win, "next_icon");
        assertNotNull(one(FreeCoinDialog2.class));
        frames(4);
        App.getInstance().update();
        assertTrue(game.getScene() instanceof HardStagePage);
    }

    @Test
    public void fromLevelFourTheMissionCardOffersFiveMovesForAVideo() {
        // open() without the six seconds, so the mission card is still up; up to 30 frames run
        // until the FreeCoinHintDialog joins it.
        open(1, 4);
        for (int i = 0; i < 30 && one(FreeCoinHintDialog.class) == null; i++) {
            frames(0.1f);
        }
        frames(0.5f);
        LevelInfoScreen card = one(LevelInfoScreen.class);
        assertNotNull(find(card, "rock"));
        // The card's free video closes it and brings the move count to 45.
        click(card, Strings.getInstance().getText("free"));
        frames(4);
        assertNull(one(LevelInfoScreen.class));
        assertEquals(45, screen.movesLeft);
        assertEquals("45", screen.movesLabel.getText().toString());
    }

    @Test
    public void aBoosterIsBoughtOrWonByVideoThenSelectedAndUsed() {
        GameData.addCoins(500);
        play(1, 3);
        // With no Hammer owned the booster shows as collect_fruit_dis and a click opens the shop;
        // its free video gives one Hammer and sets one_booster_free.
        click(screen.boosterLayer, "collect_fruit_dis");
        BoosterShopScreen shop = one(BoosterShopScreen.class);
        click(shop, Strings.getInstance().getText("free"));
        assertEquals(1, GameData.getInt("Hammer"));
        assertTrue(GameData.getBoolean("one_booster_free"));
        // The 480 pack adds 8 Hammers, 1 to 9, and takes the coins from 500 to 20.
        click(shop, "480");
        assertEquals(9, GameData.getInt("Hammer"));
        assertEquals(20, GameData.getCoins());
        // BACK goes through the screen's keyDown and closes the shop; the screen's hammer booster
        // then shows the new count.
        screen.keyDown(Input.Keys.BACK);
        frames(2);
        assertNull(one(BoosterShopScreen.class));
        assertEquals(9, screen.hammerBooster.getCount());

        // Once owned, the icon reads collect_fruit; clicking it selects the Hammer and a
        // FreeCoinDialog2 shows.
        click(screen.boosterLayer, "collect_fruit");
        assertEquals(screen.hammerBooster, screen.selectedBooster);
        assertNotNull(one(FreeCoinDialog2.class));
        // onBoosterUsed is sent on the listener the board holds: one Hammer is spent and the
        // selection cleared.
        listener().onBoosterUsed();
        assertEquals(8, GameData.getInt("Hammer"));
        assertNull(screen.selectedBooster);
    }

    @Test
    public void fromLevelThreeTheHintButtonGivesABoosterForAVideo() {
        play(1, 3);
        assertNotNull(screen.hintActor);
        click(screen.getRoot(), "video");
        frames(2);
        // Exactly one booster of the three kinds is given, whichever kind it is.
        assertEquals(1, GameData.getInt("Boom") + GameData.getInt("Hammer") + GameData.getInt("Thunder"));
    }

    @Test
    public void pauseOpensTheShopWhoseVideoPaysAndReplayShowsAnInterstitial() {
        GameData.addCoins(100);
        play(1, 1);
        // Pausing sets the Pause phase; the shop then opens over the pause dialog.
        click(screen.getRoot(), "btn_pause");
        PauseDialog pause = one(PauseDialog.class);
        assertEquals(GameScene.Phase.Pause, screen.state);
        click(pause, "shop_icon");
        ShopDialog shop = one(ShopDialog.class);
        // +100 is a video reward, 100 to 200 coins; 150 then buys two Hammers, leaving 50.
        click(shop, "+100");
        frames(2);
        assertEquals(200, GameData.getCoins());
        click(shop, "150");
        assertEquals(2, GameData.getInt("Hammer"));
        assertEquals(50, GameData.getCoins());
        screen.keyDown(Input.Keys.BACK);
        frames(2);
        assertNull(one(ShopDialog.class));

        click(pause, "replay_icon");
        // Replay shows an interstitial on the spied platform, closes the pause dialog and reopens
        // the mission card, after which play waits again.
        verify(platform).showInterstitial();
        assertNull(one(PauseDialog.class));
        assertNotNull(one(LevelInfoScreen.class));
        frames(6);
        assertEquals(GameScene.Phase.Wait, screen.state);

        click(screen.getRoot(), "btn_pause");
        // home leads to the level map once update() applies the switch.
        click(one(PauseDialog.class), "home_icon");
        App.getInstance().update();
        assertTrue(game.getScene() instanceof LevelStagePage);
    }

    @Test
    public void outOfMovesMovesAreWonByVideoAndBoughtThenRefusedAndTheGameIsOver() {
        GameData.addCoins(300);
        play(1, 1);
        // Moves are zeroed and onLevelEnd called directly to bring up the extra-move offer; its
        // free video gives five moves.
        screen.movesLeft = 0;
        screen.onLevelEnd();
        click(waitFor(ExtraMoveDialog.class), Strings.getInstance().getText("free"));
        frames(3);
        assertEquals(5, screen.movesLeft);
        assertNull(one(ExtraMoveDialog.class));

        screen.movesLeft = 0;
        screen.onLevelEnd();
        ExtraMoveDialog offer = waitFor(ExtraMoveDialog.class);
        Actor price = find(offer, "150");
        // The price is tapped through the stage hit test, twice and 0.8 s apart; only one purchase
        // may go through: 300 - 150 leaves 150 coins and moves stay at 5.
        tap(price);
        frames(0.8f);
        tap(price); // once the press is over, before the moves land
        frames(3);
        assertEquals(5, screen.movesLeft);
        assertEquals(150, GameData.getCoins());
        assertNull(one(ExtraMoveDialog.class));

        // onLevelEnd is called again with moves still at 5; refusing the offer brings the
        // GameOverDialog.
        screen.onLevelEnd();
        click(waitFor(ExtraMoveDialog.class), Strings.getInstance().getText("no"));
        GameOverDialog over = waitFor(GameOverDialog.class);
        assertEquals(GameScene.Phase.GameOver, screen.state);
        assertEquals(2, GameData.getInt("1_Fail1"));
        // its band is centred under its title
        Actor title = find(over, Strings.getInstance().getText("dlg_title_you_fail"));
        float middle = title.localToStageCoordinates(new Vector2(title.getWidth() / 2, 0)).x;
        for (Actor band : all(over)) {
            // Bands are told apart as groups 800 wide; each one's local x of 400, its middle, must
            // lie within 1 of the title's middle in stage coordinates.
            if (band instanceof Group && band.getWidth() == 800) {
                assertEquals(middle, band.localToStageCoordinates(new Vector2(400, 0)).x, 1);
            }
        }
        // no on the game-over dialog returns to the level map.
        click(over, Strings.getInstance().getText("no"));
        App.getInstance().update();
        assertTrue(game.getScene() instanceof LevelStagePage);
    }

    @Test
    public void theGameOverVideoGivesABoosterAndRepeatedFailsOfferThePassAndTheNormalMode() {
        // Pass and fail counters for level 9 of mode 3 are preset and normal mode is off; with
        // these the game over opens a ChallengeDialog on top, and after no there is still no
        // PassLevelDialog.
        GameData.putInt("3_PassLevel9", 2);
        GameData.putInt("3_Fail9", 3);
        GameData.setNormalMode(false);
        play(3, 9);
        screen.endLevelDelayed();
        GameOverDialog over = waitFor(GameOverDialog.class);
        click(one(ChallengeDialog.class), Strings.getInstance().getText("no"));
        assertNull(one(ChallengeDialog.class));
        assertNull(one(PassLevelDialog.class));
        // x1 is the video that gives one booster of the three kinds.
        click(over, "x1");
        frames(2);
        assertEquals(1, GameData.getInt("Boom") + GameData.getInt("Hammer") + GameData.getInt("Thunder"));

        // yes replays the level; the second game over then offers the PassLevelDialog, whose pass
        // unlocks level 10, saves it as current and loads it in the same screen.
        click(over, Strings.getInstance().getText("yes"));
        frames(6);
        screen.endLevelDelayed();
        waitFor(GameOverDialog.class);
        click(one(PassLevelDialog.class), Strings.getInstance().getText("pass"));
        frames(2);
        assertTrue(GameData.isLevelUnlocked(3, 10));
        assertEquals(10, GameData.getCurrentLevel(3));
        assertEquals(10, screen.getLevel().levelNumber);
    }

    @Test
    public void aTimedLevelCountsItsSecondsDownFromTheFirstMoveAndEndsWhenTheyRunOut() {
        play(1, 5);
        // On this timed level the moves label shows seconds: 120 before the first move.
        assertEquals("120", screen.movesLabel.getText().toString());
        screen.onMoveMade(true);
        frames(3);
        int shown = Integer.parseInt(screen.movesLabel.getText().toString());
        // The count starts at the first move; three seconds of 0.1 s frames, give or take one
        // frame of float drift, leave 116 or 117 shown.
        assertTrue(shown >= 116 && shown <= 117);

        // bonusTimer is set to 0.5 and left to run out; the ExtraMoveDialog must follow within
        // waitFor's ten seconds.
        screen.bonusTimer = 0.5;
        assertNotNull(waitFor(ExtraMoveDialog.class));
    }

    @Test
    public void aLevelOfTwoMissionsMovesOnToTheSecondWhenTheFirstIsDone() {
        play(3, 8);
        assertEquals(4, screen.itemLabels.size());
        collectAll();
        // With the first mission's pieces all collected, nextBonusStep swaps in the second
        // mission, whose first collect type is Type3.
        screen.nextBonusStep();
        frames(1);
        assertEquals(screen.getLevel().missions.get(1), screen.boardModel.mission);
        assertEquals(Cell2.PieceType.Type3, screen.boardModel.mission.collectTypes.get(0));
    }
}
