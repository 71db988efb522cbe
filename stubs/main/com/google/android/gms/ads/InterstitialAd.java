// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.InterstitialAd): no network, no real ad.
// loadAd marks the ad loaded on the main looper; show logs the ad as shown and uses it up, as one
// interstitial is shown once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			Log.w("Ads", "interstitial not loaded yet: " + adUnitId);
			return;
		}
		loaded = false;
		Log.i("Ads", "interstitial shown: " + adUnitId);
	}
}
