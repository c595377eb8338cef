/*
 * Animates a bug actor that rests on its first frame for a random wait, plays its frames forward
 * and back once, then rests again for a shorter wait. The constructor loads the "_normal" sprites
 * for the name from the secondary atlas and appends them in reverse, and a NORMAL-mode Animation
 * chooses the frame by elapsed time. act() switches between idle and alert using the boolean
 * fields, draw() paints the chosen Sprite, and the transform overrides copy the actor's transform
 * onto every frame.
 */
package app.effect;

import app.ui.AssetLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Bug sprite that waits a short random time, then plays its frame sequence
 * forward and back.
 */
public class CalmBug extends Actor {
    float time = 0;

    Array<Sprite> frames;
    Animation<Sprite> animation;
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

        frames = AssetLoader.getSecondaryMainIconPak().createSprites("bug_" + name + "_normal");
        // Holds the same Sprite objects, so after the loop each Sprite sits twice in frames; 3
        // atlas frames give 6 entries and a 0.48 s play.
        Array<Sprite> reverse = new Array<Sprite>(frames);

        // append the frames in reverse so the sequence plays forward and back
        for (int i = reverse.size - 1; i >= 0; i--) {
            frames.add(reverse.get(i));
        }
        animation = new Animation<>(frameDuration, frames, Animation.PlayMode.NORMAL);

        frame = animation.getKeyFrame(0);
        idleTime = 0;
        // The first wait uses MathUtils.random(1f, 2f); after each play it uses (0.7, 0.9).
        idleLimit = MathUtils.random(1f, 2f);

        super.setSize(frame.getWidth(), frame.getHeight());
    }

    @Override
    protected void sizeChanged () {
        super.sizeChanged();
        for (Sprite f : frames) f.setSize(getWidth(), getHeight());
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

        // Alert plays from time; the play starts at dt because the idle tick that set alert left
        // time at 0.
        if (alert) {
            frame = animation.getKeyFrame(time);
            if (animation.isAnimationFinished(time)) {
                // With calm set, the sequence restarts from time 0 and plays again with no idle
                // wait.
                if (calm) {
                    time = 0;
                } else {
                    // time is not reset here; the next idle tick sets it to 0.
                    alert = false;
                    idleTime = 0;
                    idleLimit = MathUtils.random(.7f, .9f);
                }
            }
        } else {
            time = 0;
            frame = animation.getKeyFrame(time);
            idleTime += dt;
            // With idleLimit 1.5 and 60 ticks a second, alert turns on after about 90 ticks.
            if (idleTime >= idleLimit) {
                alert = true;
            }
        }
    }

    @Override
    public void setOrigin (float pX, float pY) {
        super.setOrigin(pX, pY);
        for (Sprite f : frames) f.setOrigin(pX, pY);
    }

    @Override
    public void setRotation (float r) {
        super.setRotation(r);
        for (Sprite f : frames) f.setRotation(getRotation());
    }

    @Override
    public void setScale (float s) {
        // Uniform scale goes through setScale(sX, sY) so the frames are updated in one place.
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
            // The actor's color, alpha included, tints the frame.
            frame.setColor(getColor());
            frame.draw(batch);
        }
    }
}
