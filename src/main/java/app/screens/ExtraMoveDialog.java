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
import u2.Vector2;
import x2.Actor;
import y2.Actions;

import java.util.ArrayList;

/**
 * Shown when the player runs out of moves. It offers 5 extra moves for 150 coins or for a rewarded
 * video, or lets the player decline.
 */
public class ExtraMoveDialog extends BaseScreen {

	private CoinCounter bottomBar;

	private Level level;
	private Level.MissionType callback;
	private AdCallbacks.MoveListener moveListener;

	private boolean isActive;
	private boolean videoEnabled;

	public ExtraMoveDialog(Level level, ArrayList<String> targetData, ArrayList<Integer> targetAmounts,
						   Level.MissionType callback, AdCallbacks.MoveListener extraMoveListener) {
		this.level = level;
		this.callback = callback;
		this.moveListener = extraMoveListener;
		// videoEnabled starts true, so buildLayout always adds the video button.
		isActive = true;
		videoEnabled = true;
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		SoundManager.getInstance().getEffect(SoundManager.SoundId.OutOfMoveBuyMore);

		// count a fail only the first time extra moves are offered for this level
		int playedTimes = GameData.getInt("extra_move_" + level.levelNumber);
		int modeCode = Level.LevelMode.toCode(level.levelMode);
		if (playedTimes == 0) {
			int numOfFail = GameData.getInt(modeCode + "_Fail" + level.levelNumber, 0) + 1;
			GameData.putInt( modeCode + "_Fail" + level.levelNumber, numOfFail);

			if (GameData.isChallengeEnabled()) {
				GameData.checkChallenge(level.levelNumber);
			}
		}

		// This counter rises every time the dialog is built, so the fail and challenge block above
		// runs only on the first offer. The key holds only the level number, not the mode.
		playedTimes++;
		GameData.putInt("extra_move_" + level.levelNumber, playedTimes);
		// Saved before any UI is built, so the count persists however the dialog ends.
		GameData.save();

		Actor dialogBg = UiFactory.createDialog(579, 420);
		dialogBg.m0((640 - dialogBg.I()) / 2, 262);
		content.F0(dialogBg);

		TextLabel lbTitle = new TextLabel(Strings.getInstance().getText("dlg_out_of_move"), "fntTitle");
		lbTitle.w0(dialogBg.I());
		lbTitle.m0(dialogBg.J(), dialogBg.L() + dialogBg.x() - 80);
		lbTitle.K0(1);
		lbTitle.M0(Strings.getInstance().getFontScale("more_move_dlg_title"));

		content.F0(lbTitle);

		TextLabel lbContent = new TextLabel (Strings.getInstance().getText("ask_extra_move"), "dialog_text");
		lbContent.r0(dialogBg.I() - 40, 270);
		lbContent.K0(1);
		lbContent.R0(true);
		lbContent.m0(dialogBg.J() + 20, dialogBg.L() + 125);
		lbContent.M0(Strings.getInstance().getFontScale("more_move_dlg_content"));
		content.F0(lbContent);


		Actor moveImg = new RegionImage(AssetLoader.getDialogScreenPak().j("text_5_move"));
		moveImg.m0(dialogBg.J() + (dialogBg.I() - moveImg.I()) / 2, dialogBg.L() + 110.0f);
		content.F0(moveImg);

		bottomBar = new CoinCounter();

		final ClickableButton btnBuyWithCoins = UiFactory.createCoinCountButton(150);
		btnBuyWithCoins.k0(12);
		content.F0(btnBuyWithCoins);

		btnBuyWithCoins.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				int oldCoin = GameData.getCoins();
				// With fewer than 150 coins the click does nothing and no message is shown.
				if (oldCoin >= 150) {
					App.getInstance().getServices().logEvent("my_game", "extra_move", "coin");
					SoundManager.getInstance().getEffect(SoundManager.SoundId.GetCoin);
					// The charge, the spent total and the save all happen before the animation
					// starts, so the coins are gone even if the moves are never granted.
					GameData.addCoins(-150);
					GameData.addSpentCoins(150);
					GameData.save();
					bottomBar.setCoins(GameData.getCoins());
					TextLabel lbPriceInfo = new TextLabel("-150 " + Strings.getInstance().getText("coins"), "dialog_text");
					lbPriceInfo.M0(0.9f);
					lbPriceInfo.m0(btnBuyWithCoins.J(), btnBuyWithCoins.L());
					content.F0(lbPriceInfo);
					lbPriceInfo.g0(1f, 1f, 1f, 0f);
					// Moves are granted only from the final runnable of this sequence, after the
					// price label's actions have run.
					lbPriceInfo.j(Actions.E(
							Actions.n(Actions.c(1f, 0.1f), Actions.h(0, 100, 0.4f)),
							Actions.c(0f, 0.1f), Actions.v(new Runnable() {
								@Override
								public void run() {
									lbPriceInfo.a0();
									Vector2 fromPoint = btnBuyWithCoins.V(new Vector2(btnBuyWithCoins.I() / 2f, 0));
									// The 5 moves are fixed here, independent of the 150 price
									// checked above.
									moveListener.addMoves(5, fromPoint.a, fromPoint.b);
									transitionThen(Actions.v(new Runnable() {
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
		// The x value subtracts I() * D() and a 20 margin from the right end of dialogBg.
		btnBuyWithCoins.m0(dialogBg.J() + dialogBg.I() - 20 - (btnBuyWithCoins.I() * btnBuyWithCoins.D()), dialogBg.L() + 36);
		// end button coin

		// add button video
		if (videoEnabled) {
			final ClickableButton btnWatchVideo = UiFactory.createVideoButton();
			btnWatchVideo.k0(12);
			// Placed 25 to the left of the coin button, at the same y.
			btnWatchVideo.m0(btnBuyWithCoins.J() - btnWatchVideo.I() - 25, btnBuyWithCoins.L());
			btnWatchVideo.setClickAction(Actions.v(new Runnable() {
				@Override
				public void run() {
					App.getInstance().getServices().logEvent("my_game", "extra_move", "video");
					App.getInstance().getServices().logEvent("my_ads", "video_reward", "extra_move");
					App.getInstance().getServices().showRewardedVideo(new AdCallbacks.AdCallback() {
						@Override
						public void onRewarded() {
							btnWatchVideo.v0(false);
							Vector2 fromPoint = btnWatchVideo.V(new Vector2(btnWatchVideo.I() / 2f, 0));
							moveListener.addMoves(5, fromPoint.a, fromPoint.b);
							transitionThen(Actions.v(new Runnable() {
								@Override
								public void run() {
									int videoCount = GameData.getInt("video_reward_count");
									// The reward count is decremented only after the transition,
									// just before closing.
									GameData.putInt("video_reward_count", videoCount - 1);
									GameData.save();
									closeScreen();
								}
							}));
						}

						@Override
						public void no() {
						}
					});
				}
			}));

			content.F0(btnWatchVideo);
		}
		// end button video

		final ClickableButton btnNo = UiFactory.createNegativeButton(Strings.getInstance().getText("no"));
		btnNo.m0(dialogBg.J() + 20, btnBuyWithCoins.L());
		btnNo.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				App.getInstance().getServices().logEvent("my_game", "extra_move", "no");
				transitionThen(Actions.v(new Runnable() {
					@Override
					public void run() {
						moveListener.no();
						closeScreen();
					}
				}));
			}
		}));
		content.F0(btnNo);

		// Sits 5 from the right of the 640 layout, 20 above dialogBg.L() + dialogBg.x().
		bottomBar.m0(640 - bottomBar.I() - 5, dialogBg.L() + dialogBg.x() + 20);
		content.F0(bottomBar);
	}

	@Override
	protected void onClosed() {
		// Guarded because the listener comes from the caller.
		if (moveListener != null) moveListener.no();
	}
}
