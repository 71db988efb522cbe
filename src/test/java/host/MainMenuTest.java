/*
 * Slices each main-menu button in turn and checks what it starts. sliceFor counts the launcher's
 * recorded intents before a vertical swipe, waits up to 60 frames for one more and returns that
 * new one. Back must bring the menu (layer 80) back before the next button, and New game is
 * checked by its layer 85 rather than by an intent.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ixvinex.game.score.HighScoreActivity;

/** The main menu's fruit buttons: High scores, More games and New game, each sliced. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuTest {
	private Intent sliceFor(GameLauncher game, String x, String y1, String y2) throws Exception {
		int started = game.intents.size();
		game.run("wait", "20");
		game.run("swipe", x, y1, x, y2);
		for (int i = 0; i < 60 && game.intents.size() == started; i++) {
			game.frame();
		}
		assertEquals(started + 1, game.intents.size());
		return game.intents.get(started);
	}

	@Test
	public void buttonsOpenHighScoresDeveloperPageAndModeSelect() throws Exception {
		GameLauncher game = new GameLauncher();
		game.start();
		try {
			Intent scores = sliceFor(game, "250", "240", "390");
			assertEquals(HighScoreActivity.class.getName(), scores.getComponent().getClassName());
			game.run("back");
			assertEquals(80, game.layer());

			// Expects a view intent for the developer store page; with no stored link_dev,
			// ShareHelper builds that from the developer name.
			Intent page = sliceFor(game, "582", "200", "350");
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.getDataString(), page.getDataString().startsWith("https://play.google.com/store/apps/developer"));
			game.run("back");
			assertEquals(80, game.layer());

			game.run("wait", "20");
			game.run("swipe", "413", "240", "413", "390");
			assertTrue(game.waitFor(85, 60));
		} finally {
			game.stop();
		}
	}
}
