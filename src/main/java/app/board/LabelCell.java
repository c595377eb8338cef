package app.board;

import app.effect.AngryBug;
import app.prefs.Cell2;
import x2.e_2;

public class LabelCell extends e_2{
	
	AngryBug label;
	
	public LabelCell(Cell2 cell){
		
		
		label = new AngryBug(cell.getType().toString());
		
		label.j0(label.I()/2, label.x()/2);
		label.p0(0.75555557F);
		// Offsets are half of 68 minus I() and x(); a 40 by 20 label gives 14 and 24.
		label.m0( (68-label.I())/2, (68-label.x())/2);

		this.F0(label);
		this.r0(68, 68);
	}
	
	public void startAnimation(){
		label.startEscape();
	}
	public void stopAnimation(){
		label.finish();
	}
	
	
	
}
