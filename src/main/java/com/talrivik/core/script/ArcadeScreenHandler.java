package com.talrivik.core.script;

import com.crazystudio.BubbleShoot.TouchState;
import com.hlgames.lib.display.EventListener;
import com.hlgames.lib.sprite.Sprite;
import com.ralveno.level.ArcadeLevel;

final class ArcadeScreenHandler implements EventListener {
	ArcadeScreenHandler(GameScreen owner) {
	}

	/**
	 * A tap on the game screen that lands on the cannon swaps the loaded and the next ball. The
	 * release already asked for a shot, so that request is withdrawn.
	 */
	@Override
	public final boolean onEvent() {
		Sprite cannon = ArcadeLevel.launcher;
		if (!ArcadeLevel.arcadeOver || cannon == null) {
			return false;
		}
		if (TouchState.touchX >= cannon.x && TouchState.touchX < cannon.x + cannon.width
				&& TouchState.touchY >= cannon.y && TouchState.touchY < cannon.y + cannon.height) {
			ArcadeLevel.swapShooterBall();
			TouchState.touchReleased = false;
			return true;
		}
		return false;
	}
}
