package com.ralveno.level;

import com.hlgames.lib.data.GamePrefs;
import com.hlgames.lib.display.TextContent;
import com.talrivik.core.script.GameScreen;

import core.task.Task;

final class FoldTimerTask implements Task {
	final ArcadeLevel owner;

	FoldTimerTask(ArcadeLevel arcadeLevel) {
		this.owner = arcadeLevel;
	}

	@Override
	public final void run() {
		// A stored "gameFold" value replaces the in-memory one, so the +5 always builds on the
		// persisted total.
		if (GamePrefs.contains("gameFold")) {
			ArcadeLevel.ballType = GamePrefs.getInt("gameFold");
		}
		ArcadeLevel.ballType = ArcadeLevel.ballType + 5;
		// Saved before the label refresh, so the stored count never lags the displayed one.
		GamePrefs.putInt("gameFold", ArcadeLevel.ballType);
		if (GameScreen.coinCountLabel != null) {
			((TextContent) GameScreen.coinCountLabel.content).setText(String.valueOf(ArcadeLevel.ballType));
		}
		ArcadeLevel.flyingShots.clear();
	}
}
