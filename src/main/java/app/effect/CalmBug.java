package app.effect;

import app.ui.AssetLoader;
import b3.Array;
import g2.Animation;
import g2.Batch;
import g2.Sprite;
import u2.MathUtils;
import x2.Actor;

/**
 * Bug sprite that waits a short random time, then plays its frame sequence
 * forward and back.
 */
public class CalmBug extends Actor {
    float time = 0;

    Array<Sprite> frames;
    Animation animation;
    Sprite frame;

    private final float frameDuration;
    private float idleTime;
    private float idleLimit;
    private boolean alert;
    private boolean calm;

    public CalmBug (String name) {
        frameDuration = .08f;
        alert = false;
        calm = false;

        frames = AssetLoader.getSecondaryMainIconPak().i("bug_" + name + "_normal");
        Array<Sprite> reverse = new Array<Sprite>(frames);

        // append the frames in reverse so the sequence plays forward and back
        for (int i = reverse.b - 1; i >= 0; i--) {
            frames.b(reverse.get(i));
        }
        // With n source frames one play lasts 2n × 0.08; 5 frames give 0.8.
        animation = new Animation(frameDuration, frames, Animation.PlayMode.NORMAL);

        frame = (Sprite) animation.b(0);
        idleTime = 0;
        // The first wait uses MathUtils.l(1, 2); after each play it uses (0.7, 0.9).
        idleLimit = MathUtils.l(1, 2);

        super.r0(frame.z(), frame.v());
    }

    @Override
    protected void B0 () {
        super.B0();
        // Each override passes the change on to every frame, since any of them may be the one
        // drawn.
        for (Sprite f : frames) f.Q(I(), x());
    }

    @Override
    protected void Z () {
        super.Z();
        for (Sprite f : frames) f.M(J(), L());
    }

    @Override
    public void b0 (float deg) {
        super.b0(deg);
        for (Sprite f : frames) f.N(C());
    }

    @Override
    public void d0 (float sX, float sY) {
        super.d0(sX, sY);
        for (Sprite f : frames) f.P(D(), E());
    }

    @Override
    public void i (float dt) {
        super.i(dt);
        time += dt;
        if (time < 0) return;

        if (alert) {
            frame = (Sprite) animation.b(time);
            if (animation.e(time)) {
                if (calm) {
                    time = 0;
                } else {
                    // At the end of a play the bug goes back to idle with a new, shorter wait.
                    alert = false;
                    idleTime = 0;
                    idleLimit = MathUtils.l(.7f, .9f);
                }
            }
        } else {
            // Holding time at 0 while idle makes each play start on the first frame.
            time = 0;
            frame = (Sprite) animation.b(time);
            idleTime += dt;
            // idleTime is only reset when a play ends, so this counts idle time since the last
            // play.
            if (idleTime >= idleLimit) {
                alert = true;
            }
        }
    }

    @Override
    public void j0 (float pX, float pY) {
        super.j0(pX, pY);
        for (Sprite f : frames) f.J(pX, pY);
    }

    @Override
    public void o0 (float r) {
        super.o0(r);
        for (Sprite f : frames) f.N(C());
    }

    @Override
    public void p0 (float s) {
        // Uniform scale goes through q0 so the frames are updated in one place.
        q0(s, s);
    }

    @Override
    public void q0 (float sX, float sY) {
        super.q0(sX, sY);
        for (Sprite f : frames) f.P(D(), E());
    }

    @Override
    public void r (Batch b, float pA) {
        if (time < 0) return;
        if (frame != null) {
            frame.H(v());
            frame.t(b);
        }
    }
}
