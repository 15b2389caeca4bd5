package com.ralveno.level;
import java.util.Vector;

public final class ArcadeLevel extends com.hlgames.lib.scene.Scene implements com.hlgames.lib.util.TimerListener {

    protected static com.hlgames.lib.app.GameFrame frame;
    public static Bubble currentBall; //当前发射的球
    public static Bubble nextBall;
    public static CannonSprite adView; //发射器

    public static Vector pendingBalls; //碰撞检测数组
    public static Vector balls; //下一组轨道下的小球
    public static Vector ballsSecondary; //向右轨道的小球
    public static Vector anchorRow; //点击效果小球

    public static com.hlgames.lib.sprite.Sprite effectA;
    public static com.hlgames.lib.sprite.Sprite ballSprite;

    public static int maxChain = 0; //最大连消次数
    public static int bestScore = 0; //最大连击
    public static int stepMode = 2; //游戏模式
    public static int chainLength = 10;
    public static Vector bombList = new Vector();// 上槽轨道数组
    public static Vector curvePoints = new Vector(); // 下槽轨道数组
    public static Vector idleBalls = new Vector(); //上槽结束球组
    public static Vector droppedBubbles = new Vector();//下槽结束 小球组


    public static boolean arcadeOver = false; // 上槽是否结束
    public static boolean allowA = true; //是否排除A球
    /*AB组控制 开关 */
    public static boolean allowB = true; //是否排除B球  默认不限制
    public static boolean leftActive = true; //左槽开关   默认开启
    public static boolean rightActive = true; //右槽开关

    public static int leftCount = 0;
    /*生成球的个数总数*/
    private static int ballColorCount = 0;

    public static int nextBubbleColor = 0;

    /**
     * -15 means no timer is scheduled. applyAction only schedules while it holds that value and
     * stores the returned id here.
     */
    public static short keyExtra = -15;

    static short idleCode = 0;

    /**
     * bubbleSize is the spacing in path-index units between two touching balls. All gap and
     * contact tests compare getPathIndex differences against it.
     */
    public static int chainCount2 = 0, comboCount2 = 1, bubbleSize = 36, level = 1, counterA = 0, counterB = 0; //上槽-下槽 的连击和 复杂连击
    private static int bonusShots = 20;
    private static boolean modeA = false; //下槽变A球
    private static boolean frozen = false; //下槽冻结 开关

    /**
     * Selects which track resolveCollisions2 checks: ballsSecondary when true, balls when false.
     */
    private static boolean autoFire = true;
    private static boolean comboActive = false;

    /**
     * Cleared while resolveCollisions2 pulls a shot toward its match and set again once the chain
     * is scored. shiftBalls picks the animation from it.
     */
    boolean canFire = true;

    private int activeLane = 0;
    private boolean chainLinked = false;
    private int lastMergedIndex = 0;


    /**
     * Collision handling in resolveCollisions2 only runs while this is true.
     */
    boolean busy = true;


    /**
     * Resolves shots waiting in pendingBalls against the track they landed in: balls while
     * autoFire is false, ballsSecondary while it is true. A shot must sit at index 1 or later so
     * there is a ball in front of it to compare with. When the shot and the ball ahead share a
     * type, the shot and the group touching it are pulled back toward that ball by at most 15 path
     * units per call. The shot stays pending until the two touch. Only then is the collision sound
     * played and the chain scored.
     */
    private void resolveCollisions2() {

        if (!autoFire) {
            //下槽条件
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

                        if (previous != null && busy) {
                            //如果是同样的类型
                            if (shot.originalType == previous.originalType) {
                                int gap;
                                // The pull is capped at 15 per call. With bubbleSize 36, a
                                // distance of 60 exceeds 51, so the gap is 15. A distance of 45
                                // gives a gap of 45 - 36 = 9, which closes it exactly.
                                if (shot.getPathIndex() - previous.getPathIndex() > bubbleSize + 15) {
                                    gap = 15;
                                } else {
                                    gap = shot.getPathIndex() - previous.getPathIndex() - bubbleSize;
                                }

                                canFire = false;
                                shiftBalls(index, -gap, autoFire);
                                // The shot is still more than one ball width from the ball ahead,
                                // so it stays in pendingBalls and is pulled again on a later call.
                                if (shot.getPathIndex() - previous.getPathIndex() > bubbleSize) {
                                    continue;
                                }
                                //音效
                                if (com.hlgames.lib.util.Sound.enabled) {
                                    com.hlgames.lib.util.Sound.play("zuma_collision.mp3");
                                }
                                lastMergedIndex = index - 1;
                                // The chain is scored from the ball ahead of the shot with
                                // isCollision true, so a run of three or more counts toward
                                // comboCount2 and not chainCount2.
                                collectChain(index - 1, autoFire, true);
                                canFire = true;
                            }

                            // A shot whose type differs from the ball ahead leaves pendingBalls at
                            // once, without being pulled back or scored. A matching shot reaches
                            // this line only after it touches.
                            pendingBalls.removeElementAt(i);
                        }
                    }
                }


            }
        } else {
            //上槽条件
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

                        if (previous != null && busy) {
                            //如果是同样的类型
                            if (shot.originalType == previous.originalType) {
                                int gap;
                                if (shot.getPathIndex() - previous.getPathIndex() > bubbleSize + 15) {
                                    gap = 15;
                                } else {
                                    gap = shot.getPathIndex() - previous.getPathIndex() - bubbleSize;
                                }

                                canFire = false;
                                shiftBalls(index, -gap, autoFire);
                                if (shot.getPathIndex() - previous.getPathIndex() > bubbleSize) {
                                    continue;
                                }
                                //音效
                                if (com.hlgames.lib.util.Sound.enabled) {
                                    com.hlgames.lib.util.Sound.play("zuma_collision.mp3");
                                }
                                lastMergedIndex = index - 1;
                                collectChain(index - 1, autoFire, true);
                                if (chainLinked) {
                                    chainLinked = false;
                                }
                                canFire = true;
                            }

                            pendingBalls.removeElementAt(i);
                        }
                    }
                }


            }
        }


    }

    /*左右开口 元素开口*/
    private static void spawnHeads() {

        // Rerolls the current and next shot colours only when no ball on either track still has
        // that colour. A colour still in play is kept. A reroll also rebuilds the ball at the
        // cannon's centre: currentBall 50 units below centre, nextBall at the centre itself.
        boolean instalEquals = false;
        boolean instalC = false;
        int i;
        int secondaryType;
        //遍历上槽队列
        for (i = 0; i < balls.size(); ++i) {

            int type = ((Bubble) balls.elementAt(i)).originalType;

            //如果上槽某个球的type 等于 leftCount 那就是有重复的
            if (type == leftCount) {
                instalEquals = true;
            }

            if (type == nextBubbleColor) {
                instalC = true;
            }
        }

        boolean leftFoundSecondary = false;
        boolean nextFoundSecondary = false;

        //下槽是否开放 实现相同操作
        if (ballsSecondary != null) {
            for (i = 0; i < ballsSecondary.size(); ++i) {
                secondaryType = ((Bubble) ballsSecondary.elementAt(i)).originalType;
                if (secondaryType == leftCount) {
                    leftFoundSecondary = true;
                }

                if (secondaryType == nextBubbleColor) {
                    nextFoundSecondary = true;
                }
            }
        }

        //都没有重复元素 那么重置 leftCount 的值
        if ((!instalEquals) && (!leftFoundSecondary)) {
            leftCount = pickRandomIndex(ballColorCount);
            //获取默认位置
            if (adView != null) {
                currentBall = new Bubble(adView.x + adView.width * 0.5F, adView.y + adView.height * 0.5F + 50F, leftCount);
            }
        }

        if ((!instalC) && (!nextFoundSecondary)) {
            nextBubbleColor = pickRandomIndex(ballColorCount);
            if (adView != null) {
                nextBall = new Bubble(adView.x + adView.width * 0.5F, adView.y + adView.height * 0.5F - 0F, nextBubbleColor);
            }
        }
    }


    //连击情况
    private int collectChain(int pos, boolean secondaryTrack, boolean isCollision) {

        // Finds the run of same-type balls around pos on one track. It scans forward, then
        // backward, and stops at a type change or at a spacing above bubbleSize + 10 (46 with
        // bubbleSize 36). The result is the run length, or -1 when pos is outside the track. Runs
        // of three or more are popped.
        int result = -1;
        Vector chain = new Vector();
        int start;
        if (!secondaryTrack) {
            if (pos > balls.size() - 1 || pos < 0) {
                return result;
            }
            comboActive = isCollision;
            //从当前的球开始向后添加
            chain.addElement((Bubble) balls.elementAt(pos));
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
            // The backward scan stops one index before the run, so start is that index + 1. With
            // pos 5 and balls 3 to 7 matching, the scan stops at 2 and start is 3.
            start = index + 1;
        } else {

            if (pos > ballsSecondary.size() - 1 || pos < 0) {
                return result;
            }

            comboActive = isCollision;
            // If the secondary track is empty, start stays 0 and the chain stays empty, so the
            // method returns 0.
            start = 0;
            if (ballsSecondary != null && ballsSecondary.size() != 0) {
                chain.addElement((Bubble) ballsSecondary.elementAt(pos));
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
                // The stored best under "gameChain" is reloaded before comparing, so maxChain is
                // only written back when the current streak beats the saved value.
                if (com.hlgames.lib.util.Prefs.contains("gameChain")) {
                    maxChain = com.hlgames.lib.util.Prefs.getInt("gameChain");
                }

                if (maxChain < chainCount2) {
                    maxChain = chainCount2;
                    //保存历史记录
                    com.hlgames.lib.util.Prefs.putInt("gameChain", maxChain);
                }
                //否则 连击重置
            } else {
                chainCount2 = 0;
            }
            //重置复杂连击
            comboCount2 = 1;

            //复杂关系
        } else {
            // A collision chain of three or more raises comboCount2. Its best is kept in bestScore
            // and saved under "gameCombo". A shorter collision chain leaves both counters as they
            // are.
            if (chain.size() >= 3) {
                ++comboCount2;
                if (com.hlgames.lib.util.Prefs.contains("gameCombo")) {
                    bestScore = com.hlgames.lib.util.Prefs.getInt("gameCombo");
                }

                if (bestScore < comboCount2) {
                    bestScore = comboCount2;
                    com.hlgames.lib.util.Prefs.putInt("gameCombo", bestScore);
                }
            }
        }
        //三个或以上直接 进行弹出操作
        if (chain.size() >= 3) {
            popMatchedBalls(start, chain, secondaryTrack);
        }

        result = chain.size();


        return result;
    }

    /**
     * Moves the ball at pos, plus every following ball that touches its predecessor, by delta path
     * units. A following ball that overlaps its predecessor (closer than bubbleSize) is first
     * pushed to the predecessor's index plus bubbleSize. The group ends at the first spacing wider
     * than bubbleSize. After any shift, each track's end is checked against its own path length.
     * Both tracks are checked, whichever one was shifted.
     */
    private void shiftBalls(int pos, int delta, boolean secondaryTrack) {
        Vector vector = new Vector();
        int index;
        if (secondaryTrack) {
            if (pos > ballsSecondary.size() - 1) {
                return;
            }
            //向组队列添加元素
            vector.addElement((Bubble) ballsSecondary.elementAt(pos));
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
                    ((com.hlgames.lib.sprite.Animator) ((Bubble) vector.elementAt(index)).animator).setAction((byte) 4, new short[]{idleCode});
                } else {
                    ((com.hlgames.lib.sprite.Animator) ((Bubble) vector.elementAt(index)).animator).setAction((byte) 1, new short[]{0});
                }
                ((Bubble) vector.elementAt(index)).moveAlongPath(delta, true, secondaryTrack);
            }

        } else {
            if (pos > balls.size() - 1) {
                return;
            }

            vector.addElement((Bubble) balls.elementAt(pos));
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
                    ((com.hlgames.lib.sprite.Animator) ((Bubble) vector.elementAt(index)).animator).setAction((byte) 4, new short[]{idleCode});
                } else {
                    ((com.hlgames.lib.sprite.Animator) ((Bubble) vector.elementAt(index)).animator).setAction((byte) 1, new short[]{0});
                }
                ((Bubble) vector.elementAt(index)).moveAlongPath(delta, true, secondaryTrack);
            }
        }

        /*前者是下槽*/
        if (balls.size() > 0 && balls.lastElement() != null && ((Bubble) balls.lastElement()).getPathIndex() >= bombList.size() - bubbleSize) {
            //球数不少于5个时 把末尾的球移入闲置球组
            if (balls.size() >= 5) {
                //先把当前的元素放入到闲置球组里面
                idleBalls.addElement((Bubble) balls.lastElement());
                //然后在下槽 删除掉这个元素
                balls.removeElement(balls.lastElement());

                //当闲置球组存在的个数达到3
                if (idleBalls.size() >= 3) {
                    //上槽结束标志
                    arcadeOver = false;

                    //点击球组
                    anchorRow.clear();
                    // activeLane records which track ended: 0 for balls here, 1 for ballsSecondary
                    // below.
                    activeLane = 0;
                    allowA = false;
                    allowB = false;

                    if (effectA != null) {
                        //把下标设置成1
                        ((com.hlgames.lib.sprite.Animator) effectA.animator).setAnimation((short) 1);
                        //播放这个code对应的数据
                        ((com.hlgames.lib.sprite.Animator) effectA.animator).setAction((byte) 1, new short[]{0});

                    }

                    if (ballSprite != null) {
                        //把下标设置成1
                        ((com.hlgames.lib.sprite.Animator) ballSprite.animator).setAnimation((short) 1);
                        //播放这个code对应的数据
                        ((com.hlgames.lib.sprite.Animator) ballSprite.animator).setAction((byte) 1, new short[]{0});
                    }

                    leftActive = true;
                    rightActive = true;
                }

                //球数不足5个时直接结束
            } else {
                //上槽结束标志
                arcadeOver = false;

                //点击球组
                anchorRow.clear();
                activeLane = 0;
                allowA = false;
                allowB = false;

                if (effectA != null) {
                    //把下标设置成1
                    ((com.hlgames.lib.sprite.Animator) effectA.animator).setAnimation((short) 1);
                    //播放这个code对应的数据
                    ((com.hlgames.lib.sprite.Animator) effectA.animator).setAction((byte) 1, new short[]{0});

                }

                if (ballSprite != null) {
                    //把下标设置成1
                    ((com.hlgames.lib.sprite.Animator) ballSprite.animator).setAnimation((short) 1);
                    //播放这个code对应的数据
                    ((com.hlgames.lib.sprite.Animator) ballSprite.animator).setAction((byte) 1, new short[]{0});
                }

                leftActive = true;
                rightActive = true;
            }
        }

        /*后者是上槽*/
        if (ballsSecondary != null && ballsSecondary.size() > 0 && ballsSecondary.lastElement() != null && ((Bubble) ballsSecondary.lastElement()).getPathIndex() >= curvePoints.size() - bubbleSize) {
            //球数不少于5个时 把末尾的球移入结束球组
            if (ballsSecondary.size() >= 5) {
                //先把当前的元素放入到结束球组里面
                droppedBubbles.addElement((Bubble) ballsSecondary.lastElement());
                //然后删除掉这个元素
                ballsSecondary.removeElement(ballsSecondary.lastElement());

                //当结束球组存在的个数达到3
                if (droppedBubbles.size() >= 3) {
                    //结束标志
                    arcadeOver = false;

                    //点击球组
                    anchorRow.clear();
                    activeLane = 1;
                    allowA = false;
                    allowB = false;
                    if (effectA != null) {
                        //把下标设置成1
                        ((com.hlgames.lib.sprite.Animator) effectA.animator).setAnimation((short) 1);
                        //播放这个code对应的数据
                        ((com.hlgames.lib.sprite.Animator) effectA.animator).setAction((byte) 1, new short[]{0});

                    }

                    if (ballSprite != null) {
                        //把下标设置成1
                        ((com.hlgames.lib.sprite.Animator) ballSprite.animator).setAnimation((short) 1);
                        //播放这个code对应的数据
                        ((com.hlgames.lib.sprite.Animator) ballSprite.animator).setAction((byte) 1, new short[]{0});
                    }

                    leftActive = true;
                    rightActive = true;
                }

                //球数不足5个时直接结束
            } else {
                //结束标志
                arcadeOver = false;

                //点击球组
                anchorRow.clear();
                activeLane = 1;
                allowA = false;
                allowB = false;
                if (effectA != null) {
                    //把下标设置成1
                    ((com.hlgames.lib.sprite.Animator) effectA.animator).setAnimation((short) 1);
                    //播放这个code对应的数据
                    ((com.hlgames.lib.sprite.Animator) effectA.animator).setAction((byte) 1, new short[]{0});

                }

                if (ballSprite != null) {
                    //把下标设置成1
                    ((com.hlgames.lib.sprite.Animator) ballSprite.animator).setAnimation((short) 1);
                    //播放这个code对应的数据
                    ((com.hlgames.lib.sprite.Animator) ballSprite.animator).setAction((byte) 1, new short[]{0});
                }

                leftActive = true;
                rightActive = true;
            }
        }


    }

    /**
     * state runs from 6 to 41 in six groups of six actions each, starting at 6, 12, 18, 24, 30 and
     * 36. In each group the offsets are 0 initHandle, 1 initTickTimer, 2 type 42 with modeA, 3
     * type 44 with frozen, 4 fireBomb at anchor, and 5 type 43 with the timer. Any other state
     * does nothing. anchor is read only by the fireBomb cases. The type cases need currentBall to
     * be non-null.
     */
    private void applyAction(int state, Bubble anchor) {
        switch (state) {
            case 6:
                initHandle();
                return;

            case 7:
                initTickTimer();
                return;

            case 8:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 42);
                //设置type
                currentBall.ballType = 42;
                //开启特殊开关
                modeA = true;
                // Type 42 and type 44 each clear the other's flag, so modeA and frozen are never
                // both set by this method. Both give 20 bonusShots.
                frozen = false;
                bonusShots = 20;
                return;
            case 9:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 44);
                currentBall.ballType = 44;

                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;

            case 10:
                fireBomb(anchor.x, anchor.y);
                return;

            case 11:
                //设置下槽球
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 43);
                currentBall.ballType = 43;
                // keyExtra holds -15 while no timer is pending. The returned id replaces it, so a
                // second type-43 action does not schedule a second timer. No timer is scheduled in
                // stepMode 1.
                if (stepMode != 1 && keyExtra == -15) {
                    keyExtra = com.hlgames.lib.util.Timers.schedule(this, 1000, (byte) 2);
                }

                // Type 43 clears bonusShots and both modeA and frozen.
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;

            case 12:
                initHandle();
                break;
            case 13:
                initTickTimer();
                break;
            case 14:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            case 15:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 16:
                fireBomb(anchor.x, anchor.y);
                return;
            case 17:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && keyExtra == -15) {
                    keyExtra = com.hlgames.lib.util.Timers.schedule(this, 1000, (byte) 2);
                }
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            case 18:
                initHandle();
                break;
            case 19:
                initTickTimer();
                break;
            case 20:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            case 21:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 22:
                fireBomb(anchor.x, anchor.y);
                return;

            case 23:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && keyExtra == -15) {
                    keyExtra = com.hlgames.lib.util.Timers.schedule(this, 1000, (byte) 2);
                }
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            case 24:
                initHandle();
                break;
            case 25:
                initTickTimer();
                break;
            case 26:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            case 27:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 28:
                fireBomb(anchor.x, anchor.y);
                return;
            case 29:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && keyExtra == -15) {
                    keyExtra = com.hlgames.lib.util.Timers.schedule(this, 1000, (byte) 2);
                }
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            case 30:
                initHandle();
                break;
            case 31:
                initTickTimer();
                break;
            case 32:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                return;
            case 33:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 34:
                fireBomb(anchor.x, anchor.y);
                return;
            case 35:
                //设置下槽球
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && keyExtra == -15) {
                    keyExtra = com.hlgames.lib.util.Timers.schedule(this, 1000, (byte) 2);
                }

                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            case 36:
                initHandle();
                break;
            case 37:
                initTickTimer();
                break;
            case 38:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 42);
                currentBall.ballType = 42;
                modeA = true;
                frozen = false;
                bonusShots = 20;
                break;
            case 39:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 44);
                currentBall.ballType = 44;
                frozen = true;
                modeA = false;
                bonusShots = 20;
                return;
            case 40:
                fireBomb(anchor.x, anchor.y);
                return;
            case 41:
                ((com.hlgames.lib.sprite.Animator) currentBall.animator).setAnimation((short) 43);
                currentBall.ballType = 43;
                if (stepMode != 1 && keyExtra == -15) {
                    keyExtra = com.hlgames.lib.util.Timers.schedule(this, 1000, (byte) 2);
                }
                bonusShots = 0;
                frozen = false;
                modeA = false;
                return;
            default:
                break;
        }
    }
}
