/*
 * Runs a tapping mini-game with three screens chosen by screenState: start, play and result.
 * aimers[0] carries a lane value from 0 to 2 that is matched against buttons 1 to 3. Tapping the
 * matching button while the aimer is in state 2 scores 100 and launches projectiles[0], while
 * tapping another lane sends state 2 to every game-panel item. Play ends when missCount, raised
 * through addMiss, reaches 20, and roundMoney is then added to the static totalMoney. The
 * constructor publishes itself as instance and replaces the static sound used by playFailSound.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import hupu.wznba.m2.main.uc.Game1Activity;
import hupu.wznba.m2.main.uc.R;
import hupu.wznba.m2.plugin.MessagePlugin;

public class MiniGame2 implements Scene {
	/** static data **/
	public static MiniGame2 instance = null;
	/**
	 * Static count of consecutive update ticks in which the projectile's stepY returned true. It
	 * is cleared when the projectile is deactivated, and by init and restart.
	 */
	public static int comboCount = 0;
	public static int totalMoney = 0;

	/** constructed and initialized **/
	/** state for the complete game (not just after Start) **/
	private int screenState = 0;
	private int retryCount = 0;
	/** Continue button and sound toggle **/
	private SpriteButton continueButton = null;
	private SpriteButton soundToggle = null;
	/**
	 * The shown methods use only slot 0. shoot sets it and deactivation clears it, and it gates
	 * the projectile's update and drawing.
	 */
	private boolean[] shotFlags = new boolean[3];
	int missCount = 0;
	RectF outerRect = null;
	RectF innerRect = null;
	/**
	 * Grows by 100 per successful shot. restart clears it and init does not.
	 */
	int roundMoney = 0;
	boolean animating = false;
	float hitX = 0.0F;
	/**
	 * Start point of the floating "100" text. update moves it up 10 pixels per tick for 14 ticks,
	 * 140 pixels in all.
	 */
	float hitY = 0.0F;
	int animFrame = 0;
	private ObjectChain startPanel, gamePanel, resultPanel;
	private Bird[] aimers;
	private Projectile[] projectiles;

	public MiniGame2() {
		GameUtil.logError(this, "new MiniGame2()");
		instance = this;
		GameImages.loadGame2Images();
		totalMoney = 0;
		this.screenState = 0; // 初始
		SoundManager.init();
		this.sound = new SoundManager(SceneIds.noSounds, SceneIds.alternateSounds);

		this.startPanel = new ObjectChain(this);
		this.startPanel.addItem(0, GameConfig.getDesignWidth(), 650.0F, GameImages.g2Images[14]);
		this.gamePanel = new ObjectChain(this);
		this.gamePanel.addItemWithStates(1, 80.0F, 700.0F, GameImages.g2Images[3], GameImages.g2Images[4],
				GameImages.g2Images[11]);
		this.gamePanel.addItemWithStates(2, 240.0F, 700.0F, GameImages.g2Images[3], GameImages.g2Images[4],
				GameImages.g2Images[11]);
		this.gamePanel.addItemWithStates(3, 400.0F, 700.0F, GameImages.g2Images[3], GameImages.g2Images[4],
				GameImages.g2Images[11]);
		// The sound toggle uses one image for all three states. onAction swaps the whole set
		// between images 18 and 19.
		this.soundToggle = this.gamePanel.addItemWithStates(6, 433.0F, 33.0F, GameImages.g2Images[18],
				GameImages.g2Images[18], GameImages.g2Images[18]);
		this.gamePanel.setStopOnFirstHit(false);

		this.resultPanel = new ObjectChain(this);
		this.continueButton = this.resultPanel.addTextItem(4, 138.0F, 605.0F, GameImages.g2Images[17], "继续", 45.0F,
				0.0F, 0.0F);
		this.resultPanel.addTextItem(5, 342.0F, 605.0F, GameImages.g2Images[17], "返回", 45.0F, 0.0F, 0.0F);

		this.aimers = new Bird[3];
		this.aimers[0] = new Bird(GameImages.g2Images[2]);
		this.aimers[1] = new Bird(GameImages.g2Images[2]);
		this.aimers[2] = new Bird(GameImages.g2Images[2]);

		this.projectiles = new Projectile[3];
		this.projectiles[0] = new Projectile(null, 1, 1);
		this.projectiles[1] = new Projectile(null, 1, 1);
		this.projectiles[2] = new Projectile(null, 1, 1);

		// Same result-box geometry as MiniGame1: a 350 by 40 box with a 3-pixel inset.
		this.outerRect = new RectF(65.0F, 450.0F, 65.0F + 350.0F, 450.0F + 40.0F);
		this.innerRect = new RectF(68.0F, 453.0F, 68.0F + 344.0F, 453.0F + 34.0F);

		MessagePlugin.playsLeft--;
		if(MessagePlugin.playsLeft <= 0) {
			continueButton.setState(2);
		}
		MessagePlugin.playsUsed++;
	}

	/**
	 * Static, so it plays through the sound of whichever MiniGame2 was constructed last.
	 */
	public static void playFailSound() {
		sound.playEffect(R.raw.fail2);
	}
	private static SoundManager sound;

	/**
	 * Clears the combo and the misses, but unlike restart it keeps roundMoney and the aimer's
	 * counters.
	 */
	@Override
	public void init() {
		comboCount = 0;
		this.missCount = 0;
	}

	@Override
	public void onPointer(int event, float pointerX, float pointerY, int pointerId) {
		if (this.screenState == 0) // 开始界面
			startPanel.checkHit(event, pointerX, pointerY);
		else if (this.screenState == 1) // 游戏中
			gamePanel.checkHit(event, pointerX, pointerY);
		else if (this.screenState == 2) { // 结算界面
			resultPanel.checkHit(event, pointerX, pointerY);
		}
	}

	@Override
	public void onAction(int index, int action) {
		if ((action == 2) || (action == 0)) {
			if (index == 0)
				sound.playEffect(R.raw.click);
			else if (index == 1) {
				sound.playEffect(R.raw.click);
				// To shoot, the aimer's lane (0, 1, 2) must match the pressed button (1, 2, 3) and
				// the aimer must be in state 2. A wrong lane sends updateAll(2) to the whole game
				// panel, and the right lane in any other state does nothing.
				if (this.aimers[0].lane == 0) {
					if (this.aimers[0].isState(2)) {
						this.shoot();
					}
				} else
					this.gamePanel.updateAll(2);
			} else if (index == 2) {
				sound.playEffect(R.raw.click);
				if (this.aimers[0].lane == 1) {
					if (this.aimers[0].isState(2)) {
						this.shoot();
					}
				} else {
					this.gamePanel.updateAll(2);
				}
			} else if (index == 3) {
				sound.playEffect(R.raw.click);
				if (this.aimers[0].lane == 2) {
					if (this.aimers[0].isState(2)) {
						this.shoot();
					}
				} else {
					this.gamePanel.updateAll(2);
				}
			} else if (index == 4) {
				sound.playEffect(R.raw.click);
				restart();
			} else if (index == 5) { // 返回
				sound.playEffect(R.raw.click); // 按键音效
				MessagePlugin.score = MiniGame2.totalMoney;
				Game1Activity.instance.hideFight();
			} else if (index == 6)
				if (SoundManager.isSoundEnabled()) {
					SoundManager.applySoundState(false, sound);
					this.soundToggle.setStateImages(GameImages.g2Images[19], GameImages.g2Images[19],
							GameImages.g2Images[19]);
				} else {
					SoundManager.setSoundEnabled(true);
					this.soundToggle.setStateImages(GameImages.g2Images[18], GameImages.g2Images[18],
							GameImages.g2Images[18]);
				}
		} else if (action == 4)
			if (index == 0)
				this.screenState = 1;
	}

	@Override
	public void render(Canvas g) {
		if (this.screenState == 0) { // 初始
			GraphicsUtil.drawBitmap(g, GameImages.g2Images[0], 0.0F, 0.0F);
			startPanel.drawAll(g);
		} else if (this.screenState == 1) { // 游戏中
			GraphicsUtil.drawBitmap(g, GameImages.g2Images[1], 0.0F, 0.0F);
			GraphicsUtil.drawBitmapTransformed(g, GameImages.g2Images[12], 80.0F, 115.0F, 2, 0.0F, 0.0F, 0.0F,
					1.0F, 1.0F);
			GraphicsUtil.drawBitmapTransformed(g, GameImages.g2Images[12], 240.0F, 115.0F, 2, 0.0F, 0.0F, 0.0F,
					1.0F, 1.0F);
			GraphicsUtil.drawBitmapTransformed(g, GameImages.g2Images[12], 400.0F, 115.0F, 2, 0.0F, 0.0F, 0.0F,
					1.0F, 1.0F);
			// In state 4 the aimer is drawn before the front lane images (13), so they cover it.
			// In every other state it is drawn after them, on top.
			if (this.aimers[0].isState(4)) {
				this.aimers[0].draw(g);
			}
			GraphicsUtil.drawBitmapTransformed(g, GameImages.g2Images[13], 80.0F, 115.0F, 2, 0.0F, 0.0F, 0.0F,
					1.0F, 1.0F);
			GraphicsUtil.drawBitmapTransformed(g, GameImages.g2Images[13], 240.0F, 115.0F, 2, 0.0F, 0.0F, 0.0F,
					1.0F, 1.0F);
			GraphicsUtil.drawBitmapTransformed(g, GameImages.g2Images[13], 400.0F, 115.0F, 2, 0.0F, 0.0F, 0.0F,
					1.0F, 1.0F);
			if (this.shotFlags[0]) {
				this.projectiles[0].draw(g);
			}
			if (!this.aimers[0].isState(4)) {
				this.aimers[0].draw(g);
			}
			if (this.animating) {
				drawPoints(g, this.hitX, this.hitY);
			}
			gamePanel.drawAll(g);

			GraphicsUtil.drawNumber(g, GameImages.g2Images[15], this.roundMoney, 30.0F, 10.0F, 6);
			// passCount below 10 gets a leading zero, so 7 shows as 07/20.
			if (this.aimers[0].passCount < 10)
				GraphicsUtil.drawText(g, "0" + this.aimers[0].passCount + "/20", 305.0F, 30.0F, 30.0F, Color.WHITE);
			else
				GraphicsUtil.drawText(g, this.aimers[0].passCount + "/20", 305.0F, 30.0F, 30.0F, Color.WHITE);
			GameView.paint.reset();
		} else if (this.screenState == 2) {
			GraphicsUtil.drawBitmapAligned(g, GameImages.g2Images[16], 0.0F, 0.0F, 0);
			GameView.paint.setStyle(Paint.Style.FILL);
			GameView.paint.setColor(Color.rgb(20, 61, 89));
			g.drawRoundRect(this.outerRect, 8.0F, 8.0F, GameView.paint);
			GameView.paint.setColor(Color.rgb(3, 61, 89));
			g.drawRoundRect(this.innerRect, 8.0F, 8.0F, GameView.paint);

			// Any shot this round gives the good-result text, and zero money gives the retry text.
			if (this.roundMoney > 0) {
				GraphicsUtil.drawTextAligned(g, "训练进行的不错，伙计！", GameConfig.getDesignWidth(),
						420.0F, 20.0F, Color.WHITE, 2);
				GraphicsUtil.drawText(g, "获得：化学反应+5     美刀+" + this.roundMoney, 85.0F, 470.0F, 20.0F,
						Color.WHITE);
			} else {
				GraphicsUtil.drawTextAligned(g, "这样的状态可不行，认真点再练一次吧！", GameConfig
						.getDesignWidth(), 420.0F, 20.0F, Color.WHITE, 2);
				GraphicsUtil.drawText(g, "获得：化学反应+5", 85.0F, 470.0F, 20.0F, Color.WHITE);
			}
			this.resultPanel.drawAll(g);
		}
	}

	public void drawPoints(Canvas g, float drawX, float drawY) {
		GraphicsUtil.drawTextAligned(g, "100", drawX, drawY, 70.0F, Color.RED, 2);
	}

	@Override
	public void update() {
		if (this.screenState == 0) { // 初始
		} else if (this.screenState == 1) {
			// A state 1 projectile steps every tick while it is on screen, and a state 2
			// projectile first waits for its animation to finish. In both cases, once the combo
			// passes 10, each further successful step calls pause(50). A failed step deactivates
			// the projectile and clears the combo, though for state 2 this happens only while it
			// is still on screen.
			if (this.shotFlags[0]) {
				this.projectiles[0].update();
				if (this.projectiles[0].state == 1) {
					if (!this.projectiles[0].isOffScreen()) {
						if (this.projectiles[0].stepY(0)) {
							comboCount += 1;
							if (comboCount > 10)
								this.projectiles[0].pause(50);
						} else {
							this.shotFlags[0] = false;
							this.projectiles[0].deactivate();
							comboCount = 0;
						}
					}
				} else if ((this.projectiles[0].state == 2) && (this.projectiles[0].animation.isFinished())) {
					if (this.projectiles[0].stepY(-1)) {
						comboCount += 1;
						if (comboCount > 10)
							this.projectiles[0].pause(50);
					} else if (!this.projectiles[0].isOffScreen()) {
						this.shotFlags[0] = false;
						this.projectiles[0].deactivate();
						comboCount = 0;
					}
				}
			}
			this.aimers[0].update();
			if (this.animating) {
				this.hitY -= 10.0F;
				this.animFrame += 1;
				if (this.animFrame >= 14)
					this.animating = false;
			}
			// Checked every play tick. Switching to screen 2 stops further additions, since update
			// does nothing there.
			if (this.missCount >= 20) {
				this.screenState = 2;
				MiniGame2.totalMoney += this.roundMoney;
				GameUtil.logErrorMessage("money:" + roundMoney);
				GameUtil.logErrorMessage("total_money:" + totalMoney);
			}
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
		GameImages.releaseGame2Images();
	}

	/**
	 * Zeroes the round counters and goes straight to play. totalMoney keeps earlier games, and one
	 * is taken from playsLeft.
	 */
	public void restart() {
		comboCount = 0;
		this.missCount = 0;
		this.roundMoney = 0;
		this.screenState = 1;
		this.aimers[0].resetCounters();
		this.aimers[0].nextRound();
		
		MessagePlugin.playsLeft--;
		if(MessagePlugin.playsLeft <= 0) {
			continueButton.setState(2);
		}
		MessagePlugin.playsUsed++;
	}

	public void addMiss() {
		this.missCount += 1;
	}

	/**
	 * laneIndex tells the aimer which form was chosen. It is 0 for the single image with
	 * setSpeed(-20, 2), 1 for the flipped animation shifted 20 right and 35 up, and 2 for the
	 * unflipped animation shifted 20 left and 35 up. The two coin flips give these chances of 1/2,
	 * 1/4 and 1/4.
	 */
	public void shoot() {
		int laneIndex = 2;
		sound.playEffect(R.raw.win2);
		this.roundMoney += 100;
		this.projectiles[0].x = this.aimers[0].x;
		this.projectiles[0].y = this.aimers[0].y;
		this.hitX = this.aimers[0].x;
		this.hitY = this.aimers[0].y;
		this.animating = true;
		this.animFrame = 0;
		if (GameUtil.coinFlip()) {
			this.projectiles[0].state = 1;
			this.projectiles[0].setImage(GameImages.g2HandImage, 1);
			this.projectiles[0].setSpeed(-20, 2);
			laneIndex = 0;
		} else {
			this.projectiles[0].state = 2;
			this.projectiles[0].setFrames(GameImages.g2HandFrames, 1);
			if (GameUtil.coinFlip()) {
				this.projectiles[0].flipDirection = -1.0F;
				this.projectiles[0].x += 20.0F;
				this.projectiles[0].y -= 35.0F;
				laneIndex = 1;
			} else {
				this.projectiles[0].x -= 20.0F;
				this.projectiles[0].y -= 35.0F;
			}
		}
		this.shotFlags[0] = true;
		this.aimers[0].launch(laneIndex);
	}

	/**
	 * Sends state 0 to every game-panel item, the counterpart of the updateAll(2) sent on a
	 * wrong-lane tap.
	 */
	public void showStartPanel() {
		this.gamePanel.updateAll(0);
	}
}
