/*
 * Tests collectChain on a hand-built main chain. chain() starts level 1, stops the feed and play,
 * zeroes the score and combo counters, and lays the given colours bubbleSize apart from path index
 * 300. colours() reads the chain back as originalType digits, so popped balls show as missing
 * digits.
 */
package com.ralveno.level;

import static org.junit.Assert.assertEquals;

import com.crazystudio.BubbleShoot.Game;
import com.hlgames.lib.service.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Matching and popping: collectChain finds the run around a landed ball and pops three or more. */
@RunWith(RobolectricTestRunner.class)
public class PopTest {
	private ArcadeLevel level;

	/** Level 1 in play, its feed held, with a main chain of these colours one spacing apart from path index 300. */
	private void chain(int... colours) {
		Game.launch();
		Game.play("arcade", 1);
		ArcadeFlowTest.untilInput();
		level = (ArcadeLevel) Game.top();
		// arcadeEnded keeps the running level off the rebuilt chain until a test clears it, as the
		// combo test does before idling.
		ArcadeLevel.arcadeEnded = true;
		ArcadeLevel.balls.clear();
		ArcadeLevel.leftToFeed = 0;
		ArcadeLevel.score = 0;
		ArcadeLevel.maxChain = ArcadeLevel.chainCount2 = ArcadeLevel.maxCombo = 0;
		ArcadeLevel.comboCount2 = 1;
		for (int i = 0; i < colours.length; i++) {
			Bubble ball = new Bubble(0, 0, colours[i]);
			ball.moveAlongPath(300 + i * ArcadeLevel.bubbleSize, false, false);
			ArcadeLevel.balls.addElement(ball);
		}
	}

	private String colours() {
		StringBuilder colours = new StringBuilder();
		for (Object ball : ArcadeLevel.balls) {
			colours.append(((Bubble) ball).originalType);
		}
		return colours.toString();
	}

	@Test
	public void aRunOfThreePopsEachBallScoringAndTheDirectHitStreakIsKept() {
		chain(1, 0, 0, 0, 2);
		// Index 2 is the middle of the three 0s. All three pop, leaving "12", and 3 balls at 10
		// points give 30.
		assertEquals(3, level.collectChain(2, false, false));
		assertEquals("12", colours());
		assertEquals(30, ArcadeLevel.score);
		assertEquals(1, Storage.getInt("gameChain"));
	}

	@Test
	public void aRunOfTwoOrARunBrokenByAGapStays() {
		chain(1, 0, 0, 2);
		// Two adjacent 0s are counted as a run of 2 but stay.
		assertEquals(2, level.collectChain(1, false, false));
		((Bubble) ArcadeLevel.balls.lastElement()).moveAlongPath(300 + 3 * 36 + 20, false, false);
		((Bubble) ArcadeLevel.balls.lastElement()).originalType = 0;
		// The last ball now sits 20 past its slot and is recoloured 0: three 0s by colour, but
		// with a gap, so the run is still 2 and nothing pops.
		assertEquals(2, level.collectChain(1, false, false));
		assertEquals("1000", colours());
		assertEquals(0, ArcadeLevel.score);
	}

	@Test
	public void matchingBallsBesideAPoppedRunPullTogetherAndPopAsACombo() {
		// Popping the 0s at positions 2 to 4 brings the 2s on both sides together. They close up
		// and pop as a combo: 30 + 30 = 60, leaving only the 1.
		chain(2, 2, 0, 0, 0, 2, 1);
		level.collectChain(3, false, false);
		ArcadeLevel.arcadeEnded = false;
		Game.idle(2000);
		assertEquals("1", colours().substring(colours().length() - 1));
		assertEquals(60, ArcadeLevel.score);
		assertEquals(2, Storage.getInt("gameCombo"));
	}
}
