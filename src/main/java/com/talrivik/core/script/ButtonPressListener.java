package com.talrivik.core.script;

import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.Platform;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.widget.ScreenManager;

import core.task.Task;

final class ButtonPressListener implements Task {
	final GameScreen owner;

	ButtonPressListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.pressedButton.setScale(1.0F);
		// These are the same steps as the fallbacks in onKeyEvent when there is no button to press.
		if (owner.pendingScreen.equals("pause")) {
			if ("arcade".equals(Storage.getString("gameMode"))) {
				HualeActivity.setGameState((byte) 1);
				HualeActivity.instance.pauseGameplay();
			}
			ScreenManager.open(null, "pause");
		} else if (owner.pendingScreen.equals("moregame")) {
			// More games is the platform's page, not a screen of the game.
			Platform.update();
		} else {
			ScreenManager.open(null, owner.pendingScreen, true, new Object[0]);
		}
		GameScreen.inputEnabled = true;
	}
}
