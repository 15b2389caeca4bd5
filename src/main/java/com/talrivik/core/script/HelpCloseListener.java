/*
 * Closes screen 11 when run as a task; the owner goes unused.
 */
package com.talrivik.core.script;

import com.hlgames.lib.widget.ScreenManager;

import core.task.Task;

final class HelpCloseListener implements Task {
	HelpCloseListener(GameScreen owner) {
	}

	@Override
	public final void run() {
		ScreenManager.close(11);
	}
}
