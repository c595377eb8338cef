/*
 * A button whose icon carries a count badge to its lower right. setImagePrefix must be set before
 * setCount can swap the icon and badge between their normal and dimmed regions. setSelected hides
 * the badge and dims a nonzero-count icon. bounce starts an endless squash-and-stretch that only
 * resetBounce stops.
 */
package app.board;

import app.ui.AssetLoader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class CoinButton extends ClickableButton
{
	RegionImage coinBg;
	private TextLabel coinText;
	private int coinCount = 0;
	private int index;
	private float baseScale = 1.0f;
	private String imagePrefix = "";
	private boolean selected = false;
	float scale = 1.0f;

	public CoinButton(TextureRegion region)
	{
		super(region);
		layoutCoin(region);
	}

	private void layoutCoin(TextureRegion region)
	{
		coinBg = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("bg_number_coin"));
		coinBg.setTouchable(Touchable.disabled);
		// Worked example: for getWidth() of 100, (100-73)/2 + 73 - 5 = 81.5.
		coinBg.setPosition((getWidth() - 73) / 2f + 73 - 5, 0);
		addActor(coinBg);

		coinText = new TextLabel(""+ coinCount,"fnt_coin");
		coinText.setFontScale(0.8f);
		coinText.setSize(coinBg.getWidth(), coinBg.getHeight());
		coinText.setPosition(coinBg.getX(), coinBg.getY() + 3);
		coinText.setAlignment(Align.center);
		addActor(coinText);

		// When the badge overhangs the icon's right edge, the group widens to include it and the
		// icon is recentered; otherwise the group is exactly as wide as the icon.
		if (coinBg.getX() + coinBg.getWidth() > image.getWidth()) {
			// Just extends the size of the group
			setWidth(coinBg.getX() + coinBg.getWidth());
			// Re-center icon
			image.setX((getWidth() - image.getWidth()) / 2f);
		} else {
			setWidth(image.getWidth());
		}
		setHeight(image.getHeight());

		setOrigin(Align.center);
	}

	public void bounce()
	{
		// Alternates between 1.3x wide and 1.3x tall, 0.8 s each with a 0.05 s pause, until
		// resetBounce clears the icon's actions.
		image.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.3f, 1.0f, 0.8f, Interpolation.sine),Actions.delay(0.05f),Actions.scaleTo(1.0f, 1.3f, 0.8f, Interpolation.sine))));
	}

	public int getCount()
	{
		return coinCount;
	}

	public void resetBounce()
	{
		image.clearActions();
		image.addAction(Actions.scaleTo(1, 1, 0.2f));
	}

	/**
	 * Calls setCount first so the icon region matches the new selection, then sets badge
	 * visibility; when unselected the number shows only for a positive count.
	 */
	public void setSelected(boolean isSelected)
	{
		selected = isSelected;
		setCount(coinCount);
		if (selected) {
			coinBg.setVisible(false);
			coinText.setVisible(false);
		} else {
			coinBg.setVisible(true);
			coinText.setVisible(coinCount > 0);
		}
	}

	public void setCount(int count_)
	{
		coinCount = count_;
		coinText.setText(""+coinCount);
		// With an empty prefix only the number text changes; icon and badge regions and the text's
		// visibility are left as they are.
		if (!imagePrefix.equals("")) {
			// A zero count hides the number and dims both icon and badge whether or not the button
			// is selected.
			if (coinCount == 0) {
				coinText.setVisible(false);
				image.setRegionAndFit(AssetLoader.getDialogScreenPak().findRegion(imagePrefix+"_dis"));
				// Change the coin number bg
				coinBg.setRegionAndFit(AssetLoader.getDialogScreenPak().findRegion("bg_number_coin_dis"));
				// Center the image again
				image.setX((getWidth() - image.getWidth()) / 2f);
			} else {
				coinText.setVisible(true);
				if (selected) {
					image.setRegionAndFit(AssetLoader.getDialogScreenPak().findRegion(imagePrefix + "_dis"));
				} else {
					image.setRegionAndFit(AssetLoader.getDialogScreenPak().findRegion(imagePrefix));
				}
				coinBg.setRegionAndFit(AssetLoader.getDialogScreenPak().findRegion("bg_number_coin"));
			}
		}
	}

	/** A locked booster cannot be tapped and shows dimmed. */
	public void setLocked(boolean locked)
	{
		setTouchable(locked ? Touchable.disabled : Touchable.enabled);
		getColor().a = locked ? 0.5f : 1f;
	}

	public void setIndex(int index_)
	{
		this.index = index_;
	}

	public void setImagePrefix(String prefix)
	{
		imagePrefix = prefix;
	}

}
