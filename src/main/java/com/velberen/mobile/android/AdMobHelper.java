/*
 * Singleton that places a banner ad and loads an interstitial ad for the game, controlled through
 * private static native* entry points that each forward to the one instance. onCreate stores the
 * activity and hands a weak reference of the helper to initJNI; nativeInit then builds both ads
 * and sets _inited. Loaded flags set by the ad listeners gate what is shown: the banner becomes
 * visible only once it has loaded and only if the last setVisible asked for it, and the
 * interstitial shows only after a load completes. View work is posted through runOnUiThread, so
 * onCreate must have supplied the activity first.
 */
package com.velberen.mobile.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * AdMobHelper enables admob ads from native code
 * 
 */
public class AdMobHelper extends BaseHelper {

	private InterstitialAd _AD_INTERSTITAL = null;
	private AdView _AD_VIEW = null;
	/**
	 * Last requested banner visibility, kept even before the banner loads so that onAdLoaded can
	 * apply it later.
	 */
	private Boolean _AD_VIEW_VISIBLITY = false;
	private Boolean _AD_VIEW_LOADED = false;
	private Boolean _AD_INTERSTITAL_LOADED = false;
	private final String _ADMOB_BANNER_ID = "admob_banner_id";
	private final String _ADMOB_INTERSTITAL_ID = "admob_interstital_id";
	/**
	 * Which parent edge the banner is aligned to; read when the banner is built and by
	 * setAdPosition to skip moves that change nothing.
	 */
	private boolean atBottom = true;

	/**
	 * Only Holder calls this; the JVM initialises Holder on the first getInstance, so the single
	 * instance is created lazily.
	 */
	AdMobHelper() {
		_tag = this.getClass().getSimpleName();
	}

	public static AdMobHelper getInstance() {
		return Holder.INSTANCE;
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		logD("onCreate");
		super.onCreate(activity, savedInstanceState);
		initJNI(new WeakReference<AdMobHelper>(this));
	}

	@SuppressWarnings("unused")
	private static void nativeInit() {
		getInstance().init();
	}

	@Override
	protected void init() {
		logD("init");
		onCreateAdView();
		onCreateInterstitalAd();
		_inited = true;
	}

	@TargetApi(8)
	public void onCreateAdView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logD("onCreateAdView");
				// Rebuilding releases the previous banner before a new one is created.
				if (_AD_VIEW != null) {
					_AD_VIEW.destroy();
					_AD_VIEW = null;
				}

				// create a relative layout for placing admob ad view
				RelativeLayout mLayout = new RelativeLayout(_activity);
				// A full-screen RelativeLayout is laid over the game content so the banner can be
				// pinned to its top or bottom edge.
				_activity.addContentView(mLayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				_AD_VIEW = new AdView(_activity);
				logD(getResourceString(_ADMOB_BANNER_ID));
				// The unit ID is looked up by resource name; if no such string resource exists,
				// getString throws Resources.NotFoundException.
				_AD_VIEW.setAdUnitId(getResourceString(_ADMOB_BANNER_ID));
				// transparent background
				_AD_VIEW.setBackgroundColor(Color.TRANSPARENT);
				_AD_VIEW.setAdSize(AdSize.BANNER);
				_AD_VIEW.setAdListener(new ToastAdListener(_activity) {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						_AD_VIEW_LOADED = true;
						// show if loaded and visibility is true
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Uses the latest requested visibility, so a setVisible(true) made
								// before loading shows the banner as soon as it arrives.
								_AD_VIEW.setVisibility(_AD_VIEW_VISIBLITY ? AdView.VISIBLE : AdView.GONE);
							}
						});
					}

					@Override
					public void onAdLeftApplication() {
						// Leaving the app through the ad marks the banner unloaded and requests a
						// fresh one.
						_AD_VIEW_LOADED = false;
						loadAd();
					}
				});

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Initial placement follows atBottom, which starts true, so a new banner sits at
				// the bottom unless an earlier setAdPosition(1) moved an existing one to the top.
				if (atBottom) {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				mLayout.addView(_AD_VIEW, params);

				loadAd();
			}

		});
	}

	/**
	 * init calls this beside onCreateAdView. It must run before setInterstitalVisible or
	 * nativeLoadInterstital, which both use _AD_INTERSTITAL.
	 */
	public void onCreateInterstitalAd() {
		// interstitial
		_AD_INTERSTITAL = new InterstitialAd(_activity);
		_AD_INTERSTITAL.setAdUnitId(getResourceString(_ADMOB_INTERSTITAL_ID));
		_AD_INTERSTITAL.setAdListener(new ToastAdListener(_activity) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				_AD_INTERSTITAL_LOADED = true;
			}

			@Override
			public void onAdLeftApplication() {
				// As with the banner, leaving the app clears the loaded flag and starts a new
				// interstitial load.
				_AD_INTERSTITAL_LOADED = false;
				loadInterstital();
			}
		});
		loadInterstital();
	}

	public void pause() {
		if (_AD_VIEW != null)
			_AD_VIEW.pause();
	}

	public void resume() {
		if (_AD_VIEW != null)
			_AD_VIEW.resume();
	}

	public void destroy() {
		// The base teardown runs first, dismissing any progress dialog and clearing the activity
		// reference.
		super.onDestroy();
		if (_AD_VIEW != null) {
			_AD_VIEW.destroy();
			_AD_VIEW = null;
		}
	}

	@SuppressWarnings("unused")
	private static void nativeSetInterstitalVisible(boolean visible) {
		getInstance().setInterstitalVisible();
	}

	private void setInterstitalVisible() {
		// Without a completed load the call does nothing and is not remembered for later.
		if (_AD_INTERSTITAL_LOADED) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					_AD_INTERSTITAL.show();
				}
			});
		}

	}

	@SuppressWarnings("unused")
	private static void nativeSetAdPosition(int pos) {
		getInstance().setAdPosition(pos);
	}

	// pos -1 moves the banner to the bottom, 1 moves it to the top
	private void setAdPosition(int pos) {

		logD("setAdPosition");
		if (_AD_VIEW != null) {

			// Only -1 (bottom) and 1 (top) act; any other value, or a banner not yet built, leaves
			// placement unchanged.
			if (pos == -1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (atBottom)
							return;

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _AD_VIEW.getLayoutParams();
						// Passing 0 removes the opposite alignment rule; without it the banner
						// would carry both top and bottom rules at once.
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						// Setting the params again makes the layout apply the changed rules.
						_AD_VIEW.setLayoutParams(params);
						atBottom = true;
					}
				});
			} else if (pos == 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!atBottom)
							return;

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _AD_VIEW.getLayoutParams();
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						_AD_VIEW.setLayoutParams(params);
						atBottom = false;
					}
				});
			}
		}
	}

	@SuppressWarnings("unused")
	private static void nativeSetVisible(boolean visible) {
		getInstance().setVisible(visible);
	}

	private void setVisible(boolean visible) {
		_AD_VIEW_VISIBLITY = visible;
		// show only AdView is loaded
		if (_AD_VIEW_LOADED) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_AD_VIEW.setVisibility(_AD_VIEW_VISIBLITY ? AdView.VISIBLE : AdView.GONE);
				}
			});
		}
	}

	@SuppressWarnings("unused")
	private static void nativeLoadAd() {
		getInstance().loadAd();
	}

	/**
	 * Each call issues a new default request on the UI thread, and the listener's onAdLoaded
	 * reports success.
	 */
	private void loadAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_AD_VIEW.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	@SuppressWarnings("unused")
	private static void nativeLoadInterstital() {
		getInstance().loadInterstital();
	}

	private void loadInterstital() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_AD_INTERSTITAL.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	private native void initJNI(Object weakthiz);

	private static class Holder {
		static final AdMobHelper INSTANCE = new AdMobHelper();
	}
}
