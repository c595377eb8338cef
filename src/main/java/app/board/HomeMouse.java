package app.board;

import anim.SpriteAnimation;
import app.prefs.Cell2;
import assets.Assets;

public class HomeMouse extends x2.e_2
{
	private SpriteAnimation spiderAnim;
	private RegionImage doorImage;
	private final float spiderScale = 0.7f;

	public HomeMouse(Cell2 mouse)
	{
		build(mouse);
	}

	private void build(Cell2 mouse)
	{
		final int side = 68;

		g2.n_2 region = Assets.boardAtlas().j("home_mouse_bg");
		x2.b_2 background = new RegionImage(region, region.c() * 0.75555557f, region.b() * 0.75555557f);
		background.m0((side - background.I()) / 2f, 0);
		F0(background);

		// Animated spider
		spiderAnim = new SpriteAnimation(Assets.mainAtlas().i("spider"), 0.1f);
		spiderAnim.j0(0,0);
		spiderAnim.p0(0.75555557f);
		spiderAnim.m0(9,-3);
		F0(spiderAnim);

		refreshDoor(mouse.mouseCount);

		r0(side, side);
	}

	/**
	 * Drops any current door first, so there is at most one. Count 1 uses home_door2, count 2
	 * home_door1; 0 or any other count leaves no door.
	 */
	private void refreshDoor(int mouseCount)
	{
		if (doorImage != null) {
			doorImage.a0();
			doorImage = null;
		}
		if (mouseCount == 0)
		{
			// no door
		}else if (mouseCount == 1) {
			g2.n_2 region = Assets.boardAtlas().j("home_door2");
			doorImage = new RegionImage(region, region.c() * 0.75555557f, region.b() * 0.75555557f);
			doorImage.m0((68f - doorImage.I()) / 2f, 0);
			F0(doorImage);
		} else if (mouseCount == 2) {
			g2.n_2 region = Assets.boardAtlas().j("home_door1");
			doorImage = new RegionImage(region, region.c() * 0.75555557f, region.b() * 0.75555557f);
			doorImage.m0((68f - doorImage.I()) / 2f, 0);
			F0(doorImage);
		}
	}

	public x2.b_2 getSpider()
	{
		return spiderAnim;
	}

	/**
	 * Re-reads mouseCount from the given piece and rebuilds the door from it.
	 */
	public void setDoor(Cell2 mouse)
	{
		refreshDoor(mouse.mouseCount);
	}
}
