/*
 * Runs the collectible pickups on a level, each drawn from a fixed pool of 30 reusable objects.
 * loadPropRes must run first, because updateProp and drawPropMessage dereference every pool slot
 * without a null check. init places a prop with a type and position, and each updateProp tick
 * advances its looping animation and tests it against the actor. A hit switches the prop to the
 * fade animation and starts a rising label. The type's effect is applied only when that fade
 * finishes, through frameUpdate calling propDead. Static flags with 300-tick counters hold the
 * frozen-enemy and fast-run states.
 */
package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;

public class Prop extends MyObject{
	/**
	 * Values of status; the same value also selects the row of cartoonData through actionList.
	 */
	public static final byte ACTION_ORDINARY = 0;
	public static final byte ACTION_FADE = 1;
	/**
	 * Pool shared by all levels; slots are reused through init instead of being reallocated.
	 */
	static Prop[] prop = new Prop[30];
	/**
	 * Ticks left for the floating label; it drops by 2 per updatePropMessage call and can keep
	 * running after the prop has died.
	 */
	int messageCount;
	boolean showMessage;
	/**
	 * Static, so one pickup's effect applies globally rather than to the prop that set it.
	 */
	static boolean frozenEnemy;
	static int frozenEnemyCount;
	static int fastCount;
	static boolean fastFlag;
	// per layout: triples of prop type, x, y
	static final int[][] propData = {
			{0, 130, 250, 1, 130, 310, 2, 130, 370, 5, 130, 430, 2, 130, 490, 1, 130, 550, 0, 130, 610,
			   0, 1030, 250, 1, 1030, 310, 2, 1030, 370, 5, 1030, 430, 2, 1030, 490, 1, 1030, 550, 0, 1030, 610},
			{0, 280, 130, 1, 340, 130, 2, 400, 130, 3, 460, 130, 4, 520, 130, 5, 580, 130, 4, 640, 130, 3, 700, 130, 2, 760, 130, 1, 820, 130, 0, 880, 130,
			   0, 280, 730, 1, 340, 730, 2, 400, 730, 3, 460, 730, 4, 520, 730, 5, 580, 730, 4, 640, 730, 3, 700, 730, 2, 760, 730, 1, 820, 730, 0, 880, 730},
			{0, 130, 250, 1, 130, 310, 2, 130, 370, 5, 130, 430, 2, 130, 490, 1, 130, 550, 0, 130, 610,
			   0, 1030, 250, 1, 1030, 310, 2, 1030, 370, 6, 1030, 430, 2, 1030, 490, 1, 1030, 550, 0, 1030, 610,
			   2, 400, 130, 3, 460, 130, 4, 520, 130, 7, 580, 130, 4, 640, 130, 3, 700, 130, 2, 760, 130,
			   2, 400, 730, 3, 460, 730, 4, 520, 730, 8, 580, 730, 4, 640, 730, 3, 700, 730, 2, 760, 730},
			{0, 130, 130, 1, 130, 190, 2, 190, 130, 5, 190, 190, 3, 1030, 130, 4, 1030, 190, 3, 970, 130, 4, 970, 190,
			   0, 130, 730, 1, 130, 670, 2, 190, 730, 6, 190, 670, 3, 1030, 730, 4, 1030, 670,
			   3, 970, 730, 4, 970, 670, 7, 130, 430, 8, 1030, 430},
			{0, 130, 250, 1, 130, 310, 2, 130, 370, 3, 130, 430, 2, 130, 490, 1, 130, 550, 0, 130, 610,
			   0, 1030, 250, 1, 1030, 310, 2, 1030, 370, 4, 1030, 430, 2, 1030, 490, 1, 1030, 550, 0, 1030, 610,
			   7, 580, 130, 5, 580, 730},
			{3, 1030, 250, 4, 1030, 310, 7, 1030, 370, 5, 1030, 430, 8, 1030, 490, 4, 1030, 550, 3, 1030, 610,
			   0, 130, 250, 1, 130, 310, 2, 130, 370, 6, 130, 430, 2, 130, 490, 1, 130, 550, 0, 130, 610},
			{5, 100, 110, 0, 150, 110, 0, 100, 160, 7, 1060, 110, 2, 1010, 110, 2, 1060, 160,
			   6, 100, 745, 3, 150, 745, 3, 100, 695, 5, 1060, 745, 4, 1010, 745, 4, 1060, 695},
			{5, 580, 230, 0, 530, 280, 0, 630, 280, 1, 480, 330, 1, 680, 330, 2, 430, 380, 2, 730, 380, 7, 380, 430, 8, 780, 430,
			   2, 530, 580, 2, 630, 580, 1, 480, 530, 1, 680, 530, 0, 430, 480, 0, 730, 480, 6, 580, 630},
			{0, 130, 130, 1, 130, 190, 2, 190, 130, 5, 190, 190, 3, 1030, 130, 4, 1030, 190, 3, 970, 130, 4, 970, 190,
			   0, 130, 730, 1, 130, 670, 2, 190, 730, 6, 190, 670, 3, 1030, 730, 4, 1030, 670,
			   3, 970, 730, 4, 970, 670, 8, 130, 430, 8, 1030, 430},
			{3, 380, 260, 3, 780, 260, 3, 430, 260, 3, 730, 260, 3, 480, 260, 3, 680, 260, 3, 530, 260, 3, 630, 260, 5, 580, 260,
			   4, 380, 600, 4, 780, 600, 4, 430, 600, 4, 730, 600, 4, 480, 600, 4, 680, 600, 4, 530, 600, 4, 630, 600, 6, 580, 600},
			{0, 130, 130, 1, 130, 190, 2, 190, 130, 5, 190, 190, 3, 1030, 130, 4, 1030, 190, 3, 970, 130, 4, 970, 190,
			   0, 130, 730, 1, 130, 670, 2, 190, 730, 6, 190, 670, 3, 1030, 730, 4, 1030, 670,
			   3, 970, 730, 4, 970, 670, 5, 130, 430, 5, 1030, 430, 8, 580, 130, 7, 580, 730},
			{5, 580, 230, 0, 530, 280, 0, 630, 280, 1, 480, 330, 1, 680, 330, 2, 430, 380, 2, 730, 380, 7, 380, 430, 8, 780, 430,
			   2, 530, 580, 2, 630, 580, 1, 480, 530, 1, 680, 530, 0, 430, 480, 0, 730, 480, 6, 580, 630},
			{0, 130, 370, 6, 130, 430, 0, 130, 490,
			   0, 1030, 370, 8, 1030, 430, 0, 1030, 490},
			{5, 130, 130, 1, 130, 190, 2, 190, 130, 5, 190, 190, 3, 1030, 130, 4, 1030, 190, 8, 970, 130, 4, 970, 190,
			   6, 130, 730, 1, 130, 670, 2, 190, 730, 6, 190, 670, 3, 1030, 730, 4, 1030, 670,
			   3, 970, 730, 7, 970, 670},
			{5, 580, 230, 0, 530, 280, 0, 630, 280, 1, 480, 330, 1, 680, 330, 2, 430, 380, 2, 730, 380, 7, 380, 430, 8, 780, 430,
			   2, 530, 580, 2, 630, 580, 1, 480, 530, 1, 680, 530, 0, 430, 480, 0, 730, 480, 6, 580, 630},
			{0, 280, 130, 1, 340, 130, 2, 400, 130, 6, 460, 130, 4, 520, 130, 5, 580, 130, 4, 640, 130, 6, 700, 130, 2, 760, 130, 1, 820, 130, 0, 880, 130,
			   0, 280, 730, 1, 340, 730, 2, 400, 730, 8, 460, 730, 4, 520, 730, 5, 580, 730, 4, 640, 730, 8, 700, 730, 2, 760, 730, 1, 820, 730, 0, 880, 730},
			{5, 130, 130, 6, 1030, 130, 7, 130, 730, 8, 1030, 730},
			{5, 130, 130, 6, 1030, 130, 7, 130, 730, 8, 1030, 730, 5, 580, 130, 6, 580, 730, 7, 130, 430, 8, 1030, 430},
			{5, 130, 130, 6, 1030, 130, 7, 130, 730, 8, 1030, 730, 8, 580, 130, 7, 580, 730, 6, 130, 430, 5, 1030, 430},
			{0, 130, 250, 1, 130, 310, 2, 130, 370, 3, 130, 430, 4, 130, 490, 5, 130, 550, 6, 130, 610,
			   7, 1030, 250, 8, 1030, 310, 0, 1030, 370, 1, 1030, 430, 2, 1030, 490, 3, 1030, 550, 4, 1030, 610,
			   5, 580, 130, 6, 580, 730}
		   };
	final static int dis = 60;
	// per prop type: image clip rectangles of each frame (x, y, width, height)
	static short[][] baseData = 
		{{0, 0, 14, 70, 14, 0, 14, 70, 28, 0, 14, 70, 42, 0, 14, 70, 56, 0, 14, 70, 70, 0, 14, 70, 84, 0, 14, 70, 98, 0, 14, 70, 112, 0, 14, 70},
		 {0, 0, 14, 70, 14, 0, 14, 70, 28, 0, 14, 70, 42, 0, 14, 70, 56, 0, 14, 70, 70, 0, 14, 70, 84, 0, 14, 70, 98, 0, 14, 70},
		 {0, 0, 14, 70, 14, 0, 14, 70, 28, 0, 14, 70, 42, 0, 14, 70, 56, 0, 14, 70, 70, 0, 14, 70, 84, 0, 14, 70, 98, 0, 14, 70},
		 {0, 0, 16, 88, 16, 0, 16, 88, 32, 0, 16, 88, 48, 0, 16, 88, 64, 0, 16, 88, 80, 0, 16, 88, 96, 0, 16, 88, 112, 0, 16, 88},
		 {0, 0, 15, 88, 15, 0, 15, 88, 30, 0, 15, 88, 45, 0, 15, 88, 60, 0, 15, 88, 75, 0, 15, 88, 90, 0, 15, 88, 105, 0, 15, 88},
		 {0, 0, 18, 66, 18, 0, 18, 66, 36, 0, 18, 66, 54, 0, 18, 66, 72, 0, 18, 66, 90, 0, 18, 66, 108, 0, 18, 66, 126, 0, 18, 66},
		 {0, 0, 20, 78, 20, 0, 20, 78, 40, 0, 20, 78, 60, 0, 20, 78, 80, 0, 20, 78, 100, 0, 20, 78, 120, 0, 20, 78, 140, 0, 20, 78},
		 {0, 0, 20, 72, 20, 0, 20, 72, 40, 0, 20, 72, 60, 0, 20, 72, 80, 0, 20, 72, 100, 0, 20, 72, 120, 0, 20, 72, 140, 0, 20, 72},
		 {0, 0, 12, 76, 12, 0, 12, 76, 24, 0, 12, 76, 36, 0, 12, 76, 48, 0, 12, 76, 60, 0, 12, 76, 72, 0, 12, 76, 84, 0, 12, 76}};
	/**
	 * Indexed as [type][cartoonIndex - 1], so cartoon values in cartoonData are 1-based; the
	 * second number of each entry is the frame passed to getImageData.
	 */
	static short[][][] frameData = 
	   {{{1, 1, -7, -32}, {1, 2, -7, -32},  {1, 3, -7, -32},  {1, 4, -7, -32},  {1, 5, -7, -32},  {1, 6, -7, -32},  {1, 7, -7, -32},  {1, 8, -7, -32},  {1, 9, -7, -32}},
		{{1, 1, -7, -32}, {1, 2, -7, -32},  {1, 3, -7, -32},  {1, 4, -7, -32},  {1, 5, -7, -32},  {1, 6, -7, -32},  {1, 7, -7, -32},  {1, 8, -7, -32}} ,
		{{1, 1, -7, -32}, {1, 2, -7, -32},  {1, 3, -7, -32},  {1, 4, -7, -32},  {1, 5, -7, -32},  {1, 6, -7, -32},  {1, 7, -7, -32},  {1, 8, -7, -32}} ,
		{{1, 1, -8, -36}, {1, 2, -8, -36},  {1, 3, -8, -36},  {1, 4, -8, -36},  {1, 5, -8, -36},  {1, 6, -8, -36},  {1, 8, -8, -36},  {1, 8, -8, -36}} ,
		{{1, 1, -8, -36}, {1, 2, -8, -36},  {1, 3, -8, -36},  {1, 4, -8, -36},  {1, 5, -8, -36},  {1, 6, -8, -36},  {1, 8, -8, -36},  {1, 8, -8, -36}} ,
		{{1, 1, -9, -31}, {1, 2, -9, -31},  {1, 3, -9, -31},  {1, 4, -9, -31},  {1, 5, -9, -31},  {1, 6, -9, -31},  {1, 8, -9, -31},  {1, 8, -9, -31}} ,
		{{1, 1, -10, -32}, {1, 2, -10, -32},  {1, 3, -10, -32},  {1, 4, -10, -32},  {1, 5, -10, -32},  {1, 6, -10, -32},  {1, 8, -10, -32},  {1, 8, -10, -32}} ,
		{{1, 1, -10, -32}, {1, 2, -10, -32},  {1, 3, -10, -32},  {1, 4, -10, -32},  {1, 5, -10, -32},  {1, 6, -10, -32},  {1, 8, -10, -32},  {1, 8, -10, -32}} ,
		{{1, 1, -6, -32}, {1, 2, -6, -32},  {1, 3, -6, -32},  {1, 4, -6, -32},  {1, 5, -6, -32},  {1, 6, -6, -32},  {1, 6, -6, -32},  {1, 8, -6, -32}} 
		  };
	/**
	 * Indexed as [type][row][frame]; row 0 shows frames 1 to 6 for two ticks each, and row 1 is
	 * the shorter fade sequence (six ticks for type 0, four for the others).
	 */
	static byte cartoonData[][][] = 
		{{{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8, 9, 9}},
		 {{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8}},
 		 {{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8}},
		 {{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8}},
		 {{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8}},
		 {{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8}},
		 {{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8}},
		 {{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8}},
		 {{1, 1 , 2  , 2  ,3  , 3  , 4, 4, 5, 5, 6, 6},{7, 7, 8, 8}}};
	/**
	 * One image per type, so its length must match the nine rows of baseData and frameData.
	 */
	static Bitmap[] propImage = new Bitmap[9];
	/**
	 * Only null slots are filled, so calling this again keeps existing props and their state and
	 * reloads no images.
	 */
	static void loadPropRes() {
		for (int i = 0; i < prop.length; i++) {
			if (prop[i] == null) {
				prop[i] = new Prop();
			}
		}

		int[] tempId = { R.drawable.p0, R.drawable.p1, R.drawable.p2,
				R.drawable.p3, R.drawable.p4, R.drawable.p5, R.drawable.p6,
				R.drawable.p7 ,R.drawable.p8};

		for (int i = 0; i < tempId.length; i++) {
			if (propImage[i] == null) {
				propImage[i] = MyCanvas.createImage(tempId[i]);
			}
		}

	}
	/**
	 * Resets the status, alive and label state of a reused slot. Layout coordinates are shifted by
	 * fixed offsets, e.g. 130, 250 becomes x = -50, y = 60.
	 */
	void init(int Type, int dx, int dy) {
		status = 0;
		isAlive = true;
		showMessage = false;
		type = (byte)Type;
		x = dx-180;
		y = dy-190;
		// A type outside 0 to 8 matches no case and keeps the width and height from the slot's
		// previous use.
		switch (type) {
		case 0:
		case 1:
			width = 16;
			height = 16;
			break;
		case 2:
			width = 16;
			height = 16;
			break;
		case 3:
		case 4:
			width = 16;
			height = 16;
			break;
		case 5:
			width = 16;
			height = 16;
			break;
		case 6:
			width = 20;
			height = 16;
			break;
		case 7:
			width = 20;
			height = 16;
			break;
		case 8:
			width = 14;
			height = 16;
			break;
		}
	}
	void update() {
		frameUpdate();
		collideActor();
	}

	/**
	 * A prop that is already fading is skipped, so one contact triggers the pickup only once even
	 * while the actor stays on it.
	 */
	void collideActor() {
		if (isAlive && status != ACTION_FADE) {
			int[] area1 = getRect();
			int[] area2 = MyCanvas.actor.getRect();
			// The edge tests use <= and >=, so rectangles that only touch still count as a hit.
			if (area1[0] <= area2[0] + area2[2]
					&& area1[0] + area1[2] >= area2[0]
					&& area1[1] <= area2[1] + area2[3]
					&& area1[1] + area1[3] >= area2[1]) {
				// The frame is reset so the fade row starts from its first entry; the effect waits
				// for frameUpdate to finish that row.
				status = ACTION_FADE;
				frame=0;
				initMessage();
			}
		}
	}
	/**
	 * Called once the fade animation ends, not at the moment of contact.
	 */
	void propDead() {
		isAlive=false;
		switch (type) {
		case 0:
		case 1:
		case 2:
			Sound.playSoundEffect(0);
			MyCanvas.addScore(100);
			break;
		case 3:
		case 4:
			Sound.playSoundEffect(0);
			MyCanvas.addScore(200);
			break;
		case 5:
			Sound.playSoundEffect(1);
			// Health is raised and then clamped, e.g. hp 90 with maxHp 100 becomes 120 and then
			// 100.
			MyCanvas.hp += 30;
			if (MyCanvas.hp >= MyCanvas.maxHp) {
				MyCanvas.hp = MyCanvas.maxHp;
			}
			break;
		case 6:
			Sound.playSoundEffect(2);
			MyCanvas.sceneTime += 50;
			break;
		case 7:
			Sound.playSoundEffect(4);
			initFrozenEnemy();
			break;
		case 8:
			Sound.playSoundEffect(3);
			Actor.wudiCount = 300;
			break;
		}
	}

	/**
	 * Calling this again while enemies are frozen restarts the count at 300 instead of adding to
	 * it.
	 */
	static void initFrozenEnemy() {
		frozenEnemy = true;
		frozenEnemyCount = 300;
	}

	/**
	 * Sets the actor's horizontal speed directly; nothing here restores it when fastCount ends.
	 */
	static void initFastRun() {
		fastFlag = true;
		fastCount = 300;
		MyCanvas.actor.speedX = 30.0;
	}

	/**
	 * Dead props are skipped, so a slot stays idle until init is called on it again.
	 */
	static void updateProp() {
		for (int i = 0; i < prop.length; i++) {
			if (prop[i].isAlive) {
				prop[i].update();
			}
		}
	}

	/**
	 * Restores the colour and the full-screen clip after the inherited paint, so later drawing is
	 * not confined to this sprite's clip.
	 */
	void paint_p(Graphics g) {
		paint(g);
		g.setColor(-1);
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
	}

	/**
	 * Treats x as the horizontal centre and y as the bottom edge, e.g. x 100, y 200, width 16,
	 * height 16 gives {92, 184, 16, 16}.
	 */
	int[] getRect() {
		return new int[] {x - (width >> 1), y - height, width, height };
	}

	/**
	 * Starting at 15 and dropping by 2 per tick, the label shows at 13, 11, ... 1 and is hidden on
	 * the eighth update, when the count reaches -1.
	 */
	void initMessage() {
		showMessage = true;
		messageCount = 15;
	}

	static void updatePropMessage() {
		for (int i = 0; i < prop.length; i++) {
			if (prop[i].showMessage) {
				prop[i].messageCount -= 2;
				if (prop[i].messageCount < 0) {
					prop[i].showMessage = false;
				}
			}
		}
	}

	/**
	 * Only showMessage is checked, so labels of props that died during the fade are still drawn.
	 */
	static void drawPropMessage(Graphics g) {
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
		for (int i = 0; i < prop.length; i++) {
			if (prop[i].showMessage) {
				int index = 0;
				// Chooses the label picture in MyCanvas.game by type; any other type keeps index
				// 0.
				switch (prop[i].type) {
				case 0:
				case 1:
				case 2:
					index = 16;
					break;
				case 3:
				case 4:
					index = 17;
					break;
				case 5:
					index = 18;
					break;
				case 6:
					index = 21;
					break;
				case 7:
					index = 19;
					break;
				case 8:
					index = 20;
					break;
				}
				// Each label image holds three strips of equal height.
				int i1=MyCanvas.game[index].getHeight()/3;
				// The strip is messageCount / 5 (counts 13 and 11 give strip 2, 9 to 5 give 1, 3
				// and 1 give 0). The y offset messageCount * 2 - 50 goes from -24 at 13 to -48 at
				// 1, so the label rises as it counts down.
				Others.drawClip(g, 0,prop[i].messageCount/5*i1, 
						MyCanvas.game[index].getWidth(),MyCanvas.game[index].getHeight()/3,
						Map.getActualX(prop[i].x) 
						- prop[i].width,
						Map.getActualY(prop[i].y) + prop[i].messageCount
								* 2 - 50, MyCanvas.game[index]);
				// The clip is reset after every label because drawClip may leave it narrowed.
				g.setColor(-1);
				g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
			}

		}
	}

	/**
	 * Any status other than 1 falls back to the ordinary row, so getFinishFrame never goes out of
	 * range for an unknown status.
	 */
	@Override
	int actionList(int status) {
		switch (status) {
		case 0:
			return 0;
		case 1:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * Returns the 1-based cartoon index for the current tick, read from the row chosen by status.
	 */
	@Override
	short getCartoonData(int status) {
		return cartoonData[type][status][frame];
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		return frameData[type][cartoonIndex - 1];
	}

	/**
	 * imgType is ignored; each type has a single image.
	 */
	@Override
	Bitmap getImage(int imgType) {
		return propImage[type];
	}

	/**
	 * Copies the four clip values (x, y, width, height) of a 1-based frame into a new array. For
	 * example, frame 3 of type 3 reads baseData[3][8..11] = 32, 0, 16, 88. Negative indexes give
	 * the same rectangle as positive ones.
	 */
	@Override
	short[] getImageData(int frameIndex, int imgType) {
		int temp_index=Math.abs(frameIndex)-1;
		short[] data = new short[4];
		for (int j = 0; j < data.length; j++) {
			data[j] = baseData[type][(temp_index * 4) + j];
		}
		return data;
	}

	/**
	 * The frame counter wraps after the last entry of the current row. In the ordinary row it
	 * loops forever; in the fade row the wrap also triggers propDead, which makes the prop dead.
	 */
	@Override
	void frameUpdate() {
		if (frame < getFinishFrame()) {
			frame++;
		} else {
			frame = 0;
			if (status == ACTION_FADE) {
				propDead();
			}
		}
	}

	/**
	 * The index of the last frame, not the length: 11 for the ordinary row, and 5 or 3 for the
	 * fade row.
	 */
	@Override
	public int getFinishFrame() {
		return cartoonData[type][actionList(status)].length-1;
	}

}
