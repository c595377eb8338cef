package app.board;

import anim.SpriteAnimation;
import app.prefs.Cell;
import app.prefs.Cell2;
import assets.Assets;

/**
 * Water panel 68 pixels per tile, with a swimming boat and counter and two bobbing fish per tile.
 */
public class FishBoard extends x2.e_2
{
	TextLabel countLabel;
	x2.e_2 fishArea;

	public FishBoard(Cell2 piece)
	{
		Cell size = piece.getSize();
		final int b = 68;

		// The deep background spans only the rows above the first: a 3x2 board gets 204x68, a
		// one-row board gets none.
		if (size.row > 1) {
			x2.b_2 bg = new TexturedActor(Assets.waterAtlas().j("water3_bg"),b*size.col, b*(size.row-1));
			F0(bg);
		}

		// Multiple layer background for dept effect
		for (int y=0; y<size.row; y++) {
			x2.b_2 row = new SegmentedBar(Assets.waterAtlas().j("water3_top"), Assets.waterAtlas().j("water3_bg") ,1.8f, size.col, 62);
			row.m0(0, b*y);
			F0(row);

			row = new SegmentedBar(Assets.waterAtlas().j("water2_top"), Assets.waterAtlas().j("water2_bg") ,1.9f, size.col, 38);
			row.m0(0, b*y);
			F0(row);
		}

		// fishArea is created between the back water rows and the front water1 rows; keep this
		// order when moving these blocks.
		fishArea = new x2.e_2();
		fishArea.m0(12,5);
		F0(fishArea);

		for (int y=0; y<size.row; y++) {
			x2.b_2 row = new SegmentedBar(Assets.waterAtlas().j("water1_top"), Assets.waterAtlas().j("water1_bg") ,2.0f, size.col, 20);
			row.m0(0, b*y);
			F0(row);
		}

		// The animated boat
		SpriteAnimation boatAnim = new SpriteAnimation(Assets.waterAtlas().i("boat_fish"),0.4f);
		boatAnim.j0(0,0);
		boatAnim.p0(0.75555557f);
		fishArea.F0(boatAnim);
		// Fix resolution
        fishArea.r0(boatAnim.I() * 0.75555557f, boatAnim.x());
		fishArea.k0(4);

		countLabel = new TextLabel("" + piece.layers, "fntBoat");
		countLabel.r0(32,22);
		countLabel.K0(1);
		countLabel.M0(0.9f);

		z2.d_2 coinGroup = new z2.d_2(countLabel);
		coinGroup.r0(countLabel.I(), countLabel.x());
		coinGroup.m0(22f,32f);
		coinGroup.a1(true);
		coinGroup.k0(1);
		fishArea.F0(coinGroup);

		fishArea.j(y2.a_2.g(y2.a_2.D(y2.a_2.q(5.0f,1.4f),y2.a_2.q(-5.0f,1.4f))));

		// Fish swim around in the board
		addFish(size);

		r0(b*size.col, b*size.row);

        // Swim
        swim(size);
	}


    /**
     * Each call picks one target, moves there, then schedules the next call from its own
     * completion, so swimming repeats indefinitely.
     */
    private void swim(final Cell size) {
        // With more than one row, swim vertically about two times in five
        final boolean shouldLift = size.row > 1 && u2.g_2.n(1,5) <= 2;
        final int b = 68;

        float endx;
        float endy;
        float deltay;
        float deltax;
        float duration;
        endx = fishArea.J();
        endy = fishArea.L();
        if (!shouldLift) {
            // horizontal swim
            endx = b * u2.g_2.n(0, size.col - 1);
            // If the endpoint is outside the board then push it in
            endx = endx + fishArea.I() > I() ? I() - fishArea.I() : endx;

            // Compute move duration, 1.5 seconds per tile
            deltax = Math.abs(endx - fishArea.J());
            // Example: from x 0 to 136 takes 136/68 * 1.5 = 3 seconds; staying in place gives 0.
            duration = (deltax / b) * 1.5f;

        } else {
            // Vertical swim

            endy = b * u2.g_2.n(0, size.row - 1);

            // Compute move duration, 1.5 seconds per tile
            deltay = Math.abs(endy - fishArea.L());
            duration = (deltay / b) * 1.5f;
        }

        // Swim to that location and repeat
        fishArea.j(y2.a_2.E(y2.a_2.e(u2.g_2.l(1.7f, 2.7f)),  // wait
            y2.a_2.k(endx, endy, duration),
                y2.a_2.v(new Runnable() {
                public void run() { swim(size); }
                }))
           );
    }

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
					x2.b_2 fish = new RegionImage(Assets.boardAtlas().j("fish"),20,14);
					fish.k0(1);
					// Two fish per tile, half a tile apart: in column 1 they sit at x 71 and 105.
					fish.m0(j*side + k*side / 2f+3, i*side+4);

					float duration = u2.g_2.l(0.45f, 0.63f);
					float angle = u2.g_2.n(10,15);
					fish.j(y2.a_2.g(y2.a_2.D(y2.a_2.C(y2.a_2.n(y2.a_2.q(angle, duration), y2.a_2.h(0,5,duration))),
						   y2.a_2.C(y2.a_2.n(y2.a_2.q(-angle, 0.5f), y2.a_2.h(0,-5,duration))))));
					F0(fish);
				}
			}
		}
	}

	public x2.b_2 addFishAt(Cell2 piece, int x, int y)
	{
		// A single space replaces "0" so the label stays non-empty but blank.
		countLabel.P0(piece.layers>0 ? ""+piece.layers : " ");
		countLabel.B().j(y2.a_2.D(y2.a_2.z(1.3f,1.3f,0.25f),y2.a_2.z(1.0f,1.0f,0.1f)));

		RegionImage fish = new RegionImage(Assets.boardAtlas().j("fish"));
		fish.H0(1);
		fish.p0(0.7f);
		final int side = 68;

		// Tile offsets use the 68 grid: tile x = 2 starts at 136.
		fish.m0(side * x + (side - fish.I()) / 2f, side * y + (side - fish.x()) / 2f);
		F0(fish);
		return fish;
	}
}
