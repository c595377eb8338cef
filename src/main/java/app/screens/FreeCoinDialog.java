/*
 * Builds a standalone group that offers 100 free coins. It holds a background made of a region and
 * its mirror image, a coin icon with value and title labels, and a free button with a spinning
 * glow behind it and a gift icon beside it. The group grants nothing by itself: each tap on the
 * button is forwarded to the callback set through setClaimCallback. close slides the group away to
 * the right with an empty completion action.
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

public class FreeCoinDialog extends Group {
	BaseScreen.ScreenState state = BaseScreen.ScreenState.None;
	public FreeCoinDialog() {
		buildUi();
	}
	private void buildUi () {
		TextureRegion dialogBg = AssetLoader.getDialogScreenPak().findRegion("free_coin_dlg_bg");
		RegionImage rightHalf = new RegionImage(dialogBg);
		// The unflipped half is offset by dialogBg.getRegionWidth(), and the mirrored copy stays at 0. setSize below
		// receives 2 * getRegionWidth() so it spans both halves.
		rightHalf.setPosition(dialogBg.getRegionWidth(), 0);
		rightHalf.setTouchable(Touchable.disabled);
		addActor(rightHalf);

		// The copy is the one flipped, so the atlas region used by rightHalf stays unflipped.
		TextureRegion flippedBg = new TextureRegion(dialogBg);
		flippedBg.flip(true, false);
		RegionImage leftHalf = new RegionImage(new TextureRegion(flippedBg));
		leftHalf.setTouchable(Touchable.disabled);
		addActor(leftHalf);
		// Must run before btnFree is placed, because that position is computed from getWidth().
		setSize(2 * flippedBg.getRegionWidth(), flippedBg.getRegionHeight());

		// The labels are placed from this 68 by 68 icon at (31, 67). The value goes at x = 31 + 68
		// + 38 = 137, y = 91, and the title at x = 105, y = 60.
		RegionImage coinImg = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("coin"), 68, 68);
		coinImg.setPosition(31, 67);
		addActor(coinImg);

		TextLabel lbCoinValue = new TextLabel("100", "dialog_text");
		lbCoinValue.setFontScale(0.8f);
		lbCoinValue.setAlignment(Align.left);
		lbCoinValue.setPosition(coinImg.getX() + coinImg.getWidth() + 38, coinImg.getY() + 24);
		addActor(lbCoinValue);

		TextLabel loTitle = new TextLabel(Strings.getInstance().getText("free_coins"),"fntTitle");
		loTitle.setFontScale(Strings.getInstance().getFontScale("free_coins"));
		loTitle.setAlignment(Align.left);
		loTitle.setPosition(coinImg.getX() + coinImg.getWidth() + 6, coinImg.getY() - 7);
		addActor(loTitle);

		final ClickableButton btnFree = UiFactory.createFreeButton();
		// Right-aligned 30 inside the group. With a group 400 wide and a button 100 wide, x = 270.
		btnFree.setPosition(getWidth() - 30 - btnFree.getWidth(), 68);
		btnFree.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// Taps made before setClaimCallback is called do nothing.
				if (claimCallback != null) claimCallback.call();
			}
		}));
		addActor(btnFree);

		Actor iconEffect = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
		iconEffect.setOrigin(Align.center);
		// repeat(-1) never ends, so the glow turns 10 degrees every 0.15 s around its center for
		// as long as it is acted on.
		iconEffect.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.15f)));
		iconEffect.setPosition(btnFree.getX() + (btnFree.getWidth() - iconEffect.getWidth()) / 2, btnFree.getY() + (btnFree.getHeight() - iconEffect.getHeight()) / 2 + 9);
		iconEffect.setScale(0.8f);
		// Inserted just before btnFree so it draws behind the button. It is centered on the button
		// and raised by 9.
		addActorBefore(btnFree, iconEffect);

		Actor giftEffect = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("gift"));
		// Sits 10 left of the button and 10 lower than it.
		giftEffect.setPosition(btnFree.getX() - giftEffect.getWidth() - 10, btnFree.getY() - 10);
		addActor(giftEffect);
	}

	public void close () {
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
		// state moves from None to Init once, on the first frame hasParent() is true. Nothing else in this
		// class reads it.
		if (state == BaseScreen.ScreenState.None && hasParent()) {
			state = BaseScreen.ScreenState.Init;
		}
	}
}
