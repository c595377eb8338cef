package app.board;

import app.ui.AssetLoader;

public class PyramidScreen extends x2.e_2
{
    RegionImage background;
    int level = 0;
    private RegionImage levelImage;

    public PyramidScreen()
    {
        // Background
        g2.n_2 bgDrawable = AssetLoader.getMainIconPak().j("big_pyramid_bg");
        background = new RegionImage(bgDrawable, bgDrawable.c(),
                bgDrawable.b());
        background.m0((136 - background.I()) / 2,
                (136 - background.x()) / 2);
        F0(background);

        r0(136, 136);
    }

    /**
     * Levels 1 to 6 use "big_pyramid" plus the level number. Level 7 uses the plain name and adds
     * the effect once. Later calls do nothing.
     */
    public void advanceLevel()
    {
        if (level >= 7) return;
        level++;
        String fileName = "big_pyramid" + level;
        if (level == 7) {
            fileName = "big_pyramid";
            Background effect = new Background("effects/pizza.xml",
                    AssetLoader.getPlayScreenPak());
            effect.m0(0, 0);
            F0(effect);
            effect.start();
        }
        // The image is created on the first call only; later levels swap its region.
        if (levelImage == null) {
            levelImage = new RegionImage(AssetLoader.getMainIconPak().j(fileName));
            levelImage.m0((136 - levelImage.I()) / 2,
                    (136 - levelImage.x()) / 2);
            F0(levelImage);
        }
        else {
            levelImage.setRegionAndFit(AssetLoader.getMainIconPak().j(fileName));
        }
    }

}
