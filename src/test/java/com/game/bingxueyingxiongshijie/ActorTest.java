/*
 * Drives the skater through whole game frames and checks its state, HP, camera, effects and screen
 * pixels. The helpers used are playStill to start a stage, frames to advance, dragLoop to drag a
 * closed loop, touch and tap for touches, and monster to place one.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import org.junit.Test;

/** The skater: steering, the trail and its holes, falling, hits. */
public class ActorTest extends GameTestBase {
	boolean anyHole() {
		for (IceHole h : IceHole.ih) {
			if (h.isAlive) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void draggingALoopMovesTheSkaterLeavesATrailAndCutsAHole() throws Exception {
		playStill(0);
		assertEquals(400, MyCanvas.actor.x);
		dragLoop();
		assertNotEquals(400, MyCanvas.actor.x);
		int trail = 0;
		for (BreakPoint p : BreakPoint.breakPoint) {
			trail += p.isAlive ? 1 : 0;
		}
		// A closed loop needs well over 30 live trail points.
		assertTrue(trail > 30);
		assertTrue(anyHole());
		// the trail is drawn in white
		boolean white = false;
		// Steps x by 2 to halve the scan, and stops at the first opaque white pixel.
		for (int x = 0; x < screen.getWidth() && !white; x += 2) {
			for (int y = 0; y < screen.getHeight() && !white; y++) {
				white = screen.getPixel(x, y) == 0xffffffff;
			}
		}
		assertTrue(white);
	}

	@Test
	public void aTrailThatDoesNotCloseCutsNoHole() throws Exception {
		playStill(0);
		// With no steering, friction scales the speed by 0.95 each frame. Over 20 frames that
		// moves about 10 * (1 - 0.95^20) / 0.05, roughly 128 px, so x ends near 528.
		MyCanvas.actor.speedX = 10;
		frames(20);
		assertTrue(MyCanvas.actor.x > 450);
		assertFalse(anyHole());
	}

	@Test
	public void theSkaterStaysOnTheRinkAndTheCameraStopsAtTheMapEdge() throws Exception {
		playStill(0);
		// With asFlag set, friction is skipped and the speed holds until the wall clamp. The
		// expected values come from the clamp: x stops at rink left + 20 = -160 and y at rink top
		// + 60 = -130. The camera stops at the rink's corner (-180, -190).
		MyCanvas.asFlag = true;
		MyCanvas.actor.speedX = -13;
		MyCanvas.actor.speedY = -13;
		frames(60);
		assertEquals(-160, MyCanvas.actor.x);
		assertEquals(-130, MyCanvas.actor.y);
		assertEquals(-180, Map.screenX);
		assertEquals(-190, Map.screenY);
	}

	@Test
	public void skatingIntoALiveHoleFallsCosts34HpAndComesBack() throws Exception {
		playStill(0);
		IceHole hole = IceHole.ih[0];
		hole.init();
		// A square just right of the skater at x 400; sliding at 8 px a frame, the skater reaches
		// its edge at 430 within a few frames.
		hole.iceHolePoints = new int[][]{{430, 200}, {530, 200}, {530, 300}, {430, 300}};
		MyCanvas.actor.speedX = 8;
		for (int i = 0; i < 10 && MyCanvas.actor.status != 3; i++) {
			frames(1);
		}
		assertEquals(3, MyCanvas.actor.status);
		// A fall costs 34 HP, from 100 to 66.
		assertEquals(66, MyCanvas.hp);
		boolean splash = false;
		for (Effect e : Effect.effect) {
			splash |= e.isAlive && e.type == 0;
		}
		assertTrue(splash);
		// no steering while it falls
		touch(android.view.MotionEvent.ACTION_DOWN, 700, 240);
		assertEquals(0, MyCanvas.actor.speedX, 0.01);
		touch(android.view.MotionEvent.ACTION_UP, 700, 240);
		// comeBack puts the skater at the square's bottom 300 + 30 = 330, which is outside the
		// hole.
		frames(Actor.FALL_FRAMES);
		assertEquals(0, MyCanvas.actor.status);
		assertEquals(66, MyCanvas.hp);
		assertEquals(-1, Actor.holeUnder(MyCanvas.actor.x, MyCanvas.actor.y));
		int x = MyCanvas.actor.x;
		MyCanvas.actor.speedX = -8;
		frames(3);
		assertTrue(MyCanvas.actor.x < x);
	}

	@Test
	public void aPropTheSkaterTouchesIsPickedUpForItsReward() throws Exception {
		playStill(0);
		Prop p = Prop.prop[0];
		// Adding 180 and 190 undoes the layout shift in init, so the prop lands on the skater.
		p.init(0, MyCanvas.actor.x + 180, MyCanvas.actor.y + 190);
		frames(1);
		assertEquals(Prop.ACTION_FADE, p.status);
		frames(10);
		assertFalse(p.isAlive);
		assertEquals(100, MyCanvas.score);
	}

	@Test
	public void anInvincibleSkaterDoesNotFall() throws Exception {
		playStill(0);
		// The hole check only runs when wudiCount is 0, and 300 frames outlasts this test.
		Actor.wudiCount = 300;
		IceHole.ih[0].init();
		IceHole.ih[0].iceHolePoints = new int[][]{{350, 200}, {450, 200}, {450, 300}, {350, 300}};
		frames(5);
		assertEquals(0, MyCanvas.actor.status);
		assertEquals(100, MyCanvas.hp);
	}

	@Test
	public void aHitMakesTheSkaterBlinkAndIgnoreHitsUntilWudiCountRunsOut() throws Exception {
		playStill(0);
		Actor actor = MyCanvas.actor;
		Enemy m = monster(0, 0, actor.x, actor.y);
		frames(1);
		assertEquals(84, MyCanvas.hp);
		assertTrue(MyCanvas.hurtFlag);
		int shown = 0, hidden = 0;
		// drawActor hides the skater on frames where bit 2 of wudiCount is set. A pixel 52 px
		// above the feet is matched against two sprite colours to count shown and hidden frames.
		while (Actor.wudiCount > 1) {
			m.x = actor.x;
			m.y = actor.y;
			frames(1);
			int px = screen.getPixel((int) (Map.getActualX(actor.x) * MyCanvas.rate_x),
					(int) (Map.getActualY(actor.y - 52) * MyCanvas.rate_y));
			if (px == 0xffff2d95 || px == 0xffff85c0) {
				shown++;
			} else {
				hidden++;
			}
		}
		// The monster is moved away for the frame wudiCount reaches 0, so no hit lands. Once it is
		// back, a hit costs another 16: 84 drops to 68.
		m.x = actor.x + 300;
		frames(1);
		assertEquals(0, Actor.wudiCount);
		assertEquals(84, MyCanvas.hp);
		assertTrue(shown > 0 && hidden > 0);
		m.x = actor.x;
		m.y = actor.y;
		frames(1);
		assertEquals(68, MyCanvas.hp);
	}

	@Test
	public void heldArrowKeysSteerAndTheBackSoftKeyOpensTheGameMenu() throws Exception {
		playStill(0);
		canvasKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
		frames(10);
		assertTrue(MyCanvas.actor.x > 400);
		assertEquals(5, MyCanvas.actor.direction);
		// The back soft key opens the game menu whatever keyr holds.
		MyCanvas.actor.input(MyCanvas.KEY_RIGHT_BUTTON, 0);
		assertEquals(MyCanvas.GAMEMENU, MyCanvas.mainState);
	}

	void canvasKeyDown(int code) {
		canvas.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
	}
}
