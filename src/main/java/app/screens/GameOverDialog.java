package app.screens;

import app.board.AnimationActor;
import app.board.ClickableButton;
import app.board.ClippedGroup;
import app.board.RegionImage;
import app.board.TextLabel;
import app.effect.FrameAnimation;
import app.level.LevelScreen;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.prefs.Level;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.App;
import sound.SoundManager;
import sound.Strings;
import u2.MathUtils;
import x2.Actor;
import y2.Actions;

/**
 * Shown when a level is failed. It records the fail and offers a random booster for a video, a
 * retry, or a return to the level list. It may also add a challenge dialog or a pass-level offer.
 */
public class GameOverDialog extends BaseScreen {
    private LevelScreen gameScreen;

	public GameOverDialog(LevelScreen level) {
        this.gameScreen = level;
        // The fail event is logged at construction, before any layout.
        App.getInstance().getServices().logEvent("level_process", "process", "Fail");
	}

    private void addDecorations(FrameAnimation chef) {
        float cx = chef.J();
        // Each icon sits at a fixed offset from the chef. For example, the cup ends at chef.J() -
        // 120, chef.L() + 62 (222 - 160).
        float cy = chef.L() + 222;
        Actor cup = new RegionImage(AssetLoader.getMainIconPak().j("Type2"));
        cup.k0(1);
        cup.p0(0.8f);
        cup.o0(-50);
        cup.m0(cx - 90 - 30, cy + (-160));
        content.F0(cup);

        cy = chef.L() + 344;
        Actor macaron = new RegionImage(AssetLoader.getMainIconPak().j("Type6"));
        macaron.k0(1);
        macaron.p0(0.8f);
        macaron.o0(-33);
        macaron.m0(cx - 70 - 30, cy + (-160));
        content.F0(macaron);

        cx = chef.J();
        cy = chef.L() + 354;
        Actor diamond = new RegionImage(AssetLoader.getMainIconPak().j("Type3"));
        diamond.k0(1);
        diamond.p0(0.8f);
        diamond.o0(29);
        diamond.m0(cx + 170 - 45 + 30, cy + (-160));
        content.F0(diamond);

        cy = chef.L() + 208;
        cx = chef.J();
        Actor heart = new RegionImage(AssetLoader.getMainIconPak().j("Type4"));
        heart.k0(1);
        heart.p0(0.8f);
        heart.o0(-24);
        heart.m0(cx + 185 - 30 + 30, cy + (-160));
        content.F0(heart);
    }

    @Override
    protected void setActive() {
        super.setActive();
    }

    @Override
	protected void buildLayout() {
		super.buildLayout();
        // Notifies the game screen before any UI or sound.
        gameScreen.onGameOver();
        SoundManager.getInstance().getEffect(SoundManager.SoundId.GameOverBg);
        SoundManager.getInstance().getEffect(SoundManager.SoundId.MatchFail);

		// Example: with F().e0() of 720, content shifts by (720 - 640) / 2 = 40.
		content.m0((F().e0() - 640) / 2, 0);

		Actor dialogBg = UiFactory.createMissionDialog(130);
		dialogBg.m0(F().e0() - 800, (F().b0() - dialogBg.x()) / 2);
		content.F0(dialogBg);
        float cy = dialogBg.L() + 10;

        Actor chocoCluster = UiFactory.createChocoCluster();
        chocoCluster.m0(2, dialogBg.L() + dialogBg.x() - chocoCluster.x() - 10);
        content.F0(chocoCluster);

		FrameAnimation chef = new FrameAnimation(AssetLoader.getCharacterPak().i("chef_fail"), 0.1f);
		chef.m0((640 - chef.I()) / 2, dialogBg.L() + dialogBg.x() - 5);
		content.I0(dialogBg, chef);

        g2.n_2 glow = new g2.n_2(AssetLoader.getDialogScreenPak().j("light"));
        Actor glowFx = new RegionImage(glow, glow.c() * 1.9f, glow.b() * 1.9f);
        glowFx.k0(1);
        glowFx.m0(0, -glowFx.x() / 2);

        // animate glow effect
        glowFx.j(Actions.g(Actions.D(
                Actions.z(0.95f, 0.95f, 1.1f),
                Actions.z(1f, 1f, 1.1f)
        )));

        ClippedGroup clipGroup = new ClippedGroup();
        clipGroup.r0(glowFx.I(), glowFx.x() / 2 + 20);
        clipGroup.m0(chef.J() + (chef.I() - glowFx.I()) / 2, chef.L() - 10);
        clipGroup.F0(glowFx);
        content.I0(chef, clipGroup);

        addDecorations(chef);

        AnimationActor halo = new AnimationActor("effects/halo_star.xml", AssetLoader.getPlayScreenPak());
        halo.m0(clipGroup.J() + clipGroup.I() / 2, clipGroup.L() + 20);
        content.G0(clipGroup, halo);
        halo.start();

		TextLabel lbTitle = new TextLabel(Strings.getInstance().getText("dlg_title_you_fail"), "fntTitle");
		lbTitle.w0(640);
		lbTitle.m0(0, dialogBg.L() + dialogBg.x() - 70);
		lbTitle.K0(1);
		lbTitle.M0(Strings.getInstance().getFontScale("game_over_title"));
		content.F0(lbTitle);

		// content
        TextLabel lbContent = new TextLabel(Strings.getInstance().getText("game_over_retry"), "dialog_text");
        lbContent.w0(dialogBg.I() - 30);
        lbContent.M0(Strings.getInstance().getFontScale("game_over_content"));
        lbContent.m0(dialogBg.J() + 15, dialogBg.L() + 25);
        lbContent.K0(1);
        content.F0(lbContent);

		final Level level = gameScreen.getLevel();
		int modeCode = Level.LevelMode.toCode(level.levelMode);
		// Same key that ExtraMoveDialog bumps on its first offer for a level.
		int numOfFail = GameData.getInt(modeCode + "_Fail" + level.levelNumber, 0) + 1;
		GameData.putInt(modeCode + "_Fail" + level.levelNumber, numOfFail);

		// Short-circuit: checkChallenge runs only when challenges are enabled, and its result
		// decides whether ChallengeDialog is added.
		if (GameData.isChallengeEnabled() && GameData.checkChallenge(level.levelNumber)) {
            ChallengeDialog dlgUnlock = new ChallengeDialog(level);
            dlgUnlock.setOnConfirm(new AdCallbacks.Callback() {
                @Override
                public void onConfirm() {
                    transitionThen(Actions.v(new Runnable() {
                        @Override
                        public void run() {
                            closeScreen();
                            gameScreen.initLevel();
                        }
                    }));
                }
            });
            F0(dlgUnlock);
		}
		// Persists the fail count whether or not a challenge dialog was added.
		GameData.save();

        int randomNum = MathUtils.n(1, 3);
		String boosterName = null;
		// Only values 1 to 3 get a name; any other leaves boosterName null. boosterType carries
		// the same number to showBoosterBlast.
		switch (randomNum) {
		case 1:
			boosterName = "bomb";
			break;
		case 2:
			boosterName = "collect_fruit";
			break;
		case 3:
			boosterName = "thunder";
			break;
		}
        final int boosterType = randomNum;
		final ClickableButton btnWatchVideo = UiFactory.createVideoAdButton(boosterName);
		float sx = (640 - btnWatchVideo.I()) / 2;
		// cy is dialogBg.L() + 10, so all three buttons share y = dialogBg.L() - 97.
		float sy = cy - 107;
		btnWatchVideo.m0(sx, sy);
		content.F0(btnWatchVideo);
		btnWatchVideo.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				App.getInstance().getServices().logEvent("my_ads", "video_reward", "game_over_booster");
				App.getInstance().getServices().showRewardedVideo(new AdCallbacks.AdCallback() {
					@Override
					public void onRewarded() {
						btnWatchVideo.v0(false);
                        gameScreen.showBoosterBlast(boosterType);
                    }

					@Override
					public void no() {
					}
				});
			}
		}));

		final ClickableButton btnNo = UiFactory.createNegativeButton(Strings.getInstance().getText("no"));
		sx = 112;
		btnNo.m0(sx, sy);
		content.F0(btnNo);
		btnNo.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				transitionThen(Actions.v(new Runnable() {
					@Override
					public void run() {
						closeScreen();
						App.getInstance().setScreen(App.AppScreen.LEVEL);
					}
				}));
			}
		}));

		ClickableButton btnReplay = UiFactory.createActionButton(AssetLoader.getDialogScreenPak().j("retry_yellow_icon"), Strings.getInstance().getText("yes"), Strings.getInstance().getFontScale("wood_button"));
		// The value is video.J() + video.I() + (video.J() - no.J() - no.I()). Example: no at 112
		// with I() 100, video at 250 with I() 140: 390 + 38 = 428.
		sx = btnWatchVideo.J() + btnWatchVideo.I() + btnWatchVideo.J() - btnNo.J() - btnNo.I();
		btnReplay.m0(sx, sy);
		content.F0(btnReplay);
		btnReplay.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				transitionThen(Actions.v(new Runnable() {
					@Override
					public void run() {
						closeScreen();
                        // onRetry is called before initLevel resets the level.
                        App.getInstance().getServices().onRetry();
                        gameScreen.initLevel();
					}
				}));
			}
		}));

		// unlock next level
		int numOfPass = GameData.getInt(modeCode + "_PassLevel" + level.levelNumber) + 1;
		// Offered only in mode code 3, when the next level is still locked, on the fourth or later
		// count, and when a next level exists.
		if (modeCode == 3
				&& (!GameData.isLevelUnlocked(modeCode, level.levelNumber + 1) && numOfPass >= 4)
				&& level.levelNumber < GameData.getLevelCount(modeCode)) {
            PassLevelDialog dlg = new PassLevelDialog(gameScreen);
            dlg.m0((640 - dlg.I()) / 2, (F().b0() - dlg.x()) / 2);
            content.F0(dlg);
            dlg.setPassListener(new AdCallbacks.Callback() {
                @Override
                public void onConfirm() {
                    SoundManager.getInstance().getEffect(SoundManager.SoundId.GetCoin);
                    int rewardCoins = GameData.getPassLevelCoins();
                    Level level = gameScreen.getLevel();
                    App.getInstance().getServices().logPassLevel(rewardCoins, level.levelNumber + 1);
                    GameData.passLevel(rewardCoins, level.levelNumber + 1);
                    GameData.unlockLevel(Level.LevelMode.toCode(level.levelMode), level.levelNumber + 1);
                    GameData.putBoolean("IsNextLevel", true);
                    GameData.save();
                    transitionThen(Actions.v(new Runnable() {
                        @Override
                        public void run() {
                            closeScreen();
                            gameScreen.initLevel();
                        }
                    }));
                }
            });
			// Pinned at 4, so every later fail stays at or above the threshold and repeats the
			// offer until the level is unlocked.
			numOfPass = 4;
		}
		GameData.putInt(modeCode + "_PassLevel" + level.levelNumber, numOfPass);
		GameData.save();
	}

	@Override
	protected void onClosed() {
		// Returns to the level list on close, when a game screen was given.
		if (gameScreen != null) App.getInstance().setScreen(App.AppScreen.LEVEL);
	}
}
