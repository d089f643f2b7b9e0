/*
 * Checks the stage hazards inside a still stage. Each test places Trap.trap[0] with hazard(),
 * steps frames, and reads the skater's hp, position and freeze flag. Type 0 is a rolling snowball,
 * type 1 freezing ice and type 2 giant hail. The last test restarts a stage from the fail screen
 * and checks that every hazard in its row comes back.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Test;

/** The stage hazards. */
public class TrapTest extends GameTestBase {
	/** A hazard at map point (x, y); a and b as in Trap.trapData. */
	Trap hazard(int type, int x, int y, int a, int b) {
		Trap t = Trap.trap[0];
		// init is given data coordinates, 180 and 190 above map coordinates, the same offset that
		// monster() adds.
		t.init(x + 180, y + 190, type, a, b);
		return t;
	}

	@Test
	public void aSnowballRollsAndCosts16HpOnContact() throws Exception {
		playStill(0);
		// The ball's end point is also in data coordinates; one frame moves it 4, from 250 to 254.
		Trap ball = hazard(0, 250, 240, 550 + 180, 240 + 190);
		frames(1);
		assertEquals(254, ball.x);
		for (int i = 0; i < 60 && MyCanvas.hp == 100; i++) {
			frames(1);
		}
		// Contact costs 16 hp, taking 100 to 84.
		assertEquals(84, MyCanvas.hp);
	}

	@Test
	public void aSnowballRollsBackFromTheEndOfItsPath() throws Exception {
		playStill(0);
		// With its path ending at 20, the ball reaches the end after five frames of 4, then rolls
		// back 4 a frame: 16, then 12.
		Trap ball = hazard(0, 0, 0, 20 + 180, 0 + 190);
		frames(5);
		assertEquals(20, ball.x);
		frames(2);
		assertEquals(12, ball.x);
	}

	@Test
	public void theFreezingIceStopsTheSkaterAndReleasesIt() throws Exception {
		playStill(0);
		// Ice at (400, 250) freezes the skater in the first frame, and a held finger leaves x at
		// 400 until the ice releases it within 30 frames.
		hazard(1, 400, 250, 60, 0);
		frames(1);
		assertTrue(MyCanvas.frozenFlag);
		touch(MotionEvent.ACTION_DOWN, 600, 240);
		frames(5);
		assertEquals(400, MyCanvas.actor.x);
		touch(MotionEvent.ACTION_UP, 600, 240);
		for (int i = 0; i < 30 && MyCanvas.frozenFlag; i++) {
			frames(1);
		}
		assertFalse(MyCanvas.frozenFlag);
		for (int i = 0; i < 5; i++) {
			touch(MotionEvent.ACTION_MOVE, 600, 240);
			frames(1);
		}
		assertTrue(MyCanvas.actor.x > 400);
		// the ice rests before it freezes again
		assertFalse(MyCanvas.frozenFlag);
	}

	@Test
	public void theGiantHailFallsAndHurts() throws Exception {
		playStill(0);
		// a touch below the skater: it heads down, slowly
		touch(MotionEvent.ACTION_DOWN, Map.getActualX(MyCanvas.actor.x), Map.getActualY(MyCanvas.actor.y) + 100);
		touch(MotionEvent.ACTION_UP, 0, 0);
		hazard(2, 400, 50, 80, 400);
		frames(3);
		assertEquals(84, MyCanvas.hp);
		// the skater stands below the hail's centre and is pushed on down, away from it
		assertEquals(13 * MyCanvas.cosValue, MyCanvas.actor.speedY, 1);
		boolean hail = false;
		for (Effect e : Effect.effect) {
			// A live effect of type 5 must follow the hit.
			hail |= e.isAlive && e.type == 5;
		}
		assertTrue(hail);
	}

	@Test
	public void hazardsDoNotHurtAnInvincibleSkater() throws Exception {
		playStill(0);
		// While wudiCount runs, the ice does not freeze the skater.
		Actor.wudiCount = 300;
		hazard(1, 400, 250, 60, 0);
		frames(1);
		assertFalse(MyCanvas.frozenFlag);
	}

	@Test
	public void aStagesHazardsAllComeBackWhenItIsRestartedFromTheFailScreen() throws Exception {
		MyCanvas.caozuoFlag = false;
		MyCanvas.achievement = 5;
		Others.saveGame(Others.gameCode);
		playStage(5);
		// Row 5 of Trap.trapData holds five numbers per hazard, with its x and y at offsets 1 and
		// 2.
		int[] row = Trap.trapData[5];
		frames(30);
		// Hazard 1 is killed and hp is set to 10 before actorHurt, which fails the stage; the
		// restart at (314, 386) must bring it back, keep every hazard within 4 of its home, and
		// refill hp to 100.
		Trap.trap[1].isAlive = false;
		MyCanvas.hp = 10;
		MyCanvas.actorHurt();
		assertEquals(MyCanvas.GAMEFAIL, MyCanvas.mainState);
		tap(314, 386);
		assertEquals(MyCanvas.GAME, MyCanvas.mainState);
		for (int i = 0; i < row.length / 5; i++) {
			assertTrue(Trap.trap[i].isAlive);
			assertEquals(row[i * 5 + 1] - 180, Trap.trap[i].homeX);
			assertEquals(row[i * 5 + 2] - 190, Trap.trap[i].homeY);
			assertTrue(Math.abs(Trap.trap[i].x - Trap.trap[i].homeX) <= 4);
		}
		assertEquals(100, MyCanvas.hp);
	}
}
