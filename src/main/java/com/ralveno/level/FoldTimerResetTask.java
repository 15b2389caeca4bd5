package com.ralveno.level;

import com.hlgames.lib.data.GamePrefs;
import com.hlgames.lib.display.TextContent;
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
		// drops the owner's active shot.
		if (GamePrefs.contains("gameFold")) {
			ArcadeLevel.ballType = GamePrefs.getInt("gameFold");
		}
		ArcadeLevel.ballType = ArcadeLevel.ballType + 5;
		GamePrefs.putInt("gameFold", ArcadeLevel.ballType);
		if (GameScreen.chCoinCountLabel != null) {
			((TextContent) GameScreen.chCoinCountLabel.content).setText(String.valueOf(ArcadeLevel.ballType));
		}
		this.owner.activeShot = null;
	}
}
