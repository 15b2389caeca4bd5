/*
 * Drives challenge mode through Game's launch, tap and idle helpers. It judges screens by the id
 * of the top one and texts by element name. Each test walks from the main menu to the challenge
 * level list, plays runs, and reads back both the shown texts and the arrays kept in Storage.
 * runOut ends a run by cutting the clock through reflection and setting ArcadeLevel.score, then
 * idling five seconds. The @Before reset runs before every test because the level and the arrays
 * are statics that stay in memory between tests in one JVM.
 */
package com.crazystudio.BubbleShoot;

import static org.junit.Assert.assertEquals;

import com.hlgames.lib.service.Storage;
import com.hlgames.lib.sprite.Sprite;
import com.ralveno.level.ArcadeLevel;
import com.ralveno.level.Bubble;
import com.talrivik.core.script.GameScreen;
import com.talrivik.core.widget.SelectBar;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Challenge mode: the target screen starts a timed run, and when its clock runs out the score is
 * held against the level's target. A run's clock is cut to its last two seconds, so that it runs
 * out long before the chain reaches its end, and the score is set as a player would have made it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeTest {
	/** Each test starts as a new install would, without the last test's level and level arrays. */
	@Before
	public void freshInstall() {
		// ArcadeLevel keeps the level in a static, so a test that went on to level 2 would
		// otherwise leave the next test there.
		ArcadeLevel.challengeLevel = 1;
		// Nulling the lock, star and score arrays drops whatever an earlier test loaded into
		// memory.
		GameScreen.isChallengeLockArr = GameScreen.challengeStarArr = GameScreen.challengeBestScoreArr = null;
		GameScreen.challengeYourScoreArr = GameScreen.challengeFailedScoreArr = null;
	}

	@Test
	public void theTargetScreenStartsARunThatEndsInSuccessOrFailure() throws Exception {
		Game.launch();
		Game.tap("challengebtn");
		tapBar(1);
		Game.tap("ctbackbtn");
		// ctbackbtn leaves the target screen for the challenge list, screen 3, without starting a
		// run.
		assertEquals(3, Game.top().id);
		tapBar(1);
		// Before any run of level 1, the four texts read 1, 20000, 40000 and 0.
		assertEquals("1 20000 40000 0", texts("chlevel", "ctchscore", "ctacescore", "ctyourscore"));

		Game.tap("ctstartbtn");
		// The start button opens the challenge form, screen 2.
		assertEquals(2, Game.top().id);
		runOut(45000);
		assertEquals(4, Game.top().id);
		// A 45000 run ends on screen 4. That score is shown as the best, with a bonus count of 1.
		assertEquals("1 45000 0 1", texts("chsuclevel", "bestchscore", "sbonusscore", "sbonuscount"));

		Game.tap("chsucretry");
		assertEquals(2, Game.top().id);
		runOut(100);
		// A retry scoring 100 ends on screen 1, which still names level 1 and shows the 100.
		assertEquals(1, Game.top().id);
		assertEquals("1 100 0 1", texts("challengefailedlevel", "chfailedscore", "fbonusscore", "fbonuscount"));

		Game.tap("chfailedmenu");
		assertEquals(3, Game.top().id);
		// After the 45000 success, level 1 has two stars and that best, level 2 is open (0) and
		// level 3 is next in line (1).
		assertEquals("1:0 stars 2 best 45000, 2:0 stars 0 best 0, 3:1 stars 0 best 0", bars(3));
	}

	@Test
	public void theClockCountsDownEachSecondAndHoldsWhilePaused() throws Exception {
		Game.launch();
		Game.tap("challengebtn");
		Game.play("challenge", 1);
		assertEquals("00:00", clock());
		// The loop idles in 16 ms frames until the clock first changes, giving up after five
		// seconds. The checks that follow therefore start just after a tick.
		for (int ms = 0; ms < 5000 && clock().equals("00:00"); ms += 16) {
			Game.idle(16);
		}
		// The first shown value is 01:59, and the clock then counts down one second per tick.
		assertEquals("01:59", clock());
		Game.idle(1500);
		// After 1.5 s, exactly one more second has gone.
		assertEquals("01:58", clock());

		Game.tap("challengepause");
		assertEquals(14, Game.top().id);
		// The last ball's path index is kept to show that the chain does not move while paused.
		int head = ((Bubble) ArcadeLevel.balls.lastElement()).getPathIndex();
		Game.idle(3000);
		assertEquals("01:58", clock());
		assertEquals(head, ((Bubble) ArcadeLevel.balls.lastElement()).getPathIndex());
		Game.tap("pauseresumebtn");
		Game.idle(500);
		assertEquals(2, Game.top().id);
		// After the resume and 500 ms the form is on top again, and the clock has moved on by one
		// second.
		assertEquals("01:57", clock());

		setClock(1, 0);
		Game.idle(1000);
		// With the clock set to 1:00, the next tick gives 00:59: the seconds wrap from 0 to 59 and
		// take one minute off.
		assertEquals("00:59", clock());
		setClock(0, 0);
		Game.idle(1000);
		// At 0:00 the next tick ends the run on screen 1, and the clock stays at 00:00.
		assertEquals(1, Game.top().id);
		assertEquals("00:00", clock());
	}

	@Test
	public void onlyAScoreAboveTheLevelsOwnTargetSucceeds() throws Exception {
		Game.launch();
		Game.tap("challengebtn");
		Game.play("challenge", 5);
		// Level 5's target lies between 21000 and 21001. A score of 21000 fails, is stored as the
		// failed score at index 4 and leaves the best at 0.
		runOut(21000);
		assertEquals(1, Game.top().id);
		assertEquals(21000, ((int[]) Storage.getObject("challengeFailedScoreArr"))[4]);
		assertEquals(0, ((int[]) Storage.getObject("challengeBestScoreArr"))[4]);

		Game.tap("chfailedretry");
		runOut(21001);
		// A score of 21001 succeeds and becomes level 5's best.
		assertEquals(4, Game.top().id);
		assertEquals(21001, ((int[]) Storage.getObject("challengeBestScoreArr"))[4]);
	}

	@Test
	public void aSuccessRaisesTheStarsAndOpensTheNextLevel() throws Exception {
		Game.launch();
		Game.tap("challengebtn");
		Game.play("challenge", 1);
		runOut(25000);
		// 25000 on level 1 gives one star, opens level 2 and puts level 3 next in line.
		assertEquals("[1] [0, 0, 1, 2] best 25000", progress(1));
		Game.tap("chsucretry");
		runOut(45000);
		// 45000 raises level 1 to two stars.
		assertEquals("[2] [0, 0, 1, 2] best 45000", progress(1));
		Game.tap("chsucretry");
		runOut(21000);
		// A lower later score leaves both the stars and the best as they were.
		assertEquals("[2] [0, 0, 1, 2] best 45000", progress(1));

		Game.tap("chsucnext");
		// chsucnext moves the stored level to 2 and goes straight into a run there, so runOut can
		// end it at once.
		assertEquals(2, Storage.getInt("challengeLevel"));
		runOut(30000);
		assertEquals("2 30000", texts("chsuclevel", "bestchscore"));
		// Level 2's first success opens level 3 and puts level 4 next.
		assertEquals("[1] [0, 0, 0, 1] best 30000", progress(2));
		Game.tap("chsucmenu");
		assertEquals(3, Game.top().id);
		assertEquals("1", Game.text("currentcup"));
		assertEquals("1:0 stars 2 best 45000, 2:0 stars 1 best 30000, 3:0 stars 0 best 0, 4:1 stars 0 best 0", bars(4));
	}

	/** Lets the run on the challenge form end in two seconds with the score given. */
	private static void runOut(int score) throws Exception {
		// At 0:01 the first tick shows 00:00 and the second ends the run, so the run is over
		// within two seconds.
		setClock(0, 1);
		ArcadeLevel.score = score;
		// Five seconds leave room for both ticks and for the end screen to open.
		Game.idle(5000);
	}

	/** Sets the clock's minutes and seconds, which ArcadeLevel keeps to itself. */
	private static void setClock(int minutes, int seconds) throws Exception {
		// Reflection is used because the two clock fields are private statics. The null target
		// works because the fields are static.
		Field field = ArcadeLevel.class.getDeclaredField("challengeMinutes");
		field.setAccessible(true);
		field.setInt(null, minutes);
		field = ArcadeLevel.class.getDeclaredField("challengeSeconds");
		field.setAccessible(true);
		field.setInt(null, seconds);
	}

	private static String clock() {
		return ((com.hlgames.lib.ui.TextComponent) GameScreen.minuteLabel.animation).getText() + ":"
				+ ((com.hlgames.lib.ui.TextComponent) GameScreen.secondLabel.animation).getText();
	}

	private static void tapBar(int level) {
		// challengeBars is in level order, so level N sits at index N-1.
		Sprite bar = (Sprite) GameScreen.challengeBars.get(level - 1);
		float[] at = bar.screenPosition();
		Game.touch(at[0] + bar.width / 2, at[1] + bar.height / 2);
	}

	private static String texts(String... names) {
		StringBuilder texts = new StringBuilder();
		for (String name : names) {
			texts.append(texts.length() > 0 ? " " : "").append(Game.text(name));
		}
		return texts.toString();
	}

	/** The stored stars of a level, the first four locks and the level's best score. */
	private static String progress(int level) {
		// The result reads like "[2] [0, 0, 1, 2] best 45000": the stars, the first four lock
		// values and the best score.
		return "[" + ((int[]) Storage.getObject("challengeStarArr"))[level - 1] + "] "
				+ Arrays.toString(Arrays.copyOf((int[]) Storage.getObject("isChallengeLockArr"), 4)) + " best "
				+ ((int[]) Storage.getObject("challengeBestScoreArr"))[level - 1];
	}

	private static String bars(int count) {
		StringBuilder bars = new StringBuilder();
		for (int i = 0; i < count; i++) {
			SelectBar bar = (SelectBar) GameScreen.challengeBars.get(i);
			// Each bar is written as "level:lock stars S best B", and the bars are joined by
			// commas.
			bars.append(i > 0 ? ", " : "").append(bar.level).append(":").append(bar.lock).append(" stars ")
					.append(bar.stars).append(" best ").append(bar.best);
		}
		return bars.toString();
	}
}
