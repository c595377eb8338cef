package app.board;

import app.effect.CalmBug;
import app.prefs.Cell2;
import app.prefs.Cell2.PieceType;
import x2.e_2;

public class TypeLabelCell extends e_2{
	
	CalmBug label;
	
	public TypeLabelCell(Cell2 cell){
		
		
		String labelStr = cell.getType().toString();		
		
		// Type6 cells show the Type1 label text, and every other type shows its own name.
		if (cell.isType(PieceType.Type6)){
			labelStr = "Type1"; // show Type1 instead
		}

		
		label = new CalmBug(labelStr);

		label.j0(label.I()/2, label.x()/2);
		label.p0(0.75555557F);
		label.m0( (68-label.I())/2, (68-label.x())/2);
		
		
		this.F0(label);
		this.r0(68, 68);
	}
	
}
