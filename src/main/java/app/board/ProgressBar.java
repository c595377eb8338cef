package app.board;

public class ProgressBar extends x2.e_2 {
    private float percent = 100.0F;
    private RegionImage fill;

    public ProgressBar(g2.n_2 region) {
        fill = new RegionImage(new
            g2.n_2(region));
        F0(fill);
        r0(
            region.c(), region.b()
        );
        k0(1);
    }

    public void resetProgress(float percent) {
        n();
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
            * I();
        fill.getRegion()
            .q(
                u2.g_2.q(width)
            );
        fill.w0(width);
    }
}
