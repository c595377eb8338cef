package app.screens;

import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import g2.TextureRegion;
import sound.Strings;
import x2.Actor;
import x2.Touchable;
import y2.Actions;
import y2.l_2;

/**
 * Non-touchable popup showing a message at a given position. Touchable.disabled is set both here
 * and in buildLayout.
 */
public class FreeCoinDialog2 extends BaseScreen {
	String message;
	float posX;
	float posY;
	private AdCallbacks.Callback onClose;

	public FreeCoinDialog2(String message, float x, float y) {
		this.message = message;
		posX = x;
		posY = y;
		t0(Touchable.disabled);
	}

	/**
	 * setActive is only called once the pop-in has finished.
	 */
	@Override
	protected void playEnterAnimation() {

		UiFactory.popIn(content, Actions.v(new Runnable() {
			@Override
			public void run() {
				setActive();
			}
		}));
	}

	/**
	 * Closing fades the content instead of using the base transition.
	 */
	@Override
	protected void transitionThen(l_2 next) {
		UiFactory.fadeOutNode(content, next);
	}

	@Override
	protected void buildLayout() {
		t0(Touchable.disabled);
		hideBlur();
		super.buildLayout();
		content.m0(posX, posY);

		TextureRegion bgDrawable = AssetLoader.getDialogScreenPak().j("free_coin_dlg_bg");
		Actor bgHeart = new RegionImage(bgDrawable);
		bgHeart.m0(bgDrawable.c() + 24, 0);
		bgHeart.t0(Touchable.disabled);
		content.F0(bgHeart);

		// Left half is the same background mirrored horizontally
		TextureRegion flippedDrawable = new TextureRegion(bgDrawable);
		flippedDrawable.a(true, false);

		Actor bgHeartFlipped = new RegionImage(new TextureRegion(flippedDrawable));
		bgHeartFlipped.m0(24, 0);
		bgHeartFlipped.t0(Touchable.disabled);
		content.F0(bgHeartFlipped);

		Actor bgRotate = new TexturedActor(AssetLoader.getPlayScreenPak().j("congra_bg_rotate"));
		bgRotate.m0(-140, -5);
		bgRotate.j0(152, 156);
		bgRotate.j(Actions
				.g(Actions.D(Actions.t(360, 6), Actions.s(0))));
		content.I0(bgHeart, bgRotate);

		Actor bgCongra = new TexturedActor(AssetLoader.getPlayScreenPak().j("congra_bg"));
		bgCongra.m0(bgRotate.J() + 56, bgRotate.L() + 40);
		content.F0(bgCongra);

		Actor congraPeople = new TexturedActor(
				AssetLoader.getCharacterPak().j("congra_people_instruction"));
		congraPeople.m0(bgCongra.J() + 0, bgCongra.L() + 10);
		content.F0(congraPeople);

		TextLabel infoLabel = new TextLabel(message, "dialog_text");
		infoLabel.w0(bgHeartFlipped.I() * 2 - 110);
		infoLabel.i0(bgHeartFlipped.x() - 90);
		infoLabel.m0(bgHeartFlipped.J() + 85, 57);
		infoLabel.K0(1);
		infoLabel.M0(Strings.getInstance().getScale("tooltip"));
		infoLabel.R0(true);
		content.F0(infoLabel);
	}

	@Override
	protected void onClosed() {
		// Cleared after running, so the callback fires at most once per setOnClose.
		if (onClose != null) {
			onClose.invoke();
			onClose = null;
		}
	}

	@Override
	public void i(float delta) {
		super.i(delta);

	}

	/**
	 * Nothing in buildLayout schedules a close, so callers must call this for the popup to dismiss
	 * itself.
	 */
	public void scheduleClose() {
		j(Actions.D(
				Actions.e(3),
				Actions.v(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				})));
	}

	public void setOnClose(AdCallbacks.Callback onClose) {
		this.onClose = onClose;
	}
}
