package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Time mode: the 100 s countdown runs out (2000 frames of 50 ms), then the result shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TimeRoundTest {
	@Test
	public void countdownEndsTheRound() throws Exception {
		GameLauncher game = new GameLauncher();
		try {
			ClassicRoundTest.startMode(game, "223", 82);
			assertTrue(Blade.slice(game, false, 200));
			game.run("wait", "1900");
			assertEquals(82, game.layer());
			for (int i = 0; i < 200 && (Integer) ReflectionHelpers.getField(game.scene(), "state") == 0; i++) {
				game.frame();
			}
			assertEquals(4, (int) (Integer) ReflectionHelpers.getField(game.scene(), "state"));
			ClassicRoundTest.assertResult(game, "zen_highscore", 1);
		} finally {
			game.stop();
		}
	}
}
