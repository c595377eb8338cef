package app.effect;

import app.prefs.AdCallbacks.Callback;

/**
 * An actor that draws one frame of an animation stretched from its
 * position towards a target point.  Frames advance until the frame's
 * length reaches the distance to the target; the actor then moves the
 * rest of the way, calls the finish callback and removes itself.
 */


public class ChaseEffect extends x2.b_2 {

	float timer = 0;
	b3.a_2<g2.k_2> targets;
	g2.a_2 chaser;
	private g2.k_2 head;
	private float targetX, targetY, distance, arrivalValue;
	private boolean arrived, returning;
	private Callback onFinish;
	
	/**
	 * @param targetX x coordinate the chaser extends towards
	 * @param targetY y coordinate the chaser extends towards
	 */
	public ChaseEffect(b3.a_2<g2.k_2> stamp, 
			float speed, float targetX, float targetY) {
		this.targets = stamp;
		chaser = new g2.a_2<>(speed, stamp, g2.a_2.b_2.NORMAL); 
		head = (g2.k_2) chaser.b(0f);
		this.targetX = targetX;
		this.targetY = targetY;
		arrived = returning = false;
	}
	
	public void setOnFinish(Callback onFinish) {
		this.onFinish = onFinish;
	}

	/** Sets the position and rotates the frames to face the target. */
	public void moveTo(float x, float y) {
		super.m0(x, y);
		float distanceX = targetX - J();
		float distanceY = targetY - L();
		distance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
		// Only the horizontal part feeds asin, so the angle lies between -90 and 90 degrees.
		// Example: a target 30 right and 40 up gives distance 50 and about 36.87 degrees.
		o0((float) Math.toDegrees(Math.asin(distanceX / distance)));
	}
	
	@Override
	protected void Z() {
		super.Z();
	}
	
	public void i(float delta) {
		super.i(delta);
		// The frame is looked up before timer advances, so head only ever becomes a frame whose
		// length did not exceed the distance.
		g2.k_2 frame = (g2.k_2) chaser.b(timer);
		if(!returning) {
			if(!(frame.v() > distance) && !chaser.e(timer)) {
				head = frame;
				timer += delta;
			} else if(!arrived) { 
				// The flag keeps this branch to a single run; without it every later call would
				// queue another move and another finish.
				arrived = true; 
				// Example: distance 200 and a head length of 140 leave 60 to cover along the unit
				// direction to the target. The last value is then 60 / 68 * 0.1, about 0.088.
				float remainder = distance - head.v();
				this.j(y2.a_2.D(
						y2.a_2.h((targetX - J()) / distance * remainder,
								(targetY - L()) / distance * remainder,
								remainder / 68f * 0.1f),
						y2.a_2.v(new Runnable() {public void run() {
							arrivalValue = head.v();
							if(onFinish != null) onFinish.call(); a0();
						}})));
			}
		} else { // returning: the animation plays backwards
			head = frame;
			timer -= delta;
			if(timer <= 0) { if(onFinish != null) onFinish.call(); a0(); }
		}
	}
	
	public void o0(float angle) {
		super.o0(angle);
		// Every frame is rotated, not just head, so frames picked later already face the target.
		for(g2.k_2 s : targets) {
			s.J(s.z() / 2, s.v());
			s.N(angle);
		}
	}
	
	public void r(g2.b_2 batch, float parentAlpha) {
		head.E(v().d > parentAlpha ? v().d : parentAlpha);
		if(returning) {
			head.M(J() + ((targetX - J()) / distance * (arrivalValue - head.v())),
					L() - arrivalValue);
		} else {
			head.M(J(), L() - head.v());
		}
		head.t(batch);
	}
}
