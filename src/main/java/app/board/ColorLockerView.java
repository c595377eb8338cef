/*
 * Draws a 136-square backing with five pieces, each sitting on its own circle, and spins the whole
 * view one full turn every 15. The constructor reads entries 0 to 4 of cell2.contents, so the cell
 * needs at least five. colorItems keeps the piece actors, each tagged with its PieceType, so that
 * removeColorBlocker can hand one to the caller. playMagicRingFlyOut spins, grows and fades the
 * view, then removes its parent.
 */
package app.board;

import app.prefs.Cell2;
import app.ui.AssetLoader;
import java.util.ArrayList;
import java.util.List;
import sound.SoundManager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class ColorLockerView extends Group {
    private List<Actor> colorItems;

    public ColorLockerView(Cell2 cell2) {
        addActor(new RegionImage(
            AssetLoader.getMainIconPak().findRegion(
                "color_blocker_bg"
            ),
            136.0F, 136.0F
        ));
        // The pieces go into their own group so that they share one coordinate space and pivot
        // around the centre of the 136-square area.
        Group hoursGroup = new Group();
        hoursGroup.setSize(136.0F, 136.0F);
        hoursGroup.setOrigin(Align.center);
        addActor(hoursGroup);
        colorItems = new ArrayList<>();
        // The five positions are given in unscaled units and multiplied by 0.75555557 in
        // addColorBlocker, e.g. (59, 114) becomes about (44.6, 86.1).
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
        setSize(136.0F, 136.0F);
        setOrigin(Align.center);
        // A full 360 turn every 15 gives 24 degrees per unit of time, repeating until the view is
        // removed.
        addAction(
            Actions.forever(
                Actions.rotateBy(360.0F, 15.0F)));
    }

    private void addColorBlocker(
        Group group,
        Cell2.PieceType pieceType,
        float x,
        float y) {
        TextureRegion circleRegion = AssetLoader.getMainIconPak().findRegion(
            "color_blocker_circle"
        );
        Actor circle = new RegionImage(
            circleRegion,
            circleRegion.getRegionWidth()
                * 0.75555557F,
            circleRegion.getRegionHeight()
                * 0.75555557F
        );
        // Only the position is scaled here; the circle's size was scaled separately just above.
        circle.setPosition(x * 0.75555557F, y * 0.75555557F);
        group.addActor(circle);
        TextureAtlas.AtlasRegion pieceRegion =
            AssetLoader.getMainIconPak().findRegion(
                pieceType.toString()
            );
        // 35.511112 is 47 × 0.75555557, so every piece gets the same size whatever its region's
        // size.
        Actor piece = new RegionImage(pieceRegion, 35.511112F, 35.511112F);
        // removeColorBlocker compares this PieceType with == to find the piece.
        piece.setUserObject(pieceType);
        // Centres the piece on its circle using both actors' scaled sizes.
        piece.setPosition(circle.getX() + ((circle.getWidth() - piece.getWidth()) / 2.0F),
                circle.getY()
                        + ((circle.getHeight() - piece.getHeight()) / 2.0F));
        group.addActor(piece);
        colorItems.add(piece);
    }

    public Actor removeColorBlocker(Cell2.PieceType blockerType) {
        if (colorItems.size() > 0) {
            // The search runs from the end, so with duplicate types the piece added last, from the
            // higher contents index, is returned first.
            for (int i = colorItems.size() - 1;
                i >= 0;
                i--) {
                if (blockerType == colorItems.get(i)
                        .getUserObject()) {
                    Actor actor = colorItems.get(i);
                    // The piece is taken off the list only; it stays in the group until the caller
                    // moves or removes it.
                    colorItems.remove(i);
                    return actor;
                }
            }
        }
        return null;
    }

    /**
     * The three steps run 1.5, 1.5 and 1.4; afterwards remove is called on getParent().
     */
    public void playMagicRingFlyOut() {
        setOrigin(Align.center);
        // The 3240 rotation is nine full turns in 1.5, while the view grows to 7 times its size
        // and its alpha reaches 0 a little earlier, at 1.4.
        addAction(
            Actions.sequence(
                Actions.parallel(
                    Actions.rotateBy(3240.0F, 1.5F), Actions.scaleTo(7.0F, 7.0F, 1.5F), Actions.alpha(0.0F, 1.4F)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ColorLockerView.this.getParent().remove();
                    }
                })));
        // The sound starts when this method is called, not when the animation ends.
        SoundManager.getInstance().playSound(SoundManager.SoundId.MagicRingFlyOut);
    }
}
