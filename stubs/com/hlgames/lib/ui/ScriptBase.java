/*
 * Stand-in for the framework's screen script: the game's script builds custom layout elements,
 * sets up each screen as it loads and handles the key actions of the top screen.
 */
package com.hlgames.lib.ui;

import com.hlgames.lib.sprite.Sprite;

public class ScriptBase {
	public Sprite currentScreen;

	public Sprite createElement(Sprite parent, String type) {
		return null;
	}

	public void onScreenLoaded(Sprite screen) {
	}

	public boolean onKeyEvent(byte action) {
		return false;
	}
}
