/*
 * Drives the game through GameTestBase's hand-stepped frames and checks how it moves between
 * states. It covers loading a stage, the four-page tutorial, the in-game menu with help and the
 * quit confirmation, pausing and resuming the activity, and building the activity again. Each test
 * starts from the fresh static state that startApp sets and reaches a stage through playStage or
 * playStill. It then taps at 800x480 game coordinates and reads MyCanvas's static fields. The last
 * test instead starts the game's own loop thread and counts the frames it posts to the shadowed
 * surface.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

/** Loading, the tutorial, the in-game menu, pause and frame stepping. */
public class GameFlowTest extends GameTestBase {
	@Test
	public void loadingSetsTheStageUpAndEndsInTheGame() throws Exception {
		playStage(0);
		// Each monster takes three numbers in its stage's row of Enemy.enemyData, so the number to
		// pass is the row length divided by three.
		assertEquals(Enemy.enemyData[0].length / 3, MyCanvas.passNum);
		assertEquals(100, MyCanvas.hp);
		assertEquals(200, MyCanvas.sceneTime);
		// Counts the live props, which also take three numbers each in their stage's row of
		// Prop.propData.
		int props = 0;
		for (Prop p : Prop.prop) {
			props += p.isAlive ? 1 : 0;
		}
		assertEquals(Prop.propData[0].length / 3, props);
		assertNotNull(Map.mapImg);
	}

	@Test
	public void theFirstGameShowsFourTutorialPagesTurnedByTouchesThenPlay() throws Exception {
		playStage(0);
		// Pages 0 to 2 each turn on one tap, with 20 frames run between taps.
		for (int page = 0; page < 3; page++) {
			assertEquals(page, MyCanvas.caozuoIndex);
			tap(400, 240);
			frames(20);
		}
		assertEquals(3, MyCanvas.caozuoIndex);
		assertTrue(MyCanvas.caozuoFlag);
		// The tap on the fourth page ends the tutorial and drops its page images, so caozuo[0]
		// reads null.
		tap(400, 240);
		assertFalse(MyCanvas.caozuoFlag);
		assertNull(MyCanvas.caozuo[0]);
		// With the tutorial gone, a finger held to the right of the skater moves it past x 400
		// within three frames.
		touch(MotionEvent.ACTION_DOWN, 600, 240);
		frames(3);
		assertTrue(MyCanvas.actor.x > 400);
	}

	@Test
	public void theGameMenuContinuesShowsHelpAndQuitsToTheMainMenuAfterConfirming() throws Exception {
		playStill(0);
		// (649, 44) opens the game menu, whose entries at y 186, 246 and 307 continue, show help
		// (state 2) and ask to quit (state 3).
		tap(649, 44);
		assertEquals(MyCanvas.GAMEMENU, MyCanvas.mainState);
		tap(400, 186);
		assertEquals(MyCanvas.GAME, MyCanvas.mainState);
		tap(649, 44);
		tap(400, 246);
		assertEquals(2, MyCanvas.gameMenuState);
		// (750, 430) leaves help and returns to the entry list, state 0.
		tap(750, 430);
		assertEquals(0, MyCanvas.gameMenuState);
		tap(400, 307);
		assertEquals(3, MyCanvas.gameMenuState);
		// In the quit confirmation, (402, 330) declines and (402, 247) confirms and goes to the
		// main menu.
		tap(402, 330);
		assertEquals(0, MyCanvas.gameMenuState);
		assertEquals(MyCanvas.GAMEMENU, MyCanvas.mainState);
		tap(400, 307);
		tap(402, 247);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
	}

	@Test
	public void pausingTheActivityShowsThePauseScreenAndATouchResumes() throws Exception {
		playStill(0);
		// Starting the clock now leaves the stage its full 200 s, which the moved-back pause below
		// outlasts.
		MyCanvas.startTime = System.currentTimeMillis();
		controller.pause();
		assertEquals(MyCanvas.PAUSE, MyCanvas.mainState);
		assertTrue(MyCanvas.stop);
		// a pause longer than the 200 s the stage has left: every time taken moves 250 s back
		MyCanvas.startTime -= 250000;
		MyCanvas.pauseTime -= 250000;
		// Resuming the activity alone keeps the pause screen; only the tap after it returns to
		// GAME, and time still reads 200, so the paused span is not charged to the stage.
		controller.resume();
		frames(1);
		assertEquals(MyCanvas.PAUSE, MyCanvas.mainState);
		tap(400, 240);
		assertEquals(MyCanvas.GAME, MyCanvas.mainState);
		assertEquals(200, MyCanvas.time);
		assertTrue(Sound.mp.isPlaying());
	}

	@Test
	public void anActivityCreatedAgainShowsTheSameGame() throws Exception {
		toMainMenu();
		// The first activity is torn down completely before a second is built; the static canvas
		// survives and becomes the new window's view.
		controller.pause().stop().destroy();
		MyActivity again = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertSame(canvas, MyActivity.canvas);
		assertSame(again.getWindow().getDecorView(), canvas.getRootView());
		tap(400, 240);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
	}

	@Test
	public void menuStepsSingleFramesAndSearchResumes() throws Exception {
		// Here the real loop thread runs, and the holder counts each frame posted to the surface
		// in posts.
		DrawableSurfaceViewShadow.BitmapHolder holder = ((DrawableSurfaceViewShadow) Shadow.extract(canvas)).bitmapHolder();
		MyCanvas.runningFlag = true;
		holder.fireCreatedAndChanged();
		Thread loop = canvas.thread;
		// Firing the surface callbacks a second time must not start a second loop thread, which
		// assertSame checks.
		holder.fireCreatedAndChanged();
		try {
			assertSame(loop, canvas.thread);
			Thread.sleep(300);
			assertTrue(holder.posts > 0);
			// MENU stops the loop: after 300 ms to take effect, posts stays the same over the next
			// 300 ms.
			canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			Thread.sleep(300);
			int posts = holder.posts;
			Thread.sleep(300);
			assertEquals(posts, holder.posts);
			// A second MENU while stopped advances exactly one frame.
			canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			Thread.sleep(300);
			assertEquals(posts + 1, holder.posts);
			// SEARCH resumes continuous play, so more than two further frames appear within 300
			// ms.
			canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
			Thread.sleep(300);
			assertTrue(holder.posts > posts + 2);
		} finally {
			// Clearing runningFlag ends the loop, and the join keeps the thread from running on
			// into the next test.
			MyCanvas.runningFlag = false;
			canvas.thread.join(2000);
		}
	}
}
