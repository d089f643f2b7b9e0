package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;

/**
 * The stage hazards: rolling snowballs (type 0), ice that freezes the skater (type 1) and a hail
 * cloud that drops giant hailstones (type 2).
 */
public class Trap extends MyObject {
	static Trap[] trap = new Trap[10];
	static Bitmap[] trapImg = new Bitmap[3];
	int homeX, homeY;
	/**
	 * For type 0 the far end of the path; for the other types the a and b of trapData.
	 */
	int a, b;
	/**
	 * Type 0: distance rolled from home; type 1: frames left to rest; type 2: frames until it may
	 * drop hail.
	 */
	int count;
	/*
	 * Per stage: groups of five (type, x, y, a, b) in Prop.propData's layout coordinates.
	 * type 0, snowball: rolls from (x, y) to the layout point (a, b) and back.
	 * type 1, freezing ice: a is how many frames it rests after freezing the skater; b is unused.
	 * type 2, hail cloud: every a frames it drops a giant hailstone on the skater when the skater
	 * is within b pixels of it.
	 */
	static int[][] trapData = {
		{},
		{},
		{0, 200, 300, 960, 300},
		{1, 420, 560, 60, 0},
		{2, 580, 160, 80, 250},
		{0, 200, 300, 960, 300, 1, 800, 560, 60, 0},
		{0, 200, 620, 960, 620, 2, 580, 160, 90, 400},
		{1, 420, 300, 60, 0, 1, 760, 560, 60, 0},
		{0, 200, 300, 960, 300, 0, 960, 620, 200, 620},
		{2, 300, 160, 80, 350, 2, 860, 700, 80, 350},
		{0, 200, 300, 960, 300, 1, 420, 560, 60, 0, 2, 860, 160, 90, 400},
		{0, 300, 160, 300, 700, 0, 860, 700, 860, 160},
		{1, 420, 300, 50, 0, 1, 760, 560, 50, 0, 2, 580, 700, 80, 400},
		{0, 200, 300, 960, 300, 0, 960, 620, 200, 620, 1, 580, 160, 60, 0},
		{0, 300, 160, 300, 700, 0, 860, 700, 860, 160, 2, 580, 160, 70, 400},
		{1, 420, 300, 50, 0, 1, 760, 560, 50, 0, 0, 200, 620, 960, 620},
		{2, 300, 160, 70, 350, 2, 860, 700, 70, 350, 0, 200, 300, 960, 300},
		{0, 200, 300, 960, 300, 0, 960, 620, 200, 620, 1, 420, 560, 50, 0, 2, 580, 160, 70, 400},
		{0, 300, 160, 300, 700, 0, 860, 700, 860, 160, 1, 580, 300, 40, 0, 2, 580, 700, 60, 400},
		{0, 200, 300, 960, 300, 0, 960, 620, 200, 620, 1, 420, 560, 40, 0, 1, 760, 300, 40, 0, 2, 580, 160, 60, 450}};
	// per type: one cell of t0, t1, t2
	static short[][] baseData = {{0, 0, 40, 40}, {0, 0, 80, 50}, {0, 0, 100, 50}};
	static short[][] frameData = {{1, 1, -20, -40}, {1, 1, -40, -50}, {1, 1, -50, -50}};

	static void loadTrap() {
		for (int i = 0; i < trap.length; i++) {
			if (trap[i] == null) {
				trap[i] = new Trap();
			}
		}
		int[] tempId = {R.drawable.t0, R.drawable.t1, R.drawable.t2};
		for (int i = 0; i < tempId.length; i++) {
			if (trapImg[i] == null) {
				trapImg[i] = MyCanvas.createImage(tempId[i]);
			}
		}
	}

	void init(int dx, int dy, int tp, int ta, int tb) {
		type = (byte) tp;
		x = homeX = dx - 180;
		y = homeY = dy - 190;
		a = ta;
		b = tb;
		if (type == 0) {
			// Only a snowball's a and b are a point, so only they get the layout shift.
			a = ta - 180;
			b = tb - 190;
		}
		isAlive = true;
		status = 0;
		frame = 0;
		count = 0;
		speedX = 4;
		// The hit box is the size of the type's image cell.
		width = baseData[type][2];
		height = baseData[type][3];
	}

	void update() {
		Actor actor = MyCanvas.actor;
		switch (type) {
		case 0:
			// count is the distance rolled from home along the path
			int len = (int) Math.sqrt((a - homeX) * (a - homeX) + (b - homeY) * (b - homeY));
			count += speedX;
			if (count >= len || count <= 0) {
				// Clamped before turning, so count stays within 0..len; a path of length 0 keeps
				// the snowball at home.
				count = Math.max(0, Math.min(count, len));
				speedX = -speedX;
			}
			// Multiplies before dividing to keep integer precision.
			x = homeX + (len == 0 ? 0 : (a - homeX) * count / len);
			y = homeY + (len == 0 ? 0 : (b - homeY) * count / len);
			if (actor.canBeHurt() && actor.touches(getRect())) {
				actor.hurt(x, y);
			}
			break;
		case 1:
			if (count > 0) {
				count--;
			} else if (!MyCanvas.frozenFlag && actor.canBeHurt() && actor.touches(getRect())) {
				MyCanvas.frozenFlag = true;
				MyCanvas.asFlag = false;
				actor.speedX = 0;
				actor.speedY = 0;
				Actor.curSpeed = 0;
				Effect.createEffect(actor.x, actor.y, 8, -1);
				count = a;
			}
			break;
		case 2:
			int dx = actor.x - x, dy = actor.y - y;
			// The countdown is decremented even out of range, so hail falls as soon as the skater
			// comes within b pixels.
			if (--count <= 0 && dx * dx + dy * dy < b * b && actor.status != 2 && actor.status != 3) {
				// the hailstone's box is centred 91 above its y: on the skater
				Effect.createEffect(actor.x, actor.y + 66, 5, -1);
				count = a;
			}
			break;
		}
	}

	static void updateTrap() {
		// the skater stays frozen until the ice crystal is gone
		if (MyCanvas.frozenFlag) {
			// Any live ice crystal (effect type 8) keeps the skater frozen; when the last one
			// ends, the skater is released.
			boolean crystal = false;
			for (int i = 0; i < Effect.effect.length; i++) {
				crystal |= Effect.effect[i].isAlive && Effect.effect[i].type == 8;
			}
			MyCanvas.frozenFlag = crystal;
		}
		for (int i = 0; i < trap.length; i++) {
			if (trap[i].isAlive) {
				trap[i].update();
			}
		}
	}

	void paint_t(Graphics g) {
		paint(g);
		g.setColor(-1);
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
	}

	int[] getRect() {
		return new int[]{x - (width >> 1), y - height, width, height};
	}

	@Override
	int actionList(int status) {
		return 0;
	}

	@Override
	short getCartoonData(int actionType) {
		return 1;
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		return frameData[type];
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		return MyCanvas.getImageData(frameIndex, baseData[type]);
	}

	@Override
	Bitmap getImage(int imgType) {
		return trapImg[type];
	}
}
