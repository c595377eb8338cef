/*
 * Builds the level-select screen for world 3. It has a fixed backdrop with a footer, a top frame
 * and a glass panel, and a scroll pane of level buttons three per row on brick shelves plus a
 * promotion button. A footer row holds rate, language and coin controls, and either a
 * challenge-mode button or a rewarded-video button. onLoadComplete clears the scene, fixes
 * worldId, marks the world active and calls buildLevelPage. Tapping a level saves it to GameData
 * and opens the mission screen. onHidden drops list and pane references.
 */
package app.level;

import com.badlogic.gdx.utils.Timer;

import app.board.BackgroundDialog;
import app.board.ClickableButton;
import app.board.CoinCounter;
import app.board.LevelButton;
import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.screens.BaseScreen;
import app.screens.ChallengeScreen;
import app.screens.FreeCoinDialog2;
import app.screens.LanguageDialog;
import app.ui.AssetLoader;
import app.ui.GameConstants;
import app.ui.UiFactory;
import sound.App;
import sound.SoundManager;
import sound.Strings;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

public class LevelStagePage extends GameScene {

    /**
     * Set to 3 in onLoadComplete before buildLevelPage reads it.
     */
    private int worldId;
    private ScrollPane levelScroll;

    private CoinCounter coinLabel;
    /**
     * These two lines of the mode caption exist only when the challenge button is built;
     * refreshModeLabels fills them.
     */
    private TextLabel normalModeLabel;
    private TextLabel challengeModeLabel;
    /**
     * Level buttons in level order, so level n is at index n - 1; the scroll target is looked up
     * here.
     */
    ArrayList<LevelButton> levelNodes;
    /**
     * Cancelled in onHidden when set.
     */
    private Timer.Task pendingTask;

    public LevelStagePage() {
        super();
        App.getInstance().getPlatform().trackScreen("Page_LevelStage");
    }

    /**
     * Same coin shower as the world-1 page: ten coins pop up at random 50-unit steps around the
     * centre and fly to (tox, toy). The last to land removes the overlay, credits and saves
     * coinCount, refreshes coinLabel and runs onDone if not null.
     */
    private void rewardCoins(final float tox, final float toy, final int coinCount, final AdCallbacks.Callback onDone) {
        final Group root = new Group();
        addActor(root);
        Actor bg = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("blur"));
        bg.setSize(getWidth(), getHeight());
        root.addActor(bg);

        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        for (int i = 0; i < 10; i++) {
            final RegionImage coin = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("coin"));
            coin.setOrigin(Align.center);
            coin.setScale(0.1f);

            coin.setPosition(cx + MathUtils.random(-3, 3) * 50, cy + MathUtils.random(-3, 3) * 50);
            root.addActor(coin);
            coin.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn), Actions.delay(0.5f), Actions.moveTo(tox, toy, 0.4f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Removing first means the check below sees only the blur left when this is
                    // the last coin.
                    coin.remove();

                    SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);

                    // the last coin removes the overlay and credits the reward
                    if (root.getChildren().size == 1) {
                        root.remove();

                        GameData.addCoins(coinCount);
                        GameData.save();

                        coinLabel.setCoins(GameData.getCoins());

                        if (onDone != null) {
                            onDone.call();
                        }
                    }
                }
            })));
        }
    }

    /**
     * Splits the localized caption for the current mode on single spaces and shows the first two
     * words on the two lines. For example, "Normal Mode" gives "Normal" over "Mode". A one-word
     * caption leaves both labels unchanged, and any words after the second are dropped. Needs both
     * labels, which exist only after the challenge button is built.
     */
    private void refreshModeLabels() {
        String txt = GameData.isNormalMode() ? Strings.getInstance().getText("normal_mode") : Strings.getInstance().getText("challenge_mode");

        String[] parts = txt.split(" ");
        if (parts.length >= 2) {
            normalModeLabel.setText(parts[0]);
            challengeModeLabel.setText(parts[1]);
        }
    }


    /**
     * Lays out the screen in draw order. The footer is added early, and the level panel, scroll
     * pane and glass are inserted before it with addActorBefore so the footer draws over them. The
     * top frame is raised to the front afterwards.
     */
    private void buildLevelPage() {
        Group root = new Group();
        root.setPosition(0, 0);
        addActor(root);

        // --- Background ---

        Actor bg = new TexturedActor(AssetLoader.loadHomeBackground());
        float bgWidth = 800;
        float bgHeight = 1344;
        bg.setSize(bgWidth, bgHeight);
        // Centres the 800 by 1344 image; at width 720 x is -40, cropping equally on both sides.
        bg.setPosition(-(bgWidth - getWidth()) / 2, -(bgHeight - getHeight()) / 2);

        root.addActor(bg);

        Actor bgBlur = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("blur"));
        bgBlur.setPosition(0, 0);
        bgBlur.setSize(getWidth(), getHeight());
        root.addActor(bgBlur);

        // --- Footer ---

        Actor footer = new TexturedActor(AssetLoader.getLevelPak().findRegion("level_footer"));


        footer.setPosition((getWidth() - footer.getWidth())/2, 0);


        root.addActor(footer);

        Actor levelBackground = new TexturedActor(AssetLoader.getLevelPak().findRegion("level_bg"), 549, getHeight());
        // Starts 16 below the footer's top edge; being behind the footer hides the overlap.
        levelBackground.setPosition((getWidth() - levelBackground.getWidth())/2, footer.getHeight() - 16);
        root.addActorBefore(footer, levelBackground);


        // --- Top ---

        Actor top = new TexturedActor(AssetLoader.getLevelPak().findRegion("top"));
        // 1066 below the stage top, but never below y 1011. E.g. height 1280 with a 200-tall frame
        // gives 14, raised to 1011.
        float topY = getHeight() - 1066 - top.getHeight();

        if (topY < 1011) {
            topY = 1011;
        }
        top.setPosition((getWidth() - top.getWidth()) / 2, topY);
        top.setTouchable(Touchable.disabled);

        root.addActor(top);

        final Group levelGroup = new Group();

        int levelNum = GameData.getLevelCount(worldId);

        // Ceiling of levelNum / 3, plus one spare bottom row for the base shelf and promo button.
        // For example, 7 levels give 3 + 1 = 4 rows, so the lowest level row sits at 100 + 210 =
        // 310.
        int rowCount = levelNum / 3 + ((levelNum % 3 != 0) ? 1 : 0);
        rowCount += 1;

        levelNodes = new ArrayList<LevelButton>(levelNum);
        TextureRegion mirroredBrick = new TextureRegion(AssetLoader.getLevelPak().findRegion("brick"));
        mirroredBrick.flip(true, false);

        for (int i = 1; i <= levelNum; i++) {
            int index = i - 1;
            int row = index / 3;
            int column = index % 3;

            boolean unlocked = GameData.isLevelUnlocked(worldId, i);
            int stars = GameData.getStars(worldId, i);

            if (i <= 1) {
                unlocked = true;
            }

            // Row 0 is the top; with 4 rows it sits at 100 + 210*3 = 730.
            float rowY = 100 + 210 * (rowCount - 1 - row);

            if (column == 0) {
                Group bricks = new Group();
                RegionImage leftBrick = new RegionImage(AssetLoader.getLevelPak().findRegion("brick"));
                bricks.addActor(leftBrick);
                RegionImage rightBrick = new RegionImage(mirroredBrick);
                rightBrick.setPosition(leftBrick.getWidth(), 0);
                bricks.addActor(rightBrick);


                bricks.setSize(mirroredBrick.getRegionWidth() * 2, mirroredBrick.getRegionHeight());
                bricks.setOrigin(Align.bottomLeft);
                bricks.setPosition(3, rowY - 4);
                levelGroup.addActor(bricks);
            }

            final LevelButton btn = new LevelButton(i, stars, unlocked);
            // Columns 202 apart from x 42 inside the 640-wide group: 42, 244, 446.
            btn.setPosition(42 + column * 202f, rowY);
            levelGroup.addActor(btn);
            levelNodes.add(btn);

            final int levelNo = i;

            btn.addTapListener(Actions.run(new Runnable() {
                @Override
                public void run() {

                    // Levels numbered above 1800 show a self-closing warning near their row
                    // instead of opening.
                    if (levelNo > 1800) {
                        FreeCoinDialog2 warning = new FreeCoinDialog2(Strings.getInstance().getText("problem_game_level"),
                                0, 0);
                        warning.hideBlur();
                        warning.setPosition(160, rowY + 100);
                        warning.scheduleClose();
                        levelGroup.addActor(warning);
                        return;
                    }

                    // OneMissionPage takes the world from GameData.getCurrentWorld().
                    GameData.setCurrentLevel(worldId, levelNo);
                    GameData.setCurrentWorld(worldId);
                    GameData.save();
                    App.getInstance().setScreen(App.AppScreen.ONE_MISSION);
                }
            }));
        }

        // Shelf for the spare bottom row; its top ends 27 above y 100.
        Group bricks = new Group();
        RegionImage leftBrick = new RegionImage(AssetLoader.getLevelPak().findRegion("brick"));
        bricks.addActor(leftBrick);
        RegionImage rightBrick = new RegionImage(mirroredBrick);
        rightBrick.setPosition(leftBrick.getWidth(), 0);
        bricks.addActor(rightBrick);


        bricks.setSize(mirroredBrick.getRegionWidth() * 2, mirroredBrick.getRegionHeight());
        bricks.setOrigin(Align.bottomLeft);
        bricks.setPosition(3, 100 - bricks.getHeight() + 27f);
        levelGroup.addActor(bricks);


        // The scroll target is the current level, clamped to GameConstants.levelTimeLimit;
        // maxLevel - 1 must then index into levelNodes.
        int maxLevel = GameData.getCurrentLevel(worldId);
        if (maxLevel > GameConstants.levelTimeLimit)
            maxLevel = GameConstants.levelTimeLimit;

        ClickableButton promoButton = new ClickableButton(AssetLoader.loadJewelsBackground());
        // Sits in the spare bottom row; it is scaled to 0.94 about its bottom centre, and a tap
        // opens promoPackage's store page.
        promoButton.setPosition((getWidth() - promoButton.getWidth()) / 2 - 35, 65);
        final String promoPackage = "com.example.puzzlegame2";
        promoButton.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().openStore(promoPackage);
            }
        }));
        promoButton.setOrigin(Align.bottom);
        promoButton.setScale(0.94f);
        levelGroup.addActor(promoButton);

        // 210 per row plus 100 base and 10 spare; 4 rows give 950.
        levelGroup.setSize(640, (rowCount * 210.0f + 100) + 10);

        float footerTop = footer.getY() + footer.getHeight() - 15;
        levelScroll = new ScrollPane(levelGroup);
        // Runs from 15 below the footer's top to 32 above the top frame's y, as a centred 640
        // column.
        levelScroll.setSize(levelGroup.getWidth(), topY - footerTop + 32);
        levelScroll.setPosition((getWidth() - 640) / 2, footer.getY() + footer.getHeight() - 15);


        root.addActorBefore(footer, levelScroll);
        // scroll so that the current level sits in the middle of the screen
        levelScroll.layout();
        // layout() has set maxY. Percent counts from the top and button y from the bottom, hence
        // the 1 minus, and values outside 0 to 1 are clamped. For example, maxY 400, a button at y
        // 730 and height 1280 give 1 - 90/400 = 0.775.
        levelScroll.setScrollPercentY(1.0f - ((levelNodes.get(maxLevel - 1).getY() - getHeight() / 2.0f) / levelScroll.getMaxY()));
        levelScroll.updateVisualScroll();

        // A 601-wide glass panel from 35 below the footer's top to 50 above the top frame's y. It
        // is untouchable so scrolling works through it, and the top frame is then raised over
        // everything.
        float glassY = footer.getY() + footer.getHeight() - 35;
        Actor txtGlassBg = new TexturedActor(AssetLoader.getLevelPak().findRegion("glassbg"), 601, top.getY() + 50 - glassY);
        txtGlassBg.setTouchable(Touchable.disabled);
        txtGlassBg.setPosition((getWidth() - txtGlassBg.getWidth())/2, glassY);
        root.addActorBefore(footer, txtGlassBg);
        top.toFront();


        float footerWidth = 640;
        // Centres a 640-wide footer row; buttons start 55 in from its left and 68 up.
        float paddingX = (getWidth() - footerWidth) / 2;
        float buttonY = 68;

        Group footerButtons = new Group();
        footerButtons.setPosition(paddingX + 55, buttonY);
        root.addActor(footerButtons);

        ClickableButton rateButton = UiFactory.createBlueButton(AssetLoader.getLevelPak().findRegion("icon_rate"));
        rateButton.setPosition(14, 0);

        rateButton.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().rateApp();
            }
        }));

        footerButtons.addActor(rateButton);

        final ClickableButton btnSetting = UiFactory.createBlueButton(AssetLoader.getLevelPak().findRegion("icon_setting"));
        btnSetting.setPosition(rateButton.getX() + rateButton.getWidth() + 12, 0);

        btnSetting.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                LanguageDialog lang = new LanguageDialog();
                addActor(lang);
            }
        }));
        footerButtons.addActor(btnSetting);

        coinLabel = new CoinCounter();
        coinLabel.setPosition(379, 0);
        footerButtons.addActor(coinLabel);

        // With at least 10 levels passed in the current world, the slot beside settings holds the
        // challenge-mode button; otherwise it holds the rewarded video.
        if (GameData.getPassedLevels(GameData.getCurrentWorld()) >= 10) {

            ClickableButton challengeBtn = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_green_medium"));
            challengeBtn.setPosition(btnSetting.getX() + btnSetting.getWidth() + 25, -6);
            footerButtons.addActor(challengeBtn);

            normalModeLabel = new TextLabel("", "button");
            normalModeLabel.setWidth(challengeBtn.getWidth());
            normalModeLabel.setAlignment(Align.center);
            normalModeLabel.setPosition(0, 52);
            normalModeLabel.setFontScale(Strings.getInstance().getFontScale("challenge_text"));
            challengeBtn.addActor(normalModeLabel);

            challengeModeLabel = new TextLabel("", "button");
            challengeModeLabel.setWidth(challengeBtn.getWidth());
            challengeModeLabel.setAlignment(Align.center);
            challengeModeLabel.setPosition(0, 26);
            challengeModeLabel.setFontScale(Strings.getInstance().getFontScale("challenge_text"));
            challengeBtn.addActor(challengeModeLabel);

            refreshModeLabels();

            challengeBtn.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {

                    BaseScreen dialog = new ChallengeScreen();
                    // Refreshes on close, since the dialog may have switched the mode.
                    dialog.setCloseListener(new AdCallbacks.Callback() {
                        @Override
                        public void call() {
                            refreshModeLabels();
                        }
                    });

                    addActor(dialog);
                }
            }));

        } else {

            // On reward, 100 coins fly to the counter, and the button is removed only after they
            // land.
            final ClickableButton btnVideo = UiFactory.createCoinMultiplierButton(100);
            btnVideo.setPosition(btnSetting.getX() + btnSetting.getWidth() + 35, -3);
            footerButtons.addActor(btnVideo);
            btnVideo.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                    App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                        @Override
                        public void onRewarded() {
                            Vector2 vec = coinLabel.localToStageCoordinates(new Vector2(0, 0));
                            rewardCoins(vec.x, vec.y, 100, new AdCallbacks.Callback() {
                                @Override
                                public void call() {
                                    btnVideo.remove();
                                }
                            });
                        }

                        @Override
                        public void no() {
                        }
                    });
                }
            }));

        }

        App.getInstance().getPlatform().showBanner();

        int launchCount = GameData.getInt("launch_count");
        // From a stored launch_count of 4 upward, a BackgroundDialog is placed near the lower
        // right.
        if (launchCount >= 4){
            BackgroundDialog bd = new BackgroundDialog();
            bd.setPosition(getWidth() - bd.getWidth() - 23, 140);
            root.addActor(bd);
        }

    }

    @Override
    public void onLoadComplete() {
        // Clears earlier content so a reload does not stack a second layout.
        clear();
        App.getInstance().getPlatform().hideBanner();

        SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.ListPage, true);
        worldId = 3;
        // Sets key "3_Active1" on the first load only; later loads skip the save.
        if (!GameData.getBoolean(worldId + "_Active1", false)) {
            GameData.putBoolean(worldId + "_Active1", true);
            GameData.save();
        }

        buildLevelPage();
    }

    @Override
    protected void onFinish() {
        App.getInstance().setScreen(App.AppScreen.HOME);
    }

    @Override
    protected void onHidden() {
        if (levelNodes != null) {
            levelNodes.clear();
            levelNodes = null;
        }
        if (pendingTask != null)
            pendingTask.cancel();
        levelScroll = null;
    }


}
