/*
 * Builds the scene-graph content drawn for one board cell from a Cell2: an obstacle sprite and,
 * optionally, a key or pharaoh overlay that may span several cells. Children are identified by a
 * string user object, CELL_TYPE_TAG for the obstacle layer and KEY_TAG for the overlay. findByTag
 * and replaceTaggedSprite let updateCellType and updateKeyDisplay swap one layer without
 * rebuilding the other. New sprites go to the end of the child list, so whichever update runs last
 * draws on top. Obstacle regions come from the main icon pack, with the fallback pack used when a
 * name is missing there.
 */
package app.board;

import app.prefs.Cell2;
import app.prefs.Cell2.Backdrop;
import app.prefs.Cell2.Cover;
import app.ui.AssetLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

// The content corresponding to a Cell2 object
public class CellContent extends Group {

	// Side length of one cell
	private static final float SIZE = 68F;
	// Scale applied to icon regions
	private static final float ICON_SCALE = 0.75555557F;

	public CellContent (Cell2 c) {
		
		// X2 cells get a fixed backdrop plus an animated effect, both tagged CELL_TYPE_TAG, and
		// skip the cover overlay entirely.
		if (c.obstacle == Backdrop.X2)  {
			AtlasRegion region = AssetLoader.getMainIconPak().findRegion("cell_x2");
			if (region != null) {
				RegionImage image = new RegionImage(region, SIZE, SIZE);
				image.setUserObject("CELL_TYPE_TAG");
				this.addActor(image);
			}
			
			addEffectSprite();
		} 
		else {
			
			// The key overlay is added before the obstacle sprite, so at construction the obstacle
			// draws above it.
			updateKeyDisplay(c);

			updateCellType(c);

		}

		// The group reports one cell's size even when the key overlay extends beyond it.
		this.setSize(SIZE, SIZE);
	}
	
	
	private void addEffectSprite() {
		AnimationActor background = new AnimationActor("effects/x2.xml", AssetLoader.getPlayScreenPak());
		// A negative y places the animation 30 units below the cell's bottom edge.
		background.setPosition(0, -30);


		background.setUserObject("CELL_TYPE_TAG");
		this.addActor(background);
	}
	
	/**
	 * Removes the first child carrying the tag, then, when insert is true, adds a cell-sized image
	 * of the named region. With insert false the name is never read, so callers pass null. A
	 * region missing from both packs leaves the tag with no actor.
	 */
	private void replaceTaggedSprite(boolean insert, String tag, String spriteRegionName) {
		Actor actor = this.findByTag(tag);
		if (actor != null) {
			actor.remove();
		}
		if (insert) {
			AtlasRegion region = AssetLoader.getMainIconPak().findRegion(spriteRegionName);
			if (region == null) { // use default pak if unavailable
				region = AssetLoader.getFallbackPak().findRegion(spriteRegionName);
			}
			if (region != null) {
				RegionImage image = new RegionImage(region, SIZE, SIZE);
				image.setUserObject(tag);
				this.addActor(image);
			}	
		}
	}
	
	
	/**
	 * Scans the children in order and returns only the first match, or null when no child carries
	 * the tag.
	 */
	public Actor findByTag(String tag) {
		for (Actor actor : this.getChildren()) {
			if (actor.getUserObject() != null) {
				if (actor.getUserObject().equals(tag)) {
					return actor;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Region names append obstacleCount, so Soil with a count of 2 looks up soil2. Obstacles not
	 * listed here, such as X2, leave the current sprite untouched.
	 */
	public void updateCellType(Cell2 c) {
		if (c.obstacle == Backdrop.RockBackplane) {
			replaceTaggedSprite(true, "CELL_TYPE_TAG", "cell_type" + c.obstacleCount);
		} // Stretch
		else if (c.obstacle == Backdrop.Stretch) {
			replaceTaggedSprite(true, "CELL_TYPE_TAG", "stretch");
		}
		else if (c.obstacle == Backdrop.FindKey) {
			replaceTaggedSprite(true, "CELL_TYPE_TAG", "find_key" + c.obstacleCount);
		}
		else if (c.obstacle == Backdrop.Soil) {
			replaceTaggedSprite(true, "CELL_TYPE_TAG", "soil" + c.obstacleCount);
		}
		// No obstacle
		else if (c.obstacle == Backdrop.None) {
			replaceTaggedSprite(false, "CELL_TYPE_TAG", null);
		}
	}
	
	
	// Place the key actor on this cell with the corresponding size  
	public void updateKeyDisplay(Cell2 thisCell) {
		
		// Dropping the previous overlay first keeps repeated calls from stacking key groups.
		replaceTaggedSprite(false, "KEY_TAG", null);
		
		Cell2.Cover keyType = thisCell.cover;
		
		if (keyType != Cover.None) {
			
			// The group sits at this cell's origin, and its size spans several cells, growing
			// right and up in y-up stage coordinates.
			Group g = new Group();
			g.setUserObject("KEY_TAG");
			this.addActor(g);
			
			RegionImage tmp;
			
			TextureRegion topLeft = AssetLoader.getMainIconPak().findRegion("celltype_gold");
			// w and h are raw region pixels, and each case scales them itself.
			float w = topLeft.getRegionWidth();
			float h = topLeft.getRegionHeight();
			switch (keyType){
				
			case Key2V:
				tmp = new RegionImage(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				// This centres the image vertically over two stacked cells. A 60-pixel-high region
				// scales to about 45.3, giving y = (136 - 45.3) / 2 ≈ 45.3.
				tmp.setPosition(0,(SIZE*2F - tmp.getHeight())/2F);
				g.addActor(tmp);
				g.setSize(SIZE, SIZE*2F);
				break; 
				
			case Key2H:
				tmp = new RegionImage(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.setOrigin(0, 0);
				// A positive rotation turns the image counterclockwise about its bottom-left
				// corner, so it extends left of x, and adding h shifts it back. With h = 60, x =
				// 60 + (136 - 60) / 2 = 98.
				tmp.setRotation(90);

				tmp.setPosition(h + (SIZE*2F - h)/2F, 0);

				g.addActor(tmp);
				g.setSize(SIZE*2F, SIZE);
				
				break;
				
			case Key4:
				// Key4 places three copies at 1.1 times scale: bottom-left, bottom-right and
				// top-centre.
				tmp = new RegionImage(topLeft, w*ICON_SCALE*1.1F, h*ICON_SCALE*1.1F);
				g.addActor(tmp);
				tmp.setPosition(0,0);
				
				tmp = new RegionImage(topLeft, w*ICON_SCALE*1.1F, h*ICON_SCALE*1.1F);
				g.addActor(tmp);
				tmp.setPosition(SIZE*2F - tmp.getWidth(),0);
				
				tmp = new RegionImage(topLeft, w*ICON_SCALE*1.1F, h*ICON_SCALE*1.1F);
				g.addActor(tmp);
				// With getWidth() = 40 and getHeight() = 30 this gives (136 - 40) / 2 = 48 and 136 - 30 - 5 =
				// 101.
				tmp.setPosition( (SIZE*2F - tmp.getWidth())/2 , SIZE*2F - tmp.getHeight() - 5);
				
				g.setSize(SIZE*2F, SIZE*2F);
				break;
				
			case Key9:
				// Key9 uses the same three-copy layout at 1.6 times scale over a 3-by-3 block,
				// with the top copy 10 units below the top edge.
				tmp = new RegionImage(topLeft, w*ICON_SCALE*1.6F, h*ICON_SCALE*1.6F);
				g.addActor(tmp);
				tmp.setPosition(0,0);
				
				tmp = new RegionImage(topLeft, w*ICON_SCALE*1.6F, h*ICON_SCALE*1.6F);
				g.addActor(tmp);
				tmp.setPosition(SIZE*3F - tmp.getWidth(),0);
				
				tmp = new RegionImage(topLeft, w*ICON_SCALE*1.6F, h*ICON_SCALE*1.6F);
				g.addActor(tmp);
				tmp.setPosition( (SIZE*3F - tmp.getWidth())/2 , SIZE*3F - tmp.getHeight() - 10);
				
				g.setSize(SIZE*3F, SIZE*3F);
				
				break;
				
				
			case Key6V:
				tmp = new RegionImage(topLeft, w*ICON_SCALE*2F, h*ICON_SCALE*2F);
				g.addActor(tmp);
 
				// The y value centres the doubled image in three cells' height, then lowers it by
				// 4 units.
				tmp.setPosition(0,(SIZE*3F - tmp.getHeight())/2F - 4);
				
				g.setSize(SIZE*2F, SIZE*3F);
				
				break;
				

			case Key6H:
				tmp = new RegionImage(topLeft, w*ICON_SCALE*2F, h*ICON_SCALE*2F);
				tmp.setOrigin(0, 0);
				tmp.setRotation(90);
				g.addActor(tmp);
				
				// This uses the same rotation shift as Key2H with the doubled height: h = 60 gives
				// 120 + (204 - 120) / 2 - 30 = 132.
				tmp.setPosition(h*2F + (SIZE*3F - h*2F)/2F - 30, 0);
				
				g.setSize(SIZE*3F, SIZE*2F);
				
				break;
				

			case Pharaoh1:
				// Pharaoh covers read from the fallback pack directly, not from the main icon
				// pack.
				topLeft = AssetLoader.getFallbackPak().findRegion("pharaoh");
				w = topLeft.getRegionWidth();
				h = topLeft.getRegionHeight();
				tmp = new RegionImage(topLeft, w*ICON_SCALE/2F, h*ICON_SCALE/2F);
				// The image is half scale, centred horizontally and resting on the cell's bottom
				// edge.
				tmp.setPosition((SIZE - tmp.getWidth())/2F, 0);
				g.addActor(tmp);

				g.setSize(SIZE, SIZE);
				
				break;
			case Pharaoh4:
				topLeft = AssetLoader.getFallbackPak().findRegion("pharaoh");
				w = topLeft.getRegionWidth();
				h = topLeft.getRegionHeight();
				tmp = new RegionImage(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.setPosition((SIZE*2F - tmp.getWidth())/2F, 0);
				g.addActor(tmp);

				g.setSize(SIZE*2F, SIZE*2F);
				
				break;
				
			case Pharaoh6V:
				topLeft = AssetLoader.getFallbackPak().findRegion("pharaoh6");
				w = topLeft.getRegionWidth();
				h = topLeft.getRegionHeight();
				tmp = new RegionImage(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.setPosition((SIZE*2F - tmp.getWidth())/2F, 0);
				g.addActor(tmp);

				g.setSize(SIZE*2F, SIZE*3F);
				
				break;
				
			case Pharaoh6H:
				topLeft = AssetLoader.getFallbackPak().findRegion("pharaoh6");
				w = topLeft.getRegionWidth();
				h = topLeft.getRegionHeight();
				tmp = new RegionImage(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				// Rotating by -90 about the bottom-right corner turns the image clockwise. Its
				// vertical extent then equals its scaled width, so y = (136 - width) / 2 centres
				// it across two cells.
				tmp.setOrigin(tmp.getWidth(), 0);
				tmp.setRotation(-90);
				tmp.setPosition(-SIZE*2F, (SIZE*2F - tmp.getWidth())/2F);
				g.addActor(tmp);

				g.setSize(SIZE*3F, SIZE*2F);
				
				break;
				
			case Pharaoh8V:
				topLeft = AssetLoader.getFallbackPak().findRegion("pharaoh8");
				w = topLeft.getRegionWidth();
				h = topLeft.getRegionHeight();
				tmp = new RegionImage(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.setPosition((SIZE*2F - tmp.getWidth())/2F, 0);
				g.addActor(tmp);

				g.setSize(SIZE*2F, SIZE*4F);
				
				break;
				
			case Pharaoh8H:
				topLeft = AssetLoader.getFallbackPak().findRegion("pharaoh8");
				w = topLeft.getRegionWidth();
				h = topLeft.getRegionHeight();
				tmp = new RegionImage(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.setOrigin(tmp.getWidth(), 0);
				tmp.setRotation(-90);
				tmp.setPosition(-SIZE*2F, (SIZE*2F - tmp.getWidth())/2F);
				g.addActor(tmp);

				g.setSize(SIZE*4F, SIZE*2F);
				
				break;
				
			// Any other cover still leaves an empty, zero-sized group tagged KEY_TAG.
			default:
				break;
			}
			
		}
		
	}
	
}
