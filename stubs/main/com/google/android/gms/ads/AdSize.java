// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdSize): no network, no real ad.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	// Size in dp.
	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
