/*
 * Event listener that clears the game's leftVisible, sets the static canLaunch and the game's
 * fireReady, and reports true.
 */
package com.ralveno.level;

import com.hlgames.lib.display.EventListener;

final class ReadyCallback implements EventListener {

	final ArcadeLevel game;

	ReadyCallback(ArcadeLevel game) {
		this.game = game;
	}

	@Override
	public final boolean onEvent() {
		game.leftVisible = false;
		ArcadeLevel.canLaunch = true;
		game.fireReady = true;
		return true;
	}
}
