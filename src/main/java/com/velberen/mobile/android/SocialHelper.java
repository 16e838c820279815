package com.velberen.mobile.android;

public class SocialHelper extends BaseHelper {

	private static class Holder 
	{
		static final SocialHelper INSTANCE = new SocialHelper();
	}

	public static SocialHelper getInstance()
	{
		return Holder.INSTANCE;
	}

	SocialHelper()
	{
		_tag = "SocialHelper";
	}

}
