/*
 * Collects static helpers used across the game: integer math, flip-aware bitmap drawing onto a
 * Graphics wrapper, bounded and wrapping index stepping, and saving of scores, achievement, shop
 * values and gold in SharedPreferences. An instance also serves as a Runnable loader: startThread
 * raises loadingFlag, then run starts the game music if musicStartFlag is set, loads game
 * resources, initializes the scene and clears the flag. The draw helpers share the static srcRect
 * and dstRect, and the save and load helpers need sp to be assigned first.
 */
package com.game.bingxueyingxiongshijie;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class Others implements Runnable{
	final static String gameCode = "sk8er";
	static SharedPreferences sp;
	/**
	 * Flip codes whose values match the trans argument of drawRegion and drawClip, where 1 mirrors
	 * left to right, 2 top to bottom, and HV = HOR | VOR = 3 does both.
	 */
	public static final byte NONE = 0;
	public static final byte HOR = 1;
	public static final byte VOR = 2;
	public static final byte HV = 3;
	
	  /**
	   * Each alignment flag is a separate bit, so flags combine with OR, e.g. HCENTER | TOP = 17.
	   */
	  public static final int HCENTER = 1;
	    /**
	     * Logical OR flag-values for associative image alignment.
	     * This flag aligns at the vertical center of the image.
	     */
	    public static final int VCENTER = 2;
	    /**
	     * Logical OR flag-values for associative image alignment.
	     * This flag aligns at the left side of the image.
	     */
	    public static final int LEFT = 4;
	    
	    /**
	     * Logical OR flag-values for associative image alignment.
	     * This flag aligns at the right side of the image.
	     */
	    public static final int RIGHT = 8;
	    
	    /**
	     * Logical OR flag-values for associative image alignment.
	     * This flag aligns at the top of the image.
	     */
	    public static final int TOP = 16;
	    
	    /**
	     * Logical OR flag-values for associative image alignment.
	     * This flag aligns at the bottom of the image.
	     */
	    public static final int BOTTOM = 32;
	    
	    static boolean isLoad = false;

	    public void startThread(){
	    	Thread th = new Thread(this);
	    	// The flag is raised before start so that a thread polling it never sees false between
	    	// this call and the loader thread's first step.
	    	loadingFlag = true;
	    	th.start();
	    }
	    
	    @Override
	    public void run(){
	    	if(Sound.musicStartFlag)
	    		Sound.startMusic(MyCanvas.GAME);
			MyCanvas.loadGameRes();
			MyCanvas.initScene();
			loadingFlag = false;
	    }
	    
	    public static void loadGameRes(int gamestate){
	    	   	
	    }
	
    /**
     * Volatile so that the clear done on the loader thread is seen by other threads polling it.
     */
    static volatile boolean loadingFlag = false;

	private static Random random = new Random();
	private static Matrix mat = new Matrix();
	private static Rect srcRect = new Rect(), dstRect = new Rect();

	/**
	 * Maps a non-negative random int into min..max inclusive with a modulo, e.g. min 2, max 5 and
	 * a draw of 13: 13 % 4 + 2 = 3.
	 */
	static int createRandom(int min, int max) {
		int randNum = Math.abs(random.nextInt());
		return (randNum % (max - min + 1) + min);
	}

	/**
	 * Returns the floor of the square root by subtracting the odd numbers 1, 3, 5, ...; the first
	 * 1 is folded into the loop test, so each pass subtracts the next odd number from 3 on while
	 * at least 1 remains. For 10: 10 to 7 to 2, the test 2 - 1 >= 0 still passes, 2 to -5, giving
	 * 3. Zero and negatives give 0.
	 */
	static int sqrt(int num) {
		int ret = 0;
		int interval = 3;
		while (num - 1 >= 0) {
			num -= interval;
			interval += 2;
			ret++;
		}
		return ret;
	}

	/**
	 * Multiplies x into z y - 1 times, e.g. pow(3, 3) goes 3, 9, 27; for y of 1 or less the loop
	 * is skipped and x itself is returned.
	 */
	static int pow(int x, int y) {
		int z = x;
		for (int i = 1; i < y; i++) {
			z *= x;
		}
		return z;
	}

	/**
	 * Draws the w by h region at (ix, iy) of img with its top-left at (px, py). The clip set to
	 * the destination rectangle limits drawing to that area, and save and restore bracket it so
	 * later drawing is not clipped. Any exception is printed and swallowed, so a bad region draws
	 * nothing instead of failing.
	 */
	public static void drawRegion(Graphics g, int ix, int iy, int w, int h,
			int px, int py, int trans, Bitmap img) {
		try {
			g.save();
			g.clipRect(px, py, px + w, py + h);
			switch (trans) {
			case 0:
				// Without a flip the whole image is drawn shifted by (-ix, -iy), so the region
				// lands on (px, py) and the clip hides the rest, e.g. ix 32 and px 100 put the
				// image's left edge at 68.
				g.drawBitmap(img, px - ix , py - iy, new Paint());
				break;
			case 1: {
				Matrix matrix = new Matrix();
				// The flip cases first crop the region to a w by h bitmap and then mirror it with
				// a negative scale, so the drawn bitmap exactly covers the clip.
				Bitmap tempImg = Bitmap.createBitmap(img, ix, iy, w, h);
				matrix.setScale(-1, 1);
				Bitmap b = Bitmap.createBitmap(tempImg, 0, 0, w, h, matrix,
						true);
				g.drawBitmap(b, px, py, new Paint());
			}
				break;
			case 2: {
				Matrix matrix = new Matrix();
				Bitmap tempImg = Bitmap.createBitmap(img, ix, iy, w, h);
				matrix.setScale(1, -1);
				Bitmap b = Bitmap.createBitmap(tempImg, 0, 0, w, h, matrix,
						true);
				g.drawBitmap(b, px, py, new Paint());
			}
				break;
			case 3: {
				Matrix matrix = new Matrix();
				Bitmap tempImg = Bitmap.createBitmap(img, ix, iy, w, h);
				matrix.setScale(-1, 1);
				tempImg = Bitmap.createBitmap(tempImg, 0, 0, w, h, matrix,
						true);
				// setScale replaces the earlier scale, so this second pass mirrors only
				// vertically, on the copy that is already mirrored horizontally.
				matrix.setScale(1, -1);
				tempImg = Bitmap.createBitmap(tempImg, 0, 0, w, h, matrix,
						true);
				g.drawBitmap(tempImg, px, py, new Paint());
			}
			default:
				break;
			}
			g.restore();
		} catch (Exception e) {
			System.out.println("drawclip error  = " + e + ",trans = " + trans);
		}
	}

	/**
	 * imageData holds the source rectangle as x, y, width, height in its first four entries.
	 */
	static void drawClip(Graphics g, short imageData[], int px, int py,
			int trans, Bitmap image) {
		int srcx = imageData[0];
		int srcy = imageData[1];
		int srcw = imageData[2];
		int srch = imageData[3];

		srcRect.left = srcx; // x1
		srcRect.top = srcy; // y1
		srcRect.right = srcx + srcw; // x2
		srcRect.bottom = srcy + srch; // y2

		dstRect.left = px;
		dstRect.top = py;
		dstRect.right = px + srcw;
		dstRect.bottom = py + srch;

		// 1 : flip horizontally
		// 2 : flip vertically
		// 3 : flip both ways

		if (trans == 0) {
			srcRect.left = srcx; // x1
			srcRect.top = srcy; // y1
			srcRect.right = srcx + srcw; // x2
			srcRect.bottom = srcy + srch; // y2

			dstRect.left = px;
			dstRect.top = py;
			dstRect.right = px + srcw;
			dstRect.bottom = py + srch;
			// The unflipped path copies srcRect into the same-size dstRect on the canvas g.c with
			// the shared Graphics.paint, creating no bitmaps; both rectangles are static and are
			// overwritten on every call.
			g.c.drawBitmap(image, srcRect, dstRect, Graphics.paint);
		} else {
			mat.reset();
			switch (trans) {
			case 1: {
				Matrix matrix = new Matrix();
				// The flip cases crop and mirror as in drawRegion, but draw through g without
				// setting a clip.
				Bitmap tempImg = Bitmap.createBitmap(image, srcx, srcy, srcw, srch);
				matrix.setScale(-1, 1);
				Bitmap b = Bitmap.createBitmap(tempImg, 0, 0, srcw, srch, matrix,
						true);
				g.drawBitmap(b, px, py, new Paint());
			}
				break;
			case 2: {
				Matrix matrix = new Matrix();
				Bitmap tempImg = Bitmap.createBitmap(image, srcx, srcy, srcw, srch);
				matrix.setScale(1, -1);
				Bitmap b = Bitmap.createBitmap(tempImg, 0, 0, srcw, srch, matrix,
						true);
				g.drawBitmap(b, px, py, new Paint());
			}
				break;
			case 3: {
				Matrix matrix = new Matrix();
				Bitmap tempImg = Bitmap.createBitmap(image, srcx, srcy, srcw, srch);
				matrix.setScale(-1, 1);
				tempImg = Bitmap.createBitmap(tempImg, 0, 0, srcw, srch, matrix,
						true);
				matrix.setScale(1, -1);
				tempImg = Bitmap.createBitmap(tempImg, 0, 0, srcw, srch, matrix,
						true);
				g.drawBitmap(tempImg, px, py, new Paint());
			}
			default:
				break;
			}
		}
	}

	/**
	 * The translation is appended to the matrix passed in, so the caller's mat still carries the
	 * offset after this returns.
	 */
	public static void drawImage(Canvas g, Paint paint, Matrix mat, Bitmap img,
			int x, int y, int w, int h) {
		mat.postTranslate(x, y);
		g.drawBitmap(img, mat, paint);
	}

	/**
	 * Copies a w by h source region unflipped and at the same size to (px, py), reusing the shared
	 * static rectangles.
	 */
	static void drawClip(Graphics g, int ix, int iy, int w, int h, int px,
			int py, Bitmap image) {

		srcRect.left = ix; // x1
		srcRect.top = iy; // y1
		srcRect.right = ix + w; // x2
		srcRect.bottom = iy + h; // y2

		dstRect.left = px;
		dstRect.top = py;
		dstRect.right = px + w;
		dstRect.bottom = py + h;

		g.c.drawBitmap(image, srcRect, dstRect, Graphics.paint);
	}

	/**
	 * Steps point up by one but holds at max, e.g. with max 3: 2 gives 3, and 3 stays 3.
	 */
	static int pointMoveAdd(int min, int max, int point) {
		return (point != max ? point + 1 : max);
	}

	/**
	 * Counterpart of pointMoveAdd that stops at min.
	 */
	static int pointMoveDecrease(int min, int max, int point) {
		return (point != min ? point - 1 : min);
	}

	/**
	 * Wraps past max back to min, e.g. with min 0 and max 3: 3 gives 0.
	 */
	static int pointMoveAddCyc(int min, int max, int point) {
		return (point != max ? point + 1 : min);
	}

	/**
	 * Wraps below min around to max.
	 */
	static int pointMoveDecreaseCyc(int min, int max, int point) {
		return (point != min ? point - 1 : max);
	}

	/**
	 * Writes the achievement under record + "ach" and each top score under record + its index,
	 * committing after every put; loadGame reads the same keys. Any failure, including sp not yet
	 * assigned, is printed and reported as false.
	 */
	public static boolean saveGame(String record) {
		boolean flag = false;
		try {
			sp.edit().putInt(record + "ach", MyCanvas.achievement).commit();
			for (int i = 0; i < MyCanvas.topScore.length; i++)
				sp.edit().putInt(record + i, MyCanvas.topScore[i]).commit();

			flag = true;
		} catch (Exception err) {
			System.out.println("savegame err = " + err);
		}
		return flag;
	}

	public static boolean saveShop(String record) {
		boolean flag = false;
		try {
		
			// Shop entries use record + index + "shop" and gold uses record + "gold", the keys
			// loadShop reads back.
			for (int i = 0; i < MyCanvas.shopValue.length; i++)
				sp.edit().putInt(record +i+ "shop", MyCanvas.shopValue[i]).commit();
			sp.edit().putInt(record+"gold",MyCanvas.gold).commit();
		  flag = true;
		} catch (Exception err) {
			System.out.println("savegame err = " + err);
		}
		return flag;
	}

	public static boolean loadShop(String record) {
		boolean flag = false;
		try {

			for (int i = 0; i < MyCanvas.shopValue.length; i++)
				MyCanvas.shopValue[i] = sp.getInt(record + i + "shop", 0);
			MyCanvas.gold = sp.getInt(record + "gold", 0);
		    flag = true;
		} catch (Exception e) {
			System.out.println(" load record err:" + e);
		}
		return flag;
	}
	public static boolean loadGame(String record) {
		boolean isBeLoad = false;
		try {
			// Keys match saveGame, and absent entries read as 0.
			MyCanvas.achievement = sp.getInt(record + "ach", 0);

			for (int i = 0; i < MyCanvas.topScore.length; i++) {
				MyCanvas.topScore[i] = sp.getInt(record + i,0);
			}
			isBeLoad = true;
		} catch (Exception e) {
			System.out.println(" load record err:" + e);
		}
		return isBeLoad;
	}
}
