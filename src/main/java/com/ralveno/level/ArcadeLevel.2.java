package com.ralveno.level;

import android.graphics.Point;

import java.util.Vector;

/**
 * All chain and path state is static, so every instance shares it. Timers scheduled in processHits
 * call back into this object as its TimerListener.
 */
public final class ArcadeLevel extends com.hlgames.lib.scene.Scene implements com.hlgames.lib.util.TimerListener {

    public static Vector mergePairs;
    public static Vector balls;
    public static Vector ballsSecondary;
    public static Vector anchorRow;
    public static StarPathSprite bottomBanner;
    public static StarPathSprite leftColumn;
    protected static com.hlgames.lib.graphics.Image frame;
    public static com.hlgames.lib.sprite.Sprite blockerOne;
    public static com.hlgames.lib.sprite.Sprite blockerTwo;
    public static com.hlgames.lib.sprite.Sprite blockerThree;
    public static com.hlgames.lib.sprite.Sprite blockerFour;
    private static com.hlgames.lib.sprite.Sprite decorSprite;
    static CoinPathSprite aimEffect;
    public static String gameMode = "";
    public static int comboLimit = 10;
    public static int advanceStep = 2;
    public static int chainLength = 10;
    public static Vector pathPoints = new Vector();
    public static Vector curvePoints = new Vector();
    public static Vector pelletPath = new Vector();
    public static Vector ballPool = new Vector();
    public static Vector leftRemoved = new Vector();
    public static Vector flyerList = new Vector();
    public static Vector backQueue = new Vector();
    static Vector flyingShots = new Vector();
    /**
     * This is the spacing between neighbouring balls in path indexes, and also the centre distance
     * that counts as a touch.
     */
    public static int bubbleSize = 36;
    public static int counterA = 0;
    public static int counterB = 0;
    private static int colorStep = 1;
    public static short hitIndex = -1;
    /**
     * -6 marks "no pending timer"; processHits tests for it before scheduling.
     */
    public static short keySwap = -6;
    public static boolean shotsIdle = true;
    public static boolean arcadeReady = true;
    public static boolean arcadeStarted = true;
    private static boolean autoFire = true;
    public static boolean arcadeEnded = false;
    public CoinPathSprite activeShot;
    private int hitChainIndex = 0;
    private int aimTicks = 0;
    private int bonusX = 0;
    private int bonusY = 0;

    /**
     * Moves one ball per call into ballsSecondary. The order of preference is returned flyers,
     * then backQueue, then a new ball while counterB is positive. When there is nothing to feed,
     * the end-of-level check runs.
     */
    private void feedChain() {
        if (ballsSecondary != null) {
            // Every read and insert on ballsSecondary here happens under its lock, so a concurrent
            // splitChains pass cannot interleave.
            synchronized (ballsSecondary) {
                if (flyerList.size() > 0) {
                    if (ballsSecondary.size() <= 0) {
                        Bubble flyer = (Bubble) flyerList.lastElement();
                        ballsSecondary.insertElementAt(flyer, 0);
                        flyer.moveAlongPath(1, false, true);
                        flyerList.removeElement(flyerList.lastElement());
                    } else {
                        // The next queued ball enters at the front only after the current front
                        // has moved one spacing. For example, with bubbleSize 36 that is at
                        // pathIndex 35.
                        if (ballsSecondary.elementAt(0) != null && ((Bubble) ballsSecondary.elementAt(0)).getPathIndex() >= bubbleSize - 1) {
                            Bubble flyer = (Bubble) flyerList.lastElement();
                            ballsSecondary.insertElementAt(flyer, 0);
                            flyer.moveAlongPath(1, false, true);
                            flyerList.removeElement(flyerList.lastElement());
                        }
                        shiftBalls(0, advanceStep, true);
                    }
                } else if (backQueue.size() > 0) {
                    // Unlike flyerList, a ball from backQueue entering an empty chain is appended
                    // and shifted in the same call.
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
                    if (counterB <= 0) {
                        if (balls.size() <= 0 && counterA <= 0) {
                            if (com.hlgames.lib.util.Prefs.contains("gameMode")) {
                                gameMode = com.hlgames.lib.util.Prefs.getString("gameMode");
                            }
                            if (gameMode.equals("arcade")) {
                                arcadeEnded = true;
                                finishArcade();
                            }
                        }
                    } else {
                        Bubble bubble = createBall();
                        ballsSecondary.addElement(bubble);
                        bubble.moveAlongPath(1, false, true);
                    }
                } else if (ballsSecondary != null && ballsSecondary.size() != 0
                        && ((Bubble) ballsSecondary.elementAt(ballsSecondary.size() - 1)).getPathIndex() <= curvePoints.size()) {
                    if (ballsSecondary.elementAt(0) != null && ((Bubble) ballsSecondary.elementAt(0)).getPathIndex() >= bubbleSize - 1
                            && counterB > 0) {
                        Bubble bubble = createBall();
                        ballsSecondary.insertElementAt(bubble, 0);
                        bubble.moveAlongPath(1, false, true);
                    }
                    shiftBalls(0, advanceStep, true);
                }
            }
        }
    }

    /**
     * Pulls balls near the start out of both chains and moves the remaining balls back. The locks
     * on balls and ballsSecondary are taken one after the other and are never held together.
     */
    private static void splitChains() {
        synchronized (balls) {
            // Walking backward keeps removeElementAt from shifting elements not yet visited.
            for (int i = balls.size() - 1; i >= 0; i--) {
                // Balls within one spacing of the path start leave the chain, and the rest step
                // back two path points.
                if (((Bubble) balls.elementAt(i)).getPathIndex() < bubbleSize) {
                    leftRemoved.addElement((Bubble) balls.elementAt(i));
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
                        // Entries are added from the highest index down. feedChain takes
                        // lastElement first, which is the lowest original index.
                        flyerList.addElement((Bubble) ballsSecondary.elementAt(j));
                        ballsSecondary.removeElementAt(j);
                    } else {
                        ((Bubble) ballsSecondary.elementAt(j)).moveAlongPath(-2, true, true);
                    }
                }
            }
        }
    }

    /**
     * For each anchor with a positive x, it checks blockers, then a coin pickup, then contact with
     * either chain. A contact freezes the anchor and hands it to planSlide with a direction.
     */
    private void resolveCollisions() {
        int removeIndex;
        // With no anchors there is nothing in flight, so shots are marked idle.
        if (anchorRow == null || anchorRow.size() == 0) {
            shotsIdle = true;
            return;
        }
        for (int i = 0; i < anchorRow.size(); i++) {
            Bubble aimy = (Bubble) anchorRow.elementAt(i);
            // Entries with x at or below zero are skipped.
            if (((Bubble) anchorRow.elementAt(i)).x > 0.0F) {
                removeIndex = -1;
                // The blocker, pickup and distance tests all use the centre of the first anchor
                // entry. The i-th entry is the one frozen and passed to planSlide.
                Bubble fromBubble = (Bubble) anchorRow.elementAt(0);
                // If that centre lies inside any non-null blocker, there is no hit this pass. A
                // null blocker is ignored.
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
                    // The pickup box starts half a bubble left of and above the first anchor and
                    // is 1.5 bubbles wide and high. For example, x = 100 with width 36 spans 82 to
                    // 136.
                    if (aimEffect != null && Bubble.pointInRect((int) (aimEffect.x + aimEffect.width * 0.5F),
                            (int) (aimEffect.y + aimEffect.height * 0.5F), fromBubble.x - fromBubble.width * 0.5F,
                            fromBubble.y - fromBubble.height * 0.5F, fromBubble.width * 1.5F, fromBubble.height * 1.5F)) {
                        if (com.hlgames.lib.util.Sound.enabled) {
                            com.hlgames.lib.util.Sound.play("zuma_coins.mp3");
                        }

                        bonusX = (int) aimEffect.x;
                        bonusY = (int) aimEffect.y;
                        ((com.hlgames.lib.sprite.Animation) aimEffect.animation)
                                .setAction((short) 2);
                        ((com.hlgames.lib.sprite.Animation) aimEffect.animation).setFrames((byte) 2,
                                new short[]{1});
                        aimEffect.setListener(2, new ClearCallback(this));
                        anchorRow.removeElement(fromBubble);
                        aimTicks = 21;

                        float startX = (float) bonusX;
                        float startY = (float) bonusY;
                        if (com.hlgames.lib.util.Prefs.contains("gameMode")) {
                            gameMode = com.hlgames.lib.util.Prefs.getString("gameMode");
                        }
                        // start point, midpoint and the coin counter label as the curve's control points
                        int[][] points = new int[3][2];
                        if (gameMode.equals("arcade")) {
                            points[0][0] = (int) startX;
                            points[0][1] = (int) startY;
                            points[1][0] = (int) (0.5f * (startX + com.talrivik.core.script.GameScreen.coinShowLabel.x));
                            points[1][1] = (int) (0.5f * (startY + com.talrivik.core.script.GameScreen.coinShowLabel.y));
                            // The end point is the label's bottom-right corner, while the midpoint
                            // uses its top-left. For example, start (100,400) and a label at
                            // (20,20) sized 80x30 give control (60,210) and end (100,50).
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
                        // With three control points this loop runs once (k = 0). pa is the start,
                        // pb the midpoint and pc the end, so the result is a single quadratic
                        // piece.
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
                                    pc, colorStep);
                            // Sampling starts at n = 1, so the start point itself is not added to
                            // the path.
                            for (int n = 1; n <= segmentCount; n++) {
                                double[] pos = BezierSolver
                                        .pointOnCurve(n);
                                // Points are appended, and nothing in this method clears
                                // pelletPath first, so later pickups extend it.
                                pelletPath.addElement(pos);
                            }

                        }

                        activeShot = new CoinPathSprite(startX, startY);
                        // Above 100 points the coin is stepped along pelletPath with
                        // moveAlongPath. Otherwise it is tweened straight to the coin label.
                        if (pelletPath.size() > 100) {
                            if (flyingShots == null) {
                                flyingShots = new Vector();
                            } else {
                                flyingShots.insertElementAt(activeShot, 0);
                            }
                            activeShot.moveAlongPath(1, false);
                            arcadeStarted = false;
                        } else {
                            flyingShots.addElement(activeShot);
                            if (com.hlgames.lib.util.Prefs.contains("gameMode")) {
                                gameMode = com.hlgames.lib.util.Prefs.getString("gameMode");
                            }
                            if (gameMode.equals("arcade")) {
                                com.hlgames.lib.tween.Tween.moveTo(activeShot,
                                        com.talrivik.core.script.GameScreen.coinShowLabel.x
                                                + com.talrivik.core.script.GameScreen.coinShowLabel.width
                                                * 0.5f,
                                        com.talrivik.core.script.GameScreen.coinShowLabel.y
                                                + com.talrivik.core.script.GameScreen.coinShowLabel.height
                                                * 0.5f, 2.0f)
                                        .onComplete(
                                                new FoldTimerTask(this));
                            } else {
                                // In arcade mode the tween ends at the label's centre. In the
                                // other mode it ends at the label's top-left corner.
                                com.hlgames.lib.tween.Tween.moveTo(activeShot,
                                        com.talrivik.core.script.GameScreen.chCoinShowLabel.x,
                                        com.talrivik.core.script.GameScreen.chCoinShowLabel.y,
                                        2.0f).onComplete(
                                        new FoldTimerResetTask(
                                                this));
                            }
                        }
                    } else {
                        int secondIndex = -1;
                        // Touching means a centre-to-centre distance of at most bubbleSize. The
                        // loop keeps the last match, so removeIndex ends at the highest touching
                        // index.
                        for (int j = 0; j < balls.size(); j++) {
                            if ((float) Math.sqrt(((((Bubble) balls.elementAt(j)).x + 0.5f * ((Bubble) balls.elementAt(j)).width
                                    - fromBubble.x - 0.5f * fromBubble.width) * (((Bubble) balls.elementAt(j)).x + 0.5f
                                    * ((Bubble) balls.elementAt(j)).width - 0.5f * fromBubble.width - fromBubble.x))
                                    + ((((Bubble) balls.elementAt(j)).y + 0.5f * ((Bubble) balls.elementAt(j)).height
                                            - 0.5f * fromBubble.height - fromBubble.y) * (((Bubble) balls.elementAt(j)).y + 0.5f
                                                    * ((Bubble) balls.elementAt(j)).height - 0.5f * fromBubble.height - fromBubble.y))) <= bubbleSize) {
                                removeIndex = j;
                            }
                        }
                        if (ballsSecondary != null) {
                            for (int j2 = 0; j2 < ballsSecondary.size(); j2++) {
                                if ((float) Math.sqrt(((((Bubble) ballsSecondary.elementAt(j2)).x + 0.5f * ((Bubble) ballsSecondary.elementAt(j2)).width
                                        - fromBubble.x - 0.5f * fromBubble.width) * (((Bubble) ballsSecondary.elementAt(j2)).x + 0.5f
                                        * ((Bubble) ballsSecondary.elementAt(j2)).width - 0.5f * fromBubble.width
                                        - fromBubble.x))
                                        + ((((Bubble) ballsSecondary.elementAt(j2)).y + 0.5f * ((Bubble) ballsSecondary.elementAt(j2)).height
                                                - 0.5f * fromBubble.height - fromBubble.y) * (((Bubble) ballsSecondary.elementAt(j2)).y + 0.5f
                                                        * ((Bubble) ballsSecondary.elementAt(j2)).height - 0.5f * fromBubble.height
                                                        - fromBubble.y))) <= bubbleSize) {
                                    secondIndex = j2;
                                }
                            }
                        }
                        // the chain with the higher touching index wins; a tie means no hit
                        if (removeIndex > secondIndex) {
                            autoFire = false;
                        } else if (removeIndex < secondIndex) {
                            autoFire = true;
                            removeIndex = secondIndex;
                        } else {
                            removeIndex = -1;
                        }
                    }
                } else {
                    removeIndex = -1;
                }
                if (!autoFire) {
                    if (removeIndex < 0) {
                        continue;
                    } else {
                        if (com.hlgames.lib.util.Sound.enabled) {
                            com.hlgames.lib.util.Sound.play("zuma_collision.mp3");
                        }

                        // With a single ball, removeIndex can only be 0, so element 0 is used
                        // directly.
                        if (balls.size() == 1) {
                            ((com.hlgames.lib.sprite.Animation) ((Bubble) anchorRow.elementAt(i)).animation).setSpeed(10.0f);
                            aimy.frozen = true;
                            // 10000 stands for a neighbour point that is missing or off the path.
                            // If only the point behind is missing, A stays 10000 and the direction
                            // becomes "next". If only the point ahead is missing, it becomes
                            // "previous".
                            int movePathLengthA = 10000;
                            int movePathLengthB = 10000;
                            int lastBallIndex = ((Bubble) balls.elementAt(0)).getPathIndex();
                            if (lastBallIndex > bubbleSize && lastBallIndex - bubbleSize <= pathPoints.size() - 1
                                    && pathPoints.elementAt(lastBallIndex - bubbleSize) != null) {
                                float mx = (float) ((double[]) pathPoints.elementAt(lastBallIndex - bubbleSize))[0];
                                float my = (float) ((double[]) pathPoints.elementAt(lastBallIndex - bubbleSize))[1];
                                movePathLengthA = (int) Math.sqrt(((aimy.x + aimy.width * 0.5f) - mx)
                                        * ((aimy.x + aimy.width * 0.5f) - mx)
                                        + ((aimy.y + aimy.height * 0.5f) - my)
                                        * ((aimy.y + aimy.height * 0.5f) - my));
                            }

                            if (bubbleSize + lastBallIndex <= pathPoints.size() - 1
                                    && pathPoints.elementAt(bubbleSize + lastBallIndex) != null) {
                                // Only in the single-ball branches is the point ahead moved back
                                // by half the shot's width on both axes before measuring. The
                                // multi-ball branches use the raw point.
                                float mx = (float) ((double[]) pathPoints.elementAt(bubbleSize + lastBallIndex))[0]
                                        - aimy.width * 0.5f;
                                float my = (float) ((double[]) pathPoints.elementAt(lastBallIndex + bubbleSize))[1]
                                        - aimy.width * 0.5f;
                                movePathLengthB = (int) Math.sqrt(((aimy.x + aimy.width * 0.5f) - mx)
                                        * ((aimy.x + aimy.width * 0.5f) - mx)
                                        + ((aimy.y + aimy.height * 0.5f) - my)
                                        * ((aimy.y + aimy.height * 0.5f) - my));
                            }
                            // A is the distance from the shot's centre to the path point one
                            // spacing behind the hit ball, B to the point one spacing ahead. A
                            // larger A (the shot sits nearer the point ahead) gives "next". A tie,
                            // including both left at 10000, gives "previous".
                            if (movePathLengthA > movePathLengthB) {
                                String dir = "next";
                                planSlide((Bubble) anchorRow.elementAt(i), removeIndex, dir, autoFire);
                            } else {
                                String dir = "previous";
                                planSlide((Bubble) anchorRow.elementAt(i), removeIndex, dir, autoFire);
                            }

                        } else {
                            ((com.hlgames.lib.sprite.Animation) ((Bubble) anchorRow.elementAt(i)).animation).setSpeed(10.0f);
                            aimy.frozen = true;
                            int movePathLengthA = 10000;
                            int movePathLengthB = 10000;
                            String dir;
                            int lastBallIndex = ((Bubble) balls.elementAt(removeIndex)).getPathIndex();
                            if (lastBallIndex > bubbleSize && lastBallIndex - bubbleSize <= pathPoints.size() - 1
                                    && pathPoints.elementAt(lastBallIndex - bubbleSize) != null) {
                                float mx = (float) ((double[]) pathPoints.elementAt(lastBallIndex - bubbleSize))[0];
                                float my = (float) ((double[]) pathPoints.elementAt(lastBallIndex - bubbleSize))[1];
                                movePathLengthA = (int) Math.sqrt(((aimy.x + aimy.width * 0.5f) - mx)
                                        * ((aimy.x + aimy.width * 0.5f) - mx)
                                        + ((aimy.y + aimy.height * 0.5f) - my)
                                        * ((aimy.y + aimy.height * 0.5f) - my));
                            }

                            if (bubbleSize + lastBallIndex <= pathPoints.size() - 1
                                    && pathPoints.elementAt(bubbleSize + lastBallIndex) != null) {
                                float mx = (float) ((double[]) pathPoints.elementAt(bubbleSize + lastBallIndex))[0];
                                float my = (float) ((double[]) pathPoints.elementAt(lastBallIndex + bubbleSize))[1];
                                movePathLengthB = (int) Math.sqrt(((aimy.x + aimy.width * 0.5f) - mx)
                                        * ((aimy.x + aimy.width * 0.5f) - mx)
                                        + ((aimy.y + aimy.height * 0.5f) - my)
                                        * ((aimy.y + aimy.height * 0.5f) - my));
                            }
                            if (movePathLengthA > movePathLengthB) {
                                dir = "next";
                                planSlide((Bubble) anchorRow.elementAt(i), removeIndex, dir, autoFire);
                            } else {
                                dir = "previous";
                                planSlide((Bubble) anchorRow.elementAt(i), removeIndex, dir, autoFire);
                            }
                        }

                    }
                } else if (removeIndex < 0) {
                    continue;
                } else {
                    if (com.hlgames.lib.util.Sound.enabled) {
                        com.hlgames.lib.util.Sound.play("zuma_collision.mp3");
                    }

                    if (ballsSecondary.size() == 1) {
                        ((com.hlgames.lib.sprite.Animation) ((Bubble) anchorRow.elementAt(i)).animation).setSpeed(10.0f);
                        aimy.frozen = true;

                        int movePathLengthA = 10000;
                        int movePathLengthB = 10000;
                        String dir;
                        int lastBallIndex = ((Bubble) ballsSecondary.elementAt(0)).getPathIndex();

                        // Balls in ballsSecondary are measured against curvePoints, not
                        // pathPoints. feedChain's tail check uses curvePoints for the same chain.
                        if (lastBallIndex > bubbleSize && lastBallIndex - bubbleSize <= curvePoints.size() - 1
                                && curvePoints.elementAt(lastBallIndex - bubbleSize) != null) {
                            float mx = (float) ((double[]) curvePoints.elementAt(lastBallIndex - bubbleSize))[0];
                            float my = (float) ((double[]) curvePoints.elementAt(lastBallIndex - bubbleSize))[1];
                            movePathLengthA = (int) Math.sqrt(((aimy.x + aimy.width * 0.5f) - mx)
                                    * ((aimy.x + aimy.width * 0.5f) - mx)
                                    + ((aimy.y + aimy.height * 0.5f) - my)
                                    * ((aimy.y + aimy.height * 0.5f) - my));
                        }
                        if (bubbleSize + lastBallIndex <= curvePoints.size() - 1
                                && curvePoints.elementAt(bubbleSize + lastBallIndex) != null) {
                            float mx = (float) ((double[]) curvePoints.elementAt(bubbleSize + lastBallIndex))[0]
                                    - aimy.width * 0.5f;
                            float my = (float) ((double[]) curvePoints.elementAt(lastBallIndex + bubbleSize))[1]
                                    - aimy.width * 0.5f;
                            movePathLengthB = (int) Math.sqrt(((aimy.x + aimy.width * 0.5f) - mx)
                                    * ((aimy.x + aimy.width * 0.5f) - mx)
                                    + ((aimy.y + aimy.height * 0.5f) - my)
                                    * ((aimy.y + aimy.height * 0.5f) - my));
                        }
                        if (movePathLengthA > movePathLengthB) {
                            dir = "next";
                            planSlide((Bubble) anchorRow.elementAt(i), removeIndex, dir, autoFire);
                        } else {
                            dir = "previous";
                            planSlide((Bubble) anchorRow.elementAt(i), removeIndex, dir, autoFire);
                        }
                    } else {
                        ((com.hlgames.lib.sprite.Animation) ((Bubble) anchorRow.elementAt(i)).animation).setSpeed(10.0f);
                        aimy.frozen = true;
                        String dir;
                        int movePathLengthA = 10000;
                        int movePathLengthB = 10000;
                        int lastBallIndex = ((Bubble) ballsSecondary.elementAt(removeIndex)).getPathIndex();
                        if (lastBallIndex > bubbleSize && lastBallIndex - bubbleSize <= curvePoints.size() - 1
                                && curvePoints.elementAt(lastBallIndex - bubbleSize) != null) {
                            float mx = (float) ((double[]) curvePoints.elementAt(lastBallIndex - bubbleSize))[0];
                            float my = (float) ((double[]) curvePoints.elementAt(lastBallIndex - bubbleSize))[1];
                            movePathLengthA = (int) Math.sqrt(((aimy.x + aimy.width * 0.5f) - mx)
                                    * ((aimy.x + aimy.width * 0.5f) - mx)
                                    + ((aimy.y + aimy.height * 0.5f) - my)
                                    * ((aimy.y + aimy.height * 0.5f) - my));
                        }
                        if (bubbleSize + lastBallIndex <= curvePoints.size() - 1
                                && curvePoints.elementAt(bubbleSize + lastBallIndex) != null) {
                            float mx = (float) ((double[]) curvePoints.elementAt(bubbleSize + lastBallIndex))[0];
                            float my = (float) ((double[]) curvePoints.elementAt(lastBallIndex + bubbleSize))[1];
                            movePathLengthB = (int) Math.sqrt(((aimy.x + aimy.width * 0.5f) - mx)
                                    * ((aimy.x + aimy.width * 0.5f) - mx)
                                    + ((aimy.y + aimy.height * 0.5f) - my)
                                    * ((aimy.y + aimy.height * 0.5f) - my));
                        }
                        if (movePathLengthA > movePathLengthB) {
                            dir = "next";
                            planSlide((Bubble) anchorRow.elementAt(i), removeIndex, dir, autoFire);
                        } else {
                            dir = "previous";
                            planSlide((Bubble) anchorRow.elementAt(i), removeIndex, dir, autoFire);
                        }
                    }

                }
            }
        }
    }

    /**
     * Looks up each pair's second bubble in the chain autoFire selects. For the first one found,
     * it schedules a timer callback to this object.
     */
    private void processHits() {
        Bubble bubble;
        if (!autoFire) {
            if (mergePairs != null && mergePairs.size() != 0) {
                for (int i = 0; i < mergePairs.size(); i++) {
                    mergePairs.elementAt(i);
                    bubble = ((Bubble[]) mergePairs.elementAt(i))[1];
                    int index = balls.indexOf(bubble);
                    // -6 means no timer is pending. Only the first pair found in the chain
                    // schedules the callback. Later pairs are dropped until keySwap is set back to
                    // -6.
                    if (index >= 0 && keySwap == -6) {
                        hitChainIndex = index;
                        keySwap = com.hlgames.lib.util.Timers.schedule(this, 10,
                                (byte) 2);
                    }
                }
                // Pairs are consumed whether or not a timer was scheduled.
                mergePairs.clear();
                return;
            }
        } else if (mergePairs != null && mergePairs.size() != 0) {
            for (int i = 0; i < mergePairs.size(); i++) {
                mergePairs.elementAt(i);
                bubble = ((Bubble[]) mergePairs.elementAt(i))[1];
                int index = ballsSecondary.indexOf(bubble);
                if (index >= 0 && keySwap == -6) {
                    hitChainIndex = index;
                    keySwap = com.hlgames.lib.util.Timers.schedule(this, 10,
                            (byte) 2);
                }
            }
            mergePairs.clear();
        }
    }

    /**
     * Steps every flying coin one spacing along pelletPath. A new coin is started at the front
     * until shotLimit coins are in flight.
     */
    private void updateShots() {
        // The limit is the number of ball spacings in pelletPath, with values above 10 cut to 8
        // and 0 raised to 1. For example, 300/36 gives 8, 360/36 stays 10, and 396/36 gives 11,
        // which becomes 8.
        int shotLimit = pelletPath.size() / bubbleSize;
        if (shotLimit > 10) {
            shotLimit = 8;
        }

        if (shotLimit <= 0) {
            shotLimit = 1;
        }
        if (flyingShots.size() < shotLimit) {
            for (int k = 0; k < flyingShots.size(); k++) {
                ((CoinPathSprite) flyingShots.elementAt(k)).moveAlongPath(bubbleSize, true);
            }
            // flyingShots must not be empty here. On an empty Vector, elementAt(0) throws
            // ArrayIndexOutOfBoundsException, and lastElement below throws NoSuchElementException.
            if (flyingShots.elementAt(0) != null && ((CoinPathSprite) flyingShots.elementAt(0)).frameIndex >= bubbleSize) {
                activeShot = new CoinPathSprite(-1.0f, -1.0f);
                activeShot.moveAlongPath(1, false);
                flyingShots.insertElementAt(activeShot, 0);
            }
        } else {
            for (int k = 0; k <= flyingShots.size() - 1; k++) {
                ((CoinPathSprite) flyingShots.elementAt(k)).moveAlongPath(bubbleSize, true);
            }
            // Once the oldest shot is within two spacings of the path end, the run is flagged. For
            // example, 300 points with bubbleSize 36 trigger at frameIndex 229.
            if (flyingShots.lastElement() != null && ((CoinPathSprite) flyingShots.lastElement()).frameIndex >= pelletPath.size() - bubbleSize * 2 + 1) {
                arcadeReady = false;
                arcadeStarted = true;
            }
        }
    }

}
