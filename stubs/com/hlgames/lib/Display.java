/*
 * Stand-in for the framework's screen scale factors. Touches reach the game already in design
 * units, so both factors stay 1.
 */
package com.hlgames.lib;

public class Display {
	public static float scaleX = 1.0F;
	public static float scaleY = 1.0F;
}
