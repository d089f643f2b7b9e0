/*
 * Runs the monsters and the bonus box from one shared pool of 30. loadEnemy must fill every slot
 * before updateEnemy runs, because updateEnemy reads each slot, live or not. Each frame,
 * updateEnemy counts down the freeze, moves every live entity and ticks down the falling messages.
 * A monster roams on one of eight headings and keeps the part of a pixel it has not yet moved in
 * restX and restY. It turns back at the rink's edges, and types 2 to 4 attack a skater within 350
 * px. An entity standing on a live hole falls and scores 300, and a fallen monster (not the box)
 * lowers passNum until the stage is won.
 */
package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;

/**
 * The monsters (types 0-9) and the bonus box (type 10). Types 2 and 3 are the green and the red
 * goose, which pounce with a flying ice block; type 4 casts icicles; the others roam.
 */
public class Enemy extends MyObject {
	static final int BOX = 10;
	/**
	 * Slots are reused from stage to stage; isAlive marks the ones in play.
	 */
	static Enemy[] enemy = new Enemy[30];
	static Bitmap[] enemyImg = new Bitmap[11];
	double irregularSpeed;
	// heading in pixels a frame, and the part of a pixel not yet moved
	double moveX, moveY, restX, restY;
	/**
	 * Frames left until the next attack attempt. It starts 40 to 120 frames in, and it also counts
	 * down for types that never attack.
	 */
	int attackCount;
	/**
	 * Counts down by 2 each frame from 15. It picks both the row of the message image and how far
	 * the message has risen.
	 */
	int messageCount;
	boolean showMessage;
	// per type: roaming speed
	static final double[] typeSpeed = {0.4, 1, 1.2, 1.5, 1, 1.8, 2.2, 2, 2.6, 2.4, 0};
	// per stage: triples of monster type, x, y in Prop.propData's layout coordinates
	static int[][] enemyData = {
		{0, 580, 502, 0, 860, 620},
		{0, 300, 250, 1, 860, 620, 0, 860, 250},
		{1, 300, 250, 2, 860, 620, 0, 300, 620},
		{2, 300, 250, 1, 860, 620, 5, 860, 250},
		{4, 300, 250, 0, 860, 620, 5, 860, 250, 1, 300, 620},
		{3, 300, 250, 2, 860, 620, 5, 580, 200, 0, 300, 620},
		{6, 300, 250, 4, 860, 620, 0, 860, 250, 1, 300, 620},
		{7, 300, 250, 3, 860, 620, 6, 580, 650, 2, 580, 200},
		{8, 300, 250, 4, 860, 620, 7, 860, 250, 5, 300, 620},
		{9, 300, 250, 2, 860, 620, 3, 860, 250, 8, 300, 620, 6, 580, 200},
		{5, 300, 250, 4, 860, 620, 6, 860, 250, 7, 300, 620, 1, 580, 650},
		{3, 300, 250, 8, 860, 620, 9, 860, 250, 2, 300, 620, 4, 580, 200},
		{6, 300, 250, 7, 860, 620, 8, 860, 250, 9, 300, 620, 3, 580, 200, 4, 580, 650},
		{9, 300, 250, 9, 860, 620, 2, 860, 250, 3, 300, 620, 5, 580, 200, 4, 580, 650},
		{8, 300, 250, 8, 860, 620, 4, 860, 250, 4, 300, 620, 7, 580, 200, 6, 580, 650},
		{9, 300, 250, 8, 860, 620, 3, 860, 250, 2, 300, 620, 4, 580, 200, 7, 580, 650, 5, 200, 430},
		{3, 300, 250, 3, 860, 620, 2, 860, 250, 2, 300, 620, 4, 580, 200, 9, 580, 650, 8, 960, 430},
		{9, 300, 250, 9, 860, 620, 8, 860, 250, 8, 300, 620, 4, 580, 200, 4, 580, 650, 3, 200, 430},
		{7, 300, 250, 9, 860, 620, 8, 860, 250, 3, 300, 620, 2, 580, 200, 4, 580, 650, 4, 200, 430, 6, 960, 430},
		{9, 300, 250, 9, 860, 620, 8, 860, 250, 8, 300, 620, 3, 580, 200, 2, 580, 650, 4, 200, 430, 4, 960, 430}};
	// a single cell per image; part 2 is the same cell mirrored
	static short[][] baseData = {{0, 0, 44, 44}, {0, 0, 40, 40}};
	/**
	 * For monsters, frame 1 draws part 1 and frame 2 draws part -1, the mirrored cell.
	 * getCartoonData returns direction + 1, so direction 1 shows the mirrored frame. Both box
	 * frames are unmirrored.
	 */
	static short[][][] frameData = {{{1, 1, -22, -44}, {1, -1, -22, -44}}, {{1, 1, -20, -40}, {1, 1, -20, -40}}};

	static void loadEnemy() {
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i] == null) {
				enemy[i] = new Enemy();
				// id is the slot index; the icicle cast passes it to Effect.createEffect.
				enemy[i].id = i;
			}
		}
		int[] tempId = {R.drawable.e0, R.drawable.e1, R.drawable.e2, R.drawable.e3, R.drawable.e4, R.drawable.e5,
				R.drawable.e6, R.drawable.e7, R.drawable.e8, R.drawable.e9, R.drawable.e10};
		for (int i = 0; i < tempId.length; i++) {
			if (enemyImg[i] == null) {
				enemyImg[i] = MyCanvas.createImage(tempId[i]);
			}
		}
	}

	void init(int dx, int dy, int tp) {
		type = (byte) tp;
		// layout coordinates, shifted as Prop.init does
		x = dx - 180;
		// With the x shift above, stage 0's first monster at layout point (580, 502) starts at
		// (400, 312).
		y = dy - 190;
		isAlive = true;
		showMessage = false;
		status = 0;
		frame = 0;
		direction = 0;
		width = 30;
		height = 24;
		attackCount = Others.createRandom(40, 120);
		irregularSpeed = typeSpeed[tp];
		getRandomDirSpeed();
	}

	/** One of eight headings at irregularSpeed. */
	void getRandomDirSpeed() {
		// A random step times PI/4 gives the heading. For example, step 1 at speed 1 gives moveX
		// and moveY of about 0.707 each. Positive moveY moves down the map.
		double a = Others.createRandom(0, 7) * Math.PI / 4;
		moveX = irregularSpeed * Math.cos(a);
		moveY = irregularSpeed * Math.sin(a);
	}

	void update() {
		Actor actor = MyCanvas.actor;
		if (type != BOX && !Prop.frozenEnemy) {
			// While attackCount stays at or below 0, the attack is retried every frame until the
			// skater comes within range.
			if (--attackCount <= 0 && (type == 2 || type == 3 || type == 4)) {
				int dx = actor.x - x, dy = actor.y - y;
				// Compares squared distances (350 * 350 = 122500), so no square root is needed.
				// Nothing is cast at a skater who is winning or falling.
				if (dx * dx + dy * dy < 350 * 350 && actor.status != 2 && actor.status != 3) {
					if (type == 4) {
						// stands still to cast; the spike's end sends it off again
						irregularSpeed = 0;
						moveX = 0;
						moveY = 0;
						// The spike effect is placed 97 px above the skater's feet.
						Effect.createEffect(actor.x, actor.y - 97, 6, id);
						attackCount = 150;
					} else {
						Effect.createEffect(x, y, 2, -1);
						// The green goose waits 120 frames between pounces and the red goose 90.
						attackCount = type == 2 ? 120 : 90;
					}
				}
			}
			// A caster standing still has irregularSpeed 0, so this never gives it a new heading.
			if (Others.createRandom(0, 100) == 0 && irregularSpeed > 0) {
				getRandomDirSpeed();
			}
			// Whole pixels move and the fraction carries over. At moveX 0.4, restX goes 0.4, 0.8,
			// 1.2; on the third frame x moves 1 and 0.2 is kept. The cast truncates toward zero,
			// so negative headings carry over the same way.
			restX += moveX;
			restY += moveY;
			x += (int) restX;
			y += (int) restY;
			restX -= (int) restX;
			restY -= (int) restY;
			// turns at the rink's edges
			int[] r = Actor.rink();
			// Sets the sign toward the inside rather than flipping it. A monster still outside the
			// edge next frame then keeps heading back in instead of turning again.
			if (x < r[0] + 22 || x > r[2] - 22) {
				moveX = x < r[0] + 22 ? Math.abs(moveX) : -Math.abs(moveX);
			}
			if (y < r[1] + 44 || y > r[3]) {
				moveY = y < r[1] + 44 ? Math.abs(moveY) : -Math.abs(moveY);
			}
			// When moveX is 0 the last horizontal facing is kept.
			if (moveX != 0) {
				direction = moveX > 0 ? 1 : 0;
			}
		}
		// This check runs even while monsters are frozen, so a frozen monster still hurts on
		// contact. The box never hurts.
		if (type != BOX && actor.canBeHurt() && actor.touches(getRect())) {
			actor.hurt(x, y);
		}
		// Runs for the box too, and with no invincibility; a monster on a hole falls at once.
		int k = Actor.holeUnder(x, y);
		if (k >= 0) {
			fallInto(k);
		}
	}

	void fallInto(int hole) {
		isAlive = false;
		Sound.playSoundEffect(7);
		Effect.createEffect(x, y, 1, hole);
		MyCanvas.addScore(300);
		showMessage = true;
		messageCount = 15;
		if (type != BOX) {
			// passNum is the number of monsters still needed. When it reaches 0, a 20-frame win
			// delay starts.
			MyCanvas.passNum--;
			if (MyCanvas.passNum <= 0) {
				MyCanvas.winDelay = true;
				MyCanvas.winCount = 20;
			}
		}
	}

	static void updateEnemy() {
		// Counts down once a frame before any entity updates; at 0 the monsters move again.
		if (Prop.frozenEnemy && --Prop.frozenEnemyCount <= 0) {
			Prop.frozenEnemy = false;
		}
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i].isAlive) {
				enemy[i].update();
			}
			// Runs for dead entities too, since fallInto clears isAlive and sets showMessage
			// together. From 15 the count goes 13, 11 … 1, -1, so the message lasts eight frames.
			if (enemy[i].showMessage) {
				enemy[i].messageCount -= 2;
				if (enemy[i].messageCount < 0) {
					enemy[i].showMessage = false;
				}
			}
		}
	}

	void paint_e(Graphics g) {
		paint(g);
		g.setColor(-1);
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
	}

	int[] getRect() {
		return new int[]{x - (width >> 1), y - height, width, height};
	}

	/** The rising message of a monster that fell, drawn as Prop.drawPropMessage does. */
	static void drawEnemyMessage(Graphics g) {
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
		Bitmap img = MyCanvas.game[15];
		// The message image holds three rows; messageCount / 5 picks one. For example, 9 gives row
		// 1, and 3 gives row 0.
		int h = img.getHeight() / 3;
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i].showMessage) {
				// The y offset is messageCount * 2 - 50. As the count falls the message rises: 13
				// gives -24 and 1 gives -48.
				Others.drawClip(g, 0, enemy[i].messageCount / 5 * h, img.getWidth(), h,
						Map.getActualX(enemy[i].x) - enemy[i].width,
						Map.getActualY(enemy[i].y) + enemy[i].messageCount * 2 - 50, img);
				g.setColor(-1);
				g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
			}
		}
	}

	@Override
	int actionList(int status) {
		return 0;
	}

	@Override
	short getCartoonData(int actionType) {
		// Frame 1 faces one way and frame 2 is its mirror.
		return (short) (direction + 1);
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		// Entry 1 is the box's pair of unmirrored frames.
		return frameData[type == BOX ? 1 : 0][cartoonIndex - 1];
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		return MyCanvas.getImageData(frameIndex, baseData[type == BOX ? 1 : 0]);
	}

	@Override
	Bitmap getImage(int imgType) {
		// The image is indexed by type, so the box (type 10) uses e10.
		return enemyImg[type];
	}
}
