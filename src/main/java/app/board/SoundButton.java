package app.board;

import assets.Assets;
import sound.SoundManager;

public class SoundButton extends ClickableButton
{
	private g2.n_2 soundOnImage;
	private g2.n_2 soundOffImage;

	public SoundButton(float x, float y)
	{
		// The starting image follows the current sound setting.
		super(SoundManager.getInstance().isSoundOn() ? Assets.buttonAtlas().j("btn_sound")  : Assets.buttonAtlas().j("btn_sound_off"),x,y);

		soundOnImage = Assets.buttonAtlas().j("btn_sound");
		soundOffImage = Assets.buttonAtlas().j("btn_sound_off");

		setupClick();
	}

	public SoundButton(g2.n_2 onImage, g2.n_2 offImage)
	{
		super(SoundManager.getInstance().isSoundOn() ? onImage : offImage);
		soundOnImage = onImage;
		soundOffImage = offImage;
		setupClick();
	}

	private void setupClick()
	{
		// Toggle first, then read the new state, so the image shows the setting after the click.
		addClickAction(y2.a_2.v(new Runnable() {
			public void run() {
				SoundManager.getInstance().toggleSound();
				 setImage(SoundManager.getInstance().isSoundOn() ? soundOnImage : soundOffImage);
			}
		}));
	}
}
