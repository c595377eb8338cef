/*
 * Plays the impact at a board cell: unless the cell is an empty square with no obstacle, it adds a
 * growing target marker, a hit particle and a light flash, each on its own stage layer. When the
 * marker's animation ends, RefreshDone plays a sound and removes it. When the light's ends,
 * Resolve does the board work for the cell. The group passed in is removed in every case.
 */
package app.board;

import app.prefs.Cell;
import app.prefs.Cell2;
import app.ui.AssetLoader;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

class Hit implements Runnable {
	final BoardStage stage;
	final Cell cell;
	final float x;
	final Group group;
	final float y;
	final boolean spawnsFish;
	final int col;
	final int row;
	final int effect;
	final Cell2.PieceType pieceType;

	Hit(BoardStage stage, Cell cell, float x, Group group, float y, boolean spawnsFish, int col, int row, int effect, Cell2.PieceType pieceType) {
		this.stage = stage;
		this.cell = cell;
		this.x = x;
		this.group = group;
		this.y = y;
		this.spawnsFish = spawnsFish;
		this.col = col;
		this.row = row;
		this.effect = effect;
		this.pieceType = pieceType;
	}

	public void run() {
		Cell2 cell2 = stage.board.getCell(cell.col, cell.row);
		// With nothing to hit, no effects are queued, so Resolve never runs and the cell is not
		// processed.
		if (!cell2.isType(Cell2.PieceType.sqEmpty) || cell2.obstacle != Cell2.Backdrop.None) {
			AnimatedImage target = new AnimatedImage(AssetLoader.getMainIconEffectPak().createSprites("bug_effect_target"), 0.07f, 1);
			target.setOrigin(target.getWidth() / 2.0f, target.getHeight() / 2.0f);
			target.setScale(0.1f);
			// x and y are the group's lower-left corner; adding half the group size and
			// subtracting half the effect's size centers each effect on the group.
			target.setPosition(x + group.getWidth() / 2.0f - target.getWidth() / 2.0f, y + group.getHeight() / 2.0f - target.getHeight() / 2.0f);
			target.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.25f), Actions.sequence(Actions.delay(0.05f), Actions.alpha(0.1f, 0.25f))),Actions.run(new RefreshDone(this, target))));
			stage.fruitLayer.addActor(target);
			AnimationActor particle = new AnimationActor("effects/bug_effect_hit.xml", AssetLoader.getPlayScreenPak());
			particle.setPosition(x + group.getWidth() / 2.0f, y + group.getHeight() / 2.0f);
			stage.effectLayer.addActor(particle);
			particle.start();
			RegionImage light = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light2_special"));
			light.setOrigin(Align.center);
			light.setPosition(x + group.getWidth() / 2.0f - light.getWidth() / 2.0f, y + group.getHeight() / 2.0f - light.getHeight() / 2.0f);
			light.setColor(1.0f,1.0f,1.0f,0.9f);
			light.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(2.0f,2.0f,0.2f),Actions.alpha(0.5f,0.2f)),Actions.run(new Resolve(this, light))));
			stage.animLayer.addActor(light);
		}
		group.remove();
	}
}
