package com.velberen.mobile.android;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * AdListener that toasts the ad events it overrides.
 */
public class ToastAdListener extends AdListener {

	private final Context _context;

	public ToastAdListener(Context context) {
		_context = context;
	}

	@Override
	public void onAdLoaded() {
		Toast.makeText(_context, "onAdLoaded()", Toast.LENGTH_SHORT).show();
	}
}
