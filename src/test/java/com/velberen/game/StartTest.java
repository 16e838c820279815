package com.velberen.game;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void gameStartsAndGoesThroughItsLifecycle() {
		ActivityController<VelbeRenGameExtend> game = GameRun.start(null);
		VelbeRenGameExtend activity = game.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		String log = GameRun.log();
		assertTrue(log.contains("setEGLConfigChooser(5,6,5,0,16,8)"));
		for (String helper : new String[] { "AdMobHelper", "PlatformHelper", "LeTangAdHelper", "InAppBillingHelper" }) {
			assertTrue(helper, log.contains(helper + ".initJNI"));
		}
		String key = activity.getString(activity.getResources().getIdentifier("appsflyer_key", "string",
				activity.getPackageName()));
		assertTrue(log.contains("sendTracking(" + activity.getPackageName() + ") with key " + key));
		assertTrue(log.contains("postStatisLog"));

		game.pause().resume().pause().stop().destroy();
		assertTrue(activity.isDestroyed());
		assertTrue(GameRun.log().contains("GameServiceHelper: onDestroy"));
	}
}
