/*
 * Stand-in for the framework's design-size constants: the game is laid out on 480 x 800 units.
 */
package com.hlgames.lib;

public class Config {
	public static int CONF_SCREEN_WIDTH = 480;
	public static int CONF_SCREEN_HEIGHT = 800;
}
