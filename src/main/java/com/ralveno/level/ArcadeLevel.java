package com.ralveno.level;
import android.graphics.RectF;

import com.talrivik.core.script.GameScreen;
import com.crazystudio.BubbleShoot.AppActivity;
import com.crazystudio.BubbleShoot.GameHelper;
import com.engine.core.GameCanvas;
import com.hlgames.lib.Assets;
import com.hlgames.lib.gfx.Frame;
import com.hlgames.lib.scene.Scene;
import com.hlgames.lib.util.Prefs;
import com.hlgames.lib.util.TimerListener;
import com.hlgames.lib.util.Timers;
import com.hlgames.lib.widget.TextWidget;
import com.hlgames.lib.widget.Widget;
import java.util.Vector;

/**
 * Scene that feeds balls along two paths. Nearly all state is static, so one round's values stay
 * in place until code resets them.
 */
public final class ArcadeLevel extends Scene implements TimerListener {
	public static int ballKind = 0;
	public static int maxChain = 0;
	public static int bestScore = 0;
	public static String gameMode = "";
	public static int comboLimit = 10;
	public static int gameSeed = 322222;
	public static int bubbleRadius = 10;
	public static int advanceStep = 2;
	public static int columnCountLeft = 10;
	public static int chainLength = 10;
	public static int comboLimit2 = 5;
	public static double animDuration = 30.0D;
	public static int shotLimit = 4;
	public static int bonusCount2 = 0;
	public static int pointsPerBall = 0;
	public static int leftSpawnType = 0;
	public static int comboMultiplier = 1;
	public static int multiplier = 1;
	public static int leftRowCount = 10;
	public static int maxBalls = 10;
	public static int bonusScore = 30;

	public static Vector chainBalls = new Vector();
	public static Vector bombList = new Vector();
	public static Vector curvePoints = new Vector();
	public static Vector ballList = new Vector();
	public static Vector pelletPath = new Vector();
	public static Vector idleList = new Vector();
	public static Vector scoreTexts = new Vector();
	public static Vector sparkList = new Vector();
	public static Vector trailList = new Vector();

	public static Vector shotBalls;
	public static Vector fallingBalls;
	public static Vector poppedBalls;
	public static Vector balls;
	public static Vector ballsSecondary;
	public static Vector leftInserts;
	public static Vector rightInserts;

	public static StarPathSprite leftColumn;
	public static StarPathSprite bottomBanner;

	public static Bubble currentBall;
	public static Bubble nextBall;
	public static Bubble currentBubble;
	public static Bubble activeTile;
	private static Bubble storedBubble;

	public static int bubbleSize = 36;
	public static int level = 1;
	public static int challengeLevel = 1;
	public static int comboCount = 0;
	public static int chainCount = 0;
	/**
	 * The left queue ends the round once balls holds this many entries (15), in feedLeftQueue.
	 */
	private static int leftQueueLimit = 15;

	private static Vector leftColumns = new Vector();
	private static Vector rightColumns = new Vector();
	static Vector flyingShots = new Vector();
	static Vector coinQueue = new Vector();
	static Vector starQueue = new Vector();
	static Vector popQueue = new Vector();
	static Vector dropQueue = new Vector();
	static Vector insertQueue = new Vector();
	private static Vector removeQueue = new Vector();
	private static int idleTimer = 0;
	private static int coinsAppearAt = 0;
	private static int difficultyMode = 0;
	private static int coinsGap = 0;
	private static double elapsedTime = 0.0D;
	public static int counterA = 0;
	public static int counterB = 0;
	private static int ballColorCount = 0;
	private static int colorStep = 1;

	/**
	 * -1 means no hit timer is running. The feed methods start a timer only at this value, so it
	 * starts at most once until reset.
	 */
	public static short hitIndex = -1;
	public static short boostEvent = -2;
	public static short direction = -3;
	public static short flickerEvent = -4;
	public static short keyFire = -5;
	public static short keySwap = -6;
	public static short keyPause = -7;
	public static short bonusEvent = -8;
	public static short keyBack = -9;
	public static short dragThreshold = -10;
	public static short keyHelp = -11;
	public static short keyOk = -12;
	public static short keyCancel = -13;
	public static short aimEvent = -14;
	public static short keyExtra = -15;
	public static short keyReset = -16;
	public static short keyQuit = -17;
	public static short keyAltA = -18;
	/**
	 * -20 means the challenge timer has not been started. It is checked the same way as hitIndex.
	 */
	public static short challengeTimer = -20;

	public static boolean arcadeOver = false;
	public static boolean soundOn = true;
	public static boolean cheatMode = false;
	public static boolean rightFinished = false;
	public static boolean allowA = true;
	public static boolean allowB = true;
	public static boolean leftActive = true;
	public static boolean rightActive = true;
	public static boolean bonusActive = true;
	public static boolean rightRunning = true;
	public static boolean paused = false;
	public static boolean drawBall = true;
	public static boolean drawLine = true;
	public static boolean canShoot = true;
	public static boolean drawCoin = true;
	public static boolean arcadeReady = true;
	public static boolean arcadeStarted = true;
	public static boolean allowFire = true;
	private static boolean ballReady = true;
	private static boolean ballLocked = true;

	public static int leftCount = 0;
	public static int nextBubbleColor = 0;
	public static int[] comboColors = { 20, 20, 20 };
	public static int chainCount2 = 0;
	public static int comboCount2 = 1;
	public static int score = 0;
	public static int bonusAccum = 0;

	public static Vector leftCleared = new Vector();
	public static Vector rightCleared = new Vector();
	public static Vector leftDropped = new Vector();
	public static Vector moveIndices = new Vector();
	public static Vector leftShots = new Vector();
	public static Vector rightShots = new Vector();
	public static Vector leftRemoved = new Vector();
	public static Vector flyerList = new Vector();
	public static Vector backQueue = new Vector();

	public static int bubblesPopped = 0;
	public static int fallingCount = 0;
	public static int[] lastResults = new int[2];
	static int explosionCount = 1;

	public static float areaX = 0.0F;
	public static float areaY = 0.0F;
	public static float shooterX = 0.0F;
	public static float shooterY = 0.0F;
	public static float deltaX = 0.0F;
	public static float deltaY = 0.0F;
	public static float aimX = 0.0F;
	public static float aimY = 0.0F;
	public static float cursorX = 0.0F;
	public static float cursorY = 0.0F;
	public static float offsetX = 0.0F;
	public static float offsetY = 0.0F;
	public static float leftBound = 0.0F;
	public static float qiaoqiao4Y = 0.0F;
	public static float accelX = 0.0F;
	public static float accelY = 0.0F;
	public static float aimAngle = 0.0F;
	public static float aimLength = 0.0F;
	public static float gravity = 0.0F;
	public static float friction = 0.0F;
	public static float alphaA = 0.0F;
	public static float alphaB = 0.0F;

	public static RectF clipRect;
	public static RectF barRect;
	public static int[][] leftLayout;
	public static int[][] mapGridB;
	public static CannonSprite adView;
	private static Widget explosionEffect;
	private static Widget ballExplosion;
	public static Widget cannonSprite;
	public static Widget effectA;
	public static Widget ballSprite;
	static Widget bombSprite;
	static Widget imageTimeIcon;
	private static ScorePopup scorePopup;
	private static ScorePopup chainPopup;
	private static ScorePopup comboPopup;
	private static Widget decorDs;
	private static Widget chainText;
	private static Widget comboText;
	private static Widget imageTitle;
	private static Widget flashSprite;
	private static Widget glowSprite;
	private static Widget haiyangDecor;
	private static Widget caoDecor;
	public static Widget effectSprite;
	static CoinPathSprite coinSprite;

	public static GameCanvas gameCanvas;

	private static int rowLimit = 20;
	private static boolean leftStopped = false;
	private static boolean rightStopped = false;
	public static boolean soundEnabled = false;

	public static boolean canLaunch = true;
	public static int hintCount = 0;
	public static boolean hintShown = false;
	public static Widget blockerOne;
	public static Widget blockerTwo;
	public static Widget blockerThree;
	public static Widget blockerFour;
	public static Widget hintFailed1;
	public static Widget hintFailed2;
	public static Widget extraLabel;

	private static boolean autoFire = true;
	private static float arcStep = 0.0F;
	private static float barMaxWidth = 0.0F;
	protected static Frame frame;
	public static int fpsCount = 0;
	public static int topMargin = 20;
	public static int bottomMargin = 20;
	public static int lastTick = 0;
	public static int frameCount = 0;
	private static int loadStep = 0;
	public static int loadCount = 0;
	private static int leftHitIndex = 0;
	private static boolean comboActive = false;
	private static int fpsLimit = 60;
	private static int difficulty = 1;
	private static int hitCount = 0;
	private static int idleCounter = 0;

	public static int menuIndex = 0;
	public static int menuSelection = 0;
	public static int menuPage = 0;
	public static boolean arcadeEnded = false;
	public static String lastMode = "";
	public static int levelIndex = 0;
	private static boolean resumeAfterPause = false;
	private static int leftDistance = 0;
	private static int pendingShots = 0;
	static short idleCode = 0;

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
	public boolean leftEnabled = true;
	public boolean rightEnabled = true;
	public boolean swapping = false;
	boolean firstFrame = true;
	private int aimTicks = 0;
	private int fireTicks = 0;
	private int flashTicks = 0;
	private int leftInsertIndex = 0;
	private int rightInsertIndex = 0;
	private int leftMatchCount = 0;
	private int rightMatchCount = 0;
	private int speedFactor = 1;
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
		String[] names = new String[] { "pause" };
		Assets.load(names);

		// Posted rather than run here, so the task runs later on the handler's thread, after this
		// constructor has returned.
		AppActivity.instance.handler.post(new AdLoadTask(this));
	}

	private static float arcProgress = 0.0f;

	static boolean canInput = true;

	static int idleFrames = 0;

	public CoinPathSprite activeShot;

	private static void spawnLeftStar() {
		leftColumn = new StarPathSprite();
		if (leftColumns == null) {
			leftColumns = new Vector();
		} else {
			leftColumns.insertElementAt(leftColumn, 0);
		}

		leftColumn.moveAlongPath(1, false, false);
		drawBall = false;
	}

	private static void advanceLeftColumns() {
		int j;
		// Below 10 sprites the column grows: each sprite steps 35, and a new head is added once
		// the current head reaches frame 36.
		if (leftColumns.size() < 10) {
			for(j = 0; j < leftColumns.size(); ++j) {
				((StarPathSprite)leftColumns.elementAt(j)).moveAlongPath(35, true, false);
			}

			if (leftColumns.size() <= 0) {
				leftColumn = new StarPathSprite();
				leftColumn.moveAlongPath(1, false, false);
				leftColumns.addElement(leftColumn);
			} else {
				if (leftColumns.elementAt(0) != null && ((StarPathSprite)leftColumns.elementAt(0)).frameIndex >= 36) {
					leftColumn = new StarPathSprite();
					leftColumn.moveAlongPath(1, false, false);
					leftColumns.insertElementAt(leftColumn, 0);
				}

			}
		} else {
			// With 10 or more sprites they step 72 and no new ones are added.
			for(j = 0; j <= leftColumns.size() - 1; ++j) {
				((StarPathSprite)leftColumns.elementAt(j)).moveAlongPath(72, true, false);
			}

			// The tail counts as arrived within two bubbles of the path end. For example, with 500
			// points and bubbleSize 36, it arrives at frame 428 or later.
			if (leftColumns.elementAt(leftColumns.size() - 1) != null && ((StarPathSprite)leftColumns.elementAt(leftColumns.size() - 1)).frameIndex >= bombList.size() - bubbleSize * 2) {
				drawLine = false;
				drawBall = true;
			}

		}
	}

	private static void advanceRightColumns() {
		int i;
		if (rightColumns.size() < 10) {
			for(i = 0; i < rightColumns.size(); ++i) {
				((StarPathSprite)rightColumns.elementAt(i)).moveAlongPath(35, true, true);
			}

			// Reads element 0 without a size check, so this branch expects rightColumns to be
			// non-empty.
			if (rightColumns.elementAt(0) != null && ((StarPathSprite)rightColumns.elementAt(0)).frameIndex >= 36) {
				bottomBanner = new StarPathSprite();
				bottomBanner.moveAlongPath(1, false, true);
				rightColumns.insertElementAt(bottomBanner, 0);
			}

		} else {
			for(i = 0; i <= rightColumns.size() - 1; ++i) {
				((StarPathSprite)rightColumns.elementAt(i)).moveAlongPath(72, true, true);
			}

			// The same arrival test as on the left, measured against curvePoints.
			if (rightColumns.elementAt(rightColumns.size() - 1) != null && ((StarPathSprite)rightColumns.elementAt(rightColumns.size() - 1)).frameIndex >= curvePoints.size() - bubbleSize * 2) {
				drawCoin = false;
				canShoot = true;
			}

		}
	}

	private void trimLeftColumns() {
		int j;
		// Walks backwards so removeElementAt does not shift elements that have not been visited
		// yet.
		for(j = leftColumns.size() - 1; j >= 0; --j) {
			// Past the end zone (size - 2*bubbleSize - 1) the sprite is dropped. When the last one
			// goes, a fresh left bubble starts the ball chain and the round flags reset.
			if (((StarPathSprite)leftColumns.elementAt(j)).frameIndex > bombList.size() - bubbleSize * 2 - 1) {
				leftColumns.removeElementAt(j);
				if (leftColumns.size() <= 0) {
					leftCurrent = this.newLeftBubble();
					leftCurrent.moveAlongPath(1, false, false);
					if (balls == null) {
						balls = new Vector();
					} else {
						balls.insertElementAt(leftCurrent, 0);
					}

					ballReady = false;
					arcadeEnded = false;
					cheatMode = false;
					rightFinished = false;
					arcadeEnded = false;
					drawBall = true;
					drawLine = true;
					leftColumns.clear();
				}
			} else if (((StarPathSprite)leftColumns.elementAt(j)).frameIndex < bombList.size() - bubbleSize) {
				((StarPathSprite)leftColumns.elementAt(j)).moveAlongPath(bubbleSize, true, false);
			}
		}

	}

	private static void trimFlyingShots() {
		int k;
		// Walks backwards for the same reason as in trimLeftColumns.
		for(k = flyingShots.size() - 1; k >= 0; --k) {
			if (((CoinPathSprite)flyingShots.elementAt(k)).frameIndex > pelletPath.size() - bubbleSize * 2 - 1) {
				flyingShots.removeElementAt(k);
				if (flyingShots.size() <= 0) {
					arcadeStarted = true;
					arcadeReady = true;
					// Reloads the stored count first, so the +5 is added to the persisted value,
					// not to a stale static.
					if (Prefs.hasInt("gameFold")) {
						ballKind = Prefs.getInt("gameFold");
					}

					// Each time the last coin sprite finishes, the count rises by exactly 5 and is
					// written back under "gameFold".
					ballKind += 5;
					Prefs.putInt("gameFold", ballKind);
					if (Prefs.hasString("gameMode")) {
						gameMode = Prefs.getString("gameMode");
					}

					// Only the label for the current mode is updated. A missing label is skipped.
					if (gameMode.equals("arcade")) {
						if (GameScreen.coinCountLabel != null) {
							((TextWidget)GameScreen.coinCountLabel.content).setText(String.valueOf(ballKind));
						}
					} else if (GameScreen.chCoinCountLabel != null) {
						((TextWidget)GameScreen.chCoinCountLabel.content).setText(String.valueOf(ballKind));
					}

					flyingShots.clear();
					pelletPath.clear();
				}
			} else if (((CoinPathSprite)flyingShots.elementAt(k)).frameIndex < pelletPath.size() - bubbleSize) {
				((CoinPathSprite)flyingShots.elementAt(k)).moveAlongPath(bubbleSize, true);
			}
		}

	}

	private void trimRightColumns() {
		if (rightColumns.size() <= 0) {
			return;
		}

		for(int i = rightColumns.size() - 1; i >= 0; --i) {
			// The right end zone is one bubble wide (size - bubbleSize - 1), not two as on the
			// left.
			if (((StarPathSprite)rightColumns.elementAt(i)).frameIndex > curvePoints.size() - bubbleSize - 1) {
				rightColumns.removeElementAt(i);
				if (rightColumns.size() <= 0) {
					canShoot = true;
					drawCoin = true;
					rightCurrent = this.newRightBubble();
					if (ballsSecondary == null) {
						ballsSecondary = new Vector();
					} else {
						ballsSecondary.insertElementAt(rightCurrent, 0);
					}

					rightCurrent.moveAlongPath(1, false, true);
					ballLocked = false;
					cheatMode = false;
					rightFinished = false;
					rightColumns.clear();
				}
			} else if (((StarPathSprite)rightColumns.elementAt(i)).frameIndex < curvePoints.size() - bubbleSize) {
				((StarPathSprite)rightColumns.elementAt(i)).moveAlongPath(bubbleSize, true, true);
			}
		}

	}

	private Bubble newLeftBubble() {
		// Loops only to redraw a colour. Every pass, including a retry, increments hitCount and
		// decrements bonusCount2 again.
		while(true) {
			++hitCount;
			if (Prefs.hasString("gameMode")) {
				gameMode = Prefs.getString("gameMode");
			}

			Bubble bubble;
			if (gameMode.equals("arcade")) {
				--bonusCount2;
				if (bonusCount2 <= 0) {
					// nextColor is in [0, ballColorCount), so the retry forces a run to change
					// colour from the previous run.
					int nextColor = (int)(Math.random() * (double)ballColorCount);
					// same colour as before: start the whole draw again
					if (lastLeftColor == nextColor) {
						continue;
					}

					lastLeftColor = nextColor;
					// Sets the length of the next colour run. In arcade mode: 1 with 30%, 2 with
					// 0.68*0.8 = 54.4%, 3 or 4 with 6.8% each, 5 or 6 with 1% each.
					double randomValue = Math.random();
					if (randomValue < 0.3D) {
						bonusCount2 = 1;
					} else if (randomValue < 0.98D) {
						randomValue = Math.random();
						if (randomValue < 0.8D) {
							bonusCount2 = 2;
						} else if (randomValue < 0.9D) {
							bonusCount2 = 3;
						} else {
							bonusCount2 = 4;
						}
					} else if (randomValue < 1.0D) {
						if (Math.random() < 0.5D) {
							bonusCount2 = 5;
						} else {
							bonusCount2 = 6;
						}
					}
				}

				// counterA counts down once per new arcade bubble. advanceArc runs only while it
				// stays at zero or above.
				--counterA;
				if (counterA >= 0) {
					advanceArc(1, true);
				}

				bubble = new Bubble(-1.0F, -1.0F, lastLeftColor % ballColorCount);
			} else {
				--bonusCount2;
				if (bonusCount2 <= 0) {
					int nextColor = (int)(Math.random() * (double)ballColorCount);
					if (lastLeftColor == nextColor) {
						continue;
					}

					lastLeftColor = nextColor;
					double randomValue = Math.random();
					// Outside arcade mode, runs of 3 are more likely: 2 with 40.8%, 3 with 20.4%,
					// 4 with 6.8%.
					if (randomValue < 0.3D) {
						bonusCount2 = 1;
					} else if (randomValue < 0.98D) {
						randomValue = Math.random();
						if (randomValue < 0.6D) {
							bonusCount2 = 2;
						} else if (randomValue < 0.9D) {
							bonusCount2 = 3;
						} else {
							bonusCount2 = 4;
						}
					} else if (randomValue < 1.0D) {
						if (Math.random() < 0.5D) {
							bonusCount2 = 5;
						} else {
							bonusCount2 = 6;
						}
					}
				}

				bubble = new Bubble(-1.0F, -1.0F, lastLeftColor % ballColorCount);
			}

			return bubble;
		}
	}

	private Bubble newRightBubble() {
		// Same scheme as newLeftBubble, using pointsPerBall, lastRightColor and counterB for the
		// second path.
		while(true) {
			++hitCount;
			if (Prefs.hasString("gameMode")) {
				gameMode = Prefs.getString("gameMode");
			}

			Bubble bubble;
			if (gameMode.equals("arcade")) {
				--pointsPerBall;
				if (pointsPerBall <= 0) {
					int nextColor = (int)(Math.random() * (double)ballColorCount);
					// same colour as before: start the whole draw again
					if (lastRightColor == nextColor) {
						continue;
					}

					lastRightColor = nextColor;
					double randomValue = Math.random();
					if (randomValue < 0.3D) {
						pointsPerBall = 1;
					} else if (randomValue < 0.98D) {
						randomValue = Math.random();
						if (randomValue < 0.8D) {
							pointsPerBall = 2;
						} else if (randomValue < 0.9D) {
							pointsPerBall = 3;
						} else {
							pointsPerBall = 4;
						}
					} else if (randomValue < 1.0D) {
						if (Math.random() < 0.5D) {
							pointsPerBall = 5;
						} else {
							pointsPerBall = 6;
						}
					}
				}

				--counterB;
				if (counterB >= 0) {
					advanceArc(1, true);
				}

				bubble = new Bubble(-1.0F, -1.0F, lastRightColor % ballColorCount);
			} else {
				--pointsPerBall;
				if (pointsPerBall <= 0) {
					int nextColor = (int)(Math.random() * (double)ballColorCount);
					if (lastRightColor == nextColor) {
						continue;
					}

					lastRightColor = nextColor;
					double randomValue = Math.random();
					if (randomValue < 0.3D) {
						pointsPerBall = 1;
					} else if (randomValue < 0.98D) {
						randomValue = Math.random();
						if (randomValue < 0.6D) {
							pointsPerBall = 2;
						} else if (randomValue < 0.9D) {
							pointsPerBall = 3;
						} else {
							pointsPerBall = 4;
						}
					} else if (randomValue < 1.0D) {
						if (Math.random() < 0.5D) {
							pointsPerBall = 5;
						} else {
							pointsPerBall = 6;
						}
					}
				}

				bubble = new Bubble(-1.0F, -1.0F, lastRightColor % ballColorCount);
			}

			return bubble;
		}
	}

	private void feedLeftQueue() {
		int i;
		// While the chain is short, every ball steps 35. A new head is inserted once the current
		// head has left path index 1.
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
			// A full queue ends the round. Both timers start only if they are not already running
			// (see the sentinels).
			arcadeOver = true;
			ballReady = true;
			leftActive = false;
			if (Prefs.hasString("gameMode")) {
				gameMode = Prefs.getString("gameMode");
			}

			if (gameMode.equals("challenge") && challengeTimer == -20) {
				challengeTimer = Timers.start(this, 1000, (byte)2);
			}

			if (hitIndex == -1) {
				// The left side uses a 500 ms hit timer. The right side uses 1000 ms.
				hitIndex = Timers.start(this, 500, (byte)2);
			}

		}
	}

	private void feedRightQueue() {
		int i;
		// Does nothing while the second chain is absent or empty.
		if (ballsSecondary != null && ballsSecondary.size() > 0) {
			if (ballsSecondary.size() < idleTimer) {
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
				ballLocked = true;
				rightActive = false;
				if (Prefs.hasString("gameMode")) {
					gameMode = Prefs.getString("gameMode");
				}

				if (gameMode.equals("challenge") && challengeTimer == -20) {
					challengeTimer = Timers.start(this, 1000, (byte)2);
				}

				if (hitIndex == -1) {
					hitIndex = Timers.start(this, 1000, (byte)2);
				}

			}
		}
	}

	private void feedBalls() {
		// Holds the balls monitor for the whole step. Code that locks the same Vector waits until
		// the insertion and the shift finish.
		synchronized(balls) {
			Bubble leftBall;
			// Sources are tried in order: shift only, re-enter removed balls, re-enter queued
			// balls, then spawn fresh ones. At most one ball is added per call.
			if (rightWidth) {
				this.shiftBalls(0, advanceStep, false);
			} else if (leftRemoved.size() > 0) {
				if (balls.size() <= 0) {
					// An empty chain ends an arcade round only when both counters are used up and
					// the second chain is also empty. The score is saved once here.
					if (counterA <= 0) {
						if (counterB <= 0) {
							if (Prefs.hasString("gameMode")) {
								gameMode = Prefs.getString("gameMode");
							}

							if (gameMode.equals("arcade") && (ballsSecondary == null || ballsSecondary.size() <= 0)) {
								arcadeEnded = true;
								ArcadeLevel.saveArcadeScore();
							}
						}
					} else {
						leftBall = (Bubble)leftRemoved.lastElement();
						balls.addElement(leftBall);
						leftBall.moveAlongPath(bubbleSize - 1, false, false);
						leftRemoved.removeElement(leftRemoved.lastElement());
					}
				} else {
					// A ball re-enters only when the head is two bubbles in, at path index 71 or
					// more with bubbleSize 36, so reinserted balls do not overlap.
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
					if (counterA <= 0) {
						if (counterB <= 0) {
							if (Prefs.hasString("gameMode")) {
								gameMode = Prefs.getString("gameMode");
							}

							if (gameMode.equals("arcade") && (ballsSecondary == null || ballsSecondary.size() <= 0)) {
								arcadeEnded = true;
								ArcadeLevel.saveArcadeScore();
							}
						}
					} else {
						leftBall = (Bubble)backQueue.lastElement();
						balls.addElement(leftBall);
						// This is the only re-entry that starts at path index 1 rather than
						// bubbleSize - 1.
						leftBall.moveAlongPath(1, false, false);
						backQueue.removeElement(backQueue.lastElement());
					}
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
				if (counterA <= 0) {
					if (counterB <= 0) {
						if (Prefs.hasString("gameMode")) {
							gameMode = Prefs.getString("gameMode");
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
			} else if (balls != null && balls.size() != 0 && ((Bubble)balls.elementAt(balls.size() - 1)).getPathIndex() <= bombList.size()) {
				// Spawns at one-bubble spacing (head index 35 or more with bubbleSize 36) and only
				// while counterA is positive.
				if (balls.elementAt(0) != null && ((Bubble)balls.elementAt(0)).getPathIndex() >= bubbleSize - 1 && counterA > 0) {
					leftBall = this.newLeftBubble();
					balls.insertElementAt(leftBall, 0);
					leftBall.moveAlongPath(1, false, false);
				}

				this.shiftBalls(0, advanceStep, false);
			}
		}
	}

}
