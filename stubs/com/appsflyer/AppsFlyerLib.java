// Stand-in for the AppsFlyer tracking SDK: it logs what it is asked, with the values, and sends nothing.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	private static String key;

	public static void setAppsFlyerKey(String appsFlyerKey) {
		key = appsFlyerKey;
		Log.i("AppsFlyerLib", "setAppsFlyerKey(" + appsFlyerKey + ")");
	}

	public static void setUseHTTPFalback(boolean useHttp) {
		Log.i("AppsFlyerLib", "setUseHTTPFalback(" + useHttp + ")");
	}

	public static void sendTracking(Context context) {
		Log.i("AppsFlyerLib", "sendTracking(" + context.getPackageName() + ") with key " + key);
	}
}
