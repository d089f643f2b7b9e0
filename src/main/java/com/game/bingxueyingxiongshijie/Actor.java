package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;

/**
 * The skater. Status 0 skates, 1 is knocked back by a hit, 2 is the win pose and 3 is falling
 * through a hole. x is the centre and y the feet, in map coordinates.
 */
public class Actor extends MyObject {
	double speedX;
	double speedY;
	static double curSpeed;
	/** Invincible while above 0; counts down one each frame. */
	static int wudiCount;
	/** Frames left of a fall; steering is off while it is above 0. */
	static int fallDelay;
	static Bitmap[] actorImg = new Bitmap[2];
	/**
	 * Frames spent in a hole before comeBack(); steering stays off for all of them.
	 */
	static final int FALL_FRAMES = 30;
	static final int WIN_FRAMES = 20;
	/**
	 * Per-frame speed factor while gliding: a speed of 8 drops below the 0.2 cut-off after about
	 * 72 frames.
	 */
	static final double FRICTION = 0.95;
	/**
	 * Exact position; x and y are its truncated copies, so speeds below one pixel a frame still
	 * add up instead of being lost.
	 */
	double fx, fy;
	int fallHole;
	int winCount;
	boolean keySteer;

	// a0: the skater facing directions 0 (down) to 10 (up); a1: fall, win and hurt poses
	static short[][] baseData = {
		{0, 0, 40, 60, 40, 0, 40, 60, 80, 0, 40, 60, 120, 0, 40, 60, 160, 0, 40, 60, 200, 0, 40, 60,
		 240, 0, 40, 60, 280, 0, 40, 60, 320, 0, 40, 60, 360, 0, 40, 60, 400, 0, 40, 60},
		{0, 0, 40, 60, 40, 0, 40, 60, 80, 0, 40, 60}};
	// directions 11-19 mirror 9-1 (a negative part index flips the part left to right)
	static short[][] frameData = {
		{1, 1, -20, -60}, {1, 2, -20, -60}, {1, 3, -20, -60}, {1, 4, -20, -60}, {1, 5, -20, -60},
		{1, 6, -20, -60}, {1, 7, -20, -60}, {1, 8, -20, -60}, {1, 9, -20, -60}, {1, 10, -20, -60},
		{1, 11, -20, -60}, {1, -10, -20, -60}, {1, -9, -20, -60}, {1, -8, -20, -60}, {1, -7, -20, -60},
		{1, -6, -20, -60}, {1, -5, -20, -60}, {1, -4, -20, -60}, {1, -3, -20, -60}, {1, -2, -20, -60},
		{2, 1, -20, -60}, {2, 2, -20, -60}, {2, 3, -20, -60}};
	// per status: the frame for each direction (status 0) or the pose
	static byte[][] cartoonData = {
		{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20},
		{23}, {22}, {21}};

	static void loadActor(int type) {
		int[] tempId = {R.drawable.a0, R.drawable.a1};
		for (int i = 0; i < tempId.length; i++) {
			if (actorImg[i] == null) {
				actorImg[i] = MyCanvas.createImage(tempId[i]);
			}
		}
	}

	/**
	 * Starts at (400, 240), the rink's centre, with no speed and steering off; follow() then
	 * places the camera on it.
	 */
	void init() {
		isAlive = true;
		x = 400;
		y = 240;
		fx = x;
		fy = y;
		speedX = 0;
		speedY = 0;
		status = 0;
		direction = 0;
		frame = 0;
		fallDelay = 0;
		keySteer = false;
		follow();
	}

	/** The rink is the map image, centred on (400,240): left, top, right, bottom. */
	static int[] rink() {
		// Half sizes, so the rink is centred on the skater's start: a 1160 x 860 map gives {-180,
		// -190, 980, 670}.
		int w = Map.mapImg.getWidth() >> 1;
		int h = Map.mapImg.getHeight() >> 1;
		return new int[]{400 - w, 240 - h, 400 + w, 240 + h};
	}

	/** The camera keeps the skater in the middle without showing beyond the map. */
	void follow() {
		int[] r = rink();
		// Clamps after centring, so the screen never scrolls past the map: at x = -160 the wanted
		// -560 becomes -180.
		Map.screenX = Math.max(r[0], Math.min(x - 400, r[2] - MyCanvas.SCREEN_W));
		Map.screenY = Math.max(r[1], Math.min(y - 240, r[3] - MyCanvas.SCREEN_H));
	}

	void updateActor() {
		if (wudiCount > 0) {
			wudiCount--;
		}
		// Falling freezes the skater where it is and skips movement, the trail and the hole test
		// until the delay ends.
		if (status == 3) {
			speedX = 0;
			speedY = 0;
			if (--fallDelay <= 0) {
				fallDelay = 0;
				comeBack();
			}
			return;
		}
		if (status == 2) {
			// Leaves the stage on the 21st frame after changeStatus(2); the last entry of
			// Prop.propData is the last stage, so it leads to ALLCLEAN.
			if (++winCount > WIN_FRAMES) {
				MyCanvas.changeMainState(MyCanvas.sceneId >= Prop.propData.length - 1 ? MyCanvas.ALLCLEAN : MyCanvas.STAGECLEAN);
			}
			return;
		}
		// Frozen by the ice trap: no motion, no trail point and no hole test this frame.
		if (MyCanvas.frozenFlag) {
			speedX = 0;
			speedY = 0;
			curSpeed = 0;
			return;
		}
		// With no finger steering, or while knocked back, the skater glides to a stop.
		if (!MyCanvas.asFlag || MyCanvas.hurtFlag) {
			speedX *= FRICTION;
			speedY *= FRICTION;
			if (Math.abs(speedX) < 0.2 && Math.abs(speedY) < 0.2) {
				speedX = 0;
				speedY = 0;
			}
			MyCanvas.calcSpeed();
		}
		// The knock-back pose lasts until both speeds are below 1; from a hit at speed 8 that is
		// about 41 frames of friction.
		if (MyCanvas.hurtFlag) {
			status = 1;
			if (Math.abs(speedX) < 1 && Math.abs(speedY) < 1) {
				MyCanvas.hurtFlag = false;
				status = 0;
			}
		}
		int[] r = rink();
		fx += speedX;
		fy += speedY;
		// Keeps the 40 x 60 sprite on the rink: 20 from the sides, 60 below the top, feet up to
		// the bottom edge; hitting a wall stops that axis.
		if (fx < r[0] + 20 || fx > r[2] - 20) {
			fx = Math.max(r[0] + 20, Math.min(fx, r[2] - 20));
			speedX = 0;
		}
		if (fy < r[1] + 60 || fy > r[3]) {
			fy = Math.max(r[1] + 60, Math.min(fy, r[3]));
			speedY = 0;
		}
		// A trail point is added only when the whole-pixel position changes; the ring index
		// overwrites the oldest point.
		int ox = x, oy = y;
		x = (int) fx;
		y = (int) fy;
		if (x != ox || y != oy) {
			// the skates scratch the ice: a new trail point, and a closed loop cuts a hole
			BreakPoint.index = (BreakPoint.index + 1) % BreakPoint.pointLength;
			BreakPoint.breakPoint[BreakPoint.index].init(x, y);
			BreakPoint.calIceHolePoints();
		}
		follow();
		// Invincibility also stops falling into holes.
		if (wudiCount == 0) {
			int k = holeUnder(x, y);
			if (k >= 0) {
				fall(k);
			}
		}
	}

	/**
	 * The live hole that holds the point, or -1: four segments from the point outward, one each
	 * way, must all cross its edge.
	 */
	static int holeUnder(int px, int py) {
		// Inside means each of the four 2000-pixel rays crosses the hole's edge; 2000 must reach
		// past any hole edge.
		int[][] rays = {{px, py, px + 2000, py}, {px, py, px - 2000, py}, {px, py, px, py + 2000}, {px, py, px, py - 2000}};
		for (int k = 0; k < IceHole.ih.length; k++) {
			if (IceHole.ih[k].isAlive && IceHole.collide(rays, IceHole.ih[k].iceHolePoints)) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * Stops the skater dead and starts the fall; the splash is effect type 0.
	 */
	void fall(int hole) {
		status = 3;
		fallHole = hole;
		fallDelay = FALL_FRAMES;
		speedX = 0;
		speedY = 0;
		curSpeed = 0;
		Effect.createEffect(x, y, 0, -1);
		Sound.playSoundEffect(7);
		MyCanvas.actorFall();
	}

	/** Back on the ice just below the hole it fell into (above it at the rink's bottom edge). */
	void comeBack() {
		// Only the hole's vertical extent matters; x stays where the skater fell. A hole spanning
		// y 200..300 puts it back at y 330.
		int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
		for (int[] p : IceHole.ih[fallHole].iceHolePoints) {
			top = Math.min(top, p[1]);
			bottom = Math.max(bottom, p[1]);
		}
		int[] r = rink();
		y = bottom + 30 <= r[3] ? bottom + 30 : top - 10;
		fy = y;
		// Resets the exact position too, or the next frame would move the skater back to where it
		// fell.
		fx = x;
		status = 0;
		follow();
	}

	/** A hit from something at (fromX, fromY): 16 HP, a short invincibility and a knock-back. */
	void hurt(int fromX, int fromY) {
		// Knocks the skater 8 pixels a frame straight away from the source, and gives 20 frames of
		// invincibility.
		MyCanvas.hurtFlag = true;
		Sound.playSoundEffect(8);
		wudiCount = 20;
		MyCanvas.actorHurt();
		// A hit from (x - 30, y + 40) gives d = 50, so the speeds are 4.8 and -6.4.
		double dx = x - fromX, dy = y - fromY;
		double d = Math.sqrt(dx * dx + dy * dy);
		// A source exactly on the skater would divide by zero; it is pushed straight down instead.
		if (d == 0) {
			dy = 1;
			d = 1;
		}
		speedX = 8 * dx / d;
		speedY = 8 * dy / d;
	}

	/** Nothing hurts the skater while it is invincible, winning or falling. */
	boolean canBeHurt() {
		return wudiCount == 0 && status != 2 && status != 3;
	}

	/**
	 * area is {left, top, width, height}; the edges are inclusive, so boxes that only share an
	 * edge still touch.
	 */
	boolean touches(int[] area) {
		int[] me = getRect();
		return area[0] <= me[0] + me[2] && area[0] + area[2] >= me[0]
				&& area[1] <= me[1] + me[3] && area[1] + area[3] >= me[1];
	}

	void changeStatus(byte s) {
		status = s;
		frame = 0;
		// The win pose stops all motion and restarts the win timer.
		if (s == 2) {
			winCount = 0;
			speedX = 0;
			speedY = 0;
			curSpeed = 0;
		}
	}

	/** Held direction keys steer as a touch that way would; the back soft key opens the game menu. */
	void input(int key, int keyr) {
		// The back soft key is handled before the direction keys, and it opens the menu even while
		// falling.
		if (key == MyCanvas.KEY_RIGHT_BUTTON) {
			MyCanvas.changeMainState(MyCanvas.GAMEMENU);
			MyCanvas.changeGameMenuState((byte) 0);
			return;
		}
		int dx = 0, dy = 0;
		switch (keyr) {
		case MyCanvas.KEY_UP:
			dy = -100;
			break;
		case MyCanvas.KEY_DOWN:
			dy = 100;
			break;
		case MyCanvas.KEY_LEFT:
			dx = -100;
			break;
		case MyCanvas.KEY_RIGHT:
			dx = 100;
			break;
		}
		if (dx != 0 || dy != 0) {
			if (status != 3 && status != 2 && fallDelay == 0) {
				// Steering by key fakes a touch 100 screen pixels from the skater in that
				// direction, scaled like a real touch.
				MyCanvas.onTouchX = (int) ((Map.getActualX(x) + dx) * MyCanvas.rate_x);
				MyCanvas.onTouchY = (int) ((Map.getActualY(y) + dy) * MyCanvas.rate_y);
				MyCanvas.actorAction();
				keySteer = true;
			}
		} else if (keySteer) {
			keySteer = false;
			MyCanvas.asFlag = false;
		}
	}

	int[] getRect() {
		// A 24 x 44 box centred on x with its bottom at the feet.
		return new int[]{x - 12, y - 44, 24, 44};
	}

	void drawActor(Graphics g) {
		// blinks while invincible
		if (wudiCount > 0 && (wudiCount & 2) != 0) {
			return;
		}
		paint(g);
		g.setColor(-1);
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
	}

	@Override
	int actionList(int status) {
		return status;
	}

	@Override
	short getCartoonData(int actionType) {
		// Status 0 picks one of 20 facing frames by direction; every other status has a single
		// pose.
		return cartoonData[actionType][actionType == 0 ? direction : 0];
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		return frameData[cartoonIndex - 1];
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		// A negative part index means the mirrored part, which uses the same cells.
		return MyCanvas.getImageData(frameIndex, baseData[Math.abs(imgType) - 1]);
	}

	@Override
	Bitmap getImage(int imgType) {
		return actorImg[imgType - 1];
	}
}
