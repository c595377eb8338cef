package app.board;

public class TimedRemover extends x2.b_2 {

    // time left before the actor removes itself
    private float   timeLeft = 0.2f;

    @Override
    public void i(float delta) {
        super.i(delta);

        timeLeft -= delta;
        // A timeAllowed of zero or less calls a0() on the first i() call.
        if (timeLeft <= 0) {
            a0();
        }
    }

    public TimedRemover(
            float timeAllowed) {
        timeLeft = timeAllowed;
    }

    public TimedRemover() {
    }
}
