package ixvinex.game.score;

import android.support.v4.a.o;
import android.support.v4.a.s;

public class HighScorePagerAdapter extends s {

	/**
	 * Four pages, and each position is passed on as the mode id, 0 to 3.
	 */
	private int count = 4;

	public HighScorePagerAdapter(o fm) {
		super(fm);
	}

	@Override
	public android.support.v4.a.j a(int position) {

		return HighScoreFragment.newInstance(position);
	}

	@Override
	public int b() {
		return count;
	}
}
