/*
 * Drives the game from the menu into Time mode by slicing the centre fruit on each menu, then
 * follows every node that fillBuffer reports for 300 frames. For each node it keeps its first y,
 * its highest y and the x at that peak. When a node is no longer reported, those values are
 * checked against the screen in game units (origin at the centre, 800 by 480, so y runs from -240
 * to 240). At least four nodes must leave within that time.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.IdentityHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.GameObject;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.render2.SceneNode;

/**
 * The job "fruit thrown in patterns": in Time mode the TrajectoryGenerator's launches rise from
 * below the screen, peak on screen, fall back below it and are taken off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FruitPatternsTest {
	@Test
	public void launchesRiseOnScreenAndFallBack() throws Exception {
		GameLauncher launcher = new GameLauncher();
		launcher.start();
		try {
			for (int layer : new int[] { 85, 82 }) { // New game, then Time: the centre fruit
				launcher.run("wait", "20");
				SceneNode node = ReflectionHelpers.getField(ReflectionHelpers.getField(launcher.scene(), "centerItem"), "effect");
				// Game units to touch pixels: the origin moves to the top-left and y flips, so a
				// node at (0, 100) is touched at (400, 140).
				float x = 400 + node.getPosX(), y = 240 - node.getPosY();
				launcher.run("swipe", "" + (x - 90), "" + y, "" + (x + 90), "" + y, "3");
				// Stops when the expected layer shows or after 100 frames; the assert after the
				// loop checks the outcome.
				for (int i = 0; i < 100 && launcher.layer() != layer; i++) {
					launcher.frame();
				}
			}
			assertEquals(82, launcher.layer());
			FruitGame game = ((GameObject) launcher.scene()).scene;
			SceneNode[] nodes = new SceneNode[64];
			Map<SceneNode, float[]> flying = new IdentityHashMap<>(); // start y, peak y, x at peak
			int landed = 0;
			for (int i = 0; i < 300; i++) {
				launcher.frame();
				int n = game.sprites.fillBuffer(nodes);
				Map<SceneNode, float[]> live = new IdentityHashMap<>();
				for (int k = 0; k < n; k++) {
					SceneNode s = nodes[k];
					float[] f = flying.get(s);
					if (f == null) {
						f = new float[] { s.getPosY(), s.getPosY(), s.getPosX() };
					} else if (s.getPosY() > f[1]) {
						f[1] = s.getPosY();
						f[2] = s.getPosX();
					}
					live.put(s, f);
				}
				// A node in flying but not in live left the sprite list this frame, so its record
				// is final.
				for (Map.Entry<SceneNode, float[]> gone : flying.entrySet()) {
					if (!live.containsKey(gone.getKey())) {
						float[] f = gone.getValue();
						assertTrue("launched below the screen", f[0] < -240);
						assertTrue("peaked on screen", f[1] > -200 && f[1] < 240 && Math.abs(f[2]) < 400);
						assertTrue("fell back below", gone.getKey().getPosY() < -240);
						landed++;
					}
				}
				flying = live;
			}
			assertTrue("several throws", landed >= 4);
		} finally {
			launcher.stop();
		}
	}
}
