package ixvinex.game.fruitcut3d.fruit.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.fruitcut3d.fruit.motion.SliceState;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.util.AngleUtils;

/** The blade's hit test (SliceManager over the SpriteManager's nodes) and the node pools. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BladeHitTest {
	private FruitGame game;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(task -> { }); // no data loading here
		game = Robolectric.buildActivity(GameActivity.class).setup().get().getScene();
		game.slicer.stopped = false; // as a round's start leaves it
	}

	/** A resting node of the given kind at (x, y), turned by angle degrees about z. */
	private SceneNode node(int kind, float x, float y, float angle) {
		SliceState s = new SliceState();
		s.type = kind;
		s.startX = x;
		s.startY = y;
		s.trail[2] = 1;
		SceneNode node = game.sprites.obtainFromState(s);
		node.setAngle(angle);
		return node;
	}

	/** One blade sample at (x, y), length len, moving along (dx, dy), then one slicing step. */
	private boolean cut(SceneNode node, float x, float y, float len, float dx, float dy) {
		double heading = AngleUtils.angleFromComponents(Math.hypot(dx, dy), dx, dy);
		game.slicer.addBlade(x, y, len, dx, dy, (float) Math.toDegrees(heading), (float) heading);
		game.slicer.step(game);
		game.slicer.clearBlades();
		return node.split;
	}

	@Test
	public void bladeHitsAndMisses() {
		// round fruit (circle): beside it misses, across it hits
		SceneNode apple = node(0, 0, 0, 0);
		float r = apple.model.radius;
		assertFalse(cut(apple, r + 10, 0, 40, 0, 1));
		assertTrue(cut(apple, r - 5, 0, 40, 0, 1));
		game.sprites.clearAll();

		// banana (box) turned 45 degrees: its long axis runs along (1, 1)
		SceneNode banana = node(4, 0, 0, 45);
		assertFalse(cut(banana, 15, -15, 2, -1, 1));
		assertTrue(cut(banana, 13, 13, 8, 1, -1));
		game.sprites.clearAll();

		// watermelon (capsule) seen end-on: one circle of 1.25 radius, off the world origin
		SceneNode melon = node(5, 0, 0, 0);
		float w = melon.model.radius * 1.25f;
		assertFalse(cut(melon, 0, w + 10, 8, 1, 0));
		assertTrue(cut(melon, w - 8, 0, 8, 0, 1));
	}

	@Test
	public void releasedNodeComesBackReset() {
		SceneNode first = node(0, 0, 0, 0);
		assertTrue(cut(first, 0, 0, 40, 0, 1));
		first.update(20);
		game.sprites.clearAll();
		assertFalse(first.visible); // a released node stays hidden until handed out again
		SceneNode again = node(0, 100, -300, 0);
		assertSame(first, again);
		assertFalse(again.split || again.drifting || again.flipped);
		assertTrue(again.visible && again.renderable && !again.isHidden());
		assertEquals(100, again.getPosX(), 0);
		assertEquals(-300, again.getPosY(), 0);
		assertEquals(0, again.getOriginY(), 0);
	}
}
