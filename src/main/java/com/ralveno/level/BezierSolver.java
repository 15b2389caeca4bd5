/*
 * Measures a quadratic Bezier curve and samples it at points spaced evenly by arc length, not by
 * parameter. computeSegments stores the control points and speed coefficients in static fields and
 * returns the step count; pointOnCurve then reads that same state to map a step number to a
 * position and heading. Only one curve is active at a time, so each computeSegments call replaces
 * the curve that later pointOnCurve calls use.
 */
package com.ralveno.level;

import android.graphics.Point;

public final class BezierSolver {
	private static Point controlA;
	private static Point controlB;
	private static Point controlC;

	private static int quadA_y;
	private static int quadB_x;
	private static int quadB_y;

	private static double quadA2;
	private static double quadB2;
	private static double quadC2;

	private static int quadA_x;
	private static double totalLength;
	private static double segmentCount;

	public static int computeSegments(Point startPoint, Point bezierPoint, Point endPoint, double dist) {
		controlA = startPoint;
		controlB = bezierPoint;
		controlC = endPoint;
		// The curve is A*t^2 + B*t + P0, with A = P0 - 2*P1 + P2 and B = 2*(P1 - P0); these fields
		// hold A and B for each axis.
		quadA_x = (controlA.x - (controlB.x * 2)) + controlC.x;
		quadA_y = (controlA.y - (controlB.y * 2)) + controlC.y;
		quadB_x = (controlB.x * 2) - (controlA.x * 2);
		quadB_y = (controlB.y * 2) - (controlA.y * 2);
		// The squared speed |2A*t + B|^2 expands to quadA2*t^2 + quadB2*t + quadC2, which
		// arcLength integrates.
		quadA2 = ((quadA_x * quadA_x) + (quadA_y * quadA_y)) * 4;
		quadB2 = ((quadA_x * quadB_x) + (quadA_y * quadB_y)) * 4;
		quadC2 = (quadB_x * quadB_x) + (quadB_y * quadB_y);
		totalLength = arcLength(1.0d);
		// Rounds to the nearest count, with ties going down: length 100 with dist 35 gives 2 plus
		// a remainder of 30, which is above 17.5, so the result is 3; with dist 40 the remainder
		// 20 is not above 20, so the result is 2.
		segmentCount = (int) Math.floor(totalLength / dist);
		if (totalLength % dist > dist / 2.0d) {
			segmentCount += 1.0d;
		}
		return (int) segmentCount;
	}

	public static double[] pointOnCurve(double frameIndex) {
		if (!(frameIndex >= 0.0d && frameIndex <= segmentCount)) {
			return null;
		}
		double targetU = frameIndex / segmentCount;
		double targetArcLength = totalLength * targetU;
		// Newton iteration for the curve parameter whose arc length matches the target
		while (true) {
			// Newton step: the length error is divided by the speed at targetU, which is
			// arcLength's derivative; the loop stops once a step moves u by less than 1e-6.
			double u = targetU - ((arcLength(targetU) - targetArcLength)
					/ Math.sqrt(((quadA2 * targetU) * targetU) + (quadB2 * targetU) + quadC2));
			if (Math.abs(targetU - u) < 1.0E-6d) {
				double cx = (controlC.x * (u * u))
						+ ((((1.0d - u) * (1.0d - u)) * controlA.x) + (((2.0d * u) * (1.0d - u)) * controlB.x));
				double cy = (controlC.y * (u * u))
						+ ((((1.0d - u) * (1.0d - u)) * controlA.y) + (((2.0d * u) * (1.0d - u)) * controlB.y));
				// These de Casteljau interpolants span the tangent at u; they are truncated to
				// int, and atan2 turns them into a heading in degrees from -180 to 180.
				Point tangentStart = new Point((int) (((1.0d - u) * controlA.x) + (controlB.x * u)),
						(int) (((1.0d - u) * controlA.y) + (controlB.y * u)));
				Point tangentEnd = new Point((int) (((1.0d - u) * controlB.x) + (controlC.x * u)),
						(int) (((1.0d - u) * controlB.y) + (controlC.y * u)));
				return new double[]{cx, cy, (Math.atan2(tangentEnd.y - tangentStart.y, tangentEnd.x - tangentStart.x) * 180.0d) / Math.PI};
			}
			targetU = u;
		}
	}

	// Arc length of the curve from parameter 0 to targetU
	private static double arcLength(double targetU) {
		// A straight segment with its control point midway has A = 0 and a constant speed; the
		// closed form below divides by quadA2^1.5.
		if (quadA2 == 0.0d) {
			return Math.sqrt(quadC2) * targetU;
		}
		// At targetU = 0, speed is sqrt(quadC2), cc is 0 and both logs match, so the length is 0.
		double speed = Math.sqrt(quadC2 + ((quadB2 + (quadA2 * targetU)) * targetU));
		double cc = ((2.0d * quadA2) * targetU * speed) + (((speed - Math.sqrt(quadC2)) * quadB2));
		// On any other straight segment the log term's factor is zero, and a log there may be of
		// zero.
		if ((quadB2 * quadB2) == (4.0d * quadA2 * quadC2)) {
			return (cc * (2.0d * Math.sqrt(quadA2))) / (8.0d * Math.pow(quadA2, 1.5d));
		}
		return ((cc * (2.0d * Math.sqrt(quadA2)))
				+ (((Math.log(quadB2 + (2.0d * Math.sqrt(quadA2))
				* Math.sqrt(quadC2)) - Math.log((2.0d * Math.sqrt(quadA2) * speed)
				+ (quadB2 + (2.0d * quadA2 * targetU)))) * ((quadB2 * quadB2) - (4.0d * quadA2 * quadC2))))) / (8.0d
				* Math.pow(quadA2, 1.5d));
	}
}
