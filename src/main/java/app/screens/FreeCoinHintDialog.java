/*
 * Builds a group with the same mirrored background and free button as the free coin dialog, but
 * showing a "free" label and the "text_5_move" image. Once the group gains a parent, act runs
 * animateIn a single time. animateIn slides the group horizontally to the center of its stage over
 * 0.4 s and keeps its y. Taps on the button go to the callback set with setClaimCallback. close
 * slides the group off to the right, but only while it is on a stage.
 */
package app.screens;

import app.board.ClickableButton;
import app.board.RegionImage;
import app.board.TextLabel;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.Strings;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class FreeCoinHintDialog extends Group {
	BaseScreen.ScreenState state = BaseScreen.ScreenState.None;
	public FreeCoinHintDialog() {
		buildUi();
	}
	private void buildUi () {
		TextureRegion dialogBg = AssetLoader.getDialogScreenPak().findRegion("free_coin_dlg_bg");
		RegionImage rightHalf = new RegionImage(dialogBg);
		// The unflipped region sits one region width to the right and the mirrored copy sits at 0,
		// so together they span two widths.
		rightHalf.setPosition(dialogBg.getRegionWidth(), 0);
		rightHalf.setTouchable(Touchable.disabled);
		addActor(rightHalf);

		// Flipping a copy leaves the shared atlas region untouched.
		TextureRegion flippedBg = new TextureRegion(dialogBg);
		flippedBg.flip(true, false);
		RegionImage leftHalf = new RegionImage(new TextureRegion(flippedBg));
		leftHalf.setTouchable(Touchable.disabled);
		addActor(leftHalf);
		// Must precede btnFree placement, which reads getWidth().
		setSize(2 * flippedBg.getRegionWidth(), flippedBg.getRegionHeight());

		TextLabel lbFree = new TextLabel(Strings.getInstance().getText("free"), "dialog_text");
		lbFree.setPosition(38, 73);
		addActor(lbFree);

		Actor moveImg = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("text_5_move"));
		moveImg.setPosition(145, 53);
		addActor(moveImg);

		final ClickableButton btnFree = UiFactory.createFreeButton();
		btnFree.setPosition(getWidth() - 30 - btnFree.getWidth(), 68);
		addActor(btnFree);
		btnFree.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// Does nothing until setClaimCallback has been called.
				if (claimCallback != null) claimCallback.call();
			}
		}));

		Actor iconEffect = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
		iconEffect.setOrigin(Align.center);
		iconEffect.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.15f)));
		iconEffect.setPosition(btnFree.getX() + (btnFree.getWidth() - iconEffect.getWidth()) / 2, btnFree.getY() + (btnFree.getHeight() - iconEffect.getHeight()) / 2 + 9);
		iconEffect.setScale(0.8f);
		// Drawn behind btnFree and spinning forever around its own center.
		addActorBefore(btnFree, iconEffect);
	}

	protected void animateIn() {
		// Skipped with no parent. The value is (getStage().getWidth() - getWidth()) / 2, for example (640 - 400) / 2 =
		// 120.
		if (getStage() != null) {
			float left = (getStage().getWidth() - getWidth()) / 2f;
			// Only x is animated; the y the caller set is kept.
			addAction(Actions.sequence(Actions.moveTo(left, getY(), 0.4f)));
		}
	}

	public void close () {
		// Does nothing when getStage() is null.
		if (getStage() != null)
		UiFactory.slideAwayRight(this, Actions.run(new Runnable() {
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
	public void act(float delta) {
		super.act(delta);
		// Runs animateIn once, because state leaves None on the first frame hasParent() is true.
		if (state == BaseScreen.ScreenState.None && hasParent()) {
			state = BaseScreen.ScreenState.Init;
			animateIn();
		}
	}
}
