package app.board;

// A segmented bar that scrolls horizontally inside a clipped area
public class SegmentedBar extends ClippedGroup {

    public SegmentedBar(g2.n_2 bodyTexture, g2.n_2 bgTexture,
                        float moveTime, int segmentCount, float segmentHeight) {
        buildSegments(bodyTexture, bgTexture, moveTime, segmentCount, segmentHeight);
    }

    /**
     * The loop is seamless only when iconWidth equals segmentWidth (68), since the scroll moves by
     * segmentWidth while segments are spaced by iconWidth.
     */
    private void buildSegments(g2.n_2 bodyTexture, g2.n_2 bgTexture,
                               float moveTime, int segmentCount, float segmentHeight) {
        float iconWidth = bodyTexture.c() * 0.75555557f;
        float iconHeight = bodyTexture.b() * 0.75555557f;

        // Segment dimensions
        float segmentWidth = 68;
        // The segments sit on top of the bar; for example, segmentHeight 60 and iconHeight 20
        // leave a 40-high bar.
        float barHeight = segmentHeight - iconHeight;

        // Background bar
        x2.b_2 bgActor = new TexturedActor(bgTexture, (segmentCount + 1) * segmentWidth, barHeight);
        F0(bgActor);

        // Scrolling container for segments
        x2.e_2 scrollGroup = new x2.e_2();
        F0(scrollGroup);

        // Create segments (need extra one for seamless scrolling)
        for (int i = 0; i <= segmentCount; i++) {
            x2.b_2 segment = new RegionImage(bodyTexture, iconWidth, iconHeight);
            segment.m0(i * iconWidth, 0);
            scrollGroup.F0(segment);
        }

        scrollGroup.r0(iconWidth * (segmentCount + 1), iconHeight);
        scrollGroup.m0(0, barHeight);
        r0(segmentCount * segmentWidth, segmentHeight);

        // Scroll one segment width, then instantly move back for seamless loop
        scrollGroup.j(y2.a_2.g(y2.a_2.D(
            y2.a_2.h(-segmentWidth, 0, moveTime),
            y2.a_2.j(0, scrollGroup.L())
        )));
    }
}
