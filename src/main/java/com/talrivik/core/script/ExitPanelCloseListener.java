package com.talrivik.core.script;

import com.hlgames.lib.service.SoundManager;
import com.hlgames.lib.widget.ScreenManager;

import core.task.Task;

final class ExitPanelCloseListener implements Task {
	ExitPanelCloseListener(GameScreen owner) {
	}

	@Override
	public final void run() {
		ScreenManager.close(6);
		// The exit screen paused the menu music when it opened.
		if (SoundManager.musicOn) {
			SoundManager.playMusic("zuma_menu.mp3");
		}
	}
}
