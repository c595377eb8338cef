/*
 * Wraps a libGDX ParticleEffect in a touch-disabled scene2d actor: act steps the effect by delta
 * and removes the actor once the effect completes, and draw renders the effect directly.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class AnimationActor extends Actor {
    /**
     * Loads the effect file with its images taken from the given atlas; start() restarts its
     * emitters.
     */
    public AnimationActor(String frameFile, TextureAtlas pak) {
        // unresponsive
        setTouchable(Touchable.disabled);

        animation = new ParticleEffect();
        animation.load(
                Gdx.files.internal(frameFile),
                pak);
    }

    public void start() {
        animation.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        animation.update(delta);

        // Once animation.isComplete() is true, the actor calls remove() on itself.
        if(animation.isComplete()) {
            remove();
        }
    }

    /**
     * Copies the given effect through ParticleEffect's copy constructor, so updates here don't
     * advance the caller's effect.
     */
    public AnimationActor(ParticleEffect animation) {
        setTouchable(Touchable.disabled);
        this.animation = new ParticleEffect(animation);
    }

    /**
     * Forwards the position to animation only. super.setPosition isn't called.
     */
    @Override
    public void setPosition(float x, float y) {
        animation.setPosition(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Only the effect's own settings shape the drawing. parentAlpha and the actor's color,
        // scale and rotation are not applied.
        animation.draw(batch);
    }

    ParticleEffect        animation;
}
