package host;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.vmb.gamefree.fruitcut3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The job "banner": the ad banner shows on the main menu and hides while a mode is played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BannerTest {
	@Test
	public void bannerShowsOnTheMenuAndHidesInPlay() throws Exception {
		GameLauncher launcher = new GameLauncher();
		launcher.start();
		try {
			launcher.run("wait", "20");
			// The banner loads after the config fetch on the activity's own thread, in real time.
			ViewGroup adView = (ViewGroup) launcher.activity().findViewById(R.id.adView);
			for (int i = 0; i < 500 && adView.getChildCount() == 0; i++) {
				Thread.sleep(10);
				launcher.frame();
			}
			assertEquals(80, launcher.layer());
			assertEquals(View.VISIBLE, banner(launcher).getVisibility());

			launcher.run("swipe", "413", "240", "413", "390"); // "New game"
			launcher.run("wait", "40");
			launcher.run("swipe", "386", "240", "386", "390"); // "Classic"
			launcher.run("wait", "40");
			assertEquals(81, launcher.layer());
			assertEquals(View.GONE, banner(launcher).getVisibility());
		} finally {
			launcher.stop();
		}
	}

	private static View banner(GameLauncher launcher) {
		Activity game = launcher.activity();
		ViewGroup adView = (ViewGroup) game.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals(1, adView.getChildCount());
		return (AdView) adView.getChildAt(0);
	}
}
