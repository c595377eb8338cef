/*
 * Builds a 68-pixel cell holding a background, an animated spider and a door that reflects the
 * piece's flipState. build draws the background and spider, then refreshDoor adds the door on top.
 * setDoor rebuilds only the door when flipState changes, and getSpider returns the spider actor.
 */
package app.board;

import app.effect.FrameAnimation;
import app.prefs.Cell2;
import app.ui.AssetLoader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class HomeMouse extends Group
{
	private FrameAnimation spiderAnim;
	private RegionImage doorImage;
	private final float spiderScale = 0.7f;

	public HomeMouse(Cell2 mouse)
	{
		build(mouse);
	}

	private void build(Cell2 mouse)
	{
		final int side = 68;

		TextureRegion region = AssetLoader.getMainIconPak().findRegion("home_mouse_bg");
		// Scaled by the same 0.75555557 factor as the other art here and centered horizontally in
		// the 68-pixel cell.
		Actor background = new RegionImage(region, region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);
		background.setPosition((side - background.getWidth()) / 2f, 0);
		addActor(background);

		// Animated spider
		spiderAnim = new FrameAnimation(AssetLoader.getMainIconPak().createSprites("spider"), 0.1f);
		spiderAnim.setOrigin(0,0);
		spiderAnim.setScale(0.75555557f);
		spiderAnim.setPosition(9,-3);
		addActor(spiderAnim);

		refreshDoor(mouse.flipState);

		setSize(side, side);
	}

	/**
	 * Removes any previous door before adding a new one, so repeated calls never stack doors. A
	 * count of 1 shows home_door2 and 2 shows home_door1; 0 or any other value leaves no door.
	 */
	private void refreshDoor(int mouseCount)
	{
		if (doorImage != null) {
			doorImage.remove();
			doorImage = null;
		}
		if (mouseCount == 0)
		{
			// no door
		}else if (mouseCount == 1) {
			TextureRegion region = AssetLoader.getMainIconPak().findRegion("home_door2");
			doorImage = new RegionImage(region, region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);
			doorImage.setPosition((BoardStage.CELL_SIZE - doorImage.getWidth()) / 2f, 0);
			addActor(doorImage);
		} else if (mouseCount == 2) {
			TextureRegion region = AssetLoader.getMainIconPak().findRegion("home_door1");
			doorImage = new RegionImage(region, region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);
			doorImage.setPosition((BoardStage.CELL_SIZE - doorImage.getWidth()) / 2f, 0);
			addActor(doorImage);
		}
	}

	public Actor getSpider()
	{
		return spiderAnim;
	}

	public void setDoor(Cell2 mouse)
	{
		refreshDoor(mouse.flipState);
	}
}
