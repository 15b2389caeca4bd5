package com.ralveno.level;

import com.hlgames.lib.sprite.EventCallback;

final class ClearCallback implements EventCallback {

	final ArcadeLevel game;

	ClearCallback(ArcadeLevel game) {
		this.game = game;
	}

	@Override
	public final boolean onEvent() {
		// Resets the main board each time this event fires.
		ArcadeLevel.resetMainBoard();
		return true;
	}
}
