/*
 * Ends the hit's target marker: plays the board-refresh-complete sound and removes the marker from
 * its layer.
 */
package app.board;

import sound.SoundManager;

class RefreshDone implements Runnable {
	final Hit hit;
	final AnimatedImage target;

	RefreshDone(Hit hit, AnimatedImage marker) {
		this.hit = hit;
		target = marker;
	}

	public void run() {
		SoundManager.getInstance().playSound(SoundManager.SoundId.RefreshBoardComplete);
		target.remove();
	}
}
