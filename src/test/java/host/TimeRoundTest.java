/*
 * Plays a round at layer 82 until its countdown runs out. After one slice and 1900 waited frames
 * the round must still be on; frames then run until state leaves 0, where it must be 4. The result
 * stores a best of 1 under "zen_highscore", and a downward swipe at x 413 retries into a round
 * with score 0.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.fruitcut3d.fruit.board.GameStage;

/** Time mode: the 100 s countdown runs out (2000 frames of 50 ms), the result shows, Retry plays again. */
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
			// With 50 ms frames, the 100 s countdown ends near frame 2000, so the last hundred or
			// so frames fall inside this 200-frame cap.
			for (int i = 0; i < 200 && (Integer) ReflectionHelpers.getField(game.scene(), "state") == 0; i++) {
				game.frame();
			}
			assertEquals(4, (int) (Integer) ReflectionHelpers.getField(game.scene(), "state"));
			ClassicRoundTest.assertResult(game, "zen_highscore", 1);
			game.run("wait", "20");
			game.run("swipe", "413", "240", "413", "390");
			assertTrue(game.waitFor(82, 60));
			assertEquals(0, ((GameStage) game.scene()).getScore());
		} finally {
			game.stop();
		}
	}
}
