package app.board;

import app.prefs.Cell2;
import app.prefs.Cell2.PieceType;
import app.ui.AssetLoader;
import java.util.ArrayList;
import java.util.List;

public class PrizeWheel extends x2.e_2
{
    // Slot icons in the order they were added
    private List<x2.b_2> slotIcons;
    public PrizeWheel(Cell2 cell)
    {
        // Base locker image
        g2.n_2 bigWheel = AssetLoader.getMainIconPak().j("big_s_locker");
        x2.b_2 wheel = new RegionImage(bigWheel, bigWheel.c() * 0.75555557f,
                bigWheel.b() * 0.75555557f);
        wheel.m0((136 - wheel.I()) / 2, 0);
        F0(wheel);

        // Prize slots container
        x2.e_2 slots = new x2.e_2();
        slots.r0(wheel.I(), wheel.x());
        slots.k0(1);
        slots.m0(wheel.J(), wheel.L());
        F0(slots);

        slotIcons = new ArrayList<>();
        // Needs at least four entries in cell.contents. They fill a 2×2 grid with columns centered
        // on x 39 and 99, and rows at y 15 and 63.
        addSlot(slots, cell.contents.get(0), 39, 15);
        addSlot(slots, cell.contents.get(1), 99, 15);
        addSlot(slots, cell.contents.get(2), 39, 15+48);
        addSlot(slots, cell.contents.get(3), 99, 15+48);

        r0(136, 136);
    }

    private void addSlot(x2.e_2 parent, PieceType piece, float x, float y) {
        g2.n_2 slotIcon = AssetLoader.getMainIconPak().j("big_s_" + piece.toString());
        x2.b_2 icon = new RegionImage(slotIcon, slotIcon.c() * 0.75555557f,
                slotIcon.b() * 0.75555557f);
        icon.u0(piece);
        // x is the slot's center, so half the icon width is subtracted.
        icon.m0(x - icon.I() / 2, y);
        parent.F0(icon);
        slotIcons.add(icon);
    }

    /**
     * Searches from the end, so with duplicates the slot added last is returned first. The match
     * uses == against the stored piece. Returns null when no slot matches.
     */
    public x2.b_2 takeSlot(PieceType piece) {
        if (slotIcons.size() > 0) {
            for (int i = slotIcons.size() - 1; i >= 0; i--) {
                Object type = slotIcons.get(i).H();
                if (piece == type) {
                    x2.b_2 actor = slotIcons.get(i);
                    slotIcons.remove(i);
                    return actor;
                }
            }
        }
        return null;
    }

    public void showWinAnimation() {
        k0(1);

        j(
            y2.a_2.D(
                y2.a_2.n(
                    y2.a_2.z(7f, 7f, 1.5f),
                    y2.a_2.c(0, 1.4f)
                ),
                y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        B().a0();
                    }
                }))
        );
    }
}
