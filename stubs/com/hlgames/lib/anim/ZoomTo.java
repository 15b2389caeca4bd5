/*
 * Stand-in for the framework's zoom tween: scales a display object evenly to a factor about its
 * pivot.
 */
package com.hlgames.lib.anim;

import com.hlgames.lib.sprite.Sprite;

public class ZoomTo {
	public static TweenHandle create(Sprite target, float scale, float seconds) {
		return ScaleTo.create(target, scale, scale, seconds);
	}
}
