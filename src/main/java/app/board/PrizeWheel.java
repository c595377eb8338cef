/*
 * Shows a locker image with four prize icons taken from the cell's contents, placed in a 2×2 grid
 * inside a slots group. Each icon stores its piece type, so takeSlot can hand out the icon for a
 * piece. showWinAnimation grows and fades the wheel, then removes its parent.
 */
package app.board;

import app.prefs.Cell2;
import app.prefs.Cell2.PieceType;
import app.ui.AssetLoader;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class PrizeWheel extends Group
{
    // Slot icons in the order they were added
    private List<Actor> slotIcons;
    /**
     * cell.contents must hold at least four entries. Slots 0 and 1 form the lower row at y 15, and
     * slots 2 and 3 the upper row at y 63.
     */
    public PrizeWheel(Cell2 cell)
    {
        // Base locker image
        TextureRegion bigWheel = AssetLoader.getMainIconPak().findRegion("big_s_locker");
        Actor wheel = new RegionImage(bigWheel, bigWheel.getRegionWidth() * 0.75555557f,
                bigWheel.getRegionHeight() * 0.75555557f);
        wheel.setPosition((136 - wheel.getWidth()) / 2, 0);
        addActor(wheel);

        // Prize slots container
        Group slots = new Group();
        slots.setSize(wheel.getWidth(), wheel.getHeight());
        slots.setOrigin(Align.center);
        slots.setPosition(wheel.getX(), wheel.getY());
        addActor(slots);

        slotIcons = new ArrayList<>();
        addSlot(slots, cell.contents.get(0), 39, 15);
        addSlot(slots, cell.contents.get(1), 99, 15);
        addSlot(slots, cell.contents.get(2), 39, 15+48);
        addSlot(slots, cell.contents.get(3), 99, 15+48);

        setSize(136, 136);
    }

    /**
     * The region name is "big_s_" plus the piece name. x is the icon's centre, so the icon is
     * shifted left by half its width.
     */
    private void addSlot(Group parent, PieceType piece, float x, float y) {
        TextureRegion slotIcon = AssetLoader.getMainIconPak().findRegion("big_s_" + piece.toString());
        Actor icon = new RegionImage(slotIcon, slotIcon.getRegionWidth() * 0.75555557f,
                slotIcon.getRegionHeight() * 0.75555557f);
        icon.setUserObject(piece);
        icon.setPosition(x - icon.getWidth() / 2, y);
        parent.addActor(icon);
        slotIcons.add(icon);
    }

    /**
     * Matches by reference against the stored user object and scans newest first, so with
     * duplicates slot 3 wins over slot 1. Returns null when no icon matches; the actor stays in
     * its group.
     */
    public Actor takeSlot(PieceType piece) {
        if (slotIcons.size() > 0) {
            for (int i = slotIcons.size() - 1; i >= 0; i--) {
                Object type = slotIcons.get(i).getUserObject();
                if (piece == type) {
                    Actor actor = slotIcons.get(i);
                    slotIcons.remove(i);
                    return actor;
                }
            }
        }
        return null;
    }

    /**
     * Scales 7× about the centre over 1.5 s while fading out in 1.4 s, then removes the group that
     * contains this wheel.
     */
    public void showWinAnimation() {
        setOrigin(Align.center);

        addAction(
            Actions.sequence(
                Actions.parallel(
                    Actions.scaleTo(7f, 7f, 1.5f),
                    Actions.alpha(0, 1.4f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        getParent().remove();
                    }
                }))
        );
    }
}
