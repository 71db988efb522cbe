package ixvinex.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays short sounds through a SoundPool, by their index in the list given to load. Sounds play
 * only between resume and pause.
 */
public class SoundPlayer extends AudioPlayer {
	private SoundPool pool;
	private int[] soundIds = new int[0];
	private volatile boolean running = false;

	public SoundPlayer(int maxStreams, int srcQuality) {
		pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, srcQuality);
	}

	/**
	 * musicIds is always null here: the game loads no music.
	 */
	public void load(Context context, int[] rawIds, int[] musicIds, int priority) {
		soundIds = new int[rawIds.length];
		for (int i = 0; i < rawIds.length; i++) {
			soundIds[i] = pool.load(context, rawIds[i], priority);
		}
	}

	@Override
	public void playSound(int index) {
		if (running && index >= 0 && index < soundIds.length) {
			pool.play(soundIds[index], 1f, 1f, 1, 0, 1f);
		}
	}

	@Override
	public synchronized void resume() {
		running = true;
		pool.autoResume();
	}

	@Override
	public synchronized void pause() {
		running = false;
		pool.autoPause();
	}

	@Override
	public synchronized void release() {
		running = false;
		pool.release();
	}
}
