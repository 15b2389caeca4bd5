/*
 * When run, adds 5 to the coin count, starting from the stored "gameFold" value when one exists:
 * for example, a stored 12 becomes 17. It saves the new count, shows it on coinCountLabel if that
 * label exists, and empties flyingShots.
 */
package com.ralveno.level;

import com.hlgames.lib.service.Storage;
import com.hlgames.lib.ui.TextComponent;
import com.talrivik.core.script.GameScreen;

import core.task.Task;

final class FoldTimerTask implements Task {
	final ArcadeLevel owner;

	FoldTimerTask(ArcadeLevel arcadeLevel) {
		this.owner = arcadeLevel;
	}

	@Override
	public final void run() {
		if (Storage.hasInt("gameFold")) {
			ArcadeLevel.coinCount = Storage.getInt("gameFold");
		}
		ArcadeLevel.coinCount = ArcadeLevel.coinCount + 5;
		Storage.putInt("gameFold", ArcadeLevel.coinCount);
		if (GameScreen.coinCountLabel != null) {
			((TextComponent) GameScreen.coinCountLabel.animation).setText(String.valueOf(ArcadeLevel.coinCount));
		}
		ArcadeLevel.flyingShots.clear();
	}
}
