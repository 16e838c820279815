package com.velberen.mobile.android;

import android.app.Activity;
import android.os.Bundle;

import com.ltad.core.Adunion;

import java.lang.ref.WeakReference;

public class LeTangAdHelper extends BaseHelper {

	private static class Holder 
	{
		static final LeTangAdHelper INSTANCE = new LeTangAdHelper();
	}

	public static LeTangAdHelper getInstance()
	{
		return Holder.INSTANCE;
	}

	LeTangAdHelper()
	{
		_tag = "LeTangAdHelper";
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) 
	{
		logD("onCreate");
		super.onCreate(activity, savedInstanceState);
		initJNI(new WeakReference<Object>(this));
	}

	private static void nativeInit()
	{
		getInstance().init();
	}

	@Override
	protected void init()
	{
		logD("init");
		_inited = true;
	}

	private static void nativeShowInterstitialAd(String position) 
	{ 
		// Maps the native placement name to the ad network's placement name.
		if("start".equals(position)) {
			getInstance().showInterstitialAd("gamestart");
		}
		
		if("pause".equals(position)) {
			getInstance().showInterstitialAd("gamepause");
		}
		
		if("gift".equals(position)) {
			getInstance().showInterstitialAd("gamegift");
		}
		
		if("exit".equals(position)) {
			getInstance().showInterstitialAd("gameexit");
		}

	}

	private void showInterstitialAd(String position)
	{
		Adunion ad = Adunion.getInstance(_activity);
		ad.showInterstitialAd(position);
	}

	private static void nativeShowBannerAd(int position) 
	{ 
		if(position == 1) {
			getInstance().showBannerAd(1);
		}
		
		if(position == -1) {
			getInstance().showBannerAd(7);			
		}
		
	}

	private void showBannerAd(int position)
	{
		Adunion ad = Adunion.getInstance(_activity);
		ad.showBannerAd(position);
	}
	
	private static void nativeCloseBannerAd() 
	{ 
		getInstance().closeBannerAd();
	}

	private void closeBannerAd()
	{
		Adunion ad = Adunion.getInstance(_activity);
		ad.closeBannerAd();
	}

	private native void initJNI(Object weakThiz);

}
