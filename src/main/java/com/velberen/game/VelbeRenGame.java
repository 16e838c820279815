/*
 * Hosts the cocos2d-x game surface and passes the Android activity lifecycle on to the plugin
 * wrappers and the singleton helpers. onCreateView builds the GL surface and registers it with
 * PluginWrapper and FacebookWrapper. onCreate hands this activity to each helper, and every later
 * helper call relies on it. Activity results go first to PluginWrapper, then always to Facebook
 * and billing, and finally to either the Play Services recovery check or the game service helper.
 */
package com.velberen.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.velberen.mobile.android.AdMobHelper;
import com.velberen.mobile.android.InAppBillingHelper;
import com.velberen.mobile.android.PlatformHelper;
import com.velberen.mobile.android.SocialHelper;
import com.velberen.mobile.android.gms.games.GameServiceHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PluginWrapper;

public class VelbeRenGame extends Cocos2dxActivity {

	/**
	 * A result carrying this request code is handled here and never reaches GameServiceHelper.
	 */
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface with no
		// alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		// PluginWrapper
		PluginWrapper.init(this);
		PluginWrapper.setGLSurfaceView(glSurfaceView);
		
		// FacebookWrapper
		FacebookWrapper.onCreate(this);
		
		
		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep screen on during game play, without this line the screen
		// will shut down automatically after a period of time.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AdMobHelper.getInstance().onCreate(this, savedInstanceState);
		
		PlatformHelper.getInstance().onCreate(this, savedInstanceState);
		
		SocialHelper.getInstance().onCreate(this, savedInstanceState);
		GameServiceHelper.getInstance().onCreate(this, savedInstanceState);
		InAppBillingHelper.getInstance().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameServiceHelper.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameServiceHelper.getInstance().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PluginWrapper implementations
		if (!PluginWrapper.onActivityResult(requestCode, resultCode, data)) {
			// The base implementation runs only when PluginWrapper reports that it did not consume
			// the result.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		// Facebook and billing receive every result, whether or not a plugin consumed it.
		FacebookWrapper.onAcitivityResult(requestCode, resultCode, data);
		
		// in app billing onActivityResult
		InAppBillingHelper.getInstance().onActivityResult(requestCode,
				resultCode, data);
		
		// Handle request code
		switch (requestCode) {
		case REQUEST_CODE_RECOVER_PLAY_SERVICES:
			// Only a cancelled result ends the game; any other result with this code is ignored.
			if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "Google Play Services must be installed.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			// game services onActivityResult
			GameServiceHelper.getInstance().onActivityResult(requestCode,
					resultCode, data);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		FacebookWrapper.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdMobHelper.getInstance().resume();
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		// The banner is paused before the activity pauses and resumed after it resumes.
		AdMobHelper.getInstance().pause();
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy() {
		// AdMobHelper.destroy also runs the base helper teardown, which clears its activity
		// reference.
		AdMobHelper.getInstance().destroy();
		super.onDestroy();
		
		InAppBillingHelper.getInstance().onDestroy();
		PlatformHelper.getInstance().onDestroy();
		
		SocialHelper.getInstance().onDestroy();
		
		GameServiceHelper.getInstance().onDestroy();
		
		
	}
}
