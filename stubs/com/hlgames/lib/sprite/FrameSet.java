/*
 * Stand-in for the framework's frame sheet of an animation. Each action and frame shows one
 * placeholder image: art/<name>_<action>_<frame>.png, else art/<name>_<action>.png, else
 * art/<name>.png, all on the class path (packed from src/main/assets).
 */
package com.hlgames.lib.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.hlgames.lib.graphics.Frame;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FrameSet {
	private static final HashMap<String, Frame> images = new HashMap<String, Frame>();
	private final Animation animation;

	FrameSet(Animation animation) {
		this.animation = animation;
	}

	/** The image the animation shows now; index and flip are not needed by the placeholders. */
	public Frame getFrame(int index, boolean flip) {
		String name = animation.art;
		String action = name + "_" + animation.action;
		Frame frame = image(action + "_" + animation.shownFrame());
		if (frame == null) {
			frame = image(action);
		}
		if (frame == null) {
			frame = image(name);
		}
		if (frame == null) {
			System.err.println("missing art " + action);
			frame = new Frame(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
			frame.bitmap.eraseColor(Color.MAGENTA);
			images.put(action + "_" + animation.shownFrame(), frame);
		}
		return frame;
	}

	private static Frame image(String key) {
		if (images.containsKey(key)) {
			return images.get(key);
		}
		Frame frame = null;
		InputStream in = FrameSet.class.getClassLoader().getResourceAsStream("art/" + key + ".png");
		if (in != null) {
			try {
				frame = new Frame(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read art " + key, e);
			}
		}
		images.put(key, frame);
		return frame;
	}
}
