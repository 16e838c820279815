// Stand-in for the cocos2d-x plug-in framework's wrapper: no plug-in is loaded, so it handles no result.
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class PluginWrapper {

	public static void init(Context context) {
		Log.i("PluginWrapper", "init");
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		Log.i("PluginWrapper", "setGLSurfaceView");
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("PluginWrapper", "onActivityResult(" + requestCode + "," + resultCode + ")");
		return false;
	}
}
