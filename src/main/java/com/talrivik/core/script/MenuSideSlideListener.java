package com.talrivik.core.script;

import com.hlgames.lib.anim.MoveTo;

import core.task.Task;

final class MenuSideSlideListener implements Task {
	MenuSideSlideListener(GameScreen owner) {
	}

	@Override
	public final void run() {
		// The music button is back; the sound and help buttons were moved 100 left with it.
		MoveTo.create(GameScreen.mainSoundButton, GameScreen.mainSoundButton.x + 100.0F,
				GameScreen.mainSoundButton.y, 0.8F);
		MoveTo.create(GameScreen.mainHelpButton, GameScreen.mainHelpButton.x + 100.0F,
				GameScreen.mainHelpButton.y, 0.8F);
	}
}
