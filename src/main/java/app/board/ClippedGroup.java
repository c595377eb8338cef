package app.board;

public class ClippedGroup extends com.badlogic.gdx.scenes.scene2d.Group {
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float alpha) {
        // Children draw only when p(...) returns true; flushing before and after keeps draws
        // queued outside that span apart from those inside it.
        batch.flush();
        if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
            super.draw(batch, alpha);
            batch.flush();
            clipEnd();
        }
    }
}
