package com.velberen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	ActivityController<VelbeRenGameExtend> game;

	@Before
	public void start() {
		game = GameRun.start(null);
	}

	@After
	public void stop() {
		game.pause().stop().destroy();
	}

	@Test
	public void cancelledPlayServicesRecoveryClosesTheGame() {
		game.get().onActivityResult(VelbeRenGame.REQUEST_CODE_RECOVER_PLAY_SERVICES, Activity.RESULT_CANCELED, null);
		assertEquals("Google Play Services must be installed.", ShadowToast.getTextOfLatestToast());
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void otherResultsReachTheHelpersAndTheGameStaysOpen() throws Exception {
		GameRun.call("InAppBillingHelper.nativeSetup,key");
		game.get().onActivityResult(42, Activity.RESULT_OK, new Intent());
		String log = GameRun.log();
		assertTrue(log.contains("FacebookWrapper: onAcitivityResult(42,-1)"));
		assertTrue(log.contains("InAppBillingHelper: onActivityResult(42,-1"));
		assertFalse(game.get().isFinishing());
	}

	@Test
	public void messagesShowToastAndProgressDialog() throws Exception {
		GameRun.call("PlatformHelper.nativeToastMessage,Hello there");
		assertEquals("Hello there", ShadowToast.getTextOfLatestToast());

		GameRun.call("PlatformHelper.nativeShowProgressDialog,Loading");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GameRun.call("PlatformHelper.nativeShowProgressDialog,Still loading");
		assertEquals("Still loading", shadowOf(dialog).getMessage());
		GameRun.call("PlatformHelper.nativeDismissProgressDialog");
		assertFalse(dialog.isShowing());

		game.pause().stop().destroy();
		game = GameRun.start(null);
		GameRun.call("PlatformHelper.nativeShowProgressDialog,Loading again");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	static void updateNow(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void updatePromptOpensTheStore() throws Exception {
		GameRun.call("PlatformHelper.nativeRequireUpdate");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("UPDATE REQUIRE", shadowOf(dialog).getTitle());
		// Android adds a dialog window only with an activity's token.
		assertEquals(game.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
		updateNow(dialog);
		assertEquals(Uri.parse("market://details?id=com.velberen.game.popgem.popstar"),
				shadowOf(game.get()).getNextStartedActivity().getData());

		// Without a market app the web store page opens.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.velberen.game.popgem.popstar"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(web, browser);
		GameRun.call("PlatformHelper.nativeRequireUpdate");
		updateNow(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(web.getData(), shadowOf(game.get()).getNextStartedActivity().getData());
	}

	@Test
	public void smsIsSent() throws Exception {
		GameRun.call("PlatformHelper.nativeSendSMS,5550100,Hi friend");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5550100", sms.getDestinationAddress());
		assertEquals("Hi friend", sms.getText());
	}
}
