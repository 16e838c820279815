// Stand-in for the cocos2d-x plug-in framework's Facebook wrapper: it logs what it is handed.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FacebookWrapper {

	public static void onCreate(Activity activity) {
		Log.i("FacebookWrapper", "onCreate");
	}

	public static void onAcitivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("FacebookWrapper", "onAcitivityResult(" + requestCode + "," + resultCode + ")");
	}

	public static void onSaveInstanceState(Bundle outState) {
		Log.i("FacebookWrapper", "onSaveInstanceState");
	}
}
