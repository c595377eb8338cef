package app.board;

import app.prefs.Cell2;
import app.prefs.Cell2.Backdrop;
import app.prefs.Cell2.Cover;
import app.ui.AssetLoader;
import g2.n_2;
import g2.m_2.a_2;
import x2.b_2;
import x2.e_2;

// The content corresponding to a Cell2 object
public class CellContent extends e_2 {

	// Side length of one cell
	private static final float SIZE = 68F;
	// Scale applied to icon regions
	private static final float ICON_SCALE = 0.75555557F;

	public CellContent (Cell2 c) {
		
		// X2 cells get only the x2 icon and the effect sprite, so no key or type sprite is built
		// for them here.
		if (c.obstacle == Backdrop.X2)  {
			a_2 th = AssetLoader.getMainIconPak().j("cell_x2");
			if (th != null) {
				ImageActor ta = new ImageActor(th, SIZE, SIZE);
				ta.u0("CELL_TYPE_TAG");
				this.F0(ta);
			}
			
			addEffectSprite();
		} 
		else {
			
			updateKeyDisplay(c);

			updateCellType(c);

		}

		this.r0(SIZE, SIZE);
	}
	
	
	private void addEffectSprite() {
		Background background = new Background("effects/x2.xml", AssetLoader.getPlayScreenPak());
		background.m0(0, -30);


		background.u0("CELL_TYPE_TAG");
		this.F0(background);
	}
	
	private void replaceTaggedSprite(boolean insert, String tag, String spriteRegionName) {
		b_2 actor = this.findByTag(tag);
		if (actor != null) {
			// The old tagged actor goes first, so repeated updates never stack sprites, and an
			// insert whose region is missing in both paks still clears it.
			actor.a0();
		}
		if (insert) {
			a_2 th = AssetLoader.getMainIconPak().j(spriteRegionName);
			// If both paks lack the region, nothing is added.
			if (th == null) { // use default pak if unavailable
				th = AssetLoader.getFallbackPak().j(spriteRegionName);
			}
			if (th != null) {
				ImageActor ta = new ImageActor(th, SIZE, SIZE);
				ta.u0(tag);
				this.F0(ta);
			}	
		}
	}
	
	
	public b_2 findByTag(String tag) {
		// Untagged children are skipped, and only the first child carrying the tag is returned.
		for (b_2 actor : this.R0()) {
			if (actor.H() != null) {
				if (actor.H().equals(tag)) {
					return actor;
				}
			}
		}
		return null;
	}
	
	
	public void updateCellType(Cell2 c) {
		if (c.obstacle == Backdrop.RockBackplane) {
			// The region name ends with obstacleCount, so a count of 2 gives "cell_type2".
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
			// None clears the type sprite without adding one, while any other obstacle leaves the
			// current sprite in place.
			replaceTaggedSprite(false, "CELL_TYPE_TAG", null);
		}
	}
	
	
	// Place the key actor on this cell with the corresponding size  
	public void updateKeyDisplay(Cell2 thisCell) {
		
		// Passing false only removes the previous key group, so a cover of None ends up with no
		// key actors.
		replaceTaggedSprite(false, "KEY_TAG", null);
		
		Cell2.Cover keyType = thisCell.cover;
		
		if (keyType != Cover.None) {
			
			e_2 g = new e_2();
			g.u0("KEY_TAG");
			this.F0(g);
			
			ImageActor tmp;
			
			// This region comes only from the main pak, with no fallback, and it is fetched even
			// for the Pharaoh cases that replace it.
			n_2 topLeft = AssetLoader.getMainIconPak().j("celltype_gold");
			float w = topLeft.c();
			float h = topLeft.b();
			switch (keyType){
				
			case Key2V:
				tmp = new ImageActor(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.m0(0,(SIZE*2F - tmp.x())/2F);
				g.F0(tmp);
				g.r0(SIZE, SIZE*2F);
				break; 
				
			case Key2H:
				tmp = new ImageActor(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.j0(0, 0);
				tmp.o0(90);

				// With h = 40 this gives 40 + (136 - 40) / 2 = 88.
				tmp.m0(h + (SIZE*2F - h)/2F, 0);

				g.F0(tmp);
				g.r0(SIZE*2F, SIZE);
				
				break;
				
			case Key4:
				tmp = new ImageActor(topLeft, w*ICON_SCALE*1.1F, h*ICON_SCALE*1.1F);
				g.F0(tmp);
				tmp.m0(0,0);
				
				tmp = new ImageActor(topLeft, w*ICON_SCALE*1.1F, h*ICON_SCALE*1.1F);
				g.F0(tmp);
				tmp.m0(SIZE*2F - tmp.I(),0);
				
				tmp = new ImageActor(topLeft, w*ICON_SCALE*1.1F, h*ICON_SCALE*1.1F);
				g.F0(tmp);
				// With I() = 40 and x() = 30 this gives (136 - 40) / 2 = 48 and 136 - 30 - 5 =
				// 101.
				tmp.m0( (SIZE*2F - tmp.I())/2 , SIZE*2F - tmp.x() - 5);
				
				g.r0(SIZE*2F, SIZE*2F);
				break;
				
			case Key9:
				tmp = new ImageActor(topLeft, w*ICON_SCALE*1.6F, h*ICON_SCALE*1.6F);
				g.F0(tmp);
				tmp.m0(0,0);
				
				tmp = new ImageActor(topLeft, w*ICON_SCALE*1.6F, h*ICON_SCALE*1.6F);
				g.F0(tmp);
				tmp.m0(SIZE*3F - tmp.I(),0);
				
				tmp = new ImageActor(topLeft, w*ICON_SCALE*1.6F, h*ICON_SCALE*1.6F);
				g.F0(tmp);
				tmp.m0( (SIZE*3F - tmp.I())/2 , SIZE*3F - tmp.x() - 10);
				
				g.r0(SIZE*3F, SIZE*3F);
				
				break;
				
				
			case Key6V:
				tmp = new ImageActor(topLeft, w*ICON_SCALE*2F, h*ICON_SCALE*2F);
				g.F0(tmp);
 
				tmp.m0(0,(SIZE*2F - h)/2F - 4);
				
				g.r0(SIZE*2F, SIZE*3F);
				
				break;
				

			case Key6H:
				tmp = new ImageActor(topLeft, w*ICON_SCALE*2F, h*ICON_SCALE*2F);
				tmp.j0(0, 0);
				tmp.o0(90);
				g.F0(tmp);
				
				tmp.m0(h*2F + (SIZE*3F - h*2F)/2F - 30, 0);
				
				g.r0(SIZE*3F, SIZE*2F);
				
				break;
				

			case Pharaoh1:
				topLeft = AssetLoader.getFallbackPak().j("pharaoh");
				w = topLeft.c();
				h = topLeft.b();
				tmp = new ImageActor(topLeft, w*ICON_SCALE/2F, h*ICON_SCALE/2F);
				tmp.m0((SIZE - tmp.I())/2F, 0);
				g.F0(tmp);

				g.r0(SIZE, SIZE);
				
				break;
			case Pharaoh4:
				topLeft = AssetLoader.getFallbackPak().j("pharaoh");
				w = topLeft.c();
				h = topLeft.b();
				tmp = new ImageActor(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.m0((SIZE*2F - tmp.I())/2F, 0);
				g.F0(tmp);

				g.r0(SIZE*2F, SIZE*2F);
				
				break;
				
			case Pharaoh6V:
				topLeft = AssetLoader.getFallbackPak().j("pharaoh6");
				w = topLeft.c();
				h = topLeft.b();
				tmp = new ImageActor(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.m0((SIZE*2F - tmp.I())/2F, 0);
				g.F0(tmp);

				g.r0(SIZE*2F, SIZE*3F);
				
				break;
				
			case Pharaoh6H:
				topLeft = AssetLoader.getFallbackPak().j("pharaoh6");
				w = topLeft.c();
				h = topLeft.b();
				tmp = new ImageActor(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.j0(tmp.I(), 0);
				tmp.o0(-90);
				tmp.m0(-SIZE*2F, (SIZE*2F - tmp.I())/2F);
				g.F0(tmp);

				g.r0(SIZE*3F, SIZE*2F);
				
				break;
				
			case Pharaoh8V:
				topLeft = AssetLoader.getFallbackPak().j("pharaoh8");
				w = topLeft.c();
				h = topLeft.b();
				tmp = new ImageActor(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.m0((SIZE*2F - tmp.I())/2F, 0);
				g.F0(tmp);

				g.r0(SIZE*2F, SIZE*4F);
				
				break;
				
			case Pharaoh8H:
				topLeft = AssetLoader.getFallbackPak().j("pharaoh8");
				w = topLeft.c();
				h = topLeft.b();
				tmp = new ImageActor(topLeft, w*ICON_SCALE, h*ICON_SCALE);
				tmp.j0(tmp.I(), 0);
				tmp.o0(-90);
				tmp.m0(-SIZE*2F, (SIZE*2F - tmp.I())/2F);
				g.F0(tmp);

				g.r0(SIZE*4F, SIZE*2F);
				
				break;
				
			// Unhandled covers still leave an empty KEY_TAG group added.
			default:
				break;
			}
			
		}
		
	}
	
}
