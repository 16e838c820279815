package com.velberen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velberen.mobile.android.AdMobHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	ActivityController<VelbeRenGameExtend> game;

	@Before
	public void start() {
		game = GameRun.start(null);
	}

	@After
	public void stop() {
		game.pause().stop().destroy();
	}

	/** How many ad requests the Ads SDK has logged. */
	static int adRequests() {
		int requests = 0;
		for (String line : GameRun.log().split("\n")) {
			if (line.startsWith("Ads: ") && (line.contains("ad request") || line.contains("Loading already in progress"))) {
				requests++;
			}
		}
		return requests;
	}

	@Test
	public void bannerShowsHidesMovesAndReloads() throws Exception {
		GameRun.call("AdMobHelper.nativeSetVisible,false");
		GameRun.call("AdMobHelper.nativeInit");
		ViewGroup content = game.get().findViewById(android.R.id.content);
		AdView banner = (AdView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertEquals(game.get().getString(game.get().getResources().getIdentifier("admob_banner_id", "string",
				game.get().getPackageName())), banner.getAdUnitId());
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		banner.getAdListener().onAdLoaded();
		assertEquals(View.GONE, banner.getVisibility());
		GameRun.call("AdMobHelper.nativeSetVisible,true");
		assertEquals(View.VISIBLE, banner.getVisibility());
		GameRun.call("AdMobHelper.nativeSetVisible,false");
		assertEquals(View.GONE, banner.getVisibility());

		GameRun.call("AdMobHelper.nativeSetAdPosition,1");
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		GameRun.call("AdMobHelper.nativeSetAdPosition,2");
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		GameRun.call("AdMobHelper.nativeSetAdPosition,-1");
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		int requests = adRequests();
		GameRun.call("AdMobHelper.nativeLoadAd");
		assertEquals(requests + 1, adRequests());
		banner.getAdListener().onAdLeftApplication();
		assertEquals(requests + 2, adRequests());
	}

	@Test
	public void interstitialLoadsAndShowsOnceLoaded() throws Exception {
		GameRun.call("AdMobHelper.nativeInit");
		int requests = adRequests();
		GameRun.call("AdMobHelper.nativeLoadInterstital");
		assertEquals(requests + 1, adRequests());
		GameRun.call("AdMobHelper.nativeSetInterstitalVisible,true");
		assertFalse(GameRun.log().contains("The interstitial has not loaded"));

		Field interstitial = AdMobHelper.class.getDeclaredField("_AD_INTERSTITAL");
		interstitial.setAccessible(true);
		((InterstitialAd) interstitial.get(AdMobHelper.getInstance())).getAdListener().onAdLoaded();
		GameRun.call("AdMobHelper.nativeSetInterstitalVisible,true");
		// The SDK's answer to show() where no network filled the ad
		assertTrue(GameRun.log().contains("The interstitial has not loaded"));
	}

	@Test
	public void leTangAdsMapTheGamesPlacements() throws Exception {
		for (String placement : new String[] { "start", "pause", "gift", "exit", "menu" }) {
			GameRun.call("LeTangAdHelper.nativeShowInterstitialAd," + placement);
		}
		for (String position : new String[] { "1", "-1", "3" }) {
			GameRun.call("LeTangAdHelper.nativeShowBannerAd," + position);
		}
		GameRun.call("LeTangAdHelper.nativeCloseBannerAd");
		StringBuilder asked = new StringBuilder();
		for (String line : GameRun.log().split("\n")) {
			if (line.startsWith("Adunion: ")) {
				asked.append(line.substring(9)).append(';');
			}
		}
		assertEquals("showInterstitialAd(gamestart);showInterstitialAd(gamepause);showInterstitialAd(gamegift);"
				+ "showInterstitialAd(gameexit);showBannerAd(1);showBannerAd(7);closeBannerAd();", asked.toString());
	}
}
