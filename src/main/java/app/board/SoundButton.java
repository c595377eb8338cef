/*
 * A button showing an on or off image that matches the sound manager's current state; a click
 * toggles sound and switches to the image for the new state. The first constructor takes the
 * dialog pack's btn_sound regions and a position, the second takes both regions from the caller.
 */
package app.board;

import app.ui.AssetLoader;
import sound.SoundManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SoundButton extends ClickableButton
{
	private TextureRegion soundOnImage;
	private TextureRegion soundOffImage;

	public SoundButton(float x, float y)
	{
		super(SoundManager.getInstance().isSoundOn() ? AssetLoader.getDialogScreenPak().findRegion("btn_sound")  : AssetLoader.getDialogScreenPak().findRegion("btn_sound_off"),x,y);

		soundOnImage = AssetLoader.getDialogScreenPak().findRegion("btn_sound");
		soundOffImage = AssetLoader.getDialogScreenPak().findRegion("btn_sound_off");

		setupClick();
	}

	public SoundButton(TextureRegion onImage, TextureRegion offImage)
	{
		super(SoundManager.getInstance().isSoundOn() ? onImage : offImage);
		soundOnImage = onImage;
		soundOffImage = offImage;
		setupClick();
	}

	private void setupClick()
	{
		setClickAction(Actions.run(new Runnable() {
			public void run() {
				SoundManager.getInstance().toggleSound();
				 setImage(SoundManager.getInstance().isSoundOn() ? soundOnImage : soundOffImage);
			}
		}));
	}
}
