package com.velberen.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * Starts the game the way Android and the game's native code do: run it with
 * mvn test -Dtest=GameRun -Dcalls="AdMobHelper.nativeInit;PlatformHelper.nativeToastMessage,Hello there"
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

	static final String DEFAULT_CALLS = "AdMobHelper.nativeInit;AdMobHelper.nativeSetVisible,true;"
			+ "LeTangAdHelper.nativeShowInterstitialAd,start;LeTangAdHelper.nativeShowBannerAd,1;"
			+ "PlatformHelper.nativeToastMessage,Hello there;InAppBillingHelper.nativeSetup,key;"
			+ "InAppBillingHelper.nativePurchaseItem,gem";

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<VelbeRenGameExtend> game = start(new UnpaidBillingService());
		for (String call : System.getProperty("calls", DEFAULT_CALLS).split(";")) {
			call(call);
		}
		game.pause().stop().destroy();
	}

	/** Binds billing as Google Play's billing service (none when null), then starts the game. */
	static ActivityController<VelbeRenGameExtend> start(IBinder billing) {
		if (billing != null) {
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName("com.android.vending", "InAppBillingService"), billing);
		}
		return Robolectric.buildActivity(VelbeRenGameExtend.class).setup();
	}

	/** Makes one native call, "Helper.nativeMethod,arg,...", as the game's C++ code does through JNI. */
	static void call(String call) throws Exception {
		String[] parts = call.split(",");
		String[] name = parts[0].trim().split("\\.");
		for (Method method : Class.forName("com.velberen.mobile.android." + name[0]).getDeclaredMethods()) {
			if (!method.getName().equals(name[1])) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				args[i] = types[i] == int.class ? Integer.valueOf(parts[i + 1].trim())
						: types[i] == boolean.class ? Boolean.valueOf(parts[i + 1].trim()) : parts[i + 1];
			}
			System.out.println("> " + call);
			int toasts = ShadowToast.shownToastCount();
			Dialog dialog = ShadowDialog.getLatestDialog();
			method.setAccessible(true);
			method.invoke(null, args);
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest instanceof AlertDialog && latest != dialog) {
				ShadowAlertDialog shown = shadowOf((AlertDialog) latest);
				System.out.println("  dialog: " + shown.getTitle() + " / " + shown.getMessage());
			}
			return;
		}
		throw new NoSuchMethodException(call);
	}

	/** All that was logged so far, a "tag: message" line each. */
	static String log() {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			log.append(item.tag).append(": ").append(item.msg).append('\n');
		}
		return log.toString();
	}
}
