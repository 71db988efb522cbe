/*
 * Drives one round at layer 81 through the pause view: BACK and a corner touch both open it at
 * layer 77, Resume returns to the same scene with its score kept, Retry restarts that same scene
 * object with the score at 0, and Menu leaves for layer 80 with the view hidden. The steps share
 * one round object and must run in this order, since each starts from the state the one before
 * left.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vmb.gamefree.fruitcut3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ixvinex.game.fruitcut3d.fruit.board.GameStage;

/** Pause in a round (BACK or the corner button) and the pause view's Resume, Retry and Menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PauseTest {
	@Test
	public void pauseResumeRetryAndMenu() throws Exception {
		GameLauncher game = new GameLauncher();
		try {
			ClassicRoundTest.startMode(game, "386", 81);
			GameStage round = (GameStage) game.scene();
			// A slice before pausing gives the round a score for Resume to keep and Retry to
			// clear.
			assertTrue(Blade.slice(game, false, 600));
			int score = round.getScore();
			View pauseView = game.activity().findViewById(R.id.pauseview);

			game.run("back");
			assertEquals(77, game.layer());
			assertEquals(View.VISIBLE, pauseView.getVisibility());
			game.run("click", "pauseview_resume");
			assertSame(round, game.scene());
			assertEquals(score, round.getScore());
			assertEquals(View.GONE, pauseView.getVisibility());

			// A touch at (20, 460) on the 800x480 screen, a corner, opens the pause view without
			// BACK.
			game.run("touch", "20", "460");
			assertEquals(77, game.layer());
			game.run("click", "pauseview_retry");
			assertSame(round, game.scene());
			assertEquals(0, round.getScore());

			// The round is paused again so Menu is pressed from the pause view.
			game.run("back");
			game.run("click", "pauseview_menu");
			assertEquals(80, game.layer());
			assertEquals(View.GONE, pauseView.getVisibility());
		} finally {
			// Stopping in finally ends the launcher even when an assertion fails.
			game.stop();
		}
	}
}
