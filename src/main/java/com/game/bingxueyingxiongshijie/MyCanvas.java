/*
 * Runs a touch-driven game on a SurfaceView, in a fixed logical space of 800 by 480. A thread
 * started from surfaceCreated repeats one frame at a time: lock the canvas, call input(), then
 * update(), then paint(), and post the canvas. mainState picks which input, update and draw
 * routines run in that frame. Touch and key callbacks arrive on the UI thread and either write
 * translated key codes into Key[] for input() to consume, or change state directly. Nearly all
 * state is static and shared with the game's other classes. changeMainState loads the bitmaps each
 * state needs, and surfaceChanged scales every touch rectangle to the real surface size.
 */
package com.game.bingxueyingxiongshijie;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

public class MyCanvas extends SurfaceView implements Runnable, SurfaceHolder.Callback, GestureDetector.OnGestureListener {
	/**
	 * Real surface size in pixels, set by surfaceChanged; rate_x and rate_y map logical units to
	 * pixels, so a 1280x720 surface gives 1.6 and 1.5.
	 */
	static int realWidth;
	static int realHeight;
	static float rate_x;
	static float rate_y;
	/**
	 * All drawing and every hit rectangle are authored in this logical space; paint scales the
	 * canvas and calcRateX/calcRateY scale the rectangles.
	 */
	static final int SCREEN_W = 800;
	static final int SCREEN_H = 480;
	/**
	 * 键码定义
	 */
	static final byte KEY_NONE = 0;
	/**
	 * Internal key codes count up from KEY_NONE = 0, and getKeyTransform maps raw codes onto them.
	 * Because KEY_7 was added last, the digit keys are not in numeric order.
	 */
	static final byte KEY_UP = KEY_NONE + 1;
	static final byte KEY_DOWN = KEY_UP + 1;
	static final byte KEY_LEFT = KEY_DOWN + 1;
	static final byte KEY_RIGHT = KEY_LEFT + 1;
	static final byte KEY_LEFT_BUTTON = KEY_RIGHT + 1;
	static final byte KEY_RIGHT_BUTTON = KEY_LEFT_BUTTON + 1;
	static final byte KEY_0 = KEY_RIGHT_BUTTON + 1;
	static final byte KEY_1 = KEY_0 + 1;
	static final byte KEY_3 = KEY_1 + 1;
	static final byte KEY_9 = KEY_3 + 1;
	static final byte KEY_CODE_POUND = KEY_9 + 1;
	static final byte KEY_CODE_STAR = KEY_CODE_POUND + 1;
	static final byte KEY_OTHERS = KEY_CODE_STAR + 1;
	static final byte KEY_7 = KEY_OTHERS + 1;

	/**
	 * UI状态数据
	 */
	static final byte LOGO = 0;
	/**
	 * UI states are consecutive bytes starting at LOGO = 0. They are switch cases in input, update
	 * and paint, and they are also handed to Sound.startMusic to choose a track, as in
	 * startMusic(MAINMENU) or startMusic(tempState).
	 */
	static final byte SOUND = LOGO + 1;
	static final byte ANYKEY = SOUND + 1;
	static final byte MAINMENU = ANYKEY + 1;
	static final byte SCENESELECT = MAINMENU + 1;
	static final byte HELP = SCENESELECT + 1;
	static final byte ABOUT = HELP + 1;
	static final byte OPEN = ABOUT + 1;
	static final byte GAME = OPEN + 1;
	static final byte PAUSE = GAME + 1;
	static final byte LOADING = PAUSE + 1;
	static final byte GAMEMENU=LOADING+1;
	static final byte STAGECLEAN=GAMEMENU+1;
	static final byte ALLCLEAN=STAGECLEAN+1;
	static final byte RANKING=ALLCLEAN+1;
	static final byte GAMEFAIL=RANKING+1;
	static final byte GAMEWIN=GAMEFAIL+1;
	static final byte PRELUDE=GAMEWIN+1;
	static final byte SHOP=PRELUDE+1;
	static final byte SELECTMODE=SHOP+1;

	/**
	 *  ui状态数据
	 */
	static byte mainState;
	static byte tempState;//暂时的游戏状态,用于暂停，切换
	/**
	 * Key[2] is the press edge and Key[3] the held key, both written by the event callbacks. Every
	 * frame input() copies Key[2] into Key[1] and Key[3] into Key[0], then clears Key[2]. A single
	 * press therefore acts for one frame, while Key[0] keeps reporting the key until it is
	 * released.
	 */
	static int[] Key = new int[4];// 键码

	/**
	 * 菜单界面变量
	 */
	static int menuUd;
	static boolean upOrDown;
	static final byte MenuOpen=0;
	static final byte MenuSet=1;
	static final byte MenuHelp=2;
	static final byte MenuQuit=3;
	/**
	 * Set in the constructor; createImage decodes every bitmap through it.
	 */
	public static Resources res;
	/**
	 * 声音界面图片变量
	 */
	static int logoCount;
	/**
	 * 主菜单指针变量
	 */
	static int pointMainMenu;
	/**
	 * Cursor for the in-game menu, ranging 0 to 3, which inputGameMenu moves with the up and down
	 * keys.
	 */
	static int pointGameMenu;
	
	/**
	 * A static field, separate from the parameters named keyCode. keyReleased and inputGame clear
	 * it, and inputSound compares it with KEY_SOFTKEY1.
	 */
	static int keyCode;
	/**
	 * Using the clear-all prop sets winDelay and a count of 20 frames. updateGame counts down and
	 * then puts the actor into status 2. actorAction ignores steering while winDelay is set.
	 */
	static int winCount;
	static boolean winDelay;
	/*
	 * 关卡数据
	 */
	static int sceneId;
	/**
	 * Full health. actorHurt takes off 16 and actorFall takes off 34, and drawStatus scales the
	 * health bar against this value.
	 */
	static final int maxHp=100;

	// 其它设备处理
	static Others others = new Others();

	/**
	 * Negative raw codes, used for touch and the emulator. onTouchEvent and onKeyDown produce
	 * them, and getKeyTransform maps them to internal codes.
	 */
	public static final byte KEY_LEFT_ARROW = -3; // 触屏
	public static final byte KEY_UP_ARROW = -1;
	public static final byte KEY_DOWN_ARROW = -2;
	public static final byte KEY_RIGHT_ARROW = -4;
	public static final byte KEY_SOFTKEY1 = -6;
	public static final byte KEY_SOFTKEY2 = -7;
	public static final byte KEY_SOFTKEY3 = -5;
	
	/**
	 * 初始生命值
	 */
	static int hp;
	static int milk;
	static int bulletNum;
	/**
	 * While either flag is set, actorAction returns at once, so touches do not steer the actor.
	 */
	static boolean frozenFlag;
	static boolean hurtFlag;
	static int score;
	/**
	 * The stage's time budget in seconds, set by initScene to 200 or 300, with 200 more added by
	 * prop 0. time is the countdown that timer() derives from it.
	 */
	static int sceneTime;
	static int time;
	/**
	 * startTime is when the stage clock started; pauseTime is when hideNotify paused. On resume,
	 * the touch handler moves startTime forward by the length of the pause.
	 */
	static long startTime,pauseTime;
	/**
	 * Loading-bar progress, from 0 to 800. Entering LOADING resets it to 0, and drawLoading
	 * advances it.
	 */
	static int loadingCount;
	static int gold;
	
	static Actor actor=new Actor();
	/**
	 * The draw-order table, with 80 rows of {type, index, y}. Types are 1 actor, 2 enemy, 3 trap
	 * and 4 prop. sequence() writes one row for the actor plus one per live enemy, trap and prop,
	 * and that total must stay within 80 rows.
	 */
	static int [][]obj=new int [32+18+20+10][3];
	static int objCount;
	/**
	 * Set on entering GAMEFAIL and cleared by initScene. The cancel action of the in-game quit
	 * dialog uses it to decide between going back to the fail screen and going back to the menu.
	 */
	static boolean failFlag;
	/**
	 * The number of enemies that initScene placed for the current stage.
	 */
	static int passNum;
	
	/**
	 * Sub-state of the GAMEMENU screen, one of gameMENU, GMsound, GMhelp or GMquit.
	 */
	static byte gameMenuState;
	
	//	触屏数据
	static Rect screenFull;
	/**
	 * These hit rectangles are in device pixels. surfaceChanged builds them from logical
	 * coordinates, and they stay null until it has run once, which onTouchEvent depends on.
	 */
	static Rect mainmenuLeft;
	static Rect mainmenuRight;
	static Rect mainmenuRect;
	static Rect screenLeftButton;
	static Rect screenRightButton;
	static Rect musicRect;
	static Rect soundRect;
	static Rect quitRect;
	static Rect gmRect0;
	static Rect gmRect1;
	static Rect gmRect2;
	static Rect gmButton;
	
	static Rect gameMusic;
	static Rect gameSound;
	
	static Rect gmQuit0;
	static Rect gmQuit1;
	
	static Rect gf0;
	static Rect gf1;
	
	static Rect sc0;
	static Rect sc1;
	
	/**
	 * Stage tiles laid out in 4 rows of 5; index i*5+j is the stage id chosen when that tile is
	 * touched.
	 */
	static Rect[] ss = new Rect[20];
	/**
	 * The six prop slots on the in-game bar; slot i uses prop i and spends shopValue[i].
	 */
	static Rect[] sm = new Rect[6];
	static Rect sm_icon;
	static Rect shopUd0;
	static Rect shopUd1;
	static Rect shopTab0;
	static Rect shopTab1;
	static Rect shopGold0;
	static Rect shopGold1;
	static Rect shopGold2;
	/**
	 * Three buy buttons per shop page; touching one pays for item shopPage*3+i.
	 */
	static Rect[] shopBuy = new Rect[3];
	static Rect ms0;
	static Rect ms1;
	
	// 商店数据
	static int tabIndex;
	/**
	 * The shop shows 3 items per page across pages 0 and 1, so the item index is shopPage*3 + row;
	 * for example page 1, row 2 is item 5.
	 */
	static int shopPage;
	/**
	 * How many of each of the six props the player owns. Using a prop takes one away; buyItems and
	 * submitPayEvent add one.
	 */
	static int[] shopValue = new int[6];
	/**
	 * A touched slot flashes: its count starts at 10 and drawShopMenu lowers it every frame. The
	 * flag clears when the count falls below 0, so the highlight lasts 11 frames.
	 */
	static boolean[] shopFlash = new boolean[6];
	static int[] shopFlashCount = new int[6];
	/**
	 * The price shown for each prop, indexed like shopValue.
	 */
	static int[] propCost = {2, 2, 4, 6, 8, 10};
	
	/**
	 * Loads any missing main-menu images, then starts the main-menu music and enters MAINMENU. Images already
	 * loaded are kept.
	 */
	static void toMainMenu(){
		// Indexes match mainmenu[]; a slot is decoded only while it is still null, so images
		// already loaded are reused.
		int tempId[] = { R.drawable.m0, R.drawable.m1, R.drawable.m2,
				R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6,
				R.drawable.m7, R.drawable.m8, R.drawable.m9, R.drawable.m10,R.drawable.m11,R.drawable.m12 };
		for (int i = 0; i < tempId.length; i++) {
			if (mainmenu[i] == null) {
				mainmenu[i] = createImage(tempId[i]);
			}
		}
		// These load every time, unlike the mainmenu array. changeMainState(MAINMENU) below also
		// loads loading[2], which drawLoading draws.
		button=createImage(R.drawable.button);
		loading[0] = createImage(R.drawable.loading0);
		loading[1] = createImage(R.drawable.loading1);
		Sound.startMusic(MAINMENU);
		Sound.musicStartFlag=true;
		changeMainState(MAINMENU);
	}
	/**
	 * Order matters here. res has to be set before anything calls createImage. Registering the
	 * holder callback is what leads surfaceCreated to start the loop thread. changeMainState(OPEN)
	 * loads the intro images, so the opening animation is the first state shown. Saved progress
	 * and shop data are read last, under Others.gameCode.
	 */
	public MyCanvas(Context context) {
		super(context);
		res=context.getResources();
		Sound.loadMusic(LOGO);
		Sound.initEffectSounds();
		mSurfaceHolder=getHolder();
		mSurfaceHolder.addCallback(this);
		setKeepScreenOn(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		 gestureScanner=new GestureDetector(this);
		 MyObject.canvas=this;
		changeMainState(OPEN);
		Others.loadGame(Others.gameCode);
		Others.loadShop(Others.gameCode);
	}
	 /**
	  * Decodes a drawable. If that throws, it logs the error and returns null. Because callers
	  * load a slot only while it is null, a failed slot is tried again the next time its state is
	  * entered.
	  */
	 public static Bitmap createImage(int id){
		Bitmap bit;
		try {
			bit = BitmapFactory.decodeResource(res,id); 
		}
		catch (Exception e) {
			bit = null;
			System.out.println("createImage error = " + e+id);
		}
		return bit;
	}
	/**
	 * Writes both the edge slot and the held slot, so input() sees the press once and Key[0] keeps
	 * it until release.
	 */
	public void keyPressed(int keyCode) {

		Key[2] = Key[3] = getKeyTransform(keyCode);
	}

	/**
	 * The argument is ignored. Both key slots and the static keyCode are cleared.
	 */
	public void keyReleased(int key) {
		Key[2] = Key[3] = 0;
		keyCode=0;
	}

	/**
	 * Back exits straight away. D-pad keys are turned into the negative raw codes so that
	 * getKeyTransform maps them just like touch input. MENU toggles teststop with stepping
	 * enabled: the first press freezes the loop, and each later press that clears teststop lets
	 * run() play exactly one frame before it freezes again. SEARCH goes back to normal running.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			MyActivity.cb.exitGame();
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			Key[2] = Key[3] = getKeyTransform(KEY_UP_ARROW);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			Key[2] = Key[3] = getKeyTransform(KEY_DOWN_ARROW);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			Key[2] = Key[3] = getKeyTransform(KEY_LEFT_ARROW);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			Key[2] = Key[3] = getKeyTransform(KEY_RIGHT_ARROW);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY1);
			break;
		case KeyEvent.KEYCODE_MENU:
			teststop=!teststop;
			stepPlayFlag=true;
			stepCount=1;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			stepPlayFlag=false;
			teststop=false;
			break;
		}

		// The event is still handed to the superclass after the game has recorded it.
		return super.onKeyDown(keyCode, event);
	}

	// volatile: run() spins on it while stepping is paused, and the key handler sets it on another thread
	static volatile boolean teststop;
	/**
	 *	测试用
	 */
	static boolean stepPlayFlag;
	/**
	 * Frames left before run() sets teststop again while stepping is on.
	 */
	static int stepCount;
	/**
	 * Releasing any key clears both key slots.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyReleased(KEY_NONE);
		return super.onKeyUp(keyCode, event);
	}

	
	/**
	 * 初始将触屏坐标
	 */
	static int onTouchX = -1;
	/**
	 * The last touch position in device pixels. actorAction divides it by rate_x and rate_y to get
	 * logical coordinates.
	 */
	static int onTouchY = -1;
	
	/**
	 * True while the tutorial pages show. While it is set, a touch in GAME pages through the
	 * tutorial and the prop bar is hidden. inputGame clears it once the last page is confirmed.
	 */
	static boolean caozuoFlag=true;
	
	private SurfaceHolder mSurfaceHolder;
	private GestureDetector gestureScanner;

	/**
	 * Runs on the UI thread. On touch-down, each state's block either changes state directly or
	 * places a translated key into Key[] for the next input() call. The blocks are separate ifs
	 * tested one after another, so a state change made by an earlier block is seen by the later
	 * blocks during the same event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		onTouchX = (int) event.getX();
		onTouchY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(mainState==MAINMENU){
				// The music icon toggles Sound.musicStartFlag, and music starts or stops to match.
				if(musicRect.contains(onTouchX, onTouchY)){
					Sound.musicStartFlag=!Sound.musicStartFlag;
					if(Sound.musicStartFlag){
						Sound.startMusic(MAINMENU);
					}else{
						Sound.stopMusic();
					}
				}
				if(soundRect.contains(onTouchX, onTouchY)){
					Sound.soundFlag=!Sound.soundFlag;
				}
				// Shop data is saved before exiting, so items bought in this session are kept.
				if(quitRect.contains(onTouchX, onTouchY)){
					Others.saveShop(Others.gameCode);
					MyActivity.cb.exitGame();
				}
				
				// The bottom strip is divided into left, confirm and right zones. The confirm
				// zone, 269 to 551 logical, overlaps both side zones, and because it is checked
				// last, a touch in an overlap ends up as confirm.
				if(mainmenuLeft.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_LEFT_ARROW);
				}
				if(mainmenuRight.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_RIGHT_ARROW);
				}
				if(mainmenuRect.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY1);//确定页
				}
			}
			if(mainState==SCENESELECT){
				// Stage i can be chosen only when i is no more than achievement. For example, with
				// achievement 2, stages 0 to 2 respond, which drawSceneSelect shows as 1 to 3.
				for(int i=0;i<ss.length;i++){
					if(ss[i].contains(onTouchX, onTouchY)&&i<=achievement){
						sceneId=i;
						changeMainState(LOADING);
					}
				}
			}
			if(mainState==SELECTMODE){
				// ms0 leads to stage select.
				if(ms0.contains(onTouchX, onTouchY)){
					changeMainState(SCENESELECT);
				}
				if(ms1.contains(onTouchX, onTouchY)){
					
				}
			}
			// Any touch acts as SOFTKEY3; input() accepts any key other than KEY_NONE in ANYKEY.
			if(mainState==ANYKEY&&screenFull.contains(onTouchX, onTouchY)){
				Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY3);//确定页
			}
			
			if(mainState==STAGECLEAN){
				// Saved progress is reloaded before it is changed. Clearing a stage at or beyond
				// achievement unlocks the next one: clearing stage 4 with achievement 4 makes it
				// 5. The score is then ranked and saved.
				if(sc0.contains(onTouchX, onTouchY)){
					//存储过关成就和排名
					Others.loadGame(Others.gameCode);
					if(sceneId>=achievement){
						achievement=sceneId+1;
					}
					paiMing(score);
					Others.saveGame(Others.gameCode);
					
					// Moves on to the next stage. initScene rebuilds all stage data for the new
					// sceneId before LOADING starts the loader.
					sceneId++;
					initScene();
					changeMainState(LOADING);
					
				}
				// Saves just as sc0 does, then goes back to stage select without moving to the
				// next stage.
				if(sc1.contains(onTouchX, onTouchY)){
					Others.loadGame(Others.gameCode);
					if(sceneId>=achievement){
						achievement=sceneId+1;
					}
					paiMing(score);
					Others.saveGame(Others.gameCode);
					changeMainState(SCENESELECT);
				}
			}
			// Touches are ignored until allcleanCount, which update() raises each frame, passes
			// 60. After that a touch saves the ranking and returns to the main menu with the game
			// menu reset.
			if(mainState==ALLCLEAN&&allcleanCount>60){
				if(screenFull.contains(onTouchX, onTouchY)){
					paiMing(score);
					Others.saveGame(Others.gameCode);
					pointGameMenu=0;
					changeGameMenuState(gameMENU);
					changeMainState(MAINMENU);
					if(Sound.musicStartFlag){
						Sound.startMusic(MAINMENU);
					}
				}
			}
			if(mainState==GAMEFAIL){
				// These buttons become confirm and back keys, which inputGameFail turns into
				// retrying the stage or going back to stage select.
				if(gf0.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY1);//确定页
				}
				if(gf1.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY2);
				}
			}
			if(mainState==GAME){
				// During the tutorial, any touch advances it through SOFTKEY3, which
				// getKeyTransform maps to KEY_LEFT_BUTTON.
				if(caozuoFlag){
					if(screenFull.contains(onTouchX, onTouchY)){
						Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY3);
					}
				}else{
					// The menu, music and sound buttons return early, so those touches do not
					// steer the actor. The shop icon and prop slots have no early return, and
					// their touches still reach actorAction below.
					if(gmButton.contains(onTouchX, onTouchY)){
						changeMainState(GAMEMENU);
						changeGameMenuState(gameMENU);
						return gestureScanner.onTouchEvent(event);
					}
					if(gameMusic.contains(onTouchX, onTouchY)){
						Sound.musicStartFlag=!Sound.musicStartFlag;
						if(Sound.musicStartFlag){
							Sound.startMusic(GAME);	
						}else{
							Sound.stopMusic();
						}
						return gestureScanner.onTouchEvent(event);
					}
					if(gameSound.contains(onTouchX, onTouchY)){
						Sound.soundFlag=!Sound.soundFlag;
						return gestureScanner.onTouchEvent(event);
					}
					//open 商店界面
					if(sm_icon.contains(onTouchX, onTouchY)){
						changeMainState(SHOP);
					}
					// 道具栏触点，使用对应道具
					for (int i=0; i<sm.length; i++){ 
						// Every touched slot flashes, whether or not the player owns one. When the
						// count is positive, one is spent: 0 adds 200 seconds, 1 doubles scoring,
						// 2 refills hp, 3 freezes enemies, 4 sets Actor.wudiCount to 500, and 5
						// clears the field.
						if (sm[i].contains(onTouchX, onTouchY))
						{
							shopFlash[i] = true;
							shopFlashCount[i] = 10;
							if (shopValue[i] > 0)
							{
								shopValue[i]--;
								switch (i)
								{
									case 0:
										sceneTime += 200;
										Sound.playSoundEffect(2);
										break;
									case 1:
										doubleScore = true;
										Sound.playSoundEffect(0);
										break;
									case 2:
										hp = maxHp;
										Sound.playSoundEffect(1);
										break;
									case 3:
										Prop.initFrozenEnemy();
										Sound.playSoundEffect(4);
										break;
									case 4:
										Actor.wudiCount = 500;
										Sound.playSoundEffect(3);
										break;
									case 5:
										// Each live enemy is removed and scores 100, or 200 while
										// doubleScore is set, and an effect of kind 9 is spawned
										// where it stood.
										for (int j=0; j<Enemy.enemy.length; j++)
										{
											if (Enemy.enemy[j].isAlive)
											{				
												Enemy.enemy[j].isAlive = false;
												addScore(100);		
												Effect.createEffect(Enemy.enemy[j].x,
														Enemy.enemy[j].y, 9, -1); 
											}
										}
										// At the loop's minimum of 50 ms per frame, 20 frames give
										// about one second before updateGame sets the actor's
										// status to 2.
										winDelay = true;
										winCount = 20;	
										Sound.playSoundEffect(9);
										break;
									default:
										break;
								}
								Toast.makeText(MyActivity.myActivity, "道具使用成功", Toast.LENGTH_SHORT).show();
							} 
							else
							{
								Sound.playSoundEffect(10);
								Toast.makeText(MyActivity.myActivity, "道具数量不足 请点击商店购买", Toast.LENGTH_SHORT).show();
							} 
						}
					} 
				}
				// Steering applies only when the actor's status is neither 2 nor 3 and
				// Actor.fallDelay is 0.
				if(actor.status!=3&&actor.status!=2&&Actor.fallDelay==0){
					actorAction();
				}
			}
			if(mainState==SHOP){
				// Only tab 0 is handled here. The up and down arrows switch between pages 0 and 1,
				// and each buy button passes item index shopPage*3+i to doPay.
				if(shopTab0.contains(onTouchX, onTouchY)){
					tabIndex=0;
				}
				if (tabIndex == 0) {
					if (shopUd0.contains(onTouchX, onTouchY)) {
						if (shopPage == 1)
							shopPage = 0;
					}
					if (shopUd1.contains(onTouchX, onTouchY)) {
						if (shopPage == 0)
							shopPage = 1;
					}
					for (int i = 0; i < shopBuy.length; i++) {
						if (shopBuy[i].contains(onTouchX, onTouchY)) {
							MyActivity.cb.doPay(shopPage * 3 + i);
						}
					}
				}
			}
			if(mainState==GAMEMENU&&gameMenuState==GMquit){
				// The quit dialog's buttons become confirm and back keys for inputGameMenu's
				// GMquit case.
				if(gmQuit0.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY1);//确定页
				}
				if(gmQuit1.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY2);
				}
			}
			// The three panel buttons resume play, open help or open the quit dialog.
			if(mainState==GAMEMENU&&gameMenuState==gameMENU&&gameMenuState!=GMquit){
				if(gmRect0.contains(onTouchX, onTouchY)){
					changeMainState(GAME);
				}
				if(gmRect1.contains(onTouchX, onTouchY)){
					changeGameMenuState(GMhelp);
				}
				if(gmRect2.contains(onTouchX, onTouchY)){
					changeGameMenuState(GMquit);
				}
			}
			// The shared bottom-corner soft keys: bottom-left confirms and bottom-right goes back.
			// They apply to every state without its own buttons, and to the game menu's help and
			// sound pages.
			if ((mainState!=MAINMENU&&mainState!=GAMEMENU&&mainState!=GAME&&mainState!=GAMEFAIL)||(mainState == GAMEMENU&&gameMenuState!=gameMENU&&gameMenuState!=GMquit)) {
				if(screenLeftButton.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY1);//确定页
				}
				if(screenRightButton.contains(onTouchX, onTouchY)){
					Key[2] = Key[3] = getKeyTransform(KEY_SOFTKEY2);
				}
			}
			if(mainState==PAUSE){
				
				if(screenFull.contains(onTouchX, onTouchY)){
					// Touching anywhere resumes the state saved by hideNotify, and the stage clock
					// skips the pause. tempState also picks the music.
					mainState=tempState;
					if(tempState==GAME)
						startTime+=System.currentTimeMillis()-pauseTime;
					if(Sound.musicStartFlag){
						Sound.startMusic(tempState);
					}
				}
			}
			
			
		}
		// Dragging keeps steering the actor toward the finger every move event, as a touch-down
		// in the game does.
		if (event.getAction() == MotionEvent.ACTION_MOVE&&mainState==GAME&&actor.status!=3&&actor.status!=2&&Actor.fallDelay==0) {
				actorAction();
		}

		// Lifting the finger ends steering and clears both key slots, so a held key never outlasts
		// the touch.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			asFlag=false;
			keyReleased(KEY_NONE);

		}
		
		// Every event also goes to the gesture detector. For touch-down it returns onDown's true,
		// which keeps the rest of the gesture coming to this view.
		return gestureScanner.onTouchEvent(event);
	}
	/**
	 * The last per-axis factors that actorAction computed.
	 */
	static double sinValue;
	static double cosValue;
	
	/**
	 * Recomputes the speed magnitude after one axis has been zeroed; for example, speedX 0 and
	 * speedY 5 give 5.
	 */
	static void calcSpeed(){
		Actor.curSpeed=Math.sqrt(actor.speedX*actor.speedX+actor.speedY*actor.speedY);
	}
	
	/**
	 * True from a steering touch until the finger lifts.
	 */
	static boolean asFlag;
	/**
	 * 根据触点相对主角的位置计算主角方向和速度
	 */
	static void actorAction (){
		// Steering is ignored while the actor is hurt, frozen or in the win delay.
		if(hurtFlag||winDelay||frozenFlag){
			return;
		}
		asFlag=true;
		//输入速度计算的逻辑层
		Actor.curSpeed+=0.2;//人物加速度
		if (Actor.curSpeed >= 13.0) {
			Actor.curSpeed = 13.0;
		}
		// The touch is converted to logical units, and the actor's on-screen position is
		// subtracted from it. x is positive to the right and y is positive downward. For example,
		// a touch at pixel 640 with rate_x 1.6 is 400 logical, and an actor drawn at 300 gives x =
		// 100.
		double x=(double)onTouchX/rate_x-Map.getActualX(actor.x);
		double y=(double)onTouchY/rate_y-Map.getActualY(actor.y);
		//勾股定理
		double tempD=Math.sqrt((x*x)+(y*y));
		// A touch exactly on the actor would make the distance 0; 0.01 keeps the divisions below
		// finite, and both normalised offsets become 0.
		if(tempD==0){//避免0错误
			tempD=0.01;
		}
		double tempS;	
		int dir=0;
		// The 20 directions are chosen from x/y inside each quadrant: 0 is straight down, 5 right,
		// 10 up and 15 left. A small ratio means close to vertical and a large one close to
		// horizontal. For example, x = 100 and y = 100 give a ratio of 1, which is dir 3.
		if(y!=0){
			tempS=x/y;
			if(x>=0&&y>0){
				// A velocity component that points away from the touch's quadrant is zeroed before
				// speed is recomputed, so steering back the other way drops that part of the
				// momentum.
				if(actor.speedX<0){
					actor.speedX=0;
					calcSpeed();
				}
				if(actor.speedY<0){
					actor.speedY=0;
					calcSpeed();
				}
				if(tempS>=0&&tempS<0.1584){
					dir=0;
				}
				if(tempS>=0.1584&&tempS<0.5095){
					dir=1;
				}
				if(tempS>=0.5095&&tempS<1){
					dir=2;
				}
				if(tempS>=1&&tempS<1.9626){
					dir=3;
				}
				if(tempS>=1.9626&&tempS<6.3137){
					dir=4;
				}
				if(tempS>=6.3137&&tempS<500){
					dir=5;
				}
			}else if(x>0&&y<=0){
				if(actor.speedX<0){
					actor.speedX=0;
					calcSpeed();
				}
				if(actor.speedY>0){
					actor.speedY=0;
					calcSpeed();
				}
				if(tempS<=0&&tempS>-0.1584){
					dir=10;
				}
				if(tempS<=-0.1584&&tempS>-0.5095){
					dir=9;
				}
				if(tempS<-0.5095&&tempS>-1){
					dir=8;
				}
				if(tempS<=-1&&tempS>-1.9626){
					dir=7;
				}
				if(tempS<=-1.9626&&tempS>-6.3137){
					dir=6;
				}
				if(tempS<=-6.3137&&tempS>-500){
					dir=5;
				}
			}else if(x<=0&&y<0){
				if(actor.speedX>0){
					actor.speedX=0;
					calcSpeed();
				}
				if(actor.speedY>0){
					actor.speedY=0;
					calcSpeed();
				}
				if(tempS>=0&&tempS<0.1584){
					dir=10;
				}
				if(tempS>=0.1584&&tempS<0.5095){
					dir=11;
				}
				if(tempS>=0.5095&&tempS<1){
					dir=12;
				}
				if(tempS>=1&&tempS<1.9626){
					dir=13;
				}
				if(tempS>=1.9626&&tempS<6.3137){
					dir=14;
				}
				if(tempS>=6.3137&&tempS<500){
					dir=15;
				}
			}else if(x<0&&y>=0){
				if(actor.speedX>0){
					actor.speedX=0;
					calcSpeed();
				}
				if(actor.speedY<0){
					actor.speedY=0;
					calcSpeed();
				}
				if(tempS<=0&&tempS>-0.1584){
					dir=0;
				}
				if(tempS<=-0.1584&&tempS>-0.5095){
					dir=19;
				}
				if(tempS<-0.5095&&tempS>-1){
					dir=18;
				}
				if(tempS<=-1&&tempS>-1.9626){
					dir=17;
				}
				if(tempS<=-1.9626&&tempS>-6.3137){
					dir=16;
				}
				if(tempS<=-6.3137&&tempS>-500){
					dir=15;
				}
			}
		}else{
			// With y at 0 the touch is level with the actor: right gives 5, and anything else,
			// including dead centre, gives 15.
			if(x>0){
				dir=5;
			}else{
				dir=15;
			}
		}
		actor.direction=dir;
		// Each axis scales curSpeed by Math.sin of the normalised offset x/tempD or y/tempD, each
		// between -1 and 1. For example, x = 100 and y = 0 give sin(1), about 0.84, for the x
		// factor.
		actor.speedX=Actor.curSpeed*Math.sin(x/tempD);
		actor.speedY=Actor.curSpeed*Math.sin(y/tempD);
		sinValue=Math.sin(x/tempD);
		cosValue=Math.sin(y/tempD);
	}

	/**
	 * Each time the surface changes, rate_x and rate_y are recomputed and every hit rectangle is
	 * rebuilt from its logical coordinates. On a 1280x720 surface, screenLeftButton becomes (0,
	 * 570, 160, 720).
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("-----------surfaceChanged : width=" + width
				+ ",height=" + height);
		realWidth = width;
		realHeight = height;
		// 默认横屏
		rate_x = width / (float) SCREEN_W;
		rate_y = height / (float) SCREEN_H;
		
		screenFull=new Rect(0,0,calcRateX(SCREEN_W),calcRateY(SCREEN_H));
		screenLeftButton=new Rect(0,calcRateY(SCREEN_H-100),calcRateX(100),calcRateY(SCREEN_H));
		screenRightButton=new Rect(calcRateX(SCREEN_W-100),calcRateY(SCREEN_H-100),calcRateX(SCREEN_W),calcRateY(SCREEN_H));
		screenFull=new Rect(0,0,calcRateX(SCREEN_W),calcRateY(SCREEN_H));
		musicRect=new Rect(calcRateX(22),calcRateY(12),calcRateX(94),calcRateY(96));	
		soundRect=new Rect(calcRateX(95),calcRateY(12),calcRateX(167),calcRateY(96));
		quitRect=new Rect(calcRateX(723),calcRateY(12),calcRateX(795),calcRateY(96));
		mainmenuLeft=new Rect(0,calcRateY(SCREEN_H-80),calcRateX(279),calcRateY(SCREEN_H));
		mainmenuRight=new Rect(calcRateX(SCREEN_W-255),calcRateY(SCREEN_H-80),calcRateX(SCREEN_W),calcRateY(SCREEN_H));
		mainmenuRect=new Rect(calcRateX(269),calcRateY(SCREEN_H-80),calcRateX(551),calcRateY(SCREEN_H));
		gmButton=new Rect(calcRateX(620),calcRateY(0),calcRateX(678),calcRateY(88));
		gmRect0=new Rect(calcRateX(306),calcRateY(157),calcRateX(494),calcRateY(216));
		gmRect1=new Rect(calcRateX(306),calcRateY(217),calcRateX(494),calcRateY(276));
		gmRect2=new Rect(calcRateX(306),calcRateY(277),calcRateX(494),calcRateY(337));
		gameMusic=new Rect(calcRateX(660),calcRateY(0),calcRateX(718),calcRateY(88));
		gameSound=new Rect(calcRateX(720),calcRateY(0),calcRateX(778),calcRateY(88));
		gmQuit0=new Rect(calcRateX(363),calcRateY(212),calcRateX(442),calcRateY(282));
		gmQuit1=new Rect(calcRateX(363),calcRateY(290),calcRateX(442),calcRateY(370));
		gf0=new Rect(calcRateX(264),calcRateY(336),calcRateX(364),calcRateY(436));
		gf1=new Rect(calcRateX(446),calcRateY(336),calcRateX(546),calcRateY(436));
		sc0=new Rect(calcRateX(264),calcRateY(358),calcRateX(364),calcRateY(458));
		sc1=new Rect(calcRateX(446),calcRateY(358),calcRateX(546),calcRateY(458));
		// A grid of 82x82 tiles, 116 apart horizontally and 103 vertically, starting at (128, 43);
		// this is the same layout drawSceneSelect draws, so each rectangle sits over its tile.
		for(int i=0;i<4;i++){
			for(int j=0;j<5;j++){
				ss[i*5+j]=new Rect(calcRateX(128+j*116),calcRateY(43+i*103),calcRateX(128+j*116+82),calcRateY(43+i*103+82));
			}
		}
		sm_icon = new Rect(calcRateX(8), calcRateY(415),
				calcRateX(84), calcRateY(480));
		// Slots are 45 wide, 55 apart, starting at x = 248, matching the icon positions in
		// drawShopMenu.
		for (int i = 0; i < 6; i++)
		{
			sm[i] = new Rect(calcRateX(300 + i * 55- 52), calcRateY(420),
					calcRateX(300 + i * 55 + 45 - 52), calcRateY(480));
		}						
		shopUd0 = new Rect(calcRateX(732), calcRateY(183),
				calcRateX(732 + 50), calcRateY(183 + 35));
		shopUd1 = new Rect(calcRateX(732), calcRateY(329),
				calcRateX(732 + 50), calcRateY(329 + 35));
		shopTab0 = new Rect(calcRateX(93), calcRateY(16),
				calcRateX(244), calcRateY(101));
		shopTab1 = new Rect(calcRateX(257), calcRateY(34),
				calcRateX(408), calcRateY(119));
		shopGold0 = new Rect(calcRateX(137), calcRateY(155),
				calcRateX(300), calcRateY(394));
		shopGold1 = new Rect(calcRateX(316), calcRateY(155),
				calcRateX(479), calcRateY(394));
		shopGold2 = new Rect(calcRateX(495), calcRateY(155),
				calcRateX(658), calcRateY(394));
		// Rows are 112 apart, which lines up with the buy images drawShop places at x = 538, y =
		// i*112 + 132.
		for (int i = 0; i < shopBuy.length; i++) {
			shopBuy[i] = new Rect(calcRateX(538), calcRateY(132+i*112),
					calcRateX(538+155),calcRateY(132+i*112+66));
		}
		ms0=new Rect(calcRateX(136), calcRateY(53),
				calcRateX(374), calcRateY(274));
		ms1=new Rect(calcRateX(448), calcRateY(179),
				calcRateX(686), calcRateY(400));

	}
	/**
	 * 乘法运算，算出触屏坐标对应屏幕的坐标
	 */
	static int calcRateX(int x){
		// Truncates toward zero, so at a rate of 1.6 the coordinate 551 becomes 881, not 882.
		return (int)(x*rate_x);
	}
	static int calcRateY(int y){
		return (int)(y*rate_y);
	}
	
	/**
	 * Maps raw codes, meaning digit and '*'/'#' characters plus the negative touch and emulator
	 * codes, onto internal key codes. Anything unknown becomes KEY_OTHERS and never KEY_NONE, so
	 * ANYKEY still accepts it. SOFTKEY1, SOFTKEY3 and '5' all map to KEY_LEFT_BUTTON.
	 */
	protected byte getKeyTransform(int keyCode) {
		switch (keyCode) {
		// keyboard
		case KEY_NUM0:
			keyCode = KEY_0;
			break;
		case KEY_NUM1:
			keyCode = KEY_1;
			break;
		case KEY_NUM2:
			keyCode = KEY_UP;
			break;
		case KEY_NUM3:
			keyCode = KEY_3;
			break;
		case KEY_NUM4:
			keyCode = KEY_LEFT;
			break;
		case KEY_NUM5:
			keyCode = KEY_LEFT_BUTTON;
			break;
		case KEY_NUM6:
			keyCode = KEY_RIGHT;
			break;
		case KEY_NUM7:
			keyCode = KEY_7;
			break;
		case KEY_NUM8:
			keyCode = KEY_DOWN;
			break;
		case KEY_NUM9:
			keyCode = KEY_9;
			break;
		case KEY_STAR:
			keyCode = KEY_CODE_STAR;
			break;
		case KEY_POUND:
			keyCode = KEY_CODE_POUND;
			break;
			// 给模拟器的键盘输入
		case KEY_UP_ARROW:
			keyCode = KEY_UP;
			break;
		case KEY_DOWN_ARROW:
			keyCode = KEY_DOWN;
			break;
		case KEY_LEFT_ARROW:
			keyCode = KEY_LEFT;
			break;
		case KEY_RIGHT_ARROW:
			keyCode = KEY_RIGHT;
			break;
		case KEY_SOFTKEY1:
			keyCode = KEY_LEFT_BUTTON;
			break;
		case KEY_SOFTKEY2:
			keyCode = KEY_RIGHT_BUTTON;
			break;
		case KEY_SOFTKEY3:
			keyCode = KEY_LEFT_BUTTON;
			break;
		default:
			keyCode = KEY_OTHERS;
			break;
		}
		return (byte) keyCode;
	}

	/**
	 * Digit, star and pound raw codes are the character values of those keys.
	 */
	public static final int KEY_NUM0 = '0';

	public static final int KEY_NUM1 = '1';

	public static final int KEY_NUM2 = '2';

	public static final int KEY_NUM3 = '3';

	public static final int KEY_NUM4 = '4';

	public static final int KEY_NUM5 = '5';

	public static final int KEY_NUM6 = '6';

	public static final int KEY_NUM7 = '7';

	public static final int KEY_NUM8 = '8';

	public static final int KEY_NUM9 = '9';

	public static final int KEY_STAR = '*';

	public static final int KEY_POUND = '#';

	static String[] aboutStr = { "示例互动娱乐工作室" };
	/**
	 * 帮助内容
	 */
	static String[] helpStr = { "平静的湖面上突然闯入了一群狂吃鱼虾的", "怪物，为了保护大家的食物和家园，年轻",
			"的滑冰高手杰克毅然的站了出来。               ", "游戏中触摸冰面控制主角在冰面上滑动，",
			"主角滑动的过程中会在冰面上划出划痕，", "利用划痕制造冰洞，使怪物掉进冰洞以消",
			"灭怪物，在关卡时间内消灭所有怪物即可", "过关。游戏中合理的利用各种道具可以更",
			"有效的对付敌人，注意不要碰到敌人，躲", "避滚动的雪球和会将主角冰封住的冰从。" };

	/**
	 * @param mainstate
	 *            设置游戏的总流程
	 */
	static void changeMainState(byte mainstate) {
		// mainState is assigned first, so every exception is logged with the new state and the
		// state stays changed even if loading fails partway. Most image arrays load only the slots
		// that are still null. Entering LOADING resets progress and starts the loader thread
		// unless Others.loadingFlag is already set.
		mainState = mainstate;
		try {
			switch (mainState) {
			case SCENESELECT:
				int tempId[] = { R.drawable.s0, R.drawable.s1,R.drawable.s2, R.drawable.s3};
				for (int i = 0; i < tempId.length; i++) {
					if (scene[i] == null) {
						scene[i] = createImage(tempId[i]);
					}
				}
				break;
			case OPEN:
				
				tempId = new int[] { R.drawable.o0, R.drawable.o1, R.drawable.o2,R.drawable.o3,
						R.drawable.o4,R.drawable.o5,R.drawable.o6};
				for (int i = 0; i < tempId.length; i++) {
					if (open[i] == null) {
						open[i] = createImage(tempId[i]);
					}
				}
				break;
			case LOADING:
				loadingCount = 0;
				if(!Others.loadingFlag){
					others.startThread();
				}
				break;
			case RANKING:
				game[10] = createImage(R.drawable.g10);
				if (gamemenu[0] == null) {
					gamemenu[0] = createImage(R.drawable.gm0);
				}
				break;
			case GAMEFAIL:
				// Failing also saves progress: achievement is raised to the current stage when
				// sceneId is at least achievement, so sceneId 5 with achievement 3 gives 5, and
				// the score is ranked before saving.
				failFlag = true;
				Others.loadGame(Others.gameCode);
				if (sceneId >= achievement) {
					achievement = sceneId;
				}
				paiMing(score);
				Others.saveGame(Others.gameCode);
				break;
			case ANYKEY:
				Wispers.loadWispers();
				tempId = new int[] { R.drawable.anykey0, R.drawable.anykey1, R.drawable.anykey2 };
				for (int i = 0; i < tempId.length; i++) {
					if (anykey[i] == null) {
						anykey[i] = createImage(tempId[i]);
					}
				}
				break;
			case MAINMENU:
				tempId = new int [] { R.drawable.m0, R.drawable.m1, R.drawable.m2,
						R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6,
						R.drawable.m7, R.drawable.m8, R.drawable.m9, R.drawable.m10,R.drawable.m11,R.drawable.m12 };
				for (int i = 0; i < tempId.length; i++) {
					if (mainmenu[i] == null) {
						mainmenu[i] = createImage(tempId[i]);
					}
				}
				button=createImage(R.drawable.button);
				loading[0] = createImage(R.drawable.loading0);
				loading[1] = createImage(R.drawable.loading1);
				loading[2]=createImage(R.drawable.loading2);
					break;
					case SHOP:
						tempId = new int [] { R.drawable.shop0, R.drawable.shop1, R.drawable.shop2,
								R.drawable.shop3,R.drawable.shop4, R.drawable.shop5, R.drawable.shop6,
								R.drawable.shop7,R.drawable.shop8, R.drawable.shop9, R.drawable.shop10,
								R.drawable.shop11,R.drawable.shop12, R.drawable.shop13, R.drawable.shop14,
								R.drawable.shop15,R.drawable.shop16, R.drawable.shop17, R.drawable.shop18,
								R.drawable.shop19,R.drawable.shop20, R.drawable.shop21, R.drawable.shop22,
								R.drawable.shop23,R.drawable.shop24, R.drawable.shop25, R.drawable.shop26,
								R.drawable.shop27,R.drawable.shop28, R.drawable.shop29, R.drawable.shop30,
								R.drawable.shop31};
						for (int i = 0; i < tempId.length; i++) {
							if (shop[i] == null) {
								shop[i] = createImage(tempId[i]);
							}
						}
						break;
			}
		} catch (Exception ex) {
			System.out.println("changeMainState ex = " + ex + "  mainState = "
					+ mainState);
		}
	}

	/**
	 * 算分数
	 */
	static void addScore(int value) {
		// While doubleScore is set, the value counts twice, so 100 adds 200.
		score += value;
		 if (doubleScore) score += value;	
	}
	/**
	 * 游戏排名算法
	 */
	static void paiMing(int s) {
		// Inserts s into topScore, which is kept in descending order; entries below move down one
		// place and the last is dropped. Only a strictly higher score is inserted ahead of an
		// existing one. For example, {50,40,30,20,10} with s = 35 becomes {50,40,35,30,20}.
		for (int i = 0, temp0 = 0, temp1 = 0; i < topScore.length; i++) {
			if (s > topScore[i]) {
				temp0 = topScore[i];
				topScore[i] = s;
				for (int j = i + 1; j < topScore.length; j++) {
					if (j == i + 1) {
						temp1 = topScore[j];
						topScore[j] = temp0;
					} else {
						temp0 = topScore[j];
						topScore[j] = temp1;
						temp1 = temp0;
					}
				}
				break;
			}
		}
	}

	static void updateLogo() {
		// logoCount starts at 0, so the first update already moves LOGO on to SOUND.
		logoCount++;
		if (logoCount > 0) {
			changeMainState(SOUND);
		}
	}

	/**
	 * The left button goes on only when the static keyCode equals KEY_SOFTKEY1; the right button
	 * always goes on. Either way the menu music starts.
	 */
	static void inputSound(int key) {
		if (key == KEY_LEFT_BUTTON && keyCode == KEY_SOFTKEY1) {
			Sound.startMusic(MAINMENU);
			changeMainState(ANYKEY);
		}
		if (key == KEY_RIGHT_BUTTON) {
			Sound.startMusic(MAINMENU);
			changeMainState(ANYKEY);
		}
	}
	
	static void drawSound(Graphics g) {
		g.setColor(0xff000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
	}

	/**
	 * mainmenu[0] is a vertical strip of four labels, and the quarter at pointMainMenu is drawn;
	 * for a 200 px strip, item 2 is taken from y = 100. When music or sound is off, mainmenu[5] is
	 * drawn over that icon. The arrows move 3 px out for 5 of every 10 frames.
	 */
	static void drawMainMenu(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		if (upOrDown) {
			menuUd -= 3;
		} else {
			menuUd += 3;
		}
		if (Math.abs(menuUd) >= 18) {
			upOrDown = !upOrDown;
		}
		
		g.drawImage(anykey[1], 0, 0, 20);

		int i = 4;
		Others.drawClip(g, 0, pointMainMenu*(mainmenu[0].getHeight() / i), mainmenu[0].getWidth(), mainmenu[0].getHeight() / i,300,409, mainmenu[0]);
		if(Sound.musicStartFlag){
			g.drawImage(mainmenu[3], 22,  12, 20);
		}else{
			g.drawImage(mainmenu[3], 22,  12, 20);
			g.drawImage(mainmenu[5], 16,  23, 20);
		}
		if(Sound.soundFlag){
			g.drawImage(mainmenu[4],  95,  12,  20);
		}else{
			g.drawImage(mainmenu[4],  95,  12,  20);
			g.drawImage(mainmenu[5],  89,  23,  20);
		}
		g.drawImage(mainmenu[6],  723,  12, 20);
		
		if (flash_count(10)<5) {
			g.drawImage(mainmenu[2], 527, 411, 20);
			g.drawImage(mainmenu[1], 231, 411, 20);
		} else {
			g.drawImage(mainmenu[2], 530, 411, 20);
			g.drawImage(mainmenu[1], 228, 411, 20);
		}
		
	}

	/**
	 * Left and right move the cursor over 0 to 3 using the Others cycle helpers, and confirm opens
	 * the chosen screen. About and Ranking use the cursor value to pick their title label.
	 */
	static void inputMainMenu(int key) {
		switch (key) {
		// 左 上一个
		case KEY_LEFT:
			pointMainMenu = Others.pointMoveDecreaseCyc(0, 3, pointMainMenu);
			break;
		// 右 下一个
		case KEY_RIGHT:
			pointMainMenu = Others.pointMoveAddCyc(0, 3, pointMainMenu);
			break;
		// 确定
		case KEY_LEFT_BUTTON:
			switch (pointMainMenu) {
			case 0:
				//new game
				pointMainMenu=0;
				changeMainState(SELECTMODE);
				break;
			case 1:
				// 排名
				changeMainState(RANKING);
				break;
			case 2:
				// help
				changeMainState(HELP);
				break;
			case 3:
				// about
				changeMainState(ABOUT);
				break;
			}
			break;
		}
	}
	/**
	 * Draws the soft-key image in the bottom-right corner, where screenRightButton accepts
	 * touches.
	 */
	static void buttonDraw(Graphics g){
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(button, 789, 473, 40);
	}
	static void drawSceneSelect(Graphics g){
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(mainmenu[8], 400, 0, 17);
		for(int i=0;i<4;i++){
			for(int j=0;j<5;j++){
				// Stage numbers start at 1, and a tile is unlocked when its number is no more than
				// achievement+1, which matches the touch rule i <= achievement. With achievement
				// 2, tiles 1 to 3 show unlocked.
				if(i*5+j+1<=(achievement+1)){
					g.drawImage(scene[0], 128 + j * 116, 43 + i * 103, 20);
					drawNums(g, (i*5+j+1), 128 + j * 116 + 25, 43 + i * 103 + 23, scene[2]);
				}else{
					g.drawImage(scene[1], 128 + j * 116, 43 + i * 103, 20);
					drawNums(g, (i*5+j+1), 128 + j * 116 + 25, 43 + i * 103 + 23, scene[3]);
				}
				
			}
		}
		buttonDraw(g);

	}
	static void drawHelp(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(mainmenu[8], 400, 0, 17);
		int i=mainmenu[0].getHeight() / 4;
		Others.drawRegion(g, 0, i*2, mainmenu[0].getWidth(),
				mainmenu[0].getHeight() / 4, 299, 46, 0, mainmenu[0]);
		g.setColor(0xffffffff);
		for (int i1 = 0; i1 < helpStr.length; i1++) {
			g.drawString(helpStr[i1], 400, 133 + i1 * 32, 17);
		}
		buttonDraw(g);
	}

	/**
	 * Back from help leads to the main menu, back from stage select to mode select, and back from
	 * mode select to the main menu.
	 */
	static void inputHelp(int key) {
		switch (key) {
		case KEY_RIGHT_BUTTON:
			changeMainState(MAINMENU);
			break;
		}
	}
	static void inputSceneSelect(int key) {
		switch (key) {
		case KEY_RIGHT_BUTTON:
			changeMainState(SELECTMODE);
			break;
		}
	}
	static void inputSelectMode(int key){
		switch (key) {
		case KEY_RIGHT_BUTTON:
			changeMainState(MAINMENU);
			break;
		}
	}
	/**
	 * Draws an outline by drawing the string in colorA at the eight one-pixel offsets around the
	 * point, then drawing it in colorB on top.
	 */
	static void fontEffect(Graphics g, String str, int x, int y, int colorA,
			int colorB, int anchor) {
		g.setColor(colorA);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.drawString(str, x + 1, y + 1, anchor);
		g.drawString(str, x + 1, y - 1, anchor);
		g.drawString(str, x - 1, y - 1, anchor);
		g.drawString(str, x - 1, y + 1, anchor);
		g.setColor(colorB);
		g.drawString(str, x, y, anchor);
	}

	static void drawAbout(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(mainmenu[8], 400, 0, 17);
		int i=mainmenu[0].getHeight() / 4;
		// pointMainMenu is 3 when About is opened from the main menu, so this quarter of the strip
		// is the About label; drawRanking likewise gets label 1.
		Others.drawRegion(g, 0, pointMainMenu*i, mainmenu[0].getWidth(),
				mainmenu[0].getHeight() / 4, 299, 46, 0, mainmenu[0]);
		g.setColor(0xffffffff);
		for (int i1 = 0; i1 < aboutStr.length; i1++) {
			g.drawString(aboutStr[i1], 400, 133 + i1 * 32, 17);
		}
		buttonDraw(g);
	}

	
	/**
	 * Draws five rows 68 apart, each with the rank number, a separator image and the score, using
	 * the digit strip mainmenu[12].
	 */
	static void drawRanking(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(mainmenu[8], 400, 0, 17);
		int i=mainmenu[0].getHeight() / 4;
		Others.drawRegion(g, 0, pointMainMenu*i, mainmenu[0].getWidth(),
				mainmenu[0].getHeight() / 4, 299, 46, 0, mainmenu[0]);
		for (int i1 = 0; i1 < topScore.length; i1++) {
			drawNums(g, (i1 + 1), 275, 137 + i1*68, mainmenu[12]);
			g.drawImage(mainmenu[11], 320, 153 + i1*68, 20);
			drawNums(g, topScore[i1], 420, 137 + i1*68, mainmenu[12]);
		}
		buttonDraw(g);
	}

	/**
	 * The intro timeline counter. It starts at -10, so the first image slides in from far
	 * off-screen and reaches x = 0 at count 30. The whole sequence lasts 268 frames, at least 13.4
	 * seconds at 50 ms per frame.
	 */
	static int openCount=-10;
	static void drawOpen(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0xff000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		openCount++;
		if(openCount<=30){
			g.drawImage(open[0], openCount*20-600, 0, 20);
		}else if(openCount<=55){
			g.drawImage(open[1], 900+(openCount-30)*-20, 80, 20);
			g.drawImage(open[0], 0, 0, 20);
		}else if(openCount<=78){
			g.drawImage(open[1], 400, 80, 20);	
			g.drawImage(open[0], 0, 0, 20);
			g.drawImage(open[2], 20*(openCount-60)-380, 480-11*(openCount-60), 20);
		}else if(openCount<=120){
			g.drawImage(open[1], 400, 80, 20);	
			g.drawImage(open[0], 0, 0, 20);
			g.drawImage(open[2], -20, 282, 20);
		}else if(openCount<=145){
			g.drawImage(open[3], 20*(openCount-125)-400, 12*(openCount-125)-210, 20);
		}else if(openCount<=150){
			g.drawImage(open[3], 0, 30, 20);
		}else if(openCount<=170){
			g.drawImage(open[3], 0, 30, 20);
			g.drawImage(open[4], 260, 10, 20);
		}else if(openCount<=190){
			g.drawImage(open[3], 0, 30, 20);
			g.drawImage(open[4], 260, 10, 20);
			g.drawImage(open[5], 410, 33, 20);
		}else if(openCount<=210){
			g.drawImage(open[3], 0, 30, 20);
			g.drawImage(open[4], 260, 10, 20);
			g.drawImage(open[5], 410, 33, 20);
			g.drawImage(open[6], 35, 480-10*(openCount-190), 20);
		}else if(openCount<=240){
			g.drawImage(open[3], 0, 30, 20);
			g.drawImage(open[4], 260, 10, 20);
			g.drawImage(open[5], 410, 33, 20);
			g.drawImage(open[6], 35, 280, 20);
		}else if(openCount<=257){
			int color=0xffffff;
			color|=(0xff-15*(openCount-240))<<24;
			g.setColor(color);
			g.drawImage(open[3], 0, 30, 20);
			g.drawImage(open[4], 260, 10, 20);
			g.drawImage(open[5], 410, 33, 20);
			g.drawImage(open[6], 35, 280, 20);
		}else{
			// After the last step, the intro switches to ANYKEY and sets the intro images back to
			// null.
			changeMainState(ANYKEY);
			for(int i=0;i<open.length;i++){
				open[i]=null;
			}
		}
		
	}
	/**
	 * Progress climbs 4 per frame while the loader thread runs and 20 per frame once it has
	 * finished, and it is held at 800 until loading ends. Starting from 0 with the loader already
	 * done, frame 41 reaches 820 and enters GAME.
	 */
	static void drawLoading(Graphics g) {
		if(Others.loadingFlag){
			loadingCount+=4;
		}else{
			loadingCount+=20;
		}
		g.drawImage(loading[2], 0 , 0, 20);
		g.drawImage(loading[0], 103, 100, 20);
		g.setClip(129, 200, 540, 43);
		// Twenty stripe images 46 apart move 8 px per frame of flash_count(46) inside the bar's
		// clip, making an animated fill.
		for(int i=0;i<20;i++){
			g.drawImage(loading[1], 46*i-230+8*flash_count(46), 206, 20);
		}
		if(loadingCount>800){
			if(Others.loadingFlag){
				loadingCount=800;
			}else{
				changeMainState(GAME);
			}
		}
	}
	
	static void loadGameRes(){
		Actor.loadActor(0);
		Enemy.loadEnemy();
		Trap.loadTrap();
		Prop.loadPropRes();
		Map.loadMapRes();
		Effect.loadEffect();
		BreakPoint.loadPointBreak();	
		IceHole.loadIceHole();
		// Tutorial images load only while the tutorial is still pending.
		if(caozuoFlag){
			int tempId[] = { R.drawable.c0, R.drawable.c1,R.drawable.c2, R.drawable.c3, R.drawable.c4, 
					R.drawable.c5,R.drawable.c6,R.drawable.c7};		
			for (int i = 0; i < tempId.length; i++) {
				if (caozuo[i] == null) {
					caozuo[i] = createImage(tempId[i]);
				}
			}
		}
		int tempId[] = { R.drawable.g0, R.drawable.g1,R.drawable.g2, R.drawable.g3, R.drawable.g4, 
				R.drawable.g5, R.drawable.g6, R.drawable.g7, R.drawable.g8, R.drawable.g9,R.drawable.g10,
				R.drawable.g11,R.drawable.g12, R.drawable.g13,R.drawable.g14, R.drawable.g15, R.drawable.g16, 
				R.drawable.g17, R.drawable.g18, R.drawable.g19, R.drawable.g20, R.drawable.g21,R.drawable.g22};		
		for (int i = 0; i < tempId.length; i++) {
			if (game[i] == null) {
				game[i] = createImage(tempId[i]);
			}
		}
		tempId = new int[] { R.drawable.gm0, R.drawable.gm1,R.drawable.gm2};
		for (int i = 0; i < tempId.length; i++) {
			
			if (gamemenu[i] == null) {
				gamemenu[i] = createImage(tempId[i]);
			}
		}
		tempId = new int[] { R.drawable.sm0, R.drawable.sm1,R.drawable.sm2,
				R.drawable.sm3,R.drawable.sm4, R.drawable.sm5, R.drawable.sm6,
				R.drawable.sm7,R.drawable.sm8, R.drawable.sm9, R.drawable.sm10,R.drawable.sm11,
				R.drawable.sm12,R.drawable.sm13,R.drawable.sm14,R.drawable.sm15};
		for (int i = 0; i < tempId.length; i++) {	
			if (shopmenu[i] == null) {
				shopmenu[i] = createImage(tempId[i]);
			}
		}
	}

	/** 设置场景初始化数据 */
	static void initScene() {
		boxFlag=false;
		doubleScore=false;
		shopPage=0;
		// The stage clock starts here, and timer() counts down from this moment. The first ten
		// stages, sceneId 0 to 9, get 200 seconds and later stages get 300.
		startTime=System.currentTimeMillis();
		passNum=0;
		Actor.curSpeed=0;
		frozenFlag=false;
		score=0;
		hp=maxHp;
		sceneTime=300;
		if (sceneId<10){
			sceneTime = 200;
		}
		bulletNum = 10;
		milk = 1;
		Actor.wudiCount = 0;
		hurtFlag = false;
		winDelay = false;
		winCount = 0;
		Map.lastX = 0;
		Map.screenX = 0;
		failFlag = false;
		Prop.fastFlag = false;
		Prop.frozenEnemy = false;
		allcleanCount = 0;
		actor.init();
		// 创建地面
		Map.createFlat(true);
		int i;
		// Every pool is deactivated before the stage's own objects are placed, so nothing from the
		// previous stage survives.
		for (i = 0; i < Prop.prop.length; i++) {
			Prop.prop[i].isAlive = false;
		}
		for (i = 0; i < Enemy.enemy.length; i++) {
			Enemy.enemy[i].isAlive = false;
		}
		for (i = 0; i< Effect.effect.length; i++){ 
			Effect.effect[i].isAlive=false;
		} 
		for (i = 0; i < Wispers.wispers.length; i++) {
				Wispers.wispers[i].isAlive = false;
		}
		for (i = 0; i < BreakPoint.breakPoint.length; i++){
			BreakPoint.breakPoint[i].isAlive = false; 
		}
		for (i = 0; i < IceHole.ih.length; i++){ 
			IceHole.ih[i].isAlive = false;
		}
		for (i=0; i<Trap.trap.length; i++){
			Trap.trap[i].isAlive = false;
		}
		// 初始化道具
		for (i = 0; i < (Prop.propData[sceneId].length / 3); i++) {
			Prop.prop[i].init(Prop.propData[sceneId][i * 3 + 0],
					Prop.propData[sceneId][i * 3 + 1],
					Prop.propData[sceneId][i * 3 + 2]);
		}
		// 初始化怪物
		for (i = 0; i < (Enemy.enemyData[sceneId].length / 3); i++) {
			// An enemy row's first value is passed as init's third argument, the same argument
			// updateGame fills with Enemy.BOX. passNum counts how many enemies are placed.
			Enemy.enemy[i].init(Enemy.enemyData[sceneId][i * 3 + 1],
					Enemy.enemyData[sceneId][i * 3 + 2],
					Enemy.enemyData[sceneId][i * 3 + 0]);
			passNum++;
		}
		// 初始化陷阱
		for (i=0; i < (Trap.trapData[sceneId].length / 5); i++){
			// Trap rows hold five values, passed in the order 1, 2, 0, 3, 4.
			Trap.trap[i].init(Trap.trapData[sceneId][i * 5 + 1],
					Trap.trapData[sceneId][i * 5 + 2],
					Trap.trapData[sceneId][i * 5 + 0],
					Trap.trapData[sceneId][i * 5 + 3],
					Trap.trapData[sceneId][i * 5 + 4]);
		}
	
	}

	static void actorHurt() {
		// From full health, the seventh hit fails the stage: 100 - 6*16 = 4, and one more hit goes
		// below zero.
		hp -= 16;
		if (hp <= 0) {
			changeMainState(GAMEFAIL);
		}
	}
	
	static void actorFall(){
		// Falls cost 34, so the third fall from full health fails the stage: 100, 66, 32, then -2.
		hp-=34;
		if (hp<=0){
			changeMainState(GAMEFAIL);
		}
	}

	/**
	 * Layers are drawn bottom to top: map, holes, break points, effects, depth-sorted objects,
	 * messages, status bar, then the prop bar.
	 */
	static void drawGame(Graphics g) {
		Map.drawMap(g);
		IceHole.drawIceHole(g);
		BreakPoint.drawBreakPoint(g);
		Effect.drawEffect(g);
		 drawObj(g);
		Enemy.drawEnemyMessage(g);
		Prop.drawPropMessage(g);
		g.c.setDrawFilter( new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG| Paint. FILTER_BITMAP_FLAG));
		drawStatus(g);
		drawShopMenu(g);
	}
	
	/**
	 * The prop bar is hidden during the tutorial. A flashing slot uses its pressed image, drawn 9
	 * px higher and 4 px further left, and the owned count is drawn under each slot.
	 */
	static void drawShopMenu(Graphics g){
		if(!caozuoFlag){
			g.drawImage(shopmenu[0], 8, 415, 20);
			g.drawImage(shopmenu[9], 48, 430-flash_count(10), 20);
			int temp=0;
			for (int i = 0; i < 6; i++)
			{
				if (shopFlash[i])
				{
					shopFlashCount[i]--;
					if (shopFlashCount[i] < 0) shopFlash[i] = false;
					temp = 4;
					g.drawImage(shopmenu[i + 10], i * 55 + 300 - 52 - temp, 411, 20);
				}
				else
				{
					temp = 0;
					g.drawImage(shopmenu[i + 1], i * 55 + 300 - 52 - temp, 420, 20);
				}
				g.drawImage(shopmenu[7], i * 55 + 305 - 52, 443 + 20, 20);
				drawNums(g, shopValue[i], i * 55 + 318 - 52, 463, shopmenu[8]);
	
			}
		}
	}
	/**
	 * Rows come out of sequence() sorted by y, so objects lower on the screen are drawn later and
	 * appear in front. Each draw is wrapped in save and restore so it cannot change the canvas
	 * state for the next object.
	 */
	static void drawObj(Graphics g){
		sequence();
		for (int i=0; i<objCount; i++ ) {
			switch (obj[i][0]){
			case 1:
				g.save();
					actor.drawActor(g);
				g.restore();
				break;
			case 2:
				if(Enemy.enemy[obj[i][1]].isAlive){
					g.save();
						Enemy.enemy[obj[i][1]].paint_e(g);
					g.restore();
				}
				break;
			case 3:
				if(Trap.trap[obj[i][1]].isAlive){
					g.save();
					Trap.trap[obj[i][1]].paint_t(g);
					g.restore();
				}
				break;
			case 4:
				if(Prop.prop[obj[i][1]].isAlive){
					g.save();
					Prop.prop[obj[i][1]].paint_p(g);
					g.restore();
				}
			break;
			default:
				break;
			}
		}
		g.save();
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.restore();
	}
	
	static void sequence() {
		int num = 0;
		// Row 0 is always the actor, followed by every live enemy, trap and prop in pool order.
		sequenceAccount(num, 1, 0, actor.y);
		num++;
		for (int j = 0; j < Enemy.enemy.length; j++) {
			if (Enemy.enemy[j].isAlive) {
				sequenceAccount(num, 2, j, Enemy.enemy[j].y);
				num++;
			}
		}
		for (int j = 0; j < Trap.trap.length; j++) {
			if (Trap.trap[j].isAlive) {
				sequenceAccount(num, 3, j, Trap.trap[j].y);
				num++;
			}
		}
		for (int j = 0; j < Prop.prop.length; j++) {
			if ( Prop.prop[j].isAlive) {
				sequenceAccount(num, 4, j, Prop.prop[j].y);
				num++;
			}
		}
		objectSequence(num);
	}

	static void sequenceAccount(int num, int type, int ob, int h) {
		obj[num][0] = type;
		obj[num][1] = ob;
		obj[num][2] = h;
	}

	// 按y坐标冒泡排序，决定绘制顺序
	static void objectSequence(int num) {
		// A bubble sort by y, ascending, over the first num rows. objCount is set to num so
		// drawObj draws exactly these rows.
		int ii = objCount = num;
		while (--ii >= 0)
		{
			for (int j = 0; j < ii; ++j)
			{
				if (obj[j][0] != 0)
				{
					if (obj[j][2] > obj[j + 1][2])
					{
						int temp[] = { obj[j][0], obj[j][1],
								obj[j][2] };
						obj[j][0] = obj[j + 1][0];
						obj[j + 1][0] = temp[0];
						obj[j][1] = obj[j + 1][1];
						obj[j + 1][1] = temp[1];
						obj[j][2] = obj[j + 1][2];
						obj[j + 1][2] = temp[2];
					}
				}
			}
		}
	}

	
	/**
	 * caozuoCount is the current page's horizontal offset, caozuoIndex is the page from 0 to 3,
	 * and caozuoSlip is true while a page slides out.
	 */
	static int caozuoCount;
	static int caozuoIndex;
	static boolean caozuoSlip;
	/**
	 * The page moves 100 px left every frame. At rest the offset is held at 0. Once caozuoSlip is
	 * set, it keeps moving until it passes -800; after 9 frames it reaches -900, then the next
	 * page starts at 800 and comes to rest 8 frames later. The tap prompt, caozuo[5], appears only
	 * when the page is at rest.
	 */
	static void drawCaoZuo(Graphics g){
		drawGame(g);
		g.save();
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.restore();
		g.drawImage(caozuo[caozuoIndex], caozuoCount+400, 60, 17);
		for(int i=0;i<4;i++)
		{
			g.drawImage(caozuo[6], 313+i*50, 383, 20);
			if (i==caozuoIndex)
			g.drawImage(caozuo[7], 313+i*50, 383, 20);
		}
		caozuoCount -= 100;
		if (caozuoSlip){
		if (caozuoCount < -800){
			caozuoSlip = false;
			caozuoCount = 800;
			caozuoIndex++;
		}
		}else{
			if (caozuoCount<=0)caozuoCount=0;
		}
		if (caozuoCount==0) g.drawImage(caozuo[5], 400, 420, 17);
	}

	static void drawStatus(Graphics g)
	{
		g.save();
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.restore();
	
		g.drawImage(game[0], 658, 455, 20);
		g.save();
		// The full bar is clipped to 107*hp/maxHp pixels starting at x = 680, so hp 50 shows 53 px
		// over the empty bar.
		g.setClip(680, 455, (int) (107.0 * hp / maxHp), 480);
		g.drawImage(game[1], 658, 455, 20);
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.restore();
		
		g.save();
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.restore();
		
		g.drawImage(game[2], 620, 6, 20);
		if (Sound.musicStartFlag) {
			g.drawImage(game[3], 680, 6, 20);
		} else {
			g.drawImage(game[4], 680,  6, 20);
		}
		if (Sound.soundFlag) {
			g.drawImage(game[5], 740, 6, 20);
		} else {
			g.drawImage(game[6], 740,  6, 20);

		}
		
		g.drawImage(game[13], 2, 2, 20);
		g.drawImage(game[14], 320, 10, 20);
		// Below 30 seconds, but not at 0, the time blinks, showing for 8 of every 16 frames.
		if (time < 30 && time != 0)
		{
			if (flash_count(16) < 8) drawNums(g, time, 52, 14, game[7]);
		}
		else drawNums(g, time, 52, 14, game[7]);
		drawNums(g, score, 413, 20, game[7]);
	}
	
	static void drawGameFail(Graphics g){
		drawGame(g);
		// A translucent black layer dims the frozen game scene, and the two buttons are drawn
		// where gf0 and gf1 take touches.
		g.setColor(0x66000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0xff000000);
		g.drawImage(game[8], 400, 20, 17);
		
		g.drawImage(game[9], 264, 336, 20);
		g.drawImage(game[10], 446, 336, 20);
	}

	static void drawStageClean(Graphics g)
	{
		drawGame(g);
		g.setColor(0x66000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0xff000000);
		g.drawImage(game[11], 400, 16, 17);
		// The buttons sit where sc0 and sc1 take touches.
		g.drawImage(game[12], 264, 358, 20);
		g.drawImage(game[10], 446, 358, 20);
	}

	
	/**
	 * Counts frames spent in ALLCLEAN, and initScene resets it. Touches are ignored until it
	 * passes 60.
	 */
	static int allcleanCount;

	static void drawAllClean(Graphics g)
	{
		g.drawImage(game[22], 0, 0, 20);
	}
	
	/** 关卡挑战失败时按键的输入处理 */
	static void inputGameFail(int key)
	{
		if (key == KEY_LEFT_BUTTON)
		{
			// Retrying resets the same sceneId and goes straight to GAME without passing through
			// LOADING.
			initScene();
			changeMainState(GAME);
		}
		if (key == KEY_RIGHT_BUTTON)
		{
			changeMainState(SCENESELECT);
		}
	}
	
	static void drawNums(Graphics g, int number, int x, int y,
			Bitmap image){
		// image is a strip of ten equal digit glyphs, 0 to 9, and the number is centred on x. For
		// example, with w = 20, the number 305 puts its digits at x-20, x and x+20. Negative
		// numbers draw nothing.
		int w = image.getWidth() / 10;
		int h = image.getHeight();
		if(number>=0){
			String tempNum = String.valueOf(number);
			for (int i = 0; i < tempNum.length(); i++)
			{
				Others.drawRegion(g, 
						(Integer.parseInt(tempNum.substring(i, i + 1))) * w,
						0, 
						w,
						h,
						i * w - ((tempNum.length() - 1) * w >> 1) + x,
						y, 
						0, 
						image);
			}
		}
	}
	

	/** 游戏中按键的输入处理 */
	static void inputGame(int key, int keyr) {
		if(caozuoFlag){
			// During the tutorial, confirm starts the slide only when the page is at rest.
			// Confirming on page 3 ends the tutorial, clears the held key and the static keyCode,
			// and sets the tutorial images to null.
			if (key == KEY_LEFT_BUTTON) {
				if (caozuoCount == 0) {
					caozuoSlip = true;
				}
				if (caozuoIndex == 3) {
					caozuoFlag = false;
					Key[3] = 0;
					keyCode=0;
					for (int i = 0; i < caozuo.length; i++) {
						caozuo[i] = null;
					}
				}

			}
		} else {
			actor.input(key, keyr);
		}
	}
	
	static void drawGameMenu(Graphics g)
	{
		drawGame(g);
		g.setColor(0x66000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0xff000000);
		switch (gameMenuState)
		{
			case gameMENU:
				g.drawImage(gamemenu[1], 400, 82, 17);
				for (int i = 0; i < 3; i++)
				{
					// The three labels are 42 px rows of gamemenu[0], drawn 60 apart from y = 160,
					// where gmRect0 to gmRect2 take touches.
					Others.drawClip(g, 0, i * 42, 170,42, 316, 160 + i * 60, gamemenu[0]);
				}
				break;
			case GMhelp:
				drawHelp(g);
				break;
			case GMquit:
				g.drawImage(gamemenu[1], 400, 82, 17);
				g.drawImage(gamemenu[2], 400, 132, 17);
				break;
		}
	}

	/**
	 * With keys, the cursor covers four entries: resume, sound page, help and quit. Back from the
	 * main panel always resumes and resets the cursor.
	 */
	static void inputGameMenu(int key)
	{
		switch (gameMenuState)
		{
			case gameMENU:
				switch (key)
				{
					case KEY_UP:
						pointGameMenu = Others.pointMoveDecreaseCyc(0, 3, pointGameMenu);
						break;
					case KEY_DOWN:
						pointGameMenu = Others.pointMoveAddCyc(0, 3, pointGameMenu);
						break;
					
					case KEY_LEFT_BUTTON:
						switch (pointGameMenu)
						{
							case 0:
								changeMainState(GAME);
								break;
							case 1:
								changeGameMenuState(GMsound);
								break;
							case 2:
								changeGameMenuState(GMhelp);
								break;
							case 3:
								changeGameMenuState(GMquit);
								break;
						}
						break;
					case KEY_RIGHT_BUTTON:
						pointGameMenu = 0;
						changeMainState(GAME);
						break;
				}
				break;
			case GMsound:
				switch (key)
				{
					case KEY_RIGHT_BUTTON:
					case KEY_LEFT_BUTTON:
						changeGameMenuState(gameMENU);
						break;
				}
				break;
			case GMhelp:
				switch (key)
				{
					case KEY_RIGHT_BUTTON:
						changeGameMenuState(gameMENU);
						break;
				}
				break;
			case GMquit:
				// Confirming leaves for the main menu and restarts the menu music if it is
				// enabled. Cancelling goes back to the fail screen when failFlag is set, and
				// otherwise back to the menu panel.
				if (key == KEY_LEFT_BUTTON)
				{
					pointGameMenu = 0;
					changeGameMenuState(gameMENU);
					changeMainState(MAINMENU);
					if(Sound.musicStartFlag){
						Sound.startMusic(MAINMENU);
					}
				}
				if (key == KEY_RIGHT_BUTTON)
				{
					if (failFlag)
					{
						changeMainState(GAMEFAIL);
					}
					else
					{
						changeGameMenuState(gameMENU);
					}
				}
				break;
		}
	}

	static void changeGameMenuState(byte gamemenustate)
	{
		gameMenuState = gamemenustate;
	}

	static void drawPause(Graphics g){
		g.setColor(0xff000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0xffffffff);
		g.drawString("暂停中，触摸屏幕继续", 400, 160, 17);
		
	}
	/**
	 * Called once per frame before update(). Clearing Key[2] after copying it makes every press
	 * act only once. Exceptions from any handler are logged so they do not end the loop thread.
	 */
	static void input() {
		Key[1] = Key[2];
		Key[0] = Key[3];
		Key[2] = KEY_NONE;
		try {
			switch (mainState) {
			case MAINMENU:
				inputMainMenu(Key[1]);
				break;
			case SCENESELECT:
				inputSceneSelect(Key[1]);
				break;
			case ANYKEY:
				if (Key[1] != KEY_NONE) {
					changeMainState(MAINMENU); 
					Sound.startMusic(MAINMENU);	
					Sound.musicStartFlag = true;
					Sound.soundFlag = true;				
				}
				break;
			case SOUND:
				inputSound(Key[1]);
				break;
			case HELP:
				inputHelp(Key[1]);
				break;
			case ABOUT:
			case RANKING:
				if (Key[1] == KEY_RIGHT_BUTTON) {
					changeMainState(MAINMENU);
				}
				break;
			case GAME:
				inputGame(Key[1], Key[0]);
				break;
			case GAMEMENU:
				inputGameMenu(Key[1]);
				break;
			case GAMEFAIL:
				inputGameFail(Key[1]);
				break;
			case SHOP:
				// Leaving the shop sets all 32 shop images back to null; changeMainState(SHOP)
				// loads them again the next time.
				if (Key[1] == KEY_RIGHT_BUTTON)
				{
					changeMainState(GAME);
					for (int i = 0; i < shop.length; i++) shop[i] = null;
				}
				break;
			case SELECTMODE:
				inputSelectMode(Key[1]);
				break;
			}
		} catch (Exception ex) {
			System.out.println("input ex = " + ex + " mainState = " + mainState);
		}
	}
	
	/**
	 * Draws a filled triangle from size lines with its apex at (x, y); dir 0 widens downward, 1
	 * upward, 2 to the right and 3 to the left.
	 */
	static void triangleDraw(Graphics g, int x, int y, int dir, int color,
			int size) {
		g.setColor(color);
		switch (dir) {
		case 0: // 下
			for (int i = 0; i < size; i++) {
				g.drawLine(x - i, y + i, x + i, y + i);
			}
			break;
		case 1: // 上
			for (int i = 0; i < size; i++) {
				g.drawLine(x - i, y - i, x + i, y - i);
			}
			break;
		case 2: // 右
			g.setColor(color);
			for (int i = 0; i < size; i++) {
				g.drawLine(x + i, y - i, x + i, y + i);
			}
			break;
		case 3: // 左
			g.setColor(color);
			for (int i = 0; i < size; i++) {
				g.drawLine(x - i, y - i, x - i, y + i);
			}
			break;

		}
	}

	/**
	 * A frame counter that update() raises once per frame. flash_count(num) gives its remainder
	 * modulo num for blinking; for example, flash_count(10) < 5 is true for half of every 10-frame
	 * cycle.
	 */
	static int flash_count;

	static int flash_count(int num) {
		return flash_count % num;
	}
	/**
	 * Runs after input() in each frame. Only LOGO, ANYKEY, MAINMENU, GAME and ALLCLEAN have
	 * per-frame logic here; the other states change only through input.
	 */
	static void update() {
		flash_count++;
		switch (mainState) {
		
		case LOGO:
			updateLogo();
			break;
		case ANYKEY:
		case MAINMENU:
			Wispers.updateWispers();
			break;
		case GAME:
			updateGame();
			break;
		case ALLCLEAN:
			allcleanCount++;
			break;
		}
	}
	static void timer(){
		// Remaining seconds are sceneTime minus the whole seconds since initScene, less the pauses.
		// For example, 200 with 35 s elapsed gives 165. At 0 the stage fails.
		time=sceneTime-(int)(System.currentTimeMillis()-startTime)/1000;
		if(time<=0){
			changeMainState(GAMEFAIL);
		}
	}
	static void updateGame() {
		// Nothing moves while the tutorial is showing. During the win delay the countdown replaces
		// the timer check, so the clock cannot fail a stage that has been won.
		if(!caozuoFlag){
			if(winDelay){
				winCount--;
				if(winCount<=0){
					actor.changeStatus((byte)2);
					winDelay=false;
				}
			}else{
				timer();
			}
			actor.updateActor();
			BreakPoint.updateBreakPoint();
			Enemy.updateEnemy();
			Trap.updateTrap(); 
			Prop.updateProp(); 
			Prop.updatePropMessage();
			Effect.updateEffect(); 
			Wispers.updateWispers(); 
			IceHole.updateIceHole();
			// Each frame, while no box has appeared this stage, a roll of Others.createRandom(0,
			// 1000) that comes out 0 places a box in the first free enemy slot at a random
			// position. boxFlag then blocks further boxes until initScene clears it.
			if(!boxFlag){//随机产生箱子
				int rand = Others.createRandom(0, 1000); 
				if (rand == 0)
				{
					for (int i=0; i<Enemy.enemy.length; i++) 
					{
						if (!Enemy.enemy[i].isAlive)
						{
							Enemy.enemy[i].init(Others.createRandom(100, 1000), Others.createRandom(200, 700), Enemy.BOX);
							boxFlag = true;
							break;
						}
					}
				}
			}
			
		}
	}

	/**
	 * 获得翻转类型
	 * 
	 * @param frameData0
	 * @param frameData1
	 * @return 翻转类型值
	 */
	static int getTransType(int frameData0, int frameData1) {
		// Encodes the signs of the two values: 0 when both are non-negative, 1 when only the
		// second is negative, 2 when only the first is negative, and 3 when both are. For example,
		// (-5, 3) gives 2.
		return frameData0 >= 0 && frameData1 >= 0 ? 0 : frameData0 >= 0
				&& frameData1 < 0 ? 1 : frameData0 < 0 && frameData1 >= 0 ? 2
				: 3;
	}

	static short[] getImageData(int frameIndex, short[] Base) {
		// Returns the four values of row |frameIndex|-1 of Base, with the sign ignored. For
		// example, frameIndex -3 on mBase gives {328, 0, 168, 381}. A frameIndex of 0 would index
		// before the start of the array.
		short[] data = new short[4];
		int temp_index = Math.abs(frameIndex) - 1;
		for (int i = 0; i < data.length; i++) {
			data[i] = Base[(temp_index << 2) + i];
		}
		return data;
	}

	static void drawAnyKey(Graphics g) {
		if (upOrDown) {
			menuUd -= 3; 
		} else {
			menuUd += 3; 
		}
		if (Math.abs(menuUd) >= 18) {
			upOrDown = !upOrDown;
		}
		g.drawImage(anykey[1], 400, 0, 17);	
		// The press prompt shows for 10 of every 20 frames.
		if (flash_count(20)<10){
			g.drawImage(anykey[2], 400, 470, 33);
		}
		
	}


	static void backDraw(Graphics g) {
		g.setColor(0xffffffff);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
	}
	
/**
 * Sub-states of the GAMEMENU screen, stored in gameMenuState.
 */
private static final byte gameMENU=0;
private static final byte GMsound=1;
private static final byte GMhelp=2;
private static final byte GMquit=3;
	/**
	 * Scaling the canvas by rate_x and rate_y lets every draw routine work in 800x480 logical
	 * coordinates. An exception from any draw routine is logged, and run() still posts the frame.
	 */
	protected void paint(Graphics g) {
		try {
			g.c.scale(rate_x, rate_y);
			g.setTextSize(30);
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			switch (mainState) {
			case SOUND:
				drawSound(g);
				break;
			case ANYKEY:
				drawAnyKey(g);
				Wispers.drawWispers(g);
				break;
			case MAINMENU:
				drawMainMenu(g);
				Wispers.drawWispers(g);
				break;
			case SCENESELECT:
				drawSceneSelect(g);
				break;
			case HELP:
				drawHelp(g);
				break;
			case ABOUT:
				drawAbout(g);
				break;
			case RANKING:
				drawRanking(g);
				break;	
			case OPEN:
				drawOpen(g);
				break;
			case LOADING:
				drawLoading(g);
				break;
			case GAME:
				if (caozuoFlag)
				{
					drawCaoZuo(g);
				}
				else
				{
					drawGame(g);
				}
				break;
			case PAUSE:
				drawPause(g);
				break;
			case GAMEMENU:
				drawGameMenu(g);
				break;
			case STAGECLEAN:
				drawStageClean(g);
				break;
			
			case ALLCLEAN:
				drawAllClean(g);
				break;
			case GAMEFAIL:
				drawGameFail(g);
				break;
			case SHOP:
				drawShop(g);
				break;
			case SELECTMODE:
				drawSelectMode(g);
				break;
			} 
			
		} catch (Exception ex) {
			System.out
					.println("paint ex = " + ex + " mainState = " + mainState);
		}
	}
	
	/**
	 * The two mode images are placed at the top-left corners of ms0 and ms1.
	 */
	static void drawSelectMode(Graphics g){
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(mainmenu[8], 400, 0, 17);
		g.drawImage(mainmenu[9], 136, 53, 20);
		g.drawImage(mainmenu[10], 448, 179, 20);
		g.drawImage(mainmenu[7], 448, 231, 20);
		buttonDraw(g);
	}
	
	static void setGold(int value) { gold = value; System.out.println("gold=" + gold); }
	
	/**
	 * Indexes 0 to 2 add 10, 50 and 150 gold, and the shop data is saved straight after.
	 */
	static void addGold(int index)
	{
		int[] goldValue = {10, 50, 150};
		gold += goldValue[index];
		Others.saveShop(Others.gameCode);
	}
	
	/**
	 * Adds one of prop index without saving or showing a message; buyItems does both.
	 */
	static void submitPayEvent(int index)
	{
		shopValue[index]++;
	}
	
	static void buyItems(int index){
		Toast.makeText(MyActivity.myActivity, "道具购买成功", Toast.LENGTH_SHORT).show();
		shopValue[index]++;
		Others.saveShop(Others.gameCode);
	}
	
	 /**
	  * Tab 0 lists the current page's three items: row i shows icon shop[4+page*3+i], label
	  * shop[10+page*3+i], the owned count and the price. Tab 1 draws three packs where shopGold0
	  * to shopGold2 lie.
	  */
	 static void drawShop(Graphics g){
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(mainmenu[8], 400, 0, 17);
		if (tabIndex == 0)
		{
			g.drawImage(shop[19], 93, 16, 20);
			for (int i = 0; i < 3; i++)
			{
				g.drawImage(shop[0], 100, i * 112 + 112, 20);
				g.drawImage(shop[1], 538, i * 112 + 132, 20);
				g.drawImage(shop[i + 4 + shopPage * 3], 160, i * 112 + 167, 3);
				g.drawImage(shop[16], 213, i * 112 + 135, 20);
				g.drawImage(shop[17], 213, i * 112 + 173, 20);
				g.drawImage(shop[i + 10 + shopPage * 3], 273, i * 112 + 135, 20);
				drawNums(g, shopValue[shopPage * 3 + i], 293, i * 112 + 170, shop[18]);
				g.drawImage(shop[30], 346, i * 112 + 173, 20);
				g.drawImage(shop[31], 456, i * 112 + 173, 20);
				drawNums(g, propCost[shopPage * 3 + i], 426, i * 112 + 170, shop[18]);
			}
			g.drawImage(shop[2], 732, 329, 20);
			g.drawImage(shop[3], 732, 183, 20);
		}
		else if (tabIndex == 1)
		{
			g.drawImage(shop[20], 93, 16, 20);
			g.drawImage(shop[21], 257, 34, 20);
			int tx = (800 - shop[26].getWidth()) >> 1;
			int ty = 112;
			g.drawImage(shop[26], tx, ty, 20);
			g.drawImage(shop[27], 137, 155, 20);
			g.drawImage(shop[28], 316, 155, 20);
			g.drawImage(shop[29], 495, 155, 20);
		}
		buttonDraw(g);
	}

	/**
	 * Pausing stores the current state and the time for the resume touch. A second call while
	 * already paused keeps the first saved state.
	 */
	static void hideNotify(){
		// A second pause while already paused does not overwrite tempState or pauseTime.
		if(mainState!=PAUSE){
			pauseTime=System.currentTimeMillis();
			Sound.stopMusic();
			tempState=mainState;
			changeMainState(PAUSE);
		}
	}
	
	// thread
public Thread thread;
/**
 * The loop runs while this is true; once it is cleared, run() returns and kills the process.
 */
public static boolean runningFlag;
/**
 * A new Thread is created on every call, so isAlive is false and start always runs; surfaceCreated
 * calls this only while MyActivity.startFlag is not set.
 */
private void startThread(){
	System.out.println("<start thread>");
	runningFlag=true;
	thread=new Thread(this,"");
	 if(!thread.isAlive()){
		 thread.start();
		}
}
// volatile: run() spins on it while the activity is paused
static volatile boolean stop;
/**
 * One Graphics wrapper is reused for every frame and pointed at each newly locked canvas through
 * setCanvas.
 */
Graphics g=new Graphics();
	/**
	 * Frames are paced by sleeping 50 ms minus the time the work took, so they are at least 50 ms
	 * apart, about 20 per second, and slower frames carry on without sleeping. While teststop or
	 * stop is set, the loop spins without sleeping. Input and update still run when lockCanvas
	 * returns null; only paint is skipped.
	 */
	public void run() {
		while (runningFlag) {
			Canvas c = null;
			try
			{
				if(!teststop){
					if(stepPlayFlag){
						stepCount--;
						if(stepCount<=0){
							teststop=true;
						}
					}
					if(!stop){
						long time1 = System.currentTimeMillis();
						
						c = mSurfaceHolder.lockCanvas(null);
						g.setCanvas(c);
							input();
								update();
							if (c != null) {	
								paint(g);
							}
							time1 = System.currentTimeMillis() - time1;
							if (time1 < 50) 
							{	
									try
									{
										Thread.sleep(50-time1);
									}
									catch (Exception e)
									{
										e.printStackTrace();
								}
						}
					}
				}
			} finally{
				// The canvas is posted in finally, so it is released even when input, update or
				// paint throws.
				if (c != null)
				{
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
		exitGame();
		
	}

	private void exitGame()
	{
		// Kills this app's process, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());	
	}
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated-----------------");	
		// The loop thread starts only when MyActivity.startFlag is not yet set, and setting the
		// flag here keeps later surface creations from starting a second loop.
		if(!MyActivity.startFlag){
			MyActivity.startFlag=true;
			startThread();
		}
		
	}
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceDestroyed-----------------");
	}
	/**
	 * Returning true from onDown makes the detector treat the touch-down as handled; the other
	 * gesture callbacks do nothing.
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {
		
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Each slot stays null until a state entry or loadGameRes loads it. The intro, tutorial and
	 * shop arrays are set back to null after use and reloaded when they are needed again.
	 */
	static Bitmap[] anykey = new Bitmap[3];
	static Bitmap[] mainmenu = new Bitmap[13];
	static Bitmap button;
	static Bitmap[] loading = new Bitmap[3];
	static Bitmap[] game = new Bitmap[23];
	static Bitmap[] gamemenu = new Bitmap[3];
	static Bitmap[] caozuo = new Bitmap[8];
	static Bitmap []scene=new Bitmap[4];
	static Bitmap[] open = new Bitmap[7]; 
	static Bitmap[] shopmenu = new Bitmap[16];
	static Bitmap[] shop = new Bitmap[32]; 
	/**
	 * 动画数据
	 */
	static int[] mCartoon = new int[]{1,1,1,
											2,2,2,
											3,3,3,
											4,4,4,
											5,5,5,
											6,6,6,
											7,7,7,
											8,8,8,
											9,9,9,
											10,10,10,
											11,11,11,
											12,12,12};
	/**
	 * getImageData reads one four-value row from this table by 1-based frame index.
	 */
	static short[] mBase={
		 0, 0, 161, 381,
		 161, 0, 167, 381,
		 328, 0, 168, 381,
		 496, 0, 166, 381,
		 0, 381, 47, 58,
		 47, 381, 47, 56,
		 94, 381, 47, 38,
		 141, 381, 47, 35,
		 188, 381, 47, 34};
	static short[][]mFrame={
		{1,1,-85,-367},//0
		{1,2,-86,-367},//1
		{1,3,-87,-366},//2
		{1,4,-85,-366},//3
		{1,1,-85,-367,1,8,41,-340},//4
		{1,2,-86,-367,1,7,37,-344},//5
		{1,6,40,-353,1,1,-85,-367},//6
		{1,5,41,-355,1,2,-86,-367},//7
		{1,9,44,-358,1,1,-85,-367},//8
		{1,2,-86,-367,1,9,54,-364},//9
		{1,1,-85,-367,1,9,62,-370},//10
		{1,9,85,-382,1,2,-86,-367}};//11
	
	/**
	 * Set by prop 1 and cleared by initScene, so doubled scoring lasts until the next stage setup.
	 */
	static boolean doubleScore;
	/**
	 * Limits the random box to one per stage; initScene clears it.
	 */
	static boolean boxFlag;

	/** 排名 */
	static int[] topScore = new int[5];

	// 场景模式数据
	static int achievement = 0;
}
