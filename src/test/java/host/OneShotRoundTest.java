package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.PrefsHelper;
import ixvinex.game.fruitcut3d.fruit.board.Level;
import ixvinex.game.fruitcut3d.fruit.element.FruitGroup;
import ixvinex.game.fruitcut3d.fruit.scene.FruitData;
import ixvinex.game.fruitcut3d.fruit.scene.FruitLevel;
import ixvinex.game.render2.SceneNode;

/**
 * The job "a round of One Shot": from message 79, slicing exactly the fruit of the target column in
 * one stroke clears it and the next stage's column slides in; when the round's time gauge fills the
 * game ends on the result screen, which stores the round reached (stage + 1) as the best.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OneShotRoundTest {
	@Test
	public void oneShotRoundToResult() throws Exception {
		ModeDriver d = new ModeDriver();
		d.start();
		try {
			// Repeatable target columns.
			FruitData.random.setSeed(3);
			Level s = (Level) d.post(79);
			assertEquals(79, d.launcher.layer());
			FruitLevel hud = ReflectionHelpers.getField(s, "spawner");
			FruitGroup column = ReflectionHelpers.getField(s, "leftColumn");
			boolean cleared = false;
			for (int i = 0; i < 1300 && d.launcher.layer() == 79; i++) {
				d.launcher.frame();
				if (cleared || (Integer) ReflectionHelpers.getField(s, "state") != 0) {
					continue;
				}
				List<SceneNode> targets = targets(column, d.fruit());
				if (targets != null) {
					d.stroke(targets);
					if (hud.getStageIndex() == 1) {
						assertEquals(6, (int) (Integer) ReflectionHelpers.getField(s, "state"));
						for (int k = 0; k < 20; k++) {
							d.launcher.frame();
						}
						assertEquals(0, (int) (Integer) ReflectionHelpers.getField(s, "state"));
						assertNotSame(column, ReflectionHelpers.getField(s, "leftColumn"));
						cleared = true;
					}
				}
			}
			assertTrue(cleared);
			assertEquals(84, d.launcher.layer());
			assertEquals(0, s.getStage());
			assertEquals(1, PrefsHelper.getInt(d.activity, "task_maxstage", 0));
		} finally {
			d.launcher.stop();
		}
	}

	/** One flying fruit for each icon of the column, when all are on screen and no other fruit is near them. */
	static List<SceneNode> targets(FruitGroup column, List<SceneNode> fruit) {
		int[] need = new int[10];
		for (int k = 0; k < column.getCapacity(); k++) {
			need[column.getFruitTypes()[k]]++;
		}
		List<SceneNode> targets = new ArrayList<>();
		for (SceneNode n : fruit) {
			if (need[n.type]-- > 0) {
				targets.add(n);
			}
		}
		if (targets.size() < column.getCapacity()) {
			return null;
		}
		for (SceneNode o : fruit) {
			for (SceneNode t : targets) {
				if (!targets.contains(o) && Math.hypot(o.getPosX() - t.getPosX(), o.getPosY() - t.getPosY()) < 130) {
					return null;
				}
			}
		}
		return targets;
	}
}
