/*
 * Drives the high score screen under Robolectric: a score submitted before the activity starts
 * must appear only on its mode's pager page, stay there after the activity is re-created, and the
 * mode tabs and the pager must follow each other both ways. Page lists are found by the tag
 * FragmentPagerAdapter gives its fragments, and private fields of HighScoreView and TopScoreView
 * are read by reflection, so renaming those fields breaks this test.
 */
package ixvinex.game.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vmb.gamefree.fruitcut3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The job "high scores": a saved score shows on its mode's page, tabs and pager in step, back closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HighScoreActivityTest {
	@Test
	public void savedScoreShowsOnItsModePageOnly() {
		// As GameActivity.saveScore: a Time-mode (1) result.
		ScoreClient.fromApi(ScoreManager.getApi()).submitScore(1234.4f, 1, "12:30-01/02/2024");
		// setup() takes the activity through create, start and resume, so the pager's fragments
		// and their lists exist before they are inspected.
		ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
		HighScoreActivity activity = controller.get();
		HighScoreView view = (HighScoreView) activity.findViewById(R.id.high_score);
		ViewPager pager = view.getViewPager();
		// Four pages, one per mode; page 0 is not the Time page, so it must stay empty.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, list(activity, 0).getCount());

		view.findViewById(R.id.score_time).performClick();
		// The tab click changes the pager page, and fragment work is posted to the main looper;
		// idle() runs it before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		ListView list = list(activity, 1);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The submitted 1234.4 must show as a whole number with a thousands separator.
		assertEquals("1,234", ((TextView) row.findViewById(R.id.score)).getText().toString());
		assertEquals("12:30-01/02/2024", ((TextView) row.findViewById(R.id.date)).getText().toString());
		// The rank is read from the first TextView child, since the number group may hold other
		// views as well.
		assertEquals("1", firstText((ViewGroup) row.findViewById(R.id.number)));

		// re-created (a rotation, a restored process), each page still lists its own mode
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list(activity, 1).getCount());
		assertEquals(0, list(activity, 0).getCount());
		// The view and pager are fetched again because the old references belong to the destroyed
		// activity.
		view = (HighScoreView) activity.findViewById(R.id.high_score);
		pager = view.getViewPager();

		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Moving the pager to its last page must move TopScoreView's selection to PIPLINE.
		assertEquals(ScoreType.PIPLINE, ReflectionHelpers.getField(topScore(view), "selected"));
		assertEquals(0, list(activity, 3).getCount());

		ReflectionHelpers.<View>getField(view, "backButton").performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * If that page's fragment has not been created, findFragmentByTag returns null and getView()
	 * throws a NullPointerException.
	 */
	private static ListView list(HighScoreActivity activity, int page) {
		HighScoreFragment fragment = (HighScoreFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + page);
		return (ListView) fragment.getView().findViewById(R.id.list);
	}

	private static TopScoreView topScore(HighScoreView view) {
		return ReflectionHelpers.getField(view, "topScoreView");
	}

	/**
	 * Returns null when the group has no TextView child.
	 */
	private static String firstText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView) {
				return ((TextView) group.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}
}
