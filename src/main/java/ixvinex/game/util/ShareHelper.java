package ixvinex.game.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Share and store links, sent as intents.
 */
public class ShareHelper {
	private static final String STORE_APP = "https://play.google.com/store/apps/details?id=";
	private static final String STORE_DEV = "https://play.google.com/store/apps/developer?id=";

	public static void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, STORE_APP + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public static void rateApp(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(STORE_APP + activity.getPackageName())));
	}

	/**
	 * Prefers the "link_dev" link that RemoteConfigLoader stores; without it, the store page of
	 * the developer named dev.
	 */
	public static void openDeveloperPage(Activity activity, String dev) {
		String link = PrefsUtils.getPref(activity, "link_dev");
		if (TextUtils.isEmpty(link)) {
			link = STORE_DEV + Uri.encode(dev);
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
