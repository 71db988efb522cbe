package ixvinex.game.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Game time: the time scale (1.0 = 50 ms) fixed or measured, and countdowns on tick time. */
@RunWith(RobolectricTestRunner.class)
public class GameTimerTest {
	@Test
	public void timeScaleAndCountdown() throws Exception {
		boolean fixed = GameTimer.fixedStep;
		try {
			GameTimer timer = new GameTimer(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
			GameTimer.fixedStep = false;
			timer.tick(); // the first tick counts no time
			assertEquals(0, timer.getTimeScale(), 0.02);
			Thread.sleep(100);
			timer.tick();
			assertTrue(timer.getTimeScale() >= 2);

			GameTimer.fixedStep = true;
			Countdown countdown = timer.createCountdown();
			countdown.setDurationSeconds(1);
			Thread.sleep(30); // wall time does not count with fixed steps
			timer.tick();
			timer.tick();
			assertEquals(1, timer.getTimeScale(), 0);
			assertEquals(100, countdown.getElapsedMillis());
			assertEquals(900, countdown.getRemainingMillis());
			countdown.restart();
			assertEquals(0, countdown.getElapsedMillis());

			timer.reset();
			assertEquals(0, timer.getTimeScale(), 0);
			for (int i = 0; i < 21; i++) {
				timer.tick();
			}
			assertEquals(-50, countdown.getRemainingMillis()); // runs on past its end
		} finally {
			GameTimer.fixedStep = fixed;
		}
	}
}
