/*
 * Stand-in for the framework's map loader settings: the motion filter that the game installs
 * before loading a map. The plain maps here carry no motion, so nothing calls it.
 */
package com.hlgames.lib.map;

import com.hlgames.lib.motion.MotionFilter;

public class MapLoader {
	public static MotionFilter listener;
}
