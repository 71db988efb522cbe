package ixvinex.game.util;

import android.app.Activity;

/**
 * Whether AdManager's banner may show: only while its activity is not finishing.
 */
public class AdVisibility {
	// When the banner has loaded.
	public static boolean isBannerAllowed(Activity activity) {
		return !activity.isFinishing();
	}

	// When the user comes back from the banner's ad.
	public static boolean isBannerAllowedNow(Activity activity) {
		return isBannerAllowed(activity);
	}
}
