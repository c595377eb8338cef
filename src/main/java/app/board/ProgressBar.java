package app.board;

public class ProgressBar extends com.badlogic.gdx.scenes.scene2d.Group {
    private float percent = 100.0F;
    private RegionImage fill;

    public ProgressBar(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        fill = new RegionImage(new
            com.badlogic.gdx.graphics.g2d.TextureRegion(region));
        addActor(fill);
        setSize(
            region.getRegionWidth(), region.getRegionHeight()
        );
        setOrigin(1);
    }

    public void resetProgress(float percent) {
        clearActions();
        setProgress(percent);
    }

    /**
     * Input is clamped to 0..100; the width is that share of I(), e.g. 40 with I() of 200 gives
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
                com.badlogic.gdx.math.MathUtils.round(width)
            );
        fill.setWidth(width);
    }
}
