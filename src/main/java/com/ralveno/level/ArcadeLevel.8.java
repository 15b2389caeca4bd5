package com.ralveno.level;

import android.graphics.Point;
import android.graphics.RectF;
import com.crazystudio.BubbleShoot.InputState;
import com.hlgames.lib.Display;
import com.hlgames.lib.app.GameHelper;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.system.SoundManager;
import com.hlgames.lib.system.TimerListener;
import com.hlgames.lib.system.TimerManager;
import com.talrivik.core.script.GameScreen;
import java.util.Vector;

/**
 * Layer that runs the per-frame update steps of the arcade play field, handles cannon aiming and
 * firing, and then draws all play-field sprites. Most state is static, so every instance shares
 * it.
 */
public final class ArcadeLevel extends com.hlgames.lib.screen.Layer implements
		TimerListener {
	public static Bubble currentBall;

	public static Bubble nextBall;

	public static Bubble currentBubble;

	public static Cannon adView;

	static com.hlgames.lib.sprite.Sprite imageTimeIcon;

	public Bubble rightCurrent;

	public CoinPathSprite coinSprite;

	public static com.hlgames.lib.sprite.Sprite cannonSprite;

	public static com.hlgames.lib.sprite.Sprite effectSprite;

	public static RectF barRect;

	public static Vector droppedBubbles2 = new Vector<>();

	public static Vector balls2 = new Vector<>();

	public static Vector ballList = new Vector<>();

	public static Vector balls;

	public static Vector ballsSecondary;

	public static Vector dropList;

	public static Vector bombList = new Vector<>();

	public static Vector bonusList = new Vector<>();

	public static Vector effects2 = new Vector<>();

	public static Vector effects = new Vector<>();

	public static Vector leftCleared = new Vector<>();

	public static Vector rightCleared = new Vector<>();

	public static Vector leftShots = new Vector<>();

	public static Vector rightShots = new Vector<>();

	public static Vector leftRemoved = new Vector<>();

	public static Vector flyerList = new Vector<>();

	static com.hlgames.lib.sprite.Sprite bombSprite;

	public static StarPathSprite leftColumn;

	public static StarPathSprite bottomBanner;

	private static Vector leftColumns = new Vector<>();

	private static Vector rightColumns = new Vector<>();

	protected static GameHelper helper;

	static Vector hiddenLabels = new Vector<>();

	public static com.hlgames.lib.sprite.Sprite blockerOne;

	public static com.hlgames.lib.sprite.Sprite blockerTwo;

	public static com.hlgames.lib.sprite.Sprite blockerThree;

	public static com.hlgames.lib.sprite.Sprite blockerFour;

	public static Vector anchorRow;

	public static com.hlgames.lib.sprite.Sprite effectA;

	public static com.hlgames.lib.sprite.Sprite ballSprite;

	static CoinPathSprite aimEffect;

	static Vector chainPopups = new Vector<>();

	static Vector comboPopups = new Vector<>();

	static Vector chainTexts = new Vector<>();

	static Vector comboTexts = new Vector<>();

	static Vector flyingShots = new Vector<>();

	public static com.hlgames.lib.sprite.Sprite hintFailed1;

	public static com.hlgames.lib.sprite.Sprite hintFailed2;

	public static com.hlgames.lib.sprite.Sprite extraLabel;

	private static com.hlgames.lib.sprite.Sprite flashSprite;

	private static com.hlgames.lib.sprite.Sprite glowSprite;

	private static com.hlgames.lib.sprite.Sprite haiyangDecor;

	private static com.hlgames.lib.sprite.Sprite caoDecor;

	public static String gameMode = "";

	public static boolean arcadeEnded = false;

	public static int comboLimit = 10;

	public static int advanceStep = 2;

	public static int chainLength = 10;

	public static int comboLimit2 = 5;

	public static int shotLimit = 4;

	public static int bonusCount2 = 0;

	public static int bubbleSize = 36;

	public static int challengeLevel = 1;

	public static int comboCount = 0;

	public static int chainCount = 0;

	private static int ballColorCount = 0;

	public static short direction = -3;

	public static short keyFire = -5;

	public static short keySwap = -6;

	public static short keyPause = -7;

	public static short bonusEvent = -8;

	public static short keyBack = -9;

	public static short keyCancel = -13;

	public static short aimEvent = -14;

	public static short keyExtra = -15;

	public static short keyReset = -16;

	public static short keyQuit = -17;

	public static boolean arcadeOver = false;

	public static boolean soundOn = true;

	public static boolean cheatMode = false;

	public static boolean rightFinished = false;

	public static boolean allowA = true;

	public static boolean allowB = true;

	public static boolean leftActive = true;

	public static boolean rightActive = true;

	public static boolean bonusActive = true;

	public static boolean drawBall = true;

	public static boolean drawLine = true;

	public static boolean drawCoin = true;

	public static boolean canShoot = true;

	public static boolean arcadeReady = true;

	public static boolean arcadeStarted = true;

	private static boolean ballReady = true;

	private static boolean ballLocked = true;

	public static int currentColor = 0;

	public static int nextBubbleColor = 0;

	public static int chainCount2 = 0;

	public static int comboCount2 = 1;

	public static float accelX = 0.0f;

	public static float accelY = 0.0f;

	public static float aimAngle = 0.0f;

	public static float aimLength = 0.0f;

	/**
	 * Starts above shotLimit (20 vs 4), so the counted-shot branch in draw stays closed until this
	 * is lowered to shotLimit or less.
	 */
	private static int bonusShots = 20;

	private static boolean modeA = false;

	private static boolean frozen = false;

	public static boolean canLaunch = true;

	public static int hintCount = 0;

	private static int leftHitIndex = 0;

	private static boolean comboActive = false;

	private static int hitCount = 0;

	private static int leftDistance = 0;

	private static int pendingShots = 0;

	private double cannonAngle = 0.0;

	public boolean leftVisible = true;

	public boolean fireReady = true;

	private int frameCount2 = 0;

	/**
	 * Each call does three things in order: input and cannon logic (only while arcadeOver is set),
	 * the update steps (unless arcadeEnded), and drawing. Drawing always runs.
	 */
	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.l arg1, float arg2, float arg3) {
		if (arcadeOver) {
			// Touch coordinates are in unscaled units, so only the cannon centre is divided by the
			// scale. atan2 gets (dx, upward distance), so 0 degrees points straight up and
			// positive angles turn right. A touch level with the centre and to its right gives 90.
			if (arcadeOver && adView != null) {
				// aim angle in degrees from the cannon centre towards the touch point
				cannonAngle = Math.atan2((double) (InputState.touchX - (adView.x + ((float) adView.width) * 0.5f) / Display.scaleX), (double) (((adView.y + ((float) adView.height) * 0.5f) / Display.scaleY) - InputState.touchY)) * 180 / 3.141592653589793D;
				// The request is cleared first, so one tap fires at most once. Only the first
				// matching branch runs.
				if (InputState.fireRequested) {
					InputState.fireRequested = false;
					if (frozen) {
						if (SoundManager.soundEnabled) {
							SoundManager.play("zuma_fire.mp3");
						}
						// The one-shot flag is cleared, so only a single type-44 shot is fired.
						// The loaded ball is still replaced by the next colour.
						frozen = false;
						currentBubble = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f, 44, (byte) 0);
						currentColor = nextBubbleColor;
						ArcadeLevel.currentBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f + 50.0f, currentColor);
						dropList.addElement(currentBubble);
						nextBubbleColor = pickRandomIndex(ballColorCount);
						nextBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f - 0.0f, nextBubbleColor);
						ArcadeLevel.currentBall.setAngle(cannonAngle);
						nextBall.setAngle(cannonAngle);
						currentBubble.setAngle(cannonAngle);
					} else if (modeA) {
						if (SoundManager.soundEnabled) {
							SoundManager.play("zuma_fire.mp3");
						}
						modeA = false;
						currentBubble = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f, 45, (byte) 0);
						currentColor = nextBubbleColor;
						ArcadeLevel.currentBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f + 50.0f, currentColor);
						dropList.addElement(currentBubble);
						nextBubbleColor = pickRandomIndex(ballColorCount);
						nextBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f - 0.0f, nextBubbleColor);
						ArcadeLevel.currentBall.setAngle(cannonAngle);
						nextBall.setAngle(cannonAngle);
						currentBubble.setAngle(cannonAngle);
					} else if (bonusShots <= shotLimit) {
						bonusShots++;
						currentBubble = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f, 46, (byte) 0);
						dropList.addElement(currentBubble);
						currentColor = nextBubbleColor;
						if (bonusShots >= 5) {
							ArcadeLevel.currentBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f + 50.0f, currentColor);
							// The next colour is rerolled only on the shot that leaves type 43.
							// Before that, nextBubbleColor carries over unchanged.
							nextBubbleColor = pickRandomIndex(ballColorCount);
						} else {
							ArcadeLevel.currentBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f + 50.0f, 43);
						}
						nextBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f - 0.0f, nextBubbleColor);
						ArcadeLevel.currentBall.setAngle(cannonAngle);
						nextBall.setAngle(cannonAngle);
						currentBubble.setAngle(cannonAngle);
					} else if (hintCount > 25) {
						if (SoundManager.soundEnabled) {
							SoundManager.play("zuma_fire.mp3");
						}
						hintCount = 0;
						canLaunch = false;
						fireReady = false;
						// The fired bubble takes currentColor before the next line overwrites it.
						// Swapping these lines would fire the next colour instead.
						currentBubble = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f, currentColor, (byte) 0);
						currentColor = nextBubbleColor;
						ArcadeLevel.currentBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f + 50.0f, currentColor);
						Cannon cannon = adView;
						double cannonAngle = this.cannonAngle;
						Bubble ball = ArcadeLevel.currentBall;
						// Unlike the other branches, the loaded ball is set by its top-left
						// corner: centred on the cannon horizontally, 50 below its centre.
						float ballX = cannon.x + cannon.width / 2 - ArcadeLevel.currentBall.width / 2;
						float cannonY = cannon.y;
						ball.setPosition(ballX, cannon.height / 2 + cannonY - ArcadeLevel.currentBall.height / 2 + 50.0f);
						((Animation) adView.animation).setAction((short) 1);
						((Animation) adView.animation).playSequence((byte) 2, new short[] {
								1
						});
						// Registers CannonFireListener for the end of the fire sequence (action 2)
						// started just above.
						adView.onActionEnd(2, new CannonFireListener(this));
						nextBubbleColor = pickRandomIndex(ballColorCount);
						nextBall = new Bubble(adView.x + ((float) adView.width) * 0.5f, adView.y + ((float) adView.height) * 0.5f - 0.0f, nextBubbleColor);
						ArcadeLevel.currentBall.setAngle(this.cannonAngle);
						nextBall.setAngle(this.cannonAngle);
						currentBubble.setAngle(this.cannonAngle);
						// Normal shots go to anchorRow, which is advanced with move() each frame.
						// Special shots go to dropList, which uses moveFast(). currentBubble is
						// cleared so no pending shot remains.
						anchorRow.addElement(currentBubble);
						currentBubble = null;
					}
				}
				// The cannon follows the touch every frame, even when nothing is fired.
				adView.setAngle(cannonAngle);
			}
			if (adView != null && !leftVisible) {
				leftVisible = true;
				((Animation) adView.animation).setAction((short) 0);
			}
			if (balls.size() != 0) {
				// When the sprite's centre lies inside the chain's last ball, that ball's path
				// index is recorded and the sprite's sequence plays.
				if (hintFailed1 != null) {
					Point p1 = new Point((int) (hintFailed1.x + ((float) hintFailed1.width) * 0.5f), (int) (hintFailed1.y + ((float) hintFailed1.height) * 0.5f));
					Bubble bubble1 = (Bubble) balls.lastElement();
					if (Bubble.pointInRect(p1.x, p1.y, bubble1.x, bubble1.y, bubble1.width, bubble1.height)) {
						leftHitIndex = bubble1.getPathIndex();
						((Animation) hintFailed1.animation).playSequence((byte) 1, new short[] {
								0
						});
					}
				}
				if (ballsSecondary != null && ballsSecondary.size() != 0 && hintFailed2 != null) {
					Point p2 = new Point((int) (hintFailed2.x + ((float) hintFailed2.width) * 0.5f), (int) (hintFailed2.y + ((float) hintFailed2.height) * 0.5f));
					Bubble bubble2 = (Bubble) ballsSecondary.lastElement();
					if (Bubble.pointInRect(p2.x, p2.y, bubble2.x, bubble2.y, bubble2.width, bubble2.height)) {
						((Animation) hintFailed2.animation).playSequence((byte) 1, new short[] {
								0
						});
					}
				}
			}
			// -14 marks that no timer is pending. Storing the returned id stops a new timer every
			// frame until aimEvent is set back to -14.
			if (bombList.size() > 0 && hitCount >= 50 && aimEvent == -14) {
				aimEvent = TimerManager.schedule(this, 1000, (byte) 2);
			}
			if (balls.size() != 0) {
				Bubble lastBall = (Bubble) balls.lastElement();
				// While the point (accelX, accelY) lies in the last ball, advanceStep is 1. It
				// returns to 2 only once the last ball's path index drops below the one recorded
				// here, so brief exits do not flip it back.
				if (Bubble.pointInRect((int) accelX, (int) accelY, lastBall.x, lastBall.y,
						lastBall.width, lastBall.height)) {
					advanceStep = 1;
					leftDistance = lastBall.getPathIndex();
					if (effectA != null) {
						((Animation) effectA.animation).setAction((short) 1);
						((Animation) effectA.animation).playSequence((byte) 1, new short[] {
								0
						});
					}
					if (ballSprite != null) {
						((Animation) ballSprite.animation).setAction((short) 1);
						((Animation) ballSprite.animation).playSequence((byte) 1, new short[]{0});
					}
				} else if (((Bubble) balls.lastElement()).getPathIndex() < leftDistance) {
					advanceStep = 2;
				}
				if (ballsSecondary != null && ballsSecondary.size() != 0) {
					Bubble secondBall = (Bubble) ballsSecondary.lastElement();
					if (secondBall != null) {
						// aimAngle and aimLength are used here as the x and y of a point. The same
						// 1/2 switching applies to the second chain.
						if (Bubble.pointInRect((int) ArcadeLevel.aimAngle, (int) ArcadeLevel.aimLength, secondBall.x, secondBall.y,
								secondBall.width, secondBall.height)) {
							ArcadeLevel.pendingShots = secondBall.getPathIndex();
							advanceStep = 1;
							if (ArcadeLevel.effectA != null) {
								((Animation) ArcadeLevel.effectA.animation).setAction((short) 1);
								((Animation) ArcadeLevel.effectA.animation).playSequence((byte) 1, new short[] {
										0
								});
							}
							if (ballSprite != null) {
								((Animation) ballSprite.animation).setAction((short) 1);
								((Animation) ballSprite.animation).playSequence((byte) 1, new short[]{0});
							}
						} else if (((Bubble) ballsSecondary.lastElement()).getPathIndex() < ArcadeLevel.pendingShots) {
							advanceStep = 2;
						}
					}
				}
			}
			ArcadeLevel.hintCount++;
			// Only ever increases. Drawing of the minute and second labels waits until it passes
			// 5.
			frameCount2++;
		}
		// run every update step whose flag is cleared
		if (!arcadeEnded) {
			if (!drawBall) {
				updateBalls();
			}
			if (!drawCoin) {
				updateCoins();
			}
			if (!rightFinished) {
				processHits();
			}
			if (!leftActive) {
				updateLeftChain();
			}
			if (!rightActive) {
				feedChain();
			}
			if (!bonusActive) {
				splitChains();
			}
			if (!ballReady) {
				updateReadyBall();
			}
			if (!ballLocked) {
				updateLockedBall();
			}
			if (!soundOn) {
				resolveCollisions();
			}
			if (!cheatMode) {
				resolveCollisions2();
			}
			if (!allowA) {
				updateLeftLane();
			}
			if (!allowB) {
				updateRightLane();
			}
			if (!drawLine) {
				updateAimLine();
			}
			if (!arcadeReady) {
				updateArcade();
			}
			if (!arcadeStarted) {
				updateShots();
			}
			if (!canShoot) {
				updateEffects();
			}
		}
		if (children != null) {
			// Children are drawn from last to first, so index 0 ends up on top. The index is a
			// short, so more than 32767 children would overflow it. The child named progressfram
			// is never drawn here.
			for (short index = (short) (children.count - 1); index >= 0; index--) {
				com.hlgames.lib.sprite.Sprite child = (com.hlgames.lib.sprite.Sprite) children.get(index);
				if ((child.isVisible())
						&& (!child.name.equals("progressfram"))) {
					child.drawAt(arg1, child.x + arg2, child.y + arg3);
				}
			}
		}
		int i;
		if (leftColumns != null && leftColumns.size() > 0) {
			for (i = 0; i < leftColumns.size(); i++) {
				((StarPathSprite) leftColumns.elementAt(i)).draw(arg1);
			}
		}
		if (rightColumns != null && rightColumns.size() > 0) {
			for (i = 0; i < rightColumns.size(); i++) {
				((StarPathSprite) rightColumns.elementAt(i)).draw(arg1);
			}
		}
		if (effectA != null) {
			effectA.draw(arg1);
		}
		if (ballSprite != null) {
			ballSprite.draw(arg1);
		}
		if (imageTimeIcon != null) {
			imageTimeIcon.draw(arg1);
		}
		if (balls != null && balls.size() > 0) {
			// Holding the lock on balls stops code that also locks it from changing the list
			// mid-loop. ballsSecondary below is read without a lock.
			synchronized(balls) {
				for (i = 0; i < balls.size(); i++) {
					if (((Bubble) balls.elementAt(i)).hiddenBall != null) {
						// move the ball's overlay sprite to the ball's position
						((Bubble) balls.elementAt(i)).hiddenBall.setPosition(((Bubble)balls.elementAt(i)).x, ((Bubble)balls.elementAt(i)).y);
						((Bubble) balls.elementAt(i)).hiddenBall.draw(arg1);
					}
					((Bubble) balls.elementAt(i)).draw(arg1);
					// advanceStep of 3 or more doubles every ball's frame duration, from 5 to 10.
					// The values 1 and 2 set above both keep 5.
					if (ArcadeLevel.advanceStep < 3) {
						((Animation) ((Bubble) balls.elementAt(i)).animation).setFrameDuration(5.0f);
					} else {
						((Animation) ((Bubble) balls.elementAt(i)).animation).setFrameDuration(10.0f);
					}
				}
			}
		}
		if (ballsSecondary != null && ballsSecondary.size() > 0) {
			for (i = 0; i < ballsSecondary.size(); i++) {
				if (((Bubble) ballsSecondary.elementAt(i)).hiddenBall != null) {
					((Bubble) ballsSecondary.elementAt(i)).hiddenBall.setPosition(((Bubble) ballsSecondary.elementAt(i)).x,((Bubble) ballsSecondary.elementAt(i)).y);
					((Bubble) ballsSecondary.elementAt(i)).hiddenBall.draw(arg1);
				}
				((Bubble) ballsSecondary.elementAt(i)).draw(arg1);
				if (ArcadeLevel.advanceStep < 3) {
					((Animation) ((Bubble) ballsSecondary.elementAt(i)).animation).setFrameDuration(5.0f);
				} else {
					((Animation) ((Bubble) ballsSecondary.elementAt(i)).animation).setFrameDuration(10.0f);
				}
			}
		}
		if (bombSprite != null) {
			bombSprite.draw(arg1);
		}
		if (blockerOne != null) {
			blockerOne.draw(arg1);
		}
		if (blockerTwo != null) {
			blockerTwo.draw(arg1);
		}
		if (blockerThree != null) {
			blockerThree.draw(arg1);
		}
		if (blockerFour != null) {
			blockerFour.draw(arg1);
		}
		if (anchorRow != null && anchorRow.size() > 0) {
			for (i = 0; i < anchorRow.size(); i++) {
				if(anchorRow.elementAt(i) != null){
					// Each bubble is drawn before move(), so what appears on screen is its
					// position from the previous frame. Null slots are skipped.
					if (((Bubble) anchorRow.elementAt(i)).hiddenBall != null) {
						((Bubble) anchorRow.elementAt(i)).hiddenBall.setPosition(((Bubble)anchorRow.elementAt(i)).x, ((Bubble)anchorRow.elementAt(i)).y);
						((Bubble) anchorRow.elementAt(i)).hiddenBall.draw(arg1);
					}
					((Bubble) anchorRow.elementAt(i)).drawAimed(arg1);
					((Bubble) anchorRow.elementAt(i)).move();
				}
			}
		}
		if (dropList != null && dropList.size() > 0) {
			for (i = 0; i < dropList.size(); i++) {
				if(dropList.elementAt(i) != null){
					((Bubble) dropList.elementAt(i)).drawAimed(arg1);
					((Bubble) dropList.elementAt(i)).moveFast();
				}
			}
		}
		if (effects != null) {
			for (i = 0; i < effects.size(); i++) {
				if(effects.elementAt(i) != null){
					((com.hlgames.lib.sprite.Sprite) effects.elementAt(i)).draw(arg1);
				}
			}
		}
		if (effectSprite != null && effectSprite.animation != null) {
			// A failure while drawing this effect is swallowed so the rest of the frame still
			// draws.
			try {
				effectSprite.draw(arg1);
			} catch (Exception e) {
			}
		}
		// The aiming sprite shows only while the screen is being touched.
		if (cannonSprite != null && InputState.touching) {
			cannonSprite.draw(arg1);
		}
		if (adView != null) {
			adView.draw(arg1);
		}
		if (aimEffect != null) {
			aimEffect.draw(arg1);
		}
		if (bonusList != null) {
			for (i = 0; i < bonusList.size(); i++) {
				((ScorePopup) bonusList.elementAt(i)).draw(arg1);
			}
		}
		if (hiddenLabels != null) {
			for (i = 0; i < hiddenLabels.size(); i++) {
				((com.hlgames.lib.sprite.Sprite) hiddenLabels.elementAt(i)).draw(arg1);
			}
		}
		if (extraLabel != null) {
			extraLabel.draw(arg1);
		}
		// Chain texts need chainCount2 of at least 5 with no active combo. Combo texts need
		// comboCount2 of at least 2 with an active combo. So the two sets never show in the same
		// frame.
		if (chainTexts != null && ArcadeLevel.chainCount2 >= 5 && !ArcadeLevel.comboActive) {
			for (i = 0; i < chainTexts.size(); i++) {
				((com.hlgames.lib.sprite.Sprite) chainTexts.elementAt(i)).draw(arg1);
			}
		}
		if (chainPopups != null && ArcadeLevel.chainCount2 >= 5 && !ArcadeLevel.comboActive) {
			for (i = 0; i < chainPopups.size(); i++) {
				((ScorePopup) chainPopups.elementAt(i)).draw(arg1);
			}
		}
		if (comboTexts != null && ArcadeLevel.comboCount2 >= 2 && ArcadeLevel.comboActive) {
			for (i = 0; i < comboTexts.size(); i++) {
				((com.hlgames.lib.sprite.Sprite) comboTexts.elementAt(i)).draw(arg1);
			}
		}
		if (comboPopups != null && ArcadeLevel.comboCount2 >= 2 && ArcadeLevel.comboActive) {
			for (i = 0; i < comboPopups.size(); i++) {
				((ScorePopup) comboPopups.elementAt(i)).draw(arg1);
			}
		}
		if (flashSprite != null) {
			flashSprite.draw(arg1);
		}
		if (glowSprite != null) {
			glowSprite.draw(arg1);
		}
		if (haiyangDecor != null) {
			haiyangDecor.draw(arg1);
		}
		if (caoDecor != null) {
			caoDecor.draw(arg1);
		}
		if (flyingShots != null && flyingShots.size() > 0) {
			for (i = 0; i < flyingShots.size(); i++) {
				((CoinPathSprite) flyingShots.elementAt(i)).draw(arg1);
			}
		}
		// gameMode starts as "", so any value other than "arcade", including the empty default,
		// takes the challenge branch.
		if (gameMode != null) {
			if (gameMode.equals("arcade")) {
				if (GameScreen.levelChar != null) {
					GameScreen.levelChar.draw(arg1);
				}
				if (GameScreen.levelLabels != null && GameScreen.levelLabels.size() > 0) {
					for (i = 0; i < GameScreen.levelLabels.size(); i++) {
						((com.hlgames.lib.sprite.Sprite) GameScreen.levelLabels.elementAt(i)).draw(arg1);
					}
				}
				if (GameScreen.progressFrame != null) {
					GameScreen.progressFrame.draw(arg1);
				}
			} else {
				if (GameScreen.chLevelChar != null) {
					GameScreen.chLevelChar.draw(arg1);
				}
				if (GameScreen.chProgressLabel != null) {
					GameScreen.chProgressLabel.draw(arg1);
				}
				if (GameScreen.challengeLabels != null && GameScreen.challengeLabels.size() > 0) {
					for (i = 0; i < GameScreen.challengeLabels.size(); i++) {
						((com.hlgames.lib.sprite.Sprite) GameScreen.challengeLabels.elementAt(i)).draw(arg1);
					}
				}
				if (frameCount2 > 5) {
					if (GameScreen.minuteLabel != null) {
						GameScreen.minuteLabel.draw(arg1);
					}
					if (GameScreen.dianLabel != null) {
						GameScreen.dianLabel.draw(arg1);
					}
					if (GameScreen.secondLabel != null) {
						GameScreen.secondLabel.draw(arg1);
					}
				}
				if (GameScreen.bonusBg != null) {
					GameScreen.bonusBg.draw(arg1);
				}
				com.hlgames.lib.sprite.Sprite bonusOfPro = GameScreen.bonusOfPro;
				RectF barRect = ArcadeLevel.barRect;
				com.hlgames.lib.sprite.Sprite bonusOfFrame = GameScreen.bonusOfFrame;
				if (GameScreen.bonusOfShow != null) {
					GameScreen.bonusOfShow.draw(arg1);
				}
				if (GameScreen.bonusOfCount != null) {
					GameScreen.bonusOfCount.draw(arg1);
				}
			}
		}
	}
}
