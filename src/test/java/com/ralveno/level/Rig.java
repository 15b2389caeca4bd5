package com.ralveno.level;

import com.crazystudio.BubbleShoot.Game;
import com.hlgames.lib.service.Storage;

import java.lang.reflect.Method;
import java.util.Vector;

/** Sets up a level of the real app without its screen: its paths, cannon and empty tracks. */
final class Rig {
	/** Starts the app and level n in the mode; the returned scene runs the level's private steps. */
	static ArcadeLevel level(int n, String mode) {
		Game.launch();
		Storage.putString("gameMode", mode);
		ArcadeLevel.resetGame();
		ArcadeLevel.loadLevel(n);
		ArcadeLevel.startLevel(n, mode);
		ArcadeLevel level = new ArcadeLevel();
		Game.idle(0);
		return level;
	}

	/** Puts a ball of the colour at the path index at the end of a track. */
	static Bubble ball(Vector track, int colour, int pathIndex) {
		Bubble ball = new Bubble(0, 0, colour);
		ball.moveAlongPath(pathIndex, false, track == ArcadeLevel.ballsSecondary);
		track.addElement(ball);
		return ball;
	}

	/** A shot of the type centred on (x, y). */
	static Bubble shot(int type, float x, float y) {
		return new Bubble(x, y, type, (byte) 0);
	}

	static float centreX(Bubble ball) {
		return ball.x + ball.width * 0.5F;
	}

	static float centreY(Bubble ball) {
		return ball.y + ball.height * 0.5F;
	}

	/** Runs a private method of ArcadeLevel on owner (null for a static one). */
	static Object run(Object owner, String name, Object... args) throws Exception {
		for (Method method : ArcadeLevel.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(owner, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
