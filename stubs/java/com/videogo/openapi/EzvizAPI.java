/*
 * Stand-in for the camera cloud SDK's com.videogo.openapi.EzvizAPI (a sign-in service: a plain
 * stand-in): there is no cloud account to sign in to, so the login page opens nothing.
 */
package com.videogo.openapi;

public class EzvizAPI {
	private static final EzvizAPI INSTANCE = new EzvizAPI();

	public static EzvizAPI getInstance() {
		return INSTANCE;
	}

	public void gotoLoginPage() {
	}
}
