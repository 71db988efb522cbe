/*
 * Supplies four pages, each a HighScoreFragment whose mode id is its page position, so pages 0 to
 * 3 show modes 0 to 3.
 */
package ixvinex.game.score;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HighScorePagerAdapter extends FragmentPagerAdapter {

	private int count = 4;

	public HighScorePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {

		return HighScoreFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return count;
	}
}
