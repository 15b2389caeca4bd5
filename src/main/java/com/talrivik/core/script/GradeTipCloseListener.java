package com.talrivik.core.script;

import com.hlgames.lib.service.Storage;
import com.hlgames.lib.widget.ScreenManager;

import core.task.Task;

final class GradeTipCloseListener implements Task {
	final GameScreen owner;

	GradeTipCloseListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ScreenManager.close(10);
		// Action 36 (rate) stores true, action 35 (later) false. Rating hides the rate button and
		// stops the tip after every sixth level, also after a restart.
		if (owner.rated) {
			Storage.putBoolean("voteShow", false);
			Storage.save();
			GameScreen.voteShown = false;
		}
	}
}
