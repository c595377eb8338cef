package app.board;

import app.prefs.Cell2;
import app.ui.AssetLoader;

public class SuperChainView extends x2.e_2 {
    private int count = 0;
    private boolean active = false;
    private TextLabel label;

    /**
     * The label starts at cell2.number and its container sits at (24, 8).
     */
    public SuperChainView(Cell2 cell2) {
        r0(68.0F, 68.0F);
        g2.n_2 region = AssetLoader.getMainIconPak()
            .j("super_chain");
        F0(new RegionImage(
            region,
            region
                .c() * 0.75555557F,
            region.b()
                * 0.75555557F
        ));
        label = new TextLabel(cell2.number + "", "fntBoat");
        label.M0(0.75F);
        label.K0(1);
        z2.d_2 container = new z2.d_2<>(label);
        container.r0(
            label.c(), label.e()
        );
        container.m0(24.0F, 8.0F);
        container.a1(true);
        container.k0(1);
        F0(container);
    }

    /**
     * Only the label text changes; each update replays a 0.3 step to 1.5, then y(1, 1), on
     * label.B().
     */
    private void updateLabel(int value) {
        label.P0(value + "");
        label.B()
            .j(
                y2.a_2.D(
                    y2.a_2.z(
                        1.5F, 1.5F, 0.3F
                    ),
                    y2.a_2.y(1.0F, 1.0F)));
    }

    public void setCount(int value) {
        updateLabel(value);
    }
}
