package app.effect;

import app.prefs.AdCallbacks;
import b3.Array;
import g2.Animation;
import g2.Batch;
import g2.Sprite;
import x2.Actor;
import y2.Actions;

/**
 * Frame-based sprite animation. When an animation in NORMAL mode finishes it
 * runs the optional callback and removes itself, after a final action if a
 * threshold below 1 is set. Frames can be repeated or played back and forth.
 */
public class FrameAnimation extends Actor {
    float time = 0;

    Array<Sprite> frames;
    Animation animation;
    Sprite frame;

    private float threshold;
    private AdCallbacks.Callback callback;
    private float offset;
    private boolean loop;
    private boolean finished;
    private boolean playing;

    public FrameAnimation (Array<Sprite> frames_, float frameDuration_) {
        loop = true;
        finished = false;
        threshold = Float.MAX_VALUE;
        playing = false;

        frames = frames_;
        
        // With no frames, animation and frame stay null and r() draws nothing.
        if (frames.b > 0) {
            animation = new Animation(frameDuration_, frames, Animation.PlayMode.LOOP);

            frame = (Sprite) animation.b(0);
            super.r0(frame.z(), frame.v());
        }
        // Only this constructor sets playing true; with no frames the actor then stays instead of
        // removing itself in i().
        playing = true;
    }

    public FrameAnimation (Array<Sprite> frames_, float frameDuration_, int repeats) {
        loop = true;
        finished = false;
        threshold = Float.MAX_VALUE;
        frames = frames_;
        playing = false;

        Array<Sprite> temp = new Array<Sprite>(frames);
        // temp holds the frames repeats times; a repeats of 1 or less gives a single pass.
        for (int i = 1; i < repeats; i++) {
            temp.e(frames);
        }
        if (frames.b > 0) {
            animation = new Animation(frameDuration_, temp, Animation.PlayMode.NORMAL);
            frame = (Sprite) animation.b(0);
            super.r0(frame.z(), frame.v());
        }
    }

    public FrameAnimation (Array<Sprite> frames_, float frameDuration_, int repeats, boolean round) {
        loop = true;
        finished = false;
        threshold = Float.MAX_VALUE;
        frames = frames_;
        playing = false;

        Array<Sprite> temp = new Array<Sprite>(frames);
        // each extra pass alternates between reversed and forward order
        boolean isUp = true;
        // With frames ABC and repeats 4 the sequence is ABC CBA ABC CBA; the end frame shows twice
        // at each turn.
        for (int i = 1; i < repeats; i++) {
            if (isUp) {
                for (int r = frames.b - 1; r >= 0; r--) {
                    temp.b(frames.get(r));
                }
            } else {
                temp.e(frames);
            }

            isUp = !isUp;
        }
        if (frames.b > 0) {
            animation = new Animation(frameDuration_, temp, Animation.PlayMode.NORMAL);
            frame = (Sprite) animation.b(0);
            super.r0(frame.z(), frame.v());
        }
        playing = false;
    }

    @Override
    protected void B0 () {
        super.B0();
        for (Sprite f : frames) f.Q(I(), x());
    }

    protected void clearCallback () {
        // callback is cleared after the call, so it runs at most once; a callback set from inside
        // call() is dropped.
        if (callback != null) callback.call();
        callback = null;
    }

    /**
     * Only a threshold below 1 takes the delayed path in i(); with the default Float.MAX_VALUE the
     * actor ends at once.
     */
    public void setThreshold (float threshold_, float offset_) {
        threshold = threshold_;
        offset = offset_;
    }

    public void resetTime () {
        time = 0;
    }

    public void setCallback (AdCallbacks.Callback callback_) {
        callback = callback_;
    }

    public void setPlayMode (Animation.PlayMode mode) {
        if (animation != null) {
            animation.h(mode);
        }
        if (mode == Animation.PlayMode.REVERSED || mode == Animation.PlayMode.NORMAL) {
            playing = false;
        } else {
            playing = false;
        }
    }

    public void setElapsed (float weirdoTime) {
        // A negative time acts as a start delay: i() and r() skip until dt brings it back to 0, so
        // setElapsed(.3) hides it for the first .3.
        time = -weirdoTime;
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

        if (animation == null) {
            if (!playing) {
                clearCallback();
                a0();
            }
        } else {
            frame = (Sprite) animation.b(time);
            // Only NORMAL mode ends; the LOOP mode set by the two-argument constructor never does.
            if (animation.d() == Animation.PlayMode.NORMAL && animation.e(time)) {
                if (loop) {
                    if (threshold < 1) {
                        // The end test stays true on every later tick, so finished keeps the final
                        // action from being added again.
                        if (!finished) {
                            finished = true;
                            j(Actions.D(
                            Actions.c(threshold, offset),
                            Actions.v(new Runnable() { public void run () {
                                clearCallback(); a0();
                            }})));
                        }
                    } else {
                        clearCallback();
                        a0();
                    }
                } else if (!finished) {
                    finished = true;
                    clearCallback();
                }
            }
        }
    }

    @Override
    public void j0 (float pX, float pY) {
        super.j0(pX, pY);
        for (Sprite f : frames) f.J(pX, pY);
    }

    @Override
    public void k0 (int a) {
        super.k0(a);
        for (Sprite f : frames) f.K();
    }

    @Override
    public void o0 (float r) {
        super.o0(r);
        for (Sprite f : frames) f.N(C());
    }

    @Override
    public void p0 (float s) {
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
