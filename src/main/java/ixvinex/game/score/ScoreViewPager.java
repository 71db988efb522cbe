package ixvinex.game.score;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager of the high-score panel, one page per mode.
 */
public class ScoreViewPager extends ViewPager {

	public ScoreViewPager(Context context) {
		super(context);
	}
}
