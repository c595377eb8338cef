package app.board;

import app.prefs.AdCallbacks;
import java.util.Iterator;

public class AnimatedImage extends x2.b_2 {

    private g2.a_2<g2.k_2>  animation;
    private b3.a_2<g2.k_2>  frames;
    private g2.k_2          currentFrame;

    float                   stateTime = 0;
    private boolean         finishOnEnd = true;
    private boolean         finishing = false;
    private AdCallbacks.Callback finishListener;
    private float           fadeThreshold = Float.MAX_VALUE;
    private float           fadeDuration;
    private boolean         looped = false;

    private boolean         paused = false;

    public AnimatedImage(b3.a_2<g2.k_2> frames
            , float frameDuration) {
        // set frames / animation
        setFrames(frames);
        if (animation != null)
            animation.f(frameDuration);
    }

    public AnimatedImage(b3.a_2<g2.k_2> frames
            , float frameDuration, int loops) {
        // set frames / animation
        setFramesFrom(frames, loops);
        if (animation != null)
            animation.f(frameDuration);
    }

    /**
     *  Set a list of frames as a looping animation
     * @param frames frames for animation
     */
    public void setFrames(b3.a_2<g2.k_2> frames) {
        setFramesFrom(frames, 0);
    }

    public void setFramesFrom(b3.a_2<g2.k_2> frames
            , int loops) {
        // An empty frames array changes nothing. From a constructor, animation then stays null,
        // and the first i() with stateTime of 0 or more calls notifyFinished and a0().
        if (frames.b > 0) {
            finishing = false;
            this.frames = frames;

            stateTime = 0;
            currentFrame = frames.get(0);

            b3.a_2<g2.k_2> allFrames = new b3.a_2<>(this.frames);
            // Chains loops copies of frames. A loops value of 0, 1 or less gives one copy; loops =
            // 3 gives three.
            for (int loop = 1; loop < loops; loop++) {
                allFrames.e(this.frames);
            }

            // Carries over the previous animation's a() value. The first animation starts at
            // Float.MAX_VALUE until the constructor applies f(frameDuration).
            float duration = Float.MAX_VALUE;
            if (animation != null) {
                duration = animation.a();
            }

            animation = new g2.a_2<>(duration, allFrames);
            // Only loops == 0 plays in LOOP mode. Any other count plays once through allFrames in
            // NORMAL mode.
            if (loops == 0) {
                animation.h(g2.a_2.b_2.LOOP);
                looped = true;
            }
            else {
                animation.h(g2.a_2.b_2.NORMAL);
            }
            r0(currentFrame.z(), currentFrame.v());
        }
    }

    /**
     * A null listener is allowed, and then nothing is called.
     */
    protected void notifyFinished() {
        if (finishListener != null) {
            finishListener.onComplete();
        }
    }

    public void setPlayMode(g2.a_2.b_2 mode) {
        if (animation != null) {
            animation.h(mode);
        }
        if (mode == g2.a_2.b_2.REVERSED ||
                mode == g2.a_2.b_2.NORMAL) {
            looped = false;
        }
        else {
            looped = false;
        }
    }

    @Override
    public void i(float delta) {
        super.i(delta);
        stateTime += delta;

        // A negative stateTime holds the image: no frame advance here, and r draws nothing. For
        // example, -0.5 waits until 0.5 of accumulated delta has passed.
        if (stateTime < 0) {
            return;
        }

        if (animation == null) {
            if (!looped) {
                notifyFinished();
                a0();
            }
            return;
        }

        currentFrame = animation.b(stateTime);
        // End handling runs only in NORMAL mode, so LOOP and REVERSED never finish here.
        if (animation.d() == g2.a_2.b_2.NORMAL
                && animation.e(stateTime)) {
            if (finishOnEnd) {
                // fadeThreshold starts at Float.MAX_VALUE, so the delayed sequence runs only once
                // it is set below 1. finishing keeps it from being queued again on every frame.
                if (this.fadeThreshold < 1f) {

                    if (!this.finishing) {
                        this.finishing = true;
                        j(
                                y2.a_2.D(
                                        y2.a_2.c(
                                                this.fadeThreshold,
                                                this.fadeDuration),
                                        y2.a_2.v(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyFinished();
                                                a0();
                                            }
                                        })));
                    }
                } else {
                    notifyFinished();
                    a0();
                }
            } else if (!finishing){
                finishing = true;
                notifyFinished();
            }
        }
    }

    @Override
    public void j0(float originX, float originY) {
        super.j0(originX, originY);

        // Applies only to frames already set. Frames passed to setFrames later don't receive
        // earlier values.
        if (frames != null) {
            Iterator iterateX2 = frames.iterator();

            while (iterateX2.hasNext()) {
                g2.k_2 frame = (g2.k_2)
                        iterateX2.next();
                frame.J(originX,
                        originY);
            }
        }
    }

    @Override
    public void k0(int alignment) {
        super.k0(alignment);

        if (frames != null) {
            Iterator iterateX2 = frames.iterator();

            while (iterateX2.hasNext()) {
                g2.k_2 frame = (g2.k_2)
                        iterateX2.next();
                frame.K();
            }
        }
    }

    @Override
    public void r(g2.b_2 batch, float parentAlpha) {
        if (stateTime < 0) {
            return;
        }

        // All of this actor's values are pushed into currentFrame just before t(batch). Any edits
        // made directly on a frame object are overwritten on each draw.
        if (currentFrame != null) {
            currentFrame.Q(
                    I(),
                    x());
            currentFrame.P(
                    D(),
                    E());
            currentFrame.N(
                    C());
            currentFrame.M(J(),
                    L());
            currentFrame.H(
                    v());

            currentFrame.I(
                            paused, false);

            currentFrame.t(batch);
        }
    }
}
