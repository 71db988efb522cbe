/*
 * Measures time from the GameTimer's accumulated tick total, so it advances only as tick is
 * called. Remaining time goes negative once passed: a 3 s duration with 3500 ms elapsed gives
 * -500.
 */
package ixvinex.game.timer;

public class Countdown {
	private GameTimer timer;
	private long durationMillis;
	private long startNanos = 0L;

	public Countdown(GameTimer timer) {
		this.timer = timer;
		startNanos = timer.getTotalNanos();
	}

	public void restart() {
		startNanos = timer.getTotalNanos();
	}

	public void setDurationSeconds(int s) {
		this.durationMillis = s * 1000;
	}

	public long getElapsedMillis() {
		long elapsedNanos = timer.getTotalNanos() - startNanos;
		return elapsedNanos / 1000000;
	}

	public long getRemainingMillis() {
		return this.durationMillis - getElapsedMillis();
	}

}
