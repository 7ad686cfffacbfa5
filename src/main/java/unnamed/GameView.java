/*
 * Hosts the game on a SurfaceView: one static live instance owns a static current scene, and a
 * game-loop thread updates and draws it. Construction starts a SceneLoader thread that builds the
 * scene; until it finishes, render shows animated loading text, update skips the scene and touches
 * are dropped. surfaceCreated starts the loop. Each pass holds the view's lock, updates, renders
 * the scene into Game1Activity.frameCanvas, draws Game1Activity.frameBitmap scaled onto the
 * surface, blacks out letterbox bands and paces frames to at least 40 ms. Clearing running through
 * stopRunning or release ends the loop, which then sets MessagePlugin.resultReady.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import hupu.wznba.m2.main.uc.Game1Activity;
import hupu.wznba.m2.plugin.MessagePlugin;

public class GameView extends SurfaceView implements Scene, SurfaceHolder.Callback, Runnable {

	/**
	 * The live view; changeScene locks on it, which is the same monitor run and the synchronized
	 * lifecycle methods use.
	 */
	private static GameView instance;

	private static MotionEvent lastTouchEvent = null;

	public static Paint paint; //画笔

	// scene control
	private static int sceneId = -1, previousSceneId = -1;
	/**
	 * Replaced only in changeScene, under the instance lock, and cleared in release.
	 */
	private static Scene scene = null;
	/**
	 * True from construction until SceneLoader finishes changeScene.
	 */
	public static boolean loading = true;

	// the surface view control
	SurfaceHolder surfaceHolder; //用于控制SurfaceView
	private Canvas canvas = null;

	// the thread that updates and renders the game
	private boolean running; //线程是否运行
	/**
	 * While set, the loop keeps pacing frames but skips update and drawing.
	 */
	private boolean paused; //是否暂停

	// store the time needed for each frame
	private long lastFrameTime;
	/**
	 * Milliseconds the last loop pass took, used to sleep for the rest of the 40 ms frame.
	 */
	private long frameDuration;
	private GameView(Game1Activity context, int sceneId) {
		super(context);
		GameUtil.logInfo(this, "new GameView()");

		running = false;
		paused = false;

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setFocusable(true);
		lastFrameTime = System.currentTimeMillis();
		frameDuration = 0;

		paint = new Paint();
		paint.setAntiAlias(true); //抗锯齿

		lastTouchEvent = null;

        // frameCount counts frames. Zeroing it starts the loading dots from the first pattern.
        GameConfig.frameCount=0;

		// Set before the loader thread starts so changeScene finds a non-null instance to lock on.
		instance = this;
		
		GameView.sceneId = -1;
		previousSceneId = -1;

		loading = true;
		// Building the scene on another thread lets construction return at once.
		new Thread(new SceneLoader(this, sceneId)).start();
	}

	public static GameView create (Game1Activity context, int sceneId) {
		// Releasing the old view first stops its loop and its scene before the new one takes its
		// place.
		if (instance != null) {
			GameUtil.logErrorMessage("!!!!!!!!!!!!!!currentView!=null");
			instance.release();
		}
		instance = new GameView(context, sceneId);
		return instance;
	}

	public static void changeScene(int sceneId) {
		// Sharing the frame loop's monitor keeps the old scene from being released in the middle
		// of an update or render.
		synchronized (instance) {
			if (scene != null) {
				scene.release();
				scene = null;
			}
			previousSceneId = GameView.sceneId;
			GameView.sceneId = sceneId;
			scene = createScene(GameView.sceneId);
			scene.init();
		}
	}

	private static Scene createScene(int id) {
		Scene newSceneIns = null;
		// Maps the three SceneIds.Timing ids to their scenes; any other id is logged and yields
		// null.
		if (id == SceneIds.Timing.fight) { // Fight
			newSceneIns = new FightScene();
		} else if (id == SceneIds.Timing.miniGame1) {
			newSceneIns = new MiniGame1();
		} else if (id == SceneIds.Timing.miniGame2) {
			newSceneIns = new MiniGame2();
		} else {
			GameUtil.logErrorMessage("currentScene_ID error");
		}
		return newSceneIns;

	}

	public static void stopRunning() {
		if (instance != null) {
			// The loop sees this at its next check and exits, then sets MessagePlugin.resultReady.
			instance.running=false;
		}
	}


	@Override
	public void init() {
		GameUtil.logInfo(this, "init()");
	}

	@Override
	public void onPointer(int pointerEventType, float x, float y, int pointerId) {
		GameUtil.setTouchPosition(x, y);
		if (scene != null) {
			scene.onPointer(pointerEventType, x, y, pointerId);
		}
	}
	@Override
	public void onAction(int action, int parameter) {
	}


	@Override
	public void render(Canvas canvas) {
		canvas.drawRGB(0, 0, 0);

		// A scene exception is logged with the scene id, so it does not end the loop thread.
		try {
			if (loading) {
				// frameCount/3%3 changes every 3 frames: frames 0–2 show one dot, 3–5 two, 6–8 three,
				// then the cycle repeats.
				if (GameConfig.frameCount/3%3==0) {
					GraphicsUtil.drawTextAligned(canvas, "loading.  ", GameConfig.getDesignWidth(), GameConfig.getDesignHeight(), 50f, Color.WHITE, 2);
				}
				else if(GameConfig.frameCount/3%3==1){
					GraphicsUtil.drawTextAligned(canvas, "loading.. ", GameConfig.getDesignWidth(), GameConfig.getDesignHeight(), 50f, Color.WHITE, 2);
				}
				else {
					GraphicsUtil.drawTextAligned(canvas, "loading...", GameConfig.getDesignWidth(), GameConfig.getDesignHeight(), 50f, Color.WHITE, 2);
				}
			} else {
				if (scene != null) {
					scene.render(canvas);
				} else {
					GameUtil.logError(this, "paint : scene == null");
				}

				// touch pos
				GameUtil.drawTouchMarker(canvas);
			}
		} catch (Exception e) {
			GameUtil.logError(this, "paint()_" + sceneId + ":" + e);
		}
	}

	@Override
	public void update() {
		try {
			if (!loading) {
				if (scene != null) {
					scene.update();
				} else {
					GameUtil.logError(this, "logic : scene == null");
				}
			}

		} catch (Exception e) {
			GameUtil.logError(this, "logic()_" + sceneId + ":" + e);
		}
	}

	@Override
	synchronized public void pause() {
		// Acts only while running and not already paused, so repeated calls reach the scene once.
		if (running && !paused) {
			GameUtil.logInfo(this, "pause()");
			paused = true;
			if (scene != null) {
				scene.pause();
			}
		}
	}

	@Override
	synchronized public void resume() {
		if (running && paused) {
			GameUtil.logInfo(this, "resume()");
			paused = false;
			if (scene != null) {
				scene.resume();
			}
		}
		else {
			GameUtil.logInfo(this, "isRunning: " + running + "; isPausing:" + paused);
		}
	}

	@Override
	synchronized public void release() {
		GameUtil.logInfo(this, "release()");
		// Clearing instance lets create build a fresh view, and clearing running makes this view's
		// loop exit after its current pass.
		instance = null;

		running = false;
		try {
			if (scene != null) {
				scene.release();
			}
			scene = null;

			surfaceHolder = null;
			canvas = null;

			paint = null;

			lastTouchEvent = null;
		} catch (Exception e) {
			GameUtil.logError(this, "release():" + e);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches during loading are still consumed, since the method returns true.
		if (!loading) {
			lastTouchEvent = event;

			// Down and up events, including those of secondary pointers, report the pointer that
			// changed via getActionIndex; moves report only the first pointer, with id 0.
			if(event.getActionMasked() != MotionEvent.ACTION_MOVE) {
				onPointer(event.getActionMasked(), event.getX(event.getActionIndex()), event.getY(event.getActionIndex()), event.getPointerId(event.getActionIndex()));
			}
			else {
				onPointer(MotionEvent.ACTION_MOVE, event.getX(), event.getY(), 0);
			}
		}

		return true;
	}

	@Override
	public void run() {
		while (running) {
			try {
				// Pause, resume, release and changeScene wait on this lock, so they never cut into
				// a frame.
				synchronized (GameView.this) {
					if(!paused) {
                        GameConfig.frameCount++;
                        // Wraps at 2^30 so the counter never overflows.
                        if(GameConfig.frameCount==1073741824) GameConfig.frameCount=0;
						update();
						canvas = surfaceHolder.lockCanvas();
						if (canvas != null) {
							int state = canvas.save();
							canvas.drawRGB(0,0,0);
							// The scene draws into Game1Activity.frameCanvas, not the surface;
							// Game1Activity.frameBitmap is then drawn at GameConfig's half width
							// and height with anchor 2, scaled by GameConfig.scale on both axes.
							render(Game1Activity.frameCanvas);
							GraphicsUtil.drawBitmapTransformed(canvas, Game1Activity.frameBitmap,
                                    GameConfig.getHalfWidth(),
                                    GameConfig.getHalfHeight(),
                                    2, 0f, 0f, 0f, GameConfig.scale, GameConfig.scale);
							// Undoes any canvas state change, so the bands below are drawn in
							// plain screen coordinates.
							canvas.restoreToCount(state);
							paint.reset();
							paint.setColor(Color.BLACK);
							paint.setStyle(Paint.Style.FILL);
							// Fit mode 2 blacks out offsetY bands at top and bottom; 3 blacks
							// out offsetX bands at left and right.
							if (GameConfig.fitMode == 2) {
								canvas.drawRect(0, 0, GameConfig.screenWidth,
                                        Game1Activity.offsetY, paint);
								canvas.drawRect(0,
										GameConfig.screenHeight
												- Game1Activity.offsetY,
										GameConfig.screenWidth,
										GameConfig.screenHeight, paint);
							} else if (GameConfig.fitMode == 3) {
								canvas.drawRect(0, 0, Game1Activity.offsetX,
										GameConfig.screenHeight, paint);
								canvas.drawRect(GameConfig.screenWidth
										- Game1Activity.offsetX, 0,
										GameConfig.screenWidth,
										GameConfig.screenHeight, paint);
							}
							paint.reset();
							surfaceHolder.unlockCanvasAndPost(canvas);
						}
						else {
							GameUtil.logError(this, "paint: canvas=null");
						}
					}
					// If a pass took 15 ms, the thread sleeps 25 ms and lastFrameTime moves 25 ms
					// ahead, so the sleep is not counted in the next pass's duration.
					frameDuration = System.currentTimeMillis() - lastFrameTime;
					lastFrameTime = System.currentTimeMillis();
					if(frameDuration<40L) {
						lastFrameTime = lastFrameTime + (40L-frameDuration);
					}
				} // end of synchronized
				
				// Sleeping outside the lock lets other threads take it between frames.
				if(frameDuration<40L) {
					try {
						Thread.sleep(40L-frameDuration);
					} catch (InterruptedException e) {
						GameUtil.logError(this, "sleep:" + e);
					}
				}
			} catch (Exception e) {
				// An error mid-frame still tries to post the held canvas so the surface is not
				// left locked; the loop then carries on.
				GameUtil.logError(this, "unlock:" + e);
				try {
					if(canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
				} catch (Exception e2) {
					GameUtil.logError(this, "unlock2:" + e2);
				}
			}
		}

		GameUtil.logInfo(this, "finish()");

		MessagePlugin.resultReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		GameUtil.logInfo(this, "surfaceChanged()");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		GameUtil.logInfo(this, "surfaceCreated()");
		// A surface recreated while the loop is still running starts no second thread.
		if (!running) {
			GameUtil.logInfo(this, "isRunning_Thread(this).start()");
			running = true;
			// Resetting here keeps the first frame's duration from counting the time before the
			// loop started.
			lastFrameTime = System.currentTimeMillis();
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		GameUtil.logInfo(this, "surfaceDestroyed()");
	}

}
