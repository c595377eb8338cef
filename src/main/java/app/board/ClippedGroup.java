package app.board;

public class ClippedGroup extends x2.e_2 {
    @Override
    public void r(g2.b_2 batch, float alpha) {
        // Children draw only when p(...) returns true; flushing before and after keeps draws
        // queued outside that span apart from those inside it.
        batch.flush();
        if (p(J(), L(), I(), x())) {
            super.r(batch, alpha);
            batch.flush();
            q();
        }
    }
}
