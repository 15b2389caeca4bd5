package com.crazystudio.BubbleShoot;

/**
 * The last touch on the play field, in design units. touchReady is false from a valid touch down
 * until its release; touchReleased is raised by a valid release and consumed by the shot that it
 * fires.
 */
public final class TouchState {
	public static float touchX;
	public static float touchY;
	public static boolean touchBlocked;
	public static boolean touchReady = true;
	public static boolean touchReleased;
}
