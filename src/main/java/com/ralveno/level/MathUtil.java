/*
 * Holds degree/radian factors, a shared scratch Point and randomInt. randomInt orders its bounds
 * and, for non-negative bounds, returns a value in [min, max): for example, (5, 2) gives 2, 3 or
 * 4.
 */
package com.ralveno.level;

import android.graphics.Point;

public final class MathUtil {
	public static double DEG_TO_RAD = 0.017453292519943295d;
	public static double RAD_TO_DEG = 57.29577951308232d;
	public static Point scratchPoint = new Point();

	public static int randomInt(int min, int max) {
		int aux;
		if (min >= max) {
			aux = max;
			max = min;
			min = aux;
		}
		return (int) (min + Math.random() * (max - min));
	}
}
