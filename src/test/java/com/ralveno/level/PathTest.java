/*
 * Checks path building. BezierSolver samples a three-point curve, and a started level builds
 * mainPath and secondPath from mainLayout and secondLayout. assertPath gives every path the same
 * start, end and step check. The level tests start levels 1 and 4 through Game and read
 * ArcadeLevel's static state. The last test also sets a private field by reflection.
 */
package com.ralveno.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.crazystudio.BubbleShoot.Game;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Path building: a level's control points become a path of points one unit apart. */
@RunWith(RobolectricTestRunner.class)
public class PathTest {
	/** The path starts on its first control point, ends on its last and has no step longer than 1.5. */
	private static void assertPath(Vector path, int[][] points) {
		double[] first = (double[]) path.firstElement();
		double[] last = (double[]) path.lastElement();
		// The start only has to lie within 2 units of the first control point, while the end must
		// match to 0.01.
		assertTrue(Math.hypot(first[0] - points[0][0], first[1] - points[0][1]) < 2);
		assertEquals(points[points.length - 1][0], last[0], 0.01);
		assertEquals(points[points.length - 1][1], last[1], 0.01);
		// Every consecutive pair is checked; a one-point path passes the loop untouched.
		for (int i = 1; i < path.size(); i++) {
			double[] a = (double[]) path.elementAt(i - 1);
			double[] b = (double[]) path.elementAt(i);
			assertTrue("step " + i, Math.hypot(b[0] - a[0], b[1] - a[1]) <= 1.5);
		}
	}

	@Test
	public void aStraightSegmentIsSampledAlongItsWholeLength() {
		// A straight curve 100 units long with step 1 gives 100 segments, and point 50 lies
		// halfway at x 50.
		assertEquals(100, BezierSolver.computeSegments(new Point(0, 0), new Point(50, 0), new Point(100, 0), 1));
		assertEquals(50.0, BezierSolver.pointOnCurve(50)[0], 0.01);
		// By curve parameter, a middle point at 60 would put t = 0.5 at x 55. Getting 50 shows
		// that the points are spaced by length along the curve.
		assertEquals(100, BezierSolver.computeSegments(new Point(0, 0), new Point(60, 0), new Point(100, 0), 1));
		assertEquals(50.0, BezierSolver.pointOnCurve(50)[0], 0.01);
	}

	@Test
	public void aOnePathLevelBuildsTheMainPathOnly() {
		Game.launch();
		Game.play("arcade", 1);
		assertPath(ArcadeLevel.mainPath, ArcadeLevel.mainLayout);
		assertTrue(ArcadeLevel.secondPath.isEmpty());
		// A one-path level may leave ballsSecondary null or empty; either passes.
		assertTrue(ArcadeLevel.ballsSecondary == null || ArcadeLevel.ballsSecondary.isEmpty());
	}

	@Test
	public void aTwoPathLevelBuildsBothAndFeedsBoth() {
		Game.launch();
		Game.play("arcade", 4);
		assertPath(ArcadeLevel.mainPath, ArcadeLevel.mainLayout);
		assertPath(ArcadeLevel.secondPath, ArcadeLevel.secondLayout);
		ArcadeFlowTest.untilInput();
		Game.idle(2000);
		assertTrue(ArcadeLevel.balls.size() > 3);
		assertTrue(ArcadeLevel.ballsSecondary.size() > 3);
	}

	@Test
	public void aRecolourNeverPicksABallFromAClearedPath() throws Exception {
		Game.launch();
		Game.play("arcade", 4);
		ArcadeFlowTest.untilInput();
		Game.idle(2000);
		// With rightToFeed at 0 and ballsSecondary emptied, the second path stays cleared. Chance
		// 1.0 and interval 1 make each recolour tick try to pick a ball.
		ArcadeLevel.rightToFeed = 0;
		ArcadeLevel.ballsSecondary.removeAllElements();
		Field chance = ArcadeLevel.class.getDeclaredField("recolorChance");
		chance.setAccessible(true);
		chance.set(null, 1.0D);
		ArcadeLevel.recolorInterval = 1;
		try {
			// One attempt per recolour tick (500 or 1000 ms), each picking the cleared path with even odds.
			Game.idle(10000);
		} finally {
			// recolorInterval is static, so it is set back to 10 even if idling throws.
			ArcadeLevel.recolorInterval = 10;
		}
		assertTrue(ArcadeLevel.balls.size() >= 7);
		assertTrue(ArcadeLevel.ballsSecondary.isEmpty());
	}
}
