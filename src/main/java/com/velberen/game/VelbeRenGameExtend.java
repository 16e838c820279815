/*
 * Extends the game activity's creation step by initialising LeTangAdHelper with this activity and
 * then posting a statistics log.
 */
package com.velberen.game;

import android.os.Bundle;

import com.velberen.mobile.android.LeTangAdHelper;
import com.surprise.pluginSdk.utils.Util_PostLog;

public class VelbeRenGameExtend extends VelbeRenGame{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LeTangAdHelper.getInstance().onCreate(this, savedInstanceState);
		
		Util_PostLog.postStatisLog(this);
	}

}
