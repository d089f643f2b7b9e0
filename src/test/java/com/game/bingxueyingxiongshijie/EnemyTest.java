/*
 * Places monsters, the box and holes by hand and checks falls, score, passNum, hits, bouncing at
 * the edges and the goose and icicle attacks.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import org.junit.Test;

/** The monsters and the bonus box. */
public class EnemyTest extends GameTestBase {
	boolean effectAlive(int type) {
		for (Effect e : Effect.effect) {
			if (e.isAlive && e.type == type) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aMonsterThatAClosedTrailEnclosesFallsThrough() throws Exception {
		playStill(0);
		// Stage 0 lists two monsters, so passNum starts at 2.
		assertEquals(2, MyCanvas.passNum);
		Enemy m = monster(0, 0, 385, 312);
		dragLoop();
		assertFalse(m.isAlive);
		assertEquals(300, MyCanvas.score);
		assertEquals(1, MyCanvas.passNum);
		assertTrue(m.showMessage);
		assertTrue(effectAlive(1));
		assertFalse(MyCanvas.winDelay);
		assertEquals(100, MyCanvas.hp);
	}

	@Test
	public void theBoxStandsStillHurtsNobodyAndIsNotCounted() throws Exception {
		playStill(0);
		Enemy box = Enemy.enemy[0];
		// Adding 180 and 190 undoes init's shift, placing the box on the skater. Its speed of 0
		// keeps it there.
		box.init(MyCanvas.actor.x + 180, MyCanvas.actor.y + 190, Enemy.BOX);
		frames(10);
		assertEquals(100, MyCanvas.hp);
		assertEquals(MyCanvas.actor.x, box.x);
		IceHole.ih[0].init();
		IceHole.ih[0].iceHolePoints = new int[][]{{box.x - 50, box.y - 50}, {box.x + 50, box.y - 50},
				{box.x + 50, box.y + 50}, {box.x - 50, box.y + 50}};
		// Keeps the skater from falling into the same hole.
		Actor.wudiCount = 100;
		frames(1);
		assertFalse(box.isAlive);
		assertEquals(300, MyCanvas.score);
		// Falling scores the box 300, but it does not count toward passNum.
		assertEquals(2, MyCanvas.passNum);
	}

	@Test
	public void monstersRoamAndTurnAtTheRinksEdge() throws Exception {
		playStill(0);
		// The rink's right edge is at 980, so the turn comes at x 958 after a few frames at 3 px.
		Enemy m = monster(0, 0, 900, 100);
		m.moveX = 3;
		frames(40);
		assertTrue(m.x <= 980);
		assertTrue(m.moveX < 0);
	}

	@Test
	public void aMonsterThatTouchesTheSkaterCosts16Hp() throws Exception {
		playStill(0);
		monster(0, 5, MyCanvas.actor.x + 10, MyCanvas.actor.y);
		frames(1);
		assertEquals(84, MyCanvas.hp);
		assertEquals(20, Actor.wudiCount);
	}

	@Test
	public void aGoosesFlyingBlockComesDownOnTheSkater() throws Exception {
		playStill(0);
		Enemy goose = monster(0, 2, MyCanvas.actor.x + 150, MyCanvas.actor.y);
		// At 1, the countdown hits 0 on the next update. The goose is 150 px away, well inside
		// 350.
		goose.attackCount = 1;
		frames(1);
		assertTrue(effectAlive(2));
		for (int i = 0; i < 80 && MyCanvas.hp == 100; i++) {
			frames(1);
		}
		assertEquals(84, MyCanvas.hp);
	}

	@Test
	public void anIcicleCastersSpikeReachesTheSkaterAndSendsTheCasterOff() throws Exception {
		playStill(0);
		Enemy caster = monster(0, 4, MyCanvas.actor.x + 150, MyCanvas.actor.y);
		caster.attackCount = 1;
		frames(1);
		assertTrue(effectAlive(6));
		int x = caster.x, y = caster.y;
		for (int i = 0; i < 40 && MyCanvas.hp == 100; i++) {
			frames(1);
		}
		assertEquals(84, MyCanvas.hp);
		// The caster stands still while its spike is out.
		assertEquals(x, caster.x);
		while (effectAlive(7)) {
			frames(1);
		}
		// When the spike's effect 7 ends, the caster is sent off at 2.4.
		assertEquals(2.4, caster.irregularSpeed, 0.001);
		frames(3);
		assertTrue(caster.x != x || caster.y != y);
	}
}
