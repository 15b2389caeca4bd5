/*
 * Checks two rules under the menus through Game. The first is how the daily reward in Player is
 * worked out each time the main menu opens. The second is how the arcade level bars show their
 * locks and keep them. The reward test moves Player.gameStartTime back rather than waiting,
 * reopening the main menu for each case, and a shadowed system clock jumps a whole day. The lock
 * test finishes level 1 by setting and saving a score, then relaunches on the same saved data.
 */
package com.crazystudio.BubbleShoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.widget.ScreenManager;
import com.ralveno.level.ArcadeLevel;
import com.talrivik.core.script.GameScreen;
import com.talrivik.core.widget.Player;
import com.talrivik.core.widget.SelectBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules under the menus: the daily reward's tiers, and the lock values on the level bars. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
	/** The app's statics outlive a test in this JVM; a new process on a new save has none of them. */
	@Before
	public void newProcess() {
		// HualeActivity.instance is set only if an earlier test in this JVM started the app, so on
		// a first run Player is left untouched.
		if (HualeActivity.instance != null) {
			Player.reward = new int[3];
			Player.lastYearDay = -1;
		}
		GameScreen.isArcadeLockArr = null;
		GameScreen.arcadeStarArr = null;
		GameScreen.arcadeBestScoreArr = null;
		GameScreen.arcadeYourScoreArr = null;
	}

	@Test
	public void rewardTierGrowsWithTheMinutesSinceTheClaimAndANewDayStartsOver() {
		Game.launch();
		// Tapping moregame claims the reward; the cases count back from the gameStartTime that
		// follows the claim.
		Game.tap("moregame");
		long claimed = Player.gameStartTime;
		// minutes since the claim -> pending, tier, coins
		int[][] cases = { { 59, 0, 0, 10 }, { 60, 1, 1, 20 }, { 119, 1, 1, 20 }, { 120, 1, 2, 30 },
				{ 239, 1, 2, 30 }, { 240, 1, 3, 40 } };
		// Nothing is pending under 60 minutes. The tier steps up at 60, 120 and 240 minutes, with
		// 10 more coins per tier: for example, 120 minutes gives tier 2 and 30 coins.
		for (int[] c : cases) {
			Player.gameStartTime = claimed - c[0] * 60000L;
			ScreenManager.open(null, "main", true, new Object[0]);
			assertArrayEquals(c[0] + " minutes", new int[] { c[1], c[2], c[3] }, Player.reward);
			Sprite level = Game.find("reward_level");
			// The badge shows frame tier + 1 (reward_level:2 for tier 1) and is hidden while
			// nothing is pending.
			assertEquals(c[1] == 0 ? "hidden" : "reward_level:" + (c[2] + 1),
					level.isVisible() ? ((Animation) level.animation).describe() : "hidden");
		}

		int day = Player.lastYearDay;
		// A day later, the day changes and the reward starts over as pending tier 0 with 10 coins.
		// The start time is no earlier than one minute before the claim.
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		ScreenManager.open(null, "main", true, new Object[0]);
		assertNotEquals(day, Player.lastYearDay);
		assertArrayEquals(new int[] { 1, 0, 10 }, Player.reward);
		assertTrue(Player.gameStartTime > claimed - 60000L);
	}

	@Test
	public void barsShowTheUnlockChainAndKeepItAfterARelaunch() {
		Game.launch();
		Game.tap("arcadebtn");
		// On a new save, level 1 is open, level 2 is next in line and the rest are locked.
		assertBars(0, 1, 2, 2);
		tapBar(3);
		// Tapping a locked bar does nothing, so the list, screen 16, stays on top.
		assertEquals(16, Game.top().id);
		tapBar(2);
		// The next-in-line bar opens screen 19, which asks for 50 coins.
		assertEquals(19, Game.top().id);
		assertEquals("50", Game.text("unlockneedcoin"));
		Game.tap("unlockclosebtn");
		assertEquals(16, Game.top().id);

		tapBar(1);
		ArcadeLevel.score = 5000;
		// Saving 5000 for level 1 ends it in success, and successquit goes back to the list.
		ArcadeLevel.saveArcadeScore();
		Game.idle(1000);
		Game.tap("successquit");
		Game.idle(1000);
		assertBars(0, 0, 1, 2);

		// Clearing the statics first means the relaunched app has to read its locks, stars and
		// best scores back from Storage.
		newProcess();
		Game.relaunch();
		Game.tap("arcadebtn");
		assertBars(0, 0, 1, 2);
		SelectBar first = (SelectBar) GameScreen.arcadeBars.get(0);
		// 5000 earned level 1 three stars.
		assertEquals(3, first.stars);
		assertEquals(5000, first.best);
	}

	private static void assertBars(int... locks) {
		assertEquals(16, Game.top().id);
		for (int i = 0; i < locks.length; i++) {
			assertEquals("level " + (i + 1), locks[i], ((SelectBar) GameScreen.arcadeBars.get(i)).lock);
		}
	}

	private static void tapBar(int level) {
		Sprite bar = (Sprite) GameScreen.arcadeBars.get(level - 1);
		float[] at = bar.screenPosition();
		Game.touch(at[0] + bar.width / 2, at[1] + bar.height / 2);
	}
}
