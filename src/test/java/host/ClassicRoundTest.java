package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.PrefsHelper;
import ixvinex.game.fruitcut3d.fruit.board.GameStage;
import ixvinex.game.score.ScoreContract;

/** The Classic round from the menus to its result: lives lost to fallen fruit (a sliced bomb: SliceFruitTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ClassicRoundTest {
	static void startMode(GameLauncher game, String x, int layer) throws Exception {
		game.start();
		game.run("wait", "20");
		game.run("swipe", "413", "240", "413", "390");
		assertTrue(game.waitFor(85, 60));
		game.run("wait", "20");
		game.run("swipe", x, "240", x, "390");
		assertTrue(game.waitFor(layer, 60));
	}

	/** Result scene (84) shows; the best is stored and the score row of the mode is in the store. */
	static void assertResult(GameLauncher game, String key, int scoreMode) throws Exception {
		Activity activity = game.activity();
		GameStage stage = (GameStage) game.scene();
		int score = stage.getScore();
		assertTrue("score " + score, score > 0);
		assertTrue(game.waitFor(84, 400));
		assertEquals(score, PrefsHelper.getInt(activity, key, 0));
		try (Cursor c = activity.getContentResolver().query(ScoreContract.ScoreColumns.contentUri, null,
				"mode_id = ?", new String[] { String.valueOf(scoreMode) }, null)) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void threeFallenFruitsEndTheRound() throws Exception {
		GameLauncher game = new GameLauncher();
		try {
			startMode(game, "386", 81);
			// A quarter of Classic's waves are a lone bomb, so several in a row may come before a fruit.
			assertTrue(Blade.slice(game, false, 600));
			for (int i = 0; i < 1500 && (Integer) ReflectionHelpers.getField(game.scene(), "livesLeft") > 0; i++) {
				game.frame();
			}
			assertEquals(0, (int) (Integer) ReflectionHelpers.getField(game.scene(), "livesLeft"));
			assertResult(game, "class_highscore", 0);
		} finally {
			game.stop();
		}
	}
}
