package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class ProgressBar extends Group {
    private float percent = 100.0F;
    private RegionImage fill;

    public ProgressBar(TextureRegion region) {
        fill = new RegionImage(new
            TextureRegion(region));
        addActor(fill);
        setSize(
            region.getRegionWidth(), region.getRegionHeight()
        );
        setOrigin(Align.center);
    }

    public void resetProgress(float percent) {
        clearActions();
        setProgress(percent);
    }

    /**
     * Input is clamped to 0..100; the width is that share of getWidth(), e.g. 40 with getWidth() of 200 gives
     * 80, applied to both the region and the fill.
     */
    public void setProgress(float percent) {
        if (percent > 100.0F) {
            percent = 100.0F;
        } else if (percent < 0.0F) {
            percent = 0.0F;
        }
        this.percent = percent;
        float width = (percent / 100.0F)
            * getWidth();
        fill.getRegion()
            .setRegionWidth(
                MathUtils.round(width)
            );
        fill.setWidth(width);
    }
}
