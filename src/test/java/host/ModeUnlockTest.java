package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.PrefsHelper;
import ixvinex.game.fruitcut3d.fruit.board.BonusLevel;
import ixvinex.game.fruitcut3d.fruit.board.ComboScene;
import ixvinex.game.fruitcut3d.fruit.board.FruitLevel;
import ixvinex.game.fruitcut3d.fruit.board.Level;
import ixvinex.game.fruitcut3d.fruit.sprite.FadeSprite;

/**
 * The jobs "tutorials" and "unlocks": a new player gets ComboScene / BonusLevel with their help
 * hints; a Pipeline result of 100 and a One Shot result of round 10 are stored, and the next start of
 * the mode (retry from the result screen) gets the plain FruitLevel / Level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ModeUnlockTest {
	@Test
	public void tutorialsUntilUnlocked() throws Exception {
		// A new player: the hint-once flags are per process.
		ComboScene.firstHintShown = false;
		ModeDriver d = new ModeDriver();
		d.start();
		try {
			Object pipeline = d.post(83);
			assertEquals(ComboScene.class, pipeline.getClass());
			FadeSprite hint = ReflectionHelpers.getField(pipeline, "currentHint");
			assertNotNull(hint);
			assertFalse(hint.finished);
			ReflectionHelpers.setField(pipeline, "score", 100);
			assertEquals(84, layerAfter(d, 153));
			assertEquals(100, PrefsHelper.getInt(d.activity, "pipeline_highscore", 0));
			assertEquals(FruitLevel.class, d.post(66).getClass());

			Object oneShot = d.post(79);
			assertEquals(BonusLevel.class, oneShot.getClass());
			assertFalse(((FadeSprite) ReflectionHelpers.getField(oneShot, "hintSprite")).finished);
			// The round reached: index 9 is round 10.
			ReflectionHelpers.setField(ReflectionHelpers.getField(oneShot, "spawner"), "roundIndex", 9);
			assertEquals(84, layerAfter(d, 140));
			assertEquals(10, PrefsHelper.getInt(d.activity, "task_maxstage", 0));
			assertEquals(Level.class, d.post(66).getClass());
		} finally {
			d.launcher.stop();
		}
	}

	private static int layerAfter(ModeDriver d, int message) throws Exception {
		d.post(message);
		return d.launcher.layer();
	}
}
