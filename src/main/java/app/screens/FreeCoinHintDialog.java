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
 * Same mirrored background as FreeCoinDialog. It shows the text_5_move image instead of a coin
 * amount and runs an entry animation.
 */
public class FreeCoinHintDialog extends Group {
	BaseScreen.ScreenState state = BaseScreen.ScreenState.None;
	public FreeCoinHintDialog() {
		buildUi();
	}
	private void buildUi () {
		g2.n_2 dialogBg = AssetLoader.getDialogScreenPak().j("free_coin_dlg_bg");
		RegionImage centerPiece = new RegionImage(dialogBg);
		centerPiece.m0(dialogBg.c(), 0);
		centerPiece.t0(Touchable.disabled);
		F0(centerPiece);

		g2.n_2 flippedBg = new g2.n_2(dialogBg);
		flippedBg.a(true, false);
		RegionImage backside = new RegionImage(new g2.n_2(flippedBg));
		backside.t0(Touchable.disabled);
		F0(backside);
		// Must precede btnFree placement, which reads I().
		r0(2 * flippedBg.c(), flippedBg.b());

		TextLabel lbCoinValue = new TextLabel(Strings.getInstance().getText("free"), "dialog_text");
		lbCoinValue.m0(38, 73);
		F0(lbCoinValue);

		Actor moveImg = new RegionImage(AssetLoader.getDialogScreenPak().j("text_5_move"));
		moveImg.m0(145, 53);
		F0(moveImg);

		final ClickableButton btnFree = UiFactory.createVideoButton();
		btnFree.m0(I() - 30 - btnFree.I(), 68);
		F0(btnFree);
		btnFree.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				if (claimCallback != null) claimCallback.onConfirm();
			}
		}));

		Actor iconEffect = new RegionImage(AssetLoader.getMainIconEffectPak().j("win_item2"));
		iconEffect.k0(1);
		iconEffect.j(Actions.p(-1, Actions.q(10, 0.15f)));
		iconEffect.m0(btnFree.J() + (btnFree.I() - iconEffect.I()) / 2, btnFree.L() + (btnFree.x() - iconEffect.x()) / 2 + 9);
		iconEffect.p0(0.8f);
		I0(btnFree, iconEffect);
	}

	protected void animateIn() {
		// Skipped with no parent. The value is (F().e0() - I()) / 2, for example (640 - 400) / 2 =
		// 120.
		if (F() != null) {
			float left = (F().e0() - I()) / 2f;
			j(Actions.C(Actions.k(left, L(), 0.4f)));
		}
	}

	public void close () {
		// Does nothing when F() is null.
		if (F() != null)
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
		// Runs animateIn once, because state leaves None on the first frame O() is true.
		if (state == BaseScreen.ScreenState.None && O()) {
			state = BaseScreen.ScreenState.Init;
			animateIn();
		}
	}
}
