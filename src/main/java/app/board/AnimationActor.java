package app.board;

public class AnimationActor extends x2.b_2 {
    public AnimationActor(String frameFile, g2.m_2 pak) {
        // unresponsive
        t0(x2.i_2.disabled);

        animation = new g2.g_2();
        animation.u(
                x1.i_2.e.a(frameFile),
                pak);
    }

    public void start() {
        animation.P();
    }

    @Override
    public void i(float delta) {
        super.i(delta);

        animation.Q(delta);

        // Once animation.i() is true, the actor calls a0() on itself.
        if(animation.i()) {
            a0();
        }
    }

    public AnimationActor(g2.g_2 animation) {
        t0(x2.i_2.disabled);
        this.animation = new g2.g_2(animation);
    }

    /**
     * Forwards the position to animation only. super.m0 isn't called.
     */
    @Override
    public void m0(float x, float y) {
        animation.O(x, y);
    }

    @Override
    public void r(g2.b_2 batch, float parentAlpha)
    {
        animation.g(batch);
    }

    g2.g_2        animation;
}
