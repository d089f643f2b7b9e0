/*
 * Checks rules directly, mostly without playing: inserting into the top-five ranking, finding the
 * hole under a point, the shape of the stage data tables, that every prop frame resolves to image
 * data, and the direction in which Graphics.fillArc turns.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import android.graphics.Canvas;

import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest extends GameTestBase {
	@Test
	public void aNewScoreTakesItsPlaceInTheTopFiveAndPushesTheRestDown() {
		// 300 belongs between 400 and 200, so it goes third and 50 drops off; 10 is below all five
		// and changes nothing.
		MyCanvas.topScore = new int[]{500, 400, 200, 100, 50};
		MyCanvas.paiMing(300);
		assertArrayEquals(new int[]{500, 400, 300, 200, 100}, MyCanvas.topScore);
		MyCanvas.paiMing(10);
		assertArrayEquals(new int[]{500, 400, 300, 200, 100}, MyCanvas.topScore);
	}

	@Test
	public void aPointIsInAHoleOnlyWhenAllFourRaysCrossItsEdge() {
		int[][] square = {{0, 0}, {100, 0}, {100, 100}, {0, 100}};
		// Only the size of the area is checked, 100 x 100, since its sign is taken as absolute.
		assertEquals(10000, Math.abs(BreakPoint.calArea(square)), 0.01);
		IceHole.loadIceHole();
		// Hole 1 is given the square: (50, 50) lies inside and gives 1, while (150, 50) lies
		// outside and gives -1, as does a point under a dead hole.
		IceHole.ih[1].init();
		IceHole.ih[1].iceHolePoints = square;
		assertEquals(1, Actor.holeUnder(50, 50));
		assertEquals(-1, Actor.holeUnder(150, 50));
		IceHole.ih[1].isAlive = false;
		assertEquals(-1, Actor.holeUnder(50, 50));
	}

	@Test
	public void everyStageHasMonstersHazardRowsAndEveryMonsterTypeAppears() {
		assertEquals(Prop.propData.length, Enemy.enemyData.length);
		assertEquals(Prop.propData.length, Trap.trapData.length);
		boolean[] seen = new boolean[10];
		for (int[] row : Enemy.enemyData) {
			// Monster rows hold triples whose first value is a type, and each stage's monster
			// count plus one must fit in Enemy.enemy.
			assertTrue(row.length > 0 && row.length % 3 == 0);
			assertTrue(row.length / 3 + 1 <= Enemy.enemy.length);
			for (int i = 0; i < row.length; i += 3) {
				// The seen array has ten entries, so every type from 0 to 9 must occur in some
				// stage.
				seen[row[i]] = true;
			}
		}
		for (boolean s : seen) {
			assertTrue(s);
		}
		for (int[] row : Trap.trapData) {
			assertEquals(0, row.length % 5);
			assertTrue(row.length / 5 <= Trap.trap.length);
		}
		// obj must have room for one more object plus every monster, hazard and prop slot.
		assertTrue(1 + Enemy.enemy.length + Trap.trap.length + Prop.prop.length <= MyCanvas.obj.length);
	}

	@Test
	public void everyPropFrameNamesAPartOfItsImage() {
		Prop p = new Prop();
		for (p.type = 0; p.type < Prop.frameData.length; p.type++) {
			for (int status = 0; status < 2; status++) {
				for (p.frame = 0; p.frame < Prop.cartoonData[p.type][status].length; p.frame++) {
					// Walks every prop type, both statuses and every frame; the test passes only
					// if no lookup throws.
					p.getImageData(p.getFrameData(p.getCartoonData(status))[1], 1);
				}
			}
		}
	}

	@Test
	public void fillArcFillsOnlyItsSectorTurningCounterClockwise() {
		g.setCanvas(new Canvas(screen));
		g.setColor(0xffff0000);
		// A 0 to 90 degree arc fills the upper right quarter at (75, 25) and leaves the lower
		// right and upper left empty, so angles run counter-clockwise from the right.
		g.fillArc(0, 0, 100, 100, 0, 90);
		assertEquals(0xffff0000, screen.getPixel(75, 25));
		assertEquals(0, screen.getPixel(75, 75));
		assertEquals(0, screen.getPixel(25, 25));
	}
}
