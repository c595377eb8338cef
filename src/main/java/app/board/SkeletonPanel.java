package app.board;

import anim.SpriteAnimation;
import app.prefs.AdCallbacks;
import assets.Assets;

/**
 * Skeleton with a five-heart gauge; each bleed() spends one heart.
 */
public class SkeletonPanel extends x2.e_2 {

	SpriteAnimation skeletonAnim;
	ClippedGroup heartBar;
	SpriteAnimation hurtAnim = null;
	int heartsLeft = 5;

	public SkeletonPanel() {

		x2.b_2 image = new RegionImage(Assets.mainAtlas().j("skeleton_shadow"));
		image.k0(4);
		image.p0(0.75555557f);
		image.m0((136.0f - image.I()) / 2f, -1f);
		F0(image);

		image = new RegionImage(Assets.mainAtlas().j("skeleton_heart_bg"));
		image.k0(12);
		image.p0(0.75555557f);
		image.m0(2f, 0f);
		F0(image);

		g2.n_2 region = Assets.mainAtlas().j("skeleton_heart_full");
		x2.b_2 heartFull = new RegionImage(region, region.c() * 0.75555557f, region.b() * 0.75555557f);
		heartBar = new ClippedGroup();
		heartBar.r0(heartFull.I(), heartFull.x());
		heartBar.F0(heartFull);
		heartBar.m0(image.J(), image.L());
		F0(heartBar);

		// Main animated skeleton
		skeletonAnim = new SpriteAnimation(Assets.mainAtlas().i("skeleton_normal"),0.12f);
		skeletonAnim.setPlayMode(g2.a_2.b_2.LOOP_PINGPONG);
		skeletonAnim.j0(skeletonAnim.I() / 2f, 0);
		skeletonAnim.p0(0.9f);
		skeletonAnim.m0((136f - skeletonAnim.I()) / 2f, 0);
		F0(skeletonAnim);

		// Use custom size
		r0(136f, 136f);
	}

	public x2.b_2 bleed() {
		// Returns null once all hearts are spent, so callers must check before using the result.
		if (heartsLeft > 0) {
			RegionImage blood;

			// Drain heart gauge
			heartBar.j(y2.a_2.C(y2.a_2.H(0,-27.2f,1.0f)));

			heartsLeft -- ;

			blood = new RegionImage(Assets.boardAtlas().j("skeleton_blood"));
			blood.m0(0,heartBar.x());
			F0(blood);

			// Add hurt animation
			if (hurtAnim == null) {
				hurtAnim = new SpriteAnimation(Assets.mainAtlas().i("skeleton_hurt"), 0.1f, 1);
				hurtAnim.j0(hurtAnim.I() / 2f, 0);
				hurtAnim.p0(0.9f);
				hurtAnim.m0(skeletonAnim.J(), skeletonAnim.L());
				hurtAnim.setOnComplete(new AdCallbacks.Callback() {
					@Override
					public void onComplete() {
						// Cleared first so a later bleed can start a new hurt animation; at zero
						// hearts the skeleton also gets a closing sequence.
						hurtAnim = null;
						if (heartsLeft == 0) {
							skeletonAnim.restart();
							skeletonAnim.v0(true);
							skeletonAnim.j(y2.a_2.D(y2.a_2.c(0f,0.7f),y2.a_2.v(new Runnable() {	public void run() {B().a0();}})));
						} else {
							skeletonAnim.restart();
							skeletonAnim.v0(true);
						}
					}
				});
				skeletonAnim.v0(false);
				F0(hurtAnim);
			}
			return blood;
		} else {
			return null;
		}
	}
}
