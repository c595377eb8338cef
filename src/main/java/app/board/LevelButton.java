/*
 * Builds a fixed 142 by 193 level-selection button. It has a background image that cycles with the
 * level group, a diamond with the level number at the bottom, and three stars, with the diamond
 * and stars in inactive art when the level is locked. Locked buttons ignore touch. Unlocked ones,
 * once addTapListener is called, play a press animation on a short tap and then run the caller's
 * runnable.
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
 * Level selection button
 *
 */
public class LevelButton extends Group {
    // button background
    private RegionImage         background;
    //level index
    private int                 level = 0;

    // sound played on tap
    private SoundManager.SoundId tapSound = SoundManager.SoundId.Select;

    /**
     * Touch-down y in local coordinates, read again on touch-up.
     */
    private float               dragStartY;

    public boolean              interactive = true;
    /**
     * Read by addLevelNumber and addStars to choose inactive art.
     */
    public boolean              unlocked;

    public LevelButton(int level
            , int numStars, boolean unlocked) {
        this.level = level;
        this.unlocked = unlocked;

        setSize(142, 193);
        // addStars calls setTouchable(enabled) first, so the locked check must come after it or locked
        // buttons would stay enabled.
        addStars(numStars);
        if (!unlocked) {
            setTouchable(Touchable.disabled);
        }

        setOrigin(Align.center);
    }

    /**
     * Touch is turned off first so repeated taps can't restart the sequence. The button grows by 7
     * on each axis to scale 8 while fading to 0.2 alpha over 0.4 seconds, snaps scale and alpha
     * back to 1, runs action, then turns touch back on.
     */
    private void playPressAnimation(RunnableAction action) {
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

    /**
     * Reads getWidth(), so it depends on the constructor's setSize(142, 193) having run before addStars.
     */
    private void addLevelNumber() {
        // set level number at bottom
        String backgroundName = "btnLevelBg";
        if (!unlocked) {
            backgroundName = "btnLevelBg_inactive";
        }
        Actor diamond = new RegionImage(AssetLoader.getLevelPak()
                .findRegion(backgroundName));
        // Centered horizontally on the 142-unit width and sitting 2 units below the group's bottom
        // edge.
        diamond.setPosition((getWidth() - diamond.getWidth())/2, -2);
        addActor(diamond);

        TextLabel label = new TextLabel(Integer.toString(level)
                , "button");

        label.setWidth(diamond.getWidth());
        label.setAlignment(Align.center);
        // Same width and x as the diamond, so center alignment puts the number in its middle.
        label.setPosition(diamond.getX(),
                diamond.getY() - 2);
        label.setFontScale(0.75f);

        addActor(label);
    }

    private void addStars(int numStars) {
        setTouchable(Touchable.enabled);
        // background depends on the level group
        String currentBackground = "active"
                + ((level-1)/3)%4;

        // Levels share a background in groups of three, cycling through four images. Level 7 gives
        // (6/3)%4 = 2, so "active2", and level 13 gives 4%4 = 0, back to "active0".
        background = new RegionImage(AssetLoader.getLevelPak()
                .findRegion(currentBackground));
        // Raised 34 units above the group's bottom, where the number diamond sits.
        background.setPosition(0, 34);
        addActor(background);

        addLevelNumber();

        // add stars according to count
        String starName = "star_inactive";
        // Stars light only for unlocked levels, so a locked level with saved stars still shows
        // three inactive ones.
        if (numStars >= 1 && unlocked) {
            starName = "star_active";
        }
        Actor star1 = new TexturedActor(
                AssetLoader.getLevelPak()
                .findRegion(starName));
        // The outer stars sit at y 148 and the middle one 10 units higher, at x 25, 55 and 86.
        star1.setPosition(25, 148);
        addActor(star1);

        starName = "star_inactive";
        if (numStars >= 2 && unlocked) {
            starName = "star_active";
        }
        Actor star2 = new TexturedActor(
                AssetLoader.getLevelPak()
                .findRegion(starName));
        star2.setPosition(55, 158);
        addActor(star2);

        starName = "star_inactive";
        if (numStars >= 3 && unlocked) {
            starName = "star_active";
        }
        Actor star3 = new TexturedActor(
                AssetLoader.getLevelPak()
                .findRegion(starName));
        star3.setPosition(86, 148);
        addActor(star3);
    }

    public void addTapListener(final RunnableAction action) {
        addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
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
                    pressAction.setRunnable(action.getRunnable());
                    // Reached only when the finger moved less than 10 units vertically, such as
                    // down at y 50 and up at 58. A 12-unit drag is treated as scrolling and does
                    // nothing.
                    playPressAnimation(pressAction);
                }
            }
        });
    }
}
