package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class TimedRemover extends Actor {

    // time left before the actor removes itself
    private float   timeLeft = 0.2f;

    @Override
    public void act(float delta) {
        super.act(delta);

        timeLeft -= delta;
        // A timeAllowed of zero or less calls remove() on the first act() call.
        if (timeLeft <= 0) {
            remove();
        }
    }

    public TimedRemover(
            float timeAllowed) {
        timeLeft = timeAllowed;
    }

    public TimedRemover() {
    }
}
