package app.board;

import app.prefs.Cell2;
import app.ui.AssetLoader;
import java.util.ArrayList;
import java.util.List;
import sound.SoundManager;

public class ColorLockerView extends x2.e_2 {
    private List<x2.b_2> colorItems;

    /**
     * Needs at least five entries in cell2.contents; indices 0 to 4 fill the five fixed slots. The
     * whole view repeats a 360 turn every 15.
     */
    public ColorLockerView(Cell2 cell2) {
        F0(new RegionImage(
            AssetLoader.getMainIconPak().j(
                "color_blocker_bg"
            ),
            136.0F, 136.0F
        ));
        x2.e_2 hoursGroup = new x2.e_2();
        hoursGroup.r0(136.0F, 136.0F);
        hoursGroup.k0(1);
        F0(hoursGroup);
        colorItems = new ArrayList<>();
        addColorBlocker(
            hoursGroup, cell2.contents.get(0),
            59.0F, 114.0F
        );
        addColorBlocker(
            hoursGroup,
            cell2.contents.get(1),
            111.0F, 77.0F
        );
        addColorBlocker(
            hoursGroup,
            cell2.contents.get(2),
            92.0F, 14.0F
        );
        addColorBlocker(
            hoursGroup,
            cell2.contents.get(3),
            25.0F, 14.0F
        );
        addColorBlocker(
            hoursGroup,
            cell2.contents.get(4),
            6.0F, 77.0F
        );
        r0(136.0F, 136.0F);
        k0(1);
        j(
            y2.a_2.g(
                y2.a_2.q(360.0F, 15.0F)));
    }

    /**
     * Slot coordinates are scaled by 0.75555557, e.g. (59, 114) becomes about (44.6, 86.1). The
     * piece is 35.511112 square, which is 47 times that factor, is offset by half the size
     * difference from the circle, and is tagged with its PieceType so removeColorBlocker can match
     * it.
     */
    private void addColorBlocker(
        x2.e_2 group,
        Cell2.PieceType pieceType,
        float x,
        float y) {
        g2.n_2 circleRegion = AssetLoader.getMainIconPak().j(
            "color_blocker_circle"
        );
        x2.b_2 circle = new RegionImage(
            circleRegion,
            circleRegion.c()
                * 0.75555557F,
            circleRegion.b()
                * 0.75555557F
        );
        circle.m0(x * 0.75555557F, y * 0.75555557F);
        group.F0(circle);
        g2.m_2.a_2 pieceRegion =
            AssetLoader.getMainIconPak().j(
                pieceType.toString()
            );
        x2.b_2 replace = new RegionImage(pieceRegion, 35.511112F, 35.511112F);
        replace.u0(pieceType);
        replace.m0(circle.J() + ((circle.I() - replace.I()) / 2.0F),
                circle.L()
                        + ((circle.x() - replace.x()) / 2.0F));
        group.F0(replace);
        colorItems.add(replace);
    }

    /**
     * Searches from the last slot back, so with duplicate types the later slot goes first; a match
     * leaves the list but stays in the group. Returns null when nothing matches.
     */
    public x2.b_2 removeColorBlocker(Cell2.PieceType blockerType) {
        if (colorItems.size() > 0) {
            for (int i = colorItems.size() - 1;
                i >= 0;
                i--) {
                if (blockerType == colorItems.get(i)
                        .H()) {
                    x2.b_2 actor = colorItems.get(i);
                    colorItems.remove(i);
                    return actor;
                }
            }
        }
        return null;
    }

    /**
     * The three steps run 1.5, 1.5 and 1.4; afterwards a0 is called on B().
     */
    public void playMagicRingFlyOut() {
        k0(1);
        j(
            y2.a_2.D(
                y2.a_2.o(
                    y2.a_2.q(3240.0F, 1.5F), y2.a_2.z(7.0F, 7.0F, 1.5F), y2.a_2.c(0.0F, 1.4F)),
                y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        ColorLockerView.this.B().a0();
                    }
                })));
        SoundManager.getInstance().getEffect(SoundManager.SoundId.MagicRingFlyOut);
    }
}
