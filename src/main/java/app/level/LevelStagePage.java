package app.level;

import b3.q0_2;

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

import g2.TextureRegion;

import java.util.ArrayList;

import x2.Actor;
import x2.Group;
import x2.Touchable;

import y2.Actions;

import u2.Interpolation;
import u2.MathUtils;
import u2.Vector2;

import z2.ScrollPane;

/**
 * Level list for world 3 in rows of three, with an extra bottom row for the brick strip and promo
 * button. The footer shows either the challenge toggle or a rewarded-video button.
 */
public class LevelStagePage extends GameScene {

    private int worldId;
    private ScrollPane levelScroll;

    private CoinCounter coinLabel;
    private TextLabel normalModeLabel;
    private TextLabel challengeModeLabel;
    ArrayList<LevelButton> levelNodes;
    private q0_2.a_2 pendingTask;

    public LevelStagePage() {
        super();
        App.getInstance().getPlatform().trackScreen("Page_LevelStage");
    }

    private void rewardCoins(final float tox, final float toy, final int coinCount, final AdCallbacks.Callback onDone) {
        final Group root = new Group();
        addToScene(root);
        Actor bg = new RegionImage(AssetLoader.getDialogScreenPak().j("blur"));
        bg.r0(getSceneWidth(), getSceneHeight());
        root.F0(bg);

        float cx = getSceneWidth() / 2;
        float cy = getSceneHeight() / 2;

        for (int i = 0; i < 10; i++) {
            final RegionImage coin = new RegionImage(AssetLoader.getDialogScreenPak().j("coin"));
            coin.k0(1);
            coin.p0(0.1f);

            coin.m0(cx + MathUtils.n(-3, 3) * 50, cy + MathUtils.n(-3, 3) * 50);
            root.F0(coin);
            coin.j(Actions.F(Actions.A(1.2f, 1.2f, 0.5f, Interpolation.Q), Actions.e(0.5f), Actions.k(tox, toy, 0.4f), Actions.v(new Runnable() {
                @Override
                public void run() {
                    coin.a0();

                    SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);

                    // the last coin removes the overlay and credits the reward
                    if (root.R0().b == 1) {
                        root.a0();

                        GameData.addCoins(coinCount);
                        GameData.save();

                        coinLabel.setCoins(GameData.getCoins());

                        if (onDone != null) {
                            onDone.onComplete();
                        }
                    }
                }
            })));
        }
    }

    /**
     * Splits the localized mode name at spaces: the first word goes on one label and the second on
     * the other, and any further words are dropped. With fewer than two words, the labels keep
     * their old text. Only call this after the challenge button branch has created both labels.
     */
    private void refreshModeLabels() {
        String txt = GameData.isNormalMode() ? Strings.getInstance().get("normal_mode") : Strings.getInstance().get("challenge_mode");

        String[] parts = txt.split(" ");
        if (parts.length >= 2) {
            normalModeLabel.setText(parts[0]);
            challengeModeLabel.setText(parts[1]);
        }
    }


    private void buildLevelPage() {
        Group root = new Group();
        root.m0(0, 0);
        addToScene(root);

        // --- Background ---

        Actor bg = new TexturedActor(AssetLoader.loadHomeBackground());
        // Fixed 800x1344 image centred on the scene. A 720-wide scene gives an x offset of -40.
        float bgWidth = 800;
        float bgHeight = 1344;
        bg.r0(bgWidth, bgHeight);
        bg.m0(-(bgWidth - getSceneWidth()) / 2, -(bgHeight - getSceneHeight()) / 2);

        root.F0(bg);

        Actor bgBlur = new TexturedActor(AssetLoader.getDialogScreenPak().j("blur"));
        bgBlur.m0(0, 0);
        bgBlur.r0(getSceneWidth(), getSceneHeight());
        root.F0(bgBlur);

        // --- Footer ---

        Actor footer = new TexturedActor(AssetLoader.getLevelPak().j("level_footer"));


        footer.m0((getSceneWidth() - footer.I())/2, 0);


        root.F0(footer);

        Actor levelBackground = new TexturedActor(AssetLoader.getLevelPak().j("level_bg"), 549, getSceneHeight());
        levelBackground.m0((getSceneWidth() - levelBackground.I())/2, footer.x() - 16);
        root.I0(footer, levelBackground);


        // --- Top ---

        Actor top = new TexturedActor(AssetLoader.getLevelPak().j("top"));
        // Never placed below 1011, whatever the scene height.
        float top_y = getSceneHeight() - 1066 - top.x();

        if (top_y < 1011) {
            top_y = 1011;
        }
        top.m0((getSceneWidth() - top.I()) / 2, top_y);
        top.t0(Touchable.disabled);

        root.F0(top);

        final Group levelGroup = new Group();

        int levelNum = GameData.getLevelCount(worldId);

        // Rounded-up row count plus one extra row. For example, 7 levels give 3 + 1 = 4 rows.
        int item_count = levelNum / 3 + ((levelNum % 3 != 0) ? 1 : 0);
        item_count += 1;

        levelNodes = new ArrayList<LevelButton>(levelNum);
        TextureRegion brickBlue = new TextureRegion(AssetLoader.getLevelPak().j("brick"));
        brickBlue.a(true, false);

        for (int i = 1; i <= levelNum; i++) {
            int n = i - 1;
            int bottomL = n / 3;
            int itemL = n % 3;

            boolean lock = GameData.isLevelUnlocked(worldId, i);
            int star = GameData.getStars(worldId, i);

            if (i <= 1) {
                lock = true;
            }

            // The extra row keeps the lowest level row at y = 310, leaving y = 100 for the bottom
            // brick strip and the promo button. With 4 rows, the first level row is at y = 730.
            float target_y = 100 + (210) * (item_count - 1 - bottomL);

            if (itemL == 0) {
                Group g = new Group();
                RegionImage l1 = new RegionImage(AssetLoader.getLevelPak().j("brick"));
                g.F0(l1);
                RegionImage l2 = new RegionImage(brickBlue);
                l2.m0(l1.I(), 0);
                g.F0(l2);


                g.r0(brickBlue.c() * 2, brickBlue.b());
                g.k0(12);
                g.m0(3, target_y - 4);
                levelGroup.F0(g);
            }

            final LevelButton btn = new LevelButton(i, star, lock);
            // Column x values are 42, 244 and 446.
            btn.m0(42 + itemL * 202f, target_y);
            levelGroup.F0(btn);
            levelNodes.add(btn);

            final int levelNo = i;
            final float fty = target_y;

            btn.setOnTap(Actions.v(new Runnable() {
                @Override
                public void run() {

                    // Levels above 1800 show the warning instead of opening.
                    if (levelNo > 1800) {
                        FreeCoinDialog2 warning = new FreeCoinDialog2(Strings.getInstance().get("problem_game_level"),
                                0, 0);
                        warning.prepare();
                        warning.m0(160, fty + 100);
                        warning.scheduleClose();
                        levelGroup.F0(warning);
                        return;
                    }

                    // Only the level is saved here; OneMissionPage takes the world from
                    // GameData.getCurrentWorld().
                    GameData.setCurrentLevel(worldId, levelNo);
                    GameData.save();
                    App.getInstance().setScreen(App.AppScreen.ONE_MISSION);
                }
            }));
        }

        // Brick strip for the extra bottom row; it is not tied to any level.
        Group g = new Group();
        RegionImage l1 = new RegionImage(AssetLoader.getLevelPak().j("brick"));
        g.F0(l1);
        RegionImage l2 = new RegionImage(brickBlue);
        l2.m0(l1.I(), 0);
        g.F0(l2);


        g.r0(brickBlue.c() * 2, brickBlue.b());
        g.k0(12);
        g.m0(3, 100 - g.x() + 27f);
        levelGroup.F0(g);


        // Capped at GameConstants.levelTimeLimit and then used as a 1-based index into levelNodes.
        int maxLevel = GameData.getCurrentLevel(worldId);
        if (maxLevel > GameConstants.levelTimeLimit)
            maxLevel = GameConstants.levelTimeLimit;

        ClickableButton txtJewels2144 = new ClickableButton(AssetLoader.loadJewelsBackground());
        txtJewels2144.m0((getSceneWidth() - txtJewels2144.I()) / 2 - 35, 65);
        final String packageName2 = "com.example.puzzlegame2";
        txtJewels2144.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().openStore(packageName2);
            }
        }));
        txtJewels2144.k0(4);
        txtJewels2144.p0(0.94f);
        levelGroup.F0(txtJewels2144);

        // Width 640 matches the scroll pane. For example, 4 rows give 4 * 210 + 110 = 950.
        levelGroup.r0(640, (item_count * 210.0f + 100) + 10);

        float footerTop = footer.L() + footer.x() - 15;
        levelScroll = new ScrollPane(levelGroup);
        levelScroll.r0(levelGroup.I(), top_y - footerTop + 32);
        levelScroll.m0((getSceneWidth() - 640) / 2, footer.L() + footer.x() - 15);


        root.I0(footer, levelScroll);
        // scroll so that the current level sits in the middle of the screen
        levelScroll.d1();
        levelScroll.x1(1.0f - ((levelNodes.get(maxLevel - 1).L() - getSceneHeight() / 2.0f) / levelScroll.m1()));
        levelScroll.B1();

        // Starts 20 below footerTop and reaches 50 past the top image.
        float glassY = footer.L() + footer.x() - 35;
        Actor txtGlassBg = new TexturedActor(AssetLoader.getLevelPak().j("glassbg"), 601, top.L() + 50 - glassY);
        txtGlassBg.t0(Touchable.disabled);
        txtGlassBg.m0((getSceneWidth() - txtGlassBg.I())/2, glassY);
        root.I0(footer, txtGlassBg);
        top.E0();


        float footerWidth = 640;
        float paddingX = (getSceneWidth() - footerWidth) / 2;
        float buttonY = 68;

        Group footerButtons = new Group();
        footerButtons.m0(paddingX + 55, buttonY);
        root.F0(footerButtons);

        ClickableButton rateButton = UiFactory.createBlueButton(AssetLoader.getLevelPak().j("icon_rate"));
        rateButton.m0(14, 0);

        rateButton.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().rateApp();
            }
        }));

        footerButtons.F0(rateButton);

        final ClickableButton btnSetting = UiFactory.createBlueButton(AssetLoader.getLevelPak().j("icon_setting"));
        btnSetting.m0(rateButton.J() + rateButton.I() + 12, 0);

        btnSetting.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                LanguageDialog lang = new LanguageDialog();
                addToScene(lang);
            }
        }));
        footerButtons.F0(btnSetting);

        coinLabel = new CoinCounter();
        coinLabel.m0(379, 0);
        footerButtons.F0(coinLabel);

        // Uses the passed count of GameData.getCurrentWorld(), not worldId. At 10 or more passed
        // levels the challenge button replaces the video button.
        if (GameData.getPassedLevels(GameData.getCurrentWorld()) >= 10) {

            ClickableButton challengeBtn = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_green_medium"));
            challengeBtn.m0(btnSetting.J() + btnSetting.I() + 25, -6);
            footerButtons.F0(challengeBtn);

            normalModeLabel = new TextLabel("", "button");
            normalModeLabel.w0(challengeBtn.I());
            normalModeLabel.K0(1);
            normalModeLabel.m0(0, 52);
            normalModeLabel.M0(Strings.getInstance().getFontScale("challenge_text"));
            challengeBtn.F0(normalModeLabel);

            challengeModeLabel = new TextLabel("", "button");
            challengeModeLabel.w0(challengeBtn.I());
            challengeModeLabel.K0(1);
            challengeModeLabel.m0(0, 26);
            challengeModeLabel.M0(Strings.getInstance().getFontScale("challenge_text"));
            challengeBtn.F0(challengeModeLabel);

            refreshModeLabels();

            challengeBtn.setClickAction(Actions.v(new Runnable() {
                @Override
                public void run() {

                    BaseScreen dialog = new ChallengeScreen();
                    // Relabels on close so the button text follows a mode change made in the
                    // dialog.
                    dialog.setOnClose(new AdCallbacks.Callback() {
                        @Override
                        public void onComplete() {
                            refreshModeLabels();
                        }
                    });

                    addToScene(dialog);
                }
            }));

        } else {

            final ClickableButton btnVideo = UiFactory.createCoinMultiplierButton(100);
            btnVideo.m0(btnSetting.J() + btnSetting.I() + 35, -3);
            footerButtons.F0(btnVideo);
            btnVideo.setClickAction(Actions.v(new Runnable() {
                @Override
                public void run() {
                    App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                    App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.RewardCallback() {
                        @Override
                        public void onRewarded() {
                            Vector2 vec = coinLabel.V(new Vector2(0, 0));
                            // Grants 100 coins; the button is removed once the animation has
                            // credited them.
                            rewardCoins(vec.a, vec.b, 100, new AdCallbacks.Callback() {
                                @Override
                                public void onComplete() {
                                    btnVideo.a0();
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

        // The BackgroundDialog appears from the fourth counted launch onward.
        int launch_count = GameData.getInt("launch_count");
        if (launch_count >= 4){
            BackgroundDialog bd = new BackgroundDialog();
            bd.m0(getSceneWidth() - bd.I() - 23, 140);
            root.F0(bd);
        }

    }

    @Override
    public void onLoadComplete() {
        initScene();
        App.getInstance().getPlatform().hideBanner();

        SoundManager.getInstance().playMusic(SoundManager.Screen.ListPage, true);
        // worldId must be set before buildLevelPage; the flag key here is "3_Active1".
        worldId = 3;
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

    /**
     * Null checks let this run even if buildLevelPage never did.
     */
    @Override
    protected void onHidden() {
        if (levelNodes != null) {
            levelNodes.clear();
            levelNodes = null;
        }
        if (pendingTask != null)
            pendingTask.a();
        levelScroll = null;
    }


}
