/*
 * A toast that takes no touches, placed at a position the caller gives. It pops its content in,
 * shows a message over a mirrored two-half background with a spinning glow and character art, and
 * fades its content out when dismissed. Touch is disabled both in the constructor and again when
 * the layout is built, so the toast takes no input. scheduleClose dismisses it three seconds
 * later, and onClosed runs the callback from setOnClose, then clears it so a later close cannot
 * fire it again.
 */
package app.screens;

import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import sound.Strings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

public class FreeCoinDialog2 extends BaseScreen {
	String message;
	float posX;
	float posY;
	private AdCallbacks.Callback onClose;

	public FreeCoinDialog2(String message, float x, float y) {
		this.message = message;
		posX = x;
		posY = y;
		setTouchable(Touchable.disabled);
	}

	@Override
	protected void playEnterAnimation() {

		// setActive is held back until the pop-in animation has finished.
		UiFactory.popIn(content, Actions.run(new Runnable() {
			@Override
			public void run() {
				setActive();
			}
		}));
	}

	@Override
	protected void transitionThen(RunnableAction next) {
		// Only the content node fades out, and next runs once that fade ends.
		UiFactory.fadeOutNode(content, next);
	}

	@Override
	protected void buildLayout() {
		setTouchable(Touchable.disabled);
		hideBlur();
		super.buildLayout();
		// Moves the content origin to the caller's position; every child below is placed relative
		// to it.
		content.setPosition(posX, posY);

		TextureRegion bgDrawable = AssetLoader.getDialogScreenPak().findRegion("free_coin_dlg_bg");
		Actor bgHeart = new RegionImage(bgDrawable);
		// The right half starts one region width plus 24 from the origin, so it meets the mirrored
		// left half, which starts at x 24.
		bgHeart.setPosition(bgDrawable.getRegionWidth() + 24, 0);
		bgHeart.setTouchable(Touchable.disabled);
		content.addActor(bgHeart);

		// Left half is the same background mirrored horizontally
		TextureRegion flippedDrawable = new TextureRegion(bgDrawable);
		flippedDrawable.flip(true, false);

		Actor bgHeartFlipped = new RegionImage(new TextureRegion(flippedDrawable));
		bgHeartFlipped.setPosition(24, 0);
		bgHeartFlipped.setTouchable(Touchable.disabled);
		content.addActor(bgHeartFlipped);

		Actor bgRotate = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("congra_bg_rotate"));
		bgRotate.setPosition(-140, -5);
		// The glow turns about the point (152, 156) in its own frame.
		bgRotate.setOrigin(152, 156);
		// Turns from 0 to 360 degrees over 6 seconds, snaps back to 0 and repeats, which reads as
		// an endless spin.
		bgRotate.addAction(Actions
				.forever(Actions.sequence(Actions.rotateTo(360, 6), Actions.rotateTo(0))));
		// Inserting before the right half makes the glow draw behind the background.
		content.addActorBefore(bgHeart, bgRotate);

		Actor bgCongra = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("congra_bg"));
		bgCongra.setPosition(bgRotate.getX() + 56, bgRotate.getY() + 40);
		content.addActor(bgCongra);

		Actor congraPeople = new TexturedActor(
				AssetLoader.getCharacterPak().findRegion("congra_people_instruction"));
		congraPeople.setPosition(bgCongra.getX() + 0, bgCongra.getY() + 10);
		content.addActor(congraPeople);

		TextLabel infoLabel = new TextLabel(message, "dialog_text");
		// The label spans both halves less 110: with halves of width w it is 2w - 110 wide and
		// starts 85 in from the left half.
		infoLabel.setWidth(bgHeartFlipped.getWidth() * 2 - 110);
		infoLabel.setHeight(bgHeartFlipped.getHeight() - 90);
		infoLabel.setPosition(bgHeartFlipped.getX() + 85, 57);
		infoLabel.setAlignment(Align.center);
		infoLabel.setFontScale(Strings.getInstance().getFontScale("tooltip"));
		infoLabel.setWrap(true);
		content.addActor(infoLabel);
	}

	@Override
	protected void onClosed() {
		if (onClose != null) {
			onClose.call();
			// Clearing the field after the call means the callback runs at most once.
			onClose = null;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

	}

	/**
	 * The countdown is an action on this actor, so it only advances while the screen is acting.
	 */
	public void scheduleClose() {
		addAction(Actions.sequence(
				Actions.delay(3),
				Actions.run(new Runnable() {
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
