package com.ralveno.level;

import com.hlgames.lib.display.EventListener;

final class ResetPathsOnlyAlt implements EventListener {
	ResetPathsOnlyAlt() {
	}

	@Override
	public final boolean onEvent() {
		// Not guarded like ResetPathsAndContinue, so effects must be non-null.
		ArcadeLevel.effects.clear();
		ArcadeLevel.resetBombPathsAndContinue();
		return true;
	}
}
