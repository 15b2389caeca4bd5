/*
 * Stand-in for the framework's motion filter, installed on the map loader.
 */
package com.hlgames.lib.motion;

public interface MotionFilter {
	MotionInfo apply(MotionInfo motionInfo);
}
