/*
 * Event listener whose onEvent resets the main board via ArcadeLevel.resetMainBoard and reports
 * true.
 */
package com.ralveno.level;

import com.hlgames.lib.display.EventListener;

final class ClearCallback implements EventListener {

	final ArcadeLevel game;

	ClearCallback(ArcadeLevel game) {
		this.game = game;
	}

	@Override
	public final boolean onEvent() {
		ArcadeLevel.resetMainBoard();
		return true;
	}
}
