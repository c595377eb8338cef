/*
 * Plays a list of sprites as an actor, picking the current frame from one Animation by the seconds
 * counted in time. The two-argument constructor loops the frames in LOOP mode, which act() does
 * not end unless setPlayMode() switches it to NORMAL; the other two build a NORMAL-mode sequence
 * from repeated or alternating passes, which act() ends by running the callback and removing the
 * actor, either at once or after a fade set with setFadeOut(). setStartDelay() holds everything
 * back by starting time below 0, and the transform overrides copy the actor's size, position,
 * origin, rotation and scale onto every frame so draw() can paint the Sprite as is.
 */
package app.effect;

import app.prefs.AdCallbacks;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Frame-based sprite animation. When an animation in NORMAL mode finishes it
 * runs the optional callback and removes itself, after a final action if a
 * fadeAlpha below 1 is set. Frames can be repeated or played back and forth.
 */
public class FrameAnimation extends Actor {
    float time = 0;

    Array<Sprite> frames;
    Animation<Sprite> animation;
    Sprite frame;

    private float fadeAlpha;
    private AdCallbacks.Callback callback;
    private float fadeDuration;
    private boolean loop;
    private boolean finished;
    /**
     * Only read when there is no Animation: with playing false, act() runs the callback and
     * removes the actor on its first non-negative tick.
     */
    private boolean playing;

    public FrameAnimation (Array<Sprite> frames_, float frameDuration_) {
        loop = true;
        finished = false;
        fadeAlpha = Float.MAX_VALUE;
        playing = false;

        frames = frames_;
        
        // With no frames, animation and frame stay null and draw() draws nothing.
        if (frames.size > 0) {
            animation = new Animation<>(frameDuration_, frames, Animation.PlayMode.LOOP);

            frame = animation.getKeyFrame(0);
            // super.setSize runs sizeChanged(), which sizes every frame to the first frame's size.
            super.setSize(frame.getWidth(), frame.getHeight());
        }
        // Only this constructor and a looping setPlayMode set playing true; with no frames the
        // actor then stays instead of removing itself in act().
        playing = true;
    }

    public FrameAnimation (Array<Sprite> frames_, float frameDuration_, int repeats) {
        loop = true;
        finished = false;
        fadeAlpha = Float.MAX_VALUE;
        frames = frames_;
        playing = false;

        // temp holds repeats copies of the pass; with 4 frames and repeats 3 the animation runs 12
        // frames, and repeats of 1 or less give one pass.
        Array<Sprite> temp = new Array<Sprite>(frames);
        for (int i = 1; i < repeats; i++) {
            temp.addAll(frames);
        }
        if (frames.size > 0) {
            animation = new Animation<>(frameDuration_, temp, Animation.PlayMode.NORMAL);
            frame = animation.getKeyFrame(0);
            super.setSize(frame.getWidth(), frame.getHeight());
        }
    }

    public FrameAnimation (Array<Sprite> frames_, float frameDuration_, int repeats, boolean round) {
        loop = true;
        finished = false;
        fadeAlpha = Float.MAX_VALUE;
        frames = frames_;
        playing = false;

        Array<Sprite> temp = new Array<Sprite>(frames);
        // each extra pass alternates between reversed and forward order
        boolean isUp = true;
        // With frames a, b, c and repeats 3, temp becomes a b c c b a a b c.
        for (int i = 1; i < repeats; i++) {
            if (isUp) {
                for (int r = frames.size - 1; r >= 0; r--) {
                    temp.add(frames.get(r));
                }
            } else {
                temp.addAll(frames);
            }

            isUp = !isUp;
        }
        // The check is on the source frames, so an empty list leaves animation null and act()
        // removes the actor at once.
        if (frames.size > 0) {
            animation = new Animation<>(frameDuration_, temp, Animation.PlayMode.NORMAL);
            frame = animation.getKeyFrame(0);
            super.setSize(frame.getWidth(), frame.getHeight());
        }
        playing = false;
    }

    @Override
    protected void sizeChanged () {
        super.sizeChanged();
        for (Sprite f : frames) f.setSize(getWidth(), getHeight());
    }

    protected void runCallback () {
        if (callback != null) callback.call();
        // Clearing after the call means the callback runs at most once per setCallback().
        callback = null;
    }

    /**
     * Only a fadeAlpha below 1 takes the delayed path in act(); with the default Float.MAX_VALUE the
     * actor ends at once.
     */
    public void setFadeOut (float alpha_, float duration_) {
        fadeAlpha = alpha_;
        fadeDuration = duration_;
    }

    public void resetTime () {
        time = 0;
    }

    public void setCallback (AdCallbacks.Callback callback_) {
        callback = callback_;
    }

    public void setPlayMode (Animation.PlayMode mode) {
        if (animation != null) {
            animation.setPlayMode(mode);
        }
        if (mode == Animation.PlayMode.REVERSED || mode == Animation.PlayMode.NORMAL) {
            // REVERSED and NORMAL set playing false; the flag matters for act() only when
            // animation is null.
            playing = false;
        } else {
            playing = true;
        }
    }

    public void setStartDelay (float delay) {
        // A negative time acts as a start delay: act() and draw() skip until dt brings it back to 0, so
        // setStartDelay(.3) hides it for the first .3.
        time = -delay;
    }

    @Override
    protected void positionChanged () {
        super.positionChanged();
        for (Sprite f : frames) f.setPosition(getX(), getY());
    }

    @Override
    public void rotateBy (float deg) {
        super.rotateBy(deg);
        for (Sprite f : frames) f.setRotation(getRotation());
    }

    @Override
    public void scaleBy (float sX, float sY) {
        super.scaleBy(sX, sY);
        for (Sprite f : frames) f.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void act (float dt) {
        super.act(dt);
        time += dt;
        if (time < 0) return;

        if (animation == null) {
            if (!playing) {
                runCallback();
                remove();
            }
        } else {
            frame = animation.getKeyFrame(time);
            // Only NORMAL mode reaches the end path; isAnimationFinished turns true once time
            // reaches the frame count times the frame duration, e.g. 12 × 0.05 = 0.6 s.
            if (animation.getPlayMode() == Animation.PlayMode.NORMAL && animation.isAnimationFinished(time)) {
                if (loop) {
                    if (fadeAlpha < 1) {
                        // finished keeps the fade from being added again on every later tick while
                        // the last frame holds.
                        if (!finished) {
                            finished = true;
                            addAction(Actions.sequence(
                            Actions.alpha(fadeAlpha, fadeDuration),
                            Actions.run(new Runnable() { public void run () {
                                runCallback(); remove();
                            }})));
                        }
                    } else {
                        runCallback();
                        remove();
                    }
                } else if (!finished) {
                    // With loop false the actor stays on its last frame and the callback runs
                    // once.
                    finished = true;
                    runCallback();
                }
            }
        }
    }

    @Override
    public void setOrigin (float pX, float pY) {
        super.setOrigin(pX, pY);
        for (Sprite f : frames) f.setOrigin(pX, pY);
    }

    @Override
    public void setOrigin (int alignment) {
        super.setOrigin(alignment);
        // Each frame's origin goes to its own centre, whatever alignment is passed.
        for (Sprite f : frames) f.setOriginCenter();
    }

    @Override
    public void setRotation (float r) {
        super.setRotation(r);
        for (Sprite f : frames) f.setRotation(getRotation());
    }

    @Override
    public void setScale (float s) {
        setScale(s, s);
    }

    @Override
    public void setScale (float sX, float sY) {
        super.setScale(sX, sY);
        for (Sprite f : frames) f.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if (time < 0) return;
        if (frame != null) {
            // The actor's color, including alpha changed by the fade action, tints the frame.
            frame.setColor(getColor());
            frame.draw(batch);
        }
    }
}
