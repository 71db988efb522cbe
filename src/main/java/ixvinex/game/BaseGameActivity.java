package ixvinex.game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;

/**
 * Activity base of the game: a UI-thread handler that hands each message to processMessage, the
 * screen metrics and a frame-rate limiter for the GL thread.
 */
public class BaseGameActivity extends Activity {
	// Shortest time between two frames, in ms (about 60 frames a second).
	private static final long MIN_FRAME_MILLIS = 16L;

	private long lastFrameMillis = 0L;

	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processMessage(msg);
		}
	};

	protected boolean processMessage(Message message) {
		return false;
	}

	public void postMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * Fills DisplayConfig from the display size.
	 */
	public void updateScreenMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		DisplayConfig.setMetrics(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Sleeps on the calling (GL) thread so that frames are at least MIN_FRAME_MILLIS apart.
	 */
	public void throttleFrame() {
		long now = SystemClock.uptimeMillis();
		long wait = MIN_FRAME_MILLIS - (now - lastFrameMillis);

		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
			}
			now = SystemClock.uptimeMillis();
		}
		lastFrameMillis = now;
	}
}
