/*
 * Shows a cell's type name as a static CalmBug label centred in one cell, and Type6 cells display
 * Type1's name.
 */
package app.board;

import app.effect.CalmBug;
import app.prefs.Cell2;
import app.prefs.Cell2.PieceType;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TypeLabelCell extends Group{
	
	CalmBug label;
	
	public TypeLabelCell(Cell2 cell){
		
		
		String labelStr = cell.getType().toString();		
		
		if (cell.isType(PieceType.Type6)){
			labelStr = "Type1"; // show Type1 instead
		}

		
		label = new CalmBug(labelStr);

		// With the origin at its centre, the 0.7556 scale shrinks the label in place, so it stays
		// centred.
		label.setOrigin(label.getWidth()/2, label.getHeight()/2);
		label.setScale(0.75555557F);
		label.setPosition( (BoardStage.CELL_SIZE-label.getWidth())/2, (BoardStage.CELL_SIZE-label.getHeight())/2);
		
		
		this.addActor(label);
		this.setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
	}
	
}
