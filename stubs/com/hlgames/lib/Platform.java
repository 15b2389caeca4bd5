/*
 * Stand-in for the platform hooks (store, offers, analytics). No platform service is built here:
 * updates do nothing and every feature reports enabled.
 */
package com.hlgames.lib;

public class Platform {
	public static void update() {
	}

	public static void update(String[] names) {
	}

	public static boolean isEnabled(int feature) {
		return true;
	}
}
