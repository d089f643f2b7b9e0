/*
 * Wraps an Android Canvas with anchor-based text and image drawing and x, y, width, height shape
 * calls. setCanvas must be called before any draw or clip. One static Paint is shared by every
 * instance, so colour, alpha and text size set through any instance apply to all drawing and to
 * the static text measurements.
 */
package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {

	Canvas c;
	/**
	 * Static: state changed here persists across all instances and calls until it is set again.
	 */
	static Paint paint=new Paint();
    public final static int SOLID = 0;
    public final static int DOTTED = 1;

    /**
     * Bit flags that are combined with |. LEFT is never tested, so any anchor without RIGHT or
     * HCENTER is left-aligned.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int TOP = 1 << 4;
    public static final int BOTTOM = 1 << 5;
    public static final int BASELINE = 1 << 6;
    
    public void setCanvas(Canvas canvas){
    	this.c=canvas;
    }
    public void setColor(int color){
    	paint.setColor(color);
    }
    public void setAlpha(int alpha){
    	paint.setAlpha(alpha);
    }
    public void save(){
    	c.save();
    }
    public void restore(){
    	c.restore();
    }
    /**
     * The last two arguments reach Canvas.clipRect as the right and bottom edges, not width and
     * height; setClip does that conversion.
     */
    public void clipRect(int x,int y,int w,int h){
    	c.clipRect(x, y, w, h);
    }
    
    public void drawBitmap(Bitmap bit,int x,int y,Paint paint){
    	c.drawBitmap(bit, x, y, paint);
    }
    
    public void setTextSize(int value){
    	paint.setTextSize(value);
    }
    //获取画笔的字体大小
    public int getTextSize(){
    	return (int)paint.getTextSize();
    }
    public Rect getTextRect(String text){
    	Rect rect=new Rect();
    	paint.getTextBounds(text, 0, text.length(), rect);
    	return rect;
    }
    /**
     * Canvas.drawText takes a baseline, so TOP adds the full text height and VCENTER adds half.
     * Without either, y is used as the baseline.
     */
    public void drawString(String text,int x,int y,int anchor){
    	Rect rect=new Rect();
    	paint.getTextBounds(text, 0, text.length(), rect);
    	int w=rect.width();
    	int h=rect.height();
    	int tx,ty;
    	if ((anchor & RIGHT) != 0) {
            tx = x - w;
        } else if ((anchor & HCENTER) != 0) {
            tx = x - (w >> 1);
        } else {
            tx = x;
        }

        if ((anchor & TOP) != 0) {
            ty = y + h;
        } else if ((anchor & VCENTER) != 0) {
            ty = y + (h >> 1);
        } else {
            ty = y;
        }
        // Drawn 2 pixels above the computed baseline.
        c.drawText(text, tx, ty-2, paint);
    }
    /**
     * Without TOP or VCENTER, y is the bottom edge. For example, a 40×20 bitmap with
     * HCENTER|VCENTER at (100,100) is drawn from (80,90).
     */
    public void drawImage(Bitmap bit,int x,int y,int anchor){
    	int w=bit.getWidth();
    	int h=bit.getHeight();
    	int tx,ty;
    	if ((anchor & RIGHT) != 0) {
            tx = x - w;
        } else if ((anchor & HCENTER) != 0) {
            tx = x - (w >> 1);
        } else {
            tx = x;
        }

        if ((anchor & TOP) != 0) {
            ty = y;
        } else if ((anchor & VCENTER) != 0) {
            ty = y - (h >> 1);
        } else {
            ty = y - h;
        }
    	c.drawBitmap(bit, tx, ty, paint);
    }
    

    
    
    public void fillRect(int x,int y,int w,int h){
    	c.drawRect(x, y, x+w, y+h, paint);
    }
    public void fillFullCanvas(int color){
    	c.drawColor(color);
    }
    
    /**
     * Outline only, made of four lines, whatever the paint style.
     */
    public void drawRect(int x,int y,int w,int h){
    	c.drawLine(x, y, x+w, y, paint);
    	c.drawLine(x, y, x, y+h, paint);
    	c.drawLine(x+w, y, x+w, y+h, paint);
    	c.drawLine(x, y+h, x+w, y+h, paint);
    }
    
    public void drawCircle(int x,int y,int r){
    	c.drawCircle(x, y, r, paint);
    }
    public void drawOval(int x,int y,int w,int h){
    	RectF rf=new RectF(x, y, x+w, y+h);
    	c.drawOval(rf, paint);
    }
    public void drawRect(Rect r){
    	c.drawRect(r, paint);
    }
    public void fillArc(int x,int y,int w,int h,int startAngle,int sweepAngle){
    	RectF rec=new RectF(x, y, x+w, y+h);
    	// the angles turn counter-clockwise from three o'clock; drawArc's turn clockwise
    	c.drawArc(rec, -startAngle, -sweepAngle, true, paint);
    }
    public void drawLine(int x,int y,int tx,int ty){
    	c.drawLine(x, y, tx, ty, paint);
    }
    public void setClip(int x,int y,int w,int h){
    	this.clipRect(x, y, x+w, y+h);
    }
    /**
     * Measured with the shared paint, so the result depends on the last setTextSize.
     */
    static int getStringWidth(String text){
    	Rect rect=new Rect();
    	paint.getTextBounds(text, 0, text.length(), rect);
    	return rect.width();
    }
    static int getStringHeight(String text){
    	Rect rect=new Rect();
    	paint.getTextBounds(text, 0, text.length(), rect);
    	return rect.height();
    }
    static int getCharWidth(char text){
    	Rect rect=new Rect();
    	char[] chars={text};
    	paint.getTextBounds(chars, 0, 1, rect);
    	return rect.width();
    }
}
