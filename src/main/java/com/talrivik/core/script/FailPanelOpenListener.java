package com.talrivik.core.script;

import core.task.Task;

final class FailPanelOpenListener implements Task {
	FailPanelOpenListener(GameScreen owner) {
	}

	@Override
	public final void run() {
		// Screen 7 hid the result and its buttons while the panel slid in.
		GameScreen.failedLevel.setVisible(true);
		GameScreen.failedProgress.setVisible(true);
		GameScreen.failedMenu.setVisible(true);
		GameScreen.failedReplay.setVisible(true);
	}
}
