package com.ralveno.level;

import android.graphics.Point;
import android.util.Log;

import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.map.MapLoader;
import com.hlgames.lib.map.MapManager;
import com.hlgames.lib.map.MapObject;
import com.hlgames.lib.screen.Screen;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.AnimationLoader;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.util.Storage;
import com.hlgames.lib.util.TimerListener;
import com.hlgames.lib.util.TimerManager;
import com.ralveno.game.ui.ChProgressBar;
import com.ralveno.game.ui.ProgressBar;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Screen for one arcade level. All level state lives in static fields, so only one level is live
 * at a time and each loadLevel call writes over the previous values.
 */
public final class ArcadeLevel extends Screen implements TimerListener {

    public static Vector pendingBalls;
    public static Vector balls;
    private static Bubble challengeBall;
    public static int chainLength = 10;
    public static int maxBalls = 10;

    public static Vector chainBalls = new Vector();

    public static Vector curvePoints = new Vector();

    public static Vector ballList = new Vector();

    private static Sprite ballExplosion;
    private static Sprite extraSprite;
    private static Sprite flashSprite;
    private static Sprite glowSprite;
    private static Sprite haiyangDecor;
    private static Sprite caoDecor;

    public static Vector effects = new Vector();
    public static int level = 1;

    public static int counterB = 0;
    private static int colorStep = 1;
    /**
     * -3 means no timer has been scheduled yet. initTickTimer replaces it with the handle returned
     * by TimerManager.schedule.
     */
    public static short direction = -3;
    /**
     * Starts at 1, and spawnExplosion adds one for every non-null ball.
     */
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
    public static Sprite effectA;
    public static Sprite ballSprite;
    public static Sprite blockerOne;
    public static Sprite blockerTwo;
    public static Sprite blockerThree;
    public static Sprite blockerFour;
    public static Sprite hintFailed1;
    public static Sprite hintFailed2;
    private static float arcStep = 0.0F;
    public static String lastMode = "";
    public static int levelIndex = 0;
    /**
     * Progress in bar units. The challenge fires once this reaches 130. While charging, it only
     * keeps growing as long as it is at most 150.
     */
    private static float arcProgress = 0.0F;
    boolean canFire = true;
    boolean busy = true;

    /**
     * Schedules the tick timer at most once. Later calls see that direction no longer holds -3 and
     * do nothing.
     */
    private void initTickTimer() {
        if (direction == -3) {
            direction = TimerManager.schedule(this, 1000, (byte) 2);
        }
    }

    /**
     * Advances one of two bars by arcStep * ticks. When charging is true it feeds ProgressBar.
     * Otherwise it feeds ChProgressBar and, once that bar is full, turns a random ball into its
     * challenge variant.
     */
    private static void advanceArc(int ticks, boolean charging) {
        if (charging) {
            // The limit is checked before adding, so the value can end up one step past 150. For
            // example, 149 plus a step of 5 gives 154.
            if (!(arcProgress > 150.0F)) {
                ProgressBar.setProgress(arcProgress += (arcStep * ticks));
            }
        } else if (arcProgress >= 130.0F) {
            // Full bar: turn a random ball into its challenge variant
            if (balls.size() > 0) {
                // Math.random() is in [0, 1), so the index runs from 0 to size - 1.
                challengeBall = (Bubble) balls.elementAt((int) (Math.random() * balls.size()));
                int ballIndex = balls.indexOf(challengeBall);
                if (ballIndex >= 0) {
                    int type = challengeBall.originalType;
                    ((Animation) ((Bubble) balls.elementAt(ballIndex)).animation).setAction((short) (type + 48));
                    ((Bubble) balls.elementAt(ballIndex)).ballType = (type + 48);
                    ((Bubble) balls.elementAt(ballIndex)).startFlyTimer();
                }
            }

            // Clearing arcStep as well as the progress stops the bar from refilling until arcStep
            // is set again.
            arcStep = 0.0F;
            arcProgress = 0.0F;
            ChProgressBar.setProgress(0.0F);
            ArcadeLevel.setScaleForMode("challenge");
        } else {
            // The threshold is only tested on the next call. With 128 and a step of 5, this call
            // stores 133 and the bar shows 130. The challenge then fires on the following call.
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
     * Creates the list on first use. The ball is appended whether the list was just created or
     * already existed.
     */
    private static void addPendingBall(Bubble ball) {
        if (pendingBalls == null && (pendingBalls = new Vector()).size() > 0) {
            pendingBalls.clear();
        } else {
            pendingBalls.addElement(ball);
        }
    }

    /**
     * Adds a score popup of 10 for the ball and, while explosionCount is positive, plays an
     * explosion centred on (x, y). A null ball does nothing.
     */
    private static void spawnExplosion(Bubble ball, float x, float y) {
        if (ball != null) {
            ArcadeLevel.spawnScorePopup(ball, false, 10);
            if (explosionCount > 0) {
                ballExplosion = new Sprite(null);
                ballExplosion.setAnimation(AnimationLoader.load("ball_explosion", 6));
                try {
                    // frame is a shared static scratch field that the sprite loaders in this class
                    // reuse. If the lookup throws, the sprite keeps its default size but is still
                    // placed and played.
                    ArcadeLevel.frame = ((Animation) ballExplosion.animation).frameSet.getFrame(0, false);
                    ballExplosion.width = ArcadeLevel.frame.getWidth();
                    ballExplosion.height = ArcadeLevel.frame.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The offset uses the ball's size, not the explosion's, so the explosion's
                // top-left sits half a ball from (x, y).
                ballExplosion.setPosition(x - (0.5F * ball.width), y - (0.5F * ball.height));
                effects.addElement(ballExplosion);
                ((Animation) ballExplosion.animation).play((byte) 2, new short[]{1});
            }

            // The count goes up even when no explosion sprite was created.
            ++explosionCount;
            // The callback goes on whatever effect was added last. That is this explosion only
            // when one was just added.
            if (effects.size() > 0) {
                ((Sprite) effects.lastElement()).setCallback(2, new ResetPathsOnly());
            }
        }
    }

    protected static Frame frame;

    // Builds the curve points between the midpoints of consecutive control points
    private static void buildPath(int[][] points) {
        int i = 0;

        // n control points give n - 2 segments, and fewer than 3 points add nothing. With P0..P3:
        // segment 0 runs from P0 to mid(P1,P2) around P1, and segment 1 runs from mid(P1,P2) to P3
        // around P2.
        for (; i < points.length - 2; ++i) {
            Point pA;
            Point p1;
            // Only the first segment starts on a real control point. Every later one starts on a
            // midpoint.
            if (i == 0) {
                pA = new Point(points[0][0], points[0][1]);
            } else {
                pA = new Point((points[i][0] + points[i + 1][0]) / 2, (points[i][1] + points[i + 1][1]) / 2);
            }

            Point pB = new Point(points[i + 1][0], points[i + 1][1]);
            // Only the last segment, where i = n - 3, ends on the final control point itself
            // instead of a midpoint.
            if (i <= points.length - 4) {
                p1 = new Point((points[i + 1][0] + points[i + 2][0]) / 2, (points[i + 1][1] + points[i + 2][1]) / 2);
            } else {
                p1 = new Point(points[i + 2][0], points[i + 2][1]);
            }

            // Midpoints use integer division, so they truncate. For example, (3 + 6) / 2 gives 4.
            int onCurveCount = BezierSolver.computeSegments(pA, pB, p1, colorStep);

            // Sampling starts at step 1, so a segment's start point is not added. This keeps the
            // point shared with the previous segment from appearing twice. Points are appended to
            // curvePoints, which this method does not clear.
            for (int step = 1; step <= onCurveCount; ++step) {
                double[] vPoint = BezierSolver.pointOnCurve(step);
                curvePoints.addElement(vPoint);
            }
        }
    }

    // Control points of the main path
    public static int[][] leftLayout;
    // Control points of the second path, if the level has one
    public static int[][] mapGridB;

    /**
     * Reads map "level" + levelNumber and fills the static layout, sprite and coordinate fields. A
     * saved "arcadeLevel" value overrides level, but the map is still chosen by levelNumber.
     */
    public static void loadLevel(int levelNumber) {
        int otherCount = 0;
        if (Storage.has("arcadeLevel")) {
            level = Storage.getInt("arcadeLevel");
        }

        MapLoader.listener = new IdentityListener();
        MapManager.load("level" + levelNumber);
        ArrayList entries = MapManager.current().objects;
        // Requires the map to hold at least two objects.
        short[] tileData = ((MapObject) entries.get(1)).data;
        // Level 54 takes its mode name and index from the second object, while every other level
        // uses the first.
        if (levelNumber != 54) {
            // Only the first matching suffix among _1, _2 and _3 is tested, but replace removes
            // every occurrence of it. If none matches, lastMode keeps its previous value.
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

        int colorCount;
        int pointCount;
        int twoLujingCount;

        pointCount = 0;
        twoLujingCount = 0;
        colorCount = 0;
        // colorCount is the index over all map objects. Path entries are counted, and every other
        // entry increments otherCount.
        while (colorCount < entries.size()) {
            // Type matching uses contains, and pointpath is tested before twolujing, so a type
            // containing both counts as a main-path point.
            if (((MapObject) entries.get(colorCount)).type.contains("pointpath")) {
                ++pointCount;
            } else if (((MapObject) entries.get(colorCount)).type.contains("twolujing")) {
                ++twoLujingCount;
            } else {
                // A cannon entry sets areaX and areaY. Later cannon entries overwrite earlier
                // ones.
                if (((MapObject) entries.get(colorCount)).type.contains("cannon")) {
                    areaX = ((MapObject) entries.get(colorCount)).x;
                    areaY = ((MapObject) entries.get(colorCount)).y;
                } else {
                    if (((MapObject) entries.get(colorCount)).type.contains("xuedizhuansghi")) {
                        flashSprite = new Sprite(null);
                        flashSprite.setAnimation(AnimationLoader.load("xuedizhuansghi", 0));
                        try {
                            frame = ((Animation) flashSprite.animation).frameSet.getFrame(0, false);
                            flashSprite.width = frame.getWidth();
                            flashSprite.height = frame.getHeight();
                            flashSprite.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Decoration sprites are placed at the origin and sized from their first
                        // frame.
                        flashSprite.setPosition(0.0F, 0.0F);
                    } else if (((MapObject) entries.get(colorCount)).type.contains("tudizhuangshi")) {
                        glowSprite = new Sprite(null);
                        glowSprite.setAnimation(AnimationLoader.load("tudizhuangshi", 0));
                        try {
                            frame = ((Animation) glowSprite.animation).frameSet.getFrame(0, false);
                            glowSprite.width = frame.getWidth();
                            glowSprite.height = frame.getHeight();
                            glowSprite.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        glowSprite.setPosition(0.0F, 0.0F);
                    } else if (((MapObject) entries.get(colorCount)).type.contains("haiyangzhuanshi")) {
                        haiyangDecor = new Sprite(null);
                        haiyangDecor.setAnimation(AnimationLoader.load("haiyangzhuanshi", 0));
                        try {
                            frame = ((Animation) haiyangDecor.animation).frameSet.getFrame(0, false);
                            haiyangDecor.width = frame.getWidth();
                            haiyangDecor.height = frame.getHeight();
                            haiyangDecor.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        haiyangDecor.setPosition(0.0F, 0.0F);
                    } else if (((MapObject) entries.get(colorCount)).type.contains("caodizhuangshi")) {
                        caoDecor = new Sprite(null);
                        caoDecor.setAnimation(AnimationLoader.load("caodizhuangshi", 0));
                        try {
                            frame = ((Animation) caoDecor.animation).frameSet.getFrame(0, false);
                            caoDecor.width = frame.getWidth();
                            caoDecor.height = frame.getHeight();
                            caoDecor.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        caoDecor.setPosition(0.0F, 0.0F);
                    } else if (((MapObject) entries.get(colorCount)).name.equals("coinsnewdate_1")) {
                        // Each coin position is appended to ballList as {x, y}. ballList is not
                        // cleared here, so repeated loads accumulate entries.
                        double[] coin = new double[]{((MapObject) entries.get(colorCount)).x, ((MapObject) entries.get(colorCount)).y};

                        ballList.addElement(coin);
                    } else if (((MapObject) entries.get(colorCount)).name.equals("coinsnewdate_2")) {
                        double[] coin = new double[]{((MapObject) entries.get(colorCount)).x, ((MapObject) entries.get(colorCount)).y};

                        ballList.addElement(coin);
                    } else if (((MapObject) entries.get(colorCount)).name.equals("coinsnewdate_3")) {
                        double[] coin = new double[]{((MapObject) entries.get(colorCount)).x, ((MapObject) entries.get(colorCount)).y};

                        ballList.addElement(coin);
                    } else if (((MapObject) entries.get(colorCount)).name.equals("coinsnewdate_4")) {
                        double[] coin = new double[]{((MapObject) entries.get(colorCount)).x, ((MapObject) entries.get(colorCount)).y};

                        ballList.addElement(coin);
                    } else {
                        short variant;
                        if (((MapObject) entries.get(colorCount)).name.equals("terminalpoint_001")) {
                            shooterX = ((MapObject) entries.get(colorCount)).x;
                            shooterY = ((MapObject) entries.get(colorCount)).y;
                            effectA = new Sprite(null);
                            effectA.setAnimation(AnimationLoader.load("terminalpoint", 0));
                            try {
                                frame = ((Animation) effectA.animation).frameSet.getFrame(0, false);
                                effectA.width = frame.getWidth();
                                effectA.height = frame.getHeight();
                                effectA.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The sprite is centred on the map position, and the same applies to
                            // the other terminal and newqiaoqiao sprites.
                            effectA.setPosition(shooterX - (0.5F * effectA.width), shooterY - (0.5F * effectA.height));
                        } else if (((MapObject) entries.get(colorCount)).name.equals("terminalpoint_002")) {
                            deltaX = ((MapObject) entries.get(colorCount)).x;
                            deltaY = ((MapObject) entries.get(colorCount)).y;
                            ballSprite = new Sprite(null);
                            ballSprite.setAnimation(AnimationLoader.load("terminalpoint", 0));
                            try {
                                frame = ((Animation) ballSprite.animation).frameSet.getFrame(0, false);
                                ballSprite.width = frame.getWidth();
                                ballSprite.height = frame.getHeight();
                                ballSprite.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ballSprite.setPosition(deltaX - (0.5F * ballSprite.width), deltaY - (0.5F * ballSprite.height));
                        } else if (((MapObject) entries.get(colorCount)).name.equals("newqiaoqiao_001")) {
                            aimX = ((MapObject) entries.get(colorCount)).x;
                            aimY = ((MapObject) entries.get(colorCount)).y;
                            // The map object's index selects the animation variant passed to
                            // AnimationLoader.
                            variant = ((MapObject) entries.get(colorCount)).index;
                            blockerOne = new Sprite(null);
                            blockerOne.setAnimation(AnimationLoader.load("newqiaoqiao", variant));
                            try {
                                frame = ((Animation) blockerOne.animation).frameSet.getFrame(0, false);
                                blockerOne.width = frame.getWidth();
                                blockerOne.height = frame.getHeight();
                                blockerOne.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            blockerOne.setPosition(aimX - (0.5F * blockerOne.width), aimY - (0.5F * blockerOne.height));
                        } else if (((MapObject) entries.get(colorCount)).name.equals("newqiaoqiao_002")) {
                            cursorX = ((MapObject) entries.get(colorCount)).x;
                            cursorY = ((MapObject) entries.get(colorCount)).y;
                            variant = ((MapObject) entries.get(colorCount)).index;
                            blockerTwo = new Sprite(null);
                            blockerTwo.setAnimation(AnimationLoader.load("newqiaoqiao", variant));
                            try {
                                frame = ((Animation) blockerTwo.animation).frameSet.getFrame(0, false);
                                blockerTwo.width = frame.getWidth();
                                blockerTwo.height = frame.getHeight();
                                blockerTwo.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            blockerTwo.setPosition(cursorX - (0.5F * blockerTwo.width), cursorY - (0.5F * blockerTwo.height));
                        } else if (((MapObject) entries.get(colorCount)).name.equals("newqiaoqiao_003")) {
                            offsetX = ((MapObject) entries.get(colorCount)).x;
                            offsetY = ((MapObject) entries.get(colorCount)).y;
                            variant = ((MapObject) entries.get(colorCount)).index;
                            blockerThree = new Sprite(null);
                            blockerThree.setAnimation(AnimationLoader.load("newqiaoqiao", variant));
                            try {
                                frame = ((Animation) blockerThree.animation).frameSet.getFrame(0, false);
                                blockerThree.width = frame.getWidth();
                                blockerThree.height = frame.getHeight();
                                blockerThree.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            blockerThree.setPosition(offsetX - (0.5F * blockerThree.width), offsetY - (0.5F * blockerThree.height));
                        } else if (((MapObject) entries.get(colorCount)).name.equals("newqiaoqiao_004")) {
                            leftBound = ((MapObject) entries.get(colorCount)).x;
                            qiaoqiao4Y = ((MapObject) entries.get(colorCount)).y;
                            variant = ((MapObject) entries.get(colorCount)).index;
                            blockerFour = new Sprite(null);
                            blockerFour.setAnimation(AnimationLoader.load("newqiaoqiao", variant));
                            try {
                                frame = ((Animation) blockerFour.animation).frameSet.getFrame(0, false);
                                blockerFour.width = frame.getWidth();
                                blockerFour.height = frame.getHeight();
                                blockerFour.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            blockerFour.setPosition(leftBound - (0.5F * blockerFour.width), qiaoqiao4Y - (0.5F * blockerFour.height));
                        } else if (((MapObject) entries.get(colorCount)).type.contains("hinttishidian")) {
                            if (((MapObject) entries.get(colorCount)).name.equals("hinttishidian_001")) {
                                accelX = ((MapObject) entries.get(colorCount)).x;
                                accelY = ((MapObject) entries.get(colorCount)).y;
                            }

                            if (((MapObject) entries.get(colorCount)).name.equals("hinttishidian_002")) {
                                aimAngle = ((MapObject) entries.get(colorCount)).x;
                                aimLength = ((MapObject) entries.get(colorCount)).y;
                            }
                        } else if (((MapObject) entries.get(colorCount)).type.contains("hintfailed")) {
                            if (((MapObject) entries.get(colorCount)).name.equals("hintfailed_001")) {
                                gravity = ((MapObject) entries.get(colorCount)).x;
                                friction = ((MapObject) entries.get(colorCount)).y;
                                variant = ((MapObject) entries.get(colorCount)).index;
                                hintFailed1 = new Sprite(null);
                                hintFailed1.setAnimation(AnimationLoader.load("hintfailed", variant));
                                try {
                                    frame = ((Animation) hintFailed1.animation).frameSet.getFrame(0, false);
                                    hintFailed1.width = frame.getWidth();
                                    hintFailed1.height = frame.getHeight();
                                    hintFailed1.setSize(frame.getWidth(), frame.getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                hintFailed1.setPosition(gravity - (0.5F * hintFailed1.width), friction - (0.5F * hintFailed1.height));
                                ((Animation) hintFailed1.animation).play((byte) 4, new short[]{0});
                            }

                            if (((MapObject) entries.get(colorCount)).name.equals("hintfailed_002")) {
                                alphaA = ((MapObject) entries.get(colorCount)).x;
                                alphaB = ((MapObject) entries.get(colorCount)).y;
                                variant = ((MapObject) entries.get(colorCount)).index;
                                hintFailed2 = new Sprite(null);
                                hintFailed2.setAnimation(AnimationLoader.load("hintfailed", variant));
                                try {
                                    frame = ((Animation) hintFailed2.animation).frameSet.getFrame(0, false);
                                    hintFailed2.width = frame.getWidth();
                                    hintFailed2.height = frame.getHeight();
                                    hintFailed2.setSize(frame.getWidth(), frame.getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                hintFailed2.setPosition(alphaA - (0.5F * hintFailed2.width), alphaB - (0.5F * hintFailed2.height));
                                ((Animation) hintFailed2.animation).play((byte) 4, new short[]{0});
                            }
                        }
                    }
                }

                // Every entry that is neither a pointpath nor a twolujing point is counted here,
                // including ones that match no branch.
                ++otherCount;
            }

            ++colorCount;
        }

        // Sized from the count. The filling loops below assume the map lists all other entries
        // first, then the main-path points, then the second-path points. Any other order fills the
        // arrays from the wrong entries.
        ArcadeLevel.leftLayout = new int[pointCount][2];

        // Path points follow all other entries; second-path points come last
        colorCount = otherCount;
        while (colorCount < entries.size() - twoLujingCount) {
            // The float is truncated to int and then cast to short, which wraps outside
            // -32768..32767. For example, 40000.7 becomes -25536.
            short x = (short) ((int) ((MapObject) entries.get(colorCount)).x);
            short y = (short) ((int) ((MapObject) entries.get(colorCount)).y);
            ArcadeLevel.leftLayout[colorCount - otherCount][0] = x;
            ArcadeLevel.leftLayout[colorCount - otherCount][1] = y;
            ++colorCount;
        }

        // mapGridB is only reassigned when this map has second-path points. Otherwise it keeps the
        // array from the previously loaded level.
        if (twoLujingCount != 0) {
            ArcadeLevel.mapGridB = new int[twoLujingCount][2];
            // Second-path points start right after the main-path points and run to the end of the
            // list.
            colorCount = otherCount + pointCount;
            while (colorCount < entries.size()) {
                short x = (short) ((int) ((MapObject) entries.get(colorCount)).x);
                short y = (short) ((int) ((MapObject) entries.get(colorCount)).y);
                ArcadeLevel.mapGridB[colorCount - otherCount - pointCount][0] = x;
                ArcadeLevel.mapGridB[colorCount - otherCount - pointCount][1] = y;
                ++colorCount;
            }
        }
    }

}
