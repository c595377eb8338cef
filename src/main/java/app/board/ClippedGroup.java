package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ClippedGroup extends Group {
    @Override
    public void draw(Batch batch, float alpha) {
        // Children draw only when clipBegin(...) returns true; flushing before and after keeps draws
        // queued outside that span apart from those inside it.
        batch.flush();
        if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
            super.draw(batch, alpha);
            batch.flush();
            clipEnd();
        }
    }
}
