/*
 * Stand-in for the renderer's sprite batch. No renderer is built here: the batch is an offscreen
 * image of the design size (480 x 800) that the display objects paint themselves onto with
 * android.graphics, and that can be saved as a PNG.
 */
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class l {
	public final Bitmap image;
	public final Canvas canvas;

	public l(int width, int height) {
		image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(image);
	}

	/** Starts a frame on a black image. */
	public void begin() {
		canvas.drawColor(Color.BLACK);
	}

	public void savePng(String path) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		FileOutputStream out = new FileOutputStream(path);
		try {
			png.writeTo(out);
		} finally {
			out.close();
		}
	}
}
