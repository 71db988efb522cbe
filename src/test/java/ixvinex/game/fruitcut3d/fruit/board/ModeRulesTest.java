/*
 * Opens Pipeline (message 83) and One Shot (message 79) through ModeDriver, then works directly on
 * their package-private fields and methods. The Pipeline test sets every belt icon to type 0 so a
 * fresh node always matches the head, and reads the combo bonuses from the score. The One Shot
 * test clears the last column of round 10, follows level-up state 7 back to play, and then checks
 * the offset arguments of the column loaders.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import host.ModeDriver;
import ixvinex.game.fruitcut3d.fruit.scene.FruitData;
import ixvinex.game.fruitcut3d.fruit.scene.FruitLevel.Stage;
import ixvinex.game.render2.SceneNode;

/** The rules under Pipeline and One Shot: Pipeline's combo bonuses, and One Shot's level-up between rounds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ModeRulesTest {
	/** Head hits in a row: 3 score +10 once the combo times out, 2 cut short by a miss score +5 at once, 1 nothing. */
	@Test
	public void pipelineComboBonuses() throws Exception {
		ModeDriver d = new ModeDriver();
		d.start();
		try {
			FruitLevel s = (FruitLevel) d.post(83);
			// Waits for at least 6 icons on the belt, since the hits below use 3 + 2 + 1 = 6
			// heads; the loop stops after 600 frames.
			for (int i = 0; i < 600 && s.fruits2.size() < 6; i++) {
				d.launcher.frame();
			}
			for (int i = 0; i < s.fruits2.size(); i++) {
				// With every icon at type 0, head (type left unset) matches each new head, while
				// other, type 1, matches none.
				s.fruits2.get(i).index = 0;
			}
			SceneNode head = new SceneNode(), other = new SceneNode();
			other.type = 1;
			int score = s.score;
			for (int i = 0; i < 3; i++) {
				assertTrue(s.checkSliceHit(head, null));
			}
			assertEquals(score, s.score);
			// Three hits add nothing at once; 7 frames let the combo time out, which adds 10.
			frames(d, 7);
			assertEquals(score + 10, s.score);
			assertTrue(s.checkSliceHit(head, null));
			assertTrue(s.checkSliceHit(head, null));
			// A miss after 2 hits ends the combo at once with +5, so the total is score + 15.
			assertFalse(s.checkSliceHit(other, null));
			assertEquals(score + 15, s.score);
			// A single hit followed by the timeout adds nothing, so the score stays at + 15.
			assertTrue(s.checkSliceHit(head, null));
			frames(d, 7);
			assertEquals(score + 15, s.score);
		} finally {
			d.launcher.stop();
		}
	}

	/** Clearing the sixth column of round 10 starts round 11 (random stages) with the level-up slide. */
	@Test
	public void oneShotLevelUp() throws Exception {
		ModeDriver d = new ModeDriver();
		d.start();
		try {
			Level s = (Level) d.post(79);
			Stage stage = ReflectionHelpers.getField(s.spawner, "currentStage");
			// Stage index 5 is the sixth column and round index 9 is round 10, so clearing this
			// column ends the round.
			ReflectionHelpers.setField(stage, "index", 5);
			ReflectionHelpers.setField(s.spawner, "roundIndex", 9);
			// Iterates over a copy of the first getCapacity types, so the list is read as it was
			// before consuming.
			for (int type : Arrays.copyOf(s.leftColumn.getFruitTypes(), s.leftColumn.getCapacity())) {
				s.leftColumn.consumeType(type);
			}
			// A touch down and up and then a frame let the scene act on the cleared column: state
			// 7, stage 10, stage index back to 0.
			d.touch(MotionEvent.ACTION_DOWN, 0, 0);
			d.touch(MotionEvent.ACTION_UP, 0, 0);
			d.launcher.frame();
			assertEquals(7, s.state);
			assertEquals(10, s.getStage());
			assertEquals(0, s.spawner.getStageIndex());
			// The level-up slide gets at most 200 frames to return to state 0.
			for (int i = 0; i < 200 && s.state == 7; i++) {
				d.launcher.frame();
			}
			assertEquals(0, s.state);
			FruitData.FruitSpec first = stage.pieces[0];
			assertEquals(first.number, s.leftColumn.getCapacity());
			// The new stage lasts more than 6 * 4400 = 26400.
			assertTrue(stage.duration > 6 * 4400);
			assertEquals(9, s.spawner.getLevel());
			boolean launched = false;
			// Within 60 frames the new round must have launched something or shown sprites.
			for (int i = 0; i < 60; i++) {
				d.launcher.frame();
				launched |= s.launcher.getActiveCount() > 0 || s.sprites.getCount() > 0;
			}
			assertTrue(launched);
			assertEquals(0, s.state);
			// the incoming column's types are read from the given offset of the list
			s.setColumnsFromArray(new int[] { 9, 2, 2, 7 }, 1, 3, 0);
			assertArrayEquals(new int[] { 2, 2, 7 }, Arrays.copyOf(s.rightColumn.getFruitTypes(), 3));
			// With offset 1 and count 2, {9, 7, 2} gives 7 and 2; the 9 at index 0 is skipped.
			s.startWithColumns(new int[] { 9, 7, 2 }, 1, 2, 0, 0, 0);
			assertArrayEquals(new int[] { 7, 2 }, Arrays.copyOf(s.rightColumn.getFruitTypes(), 2));
		} finally {
			d.launcher.stop();
		}
	}

	/**
	 * Runs n frames, used to let the combo timeout pass.
	 */
	private static void frames(ModeDriver d, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			d.launcher.frame();
		}
	}
}
