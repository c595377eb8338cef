/*
 * Shows the failure screen for a LevelScreen. buildLayout tells the game screen the game is over
 * and plays the fail sounds. It then lays out a background centered on the stage with a chef
 * animation, a clipped pulsing glow, a halo, decorations and texts, and updates the stored fail
 * and pass counters for the level. Its three buttons show a rewarded video that triggers a random
 * booster blast, return to the LEVEL screen, or retry through gameScreen.initLevel. A
 * ChallengeDialog or PassLevelDialog may also be added, and each of their callbacks closes the
 * screen and calls initLevel after a transition.
 */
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class GameOverDialog extends BaseScreen {
    private LevelScreen gameScreen;

	public GameOverDialog(LevelScreen gameScreen) {
        this.gameScreen = gameScreen;
        // Logged once per dialog, at construction rather than when the layout is built.
        App.getInstance().getPlatform().logEvent("level_process", "process", "Fail");
	}

    /**
     * Adds four icons from the main icon pack, each scaled to 0.8 around its center and tilted.
     * They sit at fixed offsets from the chef, so this must run after the chef is positioned.
     */
    private void addDecorations(FrameAnimation chef) {
        float cx = chef.getX();
        // Each icon sits at a fixed offset from the chef. For example, the cup ends at chef.getX() -
        // 120, chef.getY() + 62 (222 - 160).
        float cy = chef.getY() + 222;
        Actor cup = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type2"));
        cup.setOrigin(Align.center);
        cup.setScale(0.8f);
        cup.setRotation(-50);
        cup.setPosition(cx - 90 - 30, cy + (-160));
        content.addActor(cup);

        cy = chef.getY() + 344;
        Actor macaron = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type6"));
        macaron.setOrigin(Align.center);
        macaron.setScale(0.8f);
        macaron.setRotation(-33);
        // The macaron ends at chef.getX() - 100, chef.getY() + 184.
        macaron.setPosition(cx - 70 - 30, cy + (-160));
        content.addActor(macaron);

        cx = chef.getX();
        cy = chef.getY() + 354;
        Actor diamond = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type3"));
        diamond.setOrigin(Align.center);
        diamond.setScale(0.8f);
        diamond.setRotation(29);
        // The diamond ends at chef.getX() + 155, chef.getY() + 194.
        diamond.setPosition(cx + 170 - 45 + 30, cy + (-160));
        content.addActor(diamond);

        cy = chef.getY() + 208;
        cx = chef.getX();
        Actor heart = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type4"));
        heart.setOrigin(Align.center);
        heart.setScale(0.8f);
        heart.setRotation(-24);
        // The heart ends at chef.getX() + 185, chef.getY() + 48.
        heart.setPosition(cx + 185 - 30 + 30, cy + (-160));
        content.addActor(heart);
    }

    @Override
    protected void setActive() {
        super.setActive();
    }

    @Override
	protected void buildLayout() {
		super.buildLayout();
        // The game screen is told before anything in this dialog is built.
        gameScreen.onGameOver();
        SoundManager.getInstance().playSound(SoundManager.SoundId.GameOverBg);
        SoundManager.getInstance().playSound(SoundManager.SoundId.MatchFail);

		// Example: with getStage().getWidth() of 720, content shifts by (720 - 640) / 2 = 40.
		content.setPosition((getStage().getWidth() - 640) / 2, 0);

		Actor dialogBg = UiFactory.createMissionDialog(130);
		// Centered in the 640 layout and on the stage height. Like the content shift above, this
		// needs the screen to be on a stage when buildLayout runs.
		dialogBg.setPosition((640 - dialogBg.getWidth()) / 2, (getStage().getHeight() - dialogBg.getHeight()) / 2);
		content.addActor(dialogBg);
        // cy keeps the background's bottom plus 10 as the base for the button row.
        float cy = dialogBg.getY() + 10;

        Actor chocoCluster = UiFactory.createChocoCluster();
        chocoCluster.setPosition(2, dialogBg.getY() + dialogBg.getHeight() - chocoCluster.getHeight() - 10);
        content.addActor(chocoCluster);

		FrameAnimation chef = new FrameAnimation(AssetLoader.getCharacterPak().createSprites("chef_fail"), 0.1f);
		chef.setPosition((640 - chef.getWidth()) / 2, dialogBg.getY() + dialogBg.getHeight() - 5);
		// Stands on the top edge of dialogBg, overlapping it by 5. It is inserted before dialogBg,
		// so the background draws over its lower edge.
		content.addActorBefore(dialogBg, chef);

        TextureRegion glow = new TextureRegion(AssetLoader.getDialogScreenPak().findRegion("light"));
        Actor glowFx = new RegionImage(glow, glow.getRegionWidth() * 1.9f, glow.getRegionHeight() * 1.9f);
        glowFx.setOrigin(Align.center);
        // Placed half below its group's origin, so the clip group shows only the upper half of the
        // glow.
        glowFx.setPosition(0, -glowFx.getHeight() / 2);

        // animate glow effect
        glowFx.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(0.95f, 0.95f, 1.1f),
                Actions.scaleTo(1f, 1f, 1.1f)
        )));

        ClippedGroup clipGroup = new ClippedGroup();
        clipGroup.setSize(glowFx.getWidth(), glowFx.getHeight() / 2 + 20);
        // The clip box is centered on the chef horizontally and starts 10 below the chef's bottom.
        // It is inserted before the chef, so the glow draws behind it.
        clipGroup.setPosition(chef.getX() + (chef.getWidth() - glowFx.getWidth()) / 2, chef.getY() - 10);
        clipGroup.addActor(glowFx);
        content.addActorBefore(chef, clipGroup);

        addDecorations(chef);

        AnimationActor halo = new AnimationActor("effects/halo_star.xml", AssetLoader.getPlayScreenPak());
        // Inserted right after clipGroup, so the halo draws over the glow but still behind the
        // chef.
        halo.setPosition(clipGroup.getX() + clipGroup.getWidth() / 2, clipGroup.getY() + 20);
        content.addActorAfter(clipGroup, halo);
        halo.start();

		TextLabel lbTitle = new TextLabel(Strings.getInstance().getText("dlg_title_you_fail"), "fntTitle");
		lbTitle.setWidth(640);
		lbTitle.setPosition(0, dialogBg.getY() + dialogBg.getHeight() - 70);
		lbTitle.setAlignment(Align.center);
		lbTitle.setFontScale(Strings.getInstance().getFontScale("game_over_title"));
		content.addActor(lbTitle);

		// content
        TextLabel lbContent = new TextLabel(Strings.getInstance().getText("game_over_retry"), "dialog_text");
        lbContent.setWidth(dialogBg.getWidth() - 30);
        lbContent.setFontScale(Strings.getInstance().getFontScale("game_over_content"));
        lbContent.setPosition(dialogBg.getX() + 15, dialogBg.getY() + 25);
        lbContent.setAlignment(Align.center);
        content.addActor(lbContent);

		final Level level = gameScreen.getLevel();
		int modeCode = Level.LevelMode.toCode(level.levelMode);
		// Uses the same key scheme as the extra-move offer: mode code 3 on level 12 updates
		// "3_Fail12", and every game over adds one.
		int numOfFail = GameData.getInt(modeCode + "_Fail" + level.levelNumber, 0) + 1;
		GameData.putInt(modeCode + "_Fail" + level.levelNumber, numOfFail);

		// checkChallenge is only called when challenges are enabled. When it returns true, a
		// ChallengeDialog is added whose confirm closes this screen and calls initLevel after the
		// transition.
		if (GameData.isChallengeEnabled() && GameData.checkChallenge(level.levelNumber)) {
            ChallengeDialog dlgUnlock = new ChallengeDialog(level);
            dlgUnlock.setOnConfirm(new AdCallbacks.Callback() {
                @Override
                public void call() {
                    transitionThen(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            closeScreen();
                            gameScreen.initLevel();
                        }
                    }));
                }
            });
            addActor(dlgUnlock);
		}
		// Saves the fail count whether or not a challenge dialog was added.
		GameData.save();

        // MathUtils.random(1, 3) includes both ends, so one of the three cases always sets
        // boosterName. The same number is later passed to showBoosterBlast.
        int boosterType = MathUtils.random(1, 3);
		String boosterName = null;
		switch (boosterType) {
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
		final ClickableButton btnWatchVideo = UiFactory.createVideoAdButton(boosterName);
		float sx = (640 - btnWatchVideo.getWidth()) / 2;
		// cy is dialogBg.getY() + 10, so all three buttons share y = dialogBg.getY() - 97.
		float sy = cy - 107;
		btnWatchVideo.setPosition(sx, sy);
		content.addActor(btnWatchVideo);
		btnWatchVideo.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "game_over_booster");
				App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
					@Override
					public void onRewarded() {
						// After a reward the button is hidden so the blast is earned only once;
						// the dialog itself stays open.
						btnWatchVideo.setVisible(false);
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
		btnNo.setPosition(sx, sy);
		content.addActor(btnNo);
		btnNo.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				transitionThen(Actions.run(new Runnable() {
					@Override
					public void run() {
						closeScreen();
						App.getInstance().setScreen(App.AppScreen.LEVEL);
					}
				}));
			}
		}));

		ClickableButton btnReplay = UiFactory.createActionButton(AssetLoader.getDialogScreenPak().findRegion("retry_yellow_icon"), Strings.getInstance().getText("yes"), Strings.getInstance().getFontScale("wood_button"));
		// The value is video.getX() + video.getWidth() + (video.getX() - no.getX() - no.getWidth()). Example: no at 112
		// with getWidth() 100, video at 250 with getWidth() 140: 390 + 38 = 428.
		sx = btnWatchVideo.getX() + btnWatchVideo.getWidth() + btnWatchVideo.getX() - btnNo.getX() - btnNo.getWidth();
		btnReplay.setPosition(sx, sy);
		content.addActor(btnReplay);
		btnReplay.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				transitionThen(Actions.run(new Runnable() {
					@Override
					public void run() {
						closeScreen();
                        // The platform is told about the retry before the level is rebuilt.
                        App.getInstance().getPlatform().onRetry();
                        gameScreen.initLevel();
					}
				}));
			}
		}));

		// unlock next level
		int numOfPass = GameData.getInt(modeCode + "_PassLevel" + level.levelNumber) + 1;
		if (modeCode == 3
				&& (!GameData.isLevelUnlocked(modeCode, level.levelNumber + 1) && numOfPass >= 4)
				&& level.levelNumber < GameData.getLevelCount(modeCode)) {
            PassLevelDialog dlg = new PassLevelDialog(gameScreen);
            // Centered in the 640 layout and on the stage height, like dialogBg.
            dlg.setPosition((640 - dlg.getWidth()) / 2, (getStage().getHeight() - dlg.getHeight()) / 2);
            content.addActor(dlg);
            dlg.setPassListener(new AdCallbacks.Callback() {
                @Override
                public void call() {
                    SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                    int rewardCoins = GameData.getPassLevelCoins();
                    // Reads the level from gameScreen at tap time; this local shadows the outer
                    // level.
                    Level level = gameScreen.getLevel();
                    App.getInstance().getPlatform().logPassLevel(rewardCoins, level.levelNumber + 1);
                    // Pays the reward and unlocks the next level in the same mode, then sets the
                    // IsNextLevel flag before one save.
                    GameData.passLevel(rewardCoins, level.levelNumber + 1);
                    GameData.unlockLevel(Level.LevelMode.toCode(level.levelMode), level.levelNumber + 1);
                    GameData.putBoolean("IsNextLevel", true);
                    GameData.save();
                    transitionThen(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            closeScreen();
                            gameScreen.initLevel();
                        }
                    }));
                }
            });
			// Keeps the stored count at 4 while the dialog is offered.
			numOfPass = 4;
		}
		GameData.putInt(modeCode + "_PassLevel" + level.levelNumber, numOfPass);
		GameData.save();
	}

	@Override
	protected void onClosed() {
		// Skipped when there is no game screen.
		if (gameScreen != null) App.getInstance().setScreen(App.AppScreen.LEVEL);
	}
}
