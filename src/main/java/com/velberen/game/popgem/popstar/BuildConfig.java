package com.velberen.game.popgem.popstar;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
