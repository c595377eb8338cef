package app.effect;

import app.prefs.AdCallbacks.Callback;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

/**
 * An actor that draws one frame of an animation stretched from its
 * position towards a target point.  Frames advance until the frame's
 * length reaches the distance to the target; the actor then moves the
 * rest of the way, calls the finish callback and removes itself.
 */


public class ChaseEffect extends Actor {

	float timer = 0;
	Array<Sprite> frames;
	Animation<Sprite> chaser;
	private Sprite head;
	private float targetX, targetY, distance, arrivalLength;
	private boolean arrived, returning;
	private Callback onFinish;
	
	/**
	 * @param targetX x coordinate the chaser extends towards
	 * @param targetY y coordinate the chaser extends towards
	 */
	public ChaseEffect(Array<Sprite> frames, 
			float frameDuration, float targetX, float targetY) {
		this.frames = frames;
		chaser = new Animation<>(frameDuration, frames, Animation.PlayMode.NORMAL); 
		head = chaser.getKeyFrame(0f);
		this.targetX = targetX;
		this.targetY = targetY;
		arrived = returning = false;
	}
	
	public void setOnFinish(Callback onFinish) {
		this.onFinish = onFinish;
	}

	/** Sets the position and rotates the frames to face the target. */
	public void moveTo(float x, float y) {
		super.setPosition(x, y);
		float distanceX = targetX - getX();
		float distanceY = targetY - getY();
		distance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
		// Only the horizontal part feeds asin, so the angle lies between -90 and 90 degrees.
		// Example: a target 30 right and 40 up gives distance 50 and about 36.87 degrees.
		setRotation((float) Math.toDegrees(Math.asin(distanceX / distance)));
	}
	
	@Override
	protected void positionChanged() {
		super.positionChanged();
	}
	
	public void act(float delta) {
		super.act(delta);
		// The frame is looked up before timer advances, so head only ever becomes a frame whose
		// length did not exceed the distance.
		Sprite frame = chaser.getKeyFrame(timer);
		if(!returning) {
			if(!(frame.getHeight() > distance) && !chaser.isAnimationFinished(timer)) {
				head = frame;
				timer += delta;
			} else if(!arrived) { 
				// The flag keeps this branch to a single run; without it every later call would
				// queue another move and another finish.
				arrived = true; 
				// Example: distance 200 and a head length of 140 leave 60 to cover along the unit
				// direction to the target. The last value is then 60 / 68 * 0.1, about 0.088.
				float remainder = distance - head.getHeight();
				this.addAction(Actions.sequence(
						Actions.moveBy((targetX - getX()) / distance * remainder,
								(targetY - getY()) / distance * remainder,
								remainder / 68f * 0.1f),
						Actions.run(new Runnable() {public void run() {
							arrivalLength = head.getHeight();
							if(onFinish != null) onFinish.call(); remove();
						}})));
			}
		} else { // returning: the animation plays backwards
			head = frame;
			timer -= delta;
			if(timer <= 0) { if(onFinish != null) onFinish.call(); remove(); }
		}
	}
	
	public void setRotation(float angle) {
		super.setRotation(angle);
		// Every frame is rotated, not just head, so frames picked later already face the target.
		for(Sprite s : frames) {
			s.setOrigin(s.getWidth() / 2, s.getHeight());
			s.setRotation(angle);
		}
	}
	
	public void draw(Batch batch, float parentAlpha) {
		head.setAlpha(getColor().a > parentAlpha ? getColor().a : parentAlpha);
		if(returning) {
			head.setPosition(getX() + ((targetX - getX()) / distance * (arrivalLength - head.getHeight())),
					getY() - arrivalLength);
		} else {
			head.setPosition(getX(), getY() - head.getHeight());
		}
		head.draw(batch);
	}
}
