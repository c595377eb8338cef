/*
 * Draws a water area of 68-pixel tiles sized from the piece, with layered water strips, two
 * bobbing fish per tile, and a rocking boat whose label counts the piece's layers. swim keeps the
 * boat moving: each call picks a random tile-aligned target, waits, moves there and then calls
 * itself again, so the loop never ends on its own. addFishAt refreshes the count and places a fish
 * at a given tile, returning it to the caller.
 */
package app.board;

import app.effect.FrameAnimation;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.ui.AssetLoader;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;

public class FishBoard extends Group
{
	TextLabel countLabel;
	Group fishArea;

	public FishBoard(Cell2 piece)
	{
		Cell size = piece.getSize();
		final int side = 68;

		// The plain fill is size.row - 1 tiles tall, so a single-row board gets none.
		if (size.row > 1) {
			Actor bg = new TexturedActor(AssetLoader.getMainIconPak().findRegion("water3_bg"),side*size.col, side*(size.row-1));
			addActor(bg);
		}

		// Multiple layer background for dept effect
		for (int y=0; y<size.row; y++) {
			Actor row = new SegmentedBar(AssetLoader.getMainIconPak().findRegion("water3_top"), AssetLoader.getMainIconPak().findRegion("water3_bg") ,1.8f, size.col, 62);
			row.setPosition(0, side*y);
			addActor(row);

			row = new SegmentedBar(AssetLoader.getMainIconPak().findRegion("water2_top"), AssetLoader.getMainIconPak().findRegion("water2_bg") ,1.9f, size.col, 38);
			row.setPosition(0, side*y);
			addActor(row);
		}

		// Added after the back strips and before the front ones, so the boat draws between the
		// water layers.
		fishArea = new Group();
		fishArea.setPosition(12,5);
		addActor(fishArea);

		for (int y=0; y<size.row; y++) {
			Actor row = new SegmentedBar(AssetLoader.getMainIconPak().findRegion("water1_top"), AssetLoader.getMainIconPak().findRegion("water1_bg") ,2.0f, size.col, 20);
			row.setPosition(0, side*y);
			addActor(row);
		}

		// The animated boat
		FrameAnimation boatAnim = new FrameAnimation(AssetLoader.getMainIconPak().createSprites("boat_fish"),0.4f);
		// Scaling from the bottom-left corner keeps the boat at the group's origin, so the group
		// width can be derived with the same 0.75555557 factor.
		boatAnim.setOrigin(0,0);
		boatAnim.setScale(0.75555557f);
		fishArea.addActor(boatAnim);
		// Fix resolution
        fishArea.setSize(boatAnim.getWidth() * 0.75555557f, boatAnim.getHeight());
		fishArea.setOrigin(Align.bottom);

		countLabel = new TextLabel("" + piece.layers, "fntBoat");
		countLabel.setSize(32,22);
		countLabel.setAlignment(Align.center);
		countLabel.setFontScale(0.9f);

		Container coinGroup = new Container(countLabel);
		coinGroup.setSize(countLabel.getWidth(), countLabel.getHeight());
		coinGroup.setPosition(22f,32f);
		coinGroup.setTransform(true);
		coinGroup.setOrigin(Align.center);
		fishArea.addActor(coinGroup);

		fishArea.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(5.0f,1.4f),Actions.rotateBy(-5.0f,1.4f))));

		// Fish swim around in the board
		addFish(size);

		// Must run before swim, whose clamp compares against getWidth(), which is zero until set.
		setSize(side*size.col, side*size.row);

        // Swim
        swim(size);
	}


    /**
     * Reads the group's current position on each call, so a vertical swim keeps x and a horizontal
     * one keeps y. Example: from x 0 on a three-column board, picking column 2 gives endx 136 and
     * a duration of 136 / 68 × 1.5 = 3 s, unless the clamp pulls endx back so the group fits.
     */
    private void swim(final Cell size) {
        // With more than one row, swim vertically about two times in five
        final boolean shouldLift = size.row > 1 && MathUtils.random(1,5) <= 2;
        final int side = 68;

        float endx;
        float endy;
        float deltay;
        float deltax;
        float duration;
        endx = fishArea.getX();
        endy = fishArea.getY();
        if (!shouldLift) {
            // horizontal swim
            endx = side * MathUtils.random(0, size.col - 1);
            // If the endpoint is outside the board then push it in
            endx = endx + fishArea.getWidth() > getWidth() ? getWidth() - fishArea.getWidth() : endx;

            // Compute move duration, 1.5 seconds per tile
            deltax = Math.abs(endx - fishArea.getX());
            duration = (deltax / side) * 1.5f;

        } else {
            // Vertical swim

            endy = side * MathUtils.random(0, size.row - 1);

            // Compute move duration, 1.5 seconds per tile
            deltay = Math.abs(endy - fishArea.getY());
            duration = (deltay / side) * 1.5f;
        }

        // Swim to that location and repeat
        fishArea.addAction(Actions.sequence(Actions.delay(MathUtils.random(1.7f, 2.7f)),  // wait
            Actions.moveTo(endx, endy, duration),
                Actions.run(new Runnable() {
                public void run() { swim(size); }
                }))
           );
    }

    /**
     * Fish sit at the bottom of each tile at x offsets 3 and 37; each gets its own period of 0.45
     * to 0.63 s and a tilt of 10 to 15 degrees, so the fish bob out of step.
     */
    private void addFish(Cell size)
	{
		// Add fish with random bobbing
		final int side = 68;
		for (int i = 0; i < size.row; i ++ )
		{
			for (int j = 0; j < size.col; j ++ )
			{
				// Create 2 fish per tile
				for (int k = 0; k < 2; k ++ )
				{
					Actor fish = new RegionImage(AssetLoader.getMainIconPak().findRegion("fish"),20,14);
					fish.setOrigin(Align.center);
					fish.setPosition(j*side + k*side / 2f+3, i*side+4);

					float duration = MathUtils.random(0.45f, 0.63f);
					float angle = MathUtils.random(10,15);
					fish.addAction(Actions.forever(Actions.sequence(Actions.sequence(Actions.parallel(Actions.rotateBy(angle, duration), Actions.moveBy(0,5,duration))),
						   Actions.sequence(Actions.parallel(Actions.rotateBy(-angle, 0.5f), Actions.moveBy(0,-5,duration))))));
					addActor(fish);
				}
			}
		}
	}

	/**
	 * x and y are tile indices; the fish is centered in tile (x, y) using its unscaled size, and
	 * the count shows a space once no layers remain.
	 */
	public Actor addFishAt(Cell2 piece, int x, int y)
	{
		countLabel.setText(piece.layers>0 ? ""+piece.layers : " ");
		countLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.3f,1.3f,0.25f),Actions.scaleTo(1.0f,1.0f,0.1f)));

		RegionImage fish = new RegionImage(AssetLoader.getMainIconPak().findRegion("fish"));
		fish.setAlign(Align.center);
		fish.setScale(0.7f);
		final int side = 68;

		fish.setPosition(side * x + (side - fish.getWidth()) / 2f, side * y + (side - fish.getHeight()) / 2f);
		addActor(fish);
		return fish;
	}
}
