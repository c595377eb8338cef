/*
 * Plays an array of Sprite frames as a libGDX Animation on a scene2d actor. act adds delta to
 * stateTime and picks currentFrame, and draw copies the actor's size, scale, rotation, position
 * and color into that frame before drawing it. setFramesFrom builds the key-frame list by
 * repeating the frames: a count of 0 loops forever, and any other count plays through once in
 * NORMAL mode. When a NORMAL animation ends, act calls notifyFinished and, while finishOnEnd is
 * true, removes the actor, after an alpha fade when fadeThreshold is below 1.
 */
package app.board;

import app.prefs.AdCallbacks;
import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class AnimatedImage extends Actor {

    private Animation<Sprite>  animation;
    /**
     * The distinct Sprite objects. The animation's key frames reuse these same references, so
     * setOrigin only has to walk this array.
     */
    private Array<Sprite>  frames;
    private Sprite          currentFrame;

    float                   stateTime = 0;
    private boolean         finishOnEnd = true;
    /**
     * Guards the end-of-animation handling so the fade sequence is queued, or the listener called,
     * only once per run. setFramesFrom clears it.
     */
    private boolean         finishing = false;
    private AdCallbacks.Callback finishListener;
    /**
     * Target alpha of the closing fade. At the default Float.MAX_VALUE the fade branch in act is
     * skipped and removal happens at once.
     */
    private float           fadeThreshold = Float.MAX_VALUE;
    private float           fadeDuration;
    private boolean         looped = false;

    private boolean         paused = false;

    /**
     * The frames loop forever because setFrames passes a loop count of 0. The duration can only be
     * applied after setFrames has created the animation.
     */
    public AnimatedImage(Array<Sprite> frames
            , float frameDuration) {
        // set frames / animation
        setFrames(frames);
        if (animation != null)
            animation.setFrameDuration(frameDuration);
    }

    /**
     * Any loops value other than 0, negative included, plays in NORMAL mode and finishes. Values
     * below 2 add no repeats, so the frames play once.
     */
    public AnimatedImage(Array<Sprite> frames
            , float frameDuration, int loops) {
        // set frames / animation
        setFramesFrom(frames, loops);
        if (animation != null)
            animation.setFrameDuration(frameDuration);
    }

    /**
     *  Set a list of frames as a looping animation
     * @param frames frames for animation
     */
    public void setFrames(Array<Sprite> frames) {
        setFramesFrom(frames, 0);
    }

    public void setFramesFrom(Array<Sprite> frames
            , int loops) {
        // An empty frames array changes nothing. From a constructor, animation then stays null,
        // and the first act() with stateTime of 0 or more calls notifyFinished and remove().
        if (frames.size > 0) {
            finishing = false;
            this.frames = frames;

            stateTime = 0;
            currentFrame = frames.get(0);

            Array<Sprite> allFrames = new Array<>(this.frames);
            // For loops of 3 with frames A,B the list becomes A,B,A,B,A,B.
            for (int loop = 1; loop < loops; loop++) {
                allFrames.addAll(this.frames);
            }

            // Carries over the previous animation's getFrameDuration() value. The first animation starts at
            // Float.MAX_VALUE until the constructor applies setFrameDuration(frameDuration).
            float duration = Float.MAX_VALUE;
            if (animation != null) {
                duration = animation.getFrameDuration();
            }

            animation = new Animation<>(duration, allFrames);
            if (loops == 0) {
                animation.setPlayMode(Animation.PlayMode.LOOP);
                looped = true;
            }
            else {
                animation.setPlayMode(Animation.PlayMode.NORMAL);
            }
            // The actor takes the first frame's size. draw later sizes each frame to the actor, so
            // every frame is stretched to this size.
            setSize(currentFrame.getWidth(), currentFrame.getHeight());
        }
    }

    protected void notifyFinished() {
        if (finishListener != null) {
            finishListener.call();
        }
    }

    public void setPlayMode(Animation.PlayMode mode) {
        if (animation != null) {
            animation.setPlayMode(mode);
        }
        // NORMAL and REVERSED count as ending and every other mode as looped, though act only
        // detects the end of NORMAL.
        if (mode == Animation.PlayMode.REVERSED ||
                mode == Animation.PlayMode.NORMAL) {
            looped = false;
        }
        else {
            looped = true;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;

        // A negative stateTime holds the image: no frame advance here, and draw draws nothing. For
        // example, -0.5 waits until 0.5 of accumulated delta has passed.
        if (stateTime < 0) {
            return;
        }

        if (animation == null) {
            if (!looped) {
                notifyFinished();
                remove();
            }
            return;
        }

        // Example: 8 key frames at 0.1 each make isAnimationFinished true once stateTime reaches
        // 0.8. From then on getKeyFrame keeps returning the last frame.
        currentFrame = animation.getKeyFrame(stateTime);
        if (animation.getPlayMode() == Animation.PlayMode.NORMAL
                && animation.isAnimationFinished(stateTime)) {
            if (finishOnEnd) {
                if (this.fadeThreshold < 1f) {

                    // isAnimationFinished stays true on every later act, so without this flag a
                    // new fade sequence would be added each frame.
                    if (!this.finishing) {
                        this.finishing = true;
                        addAction(
                                Actions.sequence(
                                        Actions.alpha(
                                                this.fadeThreshold,
                                                this.fadeDuration),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyFinished();
                                                remove();
                                            }
                                        })));
                    }
                } else {
                    notifyFinished();
                    remove();
                }
            } else if (!finishing){
                finishing = true;
                notifyFinished();
            }
        }
    }

    @Override
    public void setOrigin(float originX, float originY) {
        super.setOrigin(originX, originY);

        if (frames != null) {
            Iterator frameIterator = frames.iterator();

            while (frameIterator.hasNext()) {
                Sprite frame = (Sprite)
                        frameIterator.next();
                frame.setOrigin(originX,
                        originY);
            }
        }
    }

    @Override
    public void setOrigin(int alignment) {
        super.setOrigin(alignment);

        if (frames != null) {
            Iterator frameIterator = frames.iterator();

            while (frameIterator.hasNext()) {
                Sprite frame = (Sprite)
                        frameIterator.next();
                // Every frame is set to its own center whatever alignment is given. Only the
                // actor's origin follows the alignment.
                frame.setOriginCenter();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (stateTime < 0) {
            return;
        }

        // All of this actor's values are pushed into currentFrame just before draw(batch). Any edits
        // made directly on a frame object are overwritten on each draw.
        if (currentFrame != null) {
            currentFrame.setSize(
                    getWidth(),
                    getHeight());
            currentFrame.setScale(
                    getScaleX(),
                    getScaleY());
            currentFrame.setRotation(
                    getRotation());
            currentFrame.setPosition(getX(),
                    getY());
            currentFrame.setColor(
                    getColor());

            // Sprite.setFlip sets the flip state outright, so the frame is mirrored horizontally
            // while paused is true and unmirrored otherwise.
            currentFrame.setFlip(
                            paused, false);

            currentFrame.draw(batch);
        }
    }
}
