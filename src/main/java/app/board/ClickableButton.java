package app.board;

import sound.SoundManager;

public class ClickableButton extends x2.e_2 {
    private SoundManager.SoundId sound = SoundManager.SoundId.Select;
    private y2.o_2 action = null;
    public boolean busy = false;
    private float savedX = -1.0F;
    private float savedY = -1.0F;
    protected RegionImage image;
    private x2.e_2 overlay = null;
    private boolean pressed = false;

    public ClickableButton(g2.n_2 tex) {
        F0(image = new RegionImage(tex));
        r0(
            image.I(), image.x()
        );
        k0(1);
        t0(x2.i_2.enabled);
    }

    public ClickableButton(
        g2.n_2 tex, float width, float height
    ) {
        F0(image = new RegionImage(tex, width, height));
        r0(
            image.I(), image.x()
        );
        k0(1);
        t0(x2.i_2.enabled);
    }

    /**
     * Clicks are ignored while busy; busy is cleared only by the runnable at the end of
     * runAction's sequence.
     */
    public void setClickAction(y2.l_2 onClick) {
        k(new a3.c_2() {
            @Override
            public void l(x2.f_2 e, float x, float y) {
                if (!ClickableButton.this.busy) {
                    ClickableButton.this.busy = true;
                    try {
                        y2.l_2 sequence = new y2.l_2();
                        sequence.j(onClick.h());
                        ClickableButton.this.runAction(sequence);

                    } catch (Exception e2) {
                        System.out.println(e2.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The first D()/E() values read are kept in savedX/savedY, with -1 meaning not read yet. One
     * cycle lasts 1.2 + 0.05 + 1.2 = 2.45.
     */
    public void startPulse() {
        n();
        if (savedX == -1.0F) {
            savedX = D();
            savedY = E();
        }
        j(
            y2.a_2.g(
                y2.a_2.E(
                    y2.a_2.x(0.15F, 0.1F, 1.2F, u2.f_2.x),
                    y2.a_2.e(0.05F),
                    y2.a_2.x(-0.15F, -0.1F, 1.2F, u2.f_2.x))));
    }

    /**
     * An action from setAction replaces the default press, with followUp appended to it. Without
     * one, q0 first restores the saved values so every press starts from the same state, and
     * followUp is appended only when not null.
     */
    protected void runAction(y2.l_2 followUp) {
        try {
            SoundManager.getInstance().getEffect(sound);
            y2.g_2 sequence = action;
            if (sequence == null) {
                if (savedX == -1.0F) {
                    savedX = D();
                    savedY = E();
                }
                q0(savedX, savedY);
                sequence = y2.a_2.E(
                    y2.a_2.x(0.2F, -0.1F, 0.15F, u2.f_2.R),
                    y2.a_2.e(0.05F),
                    y2.a_2.x(-0.2F, 0.1F, 0.15F, u2.f_2.R));
                if (followUp != null) {
                    sequence.h(followUp);
                }
            } else {
                sequence.h(followUp);
            }
            j(
                y2.a_2.D(sequence, y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        ClickableButton.this.busy = false;
                    }
                })));
        } catch (Exception e) {
            System.out.println(
                e.getMessage()
            );
        }
    }

    /**
     * The image is offset by half the size difference, e.g. width 100 and image width 80 give x
     * 10.
     */
    public void setSize(float width, float height) {
        r0(width, height);
        image.m0(
            (width - image.I()) / 2.0F, (height - image.x()) / 2.0F
        );
    }

    public void setImage(g2.n_2 region) {
        image.setRegion(region);
    }

    public void setAction(y2.o_2 action2) {
        action = action2;
    }
}
