// Stand-in for the LeTang ad network's SDK: it logs what it is asked, with the values, and shows nothing.
package com.ltad.core;

import android.app.Activity;
import android.util.Log;

public class Adunion {

	private static final Adunion INSTANCE = new Adunion();

	public static Adunion getInstance(Activity activity) {
		return INSTANCE;
	}

	public void showInterstitialAd(String position) {
		Log.i("Adunion", "showInterstitialAd(" + position + ")");
	}

	public void showBannerAd(int position) {
		Log.i("Adunion", "showBannerAd(" + position + ")");
	}

	public void closeBannerAd() {
		Log.i("Adunion", "closeBannerAd()");
	}
}
