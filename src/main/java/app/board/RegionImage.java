package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Every setter stores region first. setDrawable, setSize and setOrigin run only for a non-null region, so null leaves
 * the previous drawable and size in place while getRegion returns null.
 */
public class RegionImage extends Image {
    protected TextureRegion region;

    public RegionImage(TextureRegion region) {
        // use drawable as background
        setRegionAndFit(region);
    }

    public RegionImage(TextureRegion region, float width, float height) {
        // use drawable as background
        setRegionSized(region, width, height);
    }

    /**
     *@return the associated region
     */
    public TextureRegion getRegion() {
        return region;
    }

    /**
     * Allows changing the region displayed by this image.
     * @param newRegion the new region to be drawn
     */
    public void setRegion(TextureRegion newRegion) {
        this.region = newRegion;

        if (newRegion != null) {
            // use drawable as background
            super.setDrawable(new TextureRegionDrawable(newRegion));
        }
    }

    /**
     * Allows changing the region displayed by this image and sizes
     * this image to the region
     * @param newRegion the new region to be drawn
     */
    public void setRegionAndFit(TextureRegion newRegion) {
        this.region = newRegion;

        if (newRegion != null) {
            // use drawable as background
            super.setDrawable(new TextureRegionDrawable(newRegion));

            setSize(region.getRegionWidth(), region.getRegionHeight());
            setOrigin(Align.center);
        }
    }

    /**
     * Sets the new region and the desired width/height
     * @param newRegion the new region to be drawn
     * @param width image width
     * @param height image height
     */
    public void setRegionSized(TextureRegion newRegion, float width,
            float height) {
        this.region = newRegion;

        if (newRegion != null) {
            // use drawable as background
            super.setDrawable(new TextureRegionDrawable(newRegion));

            // Size comes only from the arguments here. The region's own getRegionWidth() and
            // getRegionHeight() are not used, unlike setRegionAndFit.
            setSize(width, height);
            setOrigin(Align.center);
        }
    }
}
