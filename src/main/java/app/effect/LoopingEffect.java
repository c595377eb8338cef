/*
 * Draws a looping sprite animation as a trail of up to three copies of itself, each older copy
 * lagging more frames, shifted further by the offsets and fainter. act() only advances time, while
 * draw() derives every copy from time, so the trail needs no per-copy state.
 */
package app.effect;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Looping frame animation drawn as a trail of fading copies, each one offset
 * and delayed from the previous. If the animation plays in NORMAL mode and
 * finishes, onLoopEnd() is called and the effect removes itself.
 */
public class LoopingEffect extends Group {
    float time = 0;
    int count = 0;

    private float spacing = .4f;
    private int stepCount = 2;
    /**
     * copyCount 2 gives copies i = 0 to 2 in draw().
     */
    private int copyCount = stepCount;
    private float offsetX;
    private float offsetY;
    Array<Sprite> frames;
    Animation<Sprite> animation;
    float frameDuration;
    Sprite frame;

    public LoopingEffect (Array<Sprite> frames_, float frameDuration_, float offsetX_, float offsetY_) {
        frames = frames_;
        animation = new Animation<>(frameDuration_, frames, Animation.PlayMode.LOOP);
        frameDuration = frameDuration_;
        offsetX = offsetX_;
        offsetY = offsetY_;
        frame = animation.getKeyFrame(0);

        super.setSize(frame.getWidth(), frame.getHeight());
    }

    @Override
    protected void sizeChanged () {
        super.sizeChanged();
        for (Sprite f : frames) f.setSize(getWidth(), getHeight());
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        time += delta;

        if (animation.getPlayMode() == Animation.PlayMode.NORMAL && animation.isAnimationFinished(time)) {
            onLoopEnd();
            remove();
        }
    }

    protected void onLoopEnd () {
    }

    @Override
    public void setRotation (float r) {
        super.setRotation(r);
        for (Sprite f : frames) {
            f.setOriginCenter();
            f.setRotation(r);
        }
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // Drawn from the oldest copy down to i = 0 so the newest lands on top.
        for (int i = copyCount; i >= 0; i--) {
            // Copy i lags 2i frames: with frameDuration 0.05, copies 1 and 2 lag 0.1 and 0.2 s,
            // and are skipped until time reaches that.
            float copyTime = time - frameDuration * i * stepCount;
            if (copyTime >= 0) {
                frame = animation.getKeyFrame(copyTime);
                frame.setPosition(getX() + offsetX * i, getY() + offsetY * i);
                // With full alpha the copies get 1, about 0.43 and about 0.19.
                float alpha = getColor().a / (float) Math.pow(2.3f, i);
                frame.setAlpha(alpha < 0 ? 0 : alpha);
                frame.draw(batch);
            }
        }
    }
}
