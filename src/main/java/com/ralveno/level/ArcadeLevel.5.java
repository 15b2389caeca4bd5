package com.ralveno.level;

import android.graphics.Point;
import java.util.Vector;

import com.talrivik.core.script.GameScreen;

/**
 * Level screen that runs up to two tracks of bubbles. balls and ballsSecondary hold the bubbles,
 * and bombList and curvePoints hold the sampled path of each track. State is static, so it is
 * shared across instances and survives between runs unless reset.
 */
public final class ArcadeLevel extends com.hlgames.lib.screen.Screen implements com.hlgames.lib.util.TimerListener {
	public static Vector balls;
	public static Vector ballsSecondary;
	public static Vector anchorRow;
	protected static com.hlgames.lib.ui.Frame frame;
	public static CannonSprite adView;
	private static com.hlgames.lib.widget.Widget decor;
	public static String gameMode = "";
	
	public static int comboLimit = 10;
	public static int advanceStep = 2;
	public static int chainLength = 10;
	public static int leftSpawnType = 0;
	public static int multiplier = 1;
	public static int maxBalls = 10;
	public static Vector bombList = new Vector();	//path points of the first track
	public static Vector curvePoints = new Vector();	//path points of the second track
	/**
	 * Path spacing of one bubble, in path points. Twice this value is the gap that splits a
	 * matched group.
	 */
	public static int bubbleSize = 36;
	
	public static int level = 1;
	public static int challengeLevel = 1;
	public static int comboCount = 0;
	public static int chainCount = 0;
	private static int difficultyMode = 0;
	public static int counterA = 0;
	public static int counterB = 0;
	private static int colorStep = 1;
	public static short hitIndex = -1;
	/**
	 * -2 means no timer has been scheduled yet.
	 */
	public static short boostEvent = -2;
	public static short dragThreshold = -10;
	public static short challengeTimer = -20;
	public static boolean arcadeOver = false;
	public static int score = 0;
	public static int bonusAccum = 0;
	public static int[] lastResults = new int[2];
	private static boolean autoFire = true;
	
	public static int fpsCount = 0;
	private static int hitCount = 0;
	public static boolean arcadeEnded = false;
	private int activeLane = 0;

	/**
	 * Removes a matched group of two or three bubbles from one track, adds maxBalls to score per
	 * bubble removed, and can queue a follow-up through addPendingBall. coord must list the group
	 * in path order. Gaps between members are measured in path indices, and anything over
	 * bubbleSize+bubbleSize counts as split apart.
	 */
	public static void resolveHits(Vector coord, boolean baseStart, boolean doubleSplit) {
		int lIdx, nIdx, mIdx;
		
		if (!doubleSplit) {	//first track
			if (coord.size() == 2) {
				if (baseStart) {
					// sep is the path distance between the two bubbles. For example, with
					// bubbleSize 36, a sep of 80 exceeds 72, so only the bubble on the baseStart
					// side is removed.
					int sep = ((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex();
					if (sep > bubbleSize+bubbleSize) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						// Removing from balls does not change coord, so coord.elementAt(1) below
						// still refers to the second bubble.
						balls.removeElement(coord.elementAt(0));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						balls.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
					}
				} else {
					int sep = ((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex();
					if (sep > bubbleSize+bubbleSize) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						balls.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
					}
				}
			} else if (coord.size() == 3) {
				// Indices are read before any removal. The neighbour lookups below rely on the
				// list as it was when the match was found.
				lIdx = balls.indexOf(coord.elementAt(0));
				nIdx = balls.indexOf(coord.elementAt(1));
				mIdx = balls.indexOf(coord.elementAt(2));
				// A gap exactly equal to bubbleSize+bubbleSize matches none of the four branches
				// below, so nothing is removed.
				if ((((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex() < bubbleSize+bubbleSize) && (((Bubble)coord.elementAt(2)).getCurrentIndex()-((Bubble)coord.elementAt(1)).getCurrentIndex() < bubbleSize+bubbleSize)) {
					// At either end of the row there is no outer neighbour to compare, so the
					// group is removed without that check.
					if (lIdx == 0 || mIdx == balls.size()-1) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						balls.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						balls.removeElement(coord.elementAt(2));
					} else if (((Bubble)balls.elementAt(lIdx-1)).originalType == ((Bubble)balls.elementAt(mIdx+1)).originalType) {
						// On this track doubleSplit is always false, so this clears autoFire.
						autoFire = doubleSplit;
						addPendingBall(((Bubble)balls.elementAt(mIdx+1)));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						balls.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						balls.removeElement(coord.elementAt(2));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						balls.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						balls.removeElement(coord.elementAt(2));
					}
				
				} else if ((((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex() < bubbleSize+bubbleSize) && (((Bubble)coord.elementAt(2)).getCurrentIndex()-((Bubble)coord.elementAt(1)).getCurrentIndex() > bubbleSize+bubbleSize)) {
					// Only the first two are contiguous. The third is left in place and is treated
					// as the outer neighbour after the group.
					if (lIdx == 0) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						balls.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
					} else if (((Bubble)balls.elementAt(lIdx-1)).originalType == ((Bubble)balls.elementAt(mIdx)).originalType) {
						autoFire = doubleSplit;
						addPendingBall(((Bubble)balls.elementAt(mIdx)));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						balls.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						balls.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
					}
					
				} else if ((((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex() > bubbleSize+bubbleSize) && (((Bubble)coord.elementAt(2)).getCurrentIndex()-((Bubble)coord.elementAt(1)).getCurrentIndex() < bubbleSize+bubbleSize)) {
					// Only the last two are contiguous, so the first bubble is left and serves as
					// the outer neighbour before the group.
					if (lIdx == balls.size()-1) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						balls.removeElement(coord.elementAt(2));
					} else if (mIdx > balls.size()-1) {
						return;
					} else if (((Bubble)balls.elementAt(lIdx)).originalType == ((Bubble)balls.elementAt(mIdx+1)).originalType) {
						autoFire = doubleSplit;
						addPendingBall(((Bubble)balls.elementAt(mIdx+1)));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						balls.removeElement(coord.elementAt(2));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						balls.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						balls.removeElement(coord.elementAt(2));
					}
					
				} else if ((((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex() > bubbleSize+bubbleSize) && (((Bubble)coord.elementAt(2)).getCurrentIndex()-((Bubble)coord.elementAt(1)).getCurrentIndex() > bubbleSize+bubbleSize)) {
					// All three are apart, so only the middle bubble is removed. The two outer
					// bubbles are compared as each other's neighbours.
					if (((Bubble)balls.elementAt(lIdx)).originalType == ((Bubble)balls.elementAt(mIdx)).originalType) {
						autoFire = doubleSplit;
						addPendingBall(((Bubble)balls.elementAt(mIdx)));
					}
					score += maxBalls;
					explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
					balls.removeElement(coord.elementAt(1));
				}
			}
			
			// Chain state is refreshed after removal, and new heads are spawned only while both
			// counters are zero or below.
			updateChainStates();
			if (counterA <= 0) {
				if (counterB <= 0) {
					for (int k = 0; k < coord.size(); ++k) {
						hasColor(((Bubble)coord.elementAt(k)).originalType);
						spawnHeads();
					}
				}
			}
		} else {	//second track
			if (coord.size() == 2) {
				if (baseStart) {
					int sep = ((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex();
					if (sep > bubbleSize+bubbleSize) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
					}
				} else {
					int sep = ((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex();
					if (sep > bubbleSize+bubbleSize) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
					}
				}
			} else if (coord.size() == 3) {
				lIdx = ballsSecondary.indexOf(coord.elementAt(0));
				nIdx = ballsSecondary.indexOf(coord.elementAt(1));
				mIdx = ballsSecondary.indexOf(coord.elementAt(2));
				
				if ((((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex() < bubbleSize+bubbleSize) && (((Bubble)coord.elementAt(2)).getCurrentIndex()-((Bubble)coord.elementAt(1)).getCurrentIndex() < bubbleSize+bubbleSize)) {
					if (lIdx == 0 || mIdx == ballsSecondary.size()-1) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						ballsSecondary.removeElement(coord.elementAt(2));
					} else if (((Bubble)ballsSecondary.elementAt(lIdx-1)).originalType == ((Bubble)ballsSecondary.elementAt(mIdx+1)).originalType) {
						// On this track doubleSplit is always true, so this sets autoFire.
						autoFire = doubleSplit;
						addPendingBall(((Bubble)ballsSecondary.elementAt(mIdx+1)));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						ballsSecondary.removeElement(coord.elementAt(2));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						ballsSecondary.removeElement(coord.elementAt(2));
					}
				
				} else if ((((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex() < bubbleSize+bubbleSize) && (((Bubble)coord.elementAt(2)).getCurrentIndex()-((Bubble)coord.elementAt(1)).getCurrentIndex() > bubbleSize+bubbleSize)) {
					if (lIdx == 0) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
					} else if (((Bubble)ballsSecondary.elementAt(lIdx-1)).originalType == ((Bubble)ballsSecondary.elementAt(mIdx)).originalType) {
						autoFire = doubleSplit;
						addPendingBall(((Bubble)ballsSecondary.elementAt(mIdx)));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(0), ((Bubble)coord.elementAt(0)).posX, ((Bubble)coord.elementAt(0)).posY);
						ballsSecondary.removeElement(coord.elementAt(0));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
					}
					
				} else if ((((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex() > bubbleSize+bubbleSize) && (((Bubble)coord.elementAt(2)).getCurrentIndex()-((Bubble)coord.elementAt(1)).getCurrentIndex() < bubbleSize+bubbleSize)) {
					if (lIdx == ballsSecondary.size()-1) {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						ballsSecondary.removeElement(coord.elementAt(2));
					} else if (mIdx > ballsSecondary.size()-1) {
						return;
					} else if (((Bubble)ballsSecondary.elementAt(lIdx)).originalType == ((Bubble)ballsSecondary.elementAt(mIdx+1)).originalType) {
						autoFire = doubleSplit;
						addPendingBall(((Bubble)ballsSecondary.elementAt(mIdx+1)));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						ballsSecondary.removeElement(coord.elementAt(2));
					} else {
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
						ballsSecondary.removeElement(coord.elementAt(1));
						score += maxBalls;
						explodeBall((Bubble)coord.elementAt(2), ((Bubble)coord.elementAt(2)).posX, ((Bubble)coord.elementAt(2)).posY);
						ballsSecondary.removeElement(coord.elementAt(2));
					}
					
				} else if ((((Bubble)coord.elementAt(1)).getCurrentIndex()-((Bubble)coord.elementAt(0)).getCurrentIndex() > bubbleSize+bubbleSize) && (((Bubble)coord.elementAt(2)).getCurrentIndex()-((Bubble)coord.elementAt(1)).getCurrentIndex() > bubbleSize+bubbleSize)) {
					if (((Bubble)ballsSecondary.elementAt(lIdx)).originalType == ((Bubble)ballsSecondary.elementAt(mIdx)).originalType) {
						autoFire = doubleSplit;
						addPendingBall(((Bubble)ballsSecondary.elementAt(mIdx)));
					}
					score += maxBalls;
					explodeBall((Bubble)coord.elementAt(1), ((Bubble)coord.elementAt(1)).posX, ((Bubble)coord.elementAt(1)).posY);
					ballsSecondary.removeElement(coord.elementAt(1));
				}				
			}
			
			updateChainStates();
			if (counterA <= 0) {
				if (counterB <= 0) {
					for (int k = 0; k < coord.size(); ++k) {
						hasColor(((Bubble)coord.elementAt(k)).originalType);
						spawnHeads();
					}
				}
			}
		}
		
		// The mode is reread from Storage each time, so the score label follows the stored mode.
		// It is updated only in challenge mode and only if the label exists.
		if (com.hlgames.lib.util.Storage.hasString("gameMode")) {
			gameMode = com.hlgames.lib.util.Storage.getString("gameMode");
		}
		if (gameMode.equals("challenge")) {
			if (GameScreen.challengeScore != null) {
				((com.hlgames.lib.widget.Label)GameScreen.challengeScore.component).setText(String.valueOf(score));
			}
		}
		
	}
	
	/**
	 * Builds the first track's path as a chain of quadratic Bezier segments through the anchor
	 * points and appends every sampled point to bombList. With n anchors there are n-2 segments.
	 * For example, with anchors a0..a3, segment 0 runs from a0 to mid(a1,a2) bent by a1, and
	 * segment 1 runs from mid(a1,a2) to a3 bent by a2. Fewer than three anchors add nothing.
	 */
	private static void buildCurve(int[][] anchor) {
		for (int k = 0; k < anchor.length-2; ++k) {
			// Only the first segment starts on a real anchor. Later ones start at the integer
			// midpoint of the next pair, so the path is smooth where segments meet. Midpoints are
			// truncated by integer division.
			Point src = (k == 0)?new Point(anchor[0][0], anchor[0][1]):new Point((anchor[k][0]+anchor[k+1][0])/2, (anchor[k][1]+anchor[k+1][1])/2);
			Point ctrl = new Point(anchor[k+1][0], anchor[k+1][1]);
			// Every segment but the last ends on a midpoint. The last one ends on the final anchor
			// so the path reaches it.
			Point dst = (k <= anchor.length-4)?new Point((anchor[k+1][0]+anchor[k+2][0])/2, (anchor[k+1][1]+anchor[k+2][1])/2):new Point(anchor[k+2][0], anchor[k+2][1]);
			
			int linp = BezierSolver.computeSegments(src, ctrl, dst, colorStep);
			// Sampling starts at m = 1, not 0. A segment's start equals the previous segment's
			// end, so that point is not added twice.
			for (int m = 1; m <= linp; ++m) {
				double tmp[] = BezierSolver.pointOnCurve(m);
				bombList.addElement((double[])tmp);
			}
		}
	}
	
	/**
	 * Ends an arcade run. It saves state, computes a percentage from hits, empties all rows and
	 * shows the "failed" screen.
	 */
	private static void onArcadeFinished() {
		com.hlgames.lib.util.Storage.commit(); 
		if (difficultyMode == 0) {
			// leftSpawnType must be nonzero. For example, 7 hits with leftSpawnType 20 gives 35.
			// When difficultyMode is nonzero the divisor is doubled, which gives 17.
			fpsCount = hitCount*100/leftSpawnType;
			// The result is held within 1..99, so neither 0 nor 100 is ever shown.
			if (fpsCount <= 0) {
				fpsCount = 1;
			} else if (fpsCount >= 100) {
				fpsCount = 99;
			}
		} else {
			fpsCount = hitCount*100/(leftSpawnType*2);
			if (fpsCount <= 0) {
				fpsCount = 1;
			} else if (fpsCount >= 100) {
				fpsCount = 99;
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
		if (com.hlgames.lib.util.Storage.hasInt("arcadeLevel")) {
			level = com.hlgames.lib.util.Storage.getInt("arcadeLevel");
		}

		com.hlgames.lib.screen.ScreenManager.show(null, "failed");
	}
	
	/**
	 * Ends a failed challenge. It keeps the bonus and multiplier, resets the timer to its starting
	 * value of -20, zeroes the clock labels and records the score for this level.
	 */
	private static void onChallengeFailed() {
		com.hlgames.lib.util.Storage.commit();
		lastResults[0] = bonusAccum;
		lastResults[1] = multiplier;
		
		challengeTimer = -20;
		arcadeOver = false;
		
		if (GameScreen.minuteLabel != null) {
			((com.hlgames.lib.widget.Label)GameScreen.minuteLabel.component).setText(String.valueOf("00"));
		}
		if (GameScreen.secondLabel != null) {
			((com.hlgames.lib.widget.Label)GameScreen.secondLabel.component).setText(String.valueOf("00"));
		}
		
		if (anchorRow != null) {
			if (anchorRow.size() > 0) {
				anchorRow.clear();
			}
		}
		
		if (com.hlgames.lib.util.Storage.hasObject("challengeFailedScoreArr")) {
			GameScreen.challengeFailedScoreArr = (int[])com.hlgames.lib.util.Storage.getObject("challengeFailedScoreArr");
		}
		if (com.hlgames.lib.util.Storage.hasInt("challengeLevel")) {
			challengeLevel = com.hlgames.lib.util.Storage.getInt("challengeLevel");
		}
		// challengeLevel is 1-based. It must be at least 1 and no larger than the array length, or
		// this store throws.
		GameScreen.challengeFailedScoreArr[challengeLevel-1] = score;
		// The updated array is written back under the same key it was read from.
		com.hlgames.lib.util.Storage.put("challengeFailedScoreArr", GameScreen.challengeFailedScoreArr);
		com.hlgames.lib.screen.ScreenManager.show(null, "challengefailed");
	}
	
	/**
	 * Moves first-track bubbles one step per tick. Reaching the end of the path ends the game only
	 * when this is the active lane. On the other lane the bubble is just dropped.
	 */
	private void updateLeftLane() {
		arcadeOver = false;
		hitIndex = -1;
		// The loop runs backwards so that removeElementAt(k) does not shift bubbles that have not
		// been visited yet.
		for (int k = balls.size()-1; k >= 0; --k) {
			if (balls.elementAt(k) != null) {
				if (activeLane == 0) {
					// The two tests are complementary. For example, with 500 path points and
					// bubbleSize 36, a bubble at index 464 or more is removed, and one at 463 or
					// less moves.
					if (((Bubble)balls.elementAt(k)).getCurrentIndex() > bombList.size()-bubbleSize-1) {	//past the end of the path
						balls.removeElementAt(k);
						// The game ends only when the last bubble on the active lane has run off
						// the path.
						if (balls.size() <= 0) {
							arcadeEnded = true;
							balls.clear();
							anchorRow.clear();
							if (com.hlgames.lib.util.Storage.hasString("gameMode")) {
								gameMode = com.hlgames.lib.util.Storage.getString("gameMode");
							}
							if (gameMode.equals("arcade")) {
								onArcadeFinished();
							} else {
								onChallengeFailed();
							}
						}
					} else if (((Bubble)balls.elementAt(k)).getCurrentIndex() < bombList.size()-bubbleSize) {
						((Bubble)balls.elementAt(k)).moveAlongPath(bubbleSize, true, false);
					}
				} else {
					if (((Bubble)balls.elementAt(k)).getCurrentIndex() < bombList.size()-bubbleSize) {
						((Bubble)balls.elementAt(k)).moveAlongPath(bubbleSize, true, false);
					} else {
						balls.removeElementAt(k);
					}
				}
			}
		}
	}
	
	/**
	 * Mirror of updateLeftLane for the second track. It measures against curvePoints and passes
	 * true as the last moveAlongPath argument.
	 */
	private void updateRightLane() {
		arcadeOver = false;
		hitIndex = -1;
		if (ballsSecondary == null) return;
		if (ballsSecondary.size() == 0) return;
		// The whole pass holds the lock on ballsSecondary, so other code that locks the same
		// Vector cannot change it mid-loop.
		synchronized (ballsSecondary) {
			for (int k = ballsSecondary.size()-1; k >= 0; --k) {
				if (ballsSecondary.elementAt(k) != null) {
					if (activeLane == 1) {
						if (((Bubble)ballsSecondary.elementAt(k)).getCurrentIndex() > curvePoints.size()-bubbleSize-1) {	//past the end of the path
							ballsSecondary.removeElementAt(k);
							if (ballsSecondary.size() <= 0) {
								arcadeEnded = true;
								ballsSecondary.clear();
								anchorRow.clear();
								if (com.hlgames.lib.util.Storage.hasString("gameMode")) {
									gameMode = com.hlgames.lib.util.Storage.getString("gameMode");
								}
								if (gameMode.equals("arcade")) {
									onArcadeFinished();
								} else {
									onChallengeFailed();
								}
							}
						} else if (((Bubble)ballsSecondary.elementAt(k)).getCurrentIndex() < curvePoints.size()-bubbleSize) {
							((Bubble)ballsSecondary.elementAt(k)).moveAlongPath(bubbleSize, true, true);
						}
					} else {
						if (((Bubble)ballsSecondary.elementAt(k)).getCurrentIndex() < curvePoints.size()-bubbleSize) {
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
	 * is above 1. The -2 sentinel keeps it from being scheduled again once boostEvent holds a
	 * handle.
	 */
	private void initHandle() {
		if (advanceStep > 1) {
			if (boostEvent == -2) {
				boostEvent = com.hlgames.lib.util.TimerManager.schedule(this, 1000, (byte)2);
			}
		}
	}
	
}
