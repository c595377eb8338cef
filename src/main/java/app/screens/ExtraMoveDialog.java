/*
 * Offers five extra moves when a level runs out of moves, bought for 150 coins or earned with a
 * rewarded video, or declined. buildLayout first updates per-level counters in GameData, then lays
 * out a title, text, buttons and a coin counter around a background centered in a 640-wide layout.
 * Each choice ends at the MoveListener: the coin and video paths call onAccepted with 5 and a
 * stage point, and the no path calls no(). Each of these then runs closeScreen inside
 * transitionThen. onClosed also calls no() whenever a listener is set.
 */
package app.screens;

import app.board.ClickableButton;
import app.board.CoinCounter;
import app.board.RegionImage;
import app.board.TextLabel;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.prefs.Level;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.App;
import sound.SoundManager;
import sound.Strings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class ExtraMoveDialog extends BaseScreen {

	private CoinCounter coinCounter;

	private Level level;
	private Level.MissionType missionType;
	private AdCallbacks.MoveListener moveListener;

	private boolean isActive;
	private boolean videoEnabled;

	/**
	 * Only level, missionType and the listener are kept. videoEnabled starts true, which makes
	 * buildLayout add the video button.
	 */
	public ExtraMoveDialog(Level level, ArrayList<String> targetData, ArrayList<Integer> targetAmounts,
						   Level.MissionType missionType, AdCallbacks.MoveListener extraMoveListener) {
		this.level = level;
		this.missionType = missionType;
		this.moveListener = extraMoveListener;
		isActive = true;
		videoEnabled = true;
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		SoundManager.getInstance().playSound(SoundManager.SoundId.OutOfMoveBuyMore);

		// count a fail only the first time extra moves are offered for this level
		int playedTimes = GameData.getInt("extra_move_" + level.levelNumber);
		// Keys are built per level. For example, level 12 in mode code 3 reads "extra_move_12" and
		// updates "3_Fail12".
		int modeCode = Level.LevelMode.toCode(level.levelMode);
		if (playedTimes == 0) {
			// A missing fail count reads as 0, so the first recorded fail stores 1.
			int numOfFail = GameData.getInt(modeCode + "_Fail" + level.levelNumber, 0) + 1;
			GameData.putInt( modeCode + "_Fail" + level.levelNumber, numOfFail);

			if (GameData.isChallengeEnabled()) {
				GameData.checkChallenge(level.levelNumber);
			}
		}

		// The offer count is stored every time the dialog is shown. From the second offer on,
		// playedTimes is above 0 and the fail block above is skipped.
		playedTimes++;
		GameData.putInt("extra_move_" + level.levelNumber, playedTimes);
		GameData.save();

		Actor dialogBg = UiFactory.createDialog(579, 420);
		// Centers dialogBg horizontally: a background 579 wide gets x = (640 - 579) / 2 = 30.5.
		dialogBg.setPosition((640 - dialogBg.getWidth()) / 2, 262);
		content.addActor(dialogBg);

		TextLabel lbTitle = new TextLabel(Strings.getInstance().getText("dlg_out_of_move"), "fntTitle");
		lbTitle.setWidth(dialogBg.getWidth());
		lbTitle.setPosition(dialogBg.getX(), dialogBg.getY() + dialogBg.getHeight() - 80);
		lbTitle.setAlignment(Align.center);
		lbTitle.setFontScale(Strings.getInstance().getFontScale("more_move_dlg_title"));

		content.addActor(lbTitle);

		TextLabel lbContent = new TextLabel (Strings.getInstance().getText("ask_extra_move"), "dialog_text");
		lbContent.setSize(dialogBg.getWidth() - 40, 270);
		lbContent.setAlignment(Align.center);
		lbContent.setWrap(true);
		lbContent.setPosition(dialogBg.getX() + 20, dialogBg.getY() + 125);
		lbContent.setFontScale(Strings.getInstance().getFontScale("more_move_dlg_content"));
		content.addActor(lbContent);


		Actor moveImg = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("text_5_move"));
		moveImg.setPosition(dialogBg.getX() + (dialogBg.getWidth() - moveImg.getWidth()) / 2, dialogBg.getY() + 110.0f);
		content.addActor(moveImg);

		// Created here so the coin button's click handler can refresh it; it is placed and added
		// at the end of the method.
		coinCounter = new CoinCounter();

		final ClickableButton btnBuyWithCoins = UiFactory.createCoinCountButton(150);
		btnBuyWithCoins.setOrigin(Align.bottomLeft);
		content.addActor(btnBuyWithCoins);

		btnBuyWithCoins.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// With fewer than 150 coins the tap does nothing: there is no sound and no charge,
				// and the button stays enabled.
				int oldCoin = GameData.getCoins();
				if (oldCoin >= 150) {
					App.getInstance().getPlatform().logEvent("my_game", "extra_move", "coin");
					// One purchase per offer: the button takes no more taps while the moves land.
					btnBuyWithCoins.setTouchable(Touchable.disabled);
					SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
					// Coins are taken and the spent total is raised before a single save, and then
					// the counter shows the new balance.
					GameData.addCoins(-150);
					GameData.addSpentCoins(150);
					GameData.save();
					coinCounter.setCoins(GameData.getCoins());
					TextLabel lbPriceInfo = new TextLabel("-150 " + Strings.getInstance().getText("coins"), "dialog_text");
					lbPriceInfo.setFontScale(0.9f);
					lbPriceInfo.setPosition(btnBuyWithCoins.getX(), btnBuyWithCoins.getY());
					content.addActor(lbPriceInfo);
					// The price label starts fully transparent. It fades in over 0.1 s while
					// rising 100 over 0.4 s, then fades out over 0.1 s, and only then reports the
					// moves, so the listener hears about roughly 0.5 s after the tap.
					lbPriceInfo.setColor(1f, 1f, 1f, 0f);
					lbPriceInfo.addAction(Actions.sequence(
							Actions.parallel(Actions.alpha(1f, 0.1f), Actions.moveBy(0, 100, 0.4f)),
							Actions.alpha(0f, 0.1f), Actions.run(new Runnable() {
								@Override
								public void run() {
									lbPriceInfo.remove();
									// The moves are reported from the bottom center of the button,
									// converted to stage coordinates.
									Vector2 fromPoint = btnBuyWithCoins.localToStageCoordinates(new Vector2(btnBuyWithCoins.getWidth() / 2f, 0));
									moveListener.onAccepted(5, fromPoint.x, fromPoint.y);
									transitionThen(Actions.run(new Runnable() {
										@Override
										public void run() {
											closeScreen();
										}
									}));
								}
							})));
				}
			}
		}));
		// The x value subtracts getWidth() * getScaleX() and a 20 margin from the right end of dialogBg.
		btnBuyWithCoins.setPosition(dialogBg.getX() + dialogBg.getWidth() - 20 - (btnBuyWithCoins.getWidth() * btnBuyWithCoins.getScaleX()), dialogBg.getY() + 36);
		// end button coin

		// add button video
		if (videoEnabled) {
			final ClickableButton btnWatchVideo = UiFactory.createFreeButton();
			btnWatchVideo.setOrigin(Align.bottomLeft);
			// Placed 25 left of the coin button at the same y, so it relies on the coin button
			// already having its final position.
			btnWatchVideo.setPosition(btnBuyWithCoins.getX() - btnWatchVideo.getWidth() - 25, btnBuyWithCoins.getY());
			btnWatchVideo.setClickAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					App.getInstance().getPlatform().logEvent("my_game", "extra_move", "video");
					App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "extra_move");
					App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
						@Override
						public void onRewarded() {
							// Hiding the button after a reward keeps it from earning a second
							// reward while the transition runs.
							btnWatchVideo.setVisible(false);
							Vector2 fromPoint = btnWatchVideo.localToStageCoordinates(new Vector2(btnWatchVideo.getWidth() / 2f, 0));
							moveListener.onAccepted(5, fromPoint.x, fromPoint.y);
							transitionThen(Actions.run(new Runnable() {
								@Override
								public void run() {
									// After the transition, the stored "video_reward_count" drops
									// by one and is saved before the screen closes.
									int videoCount = GameData.getInt("video_reward_count");
									GameData.putInt("video_reward_count", videoCount - 1);
									GameData.save();
									closeScreen();
								}
							}));
						}

						// Without a reward the dialog stays open.
						@Override
						public void no() {
						}
					});
				}
			}));

			content.addActor(btnWatchVideo);
		}
		// end button video

		final ClickableButton btnNo = UiFactory.createNegativeButton(Strings.getInstance().getText("no"));
		// Sits 20 inside the left edge of dialogBg, on the same row as the coin button.
		btnNo.setPosition(dialogBg.getX() + 20, btnBuyWithCoins.getY());
		btnNo.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				App.getInstance().getPlatform().logEvent("my_game", "extra_move", "no");
				transitionThen(Actions.run(new Runnable() {
					@Override
					public void run() {
						// The listener is told no inside the transition, just before the screen
						// closes.
						moveListener.no();
						closeScreen();
					}
				}));
			}
		}));
		content.addActor(btnNo);

		// Sits 5 from the right of the 640 layout, 20 above dialogBg.getY() + dialogBg.getHeight().
		coinCounter.setPosition(640 - coinCounter.getWidth() - 5, dialogBg.getY() + dialogBg.getHeight() + 20);
		content.addActor(coinCounter);
	}

	@Override
	protected void onClosed() {
		if (moveListener != null) moveListener.no();
	}
}
