package com.ralveno.level;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Once the last balls are in, the cannon only loads colours that are still on the tracks. */
@RunWith(RobolectricTestRunner.class)
public class ShooterColourTest {
	private ArcadeLevel level;
	private Bubble lastRed;

	/** The last ball of colour 1 heads the main track, the rest are colour 2; the cannon holds colour 1. */
	@Before
	public void level() {
		level = Rig.level(4, "arcade");
		lastRed = Rig.ball(ArcadeLevel.balls, 1, 100);
		Rig.ball(ArcadeLevel.balls, 2, 1000);
		Rig.ball(ArcadeLevel.balls, 2, 1036);
		ArcadeLevel.leftToFeed = 0;
		ArcadeLevel.rightToFeed = 0;
		ArcadeLevel.currentBubbleColor = 1;
	}

	@Test
	public void aType46ShotOnTheMainTrackRerollsAColourItTookAway() {
		ArcadeLevel.removePiece(lastRed, false);

		assertEquals(2, ArcadeLevel.currentBubbleColor);
	}

	@Test
	public void aBombRerollsAColourItTookAway() throws Exception {
		Rig.run(level, "fireBomb", Rig.centreX(lastRed), Rig.centreY(lastRed));

		assertEquals(2, ArcadeLevel.currentBubbleColor);
	}

	@Test
	public void aRerollNeverPicksAColourThatIsGone() throws Exception {
		ArcadeLevel.balls.removeElement(lastRed);
		for (int i = 0; i < 200; i++) {
			assertEquals(2, Rig.run(null, "pickRandomIndex", 3));
		}
	}
}
