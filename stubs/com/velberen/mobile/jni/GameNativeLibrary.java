// Stand-in for the game's native library: Robolectric shadows of the helpers' private native
// methods (robolectric.properties registers them). Each logs its call and argument.
package com.velberen.mobile.jni;

import android.util.Log;

import com.velberen.mobile.android.AdMobHelper;
import com.velberen.mobile.android.InAppBillingHelper;
import com.velberen.mobile.android.LeTangAdHelper;
import com.velberen.mobile.android.PlatformHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class GameNativeLibrary {

	static void log(String call) {
		Log.i("GameNativeLibrary", call);
	}

	@Implements(AdMobHelper.class)
	public static class AdMob {
		@Implementation
		protected void initJNI(Object weakThiz) {
			log("AdMobHelper.initJNI");
		}
	}

	@Implements(PlatformHelper.class)
	public static class Platform {
		@Implementation
		protected void initJNI(Object weakThiz) {
			log("PlatformHelper.initJNI");
		}
	}

	@Implements(LeTangAdHelper.class)
	public static class LeTangAd {
		@Implementation
		protected void initJNI(Object weakThiz) {
			log("LeTangAdHelper.initJNI");
		}
	}

	@Implements(InAppBillingHelper.class)
	public static class InAppBilling {
		@Implementation
		protected void initJNI(Object weakThiz) {
			log("InAppBillingHelper.initJNI");
		}

		@Implementation
		protected void setupSuccessJNI(String id) {
			log("InAppBillingHelper.setupSuccessJNI(" + id + ")");
		}

		@Implementation
		protected void queryInventorySuccessJNI(String id) {
			log("InAppBillingHelper.queryInventorySuccessJNI(" + id + ")");
		}

		@Implementation
		protected void purchaseItemSuccessJNI(String id) {
			log("InAppBillingHelper.purchaseItemSuccessJNI(" + id + ")");
		}

		@Implementation
		protected void consumeItemSuccessJNI(String id) {
			log("InAppBillingHelper.consumeItemSuccessJNI(" + id + ")");
		}
	}
}
