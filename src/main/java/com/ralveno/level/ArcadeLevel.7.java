package com.ralveno.level;

import android.graphics.Point;
import android.graphics.RectF;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.AnimationLoader;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.ui.PopupManager;
import com.hlgames.lib.ui.Scene;
import com.hlgames.lib.util.SoundManager;
import com.hlgames.lib.util.Storage;
import com.hlgames.lib.util.TimerListener;
import com.hlgames.lib.util.TimerManager;
import com.talrivik.core.script.GameScreen;
import com.ralveno.game.ui.ChProgressBar;
import java.util.Vector;

/**
 * All level state lives in static fields, so it outlasts any one scene instance; resetGame puts it
 * back to its starting values between levels.
 */
public final class ArcadeLevel extends Scene
        implements TimerListener {

    public static Vector ballList;
    public static Vector mergePairs;
    public static Vector pelletPath;
    public static Vector balls;
    public static Vector ballsSecondary;
    public static Vector anchorRow;
    public static Vector dropList;
    protected static Frame frame;
    public static Bubble currentBall;
    public static Bubble nextBall;
    public static Bubble currentBubble;
    public static Bubble activeTile;
    public static Sprite effectSprite;
    public static CannonSprite adView;
    public static RectF clipRect;
    public static RectF barRect;
    public static int[][] leftLayout;
    public static int[][] mapGridB;
    public static Sprite cannonSprite;
    public static Sprite effectA;
    public static Sprite ballSprite;
    public static Sprite blockerOne;
    public static Sprite blockerTwo;
    public static Sprite blockerThree;
    public static Sprite blockerFour;
    public static Sprite hintFailed1;
    public static Sprite hintFailed2;
    static Sprite bombSprite;
    private static Sprite flashSprite;
    private static Sprite glowSprite;
    private static Sprite haiyangDecor;
    private static Sprite caoDecor;
    static CoinPathSprite aimEffect;
    public static int ballKind = 0;
    public static int maxChain = 0;
    public static int bestScore = 0;
    public static int chainLength = 10;
    public static int comboLimit = 10;
    public static int leftSpawnType = 0;
    public static int multiplier = 1;
    public static Vector bombList = new Vector();
    public static Vector curvePoints = new Vector();
    public static Vector extraList = new Vector();
    public static Vector extraQueue = new Vector();
    public static Vector bonusList = new Vector();
    public static Vector effects = new Vector();
    public static Vector rightCleared = new Vector();
    public static Vector leftDropped = new Vector();
    public static Vector moveIndices = new Vector();
    public static Vector leftShots = new Vector();
    private static Vector pendingBalls = new Vector();
    private static Vector reversedBalls = new Vector();
    public static int bubbleSize = 36;
    public static int level = 1;
    private static int leftQueueLimit = 15;
    private static int idleTimer = 0;
    private static int difficultyMode = 0;
    public static int counterA = 0;
    public static int counterB = 0;
    /**
     * These timer ids are distinct negative numbers, and resetGame restores the same values after
     * removing their timers.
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
    public static boolean drawLine = true;
    public static boolean drawTrack = true;
    public static boolean drawBall = true;
    public static boolean arcadeStarted = true;
    public static boolean drawCoin = true;
    public static boolean canShoot = true;
    public static boolean allowFire = true;
    private static boolean ballReady = true;
    private static boolean ballLocked = true;
    public static int leftCount = 0;
    public static int nextBubbleColor = 0;
    public static int chainCount2 = 0;
    public static int comboCount2 = 1;
    public static int score = 0;
    public static int bonusAccum = 0;
    static int explosionCount = 1;
    public static float areaX = 0.0F;
    public static float areaY = 0.0F;
    public static float shooterX = 0.0F;
    public static float shooterY = 0.0F;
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
    private static int bonusShots = 20;
    private static boolean modeA = false;
    private static boolean frozen = false;
    private static boolean autoFire = true;
    private static float arcStep = 0.0F;
    private static float barMaxWidth = 0.0F;
    private static int loadStep = 0;
    private static int leftHitIndex = 0;
    private static int fpsLimit = 60;
    private static int difficulty = 1;
    private static int hitCount = 0;
    private static int idleCounter = 0;
    public static boolean arcadeEnded = false;
    static short idleCode = 0;
    private static float arcProgress = 0.0F;
    static boolean canInput = true;
    static int musicIndex = 0;

    public static void resetGame() {
        hitCount = 0;
        // Timers are removed under their current ids before those ids are set back to defaults.
        // Reversing the order would leave the running timers registered.
        TimerManager.remove(hitIndex);
        TimerManager.remove(boostEvent);
        TimerManager.remove(direction);
        TimerManager.remove(flickerEvent);
        TimerManager.remove(keyFire);
        TimerManager.remove(keySwap);
        TimerManager.remove(keyPause);
        TimerManager.remove(bonusEvent);
        TimerManager.remove(keyBack);
        TimerManager.remove(dragThreshold);
        TimerManager.remove(keyHelp);
        TimerManager.remove(keyOk);
        TimerManager.remove(keyCancel);
        TimerManager.remove(aimEvent);
        TimerManager.remove(keyExtra);
        TimerManager.remove(keyQuit);
        TimerManager.remove(challengeTimer);
        hitIndex = -1;
        boostEvent = -2;
        direction = -3;
        flickerEvent = -4;
        keyFire = -5;
        keySwap = -6;
        keyPause = -7;
        bonusEvent = -8;
        keyBack = -9;
        dragThreshold = -10;
        keyHelp = -11;
        keyOk = -12;
        keyCancel = -13;
        aimEvent = -14;
        keyExtra = -15;
        keyReset = -16;
        keyQuit = -17;
        challengeTimer = -20;
        difficulty = 0;
        // Lists that may never have been created are cleared only when present. The two layout
        // arrays are dropped instead and must be rebuilt before use.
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

        if (bombList != null) {
            bombList.clear();
        }

        if (curvePoints != null) {
            curvePoints.clear();
        }

        if (mergePairs != null) {
            mergePairs.clear();
        }

        if (ballList != null) {
            ballList.clear();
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
        if (leftLayout != null) {
            leftLayout = null;
        }
        if (mapGridB != null) {
            mapGridB = null;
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

        // Sprites are released so the next level loads fresh ones.
        effectA = null;
        ballSprite = null;
        blockerOne = null;
        blockerTwo = null;
        blockerThree = null;
        blockerFour = null;
        hintFailed1 = null;
        hintFailed2 = null;
        effectSprite = null;
        aimEffect = null;
        flashSprite = null;
        glowSprite = null;
        haiyangDecor = null;
        caoDecor = null;
        areaX = 0.0F;
        areaY = 0.0F;
        shooterX = 0.0F;
        shooterY = 0.0F;
        aimX = 0.0F;
        aimY = 0.0F;
        cursorX = 0.0F;
        cursorY = 0.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;
        leftBound = 0.0F;
        qiaoqiao4Y = 0.0F;
        accelX = 0.0F;
        accelY = 0.0F;
        aimAngle = 0.0F;
        aimLength = 0.0F;
        gravity = 0.0F;
        friction = 0.0F;
        alphaA = 0.0F;
        alphaB = 0.0F;
        score = 0;
        leftHitIndex = 0;
        leftSpawnType = 0;
        leftQueueLimit = 0;
        idleTimer = 0;
        counterA = 0;
        counterB = 0;
        arcStep = 0.0F;
        idleCounter = 0;
        bonusAccum = 0;
        chainCount2 = 0;
        comboCount2 = 1;
        fpsLimit = 60;
        multiplier = 1;
        clipRect = null;
        barRect = null;
        arcStep = 0.0F;
        barMaxWidth = 0.0F;
        leftActive = true;
        rightActive = true;
        ballReady = true;
        ballLocked = true;
        cheatMode = false;
        rightFinished = false;
        allowA = true;
        allowB = true;
        soundOn = true;
        drawTrack = true;
        drawLine = true;
        drawBall = true;
        canShoot = true;
        arcadeStarted = true;
        drawBall = true;
        drawCoin = true;
        canShoot = true;
        bonusActive = true;
        currentBall = null;
        nextBall = null;
        currentBubble = null;
        adView = null;
        activeTile = null;
        bonusShots = 20;
        frozen = false;
        modeA = false;
        allowFire = true;
        autoFire = true;
        arcadeEnded = false;
        GameScreen.inputEnabled = true;
        maxChain = 0;
        bestScore = 0;
        arcProgress = 0.0F;
        canInput = true;
    }

    /**
     * Sets the per-step length of the progress arc. In arcade mode a bar 300 wide with
     * leftSpawnType 50 gives 6, or 3 when difficultyMode is nonzero because the divisor doubles.
     * With leftSpawnType 0 the float division yields infinity rather than throwing.
     */
    private static void setScaleForMode(String mode) {
        if (mode.equals("arcade")) {
            int divisor;
            if (difficultyMode == 0) {
                divisor = leftSpawnType;
            } else {
                divisor = leftSpawnType * 2;
            }
            if (ChProgressBar.instance != null) {
                arcStep = (float) ChProgressBar.instance.width / divisor;
            } else {
                // Without a bar a width of 150 is assumed. The non-arcade fallback 0.3 equals that
                // same 150 / 500.
                arcStep = 150.0F / divisor;
            }
        } else if (ChProgressBar.instance != null) {
            arcStep = ChProgressBar.instance.width / 500.0F;
        } else {
            arcStep = 0.3F;
        }
    }

    // Picks a random color that is still on the track; the attempt counter is only reset after 80 tries.
    private static int pickRandomIndex(int max) {
        int result = 0;
        attempts:
        while (++loadStep < 80) {
            int rand = randomInt(max);
            if (hasColor(rand)) {
                result = rand;
                return result;
            }
            do {
                // Stepping upward from an absent color stops at max, and a fresh random draw
                // starts.
                if (rand >= max) {
                    continue attempts;
                }
                rand++;
            } while (!hasColor(rand));
            result = rand;
            return result;
        }
        // Once the tries are used up the counter restarts and 0 is returned whether or not 0 is on
        // the track.
        loadStep = 0;
        return result;
    }

    public static void swapShooterBall() {
        // Only types 0..5 can be swapped; any higher type leaves both shooter balls unchanged.
        if (currentBall.ballType <= 5) {
            if (SoundManager.soundEnabled) {
                SoundManager.play("zuma_changeball.mp3");
            }
            int temp = nextBubbleColor;
            nextBubbleColor = leftCount;
            leftCount = temp;
            // Both balls are rebuilt at the cannon center. The loaded ball sits 50 px lower, and
            // the cannon animation is switched to its color.
            nextBall = new Bubble(adView.posX + adView.width * 0.5f,
                    adView.posY + adView.height * 0.5f - 0, nextBubbleColor);
            currentBall = new Bubble(adView.posX + adView.width * 0.5f,
                    adView.posY + adView.height * 0.5f + 50, leftCount);
            ((Animation) cannonSprite.animation).setAction((short) leftCount);
        }
    }

    // Hands over each ball that follows a gap of two ball sizes behind a ball of the same color.
    private static void refreshChains(boolean mode) {
        int seg;
        // mode false scans the main track and mode true scans the secondary one. autoFire is set
        // to mode only when a gap is found.
        if (!mode) {
            if (balls.size() > 1) {
                for (int i = 0; i < balls.size(); i++) {
                    // Pairs are compared, so the last ball has no follower and ends the scan.
                    if (i == balls.size() - 1) {
                        break;
                    } else {
                        Bubble ball1 = (Bubble) balls.elementAt(i);
                        Bubble ball2 = (Bubble) balls.elementAt(i + 1);
                        if (ball1 == null || ball2 == null) {
                            continue;
                        }
                        seg = ball2.getPathIndex() - ball1.getPathIndex();
                        // With bubbleSize 36 the gap must be at least 71 path steps, about two
                        // ball widths, and both balls must share their original color.
                        if (seg >= bubbleSize * 2 - 1 && ball1.originalType == ball2.originalType) {
                            autoFire = mode;
                            addPendingBall(ball2);
                        }
                    }
                }
            }
            // Runs after the scan in both modes, even when no gap was found.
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
                        seg = ball2.getPathIndex() - ball1.getPathIndex();
                        if (seg >= bubbleSize * 2 - 1 && ball1.originalType == ball2.originalType) {
                            autoFire = mode;
                            addPendingBall(ball2);
                        }
                    }
                }
            }
            updateChainStates();
        }
    }


    private static int randomInt(int upperBound) {
        // The bound is inclusive. With 5 the result is 0..5 because Math.random() is scaled by 6.
        // Bounds of zero or below return -1.
        return upperBound <= 0 ? -1 : (int) (Math.random() * (upperBound + 0 + 1)) + 0;
    }

    public static void saveArcadeScore() {
        // Storage is loaded first so the has/get checks below see saved values.
        Storage.load();
        TimerManager.remove(hitIndex);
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

        // The saved level overrides the in-memory one. It indexes the score arrays as level - 1,
        // so it must be at least 1.
        if (Storage.hasInt("arcadeLevel")) {
            level = Storage.getInt("arcadeLevel");
        }

        // The score is written into the saved array only when one exists. Otherwise the in-memory
        // array is stored unchanged.
        if (Storage.hasObject("arcadeYourScoreArr")) {
            GameScreen.arcadeYourScoreArr = (int[]) Storage.getObject("arcadeYourScoreArr");
            GameScreen.arcadeYourScoreArr[level - 1] = score;
        }
        Storage.putObject("arcadeYourScoreArr", GameScreen.arcadeYourScoreArr);

        // The first time, a zeroed table for 81 levels is created and saved, and no comparison is
        // made on this pass.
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
            // The best score is written back only when beaten, so equal or lower scores cause no
            // storage write.
            if (GameScreen.arcadeBestScoreArr[level - 1] < GameScreen.arcadeYourScoreArr[level - 1]) {
                GameScreen.arcadeBestScoreArr[level - 1] = GameScreen.arcadeYourScoreArr[level - 1];
                Storage.putObject("arcadeBestScoreArr", GameScreen.arcadeBestScoreArr);
            }
        }

        // The success popup always shows. The rating tip is added on levels 6, 12, 18 and so on,
        // and only when voteShow is set.
        PopupManager.show(null, "success");
        if (Storage.hasBoolean("voteShow")) {
            GameScreen.voteShown = Storage.getBoolean("voteShow");
        }
        if (GameScreen.voteShown && level % 6 == 0) {
            PopupManager.show(null, "gradetip");
        }
    }

    public static void updateChainStates() {
        short p;
        // Every ball on both tracks gets property 4 set to idleCode. The secondary track is
        // handled only when the main list exists.
        if (balls != null) {
            int i = 0;
            while (i < balls.size()) {
                p = idleCode;
                ((Animation) ((Bubble) balls.elementAt(i)).animation).setProperty(
                        (byte) 4, new short[]{p});
                i++;
            }
            if (ballsSecondary != null && ballsSecondary.size() > 0) {
                for (i = 0; i < ballsSecondary.size(); i++) {
                    ((Animation) ((Bubble) ballsSecondary
                            .elementAt(i)).animation).setProperty((byte) 4,
                            new short[]{idleCode});
                }
            }
        }
    }

    private void fireBomb(float x, float y) {
        if (SoundManager.soundEnabled) {
            SoundManager.play("zuma_bobm.mp3");
        }
        // Each bomb replaces the previous bombSprite.
        bombSprite = new Sprite(this);
        bombSprite.setAnimation(AnimationLoader.load("effectchangecannon", 0));
        try {
            // The sprite is sized from frame 0. If reading it fails, the trace is printed and the
            // sprite keeps its earlier size for positioning.
            frame = ((Animation) bombSprite.animation).data.getFrame(0, false);
            bombSprite.width = frame.getWidth();
            bombSprite.height = frame.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Centers the sprite on (x, y).
        bombSprite.setPosition(x - bombSprite.width * 0.5f, y - bombSprite.height * 0.5f);
        int i;
        Bubble ball;
        // Removes every ball whose center lies in the blast area
        for (i = balls.size() - 1; i >= 0; i--) {
            ball = (Bubble) balls.elementAt(i);
            Point point = new Point((int) (ball.posX + 0.5f * ball.width),
                    (int) (ball.posY + 0.5f * ball.height));
            if (Bubble.pointInRect(point.x, point.y,
                    bombSprite.posX - bombSprite.width, bombSprite.posY - bombSprite.height,
                    bombSprite.width * 2, bombSprite.height * 2)) {
                // spawnHeads is called only while both counterA and counterB are at or below zero.
                // The ball is removed either way.
                if (counterA <= 0 && counterB <= 0) {
                    hasColor(((Bubble) balls.elementAt(i)).originalType);
                    spawnHeads();
                }
                balls.removeElementAt(i);
            }
        }
        if (ballsSecondary != null && ballsSecondary.size() > 0) {
            for (i = ballsSecondary.size() - 1; i >= 0; i--) {
                ball = (Bubble) ballsSecondary.elementAt(i);
                Point point = new Point((int) (ball.posX + 0.5f * ball.width),
                        (int) (ball.posY + 0.5f * ball.height));
                if (Bubble.pointInRect(point.x, point.y,
                        bombSprite.posX - bombSprite.width, bombSprite.posY
                                - bombSprite.height, bombSprite.width * 2, bombSprite.height * 2)) {
                    if (counterA <= 0 && counterB <= 0) {
                        hasColor(((Bubble) ballsSecondary.elementAt(i)).originalType);
                        spawnHeads();
                    }
                    ballsSecondary.removeElementAt(i);
                }
            }
        }
        ((Animation) bombSprite.animation).setProperty((byte) 2, new short[]{1});
        bombSprite.setListener(2, new EffectSpawnListener(this));
    }

    /**
     * Colors are matched by originalType over the main track and then the secondary one. If both
     * are empty, the result is false.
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
}
