/*
 * Common base for the singleton helpers that bind to the host activity. onCreate stores the
 * activity and onDestroy clears it. In between, the wrappers here send thread posting, activity
 * starts, resource lookups, toasts and a shared progress dialog to that activity. Most of them
 * dereference _activity directly, so they throw NullPointerException if called before onCreate or
 * after onDestroy. The remaining lifecycle hooks are empty defaults for subclasses to override.
 */
package com.velberen.mobile.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class BaseHelper {
	protected Activity _activity;
	protected String _tag = "BaseHelper";
	protected boolean _inited = false;
	/**
	 * Static, so all helper subclasses share one dialog rather than one each.
	 */
	private static ProgressDialog _progressDialog;

	// enable or disable debug traces
	private boolean _debug = true;

	protected void init() {

	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {

		_activity = activity;

	}

	public void onStart() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onStop() {

	}

	public void onDestroy() {
		logD("onDestroy");

		// Dismissal runs before the activity is cleared, because it posts through runOnUiThread,
		// which needs _activity.
		dismissProgressDialog();
		// The dialog belongs to this activity's window; the next activity builds its own.
		_progressDialog = null;

		if (_activity != null) {
			_activity = null;
		}
	}

	protected void logV(String content) {
		if (_debug) {
			Log.v(_tag, content);
		}
	}

	protected void logD(String content) {
		if (_debug) {
			Log.d(_tag, content);
		}
	}

	protected void logI(String content) {
		if (_debug) {
			Log.i(_tag, content);
		}
	}

	protected void logW(String content) {
		if (_debug) {
			Log.w(_tag, content);
		}
	}

	protected void logE(String content) {
		if (_debug) {
			Log.e(_tag, content);
		}
	}

	/**
	 * Unlike the other log helpers, this takes its tag from the caller instead of _tag.
	 */
	protected void logWTF(String tag, String content) {
		if (_debug) {
			Log.wtf(tag, content);
		}
	}

	// helper for call to main thread
	protected final void runOnUiThread(Runnable rannable) {
		_activity.runOnUiThread(rannable);
	}

	protected final void startActivityForResult(Intent intent, int requestCode) {
		_activity.startActivityForResult(intent, requestCode);
	}

	protected final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		_activity.startActivityForResult(intent, requestCode, options);
	}

	// helper for GetResources method
	protected final Resources getResources() {
		return _activity.getResources();
	}

	// UI helper
	protected void showProgressDialog(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is created once per activity; later calls only change the message and show it
				// again.
				if (_progressDialog == null && _activity != null) {
					_progressDialog = new ProgressDialog(_activity);
					_progressDialog.setIndeterminate(true);
					// The back key can cancel the dialog, but touching outside it cannot.
					_progressDialog.setCancelable(true);
					_progressDialog.setCanceledOnTouchOutside(false);
				}

				_progressDialog.setMessage(msg);
				_progressDialog.show();
			}
		});
	}

	protected void dismissProgressDialog() {
		// A dismiss is posted only when the dialog exists and is currently showing.
		if (_progressDialog != null && _progressDialog.isShowing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					_progressDialog.dismiss();
				}
			});
		}
	}

	// common used helper
	protected Context getApplicationContext() {
		return _activity.getApplicationContext();
	}

	protected String getPackageName() {
		return _activity.getPackageName();
	}

	protected void startActivity(Intent intent) {
		_activity.startActivity(intent);
	}

	// generic helper method
	protected String getResourceString(String stringName, String defType) {
		return _activity.getResources().getString(getResourceID(stringName, defType));
	}

	// resource helper
	protected String getResourceString(String stringName) {
		return _activity.getResources().getString(getResourceID(stringName, "string"));
	}

	protected int getResourceID(String stringName, String defType) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package,
		// and getResourceString then fails with Resources.NotFoundException.
		return _activity.getResources().getIdentifier(stringName, defType, _activity.getPackageName());
	}

	// common used resource helper,
	protected int getResourceID(String stringName) {
		// Same lookup as getResourceID(stringName, "string").
		return _activity.getResources().getIdentifier(stringName, "string", _activity.getPackageName());
	}

	// message helper
	protected void toastMessage(final String message, final int duration) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast uses the application context and is posted to the UI thread, so it can
				// be requested from any thread.
				Toast.makeText(getApplicationContext(), message, duration).show();
			}
		});
	}

	protected void toastMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
