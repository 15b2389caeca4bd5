/*
 * Stand-in for the framework's tween: a linear change of a display object's position, alpha or
 * scale over some seconds, stepped by the frame loop. Its listener runs when it ends.
 */
package com.hlgames.lib.anim;

import com.hlgames.lib.sprite.Sprite;

import core.task.Task;

import java.util.ArrayList;

public class TweenHandle {
	static final int MOVE = 0;
	static final int FADE = 1;
	static final int SCALE = 2;
	private static final ArrayList<TweenHandle> running = new ArrayList<TweenHandle>();

	private final Sprite target;
	private final int kind;
	private final float fromA;
	private final float fromB;
	private final float toA;
	private final float toB;
	private final float seconds;
	private float elapsed;
	private boolean held;
	private Task listener;

	TweenHandle(Sprite target, int kind, float fromA, float fromB, float toA, float toB, float seconds) {
		this.target = target;
		this.kind = kind;
		this.fromA = fromA;
		this.fromB = fromB;
		this.toA = toA;
		this.toB = toB;
		this.seconds = seconds;
		running.add(this);
	}

	/** A fade of the target's alpha (for the tween package). */
	public static TweenHandle fade(Sprite target, float alpha, float seconds) {
		return new TweenHandle(target, FADE, target.getAlpha(), 0, alpha, 0, seconds);
	}

	public TweenHandle setListener(Task listener) {
		this.listener = listener;
		return this;
	}

	/** Advances every running tween; finished ones are applied at their end value, then their listeners run. */
	public static void step(float seconds) {
		ArrayList<TweenHandle> finished = new ArrayList<TweenHandle>();
		for (TweenHandle tween : new ArrayList<TweenHandle>(running)) {
			if (tween.held) {
				continue;
			}
			tween.elapsed += seconds;
			float t = tween.seconds <= 0 ? 1.0F : Math.min(1.0F, tween.elapsed / tween.seconds);
			tween.apply(tween.fromA + (tween.toA - tween.fromA) * t, tween.fromB + (tween.toB - tween.fromB) * t);
			if (t >= 1.0F) {
				running.remove(tween);
				finished.add(tween);
			}
		}
		for (TweenHandle tween : finished) {
			if (tween.listener != null) {
				tween.listener.run();
			}
		}
	}

	/** Holds every tween now running (the game is paused) or lets the held ones go on. */
	public static void hold(boolean hold) {
		for (TweenHandle tween : running) {
			tween.held = hold;
		}
	}

	/** Drops every tween (a new start of the app). */
	public static void clear() {
		running.clear();
	}

	private void apply(float a, float b) {
		if (kind == MOVE) {
			target.x = a;
			target.y = b;
		} else if (kind == FADE) {
			target.setAlpha(a);
		} else {
			target.scaleTo(a, b);
		}
	}
}
