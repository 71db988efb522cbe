package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.vmb.gamefree.fruitcut3d.R;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.game.GameObject;
import ixvinex.game.collection.CacheableQueue;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.render2.SceneNode;

/**
 * The job "slice fruit with the blade": in Classic, a swipe through GameActivity's touch path
 * across a flying fruit splits it into two halves that fly apart, with juice, its slice sound and
 * points; a swipe across a bomb sends the scene into its bomb path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SliceFruitTest {
	private final GameLauncher launcher = new GameLauncher();

	/** Swipes left to right across where a node will be two frames on (game units, y up). */
	private void swipeAcross(SceneNode node) throws Exception {
		float x = 400 + node.getPosX() + 2 * node.getVelX(), y = 240 - node.getPosY() - 2 * node.getVelY();
		launcher.run("swipe", "" + (x - 90), "" + y, "" + (x + 90), "" + y, "3");
	}

	/** Slices the menu item (a field of the current scene) and waits for the scene it opens. */
	private void choose(String item, int layer) throws Exception {
		launcher.run("wait", "20");
		swipeAcross((SceneNode) ReflectionHelpers.getField(ReflectionHelpers.getField(launcher.scene(), item), "effect"));
		assertTrue(launcher.waitFor(layer, 100));
	}

	private int score() {
		return ReflectionHelpers.getField(launcher.scene(), "score");
	}

	@Test
	public void bladeSlicesFruitAndBomb() throws Exception {
		launcher.start();
		try {
			choose("centerItem", 85); // New game
			choose("leftItem", 81); // Classic
			FruitGame game = ((GameObject) launcher.scene()).scene;
			SoundPool sounds = ReflectionHelpers.getField(game.audio, "pool");
			int[] sliceSounds = { R.raw.slice_strawberry, R.raw.slice_pear, R.raw.slice_kiwifriut,
					R.raw.slice_apple, R.raw.slice_banana, R.raw.slice_watermelon, R.raw.slice_tomato };
			SceneNode[] nodes = new SceneNode[64];
			SceneNode fruit = null, bomb = null;
			for (int i = 0; i < 1000 && bomb == null; i++) {
				launcher.frame();
				int n = game.sprites.fillBuffer(nodes);
				for (int k = 0; k < n && bomb == null; k++) {
					SceneNode node = nodes[k];
					if (node.isHidden() || Math.abs(node.getPosY()) > 200 || Math.abs(node.getPosX()) > 320
							|| node.isFinished() && fruit == null) {
						continue;
					}
					int before = score();
					shadowOf(sounds).clearPlayed();
					swipeAcross(node);
					assertTrue("cut", node.split);
					if (node.isFinished()) {
						bomb = node;
					} else if (fruit == null) {
						fruit = node;
						assertTrue("points", score() > before);
						assertTrue("slice sound", shadowOf(sounds).wasResourcePlayed(sliceSounds[node.model.variant]));
						CacheableQueue<?> juice = ReflectionHelpers.getField(game.effects, "activeFruits");
						assertTrue("juice", juice.size() > 0);
						float x = node.getOriginX(), y = node.getOriginY();
						launcher.run("wait", "3");
						// the halves (drawn at +origin and -origin) move further apart
						assertTrue("halves apart", node.getOriginX() * x + node.getOriginY() * y > x * x + y * y);
					}
				}
			}
			assertNotNull("a fruit was sliced", fruit);
			assertNotNull("a bomb came and was sliced", bomb);
			assertEquals(1, (int) ReflectionHelpers.getField(launcher.scene(), "state"));
			assertTrue(game.slicer.stopped && game.slicer.spawnBlocked);
			assertTrue("bomb sound", shadowOf(sounds).wasResourcePlayed(R.raw.slice_bomb));
			FloatBuffer flash = ReflectionHelpers.getField(ReflectionHelpers.getField(launcher.scene(), "fadeOverlay"), "colorBuffer");
			assertEquals("white flash", 1f, flash.get(0), 0);
			// the bomb shakes the screen, vibrates, and the round ends on the result screen
			boolean shook = false;
			for (int i = 0; i < 200 && launcher.layer() != 84; i++) {
				launcher.frame();
				shook |= (Float) ReflectionHelpers.getField(ReflectionHelpers.getField(launcher.activity(), "renderer"), "shakeTime") > 0;
			}
			assertTrue("shake", shook);
			assertEquals(84, launcher.layer());
			Vibrator vibrator = (Vibrator) launcher.activity().getSystemService(Context.VIBRATOR_SERVICE);
			assertEquals(580, shadowOf(vibrator).getMilliseconds());
		} finally {
			launcher.stop();
		}
	}
}
