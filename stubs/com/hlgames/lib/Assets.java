/*
 * Stand-in for the framework's asset preloading. Art is loaded on first use, so there is nothing
 * to preload.
 */
package com.hlgames.lib;

public class Assets {
	public static void load(String[] names) {
	}
}
