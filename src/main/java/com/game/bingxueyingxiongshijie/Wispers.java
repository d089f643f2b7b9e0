/*
 * Animates falling snow: loadWispers fills a shared pool of 30 flakes and two images once, then
 * each frame updateWispers moves every flake and drawWispers paints it; loadWispers must run
 * first, as both loops use every slot without null checks.
 */
package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;

public class Wispers {
	static Wispers[] wispers=new Wispers[30];//雪花
	static Bitmap[] wisperImg=new Bitmap[2];
	int x,y,speedY,speedX,type;
	boolean isAlive;
	
	static void loadWispers()
	{
		int i;
		//初始化雪花
		for(i=0;i<wispers.length;i++)
		{
			if(wispers[i]==null)
			{
				wispers[i]=new Wispers();
				wispers[i].init();
			}
		}
		
		//加载雪花图片
		int[] tempId={R.drawable.wis0,R.drawable.wis1};
		for(i=0;i<tempId.length;i++)
		{
			if(wisperImg[i]==null)
			{
				wisperImg[i]=MyCanvas.createImage(tempId[i]);
			}
		}
		
	}
	
	void init()
	{
	    isAlive=true;
	    x=Others.createRandom(0,800);
	    // A negative start y places flakes above the screen at different heights, so they enter at
	    // different times.
	    y=Others.createRandom(-300, 0);
	    speedY=Others.createRandom(3, 5);
	    speedX=Others.createRandom(-3, 3);
	    type=Others.createRandom(0, 1);
	}
	
	void update()
	{
		x+=speedX;
		y+=speedY;
		// Past the bottom edge, init re-randomizes the flake so it falls again.
		if(y>480)
		{
			init();
		}
	}
	
	static void updateWispers()
	{
		for(int i=0;i<wispers.length;i++)
		{
			wispers[i].update();
		}
	}
	
	void paint(Graphics g)
	{
		g.drawImage(wisperImg[type], Map.getActualX(x), Map.getActualY(y), 20);
	}
	
	static void drawWispers(Graphics g)
	{
		for(int i=0;i<wispers.length;i++)
		{
			wispers[i].paint(g);
		}
	}
}
