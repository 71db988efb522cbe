/*
 * Checks two GameActivity rules through the GameLauncher harness. The first calls
 * saveAndShowResult(82) with the zen mode's score below and then above the stored "zen_highscore":
 * a lower score leaves the stored 50 and paused2 false, while a higher one stores 70 and sets
 * paused2. The second walks the menus by swipes into a round at layer 82, leaves the app, and
 * checks that the paused round survives a new GL surface.
 */
package ixvinex.game.fruitcut3d.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.vmb.gamefree.fruitcut3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.GameLauncher;
import host.StubGL10;
import ixvinex.game.PrefsHelper;
import ixvinex.game.fruitcut3d.fruit.level.TimedLevel;

/** Rules under the jobs: the stored best, BACK per scene, and a paused round kept across leaving the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameActivityTest {
	@Test
	public void resultKeepsTheBestUnlessBeaten() throws Exception {
		GameLauncher game = new GameLauncher();
		game.start();
		try {
			GameActivity a = (GameActivity) game.activity();
			TimeAttackMode zen = getField(a, "zenMode");
			TimedLevel result = getField(a, "resultScene");
			PrefsHelper.setInt(a, "zen_highscore", 50);
			setField(zen, "score", 30);
			// A score of 30 is below the stored 50, so the best must stay as it is.
			a.saveAndShowResult(82);
			// One frame lets the result scene take over as layer 84.
			game.frame();
			assertEquals(84, game.layer());
			assertEquals(50, PrefsHelper.getInt(a, "zen_highscore", 0));
			assertFalse((Boolean) getField(result, "paused2"));

			setField(zen, "score", 70);
			a.saveAndShowResult(82);
			assertEquals(70, PrefsHelper.getInt(a, "zen_highscore", 0));
			assertTrue((Boolean) getField(result, "paused2"));
			// The result keeps the best that was beaten, 50, in its combo field.
			assertEquals(50, (int) (Integer) getField(result, "combo"));

			game.run("back");
			assertEquals(80, game.layer());
			// After BACK to layer 80, showModeResult must see the new best of 70.
			a.showModeResult(82);
			assertEquals(70, zen.getBestScore());
		} finally {
			game.stop();
		}
	}

	@Test
	public void backAndLeavingTheAppKeepThePausedRound() throws Exception {
		GameLauncher game = new GameLauncher();
		game.start();
		try {
			GameActivity a = (GameActivity) game.activity();
			View pauseView = a.findViewById(R.id.pauseview);
			game.run("wait", "20");
			// A downward swipe at x 413 slices a menu item and opens layer 85; BACK then goes to
			// 80, and the same swipe opens 85 again.
			game.run("swipe", "413", "240", "413", "390");
			assertTrue(game.waitFor(85, 60));
			game.run("back");
			assertEquals(80, game.layer());
			game.run("wait", "20");
			game.run("swipe", "413", "240", "413", "390");
			assertTrue(game.waitFor(85, 60));
			game.run("wait", "20");
			game.run("swipe", "223", "240", "223", "390");
			assertTrue(game.waitFor(82, 60));
			Object round = game.scene();

			// Starting another activity sends the app to the background; one frame later the round
			// is at layer 77 with the pause view still hidden.
			a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")));
			game.frame();
			assertEquals(77, game.layer());
			assertEquals(View.GONE, pauseView.getVisibility());
			// The first BACK shows the pause view; the second stays at layer 77 instead of leaving
			// the round.
			game.run("back");
			assertEquals(View.VISIBLE, pauseView.getVisibility());
			game.run("back");
			assertEquals(77, game.layer());

			// A new surface puts the game at layer 78 while it reloads; it must return to 77
			// within 400 frames, and Resume brings back the same round object.
			a.onSurfaceCreated(StubGL10.create(), null);
			assertEquals(78, game.layer());
			assertTrue(game.waitFor(77, 400));
			game.run("click", "pauseview_resume");
			assertSame(round, game.scene());
		} finally {
			game.stop();
		}
	}
}
