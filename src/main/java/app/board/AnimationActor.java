package app.board;

public class AnimationActor extends com.badlogic.gdx.scenes.scene2d.Actor {
    public AnimationActor(String frameFile, com.badlogic.gdx.graphics.g2d.TextureAtlas pak) {
        // unresponsive
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

        animation = new com.badlogic.gdx.graphics.g2d.ParticleEffect();
        animation.load(
                com.badlogic.gdx.Gdx.files.internal(frameFile),
                pak);
    }

    public void start() {
        animation.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        animation.update(delta);

        // Once animation.i() is true, the actor calls a0() on itself.
        if(animation.isComplete()) {
            remove();
        }
    }

    public AnimationActor(com.badlogic.gdx.graphics.g2d.ParticleEffect animation) {
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        this.animation = new com.badlogic.gdx.graphics.g2d.ParticleEffect(animation);
    }

    /**
     * Forwards the position to animation only. super.m0 isn't called.
     */
    @Override
    public void setPosition(float x, float y) {
        animation.setPosition(x, y);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha)
    {
        animation.draw(batch);
    }

    com.badlogic.gdx.graphics.g2d.ParticleEffect        animation;
}
