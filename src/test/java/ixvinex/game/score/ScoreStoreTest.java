package ixvinex.game.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the score store over its content provider. */
@RunWith(RobolectricTestRunner.class)
public class ScoreStoreTest {
	@Test
	public void keepsPositiveScoresOfKnownModesUpToTheCapAndTheBestWhenFull() {
		ScoreStore store = new ScoreStore(RuntimeEnvironment.getApplication());
		store.setModes(new String[] { "Classic", "Time", "One Shot", "Pipeline" });
		store.setLocalListSize(3);

		assertEquals(-1, store.addScore(new ScoreRecord(0, 1, "d")));
		assertEquals(-1, store.addScore(new ScoreRecord(-5, 1, "d")));
		try {
			store.addScore(new ScoreRecord(10, 4, "d"));
			fail("unknown mode accepted");
		} catch (IllegalStateException expected) {
		}

		for (float s : new float[] { 30, 10, 20 }) {
			assertTrue(store.addScore(new ScoreRecord(s, 1, "d")) > 0);
		}
		// Full: a score below the list is turned away, a better one replaces the lowest.
		assertEquals(-1, store.addScore(new ScoreRecord(5, 1, "d")));
		assertTrue(store.addScore(new ScoreRecord(40, 1, "d")) > 0);
		assertEquals("[40.0, 30.0, 20.0]", values(store.getScores(1)));
		assertTrue(store.getScores(0).isEmpty());
		// the store's own eviction is not counted as a changed database
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("achievement_data", 0).getInt("count", 0));
	}

	private static String values(List<ScoreRecord> records) {
		List<Double> values = new ArrayList<Double>();
		for (ScoreRecord r : records) {
			values.add(r.getScore());
		}
		return values.toString();
	}
}
