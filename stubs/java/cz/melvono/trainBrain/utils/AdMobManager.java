// A stand-in for the ad manager, not the real thing: the ad network is not rebuilt, so it shows
// no ads and only keeps the flag saying whether ads should be shown.
package cz.melvono.trainBrain.utils;

import android.app.Activity;

public class AdMobManager {

	private static AdMobManager sInstance;

	/** reklamy se zobrazuji, dokud nakup no_advert nerekne jinak */
	private boolean mShowAd = true;

	private AdMobManager() {
	}

	public static synchronized AdMobManager getInstance() {
		if (sInstance == null) {
			sInstance = new AdMobManager();
		}
		return sInstance;
	}

	public void setShowAd(boolean showAd) {
		mShowAd = showAd;
	}

	public boolean isShowAd() {
		return mShowAd;
	}

	public void initializeBannerAd(Activity activity) {
	}

	public void initializeInterstitialAd(Activity activity) {
	}

	public void showInterstitialAd() {
	}
}
