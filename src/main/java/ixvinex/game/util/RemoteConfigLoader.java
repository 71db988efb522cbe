/*
 * Fetches ad settings from a remote JSON endpoint, stores them as preferences, then loads ads on
 * the UI thread. execute blocks the calling thread until the response arrives. Whether the fetch
 * succeeds or throws, ad loading is still posted, and AdManager reads the stored ids or its
 * fallbacks.
 */
package ixvinex.game.util;

import android.text.TextUtils;

import com.vmb.gamefree.fruitcut3d.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import ixvinex.game.fruitcut3d.fruit.GameActivity;

public class RemoteConfigLoader {
	public static void loadAdConfig(final GameActivity activity) {
		
		try {
			// The "config_url" pref, when set, points the request elsewhere.
			String url = PrefsUtils.getPref(activity, "config_url");
			if (TextUtils.isEmpty(url)) {
				url = "https://config.example/api/control.php?code=6886";
			}
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder().url(url).build();
			String message = client.newCall(request).execute().body().string();

			JSONObject obj = new JSONObject(message);
			String link_dev = obj.getString("link_dev");

			// All three values are read before any is stored, so a missing key leaves the previous
			// prefs as they were.
			String admob_banner_id = obj.getJSONObject("admob").getString("banner");
			String admob_popup_id = obj.getJSONObject("admob").getString("popup");
			PrefsUtils.setPref(activity, "link_dev", link_dev);
			PrefsUtils.setPref(activity, "banner_admob", admob_banner_id);
			PrefsUtils.setPref(activity, "popup_admob", admob_popup_id);
		}
		catch (Exception ex) {
			// stored or default ad ids are used instead
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdManager.getInstance().loadInterstitial(activity);
				AdManager.getInstance().loadBanner(activity, R.id.adView);
			}
		});
	}
}
