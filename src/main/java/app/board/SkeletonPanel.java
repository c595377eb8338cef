/*
 * Builds a 136 by 136 panel with a shadow, a five-heart gauge and a looping skeleton. Each bleed
 * drains one heart, adds a blood image that it returns, and shows a one-shot hurt animation in the
 * skeleton's place. When that animation ends the skeleton returns; after the last heart it fades
 * out and removes the panel's parent.
 */
package app.board;

import app.effect.FrameAnimation;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class SkeletonPanel extends Group {

	FrameAnimation skeletonAnim;
	ClippedGroup heartBar;
	/**
	 * Non-null only while a hurt animation is playing; bleed checks it so that hits during the
	 * animation do not start another.
	 */
	FrameAnimation hurtAnim = null;
	int heartsLeft = 5;

	public SkeletonPanel() {

		Actor image = new RegionImage(AssetLoader.getMainIconPak().findRegion("skeleton_shadow"));
		image.setOrigin(Align.bottom);
		image.setScale(0.75555557f);
		image.setPosition((136.0f - image.getWidth()) / 2f, -1f);
		addActor(image);

		image = new RegionImage(AssetLoader.getMainIconPak().findRegion("skeleton_heart_bg"));
		image.setOrigin(Align.bottomLeft);
		image.setScale(0.75555557f);
		image.setPosition(2f, 0f);
		addActor(image);

		TextureRegion region = AssetLoader.getMainIconPak().findRegion("skeleton_heart_full");
		Actor heartFull = new RegionImage(region, region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);
		heartBar = new ClippedGroup();
		heartBar.setSize(heartFull.getWidth(), heartFull.getHeight());
		heartBar.addActor(heartFull);
		heartBar.setPosition(image.getX(), image.getY());
		addActor(heartBar);

		// Main animated skeleton
		skeletonAnim = new FrameAnimation(AssetLoader.getMainIconPak().createSprites("skeleton_normal"),0.12f);
		skeletonAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		skeletonAnim.setOrigin(skeletonAnim.getWidth() / 2f, 0);
		skeletonAnim.setScale(0.9f);
		skeletonAnim.setPosition((136f - skeletonAnim.getWidth()) / 2f, 0);
		addActor(skeletonAnim);

		// Use custom size
		setSize(136f, 136f);
	}

	public Actor bleed() {
		if (heartsLeft > 0) {
			RegionImage blood;

			// Drain heart gauge
			heartBar.addAction(Actions.sequence(Actions.sizeBy(0,-27.2f,1.0f)));

			heartsLeft -- ;

			blood = new RegionImage(AssetLoader.getMainIconPak().findRegion("skeleton_blood"));
			// The shrink has only just been queued, so the blood lands at the gauge's height from
			// before this hit.
			blood.setPosition(0,heartBar.getHeight());
			addActor(blood);

			// Add hurt animation
			if (hurtAnim == null) {
				hurtAnim = new FrameAnimation(AssetLoader.getMainIconPak().createSprites("skeleton_hurt"), 0.1f, 1);
				hurtAnim.setOrigin(hurtAnim.getWidth() / 2f, 0);
				hurtAnim.setScale(0.9f);
				hurtAnim.setPosition(skeletonAnim.getX(), skeletonAnim.getY());
				hurtAnim.setCallback(new AdCallbacks.Callback() {
					@Override
					public void call() {
						hurtAnim = null;
						// heartsLeft is read when the animation ends, so it reflects any bleed
						// calls made while it played.
						if (heartsLeft == 0) {
							skeletonAnim.resetTime();
							skeletonAnim.setVisible(true);
							skeletonAnim.addAction(Actions.sequence(Actions.alpha(0f,0.7f),Actions.run(new Runnable() {	public void run() {getParent().remove();}})));
						} else {
							skeletonAnim.resetTime();
							skeletonAnim.setVisible(true);
						}
					}
				});
				skeletonAnim.setVisible(false);
				addActor(hurtAnim);
			}
			return blood;
		} else {
			// Returns null once all five hearts are gone.
			return null;
		}
	}
}
