package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a phone does (application and MyActivity from the manifest, a 1280x720
 * surface) and then steps the game's frames itself: input, update and paint, as MyCanvas.run does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawableSurfaceViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	ActivityController<MyActivity> controller;
	MyCanvas canvas;
	/**
	 * Same size as the surface given in launch().
	 */
	Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
	Graphics g = new Graphics();

	@Before
	public void startApp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// the game's state is static and outlives an app in one JVM: start it as a new process would
		MyActivity.canvas = null;
		MyActivity.startFlag = false;
		MyCanvas.openCount = -10;
		MyCanvas.caozuoFlag = true;
		MyCanvas.caozuoIndex = 0;
		MyCanvas.caozuoCount = 0;
		MyCanvas.caozuoSlip = false;
		MyCanvas.pointMainMenu = 0;
		MyCanvas.sceneId = 0;
		MyCanvas.teststop = false;
		MyCanvas.stepPlayFlag = false;
		MyCanvas.stop = false;
		MyCanvas.asFlag = false;
		// Clears any keys left held by an earlier test.
		MyCanvas.Key = new int[4];
		Sound.musicStartFlag = false;
		Sound.soundFlag = false;
		Others.loadingFlag = false;
		launch();
	}

	void launch() {
		// MyActivity keeps a canvas it finds in this field (see GameFlowTest), so clearing it
		// makes every launch build a new canvas.
		MyActivity.canvas = null;
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		canvas = MyActivity.canvas;
		// The game runs no thread here, so the surface size is passed in directly.
		canvas.surfaceChanged(null, 0, 1280, 720);
	}

	/**
	 * Frames run on the test thread in MyCanvas.run's order: input, update, paint. The main looper
	 * runs afterwards for whatever the frames posted.
	 */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			MyCanvas.input();
			MyCanvas.update();
			g.setCanvas(new Canvas(screen));
			canvas.paint(g);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger at (x, y) in the game's 800x480 coordinates. */
	void touch(int action, double x, double y) {
		long now = SystemClock.uptimeMillis();
		// Every event gets its own down time, unlike GameLauncher's, which keeps one per gesture.
		MotionEvent e = MotionEvent.obtain(now, now, action, (float) (x * MyCanvas.rate_x), (float) (y * MyCanvas.rate_y), 0);
		canvas.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap: the finger stays down for the frame that reads it. */
	void tap(double x, double y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void key(int code) {
		canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
		canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Opening, then the touch that leads to the main menu. */
	void toMainMenu() {
		// 270 frames get past the opening: MenuTest still sees OPEN after 100 and ANYKEY after
		// 270.
		frames(270);
		tap(400, 240);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
	}

	/** New game, mode, stage (0-based) and its loading, up to GAME. */
	void playStage(int stage) throws InterruptedException {
		toMainMenu();
		// The middle main-menu entry, then the first mode.
		tap(410, 440);
		tap(250, 160);
		// Stages lie in rows of five, 116 apart across and 103 apart down: stage 7 is at (401,
		// 187).
		tap(169 + stage % 5 * 116, 84 + stage / 5 * 103);
		assertEquals(MyCanvas.LOADING, MyCanvas.mainState);
		// Loading needs real time as well as frames. After 400 rounds the assert below fails.
		for (int i = 0; i < 400 && MyCanvas.mainState == MyCanvas.LOADING; i++) {
			Thread.sleep(5);
			frames(1);
		}
		assertEquals(MyCanvas.GAME, MyCanvas.mainState);
	}

	/** A stage in play with the tutorial done and nothing moving but what the test sets going. */
	void playStill(int stage) throws InterruptedException {
		// With the tutorial off and stages up to this one unlocked and saved, stage select accepts
		// the tap.
		MyCanvas.caozuoFlag = false;
		MyCanvas.achievement = stage;
		Others.saveGame(Others.gameCode);
		playStage(stage);
		for (Enemy e : Enemy.enemy) {
			e.isAlive = false;
		}
		for (Trap t : Trap.trap) {
			t.isAlive = false;
		}
		for (Prop p : Prop.prop) {
			p.isAlive = false;
		}
		MyCanvas.boxFlag = true;
	}

	/** Places monster i at map point (x, y), standing still. */
	Enemy monster(int i, int type, int x, int y) {
		Enemy e = Enemy.enemy[i];
		// Map points lie 180 and 190 below game coordinates. TrapTest takes the same offset off
		// homeX and homeY.
		e.init(x + 180, y + 190, type);
		e.moveX = 0;
		e.moveY = 0;
		e.irregularSpeed = 0;
		return e;
	}

	/**
	 * Drags the finger so that the skater skates a clockwise loop, starting to the right, and
	 * closes it where it began: the loop lies below and right of the start.
	 */
	void dragLoop() {
		Actor.curSpeed = 11;
		int x0 = MyCanvas.actor.x, y0 = MyCanvas.actor.y;
		touch(MotionEvent.ACTION_DOWN, Map.getActualX(x0) + 100, Map.getActualY(y0));
		// 40 steps make a full turn. Until k = 31 the finger circles 100 away from where the
		// skater is now, then it aims 40 right of the start to close the loop.
		for (int k = 1; k <= 44; k++) {
			double a = Math.PI * 2 * k / 40;
			// Screen y grows downward, so a rising angle turns clockwise, starting at 3 o'clock.
			double tx = k < 32 ? Map.getActualX(MyCanvas.actor.x) + 100 * Math.cos(a) : Map.getActualX(x0 + 40);
			double ty = k < 32 ? Map.getActualY(MyCanvas.actor.y) + 100 * Math.sin(a) : Map.getActualY(y0);
			touch(MotionEvent.ACTION_MOVE, tx, ty);
			frames(1);
		}
		// Where the finger lifts is not used.
		touch(MotionEvent.ACTION_UP, 0, 0);
	}
}
