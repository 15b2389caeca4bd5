/*
 * Motion filter that returns each MotionInfo unchanged, as the same object passed in.
 */
package com.ralveno.level;

import com.hlgames.lib.motion.MotionFilter;
import com.hlgames.lib.motion.MotionInfo;

final class IdentityListener implements MotionFilter {
	IdentityListener() {
	}

	@Override
	public final MotionInfo apply(MotionInfo motionInfo) {
		return motionInfo;
	}
}
