package com.talrivik.core.script;

import com.hlgames.lib.widget.ScreenManager;

import core.task.Task;

final class SuccessPanelCloseListener implements Task {
	final GameScreen owner;

	SuccessPanelCloseListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ScreenManager.close(18);
		// successToLevelList is true for quit (55), which goes back to the arcade level list;
		// next (54) and restart (56) have already started a level underneath.
		if (owner.successToLevelList) {
			ScreenManager.open(null, "select", true, new Object[0]);
		}
	}
}
