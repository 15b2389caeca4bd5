package com.ralveno.level;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A type-45 shot removes the ball it hits with its touching neighbours (resolveHits), on either track. */
@RunWith(RobolectricTestRunner.class)
public class ResolveHitsTest {
	@Before
	public void level() {
		Rig.level(4, "arcade");
	}

	/** Puts a run of hit balls at the path indices on a track, resolves the hit, and lists the indices left. */
	private static String hit(boolean second, int... at) {
		Vector track = second ? ArcadeLevel.ballsSecondary : ArcadeLevel.balls;
		track.clear();
		Vector coord = new Vector();
		for (int index : at) {
			coord.addElement(Rig.ball(track, 1, index));
		}
		ArcadeLevel.resolveHits(coord, false, second);
		Vector<Integer> left = new Vector<Integer>();
		for (Object ball : track) {
			left.addElement(((Bubble) ball).getPathIndex());
		}
		return left.toString();
	}

	@Test
	public void aTouchingPairAtTheChainsEndGoesAndTheBallApartStays() {
		assertEquals("[100]", hit(false, 100, 200, 236));
		assertEquals("[100]", hit(true, 100, 200, 236));
	}

	@Test
	public void aGapOfTwoBallsCountsAsTouching() {
		for (boolean second : new boolean[] {false, true}) {
			assertEquals("[]", hit(second, 100, 172, 208));
			assertEquals("[272]", hit(second, 100, 172, 272));
			assertEquals("[100]", hit(second, 100, 200, 272));
		}
	}

	@Test
	public void aShotRemovesTheLastBallOfTheSecondTrackWhileBallsAreStillToCome() {
		Bubble ball = Rig.ball(ArcadeLevel.ballsSecondary, 1, 300);
		Rig.shot(45, Rig.centreX(ball), Rig.centreY(ball)).moveFast();

		assertEquals(0, ArcadeLevel.ballsSecondary.size());
	}
}
