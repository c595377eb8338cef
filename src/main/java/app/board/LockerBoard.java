package app.board;

import app.effect.FrameAnimation;
import app.ui.AssetLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Board with one big locker and six gold lockers in two rows of three.
 */
public class LockerBoard extends x2.e_2
{
    public List<x2.b_2> lockers;

    private int shineIndex;

    public LockerBoard()
    {
        x2.b_2 locker = new RegionImage(AssetLoader.getMainIconPak().j("big_locker"));
        locker.k0(1);
        locker.m0((136 - locker.I()) / 2,
                (136 - locker.x()) / 2);
        locker.p0(0.75555557f);
        F0(locker);

        lockers = new ArrayList<>();
        for (int i=0; i<3; i++)
        {
            x2.b_2 lockerIcon = new RegionImage(AssetLoader.getMainIconPak().j("big_locker_gold"),
                    37.77778f, 44.577778f);
            // The step of 38.77778 is the icon width 37.77778 plus a gap of 1.
            lockerIcon.m0(13.6f + i * 38.77778f,
                    68.755554f);
            F0(lockerIcon);
            lockers.add(lockerIcon);
        }
        for (int i=0; i<3; i++)
        {
            x2.b_2 lockerIcon = new RegionImage(AssetLoader.getMainIconPak().j("big_locker_gold"),
                    37.77778f, 44.577778f);
            lockerIcon.m0(i * 38.77778f + 13.6f,
                    22.666668f);
            F0(lockerIcon);
            lockers.add(lockerIcon);
        }

        // The shine starts at the last locker added and counts down towards index 0.
        shineIndex = lockers.size() - 1;
        startShineLoop();

        r0(136, 136);
    }

    // After a random delay, plays a shine on the next locker and schedules the following one
    private void startShineLoop()
    {
        j(y2.a_2.D(
            y2.a_2.e(u2.g_2.l(3.0f, 6.0f)),
            y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                // After index 0 the shine wraps back to the last locker.
                if (shineIndex < 0) {
                    shineIndex = lockers.size() - 1;
                }
                // An empty list ends the loop without scheduling another shine.
                if (shineIndex < 0) return;
                // An index past the end, after lockers were taken, also ends the loop, because the
                // next shine is only scheduled inside this branch.
                if (shineIndex < lockers.size()) {
                    x2.b_2 locker = lockers.get(shineIndex);
                    FrameAnimation anim = new FrameAnimation(AssetLoader.getMainIconEffectPak().i("big_locker_gold_shine"),0.08f, 1);
                    anim.j0(0, 0);
                    anim.p0(0.75555557f);
                    anim.m0(locker.J() + 1.5111111f
                            , locker.L() + 6.0444446f);
                    G0(locker, anim);
                    shineIndex--;
                    startShineLoop();
                }
            }
            })));
    }

    /**
     * Returns the most recently added locker, the last one in the second row, or null once all six
     * are taken.
     */
    public x2.b_2 takeLastLocker()
    {
        if (lockers.size() > 0) {
            x2.b_2 lastLocker = lockers.get(lockers.size() - 1);
            lockers.remove(lockers.size() - 1);
            return lastLocker;
        }
        else return null;
    }
}
