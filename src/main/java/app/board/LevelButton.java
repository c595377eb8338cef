package app.board;

import app.ui.AssetLoader;
import sound.SoundManager;

/**
 * Level selection button
 *
 */
public class LevelButton extends x2.e_2 {
    // button background
    private RegionImage         background;
    //level index
    private int                 level = 0;

    // sound played on tap
    private SoundManager.SoundId state = SoundManager.SoundId.Select;

    private float               dragStartY;

    public boolean              interactive = true;
    public boolean              unlocked;

    public LevelButton(int level
            , int numStars, boolean unlocked) {
        this.level = level;
        this.unlocked = unlocked;

        r0(142, 193);
        // addStars calls t0(enabled) first, so the locked check must come after it or locked
        // buttons would stay enabled.
        addStars(numStars);
        if (!unlocked) {
            t0(x2.i_2.disabled);
        }

        k0(1);
    }

    /**
     * Stays disabled until the sequence's last runnable enables it again, so a second tap
     * mid-animation does nothing.
     */
    private void playPressAnimation(y2.l_2 action) {
        // disable click immediately
        t0(x2.i_2.disabled);

        // play a sound
        SoundManager.getInstance().getEffect(state);

        n();
        j(
            y2.a_2.G(
                    y2.a_2.n(
                            y2.a_2.w(7,7,.4f),
                            y2.a_2.c(.2f, 0.4f)),
                    y2.a_2.y(1, 1),
                    y2.a_2.b(1.0f),
                    action,
                    y2.a_2.v(new Runnable() {
                        @Override
                        public void run() {
                            t0(x2.i_2.enabled);
                        }
                    })
            ));
    }

    /**
     * Reads I(), so it depends on the constructor's r0(142, 193) having run before addStars.
     */
    private void addLevelNumber() {
        // set level number at bottom
        String background = "btnLevelBg";
        if (!unlocked) {
            background = "btnLevelBg_inactive";
        }
        x2.b_2 diamond = new RegionImage(AssetLoader.getLevelPak()
                .j(background));
        diamond.m0((I() - diamond.I())/2, -2);
        F0(diamond);

        TextLabel label = new TextLabel(Integer.toString(level)
                , "button");

        label.w0(diamond.I());
        label.K0(1);
        label.m0(diamond.J(),
                diamond.L() - 2);
        label.M0(0.75f);

        F0(label);
    }

    private void addStars(int numStars) {
        t0(x2.i_2.enabled);
        // background depends on the level group
        String currentBackground = "active"
                + ((level-1)/3)%4;

        // The name cycles through four variants every 3 levels. Levels 1–3 give "active0", 4–6
        // give "active1", and 13 gives "active0" again. Level 0 also gives "active0", since -1/3
        // truncates to 0.
        background = new RegionImage(AssetLoader.getLevelPak()
                .j(currentBackground));
        background.m0(0, 34);
        F0(background);

        addLevelNumber();

        // add stars according to count
        String starName = "star_inactive";
        // Stars show as active only for unlocked levels, so a locked level's earned stars appear
        // inactive.
        if (numStars >= 1 && unlocked) {
            starName = "star_active";
        }
        x2.b_2 star1 = new TexturedActor(
                AssetLoader.getLevelPak()
                .j(starName));
        star1.m0(25, 148);
        F0(star1);

        starName = "star_inactive";
        if (numStars >= 2 && unlocked) {
            starName = "star_active";
        }
        x2.b_2 star2 = new TexturedActor(
                AssetLoader.getLevelPak()
                .j(starName));
        star2.m0(55, 158);
        F0(star2);

        starName = "star_inactive";
        if (numStars >= 3 && unlocked) {
            starName = "star_active";
        }
        x2.b_2 star3 = new TexturedActor(
                AssetLoader.getLevelPak()
                .j(starName));
        star3.m0(86, 148);
        F0(star3);
    }

    public void addTapListener(final y2.l_2 action) {
        k(new x2.g_2()
        {
            @Override
            public boolean i(x2.f_2 event, float x, float y,
                                 int pointer, int button) {
                dragStartY = y;

                // accept the touch so that touch-up is reported
                return true;
            }
            // Same 10-unit vertical tolerance as LevelBadge, so a longer drag between down and up
            // is ignored.
            @Override
            public void k(x2.f_2 event, float x, float y,
                              int pointer, int button) {
                // check dragStart DY for up-down swipe
                if (Math.abs(y - dragStartY) < 10)
                {
                    // play effect & perform action
                    final y2.l_2 pressAction = new y2.l_2();
                    pressAction.j(action.h());
                    playPressAnimation(pressAction);
                }
            }
        });
    }
}
