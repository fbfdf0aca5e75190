/*
 * Stand-in for the camera cloud SDK's com.videogo.util.LocalInfo (a plain stand-in): the screen
 * sizes the player service records before play.
 */
package com.videogo.util;

public class LocalInfo {
	private static final LocalInfo INSTANCE = new LocalInfo();
	private int screenWidth;
	private int screenHeight;
	private int navigationBarHeight;

	public static LocalInfo getInstance() {
		return INSTANCE;
	}

	public void setScreenWidthHeight(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public void setNavigationBarHeight(int height) {
		navigationBarHeight = height;
	}
}
