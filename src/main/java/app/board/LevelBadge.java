/*
 * Builds a level-selection badge in one of two forms. A locked badge is a lock image with the
 * level number and takes no touch input. An unlocked one has a gem ribbon, a badge frame, a bubble
 * particle effect, the level number and three stars lit by the star count. addTapListener turns a
 * short tap into a grow-and-fade press animation that runs the caller's runnable and then
 * re-enables touch.
 */
package app.board;

import app.ui.AssetLoader;
import sound.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

/**
 * Level selection badge
 *
 */
public class LevelBadge extends Group {
    //level index
    private int                 level = 0;

    // sound played on tap
    private SoundManager.SoundId tapSound = SoundManager.SoundId.Select;

    /**
     * Local y at touch-down, compared at touch-up to tell a tap from a vertical drag.
     */
    private float               dragStartY;

    public boolean              interactive = true;

    // button background
    private RegionImage        badge;

    /**
     * numStars lights that many stars: values above 3 light all three, values below 1 light none,
     * and the count is ignored for locked badges.
     */
    public LevelBadge(int level
            , int numStars, boolean unlocked) {
        this.level = level;

        // not unlocked
        if (!unlocked) {
            // Disabled touch keeps listeners from receiving events, so a tap listener added later
            // never fires on a locked badge.
            setTouchable(Touchable.disabled);

            // lock badge
            badge = new RegionImage(AssetLoader.getLevelPak()
                    .findRegion("hard_lock"));
            setSize(badge.getWidth(), badge.getHeight());
            addActor(badge);

            TextLabel label = new TextLabel("" + this.level
                    , "fntTitle_white");
            label.setWidth(badge.getWidth());
            label.setAlignment(Align.center);
            label.setPosition(0, 69);
            label.setFontScale(0.67f);

            addActor(label);
        }
        else {
            // unlock click
            setTouchable(Touchable.enabled);

            // badge
            RegionImage ribbon = new RegionImage(
                    AssetLoader.getLevelPak()
                    .findRegion("active_gem"));
            // Added before the badge, so the badge frame draws over the ribbon.
            ribbon.setPosition(14, 10);
            addActor(ribbon);

            badge = new RegionImage(AssetLoader.getLevelPak()
                    .findRegion("hard_active"));
            setSize(badge.getWidth(), badge.getHeight());
            addActor(badge);

            AnimationActor animation = new AnimationActor(
                    "effects/level_bubble.xml",
                    AssetLoader.getLevelPak());
            // AnimationActor never sets its own width, so getWidth() below is 0 and the effect's x
            // works out to half the badge width minus 25.
            animation.setHeight(animation.getHeight() - 40);
            // AnimationActor.setPosition forwards this position to its animation rather than to the actor
            // itself.
            animation.setPosition((getWidth() - animation.getWidth())/2 -25, 32);
            animation.setScale(0.85f);
            // Inserted just before the badge, so the bubbles draw above the ribbon and beneath the
            // badge frame.
            addActorBefore(badge, animation);

            animation.start();

            TextLabel label = new TextLabel("" + this.level
                    , "fntTitle");
            label.setWidth(badge.getWidth());
            label.setAlignment(Align.center);
            label.setPosition(0, 69);
            label.setFontScale(.67f);

            addActor(label);

            // Example: numStars 2 shows stars one and two active and star three inactive. The
            // stars sit at x 8, 47 and 84, with the middle one 11 units higher.
            Actor star1;
            if (numStars >= 1) {
                star1 = new TexturedActor(AssetLoader.getLevelPak()
                        .findRegion("star_active"));
            }
            else {
                star1 = new TexturedActor(AssetLoader.getLevelPak()
                        .findRegion("star_inactive"));
            }
            star1.setSize(34, 34);
            star1.setPosition(25-17, 129);
            addActor(star1);

            Actor star2;
            if (numStars >= 2) {
                star2 = new TexturedActor(AssetLoader.getLevelPak()
                        .findRegion("star_active"));
            }
            else {
                star2 = new TexturedActor(AssetLoader.getLevelPak()
                        .findRegion("star_inactive"));
            }
            star2.setSize(34, 34);
            star2.setPosition(25+22, 140);
            addActor(star2);

            Actor star3;
            if (numStars >= 3) {
                star3 = new TexturedActor(AssetLoader.getLevelPak()
                        .findRegion("star_active"));
            }
            else {
                star3 = new TexturedActor(AssetLoader.getLevelPak()
                        .findRegion("star_inactive"));
            }
            star3.setSize(34, 34);
            star3.setPosition(36+48, 129);
            addActor(star3);
        }

        // A center origin makes the press animation scale the badge about its middle.
        setOrigin(Align.center);
    }

    /**
     * Touch goes off first so a second tap can't restart the sequence, and clearActions drops any
     * press already running. scaleBy(7,7) adds 7 to each scale, taking 1 to 8 while alpha falls to
     * 0.2 over 0.4 seconds. Both then snap back before the action runs and touch returns.
     */
    private void animateSelect(RunnableAction action) {
        // disable click immediately
        setTouchable(Touchable.disabled);

        // play a sound
        SoundManager.getInstance().playSound(tapSound);

        clearActions();
        addAction(
            Actions.sequence(
                    Actions.parallel(
                            Actions.scaleBy(7,7,.4f),
                            Actions.alpha(.2f, 0.4f)),
                    Actions.scaleTo(1, 1),
                    Actions.alpha(1.0f),
                    action,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setTouchable(Touchable.enabled);
                        }
                    })
            ));
    }

    public void addTapListener(final RunnableAction action) {
        addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
                // A single field, so with several pointers the latest touch-down wins.
                dragStartY = y;

                // accept the touch so that touch-up is reported
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y,
                              int pointer, int button) {
                // check dragStart DY for up-down swipe
                if (Math.abs(y - dragStartY) < 10)
                {
                    // play effect & perform action
                    final RunnableAction pressAction = new RunnableAction();
                    // Each tap wraps action.getRunnable() in a new RunnableAction, so the caller's action object
                    // itself is never queued.
                    pressAction.setRunnable(action.getRunnable());
                    // Example: down at y 100 and up at 108 counts as a tap; up at 115 is a swipe
                    // and does nothing.
                    animateSelect(pressAction);
                }
            }
        });
    }
}
