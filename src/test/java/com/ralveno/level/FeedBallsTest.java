/*
 * Builds level 4 with nothing left to feed on either side. It holds one ball in leftRemoved and
 * one in backQueue, then runs the private feedBalls step twice through Rig.run.
 */
package com.ralveno.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** feedBalls: balls held off the main track come back onto it before the level can be won. */
@RunWith(RobolectricTestRunner.class)
public class FeedBallsTest {
	@Test
	public void heldBallsReEnterAnEmptyTrackAfterTheLastNewBall() throws Exception {
		ArcadeLevel level = Rig.level(4, "arcade");
		ArcadeLevel.leftToFeed = 0;
		ArcadeLevel.rightToFeed = 0;
		Bubble pulledBack = Rig.ball(ArcadeLevel.leftRemoved, 1, 10);
		Bubble queued = Rig.ball(ArcadeLevel.backQueue, 2, 10);

		Rig.run(level, "feedBalls");
		assertEquals(pulledBack, ArcadeLevel.balls.lastElement());
		// With the track emptied, the second run must bring the queued ball back and must not end
		// the level.
		ArcadeLevel.balls.clear();
		Rig.run(level, "feedBalls");

		assertEquals(queued, ArcadeLevel.balls.lastElement());
		assertFalse(ArcadeLevel.arcadeEnded);
	}
}
