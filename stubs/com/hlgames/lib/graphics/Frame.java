/*
 * Stand-in for the framework's frame: one image of an animation, here a placeholder bitmap.
 */
package com.hlgames.lib.graphics;

import android.graphics.Bitmap;

public class Frame {
	public final Bitmap bitmap;

	public Frame(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
