/*
 * Draws a 136×136 locker with six gold lock icons in two rows of three, kept in lockers with the
 * top row first. A self-rescheduling action shines one lock at a time, walking down from the last
 * index, while takeLastLocker pops locks off the end of the same list.
 */
package app.board;

import app.effect.FrameAnimation;
import app.ui.AssetLoader;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class LockerBoard extends Group
{
    public List<Actor> lockers;

    private int shineIndex;

    public LockerBoard()
    {
        Actor locker = new RegionImage(AssetLoader.getMainIconPak().findRegion("big_locker"));
        locker.setOrigin(Align.center);
        locker.setPosition((136 - locker.getWidth()) / 2,
                (136 - locker.getHeight()) / 2);
        locker.setScale(0.75555557f);
        addActor(locker);

        lockers = new ArrayList<>();
        // Row x positions are 13.6 + i × 38.78, that is 13.6, 52.38 and 91.16; the top row sits at
        // y 68.76 and the bottom row at 22.67.
        for (int i=0; i<3; i++)
        {
            Actor lockerIcon = new RegionImage(AssetLoader.getMainIconPak().findRegion("big_locker_gold"),
                    37.77778f, 44.577778f);
            lockerIcon.setPosition(13.6f + i * 38.77778f,
                    68.755554f);
            addActor(lockerIcon);
            lockers.add(lockerIcon);
        }
        for (int i=0; i<3; i++)
        {
            Actor lockerIcon = new RegionImage(AssetLoader.getMainIconPak().findRegion("big_locker_gold"),
                    37.77778f, 44.577778f);
            lockerIcon.setPosition(i * 38.77778f + 13.6f,
                    22.666668f);
            addActor(lockerIcon);
            lockers.add(lockerIcon);
        }

        // The loop starts at the last entry, the bottom-right lock.
        shineIndex = lockers.size() - 1;
        startShineLoop();

        setSize(136, 136);
    }

    // After a random delay, plays a shine on the next locker and schedules the following one
    private void startShineLoop()
    {
        addAction(Actions.sequence(
            Actions.delay(MathUtils.random(3.0f, 6.0f)),
            Actions.run(new Runnable() {
            @Override
            public void run() {
                // Wraps to the last entry after index 0 has shone; with an empty list the index
                // stays -1 and the loop ends.
                if (shineIndex < 0) {
                    shineIndex = lockers.size() - 1;
                }
                if (shineIndex < 0) return;
                // If locks were taken and the index is now past the end, nothing plays and no
                // further shine is scheduled.
                if (shineIndex < lockers.size()) {
                    Actor locker = lockers.get(shineIndex);
                    FrameAnimation anim = new FrameAnimation(AssetLoader.getMainIconEffectPak().createSprites("big_locker_gold_shine"),0.08f, 1);
                    anim.setOrigin(0, 0);
                    anim.setScale(0.75555557f);
                    anim.setPosition(locker.getX() + 1.5111111f
                            , locker.getY() + 6.0444446f);
                    // Added directly above the lock so the shine draws over it.
                    addActorAfter(locker, anim);
                    shineIndex--;
                    startShineLoop();
                }
            }
            })));
    }

    /**
     * Returns and removes the list's last lock, or null when none remain; the actor stays in the
     * group.
     */
    public Actor takeLastLocker()
    {
        if (lockers.size() > 0) {
            Actor lastLocker = lockers.get(lockers.size() - 1);
            lockers.remove(lockers.size() - 1);
            return lastLocker;
        }
        else return null;
    }
}
