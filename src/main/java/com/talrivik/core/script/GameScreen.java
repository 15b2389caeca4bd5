/*
 * Drives the screens of a level-based game with an arcade mode and a challenge mode, each holding
 * 81 levels. When a screen loads, onScreenLoaded caches its widgets in static fields, refreshes
 * the daily play-time reward, reads or creates the per-level progress arrays in Storage, and
 * starts the screen's intro slide or zoom. onKeyEvent first handles one global action, then
 * dispatches on the current screen id: it starts, restarts or advances levels through ArcadeLevel,
 * or plays a button-press animation whose listener carries the navigation on. The result screens
 * start count-up timers that onTick advances, each ending by putting its timer id back to a
 * negative idle sentinel. The select screens (16 and 3) create the default arrays that the game,
 * result and target screens later index by level minus one, so those screens depend on a select
 * screen having loaded first.
 */
package com.talrivik.core.script;

import android.text.format.Time;

import com.ralveno.level.ArcadeLevel;
import com.talrivik.core.widget.ChProgressBar;
import com.talrivik.core.widget.Player;
import com.talrivik.core.widget.ProgressBar;
import com.talrivik.core.widget.SelectBar;
import com.crazystudio.BubbleShoot.AppActivity;
import com.hlgames.lib.Config;
import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.Platform;
import com.hlgames.lib.anim.MoveTo;
import com.hlgames.lib.anim.ScaleTo;
import com.hlgames.lib.anim.ZoomTo;
import com.hlgames.lib.service.SoundManager;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.util.TimerListener;
import com.hlgames.lib.util.TimerManager;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.ui.ScriptBase;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.widget.ScreenManager;
import com.hlgames.lib.widget.ScrollPanel;

import java.util.Calendar;
import java.util.Vector;

/**
 * A single script object serves every screen and is also the TimerListener, so timers scheduled
 * with this from the result screens report back to onTick. Widget references and progress arrays
 * are static, which lets listener classes and other code read them after the screen that set them
 * has closed.
 */
public class GameScreen extends ScriptBase implements TimerListener {
	/**
	 * Widgets of the result, game, exit, help and grade-tip screens, filled in by findChild when
	 * their screen loads. Each keeps its last value until that screen loads again, and it holds
	 * null if the child name is absent from the tree.
	 */
	public static Sprite failedProgress;
	public static Sprite failedReplay;
	public static Sprite failedMenu;
	public static Sprite failedLevel;
	public static Sprite successPanel;
	public static Sprite successLevel;
	public static Sprite successCombo;
	public static Sprite successChain;
	public static Sprite successBestScore;
	public static Sprite successYourScore;
	public static Sprite successStar;
	public static Sprite successContinue;
	public static Sprite successRestart;
	public static Sprite successQuit;
	public static Sprite challengeSucLevel;
	public static Sprite bestChScore;
	public static Sprite chSucStar;
	public static Sprite successBonusScore;
	public static Sprite successBonusCount;
	public static Sprite challengeFailedLevel;
	public static Sprite chFailedScore;
	public static Sprite failBonusCount;
	public static Sprite failBonusScore;
	public static Sprite gameForm;
	public static Sprite gameBg;
	public static Sprite currentLevelLabel;
	public static Sprite exitBg;
	public static Sprite yesButton;
	public static Sprite noButton;
	public static Sprite helpScreen;
	public static Sprite helpBg;
	public static Sprite helpBackButton;
	public static Sprite gradeTipPanel;
	public static Sprite gradeTipBg;
	public static Sprite rateLabel;
	public static Sprite laterLabel;
	public static Sprite ctChScore;
	public static Sprite ctAceScore;
	public static Sprite ctYourScore;
	public static Sprite unlockNeedCoin;

	/**
	 * Rebuilt on each load of screen 8 with one entry per gameLabelKeys name, in key order. A
	 * missing child is still added as a null element, so positions keep matching the keys.
	 */
	public static Vector levelLabels = new Vector();
	/**
	 * Rebuilt on each load of screen 2 from challengeLabelKeys, in the same way and with the same
	 * null handling as levelLabels.
	 */
	public static Vector challengeLabels = new Vector();
	/**
	 * Set once the screen with id 13 loads. The panel fields below are filled the same way from
	 * their own ids at the top of onScreenLoaded.
	 */
	private static Sprite menuPanel;
	private static Sprite arcadeButton;
	public static Sprite levelChar;
	public static Sprite progressFrame;
	public static Sprite gamePauseButton;
	public static Sprite levelLabel;
	public static Sprite coinCountLabel;
	public static Sprite coinShowLabel;
	public static Sprite gamePanel;
	public static Sprite challengeBg;
	public static Sprite challengePause;
	public static Sprite currentCup;
	public static Sprite chLevelChar;
	public static Sprite chProgressLabel;
	public static Sprite minuteLabel;
	public static Sprite secondLabel;
	public static Sprite dianLabel;
	public static Sprite challengeScore;
	public static Sprite chCoinCountLabel;
	public static Sprite chCoinShowLabel;
	public static Sprite bonusOfShow;
	public static Sprite bonusOfCount;
	public static Sprite bonusBg;
	public static Sprite bonusOfPro;
	public static Sprite bonusOfFrame;
	public static Sprite pauseSoundButton;
	public static Sprite pauseMusicButton;
	public static Sprite exitPanel;
	private static Sprite mainMusicButton;
	static Sprite mainSoundButton;
	private static Sprite mainVoteButton;
	static Sprite mainHelpButton;
	static Sprite challengeButton;
	static Sprite moreGameButton;
	static Sprite failPanel;
	private static Sprite pausePanel;

	/**
	 * Per-level state, 81 entries indexed by level minus one. The defaults are 0 for level one, 1
	 * for level two and 2 for the rest. Finishing a level whose successor holds 1 turns that
	 * successor to 0 and marks the level after it with 1, so at most one entry holds 1 as it moves
	 * forward.
	 */
	public static int[] isArcadeLockArr;
	public static int[] isChallengeLockArr;
	/**
	 * Arcade star tiers from 0 to 3, written only from the success screen and only when the new
	 * tier is higher. The stored value therefore never goes down.
	 */
	public static int[] arcadeStarArr;
	/**
	 * Challenge tiers from 0 to 2. Screen 3 counts an entry of 2 or more as one cup, and screen 4
	 * raises an entry but never lowers it.
	 */
	public static int[] challengeStarArr;
	/**
	 * Per-level scores for arcade mode. Screen 16 zero-fills them on first use, and screen 18 and
	 * onTick read the entry at level minus one.
	 */
	public static int[] arcadeBestScoreArr;
	public static int[] challengeBestScoreArr;
	public static int[] arcadeYourScoreArr;
	public static int[] challengeYourScoreArr;
	/**
	 * Per-level challenge targets that screen 5 builds once and saves. Screen 4 places a score
	 * below the chg entry in tier 0, below the ace entry in tier 1, and anything else in tier 2.
	 */
	public static int[] challengeAceScoreArr;
	public static int[] challengeChgScoreArr;
	/**
	 * Shown on the challenge fail screen (id 1) for the current level. Screen 3 zero-fills it if
	 * it is in neither Storage nor memory.
	 */
	public static int[] challengeFailedScoreArr;
	public static int levelCount = 0;
	public static int gameCount = 0;
	public static int playCount = 0;
	/**
	 * Read from the "voteShow" key when the menu loads. False hides the vote button, and the
	 * button stays visible if the key was never stored.
	 */
	public static boolean voteShown = true;
	/**
	 * Filled by buildArcadeGrid and buildChallengeGrid with 81 SelectBars each, with the template
	 * bar at index 0. The refresh methods rewrite the bars in place and do not rebuild them.
	 */
	public static Vector arcadeBars = new Vector();
	public static Vector challengeBars = new Vector();
	/**
	 * Child names gathered into levelLabels on the arcade game screen. Their order sets the
	 * element order in the Vector.
	 */
	public static String[] gameLabelKeys = { "currentlevellabel",
			"gamepausebtn", "coinshowlabel", "coincountlabel" };
	public static Sprite arcadeSelectPanel;
	public static Sprite selectBack;
	public static Sprite coinLabel;
	public static Sprite currentStarLabel;
	public static Sprite totalStarLabel;
	public static Sprite chSelectPanel;
	public static Sprite chSelectBack;
	public static Sprite chCoinLabel;

	/**
	 * Child names gathered into challengeLabels on the challenge game screen (id 2).
	 */
	public static String[] challengeLabelKeys = { "challengescore",
			"challengeprofram", "challengepause", "chcoinshowlabel",
			"chcoincountlabel" };

	/**
	 * A latch against double taps. Press handlers clear it before they start a button animation,
	 * and a handler that finds the button missing opens the target right away and sets it back to
	 * true. While it is false, the guarded actions do nothing.
	 */
	public static boolean inputEnabled = true;
	/**
	 * Set by pressButton together with pendingScreen, for ButtonPressListener to read once the
	 * shrink animation ends.
	 */
	Sprite pressedButton;
	/**
	 * Set by pressInfoButton. Unlike pressButton it stores no target screen, because its callers
	 * open the screen themselves.
	 */
	Sprite tappedButton;
	String pendingScreen;

	/**
	 * Coins paid for each reward tier 0 to 3, indexed by Player.reward[1].
	 */
	int[] rewardCoins = { 10, 20, 30, 40 };
	/**
	 * Minutes of play needed for tiers 1 to 3. Entry 0 stays 0 and no comparison reads it, since
	 * tier 0 is what a new day sets.
	 */
	int[] rewardMinutes = new int[4];
	{
		// The tiers double: 60, 120 and 240 minutes. The instance initializer runs before any
		// method, so onScreenLoaded always sees these values.
		rewardMinutes[1] = 60;
		rewardMinutes[2] = 120;
		rewardMinutes[3] = 240;
	}
	public int chainCount = 0;
	public short state = 0;

	private boolean firstLaunch = true;
	private boolean rateEnabled = true;
	/**
	 * Set by closeGradeTip: false for action 35 and true for action 36. It is kept for
	 * GradeTipCloseListener, which receives this script.
	 */
	boolean rated = true;
	/**
	 * Recorded by closeFailPanel for FailPanelCloseListener. True comes from action 29 and false
	 * from the replay action 30.
	 */
	boolean failToLevelList = true;
	/**
	 * Cleared by closePausePanel before the pause panel slides away.
	 */
	private boolean pausable = true;
	/**
	 * Count-up positions that onTick advances, one per timer. Each one returns to 0 when its count
	 * ends, so the next result screen starts counting from the beginning.
	 */
	private int failedCounter = 0;
	private int comboCounter = 0;
	private int chainCounter = 0;
	private int bestScoreCounter = 0;
	private int yourScoreCounter = 0;
	/**
	 * Instance fields, not locals, so a tier persists between success screens. That matters when
	 * none of the arcade threshold branches matches.
	 */
	private int arcadeStarTier = 0;
	private int challengeStarTier = 0;
	/**
	 * Recorded by closeSuccessPanel for SuccessPanelCloseListener. Action 55 passes true, and
	 * replay and next pass false.
	 */
	boolean successToLevelList = false;

	/**
	 * This plays the opening animation in reverse: the background zooms to 0.001 and the two
	 * labels slide 400 out to each side. Actions 35 and 36 both call it; only the stored
	 * rated flag differs.
	 */
	private void closeGradeTip(Sprite panel, boolean rated) {
		// With no panel the method returns before it sets rated, so the stored flag keeps its
		// earlier value.
		if (panel == null) return;
		this.rated = rated;

		// Children are looked up again from the panel passed in rather than from the references
		// cached when screen 10 loaded.
		gradeTipBg = panel.findChild("gradetipbg");
		rateLabel = panel.findChild("ratelabel");
		laterLabel = panel.findChild("laterlabel");
		gradeTipBg.setPosition(gradeTipBg.x, gradeTipBg.y);
		rateLabel.setPosition(rateLabel.x, rateLabel.y);
		laterLabel.setPosition(laterLabel.x, laterLabel.y);

		// The background is put back to full scale so the zoom always runs from 1 down to 0.001
		// over one second. The listener gets this script so it can react when the zoom ends.
		gradeTipBg.setScale(1.0F);
		ZoomTo.create(gradeTipBg, 0.001F, 1.0F).setListener(new GradeTipCloseListener(this));
		// The labels leave at 400 to the left and right in 0.8 s, which reverses the offsets that
		// screen 10 applies when it opens.
		MoveTo.create(rateLabel, rateLabel.x - 400.0F, rateLabel.y, 0.8F);
		MoveTo.create(laterLabel, laterLabel.x + 400.0F, laterLabel.y, 0.8F);
	}

	/**
	 * Maps element type names to custom widgets while a screen is built: ArcadeLevel for
	 * "GameForm", plus the select bar and the two progress bars. Any other name returns null. A
	 * constructor that throws has its trace printed and also yields null instead of propagating.
	 */
	@Override
	public final Sprite createElement(Sprite parent, String name) {
		try {
			if (name.equals("GameForm"))
				return new ArcadeLevel();
			if (name.equals("SelectBar"))
				return new SelectBar(parent);
			if (name.equals("ProgressBar"))
				return new ProgressBar(parent);
			if (name.equals("ChProgressBar"))
				return new ChProgressBar(parent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Called for each loaded screen. It works in three steps in this order: the screen is stored
	 * in its panel field by id, the daily reward is recomputed and saved, and then the per-id
	 * switch caches widgets and fills labels. Ids without a case run only the first two steps.
	 */
	@Override
	public final void onScreenLoaded(Sprite screen) {
		// Ids and fields: 13 menu, 6 exit, 10 grade tip, 7 arcade fail, 18 arcade success, 8
		// arcade game form, 2 challenge game, 16 arcade select, 3 challenge select, 14 pause, 11
		// help. The switch cases below depend on these fields already being set.
		if (screen.id == 13) {
			menuPanel = screen;
		}
		if (screen.id == 6) {
			exitPanel = screen;
		}
		if (screen.id == 10) {
			gradeTipPanel = screen;
		}
		if (screen.id == 7) {
			failPanel = screen;
		}
		if (screen.id == 18) {
			successPanel = screen;
		}
		if (screen.id == 8) {
			gameForm = screen;
		}
		if (screen.id == 2) {
			gamePanel = screen;
		}
		if (screen.id == 16) {
			arcadeSelectPanel = screen;
		}
		if (screen.id == 3) {
			chSelectPanel = screen;
		}
		if (screen.id == 14) {
			pausePanel = screen;
		}
		if (screen.id == 11) {
			helpScreen = screen;
		}

		// Daily reward: a new day restarts the play-time counter, otherwise the
		// reward tier grows with the minutes played since the start time.
		Time time = new Time();
		// Time.yearDay counts days from the start of the year. Only this number is compared with
		// Player.lastYearDay, so any change of day number counts as a new day.
		time.setToNow();
		int yearDay = time.yearDay;
		if (yearDay != Player.lastYearDay) {
			// A new day restarts the play clock and sets reward[0] to 1, tier 0 and 10 coins. Any
			// reward not collected from the day before is replaced.
			Player.setGameStartTime(Calendar.getInstance().getTimeInMillis());
			Player.setLastYearDay(yearDay);
			Player.reward[0] = 1;
			Player.reward[1] = 0;
			Player.reward[2] = this.rewardCoins[Player.reward[1]];
		} else {
			long now = Calendar.getInstance().getTimeInMillis();
			// Integer division truncates. After 119 minutes 59 seconds this gives 119, which falls
			// in the 60 to 120 range, so the tier is 1 and the reward is 20 coins. Under 60
			// minutes no branch matches and the reward already stored stays as it was.
			long minutes = (now - Player.gameStartTime) / 1000L / 60L;
			// Debug output to standard out with the elapsed minutes and milliseconds. It has no
			// effect on the result.
			System.out
					.println("run checkaward in ScriptLib :spaceTime="
							+ minutes
							+ ",currentTime-Player.game_start_time="
							+ (now - Player.gameStartTime));
			if ((minutes >= this.rewardMinutes[1]) && (minutes < this.rewardMinutes[2])) {
				Player.reward[0] = 1;
				Player.reward[1] = 1;
				Player.reward[2] = this.rewardCoins[Player.reward[1]];
			} else if ((minutes >= this.rewardMinutes[2])
					&& (minutes < this.rewardMinutes[3])) {
				Player.reward[0] = 1;
				Player.reward[1] = 2;
				Player.reward[2] = this.rewardCoins[Player.reward[1]];
			} else if (minutes >= this.rewardMinutes[3]) {
				Player.reward[0] = 1;
				Player.reward[1] = 3;
				Player.reward[2] = this.rewardCoins[Player.reward[1]];
			}
		}
		// The reward is saved and Storage flushed on every screen load, whichever branch ran.
		Player.saveReward(Player.reward);
		Storage.save();

		// reward[0] works as the flag that a reward is waiting. Both branches set property 2 of
		// "moregame" to short 0. Only the waiting branch shows "reward_level" with the tier plus
		// one, so tier 0 appears as 1. A screen lacking either child just skips that step.
		if (Player.reward[0] == 0) {
			if (screen.findChild("moregame") != null)
				screen.findChild("moregame").setProperty((byte) 2,
						new Object[] { Short.valueOf((short) 0) });
			if (screen.findChild("reward_level") != null)
				screen.findChild("reward_level").setVisible(false);
		} else {
			if (screen.findChild("moregame") != null)
				screen.findChild("moregame").setProperty((byte) 2,
						new Object[] { Short.valueOf((short) 0) });
			if (screen.findChild("reward_level") != null) {
				screen.findChild("reward_level").setVisible(true);
				screen.findChild("reward_level").setProperty((byte) 1,
						new Object[] { Integer.valueOf(Player.reward[1] + 1) });
			}
		}
		// The per-screen setup. Several cases index arrays at level minus one, so they need the
		// arrays that the select screens create, and a level value from 1 to 81.
		switch (screen.id) {
		// Challenge fail screen. It shows the level, the stored failed score for that level and
		// the two values in ArcadeLevel.lastResults. challengeFailedScoreArr must already exist,
		// either loaded here or created by screen 3.
		case 1:
			Storage.save();
			// The stored level wins over the static field when the key exists. Otherwise the field
			// keeps its current value.
			if (Storage.hasInt("challengeLevel")) {
				ArcadeLevel.challengeLevel = Storage.getInt("challengeLevel");
			}
			if (Storage.hasObject("challengeFailedScoreArr")) {
				challengeFailedScoreArr = (int[]) Storage.getObject("challengeFailedScoreArr");
			}

			challengeFailedLevel = screen.findChild("challengefailedlevel");
			chFailedScore = screen.findChild("chfailedscore");
			failBonusScore = screen.findChild("fbonusscore");
			failBonusCount = screen.findChild("fbonuscount");

			((TextComponent) challengeFailedLevel.animation).setText(String
					.valueOf(ArcadeLevel.challengeLevel));

			((TextComponent) chFailedScore.animation)
					.setText(String
							.valueOf(challengeFailedScoreArr[(ArcadeLevel.challengeLevel - 1)]));
			((TextComponent) failBonusScore.animation).setText(String
					.valueOf(ArcadeLevel.lastResults[0]));
			((TextComponent) failBonusCount.animation).setText(String
					.valueOf(ArcadeLevel.lastResults[1]));
			// The labels are filled in before the platform refresh so the first refreshed frame
			// shows them.
			Platform.update();
			break;
		// Challenge game screen. The order matters: resetGame and loadLevel run before the
		// background is built, because createAnimation reads lastMode and levelIndex, which
		// loading sets.
		case 2:
			// The "pause" argument is passed to the platform refresh, as on the arcade game
			// screen.
			Platform.update(new String[] { "pause" });

			if (Storage.hasInt("challengeLevel")) {
				ArcadeLevel.challengeLevel = Storage.getInt("challengeLevel");
			}
			ArcadeLevel.resetGame();
			ArcadeLevel.loadLevel(ArcadeLevel.challengeLevel);
			challengeBg = screen.findChild("challengebg");
			challengeBg
					.setAnimation(ContentFactory.createAnimation(ArcadeLevel.lastMode,
							(short) ArcadeLevel.levelIndex));
			minuteLabel = screen.findChild("minutelabel");
			secondLabel = screen.findChild("secondlabel");
			dianLabel = screen.findChild("dianlabel");
			challengeScore = screen.findChild("challengescore");
			chCoinShowLabel = screen.findChild("chcoinshowlabel");
			chCoinCountLabel = screen.findChild("chcoincountlabel");
			bonusOfShow = screen.findChild("bonusofshow");
			bonusOfCount = screen.findChild("bonusofcount");
			bonusBg = screen.findChild("bonusbg");
			bonusOfPro = screen.findChild("bonusofpro");
			bonusOfFrame = screen.findChild("bonusoffram");
			// The bonus progress and frame start hidden. Nothing in this script shows them again.
			bonusOfPro.setVisible(false);
			bonusOfFrame.setVisible(false);

			((Animation) chCoinShowLabel.animation)
					.playSequence((byte) 4, new short[] { 0 });
			// The timer labels are cleared to "00" only when they are present, because minuteLabel
			// and secondLabel are the only children here with null checks.
			if (minuteLabel != null) {
				((TextComponent) minuteLabel.animation).setText("00");
			}
			if (secondLabel != null) {
				((TextComponent) secondLabel.animation).setText("00");
			}

			chProgressLabel = screen.findChild("chprograsslabel");
			chLevelChar = screen.findChild("chlevelchar");
			// Cleared first so that reloading the screen does not append a second set of labels.
			challengeLabels.clear();
			for (int index = 0; index < challengeLabelKeys.length; index++) {
				Sprite label = screen.findChild(challengeLabelKeys[index]);

				challengeLabels.addElement(label);
			}

			// The coin total is stored under "gameFold". Without the key, the in-memory
			// ArcadeLevel.coinCount is shown unchanged.
			if (Storage.hasInt("gameFold")) {
				ArcadeLevel.coinCount = Storage.getInt("gameFold");
			}

			if (chCoinCountLabel != null) {
				((TextComponent) chCoinCountLabel.animation).setText(String
						.valueOf(ArcadeLevel.coinCount));
			}
			// The same handler class is installed for event 4 on both game screens. It receives
			// this script.
			screen.setListener(4, new ArcadeScreenHandler(this));
			break;
		// Challenge select screen. It counts cups, shows coins, creates the default arrays if
		// needed and builds the scrolling level list.
		case 3:
			chSelectBack = screen.findChild("chselectback");
			chCoinLabel = screen.findChild("chcoinlabel");
			challengePause = screen.findChild("challengepause");
			currentCup = screen.findChild("currentcup");

			// Cups are counted only from an array loaded out of Storage. On a fresh install the
			// new array is all zeros, so the count stays 0.
			int cupCount = 0;
			// A new array is created and stored only when the key is missing and the field is also
			// null. A field that exists in memory but not in Storage is kept and not written.
			if (!Storage.hasObject("challengeStarArr")) {
				if (challengeStarArr == null) {
					challengeStarArr = new int[81];
					for (int i = 0; i < challengeStarArr.length; i++) {
						challengeStarArr[i] = 0;
					}
					Storage.putObject("challengeStarArr", challengeStarArr);
				}
			} else {
				challengeStarArr = (int[]) Storage
						.getObject("challengeStarArr");
				for (int i = 0; i < challengeStarArr.length; i++) {
					if (challengeStarArr[i] >= 2) {
						cupCount++;
					}
				}
			}

			((TextComponent) currentCup.animation).setText(String.valueOf(cupCount));
			if (Storage.hasInt("gameFold")) {
				ArcadeLevel.coinCount = Storage.getInt("gameFold");
			}
			((TextComponent) chCoinLabel.animation)
					.setText(String.valueOf(ArcadeLevel.coinCount));
			// Default lock layout: every level gets 2, level one gets 0 and level two gets 1. For
			// example, entry 1 holding 1 is the one that finishing level one changes on screen 4.
			if ((!Storage.hasObject("isChallengeLockArr"))
					&& (isChallengeLockArr == null)) {
				isChallengeLockArr = new int[81];
				for (int i = 0; i < isChallengeLockArr.length; i++) {
					isChallengeLockArr[i] = 2;
				}
				isChallengeLockArr[0] = 0;
				isChallengeLockArr[1] = 1;
				Storage.putObject("isChallengeLockArr",
						isChallengeLockArr);
			}
			// Best and own scores start at 0 for all 81 levels. The remaining defaults follow the
			// same pattern of missing key and null field.
			if ((!Storage
					.hasObject("challengeBestScoreArr"))
					&& (challengeBestScoreArr == null)) {
				challengeBestScoreArr = new int[81];
				for (int i = 0; i < challengeBestScoreArr.length; i++) {
					challengeBestScoreArr[i] = 0;
				}
				Storage.putObject("challengeBestScoreArr",
						challengeBestScoreArr);
			}
			if ((!Storage.hasObject("challengeYourScoreArr"))
					&& (challengeYourScoreArr == null)) {
				challengeYourScoreArr = new int[81];
				for (int i = 0; i < challengeYourScoreArr.length; i++) {
					challengeYourScoreArr[i] = 0;
				}
				Storage.putObject("challengeYourScoreArr",
						challengeYourScoreArr);
			}
			if ((!Storage.hasObject("challengeFailedScoreArr"))
					&& (challengeFailedScoreArr == null)) {
				challengeFailedScoreArr = new int[81];
				for (int i = 0; i < challengeFailedScoreArr.length; i++) {
					challengeFailedScoreArr[i] = 0;
				}
				Storage.putObject(
						"challengeFailedScoreArr",
						challengeFailedScoreArr);
			}
			// The grid indexes all three arrays from 0 to 80, so it runs after every default above
			// is in place.
			buildChallengeGrid(screen);
			((Animation) screen.findChild("chselectdownlabel").animation).playSequence((byte) 4,
					new short[] { 1 });
			SoundManager.playMusic("zuma_menu.mp3");
			break;
		// Challenge success screen. It shows results, rates the score against the thresholds,
		// raises the stored star tier and advances the lock array. It depends on
		// challengeYourScoreArr and challengeChgScoreArr already existing, which screens 3 and 5
		// provide.
		case 4:
			Storage.save();
			if (Storage.hasInt("challengeLevel")) {
				ArcadeLevel.challengeLevel = Storage.getInt("challengeLevel");
			}
			if (Storage.hasObject("challengeBestScoreArr")) {
				challengeBestScoreArr = (int[]) Storage
						.getObject("challengeBestScoreArr");
			}
			if (Storage.hasObject("challengeAceScoreArr")) {
				challengeAceScoreArr = (int[]) Storage
						.getObject("challengeAceScoreArr");
			}
			challengeSucLevel = screen.findChild("chsuclevel");
			bestChScore = screen.findChild("bestchscore");
			chSucStar = screen.findChild("chsucstar");
			successBonusScore = screen.findChild("sbonusscore");
			successBonusCount = screen.findChild("sbonuscount");

			((TextComponent) challengeSucLevel.animation)
					.setText(String.valueOf(ArcadeLevel.challengeLevel));

			((TextComponent) bestChScore.animation)
					.setText(String
							.valueOf(challengeBestScoreArr[(ArcadeLevel.challengeLevel - 1)]));

			((TextComponent) successBonusScore.animation).setText(String
					.valueOf(ArcadeLevel.lastResults[0]));
			((TextComponent) successBonusCount.animation)
					.setText(String
							.valueOf(ArcadeLevel.lastResults[1]));

			chSucStar.setVisible(false);
			// Example for level 1, where the thresholds are 20000 and 40000: a score of 19999
			// gives tier 0, a score of 25000 gives tier 1 and a score of 40000 gives tier 2.
			if (challengeYourScoreArr[(ArcadeLevel.challengeLevel - 1)] < challengeChgScoreArr[(ArcadeLevel.challengeLevel - 1)]) {
				challengeStarTier = 0;

			} else if (challengeYourScoreArr[(ArcadeLevel.challengeLevel - 1)] < challengeAceScoreArr[(ArcadeLevel.challengeLevel - 1)]) {
				challengeStarTier = 1;
			} else {
				challengeStarTier = 2;
			}
			if (Storage.hasObject("challengeStarArr")) {
				challengeStarArr = (int[]) Storage
						.getObject("challengeStarArr");
			}
			// The stored tier is only raised. Replaying a level with a worse score leaves the
			// earlier tier in place.
			if (challengeStarArr[(ArcadeLevel.challengeLevel - 1)] < challengeStarTier) {
				challengeStarArr[(ArcadeLevel.challengeLevel - 1)] = challengeStarTier;
				Storage.putObject("challengeStarArr",
						challengeStarArr);
			}
			if (Storage.hasObject("isChallengeLockArr")) {
				isChallengeLockArr = (int[]) Storage
						.getObject("isChallengeLockArr");
			}
			// Index 79 (level 80) is handled separately because the general branch writes index
			// plus 2, which would be 81 and lie past the last entry. Level 81 writes its own entry
			// to 0. For level 3, entry 3 goes from 1 to 0 and entry 4 becomes 1. If the next entry
			// is not 1, nothing changes.
			if (ArcadeLevel.challengeLevel - 1 == 79) {
				if (isChallengeLockArr[80] == 1) {
					isChallengeLockArr[80] = 0;
					Storage.putObject("isChallengeLockArr",
							isChallengeLockArr);
				}
			} else if (ArcadeLevel.challengeLevel - 1 == 80) {
				isChallengeLockArr[80] = 0;
				Storage.putObject("isChallengeLockArr",
						isChallengeLockArr);
			} else if (isChallengeLockArr[(ArcadeLevel.challengeLevel - 1 + 1)] == 1) {
				isChallengeLockArr[(ArcadeLevel.challengeLevel - 1 + 1)] = 0;
				isChallengeLockArr[(ArcadeLevel.challengeLevel - 1 + 2)] = 1;
				Storage.putObject("isChallengeLockArr",
						isChallengeLockArr);
			}
			Platform.update();
			break;

		// Challenge target screen. It shows the chg, ace and player scores for the current level.
		// The two target tables are built on the first visit and read back afterwards.
		case 5:
			if (Storage.hasInt("challengeLevel")) {
				ArcadeLevel.challengeLevel = Storage.getInt("challengeLevel");
			}
			Sprite levelText = screen.findChild("chlevel");
			((TextComponent) levelText.animation).setText(String
					.valueOf(ArcadeLevel.challengeLevel));
			if (!Storage.hasObject("challengeChgScoreArr")) {
				if (challengeChgScoreArr == null) {
					challengeChgScoreArr = new int[81];
					for (int i = 0; i < challengeChgScoreArr.length; i++) {
						// Thresholds grow by 1000 every fifth level. (i + 1) / 5 is integer
						// division before Math.floor sees it, so indices 0..3 give 20000, indices
						// 4..8 give 21000, and index 80 gives 20000 + 16 * 1000 = 36000. The table
						// is built once and is read back from Storage after that.
						challengeChgScoreArr[i] = ((int) (20000.0D + 1000.0D * Math
								.floor((i + 1) / 5)));
					}
					Storage.putObject("challengeChgScoreArr",
							challengeChgScoreArr);
				}
			} else {
				challengeChgScoreArr = (int[]) Storage
						.getObject("challengeChgScoreArr");
			}

			if (!Storage.hasObject("challengeAceScoreArr")) {
				if (challengeAceScoreArr == null) {
					challengeAceScoreArr = new int[81];
					for (int i = 0; i < challengeAceScoreArr.length; i++) {
						// Ace targets follow the same formula offset by 40000. Index 9 gives (9 +
						// 1) / 5 = 2, so 42000, and index 80 gives 56000.
						challengeAceScoreArr[i] = ((int) (40000.0D + 1000.0D * Math
								.floor((i + 1) / 5)));
					}
					Storage.putObject("challengeAceScoreArr",
							challengeAceScoreArr);
				}
			} else {
				challengeAceScoreArr = (int[]) Storage
						.getObject("challengeAceScoreArr");
			}
			// Only loaded when stored. The display below indexes it, so it needs the default
			// created by screen 3.
			if (Storage.hasObject("challengeYourScoreArr")) {
				challengeYourScoreArr = (int[]) Storage
						.getObject("challengeYourScoreArr");
			}
			ctChScore = screen.findChild("ctchscore");
			ctAceScore = screen.findChild("ctacescore");
			ctYourScore = screen.findChild("ctyourscore");

			((TextComponent) ctChScore.animation)
					.setText(String
							.valueOf(challengeChgScoreArr[(ArcadeLevel.challengeLevel - 1)]));
			((TextComponent) ctAceScore.animation)
					.setText(String
							.valueOf(challengeAceScoreArr[(ArcadeLevel.challengeLevel - 1)]));
			((TextComponent) ctYourScore.animation)
					.setText(String
							.valueOf(challengeYourScoreArr[(ArcadeLevel.challengeLevel - 1)]));
			break;
		// Exit confirmation. Music pauses while it is open.
		case 6:
			exitBg = screen.findChild("exitbg");
			yesButton = screen.findChild("yesbtn");
			noButton = screen.findChild("nobtn");
			SoundManager.pauseMusic();

			// The panel is moved 800 up and then slides 800 down in 0.8 s, so it comes to rest
			// where the layout placed it.
			if (exitPanel != null) {
				exitPanel.setPosition(exitPanel.x, exitPanel.y - 800.0F);
				MoveTo.create(exitPanel, exitPanel.x, exitPanel.y + 800.0F, 0.8F);
			}
			break;
		// Arcade fail screen. It plays the fail sound when sound is on and shows the level.
		case 7:
			Storage.save();
			if (SoundManager.soundOn) {
				SoundManager.playSound("zuma_failed.mp3");
			}
			if (Storage.hasInt("arcadeLevel")) {
				ArcadeLevel.level = Storage.getInt("arcadeLevel");
			}
			Sprite failedLevelText = screen.findChild("failedlevel");
			((TextComponent) failedLevelText.animation).setText(String
					.valueOf(ArcadeLevel.level));

			failedProgress = screen.findChild("failedprogress");
			failedReplay = screen.findChild("failedreplay");
			failedMenu = screen.findChild("failedmenu");
			failedLevel = screen.findChild("failedlevel");
			// All four children stay hidden until FailPanelOpenListener runs at the end of the
			// slide-in.
			failedLevel.setVisible(false);
			failedProgress.setVisible(false);
			failedMenu.setVisible(false);
			failedReplay.setVisible(false);
			// The panel starts 800 up and moves down by 810, so it settles 10 below its layout
			// position after 0.4 s.
			if (failPanel != null) {
				failPanel.setPosition(failPanel.x, failPanel.y - 800.0F);
				MoveTo.create(failPanel, failPanel.x, failPanel.y + 810.0F, 0.4F)
						.setListener(new FailPanelOpenListener(this));
			}
			// The -8 sentinel means no fail count-up timer is running. onTick puts it back
			// when the count finishes, so reopening this screen mid-count does not start a second
			// timer.
			if (ArcadeLevel.failCountTimer == -8) {
				ArcadeLevel.failCountTimer = TimerManager.schedule(this, 10,
						(byte) 2);
			}
			((TextComponent) failedProgress.animation)
					.setText(String
							.valueOf(ArcadeLevel.failPercent));
			// failedProgress first shows the final failPercent. The timer's first tick then
			// overwrites it with 1 and counts upward.
			Platform.update();
			break;

		// Arcade game screen. Gameplay resumes, the level's labels are filled, and then the level
		// is reset, loaded and started, with the background built between loading and starting for
		// the same reason as on screen 2.
		case 8:
			HualeActivity
					.resumeGameplay();
			Platform.update(new String[] { "pause" });
			if (Storage.hasInt("arcadeLevel")) {
				ArcadeLevel.level = Storage.getInt("arcadeLevel");
			}
			// Rebuilt in the same way as challengeLabels on screen 2.
			levelChar = screen.findChild("levelchar");
			levelLabels.clear();
			for (int index = 0; index < gameLabelKeys.length; index++) {
				Sprite label = screen.findChild(gameLabelKeys[index]);

				levelLabels.addElement(label);
			}

			currentLevelLabel = screen.findChild("currentlevellabel");
			progressFrame = screen.findChild("progressfram");
			gamePauseButton = screen.findChild("gamepausebtn");
			levelLabel = screen.findChild("levellabel");
			coinCountLabel = screen.findChild("coincountlabel");
			coinShowLabel = screen.findChild("coinshowlabel");

			((Animation) coinShowLabel.animation)
					.playSequence((byte) 4, new short[] { 0 });
			((TextComponent) currentLevelLabel.animation)
					.setText(String
							.valueOf(ArcadeLevel.level));
			if (Storage.hasInt("gameFold")) {
				ArcadeLevel.coinCount = Storage.getInt("gameFold");
			}
			((TextComponent) coinCountLabel.animation)
					.setText(String.valueOf(ArcadeLevel.coinCount));
			SoundManager.playMusic("zuma_gamebg.mp3");

			// startLevel receives ArcadeLevel.gameMode rather than a literal, so the mode is
			// whatever was last set from the menu or read from Storage.
			ArcadeLevel.resetGame();
			ArcadeLevel.loadLevel(ArcadeLevel.level);
			gameBg = screen.findChild("gamebg");
			gameBg.setAnimation(ContentFactory.createAnimation(
					ArcadeLevel.lastMode, (short) ArcadeLevel.levelIndex));
			ArcadeLevel.startLevel(
					ArcadeLevel.level, ArcadeLevel.gameMode);
			screen.setListener(4, new ArcadeScreenHandler(this));
			break;
		// Grade tip screen. The first three lookups are replaced at once, because gradeTipPanel
		// was set from this same screen at the top of the method and the null check therefore
		// passes.
		case 10:
			gradeTipBg = screen.findChild("gradetipbg");
			rateLabel = screen.findChild("ratelabel");
			laterLabel = screen.findChild("laterlabel");
			if (gradeTipPanel != null) {
				gradeTipBg = gradeTipPanel.findChild("gradetipbg");
				rateLabel = gradeTipPanel.findChild("ratelabel");
				laterLabel = gradeTipPanel.findChild("laterlabel");
				gradeTipBg.setPosition(gradeTipBg.x, gradeTipBg.y);
				// The labels start 400 outside on each side and slide back in 0.8 s while the
				// background zooms from 0.001 to 1. This is the reverse of closeGradeTip.
				rateLabel.setPosition(rateLabel.x - 400.0F, rateLabel.y);
				laterLabel.setPosition(laterLabel.x + 400.0F, laterLabel.y);
				gradeTipBg.setScale(0.001F);
				ZoomTo.create(gradeTipBg, 1.0F, 1.0F).setListener(new GradeTipOpenListener(this));
				MoveTo.create(rateLabel, rateLabel.x + 400.0F, rateLabel.y, 0.8F);
				MoveTo.create(laterLabel, laterLabel.x - 400.0F, laterLabel.y, 0.8F);
			}
			break;
		// Help screen. The back button starts 400 to the right and slides back in 0.8 s while the
		// background zooms from 0.01 to 0.97.
		case 11:
			if (screen != null) {
				helpBg = screen.findChild("helpbg");
				helpBackButton = screen.findChild("helpbackbtn");
				helpBackButton.setPosition(helpBackButton.x + 400.0F, helpBackButton.y);
				helpBg.setScale(0.01F);
				ZoomTo.create(helpBg, 0.97F, 1.0F).setListener(new HelpOpenListener(this));
				MoveTo.create(helpBackButton, helpBackButton.x - 400.0F,
						helpBackButton.y, 0.8F);
			}
			break;
		// Main menu. It restores the vote flag and the music and sound icons, then slides the
		// buttons in.
		case 13:
			SoundManager.playMusic("zuma_menu.mp3");
			mainVoteButton = screen.findChild("mainvote");
			mainHelpButton = screen.findChild("mainhelp");
			mainMusicButton = screen.findChild("mainmusic");
			mainSoundButton = screen.findChild("mainsound");
			arcadeButton = screen.findChild("arcadebtn");
			if (Storage.hasBoolean("voteShow")) {
				voteShown = Storage.getBoolean("voteShow");
			}
			if (!voteShown) {
				mainVoteButton.setVisible(false);
			}
			// Frame 0 stands for on and frame 1 for off, the same convention that toggleMusic and
			// toggleSound use. The setter is called again with the current value.
			if (SoundManager.musicOn) {
				((Animation) mainMusicButton.animation).playSequence((byte) 4, new short[] { 0 });
				SoundManager.setMusicOn(true);
			} else {
				((Animation) mainMusicButton.animation).playSequence((byte) 4, new short[] { 1 });
				SoundManager.setMusicOn(false);
			}
			if (SoundManager.soundOn) {
				SoundManager.setSoundOn(true);
				((Animation) mainSoundButton.animation).playSequence((byte) 4, new short[] { 0 });
			} else {
				SoundManager.setSoundOn(false);
				((Animation) mainSoundButton.animation).playSequence((byte) 4, new short[] { 1 });
			}
			if (screen != null) {
				mainMusicButton = screen.findChild("mainmusic");
				mainSoundButton = screen.findChild("mainsound");
				mainHelpButton = screen.findChild("mainhelp");
				// Three side buttons start 100 to the left and three bottom buttons start 100
				// lower. Only the music button and the arcade button get a MoveTo here, each with
				// a listener that receives this script. The other shifted buttons are not moved
				// back in this method.
				mainMusicButton.setPosition(mainMusicButton.x - 100.0F, mainMusicButton.y);
				mainSoundButton.setPosition(mainSoundButton.x - 100.0F, mainSoundButton.y);
				mainHelpButton.setPosition(mainHelpButton.x - 100.0F, mainHelpButton.y);
				arcadeButton = screen.findChild("arcadebtn");
				challengeButton = screen.findChild("challengebtn");
				moreGameButton = screen.findChild("moregamebtn");
				arcadeButton.setPosition(arcadeButton.x, arcadeButton.y + 100.0F);
				challengeButton.setPosition(challengeButton.x, challengeButton.y + 100.0F);
				moreGameButton.setPosition(moreGameButton.x, moreGameButton.y + 100.0F);
				MoveTo.create(mainMusicButton, mainMusicButton.x + 100.0F, mainMusicButton.y, 0.8F)
						.setListener(new MenuSideSlideListener(this));
				MoveTo.create(arcadeButton, arcadeButton.x, arcadeButton.y - 100.0F, 0.8F)
						.setListener(new MenuBottomSlideListener(this));
			}
			break;
		// Pause screen. The level and recolorTimer are paused, and challengeTimer is paused too in
		// challenge mode. arcadeOver is set to false and arcadeEnded to true, and the resume and
		// restart actions of onKeyEvent set them back.
		case 14:
			Storage.save();
			ArcadeLevel.pauseLevel();
			ArcadeLevel.arcadeOver = false;
			TimerManager.pause(ArcadeLevel.recolorTimer);
			ArcadeLevel.arcadeEnded = true;
			// The mode is taken from Storage when it is stored, so the timers paused here match
			// the mode that was last saved.
			if (Storage.hasString("gameMode")) {
				ArcadeLevel.gameMode = Storage.getString("gameMode");
			}
			if (ArcadeLevel.gameMode.equals("challenge")) {
				TimerManager.pause(ArcadeLevel.challengeTimer);
			}
			// The pause panel drops in from 800 above to its layout position in 0.8 s.
			if (pausePanel != null) {
				pausePanel.setPosition(pausePanel.x, pausePanel.y - 800.0F);
				MoveTo.create(pausePanel, pausePanel.x, pausePanel.y + 800.0F, 0.8F);
			}
			pauseMusicButton = screen.findChild("pausemusicbtn");
			pauseSoundButton = screen.findChild("pausesoundbtn");
			if (SoundManager.musicOn) {
				((Animation) pauseMusicButton.animation).playSequence((byte) 4, new short[] { 0 });
				SoundManager.setMusicOn(true);
			} else {
				((Animation) pauseMusicButton.animation).playSequence((byte) 4, new short[] { 1 });
				SoundManager.setMusicOn(false);
			}
			// Same frame convention as the menu. The early break leaves out the off branch when
			// sound is on.
			if (SoundManager.soundOn) {
				SoundManager.setSoundOn(true);
				((Animation) pauseSoundButton.animation).playSequence((byte) 4, new short[] { 0 });
				break;
			}
			SoundManager.setSoundOn(false);
			((Animation) pauseSoundButton.animation).playSequence((byte) 4, new short[] { 1 });
			break;
		// Arcade success screen. It plays the sound, advances the lock array, starts the four
		// count-up timers, shows the scores, rates stars and raises the stored tier.
		case 18:
			Storage.save();
			if (SoundManager.soundOn) {
				SoundManager.playSound("zuma_success.mp3");
			}
			successLevel = screen.findChild("successlevel");
			successCombo = screen.findChild("successcombo");
			successChain = screen.findChild("successchain");
			successBestScore = screen.findChild("successbestscore");
			successYourScore = screen.findChild("sucyourscore");
			successStar = screen.findChild("successstar");
			successContinue = screen.findChild("successcontinue");
			successRestart = screen.findChild("successrestart");
			successQuit = screen.findChild("successquit");
			// The continue, restart and quit buttons stay hidden until SuccessPanelOpenListener
			// runs after the 0.4 s slide-in, which again ends 10 below the layout position.
			successRestart.setVisible(false);
			successContinue.setVisible(false);
			successQuit.setVisible(false);
			successStar.setAnimation(ContentFactory.createAnimation("UI_gameform", 4));
			if (successPanel != null) {
				successPanel.setPosition(successPanel.x, successPanel.y - 800.0F);
				MoveTo.create(successPanel, successPanel.x, successPanel.y + 810.0F,
						0.4F).setListener(new SuccessPanelOpenListener(this));
			}
			// maxCombo and maxChain come from Storage and are the end values that onTick counts up
			// to.
			if (Storage.hasInt("gameCombo")) {
				ArcadeLevel.maxCombo = Storage.getInt("gameCombo");
			}
			if (Storage.hasInt("gameChain")) {
				ArcadeLevel.maxChain = Storage.getInt("gameChain");
			}
			if (Storage.hasInt("arcadeLevel")) {
				ArcadeLevel.level = Storage.getInt("arcadeLevel");
			}
			if (Storage.hasObject("isArcadeLockArr")) {
				isArcadeLockArr = (int[]) Storage
						.getObject("isArcadeLockArr");
			}

			// Same unlock rule as the challenge success screen. Index 79 sets only entry 80, level
			// 81 clears entry 80, and any other level opens the next entry and marks the one after
			// it.
			if (ArcadeLevel.level - 1 == 79) {
				if (isArcadeLockArr[80] == 1) {
					isArcadeLockArr[80] = 0;
					Storage.putObject("isArcadeLockArr",
							isArcadeLockArr);
				}
			} else if (ArcadeLevel.level - 1 == 80) {
				isArcadeLockArr[80] = 0;
				Storage.putObject("isArcadeLockArr", isArcadeLockArr);
			} else if (isArcadeLockArr[(ArcadeLevel.level - 1 + 1)] == 1) {
				isArcadeLockArr[(ArcadeLevel.level - 1 + 1)] = 0;
				isArcadeLockArr[(ArcadeLevel.level - 1 + 2)] = 1;
				Storage.putObject("isArcadeLockArr",
						isArcadeLockArr);
			}
			if (Storage.hasObject("arcadeBestScoreArr")) {
				arcadeBestScoreArr = (int[]) Storage
						.getObject("arcadeBestScoreArr");
			}
			if (Storage.hasObject("arcadeYourScoreArr")) {
				arcadeYourScoreArr = (int[]) Storage
						.getObject("arcadeYourScoreArr");
			}
			if (Storage.hasInt("gameChain")) {
				ArcadeLevel.maxChain = Storage.getInt("gameChain");
			}
			if (Storage.hasInt("gameCombo")) {
				ArcadeLevel.maxCombo = Storage.getInt("gameCombo");
			}
			// Each count-up has its own sentinel (-9, -11, -12, -13) that onTick restores
			// when it is done, and a timer starts only from its idle sentinel. Periods differ: 100
			// for the combo count, 50 for the chain, and 30 for both scores.
			if (ArcadeLevel.comboCountTimer == -9) {
				ArcadeLevel.comboCountTimer = TimerManager.schedule(this, 100,
						(byte) 2);
			}
			if (ArcadeLevel.chainCountTimer == -11) {
				ArcadeLevel.chainCountTimer = TimerManager.schedule(this, 50,
						(byte) 2);
			}
			if (ArcadeLevel.bestScoreCountTimer == -12) {
				ArcadeLevel.bestScoreCountTimer = TimerManager.schedule(this, 30,
						(byte) 2);
			}
			if (ArcadeLevel.yourScoreCountTimer == -13) {
				ArcadeLevel.yourScoreCountTimer = TimerManager.schedule(this, 30,
						(byte) 2);
			}
			// This copies this level's own score into levelScore and its best score into
			// levelBestScore.
			ArcadeLevel.levelScore = arcadeYourScoreArr[(ArcadeLevel.level - 1)];

			// Both score arrays are indexed at level minus one, so level has to lie between 1 and
			// 81, and the arrays have to exist from screen 16 or Storage.
			ArcadeLevel.levelBestScore = arcadeBestScoreArr[(ArcadeLevel.level - 1)];

			((TextComponent) successLevel.animation)
					.setText(String
							.valueOf(ArcadeLevel.level));
			((TextComponent) successCombo.animation)
					.setText(String
							.valueOf(ArcadeLevel.level));
			((TextComponent) successChain.animation)
					.setText(String
							.valueOf(ArcadeLevel.level));

			((TextComponent) successBestScore.animation)
					.setText(String
							.valueOf(arcadeBestScoreArr[(ArcadeLevel.level - 1)]));
			((TextComponent) successYourScore.animation)
					.setText(String
							.valueOf(arcadeYourScoreArr[(ArcadeLevel.level - 1)]));
			// The star tier compares this level's score with three thresholds in ArcadeLevel: up
			// to star1Score is 0, up to star2Score is 1, up to star3Score is 2, and above that is
			// 3. If the thresholds are not ascending, no branch matches and arcadeStarTier keeps
			// its value from the previous success screen.
			if (arcadeYourScoreArr[(ArcadeLevel.level - 1)] <= ArcadeLevel.star1Score) {
				arcadeStarTier = 0;
			}
			if ((arcadeYourScoreArr[(ArcadeLevel.level - 1)] > ArcadeLevel.star1Score)
					&& (arcadeYourScoreArr[(ArcadeLevel.level - 1)] <= ArcadeLevel.star2Score)) {
				arcadeStarTier = 1;
			}
			if ((arcadeYourScoreArr[(ArcadeLevel.level - 1)] > ArcadeLevel.star2Score)
					&& (arcadeYourScoreArr[(ArcadeLevel.level - 1)] <= ArcadeLevel.star3Score)) {
				arcadeStarTier = 2;
			}
			if (arcadeYourScoreArr[(ArcadeLevel.level - 1)] > ArcadeLevel.star3Score) {
				arcadeStarTier = 3;
			}

			// The tier picks action 4, 5, 6 or 7 of the star animation. Sequence 1 is then played
			// in mode 2.
			if (arcadeStarTier == 0)
				((Animation) successStar.animation)
						.setAction((short) 4);
			else if (arcadeStarTier == 1)
				((Animation) successStar.animation)
						.setAction((short) 5);
			else if (arcadeStarTier == 2)
				((Animation) successStar.animation)
						.setAction((short) 6);
			else if (arcadeStarTier == 3) {
				((Animation) successStar.animation)
						.setAction((short) 7);
			}

			((Animation) successStar.animation).playSequence((byte) 2,
					new short[] { 1 });
			if (Storage.hasObject("arcadeStarArr")) {
				arcadeStarArr = (int[]) Storage
						.getObject("arcadeStarArr");
			}
			// The stored star tier is only ever raised. With 81 levels and a top tier of 3, the
			// stored stars can reach 243.
			if (arcadeStarArr[(ArcadeLevel.level - 1)] < arcadeStarTier) {
				arcadeStarArr[(ArcadeLevel.level - 1)] = arcadeStarTier;
				Storage.putObject("arcadeStarArr",
						arcadeStarArr);
			}
			Platform.update();
			break;
		// Arcade select screen. It totals the stars, shows coins, creates the default arrays if
		// needed and builds the list.
		case 16:
			selectBack = screen.findChild("selectback");
			coinLabel = screen.findChild("coinlabel");
			totalStarLabel = screen.findChild("totalstarlabel");
			currentStarLabel = screen.findChild("currentstarlabel");

			// Each level adds its stored tier, so three levels at tiers 3, 2 and 0 give 5. A fresh
			// array leaves the total at 0.
			int starCount = 0;
			if (!Storage.hasObject("arcadeStarArr")) {
				if (arcadeStarArr == null) {
					arcadeStarArr = new int[81];
					for (int i = 0; i < arcadeStarArr.length; i++) {
						arcadeStarArr[i] = 0;
					}
					Storage.putObject("arcadeStarArr", arcadeStarArr);
				}
			} else {
				arcadeStarArr = (int[]) Storage
						.getObject("arcadeStarArr");
				for (int i = 0; i < arcadeStarArr.length; i++) {
					if (arcadeStarArr[i] != 0) {
						starCount += arcadeStarArr[i];
					}
				}
			}

			((TextComponent) currentStarLabel.animation)
					.setText(String.valueOf(starCount));
			// The shown maximum is 81 levels times the top tier of 3.
			int maxStars = 243;
			((TextComponent) totalStarLabel.animation)
					.setText(String.valueOf(maxStars));

			if (Storage.hasInt("gameFold")) {
				ArcadeLevel.coinCount = Storage.getInt("gameFold");
			}

			((TextComponent) coinLabel.animation).setText(String
					.valueOf(ArcadeLevel.coinCount));
			// Lock defaults match the challenge ones: 2 everywhere, 0 for level one and 1 for
			// level two.
			if ((!Storage.hasObject("isArcadeLockArr"))
					&& (isArcadeLockArr == null)) {
				isArcadeLockArr = new int[81];
				for (int i = 0; i < isArcadeLockArr.length; i++) {
					isArcadeLockArr[i] = 2;
				}
				isArcadeLockArr[0] = 0;
				isArcadeLockArr[1] = 1;
				Storage.putObject("isArcadeLockArr",
						isArcadeLockArr);
			}
			if ((!Storage.hasObject("arcadeBestScoreArr"))
					&& (arcadeBestScoreArr == null)) {
				arcadeBestScoreArr = new int[81];
				for (int i = 0; i < arcadeBestScoreArr.length; i++) {
					arcadeBestScoreArr[i] = 0;
				}
				Storage.putObject("arcadeBestScoreArr",
						arcadeBestScoreArr);
			}
			if ((!Storage.hasObject("arcadeYourScoreArr"))
					&& (arcadeYourScoreArr == null)) {
				arcadeYourScoreArr = new int[81];
				for (int i = 0; i < arcadeYourScoreArr.length; i++) {
					arcadeYourScoreArr[i] = 0;
				}
				Storage.putObject("arcadeYourScoreArr",
						arcadeYourScoreArr);
			}
			// The grid reads entries 0 to 80 of all three arrays, so it runs after the defaults.
			buildArcadeGrid(screen);

			((Animation) screen.findChild("selectdownlabel").animation).playSequence((byte) 4,
					new short[] { 0 });
			SoundManager.playMusic("zuma_menu.mp3");
			break;

		// Coin unlock screen. It always shows a cost of 50.
		case 19:
			unlockNeedCoin = screen.findChild("unlockneedcoin");
			((TextComponent) unlockNeedCoin.animation)
					.setText(String
							.valueOf(50));
			break;
		default:
			break;
		}
	}

	/**
	 * Every timer scheduled from screens 7 and 18 calls this method. Each branch compares the
	 * firing id with the id stored in ArcadeLevel and skips the work if they differ. Ending a
	 * count restores the sentinel, so the same id cannot match again.
	 */
	@Override
	public final void onTick(short timerId) {
		// Neither initial value is read: each step is set on the tick that uses it.
		int yourStep = 0;
		int bestStep = 55;

		// failedCounter shows 1, 2, ... up to failPercent, one per tick. The tick after that
		// restores the -8 sentinel and zeroes the counter, so the next fail screen counts from 1
		// again. Later ticks with this id no longer match any branch.
		if (ArcadeLevel.failCountTimer == timerId) {
			this.failedCounter += 1;
			// With failPercent at 3, ticks one to three show 1, 2 and 3, and the fourth tick ends
			// the count. When failPercent is 0, the first tick ends it without showing anything.
			if (this.failedCounter > ArcadeLevel.failPercent) {
				ArcadeLevel.failCountTimer = -8;
				this.failedCounter = 0;
			} else {
				if (failedProgress != null)
					((TextComponent) failedProgress.animation)
							.setText(String
									.valueOf(this.failedCounter));
			}
		}
		// The combo count-up ends once the counter passes ArcadeLevel.maxCombo, which screen 18
		// loads from "gameCombo".
		if (ArcadeLevel.comboCountTimer == timerId) {
			this.comboCounter += 1;
			// The same pattern as the fail count. A maxCombo of 0 ends the count on the first
			// tick, so the label keeps the text it was given when the screen loaded.
			if (this.comboCounter > ArcadeLevel.maxCombo) {
				ArcadeLevel.comboCountTimer = -9;
				this.comboCounter = 0;
			} else {
				if (successCombo != null)
					((TextComponent) successCombo.animation)
							.setText(String
									.valueOf(this.comboCounter));
			}
		}
		// Chain count-up with sentinel -11, bounded by ArcadeLevel.maxChain.
		if (ArcadeLevel.chainCountTimer == timerId) {
			this.chainCounter += 1;
			if (this.chainCounter > ArcadeLevel.maxChain) {
				ArcadeLevel.chainCountTimer = -11;
				this.chainCounter = 0;
			} else {
				if (successChain != null)
					((TextComponent) successChain.animation)
							.setText(String
									.valueOf(this.chainCounter));
			}
		}

		// Scores count up towards their final value by at most 55 per tick.
		if (ArcadeLevel.bestScoreCountTimer == timerId) {
			// Example with a best score of 120: ticks show 55, 110 and 120, and the fourth tick
			// finds nothing left, so it restores -12 and writes the final value again. A score of
			// 0 goes straight to that final branch on the first tick.
			if (arcadeBestScoreArr[(ArcadeLevel.level - 1)] > this.bestScoreCounter) {
				if (arcadeBestScoreArr[(ArcadeLevel.level - 1)]
						- this.bestScoreCounter > 55)
					bestStep = 55;
				else {
					bestStep = arcadeBestScoreArr[(ArcadeLevel.level - 1)]
							- this.bestScoreCounter;
				}
				this.bestScoreCounter += bestStep;
				if (successBestScore != null)
					((TextComponent) successBestScore.animation)
							.setText(String
									.valueOf(this.bestScoreCounter));
			} else {
				// Unlike the other branches, this one writes to successBestScore without a null
				// check.
				ArcadeLevel.bestScoreCountTimer = -12;
				this.bestScoreCounter = 0;
				((TextComponent) successBestScore.animation)
						.setText(String
								.valueOf(arcadeBestScoreArr[(ArcadeLevel.level - 1)]));
			}
		}
		// Same scheme for the player's score, with the two step branches in reverse order. At most
		// 55 is added per tick, and the timer ends with sentinel -13.
		if (ArcadeLevel.yourScoreCountTimer == timerId) {
			if (arcadeYourScoreArr[(ArcadeLevel.level - 1)] > this.yourScoreCounter) {
				if (arcadeYourScoreArr[(ArcadeLevel.level - 1)]
						- this.yourScoreCounter <= 55)
					yourStep = arcadeYourScoreArr[(ArcadeLevel.level - 1)]
							- this.yourScoreCounter;
				else {
					yourStep = 55;
				}
				this.yourScoreCounter += yourStep;
				if (successYourScore != null)
					((TextComponent) successYourScore.animation)
							.setText(String
									.valueOf(this.yourScoreCounter));
			} else {
				ArcadeLevel.yourScoreCountTimer = -13;
				this.yourScoreCounter = 0;
				((TextComponent) successYourScore.animation)
						.setText(String
								.valueOf(arcadeYourScoreArr[(ArcadeLevel.level - 1)]));
			}
		}
	}

	@Override
	public final boolean onKeyEvent(byte action) {
		// Stays true for every screen id listed in the switch, including actions no case uses.
		// Only an unlisted screen makes the method return false.
		boolean handled = true;
		// The click sound plays for every action, before it is known whether anything handles it.
		if (SoundManager.soundOn)
			SoundManager.playSound("zuma_click.mp3");
		int consumed;
		switch (action) {
		// Action 15 is handled the same way on every screen. Its consumed flag stops the
		// per-screen dispatch below.
		case 15:
			if (Platform.isEnabled(256)) {
				// When a reward is waiting, the play clock restarts, the flag is cleared, the
				// reward badge on the current screen is hidden and Storage is saved. The action is
				// then passed to the activity's onBack.
				if (Player.reward[0] == 1) {
					Player.setGameStartTime(Calendar.getInstance().getTimeInMillis());
					if (currentScreen.findChild("moregame") != null)
						currentScreen.findChild("moregame").setProperty((byte) 2,
								new Object[] { Short.valueOf((short) 0) });
					Player.reward[0] = 0;
					if (currentScreen.findChild("reward_level") != null) {
						currentScreen.findChild("reward_level").setVisible(false);
					}
					Storage.save();
				}
				HualeActivity.onBack();
			}
			consumed = 1;
			break;
		default:
			consumed = 0;
			break;
		}

		// The per-screen table: the outer switch picks the current screen id and the inner switch
		// picks the action.
		if (consumed == 0) {
			switch (currentScreen.id) {
			case 11:
				switch (action) {
				// The help screen closes with the reverse of its opening: zoom from 0.97 to 0.01
				// and the button sliding 400 to the right. If the help screen never loaded, the
				// screen is closed directly.
				case 37:
					if (helpScreen != null) {
						helpBg = helpScreen.findChild("helpbg");
						helpBackButton = helpScreen.findChild("helpbackbtn");
						helpBackButton.setPosition(helpBackButton.x,
								helpBackButton.y);
						helpBg.setScale(0.97F);
						ZoomTo.create(helpBg, 0.01F, 1.0F).setListener(new HelpCloseListener(this));

						MoveTo.create(helpBackButton, helpBackButton.x + 400.0F,
								helpBackButton.y, 0.8F);
					} else {
						ScreenManager.close(11);
					}
					break;
				default:
					break;
				}
				break;
			// Both grade-tip actions run the same closing animation and differ only in the rated
			// flag they store.
			case 10:
				switch (action) {
				case 35:
					closeGradeTip(gradeTipPanel, false);
					break;
				case 36:
					closeGradeTip(gradeTipPanel, true);
					break;
				default:
					break;
				}
				break;
			case 8:
				switch (action) {
				// Actions 32 and 33 are identical. Both pause through the button animation, and
				// when the button is missing they set game state 1, pause gameplay and open
				// "pause" at once.
				case 32:
					if (inputEnabled) {
						inputEnabled = false;
						if (gamePauseButton != null) {
							pressButton(gamePauseButton, "pause");
						} else {
							inputEnabled = true;
							HualeActivity.setGameState((byte) 1);
							HualeActivity.instance.pauseGameplay();
							ScreenManager.open(null, "pause");
						}
					}
					break;
				case 33:
					if (inputEnabled) {
						inputEnabled = false;
						if (gamePauseButton != null) {
							pressButton(gamePauseButton, "pause");
						} else {
							inputEnabled = true;
							HualeActivity.setGameState((byte) 1);
							HualeActivity.instance.pauseGameplay();
							ScreenManager.open(null, "pause");
						}
					}
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (action) {
				// Challenge pause. Unlike the arcade path, the fallback opens the pause screen
				// without changing game state or pausing gameplay.
				case 17:
					if (inputEnabled) {
						inputEnabled = false;
						if (challengePause != null) {
							pressButton(challengePause, "pause");
						} else {
							inputEnabled = true;
							ScreenManager.open(null, "pause");
						}
					}
					break;
				default:
					break;
				}
				break;
			// Challenge fail screen. Both actions save "challenge" as the mode, and retry restarts
			// the same level.
			case 1:
				if (Storage.hasInt("challengeLevel")) {
					ArcadeLevel.challengeLevel = Storage.getInt("challengeLevel");
				}
				switch (action) {
				case 13:
					Storage.putString("gameMode", "challenge");
					ArcadeLevel.arcadeEnded = false;
					ScreenManager.close(1);
					ArcadeLevel.resetGame();
					ArcadeLevel.loadLevel(ArcadeLevel.challengeLevel);
					ArcadeLevel.startLevel(
							ArcadeLevel.challengeLevel,
							"challenge");
					break;
				case 14:
					Storage.putString("gameMode", "challenge");
					ArcadeLevel.arcadeEnded = false;
					ScreenManager.open(null,
							"challengeselect", true, new Object[0]);
					break;
				default:
					break;
				}
				break;

			case 7:
				switch (action) {
				// Arcade replay. The panel closes with the flag false, and the stored level is
				// reset, loaded and started again.
				case 30:
					Storage.putString("gameMode", "arcade");
					if (Storage.hasInt("arcadeLevel")) {
						ArcadeLevel.level = Storage.getInt("arcadeLevel");
					}
					closeFailPanel(false);
					ArcadeLevel.arcadeEnded = false;
					ArcadeLevel.resetGame();
					ArcadeLevel.loadLevel(ArcadeLevel.level);
					ArcadeLevel.startLevel(
							ArcadeLevel.level, "arcade");
					break;
				// Back to the level list. Only resetGame runs here, and FailPanelCloseListener
				// sees the flag set to true.
				case 29:
					Storage.putString("gameMode", "arcade");
					closeFailPanel(true);
					ArcadeLevel.arcadeEnded = false;
					ArcadeLevel.resetGame();
					break;
				default:
					break;
				}
				break;
			// Challenge success screen. The stored level is read first so that next, retry and
			// list all start from it.
			case 4:
				if (Storage.hasInt("challengeLevel")) {
					ArcadeLevel.challengeLevel = Storage.getInt("challengeLevel");
				}
				switch (action) {
				case 21:
					// Level 81 has no next level, so action 21 does nothing there. Storage
					// receives the new number, and the next screen that reads "challengeLevel"
					// picks it up, since the static field is not incremented here.
					if (ArcadeLevel.challengeLevel < 81) {
						Storage.putString("gameMode", "challenge");
						ArcadeLevel.arcadeEnded = false;
						ScreenManager.close(4);
						ArcadeLevel.resetGame();
						ArcadeLevel.loadLevel(ArcadeLevel.challengeLevel + 1);
						ArcadeLevel.startLevel(
								ArcadeLevel.challengeLevel + 1, "challenge");
						Storage.putInt("challengeLevel",
								ArcadeLevel.challengeLevel + 1);
					}
					break;
				// Retry replays the stored challenge level.
				case 22:
					Storage.putString("gameMode", "challenge");
					ArcadeLevel.arcadeEnded = false;
					ScreenManager.close(4);
					ArcadeLevel.resetGame();
					ArcadeLevel.loadLevel(ArcadeLevel.challengeLevel);
					ArcadeLevel.startLevel(
							ArcadeLevel.challengeLevel, "challenge");
					break;
				case 23:
					Storage.putString("gameMode", "challenge");
					ArcadeLevel.arcadeEnded = false;
					ScreenManager.open(null,
							"challengeselect", true, new Object[0]);
					break;
				default:
					break;
				}
				break;
			// The mode is saved as "challenge" for any action on this screen, even ones no case
			// uses.
			case 5:
				Storage.putString("gameMode", "challenge");
				switch (action) {
				case 24:
					ScreenManager.close(5);
					if (Storage.hasInt("challengeLevel")) {
						ArcadeLevel.challengeLevel = Storage.getInt("challengeLevel");
					}
					// The challenge form opens with a "GameForm" element, which createElement
					// turns into an ArcadeLevel, and the level starts right after.
					ScreenManager.open("GameForm", "challengeform",
							true, new Object[0]);
					ArcadeLevel.startLevel(
							ArcadeLevel.challengeLevel, "challenge");
					break;
				// The select bars are refreshed from Storage before the target screen closes, so
				// they show any changes saved meanwhile.
				case 25:
					refreshChallengeBars();
					ScreenManager.close(5);
					break;
				default:
					break;
				}
				break;

			case 3:
				switch (action) {
				// Actions 19 and 20 both return to "main" through the same latched button press.
				case 20:
					if (inputEnabled) {
						inputEnabled = false;
						if (chSelectBack != null) {
							pressButton(chSelectBack, "main");
						} else {
							inputEnabled = true;
							ScreenManager.open(null, "main", true,
									new Object[0]);
						}
					}
					break;
				case 19:
					if (inputEnabled) {
						inputEnabled = false;
						if (chSelectBack != null) {
							pressButton(chSelectBack, "main");
						} else {
							inputEnabled = true;
							ScreenManager.open(null, "main", true,
									new Object[0]);
						}
					}
					break;
				default:
					break;
				}
				break;

			case 16:
				switch (action) {
				// The same back-to-main pattern as on the challenge select screen.
				case 53:
					if (inputEnabled) {
						inputEnabled = false;
						if (selectBack != null) {
							pressButton(selectBack, "main");
						} else {
							inputEnabled = true;
							ScreenManager.open(null, "main", true,
									new Object[0]);
						}
					}
					break;
				default:
					break;
				}
				break;

			// Main menu. The saved mode is loaded first, and actions 39 and 40 then replace it.
			case 13:
				if (Storage.hasString("gameMode")) {
					ArcadeLevel.gameMode = Storage.getString("gameMode");
				}
				switch (action) {
				case 43:
					toggleSound(mainSoundButton);
					break;
				case 42:
					toggleMusic(mainMusicButton);
					break;
				// Help and vote play the shrink animation when their button exists, but open their
				// screen at once in any case.
				case 44:
					if (mainHelpButton != null)
						pressInfoButton(mainHelpButton);
					ScreenManager.open(null, "help",
							new Object[] { Boolean.valueOf(true) });
					break;
				case 45:
					if (mainVoteButton != null)
						pressInfoButton(mainVoteButton);
					ScreenManager.open(null, "gradetip");
					break;

				// More games has no fallback, so nothing happens if the button is missing.
				case 41:
					if (moreGameButton != null) {
						pressButton(moreGameButton, "moregame");
					}
					break;
				// Challenge mode is saved and flushed before the transition. Unlike the arcade
				// action, this path does not check or clear inputEnabled.
				case 39:
					ArcadeLevel.gameMode = "challenge";
					Storage.putString("gameMode", ArcadeLevel.gameMode);
					Storage.save();
					if (challengeButton != null) {
						pressButton(challengeButton, "challengeselect");
					} else {
						ScreenManager.open(null, "challengeselect", true,
								new Object[0]);
					}
					break;
				// Arcade mode is saved and flushed, and the transition is latched by inputEnabled.
				case 40:
					ArcadeLevel.gameMode = "arcade";
					Storage.putString("gameMode", ArcadeLevel.gameMode);
					Storage.save();
					if (inputEnabled) {
						inputEnabled = false;
						if (arcadeButton != null) {
							pressButton(arcadeButton, "select");
						} else {
							ScreenManager.open(null, "select", true,
									new Object[0]);
							inputEnabled = true;
						}
					}
					break;
				default:
					break;
				}
				break;
			// Pause screen actions: resume, restart, quit to a list, and the two sound toggles.
			case 14:
				if (Storage.hasString("gameMode")) {
					ArcadeLevel.gameMode = Storage.getString("gameMode");
				}
				switch (action) {
				// Resume. It undoes the pause screen's setup: the timers it paused resume, and
				// arcadeOver is set to true and arcadeEnded to false.
				case 50:
					HualeActivity
							.resumeGameplay();
					// Both modes resume recolorTimer, but only challenge mode had challengeTimer
					// paused, so only it resumes that timer.
					if (ArcadeLevel.gameMode.equals("arcade")) {
						TimerManager.resume(ArcadeLevel.recolorTimer);
					} else {
						TimerManager.resume(ArcadeLevel.recolorTimer);
						TimerManager.resume(ArcadeLevel.challengeTimer);
					}
					closePausePanel();
					ArcadeLevel.arcadeOver = true;
					ArcadeLevel.arcadeEnded = false;
					break;
				// Restart. Gameplay resumes and the panel closes, then the stored level of the
				// current mode is reset, loaded and started again.
				case 46:
					HualeActivity
							.resumeGameplay();
					closePausePanel();
					ArcadeLevel.arcadeEnded = false;
					ArcadeLevel.arcadeOver = true;
					if (ArcadeLevel.gameMode.equals("arcade")) {
						if (Storage.hasInt("arcadeLevel")) {
							ArcadeLevel.level = Storage
									.getInt("arcadeLevel");
						}
						ArcadeLevel.resetGame();
						ArcadeLevel.loadLevel(ArcadeLevel.level);
						ArcadeLevel.startLevel(
								ArcadeLevel.level,
								ArcadeLevel.gameMode);

					} else {
						if (Storage.hasInt("challengeLevel")) {
							ArcadeLevel.challengeLevel = Storage
									.getInt("challengeLevel");
						}
						ArcadeLevel.resetGame();
						ArcadeLevel.loadLevel(ArcadeLevel.challengeLevel);
						ArcadeLevel.startLevel(
								ArcadeLevel.challengeLevel,
								ArcadeLevel.gameMode);

					}
					break;
				// Quit. The list for the current mode opens only when the pause panel was cached,
				// and the game is reset after it.
				case 47:
					HualeActivity
							.resumeGameplay();
					ArcadeLevel.arcadeEnded = false;
					if (pausePanel != null) {
						if (ArcadeLevel.gameMode.equals("arcade"))
							ScreenManager.open(null, "select", true,
									new Object[0]);
						else {
							ScreenManager.open(null,
									"challengeselect", true,
									new Object[0]);
						}
						ArcadeLevel.resetGame();
					}
					break;
				// These toggles act on the pause screen's own buttons and use the same frame
				// convention as the menu.
				case 49:
					toggleMusic(pauseMusicButton);
					break;
				case 48:
					toggleSound(pauseSoundButton);
					break;
				default:
					break;
				}
				break;
			// Arcade success screen. The stored level is read first so every action starts from
			// the level that was just finished.
			case 18:
				if (Storage.hasInt("arcadeLevel")) {
					ArcadeLevel.level = Storage.getInt("arcadeLevel");
				}
				switch (action) {
				// Back to the list. The panel closes with the flag true and the game resets,
				// without starting a level.
				case 55:
					closeSuccessPanel(true);
					ArcadeLevel.arcadeEnded = false;
					ArcadeLevel.resetGame();
					break;
				// Replay restarts the same level, with arcadeOver set before the panel closes.
				case 56:
					ArcadeLevel.arcadeOver = true;
					closeSuccessPanel(false);
					ArcadeLevel.arcadeEnded = false;
					ArcadeLevel.resetGame();
					ArcadeLevel.loadLevel(ArcadeLevel.level);
					ArcadeLevel.startLevel(
							ArcadeLevel.level, "arcade");
					break;
				// Next level, only below 81. Storage and the static level both move forward, and
				// the game screen's level label is updated, which assumes screen 8 has loaded at
				// least once.
				case 54:
					if (ArcadeLevel.level < 81) {
						ArcadeLevel.arcadeOver = true;
						closeSuccessPanel(false);
						ArcadeLevel.arcadeEnded = false;
						ArcadeLevel.resetGame();
						ArcadeLevel.loadLevel(ArcadeLevel.level + 1);
						ArcadeLevel.startLevel(
								ArcadeLevel.level + 1, "arcade");
						Storage.putInt("arcadeLevel", ArcadeLevel.level + 1);
						ArcadeLevel.level++;
						((TextComponent) currentLevelLabel.animation).setText(String.valueOf(ArcadeLevel.level));
					}
					break;
				default:
					break;
				}
				break;

			case 6:
				switch (action) {
				// Action 28 quits the application. Action 27 slides the exit panel back 800 up and
				// lets its listener close it, or closes the screen directly when no panel was
				// cached.
				case 28:
					AppActivity.instance.exitApp();
					break;

				case 27:
					if (exitPanel != null) {
						MoveTo.create(exitPanel, exitPanel.x, exitPanel.y - 800.0F,
								0.8F).setListener(new ExitPanelCloseListener(this));
					} else {
						ScreenManager.close(6);
					}
					break;
				default:
					break;
				}
				break;

			// Coin unlock screen. The stored mode is read, and action 58 closes the screen.
			case 19:
				if (Storage.hasObject("gameMode")) {
					ArcadeLevel.gameMode = Storage.getString("gameMode");
				}
				switch (action) {
				case 58:
					ScreenManager.close(19);
					break;
				default:
					break;
				}
				break;
			// Screens not listed here leave handled false, so the caller sees the action as not
			// handled.
			default:
				handled = false;
				break;
			}
		}
		return handled;
	}

	/**
	 * The panel always slides 800 up, whatever the flag, which is only recorded in
	 * successToLevelList for the close listener.
	 */
	private void closeSuccessPanel(boolean toLevelList) {
		// The flag is stored even when no panel is cached, and in that case no close animation
		// runs.
		this.successToLevelList = toLevelList;
		if (successPanel != null) {
			MoveTo.create(successPanel, successPanel.x, successPanel.y - 800.0F, 0.8F)
					.setListener(new SuccessPanelCloseListener(this));
		}
	}

	/**
	 * The fail panel slides 800 up over 1 s. The flag is recorded in failToLevelList.
	 */
	private void closeFailPanel(boolean toLevelList) {
		// Stored before the animation so the listener reads the value this call set.
		this.failToLevelList = toLevelList;
		if (failPanel != null) {
			MoveTo.create(failPanel, failPanel.x, failPanel.y - 800.0F, 1.0F)
					.setListener(new FailPanelCloseListener(this));
		}
	}

	/**
	 * Flips the music setting and the button frame together, using frame 1 for off and frame 0 for
	 * on to match the screen-load convention. A null button changes neither.
	 */
	private static void toggleMusic(Sprite button) {
		if (button == null) {
			return;
		}
		if (SoundManager.musicOn) {
			((Animation) button.animation).playSequence(
					(byte) 4, new short[] { 1 });
			SoundManager.setMusicOn(false);
		} else {
			((Animation) button.animation).playSequence(
					(byte) 4, new short[] { 0 });

			SoundManager.setMusicOn(true);
		}
	}

	/**
	 * The same pattern for sound effects. A null button leaves the setting unchanged.
	 */
	private static void toggleSound(Sprite button) {
		if (button == null) {
			return;
		}
		if (SoundManager.soundOn) {
			((Animation) button.animation).playSequence(
					(byte) 4, new short[] { 1 });
			SoundManager.setSoundOn(false);
		} else {
			((Animation) button.animation).playSequence(
					(byte) 4, new short[] { 0 });
			SoundManager.setSoundOn(true);
		}
	}

	/**
	 * Stores the button and its target screen for ButtonPressListener, resets the scale, passes
	 * half the width and height with a unit scale to the four-argument setScale, and then shrinks
	 * the button to 0.86 in 0.1 s. Callers clear inputEnabled before calling when they use the
	 * latch.
	 */
	private void pressButton(Sprite button, String screenName) {
		this.pressedButton = button;
		this.pendingScreen = screenName;
		this.pressedButton.setScale(1.0F);
		this.pressedButton.setPosition(this.pressedButton.x, this.pressedButton.y);
		this.pressedButton.setScale(this.pressedButton.width * 0.5F,
				this.pressedButton.height * 0.5F, 1.0F, 1.0F);
		ScaleTo.create(this.pressedButton, 0.86F, 0.86F, 0.1F).setListener(new ButtonPressListener(this));
	}

	/**
	 * The same shrink as pressButton but with InfoButtonPressListener and no target screen.
	 */
	private void pressInfoButton(Sprite button) {
		this.tappedButton = button;
		this.tappedButton.setScale(1.0F);
		this.tappedButton.setPosition(this.tappedButton.x, this.tappedButton.y);
		this.tappedButton.setScale(this.tappedButton.width * 0.5F,
				this.tappedButton.height * 0.5F, 1.0F, 1.0F);
		ScaleTo.create(this.tappedButton, 0.86F, 0.86F, 0.1F).setListener(new InfoButtonPressListener(this));
	}

	/**
	 * Reloads the three arcade arrays straight from Storage, replacing the static fields even with
	 * null. If any of them is missing it returns before touching the bars. Otherwise it updates as
	 * many bars as the shortest of the four lengths allows, giving bar i the level number i + 1.
	 */
	public static void refreshArcadeBars() {
		arcadeBestScoreArr = (int[]) Storage
				.getObject("arcadeBestScoreArr");
		isArcadeLockArr = (int[]) Storage
				.getObject("isArcadeLockArr");
		arcadeStarArr = (int[]) Storage
				.getObject("arcadeStarArr");
		if ((arcadeBestScoreArr == null) || (isArcadeLockArr == null)
				|| (arcadeStarArr == null)) {
			return;
		}
		int bestCount = arcadeBestScoreArr.length;
		int lockCount = isArcadeLockArr.length;
		int starCount = arcadeStarArr.length;

		int barCount = arcadeBars.size();
		for (int index = 0; index < barCount; index++) {
			if ((index >= bestCount) || (index >= lockCount) || (index >= starCount)) {
				break;
			}
			SelectBar selectBar = (SelectBar) arcadeBars.elementAt(index);

			selectBar.setLevelInfo((byte) (index + 1),
					isArcadeLockArr[index], (byte) arcadeStarArr[index],
					arcadeBestScoreArr[index]);
		}
	}

	/**
	 * The challenge version of refreshArcadeBars, with the same null return and the same length
	 * bound.
	 */
	public static void refreshChallengeBars() {
		challengeBestScoreArr = (int[]) Storage
				.getObject("challengeBestScoreArr");
		isChallengeLockArr = (int[]) Storage
				.getObject("isChallengeLockArr");
		challengeStarArr = (int[]) Storage
				.getObject("challengeStarArr");
		if ((challengeBestScoreArr == null) || (isChallengeLockArr == null)
				|| (challengeStarArr == null)) {
			return;
		}
		int bestCount = challengeBestScoreArr.length;
		int lockCount = isChallengeLockArr.length;
		int starCount = challengeStarArr.length;

		int barCount = challengeBars.size();
		for (int index = 0; index < barCount; index++) {
			if ((index >= bestCount) || (index >= lockCount) || (index >= starCount)) {
				break;
			}
			SelectBar selectBar = (SelectBar) challengeBars.elementAt(index);

			selectBar.setLevelInfo((byte) (index + 1),
					isChallengeLockArr[index], (byte) challengeStarArr[index],
					challengeBestScoreArr[index]);
		}
	}

	/**
	 * Uses the "containerbtn" child as the first bar, moves it into a new ScrollPanel and adds 80
	 * copies below it, each offset by one bar height per index. All three arrays have to be
	 * non-null with 81 entries, which screen 16 ensures.
	 */
	private static void buildArcadeGrid(Sprite screen) {
		arcadeBars.clear();
		if (Storage.hasObject("isArcadeLockArr")) {
			isArcadeLockArr = (int[]) Storage
					.getObject("isArcadeLockArr");
		}
		if (Storage.hasObject("arcadeStarArr")) {
			arcadeStarArr = (int[]) Storage
					.getObject("arcadeStarArr");
		}
		if (Storage.hasObject("arcadeBestScoreArr")) {
			arcadeBestScoreArr = (int[]) Storage
					.getObject("arcadeBestScoreArr");
		}
		// The template is filled in for level one before it is detached, so copyFrom starts from a
		// bar that is already configured.
		SelectBar templateBar = (SelectBar) screen.findChild("containerbtn");
		templateBar.setLevelInfo((byte) 1,
				isArcadeLockArr[0], (byte) arcadeStarArr[0],
				arcadeBestScoreArr[0]);
		screen.removeChild(templateBar);
		ScrollPanel scrollPanel = new ScrollPanel(screen);
		scrollPanel.x = 0.0F;
		// The panel begins one bar height above the template plus 60 and is six bars plus 70 tall.
		// With a bar height of 100 at y 300, it sits at 260 and is 670 high.
		scrollPanel.y = templateBar.y - templateBar.height + 60.0F;
		scrollPanel.width = Config.CONF_SCREEN_WIDTH;
		scrollPanel.height = templateBar.height * 6 + 70;
		scrollPanel.addChild(templateBar);

		arcadeBars.addElement(templateBar);
		for (int i = 1; i < 81; i++) {
			SelectBar selectBar = new SelectBar(screen);
			selectBar.copyFrom(templateBar);
			selectBar.setLevelInfo((byte) (i + 1),
					isArcadeLockArr[i], (byte) arcadeStarArr[i],
					arcadeBestScoreArr[i]);

			selectBar.setOffset(templateBar.height * i);

			scrollPanel.addChild(selectBar);

			arcadeBars.addElement(selectBar);
		}
		screen.addChild(scrollPanel);
		// Layout runs before the scroll so the offsets are in place. The list then scrolls by
		// minus one bar height per level before the current one, so level 5 with bars 100 high
		// scrolls to -400.
		scrollPanel.layout();

		if (Storage.hasInt("arcadeLevel"))
			ArcadeLevel.level = Storage.getInt("arcadeLevel");

		if ((arcadeBars != null) && (arcadeBars.size() > 0))
			scrollPanel.scrollTo(-((SelectBar) arcadeBars.firstElement()).height
					* (ArcadeLevel.level - 1));
	}

	/**
	 * The same construction as buildArcadeGrid, from the "chcontainerbtn" template and the
	 * challenge arrays, which screen 3 ensures exist.
	 */
	private static void buildChallengeGrid(Sprite screen) {
		challengeBars.clear();
		if (Storage.hasObject("isChallengeLockArr")) {
			isChallengeLockArr = (int[]) Storage
					.getObject("isChallengeLockArr");
		}
		if (Storage.hasObject("challengeStarArr")) {
			challengeStarArr = (int[]) Storage
					.getObject("challengeStarArr");
		}
		if (Storage.hasObject("challengeBestScoreArr")) {
			challengeBestScoreArr = (int[]) Storage
					.getObject("challengeBestScoreArr");
		}
		SelectBar templateBar = (SelectBar) screen
				.findChild("chcontainerbtn");
		templateBar.setLevelInfo((byte) 1,
				isChallengeLockArr[0], (byte) challengeStarArr[0],
				challengeBestScoreArr[0]);
		screen.removeChild(templateBar);
		ScrollPanel scrollPanel = new ScrollPanel(screen);
		scrollPanel.x = 0.0F;
		scrollPanel.y = templateBar.y - templateBar.height + 60.0F;
		scrollPanel.width = Config.CONF_SCREEN_WIDTH;
		scrollPanel.height = templateBar.height * 6 + 70;
		scrollPanel.addChild(templateBar);

		challengeBars.addElement(templateBar);
		for (int i = 1; i < 81; i++) {
			SelectBar selectBar = new SelectBar(screen);
			selectBar.copyFrom(templateBar);

			selectBar.setLevelInfo((byte) (i + 1),
					isChallengeLockArr[i], (byte) challengeStarArr[i],
					challengeBestScoreArr[i]);

			selectBar.setOffset(templateBar.height * i);

			scrollPanel.addChild(selectBar);

			challengeBars.addElement(selectBar);
		}
		screen.addChild(scrollPanel);
		scrollPanel.layout();

		if (Storage.hasInt("challengeLevel"))
			ArcadeLevel.challengeLevel = Storage.getInt("challengeLevel");

		// The scroll position follows the stored challenge level in the same way as in the arcade
		// grid.
		if ((challengeBars != null) && (challengeBars.size() > 0))
			scrollPanel.scrollTo(-((SelectBar) challengeBars.firstElement()).height
					* (ArcadeLevel.challengeLevel - 1));
	}

	/**
	 * Clears pausable and slides the pause panel 800 up in 0.5 s. PausePanelCloseListener receives
	 * this script, and with no cached panel no animation runs.
	 */
	private void closePausePanel() {
		this.pausable = false;
		if (pausePanel != null) {
			MoveTo.create(pausePanel, pausePanel.x, pausePanel.y - 800.0F, 0.5F).setListener(
					new PausePanelCloseListener(this));
		}
	}
}
