/*
 * Builds a cell-sized spider from art chosen by the target piece's type name: a scrolling body
 * strip centered in the cell and a head that squashes to 95% width and back forever. Both sit in
 * an inner group. A charge of 3 turns that group 90 degrees and shifts it one cell right, since
 * turning about its corner would otherwise swing it out of the cell.
 */
package app.board;

import app.prefs.Cell2;
import app.ui.AssetLoader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class SpiderSprite extends Group
{
	public SpiderSprite(Cell2 target)
	{
		setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
		setOrigin(Align.center);

		String bodyColor = target.getType().toString();

		Group g = new Group();
		g.setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
		addActor(g);

		TextureRegion region = AssetLoader.getMainIconPak().findRegion(bodyColor+"_sp_body");
		Actor body = new ScrollingStrip(region, 1.4f , region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);
		body.setPosition((BoardStage.CELL_SIZE - body.getWidth()) / 2f, (BoardStage.CELL_SIZE - body.getHeight()) / 2f);
		g.addActor(body);

		Actor head = new RegionImage(AssetLoader.getMainIconPak().findRegion(bodyColor+"_sp_head"),BoardStage.CELL_SIZE,BoardStage.CELL_SIZE);
		head.setOrigin(Align.center);
		head.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.95f,1.0f,1.2f),Actions.scaleTo(1.0f,1.0f,1.2f))));
		g.addActor(head);

		if (target.charge == 3) {
			g.rotateBy(90);
			g.setPosition(BoardStage.CELL_SIZE,0);
		}
	}
}
