package com.ralveno.level;

import android.graphics.RectF;
import com.crazystudio.BubbleShoot.TouchState;
import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.ScreenInfo;
import com.hlgames.lib.action.MoveTo;
import com.hlgames.lib.action.ScaleBy;
import com.hlgames.lib.anim.Frame;
import com.hlgames.lib.scene.Layer;
import com.hlgames.lib.scene.LayerManager;
import com.hlgames.lib.sprite.AnimationContent;
import com.hlgames.lib.sprite.ResourceLoader;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.sprite.TextContent;
import com.hlgames.lib.system.SoundPlayer;
import com.hlgames.lib.system.Storage;
import com.hlgames.lib.system.TickListener;
import com.ralveno.game.ui.GameUi;
import java.util.Vector;

/**
 * Tick-driven arcade layer. Nearly all game state is static, so it is shared by every instance.
 */
public final class ArcadeLevel extends Layer implements
		TickListener
{
	/** 小球链条数据列表 */
	public static Vector balls;

	/** 双路时候的第二条路径 */
	public static Vector ballsSecondary;

	public static Vector anchorRow;

	/** 特效精灵当前的帧数据 */
	protected static Frame frame;

	/** 在小球上播放变色特效的精灵 */
	public static Sprite effectSprite;

	public static RectF barRect;

	static CoinPathSprite aimEffect;

	public static int ballKind = 0;

	public static int comboLimit = 10;

	public static int gameSeed = 322222;

	/**
	 * 2 is the normal step, and speed events set 1 while they run.
	 */
	public static int advanceStep = 2;

	public static int columnCountLeft = 10;

	public static int chainLength = 10;

	public static int comboLimit2 = 5;

	public static int comboMultiplier = 1;

	public static int multiplier = 1;

	/** 存放坐标点 (double[]) 的列表 */
	public static Vector ballList = new Vector();

	/** 小球的直径 */
	public static int bubbleSize = 36;

	/** 挑战赛关卡 */
	public static int challengeLevel = 1;

	/**
	 * 0 means a single path. Any other value uses ballsSecondary as well.
	 */
	private static int difficultyMode = 0;

	private static double elapsedTime = 0;

	public static short hitIndex = -1;

	public static short boostEvent = -2;

	public static short direction = -3;

	public static short flickerEvent = -4;

	public static short keySwap = -6;

	public static short keyPause = -7;

	public static short bonusEvent = -8;

	public static short dragThreshold = -10;

	public static short keyCancel = -13;

	public static short aimEvent = -14;
	
	public static short keyExtra = -15;
	
	public static short keyReset = -16;

	public static short keyQuit = -17;

	public static short challengeTimer = -20; // 挑战赛计时动作的标签

	public static boolean arcadeOver = false;

	public static boolean leftActive = true;

	public static boolean rightActive = true;

	public static boolean bonusActive = true;

	public static boolean paused = false;

	public static boolean arcadeReady = true;

	public static int score = 0; // 游戏的分数

	public static int bonusAccum = 0;

	public static int fallingCount = 0;

	/**
	 * At the end of a challenge, [0] holds bonusAccum and [1] holds multiplier.
	 */
	public static int[] lastResults = new int[2];

	private static boolean autoFire = true;

	/** 挑战赛倒计时分钟 */
	private static int difficulty = 1;

	public static boolean arcadeEnded = false;

	/** 挑战赛倒计时秒 */
	private static int fpsLimit = 60;

	private static float barMaxWidth = 0;

	private static boolean resumeAfterPause = false;

	/** 当前选中的小球 */
	Bubble rootBubble;

	/** 计数, 用于每帧计数 */
	private int tickCounter = 0;

	/** 随机选中的小球序号 */
	private int pickIndex = 0;

	int colorIndex = 6;

	private int lastColor = 0;

	private int boostTicks = 0;

	private int flickerTicks = 0;

	private int pulseTicks = 0;

	boolean canFire = true;

	private int hitChainIndex = 0;

	private int leftMarker = 0;

	private int leftBonus = 0;

	private int bonusCount = 1;

	private int aimTicks = 0;

	private int frameCount2 = 0;
	private int leftHeight = 0, rightHeight = 0;
	private int comboIndex = 0;
	private int rightPower = 0;

	boolean leftEnabled = true;// 选中的小球是否在主路上

	/**
	 * 方法名:onTick 参数：事件编号 返回值：无 功能描述: 按事件编号处理各个计时事件
	 */
	@Override
	public final void onTick(short shellType)
	{
		// Each event field holds a negative id that is matched against shellType. A finished event
		// writes its initial value back.
		if (hitIndex == shellType)
		{
			if (rightPower >= 20)
			{
				rightPower = 0;
				Storage.commit();
			}
			
			if (ShotConfig.shotLimit < gameSeed)
			{
				tickCounter++;
				// One recolour attempt is made every comboLimit hit ticks.
				if (tickCounter >= comboLimit)
				{
					tickCounter = 0;
					
					// elapsedTime is the chance, from 0 to 1, that an attempt goes on.
					if (Math.random() > elapsedTime)
					{
						return;
					}
					
					if (difficultyMode == 0)// 单路
					{
						if (balls.size() <= 3)
						{
							return;
						}
						else
						{
							// The last ball in the list is never picked: with 10 balls the index
							// runs from 0 to 8.
							pickIndex = (int) (Math.random() * (balls.size() - 1));
							rootBubble = (Bubble) balls.elementAt(pickIndex);
							// Balls with ballType 48 or more are never recoloured. On a single
							// path the same originalType is also not picked twice in a row.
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
						// With two paths there must be more than six balls in total and more than
						// three on at least one path.
						if ((balls.size() <= 3 && ballsSecondary.size() <= 3)
								|| balls.size() + ballsSecondary.size() <= 6)
						{
							return;
						}

						// Each path is chosen with even odds, and leftEnabled records which one
						// the picked ball lies on.
						if (Math.random() > 0.5)// 主路
						{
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
					if (SoundPlayer.enabled)
						SoundPlayer.play("zuma_appear.mp3");
					// The second value of each block of six is folded onto the first, e.g. 13
					// becomes 12 and loads effect index 6. For a lastColor outside 0 to 5 the
					// previous colorIndex is kept.
					if (colorIndex == 7 || colorIndex == 13 || colorIndex == 19
							|| colorIndex == 25 || colorIndex == 31
							|| colorIndex == 37)
						colorIndex--;
					
					effectSprite = new Sprite(null);// 创建精灵实例
					effectSprite.setContent(ResourceLoader.load("effectchangeball",
							(short) (colorIndex - 6)));// 设置index
					try
					{
						frame = ((AnimationContent) effectSprite.content).animation.getFrame(0,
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
					
					// The ScaleBy action carries an AttachBallCallback bound to this layer.
					ScaleBy.create(effectSprite, -0.24F, -0.24F, 0.5F)
							.setCallback(new AttachBallCallback(this));
				}
			}
		}
		if (boostEvent == shellType)
		{
			boostTicks++;
			// Steps 1 to columnCountLeft − 1 run with advanceStep 1, and the last step restores 2
			// and disarms the event. keyExtra and keyReset write the same field, so when one ends
			// it restores 2 until another that is still running sets 1 again on its next tick.
			if (boostTicks >= columnCountLeft)
			{
				advanceStep = 2;
				boostEvent = -2;// 加速事件持续一段时间之后回到普通状态
				boostTicks = 0;
			}
			else
			{
				advanceStep = 1;// 触发加速事件后加速
			}
		}

		if (flickerEvent == shellType)
		{
			flickerTicks++;
			// leftActive stays true for chainLength − 1 ticks, then turns false.
			if (flickerTicks >= chainLength)
			{
				leftActive = false;
				flickerTicks = 0;
				flickerEvent = -4;
			}
			else
			{
				leftActive = true;
			}
		}

		if (direction == shellType)
		{
			pulseTicks++;
			// For comboLimit2 − 1 ticks paused stays set. The secondary path's flag is changed
			// only while that path holds balls.
			if (pulseTicks >= comboLimit2)
			{
				pulseTicks = 0;

				bonusActive = true;
				paused = false;
				leftActive = false;
				if (ballsSecondary != null)
				{

					if (ballsSecondary.size() > 0)
					{
						rightActive = false;
					}
				}
				direction = -3;
			}
			else
			{
				paused = true;
				bonusActive = false;
				leftActive = true;
				if (ballsSecondary != null)
				{

					if (ballsSecondary.size() > 0)
					{
						rightActive = true;
					}
				}
			}
		}

		if (dragThreshold == shellType)
		{
			leftBonus++;
			// Each tick shows the growing bonusCount, and the last tick shows the score again.
			// bonusCount is never reset here.
			if (leftBonus >= fallingCount)
			{
				dragThreshold = -10;
				leftBonus = 0;
				if(GameUi.challengeScore!=null){
					 ((TextContent)GameUi.challengeScore.content).setText(String.valueOf(score));
				}
			}
			else
			{
				++bonusCount;
				if(GameUi.challengeScore!=null){
					((TextContent)GameUi.challengeScore.content).setText(String.valueOf(bonusCount));
				}
			}
		}

		if (keySwap == shellType)
		{
			leftMarker++;
			if (leftMarker > 6)
			{
				leftMarker = 0;
				keySwap = -6;
			}
			else
			{
				this.canFire = false;
				boolean changeSpeedToFast = autoFire;
				// Six ticks, each shifting by bubbleSize / 6, move the chain one full diameter,
				// e.g. 6 × (36 / 6) = 36. Firing stays disabled meanwhile.
				shiftBalls(this.hitChainIndex, bubbleSize / 6,
						changeSpeedToFast);
			}
		}

		if (shellType == challengeTimer)
		{
			fpsLimit--;
			// The counter runs past zero before a minute is taken, so from the initial 1 minute
			// and 60 seconds the game ends on the 121st tick.
			if (fpsLimit < 0)// 一分钟结束
			{
				difficulty--;
				if (difficulty < 10)
				{

					((TextContent)GameUi.minuteLabel.content).setText(String.valueOf("0" + difficulty));
				}
				else

					((TextContent)GameUi.minuteLabel.content).setText(String.valueOf(difficulty));
				if (difficulty < 0)
				{
					arcadeEnded = true;
					Storage.commit();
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

					// Clearing arcadeOver makes both touch handlers ignore input.
					arcadeOver = false;
					challengeTimer = -20;

					// challengeLevel is reloaded before the score arrays are indexed at
					// challengeLevel − 1, so levels start at 1. Only a score strictly above the
					// level's target counts as a success.
					if (Storage.hasInt("challengeLevel"))
					{
						challengeLevel = Storage
								.getInt("challengeLevel");
					}

					if (Storage.hasObject("challengeChgScoreArr"))
					{
						GameUi.challengeChgScoreArr = (int[]) Storage
								.getObject("challengeChgScoreArr");
					}

					// 达到挑战要求分数时保存成绩
					if (score > GameUi.challengeChgScoreArr[challengeLevel - 1])
					{
						if (Storage.hasObject("challengeBestScoreArr"))
						{
							GameUi.challengeBestScoreArr = (int[]) Storage
									.getObject("challengeBestScoreArr");
						}
						if (Storage.hasObject("challengeYourScoreArr"))
						{
							GameUi.challengeYourScoreArr = (int[]) Storage
									.getObject("challengeYourScoreArr");
						}
						// 按关存储本局分数
						GameUi.challengeYourScoreArr[challengeLevel - 1] = score;
						// 存储本局数据
						if (GameUi.challengeBestScoreArr[challengeLevel - 1] == 0)
						{
							// A best score of 0 counts as no record, so any winning score replaces
							// it.
							GameUi.challengeBestScoreArr[challengeLevel - 1] = GameUi.challengeYourScoreArr[challengeLevel - 1];
							Storage.putObject(
									"challengeBestScoreArr",
									GameUi.challengeBestScoreArr);
						}
						// 本局记录大于最好成绩，存储成绩
						else if (GameUi.challengeBestScoreArr[challengeLevel - 1] < GameUi.challengeYourScoreArr[challengeLevel - 1])
						{
							GameUi.challengeBestScoreArr[challengeLevel - 1] = GameUi.challengeYourScoreArr[challengeLevel - 1];
							Storage.putObject(
									"challengeBestScoreArr",
									GameUi.challengeBestScoreArr);
						}

						if (GameUi.minuteLabel != null)

							((TextContent)GameUi.minuteLabel.content).setText(String.valueOf("00"));
						if (GameUi.secondLabel != null)

							((TextContent)GameUi.secondLabel.content).setText(String.valueOf("00"));

						// 显示挑战赛成功界面
						LayerManager.show(null,"challengesuccess");

						if (Storage
								.hasBoolean("voteShow"))
						{
							GameUi.voteShown = Storage
									.getBoolean("voteShow");
						}

						// The rating tip is offered only on every sixth level.
						if (GameUi.voteShown
								&& challengeLevel % 6 == 0)
						{
							LayerManager.show(null,"gradetip");
						}
					}
					else
					{
						if (Storage.hasObject("challengeFailedScoreArr"))
						{
							GameUi.challengeFailedScoreArr = (int[]) Storage
									.getObject("challengeFailedScoreArr");
						}

						if (Storage.hasInt("challengeLevel"))
						{
							challengeLevel = Storage
									.getInt("challengeLevel");
						}

						// 保存本关失败时的分数
						GameUi.challengeFailedScoreArr[challengeLevel - 1] = score;

						// 存储本局数据
						Storage.putObject(
								"challengeFailedScoreArr",
								GameUi.challengeFailedScoreArr);
						if (GameUi.minuteLabel != null)

							((TextContent)GameUi.minuteLabel.content).setText(String.valueOf("00"));
						if (GameUi.secondLabel != null)

							((TextContent)GameUi.secondLabel.content).setText(String.valueOf("00"));

						// 显示挑战赛失败界面
						LayerManager.show(null,"challengefailed");
					}
				}
				else
				// 进入下一分钟
				{
					fpsLimit = 59;
					((TextContent)GameUi.secondLabel.content).setText(String.valueOf(fpsLimit));
				}
			}
			else
			{

				if (fpsLimit < 10)
				{
					if (difficulty == 0)
						frameCount2 = 0;
					((TextContent)GameUi.secondLabel.content).setText(String.valueOf("0" + fpsLimit));
				}
				else
				{
					((TextContent)GameUi.secondLabel.content).setText(String.valueOf(fpsLimit));
				}
				if (difficulty < 10)
				{
					((TextContent)GameUi.minuteLabel.content).setText(String.valueOf("0" + difficulty));
				}
				else
				{
					((TextContent)GameUi.minuteLabel.content).setText(String.valueOf(difficulty));
				}

			}
		}

		if (aimEvent == shellType)
		{
			aimTicks++;
			// The aim effect is shown on ticks 1 to 20 and cleared on 21 to 39, a 40-tick cycle.
			// The null check creates it only once per shown span.
			if (aimTicks <= 20)
			{
				if (aimEffect == null)
				{
					aimEffect = new CoinPathSprite(-1.0F, -1.0F);
					int sz = randomInt(ballList.size());
					// randomInt may return the list size itself, so that value is pulled back to
					// the last index.
					if (sz == ballList.size())
					{
						sz--;
					}
					// Centres the effect on the chosen point.
					aimEffect.setPosition((float) (((double[]) ballList.elementAt(sz))[0]
							- aimEffect.width * 0.5f), (float) (((double[]) ballList
							.elementAt(sz))[1] - aimEffect.height * 0.5f));
				}
			}
			else
			{
				aimEffect = null;
				if (aimTicks >= 40)
					aimTicks = 0;
			}
		}
		
		if(keyExtra == shellType){
			leftHeight ++;
			// Five ticks at advanceStep 1, then the sixth restores 2.
			if(leftHeight > 5){
				leftHeight = 0;
				advanceStep = 2;
				keyExtra = -15;
			}else{
				advanceStep = 1;
			}
			
		}
		
		if(keyReset == shellType){
			 rightHeight ++;
			// Fifteen ticks at advanceStep 1, then the sixteenth restores 2.
			if(rightHeight > 15){
				rightHeight = 0;
				advanceStep = 2;
				keyReset = -16;
			}else{
				advanceStep = 1;
			}
		}
		
		if(keyQuit == shellType){
			comboIndex ++;
			// For ten ticks the multiplier applies and the bar shrinks. The eleventh tick resets
			// comboMultiplier to 1 and moves the bonus display to y 1000.
			if(comboIndex > 10){
				comboIndex = 0;
				keyQuit = -17;
				comboMultiplier = 1;
				MoveTo.create(GameUi.bonusOfShow, 
						GameUi.bonusOfShow.x, 
						1000.0F, 1.0F);
				MoveTo.create
						(GameUi.bonusOfCount, 
						GameUi.bonusOfCount.x, 
						1000.0F, 1.0F);
				MoveTo.create(GameUi.bonusBg, 
						GameUi.bonusBg.x, 
						1000.0F, 1.0F);
				resumeAfterPause = false;
			}else{
				resumeAfterPause = true;
				if (ArcadeLevel.barRect != null)
				{
					float length = ArcadeLevel.barRect.right 
							- ArcadeLevel.barRect.left;
					if (length <= 0.0F)
					{
						resumeAfterPause = false;
					}
					else
					{
						resumeAfterPause = true;
						// While the bar is longer than barMaxWidth it loses that much. Otherwise
						// left moves 5 past right, so the next tick sees a length of at most zero
						// and stops.
						ArcadeLevel.barRect.left 
							+= (length> barMaxWidth * (1.0F)
							 ? barMaxWidth * (1.0F) : (length + 5.0F));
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
		// Touches are recorded only while arcadeOver is set. Otherwise they are consumed without
		// reaching the base class.
		if (arcadeOver)
		{

			// Touches at or below 800 / ScreenInfo.scale are marked blocked instead of recorded.
			if (y < 800.0 / ScreenInfo.scale)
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
	public final boolean onTouchUp(int pIndex, int pID, int xID, int yID)
	{
		if (arcadeOver)
		{
			// Tests this layer's x and y fields, because the parameters hold only ids.
			if (y < 800.0
					/ ScreenInfo.scale)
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

			return super.onTouchUp(pIndex, pID, xID, yID);
		}

		return true;
	}

	@Override
	public final void onPause()
	{
		super.onPause();

		HualeActivity.sendMessage((byte) 9);
	}
}
