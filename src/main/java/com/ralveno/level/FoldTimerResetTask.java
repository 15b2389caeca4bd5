package com.ralveno.level;

import com.hlgames.lib.service.Storage;
import com.hlgames.lib.ui.TextComponent;
import com.talrivik.core.script.GameScreen;

import core.task.Task;

final class FoldTimerResetTask implements Task {
	final ArcadeLevel owner;

	FoldTimerResetTask(ArcadeLevel arcadeLevel) {
		this.owner = arcadeLevel;
	}

	@Override
	public final void run() {
		// Same +5 as FoldTimerTask, but this one shows the count on chCoinCountLabel and then
		// drops the flown coin and the owner's active shot.
		if (Storage.hasInt("gameFold")) {
			ArcadeLevel.coinCount = Storage.getInt("gameFold");
		}
		ArcadeLevel.coinCount = ArcadeLevel.coinCount + 5;
		Storage.putInt("gameFold", ArcadeLevel.coinCount);
		if (GameScreen.chCoinCountLabel != null) {
			((TextComponent) GameScreen.chCoinCountLabel.animation).setText(String.valueOf(ArcadeLevel.coinCount));
		}
		ArcadeLevel.flyingShots.clear();
		this.owner.activeShot = null;
	}
}
