/*
 * Runs a jumping mini-game across three screens chosen by screenState: 0 is the start panel, 1 is
 * play and 2 is the result. onPointer hands each touch to the panel for the current screen, and
 * the panels call back into onAction. Play advances one step per update tick through rows of
 * icons, and render sets busy when it draws a jump frame, so a jump only moves forward when render
 * and update both run. Five rounds (stage 0 to 4) lead to the success result, while running out of
 * money or a late tap leads to a fall and the failure result.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import hupu.wznba.m2.main.uc.Game1Activity;
import hupu.wznba.m2.main.uc.R;
import hupu.wznba.m2.plugin.MessagePlugin;

public class MiniGame1 implements Scene {
	/**
	 * Static, so it is shared by every MiniGame1 instance. update raises it each tick, and each
	 * phase resets it to 0 to time the fall (20 ticks), the pause before the win (10) and the wait
	 * between rounds (30).
	 */
	public static int tickCount = 0; // 计时器
	/**
	 * Only the money left when stage 4 is won is added, in update. It is zeroed only by the
	 * constructor, so restart keeps it, and onAction hands it to MessagePlugin.score on return.
	 */
	public static int totalMoney = 0; // 总金额

	/**
	 * Icon i is drawn at baseX + tileWidth * i, and the hero starts one tile before the first
	 * icon, at baseX - tileWidth.
	 */
	float baseX = GameConfig.getDesignWidth(); // 图标的基准位置
	float baseY = 580f; // 图标的基准位置
	float tileWidth = 0; // 单元格宽度
	float tileHeight = 0; // 单元格高度
	int itemCount = 0; // 图标个数
	int correctCount = 0; // 已完成小题数
	int stage = 0; // 关卡
	/**
	 * -1 means no jump or slam animation is playing. Otherwise it indexes g1HeroesB during a jump,
	 * or g1SlamImages once every icon is cleared.
	 */
	int highlightIndex = -1; // 动画帧序号
	int animFrame = 0; // 人物动画帧
	boolean moneyDeducted = false; // 是否开始扣钱
	boolean lastTapRight = true; // 最后点击的是否为右键
	boolean busy = false; // 跳跃动画进行中
	boolean won = false; // 是否过关
	boolean roundOver = false; // 本轮是否结束
	boolean failed = false; // 是否失败
	float cameraX = 0; // 镜头
	float bgOffset = 0; // 背景偏移
	float targetX = 0; // 人物坐标
	float targetY = 0; // 人物坐标
	/**
	 * With these first-game values the fall covers 19*10 + 2.5*(0+1+...+18) = 617.5 pixels. New
	 * rounds and restart switch to 5 and 2.
	 */
	float fallSpeed = 10.0f; // 速度
	float accel = 2.5f; // 向下的加速度
	/**
	 * Holds itemCount distinct avatar indices. The 15 slots match the upper bound 15 passed for
	 * stage 4.
	 */
	public int[] answers = new int[15]; // 图标序号
	int screenState = 0; // 状态标识
	
	// 游戏中的钱
	int money = 10000;

	// 游戏中减少的钱
	int moneyStep = 43;

	private SpriteButton leftButton = null;
	private SpriteButton rightButton = null;
	private SpriteButton continueButton = null;

	boolean showingSuccess = false; // 是否显示开心结局

	RectF outerRect = null;
	RectF innerRect = null;

	public MiniGame1() {
		GameUtil.logError(this, "new MiniGame1()");
		GameImages.loadGame1Images();
		MiniGame1.totalMoney = 0;
		this.money = 10000;
		// The outer box spans x 65 to 415 and y 450 to 490. The inner box is inset by 3 pixels on
		// every side (68 to 412, 453 to 487), which leaves a border around the result text.
		this.outerRect = new RectF(65.0F, 450.0F, 65.0F + 350.0F, 450.0F + 40.0F);
		this.innerRect = new RectF(68.0F, 453.0F, 68.0F + 344.0F, 453.0F + 34.0F);
		// getWidth()*7/12 is integer arithmetic done before the float store, so a width of 100
		// gives 58, not 58.33.
		this.tileWidth = GameImages.avatarImages[0].getWidth() * 7 / 12;
		this.tileHeight = GameImages.avatarImages[0].getHeight() * 9 / 12;
		this.itemCount = GameUtil.randomInRange(1, 5);
		this.targetX = this.baseX - this.tileWidth;
		this.targetY = this.baseY + 3.0F;
		this.bgOffset = 0.0F;
		this.stage = 0;
		for (int m = 0; m < this.itemCount; m++) {
			this.answers[m] = GameUtil.randomInRange(0, 19);
			while (hasDuplicate(this.answers, m)) {
				this.answers[m] = GameUtil.randomInRange(0, 19);
			}
		}
		this.screenState = 0; // 初始
		SoundManager.init();
		this.sound = new SoundManager(SceneIds.noSounds, SceneIds.allSounds);

		this.startPanel = new ObjectChain(this);
		this.startPanel.addItem(0, GameConfig.getDesignWidth(), 650.0F, GameImages.g1Images[4]);

		this.gamePanel = new ObjectChain(this);
		this.gamePanel.setMultiTouch(true);
		this.leftButton = this.gamePanel.addItem(1, 122.0F, 700.0F, GameImages.g1Images[1], 0, 1);
		this.rightButton = this.gamePanel.addItem(2, 358.0F, 700.0F, GameImages.g1Images[1], 0, 1);
		this.rightButton.setFlipX(true);

		this.resultPanel = new ObjectChain(this);
		this.continueButton = this.resultPanel.addTextItem(3, 138.0F, 605.0F, GameImages.g1Images[23], "继续", 45.0F,
				0.0F, 0.0F);
		this.resultPanel.addTextItem(4, 342.0F, 605.0F, GameImages.g1Images[23], "返回", 45.0F, 0.0F, 0.0F);
		
		
		// Each new game or restart takes one from playsLeft and adds one to playsUsed. Once playsLeft
		// is zero or below, the continue button is put in state 2.
		MessagePlugin.playsLeft--;
		if(MessagePlugin.playsLeft <= 0) {
			continueButton.setState(2);
		}
		MessagePlugin.playsUsed++;
	}

	/**
	 * Compares array[end] only with array[0..end-1]. With end 0 the loop is empty and the method
	 * returns false.
	 */
	public static boolean hasDuplicate(int[] array, int end) {
		boolean result = false;
		for (int i = 0; i < end; i++) {
			if (array[i] == array[end]) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void init() {
		MiniGame1.tickCount = 0;
		this.animFrame = 0;
	}

	@Override
	public void onPointer(int event, float pointerX, float pointerY, int pointerId) {

		// During play, touches are dropped once the round is over, won or failed, so a tap then
		// can neither start a jump nor cause a fail.
		if (this.screenState == 0) // 开始界面
			startPanel.checkHit(event, pointerX, pointerY);
		else if (this.screenState == 1) { // 游戏中
			if (!roundOver && !won && !failed) {
				gamePanel.checkHit(event, pointerX, pointerY);
			}
		} else if (this.screenState == 2) // 结算界面
			resultPanel.checkHit(event, pointerX, pointerY);
	}

	@Override
	public void onAction(int index, int action) {
		// Actions 0 and 2 both count as taps. Action 4 on the start button (index 0) switches to
		// play.
		if ((action == 2) || (action == 0)) {
			if (index == 0)
				sound.playEffect(R.raw.click);
			else if (index == 1) {
				sound.playEffect(R.raw.click);
				if (!this.busy) {
					if (this.correctCount < this.itemCount) {
						// This only marks a jump. render sets busy when it draws the first jump
						// frame, and update then steps the frames, while any tap made while busy
						// is ignored.
						this.highlightIndex = 0;
						this.lastTapRight = false;
						synchronized (this) {					
							this.leftButton.setState(2);
							this.rightButton.setState(0);
						}
					} else {
						// A tap made after every icon is cleared, during the ten ticks before
						// update sets won, makes the hero fall. The hero first moves one tile
						// forward and half a tile up.
						this.failed = true;
						this.targetX += this.tileWidth;
						this.targetY -= this.tileHeight * 1.0F / 2.0F;
						MiniGame1.tickCount = 0;
						this.highlightIndex = -1;
						sound.playEffect(R.raw.whistle);
						sound.playEffect(R.raw.fail);
					}
				}
			} else if (index == 2) {
				sound.playEffect(R.raw.click);
				if (!this.busy) {
					if (this.correctCount < this.itemCount) {
						this.highlightIndex = 0;
						this.lastTapRight = true;
						synchronized (this) {
							this.leftButton.setState(0);
							this.rightButton.setState(2);

						}
					} else {
						this.failed = true;
						this.targetX += this.tileWidth;
						this.targetY -= this.tileHeight * 1.0F / 2.0F;
						MiniGame1.tickCount = 0;
						this.highlightIndex = -1;
						sound.playEffect(R.raw.whistle);
						sound.playEffect(R.raw.fail);
					}
				}
			} else if (index == 3) {
				sound.playEffect(R.raw.click); // 按键音效
				restart();
			} else if (index == 4) { // 返回
				sound.playEffect(R.raw.click); // 按键音效
				MessagePlugin.score = MiniGame1.totalMoney;
				Game1Activity.instance.hideFight();
			}
		} else if (action == 4)
			if (index == 0) {
				this.screenState = 1;
			}
	}

	@Override
	public void render(Canvas g) {
		if (this.screenState == 0) { // 初始
			GraphicsUtil.drawBitmapAligned(g, GameImages.g1Images[3], 0.0f, 0.0f, 0);
			startPanel.drawAll(g);
		} else if (this.screenState == 1) { // 游戏中
			//背景1和2
			GraphicsUtil.drawBitmapAligned(g, GameImages.g1Images[0], this.bgOffset - cameraX, 0.0f, 0);
			// The background is drawn twice, side by side, starting at bgOffset - cameraX. update
			// keeps that offset within (-width, 0], so the pair covers the view.
			GraphicsUtil.drawBitmapAligned(g, GameImages.g1Images[0],
					this.bgOffset + GameImages.g1Images[0].getWidth() - cameraX, 0.0f, 0);

			//所有avatarImages图标
			for (int i = 0; i < this.itemCount; i++) {
				if (i < this.itemCount - 1) {
					GraphicsUtil.drawBitmapAligned(g, GameImages.avatarImages[this.answers[i]],
							this.baseX + this.tileWidth * i - this.cameraX, this.baseY + 30.0f, 1);
				} else { //最后一个
					GraphicsUtil.drawBitmapAligned(g, GameImages.avatarImages[this.answers[i]],
							this.baseX + this.tileWidth * i - this.cameraX, this.baseY + 30.0f, 1);

					// After the last icon, g1Images[2] is drawn one tile further on, at the same x
					// that the slam frames use before their 76-pixel shift left.
					GraphicsUtil.drawBitmapAligned(g, GameImages.g1Images[2],
							this.baseX + this.tileWidth * (i + 1) - this.cameraX, this.baseY + 15.0f, 1);

					if ((this.highlightIndex == -1 && (this.failed || !this.roundOver)) || (this.correctCount < this.itemCount))
						GraphicsUtil.drawBitmapAligned(g, GameImages.g1Images[21],
								this.baseX + this.tileWidth * (i + 1) - this.cameraX - 8.0f,
								this.baseY + 15.0f - 228.0f, 1);
				}

			}
			// With no animation playing, the hero is shown falling (rotated 180 degrees), running,
			// or in slam frame 9 once the round is over.
			if (this.highlightIndex == -1) {
				if (this.failed) {
					GraphicsUtil.drawBitmapTransformed(g, GameImages.g1Images[7], this.targetX - this.cameraX,
							this.targetY, 1, 180.0f, 0.0f, 0.0f, 1.0f, 1.0f);
				} else if (!this.roundOver)
					GraphicsUtil.drawBitmapAligned(g, GameImages.g1HeroesA[this.animFrame], this.targetX - this.cameraX,
							this.targetY, 1);
				else
					GraphicsUtil.drawBitmapAligned(g, GameImages.g1SlamImages[9], this.baseX + this.tileWidth
							* this.itemCount - this.cameraX - 76.0F, this.baseY + 15.0F - 57.0F, 1);
			} else if (this.correctCount < this.itemCount) {
				// busy is set here in render, not in onAction, so jump frames only advance after a
				// jump frame has been drawn.
				this.busy = true;
				GraphicsUtil.drawBitmapAligned(g, GameImages.g1HeroesB[this.highlightIndex],
						this.targetX - this.cameraX, this.targetY, 1);
			} else {
				GraphicsUtil.drawBitmapAligned(g, GameImages.g1SlamImages[this.highlightIndex], this.baseX
						+ this.tileWidth * this.itemCount - this.cameraX - 76.0F, this.baseY + 15.0F - 57.0F, 1);
			}
			this.gamePanel.drawAll(g);

			GraphicsUtil.drawBitmap(g, GameImages.g1Images[6], 30.0F, 160 - (GameImages.g1Images[6].getHeight() / 2));
			GraphicsUtil.drawNumber(g, GameImages.g1Images[5], this.money, 30 + GameImages.g1Images[6].getWidth(), 160
					- (GameImages.g1Images[5].getHeight() / 2), 5);
		} else if (this.screenState == 2) {
			GraphicsUtil.drawBitmapAligned(g, GameImages.g1Images[22], 0.0f, 0.0f, 0);
			GameView.paint.setStyle(Paint.Style.FILL);
			GameView.paint.setColor(Color.rgb(20, 61, 89));
			g.drawRoundRect(outerRect, 8.0f, 8.0f, GameView.paint);
			GameView.paint.setColor(Color.rgb(3, 61, 89));
			g.drawRoundRect(innerRect, 8.0f, 8.0f, GameView.paint);
			// showingSuccess is true only after the fifth stage ends. The amount shown is the
			// balance left at that point, because money is not refilled between rounds.
			if (this.showingSuccess) {
				GraphicsUtil.drawTextAligned(g, "训练进行的不错，伙计！", GameConfig.getDesignWidth(),
						420.0f, 20.0f, Color.WHITE, 2);
				GraphicsUtil.drawText(g, "获得：化学反应+5     美刀+" + this.money, 85.0f, 470.0f, 20.0f,
						Color.WHITE);
			} else {
				GraphicsUtil.drawTextAligned(g, "这样的状态可不行，认真点再练一次吧！", GameConfig.getDesignWidth(),
						420.0f, 20.0f, Color.WHITE, 2);
				GraphicsUtil.drawText(g, "获得：化学反应+5", 85.0f, 470.0f, 20.0f, Color.WHITE);
			}
			this.resultPanel.drawAll(g);
		}
	}

	@Override
	public void update() {
		// The count also runs on the start screen, so each phase that depends on it resets it to 0
		// when the phase begins.
		MiniGame1.tickCount++;
		if (this.screenState == 0) { // 初始
		} else if (this.screenState == 1) { // 游戏中
			if (this.failed) {
				// The fall runs on ticks 1..19 with fallSpeed as velocity. After a restart (5, +2 per
				// frame) the hero drops 5, 7, 9 ... pixels, 437 in total.
				if (MiniGame1.tickCount < 20) { // 失败下落
					this.targetY += this.fallSpeed;
					this.fallSpeed += this.accel;
				} else if (MiniGame1.tickCount >= 20) {
					this.screenState = 2; //跳到结束页面
					this.showingSuccess = false;
				}
			} else if (this.roundOver) {  // 本轮结束
				// After 30 ticks a new round starts while stage < 5. Stages 1 and 4 draw icon
				// counts from their own ranges, and the other stages use randomInRange(2, 10).
				// money is not refilled.
				if (MiniGame1.tickCount > 30) { // 等待后进入下一轮
					if (this.stage < 5) {       // 共5关
						if (this.stage == 1)
							this.itemCount = GameUtil.randomInRange(1, 10);
						else if (this.stage == 4)
							this.itemCount = GameUtil.randomInRange(9, 15);
						else {
							this.itemCount = GameUtil.randomInRange(2, 10);
						}
						this.targetX = (this.baseX - this.tileWidth);
						this.targetY = (this.baseY + 3.0F);
						this.correctCount = 0;
						this.highlightIndex = -1;
						this.animFrame = 0;
						this.moneyDeducted = false;
						this.lastTapRight = true;
						this.busy = false;
						this.won = false;
						this.roundOver = false;
						this.failed = false;
						this.fallSpeed = 5.0F;
						this.accel = 2.0F;
						this.bgOffset = 0.0F;
						for (int i = 0; i < this.itemCount; i++) {
							this.answers[i] = GameUtil.randomInRange(0, 19);
							while (hasDuplicate(this.answers, i)) {
								this.answers[i] = GameUtil.randomInRange(0, 19);
							}
						}
						//重置按钮
						this.leftButton.setState(0);
						this.rightButton.setState(0);
					} else {
						this.screenState = 2; // 跳到结束页面
						this.showingSuccess = true; //开心结局
					}

				}
			} else if (this.correctCount < this.itemCount) {   // 还有图标未跳过
				if (this.busy) {
					this.highlightIndex += 1; // 跳跃动画

					// On the first jump tick of a round, the hero is lifted a whole tile and moved
					// 0.3 tiles forward, and money starts draining. This happens only once per
					// round, because moneyDeducted stays set until the next round.
					if (!this.moneyDeducted) { // 开始扣钱
						this.moneyDeducted = true;
						this.targetY -= this.tileHeight;
						this.targetX += this.tileWidth * 3.0F / 10.0f;
					}
					// A jump ends when highlightIndex reaches 2, and the hero then lands one tile
					// further on. Clearing the last icon resets tickCount, which starts the
					// ten-tick wait before the win.
					if (this.highlightIndex >= 2) {   //一个完成
						this.highlightIndex = -1;
						this.targetX += this.tileWidth;
						this.busy = false;
						this.animFrame = 0;
						this.correctCount += 1;
						if (this.correctCount >= this.itemCount)
							MiniGame1.tickCount = 0;
					}

				} else if (GameConfig.frameCount % 2 == 0) {
					this.animFrame += 1;      // 人物动画
					if (this.animFrame >= 2)     //重置
						this.animFrame = 0;
				}
			} else if ((!this.roundOver) && (!this.failed)) {
				// At exactly tick 10 the round is won and the slam frames start from 0. money is
				// added to totalMoney only when this is stage 4, the fifth round.
				if (MiniGame1.tickCount == 10) { // 全部跳过
					this.won = true;
					this.highlightIndex = 0;
					this.targetX = (this.baseX + this.tileWidth * this.itemCount);
					this.targetY -= this.tileHeight / 3.0F;
					sound.playEffect(R.raw.win);
					sound.playEffect(R.raw.success);
					if (this.stage >= 4) {
						MiniGame1.totalMoney += this.money;
					    GameUtil.logErrorMessage("money:" + money);
					    GameUtil.logErrorMessage("total_money:" + totalMoney);
					}

				} else if (MiniGame1.tickCount > 10) {
					this.highlightIndex += 1;
					// Once every slam frame has been shown, stage advances and the 30-tick wait
					// before the next round begins.
					if (this.highlightIndex >= GameImages.g1SlamImages.length) {
						this.highlightIndex = -1;
						this.roundOver = true;
						MiniGame1.tickCount = 0;
						this.stage += 1;
					}
				} else if (GameConfig.frameCount % 2 == 0) {
					this.animFrame += 1;
					if (this.animFrame >= 2)
						this.animFrame = 0;
				}
			}
			// Drains 43 per tick from the first jump until the round ends. Starting from 10000,
			// the balance is 24 after 232 ticks (10000 - 43*232), and tick 233 clamps it to 0 and
			// starts the same fall as a late tap.
			if ((this.moneyDeducted) && (!this.roundOver) && (!this.won) && (!this.failed) && (this.money > 0)) {
				
				// 开始后每帧扣钱
				this.money -= this.moneyStep;
				if (this.money <= 0) {
					this.money = 0;
					this.failed = true;
					MiniGame1.tickCount = 0;
					this.highlightIndex = -1;
					sound.playEffect(R.raw.whistle); 	/* fail */
					sound.playEffect(R.raw.fail);
				}
			}
			// The camera keeps the hero at x = GameConfig.getDesignWidth() on screen, but it never
			// scrolls left of 0.
			this.cameraX = this.targetX - GameConfig.getDesignWidth();
			if (this.cameraX < 0.0F)
				this.cameraX = 0.0F;
			// Example with a 480-pixel background: cameraX 500 and bgOffset 0 give -500, so
			// bgOffset becomes 480 and the first copy starts at -20.
			if ((this.bgOffset - this.cameraX > 0.0F)) {
				this.bgOffset -= GameImages.g1Images[0].getWidth();
			} else if (this.bgOffset - this.cameraX <= -GameImages.g1Images[0].getWidth())
				this.bgOffset += GameImages.g1Images[0].getWidth();
		}
	}

	@Override
	public void pause() {
		this.sound.pauseMusic();
		this.sound.pauseSound();
	}

	@Override
	public void resume() {
		this.sound.resumeMusic();
		this.sound.resumeSound();
	}

	@Override
	public void release() {
		this.sound.release();
		GameImages.releaseGame1Images();
	}

	/**
	 * Goes straight to play and skips the start screen. Stage, money and icon count are reset as
	 * in the constructor, but totalMoney is kept, and the fall values become 5 and 2 rather than
	 * the constructor's 10 and 2.5.
	 */
	public void restart() {
		this.stage = 0;
		this.money = 10000;
		this.itemCount = GameUtil.randomInRange(1, 5);
		this.targetX = (this.baseX - this.tileWidth);
		this.targetY = (this.baseY + 3.0F);
		this.correctCount = 0;
		this.highlightIndex = -1;
		this.animFrame = 0;
		this.moneyDeducted = false;
		this.lastTapRight = true;
		this.busy = false;
		this.won = false;
		this.roundOver = false;
		this.failed = false;
		
		MessagePlugin.playsLeft--;
		if(MessagePlugin.playsLeft <= 0) {
			continueButton.setState(2);
		}
		MessagePlugin.playsUsed++;
		
		this.fallSpeed = 5.0f;
		this.accel = 2.0F;
		this.bgOffset = 0.0f;
		for (int i = 0; i < this.itemCount; i++) {
			this.answers[i] = GameUtil.randomInRange(0, 19);
			while (hasDuplicate(this.answers, i)) {
				this.answers[i] = GameUtil.randomInRange(0, 19);
			}
		}
		this.leftButton.setState(0);
		this.rightButton.setState(0);
		this.screenState = 1;
	}

	private SoundManager sound;
	private ObjectChain startPanel, gamePanel, resultPanel;
}
