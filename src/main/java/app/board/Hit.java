package app.board;

import app.prefs.Cell;
import app.prefs.Cell2;
import assets.Assets;

class Hit implements Runnable {
	final BoardStage stage;
	final Cell cell;
	final float x;
	final x2.e_2 group;
	final float y;
	final boolean spawnsFish;
	final int col;
	final int row;
	final int effect;
	final Cell2.PieceType pieceType;

	Hit(BoardStage stage, Cell cell, float x, x2.e_2 group, float y, boolean spawnsFish, int col, int row, int effect, Cell2.PieceType pieceType) {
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
		Cell2 cell2 = stage.board.cellAt(cell.col, cell.row);
		// Effects only play when the cell holds a piece or an obstacle; for an empty square the
		// final group call still runs.
		if (!cell2.isType(Cell2.PieceType.sqEmpty) || cell2.obstacle != Cell2.ObstacleKind.None) {
			AnimatedImage target = new AnimatedImage(Assets.bugAtlas().i("bug_effect_target"), 0.07f, 1);
			target.j0(target.I() / 2.0f, target.x() / 2.0f);
			target.p0(0.1f);
			target.m0(x + group.I() / 2.0f - target.I() / 2.0f, y + group.x() / 2.0f - target.x() / 2.0f);
			// RefreshDone plays the completion sound once this sequence finishes.
			target.j(y2.a_2.D(y2.a_2.n(y2.a_2.z(0.5f, 0.5f, 0.25f), y2.a_2.D(y2.a_2.e(0.05f), y2.a_2.c(0.1f, 0.25f))),y2.a_2.v(new RefreshDone(this, target))));
			stage.fruitLayer.F0(target);
			ParticleActor particle = new ParticleActor("effects/bug_effect_hit.xml", Assets.particleAtlas());
			particle.m0(x + group.I() / 2.0f, y + group.x() / 2.0f);
			stage.effectLayer.F0(particle);
			particle.start();
			RegionImage light = new RegionImage(Assets.mainAtlas().j("light2_special"));
			light.k0(1);
			light.m0(x + group.I() / 2.0f - light.I() / 2.0f, y + group.x() / 2.0f - light.x() / 2.0f);
			light.g0(1.0f,1.0f,1.0f,0.9f);
			// Resolve processes the cell and fires the follow-up effect only after this sequence,
			// so it never runs for an empty cell.
			light.j(y2.a_2.D(y2.a_2.n(y2.a_2.z(2.0f,2.0f,0.2f),y2.a_2.c(0.5f,0.2f)),y2.a_2.v(new Resolve(this, light))));
			stage.animLayer.F0(light);
		}
		group.a0();
	}
}
