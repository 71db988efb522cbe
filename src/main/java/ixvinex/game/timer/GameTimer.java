package ixvinex.game.timer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps game time from System.nanoTime across ticks and posts messages to the handler given at
 * construction.
 */
public class GameTimer {

	protected String tag = "";
	public Context context;
	protected Resources resources;
	protected Handler handler;
	protected boolean firstTick;

	public GameTimer(Context context, Handler handler) {
		this.context = context;
		this.resources = context.getResources();
		this.handler = handler;
		this.firstTick = true;
	}

	public void postMessage(int what, int arg1, int arg2) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
	}


	// private bundle
	private Map<String, Object> attributes = new HashMap<String, Object>();

    // our timing state
    private long lastNanos;
    private long deltaNanos;
    private long totalNanos;
    private float timeScale;
    private boolean paused;


    /**
     * Static, so switching to fixed steps affects every GameTimer at once.
     */
    public static boolean fixedStep = false;


	public void postMessageWithId(int what) {
		handler.sendMessage(handler.obtainMessage(what, 0, 0));
	}

    /**
     * Tick the timer once to signal that the application
     * time has increased.
     */
    public synchronized void tick() {

    	// The first tick after construction or reset() gets a zero delta, so the gap before it is
    	// never counted.
    	if (firstTick) {
    		// we don't know how long it has been between the timer
    		// being created and the first tick, so we kick off the first
    		// tick here instead of in the constructor.
    		lastNanos = System.nanoTime();
    		firstTick = false;
    	}

        long now = System.nanoTime();
        

    	if (fixedStep) {
            // fixed step of 1/20 second
            deltaNanos = 1000000000 / 20;
            timeScale = 1.0f;
            lastNanos = now;
            totalNanos += deltaNanos;
    	} else {
	        deltaNanos = now - lastNanos;
	        // Scale is relative to a 50 ms tick. For example, a 100 ms gap gives 2.0 and a 25 ms
	        // gap gives 0.5.
	        timeScale = deltaNanos / 5E07F;
	        lastNanos = now;
	        totalNanos += deltaNanos;
    	}

    }

    /**
     * Returns true if the timer is paused.
     */
    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Resets the timer.
     */
    public synchronized void reset() {
        firstTick = true;
        paused = true;
        // totalNanos is kept, so countdowns keep the time already accumulated.
        timeScale = deltaNanos = 0;
    }

    /**
     * Resumes the timer.
     */
    public synchronized void resume() {
        paused = false;
        // The next delta then starts from resume time and leaves out the paused span.
        lastNanos = System.nanoTime();
    }

    /**
     * Returns the time in nanoseconds accumulated over all ticks.
     */
    public long getTotalNanos() {
        return totalNanos;
    }


    /**
     * Returns the time in nanoseconds accumulated over all ticks
     * including any time elapsed since the last time
     * <code>tick()</code> was called.
     */
    public long getCurrentNanos() {
    	// Adds the wall time since the last tick, so the value grows between ticks, unlike
    	// getTotalNanos.
    	long delayInNanos = System.nanoTime() - lastNanos;

    	return totalNanos + delayInNanos;
    }

    /**
     * Returns the ratio of the elapsed time between ticks to the
     * target time between ticks.
     */
    public float getTimeScale() {
        return timeScale;
    }


    /**
     * Hooks for the game built on this timer; the timer itself does nothing with them.
     */
    public void sendTouch(float x, float y, float vx, float vy, float pressure, float size, float timeDelta) {
    }

    public void reset3() {
    }

    public void destroy() {
    }

    // ======================================================================
	// COUNTDOWN
    // ======================================================================

    public Countdown createCountdown() {
    	return new Countdown(this);
    }

}
