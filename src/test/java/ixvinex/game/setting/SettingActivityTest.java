/*
 * Checks the settings screen in two ways: the sound and shake toggles through GameLauncher, which
 * runs the whole app and plays touches on it, and the background picker and share button on
 * Robolectric activities built directly. The toggle test also checks that the game scene's audio
 * object changes class after the player comes back from settings. Private fields are read by
 * reflection, including the Glide request kept as a tag on the background view.
 */
package ixvinex.game.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vmb.gamefree.fruitcut3d.R;

import host.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ixvinex.data.DataUnpacker;
import ixvinex.game.AudioPlayer;
import ixvinex.game.PrefsHelper;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.score.HighScoreActivity;

/** The jobs of the settings screen: sound/shake toggles, background choice, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SettingActivityTest {
	@Test
	public void togglesAreStoredAndTheGameSoundFollows() throws Exception {
		// stop() in the finally block shuts down the config server that start() opened, even when
		// an assert fails.
		GameLauncher launcher = new GameLauncher();
		launcher.start();
		try {
			// Before any toggle, the scene's audio object must not be exactly an AudioPlayer.
			assertNotSame(AudioPlayer.class, audio(launcher).getClass());
			launcher.run("click", "iv_setting");
			// Touched on the screen: the left button holds "Sound", the centre one "Shake".
			launcher.run("touch", "280", "410");
			launcher.run("touch", "400", "410");
			// getBoolean defaults to true, so false here can only come from the two touches
			// storing false.
			assertFalse(PrefsHelper.getBoolean(launcher.activity(), "Sound", true));
			assertFalse(PrefsHelper.getBoolean(launcher.activity(), "Shake", true));

			launcher.run("back");
			// After BACK ends the settings screen and the game resumes, its audio object must be
			// exactly an AudioPlayer, following the stored sound flag.
			assertSame(AudioPlayer.class, audio(launcher).getClass());
		} finally {
			launcher.stop();
		}
	}

	@Test
	public void chosenBackgroundIsStoredAndShownByHighScores() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		button(settings, "nextButton").performClick();
		button(settings, "nextButton").performClick();
		// Two presses move the choice from 0 to 2, and index 2 shows bg03.png, so the stored index
		// and the file number differ by one.
		assertEquals(2, PrefsHelper.getInt(settings, "config_choose_bg", 0));
		assertEquals(DataUnpacker.imageDir + "bg03.png", glideModel(settings));

		// Built after the pref is stored, the high score screen must read the same choice on its
		// own.
		HighScoreActivity scores = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
		assertEquals(DataUnpacker.imageDir + "bg03.png", glideModel(scores));
	}

	@Test
	public void shareSendsTheStoreLink() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		button(settings, "shareButton").performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// The share button starts a chooser, so the ACTION_SEND intent is read from the chooser's
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Only the ending is checked: whatever link text precedes it, it must end with the app's
		// package name.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(settings.getPackageName()));
	}

	private static Object audio(GameLauncher launcher) {
		return ReflectionHelpers.getField(((GameActivity) launcher.activity()).getScene(), "audio");
	}

	private static View button(SettingActivity settings, String name) {
		return ReflectionHelpers.getField(settings.findViewById(R.id.setting), name);
	}

	/** The file the activity's background ImageView was handed to Glide with. */
	private static Object glideModel(Activity activity) {
		// Glide keeps its request as the target view's tag; the request's model field holds what
		// was loaded, here an image path.
		Object request = activity.findViewById(R.id.ivMain).getTag();
		return ReflectionHelpers.getField(request, "model");
	}
}
