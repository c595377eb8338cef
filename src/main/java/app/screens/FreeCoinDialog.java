package app.screens;

import app.board.ClickableButton;
import app.board.RegionImage;
import app.board.TextLabel;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.Strings;
import x2.Actor;
import x2.Group;
import x2.Touchable;
import y2.Actions;

/**
 * Panel drawn from one background region used twice, once mirrored. Its video button only forwards
 * to the claim callback.
 */
public class FreeCoinDialog extends Group {
	BaseScreen.ScreenState state = BaseScreen.ScreenState.None;
	public FreeCoinDialog() {
		buildUi();
	}
	private void buildUi () {
		g2.n_2 dialogBg = AssetLoader.getDialogScreenPak().j("free_coin_dlg_bg");
		RegionImage centerPiece = new RegionImage(dialogBg);
		// The unflipped half is offset by dialogBg.c(), and the mirrored copy stays at 0. r0 below
		// receives 2 * c() so it spans both halves.
		centerPiece.m0(dialogBg.c(), 0);
		centerPiece.t0(Touchable.disabled);
		F0(centerPiece);

		g2.n_2 flippedBg = new g2.n_2(dialogBg);
		flippedBg.a(true, false);
		RegionImage backside = new RegionImage(new g2.n_2(flippedBg));
		backside.t0(Touchable.disabled);
		F0(backside);
		// Must run before btnFree is placed, because that position is computed from I().
		r0(2 * flippedBg.c(), flippedBg.b());

		RegionImage coinImg = new RegionImage(AssetLoader.getDialogScreenPak().j("coin"), 68, 68);
		coinImg.m0(31, 67);
		F0(coinImg);

		TextLabel lbCoinValue = new TextLabel("100", "dialog_text");
		lbCoinValue.M0(0.8f);
		lbCoinValue.K0(8);
		lbCoinValue.m0(coinImg.J() + coinImg.I() + 38, coinImg.L() + 24);
		F0(lbCoinValue);

		TextLabel loTitle = new TextLabel(Strings.getInstance().getText("free_coins"),"fntTitle");
		loTitle.M0(Strings.getInstance().getFontScale("free_coins"));
		loTitle.K0(8);
		loTitle.m0(coinImg.J() + coinImg.I() + 6, coinImg.L() - 7);
		F0(loTitle);

		final ClickableButton btnFree = UiFactory.createVideoButton();
		btnFree.m0(I() - 30 - btnFree.I(), 68);
		btnFree.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				// Without a callback set, the click is a no-op.
				if (claimCallback != null) claimCallback.onConfirm();
			}
		}));
		F0(btnFree);

		Actor iconEffect = new RegionImage(AssetLoader.getMainIconEffectPak().j("win_item2"));
		iconEffect.k0(1);
		iconEffect.j(Actions.p(-1, Actions.q(10, 0.15f)));
		iconEffect.m0(btnFree.J() + (btnFree.I() - iconEffect.I()) / 2, btnFree.L() + (btnFree.x() - iconEffect.x()) / 2 + 9);
		iconEffect.p0(0.8f);
		I0(btnFree, iconEffect);

		Actor giftEffect = new RegionImage(AssetLoader.getDialogScreenPak().j("gift"));
		giftEffect.m0(btnFree.J() - giftEffect.I() - 10, btnFree.L() - 10);
		F0(giftEffect);
	}

	public void close () {
		UiFactory.slideAwayRight(this, Actions.v(new Runnable() {
			@Override
			public void run() {
			}
		}));
	}

	private AdCallbacks.Callback claimCallback;
	public void setClaimCallback (AdCallbacks.Callback callback) {
		claimCallback = callback;
	}
	@Override
	public void i(float delta) {
		super.i(delta);
		// state moves from None to Init once, on the first frame O() is true. Nothing else in this
		// class reads it.
		if (state == BaseScreen.ScreenState.None && O()) {
			state = BaseScreen.ScreenState.Init;
		}
	}
}
