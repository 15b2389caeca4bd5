package com.ralveno.level;

import com.hlgames.lib.display.EventListener;

final class ResetPathsAndContinueAlt implements EventListener {
	ResetPathsAndContinueAlt() {
	}

	@Override
	public final boolean onEvent() {
		// A null or empty effects list is skipped before the paths are reset.
		if (ArcadeLevel.effects != null && ArcadeLevel.effects.size() > 0) {
			ArcadeLevel.effects.clear();
		}
		ArcadeLevel.resetBombPathsAndContinue();
		return true;
	}
}
