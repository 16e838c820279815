package com.velberen.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.appsflyer.AppsFlyerLib;

import java.lang.ref.WeakReference;

public class PlatformHelper extends BaseHelper {

	private static class Holder 
	{
		static final PlatformHelper INSTANCE = new PlatformHelper();
	}

	public static PlatformHelper getInstance()
	{
		return Holder.INSTANCE;
	}

	PlatformHelper()
	{
		_tag = "PlatformHelper";
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) 
	{
		super.onCreate(activity, savedInstanceState);
		initJNI(new WeakReference<Object>(this));
		if (!_inited)
		{
			AppsFlyerLib.setAppsFlyerKey(getResourceString("appsflyer_key"));
			AppsFlyerLib.setUseHTTPFalback(true);
			AppsFlyerLib.sendTracking(getApplicationContext());
			_inited = true;
		}
	}

	private static void nativeRequireUpdate()
	{
		getInstance().requireUpdate();
	}

	private void requireUpdate()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(_activity)
				.setTitle("UPDATE REQUIRE")
				.setMessage("YOU MUST UPDATE FOR MOST STABLE & SECURITY")
				.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=" + getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							// No market app installed; fall back to the web store page.
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ getPackageName())));
						}
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		});
		
	}

	private static void nativeSendSMS(String phoneNumber,String message)
	{
		getInstance().sendSMS(phoneNumber,message);
	}

	private void sendSMS(String phoneNumber,String message)
	{
		logD("Phone: " + phoneNumber + " Message: " + message);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
			    new Intent(getApplicationContext(), PlatformHelper.class), 0);                
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, pi, null); 
	}

	private static void nativeToastMessage(final String msg)
	{
		getInstance().toastMessage(msg);
	}

	private static void nativeShowProgressDialog(String message)
	{
		getInstance().showProgressDialog(message);
	}

	private static void nativeDismissProgressDialog()
	{
		getInstance().dismissProgressDialog();
	}

	private native void initJNI(Object weakThiz);

}
