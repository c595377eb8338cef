/*
 * Builds a cell-sized flip card: one card image, or, for flipState 2 and above, two overlapping
 * cards shrunk to 0.9 and shifted 10 units left and right, with a border drawn on top. The parity
 * of the cell's flipState sets the border's starting alpha, and updateFade animates it later.
 * takeCard hands out the card actors, the back one first.
 */
package app.board;

import app.prefs.Cell2;
import app.ui.AssetLoader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class FlipCard extends Group
{
    private RegionImage border;
    private Actor frontCard;
    private Actor backCard;
    private final float fadeDuration = 0.7f;

    public FlipCard(Cell2 cell)
    {
        buildCards(cell);
    }

    /**
     * Each call builds a new group holding one card image, sized to that image.
     */
    public static Actor createCardImage(boolean benefit)
    {
        Group card = new Group();
        String cardName;
        cardName = "flip_mummy_white";

        TextureRegion frontCardDrawable = AssetLoader.getMainIconPak().findRegion(cardName);
        Actor frontCard = new RegionImage(frontCardDrawable,
                frontCardDrawable.getRegionWidth() * 0.75555557f,
                frontCardDrawable.getRegionHeight() * 0.75555557f);
        card.addActor(frontCard);

        card.setSize(frontCard.getWidth(), frontCard.getHeight());
        return card;
    }

    private void buildCards(Cell2 cell)
    {
        // First card is front position
        frontCard = createCardImage(true);
        frontCard.setPosition((BoardStage.CELL_SIZE - frontCard.getWidth()) / 2, 7.555556f);
        addActor(frontCard);

        // The back card is added after the front card, so it draws over it.
        if (cell.flipState >= 2)
        {
            frontCard.setOrigin(Align.center);
            frontCard.setScale(0.9f);

            backCard = createCardImage(true);
            backCard.setPosition((BoardStage.CELL_SIZE - frontCard.getWidth()) / 2 + 10, 3.777778f);
            backCard.setOrigin(Align.center);
            backCard.setScale(0.9f);
            addActor(backCard);

            frontCard.setPosition((BoardStage.CELL_SIZE - frontCard.getWidth()) / 2 - 10, 11.333334f);
        }

        TextureRegion borderDrawable = AssetLoader.getMainIconPak().findRegion("flip_bound");
        border = new RegionImage(borderDrawable,
                borderDrawable.getRegionWidth() * 0.75555557f,
                borderDrawable.getRegionHeight() * 0.75555557f);
        border.setPosition((BoardStage.CELL_SIZE - border.getWidth()) / 2,
                (BoardStage.CELL_SIZE - border.getHeight()) / 2);
        addActor(border);

        // Even states start with the border invisible and odd states with it fully shown; for
        // example, state 3 starts visible.
        if (cell.flipState % 2 == 0)
            border.setColor(1, 1, 1, 0);
        setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
    }

    /**
     * Returns the back card once and clears it; after that, every call returns the same front
     * card. With flipState 2 the calls give back, front, front. The actor is not removed from this
     * group.
     */
    public Actor takeCard()
    {
        if (backCard != null) {
            Actor card = backCard;
            backCard = null;
            return card;
        }
        else
            return frontCard;
    }

    /**
     * Even states fade the border to 0 and odd states other than 5 fade it to 1, both over
     * fadeDuration. State 5 leaves the border unchanged.
     */
    public void updateFade(Cell2 cell)
    {
        if (cell.flipState % 2 == 0)
            border.addAction(Actions.alpha(0, fadeDuration));
        else if (cell.flipState != 5) {
            if (cell.flipState % 2 == 1)
                border.addAction(Actions.alpha(1, fadeDuration));
        }
    }
}
