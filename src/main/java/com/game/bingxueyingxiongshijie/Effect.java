/*
 * Runs a fixed pool of short-lived ice and weather animations that are spawned at a point, stepped
 * once per tick, tested against the player and drawn each frame. loadEffect must fill the pool and
 * image table first, since createEffect, updateEffect and drawEffect dereference every slot. Each
 * frame, the animation tables are chained: cartoonData gives a frame number, frameData is indexed
 * by that number minus one, and baseData holds four values per frame that getImageData slices out.
 * Some types turn into others when their countdown runs out: 2 becomes 3, 3 becomes 4, and 6
 * becomes 7.
 */
package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;
import android.graphics.Path;

public class Effect extends MyObject{	
	static final byte effectImgNum=10;
	/**
	 * Per-instance countdown of update ticks for types 2, 3 and 6; for type 3 it also sizes the
	 * oval drawn by drawEffect.
	 */
	int bulletCount;
	boolean delay;
	/**
	 * Index into IceHole.ih for type 1 and into Enemy.enemy for type 7; type 6 passes it on to the
	 * type 7 it becomes.
	 */
	int which;
	/**
	 * Type 3 keeps its spawn y here after init moves y upward.
	 */
	int recordY;
//	type: 0 雨点
//	1 冰块
//	2 会飞的冰块
//	3 翠鹅或红鹅扑食的冰块
//	4 冰雹效果
//	5 巨型冰雹
//	6 冰锥
//	7 冰冻冰锥效果
//	8 冰晶背景
	static byte
			[][][] cartoonData={
		//0
		{{1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9}},
		//1
		{{1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9}},
		//2
		{{1}},
		//3
		{{1}},
		//4
		{{1,1,2,2,3,3,4,4}},
		//5
		{{1,2,3,4,5,5,6,6,7,7,8,8}},
		//6
		{{1}},
		//7
		{{1,2,3,4,5,6,7,7,8,8,9,9}},
		//8
		{{1,1,2,2,3,3,4,4,5,5,6,6}},
		//9
		{{1,1,2,2,3,3,4,4,5,5}}};
	/**
	 * The row for frame number n is at index n-1, as getFrameData reads it.
	 */
	static short[][][] frameData={
		//type=0
		{{1,1,-51,-101},
		{1,2,-51,-101},
		{1,3,-51,-101},
		{1,4,-51,-101},
		{1,5,-51,-101},
		{1,6,-51,-101},
		{1,7,-51,-101},
		{1,8,-51,-101},
		{1,9,-51,-101}},
		
		//type=1
		{{1,1,-51,-101},
		{1,2,-51,-101},
		{1,3,-51,-101},
		{1,4,-51,-101},
		{1,5,-51,-101},
		{1,6,-51,-101},
		{1,7,-51,-101},
		{1,8,-51,-101},
		{1,9,-51,-101}},
		
		//type=2
		{{1,1,-9,-25}},
		
		//type=3
		{{1,1,-9,-25}},
		
		//type=4
		{{1,1,-30,-50},
		{1,2,-30,-50},
		{1,3,-30,-50},
		{1,4,-30,-50}},
		
		//type=5
		{{1,1,-120,-182},
		{1,2,-120,-182},
		{1,3,-120,-182},
		{1,4,-120,-182},
		{1,5,-120,-182},
		{1,6,-120,-182},
		{1,7,-120,-182},
		{1,8,-120,-182}},
		
		//type=6
		{{1,1,-9,-18}},
		
		//type=7
		{{1,1,-120,-158},
		{1,2,-120,-158},
		{1,3,-120,-158},
		{1,4,-120,-158},
		{1,5,-120,-158},
		{1,6,-120,-158},
		{1,7,-120,-158},
		{1,8,-120,-158},
		{1,9,-120,-158}},
		
		//type=8
		{{1,1,-57,-79},
		{1,2,-57,-79},
		{1,3,-57,-79},
		{1,4,-57,-79},
		{1,5,-57,-79},
		{1,6,-57,-79}},
		
		//type=9
		{{1,1,-38,-68},
		{1,2,-38,-68},
		{1,3,-38,-68},
		{1,4,-38,-68},
		{1,5,-38,-68}}};
	/**
	 * Four shorts per frame, laid side by side in the type's strip image: x, y, width, height. For
	 * example, type 5 frame 3 gives {480,0,240,182}.
	 */
	static short[][] baseData={
		//0
		{0,0,101,101,101,0,101,101,202,0,101,101,303,
		0 ,101,101,404,0,101,101,505,0,101,101,606,
		0 ,101,101,707,0,101,101,808,0,101,101},
		//1
		{0,0,101,101,101,0,101,101,202,0,101,101,303,
		0 ,101,101,404,0,101,101,505,0,101,101,606,
		0 ,101,101,707,0,101,101,808,0,101,101},
		//2
		{0,0,18,25},
		//3
		{0,0,18,25},
		//4
		{0,0,60,100,60,0,60,100,120,0,60,100,180,
		0,60,100},
		//5
		{0,0,240,182,240,0,240,182,480,0,240,182,720,
		0,240,182,960,0,240,182,1200,0,240,182,1440,
		0,240,182,1680,0,240,182},
		//6
		{0,0,18,18},
		//7
		{0,0,240,158,240,0,240,158,480,0,240,158,720,
		0,240,158,960,0,240,158,1200,0,240,158,1440,
		0,240,158,1680,0,240,158,1920,0,240,158},
		//8
		{0,0,110,143,110,0,110,143,220,0,110,143,330,
		0,110,143,440,0,110,143,550,0,110,143},
		//9
		{0,0,75,68,75,0,75,68,150,0,75,68,225,
		0,75,68,300,0,75,68}};
	/**
	 * Always 0, so each type has a single status row in cartoonData.
	 */
	@Override
	int actionList(int status) {
		return 0;
	}
	short getCartoonData(int statusIndex){
		return cartoonData[type][statusIndex][frame];
	}
	short[] getFrameData(int cartoonIndex){
		return frameData[type][cartoonIndex-1];
	}
	Bitmap getImage(int imageIndex){
		return effectImg[type];//imageIndex 忽略
	}
	/**
	 * The index is made positive, then turned from 1-based to 0-based. For example, frame number 3
	 * of type 0 copies baseData[0][8..11], which is {202,0,101,101}.
	 */
	short[] getImageData(int frameIndex,int imgType){
		int temp_index=Math.abs(frameIndex)-1;
		short[] temp=new short[4];
		for(int i=0;i<temp.length;i++){
			temp[i]=baseData[type][temp_index*4+i];
		}
		//temp 此时为一部分的动态图片小数据形式
		return temp;
	}
	/**
	 * Fixed pool of 16; a request made while every slot is alive is dropped.
	 */
	static Effect[] effect=new Effect[16];
	static Bitmap[] effectImg=new Bitmap[effectImgNum];
	
	/**
	 * Only fills empty slots, so calling it again keeps the existing objects and bitmaps.
	 */
	static void loadEffect(){
		for(int i=0;i<effect.length;i++){
			if(effect[i]==null){
				effect[i]=new Effect();
			}
		}
		
		int[] tempId={
				R.drawable.effect0,
				R.drawable.effect1,
				R.drawable.effect2,
				R.drawable.effect3,
				R.drawable.effect4,
				R.drawable.effect5,
				R.drawable.effect6,
				R.drawable.effect7,
				R.drawable.effect8,
				R.drawable.effect9
		};
		for(int i=0;i<tempId.length;i++){
			if(effectImg[i]==null){
				effectImg[i]=MyCanvas.createImage(tempId[i]);
			}
		}
	}
	/**
	 * Resets every per-instance field, because pool slots are reused across types.
	 */
	void init(int dx,int dy,int tp,int w){
		isAlive=true;
		frame=0;
		delay=true;
		x=dx;
		y=dy;
		type=(byte) tp;
		which=w;
		speedX=0;
		speedY=0;
		width=0;
		height=0;
		bulletCount=0;
		switch(type){
		case 0://雨
			
			break;
		case 1://静态冰块
			
			break;
		case 2://自动飞走的冰块
			speedY=-30;
			bulletCount=30;
			break;
		case 3://翠鹅踩住的冰块
			speedY=30;
			bulletCount=30;
			recordY=y;
			// With speedY 30 and bulletCount 30, the effect starts 900 above recordY; 30 steps of
			// speedY would span that gap.
			y-=bulletCount*speedY;

			width=18;
			height=25;
			break;
		case 4://小冰雹
			width=50;
			height=30;
			break;
		case 5://大冰雹
			width=100;
			height=50;
			break;
		case 6://冰锥
			width=18;
			height=18;
			speedY=5;
			bulletCount=12;
			break;
		case 7://冰冻冰锥
			break;
		case 8://冰晶背景
			break;
		case 9://雪花
			
			break;
		}
		
	}
	/**
	 * Takes the first dead slot only; the loop stops after one init.
	 */
	static void createEffect(int dx,int dy,int tp,int which){
		for(int i=0;i<effect.length;i++){
			if(!effect[i].isAlive){
				effect[i].init(dx, dy, tp, which);
				break;
			}
		}
	}
	/**
	 * The first tick after init only clears delay, so a new effect skips movement and collision
	 * once.
	 */
	void update(){
		if(delay){
			if(type==8){
				x=MyCanvas.actor.x;
				y=MyCanvas.actor.y;
			}
			delay=false;
		}else{
			frameUpdate();
			collideActor();
			autoMove();
			if(type==2){
				bulletCount--;
				if(bulletCount<0){
					isAlive=false;
					// Spent type 2 comes back as type 3 at the player's position, with no owner
					// index.
					init(MyCanvas.actor.x, MyCanvas.actor.y, 3,-1);
				}
			}
			if(type==3){
				// Post-decrement: starting from 30, the 32nd check sees -1 and converts the effect
				// into type 4, placed one speedY step back.
				if(bulletCount--<0){
					isAlive=false;
					init(x, y-speedY, 4,-1);
				}
			}
			if(type==6){
				if(bulletCount--<0){
					isAlive=false;
					// The type 7 collision centre is y-79, so spawning at y+81 puts it 2 below the
					// icicle's y.
					init(x+2, y+79+2, 7, which);
				}
			}
			if(type==7){
				// Hitbox sizes grow with the animation frame; frames outside the listed cases keep
				// the previous size.
				switch(frame){
				case 0:
				case 1:
					width=94;
					height=50;
					break;
				case 2:
					width=106;
					height=54;
					break;
				case 3:
					width=122;
					height=60;
					break;
				case 4:
					width=142;
					height=70;
					break;
				case 5:
					width=154;
					height=76;
					break;
				case 6:
				case 7:
					width=182;
					height=92;
					break;
				case 8:
				case 9:
					width=218;
					height=108;
					break;
				case 10:
				case 11:
					width=236;
					height=114;
					break;
				}
			}
			if(type==5){
				switch(frame){
				case 0:
				case 1:
					width=100;
					height=50;
					break;
				case 2:
				case 3:
					width=110;
					height=55;
					break;
				case 4:
				case 5:
					width=126;
					height=63;
					break;
				case 6:
				case 7:
					width=186;
					height=93;
					break;
				case 8:
				case 9:
					width=220;
					height=110;
					break;
				case 10:
				case 11:
					width=236;
					height=118;
					break;
				}
			}
			if(type==8){
				x=MyCanvas.actor.x;
				y=MyCanvas.actor.y;
			}
		}
		
	}
	/**
	 * Horizontally centred on x and bottom-anchored at y; types 5 and 7 are instead centred
	 * vertically on y-91 and y-79, the same points collideActor uses.
	 */
	int[] getRect(){
		int[] rect=new int[4];
		rect[0]=x-(width>>1);
		rect[1]=y-height;
		if(type==5){
			rect[1]=y-91-(height/2);
		}
		if(type==7){
			rect[1]=y-79-(height/2);
		}
		rect[2]=width;
		rect[3]=height;
		return rect;
	}
	
	void collideActor(){
		//只有几种形态会碰撞
		if(type==3||
				type==4||
				type==5||
				type==7){
			// No damage while the invincibility counter is running or the player is in status 2 or
			// 3.
			if(Actor.wudiCount>0||MyCanvas.actor.status==3||MyCanvas.actor.status==2){
				return ;
			}
			
			int[] area1=getRect();
			int[] area2=MyCanvas.actor.getRect();
			// Axis-aligned overlap test in which touching edges count as a hit.
			if((area1[0]<=(area2[0]+area2[2])&&
					(area1[0]+area1[2])>=area2[0])
					&&(area1[1]<=(area2[1]+area2[3])&&
							(area1[1]+area1[3])>=area2[1])){
				MyCanvas.hurtFlag=true;
				Sound.playSoundEffect(8);
				// Gives 20 ticks of invincibility, which the check above relies on to stop
				// repeated hits.
				Actor.wudiCount=20;
				MyCanvas.actorHurt();
				double spd=Math.sqrt(MyCanvas.actor.speedX*MyCanvas.actor.speedX+MyCanvas.actor.speedY*MyCanvas.actor.speedY);
				int refSpeed=13;
				// A slow player (speed below 13) is pushed away from the effect's centre at a
				// fixed strength. For example, speed (3,4) has magnitude 5, so a fixed push
				// applies.
				if(spd<refSpeed&&MyCanvas.asFlag==false){
					if(x>MyCanvas.actor.x){
						MyCanvas.actor.speedX=-Math.abs(refSpeed*MyCanvas.sinValue);
					}else{
						MyCanvas.actor.speedX=Math.abs(refSpeed*MyCanvas.sinValue);
					}
					if(type==5){
						if((y-91)>MyCanvas.actor.y){
							MyCanvas.actor.speedY=-Math.abs(refSpeed*MyCanvas.cosValue);
						}else{
							MyCanvas.actor.speedY=Math.abs(refSpeed*MyCanvas.cosValue);
						}
					}else{
						if(y>MyCanvas.actor.y){
							MyCanvas.actor.speedY=-Math.abs(refSpeed*MyCanvas.cosValue);
						}else{
							MyCanvas.actor.speedY=Math.abs(refSpeed*MyCanvas.cosValue);
						}
					}
					if(type==7){
						if((y-79)>MyCanvas.actor.y){
							MyCanvas.actor.speedY=-Math.abs(refSpeed*MyCanvas.cosValue);
						}else{
							MyCanvas.actor.speedY=Math.abs(refSpeed*MyCanvas.cosValue);
						}
					}else if(type!=5){
						if(y>MyCanvas.actor.y){
							MyCanvas.actor.speedY=-Math.abs(refSpeed*MyCanvas.cosValue);
						}else{
							MyCanvas.actor.speedY=Math.abs(refSpeed*MyCanvas.cosValue);
						}
					}
				}else{
					// A fast player bounces back 20% harder: (12,9) has magnitude 15 and becomes
					// (-14.4,-10.8).
					MyCanvas.actor.speedX=-MyCanvas.actor.speedX*1.2;
					MyCanvas.actor.speedY=-MyCanvas.actor.speedY*1.2;

				}
			}
		}
		
	}
	
	static void updateEffect(){
		for(int i=0;i<effect.length;i++){
			if(effect[i].isAlive){
				effect[i].update();
			}
		}
	}
	static void drawEffect(Graphics g){
		for(int i=0;i<effect.length;i++){
			if(effect[i].isAlive){
				// Type 1 is drawn only while its ice hole is alive, clipped to that hole's outline
				// converted to screen coordinates.
				if(effect[i].type==1){
					if(IceHole.ih[effect[i].which].isAlive){
						//按冰洞边界裁剪
						Path path1=new Path();
						for(int j=0;j<IceHole.ih[effect[i].which].iceHolePoints.length;j++){
							if(j==0){
								path1.moveTo(Map.getActualX(IceHole.ih[effect[i].which].iceHolePoints[j][0]), Map.getActualY(IceHole.ih[effect[i].which].iceHolePoints[j][1]));
							}else{
								path1.lineTo(Map.getActualX(IceHole.ih[effect[i].which].iceHolePoints[j][0]), Map.getActualY(IceHole.ih[effect[i].which].iceHolePoints[j][1]));
							}
						}
						g.save();
						g.c.clipPath(path1);
						effect[i].paint(g);
						g.restore();
						g.setColor(0xffffffff);
						// Reset the colour and a full-screen clip after the clipped paint.
						g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
					}
				}else{
					g.save();
					effect[i].paint(g);
					if(effect[i].type==3){
						g.setColor(0x886BB6CE);
						// Oval centred on recordY that grows as bulletCount falls: width (36-n)/2,
						// height (36-n)/3. At n=30 it is 3 by 2; at n=0 it is 18 by 12.
						g.drawOval(Map.getActualX(effect[i].x)-(36-effect[i].bulletCount)/2/2,
								Map.getActualY(effect[i].recordY-(36-effect[i].bulletCount)/3/2),
								(36-effect[i].bulletCount)/2,
								(36-effect[i].bulletCount)/3);
						g.setColor(0xffffffff);
						
					}
					g.restore();
					g.save();
					g.setColor(0xffffffff);
					g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
					g.restore();
				}
				
			}
		}
		
	}
	/**
	 * Once the last frame is reached, types 2, 3 and 6 hold it; they live until their countdown
	 * runs out, and every other type dies.
	 */
	void frameUpdate(){
		if(frame<getFinishFrame()){
			frame++;
		}else{
			if(type!=2&&type!=3&&type!=6){
				isAlive=false;
			}
			if(type==7){
				// A finished type 7 changes its enemy's movement only when that enemy's status is
				// 0.
				if(Enemy.enemy[which].status==0){
					Enemy.enemy[which].irregularSpeed=2.4;
	        	    Enemy.enemy[which].getRandomDirSpeed();
	        	    Enemy.enemy[which].direction=0;
				}
			}
		}
	}
	/**
	 * For example, type 0 has 18 entries, so it finishes at frame 17; single-entry types finish at
	 * 0.
	 */
	public int getFinishFrame(){
		return cartoonData[type][actionList(status)].length-1;
	}
	
}
