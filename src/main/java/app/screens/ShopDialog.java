/*
 * A shop screen opened over a level screen. It shows a panel of four booster rows bought with
 * coins, a coin counter, a rewarded-video button worth 100 coins and a close button. Each build
 * increments and saves a launch counter, which setActive checks before possibly asking for a
 * rating. A purchase updates stored booster counts and coins at once, but the counter refreshes
 * only when the floating cost label finishes. A video reward is credited only when the last flying
 * coin lands. Closing the screen starts the host's level, and resetSound tells the platform the
 * shop closed.
 */
package app.screens;

import app.board.ClickableButton;
import app.board.CoinCounter;
import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.level.LevelScreen;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.prefs.Level;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import sound.App;
import sound.SoundManager;
import sound.Strings;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class ShopDialog extends BaseScreen {
	private Group shopPanel;
	/**
	 * The number of earlier opens, read in buildLayout before it is incremented; setActive skips
	 * the rating check when it equals 2.
	 */
	int launchCount;
	private LevelScreen host;
	/**
	 * Created at the end of buildLayout; the animation callbacks that refresh it run later.
	 */
	CoinCounter coinCounter;

	public ShopDialog(LevelScreen host) {
		this.host = host;
		App.getInstance().getPlatform().logEvent("visit_shop", "shop", "ShopDlg");
	}

	/**
	 * Places four icons, tilted and scaled to 0.8, around the model, two on each side. Their y
	 * offsets net out, for example 242 + 160 - 360 = 42, so Type2 sits at (model x - 55, model y +
	 * 42).
	 */
	private void addDecorations(TexturedActor model) {
		Actor type2 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type2"));
		type2.setOrigin(Align.center);
		type2.setScale(0.8f);
		type2.setRotation(-50);
		type2.setPosition(model.getX() - 25 - 30, model.getY() + 242 + 160 - 360);
		content.addActor(type2);
		Actor type6 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type6"));
		type6.setOrigin(Align.center);
		type6.setScale(0.8f);
		type6.setRotation(-33);
		type6.setPosition(model.getX() - 60 - 30, model.getY() + 354 + 160 - 360);
		content.addActor(type6);
		Actor type3 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type3"));
		type3.setOrigin(Align.center);
		type3.setScale(0.8f);
		type3.setRotation(29);
		type3.setPosition(model.getX() + 185 - 15 + 30, model.getY() + 354 + 160 - 360);
		content.addActor(type3);
		Actor type4 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type4"));
		type4.setOrigin(Align.center);
		type4.setScale(0.8f);
		type4.setRotation(-24);
		type4.setPosition(model.getX() + 180 - 15 + 30, model.getY() + 248 + 160 - 360);
		content.addActor(type4);
	}

	/**
	 * Ten coins start at offsets in steps of 50 from the host's centre and fly to (x, y). The
	 * coins are granted once, by the last coin to arrive, never once per coin.
	 */
	private void playCoinRain(final float x, final float y, final int gain) {
		final Group flyCoinGroup = new Group();
		// Added to the screen rather than to content, because the target point passed in comes
		// from stage coordinates.
		addActor(flyCoinGroup);
		Actor blurActor = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("blur"));
		// The blur covers the host's full size and dims everything behind the coins.
		blurActor.setSize(host.getWidth(), host.getHeight());
		flyCoinGroup.addActor(blurActor);
		float centerX = host.getWidth() / 2;
		float centerY = host.getHeight() / 2;
		for (int i = 0; i < 10; i++) {
			final RegionImage coinImage = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("coin"));
			coinImage.setOrigin(Align.center);
			coinImage.setScale(0.1f);
			// random(-3, 3) gives whole steps, so each coin starts on a grid up to 150 from the
			// centre; the pair (2, -1) gives (cx + 100, cy - 50).
			coinImage.setPosition(centerX + MathUtils.random(-3, 3) * 50, centerY + MathUtils.random(-3, 3) * 50);
			flyCoinGroup.addActor(coinImage);
			// Each coin grows from 0.1 to 1.2 over 0.5 s, waits 0.5 s, then flies to the target in
			// 0.4 s.
			coinImage.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn),
					Actions.delay(0.5f),
					Actions.moveTo(x, y, 0.4f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							// Each coin removes itself first, so the child count drops by one per
							// arrival and reaches 1 after the tenth.
							coinImage.remove();
							SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
							// Only the blur is left once every coin has arrived
							if (flyCoinGroup.getChildren().size == 1) {
								flyCoinGroup.remove();
								// Coins are added, saved and shown together, once for the whole
								// rain.
								GameData.addCoins(gain);
								GameData.save();
								coinCounter.setCoins(GameData.getCoins());
							}
						}
					})));
		}
	}

	/**
	 * A floating label fades in while rising 150 over 0.8 s, then removes itself and refreshes the
	 * counter from the stored coins.
	 */
	private void showCoinGain(float x, float y, int cost) {
		final Group tempGroup = new Group();
		tempGroup.setPosition(x, y);
		tempGroup.setColor(1, 1, 1, 0);
		tempGroup.addAction(Actions.sequence(Actions.parallel(Actions.alpha(1, 0.2f),
				Actions.moveBy(0, 150, 0.8f)),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						tempGroup.remove();
						coinCounter.setCoins(GameData.getCoins());
					}
				})));
		content.addActor(tempGroup);
		String text = "+" + cost;
		// Non-negative values get a "+" prefix; a negative value already carries its sign, so -150
		// shows as "-150" and 0 as "+0".
		if (cost < 0) {
			text = "" + cost;
		}
		Actor txtCoin = new TextLabel(text, "dialog_text");
		tempGroup.addActor(txtCoin);
		Actor goldCoin = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("coin"));
		// The coin icon sits 10 to the right of the text.
		goldCoin.setPosition(txtCoin.getWidth() + 10, 0);
		tempGroup.addActor(goldCoin);
	}

	/**
	 * Checks no balance itself; the buy button checks it first. Adds count to the stored booster
	 * total, subtracts the cost, records it as spent, saves, and shows the new total.
	 */
	private void buyBooster(int count, int cost, String boosterId, TextLabel number) {
		GameData.putInt(boosterId, GameData.getInt(boosterId) + count);
		GameData.addCoins(-cost);
		GameData.addSpentCoins(cost);
		GameData.save();
		number.setText("" + GameData.getInt(boosterId, 0));

		App.getInstance().getPlatform().logEvent("my_game", "buy_booster", boosterId);
	}

	private void onInsufficientCoins(ClickableButton btnBuy, int type) {
	}

	/**
	 * Builds one booster row at (x + 10, y). Its buy button checks the balance when tapped, not
	 * when the row is built.
	 */
	private void addBoosterRow(float x, float y, final int cost, final int count, final String boosterId,
			String iconKey) {
		Group boosterGroup = new Group();
		boosterGroup.setPosition(x + 10, y);
		content.addActor(boosterGroup);

		Actor slot = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("booster_bg"), 73, 71);
		boosterGroup.addActor(slot);

		Actor itemIcon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion(iconKey));
		itemIcon.setPosition((slot.getWidth() - itemIcon.getWidth()) / 2, 0);
		boosterGroup.addActor(itemIcon);

		Actor coinFrame = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("bg_number_coin"));
		coinFrame.setTouchable(Touchable.disabled);
		// The count frame overlaps the slot's right edge by 10.
		coinFrame.setPosition(slot.getWidth() - 10, 0);
		boosterGroup.addActor(coinFrame);

		final TextLabel countLabel = new TextLabel("" + GameData.getInt(boosterId, 0), "fntScore");
		countLabel.setFontScale(0.57f);
		countLabel.setSize(coinFrame.getWidth(), coinFrame.getHeight());
		countLabel.setPosition(coinFrame.getX(), coinFrame.getY() + 3);
		countLabel.setAlignment(Align.center);
		boosterGroup.addActor(countLabel);

		Actor qtyLabel = new TextLabel("x" + count, "button");
		qtyLabel.setPosition(97, 26);
		boosterGroup.addActor(qtyLabel);

		final ClickableButton buyButton = UiFactory.createCoinCountButton(cost);
		buyButton.setOrigin(Align.bottomLeft);
		buyButton.setScale(0.91f);
		buyButton.setPosition(290, 10);
		buyButton.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// Checks the stored coins on every tap, so earlier purchases count: with 200 coins
				// and a cost of 150, a second tap is refused.
				if (GameData.getCoins() < cost) {
					onInsufficientCoins(buyButton, 1);
					return;
				} else {
					// The position is taken in content's coordinates because the floating label is
					// added to content.
					Vector2 v = buyButton.localToActorCoordinates(content, new Vector2(0, 0));
					buyBooster(count, cost, boosterId, countLabel);
					showCoinGain(v.x, v.y, -cost);
				}
			}
		}));

		boosterGroup.addActor(buyButton);
	}

	@Override
	protected void setActive() {
		super.setActive();
		Level.LevelMode.toCode(host.getLevel().levelMode);
		if (launchCount != 2) {
			int showWinCount = GameData.getInt("ShowWinCount", 0);
			// The check passes when ShowWinCount is a multiple of 20, zero included. A rating is
			// then requested only if ShowRateCount is at least 3.
			if (showWinCount % 20 == 0) {
				int showRateCount = GameData.getInt("ShowRateCount", 0);
				if (showRateCount >= 3) {
					GameData.requestRate();
				}
			}
		}
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();

		launchCount = GameData.getInt("Shop_Launch");
		// The counter is incremented and saved before any layout is built.
		GameData.putInt("Shop_Launch", launchCount + 1);
		GameData.save();
		getStage().getHeight();
		host.getLevel();

		// The panel is 180 + 90 * 4 = 540 tall, and it is centred at x = (640 - 579) / 2 = 30.5.
		shopPanel = UiFactory.createDialog(579, 180 + 90 * 4);
		shopPanel.setPosition((640 - shopPanel.getWidth()) / 2, 150);
		content.addActor(shopPanel);

		Actor light = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("light"), 589, 593);
		// The light is centred horizontally, with its middle 40 below the panel's top edge; it
		// draws behind the panel.
		light.setPosition((640 - light.getWidth()) / 2, shopPanel.getY() + shopPanel.getHeight() - 40 - light.getHeight() / 2);
		content.addActorBefore(shopPanel, light);

		TexturedActor model = new TexturedActor(AssetLoader.getCharacterPak().findRegion("model_shop"));
		// The model stands on the panel's top edge, 14 down, and is drawn behind the panel.
		model.setPosition(shopPanel.getX() + 129, shopPanel.getY() + shopPanel.getHeight() - 14);
		content.addActorBefore(shopPanel, model);
		addDecorations(model);

		TextLabel titleLabel = new TextLabel(Strings.getInstance().getText("buy_booster"), "fntTitle");
		titleLabel.setWidth(shopPanel.getWidth());
		titleLabel.setPosition(shopPanel.getX(), shopPanel.getY() + shopPanel.getHeight() - 80);
		titleLabel.setAlignment(Align.center);
		titleLabel.setFontScale(Strings.getInstance().getFontScale("shop_title"));
		content.addActor(titleLabel);

		final AdButton adButton = new AdButton();
		adButton.setPosition((640 - adButton.getWidth()) / 2, shopPanel.getY() - adButton.getHeight());
		adButton.setOnClick(new AdCallbacks.Callback() {

			@Override
			public void call() {
				App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "win_dlg_100_coin");
				App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
					@Override
					public void onRewarded() {
						SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
						// The coins fly to the counter's origin, given in stage coordinates.
						Vector2 v = coinCounter.localToStageCoordinates(new Vector2(0, 0));
						playCoinRain(v.x, v.y, 100);
						// The button is marked used only after the reward has been granted.
						adButton.markUsed();
					}

					@Override
					public void no() {

					}
				});
			}
		});
		// Index 0 makes the ad button draw behind everything else in content.
		content.addActorAt(0, adButton);

		TextureRegion rightIconDrawable = new TextureRegion(AssetLoader.getDialogScreenPak().findRegion("next_icon"));
		// Mirrors the next icon horizontally for this button.
		rightIconDrawable.flip(true, false);
		final ClickableButton btnNext = UiFactory.createWinButton(rightIconDrawable);
		btnNext.setPosition(17f, shopPanel.getY() + shopPanel.getHeight() + 10);
		content.addActor(btnNext);
		btnNext.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				transitionThen(Actions.run(new Runnable() {
					@Override
					public void run() {
						closeScreen();
					}
				}));
			}
		}));

		float rowX = shopPanel.getX() + 25;
		float rowY = shopPanel.getY() + 32;
		addBoosterRow(rowX, rowY, 150, 2, "Hammer", "collect_fruit");

		Actor line1 = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("shop_line"));
		line1.setPosition((640 - line1.getWidth()) / 2, rowY + 82);
		content.addActor(line1);

		rowY += 100;
		addBoosterRow(rowX, rowY, 250, 1, "Color", "harvest");

		Actor line2 = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("shop_line"));
		line2.setPosition((640 - line2.getWidth()) / 2, rowY + 82);
		content.addActor(line2);
		rowY += 100;
		addBoosterRow(rowX, rowY, 150, 1, "Thunder", "thunder");

		Actor line3 = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("shop_line"));
		line3.setPosition((640 - line3.getWidth()) / 2, rowY + 82);
		content.addActor(line3);
		rowY += 100;
		addBoosterRow(rowX, rowY, 150, 1, "Boom", "bomb");

		coinCounter = new CoinCounter();
		coinCounter.setPosition(475, shopPanel.getY() + shopPanel.getHeight() + 10);
		content.addActor(coinCounter);

		App.getInstance().getPlatform().onShopOpen();
	}

	@Override
	protected void onClosed() {
		if (host != null) {
			// Closing the shop hands control back to the host, which starts its level.
			host.startLevel();
		}
	}

	@Override
	protected void resetSound() {
		App.getInstance().getPlatform().onShopClose();
	}
}
