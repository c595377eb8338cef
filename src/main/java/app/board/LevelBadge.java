package app.board;

import app.ui.AssetLoader;
import sound.SoundManager;

/**
 * Level selection badge
 *
 */
public class LevelBadge extends x2.e_2 {
    //level index
    private int                 level = 0;

    // sound played on tap
    private SoundManager.SoundId state = SoundManager.SoundId.Select;

    private float               dragStartY;

    public boolean              interactive = true;

    // button background
    private RegionImage        badge;

    public LevelBadge(int level
            , int numStars, boolean unlocked) {
        this.level = level;

        // not unlocked
        if (!unlocked) {
            // Locked badges get only the lock image and the level number, with no stars and no
            // bubble animation.
            t0(x2.i_2.disabled);

            // lock badge
            badge = new RegionImage(AssetLoader.getLevelPak()
                    .j("hard_lock"));
            r0(badge.I(), badge.x());
            F0(badge);

            TextLabel label = new TextLabel("" + this.level
                    , "fntTitle_white");
            label.w0(badge.I());
            label.K0(1);
            label.m0(0, 69);
            label.M0(0.67f);

            F0(label);
        }
        else {
            // unlock click
            t0(x2.i_2.enabled);

            // badge
            RegionImage ribbon = new RegionImage(
                    AssetLoader.getLevelPak()
                    .j("active_gem"));
            ribbon.m0(14, 10);
            F0(ribbon);

            badge = new RegionImage(AssetLoader.getLevelPak()
                    .j("hard_active"));
            r0(badge.I(), badge.x());
            F0(badge);

            AnimationActor animation = new AnimationActor(
                    "effects/level_bubble.xml",
                    AssetLoader.getLevelPak());
            animation.i0(animation.x() - 40);
            // AnimationActor.m0 forwards this position to its animation rather than to the actor
            // itself.
            animation.m0((I() - animation.I())/2 -25, 32);
            animation.p0(0.85f);
            I0(badge, animation);

            animation.start();

            TextLabel label = new TextLabel("" + this.level
                    , "fntTitle");
            label.w0(badge.I());
            label.K0(1);
            label.m0(0, 69);
            label.M0(.67f);

            F0(label);

            x2.b_2 star1;
            // numStars sets how many stars are active. With 0 or less, all three are inactive;
            // with 2, the first two are active; anything above 3 behaves like 3.
            if (numStars >= 1) {
                star1 = new TexturedActor(AssetLoader.getLevelPak()
                        .j("star_active"));
            }
            else {
                star1 = new TexturedActor(AssetLoader.getLevelPak()
                        .j("star_inactive"));
            }
            star1.r0(34, 34);
            star1.m0(25-17, 129);
            F0(star1);

            x2.b_2 star2;
            if (numStars >= 2) {
                star2 = new TexturedActor(AssetLoader.getLevelPak()
                        .j("star_active"));
            }
            else {
                star2 = new TexturedActor(AssetLoader.getLevelPak()
                        .j("star_inactive"));
            }
            star2.r0(34, 34);
            star2.m0(25+22, 140);
            F0(star2);

            x2.b_2 star3;
            if (numStars >= 3) {
                star3 = new TexturedActor(AssetLoader.getLevelPak()
                        .j("star_active"));
            }
            else {
                star3 = new TexturedActor(AssetLoader.getLevelPak()
                        .j("star_inactive"));
            }
            star3.r0(34, 34);
            star3.m0(36+48, 129);
            F0(star3);
        }

        k0(1);
    }

    /**
     * Stays disabled until the last runnable of the sequence below enables it again, so taps
     * during the animation are ignored.
     */
    private void animateSelect(y2.l_2 action) {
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
            // Fires only when touch-up lands within 10 of the touch-down y. From 100, an up at 108
            // fires and an up at 110 doesn't, so vertical scrolls don't select.
            @Override
            public void k(x2.f_2 event, float x, float y,
                              int pointer, int button) {
                // check dragStart DY for up-down swipe
                if (Math.abs(y - dragStartY) < 10)
                {
                    // play effect & perform action
                    final y2.l_2 pressAction = new y2.l_2();
                    // Each tap wraps action.h() in a new y2.l_2, so the caller's action object
                    // itself is never queued.
                    pressAction.j(action.h());
                    animateSelect(pressAction);
                }
            }
        });
    }
}
