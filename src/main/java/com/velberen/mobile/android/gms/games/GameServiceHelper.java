package com.velberen.mobile.android.gms.games;

import com.velberen.mobile.android.BaseHelper;

public class GameServiceHelper extends BaseHelper {

	private static class Holder 
	{
		static final GameServiceHelper INSTANCE = new GameServiceHelper();
	}

	public static GameServiceHelper getInstance()
	{
		return Holder.INSTANCE;
	}

	GameServiceHelper()
	{
		_tag = "GameServiceHelper";
	}

}
