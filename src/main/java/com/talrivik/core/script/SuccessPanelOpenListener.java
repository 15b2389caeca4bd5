package com.talrivik.core.script;

import core.task.Task;

final class SuccessPanelOpenListener implements Task {
	SuccessPanelOpenListener(GameScreen owner) {
	}

	@Override
	public final void run() {
		// Screen 18 hid its three buttons while the panel slid in.
		GameScreen.successRestart.setVisible(true);
		GameScreen.successContinue.setVisible(true);
		GameScreen.successQuit.setVisible(true);
	}
}
