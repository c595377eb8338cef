package app.board;

import assets.Assets;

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

	public CoinButton(g2.n_2 region)
	{
		super(region);
		layoutCoin(region);
	}

	private void layoutCoin(g2.n_2 region)
	{
		coinBg = new RegionImage(Assets.buttonAtlas().j("bg_number_coin"));
		coinBg.t0(x2.i_2.disabled);
		// Worked example: for I() of 100, (100-73)/2 + 73 - 5 = 81.5.
		coinBg.m0((I() - 73) / 2f + 73 - 5, 0);
		F0(coinBg);

		coinText = new TextLabel(""+ coinCount,"fnt_coin");
		coinText.M0(0.8f);
		coinText.r0(coinBg.I(), coinBg.x());
		coinText.m0(coinBg.J(), coinBg.L() + 3);
		coinText.K0(1);
		F0(coinText);

		// When the badge's right edge passes the icon, the button widens to that edge; otherwise
		// it takes the icon width.
		if (coinBg.J() + coinBg.I() > image.I()) {
			// Just extends the size of the group
			w0(coinBg.J() + coinBg.I());
			// Re-center icon
			image.x0((I() - image.I()) / 2f);
		} else {
			w0(image.I());
		}
		i0(image.x());

		k0(1);
	}

	public void bounce()
	{
		image.j(y2.a_2.g(y2.a_2.E(y2.a_2.A(1.3f, 1.0f, 0.8f, u2.f_2.x),y2.a_2.e(0.05f),y2.a_2.A(1.0f, 1.3f, 0.8f, u2.f_2.x))));
	}

	public int getCount()
	{
		return coinCount;
	}

	public void resetBounce()
	{
		image.n();
		image.j(y2.a_2.z(1, 1, 0.2f));
	}

	public void setSelected(boolean isSelected)
	{
		selected = isSelected;
		// setCount runs first so the selection rule below overrides the visibility it sets.
		setCount(coinCount);
		if (selected) {
			coinBg.v0(false);
			coinText.v0(false);
		} else {
			coinBg.v0(true);
			// Unselected shows the number only when the count is above zero.
			coinText.v0(coinCount > 0);
		}
	}

	public void setCount(int count_)
	{
		coinCount = count_;
		coinText.P0(""+coinCount);
		// Without an image prefix, only the number text changes; icon and badge images stay.
		if (!imagePrefix.equals("")) {
			// A zero count always uses the _dis images, selected or not.
			if (coinCount == 0) {
				coinText.v0(false);
				image.L0(Assets.buttonAtlas().j(imagePrefix+"_dis"));
				// Change the coin number bg
				coinBg.L0(Assets.buttonAtlas().j("bg_number_coin_dis"));
				// Center the image again
				image.x0((I() - image.I()) / 2f);
			} else {
				coinText.v0(true);
				// A selected button with coins also shows the _dis icon.
				if (selected) {
					image.L0(Assets.buttonAtlas().j(imagePrefix + "_dis"));
				} else {
					image.L0(Assets.buttonAtlas().j(imagePrefix));
				}
				coinBg.L0(Assets.buttonAtlas().j("bg_number_coin"));
			}
		}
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
