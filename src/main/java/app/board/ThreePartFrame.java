package app.board;

/**
 * Stacks three textures vertically into one frame of the given width and height; only the middle
 * piece is stretched to fill the space left over.
 */
public class ThreePartFrame extends x2.e_2
{

    public ThreePartFrame(g2.n_2 bottomDrawable, g2.n_2 centerDrawable,
                          g2.n_2 topDrawable, float width, float height)
    {
        // For example, height 100 with a top piece 20 high and a bottom piece 30 high leaves 50
        // for the middle.
        float middleHeight = height - bottomDrawable.b() - topDrawable.b();
        x2.b_2 middle = new TexturedActor(centerDrawable, width, middleHeight);
        middle.m0(0, topDrawable.b());
        F0(middle);

        x2.b_2 top = new TexturedActor(topDrawable);
        F0(top);

        x2.b_2 bottom = new TexturedActor(bottomDrawable);
        // Puts the bottom piece so that it ends exactly at height, e.g. at 70 in the example
        // above.
        bottom.m0(0, height - bottomDrawable.b());
        F0(bottom);

        r0(width, height);
    }
}
