/*
 * Runs after the hit's light flash: removes the light, passes the source and target cells to
 * updateStretchCells when spawnsFish is set, and processes the target cell. It then fires
 * lightning, cross or laser for effect 2, 3 or 4, and nothing for any other value.
 */
package app.board;

import app.prefs.Cell;
import app.prefs.CellList;

class Resolve implements Runnable {
	final Hit hit;
	final RegionImage light;

	Resolve(Hit hit, RegionImage lightImage) {
		this.hit = hit;
		light = lightImage;
	}

	public void run() {
		light.remove();
		if (hit.spawnsFish) {
			CellList cells = new CellList();
			cells.add(new Cell(hit.col, hit.row));
			cells.add(hit.cell);
			hit.stage.updateStretchCells(cells, false);
		}
		hit.stage.processCell(hit.cell.col, hit.cell.row, false, true, 50, true, true);
		if (hit.effect == 2) {
			hit.stage.strikeLightning(hit.cell.col, hit.cell.row, hit.pieceType);
		} else if (hit.effect == 3) {
			hit.stage.strikeCross(hit.cell.col, hit.cell.row, hit.pieceType);
		} else if (hit.effect == 4) {
			hit.stage.laserBlast(hit.cell);
		}
	}
}
