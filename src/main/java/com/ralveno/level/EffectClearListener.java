/*
 * On its event, sets the shared ArcadeLevel.imageTimeIcon to null and returns true; the owner is
 * only stored.
 */
package com.ralveno.level;

import com.hlgames.lib.display.EventListener;

final class EffectClearListener implements EventListener {
	final EffectSpawnListener owner;

	EffectClearListener(EffectSpawnListener effectSpawnListener) {
		this.owner = effectSpawnListener;
	}

	@Override
	public final boolean onEvent() {
		ArcadeLevel.imageTimeIcon = null;
		return true;
	}
}
