package ixvinex.game;

import android.app.Activity;

/**
 * The silent player, used while sound is off: every call does nothing. SoundPlayer plays.
 */
public class AudioPlayer {
	private static AudioPlayer silent = null;

	public static synchronized AudioPlayer getInstance(Activity activity) {
		if (silent == null) silent = new AudioPlayer();
		return silent;
	}

	/** Plays the sound at index in the loaded list. */
	public void playSound(int index) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void stopMusic() {
	}

	public void release() {
	}
}
