/*
 * Stand-in for the framework's move tween: moves a display object to (x, y).
 */
package com.hlgames.lib.anim;

import com.hlgames.lib.sprite.Sprite;

public class MoveTo {
	public static TweenHandle create(Sprite target, float x, float y, float seconds) {
		return new TweenHandle(target, TweenHandle.MOVE, target.x, target.y, x, y, seconds);
	}
}
