/*
 * Builds a scrolling level-select map for world 1: level badges four per row on brick shelves over
 * a scaled tiled background, and a bottom bar with a settings toggle, a home button, a
 * rewarded-video button, a coin counter and a title image. onLoadComplete clears the scene, fixes
 * worldId, marks the world active and then calls buildLevelMap, which reads each level's state
 * from GameData and scrolls to the current level. Tapping a badge stores the world and level in
 * GameData before switching to the mission screen, which reads them back. coinLabel and titleImage
 * are assigned in buildLevelMap and later used by the reward animation.
 */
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

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

public class HardStagePage extends GameScene {

    /**
     * World whose levels are listed; onLoadComplete sets it to 1 before any layout reads it.
     */
    private int worldId;

	/**
	 * Assigned in buildLevelMap. rewardCoins refreshes it and uses its stage position as the
	 * coins' destination, so it must exist before any reward runs.
	 */
	private CoinCounter coinLabel;
	private RegionImage titleImage;

	private float offsetX = 0;
    private float offsetY = 0;

    public HardStagePage() {
        super();
        App.getInstance().getPlatform().trackScreen("Page_LevelHardStage");
    }

    /**
     * Plays a coin-shower overlay and credits coinCount once it ends. A group with a full-screen
     * blur and ten coins goes on top. Each coin pops in over 0.5 s, waits 0.5 s, then flies to
     * (tox, toy) in 0.4 s, about 1.4 s in all. The ten coins are only visual: the credit is
     * coinCount, e.g. 100, whatever the number of coins.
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
            // Each offset is a whole step from -3 to 3 times 50, so coins land on a 7 by 7 grid of
            // points up to 150 from the centre. Two coins can share a point.
            coin.setPosition(cx + MathUtils.random(-3, 3) * 50, cy + MathUtils.random(-3, 3) * 50);
            root.addActor(coin);
            coin.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn), Actions.delay(0.5f), Actions.moveTo(tox, toy, 0.4f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Removing the coin first drops the child count, so the check below sees 1
                    // (only the blur) just when this was the last coin.
                    coin.remove();
                    SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                    // the last coin removes the overlay and credits the reward
                    if (root.getChildren().size == 1) {
                        root.remove();

                        GameData.addCoins(coinCount);
                        GameData.save();
                        // The label is refreshed from GameData after the save, so it shows the
                        // stored total rather than a local sum.
                        coinLabel.setCoins(GameData.getCoins());

                        // onDone may be null. It runs only after the credit is saved, so it
                        // already sees the new balance.
                        if (onDone != null) {
                            onDone.call();
                        }

                    }
                }
            })));
        }
    }

    /**
     * Builds the closing sequence for the settings toggle. Touch is disabled, the actor running
     * the sequence turns -360 degrees in 0.7 s while mainContent slides down, and clipGroup is
     * hidden once the slide ends. Then touch is re-enabled and the button is given
     * buildSpinRight's opening sequence. Each builder creates the other's sequence, so open and
     * close alternate and a fresh sequence is made each time.
     */
    private SequenceAction buildSpinLeft(final ClickableButton btnSetting, final Group clipGroup, final Group mainContent) {
        return new SequenceAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Disabling touch first stops a second click from starting another spin
                // mid-animation.
                btnSetting.setTouchable(Touchable.disabled);
            }
        }), Actions.parallel(Actions.rotateBy(-360, 0.7f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The target mirrors the starting offset given to panelContent in buildSettingButton, so
                // closing returns the content to where it began.
                mainContent.addAction(Actions.sequence(Actions.moveTo(0, -mainContent.getHeight(), 0.7f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding waits for the slide to finish, so the panel is seen moving away.
                        clipGroup.setVisible(false);
                    }
                })));
            }
        })), Actions.run(new Runnable() {
            @Override
            public void run() {
                btnSetting.setTouchable(Touchable.enabled);
                btnSetting.setAction(buildSpinRight(btnSetting, clipGroup, mainContent));
            }
        }));
    }

    /**
     * Opening counterpart of buildSpinLeft. It shows clipGroup and slides mainContent from its
     * parked position to 0 in 0.7 s, alongside a +360 degree turn. It then re-enables touch and
     * hands the button the closing sequence.
     */
    private SequenceAction buildSpinRight(final ClickableButton btnSetting, final Group clipGroup, final Group mainContent) {
        return new SequenceAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                btnSetting.setTouchable(Touchable.disabled);
            }
        }), Actions.parallel(Actions.rotateBy(360, 0.7f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Visibility is set before the slide starts; otherwise the content would move
                // while nothing is drawn.
                clipGroup.setVisible(true);
                mainContent.addAction(Actions.moveTo(0, 0, 0.7f));
            }
        })), Actions.run(new Runnable() {
            @Override
            public void run() {
                btnSetting.setTouchable(Touchable.enabled);
                btnSetting.setAction(buildSpinLeft(btnSetting, clipGroup, mainContent));
            }
        }));
    }

	/**
	 * Lays out the whole screen for worldId on a 640-unit design width. The background and shelves
	 * are scaled by width/640, while badges sit at unscaled offsets in a centred 640-wide column.
	 * The bottom bar and its buttons are added after the scroll pane, so they draw over it.
	 */
	private void buildLevelMap() {
        Group screenRoot = new Group();
        screenRoot.setPosition(0, 0);
        addActor(screenRoot);

        float scale = getWidth() / 640;

        Group backgroundLayer = new Group();
        // The tile height is divided by scale so the background covers the full height once scaled
        // back up. At width 720 (scale 1.125) and height 1280, the tiled actor is about 1137.8
        // tall and 1280 on screen.
        Actor background = new TiledBackground(AssetLoader.loadHomeBackground(), 640, getHeight() / scale);
        backgroundLayer.addActor(background);
        backgroundLayer.setSize(background.getWidth(), background.getHeight());
        backgroundLayer.setOrigin(Align.bottomLeft);
        backgroundLayer.setScale(scale);
        screenRoot.addActor(backgroundLayer);

        // Left edge of a centred 640 column. With the 32 added below, at width 720 it becomes 72,
        // so column c sits at 72 + 149c.
        float startx = (getWidth() - 640) / 2;

        int levelNum = GameData.getLevelCount(worldId);

        final Group root = new Group();

        //main content

        float width = getWidth();

        startx += 32;

        ArrayList<LevelBadge> badges = new ArrayList<LevelBadge>(levelNum);
        TextureRegion mirroredBrick = new TextureRegion(AssetLoader.getLevelPak().findRegion("brick"));
        mirroredBrick.flip(true, false);

        // Ceiling of levelNum / 4: 10 levels give 2 + 1 = 3 rows, the last half full.
        int rowCount = levelNum / 4 + ((levelNum % 4 != 0) ? 1 : 0);

        // Levels are 1-based; index is the 0-based slot used for row and column.
        for (int i = 1; i <= levelNum; i++) {
            int index = i - 1;
            int row = index / 4;
            int column = index % 4;

            boolean unlocked = GameData.isLevelUnlocked(worldId, i);
            int stars = GameData.getStars(worldId, i);

            // Level 1 is always playable, whatever GameData reports.
            if (i <= 1) {
                unlocked = true;
            }

            // Rows count down from the top. With 3 rows, row 0 sits at 100 + 198*2 = 496 and row 2
            // at 100.
            float rowY = 100 + 198 * (rowCount - 1 - row);

            // Each row gets one shelf, built at its first column: the brick and its mirrored copy
            // side by side, scaled like the background.
            if (column == 0) {
                Group bricks = new Group();
                RegionImage leftBrick = new RegionImage(AssetLoader.getLevelPak().findRegion("brick"));
                bricks.addActor(leftBrick);
                RegionImage rightBrick = new RegionImage(mirroredBrick);
                rightBrick.setPosition(leftBrick.getWidth(), 0);
                bricks.addActor(rightBrick);


                bricks.setSize(mirroredBrick.getRegionWidth() * 2, mirroredBrick.getRegionHeight());
                bricks.setScale(scale);
                bricks.setOrigin(Align.bottomLeft);
                bricks.setPosition(0, rowY - bricks.getHeight() + 27f);
                root.addActor(bricks);
            }

            final LevelBadge btn = new LevelBadge(i, stars, unlocked);
            btn.setPosition(startx + column * 149f, rowY);
            root.addActor(btn);
            badges.add(btn);

            final int levelNo = i;

            btn.addTapListener(Actions.run(new Runnable() {
                @Override
                public void run() {

                    // The count is read again at tap time. A badge numbered above it shows a
                    // self-closing warning near its row instead of opening the level.
                    if (levelNo > GameData.getLevelCount(worldId)) {
                        FreeCoinDialog2 warning = new FreeCoinDialog2(Strings.getInstance().getText("problem_game_level"), 0, 0);
                        warning.hideBlur();
                        warning.setPosition(160, rowY + 100);
                        warning.scheduleClose();
                        root.addActor(warning);
                        return;
                    }

                    // Saved before the screen change because OneMissionPage.initBoard reads the
                    // current world and that world's current level from GameData.
                    GameData.setCurrentLevel(worldId, levelNo);
                    GameData.setCurrentWorld(worldId);
                    GameData.save();
                    App.getInstance().setScreen(App.AppScreen.ONE_MISSION);

                }
            }));

        }

        // Clamped to the level count so the index maxLevel - 1 stays within badges.
        int maxLevel = GameData.getCurrentLevel(worldId);
        if (maxLevel > GameData.getLevelCount(worldId))
            maxLevel = GameData.getLevelCount(worldId);

		// 198 per row plus 100 at the base and 40 spare; 10 rows give 2120.
		root.setSize(width, (rowCount * 198.0f + 100) + 40);

		ScrollPane scrollGroup = new ScrollPane(root);
        // The pane starts at y 0 and stops 127 short of the stage top.
        scrollGroup.setSize(getWidth(), getHeight() - 127);
        screenRoot.addActor(scrollGroup);

        // scroll so that the current level sits in the middle of the screen
        scrollGroup.layout();
        // layout() has computed maxY. Percent counts from the top while badge y counts from the
        // bottom, hence the 1 minus. Example: 10 rows, stage 1280 tall, maxY 2120 - 1153 = 967,
        // and level 21 (row 5) at y 892 give 1 - (892 - 640)/967, about 0.74. Values outside 0 to
        // 1 are clamped, so levels near either end scroll to that end. updateVisualScroll then
        // jumps there without animating.
        scrollGroup.setScrollPercentY(1.0f - ((badges.get(maxLevel - 1).getY() - getHeight() / 2.0f) / scrollGroup.getMaxY()));
        scrollGroup.updateVisualScroll();

		// An 84-tall bar at the bottom edge, added after the pane so it covers the pane's lowest
		// 84 units.
		Actor mTopbg = new TiledBackground(AssetLoader.getLevelPak().findRegion("bar"), getWidth(), 84);
		mTopbg.setPosition(0, 0);
		screenRoot.addActor(mTopbg);
		
		Group footerLayer = new Group();
        footerLayer.setPosition(0, 2);
        screenRoot.addActor(footerLayer);
		
		// The home and video buttons are chained 95 units apart from this toggle's position.
		ClickableButton btnSetting = buildSettingButton(footerLayer, 15, 3);
		
		ClickableButton btnHome = UiFactory.createWinButton(AssetLoader.getDialogScreenPak().findRegion("home_gray_icon"));
		btnHome.setOrigin(Align.bottomLeft);
		btnHome.setScale(0.77f);
		btnHome.setPosition(btnSetting.getX() + 95, btnSetting.getY());
		btnHome.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				App.getInstance().setScreen(App.AppScreen.LEVEL);
			}
		}));
		footerLayer.addActor(btnHome);
		
		// On reward, 100 coins fly to the counter, and the button is removed and titleImage shown
		// once they land. The TurnOffPlusCoin flag is stored and saved at once, before the
		// animation ends. no() does nothing.
		final ClickableButton btnVideo = UiFactory.createCoinMultiplierButton(100);
        btnVideo.setPosition(btnHome.getX() + 95, btnSetting.getY() - 3);

        footerLayer.addActor(btnVideo);
		btnVideo.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
                App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "hard_level_100_coin");
                App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                    @Override
                    public void onRewarded() {
                        // coinLabel is read when the reward arrives, so its assignment further
                        // down this method is already done by then.
                        Vector2 vec = coinLabel.localToStageCoordinates(new Vector2(0, 0));
                        rewardCoins(vec.x, vec.y, 100, new AdCallbacks.Callback() {
                            @Override
                            public void call() {
                                btnVideo.remove();
                                titleImage.setVisible(true);
                            }
                        });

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
        coinLabel.setPosition(getWidth() - coinLabel.getWidth() - 15, btnSetting.getY() + 10);
		footerLayer.addActor(coinLabel);

        titleImage = new RegionImage(AssetLoader.getLevelPak().findRegion("txt_title"));
        titleImage.setPosition(coinLabel.getX() - titleImage.getWidth() - 20, 14);
		footerLayer.addActor(titleImage);

		// The banner was hidden at the start of onLoadComplete, so it returns only once the screen
		// is built.
		App.getInstance().getPlatform().showBanner();
	}

	/**
	 * Builds the settings toggle at (x, y) in mainLayer. A hidden 76 by 205 panel with sound and
	 * music buttons sits 35 above it, and a spinning icon drawn over a static button image opens
	 * and closes the panel. panelContent starts parked one panel height down, where buildSpinLeft
	 * returns it. The icon starts with the opening sequence, so the first use opens. Returns the
	 * icon so other buttons can be placed relative to it.
	 */
	private ClickableButton buildSettingButton(Group mainLayer, float x, float y) {

		// Nut setting
		final ClippedGroup settingPanel = new ClippedGroup();
        settingPanel.setSize(76, 205);
        settingPanel.setPosition(x, 35 + y);
        settingPanel.setVisible(false);
		mainLayer.addActor(settingPanel);

		final Group panelContent = new Group();
        panelContent.setSize(settingPanel.getWidth(),settingPanel.getHeight());
        panelContent.setPosition(0, -panelContent.getHeight());
        settingPanel.addActor(panelContent);

		// Background blur
        Actor bg = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("blur"));
        bg.setSize(settingPanel.getWidth(), settingPanel.getHeight());
		panelContent.addActor(bg);

		final Actor btnSound = new SoundButton(76,70);
        btnSound.setPosition(0, 50);
        panelContent.addActor(btnSound);
		
		final Actor btnMusic = new MusicButton(76,70);
        // Stacked 15 above the sound button: 50 + 70 + 15 = 135.
        btnMusic.setPosition(0, btnSound.getY() + btnSound.getHeight() + 15);
		panelContent.addActor(btnMusic);

		Actor btnSetting = new TexturedActor(AssetLoader.getLevelPak().findRegion("btn_setting"));
		btnSetting.setPosition(x, y);
		mainLayer.addActor(btnSetting);

        ClickableButton settingIcon = new ClickableButton(AssetLoader.getLevelPak().findRegion("setting_icon"), 76, 70);
        // Pivot for the spin.
        settingIcon.setOrigin(38,38);
        settingIcon.setPosition(x, y);
        settingIcon.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
            }
        }));
        settingIcon.setAction(buildSpinRight(settingIcon, settingPanel, panelContent));

        mainLayer.addActor(settingIcon);

		return settingIcon;
	}

	@Override
	public void onLoadComplete() {
        // Removes actors from any earlier load so a reload does not stack a second map.
        clear();
        App.getInstance().getPlatform().hideBanner();

        SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.ListPage, true);
        worldId = 1;
        // Sets key "1_Active1" on the first load only; later loads skip the save.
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
