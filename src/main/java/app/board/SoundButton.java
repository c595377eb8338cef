package app.board;

import app.ui.AssetLoader;
import sound.SoundManager;

public class SoundButton extends ClickableButton
{
	private com.badlogic.gdx.graphics.g2d.TextureRegion soundOnImage;
	private com.badlogic.gdx.graphics.g2d.TextureRegion soundOffImage;

	public SoundButton(float x, float y)
	{
		// The starting image follows the current sound setting.
		super(SoundManager.getInstance().isSoundOn() ? AssetLoader.getDialogScreenPak().findRegion("btn_sound")  : AssetLoader.getDialogScreenPak().findRegion("btn_sound_off"),x,y);

		soundOnImage = AssetLoader.getDialogScreenPak().findRegion("btn_sound");
		soundOffImage = AssetLoader.getDialogScreenPak().findRegion("btn_sound_off");

		setupClick();
	}

	public SoundButton(com.badlogic.gdx.graphics.g2d.TextureRegion onImage, com.badlogic.gdx.graphics.g2d.TextureRegion offImage)
	{
		super(SoundManager.getInstance().isSoundOn() ? onImage : offImage);
		soundOnImage = onImage;
		soundOffImage = offImage;
		setupClick();
	}

	private void setupClick()
	{
		// Toggle first, then read the new state, so the image shows the setting after the click.
		setClickAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
			public void run() {
				SoundManager.getInstance().toggleSound();
				 setImage(SoundManager.getInstance().isSoundOn() ? soundOnImage : soundOffImage);
			}
		}));
	}
}
