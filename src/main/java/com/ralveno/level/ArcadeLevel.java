/*
 * Runs one level of a chain-shooting game as a Scene. loadLevel reads the map's objects and
 * control points, and startLevel turns those points into the sampled paths mainPath and secondPath
 * and creates the cannon. Each draw call first runs every update step whose ...Idle flag is
 * cleared, then paints every sprite. Balls travel along a path as Bubble entries in balls and
 * ballsSecondary; fired shots go into anchorRow, resolveCollisions and planSlide match them
 * against the chains, and collectChain and popMatchedBalls pop runs of three or more. Almost all
 * state is static and shared by these steps, the timer callbacks in onTick and the touch handlers,
 * and resetGame must run before loadLevel and startLevel because it clears the paths and restores
 * the timer sentinels they test.
 */
package com.ralveno.level;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import com.talrivik.core.script.GameScreen;
import com.talrivik.core.widget.ChProgressBar;
import com.talrivik.core.widget.ProgressBar;
import com.crazystudio.BubbleShoot.AppActivity;
import com.crazystudio.BubbleShoot.BannerView;
import com.crazystudio.BubbleShoot.GameHelper;
import com.crazystudio.BubbleShoot.TouchState;
import com.engine.core.GameCanvas;
import com.hlgames.lib.Assets;
import com.hlgames.lib.Config;
import com.hlgames.lib.Display;
import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.action.ScaleBy;
import com.hlgames.lib.anim.MoveTo;
import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.map.MapLoader;
import com.hlgames.lib.map.MapManager;
import com.hlgames.lib.map.MapObject;
import com.hlgames.lib.scene.Scene;
import com.hlgames.lib.service.SoundManager;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.tween.FadeTween;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.util.TimerListener;
import com.hlgames.lib.util.TimerManager;
import com.hlgames.lib.widget.ScreenManager;
import com.json.parser.JsonObject;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Every TimerManager.schedule call in this class passes this object as listener, so all ticks
 * arrive in onTick. onTick tells the timers apart only by comparing timerId with the handle kept
 * in each short timer field below.
 */
public final class ArcadeLevel extends Scene implements TimerListener {
	/**
	 * Coin total shown on the coin label. trimFlyingShots reloads it from the stored "gameFold"
	 * value, adds 5 when a coin flight ends and stores it back, so the stored value, not this
	 * field, is the lasting count.
	 */
	public static int coinCount = 0;
	//最大连消次数
	public static int maxChain = 0;
	//最大连击
	public static int maxCombo = 0;
	/**
	 * Game mode string. Most checks reread it from the stored "gameMode" entry first and then
	 * compare it with "arcade" or "challenge". A value that is neither, including the empty start
	 * value, takes the non-arcade branch wherever the code tests only for "arcade".
	 */
	public static String gameMode = "";
	/**
	 * Number of recolour timer ticks between two recolour attempts in onTick. With 10 and the 500
	 * ms timer started by feedLeftQueue, an attempt comes every 5 seconds; with the 1000 ms timer
	 * from feedRightQueue, every 10.
	 */
	public static int recolorInterval = 10;
	/**
	 * Upper bound compared with ShotConfig.shotLimit at the top of the recolour branch in onTick;
	 * the recolour step only runs while that limit is below this value.
	 */
	public static int gameSeed = 322222;
	public static int bubbleRadius = 10;
	/**
	 * Path units the head group of each chain moves per feed step, passed to shiftBalls by
	 * feedBalls and feedChain. It is 2 normally and 1 while a slow effect or a hint point holds
	 * it; draw sets the ball animation speed to 5 for any value below 3 and to 10 otherwise.
	 */
	public static int advanceStep = 2;
	/**
	 * Tick counts for the slow, feed-stop and reverse effects handled in onTick. With the 1000 ms
	 * timers used, slowDuration 10 keeps advanceStep at 1 for nine ticks, and the tenth restores 2
	 * and disarms the timer.
	 */
	public static int slowDuration = 10;
	public static int feedStopDuration = 10;
	public static int reverseDuration = 5;
	public static double animDuration = 30.0D;
	/**
	 * Upper bound for bonusShots in draw. After a type-43 action sets bonusShots to 0, releases
	 * fire type-46 shots while it is at most 4: the counter goes 1, 2, 3, 4 and 5, so five such
	 * shots, and the fifth refills the cannon with a normal colour instead of type 43.
	 */
	public static int shotLimit = 4;
	/**
	 * Balls still to come in the current colour run of each path. newLeftBubble and newRightBubble
	 * decrement them once per pass and draw a new colour and run length once they reach zero.
	 */
	public static int leftColorRun = 0;
	public static int rightColorRun = 0;
	/**
	 * Balls per path for this level, read from the record's "balls" field. It seeds leftToFeed and
	 * rightToFeed, and it divides both the progress step in setScaleForMode and the spawned-ball
	 * count in onArcadeFinished.
	 */
	public static int levelBallCount = 0;
	/**
	 * Factor applied to pointsPerBall for each popped ball in popMatchedBalls. While
	 * multiplierTimer runs, each tick copies multiplier into it, and the timer's last tick sets it
	 * back to 1.
	 */
	public static int comboMultiplier = 1;
	public static int multiplier = 1;
	public static int leftRowCount = 10;
	/**
	 * Points per removed ball. removePiece and resolveHits add it once per scoring ball;
	 * popMatchedBalls multiplies it by comboMultiplier, so 3 balls at 10 with a multiplier of 2
	 * score 60.
	 */
	public static int pointsPerBall = 10;
	public static int bonusScore = 30;

	public static Vector chainBalls = new Vector();
	// 上槽轨道数组
	/**
	 * Indexed by path index, each element is a double[] with x at 0 and y at 1. secondPath uses
	 * the same layout.
	 */
	public static Vector mainPath = new Vector();
	// 下槽轨道数组
	public static Vector secondPath = new Vector();
	/** 存放坐标点 (double[]) 的列表 */
	public static Vector coinPoints = new Vector();
	/**
	 * Points of a coin's flight curve, built in resolveCollisions when a shot collects the board
	 * coin. CoinPathSprite instances in flyingShots step along it by index, and trimFlyingShots
	 * clears it when the last coin has left.
	 */
	public static Vector pelletPath = new Vector();
	public static Vector idleList = new Vector();
	public static Vector scoreTexts = new Vector();
	public static Vector sparkList = new Vector();
	public static Vector trailList = new Vector();

	public static Vector shotBalls;
	public static Vector fallingBalls;
	public static Vector poppedBalls;
	/** 小球链条数据列表 */
	public static Vector balls;
	/** 双路时候的第二条路径 */
	public static Vector ballsSecondary;
	public static Vector leftInserts;
	public static Vector rightInserts;

	/**
	 * Newest star sprite of each intro row; the row itself lives in leftStars or rightStars, with
	 * the newest at index 0.
	 */
	public static StarPathSprite leftStar;
	public static StarPathSprite rightStar;

	//当前发射的球
	public static Bubble currentBall;
	/**
	 * Ball shown at the cannon's centre, holding nextBubbleColor. currentBall sits 50 units below
	 * it with currentBubbleColor, and both are rebuilt whenever either colour changes.
	 */
	public static Bubble nextBall;
	/**
	 * Bubble built on a release in draw and sent off: normal shots go to anchorRow, the special
	 * types 44, 45 and 46 go to dropList.
	 */
	public static Bubble currentBubble;
	/**
	 * Shot that planSlide is tweening to its landing point on a chain; planSlide sets it just
	 * before starting the tween.
	 */
	public static Bubble activeTile;
	private static Bubble storedBubble;

	/**
	 * Spacing between neighbouring balls in path units, and the centre-to-centre distance that
	 * counts as a hit in resolveCollisions. Most gap tests use multiples of it: with 36,
	 * 2*bubbleSize-1 is 71 and bubbleSize+10 is 46.
	 */
	public static int bubbleSize = 36;
	/**
	 * Arcade level number. It is reloaded from the stored "arcadeLevel" entry in several places
	 * and used as a 1-based index, level-1, into the arcade score arrays, so level 12 writes entry
	 * 11.
	 */
	public static int level = 1;
	/** 挑战赛关卡 */
	public static int challengeLevel = 1;
	public static int comboCount = 0;
	public static int chainCount = 0;
	/**
	 * Intro length of the main path, from the record's "intro" field: feedLeftQueue keeps adding
	 * balls until balls holds this many, then hands over to feedBalls.
	 */
	private static int leftQueueLimit = 15;

	/**
	 * Star sprites of the intro run along each path. New stars go in at index 0, so the last
	 * element is always the one furthest along and is the one the arrival tests read.
	 */
	private static Vector leftStars = new Vector();
	private static Vector rightStars = new Vector();
	/**
	 * Coin sprites moving along pelletPath toward the coin counter. updateShots adds and steps
	 * them, and trimFlyingShots removes those near the end and pays the reward once the list is
	 * empty.
	 */
	static Vector flyingShots = new Vector();
	static Vector coinQueue = new Vector();
	static Vector starQueue = new Vector();
	static Vector popQueue = new Vector();
	static Vector dropQueue = new Vector();
	static Vector insertQueue = new Vector();
	private static Vector removeQueue = new Vector();
	/**
	 * Intro length of the second path, from the record's "introB" field, used like leftQueueLimit
	 * by feedRightQueue.
	 */
	private static int rightQueueLimit = 0;
	private static int coinsAppearAt = 0;
	/**
	 * 1 when the level has a second path, otherwise 0. startLevel sets it from secondLayout; it
	 * doubles the divisor in setScaleForMode and onArcadeFinished and makes the recolour step in
	 * onTick choose between both chains.
	 */
	private static int pathMode = 0;
	private static int coinsGap = 0;
	/**
	 * Chance per attempt, from 0 to 1, that the recolour step goes on; startLevel sets it to the
	 * record's "recolor" value divided by 100.
	 */
	private static double recolorChance = 0.0D;
	/**
	 * Balls still to spawn on each path. Both start at levelBallCount, rightToFeed only when there
	 * is a second path. Most end-of-level checks and every spawnHeads call wait until both are at
	 * zero or below, so shooter colours are only rerolled once no new balls arrive.
	 */
	public static int leftToFeed = 0;
	public static int rightToFeed = 0;
	/* 生成球的颜色数 */
	private static int ballColorCount = 0;
	/**
	 * Step argument passed to BezierSolver.computeSegments whenever a path or coin curve is
	 * sampled.
	 */
	private static int curveStep = 1;

	/**
	 * -1 means no recolour timer runs. The feed methods start a timer only at this value, so it
	 * starts at most once until reset.
	 */
	public static short recolorTimer = -1;
	/**
	 * From here to keyAltA each field starts at its own negative value. A field holding the handle
	 * returned by TimerManager.schedule means its timer runs, and writing the start value back
	 * disarms its branch in onTick and lets it be scheduled again. resetGame removes every timer
	 * held here except keyAltA and restores the start values.
	 */
	public static short slowTimer = -2;
	/**
	 * -3 means no timer has been scheduled yet. initReverseTimer replaces it with the handle
	 * returned by TimerManager.schedule.
	 */
	public static short reverseTimer = -3;
	public static short feedStopTimer = -4;
	public static short keyFire = -5;
	/**
	 * Handle of the short push that processHits starts after a merge; onTick pushes the group on
	 * six ticks, then writes -6 back.
	 */
	public static short shiftTimer = -6;
	public static short keyPause = -7;
	public static short failCountTimer = -8;
	public static short comboCountTimer = -9;
	public static short bonusCountTimer = -10;
	public static short chainCountTimer = -11;
	public static short bestScoreCountTimer = -12;
	public static short yourScoreCountTimer = -13;
	/**
	 * Handle of the coin timer, started by draw once 50 balls have been spawned on a level with a
	 * path; onTick then shows and hides the board coin in a 40-tick cycle.
	 */
	public static short coinTimer = -14;
	/**
	 * Handle of the short slow effect scheduled by a type-43 action; onTick sets advanceStep to 1
	 * for five ticks and restores 2 on the sixth. longSlowTimer below works the same way with
	 * fifteen slow ticks.
	 */
	public static short shortSlowTimer = -15;
	public static short longSlowTimer = -16;
	public static short multiplierTimer = -17;
	public static short keyAltA = -18;
	/**
	 * -20 means the challenge timer has not been started. It is checked like recolorTimer.
	 */
	public static short challengeTimer = -20;

	// 上槽是否结束
	public static boolean arcadeOver = false;
	// While one of the ...Idle flags is true, draw skips the update step it is named after.
	public static boolean shotsIdle = true;
	public static boolean pendingIdle = false;
	public static boolean hitsIdle = false;
	public static boolean leftLaneIdle = true;
	public static boolean rightLaneIdle = true;
	public static boolean leftFeedIdle = true;
	public static boolean rightFeedIdle = true;
	public static boolean splitIdle = true;
	public static boolean rightRunning = true;
	/**
	 * True while the reverse effect runs; onTick sets it on each reverse tick except the last,
	 * which clears it.
	 */
	public static boolean reversing = false;
	public static boolean leftStarsIdle = true;
	public static boolean leftTrimIdle = true;
	public static boolean rightStarsIdle = true;
	public static boolean rightTrimIdle = true;
	public static boolean coinTrimIdle = true;
	public static boolean coinsIdle = true;
	public static boolean allowFire = true;
	/**
	 * Gate for feedLeftQueue and feedRightQueue, the intro feeds. trimLeftStars and trimRightStars
	 * clear it once the last star has left, and the feed methods set it again when the intro
	 * length is reached.
	 */
	private static boolean leftQueueIdle = true;
	private static boolean rightQueueIdle = true;

	/**
	 * Colour index of the loaded shot and of the one after it. A normal release in draw fires
	 * currentBubbleColor, moves nextBubbleColor into it and draws a new next colour with
	 * pickRandomIndex.
	 */
	public static int currentBubbleColor = 0;
	public static int nextBubbleColor = 0;
	public static int[] comboColors = { 20, 20, 20 };
	//上槽-下槽 的连击和 复杂连击
	public static int chainCount2 = 0;
	/**
	 * Collision combo count. It starts at 1, rises by one for each collision run of three or more,
	 * and collectChain sets it back to 1 after any run that did not come from a collision; combo
	 * popups appear from 2 up.
	 */
	public static int comboCount2 = 1;
	// 游戏的分数
	public static int score = 0;
	/**
	 * Copied into lastResults[0] when a challenge ends, by time or by failure; resetGame zeroes
	 * it.
	 */
	public static int bonusAccum = 0;

	public static Vector leftCleared = new Vector();
	public static Vector rightCleared = new Vector();
	/**
	 * Landing records queued by planSlide, one int array per planned shot, for either chain;
	 * checkInvalidDeposit drops those whose target lies on neither path.
	 */
	public static Vector leftDropped = new Vector();
	/**
	 * Target path index of each planned shot, in the same order as leftDropped; dropActiveTile
	 * removes the oldest entry.
	 */
	public static Vector moveIndices = new Vector();
	/**
	 * Screen position each planned shot is tweened to, oldest first; dropActiveTile removes the
	 * oldest entry when a main-track shot lands.
	 */
	public static Vector leftShots = new Vector();
	public static Vector rightShots = new Vector();
	/**
	 * Balls that splitChains lifts off the start of the main chain while it is reversed. feedBalls
	 * puts them back one per opening, always taking the last one added first.
	 */
	public static Vector leftRemoved = new Vector();
	/**
	 * Second-path counterpart of leftRemoved, filled by splitChains and drained by feedChain.
	 */
	public static Vector flyerList = new Vector();
	/**
	 * Balls waiting to be fed into a chain; feedBalls and feedChain take from its end before
	 * creating any new ball.
	 */
	public static Vector backQueue = new Vector();

	public static int bubblesPopped = 0;
	/**
	 * Tick limit of the bonus count timer in onTick: the score label counts bonusCount up once per
	 * tick until this many ticks have passed.
	 */
	public static int fallingCount = 0;
	/**
	 * Results of the last challenge: index 0 holds bonusAccum and index 1 multiplier, written when
	 * a challenge ends by time or by failure.
	 */
	public static int[] lastResults = new int[2];
	/**
	 * Counter for spawnExplosion. It starts at 1 and every call adds one, and the explosion sprite
	 * is only created while it is positive.
	 */
	static int explosionCount = 1;

	/**
	 * Map positions read by loadLevel: the cannon, the two end markers, four blockers, two
	 * slow-down hint points and two failure hint markers. resetGame zeroes them all except
	 * terminal2X and terminal2Y.
	 */
	public static float launcherX = 0.0F;
	public static float launcherY = 0.0F;
	public static float terminal1X = 0.0F;
	public static float terminal1Y = 0.0F;
	public static float terminal2X = 0.0F;
	public static float terminal2Y = 0.0F;
	public static float qiaoqiao1X = 0.0F;
	public static float qiaoqiao1Y = 0.0F;
	public static float qiaoqiao2X = 0.0F;
	public static float qiaoqiao2Y = 0.0F;
	public static float qiaoqiao3X = 0.0F;
	public static float qiaoqiao3Y = 0.0F;
	public static float qiaoqiao4X = 0.0F;
	public static float qiaoqiao4Y = 0.0F;
	public static float hintPoint1X = 0.0F;
	public static float hintPoint1Y = 0.0F;
	public static float hintPoint2X = 0.0F;
	public static float hintPoint2Y = 0.0F;
	public static float hintFailed1X = 0.0F;
	public static float hintFailed1Y = 0.0F;
	public static float hintFailed2X = 0.0F;
	public static float hintFailed2Y = 0.0F;

	public static RectF clipRect;
	/**
	 * Multiplier bar rectangle; each running multiplierTimer tick moves its left edge right until
	 * its width is zero or less.
	 */
	public static RectF barRect;
	// Control points of the main path
	public static int[][] mainLayout;
	// Control points of the second path, if the level has one
	public static int[][] secondLayout;
	//发射器
	public static CannonSprite launcher;
	private static Sprite explosionEffect;
	private static Sprite ballExplosion;
	/**
	 * Aiming overlay built in startLevel with the animation of the loaded colour; draw paints it
	 * only while touchReady is false, that is from touch-down until release.
	 */
	public static Sprite cannonSprite;
	public static Sprite terminal1Sprite;
	public static Sprite terminal2Sprite;
	/**
	 * Blast sprite from fireBomb, drawn each frame until addSprite sets it back to null.
	 */
	static Sprite bombSprite;
	static Sprite imageTimeIcon;
	/**
	 * Most recent score, chain and combo popups; bonusList, chainPopups and comboPopups hold every
	 * popup still on screen.
	 */
	private static ScorePopup scorePopup;
	private static ScorePopup chainPopup;
	private static ScorePopup comboPopup;
	private static Sprite decorDs;
	private static Sprite chainText;
	private static Sprite comboText;
	private static Sprite imageTitle;
	private static Sprite xuediDecor;
	private static Sprite tudiDecor;
	private static Sprite haiyangDecor;
	private static Sprite caoDecor;
	/** 在小球上播放变色特效的精灵 */
	public static Sprite effectSprite;

	public static GameCanvas gameCanvas;

	private static int rowLimit = 20;
	private static boolean leftStopped = false;
	private static boolean rightStopped = false;
	public static boolean soundEnabled = false;

	public static boolean canLaunch = true;
	/**
	 * Frames since the last normal shot. draw adds one per frame while aiming is on and fires a
	 * normal shot only above 25, so normal shots are at least 26 frames apart; special shots
	 * ignore this count.
	 */
	public static int framesSinceShot = 0;
	public static boolean hintShown = false;
	/**
	 * Blocker sprites from the map. resolveCollisions ignores any shot whose centre lies inside
	 * one, so such a shot can neither hit a chain nor collect the coin on that frame.
	 */
	public static Sprite blockerOne;
	public static Sprite blockerTwo;
	public static Sprite blockerThree;
	public static Sprite blockerFour;
	/**
	 * Failure hint markers from the map; draw plays their alert sequence while the marker's centre
	 * lies inside the last ball of the matching chain.
	 */
	public static Sprite hintFailed1;
	public static Sprite hintFailed2;
	public static Sprite extraLabel;

	/**
	 * Which chain the most recent hit or pull-back concerns: false for balls, true for
	 * ballsSecondary. resolveCollisions sets it from a hit and the removal methods set it when
	 * they queue a pending ball; processHits, resolveCollisions2 and the push timer read it, so
	 * this one value serves both chains.
	 */
	static boolean onSecondaryTrack = true;
	/**
	 * Amount arcProgress grows per unit passed to advanceArc, set by setScaleForMode; advanceArc
	 * zeroes it when the challenge bar fills and sets it again right after.
	 */
	private static float arcStep = 0.0F;
	private static float barMaxWidth = 0.0F;
	/** 特效精灵当前的帧数据 */
	protected static Frame frame;
	/**
	 * Share of the level spawned when an arcade run fails, kept between 1 and 99 by
	 * onArcadeFinished.
	 */
	public static int failPercent = 0;
	public static int topMargin = 20;
	public static int bottomMargin = 20;
	public static int levelBestScore = 0;
	public static int levelScore = 0;
	/**
	 * Attempt counter of pickRandomIndex, set to 0 at the start of each call and again after the
	 * last attempt fails.
	 */
	private static int loadStep = 0;
	public static int loadCount = 0;
	private static int leftHitIndex = 0;
	/**
	 * True when the run last collected came from a collision in resolveCollisions2; draw shows
	 * combo popups while it is true and chain popups while it is false, and resetActive clears it.
	 */
	private static boolean comboActive = false;
	/** 挑战赛倒计时秒 */
	private static int challengeSeconds = 60;
	/** 挑战赛倒计时分钟 */
	private static int challengeMinutes = 1;
	/**
	 * Count of ball creations, including each retried colour draw in newLeftBubble and
	 * newRightBubble. draw starts the coin timer once it reaches 50, and onArcadeFinished turns it
	 * into failPercent.
	 */
	private static int spawnedBalls = 0;
	private static int idleCounter = 0;

	/**
	 * Star score thresholds of the level, read from the record's star1 to star3 fields.
	 */
	public static int star1Score = 0;
	public static int star2Score = 0;
	public static int star3Score = 0;
	/**
	 * While true, draw skips every update step and only paints. It is set when a run ends by
	 * clearing, failing or running out of time, and cleared by resetGame and by trimLeftStars when
	 * the first ball starts.
	 */
	public static boolean arcadeEnded = false;
	/**
	 * Name of the map's first object, entry 1 for level 54, with a "_1", "_2" or "_3" suffix
	 * removed; levelIndex holds that object's index.
	 */
	public static String lastMode = "";
	public static int levelIndex = 0;
	/**
	 * True while the multiplier bar is still shrinking in onTick.
	 */
	private static boolean barShrinking = false;
	/**
	 * Path index recorded by draw when the last ball of each chain covers its slow-down hint
	 * point.
	 */
	private static int leftSlowIndex = 0;
	private static int rightSlowIndex = 0;
	/**
	 * Sequence code passed with mode 4 to playSequence for chain balls, by updateChainStates and
	 * by shiftBalls while canFire is false.
	 */
	static short idleCode = 0;

	/**
	 * Ball most recently added at the start of each chain by the intro or queue feed.
	 */
	public Bubble leftCurrent;
	public Bubble rightCurrent;
	GameHelper gameHelper;
	Bubble pendingBubble;
	private Bubble swapBubble;
	private double elapsedSeconds = 0.0D;
	private int shotTicks = 0;
	private int moveTicks = 0;
	private int dropTicks = 0;
	int stepSize = 6;
	private int leftOffset = 0;
	private int rightOffset = 0;
	private int leftSpeed = 0;
	private int rightSpeed = 0;
	private int waitTicks = 0;
	// 选中的小球是否在主路上
	public boolean leftEnabled = true;
	public boolean rightEnabled = true;
	public boolean swapping = false;
	boolean firstFrame = true;
	private int coinTicks = 0;
	private int fireTicks = 0;
	private int flashTicks = 0;
	private int leftInsertIndex = 0;
	private int rightInsertIndex = 0;
	private int leftMatchCount = 0;
	private int rightMatchCount = 0;
	private int speedFactor = 1;
	/**
	 * Colour of the current run on each path. A freshly drawn colour equal to it makes the draw
	 * loop start over, so a new run takes a different colour from the one before.
	 */
	private int lastLeftColor = 0;
	private int lastRightColor = 0;
	private int lastShotColor = 0;
	private boolean shotFlying = false;
	private int spawnCount = 0;
	private int popIndex = 0;
	private int popCount = 0;
	private int dropIndex = 0;
	private int dropCount = 0;
	private int chainStart = 0;
	private int chainEnd = 0;
	private int insertPos = 0;
	private int removeStart = 0;
	private int removeEnd = 0;
	private boolean removing = false;
	private int scoreDelta = 0;
	boolean leftMoving = true;
	boolean rightMoving = true;
	private int tickCount = 0;
	private int secondCount = 0;
	private int minuteCount = 0;
	private boolean rightWidth = false;

	public ArcadeLevel() {
		super(null);
		// Loads the "pause" assets when the scene is built.
		Assets.load(new String[] { "pause" });

		// Posts AdLoadTask to the activity's handler, so it runs later on that handler's thread
		// rather than inside this constructor.
		AppActivity.instance.handler.post(new AdLoadTask(this));
	}

	/**
	 * Progress value shared by both modes: advanceArc adds arcStep per unit, shows it on
	 * ProgressBar when charging and on ChProgressBar otherwise, and in challenge mode resets it to
	 * 0 once it reaches 130.
	 */
	private static float arcProgress = 0.0f;

	static boolean canInput = true;

	static int idleFrames = 0;

	/**
	 * Coin sprite created last, either the one flying from the collected board coin or one added
	 * to the flight by updateShots.
	 */
	public CoinPathSprite activeShot;

    /**
     * Merge pairs queued by planSlide, each a {shot, ball} array; processHits looks for the second
     * ball in the chain, starts a push from it and clears the list.
     */
    public static Vector mergePairs;
    //点击效果小球
    public static Vector anchorRow;
    private static com.hlgames.lib.sprite.Sprite decorSprite;
    /**
     * Board coin shown by the coin timer at a random point from coinPoints; a shot whose pickup
     * box covers its centre collects it.
     */
    static CoinPathSprite coinEffect;
    public static Vector ballPool = new Vector();
    /**
     * Index in the hit chain where the push started by processHits begins; the push timer in
     * onTick passes it to shiftBalls.
     */
    private int hitChainIndex = 0;
    /**
     * Position where the coin was collected, the start point of its flight to the counter.
     */
    private int bonusX = 0;
    private int bonusY = 0;
    public static int stepMode = 2; //游戏模式
    public static Vector idleBalls = new Vector(); //上槽结束球组
    public static Vector droppedBubbles = new Vector();//下槽结束 小球组
    /**
     * Progress through the type-46 shot run that a type-43 action starts by setting it to 0; at 20
     * it stays above shotLimit, so no run is active.
     */
    private static int bonusShots = 20;
    private static boolean modeA = false; //下槽变A球
    private static boolean frozen = false; //下槽冻结 开关

    /**
     * False while a pull-back or push is moving part of a chain; shiftBalls then plays sequence 4
     * with idleCode on the moved balls instead of sequence 1.
     */
    boolean canFire = true;

    /**
     * Chain that reached the end: 0 for balls, 1 for ballsSecondary. Only that lane's updater ends
     * the run when its chain empties; the other lane's balls just drain away.
     */
    private int activeLane = 0;
    private boolean chainLinked = false;
    /**
     * Index of the ball a pulled-back shot merged with, recorded by resolveCollisions2 just before
     * collectChain runs.
     */
    private int lastMergedIndex = 0;


    /**
     * Collision handling in resolveCollisions2 only runs while this is true. Set to false every
     * time a shot is planned, whether or not a tween starts.
     */
    boolean slideDone = true;
    /**
     * Popups and labels still on screen. spawnScorePopup adds to the end of these lists and fades
     * their first entry, and draw paints them all.
     */
    public static Vector bonusList = new Vector<>();
    static Vector hiddenLabels = new Vector<>();
    static Vector chainPopups = new Vector<>();
    static Vector comboPopups = new Vector<>();
    static Vector chainTexts = new Vector<>();
    static Vector comboTexts = new Vector<>();
	private static com.hlgames.lib.sprite.Sprite decor;
    /**
     * Ball turned into its challenge variant when the challenge bar fills in advanceArc.
     */
    private static Bubble challengeBall;
    private static Sprite extraSprite;

    /**
     * Explosion sprites drawn each frame; spawnExplosion adds one per removed ball while
     * explosionCount is positive.
     */
    public static Vector effects = new Vector();
    /**
     * Special shots of types 44, 45 and 46 fired from draw. They are moved with moveFast and are
     * not tested by resolveCollisions.
     */
    public static Vector dropList;
    public static Vector extraList = new Vector();
    public static Vector extraQueue = new Vector();
    //碰撞检测数组
    private static Vector pendingBalls = new Vector();
    private static Vector reversedBalls = new Vector();
    static int musicIndex = 0;

	protected static GameHelper helper;

	/**
	 * Aim angle in degrees, recomputed each frame while aiming is on and applied to the launcher
	 * and to the shot balls.
	 */
	private double cannonAngle = 0.0;

	/**
	 * False leaves the launcher on another action; draw sets it back to true and restores action
	 * 0.
	 */
	public boolean leftVisible = true;

	public boolean fireReady = true;

	/**
	 * Frames since onTick last reset it; draw paints the challenge clock only while it is above 5.
	 */
	private int frameCount = 0;

	/** 当前选中的小球 */
	Bubble rootBubble;

	/** Recolour timer ticks since the last attempt. */
	private int recolorTicks = 0;

	/** 随机选中的小球序号 */
	private int pickIndex = 0;

	/**
	 * Action index chosen for the ball picked by the recolour step, in applyAction's 6 to 41
	 * numbering; the change effect uses animation variant colorIndex - 6.
	 */
	int colorIndex = 6;

	/**
	 * Colour of the ball last picked for recolouring; on a single path, picking a ball of the same
	 * colour again ends the attempt.
	 */
	private int lastColor = 0;

	/**
	 * Per-timer tick counts used by onTick; each counter restarts at 0 when its timer's last tick
	 * disarms it.
	 */
	private int slowTicks = 0;

	private int feedStopTicks = 0;

	private int reverseTicks = 0;

	private int shiftTicks = 0;

	private int bonusCountTicks = 0;

	/**
	 * Value the bonus count timer shows on the challenge score label, one higher on each tick.
	 */
	private int bonusCount = 1;
	private int shortSlowTicks = 0, longSlowTicks = 0;
	private int multiplierTicks = 0;
	private int rightPower = 0;

	// The ad banner that AdLoadTask adds to the activity's layout.
	BannerView viewHolder;

	/**
	 * Set once LevelDataTable.load has run, so later startLevel calls reuse the loaded table.
	 */
	private static boolean levelDataLoaded = false;

	/**
	 * Starts the main path's intro: a new star at path index 1 goes in front of leftStars, and
	 * clearing leftStarsIdle makes draw call advanceLeftStars each frame.
	 */
	private static void spawnLeftStar() {
		leftStar = new StarPathSprite();
		if (leftStars == null) {
			leftStars = new Vector();
		} else {
			leftStars.insertElementAt(leftStar, 0);
		}

		leftStar.moveAlongPath(1, false, false);
		leftStarsIdle = false;
	}

	private static void advanceLeftStars() {
		int j;
		// Below 10 stars the row grows: each star steps 35, and a new head is added once the
		// current head reaches frame 36.
		if (leftStars.size() < 10) {
			for(j = 0; j < leftStars.size(); ++j) {
				((StarPathSprite)leftStars.elementAt(j)).moveAlongPath(35, true, false);
			}

			// An empty row restarts with a single star at path index 1.
			if (leftStars.size() <= 0) {
				leftStar = new StarPathSprite();
				leftStar.moveAlongPath(1, false, false);
				leftStars.addElement(leftStar);
			} else {
				// The head starts at 1 and the loop above moves it 35 in the next frame, so this
				// test passes on every frame: stars are added one per frame, 35 path units apart.
				if (leftStars.elementAt(0) != null && ((StarPathSprite)leftStars.elementAt(0)).frameIndex >= 36) {
					leftStar = new StarPathSprite();
					leftStar.moveAlongPath(1, false, false);
					leftStars.insertElementAt(leftStar, 0);
				}

			}
		} else {
			// From ten stars on, the row only moves, 72 per frame, until the arrival test below
			// hands over to trimLeftStars.
			for(j = 0; j <= leftStars.size() - 1; ++j) {
				((StarPathSprite)leftStars.elementAt(j)).moveAlongPath(72, true, false);
			}

			// With bubbleSize 36 and a mainPath of 1000 points, the last star arrives at index 928
			// or beyond; leftTrimIdle false starts trimLeftStars and leftStarsIdle true stops this
			// method.
			if (leftStars.elementAt(leftStars.size() - 1) != null && ((StarPathSprite)leftStars.elementAt(leftStars.size() - 1)).frameIndex >= mainPath.size() - bubbleSize * 2) {
				leftTrimIdle = false;
				leftStarsIdle = true;
			}

		}
	}

	/**
	 * Second-path copy of advanceLeftStars, run while rightStarsIdle is false; startLevel puts the
	 * first star into rightStars.
	 */
	private static void advanceRightStars() {
		int i;
		if (rightStars.size() < 10) {
			for(i = 0; i < rightStars.size(); ++i) {
				((StarPathSprite)rightStars.elementAt(i)).moveAlongPath(35, true, true);
			}

			// Reads element 0 without a size check, so this branch expects rightStars to be
			// non-empty.
			if (rightStars.elementAt(0) != null && ((StarPathSprite)rightStars.elementAt(0)).frameIndex >= 36) {
				rightStar = new StarPathSprite();
				rightStar.moveAlongPath(1, false, true);
				rightStars.insertElementAt(rightStar, 0);
			}

		} else {
			for(i = 0; i <= rightStars.size() - 1; ++i) {
				((StarPathSprite)rightStars.elementAt(i)).moveAlongPath(72, true, true);
			}

			// The same arrival test as on the left, measured against secondPath.
			if (rightStars.elementAt(rightStars.size() - 1) != null && ((StarPathSprite)rightStars.elementAt(rightStars.size() - 1)).frameIndex >= secondPath.size() - bubbleSize * 2) {
				rightTrimIdle = false;
				rightStarsIdle = true;
			}

		}
	}

	/**
	 * Walks from the highest index down, so removing element j leaves the indices still to be
	 * visited unchanged. A star is dropped once its frame index reaches mainPath.size() -
	 * 2*bubbleSize, and every other star steps on by bubbleSize.
	 */
	private void trimLeftStars() {
		int j;
		for(j = leftStars.size() - 1; j >= 0; --j) {
			if (((StarPathSprite)leftStars.elementAt(j)).frameIndex > mainPath.size() - bubbleSize * 2 - 1) {
				leftStars.removeElementAt(j);
				// When the last star is gone, the first real ball starts at path index 1 and the
				// flags switch from the star steps to the intro feed and the collision steps.
				if (leftStars.size() <= 0) {
					leftCurrent = this.newLeftBubble();
					leftCurrent.moveAlongPath(1, false, false);
					if (balls == null) {
						balls = new Vector();
					}
					balls.insertElementAt(leftCurrent, 0);

					leftQueueIdle = false;
					arcadeEnded = false;
					pendingIdle = false;
					hitsIdle = false;
					arcadeEnded = false;
					leftStarsIdle = true;
					leftTrimIdle = true;
					leftStars.clear();
				}
			} else if (((StarPathSprite)leftStars.elementAt(j)).frameIndex < mainPath.size() - bubbleSize) {
				((StarPathSprite)leftStars.elementAt(j)).moveAlongPath(bubbleSize, true, false);
			}
		}

	}

	/**
	 * Moves each coin bubbleSize along pelletPath and drops coins within two ball widths of its
	 * end; when the last one is gone, the flight counts as finished and the coin reward is paid.
	 */
	private static void trimFlyingShots() {
		int k;
		// Walks backwards for the same reason as in trimLeftStars.
		for(k = flyingShots.size() - 1; k >= 0; --k) {
			if (((CoinPathSprite)flyingShots.elementAt(k)).frameIndex > pelletPath.size() - bubbleSize * 2 - 1) {
				flyingShots.removeElementAt(k);
				// Reward: the stored "gameFold" total plus 5 is stored again and shown on the coin
				// label of the current mode, so a stored 120 becomes 125.
				if (flyingShots.size() <= 0) {
					coinsIdle = true;
					coinTrimIdle = true;
					if (Storage.hasInt("gameFold")) {
						coinCount = Storage.getInt("gameFold");
					}

					coinCount += 5;
					Storage.putInt("gameFold", coinCount);
					if (Storage.hasString("gameMode")) {
						gameMode = Storage.getString("gameMode");
					}

					if (gameMode.equals("arcade")) {
						if (GameScreen.coinCountLabel != null) {
							((TextComponent)GameScreen.coinCountLabel.animation).setText(String.valueOf(coinCount));
						}
					} else if (GameScreen.chCoinCountLabel != null) {
						((TextComponent)GameScreen.chCoinCountLabel.animation).setText(String.valueOf(coinCount));
					}

					// Both lists are emptied so the next collected coin builds a fresh curve and a
					// fresh row of coins.
					flyingShots.clear();
					pelletPath.clear();
				}
			} else if (((CoinPathSprite)flyingShots.elementAt(k)).frameIndex < pelletPath.size() - bubbleSize) {
				((CoinPathSprite)flyingShots.elementAt(k)).moveAlongPath(bubbleSize, true);
			}
		}

	}

	/**
	 * Second-path counterpart of trimLeftStars. A star is removed only from secondPath.size() -
	 * bubbleSize on, one ball width later than on the main path, and the first second-path ball is
	 * created when the row empties.
	 */
	private void trimRightStars() {
		if (rightStars.size() <= 0) {
			return;
		}

		for(int i = rightStars.size() - 1; i >= 0; --i) {
			if (((StarPathSprite)rightStars.elementAt(i)).frameIndex > secondPath.size() - bubbleSize - 1) {
				rightStars.removeElementAt(i);
				if (rightStars.size() <= 0) {
					rightStarsIdle = true;
					rightTrimIdle = true;
					rightCurrent = this.newRightBubble();
					if (ballsSecondary == null) {
						ballsSecondary = new Vector();
					}
					ballsSecondary.insertElementAt(rightCurrent, 0);

					rightCurrent.moveAlongPath(1, false, true);
					rightQueueIdle = false;
					pendingIdle = false;
					hitsIdle = false;
					rightStars.clear();
				}
			} else if (((StarPathSprite)rightStars.elementAt(i)).frameIndex < secondPath.size() - bubbleSize) {
				((StarPathSprite)rightStars.elementAt(i)).moveAlongPath(bubbleSize, true, true);
			}
		}

	}

	/**
	 * Creates the next main-path ball with colours in runs: while leftColorRun stays positive the
	 * last colour repeats, and when it runs out a new, different colour and a new run length are
	 * drawn.
	 */
	private Bubble newLeftBubble() {
		// Loops only to redraw a colour. Every pass, including a retry, increments spawnedBalls and
		// decrements leftColorRun again.
		while(true) {
			++spawnedBalls;
			if (Storage.hasString("gameMode")) {
				gameMode = Storage.getString("gameMode");
			}

			Bubble bubble;
			if (gameMode.equals("arcade")) {
				--leftColorRun;
				if (leftColorRun <= 0) {
					int nextColor = (int)(Math.random() * ballColorCount);
					// same colour as before: start the whole draw again
					if (lastLeftColor == nextColor) {
						continue;
					}

					lastLeftColor = nextColor;
					double randomValue = Math.random();
					// Run lengths in arcade mode: 1 with chance 0.3; 2, 3 or 4 with chance 0.68
					// split 80/10/10, so a run of 2 has chance 0.544; 5 or 6 with the last 0.02,
					// split evenly.
					if (randomValue < 0.3D) {
						leftColorRun = 1;
					} else if (randomValue < 0.98D) {
						randomValue = Math.random();
						if (randomValue < 0.8D) {
							leftColorRun = 2;
						} else if (randomValue < 0.9D) {
							leftColorRun = 3;
						} else {
							leftColorRun = 4;
						}
					} else if (randomValue < 1.0D) {
						if (Math.random() < 0.5D) {
							leftColorRun = 5;
						} else {
							leftColorRun = 6;
						}
					}
				}

				// leftToFeed counts down once per new arcade bubble. advanceArc runs only while it
				// stays at zero or above.
				--leftToFeed;
				if (leftToFeed >= 0) {
					advanceArc(1, true);
				}

				// The colour index is reduced modulo ballColorCount; callers then place the new
				// ball on the path with moveAlongPath.
				bubble = new Bubble(-1.0F, -1.0F, lastLeftColor % ballColorCount);
			} else {
				--leftColorRun;
				if (leftColorRun <= 0) {
					int nextColor = (int)(Math.random() * ballColorCount);
					if (lastLeftColor == nextColor) {
						continue;
					}

					lastLeftColor = nextColor;
					double randomValue = Math.random();
					// Outside arcade mode the middle band is split 60/30/10 instead, so a run of 2
					// has chance 0.68 * 0.6 = 0.408, and leftToFeed is not counted down.
					if (randomValue < 0.3D) {
						leftColorRun = 1;
					} else if (randomValue < 0.98D) {
						randomValue = Math.random();
						if (randomValue < 0.6D) {
							leftColorRun = 2;
						} else if (randomValue < 0.9D) {
							leftColorRun = 3;
						} else {
							leftColorRun = 4;
						}
					} else if (randomValue < 1.0D) {
						if (Math.random() < 0.5D) {
							leftColorRun = 5;
						} else {
							leftColorRun = 6;
						}
					}
				}

				bubble = new Bubble(-1.0F, -1.0F, lastLeftColor % ballColorCount);
			}

			return bubble;
		}
	}

	private Bubble newRightBubble() {
		// Same scheme as newLeftBubble, using rightColorRun, lastRightColor and rightToFeed for the
		// second path.
		while(true) {
			++spawnedBalls;
			if (Storage.hasString("gameMode")) {
				gameMode = Storage.getString("gameMode");
			}

			Bubble bubble;
			if (gameMode.equals("arcade")) {
				--rightColorRun;
				if (rightColorRun <= 0) {
					int nextColor = (int)(Math.random() * ballColorCount);
					// same colour as before: start the whole draw again
					if (lastRightColor == nextColor) {
						continue;
					}

					lastRightColor = nextColor;
					double randomValue = Math.random();
					if (randomValue < 0.3D) {
						rightColorRun = 1;
					} else if (randomValue < 0.98D) {
						randomValue = Math.random();
						if (randomValue < 0.8D) {
							rightColorRun = 2;
						} else if (randomValue < 0.9D) {
							rightColorRun = 3;
						} else {
							rightColorRun = 4;
						}
					} else if (randomValue < 1.0D) {
						if (Math.random() < 0.5D) {
							rightColorRun = 5;
						} else {
							rightColorRun = 6;
						}
					}
				}

				// Every arcade ball created for the second path also spends one of rightToFeed and
				// charges the progress bar by one step while that count lasts.
				--rightToFeed;
				if (rightToFeed >= 0) {
					advanceArc(1, true);
				}

				bubble = new Bubble(-1.0F, -1.0F, lastRightColor % ballColorCount);
			} else {
				--rightColorRun;
				if (rightColorRun <= 0) {
					int nextColor = (int)(Math.random() * ballColorCount);
					if (lastRightColor == nextColor) {
						continue;
					}

					lastRightColor = nextColor;
					double randomValue = Math.random();
					if (randomValue < 0.3D) {
						rightColorRun = 1;
					} else if (randomValue < 0.98D) {
						randomValue = Math.random();
						if (randomValue < 0.6D) {
							rightColorRun = 2;
						} else if (randomValue < 0.9D) {
							rightColorRun = 3;
						} else {
							rightColorRun = 4;
						}
					} else if (randomValue < 1.0D) {
						if (Math.random() < 0.5D) {
							rightColorRun = 5;
						} else {
							rightColorRun = 6;
						}
					}
				}

				bubble = new Bubble(-1.0F, -1.0F, lastRightColor % ballColorCount);
			}

			return bubble;
		}
	}

	/**
	 * Intro feed of the main path, run each frame while leftQueueIdle is false. Below
	 * leftQueueLimit the chain moves 35 per frame and a new ball goes in front whenever the head
	 * has left index 1; a head started at 1 reaches 36 in one frame, so balls arrive one per
	 * frame, 35 apart.
	 */
	private void feedLeftQueue() {
		int i;
		if (balls.size() < leftQueueLimit) {
			for(i = 0; i < balls.size(); ++i) {
				((Bubble)balls.elementAt(i)).moveAlongPath(35, true, false);
			}

			if (balls.size() <= 0) {
				leftCurrent = this.newLeftBubble();
				leftCurrent.moveAlongPath(1, false, false);
				balls.addElement(leftCurrent);
			} else {
				if (balls.elementAt(0) != null && ((Bubble)balls.elementAt(0)).getPathIndex() > 1) {
					leftCurrent = this.newLeftBubble();
					leftCurrent.moveAlongPath(1, false, false);
					balls.insertElementAt(leftCurrent, 0);
				}

			}
		} else {
			// Intro done: arcadeOver true enables aiming and firing in draw and the touch
			// handlers, this step stops, and clearing leftFeedIdle hands the chain to feedBalls.
			arcadeOver = true;
			leftQueueIdle = true;
			leftFeedIdle = false;
			if (Storage.hasString("gameMode")) {
				gameMode = Storage.getString("gameMode");
			}

			if (gameMode.equals("challenge") && challengeTimer == -20) {
				challengeTimer = TimerManager.schedule(this, 1000, (byte)2);
			}

			if (recolorTimer == -1) {
				// The left side uses a 500 ms recolour timer. The right side uses 1000 ms.
				recolorTimer = TimerManager.schedule(this, 500, (byte)2);
			}

		}
	}

	/**
	 * Intro feed of the second path. It does nothing until trimRightStars has put the first ball
	 * into ballsSecondary, then works like feedLeftQueue against rightQueueLimit.
	 */
	private void feedRightQueue() {
		int i;
		if (ballsSecondary != null && ballsSecondary.size() > 0) {
			if (ballsSecondary.size() < rightQueueLimit) {
				for(i = 0; i < ballsSecondary.size(); ++i) {
					((Bubble)ballsSecondary.elementAt(i)).moveAlongPath(35, true, true);
				}

				if (ballsSecondary.size() <= 0) {
					rightCurrent = this.newRightBubble();
					rightCurrent.moveAlongPath(1, false, true);
					ballsSecondary.addElement(rightCurrent);
				} else {
					if (ballsSecondary.elementAt(0) != null && ((Bubble)ballsSecondary.elementAt(0)).getPathIndex() > 1) {
						rightCurrent = this.newRightBubble();
						rightCurrent.moveAlongPath(1, false, true);
						ballsSecondary.insertElementAt(rightCurrent, 0);
					}

				}
			} else {
				arcadeOver = true;
				rightQueueIdle = true;
				rightFeedIdle = false;
				if (Storage.hasString("gameMode")) {
					gameMode = Storage.getString("gameMode");
				}

				if (gameMode.equals("challenge") && challengeTimer == -20) {
					challengeTimer = TimerManager.schedule(this, 1000, (byte)2);
				}

				if (recolorTimer == -1) {
					recolorTimer = TimerManager.schedule(this, 1000, (byte)2);
				}

			}
		}
	}

	/**
	 * Regular per-frame feed of the main chain, holding the balls lock that draw also takes while
	 * painting. Unless rightWidth is set, balls from leftRemoved come first, then backQueue, then
	 * new balls while leftToFeed lasts; the branches that find a chain end with shiftBalls moving
	 * its head group forward by advanceStep.
	 */
	private void feedBalls() {
		synchronized(balls) {
			Bubble leftBall;
			if (rightWidth) {
				this.shiftBalls(0, advanceStep, false);
			} else if (leftRemoved.size() > 0) {
				if (balls.size() <= 0) {
						leftBall = (Bubble)leftRemoved.lastElement();
						balls.addElement(leftBall);
						leftBall.moveAlongPath(bubbleSize - 1, false, false);
						leftRemoved.removeElement(leftRemoved.lastElement());
				} else {
					// A returned ball goes in at index bubbleSize-1 only once the head is at
					// 2*bubbleSize-1 or beyond: with 36 it enters at 35 behind a head at 71 or
					// more, a full ball width apart.
					if (balls.elementAt(0) != null && ((Bubble)balls.elementAt(0)).getPathIndex() >= bubbleSize * 2 - 1) {
						leftBall = (Bubble)leftRemoved.lastElement();
						balls.insertElementAt(leftBall, 0);
						leftBall.moveAlongPath(bubbleSize - 1, false, false);
						leftRemoved.removeElement(leftRemoved.lastElement());
					}

					this.shiftBalls(0, advanceStep, false);
				}
			} else if (backQueue.size() > 0) {
				if (balls.size() <= 0) {
						leftBall = (Bubble)backQueue.lastElement();
						balls.addElement(leftBall);
						leftBall.moveAlongPath(1, false, false);
						backQueue.removeElement(backQueue.lastElement());
				} else {
					if (balls.elementAt(0) != null && ((Bubble)balls.elementAt(0)).getPathIndex() >= bubbleSize * 2 - 1) {
						leftBall = (Bubble)backQueue.lastElement();
						balls.insertElementAt(leftBall, 0);
						leftBall.moveAlongPath(bubbleSize - 1, false, false);
						backQueue.removeElement(backQueue.lastElement());
					}

					this.shiftBalls(0, advanceStep, false);
				}
			} else if (balls.size() <= 0) {
				if (leftToFeed <= 0) {
					if (rightToFeed <= 0) {
						if (Storage.hasString("gameMode")) {
							gameMode = Storage.getString("gameMode");
						}

						if (gameMode.equals("arcade") && (ballsSecondary == null || ballsSecondary.size() <= 0)) {
							arcadeEnded = true;
							ArcadeLevel.saveArcadeScore();
						}
					}
				} else {
					leftBall = this.newLeftBubble();
					balls.addElement(leftBall);
					leftBall.moveAlongPath(1, false, false);
				}
			} else if (balls != null && balls.size() != 0 && ((Bubble)balls.elementAt(balls.size() - 1)).getPathIndex() <= mainPath.size()) {
				// Spawns at one-bubble spacing (head index 35 or more with bubbleSize 36) and only
				// while leftToFeed is positive.
				if (balls.elementAt(0) != null && ((Bubble)balls.elementAt(0)).getPathIndex() >= bubbleSize - 1 && leftToFeed > 0) {
					leftBall = this.newLeftBubble();
					balls.insertElementAt(leftBall, 0);
					leftBall.moveAlongPath(1, false, false);
				}

				this.shiftBalls(0, advanceStep, false);
			}
		}
	}

    /**
     * Moves one ball per call into ballsSecondary. The order of preference is returned flyers,
     * then backQueue, then a new ball while rightToFeed is positive. When there is nothing to feed,
     * the end-of-level check runs.
     */
    private void feedChain() {
        // The ballsSecondary lock is the same one updateRightLane takes while it drains this
        // chain.
        if (ballsSecondary != null) {
            synchronized (ballsSecondary) {
                if (flyerList.size() > 0) {
                    if (ballsSecondary.size() <= 0) {
                        Bubble flyer = (Bubble) flyerList.lastElement();
                        ballsSecondary.insertElementAt(flyer, 0);
                        flyer.moveAlongPath(1, false, true);
                        flyerList.removeElement(flyerList.lastElement());
                    } else {
                        // A returned ball goes in at index 1 once the head is at bubbleSize-1 or
                        // beyond, so with 36 it lands at least 34 path units behind the head.
                        if (ballsSecondary.elementAt(0) != null && ((Bubble) ballsSecondary.elementAt(0)).getPathIndex() >= bubbleSize - 1) {
                            Bubble flyer = (Bubble) flyerList.lastElement();
                            ballsSecondary.insertElementAt(flyer, 0);
                            flyer.moveAlongPath(1, false, true);
                            flyerList.removeElement(flyerList.lastElement());
                        }
                        shiftBalls(0, advanceStep, true);
                    }
                } else if (backQueue.size() > 0) {
                    if (ballsSecondary.size() <= 0) {
                        Bubble flyer = (Bubble) backQueue.lastElement();
                        ballsSecondary.addElement(flyer);
                        flyer.moveAlongPath(1, false, true);
                        backQueue.removeElement(backQueue.lastElement());
                        shiftBalls(0, advanceStep, true);
                    } else {
                        if (ballsSecondary.elementAt(0) != null && ((Bubble) ballsSecondary.elementAt(0)).getPathIndex() >= bubbleSize - 1) {
                            Bubble flyer = (Bubble) backQueue.lastElement();
                            ballsSecondary.insertElementAt(flyer, 0);
                            flyer.moveAlongPath(1, false, true);
                            backQueue.removeElement(backQueue.lastElement());
                        }
                        shiftBalls(0, advanceStep, true);
                    }
                } else if (ballsSecondary.size() <= 0) {
                    // Empty second chain: a new ball while rightToFeed lasts; otherwise the arcade
                    // end check runs, which also needs the main chain empty and leftToFeed spent.
                    if (rightToFeed <= 0) {
                        if (balls.size() <= 0 && leftToFeed <= 0) {
                            if (com.hlgames.lib.service.Storage.hasString("gameMode")) {
                                gameMode = com.hlgames.lib.service.Storage.getString("gameMode");
                            }
                            if (gameMode.equals("arcade")) {
                                arcadeEnded = true;
                                saveArcadeScore();
                            }
                        }
                    } else {
                        Bubble bubble = newRightBubble();
                        ballsSecondary.addElement(bubble);
                        bubble.moveAlongPath(1, false, true);
                    }
                } else if (ballsSecondary != null && ballsSecondary.size() != 0
                        && ((Bubble) ballsSecondary.elementAt(ballsSecondary.size() - 1)).getPathIndex() <= secondPath.size()) {
                    if (ballsSecondary.elementAt(0) != null && ((Bubble) ballsSecondary.elementAt(0)).getPathIndex() >= bubbleSize - 1
                            && rightToFeed > 0) {
                        Bubble bubble = newRightBubble();
                        ballsSecondary.insertElementAt(bubble, 0);
                        bubble.moveAlongPath(1, false, true);
                    }
                    shiftBalls(0, advanceStep, true);
                }
            }
        }
    }

    /**
     * Reverse step, run each frame while splitIdle is false. Every ball of both chains moves back
     * 2 path units, and a ball whose index is below bubbleSize is lifted off into leftRemoved or
     * flyerList for feedBalls and feedChain to return. Both loops walk backwards so removals do
     * not shift the indices still to be visited.
     */
    private static void splitChains() {
        synchronized (balls) {
            for (int i = balls.size() - 1; i >= 0; i--) {
                if (((Bubble) balls.elementAt(i)).getPathIndex() < bubbleSize) {
                    leftRemoved.addElement(balls.elementAt(i));
                    balls.removeElementAt(i);
                } else {
                    ((Bubble) balls.elementAt(i)).moveAlongPath(-2, true, false);
                }
            }
        }
        if (ballsSecondary != null) {
            synchronized (ballsSecondary) {
                for (int j = ballsSecondary.size() - 1; j >= 0; j--) {
                    if (((Bubble) ballsSecondary.elementAt(j)).getPathIndex() < bubbleSize) {
                        flyerList.addElement(ballsSecondary.elementAt(j));
                        ballsSecondary.removeElementAt(j);
                    } else {
                        ((Bubble) ballsSecondary.elementAt(j)).moveAlongPath(-2, true, true);
                    }
                }
            }
        }
    }

    /**
     * For each anchor with a positive x that is not yet frozen, it checks blockers, then a coin
     * pickup, then contact with either chain. A contact freezes the anchor and hands it to
     * planSlide with a direction, once.
     */
    private void resolveCollisions() {
        int hitIndex;
        // With no shots in flight the step switches itself off.
        if (anchorRow == null || anchorRow.size() == 0) {
            shotsIdle = true;
            return;
        }
        for (int i = 0; i < anchorRow.size(); i++) {
            Bubble anchor = (Bubble) anchorRow.elementAt(i);
            // Entries with x at or below zero are skipped, and so are frozen ones, whose landing
            // planSlide has already planned.
            if (((Bubble) anchorRow.elementAt(i)).x > 0.0F && !anchor.frozen) {
                // hitIndex stays -1 unless a chain is touched, so a shot inside a blocker, or one
                // that took the coin, falls through to the continue statements below.
                hitIndex = -1;
                // The blocker, pickup and distance tests all use the centre of the i-th anchor
                // entry, the one frozen and passed to planSlide.
                Bubble fromBubble = (Bubble) anchorRow.elementAt(i);
                // The four blocker tests use the shot's centre; a blocker that does not exist
                // counts as not covering it.
                if ((blockerOne == null || !Bubble.pointInRect((int) (fromBubble.x + fromBubble.width * 0.5F),
                        (int) (fromBubble.y + fromBubble.height * 0.5F), blockerOne.x, blockerOne.y, blockerOne.width,
                        blockerOne.height))
                        && (blockerTwo == null || !Bubble.pointInRect((int) (fromBubble.x + fromBubble.width * 0.5F),
                                (int) (fromBubble.y + fromBubble.height * 0.5F), blockerTwo.x, blockerTwo.y,
                                blockerTwo.width, blockerTwo.height))
                        && (blockerThree == null || !Bubble.pointInRect((int) (fromBubble.x + fromBubble.width * 0.5F),
                                (int) (fromBubble.y + fromBubble.height * 0.5F), blockerThree.x, blockerThree.y,
                                blockerThree.width, blockerThree.height))
                        && (blockerFour == null || !Bubble.pointInRect((int) (fromBubble.x + fromBubble.width * 0.5F),
                                (int) (fromBubble.y + fromBubble.height * 0.5F), blockerFour.x, blockerFour.y,
                                blockerFour.width, blockerFour.height))) {
                    // The pickup box starts half a bubble left of and above the anchor and
                    // is 1.5 bubbles wide and high. For example, x = 100 with width 36 spans 82 to
                    // 136.
                    if (coinEffect != null && Bubble.pointInRect((int) (coinEffect.x + coinEffect.width * 0.5F),
                            (int) (coinEffect.y + coinEffect.height * 0.5F), fromBubble.x - fromBubble.width * 0.5F,
                            fromBubble.y - fromBubble.height * 0.5F, fromBubble.width * 1.5F, fromBubble.height * 1.5F)) {
                        if (com.hlgames.lib.service.SoundManager.soundOn) {
                            com.hlgames.lib.service.SoundManager.playSound("zuma_coins.mp3");
                        }

                        bonusX = (int) coinEffect.x;
                        bonusY = (int) coinEffect.y;
                        ((com.hlgames.lib.sprite.Animation) coinEffect.animation)
                                .setAction((short) 2);
                        ((com.hlgames.lib.sprite.Animation) coinEffect.animation).playSequence((byte) 2,
                                new short[]{1});
                        // ClearCallback is registered for action 2, the collect sequence started
                        // just above, and the shot that took the coin leaves anchorRow.
                        coinEffect.setListener(2, new ClearCallback(this));
                        anchorRow.removeElement(fromBubble);
                        // Setting coinTicks to 21 puts the coin timer past its shown span: its
                        // next tick clears coinEffect, and a new coin appears only when the
                        // 40-tick cycle starts again.
                        coinTicks = 21;

                        float startX = bonusX;
                        float startY = bonusY;
                        if (com.hlgames.lib.service.Storage.hasString("gameMode")) {
                            gameMode = com.hlgames.lib.service.Storage.getString("gameMode");
                        }
                        // start point, midpoint and the coin counter label as the curve's control points
                        int[][] points = new int[3][2];
                        if (gameMode.equals("arcade")) {
                            points[0][0] = (int) startX;
                            points[0][1] = (int) startY;
                            points[1][0] = (int) (0.5f * (startX + com.talrivik.core.script.GameScreen.coinShowLabel.x));
                            points[1][1] = (int) (0.5f * (startY + com.talrivik.core.script.GameScreen.coinShowLabel.y));
                            points[2][0] = (int) com.talrivik.core.script.GameScreen.coinShowLabel.x
                                    + com.talrivik.core.script.GameScreen.coinShowLabel.width;
                            points[2][1] = (int) com.talrivik.core.script.GameScreen.coinShowLabel.y
                                    + com.talrivik.core.script.GameScreen.coinShowLabel.height;

                        } else {
                            points[0][0] = (int) startX;
                            points[0][1] = (int) startY;
                            points[1][0] = (int) (0.5f * (startX + com.talrivik.core.script.GameScreen.chCoinShowLabel.x));
                            points[1][1] = (int) (0.5f * (startY + com.talrivik.core.script.GameScreen.chCoinShowLabel.y));
                            points[2][0] = (int) com.talrivik.core.script.GameScreen.chCoinShowLabel.x
                                    + com.talrivik.core.script.GameScreen.chCoinShowLabel.width;
                            points[2][1] = (int) com.talrivik.core.script.GameScreen.chCoinShowLabel.y
                                    + com.talrivik.core.script.GameScreen.chCoinShowLabel.height;
                        }
                        Point pa, pb, pc;
                        // With three points the loop runs once, for k = 0: the segment starts at
                        // the collection point, bends through the midpoint and ends at the label's
                        // far corner. A control point halfway between the ends makes this
                        // quadratic curve a straight line.
                        for (int k = 0; k < points.length - 2; k++) {
                            if (k == 0) {
                                pa = new Point(points[0][0], points[0][1]);
                            } else {
                                pa = new Point((points[k][0] + points[k + 1][0])
                                        / 2, (points[k][1] + points[k + 1][1])
                                        / 2);
                            }
                            pb = new Point(points[k + 1][0], points[k + 1][1]);

                            if (k <= points.length - 4) {
                                pc = new Point((points[k + 1][0] + points[k + 2][0])
                                        / 2, (points[k + 1][1] + points[k + 2][1])
                                        / 2);
                            } else {
                                pc = new Point(points[k + 2][0], points[k + 2][1]);
                            }

                            int segmentCount = BezierSolver.computeSegments(
                                    pa,
                                    pb,
                                    pc, curveStep);
                            for (int n = 1; n <= segmentCount; n++) {
                                double[] pos = BezierSolver
                                        .pointOnCurve(n);
                                pelletPath.addElement(pos);
                            }

                        }

                        activeShot = new CoinPathSprite(startX, startY);
                        // A curve of more than 100 points is flown by updateShots along
                        // pelletPath, started by clearing coinsIdle. A shorter one uses a MoveTo
                        // tween with duration 2.0 instead, to the label's centre in arcade mode
                        // and to its top-left corner otherwise.
                        if (pelletPath.size() > 100) {
                            if (flyingShots == null) {
                                flyingShots = new Vector();
                            } else {
                                flyingShots.insertElementAt(activeShot, 0);
                            }
                            activeShot.moveAlongPath(1, false);
                            coinsIdle = false;
                        } else {
                            flyingShots.addElement(activeShot);
                            if (com.hlgames.lib.service.Storage.hasString("gameMode")) {
                                gameMode = com.hlgames.lib.service.Storage.getString("gameMode");
                            }
                            if (gameMode.equals("arcade")) {
                                com.hlgames.lib.anim.MoveTo.create(activeShot,
                                        com.talrivik.core.script.GameScreen.coinShowLabel.x
                                                + com.talrivik.core.script.GameScreen.coinShowLabel.width
                                                * 0.5f,
                                        com.talrivik.core.script.GameScreen.coinShowLabel.y
                                                + com.talrivik.core.script.GameScreen.coinShowLabel.height
                                                * 0.5f, 2.0f)
                                        .setListener(
                                                new FoldTimerTask(this));
                            } else {
                                com.hlgames.lib.anim.MoveTo.create(activeShot,
                                        com.talrivik.core.script.GameScreen.chCoinShowLabel.x,
                                        com.talrivik.core.script.GameScreen.chCoinShowLabel.y,
                                        2.0f).setListener(
                                        new FoldTimerResetTask(
                                                this));
                            }
                        }
                    } else {
                        int secondIndex = -1;
                        // Touching means a centre-to-centre distance of at most bubbleSize. The
                        // loop keeps the last match, so hitIndex ends at the highest touching
                        // index.
                        for (int j = 0; j < balls.size(); j++) {
                            if ((float) Math.sqrt(((((Bubble) balls.elementAt(j)).x + 0.5f * ((Bubble) balls.elementAt(j)).width
                                    - fromBubble.x - 0.5f * fromBubble.width) * (((Bubble) balls.elementAt(j)).x + 0.5f
                                    * ((Bubble) balls.elementAt(j)).width - 0.5f * fromBubble.width - fromBubble.x))
                                    + ((((Bubble) balls.elementAt(j)).y + 0.5f * ((Bubble) balls.elementAt(j)).height
                                            - 0.5f * fromBubble.height - fromBubble.y) * (((Bubble) balls.elementAt(j)).y + 0.5f
                                                    * ((Bubble) balls.elementAt(j)).height - 0.5f * fromBubble.height - fromBubble.y))) <= bubbleSize) {
                                hitIndex = j;
                            }
                        }
                        if (ballsSecondary != null) {
                            for (int j = 0; j < ballsSecondary.size(); j++) {
                                if ((float) Math.sqrt(((((Bubble) ballsSecondary.elementAt(j)).x + 0.5f * ((Bubble) ballsSecondary.elementAt(j)).width
                                        - fromBubble.x - 0.5f * fromBubble.width) * (((Bubble) ballsSecondary.elementAt(j)).x + 0.5f
                                        * ((Bubble) ballsSecondary.elementAt(j)).width - 0.5f * fromBubble.width
                                        - fromBubble.x))
                                        + ((((Bubble) ballsSecondary.elementAt(j)).y + 0.5f * ((Bubble) ballsSecondary.elementAt(j)).height
                                                - 0.5f * fromBubble.height - fromBubble.y) * (((Bubble) ballsSecondary.elementAt(j)).y + 0.5f
                                                        * ((Bubble) ballsSecondary.elementAt(j)).height - 0.5f * fromBubble.height
                                                        - fromBubble.y))) <= bubbleSize) {
                                    secondIndex = j;
                                }
                            }
                        }
                        // the chain with the higher touching index wins; a tie means no hit
                        if (hitIndex > secondIndex) {
                            onSecondaryTrack = false;
                        } else if (hitIndex < secondIndex) {
                            onSecondaryTrack = true;
                            hitIndex = secondIndex;
                        } else {
                            hitIndex = -1;
                        }
                    }
                } else {
                    hitIndex = -1;
                }
                // Main-chain hit. The shot is frozen and its animation sped up, and planSlide gets
                // "next" or "previous" depending on which slot on mainPath, one ball width behind
                // or ahead of the hit ball, is closer to the shot's centre.
                if (!onSecondaryTrack) {
                    if (hitIndex < 0) {
                        continue;
                    } else {
                        if (com.hlgames.lib.service.SoundManager.soundOn) {
                            com.hlgames.lib.service.SoundManager.playSound("zuma_collision.mp3");
                        }

                        // With a single ball, hitIndex can only be 0, so element 0 is used
                        // directly.
                        if (balls.size() == 1) {
                            ((com.hlgames.lib.sprite.Animation) ((Bubble) anchorRow.elementAt(i)).animation).setSpeed(10.0f);
                            anchor.frozen = true;
                            // Both distances start at 10000 so that a slot lying off the path
                            // never wins. Example: 50 to the slot behind and 20 to the slot ahead
                            // gives "next"; equal distances give "previous".
                            int movePathLengthA = 10000;
                            int movePathLengthB = 10000;
                            int hitPathIndex = ((Bubble) balls.elementAt(0)).getPathIndex();
                            if (hitPathIndex > bubbleSize && hitPathIndex - bubbleSize <= mainPath.size() - 1
                                    && mainPath.elementAt(hitPathIndex - bubbleSize) != null) {
                                float mx = (float) ((double[]) mainPath.elementAt(hitPathIndex - bubbleSize))[0];
                                float my = (float) ((double[]) mainPath.elementAt(hitPathIndex - bubbleSize))[1];
                                movePathLengthA = (int) Math.sqrt(((anchor.x + anchor.width * 0.5f) - mx)
                                        * ((anchor.x + anchor.width * 0.5f) - mx)
                                        + ((anchor.y + anchor.height * 0.5f) - my)
                                        * ((anchor.y + anchor.height * 0.5f) - my));
                            }

                            if (bubbleSize + hitPathIndex <= mainPath.size() - 1
                                    && mainPath.elementAt(bubbleSize + hitPathIndex) != null) {
                                float mx = (float) ((double[]) mainPath.elementAt(bubbleSize + hitPathIndex))[0]
                                        - anchor.width * 0.5f;
                                float my = (float) ((double[]) mainPath.elementAt(hitPathIndex + bubbleSize))[1]
                                        - anchor.width * 0.5f;
                                movePathLengthB = (int) Math.sqrt(((anchor.x + anchor.width * 0.5f) - mx)
                                        * ((anchor.x + anchor.width * 0.5f) - mx)
                                        + ((anchor.y + anchor.height * 0.5f) - my)
                                        * ((anchor.y + anchor.height * 0.5f) - my));
                            }
                            if (movePathLengthA > movePathLengthB) {
                                planSlide((Bubble) anchorRow.elementAt(i), hitIndex, "next", onSecondaryTrack);
                            } else {
                                planSlide((Bubble) anchorRow.elementAt(i), hitIndex, "previous", onSecondaryTrack);
                            }

                        } else {
                            ((com.hlgames.lib.sprite.Animation) ((Bubble) anchorRow.elementAt(i)).animation).setSpeed(10.0f);
                            anchor.frozen = true;
                            int movePathLengthA = 10000;
                            int movePathLengthB = 10000;
                            String dir;
                            int hitPathIndex = ((Bubble) balls.elementAt(hitIndex)).getPathIndex();
                            if (hitPathIndex > bubbleSize && hitPathIndex - bubbleSize <= mainPath.size() - 1
                                    && mainPath.elementAt(hitPathIndex - bubbleSize) != null) {
                                float mx = (float) ((double[]) mainPath.elementAt(hitPathIndex - bubbleSize))[0];
                                float my = (float) ((double[]) mainPath.elementAt(hitPathIndex - bubbleSize))[1];
                                movePathLengthA = (int) Math.sqrt(((anchor.x + anchor.width * 0.5f) - mx)
                                        * ((anchor.x + anchor.width * 0.5f) - mx)
                                        + ((anchor.y + anchor.height * 0.5f) - my)
                                        * ((anchor.y + anchor.height * 0.5f) - my));
                            }

                            if (bubbleSize + hitPathIndex <= mainPath.size() - 1
                                    && mainPath.elementAt(bubbleSize + hitPathIndex) != null) {
                                float mx = (float) ((double[]) mainPath.elementAt(bubbleSize + hitPathIndex))[0];
                                float my = (float) ((double[]) mainPath.elementAt(hitPathIndex + bubbleSize))[1];
                                movePathLengthB = (int) Math.sqrt(((anchor.x + anchor.width * 0.5f) - mx)
                                        * ((anchor.x + anchor.width * 0.5f) - mx)
                                        + ((anchor.y + anchor.height * 0.5f) - my)
                                        * ((anchor.y + anchor.height * 0.5f) - my));
                            }
                            if (movePathLengthA > movePathLengthB) {
                                dir = "next";
                                planSlide((Bubble) anchorRow.elementAt(i), hitIndex, dir, onSecondaryTrack);
                            } else {
                                dir = "previous";
                                planSlide((Bubble) anchorRow.elementAt(i), hitIndex, dir, onSecondaryTrack);
                            }
                        }

                    }
                } else if (hitIndex < 0) {
                    continue;
                } else {
                    if (com.hlgames.lib.service.SoundManager.soundOn) {
                        com.hlgames.lib.service.SoundManager.playSound("zuma_collision.mp3");
                    }

                    // Second-chain hit: the same slot comparison, measured on secondPath, and
                    // planSlide receives onSecondaryTrack true.
                    if (ballsSecondary.size() == 1) {
                        ((com.hlgames.lib.sprite.Animation) ((Bubble) anchorRow.elementAt(i)).animation).setSpeed(10.0f);
                        anchor.frozen = true;

                        int movePathLengthA = 10000;
                        int movePathLengthB = 10000;
                        String dir;
                        int hitPathIndex = ((Bubble) ballsSecondary.elementAt(0)).getPathIndex();

                        // Balls in ballsSecondary are measured against secondPath, not
                        // mainPath. feedChain's tail check uses secondPath for the same chain.
                        if (hitPathIndex > bubbleSize && hitPathIndex - bubbleSize <= secondPath.size() - 1
                                && secondPath.elementAt(hitPathIndex - bubbleSize) != null) {
                            float mx = (float) ((double[]) secondPath.elementAt(hitPathIndex - bubbleSize))[0];
                            float my = (float) ((double[]) secondPath.elementAt(hitPathIndex - bubbleSize))[1];
                            movePathLengthA = (int) Math.sqrt(((anchor.x + anchor.width * 0.5f) - mx)
                                    * ((anchor.x + anchor.width * 0.5f) - mx)
                                    + ((anchor.y + anchor.height * 0.5f) - my)
                                    * ((anchor.y + anchor.height * 0.5f) - my));
                        }
                        if (bubbleSize + hitPathIndex <= secondPath.size() - 1
                                && secondPath.elementAt(bubbleSize + hitPathIndex) != null) {
                            float mx = (float) ((double[]) secondPath.elementAt(bubbleSize + hitPathIndex))[0]
                                    - anchor.width * 0.5f;
                            float my = (float) ((double[]) secondPath.elementAt(hitPathIndex + bubbleSize))[1]
                                    - anchor.width * 0.5f;
                            movePathLengthB = (int) Math.sqrt(((anchor.x + anchor.width * 0.5f) - mx)
                                    * ((anchor.x + anchor.width * 0.5f) - mx)
                                    + ((anchor.y + anchor.height * 0.5f) - my)
                                    * ((anchor.y + anchor.height * 0.5f) - my));
                        }
                        if (movePathLengthA > movePathLengthB) {
                            dir = "next";
                            planSlide((Bubble) anchorRow.elementAt(i), hitIndex, dir, onSecondaryTrack);
                        } else {
                            dir = "previous";
                            planSlide((Bubble) anchorRow.elementAt(i), hitIndex, dir, onSecondaryTrack);
                        }
                    } else {
                        ((com.hlgames.lib.sprite.Animation) ((Bubble) anchorRow.elementAt(i)).animation).setSpeed(10.0f);
                        anchor.frozen = true;
                        String dir;
                        int movePathLengthA = 10000;
                        int movePathLengthB = 10000;
                        int hitPathIndex = ((Bubble) ballsSecondary.elementAt(hitIndex)).getPathIndex();
                        if (hitPathIndex > bubbleSize && hitPathIndex - bubbleSize <= secondPath.size() - 1
                                && secondPath.elementAt(hitPathIndex - bubbleSize) != null) {
                            float mx = (float) ((double[]) secondPath.elementAt(hitPathIndex - bubbleSize))[0];
                            float my = (float) ((double[]) secondPath.elementAt(hitPathIndex - bubbleSize))[1];
                            movePathLengthA = (int) Math.sqrt(((anchor.x + anchor.width * 0.5f) - mx)
                                    * ((anchor.x + anchor.width * 0.5f) - mx)
                                    + ((anchor.y + anchor.height * 0.5f) - my)
                                    * ((anchor.y + anchor.height * 0.5f) - my));
                        }
                        if (bubbleSize + hitPathIndex <= secondPath.size() - 1
                                && secondPath.elementAt(bubbleSize + hitPathIndex) != null) {
                            float mx = (float) ((double[]) secondPath.elementAt(bubbleSize + hitPathIndex))[0];
                            float my = (float) ((double[]) secondPath.elementAt(hitPathIndex + bubbleSize))[1];
                            movePathLengthB = (int) Math.sqrt(((anchor.x + anchor.width * 0.5f) - mx)
                                    * ((anchor.x + anchor.width * 0.5f) - mx)
                                    + ((anchor.y + anchor.height * 0.5f) - my)
                                    * ((anchor.y + anchor.height * 0.5f) - my));
                        }
                        if (movePathLengthA > movePathLengthB) {
                            dir = "next";
                            planSlide((Bubble) anchorRow.elementAt(i), hitIndex, dir, onSecondaryTrack);
                        } else {
                            dir = "previous";
                            planSlide((Bubble) anchorRow.elementAt(i), hitIndex, dir, onSecondaryTrack);
                        }
                    }

                }
            }
        }
    }

    /**
     * Looks up each pair's second bubble in the chain onSecondaryTrack selects. For the first one
     * found, it schedules a timer callback to this object.
     */
    private void processHits() {
        Bubble bubble;
        if (!onSecondaryTrack) {
            if (mergePairs != null && mergePairs.size() != 0) {
                for (int i = 0; i < mergePairs.size(); i++) {
                    bubble = ((Bubble[]) mergePairs.elementAt(i))[1];
                    int index = balls.indexOf(bubble);
                    // -6 means no timer is pending. Only the first pair found in the chain
                    // schedules the callback. Later pairs are dropped until shiftTimer is reset to
                    // -6.
                    if (index >= 0 && shiftTimer == -6) {
                        hitChainIndex = index;
                        shiftTimer = com.hlgames.lib.util.TimerManager.schedule(this, 10,
                                (byte) 2);
                    }
                }
                // The list is cleared whether or not a push started, so pairs left over are not
                // retried on a later frame.
                mergePairs.clear();
                return;
            }
        } else if (mergePairs != null && mergePairs.size() != 0) {
            for (int i = 0; i < mergePairs.size(); i++) {
                bubble = ((Bubble[]) mergePairs.elementAt(i))[1];
                int index = ballsSecondary.indexOf(bubble);
                if (index >= 0 && shiftTimer == -6) {
                    hitChainIndex = index;
                    shiftTimer = com.hlgames.lib.util.TimerManager.schedule(this, 10,
                            (byte) 2);
                }
            }
            mergePairs.clear();
        }
    }

    /**
     * Steps every flying coin one spacing along pelletPath. A new coin is started at the front
     * until coinLimit coins are in flight.
     */
    private void updateShots() {
        // At most one coin per ball width of the curve, capped: 200 points with bubbleSize 36
        // allow 5 coins, 400 points give 11, which is cut to 8, and any count above 10 becomes 8.
        // A curve shorter than one width still allows 1.
        int coinLimit = pelletPath.size() / bubbleSize;
        if (coinLimit > 10) {
            coinLimit = 8;
        }

        if (coinLimit <= 0) {
            coinLimit = 1;
        }
        if (flyingShots.size() < coinLimit) {
            for (int k = 0; k < flyingShots.size(); k++) {
                ((CoinPathSprite) flyingShots.elementAt(k)).moveAlongPath(bubbleSize, true);
            }
            // The first element is read without a size check, so this branch needs at least one
            // coin in flight; resolveCollisions adds one before clearing coinsIdle.
            if (flyingShots.elementAt(0) != null && ((CoinPathSprite) flyingShots.elementAt(0)).frameIndex >= bubbleSize) {
                activeShot = new CoinPathSprite(-1.0f, -1.0f);
                activeShot.moveAlongPath(1, false);
                flyingShots.insertElementAt(activeShot, 0);
            }
        } else {
            for (int k = 0; k <= flyingShots.size() - 1; k++) {
                ((CoinPathSprite) flyingShots.elementAt(k)).moveAlongPath(bubbleSize, true);
            }
            // Once the last coin is within two ball widths of the end of pelletPath,
            // trimFlyingShots takes over and this step stops.
            if (flyingShots.lastElement() != null && ((CoinPathSprite) flyingShots.lastElement()).frameIndex >= pelletPath.size() - bubbleSize * 2 + 1) {
                coinTrimIdle = false;
                coinsIdle = true;
            }
        }
    }


    /**
     * Resolves shots waiting in pendingBalls against the track they landed in: balls while
     * onSecondaryTrack is false, ballsSecondary while it is true. A shot must sit at index 1 or
     * later so there is a ball in front of it to compare with. When the shot and the ball ahead
     * share a type, the shot and the group touching it are pulled back toward that ball by at most
     * 15 path units per call. The shot stays pending until the two touch. Only then is the
     * collision sound played and the chain scored.
     */
    private void resolveCollisions2() {

        if (!onSecondaryTrack) {
            //上槽条件
            //当前发射的球元素不为空 且个数不为0
            if (pendingBalls != null && pendingBalls.size() != 0) {
                //遍历元素
                for (int i = 0; i < pendingBalls.size(); i++) {
                    //判断某个下标是否正确
                    int index = balls.indexOf(pendingBalls.elementAt(i));
                    //合法值
                    if (index > 0) {
                        Bubble shot = (Bubble) pendingBalls.elementAt(i); //发射的球
                        Bubble previous = null;
                        previous = (Bubble) balls.elementAt(index - 1);

                        if (previous != null && slideDone) {
                            //如果是同样的类型
                            if (shot.originalType == previous.originalType) {
                                int gap;
                                // Pull-back trace with bubbleSize 36: a shot 100 ahead of the ball
                                // before it moves back 15 per call to 85, 70, 55 and 40, and the
                                // fifth call pulls the last 4 so it sits exactly 36 ahead, where
                                // the two touch and the run is collected.
                                if (shot.getPathIndex() - previous.getPathIndex() > bubbleSize + 15) {
                                    gap = 15;
                                } else {
                                    gap = shot.getPathIndex() - previous.getPathIndex() - bubbleSize;
                                }

                                canFire = false;
                                shiftBalls(index, -gap, onSecondaryTrack);
                                if (shot.getPathIndex() - previous.getPathIndex() > bubbleSize) {
                                    continue;
                                }
                                //音效
                                if (com.hlgames.lib.service.SoundManager.soundOn) {
                                    com.hlgames.lib.service.SoundManager.playSound("zuma_collision.mp3");
                                }
                                lastMergedIndex = index - 1;
                                collectChain(index - 1, onSecondaryTrack, true);
                                canFire = true;
                            }

                            // A shot of a different colour from the ball ahead leaves the queue at
                            // once; the i-- keeps the loop on the element that slid into this
                            // slot.
                            pendingBalls.removeElementAt(i--);
                        }
                    }
                }


            }
        } else {
            //下槽条件
            //当前发射的球元素不为空 且个数不为0
            if (ballsSecondary != null && pendingBalls != null && pendingBalls.size() != 0) {
                //遍历元素
                for (int i = 0; i < pendingBalls.size(); i++) {
                    //判断某个下标是否正确
                    int index = ballsSecondary.indexOf(pendingBalls.elementAt(i));
                    //合法值
                    if (index > 0) {
                        Bubble shot = (Bubble) pendingBalls.elementAt(i); //发射的球
                        Bubble previous = null;//被索引到的小球
                        previous = (Bubble) ballsSecondary.elementAt(index - 1);

                        if (previous != null && slideDone) {
                            //如果是同样的类型
                            if (shot.originalType == previous.originalType) {
                                int gap;
                                if (shot.getPathIndex() - previous.getPathIndex() > bubbleSize + 15) {
                                    gap = 15;
                                } else {
                                    gap = shot.getPathIndex() - previous.getPathIndex() - bubbleSize;
                                }

                                canFire = false;
                                shiftBalls(index, -gap, onSecondaryTrack);
                                if (shot.getPathIndex() - previous.getPathIndex() > bubbleSize) {
                                    continue;
                                }
                                //音效
                                if (com.hlgames.lib.service.SoundManager.soundOn) {
                                    com.hlgames.lib.service.SoundManager.playSound("zuma_collision.mp3");
                                }
                                lastMergedIndex = index - 1;
                                collectChain(index - 1, onSecondaryTrack, true);
                                if (chainLinked) {
                                    chainLinked = false;
                                }
                                canFire = true;
                            }

                            pendingBalls.removeElementAt(i--);
                        }
                    }
                }


            }
        }


    }

    /*左右开口 元素开口*/
    private static void spawnHeads() {

        // Checks whether the loaded and the next shooter colours still occur on either chain. A
        // colour found nowhere is replaced by pickRandomIndex, which prefers colours still
        // present, and its cannon ball is rebuilt at the usual place: the next ball at the cannon
        // centre, the loaded one 50 below.
        boolean currentFoundMain = false;
        boolean nextFoundMain = false;
        int i;
        int secondaryType;
        //遍历上槽队列
        for (i = 0; i < balls.size(); ++i) {

            int type = ((Bubble) balls.elementAt(i)).originalType;

            //如果上槽某个球的type 等于 currentBubbleColor 那就是有重复的
            if (type == currentBubbleColor) {
                currentFoundMain = true;
            }

            if (type == nextBubbleColor) {
                nextFoundMain = true;
            }
        }

        boolean currentFoundSecondary = false;
        boolean nextFoundSecondary = false;

        //下槽是否开放 实现相同操作
        if (ballsSecondary != null) {
            for (i = 0; i < ballsSecondary.size(); ++i) {
                secondaryType = ((Bubble) ballsSecondary.elementAt(i)).originalType;
                if (secondaryType == currentBubbleColor) {
                    currentFoundSecondary = true;
                }

                if (secondaryType == nextBubbleColor) {
                    nextFoundSecondary = true;
                }
            }
        }

        //都没有重复元素 那么重置 currentBubbleColor 的值
        if ((!currentFoundMain) && (!currentFoundSecondary)) {
            currentBubbleColor = pickRandomIndex(ballColorCount);
            //获取默认位置
            if (launcher != null) {
                currentBall = new Bubble(launcher.x + launcher.width * 0.5F, launcher.y + launcher.height * 0.5F + 50F, currentBubbleColor);
            }
        }

        if ((!nextFoundMain) && (!nextFoundSecondary)) {
            nextBubbleColor = pickRandomIndex(ballColorCount);
            if (launcher != null) {
                nextBall = new Bubble(launcher.x + launcher.width * 0.5F, launcher.y + launcher.height * 0.5F, nextBubbleColor);
            }
        }
    }


    //连击情况
    int collectChain(int pos, boolean secondaryTrack, boolean isCollision) {

        // Finds the run of equal colour through pos on one chain and pops it when it has three or
        // more balls; it returns the run length, or -1 when pos is out of range. Neighbours join
        // the run while their path indices are at most bubbleSize+10 apart, so with 36 balls at
        // 100, 136 and 180 form one run but a ball at 230 does not.
        int result = -1;
        Vector chain = new Vector();
        int start;
        if (!secondaryTrack) {
            if (pos > balls.size() - 1 || pos < 0) {
                return result;
            }
            // comboActive records whether this run came from a collision, which decides the popups
            // spawnScorePopup adds and draw paints.
            comboActive = isCollision;
            //从当前的球开始向后添加
            chain.addElement(balls.elementAt(pos));
            //得到当前位置的type
            int color = ((Bubble) balls.elementAt(pos)).originalType;
            int index = pos + 1;

            while (index < balls.size() && index > 0) {
                if (balls.elementAt(index) == null) {
                    continue;
                }
                //向下取球
                Bubble current = (Bubble) balls.elementAt(index);
                Bubble previous = (Bubble) balls.elementAt(index - 1);
                //type不同或间距过大时停止
                if (current.originalType != color || current.getPathIndex() - previous.getPathIndex() > bubbleSize + 10) {
                    break;
                }
                //向量数组添加元素
                chain.addElement(current);
                index++;
            }
            //确定向上取球
            index = pos - 1;
            while (index < balls.size() - 1 && index >= 0) {
                if (balls.elementAt(index) == null) {
                    continue;
                }
                Bubble next = (Bubble) balls.elementAt(index + 1);
                Bubble current = (Bubble) balls.elementAt(index);
                if (current.originalType != color || next.getPathIndex() - current.getPathIndex() > bubbleSize + 10) {
                    break;
                }
                chain.addElement(current);
                index--;
            }
            // When the backward walk stops, index+1 is the first ball of the run, the start that
            // popMatchedBalls receives.
            start = index + 1;
        } else {

            if (pos > ballsSecondary.size() - 1 || pos < 0) {
                return result;
            }

            comboActive = isCollision;
            start = 0;
            if (ballsSecondary != null && ballsSecondary.size() != 0) {
                chain.addElement(ballsSecondary.elementAt(pos));
                int color = ((Bubble) ballsSecondary.elementAt(pos)).originalType;
                int index = pos + 1;

                while (index < ballsSecondary.size() && index > 0) {
                    if (ballsSecondary.elementAt(index) == null) {
                        continue;
                    }
                    //向下取球
                    Bubble current = (Bubble) ballsSecondary.elementAt(index);
                    Bubble previous = (Bubble) ballsSecondary.elementAt(index - 1);
                    //type不同或间距过大时停止
                    if (current.originalType != color || current.getPathIndex() - previous.getPathIndex() > bubbleSize + 10) {
                        break;
                    }
                    //向量数组添加元素
                    chain.addElement(current);
                    index++;
                }
                //确定向上取球
                index = pos - 1;
                while (index < ballsSecondary.size() - 1 && index >= 0) {
                    if (ballsSecondary.elementAt(index) == null) {
                        continue;
                    }
                    Bubble next = (Bubble) ballsSecondary.elementAt(index + 1);
                    Bubble current = (Bubble) ballsSecondary.elementAt(index);
                    if (current.originalType != color || next.getPathIndex() - current.getPathIndex() > bubbleSize + 10) {
                        break;
                    }
                    chain.addElement(current);
                    index--;
                }

                start = index + 1;
            }
        }

        //不是组合 复杂 连击
        if (!isCollision) {//不是复杂情况下
            //连击大于3 那么成功加连击
            if (chain.size() >= 3) {

                ++chainCount2;
                if (com.hlgames.lib.service.Storage.hasInt("gameChain")) {
                    maxChain = com.hlgames.lib.service.Storage.getInt("gameChain");
                }

                if (maxChain < chainCount2) {
                    maxChain = chainCount2;
                    //保存历史记录
                    com.hlgames.lib.service.Storage.putInt("gameChain", maxChain);
                }
                //否则 连击重置
            } else {
                chainCount2 = 0;
            }
            //重置复杂连击
            comboCount2 = 1;

            //复杂关系
        } else {
            // A collision chain of three or more raises comboCount2. Its best is kept in maxCombo
            // and saved under "gameCombo". A shorter collision chain leaves both counters as they
            // are.
            if (chain.size() >= 3) {
                ++comboCount2;
                if (com.hlgames.lib.service.Storage.hasInt("gameCombo")) {
                    maxCombo = com.hlgames.lib.service.Storage.getInt("gameCombo");
                }

                if (maxCombo < comboCount2) {
                    maxCombo = comboCount2;
                    com.hlgames.lib.service.Storage.putInt("gameCombo", maxCombo);
                }
            }
        }
        //三个或以上直接 进行弹出操作
        if (chain.size() >= 3) {
            popMatchedBalls(start, chain, secondaryTrack);
        }

        // The result is the run length even when it is below three and nothing was popped.
        result = chain.size();


        return result;
    }

    /**
     * Moves the contiguous group that starts at pos by delta path units along one chain. The group
     * grows while the next ball is at most bubbleSize ahead, and a ball closer than that is first
     * placed exactly bubbleSize ahead. Example with 36: balls at 100, 120 and 200 give a group of
     * two with the second moved to 136, and 200 stays, being 64 ahead. Afterwards both chains'
     * tails are checked against their path ends.
     */
    private void shiftBalls(int pos, int delta, boolean secondaryTrack) {
        Vector vector = new Vector();
        int index;
        if (secondaryTrack) {
            if (pos > ballsSecondary.size() - 1) {
                return;
            }
            //向组队列添加元素
            vector.addElement(ballsSecondary.elementAt(pos));
            //获取下一个元素
            for (index = pos; index < (ballsSecondary.size() - 1); ++index) {
                Bubble nextBall = (Bubble) ballsSecondary.elementAt(index + 1);
                Bubble currentBall = (Bubble) ballsSecondary.elementAt(index);
                int nextPathIndex = nextBall.getPathIndex();
                int currentPathIndex = currentBall.getPathIndex();

                //间距大于 球大小
                if (nextPathIndex - currentPathIndex > bubbleSize) {
                    break;
                }

                //小于
                if (nextPathIndex - currentPathIndex < bubbleSize) {
                    nextBall.moveAlongPath(currentPathIndex + bubbleSize, false, secondaryTrack);
                }
                //添加元素
                vector.addElement(nextBall);
            }

            for (index = 0; index < vector.size(); ++index) {
                //如果不能发射 那么把当前已定义的code播放
                if (!canFire) {
                    ((com.hlgames.lib.sprite.Animation) ((Bubble) vector.elementAt(index)).animation).playSequence((byte) 4, new short[]{idleCode});
                } else {
                    ((com.hlgames.lib.sprite.Animation) ((Bubble) vector.elementAt(index)).animation).playSequence((byte) 1, new short[]{0});
                }
                ((Bubble) vector.elementAt(index)).moveAlongPath(delta, true, secondaryTrack);
            }

        } else {
            if (pos > balls.size() - 1) {
                return;
            }

            vector.addElement(balls.elementAt(pos));
            //获取下一个元素
            for (index = pos; index < (balls.size() - 1); ++index) {
                Bubble nextBall = (Bubble) balls.elementAt(index + 1);
                Bubble currentBall = (Bubble) balls.elementAt(index);
                int nextPathIndex = nextBall.getPathIndex();
                int currentPathIndex = currentBall.getPathIndex();

                //间距大于 球大小
                if (nextPathIndex - currentPathIndex > bubbleSize) {
                    break;
                }

                //小于
                if (nextPathIndex - currentPathIndex < bubbleSize) {
                    nextBall.moveAlongPath(currentPathIndex + bubbleSize, false, secondaryTrack);
                }
                //添加元素
                vector.addElement(nextBall);
            }

            for (index = 0; index < vector.size(); ++index) {
                //如果不能发射 那么把当前已定义的code播放
                if (!canFire) {
                    ((com.hlgames.lib.sprite.Animation) ((Bubble) vector.elementAt(index)).animation).playSequence((byte) 4, new short[]{idleCode});
                } else {
                    ((com.hlgames.lib.sprite.Animation) ((Bubble) vector.elementAt(index)).animation).playSequence((byte) 1, new short[]{0});
                }
                ((Bubble) vector.elementAt(index)).moveAlongPath(delta, true, secondaryTrack);
            }
        }

        /*前者是上槽*/
        if (balls.size() > 0 && balls.lastElement() != null && ((Bubble) balls.lastElement()).getPathIndex() >= mainPath.size() - bubbleSize) {
            //球数不少于5个时 把末尾的球移入闲置球组
            if (balls.size() >= 5) {
                //先把当前的元素放入到闲置球组里面
                idleBalls.addElement(balls.lastElement());
                //然后在上槽 删除掉这个元素
                balls.removeElement(balls.lastElement());

                //当闲置球组存在的个数达到3
                if (idleBalls.size() >= 3) {
                    //上槽结束标志
                    arcadeOver = false;

                    //点击球组
                    anchorRow.clear();
                    // Main path lost once its tail reaches mainPath.size() - bubbleSize. With five
                    // or more balls the tails are parked in idleBalls and this lane mode starts at
                    // the third; with fewer it starts at once. Lane 0 makes updateLeftLane end the
                    // run when the main chain drains, both lane updaters start and both feeds
                    // stop.
                    activeLane = 0;
                    leftLaneIdle = false;
                    rightLaneIdle = false;

                    if (terminal1Sprite != null) {
                        //把下标设置成1
                        ((com.hlgames.lib.sprite.Animation) terminal1Sprite.animation).setAction((short) 1);
                        //播放这个code对应的数据
                        ((com.hlgames.lib.sprite.Animation) terminal1Sprite.animation).playSequence((byte) 1, new short[]{0});

                    }

                    if (terminal2Sprite != null) {
                        //把下标设置成1
                        ((com.hlgames.lib.sprite.Animation) terminal2Sprite.animation).setAction((short) 1);
                        //播放这个code对应的数据
                        ((com.hlgames.lib.sprite.Animation) terminal2Sprite.animation).playSequence((byte) 1, new short[]{0});
                    }

                    leftFeedIdle = true;
                    rightFeedIdle = true;
                }

                //球数不足5个时直接结束
            } else {
                //上槽结束标志
                arcadeOver = false;

                //点击球组
                anchorRow.clear();
                activeLane = 0;
                leftLaneIdle = false;
                rightLaneIdle = false;

                if (terminal1Sprite != null) {
                    //把下标设置成1
                    ((com.hlgames.lib.sprite.Animation) terminal1Sprite.animation).setAction((short) 1);
                    //播放这个code对应的数据
                    ((com.hlgames.lib.sprite.Animation) terminal1Sprite.animation).playSequence((byte) 1, new short[]{0});

                }

                if (terminal2Sprite != null) {
                    //把下标设置成1
                    ((com.hlgames.lib.sprite.Animation) terminal2Sprite.animation).setAction((short) 1);
                    //播放这个code对应的数据
                    ((com.hlgames.lib.sprite.Animation) terminal2Sprite.animation).playSequence((byte) 1, new short[]{0});
                }

                leftFeedIdle = true;
                rightFeedIdle = true;
            }
        }

        /*后者是下槽*/
        if (ballsSecondary != null && ballsSecondary.size() > 0 && ballsSecondary.lastElement() != null && ((Bubble) ballsSecondary.lastElement()).getPathIndex() >= secondPath.size() - bubbleSize) {
            //球数不少于5个时 把末尾的球移入结束球组
            if (ballsSecondary.size() >= 5) {
                //先把当前的元素放入到结束球组里面
                droppedBubbles.addElement(ballsSecondary.lastElement());
                //然后删除掉这个元素
                ballsSecondary.removeElement(ballsSecondary.lastElement());

                //当结束球组存在的个数达到3
                if (droppedBubbles.size() >= 3) {
                    //结束标志
                    arcadeOver = false;

                    //点击球组
                    anchorRow.clear();
                    // The same hand-over for the second path, with lane 1 so that updateRightLane
                    // ends the run; tails are parked in droppedBubbles.
                    activeLane = 1;
                    leftLaneIdle = false;
                    rightLaneIdle = false;
                    if (terminal1Sprite != null) {
                        //把下标设置成1
                        ((com.hlgames.lib.sprite.Animation) terminal1Sprite.animation).setAction((short) 1);
                        //播放这个code对应的数据
                        ((com.hlgames.lib.sprite.Animation) terminal1Sprite.animation).playSequence((byte) 1, new short[]{0});

                    }

                    if (terminal2Sprite != null) {
                        //把下标设置成1
                        ((com.hlgames.lib.sprite.Animation) terminal2Sprite.animation).setAction((short) 1);
                        //播放这个code对应的数据
                        ((com.hlgames.lib.sprite.Animation) terminal2Sprite.animation).playSequence((byte) 1, new short[]{0});
                    }

                    leftFeedIdle = true;
                    rightFeedIdle = true;
                }

                //球数不足5个时直接结束
            } else {
                //结束标志
                arcadeOver = false;

                //点击球组
                anchorRow.clear();
                activeLane = 1;
                leftLaneIdle = false;
                rightLaneIdle = false;
                if (terminal1Sprite != null) {
                    //把下标设置成1
                    ((com.hlgames.lib.sprite.Animation) terminal1Sprite.animation).setAction((short) 1);
                    //播放这个code对应的数据
                    ((com.hlgames.lib.sprite.Animation) terminal1Sprite.animation).playSequence((byte) 1, new short[]{0});

                }

                if (terminal2Sprite != null) {
                    //把下标设置成1
                    ((com.hlgames.lib.sprite.Animation) terminal2Sprite.animation).setAction((short) 1);
                    //播放这个code对应的数据
                    ((com.hlgames.lib.sprite.Animation) terminal2Sprite.animation).playSequence((byte) 1, new short[]{0});
                }

                leftFeedIdle = true;
                rightFeedIdle = true;
            }
        }


    }

    /**
     * ballType runs from 6 to 41 in six groups of six actions each, starting at 6, 12, 18, 24, 30 and
     * 36. In each group the offsets are 0 initSlowTimer, 1 initReverseTimer, 2 type 42 with modeA, 3
     * type 44 with frozen, 4 fireBomb at the ball, and 5 type 43 with the timer. Any other ballType
     * does nothing. ball is read only by the fireBomb cases. The type cases need currentBall to
     * be non-null.
     */
    private void applyAction(int ballType, Bubble ball) {
        switch (ballType) {
            // Offsets 0 and 1 start the slow and reverse timers, each only while its sentinel is
            // unset; the slow timer also needs advanceStep above 1.
            case 6:
                initSlowTimer();
                return;

            case 7:
                initReverseTimer();
                return;

            // Offset 2 turns the loaded shot into type 42, sets modeA and clears frozen, so the
            // next release in draw fires a type-45 shot.
            case 8:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 42);
                //设置type
                currentBall.ballType = 42;
                //开启特殊开关
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            // Offset 3 sets frozen and clears modeA, so the next release in draw fires a type-44
            // shot.
            case 9:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 44);
                currentBall.ballType = 44;

                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;

            // Offset 4 sets off a bomb at the popped ball's position.
            case 10:
                fireBomb(ball.x, ball.y);
                return;

            // Offset 5 sets bonusShots to 0, which starts the five-shot type-46 run in draw.
            case 11:
                //设置下槽球
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 43);
                currentBall.ballType = 43;
                // shortSlowTimer is -15 while no timer runs. The returned id replaces it, so a
                // second type-43 action does not schedule a second timer. No timer is scheduled in
                // stepMode 1.
                if (stepMode != 1 && shortSlowTimer == -15) {
                    shortSlowTimer = com.hlgames.lib.util.TimerManager.schedule(this, 1000, (byte) 2);
                }

                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;

            // From here the cases end in break instead of return; no code follows the switch, so
            // the effect is the same.
            case 12:
                initSlowTimer();
                break;
            case 13:
                initReverseTimer();
                break;
            case 14:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            case 15:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 16:
                fireBomb(ball.x, ball.y);
                return;
            case 17:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && shortSlowTimer == -15) {
                    shortSlowTimer = com.hlgames.lib.util.TimerManager.schedule(this, 1000, (byte) 2);
                }
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            case 18:
                initSlowTimer();
                break;
            case 19:
                initReverseTimer();
                break;
            case 20:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            case 21:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 22:
                fireBomb(ball.x, ball.y);
                return;

            case 23:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && shortSlowTimer == -15) {
                    shortSlowTimer = com.hlgames.lib.util.TimerManager.schedule(this, 1000, (byte) 2);
                }
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            case 24:
                initSlowTimer();
                break;
            case 25:
                initReverseTimer();
                break;
            case 26:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            case 27:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 28:
                fireBomb(ball.x, ball.y);
                return;
            case 29:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && shortSlowTimer == -15) {
                    shortSlowTimer = com.hlgames.lib.util.TimerManager.schedule(this, 1000, (byte) 2);
                }
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            case 30:
                initSlowTimer();
                break;
            case 31:
                initReverseTimer();
                break;
            case 32:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            case 33:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 34:
                fireBomb(ball.x, ball.y);
                return;
            case 35:
                //设置下槽球
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && shortSlowTimer == -15) {
                    shortSlowTimer = com.hlgames.lib.util.TimerManager.schedule(this, 1000, (byte) 2);
                }

                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            case 36:
                initSlowTimer();
                break;
            case 37:
                initReverseTimer();
                break;
            case 38:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                break;
            case 39:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 40:
                fireBomb(ball.x, ball.y);
                return;
            case 41:
                ((com.hlgames.lib.sprite.Animation) currentBall.animation).setAction((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && shortSlowTimer == -15) {
                    shortSlowTimer = com.hlgames.lib.util.TimerManager.schedule(this, 1000, (byte) 2);
                }
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            default:
                break;
        }
    }

    // Works out where a shot ball settles in a chain, queues any merge and tweens the ball there.
    private void planSlide(Bubble piece, int index, String direction, boolean secondaryTrack) {
        // Target rules, in path indices: "next" lands one ball width past the hit ball and
        // "previous" one width before it. When the ball on the far side leaves less than
        // 2*bubbleSize-1 of room, a merge pair is queued for processHits to push the chain open.
        // Example with 36: hit ball at 200 and the one after it at 250 leave 50, below 71, so
        // "next" targets 236 and pairs the shot with the ball at 250.
        Bubble neighborPrev = null;
        Bubble neighborNext = null;
        int firstBallMode = 0;
        int targetPathIndex = 0;
        int lastBallMode = 0;

        if (!secondaryTrack) {
            // Only one ball: it serves as the neighbour whatever index was passed, and the target
            // is one width past or before it, with firstBallMode 2.
            if (balls.size() <= 1) {
                neighborNext = (Bubble) balls.elementAt(0);
                if (direction.equals("next")) {
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    lastBallMode = 0;
                    firstBallMode = 2;
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    lastBallMode = 0;
                    firstBallMode = 2;
                }
            } else if (index == balls.size() - 1) {
                // Hit on the tail ball: "next" lands one width past it; "previous" with a gap to
                // the ball before it below 2*bubbleSize-1 lands on the tail's own index and queues
                // a merge with it, otherwise one width before it.
                neighborPrev = (Bubble) balls.elementAt(index - 1);
                neighborNext = (Bubble) balls.elementAt(index);
                if (direction.equals("next")) {
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    lastBallMode = 1;
                    firstBallMode = 0;
                } else if (neighborPrev != null && neighborNext.getPathIndex() - neighborPrev.getPathIndex() < bubbleSize * 2 - 1) {
                    targetPathIndex = neighborNext.getPathIndex();
                    lastBallMode = 2;
                    firstBallMode = 0;
                    mergePairs.addElement(new Bubble[] { piece, neighborNext });
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    lastBallMode = 3;
                    firstBallMode = 0;
                }
            } else if (index == 0) {
                // Hit on the head, index 0: "next" here lands one width before the head, toward
                // the path start, clamped to 0 when the head is closer than one width.
                neighborNext = (Bubble) balls.elementAt(index);
                neighborPrev = (Bubble) balls.elementAt(index + 1);
                if (direction.equals("next")) {
                    if (neighborNext.getPathIndex() < bubbleSize) {
                        targetPathIndex = 0;
                        lastBallMode = 0;
                        firstBallMode = 1;
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                        lastBallMode = 0;
                        firstBallMode = 1;
                    }
                } else if (neighborNext.getPathIndex() < bubbleSize) {
                    // For example, a first ball at path index 10 with bubbleSize 36 gives a target
                    // of 46, one ball width past it.
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    lastBallMode = 0;
                    firstBallMode = 2;
                    mergePairs.addElement(new Bubble[] { piece, neighborNext });
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    lastBallMode = 0;
                    firstBallMode = 2;
                }
            } else {
                neighborPrev = (Bubble) balls.elementAt(index - 1);
                neighborNext = (Bubble) balls.elementAt(index);
                Bubble neighborAfter = (Bubble) balls.elementAt(index + 1);
                if (direction.equals("next")) {
                    targetPathIndex = ((Bubble) balls.elementAt(index)).getPathIndex() + bubbleSize;
                    if (index <= balls.size() - 1) {
                        if (neighborPrev != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                            targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                            lastBallMode = 0;
                            firstBallMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                        } else {
                            targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                            lastBallMode = 0;
                            firstBallMode = 0;
                        }
                    } else if (neighborAfter != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        lastBallMode = 0;
                        firstBallMode = 0;
                        mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        lastBallMode = 0;
                        firstBallMode = 0;
                    }
                } else {
                    if (index != 0) {
                        if (neighborPrev != null && neighborNext.getPathIndex() - neighborPrev.getPathIndex() < bubbleSize * 2 - 1) {
                            targetPathIndex = neighborPrev.getPathIndex() + bubbleSize;
                            lastBallMode = 0;
                            firstBallMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborNext });
                        } else {
                            targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                            lastBallMode = 0;
                            firstBallMode = 0;
                        }
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        if (neighborAfter != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                            lastBallMode = 0;
                            firstBallMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                        } else {
                            lastBallMode = 0;
                            firstBallMode = 0;
                        }
                    }

                }
            }
        } else {
            // With no second chain there is nothing to land on, so nothing is queued.
            if (ballsSecondary == null) return;
            if (ballsSecondary.size() <= 1) {
                neighborNext = (Bubble) ballsSecondary.elementAt(0);
                if (direction.equals("next")) {
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    lastBallMode = 0;
                    firstBallMode = 2;
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    lastBallMode = 0;
                    firstBallMode = 2;
                }
            } else if (index == ballsSecondary.size() - 1) {
                neighborPrev = (Bubble) ballsSecondary.elementAt(index - 1);
                neighborNext = (Bubble) ballsSecondary.elementAt(index);
                if (direction.equals("next")) {
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    lastBallMode = 1;
                    firstBallMode = 0;
                } else if (neighborPrev != null && neighborNext.getPathIndex() - neighborPrev.getPathIndex() < bubbleSize * 2 - 1) {
                    targetPathIndex = neighborNext.getPathIndex();
                    lastBallMode = 2;
                    firstBallMode = 0;
                    mergePairs.addElement(new Bubble[] { piece, neighborNext });
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    lastBallMode = 3;
                    firstBallMode = 0;
                }
            } else if (index == 0) {
                neighborNext = (Bubble) ballsSecondary.elementAt(index);
                neighborPrev = (Bubble) ballsSecondary.elementAt(index + 1);
                if (direction.equals("next")) {
                    if (neighborNext.getPathIndex() < bubbleSize) {
                        targetPathIndex = 0;
                        lastBallMode = 0;
                        firstBallMode = 1;
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                        lastBallMode = 0;
                        firstBallMode = 1;
                    }
                } else {
                    if (neighborNext != null && neighborPrev.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        lastBallMode = 0;
                        mergePairs.addElement(new Bubble[] { piece, neighborNext });
                    } else {
                        targetPathIndex = 0;
                    }
                    lastBallMode = 0;
                    firstBallMode = 2;
                }
            } else {
                neighborPrev = (Bubble) ballsSecondary.elementAt(index - 1);
                neighborNext = (Bubble) ballsSecondary.elementAt(index);
                Bubble neighborAfter = (Bubble) ballsSecondary.elementAt(index + 1);
                if (direction.equals("next")) {
                    targetPathIndex = ((Bubble) ballsSecondary.elementAt(index)).getPathIndex() + bubbleSize;
                    if (index <= ballsSecondary.size() - 1) {
                        if (neighborPrev != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                            targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                            lastBallMode = 0;
                            firstBallMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                        } else {
                            targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                            lastBallMode = 0;
                            firstBallMode = 0;
                        }
                    } else if (neighborAfter != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        lastBallMode = 0;
                        firstBallMode = 0;
                        mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        lastBallMode = 0;
                        firstBallMode = 0;
                    }
                } else {
                    if (index != 0) {
                        if (neighborPrev != null && neighborNext.getPathIndex() - neighborPrev.getPathIndex() < bubbleSize * 2 - 1) {
                            targetPathIndex = neighborPrev.getPathIndex() + bubbleSize;
                            lastBallMode = 0;
                            firstBallMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborNext });
                        } else {
                            targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                            lastBallMode = 0;
                            firstBallMode = 0;
                        }
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        if (neighborAfter != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                            lastBallMode = 0;
                            firstBallMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                        } else {
                            lastBallMode = 0;
                            firstBallMode = 0;
                        }
                    }
                }
            }
        }

        activeTile = piece;
        if (!secondaryTrack) {
            // reverseTimer still at -3 means no reverse is running, so the main feed is stopped
            // while the shot lands; during a reverse the reverse step is stopped instead.
            if (ArcadeLevel.reverseTimer == -3) {
                leftFeedIdle = true;
            } else {
                splitIdle = true;
            }
            slideDone = false;
            // First ball at or past the target, or the end of the chain when there is none
            int fallbackIndex = 0;
            // Example: a chain at 10, 46, 82 and 118 with target 90 gives insertIndex 3; a target
            // of 200 passes every ball and falls back to 4, the chain size; a target of 5 gives 0,
            // as does an empty chain.
            int insertIndex = 0;
            while (true) {
                if (insertIndex >= balls.size()) {
                    insertIndex = fallbackIndex;
                    break;
                }
                if (((Bubble) balls.elementAt(insertIndex)).getPathIndex() >= targetPathIndex) {
                    break;
                }
                fallbackIndex = insertIndex == balls.size() - 1 ? insertIndex + 1 : fallbackIndex;
                insertIndex++;
            }

            // Each leftDropped entry is {insertIndex, targetPathIndex, lastBallMode,
            // firstBallMode}, and code reading it depends on that order. The modes are nonzero only
            // when the hit ball is the last one, or the first or only one; the landing callbacks
            // insert by them. The entry and the moveIndices value are queued even when the target
            // lies outside the path and no tween starts below.
            leftDropped.addElement(new int[] { insertIndex, targetPathIndex, lastBallMode, firstBallMode });
            moveIndices.addElement(targetPathIndex);

            // Path points are looked up by path index. A target outside mainPath queues nothing in
            // leftShots, starts no tween and leaves shotsIdle untouched.
            if (targetPathIndex <= mainPath.size() - 1 && targetPathIndex >= 0) {
                float targetX = (float) ((double[]) mainPath.elementAt(targetPathIndex))[0] - activeTile.width * 0.5F;
                float targetY = (float) ((double[]) mainPath.elementAt(targetPathIndex))[1] - activeTile.height * 0.5F;
                leftShots.addElement(new float[] { targetX, targetY });
                // The main-chain tween runs with duration 0.3, against 0.5 on the second chain,
                // and FlyToMainCallback handles the landing.
                MoveTo.create(activeTile, targetX, targetY, 0.3F).setListener(new FlyToMainCallback(this));
                shotsIdle = true;
            }
        } else {
            slideDone = false;
            if (ArcadeLevel.reverseTimer == -3) {
                rightFeedIdle = true;
            } else {
                splitIdle = true;
            }
            // First ball at or past the target, or the end of the chain when there is none
            int fallbackIndex = 0;
            int insertIndex = 0;
            while (true) {
                if (insertIndex >= ballsSecondary.size()) {
                    insertIndex = fallbackIndex;
                    break;
                }
                if (((Bubble) ballsSecondary.elementAt(insertIndex)).getPathIndex() >= targetPathIndex) {
                    break;
                }
                fallbackIndex = insertIndex == ballsSecondary.size() - 1 ? insertIndex + 1 : fallbackIndex;
                insertIndex++;
            }

            // Second-chain landings go into the same leftDropped, moveIndices and leftShots lists
            // as main-chain ones.
            leftDropped.addElement(new int[] { insertIndex, targetPathIndex, lastBallMode, firstBallMode });
            moveIndices.addElement(targetPathIndex);

            if (targetPathIndex <= secondPath.size() - 1 && targetPathIndex >= 0) {
                float targetX = (float) ((double[]) secondPath.elementAt(targetPathIndex))[0] - ((Bubble) anchorRow.elementAt(0)).width * 0.5F;
                float targetY = (float) ((double[]) secondPath.elementAt(targetPathIndex))[1] - ((Bubble) anchorRow.elementAt(0)).height * 0.5F;
                leftShots.addElement(new float[] { targetX, targetY });
                // FlyToSideCallback handles the landing on the second chain.
                MoveTo.create(activeTile, targetX, targetY, 0.5F).setListener(new FlyToSideCallback(this));
                shotsIdle = true;
            }
        }
    }

    /**
     * Removes one ball from balls when secondaryTrack is false, or from ballsSecondary when it is
     * true. An empty list or a piece not in it returns at once, and the challenge score label is
     * not refreshed either.
     */
    public static void removePiece(Bubble piece, boolean secondaryTrack) {
        if (!secondaryTrack) {
            if (balls.size() <= 0) return;
            int index = balls.indexOf(piece);
            if (index < 0) return;
            int startType = piece.originalType;
            if (balls.size() <= 1) {
                score += pointsPerBall;
                spawnExplosion(piece, piece.x, piece.y);
                balls.removeElement(piece);
                // saveArcadeScore runs only once both lists are empty and leftToFeed and
                // rightToFeed are zero. gameMode is reread from Storage first, and keeps its
                // previous value when the key is absent.
                if (balls.size() <= 0 && leftToFeed <= 0 && rightToFeed <= 0) {
                    if (Storage.hasString("gameMode")) {
                        gameMode = Storage.getString("gameMode");
                    }
                    if (gameMode.equals("arcade") && (ballsSecondary == null || ballsSecondary.size() <= 0)) {
                        saveArcadeScore();
                    }
                }
            } else if (index == balls.size() - 1) {
                score += pointsPerBall;
                spawnExplosion(piece, piece.x, piece.y);
                balls.removeElement(piece);
            } else if (index == 0) {
                score += pointsPerBall;
                spawnExplosion(piece, piece.x, piece.y);
                balls.removeElement(piece);
            } else {
                // Middle ball: it is removed without adding score. If its two neighbours share a
                // colour, the ball after the gap is queued so resolveCollisions2 pulls it back to
                // close the gap.
                Bubble leftNeighbor = (Bubble) balls.elementAt(index - 1);
                Bubble rightNeighbor = (Bubble) balls.elementAt(index + 1);
                if (leftNeighbor != null && rightNeighbor != null && leftNeighbor.originalType == rightNeighbor.originalType) {
                    // onSecondaryTrack ends up false when the pending ball came from balls and true
                    // when it came from ballsSecondary.
                    onSecondaryTrack = secondaryTrack;
                    addPendingBall(rightNeighbor);
                }
                spawnExplosion(piece, piece.x, piece.y);
                balls.removeElement(piece);
            }
            updateChainStates();
            // hasColor is called only when leftToFeed and rightToFeed are both zero.
            if (leftToFeed <= 0 && rightToFeed <= 0) {
                hasColor(startType);
                spawnHeads();
            }
        } else {
            if (ballsSecondary == null || ballsSecondary.size() <= 0) {
                return;
            }
            int index = ballsSecondary.indexOf(piece);
            if (index < 0) {
                return;
            }
            int startType = piece.originalType;
            if (ballsSecondary.size() == 1) {
                score += pointsPerBall;
                spawnExplosion(piece, piece.x, piece.y);
                ballsSecondary.removeElement(piece);
                if (ballsSecondary.size() <= 0 && leftToFeed <= 0 && rightToFeed <= 0) {
                    if (Storage.hasString("gameMode")) {
                        gameMode = Storage.getString("gameMode");
                    }
                    if (gameMode.equals("arcade") && (balls == null || balls.size() <= 0)) {
                        arcadeEnded = true;
                        saveArcadeScore();
                    }
                }
            } else if (index == ballsSecondary.size() - 1) {
                score += pointsPerBall;
                spawnExplosion(piece, piece.x, piece.y);
                ballsSecondary.removeElement(piece);
            } else if (index == 0) {
                score += pointsPerBall;
                spawnExplosion(piece, piece.x, piece.y);
                ballsSecondary.removeElement(piece);
            } else {
                Bubble leftNeighbor = (Bubble) ballsSecondary.elementAt(index - 1);
                Bubble rightNeighbor = (Bubble) ballsSecondary.elementAt(index + 1);
                if (leftNeighbor != null && rightNeighbor != null && leftNeighbor.originalType == rightNeighbor.originalType) {
                    onSecondaryTrack = secondaryTrack;
                    addPendingBall(rightNeighbor);
                }
                spawnExplosion(piece, piece.x, piece.y);
                ballsSecondary.removeElement(piece);
            }
            updateChainStates();
            if (leftToFeed <= 0 && rightToFeed <= 0) {
                hasColor(startType);
                spawnHeads();
            }
        }

        if (Storage.hasString("gameMode")) {
            gameMode = Storage.getString("gameMode");
        }
        if (gameMode.equals("challenge") && GameScreen.challengeScore != null) {
            ((TextComponent) GameScreen.challengeScore.animation).setText(String.valueOf(score));
        }
    }

    /**
     * Shows the score popup for a removed piece. For a popped chain (forChain) it also keeps
     * the popup away from the screen edges, scales it, and may add chain and combo popups.
     */
    private static void spawnScorePopup(Bubble piece, boolean forChain, int amount) {
        if (forChain) {
            float centreX = piece.x + piece.width * 0.5F;
            // Keeps the popup off the screen edges: with a 720-wide screen a centre at 600 is past
            // 570 and the popup moves 100 left to 500, and a centre at 120 moves right to 220.
            if (centreX > Config.CONF_SCREEN_WIDTH - 150) {
                scorePopup = new ScorePopup(centreX - 100.0F, piece.y + piece.height * 0.5F, piece.originalType);
            } else if (centreX < 150.0F) {
                scorePopup = new ScorePopup(centreX + 100.0F, piece.y + piece.height * 0.5F, piece.originalType);
            } else {
                scorePopup = new ScorePopup(centreX, piece.y + piece.height * 0.5F, piece.originalType);
            }
            scorePopup.fadeInto(scorePopup);
            bonusList.addElement(scorePopup);
            scorePopup.showNumber(amount);

            decorDs = new Sprite(null);
            // The digit decoration uses variant originalType + 6 of the "shuzi2" animation, so
            // each colour has its own.
            decorDs.setAnimation(ContentFactory.createAnimation("shuzi2", (short) (piece.originalType + 6)));
            try {
                frame = ((Animation) decorDs.animation).frameSet.getFrame(0, false);
                decorDs.width = frame.getWidth();
                decorDs.height = frame.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decorDs.setPosition(scorePopup.x - decorDs.width, scorePopup.y - 30.0F);
            hiddenLabels.addElement(decorDs);

            decorDs.setAlpha(0.97F);
            scorePopup.setAlpha(0.97F);
            scorePopup.setScale(scorePopup.width * 0.5F, scorePopup.height * 0.5F, 1.2F, 1.2F);

            // Each fade targets the first, oldest entry of its list rather than the popup just
            // built, with a listener of the matching RemoveFirst task type.
            FadeTween.to((Sprite) bonusList.firstElement(), 0.01F, 1.5F).setListener(new RemoveFirstBonusTask());
            FadeTween.to((Sprite) hiddenLabels.firstElement(), 0.01F, 0.5F).setListener(new RemoveFirstHiddenLabelTask());

            // Chain popups need a chain count of five or more; combo popups need a collision run
            // with a combo count of at least 2.
            if (chainCount2 >= 5) {
                chainText = new Sprite(null);
                chainText.setAnimation(ContentFactory.createAnimation("chainzi", 0));
                try {
                    frame = ((Animation) chainText.animation).frameSet.getFrame(0, false);
                    chainText.width = frame.getWidth();
                    chainText.height = frame.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chainText.setPosition(scorePopup.x - decorDs.width, scorePopup.y - chainText.height);
                chainTexts.addElement(chainText);

                chainPopup = new ScorePopup(scorePopup.x + decorDs.width * 2.0F, scorePopup.y - chainText.height, false);
                chainPopup.showNumber(chainCount2);
                chainPopups.addElement(chainPopup);

                chainPopup.setAlpha(0.97F);
                chainText.setAlpha(0.97F);
                chainText.setScale(chainText.width * 0.5F, chainText.height * 0.5F, 1.1F, 1.1F);

                FadeTween.to((Sprite) chainPopups.firstElement(), 0.01F, 1.5F).setListener(new RemoveFirstChainPopupTask());
                FadeTween.to((Sprite) chainTexts.firstElement(), 0.01F, 1.5F).setListener(new RemoveFirstChainTextTask());
            }

            if (comboActive && comboCount2 >= 2) {
                comboText = new Sprite(null);
                comboText.setAnimation(ContentFactory.createAnimation("combozi", 0));
                try {
                    frame = ((Animation) comboText.animation).frameSet.getFrame(0, false);
                    comboText.width = frame.getWidth();
                    comboText.height = frame.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                comboText.setPosition(scorePopup.x - decorDs.width, scorePopup.y - comboText.height);
                comboTexts.addElement(comboText);

                comboPopup = new ScorePopup(scorePopup.x + decorDs.width * 4.0F, scorePopup.y, true);
                comboPopup.showNumber(comboCount2);
                comboPopups.addElement(comboPopup);

                comboPopup.setAlpha(0.97F);
                comboText.setAlpha(0.97F);
                comboText.setScale(comboText.width * 0.5F, comboText.height * 0.5F, 0.8F, 0.8F);

                FadeTween.to((Sprite) comboTexts.firstElement(), 0.01F, 1.5F).setListener(new RemoveFirstComboTextTask());
                FadeTween.to((Sprite) comboPopups.firstElement(), 0.01F, 1.5F).setListener(new RemoveFirstComboPopupTask());
            }
        } else {
            scorePopup = new ScorePopup(piece.x + piece.width * 0.5F, piece.y + piece.height * 0.5F, piece.originalType);
            scorePopup.fadeInto(scorePopup);
            bonusList.addElement(scorePopup);
            scorePopup.showNumber(amount);

            decorDs = new Sprite(null);
            decorDs.setAnimation(ContentFactory.createAnimation("shuzi2", (short) (piece.originalType + 6)));
            try {
                frame = ((Animation) decorDs.animation).frameSet.getFrame(0, false);
                decorDs.width = frame.getWidth();
                decorDs.height = frame.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decorDs.setPosition(scorePopup.x - decorDs.width, scorePopup.y - 30.0F);
            hiddenLabels.addElement(decorDs);

            decorDs.setAlpha(0.97F);
            scorePopup.setAlpha(0.97F);

            FadeTween.to((Sprite) bonusList.firstElement(), 0.01F, 2.0F).setListener(new RemoveFirstBonusTask());
            FadeTween.to((Sprite) hiddenLabels.firstElement(), 0.01F, 0.5F).setListener(new RemoveFirstHiddenLabelTask());
        }
    }

	/**
	 * Removes a matched group of two or three bubbles from one track, adds pointsPerBall to score
	 * per bubble removed, and can queue a follow-up through addPendingBall. group must list the
	 * bubbles in path order; hitIsFirst says the hit bubble is the first of a pair. Gaps between
	 * members are measured in path indices, and anything over bubbleSize+bubbleSize counts as split
	 * apart.
	 */
	public static void resolveHits(Vector group, boolean hitIsFirst, boolean secondaryTrack) {
		int firstIndex, middleIndex, lastIndex;
		
		if (!secondaryTrack) {	//first track
			if (group.size() == 2) {
				if (hitIsFirst) {
					// sep is the path distance between the two bubbles. For example, with
					// bubbleSize 36, a sep of 80 exceeds 72, so only the hit bubble, the first here
					// and the second below, is removed.
					int sep = ((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex();
					if (sep > bubbleSize+bubbleSize) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						// Removing from balls does not change group, so group.elementAt(1) below
						// still refers to the second bubble.
						balls.removeElement(group.elementAt(0));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					}
				} else {
					int sep = ((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex();
					if (sep > bubbleSize+bubbleSize) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					}
				}
			} else if (group.size() == 3) {
				// Indices are taken before any removal, so firstIndex-1 and lastIndex+1 below
				// refer to the balls just outside the group as the chain stood.
				firstIndex = balls.indexOf(group.elementAt(0));
				middleIndex = balls.indexOf(group.elementAt(1));
				lastIndex = balls.indexOf(group.elementAt(2));
				// Both gaps joined: all three go. If the group is neither at the head nor at the
				// tail and the balls just outside it share a colour, the ball after the group is
				// queued for pull-back.
				if ((((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex() <= bubbleSize+bubbleSize) && (((Bubble)group.elementAt(2)).getPathIndex()-((Bubble)group.elementAt(1)).getPathIndex() <= bubbleSize+bubbleSize)) {
					if (firstIndex == 0 || lastIndex == balls.size()-1) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					} else if (((Bubble)balls.elementAt(firstIndex-1)).originalType == ((Bubble)balls.elementAt(lastIndex+1)).originalType) {
						// Here secondaryTrack is false, so this clears onSecondaryTrack.
						onSecondaryTrack = secondaryTrack;
						addPendingBall(((Bubble)balls.elementAt(lastIndex+1)));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					}
				
				} else if ((((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex() <= bubbleSize+bubbleSize) && (((Bubble)group.elementAt(2)).getPathIndex()-((Bubble)group.elementAt(1)).getPathIndex() > bubbleSize+bubbleSize)) {
					// First pair joined, third split off: with 36, path indices 100, 140 and 260
					// give gaps 40 and 120 against a limit of 72, so the first two go and the
					// third stays.
					if (firstIndex == 0) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					} else if (((Bubble)balls.elementAt(firstIndex-1)).originalType == ((Bubble)balls.elementAt(lastIndex)).originalType) {
						onSecondaryTrack = secondaryTrack;
						addPendingBall(((Bubble)balls.elementAt(lastIndex)));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					}
					
				} else if ((((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex() > bubbleSize+bubbleSize) && (((Bubble)group.elementAt(2)).getPathIndex()-((Bubble)group.elementAt(1)).getPathIndex() <= bubbleSize+bubbleSize)) {
					// First split off, last pair joined: the last two go, and the first member,
					// which stays, is compared with the ball after the group to decide on a
					// pull-back.
					if (lastIndex == balls.size()-1) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					} else if (lastIndex > balls.size()-1) {
						return;
					} else if (((Bubble)balls.elementAt(firstIndex)).originalType == ((Bubble)balls.elementAt(lastIndex+1)).originalType) {
						onSecondaryTrack = secondaryTrack;
						addPendingBall(((Bubble)balls.elementAt(lastIndex+1)));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					}
					
				} else if ((((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex() > bubbleSize+bubbleSize) && (((Bubble)group.elementAt(2)).getPathIndex()-((Bubble)group.elementAt(1)).getPathIndex() > bubbleSize+bubbleSize)) {
					// Both gaps split: only the middle ball goes, and the two outer members, both
					// staying, are compared to decide on a pull-back.
					if (((Bubble)balls.elementAt(firstIndex)).originalType == ((Bubble)balls.elementAt(lastIndex)).originalType) {
						onSecondaryTrack = secondaryTrack;
						addPendingBall(((Bubble)balls.elementAt(lastIndex)));
					}
					score += pointsPerBall;
					spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
					balls.removeElement(group.elementAt(1));
				}
			}
			
			updateChainStates();
			if (leftToFeed <= 0) {
				if (rightToFeed <= 0) {
					// Once both feeds are spent, spawnHeads runs once per group member so the
					// shooter colours stay among those left on the chains.
					for (int k = 0; k < group.size(); ++k) {
						hasColor(((Bubble)group.elementAt(k)).originalType);
						spawnHeads();
					}
				}
			}
		} else {	//second track
			if (group.size() == 2) {
				if (hitIsFirst) {
					int sep = ((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex();
					if (sep > bubbleSize+bubbleSize) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
					}
				} else {
					int sep = ((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex();
					if (sep > bubbleSize+bubbleSize) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
					}
				}
			} else if (group.size() == 3) {
				firstIndex = ballsSecondary.indexOf(group.elementAt(0));
				middleIndex = ballsSecondary.indexOf(group.elementAt(1));
				lastIndex = ballsSecondary.indexOf(group.elementAt(2));
				
				if ((((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex() <= bubbleSize+bubbleSize) && (((Bubble)group.elementAt(2)).getPathIndex()-((Bubble)group.elementAt(1)).getPathIndex() <= bubbleSize+bubbleSize)) {
					if (firstIndex == 0 || lastIndex == ballsSecondary.size()-1) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						ballsSecondary.removeElement(group.elementAt(2));
					} else if (((Bubble)ballsSecondary.elementAt(firstIndex-1)).originalType == ((Bubble)ballsSecondary.elementAt(lastIndex+1)).originalType) {
						// Here secondaryTrack is true, so this sets onSecondaryTrack.
						onSecondaryTrack = secondaryTrack;
						addPendingBall(((Bubble)ballsSecondary.elementAt(lastIndex+1)));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						ballsSecondary.removeElement(group.elementAt(2));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						ballsSecondary.removeElement(group.elementAt(2));
					}
				
				} else if ((((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex() <= bubbleSize+bubbleSize) && (((Bubble)group.elementAt(2)).getPathIndex()-((Bubble)group.elementAt(1)).getPathIndex() > bubbleSize+bubbleSize)) {
					if (firstIndex == 0) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
					} else if (((Bubble)ballsSecondary.elementAt(firstIndex-1)).originalType == ((Bubble)ballsSecondary.elementAt(lastIndex)).originalType) {
						onSecondaryTrack = secondaryTrack;
						addPendingBall(((Bubble)ballsSecondary.elementAt(lastIndex)));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(0), ((Bubble)group.elementAt(0)).x, ((Bubble)group.elementAt(0)).y);
						ballsSecondary.removeElement(group.elementAt(0));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
					}
					
				} else if ((((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex() > bubbleSize+bubbleSize) && (((Bubble)group.elementAt(2)).getPathIndex()-((Bubble)group.elementAt(1)).getPathIndex() <= bubbleSize+bubbleSize)) {
					if (lastIndex == ballsSecondary.size()-1) {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						ballsSecondary.removeElement(group.elementAt(2));
					} else if (lastIndex > ballsSecondary.size()-1) {
						return;
					} else if (((Bubble)ballsSecondary.elementAt(firstIndex)).originalType == ((Bubble)ballsSecondary.elementAt(lastIndex+1)).originalType) {
						onSecondaryTrack = secondaryTrack;
						addPendingBall(((Bubble)ballsSecondary.elementAt(lastIndex+1)));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						ballsSecondary.removeElement(group.elementAt(2));
					} else {
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
						ballsSecondary.removeElement(group.elementAt(1));
						score += pointsPerBall;
						spawnExplosion((Bubble)group.elementAt(2), ((Bubble)group.elementAt(2)).x, ((Bubble)group.elementAt(2)).y);
						ballsSecondary.removeElement(group.elementAt(2));
					}
					
				} else if ((((Bubble)group.elementAt(1)).getPathIndex()-((Bubble)group.elementAt(0)).getPathIndex() > bubbleSize+bubbleSize) && (((Bubble)group.elementAt(2)).getPathIndex()-((Bubble)group.elementAt(1)).getPathIndex() > bubbleSize+bubbleSize)) {
					if (((Bubble)ballsSecondary.elementAt(firstIndex)).originalType == ((Bubble)ballsSecondary.elementAt(lastIndex)).originalType) {
						onSecondaryTrack = secondaryTrack;
						addPendingBall(((Bubble)ballsSecondary.elementAt(lastIndex)));
					}
					score += pointsPerBall;
					spawnExplosion((Bubble)group.elementAt(1), ((Bubble)group.elementAt(1)).x, ((Bubble)group.elementAt(1)).y);
					ballsSecondary.removeElement(group.elementAt(1));
				}				
			}
			
			updateChainStates();
			if (leftToFeed <= 0) {
				if (rightToFeed <= 0) {
					for (int k = 0; k < group.size(); ++k) {
						hasColor(((Bubble)group.elementAt(k)).originalType);
						spawnHeads();
					}
				}
			}
		}
		
		if (com.hlgames.lib.service.Storage.hasString("gameMode")) {
			gameMode = com.hlgames.lib.service.Storage.getString("gameMode");
		}
		if (gameMode.equals("challenge")) {
			if (GameScreen.challengeScore != null) {
				((com.hlgames.lib.ui.TextComponent)GameScreen.challengeScore.animation).setText(String.valueOf(score));
			}
		}
		
	}
	
	/**
	 * Builds the first track's path as a chain of quadratic Bezier segments through the anchor
	 * points and appends every sampled point to mainPath. With n anchors there are n-2 segments.
	 * For example, with anchors a0..a3, segment 0 runs from a0 to mid(a1,a2) bent by a1, and
	 * segment 1 runs from mid(a1,a2) to a3 bent by a2. Fewer than three anchors add nothing.
	 */
	private static void buildCurve(int[][] anchor) {
		for (int k = 0; k < anchor.length-2; ++k) {
			Point src = (k == 0)?new Point(anchor[0][0], anchor[0][1]):new Point((anchor[k][0]+anchor[k+1][0])/2, (anchor[k][1]+anchor[k+1][1])/2);
			Point ctrl = new Point(anchor[k+1][0], anchor[k+1][1]);
			Point dst = (k <= anchor.length-4)?new Point((anchor[k+1][0]+anchor[k+2][0])/2, (anchor[k+1][1]+anchor[k+2][1])/2):new Point(anchor[k+2][0], anchor[k+2][1]);
			
			int onCurveCount = BezierSolver.computeSegments(src, ctrl, dst, curveStep);
			// pointOnCurve takes only the step number, so it reads the curve set up by the
			// computeSegments call just before it; the two calls must stay in this order.
			for (int m = 1; m <= onCurveCount; ++m) {
				mainPath.addElement(BezierSolver.pointOnCurve(m));
			}
		}
	}
	
	/**
	 * Ends an arcade run. It saves state, computes failPercent from the balls spawned, empties all
	 * rows and shows the "failed" screen.
	 */
	private static void onArcadeFinished() {
		com.hlgames.lib.service.Storage.save(); 
		if (pathMode == 0) {
			// levelBallCount must be nonzero. For example, 7 spawned balls with levelBallCount 20
			// gives 35. When pathMode is nonzero the divisor is doubled, which gives 17.
			failPercent = spawnedBalls*100/levelBallCount;
			if (failPercent <= 0) {
				failPercent = 1;
			} else if (failPercent >= 100) {
				failPercent = 99;
			}
		} else {
			failPercent = spawnedBalls*100/(levelBallCount*2);
			if (failPercent <= 0) {
				failPercent = 1;
			} else if (failPercent >= 100) {
				failPercent = 99;
			}
		}
		if (balls != null) {
			if (balls.size() > 0) {
				balls.clear();
			}
		}
		if (ballsSecondary != null) {
			if (ballsSecondary.size() > 0) {
				ballsSecondary.clear();
			}
		}
		if (anchorRow != null) {
			if (anchorRow.size() > 0) {
				anchorRow.clear();
			}
		}
		arcadeEnded = true;
		arcadeOver = false;
		// level is reloaded from storage before the "failed" screen opens.
		if (com.hlgames.lib.service.Storage.hasInt("arcadeLevel")) {
			level = com.hlgames.lib.service.Storage.getInt("arcadeLevel");
		}

		com.hlgames.lib.widget.ScreenManager.open(null, "failed");
	}
	
	/**
	 * Ends a challenge that failed before its time ran out: it stores bonusAccum and multiplier in
	 * lastResults, sets the challenge timer field back to -20 and the clock labels to 00, and
	 * saves the score in challengeFailedScoreArr at index challengeLevel-1, so challenge 3 writes
	 * index 2, before opening the "challengefailed" screen.
	 */
	private static void onChallengeFailed() {
		com.hlgames.lib.service.Storage.save();
		lastResults[0] = bonusAccum;
		lastResults[1] = multiplier;
		
		challengeTimer = -20;
		arcadeOver = false;
		
		if (GameScreen.minuteLabel != null) {
			((com.hlgames.lib.ui.TextComponent)GameScreen.minuteLabel.animation).setText("00");
		}
		if (GameScreen.secondLabel != null) {
			((com.hlgames.lib.ui.TextComponent)GameScreen.secondLabel.animation).setText("00");
		}
		
		if (anchorRow != null) {
			if (anchorRow.size() > 0) {
				anchorRow.clear();
			}
		}
		
		if (com.hlgames.lib.service.Storage.hasObject("challengeFailedScoreArr")) {
			GameScreen.challengeFailedScoreArr = (int[])com.hlgames.lib.service.Storage.getObject("challengeFailedScoreArr");
		}
		if (com.hlgames.lib.service.Storage.hasInt("challengeLevel")) {
			challengeLevel = com.hlgames.lib.service.Storage.getInt("challengeLevel");
		}
		GameScreen.challengeFailedScoreArr[challengeLevel-1] = score;
		com.hlgames.lib.service.Storage.putObject("challengeFailedScoreArr", GameScreen.challengeFailedScoreArr);
		com.hlgames.lib.widget.ScreenManager.open(null, "challengefailed");
	}
	
	/**
	 * Drain step after a chain reached the end. Each frame every main-chain ball moves bubbleSize
	 * on, and balls past mainPath.size() - bubbleSize - 1 are removed: with 1000 points and 36,
	 * past index 963. On lane 0 the removal of the last ball ends the run with the arcade or
	 * challenge end screen; otherwise the chain just drains.
	 */
	private void updateLeftLane() {
		arcadeOver = false;
		recolorTimer = -1;
		for (int k = balls.size()-1; k >= 0; --k) {
			if (balls.elementAt(k) != null) {
				if (activeLane == 0) {
					if (((Bubble)balls.elementAt(k)).getPathIndex() > mainPath.size()-bubbleSize-1) {	//past the end of the path
						balls.removeElementAt(k);
						if (balls.size() <= 0) {
							arcadeEnded = true;
							balls.clear();
							anchorRow.clear();
							if (com.hlgames.lib.service.Storage.hasString("gameMode")) {
								gameMode = com.hlgames.lib.service.Storage.getString("gameMode");
							}
							if (gameMode.equals("arcade")) {
								onArcadeFinished();
							} else {
								onChallengeFailed();
							}
						}
					} else if (((Bubble)balls.elementAt(k)).getPathIndex() < mainPath.size()-bubbleSize) {
						((Bubble)balls.elementAt(k)).moveAlongPath(bubbleSize, true, false);
					}
				} else {
					if (((Bubble)balls.elementAt(k)).getPathIndex() < mainPath.size()-bubbleSize) {
						((Bubble)balls.elementAt(k)).moveAlongPath(bubbleSize, true, false);
					} else {
						balls.removeElementAt(k);
					}
				}
			}
		}
	}
	
	/**
	 * Mirror of updateLeftLane for the second track. It measures against secondPath and passes
	 * true as the last moveAlongPath argument.
	 */
	private void updateRightLane() {
		arcadeOver = false;
		recolorTimer = -1;
		if (ballsSecondary == null) return;
		if (ballsSecondary.size() == 0) return;
		synchronized (ballsSecondary) {
			for (int k = ballsSecondary.size()-1; k >= 0; --k) {
				if (ballsSecondary.elementAt(k) != null) {
					if (activeLane == 1) {
						if (((Bubble)ballsSecondary.elementAt(k)).getPathIndex() > secondPath.size()-bubbleSize-1) {	//past the end of the path
							ballsSecondary.removeElementAt(k);
							if (ballsSecondary.size() <= 0) {
								arcadeEnded = true;
								ballsSecondary.clear();
								anchorRow.clear();
								if (com.hlgames.lib.service.Storage.hasString("gameMode")) {
									gameMode = com.hlgames.lib.service.Storage.getString("gameMode");
								}
								if (gameMode.equals("arcade")) {
									onArcadeFinished();
								} else {
									onChallengeFailed();
								}
							}
						} else if (((Bubble)ballsSecondary.elementAt(k)).getPathIndex() < secondPath.size()-bubbleSize) {
							((Bubble)ballsSecondary.elementAt(k)).moveAlongPath(bubbleSize, true, true);
						}
					} else {
						if (((Bubble)ballsSecondary.elementAt(k)).getPathIndex() < secondPath.size()-bubbleSize) {
							((Bubble)ballsSecondary.elementAt(k)).moveAlongPath(bubbleSize, true, true);
						} else {
							ballsSecondary.removeElementAt(k);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Schedules a repeating 1000 ms timer with this screen as listener, but only when advanceStep
	 * is above 1. The -2 sentinel keeps it from being scheduled again once slowTimer holds a
	 * handle.
	 */
	private void initSlowTimer() {
		if (advanceStep > 1) {
			if (slowTimer == -2) {
				slowTimer = com.hlgames.lib.util.TimerManager.schedule(this, 1000, (byte)2);
			}
		}
	}

    /**
     * Schedules the reverse timer at most once. Later calls see reverseTimer no longer at -3 and
     * do nothing.
     */
    private void initReverseTimer() {
        if (reverseTimer == -3) {
            reverseTimer = TimerManager.schedule(this, 1000, (byte) 2);
        }
    }

    /**
     * Progress bar step. With charging true, once per new arcade ball, arcProgress grows by
     * arcStep times ticks and is shown on ProgressBar while it has not passed 150. Otherwise, once
     * per popped challenge run, it grows and is shown on ChProgressBar, capped on screen at 130;
     * when it is already 130 or more on entry, a random main-chain ball becomes its challenge
     * variant and the bar restarts. Width 300 gives arcStep 0.6, so a run of 3 adds 1.8.
     */
    private static void advanceArc(int ticks, boolean charging) {
        if (charging) {
            if (!(arcProgress > 150.0F)) {
                ProgressBar.setProgress(arcProgress += (arcStep * ticks));
            }
        } else if (arcProgress >= 130.0F) {
            // Full bar: turn a random ball into its challenge variant
            if (balls.size() > 0) {
                challengeBall = (Bubble) balls.elementAt((int) (Math.random() * balls.size()));
                int ballIndex = balls.indexOf(challengeBall);
                if (ballIndex >= 0) {
                    int type = challengeBall.originalType;
                    ((Animation) ((Bubble) balls.elementAt(ballIndex)).animation).setAction((short) (type + 48));
                    ((Bubble) balls.elementAt(ballIndex)).ballType = (type + 48);
                    ((Bubble) balls.elementAt(ballIndex)).startFlyTimer();
                }
            }

            arcStep = 0.0F;
            arcProgress = 0.0F;
            ChProgressBar.setProgress(0.0F);
            // setScaleForMode("challenge") sets the step again right after it was zeroed.
            ArcadeLevel.setScaleForMode("challenge");
        } else {
            arcProgress += (arcStep * ticks);
            Log.e("tag", "arcProgressWidth         =-=== " + arcProgress);
            if (arcProgress <= 130.0F) {
                ChProgressBar.setProgress(arcProgress);
            } else {
                ChProgressBar.setProgress(130.0F);
            }
        }
    }

    /**
     * Creates pendingBalls when it is missing, then appends the ball; duplicates are not filtered.
     */
    static void addPendingBall(Bubble ball) {
        if (pendingBalls == null && (pendingBalls = new Vector()).size() > 0) {
            pendingBalls.clear();
        } else {
            pendingBalls.addElement(ball);
        }
    }

    /**
     * Shows a removed ball's score popup with the fixed amount 10 and, while explosionCount is
     * positive, a "ball_explosion" sprite placed half a ball width left of and above x, y.
     * ResetPathsOnly is registered for action 2 on the last sprite in effects, which is the new
     * one whenever one was made.
     */
    static void spawnExplosion(Bubble ball, float x, float y) {
        if (ball != null) {
            ArcadeLevel.spawnScorePopup(ball, false, 10);
            if (explosionCount > 0) {
                ballExplosion = new Sprite(null);
                ballExplosion.setAnimation(ContentFactory.createAnimation("ball_explosion", 6));
                try {
                    ArcadeLevel.frame = ((Animation) ballExplosion.animation).frameSet.getFrame(0, false);
                    ballExplosion.width = ArcadeLevel.frame.getWidth();
                    ballExplosion.height = ArcadeLevel.frame.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ballExplosion.setPosition(x - (0.5F * ball.width), y - (0.5F * ball.height));
                effects.addElement(ballExplosion);
                ((Animation) ballExplosion.animation).playSequence((byte) 2, new short[]{1});
            }

            ++explosionCount;
            if (effects.size() > 0) {
                ((Sprite) effects.lastElement()).setListener(2, new ResetPathsOnly());
            }
        }
    }

    // Builds the curve points between the midpoints of consecutive control points
    private static void buildPath(int[][] points) {
        int i = 0;

        for (; i < points.length - 2; ++i) {
            Point src;
            Point dst;
            if (i == 0) {
                src = new Point(points[0][0], points[0][1]);
            } else {
                src = new Point((points[i][0] + points[i + 1][0]) / 2, (points[i][1] + points[i + 1][1]) / 2);
            }

            Point ctrl = new Point(points[i + 1][0], points[i + 1][1]);
            if (i <= points.length - 4) {
                dst = new Point((points[i + 1][0] + points[i + 2][0]) / 2, (points[i + 1][1] + points[i + 2][1]) / 2);
            } else {
                dst = new Point(points[i + 2][0], points[i + 2][1]);
            }

            int onCurveCount = BezierSolver.computeSegments(src, ctrl, dst, curveStep);

            // Sampling starts at step 1, so a segment's start point is not added. This keeps the
            // point shared with the previous segment from appearing twice. Points are appended to
            // secondPath, which this method does not clear.
            for (int step = 1; step <= onCurveCount; ++step) {
                secondPath.addElement(BezierSolver.pointOnCurve(step));
            }
        }
    }

    /**
     * Reads the map "level" + levelNumber. Every entry that is neither "pointpath" nor "twolujing"
     * must come first, then the main path's control points, then the second path's, because the
     * copies below index by position alone. Example: five other objects, five pointpath and two
     * twolujing entries fill mainLayout from entries 5 to 9 and secondLayout from entries 10 and
     * 11.
     */
    public static void loadLevel(int levelNumber) {
        int otherCount = 0;
        if (Storage.hasInt("arcadeLevel")) {
            level = Storage.getInt("arcadeLevel");
        }

        MapLoader.listener = new IdentityListener();
        MapManager.load("level" + levelNumber);
        ArrayList entries = MapManager.current().objects;
        short[] tileData = ((MapObject) entries.get(1)).data;
        // The first suffix found among "_1", "_2" and "_3" is removed, so a name like "forest_2"
        // gives "forest"; level 54 reads entry 1 instead of entry 0.
        if (levelNumber != 54) {
            if (((MapObject) entries.get(0)).name.contains("_1")) {
                ArcadeLevel.lastMode = ((MapObject) entries.get(0)).name.replace("_1", "");
            } else if (((MapObject) entries.get(0)).name.contains("_2")) {
                ArcadeLevel.lastMode = ((MapObject) entries.get(0)).name.replace("_2", "");
            } else if (((MapObject) entries.get(0)).name.contains("_3")) {
                ArcadeLevel.lastMode = ((MapObject) entries.get(0)).name.replace("_3", "");
            }

            ArcadeLevel.levelIndex = ((MapObject) entries.get(0)).index;
        } else {
            if (((MapObject) entries.get(1)).name.contains("_1")) {
                ArcadeLevel.lastMode = ((MapObject) entries.get(1)).name.replace("_1", "");
            } else if (((MapObject) entries.get(1)).name.contains("_2")) {
                ArcadeLevel.lastMode = ((MapObject) entries.get(1)).name.replace("_2", "");
            } else if (((MapObject) entries.get(1)).name.contains("_3")) {
                ArcadeLevel.lastMode = ((MapObject) entries.get(1)).name.replace("_3", "");
            }

            ArcadeLevel.levelIndex = ((MapObject) entries.get(1)).index;
        }

        int objectIndex;
        int pointCount;
        int twoLujingCount;

        pointCount = 0;
        twoLujingCount = 0;
        objectIndex = 0;
        // objectIndex is the index over all map objects. Path entries are counted, and every other
        // entry increments otherCount.
        while (objectIndex < entries.size()) {
            if (((MapObject) entries.get(objectIndex)).type.contains("pointpath")) {
                ++pointCount;
            } else if (((MapObject) entries.get(objectIndex)).type.contains("twolujing")) {
                ++twoLujingCount;
            } else {
                // A cannon entry sets launcherX and launcherY. Later cannon entries overwrite
                // earlier ones.
                if (((MapObject) entries.get(objectIndex)).type.contains("cannon")) {
                    launcherX = ((MapObject) entries.get(objectIndex)).x;
                    launcherY = ((MapObject) entries.get(objectIndex)).y;
                } else {
                    if (((MapObject) entries.get(objectIndex)).type.contains("xuedizhuansghi")) {
                        xuediDecor = new Sprite(null);
                        xuediDecor.setAnimation(ContentFactory.createAnimation("xuedizhuansghi", 0));
                        try {
                            frame = ((Animation) xuediDecor.animation).frameSet.getFrame(0, false);
                            xuediDecor.width = frame.getWidth();
                            xuediDecor.height = frame.getHeight();
                            xuediDecor.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        xuediDecor.setPosition(0.0F, 0.0F);
                    } else if (((MapObject) entries.get(objectIndex)).type.contains("tudizhuangshi")) {
                        tudiDecor = new Sprite(null);
                        tudiDecor.setAnimation(ContentFactory.createAnimation("tudizhuangshi", 0));
                        try {
                            frame = ((Animation) tudiDecor.animation).frameSet.getFrame(0, false);
                            tudiDecor.width = frame.getWidth();
                            tudiDecor.height = frame.getHeight();
                            tudiDecor.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tudiDecor.setPosition(0.0F, 0.0F);
                    } else if (((MapObject) entries.get(objectIndex)).type.contains("haiyangzhuanshi")) {
                        haiyangDecor = new Sprite(null);
                        haiyangDecor.setAnimation(ContentFactory.createAnimation("haiyangzhuanshi", 0));
                        try {
                            frame = ((Animation) haiyangDecor.animation).frameSet.getFrame(0, false);
                            haiyangDecor.width = frame.getWidth();
                            haiyangDecor.height = frame.getHeight();
                            haiyangDecor.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        haiyangDecor.setPosition(0.0F, 0.0F);
                    } else if (((MapObject) entries.get(objectIndex)).type.contains("caodizhuangshi")) {
                        caoDecor = new Sprite(null);
                        caoDecor.setAnimation(ContentFactory.createAnimation("caodizhuangshi", 0));
                        try {
                            frame = ((Animation) caoDecor.animation).frameSet.getFrame(0, false);
                            caoDecor.width = frame.getWidth();
                            caoDecor.height = frame.getHeight();
                            caoDecor.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        caoDecor.setPosition(0.0F, 0.0F);
                    } else if (((MapObject) entries.get(objectIndex)).name.equals("coinsnewdate_1")) {
                        // Each coin position is appended to coinPoints as {x, y}. coinPoints is not
                        // cleared here, so repeated loads accumulate entries.
                        double[] coin = new double[]{((MapObject) entries.get(objectIndex)).x, ((MapObject) entries.get(objectIndex)).y};

                        coinPoints.addElement(coin);
                    } else if (((MapObject) entries.get(objectIndex)).name.equals("coinsnewdate_2")) {
                        double[] coin = new double[]{((MapObject) entries.get(objectIndex)).x, ((MapObject) entries.get(objectIndex)).y};

                        coinPoints.addElement(coin);
                    } else if (((MapObject) entries.get(objectIndex)).name.equals("coinsnewdate_3")) {
                        double[] coin = new double[]{((MapObject) entries.get(objectIndex)).x, ((MapObject) entries.get(objectIndex)).y};

                        coinPoints.addElement(coin);
                    } else if (((MapObject) entries.get(objectIndex)).name.equals("coinsnewdate_4")) {
                        double[] coin = new double[]{((MapObject) entries.get(objectIndex)).x, ((MapObject) entries.get(objectIndex)).y};

                        coinPoints.addElement(coin);
                    } else {
                        short variant;
                        if (((MapObject) entries.get(objectIndex)).name.equals("terminalpoint_001")) {
                            terminal1X = ((MapObject) entries.get(objectIndex)).x;
                            terminal1Y = ((MapObject) entries.get(objectIndex)).y;
                            terminal1Sprite = new Sprite(null);
                            terminal1Sprite.setAnimation(ContentFactory.createAnimation("terminalpoint", 0));
                            try {
                                frame = ((Animation) terminal1Sprite.animation).frameSet.getFrame(0, false);
                                terminal1Sprite.width = frame.getWidth();
                                terminal1Sprite.height = frame.getHeight();
                                terminal1Sprite.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            terminal1Sprite.setPosition(terminal1X - (0.5F * terminal1Sprite.width), terminal1Y - (0.5F * terminal1Sprite.height));
                        } else if (((MapObject) entries.get(objectIndex)).name.equals("terminalpoint_002")) {
                            terminal2X = ((MapObject) entries.get(objectIndex)).x;
                            terminal2Y = ((MapObject) entries.get(objectIndex)).y;
                            terminal2Sprite = new Sprite(null);
                            terminal2Sprite.setAnimation(ContentFactory.createAnimation("terminalpoint", 0));
                            try {
                                frame = ((Animation) terminal2Sprite.animation).frameSet.getFrame(0, false);
                                terminal2Sprite.width = frame.getWidth();
                                terminal2Sprite.height = frame.getHeight();
                                terminal2Sprite.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            terminal2Sprite.setPosition(terminal2X - (0.5F * terminal2Sprite.width), terminal2Y - (0.5F * terminal2Sprite.height));
                        } else if (((MapObject) entries.get(objectIndex)).name.equals("newqiaoqiao_001")) {
                            qiaoqiao1X = ((MapObject) entries.get(objectIndex)).x;
                            qiaoqiao1Y = ((MapObject) entries.get(objectIndex)).y;
                            // The map object's index selects the animation variant passed to
                            // ContentFactory.
                            variant = ((MapObject) entries.get(objectIndex)).index;
                            blockerOne = new Sprite(null);
                            blockerOne.setAnimation(ContentFactory.createAnimation("newqiaoqiao", variant));
                            try {
                                frame = ((Animation) blockerOne.animation).frameSet.getFrame(0, false);
                                blockerOne.width = frame.getWidth();
                                blockerOne.height = frame.getHeight();
                                blockerOne.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            blockerOne.setPosition(qiaoqiao1X - (0.5F * blockerOne.width), qiaoqiao1Y - (0.5F * blockerOne.height));
                        } else if (((MapObject) entries.get(objectIndex)).name.equals("newqiaoqiao_002")) {
                            qiaoqiao2X = ((MapObject) entries.get(objectIndex)).x;
                            qiaoqiao2Y = ((MapObject) entries.get(objectIndex)).y;
                            variant = ((MapObject) entries.get(objectIndex)).index;
                            blockerTwo = new Sprite(null);
                            blockerTwo.setAnimation(ContentFactory.createAnimation("newqiaoqiao", variant));
                            try {
                                frame = ((Animation) blockerTwo.animation).frameSet.getFrame(0, false);
                                blockerTwo.width = frame.getWidth();
                                blockerTwo.height = frame.getHeight();
                                blockerTwo.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            blockerTwo.setPosition(qiaoqiao2X - (0.5F * blockerTwo.width), qiaoqiao2Y - (0.5F * blockerTwo.height));
                        } else if (((MapObject) entries.get(objectIndex)).name.equals("newqiaoqiao_003")) {
                            qiaoqiao3X = ((MapObject) entries.get(objectIndex)).x;
                            qiaoqiao3Y = ((MapObject) entries.get(objectIndex)).y;
                            variant = ((MapObject) entries.get(objectIndex)).index;
                            blockerThree = new Sprite(null);
                            blockerThree.setAnimation(ContentFactory.createAnimation("newqiaoqiao", variant));
                            try {
                                frame = ((Animation) blockerThree.animation).frameSet.getFrame(0, false);
                                blockerThree.width = frame.getWidth();
                                blockerThree.height = frame.getHeight();
                                blockerThree.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            blockerThree.setPosition(qiaoqiao3X - (0.5F * blockerThree.width), qiaoqiao3Y - (0.5F * blockerThree.height));
                        } else if (((MapObject) entries.get(objectIndex)).name.equals("newqiaoqiao_004")) {
                            qiaoqiao4X = ((MapObject) entries.get(objectIndex)).x;
                            qiaoqiao4Y = ((MapObject) entries.get(objectIndex)).y;
                            variant = ((MapObject) entries.get(objectIndex)).index;
                            blockerFour = new Sprite(null);
                            blockerFour.setAnimation(ContentFactory.createAnimation("newqiaoqiao", variant));
                            try {
                                frame = ((Animation) blockerFour.animation).frameSet.getFrame(0, false);
                                blockerFour.width = frame.getWidth();
                                blockerFour.height = frame.getHeight();
                                blockerFour.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            blockerFour.setPosition(qiaoqiao4X - (0.5F * blockerFour.width), qiaoqiao4Y - (0.5F * blockerFour.height));
                        } else if (((MapObject) entries.get(objectIndex)).type.contains("hinttishidian")) {
                            if (((MapObject) entries.get(objectIndex)).name.equals("hinttishidian_001")) {
                                hintPoint1X = ((MapObject) entries.get(objectIndex)).x;
                                hintPoint1Y = ((MapObject) entries.get(objectIndex)).y;
                            }

                            if (((MapObject) entries.get(objectIndex)).name.equals("hinttishidian_002")) {
                                hintPoint2X = ((MapObject) entries.get(objectIndex)).x;
                                hintPoint2Y = ((MapObject) entries.get(objectIndex)).y;
                            }
                        } else if (((MapObject) entries.get(objectIndex)).type.contains("hintfailed")) {
                            if (((MapObject) entries.get(objectIndex)).name.equals("hintfailed_001")) {
                                hintFailed1X = ((MapObject) entries.get(objectIndex)).x;
                                hintFailed1Y = ((MapObject) entries.get(objectIndex)).y;
                                variant = ((MapObject) entries.get(objectIndex)).index;
                                hintFailed1 = new Sprite(null);
                                hintFailed1.setAnimation(ContentFactory.createAnimation("hintfailed", variant));
                                try {
                                    frame = ((Animation) hintFailed1.animation).frameSet.getFrame(0, false);
                                    hintFailed1.width = frame.getWidth();
                                    hintFailed1.height = frame.getHeight();
                                    hintFailed1.setSize(frame.getWidth(), frame.getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                hintFailed1.setPosition(hintFailed1X - (0.5F * hintFailed1.width), hintFailed1Y - (0.5F * hintFailed1.height));
                                ((Animation) hintFailed1.animation).playSequence((byte) 4, new short[]{0});
                            }

                            if (((MapObject) entries.get(objectIndex)).name.equals("hintfailed_002")) {
                                hintFailed2X = ((MapObject) entries.get(objectIndex)).x;
                                hintFailed2Y = ((MapObject) entries.get(objectIndex)).y;
                                variant = ((MapObject) entries.get(objectIndex)).index;
                                hintFailed2 = new Sprite(null);
                                hintFailed2.setAnimation(ContentFactory.createAnimation("hintfailed", variant));
                                try {
                                    frame = ((Animation) hintFailed2.animation).frameSet.getFrame(0, false);
                                    hintFailed2.width = frame.getWidth();
                                    hintFailed2.height = frame.getHeight();
                                    hintFailed2.setSize(frame.getWidth(), frame.getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                hintFailed2.setPosition(hintFailed2X - (0.5F * hintFailed2.width), hintFailed2Y - (0.5F * hintFailed2.height));
                                ((Animation) hintFailed2.animation).playSequence((byte) 4, new short[]{0});
                            }
                        }
                    }
                }

                ++otherCount;
            }

            ++objectIndex;
        }

        // mainLayout gets one row per "pointpath" entry, filled from the entry right after the
        // last other object.
        ArcadeLevel.mainLayout = new int[pointCount][2];

        // Path points follow all other entries; second-path points come last
        objectIndex = otherCount;
        while (objectIndex < entries.size() - twoLujingCount) {
            // Coordinates are truncated to int and then narrowed to short.
            short x = (short) ((int) ((MapObject) entries.get(objectIndex)).x);
            short y = (short) ((int) ((MapObject) entries.get(objectIndex)).y);
            ArcadeLevel.mainLayout[objectIndex - otherCount][0] = x;
            ArcadeLevel.mainLayout[objectIndex - otherCount][1] = y;
            ++objectIndex;
        }

        // secondLayout is only reassigned when this map has second-path points. Otherwise it keeps
        // the array from the previously loaded level.
        if (twoLujingCount != 0) {
            ArcadeLevel.secondLayout = new int[twoLujingCount][2];
            objectIndex = otherCount + pointCount;
            while (objectIndex < entries.size()) {
                short x = (short) ((int) ((MapObject) entries.get(objectIndex)).x);
                short y = (short) ((int) ((MapObject) entries.get(objectIndex)).y);
                ArcadeLevel.secondLayout[objectIndex - otherCount - pointCount][0] = x;
                ArcadeLevel.secondLayout[objectIndex - otherCount - pointCount][1] = y;
                ++objectIndex;
            }
        }
    }

    /**
     * Clears all per-level state. Each timer is removed with its current handle before its
     * sentinel is written back; in the other order the live handles would be lost and those timers
     * could no longer be removed.
     */
    public static void resetGame() {
        spawnedBalls = 0;
        TimerManager.remove(recolorTimer);
        TimerManager.remove(slowTimer);
        TimerManager.remove(reverseTimer);
        TimerManager.remove(feedStopTimer);
        TimerManager.remove(keyFire);
        TimerManager.remove(shiftTimer);
        TimerManager.remove(keyPause);
        TimerManager.remove(failCountTimer);
        TimerManager.remove(comboCountTimer);
        TimerManager.remove(bonusCountTimer);
        TimerManager.remove(chainCountTimer);
        TimerManager.remove(bestScoreCountTimer);
        TimerManager.remove(yourScoreCountTimer);
        TimerManager.remove(coinTimer);
        TimerManager.remove(shortSlowTimer);
        TimerManager.remove(longSlowTimer);
        TimerManager.remove(multiplierTimer);
        TimerManager.remove(challengeTimer);
        recolorTimer = -1;
        slowTimer = -2;
        reverseTimer = -3;
        feedStopTimer = -4;
        keyFire = -5;
        shiftTimer = -6;
        keyPause = -7;
        failCountTimer = -8;
        comboCountTimer = -9;
        bonusCountTimer = -10;
        chainCountTimer = -11;
        bestScoreCountTimer = -12;
        yourScoreCountTimer = -13;
        coinTimer = -14;
        shortSlowTimer = -15;
        longSlowTimer = -16;
        multiplierTimer = -17;
        challengeTimer = -20;
        // challengeMinutes, leftQueueLimit, rightQueueLimit and both feed counts are left at 0
        // here; startLevel sets them again from the level record.
        challengeMinutes = 0;
        if (balls != null) {
            balls.clear();
        }

        if (ballsSecondary != null) {
            ballsSecondary.clear();
        }

        if (anchorRow != null) {
            anchorRow.clear();
        }

        if (dropList != null) {
            dropList.clear();
        }
        if (pendingBalls != null) {
            pendingBalls.clear();
        }
        if (reversedBalls != null) {
            reversedBalls.clear();
        }

        if (mainPath != null) {
            mainPath.clear();
        }

        if (secondPath != null) {
            secondPath.clear();
        }

        if (mergePairs != null) {
            mergePairs.clear();
        }

        if (coinPoints != null) {
            coinPoints.clear();
        }

        if (pelletPath != null) {
            pelletPath.clear();
        }

        if (bonusList != null) {
            bonusList.clear();
        }

        if (effects != null) {
            effects.clear();
        }
        if (mainLayout != null) {
            mainLayout = null;
        }
        if (secondLayout != null) {
            secondLayout = null;
        }
        if (rightCleared != null) {
            rightCleared.clear();
        }
        if (leftShots != null) {
            leftShots.clear();
        }
        if (leftDropped != null) {
            leftDropped.clear();
        }
        if (moveIndices != null) {
            moveIndices.clear();
        }

        if (extraList != null) {
            extraList.clear();
        }

        if (extraQueue != null) {
            extraQueue.clear();
        }

        terminal1Sprite = null;
        terminal2Sprite = null;
        blockerOne = null;
        blockerTwo = null;
        blockerThree = null;
        blockerFour = null;
        hintFailed1 = null;
        hintFailed2 = null;
        effectSprite = null;
        coinEffect = null;
        xuediDecor = null;
        tudiDecor = null;
        haiyangDecor = null;
        caoDecor = null;
        launcherX = 0.0F;
        launcherY = 0.0F;
        terminal1X = 0.0F;
        terminal1Y = 0.0F;
        qiaoqiao1X = 0.0F;
        qiaoqiao1Y = 0.0F;
        qiaoqiao2X = 0.0F;
        qiaoqiao2Y = 0.0F;
        qiaoqiao3X = 0.0F;
        qiaoqiao3Y = 0.0F;
        qiaoqiao4X = 0.0F;
        qiaoqiao4Y = 0.0F;
        hintPoint1X = 0.0F;
        hintPoint1Y = 0.0F;
        hintPoint2X = 0.0F;
        hintPoint2Y = 0.0F;
        hintFailed1X = 0.0F;
        hintFailed1Y = 0.0F;
        hintFailed2X = 0.0F;
        hintFailed2Y = 0.0F;
        score = 0;
        leftHitIndex = 0;
        levelBallCount = 0;
        leftQueueLimit = 0;
        rightQueueLimit = 0;
        leftToFeed = 0;
        rightToFeed = 0;
        arcStep = 0.0F;
        idleCounter = 0;
        bonusAccum = 0;
        chainCount2 = 0;
        comboCount2 = 1;
        challengeSeconds = 60;
        multiplier = 1;
        clipRect = null;
        barRect = null;
        arcStep = 0.0F;
        barMaxWidth = 0.0F;
        leftFeedIdle = true;
        rightFeedIdle = true;
        leftQueueIdle = true;
        rightQueueIdle = true;
        pendingIdle = false;
        hitsIdle = false;
        leftLaneIdle = true;
        rightLaneIdle = true;
        shotsIdle = true;
        coinTrimIdle = true;
        leftTrimIdle = true;
        leftStarsIdle = true;
        rightStarsIdle = true;
        coinsIdle = true;
        leftStarsIdle = true;
        rightTrimIdle = true;
        rightStarsIdle = true;
        splitIdle = true;
        currentBall = null;
        nextBall = null;
        currentBubble = null;
        launcher = null;
        activeTile = null;
        bonusShots = 20;
        frozen = false;
        modeA = false;
        allowFire = true;
        onSecondaryTrack = true;
        arcadeEnded = false;
        GameScreen.inputEnabled = true;
        maxChain = 0;
        maxCombo = 0;
        arcProgress = 0.0F;
        canInput = true;
    }

    /**
     * Sets the per-step length of the progress arc. In arcade mode a bar 300 wide with
     * levelBallCount 50 gives 6, or 3 when pathMode is nonzero because the divisor doubles.
     * With levelBallCount 0 the float division yields infinity rather than throwing.
     */
    private static void setScaleForMode(String mode) {
        if (mode.equals("arcade")) {
            int divisor;
            if (pathMode == 0) {
                divisor = levelBallCount;
            } else {
                divisor = levelBallCount * 2;
            }
            if (ChProgressBar.instance != null) {
                arcStep = (float) ChProgressBar.instance.width / divisor;
            } else {
                arcStep = 150.0F / divisor;
            }
        } else if (ChProgressBar.instance != null) {
            // Challenge mode: a fixed 500 steps across the bar, so a width of 300 gives 0.6, or
            // 0.3 when there is no bar instance.
            arcStep = ChProgressBar.instance.width / 500.0F;
        } else {
            arcStep = 0.3F;
        }
    }

    // Picks a random color that is still on the track, in at most 79 tries from each call.
    private static int pickRandomIndex(int max) {
        // Example with max 4: randomInt gives 0 to 4. If 2 is drawn and absent but 3 is present, 3
        // is returned; if 4 is drawn and absent, the walk cannot go on and a new draw starts.
        // After 79 failed draws it returns 0 without checking it.
        int result = 0;
        loadStep = 0;
        attempts:
        while (++loadStep < 80) {
            int rand = randomInt(max);
            if (hasColor(rand)) {
                result = rand;
                return result;
            }
            do {
                if (rand >= max) {
                    continue attempts;
                }
                rand++;
            } while (!hasColor(rand));
            result = rand;
            return result;
        }
        loadStep = 0;
        return result;
    }

    /**
     * Swaps the loaded and next colours only when the loaded ball is a plain colour, ballType 5 or
     * less, rebuilds both cannon balls and sets the aiming overlay's action to the new loaded
     * colour. It needs launcher and cannonSprite, which startLevel creates.
     */
    public static void swapShooterBall() {
        if (currentBall.ballType <= 5) {
            if (SoundManager.soundOn) {
                SoundManager.playSound("zuma_changeball.mp3");
            }
            int nextColor = nextBubbleColor;
            nextBubbleColor = currentBubbleColor;
            currentBubbleColor = nextColor;
            nextBall = new Bubble(launcher.x + launcher.width * 0.5f,
                    launcher.y + launcher.height * 0.5f, nextBubbleColor);
            currentBall = new Bubble(launcher.x + launcher.width * 0.5f,
                    launcher.y + launcher.height * 0.5f + 50, currentBubbleColor);
            ((Animation) cannonSprite.animation).setAction((short) currentBubbleColor);
        }
    }

    // Hands over each ball that follows a gap of two ball sizes behind a ball of the same color.
    static void refreshChains(boolean secondaryTrack) {
        int gap;
        // secondaryTrack false scans the main track and true scans the secondary one.
        // onSecondaryTrack is set to it only when a gap is found.
        if (!secondaryTrack) {
            if (balls.size() > 1) {
                for (int i = 0; i < balls.size(); i++) {
                    if (i == balls.size() - 1) {
                        break;
                    } else {
                        Bubble ball1 = (Bubble) balls.elementAt(i);
                        Bubble ball2 = (Bubble) balls.elementAt(i + 1);
                        if (ball1 == null || ball2 == null) {
                            continue;
                        }
                        gap = ball2.getPathIndex() - ball1.getPathIndex();
                        // With 36 a gap of 71 or more between two balls of the same colour queues
                        // the second; a gap of 70 does not.
                        if (gap >= bubbleSize * 2 - 1 && ball1.originalType == ball2.originalType) {
                            onSecondaryTrack = secondaryTrack;
                            addPendingBall(ball2);
                        }
                    }
                }
            }
            updateChainStates();
        } else {
            if (ballsSecondary != null && ballsSecondary.size() > 1) {
                for (int i = 0; i < ballsSecondary.size(); i++) {
                    if (i == ballsSecondary.size() - 1) {
                        break;
                    } else {
                        Bubble ball1 = (Bubble) ballsSecondary.elementAt(i);
                        Bubble ball2 = (Bubble) ballsSecondary.elementAt(i + 1);
                        if (ball1 == null || ball2 == null) {
                            continue;
                        }
                        gap = ball2.getPathIndex() - ball1.getPathIndex();
                        if (gap >= bubbleSize * 2 - 1 && ball1.originalType == ball2.originalType) {
                            onSecondaryTrack = secondaryTrack;
                            addPendingBall(ball2);
                        }
                    }
                }
            }
            updateChainStates();
        }
    }


    /**
     * Returns 0 to upperBound inclusive, or -1 for a bound of 0 or less: randomInt(4) yields 0, 1,
     * 2, 3 or 4.
     */
    private static int randomInt(int upperBound) {
        return upperBound <= 0 ? -1 : (int) (Math.random() * (upperBound + 1));
    }

    /**
     * Ends an arcade level as cleared. Storage.load runs first so the arrays read back are the
     * stored ones. When a stored score array exists the score goes to entry level-1; the best
     * array is created with 81 zero entries when none is held in memory, otherwise loaded and
     * raised when this score is higher. "success" opens, and "gradetip" too on every sixth level
     * when voteShow is set, as 12 % 6 == 0 shows for level 12.
     */
    public static void saveArcadeScore() {
        Storage.load();
        TimerManager.remove(recolorTimer);
        if (anchorRow != null && anchorRow.size() > 0) {
            anchorRow.clear();
        }

        if (balls != null && balls.size() > 0) {
            balls.clear();
        }

        if (ballsSecondary != null && ballsSecondary.size() > 0) {
            ballsSecondary.clear();
        }

        arcadeEnded = true;
        arcadeOver = false;

        if (Storage.hasInt("arcadeLevel")) {
            level = Storage.getInt("arcadeLevel");
        }

        if (Storage.hasObject("arcadeYourScoreArr")) {
            GameScreen.arcadeYourScoreArr = (int[]) Storage.getObject("arcadeYourScoreArr");
            GameScreen.arcadeYourScoreArr[level - 1] = score;
        }
        Storage.putObject("arcadeYourScoreArr", GameScreen.arcadeYourScoreArr);

        if (GameScreen.arcadeBestScoreArr == null) {
            GameScreen.arcadeBestScoreArr = new int[81];
            for (int i = 0; i < GameScreen.arcadeBestScoreArr.length; i++) {
                GameScreen.arcadeBestScoreArr[i] = 0;
            }
            Storage.putObject("arcadeBestScoreArr", GameScreen.arcadeBestScoreArr);
        } else {
            if (Storage.hasObject("arcadeBestScoreArr")) {
                GameScreen.arcadeBestScoreArr = (int[]) Storage.getObject("arcadeBestScoreArr");
            }
            if (GameScreen.arcadeBestScoreArr[level - 1] < GameScreen.arcadeYourScoreArr[level - 1]) {
                GameScreen.arcadeBestScoreArr[level - 1] = GameScreen.arcadeYourScoreArr[level - 1];
                Storage.putObject("arcadeBestScoreArr", GameScreen.arcadeBestScoreArr);
            }
        }

        ScreenManager.open(null, "success");
        if (Storage.hasBoolean("voteShow")) {
            GameScreen.voteShown = Storage.getBoolean("voteShow");
        }
        if (GameScreen.voteShown && level % 6 == 0) {
            ScreenManager.open(null, "gradetip");
        }
    }

    /**
     * Sets every ball of both chains to sequence 4 with idleCode; the second chain is only touched
     * when balls is not null.
     */
    public static void updateChainStates() {
        if (balls != null) {
            int i = 0;
            while (i < balls.size()) {
                ((Animation) ((Bubble) balls.elementAt(i)).animation).playSequence(
                        (byte) 4, new short[]{idleCode});
                i++;
            }
            if (ballsSecondary != null && ballsSecondary.size() > 0) {
                for (i = 0; i < ballsSecondary.size(); i++) {
                    ((Animation) ((Bubble) ballsSecondary
                            .elementAt(i)).animation).playSequence((byte) 4,
                            new short[]{idleCode});
                }
            }
        }
    }

    /**
     * Blast of a bomb action at x, y. The sprite is centred on that point, and a ball goes when
     * its centre lies in a box twice the sprite's size that starts one sprite width left of and
     * one height above the sprite's corner: a sprite 100 wide at x = 400 sits at 350, so the box
     * spans 250 to 450. Both chains are walked backwards so removals keep the unvisited indices
     * valid.
     */
    private void fireBomb(float x, float y) {
        if (SoundManager.soundOn) {
            SoundManager.playSound("zuma_bobm.mp3");
        }
        bombSprite = new Sprite(this);
        bombSprite.setAnimation(ContentFactory.createAnimation("effectchangecannon", 0));
        try {
            frame = ((Animation) bombSprite.animation).frameSet.getFrame(0, false);
            bombSprite.width = frame.getWidth();
            bombSprite.height = frame.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bombSprite.setPosition(x - bombSprite.width * 0.5f, y - bombSprite.height * 0.5f);
        int i;
        Bubble ball;
        // Removes every ball whose center lies in the blast area
        for (i = balls.size() - 1; i >= 0; i--) {
            ball = (Bubble) balls.elementAt(i);
            Point point = new Point((int) (ball.x + 0.5f * ball.width),
                    (int) (ball.y + 0.5f * ball.height));
            if (Bubble.pointInRect(point.x, point.y,
                    bombSprite.x - bombSprite.width, bombSprite.y - bombSprite.height,
                    bombSprite.width * 2, bombSprite.height * 2)) {
                // spawnHeads is called only while both leftToFeed and rightToFeed are at or below
                // zero. The ball is removed either way.
                balls.removeElementAt(i);
                if (leftToFeed <= 0 && rightToFeed <= 0) {
                    hasColor(ball.originalType);
                    spawnHeads();
                }
            }
        }
        if (ballsSecondary != null && ballsSecondary.size() > 0) {
            for (i = ballsSecondary.size() - 1; i >= 0; i--) {
                ball = (Bubble) ballsSecondary.elementAt(i);
                Point point = new Point((int) (ball.x + 0.5f * ball.width),
                        (int) (ball.y + 0.5f * ball.height));
                if (Bubble.pointInRect(point.x, point.y,
                        bombSprite.x - bombSprite.width, bombSprite.y
                                - bombSprite.height, bombSprite.width * 2, bombSprite.height * 2)) {
                    ballsSecondary.removeElementAt(i);
                    if (leftToFeed <= 0 && rightToFeed <= 0) {
                        hasColor(ball.originalType);
                        spawnHeads();
                    }
                }
            }
        }
        ((Animation) bombSprite.animation).playSequence((byte) 2, new short[]{1});
        // EffectSpawnListener is registered for action 2, the blast sequence started just above.
        bombSprite.setListener(2, new EffectSpawnListener(this));
    }

    /**
     * True when any ball of either chain has this originalType; it keeps shooter colours among
     * those still on the board.
     */
    private static boolean hasColor(int color) {
        boolean result = false;

        int i = 0;
        while (i < balls.size()) {
            if (((Bubble) balls.elementAt(i)).originalType == color) {
                result = true;
                return result;
            }
            i++;
        }
        if (ballsSecondary != null) {
            i = 0;
            while (i < ballsSecondary.size()) {
                if (((Bubble) ballsSecondary.elementAt(i)).originalType == color) {
                    return true;
                }
                i++;
            }
        }
        return result;
    }

	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.l batch, float x, float y) {
		// Aiming and firing only run while arcadeOver is true, which feedLeftQueue and
		// feedRightQueue set once the intro is fed and the end handlers clear.
		if (arcadeOver) {
			if (arcadeOver && launcher != null) {
				// aim angle in degrees from the cannon centre towards the touch point
				cannonAngle = Math.atan2(TouchState.touchX - (launcher.x + launcher.width * 0.5f) / Display.scaleX, (launcher.y + launcher.height * 0.5f) / Display.scaleY - TouchState.touchY) * 180 / Math.PI;
				if (TouchState.touchReleased) {
					TouchState.touchReleased = false;
					// Each release fires one shot, chosen in this order: a pending type-44 shot, a
					// pending type-45 shot, the type-46 run while bonusShots is at most shotLimit,
					// and last a normal shot that needs framesSinceShot above 25. The first three
					// go to dropList and ignore the frame gap.
					if (frozen) {
						if (SoundManager.soundOn) {
							SoundManager.playSound("zuma_fire.mp3");
						}
						frozen = false;
						// The frozen flag is used up by this single release; the loaded ball then
						// takes the next colour and a new next colour is drawn.
						currentBubble = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f, 44, (byte) 0);
						currentBubbleColor = nextBubbleColor;
						ArcadeLevel.currentBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f + 50.0f, currentBubbleColor);
						dropList.addElement(currentBubble);
						nextBubbleColor = pickRandomIndex(ballColorCount);
						nextBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f, nextBubbleColor);
						ArcadeLevel.currentBall.setAngle(cannonAngle);
						nextBall.setAngle(cannonAngle);
						currentBubble.setAngle(cannonAngle);
					} else if (modeA) {
						if (SoundManager.soundOn) {
							SoundManager.playSound("zuma_fire.mp3");
						}
						modeA = false;
						currentBubble = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f, 45, (byte) 0);
						currentBubbleColor = nextBubbleColor;
						ArcadeLevel.currentBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f + 50.0f, currentBubbleColor);
						dropList.addElement(currentBubble);
						nextBubbleColor = pickRandomIndex(ballColorCount);
						nextBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f, nextBubbleColor);
						ArcadeLevel.currentBall.setAngle(cannonAngle);
						nextBall.setAngle(cannonAngle);
						currentBubble.setAngle(cannonAngle);
					} else if (bonusShots <= shotLimit) {
						// In the type-46 run the loaded ball stays type 43 until the run's fifth
						// shot, when it takes the next colour and a new next colour is drawn.
						bonusShots++;
						currentBubble = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f, 46, (byte) 0);
						dropList.addElement(currentBubble);
						currentBubbleColor = nextBubbleColor;
						if (bonusShots >= 5) {
							ArcadeLevel.currentBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f + 50.0f, currentBubbleColor);
							nextBubbleColor = pickRandomIndex(ballColorCount);
						} else {
							ArcadeLevel.currentBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f + 50.0f, 43);
						}
						nextBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f, nextBubbleColor);
						ArcadeLevel.currentBall.setAngle(cannonAngle);
						nextBall.setAngle(cannonAngle);
						currentBubble.setAngle(cannonAngle);
					} else if (framesSinceShot > 25) {
						if (SoundManager.soundOn) {
							SoundManager.playSound("zuma_fire.mp3");
						}
						framesSinceShot = 0;
						canLaunch = false;
						fireReady = false;
						// The fired bubble takes currentBubbleColor before the next line overwrites
						// it. Swapping these lines would fire the next colour instead.
						currentBubble = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f, currentBubbleColor, (byte) 0);
						currentBubbleColor = nextBubbleColor;
						ArcadeLevel.currentBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f + 50.0f, currentBubbleColor);
						ArcadeLevel.currentBall.setPosition(launcher.x + launcher.width / 2 - ArcadeLevel.currentBall.width / 2,
								launcher.height / 2 + launcher.y - ArcadeLevel.currentBall.height / 2 + 50.0f);
						((Animation) launcher.animation).setAction((short) 1);
						((Animation) launcher.animation).playSequence((byte) 2, new short[] {
								1
						});
						// Registers ReadyCallback for the end of the fire sequence (action 2)
						// started just above.
						launcher.setListener(2, new ReadyCallback(this));
						nextBubbleColor = pickRandomIndex(ballColorCount);
						nextBall = new Bubble(launcher.x + launcher.width * 0.5f, launcher.y + launcher.height * 0.5f, nextBubbleColor);
						ArcadeLevel.currentBall.setAngle(this.cannonAngle);
						nextBall.setAngle(this.cannonAngle);
						currentBubble.setAngle(this.cannonAngle);
						// Only normal shots go to anchorRow, where resolveCollisions tests them
						// against the chains.
						anchorRow.addElement(currentBubble);
						currentBubble = null;
					}
				}
				launcher.setAngle(cannonAngle);
			}
			if (launcher != null && !leftVisible) {
				leftVisible = true;
				((Animation) launcher.animation).setAction((short) 0);
			}
			// Failure hints: a marker's alert plays while its centre lies inside the last ball of
			// the matching chain, and for the main chain the tail's path index is kept in
			// leftHitIndex.
			if (balls.size() != 0) {
				if (hintFailed1 != null) {
					Point p1 = new Point((int) (hintFailed1.x + hintFailed1.width * 0.5f), (int) (hintFailed1.y + hintFailed1.height * 0.5f));
					Bubble bubble1 = (Bubble) balls.lastElement();
					if (Bubble.pointInRect(p1.x, p1.y, bubble1.x, bubble1.y, bubble1.width, bubble1.height)) {
						leftHitIndex = bubble1.getPathIndex();
						((Animation) hintFailed1.animation).playSequence((byte) 1, new short[] {
								0
						});
					}
				}
				if (ballsSecondary != null && ballsSecondary.size() != 0 && hintFailed2 != null) {
					Point p2 = new Point((int) (hintFailed2.x + hintFailed2.width * 0.5f), (int) (hintFailed2.y + hintFailed2.height * 0.5f));
					Bubble bubble2 = (Bubble) ballsSecondary.lastElement();
					if (Bubble.pointInRect(p2.x, p2.y, bubble2.x, bubble2.y, bubble2.width, bubble2.height)) {
						((Animation) hintFailed2.animation).playSequence((byte) 1, new short[] {
								0
						});
					}
				}
			}
			// -14 marks that no timer is pending. Storing the returned id stops a new timer every
			// frame until coinTimer is set back to -14.
			if (mainPath.size() > 0 && spawnedBalls >= 50 && coinTimer == -14) {
				coinTimer = TimerManager.schedule(this, 1000, (byte) 2);
			}
			if (balls.size() != 0) {
				Bubble lastBall = (Bubble) balls.lastElement();
				// While the point (hintPoint1X, hintPoint1Y) lies in the last ball, advanceStep is
				// 1. It returns to 2 only once the last ball's path index drops below the one
				// recorded here, so brief exits do not flip it back.
				if (Bubble.pointInRect((int) hintPoint1X, (int) hintPoint1Y, lastBall.x, lastBall.y,
						lastBall.width, lastBall.height)) {
					advanceStep = 1;
					leftSlowIndex = lastBall.getPathIndex();
					if (terminal1Sprite != null) {
						((Animation) terminal1Sprite.animation).setAction((short) 1);
						((Animation) terminal1Sprite.animation).playSequence((byte) 1, new short[] {
								0
						});
					}
					if (terminal2Sprite != null) {
						((Animation) terminal2Sprite.animation).setAction((short) 1);
						((Animation) terminal2Sprite.animation).playSequence((byte) 1, new short[]{0});
					}
				} else if (((Bubble) balls.lastElement()).getPathIndex() < leftSlowIndex) {
					advanceStep = 2;
				}
				if (ballsSecondary != null && ballsSecondary.size() != 0) {
					Bubble secondBall = (Bubble) ballsSecondary.lastElement();
					if (secondBall != null) {
						// The same 1/2 switching applies to the second chain at the second hint
						// point.
						if (Bubble.pointInRect((int) ArcadeLevel.hintPoint2X, (int) ArcadeLevel.hintPoint2Y, secondBall.x, secondBall.y,
								secondBall.width, secondBall.height)) {
							ArcadeLevel.rightSlowIndex = secondBall.getPathIndex();
							advanceStep = 1;
							if (ArcadeLevel.terminal1Sprite != null) {
								((Animation) ArcadeLevel.terminal1Sprite.animation).setAction((short) 1);
								((Animation) ArcadeLevel.terminal1Sprite.animation).playSequence((byte) 1, new short[] {
										0
								});
							}
							if (terminal2Sprite != null) {
								((Animation) terminal2Sprite.animation).setAction((short) 1);
								((Animation) terminal2Sprite.animation).playSequence((byte) 1, new short[]{0});
							}
						} else if (((Bubble) ballsSecondary.lastElement()).getPathIndex() < ArcadeLevel.rightSlowIndex) {
							advanceStep = 2;
						}
					}
				}
			}
			ArcadeLevel.framesSinceShot++;
			// Drawing of the minute and second labels waits until it passes 5. onTick sets it back
			// to 0 each second of a challenge's last ten, so the labels blink.
			frameCount++;
		}
		// run every update step whose flag is cleared
		if (!arcadeEnded) {
			// The update steps run before any painting, so each frame shows the positions they
			// leave behind.
			if (!leftStarsIdle) {
				advanceLeftStars();
			}
			if (!rightTrimIdle) {
				trimRightStars();
			}
			if (!hitsIdle) {
				processHits();
			}
			if (!leftFeedIdle) {
				feedBalls();
			}
			if (!rightFeedIdle) {
				feedChain();
			}
			if (!splitIdle) {
				splitChains();
			}
			if (!leftQueueIdle) {
				feedLeftQueue();
			}
			if (!rightQueueIdle) {
				feedRightQueue();
			}
			if (!shotsIdle) {
				resolveCollisions();
			}
			if (!pendingIdle) {
				resolveCollisions2();
			}
			if (!leftLaneIdle) {
				updateLeftLane();
			}
			if (!rightLaneIdle) {
				updateRightLane();
			}
			if (!leftTrimIdle) {
				trimLeftStars();
			}
			if (!coinTrimIdle) {
				trimFlyingShots();
			}
			if (!coinsIdle) {
				updateShots();
			}
			if (!rightStarsIdle) {
				advanceRightStars();
			}
		}
		if (children != null) {
			// Children are painted from the last to the first, skipping any named "progressfram".
			for (short index = (short) (children.count - 1); index >= 0; index--) {
				com.hlgames.lib.sprite.Sprite child = (com.hlgames.lib.sprite.Sprite) children.get(index);
				if ((child.isVisible())
						&& (!child.name.equals("progressfram"))) {
					child.drawAt(batch, child.x + x, child.y + y);
				}
			}
		}
		int i;
		if (leftStars != null && leftStars.size() > 0) {
			for (i = 0; i < leftStars.size(); i++) {
				((StarPathSprite) leftStars.elementAt(i)).draw(batch);
			}
		}
		if (rightStars != null && rightStars.size() > 0) {
			for (i = 0; i < rightStars.size(); i++) {
				((StarPathSprite) rightStars.elementAt(i)).draw(batch);
			}
		}
		if (terminal1Sprite != null) {
			terminal1Sprite.draw(batch);
		}
		if (terminal2Sprite != null) {
			terminal2Sprite.draw(batch);
		}
		if (imageTimeIcon != null) {
			imageTimeIcon.draw(batch);
		}
		if (balls != null && balls.size() > 0) {
			// Painting the main chain holds the same lock that feedBalls and splitChains take
			// while they change it.
			synchronized(balls) {
				for (i = 0; i < balls.size(); i++) {
					if (((Bubble) balls.elementAt(i)).hiddenBall != null) {
						// move the ball's overlay sprite to the ball's position
						((Bubble) balls.elementAt(i)).hiddenBall.setPosition(((Bubble)balls.elementAt(i)).x, ((Bubble)balls.elementAt(i)).y);
						((Bubble) balls.elementAt(i)).hiddenBall.draw(batch);
					}
					((Bubble) balls.elementAt(i)).draw(batch);
					if (ArcadeLevel.advanceStep < 3) {
						((Animation) ((Bubble) balls.elementAt(i)).animation).setSpeed(5.0f);
					} else {
						((Animation) ((Bubble) balls.elementAt(i)).animation).setSpeed(10.0f);
					}
				}
			}
		}
		if (ballsSecondary != null && ballsSecondary.size() > 0) {
			for (i = 0; i < ballsSecondary.size(); i++) {
				if (((Bubble) ballsSecondary.elementAt(i)).hiddenBall != null) {
					((Bubble) ballsSecondary.elementAt(i)).hiddenBall.setPosition(((Bubble) ballsSecondary.elementAt(i)).x,((Bubble) ballsSecondary.elementAt(i)).y);
					((Bubble) ballsSecondary.elementAt(i)).hiddenBall.draw(batch);
				}
				((Bubble) ballsSecondary.elementAt(i)).draw(batch);
				if (ArcadeLevel.advanceStep < 3) {
					((Animation) ((Bubble) ballsSecondary.elementAt(i)).animation).setSpeed(5.0f);
				} else {
					((Animation) ((Bubble) ballsSecondary.elementAt(i)).animation).setSpeed(10.0f);
				}
			}
		}
		if (bombSprite != null) {
			bombSprite.draw(batch);
		}
		if (blockerOne != null) {
			blockerOne.draw(batch);
		}
		if (blockerTwo != null) {
			blockerTwo.draw(batch);
		}
		if (blockerThree != null) {
			blockerThree.draw(batch);
		}
		if (blockerFour != null) {
			blockerFour.draw(batch);
		}
		// Shots in flight are painted aimed and moved one step each frame with move(); special
		// shots in dropList move with moveFast().
		if (anchorRow != null && anchorRow.size() > 0) {
			for (i = 0; i < anchorRow.size(); i++) {
				if(anchorRow.elementAt(i) != null){
					if (((Bubble) anchorRow.elementAt(i)).hiddenBall != null) {
						((Bubble) anchorRow.elementAt(i)).hiddenBall.setPosition(((Bubble)anchorRow.elementAt(i)).x, ((Bubble)anchorRow.elementAt(i)).y);
						((Bubble) anchorRow.elementAt(i)).hiddenBall.draw(batch);
					}
					((Bubble) anchorRow.elementAt(i)).drawAimed(batch);
					((Bubble) anchorRow.elementAt(i)).move();
				}
			}
		}
		if (dropList != null && dropList.size() > 0) {
			for (i = 0; i < dropList.size(); i++) {
				if(dropList.elementAt(i) != null){
					((Bubble) dropList.elementAt(i)).drawAimed(batch);
					((Bubble) dropList.elementAt(i)).moveFast();
				}
			}
		}
		if (effects != null) {
			for (i = 0; i < effects.size(); i++) {
				if(effects.elementAt(i) != null){
					((com.hlgames.lib.sprite.Sprite) effects.elementAt(i)).draw(batch);
				}
			}
		}
		if (effectSprite != null && effectSprite.animation != null) {
			try {
				effectSprite.draw(batch);
			} catch (Exception e) {
			}
		}
		// The aiming overlay shows from touch-down to release, following touchReady as onTouchDown
		// and onTouchUp set it.
		if (cannonSprite != null && !TouchState.touchReady) {
			cannonSprite.draw(batch);
		}
		if (launcher != null) {
			launcher.draw(batch);
		}
		if (coinEffect != null) {
			coinEffect.draw(batch);
		}
		if (bonusList != null) {
			for (i = 0; i < bonusList.size(); i++) {
				((ScorePopup) bonusList.elementAt(i)).draw(batch);
			}
		}
		if (hiddenLabels != null) {
			for (i = 0; i < hiddenLabels.size(); i++) {
				((com.hlgames.lib.sprite.Sprite) hiddenLabels.elementAt(i)).draw(batch);
			}
		}
		if (extraLabel != null) {
			extraLabel.draw(batch);
		}
		// Chain popups show only when the last run was not from a collision and combo popups only
		// when it was, so the two never show together.
		if (chainTexts != null && ArcadeLevel.chainCount2 >= 5 && !ArcadeLevel.comboActive) {
			for (i = 0; i < chainTexts.size(); i++) {
				((com.hlgames.lib.sprite.Sprite) chainTexts.elementAt(i)).draw(batch);
			}
		}
		if (chainPopups != null && ArcadeLevel.chainCount2 >= 5 && !ArcadeLevel.comboActive) {
			for (i = 0; i < chainPopups.size(); i++) {
				((ScorePopup) chainPopups.elementAt(i)).draw(batch);
			}
		}
		if (comboTexts != null && ArcadeLevel.comboCount2 >= 2 && ArcadeLevel.comboActive) {
			for (i = 0; i < comboTexts.size(); i++) {
				((com.hlgames.lib.sprite.Sprite) comboTexts.elementAt(i)).draw(batch);
			}
		}
		if (comboPopups != null && ArcadeLevel.comboCount2 >= 2 && ArcadeLevel.comboActive) {
			for (i = 0; i < comboPopups.size(); i++) {
				((ScorePopup) comboPopups.elementAt(i)).draw(batch);
			}
		}
		if (xuediDecor != null) {
			xuediDecor.draw(batch);
		}
		if (tudiDecor != null) {
			tudiDecor.draw(batch);
		}
		if (haiyangDecor != null) {
			haiyangDecor.draw(batch);
		}
		if (caoDecor != null) {
			caoDecor.draw(batch);
		}
		if (flyingShots != null && flyingShots.size() > 0) {
			for (i = 0; i < flyingShots.size(); i++) {
				((CoinPathSprite) flyingShots.elementAt(i)).draw(batch);
			}
		}
		// HUD for the current mode: the arcade level labels and progress frame, or the challenge
		// labels, clock and bonus display.
		if (gameMode != null) {
			if (gameMode.equals("arcade")) {
				if (GameScreen.levelChar != null) {
					GameScreen.levelChar.draw(batch);
				}
				if (GameScreen.levelLabels != null && GameScreen.levelLabels.size() > 0) {
					for (i = 0; i < GameScreen.levelLabels.size(); i++) {
						((com.hlgames.lib.sprite.Sprite) GameScreen.levelLabels.elementAt(i)).draw(batch);
					}
				}
				if (GameScreen.progressFrame != null) {
					GameScreen.progressFrame.draw(batch);
				}
			} else {
				if (GameScreen.chLevelChar != null) {
					GameScreen.chLevelChar.draw(batch);
				}
				if (GameScreen.chProgressLabel != null) {
					GameScreen.chProgressLabel.draw(batch);
				}
				if (GameScreen.challengeLabels != null && GameScreen.challengeLabels.size() > 0) {
					for (i = 0; i < GameScreen.challengeLabels.size(); i++) {
						((com.hlgames.lib.sprite.Sprite) GameScreen.challengeLabels.elementAt(i)).draw(batch);
					}
				}
				if (frameCount > 5) {
					if (GameScreen.minuteLabel != null) {
						GameScreen.minuteLabel.draw(batch);
					}
					if (GameScreen.dianLabel != null) {
						GameScreen.dianLabel.draw(batch);
					}
					if (GameScreen.secondLabel != null) {
						GameScreen.secondLabel.draw(batch);
					}
				}
				if (GameScreen.bonusBg != null) {
					GameScreen.bonusBg.draw(batch);
				}
				if (GameScreen.bonusOfShow != null) {
					GameScreen.bonusOfShow.draw(batch);
				}
				if (GameScreen.bonusOfCount != null) {
					GameScreen.bonusOfCount.draw(batch);
				}
			}
		}
	}

	/**
	 * 方法名:onTick 参数：事件编号 返回值：无 功能描述: 按事件编号处理各个计时事件
	 */
	@Override
	public final void onTick(short timerId)
	{
		// Each event field holds a negative id that is matched against timerId. A finished event
		// writes its initial value back.
		if (recolorTimer == timerId)
		{
			if (rightPower >= 20)
			{
				rightPower = 0;
				Storage.save();
			}
			
			if (ShotConfig.shotLimit < gameSeed)
			{
				recolorTicks++;
				// One recolour attempt is made every recolorInterval timer ticks.
				if (recolorTicks >= recolorInterval)
				{
					recolorTicks = 0;
					
					// recolorChance is the chance, from 0 to 1, that an attempt goes on.
					if (Math.random() > recolorChance)
					{
						return;
					}
					
					if (pathMode == 0)// 单路
					{
						if (balls.size() <= 3)
						{
							return;
						}
						else
						{
							// pickIndex ranges over 0 to size-2, so the tail ball is not picked:
							// with 10 balls it is 0 to 8. Balls of type 48 or more, the challenge
							// variants from advanceArc, end the attempt.
							pickIndex = (int) (Math.random() * (balls.size() - 1));
							rootBubble = (Bubble) balls.elementAt(pickIndex);
							if(rootBubble.ballType >= 48)
							{
								return;
							}	
							else if (lastColor != rootBubble.originalType)
							{
								lastColor = rootBubble.originalType;
								leftEnabled=true;
							}
							else
							{
								return;
							}
						}
					}
					else
					{
						// Two paths: the attempt is skipped when both chains have three balls or
						// fewer, or six or fewer together.
						if ((balls.size() <= 3 && ballsSecondary.size() <= 3)
								|| balls.size() + ballsSecondary.size() <= 6)
						{
							return;
						}

						// Each path is chosen with even odds, and leftEnabled records which one
						// the picked ball lies on. An attempt that picks an empty path ends there.
						if (Math.random() > 0.5)// 主路
						{
							if (balls.size() <= 0) return;
							pickIndex = (int) (Math.random() * (balls.size() - 1));
							rootBubble = (Bubble) balls.elementAt(pickIndex);
							if(rootBubble.ballType>=48)
							{
								return;
							}
							lastColor = rootBubble.originalType;
							leftEnabled=true;
						}
						else
						// 次路
						{
							if (ballsSecondary.size() <= 0) return;
							pickIndex = (int) (Math.random() * (ballsSecondary
									.size() - 1));
							rootBubble = (Bubble) ballsSecondary
									.elementAt(pickIndex);
							if(rootBubble.ballType>=48)
							{
								return;
							}
							lastColor = rootBubble.originalType;
							leftEnabled=false;
						}
					}
					// Each colour c maps to its group of six in applyAction's numbering, the
					// bounds passed being 6(c+1) and 6(c+2): colour 0 to the group at 6, colour 5
					// to the group at 36. Any other colour leaves colorIndex as it was.
					switch (lastColor)
					{
						case 0:
							colorIndex = MathUtil.randomInt(12, 6);
							break;
						case 1:
							colorIndex = MathUtil.randomInt(18, 12);
							break;
						case 2:
							colorIndex = MathUtil.randomInt(24, 18);
							break;
						case 3:
							colorIndex = MathUtil.randomInt(30, 24);
							break;
						case 4:
							colorIndex = MathUtil.randomInt(36, 30);
							break;
						case 5:
							colorIndex = MathUtil.randomInt(42, 36);
							break;
					}
					if (SoundManager.soundOn)
						SoundManager.playSound("zuma_appear.mp3");
					// Offset 1 of each group, the reverse action, is moved down to offset 0, the
					// slow action, so a recolour that lands on a reverse turns into a slow one.
					if (colorIndex == 7 || colorIndex == 13 || colorIndex == 19
							|| colorIndex == 25 || colorIndex == 31
							|| colorIndex == 37)
						colorIndex--;
					
					// The change effect uses variant colorIndex - 6 of "effectchangeball", placed
					// at the picked ball, scaled to 1.93 and then shrunk by 0.24 over 0.5 by
					// ScaleBy, with AttachBallCallback as its listener.
					effectSprite = new Sprite(null);// 创建精灵实例
					effectSprite.setAnimation(ContentFactory.createAnimation("effectchangeball",
							(short) (colorIndex - 6)));// 设置index
					try
					{
						frame = ((Animation) effectSprite.animation).frameSet.getFrame(0,
								false);
						effectSprite.width = frame.getWidth();
						effectSprite.height = frame.getHeight();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					effectSprite.setPosition(rootBubble.x,
							rootBubble.y);
					effectSprite.setAlpha(1.0F);
					effectSprite.setScale(effectSprite.width * 0.5f,
							effectSprite.height * 0.5f, 1.93f, 1.93f);
					
					ScaleBy.create(effectSprite, -0.24F, -0.24F, 0.5F)
							.setListener(new AttachBallCallback(this));
				}
			}
		}
		if (slowTimer == timerId)
		{
			slowTicks++;
			// Steps 1 to slowDuration − 1 run with advanceStep 1, and the last step restores 2
			// and disarms the event. The other slow timers write the same field, so when one ends
			// it restores 2 until another that is still running sets 1 again on its next tick.
			if (slowTicks >= slowDuration)
			{
				advanceStep = 2;
				slowTimer = -2;// 减速事件持续一段时间之后回到普通状态
				slowTicks = 0;
			}
			else
			{
				advanceStep = 1;// 触发减速事件后减速
			}
		}

		if (feedStopTimer == timerId)
		{
			feedStopTicks++;
			// leftFeedIdle stays true for feedStopDuration − 1 ticks, then turns false.
			if (feedStopTicks >= feedStopDuration)
			{
				leftFeedIdle = false;
				feedStopTicks = 0;
				feedStopTimer = -4;
			}
			else
			{
				leftFeedIdle = true;
			}
		}

		if (reverseTimer == timerId)
		{
			reverseTicks++;
			// For reverseDuration − 1 ticks reversing stays set. The secondary path's flag is
			// changed only while that path holds balls.
			if (reverseTicks >= reverseDuration)
			{
				reverseTicks = 0;

				splitIdle = true;
				reversing = false;
				leftFeedIdle = false;
				if (ballsSecondary != null)
				{

					if (ballsSecondary.size() > 0)
					{
						rightFeedIdle = false;
					}
				}
				reverseTimer = -3;
			}
			else
			{
				reversing = true;
				splitIdle = false;
				leftFeedIdle = true;
				if (ballsSecondary != null)
				{

					if (ballsSecondary.size() > 0)
					{
						rightFeedIdle = true;
					}
				}
			}
		}

		// Bonus count: for fallingCount ticks the challenge score label shows bonusCount, one
		// higher each tick; the last tick disarms the timer and shows the real score again.
		if (bonusCountTimer == timerId)
		{
			bonusCountTicks++;
			if (bonusCountTicks >= fallingCount)
			{
				bonusCountTimer = -10;
				bonusCountTicks = 0;
				if(GameScreen.challengeScore!=null){
					 ((TextComponent)GameScreen.challengeScore.animation).setText(String.valueOf(score));
				}
			}
			else
			{
				++bonusCount;
				if(GameScreen.challengeScore!=null){
					((TextComponent)GameScreen.challengeScore.animation).setText(String.valueOf(bonusCount));
				}
			}
		}

		// Push after a merge: ticks 1 to 6 move the group from hitChainIndex forward by
		// bubbleSize/6 each, 6 per tick with 36, so one ball width in all; tick 7 writes -6 back,
		// which lets processHits start the next push.
		if (shiftTimer == timerId)
		{
			shiftTicks++;
			if (shiftTicks > 6)
			{
				shiftTicks = 0;
				shiftTimer = -6;
			}
			else
			{
				this.canFire = false;
				shiftBalls(this.hitChainIndex, bubbleSize / 6,
						onSecondaryTrack);
			}
		}

		// Challenge clock, one tick per second. With "minutes" 1 and 60 seconds the labels run
		// 1:59 down to 1:00, then 0:59 down to 0:00, and the 121st tick takes minutes below 0 and
		// ends the challenge.
		if (timerId == challengeTimer)
		{
			challengeSeconds--;
			if (challengeSeconds < 0)// 一分钟结束
			{
				challengeMinutes--;
				if (challengeMinutes < 10)
				{

					((TextComponent)GameScreen.minuteLabel.animation).setText("0" + challengeMinutes);
				}
				else

					((TextComponent)GameScreen.minuteLabel.animation).setText(String.valueOf(challengeMinutes));
				if (challengeMinutes < 0)
				{
					arcadeEnded = true;
					Storage.save();
					// 挑战赛时间到，游戏结束
					if (balls.size() != 0)
						balls.clear();
					if (ballsSecondary != null && ballsSecondary.size() != 0)
						ballsSecondary.clear();
					lastResults[0] = bonusAccum;
					lastResults[1] = multiplier;
					if (anchorRow != null && anchorRow.size() > 0)
					{
						anchorRow.clear();
					}

					arcadeOver = false;
					challengeTimer = -20;

					if (Storage.hasInt("challengeLevel"))
					{
						challengeLevel = Storage
								.getInt("challengeLevel");
					}

					if (Storage.hasObject("challengeChgScoreArr"))
					{
						GameScreen.challengeChgScoreArr = (int[]) Storage
								.getObject("challengeChgScoreArr");
					}

					// 达到挑战要求分数时保存成绩
					if (score > GameScreen.challengeChgScoreArr[challengeLevel - 1])
					{
						// Success needs a score above the level's entry in challengeChgScoreArr;
						// the best score is then replaced when it is 0 or lower than this score.
						if (Storage.hasObject("challengeBestScoreArr"))
						{
							GameScreen.challengeBestScoreArr = (int[]) Storage
									.getObject("challengeBestScoreArr");
						}
						if (Storage.hasObject("challengeYourScoreArr"))
						{
							GameScreen.challengeYourScoreArr = (int[]) Storage
									.getObject("challengeYourScoreArr");
						}
						// 按关存储本局分数
						GameScreen.challengeYourScoreArr[challengeLevel - 1] = score;
						// 存储本局数据
						if (GameScreen.challengeBestScoreArr[challengeLevel - 1] == 0)
						{
							GameScreen.challengeBestScoreArr[challengeLevel - 1] = GameScreen.challengeYourScoreArr[challengeLevel - 1];
							Storage.putObject(
									"challengeBestScoreArr",
									GameScreen.challengeBestScoreArr);
						}
						// 本局记录大于最好成绩，存储成绩
						else if (GameScreen.challengeBestScoreArr[challengeLevel - 1] < GameScreen.challengeYourScoreArr[challengeLevel - 1])
						{
							GameScreen.challengeBestScoreArr[challengeLevel - 1] = GameScreen.challengeYourScoreArr[challengeLevel - 1];
							Storage.putObject(
									"challengeBestScoreArr",
									GameScreen.challengeBestScoreArr);
						}

						if (GameScreen.minuteLabel != null)

							((TextComponent)GameScreen.minuteLabel.animation).setText("00");
						if (GameScreen.secondLabel != null)

							((TextComponent)GameScreen.secondLabel.animation).setText("00");

						// 显示挑战赛成功界面
						ScreenManager.open(null,"challengesuccess");

						if (Storage
								.hasBoolean("voteShow"))
						{
							GameScreen.voteShown = Storage
									.getBoolean("voteShow");
						}

						if (GameScreen.voteShown
								&& challengeLevel % 6 == 0)
						{
							ScreenManager.open(null,"gradetip");
						}
					}
					else
					{
						if (Storage.hasObject("challengeFailedScoreArr"))
						{
							GameScreen.challengeFailedScoreArr = (int[]) Storage
									.getObject("challengeFailedScoreArr");
						}

						if (Storage.hasInt("challengeLevel"))
						{
							challengeLevel = Storage
									.getInt("challengeLevel");
						}

						// 保存本关失败时的分数
						GameScreen.challengeFailedScoreArr[challengeLevel - 1] = score;

						// 存储本局数据
						Storage.putObject(
								"challengeFailedScoreArr",
								GameScreen.challengeFailedScoreArr);
						if (GameScreen.minuteLabel != null)

							((TextComponent)GameScreen.minuteLabel.animation).setText("00");
						if (GameScreen.secondLabel != null)

							((TextComponent)GameScreen.secondLabel.animation).setText("00");

						// 显示挑战赛失败界面
						ScreenManager.open(null,"challengefailed");
					}
				}
				else
				// 进入下一分钟
				{
					// The tick that drops seconds below 0 shows 59 of the new minute, so each tick
					// still moves the clock by one second.
					challengeSeconds = 59;
					((TextComponent)GameScreen.secondLabel.animation).setText(String.valueOf(challengeSeconds));
				}
			}
			else
			{

				if (challengeSeconds < 10)
				{
					if (challengeMinutes == 0)
						frameCount = 0;
					((TextComponent)GameScreen.secondLabel.animation).setText("0" + challengeSeconds);
				}
				else
				{
					((TextComponent)GameScreen.secondLabel.animation).setText(String.valueOf(challengeSeconds));
				}
				if (challengeMinutes < 10)
				{
					((TextComponent)GameScreen.minuteLabel.animation).setText("0" + challengeMinutes);
				}
				else
				{
					((TextComponent)GameScreen.minuteLabel.animation).setText(String.valueOf(challengeMinutes));
				}

			}
		}

		if (coinTimer == timerId)
		{
			coinTicks++;
			// The coin effect is shown on ticks 1 to 20 and cleared on 21 to 39, a 40-tick cycle.
			// The null check creates it only once per shown span.
			if (coinTicks <= 20)
			{
				if (coinEffect == null)
				{
					coinEffect = new CoinPathSprite(-1.0F, -1.0F);
					// randomInt can return coinPoints.size() itself, so that value is stepped back
					// to the last index.
					int pointIndex = randomInt(coinPoints.size());
					if (pointIndex == coinPoints.size())
					{
						pointIndex--;
					}
					coinEffect.setPosition((float) (((double[]) coinPoints.elementAt(pointIndex))[0]
							- coinEffect.width * 0.5f), (float) (((double[]) coinPoints
							.elementAt(pointIndex))[1] - coinEffect.height * 0.5f));
				}
			}
			else
			{
				coinEffect = null;
				if (coinTicks >= 40)
					coinTicks = 0;
			}
		}
		
		if(shortSlowTimer == timerId){
			shortSlowTicks ++;
			if(shortSlowTicks > 5){
				shortSlowTicks = 0;
				advanceStep = 2;
				shortSlowTimer = -15;
			}else{
				advanceStep = 1;
			}
			
		}
		
		if(longSlowTimer == timerId){
			 longSlowTicks ++;
			if(longSlowTicks > 15){
				longSlowTicks = 0;
				advanceStep = 2;
				longSlowTimer = -16;
			}else{
				advanceStep = 1;
			}
		}
		
		if(multiplierTimer == timerId){
			multiplierTicks ++;
			// Ticks 1 to 10 copy multiplier into comboMultiplier and shrink barRect; tick 11 sets
			// comboMultiplier back to 1, moves the three bonus sprites to y = 1000 and disarms the
			// timer.
			if(multiplierTicks > 10){
				multiplierTicks = 0;
				multiplierTimer = -17;
				comboMultiplier = 1;
				MoveTo.create(GameScreen.bonusOfShow, 
						GameScreen.bonusOfShow.x, 
						1000.0F, 1.0F);
				MoveTo.create
						(GameScreen.bonusOfCount, 
						GameScreen.bonusOfCount.x, 
						1000.0F, 1.0F);
				MoveTo.create(GameScreen.bonusBg, 
						GameScreen.bonusBg.x, 
						1000.0F, 1.0F);
				barShrinking = false;
			}else{
				barShrinking = true;
				if (ArcadeLevel.barRect != null)
				{
					float length = ArcadeLevel.barRect.right 
							- ArcadeLevel.barRect.left;
					if (length <= 0.0F)
					{
						barShrinking = false;
					}
					else
					{
						barShrinking = true;
						// The left edge moves by barMaxWidth while the bar is wider than that,
						// otherwise by its width plus 5, which leaves a width of -5: a width of 3
						// with barMaxWidth 10 moves it by 8, and the next tick sees a width of 0
						// or less and stops shrinking.
						ArcadeLevel.barRect.left 
							+= (length> barMaxWidth
							 ? barMaxWidth : (length + 5.0F));
					}
				}
				comboMultiplier = multiplier;
			}
		}

	}

	/**
	 * 方法名: onTouchDown 功能描述: 按下时记录触点位置
	 */
	@Override
	public final boolean onTouchDown(float x, float y, int pIndex, int pID)
	{
		// While aiming is off, touches are ignored and reported as handled. A touch-down above the
		// cut-off records the aim point and clears touchReady, which makes draw paint the aiming
		// overlay.
		if (arcadeOver)
		{

			// Touches at or below 800 / Display.scaleY are marked blocked instead of recorded.
			if (y < 800.0 / Display.scaleY)
			{
				TouchState.touchX = x;
				TouchState.touchY = y;
				TouchState.touchBlocked = false;
				TouchState.touchReady = false;
			}
			else
			{
				TouchState.touchBlocked = true;
			}

			return super.onTouchDown(x, y, pIndex, pID);
		}

		return true;
	}

	/**
	 * 方法名: onTouchUp 功能描述: 抬起时记录触点位置
	 */
	@Override
	public final boolean onTouchUp(int pIndex, int pID, int x, int y)
	{
		// A release above the cut-off sets touchReleased, which draw clears as it fires one shot,
		// and touchReady, which hides the aiming overlay; a release below it clears touchBlocked
		// and touchReleased instead, so nothing fires.
		if (arcadeOver)
		{
			// x and y carry the point where the touch was released.
			if (y < 800.0
					/ Display.scaleY)
			{
				TouchState.touchX = x;
				TouchState.touchY = y;
				TouchState.touchReleased = true;
				TouchState.touchReady = true;
			}
			else
			{
				TouchState.touchBlocked = false;
				TouchState.touchReleased = false;
			}

			return super.onTouchUp(pIndex, pID, x, y);
		}

		return true;
	}

	@Override
	public final void onPause()
	{
		super.onPause();

		HualeActivity.sendMessage((byte) 9);
	}

	/**
	 * Starts the level that resetGame and loadLevel have just prepared: reads its record from the
	 * level table, builds the paths, creates the cannon, its two balls and the ball lists, and
	 * starts the star intro. The caller keeps level and challengeLevel.
	 */
	public static void startLevel(int level, String mode) {
		if (!levelDataLoaded) {
			LevelDataTable.load();
			levelDataLoaded = true;
		}
		// The record supplies the colour count, ball count, intro lengths, recolour percent, star
		// thresholds and challenge minutes; a "recolor" value of 25 gives recolorChance 0.25.
		JsonObject record = (JsonObject) LevelDataTable.get(level);
		// loadLevel sets secondLayout only for a map with a second path, and resetGame drops the
		// last one.
		pathMode = secondLayout != null ? 1 : 0;
		ballColorCount = record.getInt("colors");
		levelBallCount = record.getInt("balls");
		leftToFeed = levelBallCount;
		rightToFeed = pathMode != 0 ? levelBallCount : 0;
		leftQueueLimit = record.getInt("intro");
		rightQueueLimit = record.getInt("introB");
		recolorChance = record.getInt("recolor") / 100.0D;
		star1Score = record.getInt("star1");
		star2Score = record.getInt("star2");
		star3Score = record.getInt("star3");
		challengeMinutes = record.getInt("minutes");
		challengeSeconds = 60;
		gameMode = mode;
		setScaleForMode(mode);

		// buildCurve and buildPath append to mainPath and secondPath, so they rely on resetGame
		// having cleared both.
		buildCurve(mainLayout);
		balls = new Vector();
		if (pathMode != 0) {
			buildPath(secondLayout);
			ballsSecondary = new Vector();
		}
		anchorRow = new Vector();
		mergePairs = new Vector();
		dropList = new Vector();
		// resetGame leaves these lists and flags as the last level left them.
		leftStars.clear();
		rightStars.clear();
		flyingShots.clear();
		leftRemoved.clear();
		flyerList.clear();
		backQueue.clear();
		idleBalls.clear();
		droppedBubbles.clear();
		coinTrimIdle = true;
		advanceStep = 2;
		reversing = false;

		launcher = new CannonSprite(launcherX, launcherY);
		float centreX = launcher.x + launcher.width * 0.5F;
		float centreY = launcher.y + launcher.height * 0.5F;
		// The first two colours are drawn directly, not through pickRandomIndex, since both chains
		// are still empty and hasColor would find nothing.
		currentBubbleColor = (int) (Math.random() * ballColorCount);
		nextBubbleColor = (int) (Math.random() * ballColorCount);
		currentBall = new Bubble(centreX, centreY + 50.0F, currentBubbleColor);
		nextBall = new Bubble(centreX, centreY, nextBubbleColor);
		cannonSprite = new Sprite(null);
		cannonSprite.setAnimation(ContentFactory.createAnimation("cannonaim", currentBubbleColor));
		try {
			frame = ((Animation) cannonSprite.animation).frameSet.getFrame(0, false);
			cannonSprite.setSize(frame.getWidth(), frame.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		cannonSprite.setPosition(centreX - cannonSprite.width * 0.5F, centreY - cannonSprite.height * 0.5F);

		// Input stays off until the intro has fed the first balls (feedLeftQueue, feedRightQueue).
		arcadeOver = false;
		// The main intro row starts through spawnLeftStar; the second path gets its first star at
		// index 1 directly.
		spawnLeftStar();
		if (pathMode != 0) {
			rightStar = new StarPathSprite();
			rightStar.moveAlongPath(1, false, true);
			rightStars.addElement(rightStar);
			rightStarsIdle = false;
		}
	}

	/**
	 * Holds the running game while the pause screen shows. The framework holds every timer and
	 * tween running now until action 50 resumes the gameplay; the shots in flight hold while
	 * arcadeEnded is set (Bubble.move, moveFast). A release caught before the pause fires nothing.
	 */
	public static void pauseLevel() {
		HualeActivity.instance.pauseGameplay();
		TouchState.touchReleased = false;
	}

	/**
	 * Pops a run of three or more that collectChain found; the run fills its track from start on.
	 * Each ball scores, explodes and leaves the track, and the run shows one popup. The balls on
	 * either side of the gap pull together when they share a colour, and special balls (types 6 to
	 * 41) fire their action where they were.
	 */
	private void popMatchedBalls(int start, Vector chain, boolean secondaryTrack) {
		Vector track = secondaryTrack ? ballsSecondary : balls;
		int points = 0;
		int i;
		Bubble ball;
		for (i = 0; i < chain.size(); i++) {
			ball = (Bubble) chain.elementAt(i);
			// Example: a run of 3 with pointsPerBall 10 and comboMultiplier 2 earns 60, shown as
			// one popup at the first ball of the run.
			points += pointsPerBall * comboMultiplier;
			spawnExplosion(ball, ball.x, ball.y);
			track.removeElement(ball);
		}
		score += points;
		spawnScorePopup((Bubble) chain.elementAt(0), true, points);
		// After the removals, start indexes the first ball after the gap; when the ball before the
		// gap has the same colour, the ball after it is queued so resolveCollisions2 pulls it back
		// to close the gap.
		if (start > 0 && start < track.size() && ((Bubble) track.elementAt(start - 1)).originalType == ((Bubble) track.elementAt(start)).originalType) {
			onSecondaryTrack = secondaryTrack;
			addPendingBall((Bubble) track.elementAt(start));
		}
		for (i = 0; i < chain.size(); i++) {
			ball = (Bubble) chain.elementAt(i);
			// Actions fire only after all removals, so a bomb or a slow effect acts on the chain
			// without the run.
			if (ball.ballType >= 6 && ball.ballType <= 41) {
				applyAction(ball.ballType, ball);
			}
		}
		updateChainStates();
		if (leftToFeed <= 0 && rightToFeed <= 0) {
			spawnHeads();
		}

		if (Storage.hasString("gameMode")) {
			gameMode = Storage.getString("gameMode");
		}
		// Arcade: the level is cleared once this chain, the other chain and both feeds are empty.
		// Challenge: the bar advances by the run length and the score label is refreshed.
		if (gameMode.equals("arcade")) {
			Vector other = secondaryTrack ? balls : ballsSecondary;
			if (track.size() <= 0 && leftToFeed <= 0 && rightToFeed <= 0 && (other == null || other.size() <= 0)) {
				arcadeEnded = true;
				saveArcadeScore();
			}
		} else {
			advanceArc(chain.size(), false);
			if (GameScreen.challengeScore != null) {
				((TextComponent) GameScreen.challengeScore.animation).setText(String.valueOf(score));
			}
		}
	}

	/**
	 * Removes every ball of the colour from one track, each as removePiece does, then rerolls the
	 * shooter colours, since that colour is gone.
	 */
	static void clearColorBalls(int color, boolean secondary) {
		// Iterates over a copy, because removePiece removes from the real list and would shift the
		// indices still to be visited.
		Vector track = (Vector) (secondary ? ballsSecondary : balls).clone();
		for (int i = 0; i < track.size(); i++) {
			if (((Bubble) track.elementAt(i)).originalType == color) {
				removePiece((Bubble) track.elementAt(i), secondary);
			}
		}
		spawnHeads();
	}

	/**
	 * Removes the collected coin once its collect animation has played, so it is neither drawn nor
	 * picked up again.
	 */
	static void resetMainBoard() {
		coinEffect = null;
	}

	/**
	 * Retires the bomb sprite once its blast has played; the time icon takes its place.
	 */
	static void addSprite() {
		bombSprite = null;
	}

	/**
	 * Drops the oldest tween target and target index that planSlide queued, those of the shot that
	 * has just landed on the main track.
	 */
	static void dropActiveTile() {
		if (leftShots.size() > 0) {
			leftShots.removeElementAt(0);
		}
		if (moveIndices.size() > 0) {
			moveIndices.removeElementAt(0);
		}
	}

	/**
	 * A shot that lands ends a combo of collisions.
	 */
	static void resetActive() {
		comboActive = false;
	}

	/**
	 * Drops the queued landings whose target lies on neither path: planSlide queues them although
	 * no tween starts, so no landing would ever take them off leftDropped.
	 */
	void checkInvalidDeposit() {
		// Example: with 900 main-path points and 0 second-path points, a target of 950 or -1 is
		// dropped and 500 is kept; a target counts as valid when either path is long enough for
		// it.
		for (int i = leftDropped.size() - 1; i >= 0; i--) {
			int target = ((int[]) leftDropped.elementAt(i))[1];
			if (target < 0 || (target > mainPath.size() - 1 && target > secondPath.size() - 1)) {
				leftDropped.removeElementAt(i);
			}
		}
	}

	/**
	 * Runs when an explosion has played and its effects are cleared: the held merges
	 * (resolveCollisions2, processHits) and shot landings go on.
	 */
	static void resetBombPathsAndContinue() {
		pendingIdle = false;
		hitsIdle = false;
	}

}
