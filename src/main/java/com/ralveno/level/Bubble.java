/*
 * Models one ball of the level: either a chain member whose position is read from the ArcadeLevel
 * path lists, or a shot that moves in straight steps and tests itself against both chains. A shot
 * is aimed from the launcher centre at the touch point, advanced by moveFast, and checkCollision
 * acts on the first chain ball whose enlarged box holds the shot's centre, dispatching shot types
 * 44, 45 and 46 to ArcadeLevel clearing routines. Two TimerManager timers let a recoloured ball
 * step its animation speed and then return to originalType.
 */
package com.ralveno.level;

import android.graphics.Point;

import com.crazystudio.BubbleShoot.TouchState;
import com.hlgames.lib.Config;
import com.hlgames.lib.Display;
import com.hlgames.lib.anim.ScaleTo;
import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.service.SoundManager;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.util.TimerListener;
import com.hlgames.lib.util.TimerManager;

/**
 * A ball that either rides a chain path (pathIndex into mainPath or secondPath) or flies as a
 * shot with velocityX/velocityY. originalType keeps the colour that the timers restore ballType
 * to.
 */
public final class Bubble extends Sprite implements TimerListener {
	public float angle;
	private double angleDegrees = 0;
	public double angleRadians = 0;
	/**
	 * Multiplier moveFast applies to the velocity; move uses speedScale instead.
	 */
	public float fastSpeedScale = 1.5f;
	/**
	 * The shot angle scaled so that 0 to 2·width stands for 0 to 2π radians; it only feeds the
	 * velocity lines in the shot constructor.
	 */
	private float launchAngle = 0;
	public boolean launched = false;
	public boolean frozen = false;
	/**
	 * Shared by every instance and read when a shot is built, so a change affects only shots
	 * created afterwards.
	 */
	public static int SPEED = 15;
	public float speedScale = 1f;
	public int originalType = -1;
	public int ballType = 0;
	private double[] pathPoint;
	public int pathIndex;
	protected Frame frame;
	/**
	 * Set by checkCollision to the originalType of the struck ball and passed to clearColorBalls
	 * for type 44 shots; static, so shared across all balls.
	 */
	public static int lastColor = -1;
	public static int ballCount = 0;
	public static int pendingScore = 0;
	/**
	 * Each holds a TimerManager id, or -1 / -2 when idle; the start methods schedule only while idle.
	 */
	private short stuckTimer = -1;
	private short flyTimer = -2;
	/**
	 * Ticks counted by onTick for the matching timer; set back to 0 when the colour is restored.
	 */
	private int stuckCounter = 0;
	private int flyCounter = 0;
	/**
	 * Second sprite using the ballhiden animation; only its width and height are set here, not its
	 * position.
	 */
	public Sprite hiddenBall;
	/**
	 * Per-call displacement before speedScale or fastSpeedScale is applied.
	 */
	public float velocityX;
	public float velocityY;

	/**
	 * Inclusive on every edge, so a point exactly on the border counts as inside. Example: rx 90
	 * and width 40 accept x from 90 to 130.
	 */
	public static boolean pointInRect(int x, int y, float rx, float ry, float rectWidth, float rectHeight) {
		if (x < rx) {
			return false;
		}
		if (x > rx + rectWidth) {
			return false;
		}
		if (y < ry) {
			return false;
		}
		if (y > ry + rectHeight) {
			return false;
		}
		return true;
	}

	/**
	 * Creates a shot aimed from the centre of ArcadeLevel.launcher toward the current touch point.
	 */
	public Bubble(float x, float y, int type, byte launchMarker) {
		// type selects the action of the ball animation and becomes both ballType and
		// originalType.
		super(null);
		ballType = type;
		originalType = type;
		launched = true;
		setAnimation(ContentFactory.createAnimation("ball", (short) type));
		try {
			// Size comes from frame 0; if the lookup throws, the exception is printed and width
			// and height keep what the Sprite already held, which the centring and angle math
			// below then use.
			frame = ((Animation) animation).frameSet.getFrame(0, false);
			width = frame.getWidth();
			height = frame.getHeight();
			setSize(frame.getWidth(), frame.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The arguments give the centre; x and y store the top-left corner, which every other
		// method assumes.
		this.x = x - width / 2;
		this.y = y - height / 2;
		((Animation) animation).setSpeed(10f);

		// Calculate Angle
		launchAngle = (float) ((Math.PI - Math.atan2((ArcadeLevel.launcher.y + ArcadeLevel.launcher.height * 0.5f)
				/ Display.scaleY - TouchState.touchY,
				TouchState.touchX - (ArcadeLevel.launcher.x + ArcadeLevel.launcher.width * 0.5f) / Display.scaleX))
				* width / Math.PI);
		// atan2 yields (-π, π], so π minus it lies in [0, 2π) and the stored value in [0,
		// 2·width); values below 1 are raised to 1. The launcher centre is divided by
		// Display.scaleX and scaleY before being compared with the TouchState point.
		launchAngle = launchAngle < 1 ? 1 : launchAngle;
		// Velocity from the launch angle
		velocityX = (float) (SPEED * (-Math.cos(launchAngle * Math.PI / width)));
		// Dividing by width undoes the scaling, so with a as the atan2 result velocityX =
		// SPEED·cos a and velocityY = −SPEED·sin a. Example: a touch straight above the launcher
		// gives a = π/2, a stored angle of width/2 and velocity (0, −15).
		velocityY = (float) (SPEED * (-Math.sin(launchAngle * Math.PI / width)));
		// shotsIdle is cleared as soon as a shot is built.
		ArcadeLevel.shotsIdle = false;

		// hiddenBall is built the same way in both constructors, sized from frame 0 of ballhiden.
		hiddenBall = new Sprite(null);
		hiddenBall.setAnimation(ContentFactory.createAnimation("ballhiden", 0));
		try {
			frame = ((Animation) hiddenBall.animation).frameSet.getFrame(0, false);
			hiddenBall.width = frame.getWidth();
			hiddenBall.height = frame.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chain ball: same sizing and centring as a shot, but launched stays false and no velocity is
	 * set, so it is positioned only through moveAlongPath.
	 */
	public Bubble(float x, float y, int type) {
		super(null);
		ballType = type;
		originalType = type;
		launched = false;
		setAnimation(ContentFactory.createAnimation("ball", (short) type));
		try {
			frame = ((Animation) animation).frameSet.getFrame(0, false);
			width = frame.getWidth();
			height = frame.getHeight();
			setSize(frame.getWidth(), frame.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.x = x - width / 2;
		this.y = y - height / 2;
		((Animation) animation).setSpeed(10f);
		hiddenBall = new Sprite(null);
		hiddenBall.setAnimation(ContentFactory.createAnimation("ballhiden", 0));

		try {
			frame = ((Animation) hiddenBall.animation).frameSet.getFrame(0, false);
			hiddenBall.width = frame.getWidth();
			hiddenBall.height = frame.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** If contacts another bubble. **/
	private boolean checkCollision(Bubble bubble) {
		// The shot's centre is tested, since x and y hold its top-left corner.
		Point location = new Point((int) (bubble.x + bubble.width * 0.5f), (int) (bubble.y + bubble.height * 0.5f));
		Bubble cursor = null;
		if (ArcadeLevel.balls != null && ArcadeLevel.balls.size() != 0) {
			// Scans from the last index down to 0 and stops at the first hit, so where boxes
			// overlap the higher index wins.
			for (int i = ArcadeLevel.balls.size() - 1; i >= 0; i--) {
				cursor = (Bubble) ArcadeLevel.balls.elementAt(i);
				// The box starts half a ball left of and above the cursor's top-left and is twice
				// its size, so it is centred on the cursor's centre. Example: cursor.x 100 and
				// width 20 give x from 90 to 130 around centre 110.
				if (pointInRect(location.x, location.y, cursor.x - cursor.width * 0.5f, cursor.y - cursor.height * 0.5f,
						cursor.width * 2, cursor.height * 2)) {
					// Change to bubble
					if (cursor.ballType > 5 && (bubble.ballType != 45 && bubble.ballType != 46 && bubble.ballType != 44)) {
						if (SoundManager.soundOn) {
							SoundManager.playSound("zuma_proppop.mp3");
						}
						// Reached only when the struck ball's type is above 5 and the shot is not
						// 44, 45 or 46; the effect uses action cursor.ballType − 6, starts at
						// scale 0.1, and is handed to ScaleTo with 0.2, 0.2 and 0.5, whose
						// listener is a BoardClearTask.
						ArcadeLevel.effectSprite = new Sprite(null);
						ArcadeLevel.effectSprite.setAnimation(ContentFactory.createAnimation("effectchangeball", (short) (cursor.ballType - 6)));
						try {
							frame = ((Animation) ArcadeLevel.effectSprite.animation).frameSet.getFrame(0, false);
							ArcadeLevel.effectSprite.width = frame.getWidth();
							ArcadeLevel.effectSprite.height = frame.getHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ArcadeLevel.effectSprite.setPosition(cursor.x, cursor.y);
						ArcadeLevel.effectSprite.setAlpha(1f);
						ArcadeLevel.effectSprite.setScale(ArcadeLevel.effectSprite.width * 0.5f,
								ArcadeLevel.effectSprite.height * 0.5f, 0.1f, 0.1f);
						ScaleTo.create(ArcadeLevel.effectSprite, 0.2f, 0.2f, 0.5f).setListener(new BoardClearTask(this));
					}
					// Recorded for every hit before the type dispatch, so a type 44 shot clears
					// the struck ball's original colour.
					lastColor = cursor.originalType;

					// Type 45 gathers the struck ball and its neighbours into leftCleared for
					// resolveHits; the second flag is true only for a hit at index 0 and the third
					// marks the secondary chain.
					if (bubble.ballType == 45) {
						ArcadeLevel.leftCleared.clear();

						// With one ball left it is scored and removed directly; in arcade mode,
						// with both feed counters at or below 0 and the other chain empty, the
						// score is saved.
						if (ArcadeLevel.balls.size() <= 1) {
							ArcadeLevel.score += ArcadeLevel.pointsPerBall;
							ArcadeLevel.spawnExplosion(cursor, cursor.x, cursor.y);
							ArcadeLevel.balls.removeElement(cursor);
							if (Storage.hasString("gameMode")) {
								ArcadeLevel.gameMode = Storage.getString("gameMode");
							}
							if (ArcadeLevel.gameMode.equals("arcade") && ArcadeLevel.leftToFeed <= 0 && ArcadeLevel.rightToFeed <= 0
									&& (ArcadeLevel.ballsSecondary == null || ArcadeLevel.ballsSecondary.size() <= 0)) {
								ArcadeLevel.saveArcadeScore();
							}
						} else if (i == ArcadeLevel.balls.size() - 1) {
							// Tail hit: only the ball before it exists, so two balls go in.
							// Example: size 5 and i 4 add indices 3 and 4.
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.balls.elementAt(i - 1));
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.balls.elementAt(i));
							ArcadeLevel.resolveHits(ArcadeLevel.leftCleared, false, false);
						} else if (i == 0) { // 2 elements: 0,1
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.balls.elementAt(0));
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.balls.elementAt(1));
							ArcadeLevel.resolveHits(ArcadeLevel.leftCleared, true, false);
						} else {
							// Interior hit: indices i − 1, i and i + 1.
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.balls.elementAt(i - 1));
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.balls.elementAt(i));
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.balls.elementAt(i + 1));
							ArcadeLevel.resolveHits(ArcadeLevel.leftCleared, false, false);
						}

					} else if (bubble.ballType == 46) {
						// Type 46 removes only the struck ball and 44 clears by lastColor; both
						// take the shot off dropList.
						ArcadeLevel.removePiece(cursor, false);
						removeFromPending(bubble);
					} else if (bubble.ballType == 44) {
						ArcadeLevel.clearColorBalls(lastColor, false);
						removeFromPending(bubble);
					}
					// Any hit returns true, including plain colours that only update lastColor;
					// moveFast ignores the result.
					return true;
				}
			}
		}
		// The secondary chain is scanned only when no main-chain ball was hit, with the same rules
		// and the secondary flag set.
		cursor = null;
		if (ArcadeLevel.ballsSecondary != null && ArcadeLevel.ballsSecondary.size() > 0) {
			for (int i = ArcadeLevel.ballsSecondary.size() - 1; i >= 0; i--) {
				cursor = (Bubble) ArcadeLevel.ballsSecondary.elementAt(i);

				if (pointInRect(location.x, location.y, cursor.x - cursor.width * 0.5f, cursor.y - cursor.height * 0.5f,
						cursor.width * 2, cursor.height * 2)) {
					// Change to bubble
					if (cursor.ballType > 5 && (bubble.ballType != 45 && bubble.ballType != 46 && bubble.ballType != 44)) {
						if (SoundManager.soundOn) {
							SoundManager.playSound("zuma_proppop.mp3");
						}
						ArcadeLevel.effectSprite = new Sprite(null);
						ArcadeLevel.effectSprite.setAnimation(ContentFactory.createAnimation("effectchangeball", (short) (cursor.ballType - 6)));
						try {
							frame = ((Animation) ArcadeLevel.effectSprite.animation).frameSet.getFrame(0, false);
							ArcadeLevel.effectSprite.width = frame.getWidth();
							ArcadeLevel.effectSprite.height = frame.getHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ArcadeLevel.effectSprite.setPosition(cursor.x, cursor.y);
						ArcadeLevel.effectSprite.setAlpha(1f);
						ArcadeLevel.effectSprite.setScale(ArcadeLevel.effectSprite.width * 0.5f,
								ArcadeLevel.effectSprite.height * 0.5f, 0.1f, 0.1f);
						ScaleTo.create(ArcadeLevel.effectSprite, 0.2f, 0.2f, 0.5f).setListener(new BoardClearTask(this));
					}
					lastColor = cursor.originalType;

					if (bubble.ballType == 45) {
						ArcadeLevel.leftCleared.clear();
						// this is the only ball
						if (ArcadeLevel.ballsSecondary.size() <= 1) {
							ArcadeLevel.score += ArcadeLevel.pointsPerBall;
							ArcadeLevel.spawnExplosion(cursor, cursor.x, cursor.y);
							ArcadeLevel.ballsSecondary.removeElement(cursor);
							if (Storage.hasString("gameMode")) {
								ArcadeLevel.gameMode = Storage.getString("gameMode");
							}
							if (ArcadeLevel.gameMode.equals("arcade") && ArcadeLevel.leftToFeed <= 0 && ArcadeLevel.rightToFeed <= 0
									&& (ArcadeLevel.balls == null || ArcadeLevel.balls.size() <= 0)) {
								// Here arcadeEnded is set as well, which makes move and moveFast
								// return at once.
								ArcadeLevel.arcadeEnded = true;
								ArcadeLevel.saveArcadeScore();
							}
						} else if (i == ArcadeLevel.ballsSecondary.size() - 1) {
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.ballsSecondary.elementAt(i - 1));
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.ballsSecondary.elementAt(i));
							ArcadeLevel.resolveHits(ArcadeLevel.leftCleared, false, true);
						} else if (i == 0) { // 2 elements: 0,1
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.ballsSecondary.elementAt(0));
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.ballsSecondary.elementAt(1));
							ArcadeLevel.resolveHits(ArcadeLevel.leftCleared, true, true);
						} else {
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.ballsSecondary.elementAt(i - 1));
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.ballsSecondary.elementAt(i));
							ArcadeLevel.leftCleared.addElement(ArcadeLevel.ballsSecondary.elementAt(i + 1));
							ArcadeLevel.resolveHits(ArcadeLevel.leftCleared, false, true);
						}
					} else if (bubble.ballType == 46) {
						ArcadeLevel.removePiece(cursor, true);
						removeFromPending(bubble);
					} else if (bubble.ballType == 44) {
						ArcadeLevel.clearColorBalls(lastColor, true);
						removeFromPending(bubble);
					}
					return true;
				}
			}
		}
		return false;
	}

	private static void removeFromPending(Bubble bubble) {
		// Holds the dropList lock across lookup and removal; a ball not in the list is left alone.
		synchronized (ArcadeLevel.dropList) {
			if (ArcadeLevel.dropList.indexOf(bubble) >= 0) {
				ArcadeLevel.dropList.removeElement(bubble);
			}
		}
	}

	private boolean isOutOfScreen() {
		// Tests the top-left corner against 0 and the Config screen size, so a ball may sit partly
		// past the right or bottom edge and still count as on screen.
		return x < 0 || x > Config.CONF_SCREEN_WIDTH || y < 0 || y > Config.CONF_SCREEN_HEIGHT;
	}

	public final void setAngle(double angle) {
		angleDegrees = angle;
		// Example: 0 degrees gives π/2 radians; drawAimed uses the degree value, not the radians.
		angleRadians = (angleDegrees + 90) * Math.PI / 180;
	}

	/**
	 * Each path point is double[] {x, y, angle}. singleMove adds position to pathIndex; otherwise
	 * pathIndex is set to it.
	 */
	public final void moveAlongPath(int position, boolean singleMove, boolean forSecondary) {
		if (!forSecondary) {
			// Once pathIndex is at or past the end of the path, the call does nothing and the
			// index stays put.
			if (pathIndex < ArcadeLevel.mainPath.size()) {
				// Advance the index or jump to the given one
				if (singleMove) {
					pathIndex += position;
				} else {
					pathIndex = position;
				}

				// A point is applied only below the last index, so the final path point never
				// positions the ball even though pathIndex advances onto it. Example: size 100 and
				// index 98 plus 1 give 99, which is stored but not applied.
				if (pathIndex < ArcadeLevel.mainPath.size() - 1) {
					// Set position to the path point
					pathPoint = (double[]) ArcadeLevel.mainPath.elementAt(pathIndex);
					x = (float) (pathPoint[0]) - width * 0.5f;
					y = (float) (pathPoint[1]) - height * 0.5f;
					// The stored angle is the path angle less 90; draw negates it for rotation.
					angle = (float) pathPoint[2] - 90;
				}
			}
		} else {
			if (pathIndex < ArcadeLevel.secondPath.size()) {
				// Advance the index or jump to the given one
				if (singleMove) {
					pathIndex += position;
				} else {
					pathIndex = position;
				}

				if (pathIndex < ArcadeLevel.secondPath.size() - 1) {
					// Set position to the path point
					pathPoint = (double[]) ArcadeLevel.secondPath.elementAt(pathIndex);
					x = (float) (pathPoint[0]) - width * 0.5f;
					y = (float) (pathPoint[1]) - height * 0.5f;
					angle = (float) pathPoint[2] - 90;
				}
			}
		}
	}

	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.l batch) {
		// Only types up to 5 follow the path angle, turned about their centre; while reversing
		// they get a further 180 degrees.
		if (ballType <= 5) {
			if (ArcadeLevel.reversing) {
				setRotation(width * 0.5f, height * 0.5f, -angle + 180);
			} else {
				setRotation(width * 0.5f, height * 0.5f, -angle);
			}
		}
		super.draw(batch);
	}

	@Override
	public final void onTick(short tickID) {
		// Both timers step the same way: ticks 1 to 9 set animation speed 5, ticks 10 to 14 speed
		// 10, and tick 15 restores originalType and returns the id to idle so a later start can
		// schedule again.
		if (stuckTimer == tickID) {
			stuckCounter++;
			if (stuckCounter < 10) {
				((Animation) animation).setSpeed(5f);
			} else if (stuckCounter < 15) {
				((Animation) animation).setSpeed(10f);
			} else {
				stuckCounter = 0;
				stuckTimer = -1;
				((Animation) animation).setAction((short) originalType);
				ballType = originalType;
			}
		}
		// flyTimer idles at -2 rather than -1, and startFlyTimer tests for that value.
		if (flyTimer == tickID) {
			flyCounter++;
			if (flyCounter < 10) {
				((Animation) animation).setSpeed(5f);
			} else if (flyCounter < 15) {
				((Animation) animation).setSpeed(10f);
			} else {
				flyCounter = 0;
				flyTimer = -2;
				((Animation) animation).setAction((short) originalType);
				ballType = originalType;
			}
		}
	}

	public final void drawAimed(com.badlogic.gdx.graphics.g2d.l batch) {
		// Types 45 and 46 turn by 180 minus angleDegrees about their centre; other types draw with
		// their current rotation.
		if (ballType == 46 || ballType == 45) {
			setRotation(width / 2, height / 2, (float) (180 - angleDegrees));
		}
		super.draw(batch);
	}

	public final int getPathIndex() {
		return pathIndex;
	}

	/**
	 * Draws with whatever rotation the sprite already has.
	 */
	public final void drawPlain(com.badlogic.gdx.graphics.g2d.l batch) {
		super.draw(batch);
	}

	public final void startStuckTimer() {
		// Only an idle timer is scheduled, so repeated calls while counting neither restart nor
		// duplicate it; the recolour lasts until tick 15.
		if (stuckTimer == -1) {
			stuckTimer = TimerManager.schedule(this, 1000, (byte) 2);
		}
	}

	public final void startFlyTimer() {
		if (flyTimer == -2) {
			flyTimer = TimerManager.schedule(this, 1000, (byte) 2);
		}
	}

	/**
	 * Normal-speed step for a shot; a frozen ball stays in place.
	 */
	public final void move() {
		// Shots hold while the level is paused or over.
		if (ArcadeLevel.arcadeEnded) {
			return;
		}
		if (!frozen) {
			if (isOutOfScreen()) {
				// Off screen, the ball leaves anchorRow under that list's lock and chainCount2 and
				// comboCount2 go back to 0 and 1; it is not moved further.
				synchronized (ArcadeLevel.anchorRow) {
					if (ArcadeLevel.anchorRow.indexOf(this) >= 0) {
						ArcadeLevel.anchorRow.removeElement(this);
					}
				}
				ArcadeLevel.chainCount2 = 0;
				ArcadeLevel.comboCount2 = 1;
			} else {
				// Example: velocity (0, −15) with speedScale 1 moves the ball 15 up per call.
				x += velocityX * (speedScale);
				y += velocityY * (speedScale);
			}
		}
	}

	public final void moveFast() {
		if (ArcadeLevel.arcadeEnded) {
			return;
		}
		if (isOutOfScreen()) {
			// Here the ball leaves dropList rather than anchorRow, and the counters are untouched.
			removeFromPending(this);
		} else {
			// With the default fastSpeedScale 1.5, velocity (0, −15) moves 22.5 per call;
			// collision is tested after the step.
			x += velocityX * fastSpeedScale;
			y += velocityY * fastSpeedScale;
			// Check collisions with the chains
			checkCollision(this);
		}
	}
}
