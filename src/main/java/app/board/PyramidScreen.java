/*
 * Shows a 136×136 pyramid background with an overlay image that advanceLevel steps through seven
 * levels.
 */
package app.board;

import app.ui.AssetLoader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PyramidScreen extends Group
{
    RegionImage background;
    int level = 0;
    private RegionImage levelImage;

    public PyramidScreen()
    {
        // AnimationActor
        TextureRegion bgDrawable = AssetLoader.getMainIconPak().findRegion("big_pyramid_bg");
        background = new RegionImage(bgDrawable, bgDrawable.getRegionWidth(),
                bgDrawable.getRegionHeight());
        background.setPosition((136 - background.getWidth()) / 2,
                (136 - background.getHeight()) / 2);
        addActor(background);

        setSize(136, 136);
    }

    /**
     * Levels 1 to 6 show "big_pyramid" plus the level, so the third call shows "big_pyramid3".
     * Level 7 shows "big_pyramid" and starts the effect. Calls after level 7 return at once, so
     * the effect starts only once.
     */
    public void advanceLevel()
    {
        if (level >= 7) return;
        level++;
        String fileName = "big_pyramid" + level;
        if (level == 7) {
            fileName = "big_pyramid";
            AnimationActor effect = new AnimationActor("effects/pizza.xml",
                    AssetLoader.getPlayScreenPak());
            effect.setPosition(0, 0);
            addActor(effect);
            effect.start();
        }
        // The first call creates the overlay; later calls swap its region.
        if (levelImage == null) {
            levelImage = new RegionImage(AssetLoader.getMainIconPak().findRegion(fileName));
            levelImage.setPosition((136 - levelImage.getWidth()) / 2,
                    (136 - levelImage.getHeight()) / 2);
            addActor(levelImage);
        }
        else {
            levelImage.setRegionAndFit(AssetLoader.getMainIconPak().findRegion(fileName));
        }
    }

}
