package app.board;

// A horizontally scrolling strip of a repeated tile
public class ScrollingStrip extends ClippedGroup {

    public ScrollingStrip(g2.n_2 tile, float speed, float width, float height) {
        buildStrip(tile, speed, width, height);
    }

    /**
     * Two copies side by side: shifting by exactly one tile width puts the second copy where the
     * first began. The jump back to 0 then does not show.
     */
    private void buildStrip(g2.n_2 tile, float speed, float width, float height) {
        // Create a group to hold two copies of the tile for seamless scrolling effect
        x2.e_2 strip = new x2.e_2();
        F0(strip);

        // Add first tile
        x2.b_2 icon1 = new RegionImage(tile, width, height);
        strip.F0(icon1);

        // Add second tile positioned to the right
        x2.b_2 icon2 = new RegionImage(tile, width, height);
        icon2.m0(width, 0);
        strip.F0(icon2);

        // Set strip size to double the tile size
        strip.r0(width * 2, height * 2);
        r0(width, height);

        // Create continuous scrolling animation
        strip.j(y2.a_2.g(y2.a_2.D(
            y2.a_2.h(-width, 0, speed),
            y2.a_2.j(0, 0)
        )));
    }
}
