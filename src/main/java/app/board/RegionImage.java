package app.board;

/**
 * Every setter stores region first. I0, r0 and k0 run only for a non-null region, so null leaves
 * the previous drawable and size in place while getRegion returns null.
 */
public class RegionImage extends z2.e_2 {
    protected g2.n_2 region;

    public RegionImage(g2.n_2 region) {
        // use drawable as background
        setRegionAndFit(region);
    }

    public RegionImage(g2.n_2 region, float width, float height) {
        // use drawable as background
        setRegionSized(region, width, height);
    }

    /**
     *@return the associated region
     */
    public g2.n_2 getRegion() {
        return region;
    }

    /**
     * Allows changing the region displayed by this image.
     * @param newRegion the new region to be drawn
     */
    public void setRegion(g2.n_2 newRegion) {
        this.region = newRegion;

        if (newRegion != null) {
            // use drawable as background
            super.I0(new a3.k_2(newRegion));
        }
    }

    /**
     * Allows changing the region displayed by this image and sizes
     * this image to the region
     * @param newRegion the new region to be drawn
     */
    public void setRegionAndFit(g2.n_2 newRegion) {
        this.region = newRegion;

        if (newRegion != null) {
            // use drawable as background
            super.I0(new a3.k_2(newRegion));

            r0(region.c(), region.b());
            k0(1);
        }
    }

    /**
     * Sets the new region and the desired width/height
     * @param newRegion the new region to be drawn
     * @param width image width
     * @param height image height
     */
    public void setRegionSized(g2.n_2 newRegion, float width,
            float height) {
        this.region = newRegion;

        if (newRegion != null) {
            // use drawable as background
            super.I0(new a3.k_2(newRegion));

            // Size comes only from the arguments here. The region's own c() and b() are not used,
            // unlike setRegionAndFit.
            r0(width, height);
            k0(1);
        }
    }
}
