package com.talrivik.core.script;

import com.hlgames.lib.widget.ScreenManager;

import core.task.Task;

final class PausePanelCloseListener implements Task {
	PausePanelCloseListener(GameScreen owner) {
	}

	@Override
	public final void run() {
		// Actions 50 and 46 have already resumed the game; only the slid-out panel goes.
		ScreenManager.close(14);
	}
}
