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
import g2.TextureRegion;
import sound.App;
import sound.SoundManager;
import sound.Strings;
import u2.Interpolation;
import u2.MathUtils;
import u2.Vector2;
import x2.Actor;
import x2.Group;
import x2.Touchable;
import y2.Actions;

/**
 * Booster shop. Boosters are bought with coins, and a rewarded video grants 100 coins. Closing
 * restarts the host level.
 */
public class ShopDialog extends BaseScreen {
	private Group shopPanel;
	/**
	 * Stored Shop_Launch value. When it is 2, setActive skips the rating check.
	 */
	int launchCount;
	private LevelScreen host;
	/**
	 * Assigned at the end of buildLayout. The coin animation callbacks read it, so they must not
	 * run before the layout is built.
	 */
	CoinCounter shopCharacter;

	public ShopDialog(LevelScreen host) {
		this.host = host;
		App.getInstance().getPlatform().logEvent("visit_shop", "shop", "ShopDlg");
	}

	private void addDecorations(TexturedActor model) {
		Actor type2 = new RegionImage(AssetLoader.getMainIconPak().j("Type2"));
		type2.k0(1);
		type2.p0(0.8f);
		type2.o0(-50);
		type2.m0(model.J() - 25 - 30, model.L() + 242 + 160 - 360);
		content.F0(type2);
		Actor type6 = new RegionImage(AssetLoader.getMainIconPak().j("Type6"));
		type6.k0(1);
		type6.p0(0.8f);
		type6.o0(-33);
		type6.m0(model.J() - 60 - 30, model.L() + 354 + 160 - 360);
		content.F0(type6);
		Actor type3 = new RegionImage(AssetLoader.getMainIconPak().j("Type3"));
		type3.k0(1);
		type3.p0(0.8f);
		type3.o0(14f * 2 + 1);
		type3.m0(model.J() + 185 - 15 + 30, model.L() + 354 + 160 - 360);
		content.F0(type3);
		Actor type4 = new RegionImage(AssetLoader.getMainIconPak().j("Type4"));
		type4.k0(1);
		type4.p0(0.8f);
		type4.o0(-24);
		type4.m0(model.J() + 180 - 15 + 30, model.L() + 248 + 160 - 360);
		content.F0(type4);
	}

	/**
	 * Ten coins start at offsets in steps of 50 from the host's centre and fly to (i, j). The
	 * coins are granted once, by the last coin to arrive, never once per coin.
	 */
	private void playCoinRain(final float i, final float j, final int gain) {
		final Group flyCoinGroup = new Group();
		F0(flyCoinGroup);
		Actor blurActor = new RegionImage(AssetLoader.getDialogScreenPak().j("blur"));
		blurActor.r0(host.e0(), host.b0());
		flyCoinGroup.F0(blurActor);
		float centerX = host.e0() / 2;
		float centerY = host.b0() / 2;
		for (int w = 0; w < 10; w++) {
			final RegionImage coinImage = new RegionImage(AssetLoader.getDialogScreenPak().j("coin"));
			coinImage.k0(1);
			coinImage.p0(0.1f);
			coinImage.m0(centerX + MathUtils.n(-3, 3) * 50, centerY + MathUtils.n(-3, 3) * 50);
			flyCoinGroup.F0(coinImage);
			coinImage.j(Actions.F(Actions.A(1.2f, 1.2f, 0.5f, Interpolation.Q),
					Actions.e(0.5f),
					Actions.k(i, j, 0.4f),
					Actions.v(new Runnable() {
						@Override
						public void run() {
							coinImage.a0();
							SoundManager.getInstance().play(SoundManager.SoundId.GetCoin);
							// Only the blur is left once every coin has arrived
							if (flyCoinGroup.R0().b == 1) {
								flyCoinGroup.a0();
								GameData.addCoins(gain);
								GameData.flush();
								shopCharacter.setCoins(GameData.getCoins());
							}
						}
					})));
		}
	}

	private void showCoinGain(float i, float j, int cost) {
		final Group tempGroup = new Group();
		tempGroup.m0(i, j);
		tempGroup.g0(1, 1, 1, 0);
		tempGroup.j(Actions.D(Actions.n(Actions.c(1, 0.2f),
				Actions.h(0, 150, 0.8f)),
				Actions.v(new Runnable() {

					@Override
					public void run() {
						tempGroup.a0();
						// The coins were already deducted in buyBooster. This only refreshes the
						// counter after the float ends.
						shopCharacter.setCoins(GameData.getCoins());
					}
				})));
		content.F0(tempGroup);
		String text = "+" + cost;
		// Purchases pass a negative cost, so -150 shows as "-150" and not "+-150".
		if (cost < 0) {
			text = "" + cost;
		}
		Actor txtCoin = new TextLabel(text, "dialog_text");
		tempGroup.F0(txtCoin);
		Actor goldCoin = new TexturedActor(AssetLoader.getDialogScreenPak().j("coin"));
		goldCoin.m0(txtCoin.I() + 10, 0);
		tempGroup.F0(goldCoin);
	}

	/**
	 * No balance check here; the caller checks first. For example, Hammer adds 2 to the stored
	 * count, deducts 150 coins, adds 150 to the spent total, then saves.
	 */
	private void buyBooster(int count, int cost, String boosterId, TextLabel number) {
		GameData.putInt(boosterId, GameData.getCount(boosterId) + count);
		GameData.addCoins(-cost);
		GameData.addSpentCoins(cost);
		GameData.flush();
		number.P0("" + GameData.getInt(boosterId, 0));

		App.getInstance().getPlatform().logEvent("my_game", "buy_booster", boosterId);
	}

	private void onInsufficientCoins(ClickableButton btnBuy, int type) {
	}

	private void addBoosterRow(float x, float y, final int cost, final int count, final String boosterId,
			String iconKey) {
		Group boosterGroup = new Group();
		boosterGroup.m0(x + 10, y);
		content.F0(boosterGroup);

		Actor normalBg = new RegionImage(AssetLoader.getPlayScreenPak().j("booster_bg"), 73, 71);
		boosterGroup.F0(normalBg);

		Actor normalIcon = new RegionImage(AssetLoader.getDialogScreenPak().j(iconKey));
		normalIcon.m0((normalBg.I() - normalIcon.I()) / 2, 0);
		boosterGroup.F0(normalIcon);

		Actor normalIconBg = new RegionImage(AssetLoader.getDialogScreenPak().j("bg_number_coin"));
		normalIconBg.t0(Touchable.disabled);
		normalIconBg.m0(normalBg.I() - 10, 0);
		boosterGroup.F0(normalIconBg);

		final TextLabel normalText = new TextLabel("" + GameData.getInt(boosterId, 0), "fntScore");
		normalText.M0(0.57f);
		normalText.r0(normalIconBg.I(), normalIconBg.x());
		normalText.m0(normalIconBg.J(), normalIconBg.L() + 3);
		normalText.K0(1);
		boosterGroup.F0(normalText);

		Actor normalPrice = new TextLabel("x" + count, "button");
		normalPrice.m0(46 + 51, 26);
		boosterGroup.F0(normalPrice);

		final ClickableButton buyButton = UiFactory.createCoinCountButton(cost);
		buyButton.k0(12);
		buyButton.p0(0.91f);
		buyButton.m0(193 + 97, 10);
		buyButton.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				// A balance equal to the cost is enough. Below the cost, nothing is bought or
				// saved.
				if (GameData.getCoins() < cost) {
					onInsufficientCoins(buyButton, 1);
					return;
				} else {
					Vector2 v = buyButton.S(content, new Vector2(0, 0));
					buyBooster(count, cost, boosterId, normalText);
					showCoinGain(v.a, v.b, -cost);
				}
			}
		}));

		boosterGroup.F0(buyButton);
	}

	@Override
	protected void setActive() {
		super.setActive();
		Level.LevelMode.toCode(host.getLevel().levelMode);
		// The rating request needs all three: launchCount is not 2, ShowWinCount is a multiple of
		// 20 (0 counts), and ShowRateCount is at least 3.
		if (launchCount != 2) {
			int showWinCount = GameData.getInt("ShowWinCount", 0);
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

		launchCount = GameData.getCount("Shop_Launch");
		GameData.putInt("Shop_Launch", launchCount);
		GameData.flush();
		F().b0();
		host.getLevel();

		// The height fits four booster rows: 180 + 90 * 4 = 540.
		shopPanel = UiFactory.createDialog(579, 180 + 90 * 4);
		shopPanel.m0((640 - shopPanel.I()) / 2, 150);
		content.F0(shopPanel);

		Actor light = new RegionImage(AssetLoader.getDialogScreenPak().j("light"), 589, 593);
		light.m0((640 - light.I()) / 2, shopPanel.L() + shopPanel.x() - 40 - light.x() / 2);
		content.I0(shopPanel, light);

		TexturedActor model = new TexturedActor(AssetLoader.getCharacterPak().j("model_shop"));
		model.m0(shopPanel.J() + 129, shopPanel.L() + shopPanel.x() - 14);
		content.I0(shopPanel, model);
		addDecorations(model);

		TextLabel titleLabel = new TextLabel(Strings.getInstance().get("buy_booster"), "fntTitle");
		titleLabel.w0(shopPanel.I());
		titleLabel.m0(shopPanel.J(), shopPanel.L() + shopPanel.x() - 80);
		titleLabel.K0(1);
		titleLabel.M0(Strings.getInstance().getScale("shop_title"));
		content.F0(titleLabel);

		final AdButton adButton = new AdButton();
		adButton.m0((640 - adButton.I()) / 2, shopPanel.L() - adButton.x());
		adButton.setListener(new AdCallbacks.Callback() {

			@Override
			public void invoke() {
				App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "win_dlg_100_coin");
				// Only a successful video grants the 100 coins. no() leaves the balance unchanged.
				App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
					@Override
					public void onSuccess() {
						SoundManager.getInstance().play(SoundManager.SoundId.GetCoin);
						Vector2 v = shopCharacter.V(new Vector2(0, 0));
						playCoinRain(v.a, v.b, 100);
						adButton.refresh();
					}

					@Override
					public void no() {

					}
				});
			}
		});
		content.H0(0, adButton);

		TextureRegion rightIconDrawable = new TextureRegion(AssetLoader.getDialogScreenPak().j("next_icon"));
		rightIconDrawable.a(true, false);
		final ClickableButton btnNext = UiFactory.createWinButton(rightIconDrawable);
		btnNext.m0(17f, shopPanel.L() + shopPanel.x() + 10);
		content.F0(btnNext);
		btnNext.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				transitionThen(Actions.v(new Runnable() {
					@Override
					public void run() {
						closeScreen();
					}
				}));
			}
		}));

		// Rows sit 100 apart starting 32 above the panel bottom, each with a separator 82 above
		// it. Prices: Hammer 2 for 150, Color 1 for 250, Thunder 1 for 150, Boom 1 for 150.
		float _x = shopPanel.J() + 25;
		float _y = shopPanel.L() + 32;
		addBoosterRow(_x, _y, 150, 2, "Hammer", "collect_fruit");

		Actor line1 = new RegionImage(AssetLoader.getDialogScreenPak().j("shop_line"));
		line1.m0((640 - line1.I()) / 2, _y + 82);
		content.F0(line1);

		_y += 100;
		addBoosterRow(_x, _y, 250, 1, "Color", "harvest");

		Actor line2 = new RegionImage(AssetLoader.getDialogScreenPak().j("shop_line"));
		line2.m0((640 - line2.I()) / 2, _y + 82);
		content.F0(line2);
		_y += 100;
		addBoosterRow(_x, _y, 150, 1, "Thunder", "thunder");

		Actor line3 = new RegionImage(AssetLoader.getDialogScreenPak().j("shop_line"));
		line3.m0((640 - line3.I()) / 2, _y + 82);
		content.F0(line3);
		_y += 100;
		addBoosterRow(_x, _y, 150, 1, "Boom", "bomb");

		// Created last, but before any purchase or video callback can fire.
		shopCharacter = new CoinCounter();
		shopCharacter.m0(475, shopPanel.L() + shopPanel.x() + 10);
		content.F0(shopCharacter);

		App.getInstance().getPlatform().onShopOpen();
	}

	@Override
	protected void onClosed() {
		// Restarts the host's level on close when a host was given.
		if (host != null) {
			host.startLevel();
		}
	}

	@Override
	protected void resetSound() {
		// Paired with onShopOpen at the end of buildLayout.
		App.getInstance().getPlatform().onShopClose();
	}
}
