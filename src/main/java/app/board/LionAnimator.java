package app.board;

import app.ui.AssetLoader;

public class LionAnimator extends x2.e_2 {

    // current lion
    private x2.b_2      currentLion;

    // record finish
    private boolean     finished;

    {
        currentLion = null;
        finished = false;
    }

    public LionAnimator() {
        addBackground();
    }

    private void addBackground() {
        g2.n_2 frame = AssetLoader.getMainIconPak().j("lion_bg");
        F0(new RegionImage(frame,
                frame.c() * 0.75555557f, frame.b() * 0.75555557f));
        r0(68, 68);
    }

    /**
     * update and draw lion at index position
     * @param index lion sprite index
     */
    public void showLion(final int index) {
        // After index 0 has been shown, later calls are ignored. Index 0 itself is still drawn.
        if (finished)
            return;

        if (index == 0) {
            finished = true;
        }

        // old lion height
        float oldHeight = currentLion != null ?
                currentLion.x() : 1;

        // currentLion holds the ClippedGroup, so oldHeight is the previous frame's x(), or 1 for
        // the first lion. It pairs with J(68, lion.x(), 1) below.
        ClippedGroup frame = new ClippedGroup();
        frame.r0(68, oldHeight);

        g2.n_2 actor = AssetLoader.getMainIconPak().j("lion" + index);
        x2.b_2 lion = new RegionImage(actor,
                actor.c() * 0.75555557f, actor.b() * 0.75555557f);

        frame.F0(lion);

        frame.j(y2.a_2.D(
                        y2.a_2.J(68, lion.x(), 1),
                        y2.a_2.v(new Runnable() {
                            @Override
                            public void run() {
                                if (finished){
                                }
                            }
                        })));
        // The new frame is added before the old one is removed.
        F0(frame);

        // remove old frame,
        // set current to new creation
        if (currentLion != null) {
            currentLion.a0();
        }
        currentLion = frame;
    }
}
