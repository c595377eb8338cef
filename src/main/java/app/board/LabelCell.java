/*
 * Shows a cell's type name as an AngryBug label centred in one cell, and passes start and stop
 * calls on to the label's escape and finish.
 */
package app.board;

import app.effect.AngryBug;
import app.prefs.Cell2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LabelCell extends Group{
	
	AngryBug label;
	
	public LabelCell(Cell2 cell){
		
		
		label = new AngryBug(cell.getType().toString());
		
		// Scaling about the centre keeps the label centred after it shrinks.
		label.setOrigin(label.getWidth()/2, label.getHeight()/2);
		label.setScale(0.75555557F);
		// Offsets are half of 68 minus getWidth() and getHeight(); a 40 by 20 label gives 14 and 24.
		label.setPosition( (BoardStage.CELL_SIZE-label.getWidth())/2, (BoardStage.CELL_SIZE-label.getHeight())/2);

		this.addActor(label);
		this.setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
	}
	
	public void startAnimation(){
		label.startEscape();
	}
	public void stopAnimation(){
		label.finish();
	}
	
	
	
}
