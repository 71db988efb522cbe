/*
 * Keeps one shared manager for an interstitial and a banner built on the Google Mobile Ads
 * classes. Both loaders read their ad unit id from the preferences RemoteConfigLoader fills, and
 * fall back to a fixed id when none is stored. loadBanner adds a hidden AdView to a container, and
 * its listener reveals both views or keeps them hidden as AdVisibility decides. setBannerVisible
 * and showInterstitial do nothing until their loader has created the view.
 */
package ixvinex.game.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    protected static AdManager instance;
    protected InterstitialAd interstitial;
    protected AdView banner;
    protected RelativeLayout bannerContainer;

    /**
     * Creates the instance lazily under a class lock, so concurrent first calls still share one
     * object.
     */
    public static AdManager getInstance() {
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    public void loadInterstitial(Activity activity) {
        String pref_key = "popup_admob";
        // getPref returns null for a missing key, and isEmpty treats that as empty too.
        String admob_id = PrefsUtils.getPref(activity, pref_key);
        if (TextUtils.isEmpty(admob_id)) {
            admob_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        }
        // Each call replaces the previous interstitial, and showInterstitial uses the newest one.
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(admob_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    public void loadBanner(final Activity activity, int adViewId) {
        String pref_key = "banner_admob";
        String admob_id = PrefsUtils.getPref(activity, pref_key);
        if (TextUtils.isEmpty(admob_id)) {
            admob_id = "YOUR_BANNER_AD_UNIT_ID";
        }
        // adViewId must name a RelativeLayout in the activity's current layout, or the cast or
        // addView fails.
        bannerContainer = (RelativeLayout) activity.findViewById(adViewId);
        banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(admob_id);
        bannerContainer.addView(banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        banner.loadAd(adRequest);
        // Both views start GONE so nothing shows until the listener decides after a load.
        banner.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The listener reads the banner field, not a captured view, so after another
                // loadBanner it toggles the newest banner and container.
                if (banner != null) {
                    if (!AdVisibility.isBannerAllowed(activity)) {
                        banner.setVisibility(View.GONE);
                        bannerContainer.setVisibility(View.GONE);
                    }
                    else {
                        banner.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (banner != null) {
                    // When the user comes back from the ad, visibility is rechecked with
                    // isBannerAllowedNow.
                    if (!AdVisibility.isBannerAllowedNow(activity)) {
                        banner.setVisibility(View.GONE);
                        bannerContainer.setVisibility(View.GONE);
                    }
                    else {
                        banner.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        banner.loadAd(adRequest);
    }

    public void setBannerVisible(boolean isVisible) {
        if (banner != null) {
            // Only the banner changes and the container keeps its visibility, so showing the
            // banner has no effect on screen while the container is GONE.
            banner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void showInterstitial() {
        if (interstitial != null) {
            // Shows at once when isLoaded() is true; otherwise a new ad is requested first.
            if (interstitial.isLoaded()) {
                interstitial.show();
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                interstitial.show();
            }
        }
    }
}
