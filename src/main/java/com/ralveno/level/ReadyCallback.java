package com.ralveno.level;

import com.hlgames.lib.sprite.EventCallback;

final class ReadyCallback implements EventCallback {

	final ArcadeLevel game;

	ReadyCallback(ArcadeLevel game) {
		this.game = game;
	}

	@Override
	public final boolean onEvent() {
		// Reopens launching and marks fire ready once the event fires.
		game.leftVisible = false;
		ArcadeLevel.canLaunch = true;
		game.fireReady = true;
		return true;
	}
}
