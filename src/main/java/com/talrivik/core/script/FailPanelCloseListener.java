package com.talrivik.core.script;

import com.hlgames.lib.widget.ScreenManager;

import core.task.Task;

final class FailPanelCloseListener implements Task {
	final GameScreen owner;

	FailPanelCloseListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ScreenManager.close(7);
		// failToLevelList is true for menu (29), which goes back to the arcade level list;
		// replay (30) has already restarted the level underneath.
		if (owner.failToLevelList) {
			ScreenManager.open(null, "select", true, new Object[0]);
		}
	}
}
