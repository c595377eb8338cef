package app.board;

import sound.SoundManager;

class RefreshDone implements Runnable {
	final Hit hit;
	final AnimatedImage target;

	RefreshDone(Hit r, AnimatedImage r1) {
		this.hit = r;
		target = r1;
	}

	/**
	 * Runs at the end of the target marker's sequence built in Hit.
	 */
	public void run() {
		SoundManager.getInstance().getEffect(SoundManager.SoundId.RefreshBoardComplete);
		target.remove();
	}
}
