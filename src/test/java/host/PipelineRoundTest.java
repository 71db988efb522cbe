package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.PrefsHelper;
import ixvinex.game.collection.CacheableQueue;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.board.FruitLevel;
import ixvinex.game.fruitcut3d.sprite.FruitSprite;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.timer.Countdown;

/**
 * The job "a round of Pipeline": from mode select's message 83, slicing the fruit shown at the belt's
 * head scores and takes the icon off; a wrong fruit starts the frenzy; left alone the belt fills and
 * the round ends on the result screen, which stores the score as the Pipeline best.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PipelineRoundTest {
	@Test
	public void pipelineRoundToResult() throws Exception {
		ModeDriver d = new ModeDriver();
		d.start();
		try {
			Object pipeline = ReflectionHelpers.getField(d.activity, "pipelineMode");
			// Repeatable belt types (the fruit drawn on the belt) and launches.
			((Random) ReflectionHelpers.getField(pipeline, "random2")).setSeed(1);
			((Random) ReflectionHelpers.getField(pipeline, "random")).setSeed(2);
			FruitGame game = ReflectionHelpers.getField(d.activity, "game");
			((Random) ReflectionHelpers.getField(game.launcher, "random")).setSeed(3);
			((Random) ReflectionHelpers.getField(game.sprites, "random")).setSeed(4);
			FruitLevel s = (FruitLevel) d.post(83);
			assertEquals(83, d.launcher.layer());
			CacheableQueue<FruitSprite> belt = ReflectionHelpers.getField(s, "fruits2");
			Countdown timer = ReflectionHelpers.getField(s, "timer");
			boolean hit = false, miss = false;
			for (int i = 0; i < 1500 && d.launcher.layer() == 83; i++) {
				d.launcher.frame();
				float nextMove = ReflectionHelpers.getField(s, "nextMoveTime");
				if (miss || belt.size() == 0 || timer.getElapsedMillis() + 300 > nextMove) {
					continue;
				}
				FruitSprite head = belt.get(0);
				List<SceneNode> all = d.live();
				for (SceneNode n : d.fruit()) {
					if ((n.type == head.index) == hit || !alone(n, all)) {
						continue;
					}
					int score = s.getScore(), size = belt.size();
					d.stroke(Collections.singletonList(n));
					if (!n.isHidden()) {
						break; // not cut: another fruit later
					}
					if (!hit) {
						assertEquals(score + n.model.sliceType, s.getScore());
						assertEquals(size - 1, belt.size());
						assertFalse((Boolean) ReflectionHelpers.getField(s, "frenzyMode"));
						hit = true;
					} else {
						assertEquals(score, s.getScore());
						assertEquals(size, belt.size());
						assertTrue((Boolean) ReflectionHelpers.getField(s, "frenzyMode"));
						miss = true;
					}
					break;
				}
			}
			assertTrue(hit && miss);
			assertEquals(84, d.launcher.layer());
			assertTrue(s.getScore() > 0);
			assertEquals(s.getScore(), PrefsHelper.getInt(d.activity, "pipeline_highscore", 0));
		} finally {
			d.launcher.stop();
		}
	}

	static boolean alone(SceneNode n, List<SceneNode> fruit) {
		for (SceneNode o : fruit) {
			if (o != n && Math.abs(o.getPosY() - n.getPosY()) < 80 && Math.abs(o.getPosX() - n.getPosX()) < 160) {
				return false;
			}
		}
		return true;
	}
}
