package com.ralveno.level;

import com.hlgames.lib.Config;
import com.hlgames.lib.data.Prefs;
import com.hlgames.lib.data.PrefsListener;
import com.hlgames.lib.gfx.Frame;
import com.hlgames.lib.scene.Scene;
import com.hlgames.lib.tween.FadeTween;
import com.hlgames.lib.tween.MoveTween;
import com.hlgames.lib.ui.AnimatedImage;
import com.hlgames.lib.ui.Resources;
import com.hlgames.lib.ui.Sprite;
import com.hlgames.lib.ui.TextLabel;
import com.talrivik.core.script.GameScreen;
import java.util.Vector;

/**
 * Arcade level scene whose play state lives in static fields, so values carry over between
 * instances.
 */
public final class ArcadeLevel extends Scene implements PrefsListener {
    protected static Frame frame;

    /**
     * The path-index distance between neighbouring ball centres in the placement maths.
     */
    public static int bubbleSize = 36;
    public static int level = 1;
    public static int chainCount = 0;
    public static int counterA = 0;
    public static int counterB = 0;

    public static double animDuration = 30.0;
    public static short direction = -3;
    public static short keyFire = -5;
    public static short dragThreshold = -10;

    public static boolean soundOn = true;
    public static boolean leftActive = true;
    public static boolean rightActive = true;
    public static boolean bonusActive = true;

    public static Bubble activeTile;
    public static int chainCount2 = 0;
    public static int comboCount2 = 1;
    public static int score = 0;
    public static int multiplier = 1;
    public static int maxBalls = 10;
    public static int comboMultiplier = 1;
    private static boolean autoFire = true;
    private static boolean comboActive = false;
    public static boolean arcadeEnded = false;

    /**
     * Elements are Bubble[2] {shot piece, neighbour it touches}.
     */
    public static Vector mergePairs;
    /**
     * Indexed by path index, each element is a double[] with x at 0 and y at 1. curvePoints uses
     * the same layout.
     */
    public static Vector bombList = new Vector<>();

    public static Vector curvePoints = new Vector<>();
    public static Vector balls;
    public static Vector ballsSecondary;
    public static Vector anchorRow;
    public static Vector bonusList = new Vector<>();
    public static Vector leftDropped = new Vector<>();
    public static Vector moveIndices = new Vector<>();
    /**
     * Elements are float[] {x, y}, the top-left corner a shot tweens to.
     */
    public static Vector leftShots = new Vector<>();
    static Vector hiddenLabels = new Vector<>();
    static Vector chainPopups = new Vector<>();
    static Vector comboPopups = new Vector<>();
    static Vector chainTexts = new Vector<>();
    static Vector comboTexts = new Vector<>();

    public static CannonSprite adView = null;
    public static String gameMode = "";

    public static int leftSpawnType = 0;

    private static ScorePopup scorePopup;
    private static ScorePopup chainPopup;
    private static ScorePopup comboPopup;

    private static Sprite decorDs;
    private static Sprite chainText;
    private static Sprite comboText;
    public static int comboLimit = 10;
    public static int chainLength = 10;
    public static int comboLimit2 = 5;
    public static int bonusCount2 = 0;

    /**
     * Set to false every time a shot is planned, whether or not a tween starts.
     */
    boolean busy = true;

    // Works out where a shot ball settles in a chain, queues any merge and tweens the ball there.
    private void planSlide(Bubble piece, int index, String direction, boolean useMainList) {
        Bubble neighborPrev = null;
        Bubble neighborNext = null;
        int mergeMode = 0;
        int targetPathIndex = 0;
        int slideDistance = 0;

        if (!useMainList) {
            // With one ball or fewer, the shot lands one bubbleSize after or before that ball, and
            // no merge is queued. The list must not be empty, since elementAt(0) would throw.
            if (balls.size() <= 1) {
                neighborNext = (Bubble) balls.elementAt(0);
                if (direction.equals("next")) {
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    slideDistance = 0;
                    mergeMode = 2;
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    slideDistance = 0;
                    mergeMode = 2;
                }
            } else if (index == balls.size() - 1) {
                neighborPrev = (Bubble) balls.elementAt(index - 1);
                neighborNext = (Bubble) balls.elementAt(index);
                if (direction.equals("next")) {
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    slideDistance = 1;
                    mergeMode = 0;
                } else if (neighborPrev != null && neighborNext.getPathIndex() - neighborPrev.getPathIndex() < bubbleSize * 2 - 1) {
                    targetPathIndex = neighborNext.getPathIndex();
                    slideDistance = 2;
                    mergeMode = 0;
                    mergePairs.addElement(new Bubble[] { piece, neighborNext });
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    slideDistance = 3;
                    mergeMode = 0;
                }
            } else if (index == 0) {
                // At index 0, neighborNext holds the first ball and neighborPrev the second,
                // whatever the names suggest.
                neighborNext = (Bubble) balls.elementAt(index);
                neighborPrev = (Bubble) balls.elementAt(index + 1);
                if (direction.equals("next")) {
                    // When the first ball sits within one bubbleSize of the path start, the target
                    // clamps to 0 instead of going negative.
                    if (neighborNext.getPathIndex() < bubbleSize) {
                        targetPathIndex = 0;
                        slideDistance = 0;
                        mergeMode = 1;
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                        slideDistance = 0;
                        mergeMode = 1;
                    }
                } else if (neighborNext.getPathIndex() < bubbleSize) {
                    // For example, a first ball at path index 10 with bubbleSize 36 gives a target
                    // of 26.
                    targetPathIndex = bubbleSize - neighborNext.getPathIndex();
                    slideDistance = 0;
                    mergeMode = 2;
                    mergePairs.addElement(new Bubble[] { piece, neighborNext });
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    slideDistance = 0;
                    mergeMode = 2;
                }
            } else {
                neighborPrev = (Bubble) balls.elementAt(index - 1);
                neighborNext = (Bubble) balls.elementAt(index);
                // Here index lies between 1 and size minus 2, so index + 1 is still inside the
                // list.
                Bubble neighborAfter = (Bubble) balls.elementAt(index + 1);
                if (direction.equals("next")) {
                    targetPathIndex = ((Bubble) balls.elementAt(index)).getPathIndex() + bubbleSize;
                    if (index <= balls.size() - 1) {
                        if (neighborPrev != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                            targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                            slideDistance = 0;
                            mergeMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                        } else {
                            targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                            slideDistance = 0;
                            mergeMode = 0;
                        }
                    } else if (neighborAfter != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        slideDistance = 0;
                        mergeMode = 0;
                        mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        slideDistance = 0;
                        mergeMode = 0;
                    }
                } else {
                    if (index != 0) {
                        if (neighborPrev != null && neighborNext.getPathIndex() - neighborPrev.getPathIndex() < bubbleSize * 2 - 1) {
                            targetPathIndex = neighborPrev.getPathIndex() + bubbleSize;
                            slideDistance = 0;
                            mergeMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborNext });
                        } else {
                            targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                            slideDistance = 0;
                            mergeMode = 0;
                        }
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        if (neighborAfter != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                            slideDistance = 0;
                            mergeMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                        } else {
                            slideDistance = 0;
                            mergeMode = 0;
                        }
                    }

                }
            }
        } else {
            if (ballsSecondary == null) return;
            if (ballsSecondary.size() <= 1) {
                neighborNext = (Bubble) ballsSecondary.elementAt(0);
                if (direction.equals("next")) {
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    slideDistance = 0;
                    mergeMode = 2;
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    slideDistance = 0;
                    mergeMode = 2;
                }
            } else if (index == ballsSecondary.size() - 1) {
                neighborPrev = (Bubble) ballsSecondary.elementAt(index - 1);
                neighborNext = (Bubble) ballsSecondary.elementAt(index);
                if (direction.equals("next")) {
                    targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                    slideDistance = 1;
                    mergeMode = 0;
                } else if (neighborPrev != null && neighborNext.getPathIndex() - neighborPrev.getPathIndex() < bubbleSize * 2 - 1) {
                    targetPathIndex = neighborNext.getPathIndex();
                    slideDistance = 2;
                    mergeMode = 0;
                    mergePairs.addElement(new Bubble[] { piece, neighborNext });
                } else {
                    targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                    slideDistance = 3;
                    mergeMode = 0;
                }
            } else if (index == 0) {
                neighborNext = (Bubble) ballsSecondary.elementAt(index);
                neighborPrev = (Bubble) ballsSecondary.elementAt(index + 1);
                if (direction.equals("next")) {
                    if (neighborNext.getPathIndex() < bubbleSize) {
                        targetPathIndex = 0;
                        slideDistance = 0;
                        mergeMode = 1;
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                        slideDistance = 0;
                        mergeMode = 1;
                    }
                } else {
                    // Unlike the balls path, this case measures the gap between the first two
                    // balls. When they touch, the shot goes one slot after the first ball and a
                    // merge is queued; otherwise it goes to path index 0.
                    if (neighborNext != null && neighborPrev.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        slideDistance = 0;
                        mergePairs.addElement(new Bubble[] { piece, neighborNext });
                    } else {
                        targetPathIndex = 0;
                    }
                    slideDistance = 0;
                    mergeMode = 2;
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
                            slideDistance = 0;
                            mergeMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                        } else {
                            targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                            slideDistance = 0;
                            mergeMode = 0;
                        }
                    } else if (neighborAfter != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        slideDistance = 0;
                        mergeMode = 0;
                        mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        slideDistance = 0;
                        mergeMode = 0;
                    }
                } else {
                    if (index != 0) {
                        if (neighborPrev != null && neighborNext.getPathIndex() - neighborPrev.getPathIndex() < bubbleSize * 2 - 1) {
                            targetPathIndex = neighborPrev.getPathIndex() + bubbleSize;
                            slideDistance = 0;
                            mergeMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborNext });
                        } else {
                            targetPathIndex = neighborNext.getPathIndex() - bubbleSize;
                            slideDistance = 0;
                            mergeMode = 0;
                        }
                    } else {
                        targetPathIndex = neighborNext.getPathIndex() + bubbleSize;
                        if (neighborAfter != null && neighborAfter.getPathIndex() - neighborNext.getPathIndex() < bubbleSize * 2 - 1) {
                            slideDistance = 0;
                            mergeMode = 0;
                            mergePairs.addElement(new Bubble[] { piece, neighborAfter });
                        } else {
                            slideDistance = 0;
                            mergeMode = 0;
                        }
                    }
                }
            }
        }

        // activeTile keeps the last planned piece, and whichever tween starts below moves it.
        activeTile = piece;
        if (!useMainList) {
            // The parameter named direction hides the static short field of the same name, so the
            // class prefix is needed to read the field. Without it this line would compare the
            // String parameter with -3 and would not compile.
            if (ArcadeLevel.direction == -3) {
                leftActive = true;
            } else {
                bonusActive = true;
            }
            busy = false;
            // First ball at or past the target, or the end of the chain when there is none
            int fallbackIndex = 0;
            int insertIndex = 0;
            // For balls at path indices 10, 46 and 82, a target of 60 stops at index 2. A target
            // of 100 passes every ball, so fallbackIndex has become 3 and the piece goes after the
            // last ball. An empty list yields 0.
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

            // Each leftDropped entry is {insertIndex, targetPathIndex, slideDistance, mergeMode},
            // and code reading it depends on that order. The entry and the moveIndices value are
            // queued even when the target lies outside the path and no tween starts below.
            leftDropped.addElement(new int[] { insertIndex, targetPathIndex, slideDistance, mergeMode });
            moveIndices.addElement(targetPathIndex);

            // Path points are looked up by path index. A target outside bombList queues nothing in
            // leftShots, starts no tween and leaves soundOn untouched.
            if (targetPathIndex <= bombList.size() - 1 && targetPathIndex >= 0) {
                // Subtracting half the width and height puts the ball's centre, not its corner, on
                // the path point.
                float targetX = (float) ((double[]) bombList.elementAt(targetPathIndex))[0] - activeTile.width * 0.5F;
                float targetY = (float) ((double[]) bombList.elementAt(targetPathIndex))[1] - activeTile.height * 0.5F;
                leftShots.addElement(new float[] { targetX, targetY });
                MoveTween.to(activeTile, targetX, targetY, (float) 0.3).setListener(new FlyToMainCallback(this));
                soundOn = true;
            }
        } else {
            busy = false;
            if (ArcadeLevel.direction == -3) {
                rightActive = true;
            } else {
                bonusActive = true;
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

            leftDropped.addElement(new int[] { insertIndex, targetPathIndex, slideDistance, mergeMode });
            moveIndices.addElement(targetPathIndex);

            if (targetPathIndex <= curvePoints.size() - 1 && targetPathIndex >= 0) {
                // anchorRow must hold at least one ball, because its first element gives the size
                // used to centre the shot. Vector.elementAt(0) throws on an empty list.
                float targetX = (float) ((double[]) curvePoints.elementAt(targetPathIndex))[0] - ((Bubble) anchorRow.elementAt(0)).width * 0.5F;
                float targetY = (float) ((double[]) curvePoints.elementAt(targetPathIndex))[1] - ((Bubble) anchorRow.elementAt(0)).height * 0.5F;
                leftShots.addElement(new float[] { targetX, targetY });
                // The ballsSecondary shot flies for 0.5 s, against 0.3 s on the balls path.
                MoveTween.to(activeTile, targetX, targetY, (float) 0.5).setListener(new FlyToSideCallback(this));
                soundOn = true;
            }
        }
    }

    /**
     * Removes one ball from balls when useMainList is false, or from ballsSecondary when it is
     * true. An empty list or a piece not in it returns at once, and the challenge score label is
     * not refreshed either.
     */
    public static void removePiece(Bubble piece, boolean useMainList) {
        if (!useMainList) {
            if (balls.size() <= 0) return;
            int index = balls.indexOf(piece);
            if (index < 0) return;
            // The type is read before removal because hasColor needs it afterwards.
            int startType = piece.originalType;
            if (balls.size() <= 1) {
                score += maxBalls;
                spawnExplosion(piece, piece.x, piece.y);
                balls.removeElement(piece);
                // saveArcadeScore runs only once both lists are empty and counterA and counterB
                // are zero. gameMode is reread from Prefs first, and keeps its previous value when
                // the key is absent.
                if (balls.size() <= 0 && counterA <= 0 && counterB <= 0) {
                    if (Prefs.has("gameMode")) {
                        gameMode = Prefs.getString("gameMode");
                    }
                    if (gameMode.equals("arcade") && (ballsSecondary == null || ballsSecondary.size() <= 0)) {
                        saveArcadeScore();
                    }
                }
            } else if (index == balls.size() - 1) {
                score += maxBalls;
                spawnExplosion(piece, piece.x, piece.y);
                balls.removeElement(piece);
            } else if (index == 0) {
                score += maxBalls;
                spawnExplosion(piece, piece.x, piece.y);
                balls.removeElement(piece);
            } else {
                // A middle ball adds no score here. When the balls on either side share
                // originalType, the right one goes to addPendingBall.
                Bubble leftNeighbor = (Bubble) balls.elementAt(index - 1);
                Bubble rightNeighbor = (Bubble) balls.elementAt(index + 1);
                if (leftNeighbor != null && rightNeighbor != null && leftNeighbor.originalType == rightNeighbor.originalType) {
                    // autoFire ends up false when the pending ball came from balls and true when
                    // it came from ballsSecondary.
                    autoFire = useMainList;
                    addPendingBall(rightNeighbor);
                }
                spawnExplosion(piece, piece.x, piece.y);
                balls.removeElement(piece);
            }
            updateChainStates();
            // hasColor is called only when counterA and counterB are both zero.
            if (counterA <= 0 && counterB <= 0) {
                hasColor(startType);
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
                score += maxBalls;
                spawnExplosion(piece, piece.x, piece.y);
                ballsSecondary.removeElement(piece);
                if (ballsSecondary.size() <= 0 && counterA <= 0 && counterB <= 0) {
                    if (Prefs.has("gameMode")) {
                        gameMode = Prefs.getString("gameMode");
                    }
                    if (gameMode.equals("arcade") && (balls == null || balls.size() <= 0)) {
                        // Only the ballsSecondary path sets arcadeEnded before saving.
                        arcadeEnded = true;
                        saveArcadeScore();
                    }
                }
            } else if (index == ballsSecondary.size() - 1) {
                score += maxBalls;
                spawnExplosion(piece, piece.x, piece.y);
                ballsSecondary.removeElement(piece);
            } else if (index == 0) {
                score += maxBalls;
                spawnExplosion(piece, piece.x, piece.y);
                ballsSecondary.removeElement(piece);
            } else {
                Bubble leftNeighbor = (Bubble) ballsSecondary.elementAt(index - 1);
                Bubble rightNeighbor = (Bubble) ballsSecondary.elementAt(index + 1);
                if (leftNeighbor != null && rightNeighbor != null && leftNeighbor.originalType == rightNeighbor.originalType) {
                    autoFire = useMainList;
                    addPendingBall(rightNeighbor);
                }
                spawnExplosion(piece, piece.x, piece.y);
                ballsSecondary.removeElement(piece);
            }
            updateChainStates();
            if (counterA <= 0 && counterB <= 0) {
                hasColor(startType);
                // Only the ballsSecondary path calls spawnHeads after a removal.
                spawnHeads();
            }
        }

        if (Prefs.has("gameMode")) {
            gameMode = Prefs.getString("gameMode");
        }
        // This runs after either list's removal, so the label shows the score including this
        // removal's points.
        if (gameMode.equals("challenge") && GameScreen.challengeScore != null) {
            ((TextLabel) GameScreen.challengeScore.drawable).setText(String.valueOf(score));
        }
    }

    /**
     * Shows the score popup for a removed piece. On the useMainList path it also keeps the popup
     * away from the screen edges, scales it, and may add chain and combo popups.
     */
    private static void spawnScorePopup(Bubble piece, boolean useMainList, int amount) {
        if (useMainList) {
            float offsetX = piece.x + piece.width * 0.5F;
            // A centre within 150 px of either edge is moved 100 px inward. On a 480 px wide
            // screen, a centre at 400 is drawn at 300.
            if (offsetX > Config.CONF_SCREEN_WIDTH - 150) {
                scorePopup = new ScorePopup(offsetX - 100.0F, piece.y + piece.height * 0.5F, piece.originalType);
            } else if (offsetX < 150.0F) {
                scorePopup = new ScorePopup(offsetX + 100.0F, piece.y + piece.height * 0.5F, piece.originalType);
            } else {
                scorePopup = new ScorePopup(offsetX, piece.y + piece.height * 0.5F, piece.originalType);
            }
            scorePopup.fadeInto(scorePopup);
            bonusList.addElement(scorePopup);
            scorePopup.showNumber(amount);

            decorDs = new Sprite(null);
            // The frame index is the ball type plus 6, so type 0 uses frame 6.
            decorDs.setDrawable(Resources.load("shuzi2", (short) (piece.originalType + 6)));
            // If reading frame 0 fails, the sprite keeps its earlier width and height and is still
            // placed and faded.
            try {
                frame = ((AnimatedImage) decorDs.drawable).animation.getFrame(0, false);
                decorDs.width = frame.getWidth();
                decorDs.height = frame.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decorDs.setPosition(scorePopup.x - decorDs.width, scorePopup.y - 30.0F);
            hiddenLabels.addElement(decorDs);

            decorDs.setAlpha((float) 0.97);
            scorePopup.setAlpha((float) 0.97);
            scorePopup.setScale(scorePopup.width * 0.5F, scorePopup.height * 0.5F, (float) 1.2, (float) 1.2);

            // Each fade targets the head of its queue, which is the sprite just added only if the
            // queue was empty before. Queue order therefore decides which sprite fades, and each
            // queue keeps its own listener.
            FadeTween.to((Sprite) bonusList.firstElement(), (float) 0.01, (float) 1.5).setListener(new RemoveFirstKTask());
            FadeTween.to((Sprite) hiddenLabels.firstElement(), (float) 0.01, (float) 0.5).setListener(new RemoveFirstCRTask());

            // Chain popups appear only from chainCount2 5 upward. Combo popups also need
            // comboActive together with comboCount2 of at least 2.
            if (chainCount2 >= 5) {
                chainText = new Sprite(null);
                chainText.setDrawable(Resources.load("chainzi", 0));
                try {
                    frame = ((AnimatedImage) chainText.drawable).animation.getFrame(0, false);
                    chainText.width = frame.getWidth();
                    chainText.height = frame.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chainText.setPosition(scorePopup.x - decorDs.width, scorePopup.y - chainText.height);
                chainTexts.addElement(chainText);

                // The chain number sits two decor widths right of the score popup, and the combo
                // number four widths.
                chainPopup = new ScorePopup(scorePopup.x + decorDs.width * 2.0F, scorePopup.y - chainText.height, false);
                chainPopup.showNumber(chainCount2);
                chainPopups.addElement(chainPopup);

                chainPopup.setAlpha((float) 0.97);
                chainText.setAlpha((float) 0.97);
                chainText.setScale(chainText.width * 0.5F, chainText.height * 0.5F, (float) 1.1, (float) 1.1);

                FadeTween.to((Sprite) chainPopups.firstElement(), (float) 0.01, (float) 1.5).setListener(new RemoveFirstCSTask());
                FadeTween.to((Sprite) chainTexts.firstElement(), (float) 0.01, (float) 1.5).setListener(new RemoveFirstCUTask());
            }

            if (comboActive && comboCount2 >= 2) {
                comboText = new Sprite(null);
                comboText.setDrawable(Resources.load("combozi", 0));
                try {
                    frame = ((AnimatedImage) comboText.drawable).animation.getFrame(0, false);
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

                comboPopup.setAlpha((float) 0.97);
                comboText.setAlpha((float) 97.0);
                comboText.setScale(comboText.width * 0.5F, comboText.height * 0.5F, (float) 0.8, (float) 0.8);

                FadeTween.to((Sprite) comboTexts.firstElement(), (float) 0.01, (float) 1.5).setListener(new RemoveFirstCVTask());
                FadeTween.to((Sprite) comboPopups.firstElement(), (float) 0.01, (float) 1.5).setListener(new RemoveFirstCTTask());
            }
        } else {
            // The other path centres the popup on the piece. It has no edge nudge, no scaling and
            // no chain or combo popups, and its fade lasts 2.0 s.
            scorePopup = new ScorePopup(piece.x + piece.width * 0.5F, piece.y + piece.height * 0.5F, piece.originalType);
            scorePopup.fadeInto(scorePopup);
            bonusList.addElement(scorePopup);
            scorePopup.showNumber(amount);

            decorDs = new Sprite(null);
            decorDs.setDrawable(Resources.load("shuzi2", (short) (piece.originalType + 6)));
            try {
                frame = ((AnimatedImage) decorDs.drawable).animation.getFrame(0, false);
                decorDs.width = frame.getWidth();
                decorDs.height = frame.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decorDs.setPosition(scorePopup.x - decorDs.width, scorePopup.y - 30.0F);
            hiddenLabels.addElement(decorDs);

            decorDs.setAlpha((float) 0.97);
            scorePopup.setAlpha((float) 0.97);

            FadeTween.to((Sprite) bonusList.firstElement(), (float) 0.01, (float) 2.0).setListener(new RemoveFirstKTaskAlt());
            FadeTween.to((Sprite) hiddenLabels.firstElement(), (float) 0.01, (float) 0.5).setListener(new RemoveFirstCRTaskAlt());
        }
    }

}
