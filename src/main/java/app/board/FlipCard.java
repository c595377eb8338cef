package app.board;

import app.prefs.Cell2;
import app.ui.AssetLoader;

public class FlipCard extends x2.e_2
{
    private RegionImage border;
    private x2.b_2 frontCard;
    private x2.b_2 backCard;
    private final float dimLevel = 0.7f;

    public FlipCard(Cell2 cell)
    {
        buildCards(cell);
    }

    /**
     * The benefit argument has no effect on the result; the same white card image is always used.
     */
    public static x2.b_2 createCardImage(boolean benefit)
    {
        x2.e_2 card = new x2.e_2();
        String cardName;
        cardName = "flip_mummy_white";

        g2.n_2 frontCardDrawable = AssetLoader.getMainIconPak().j(cardName);
        x2.b_2 frontCard = new RegionImage(frontCardDrawable,
                frontCardDrawable.c() * 0.75555557f,
                frontCardDrawable.b() * 0.75555557f);
        card.F0(frontCard);

        card.r0(frontCard.I(), frontCard.x());
        return card;
    }

    private void buildCards(Cell2 cell)
    {
        // First card is front position
        frontCard = createCardImage(true);
        frontCard.m0((68 - frontCard.I()) / 2, 7.555556f);
        F0(frontCard);

        // At flipState 2 or more, two cards are shown, shifted 10 left and 10 right of center at
        // 0.9 scale.
        if (cell.flipState >= 2)
        {
            frontCard.k0(1);
            frontCard.p0(0.9f);

            backCard = createCardImage(true);
            backCard.m0((68 - frontCard.I()) / 2 + 10, 3.777778f);
            backCard.k0(1);
            backCard.p0(0.9f);
            F0(backCard);

            frontCard.m0((68 - frontCard.I()) / 2 - 10, 11.333334f);
        }

        g2.n_2 borderDrawable = AssetLoader.getMainIconPak().j("flip_bound");
        border = new RegionImage(borderDrawable,
                borderDrawable.c() * 0.75555557f,
                borderDrawable.b() * 0.75555557f);
        border.m0((68 - border.I()) / 2,
                (68 - border.x()) / 2);
        F0(border);

        // For an even flipState, the border starts with its last color component at 0.
        if (cell.flipState % 2 == 0)
            border.g0(1, 1, 1, 0);
        r0(68, 68);
    }

    /**
     * Returns the back card once, then the front card on every later call.
     */
    public x2.b_2 takeCard()
    {
        if (backCard != null) {
            x2.b_2 card = backCard;
            backCard = null;
            return card;
        }
        else
            return frontCard;
    }

    /**
     * Even states fade the border to 0 and odd states other than 5 fade it to 1, both over
     * dimLevel. State 5 leaves the border unchanged.
     */
    public void updateFade(Cell2 cell)
    {
        if (cell.flipState % 2 == 0)
            border.j(y2.a_2.c(0, dimLevel));
        else if (cell.flipState != 5) {
            if (cell.flipState % 2 == 1)
                border.j(y2.a_2.c(1, dimLevel));
        }
    }
}
