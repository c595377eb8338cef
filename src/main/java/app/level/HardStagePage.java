package app.level;

import app.board.ClippedGroup;
import app.board.ClickableButton;
import app.board.CoinCounter;
import app.board.LevelBadge;
import app.board.MusicButton;
import app.board.RegionImage;
import app.board.SoundButton;
import app.board.TexturedActor;
import app.board.TiledBackground;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.screens.FreeCoinDialog2;
import app.ui.AssetLoader;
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
import y2.SequenceAction;

import u2.Interpolation;
import u2.MathUtils;
import u2.Vector2;

import z2.ScrollPane;

/**
 * Level list for world 1 in rows of four. Tapping a level stores it as the current level and
 * world, then opens ONE_MISSION.
 */
public class HardStagePage extends GameScene {

    private int worldId;

	private CoinCounter coinLabel;
	private RegionImage titleImage;

	private float offsetX = 0;
    private float offsetY = 0;

    public HardStagePage() {
        super();
        App.getInstance().getPlatform().trackScreen("Page_LevelHardStage");
    }

    /**
     * Credits coinCount only after the coin animation ends. coinLabel must already exist by then;
     * it is assigned in buildLevelMap, which runs before any reward can arrive.
     */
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

                        // Coins are added and saved before onDone runs, so the callback sees the
                        // new total.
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
     * Disables the button for the whole sequence so a second tap cannot start another one. The
     * last step installs buildSpinRight as the next action, so taps alternate between the two.
     */
    private SequenceAction buildSpinLeft(final ClickableButton btnSetting, final Group clipGroup, final Group mainContent) {
        return new SequenceAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                btnSetting.t0(Touchable.disabled);
            }
        }), Actions.n(Actions.q(-360, 0.7f), Actions.v(new Runnable() {
            @Override
            public void run() {
                // The target mirrors the starting offset given to mgroup in buildSettingButton, so
                // closing returns the content to where it began.
                mainContent.j(Actions.D(Actions.k(0, -mainContent.x(), 0.7f), Actions.v(new Runnable() {
                    @Override
                    public void run() {
                        clipGroup.v0(false);
                    }
                })));
            }
        })), Actions.v(new Runnable() {
            @Override
            public void run() {
                btnSetting.t0(Touchable.enabled);
                btnSetting.setAction(buildSpinRight(btnSetting, clipGroup, mainContent));
            }
        }));
    }

    /**
     * Counterpart of buildSpinLeft. The panel starts closed, so this is the action attached first.
     */
    private SequenceAction buildSpinRight(final ClickableButton btnSetting, final Group clipGroup, final Group mainContent) {
        return new SequenceAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                btnSetting.t0(Touchable.disabled);
            }
        }), Actions.n(Actions.q(360, 0.7f), Actions.v(new Runnable() {
            @Override
            public void run() {
                clipGroup.v0(true);
                mainContent.j(Actions.k(0, 0, 0.7f));
            }
        })), Actions.v(new Runnable() {
            @Override
            public void run() {
                btnSetting.t0(Touchable.enabled);
                btnSetting.setAction(buildSpinLeft(btnSetting, clipGroup, mainContent));
            }
        }));
    }

	private void buildLevelMap() {
        Group screenRoot = new Group();
        screenRoot.m0(0, 0);
        addToScene(screenRoot);

        // With a 720-wide scene, scale is 720 / 640 = 1.125.
        float scale = getSceneWidth() / 640;

        Group layer1 = new Group();
        // Height is given in unscaled units: 1280 / 1.125 ≈ 1137.8 for a 1280-high scene.
        Actor homeLevelRoot = new TiledBackground(AssetLoader.loadHomeBackground(), 640, getSceneHeight() / scale);
        layer1.F0(homeLevelRoot);
        layer1.r0(homeLevelRoot.I(), homeLevelRoot.x());
        layer1.k0(12);
        layer1.p0(scale);
        screenRoot.F0(layer1);

        // Centres a 640-wide column; the 32 added below is the left margin of the first badge.
        float startx = (getSceneWidth() - 640) / 2;

        int levelNum = GameData.getLevelCount(worldId);

        final Group root = new Group();

        //main content

        float width = getSceneWidth();

        startx += 32;

        ArrayList<LevelBadge> mList = new ArrayList<LevelBadge>(levelNum);
        TextureRegion brickBlue = new TextureRegion(AssetLoader.getLevelPak().j("brick"));
        brickBlue.a(true, false);

        // Rounds up, so a part-filled last row still counts. For example, 10 levels give 3 rows.
        int item_count = levelNum / 4 + ((levelNum % 4 != 0) ? 1 : 0);

        // Levels are 1-based; n is the 0-based slot used for row and column.
        for (int i = 1; i <= levelNum; i++) {
            int n = i - 1;
            int bottomL = n / 4;
            int itemL = n % 4;

            boolean lock = GameData.isLevelUnlocked(worldId, i);
            int star = GameData.getStars(worldId, i);

            // Level 1 always gets true, whatever is saved.
            if (i <= 1) {
                lock = true;
            }

            // Row 0 (levels 1–4) is placed highest. With 3 rows, row 0 is at y = 496 and row 2 at
            // y = 100.
            float target_y = 100 + (198) * (item_count - 1 - bottomL);

            // One brick strip is added per row, at that row's first level.
            if (itemL == 0) {
                Group g = new Group();
                RegionImage l1 = new RegionImage(AssetLoader.getLevelPak().j("brick"));
                g.F0(l1);
                RegionImage l2 = new RegionImage(brickBlue);
                l2.m0(l1.I(), 0);
                g.F0(l2);


                g.r0(brickBlue.c() * 2, brickBlue.b());
                g.p0(scale);
                g.k0(12);
                g.m0(0, target_y - g.x() + 27f);
                root.F0(g);
            }

            final LevelBadge btn = new LevelBadge(i, star, lock);
            // Columns are 149 apart: startx, +149, +298, +447.
            btn.m0(startx + itemL * 149f, target_y);
            root.F0(btn);
            mList.add(btn);

            final int levelNo = i;
            final float fty = target_y;

            btn.setOnSelect(Actions.v(new Runnable() {
                @Override
                public void run() {

                    // Compared with the level count read at tap time, not the count used to build
                    // the list.
                    if (levelNo > GameData.getLevelCount(worldId)) {
                        FreeCoinDialog2 warning = new FreeCoinDialog2(Strings.getInstance().get("problem_game_level"), 0, 0);
                        warning.prepare();
                        warning.m0(160, fty + 100);
                        warning.scheduleClose();
                        root.F0(warning);
                        return;
                    }

                    // Both world and level are saved before the screen changes; OneMissionPage
                    // reads both in initBoard.
                    GameData.setCurrentLevel(worldId, levelNo);
                    GameData.setCurrentWorld(worldId);
                    GameData.save();
                    App.getInstance().setScreen(App.AppScreen.ONE_MISSION);

                }
            }));

        }

        // Clamped to the level count so the index maxLevel - 1 stays within mList.
        int maxLevel = GameData.getCurrentLevel(worldId);
        if (maxLevel > GameData.getLevelCount(worldId))
            maxLevel = GameData.getLevelCount(worldId);

		// Rows of 198 plus 140 margin. For example, 3 rows give 734.
		root.r0(width, (item_count * 198.0f + 100) + 40);

		ScrollPane scrollGroup = new ScrollPane(root);
        scrollGroup.r0(getSceneWidth(), getSceneHeight() - 127);
        screenRoot.F0(scrollGroup);

        // scroll so that the current level sits in the middle of the screen
        scrollGroup.d1();
        scrollGroup.x1(1.0f - ((mList.get(maxLevel - 1).L() - getSceneHeight() / 2.0f) / scrollGroup.m1()));
        scrollGroup.B1();

		Actor mTopbg = new TiledBackground(AssetLoader.getLevelPak().j("bar"), getSceneWidth(), 84);
		mTopbg.m0(0, 0);
		screenRoot.F0(mTopbg);
		
		Group footerLayer = new Group();
        footerLayer.m0(0, 2);
        screenRoot.F0(footerLayer);
		
		ClickableButton btnSetting = buildSettingButton(footerLayer, 15, 3);
		
		ClickableButton btnHome = UiFactory.createWinButton(AssetLoader.getDialogScreenPak().j("home_gray_icon"));
		btnHome.k0(12);
		btnHome.p0(0.77f);
		// Home sits 95 right of settings; the video button sits a further 95 right of home.
		btnHome.m0(btnSetting.J() + 95, btnSetting.L() + 0);
		btnHome.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				App.getInstance().setScreen(App.AppScreen.LEVEL);
			}
		}));
		footerLayer.F0(btnHome);
		
		// This callback reads coinLabel and titleImage when the reward arrives. Both fields are
		// assigned further down this method, so they are set by then.
		final ClickableButton btnVideo = UiFactory.createCoinMultiplierButton(100);
        btnVideo.m0(btnHome.J() + 95, btnSetting.L() - 3);

        footerLayer.F0(btnVideo);
		btnVideo.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
                App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "hard_level_100_coin");
                App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.RewardCallback() {
                    @Override
                    public void onRewarded() {
                        Vector2 vec = coinLabel.V(new Vector2(0, 0));
                        rewardCoins(vec.a, vec.b, 100, new AdCallbacks.Callback() {
                            @Override
                            public void onComplete() {
                                btnVideo.a0();
                                titleImage.v0(true);
                            }
                        });

                        // Saved as soon as the reward is granted, before the coin animation
                        // finishes.
                        GameData.putBoolean("TurnOffPlusCoin", true);
                        GameData.save();
                    }

                    @Override
                    public void no() {
                    }
                });
			}
		}));
        coinLabel = new CoinCounter();
        coinLabel.m0(getSceneWidth() - coinLabel.I() - 15, btnSetting.L() + 10);
		footerLayer.F0(coinLabel);

        titleImage = new RegionImage(AssetLoader.getLevelPak().j("txt_title"));
        titleImage.m0(coinLabel.J() - titleImage.I() - 20, 14);
		footerLayer.F0(titleImage);

		App.getInstance().getPlatform().showBanner();
	}

	/**
	 * Returns the settings button so callers can place other footer buttons relative to it.
	 */
	private ClickableButton buildSettingButton(Group mainLayer, float x, float y) {

		// Nut setting
		final ClippedGroup settingPanel = new ClippedGroup();
        settingPanel.r0(76, 205);
        settingPanel.m0(x, 35 + y);
        settingPanel.v0(false);
		mainLayer.F0(settingPanel);

		final Group mgroup = new Group();
        mgroup.r0(settingPanel.I(),settingPanel.x());
        mgroup.m0(0, -mgroup.x());
        settingPanel.F0(mgroup);

		// Background blur
        Actor bg = new TexturedActor(AssetLoader.getDialogScreenPak().j("blur"));
        bg.r0(settingPanel.I(), settingPanel.x());
		mgroup.F0(bg);

		final Actor btnSound = new SoundButton(76,70);
        btnSound.m0(0, 50);
        mgroup.F0(btnSound);
		
		final Actor btnMusic = new MusicButton(76,70);
        btnMusic.m0(0, btnSound.L() + btnSound.x() + 15);
		mgroup.F0(btnMusic);

		Actor btnSetting = new TexturedActor(AssetLoader.getLevelPak().j("btn_setting"));
		btnSetting.m0(x, y);
		mainLayer.F0(btnSetting);

        ClickableButton g = new ClickableButton(AssetLoader.getLevelPak().j("setting_icon"), 76, 70);
        g.j0(38,38);
        g.m0(x, y);
        // The click action does nothing; the panel toggling comes from the action given through
        // setAction.
        g.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
            }
        }));
        g.setAction(buildSpinRight(g, settingPanel, mgroup));

        mainLayer.F0(g);

		return g;
	}

	@Override
	public void onLoadComplete() {
        initScene();
        App.getInstance().getPlatform().hideBanner();

        SoundManager.getInstance().playMusic(SoundManager.Screen.ListPage, true);
        // worldId must be set before buildLevelMap, which reads it throughout. The flag key here
        // is "1_Active1" and is written only once.
        worldId = 1;
        if (!GameData.getBoolean(worldId + "_Active1", false)) {
            GameData.putBoolean(worldId + "_Active1", true);
            GameData.save();
        }

        buildLevelMap();
	}

    @Override
    protected void onFinish() {
        App.getInstance().setScreen(App.AppScreen.LEVEL);
    }
}
