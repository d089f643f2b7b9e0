/*
 * Base for animated game objects. It stores position, speed, state and the frame counter, and
 * draws the current frame from sprite tables the subclass supplies. paint maps status to an
 * action, the action to a frame table, and each four-short piece of that table to an image region,
 * flip and offset, then draws the pieces relative to the camera. frameUpdate advances frame and
 * wraps it after getFinishFrame.
 */
package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;

public abstract class MyObject {
    static MyCanvas canvas;
    int x;
    int y;

    byte type; //物品类型
    int id;
    int speedX;
    int speedY;
    int width;
    int height;

    byte status; //状态
    byte nextStatus;
    int direction; //方向
    int nextDirect;

    int frame;            //动画帧号
    byte frameDelay = 1;   //帧切换间隔
    public byte delayCount;   //帧切换计数
    boolean isAlive;

    static Others others = new Others();

    /**
     * Until this runs, others holds the instance made at class load. Afterwards it points at
     * MyCanvas.others.
     */
    static final void init(MyCanvas gc) {
        canvas = gc;
        others = MyCanvas.others;
    }

    public void autoMove() {
        x += speedX;
        y += speedY;
    }

    public void setActorTarget(int rx, int ry) {
        x = rx;
        y = ry;
    }

    public void setDirect(int dir) {
        direction = dir;
    }

    int getDrawType() {
        return 0;
    }

    public int getFinishFrame() {
        return 0;
    }

    abstract int actionList(int type);

    abstract short getCartoonData(int actionType);

    abstract short[] getFrameData(int cartoonData);

    abstract short[] getImageData(int imgData1, int imgData2);

    abstract Bitmap getImage(int type);

    //由两个分量的正负号换算出 0 -- 3 的翻转类型
    private static final int getTransType(int transX, int transY) {
        int trans = 0;
        // A zero counts as non-negative, so negating it never changes the result. For example, (5,
        // 3) gives 0, (5, -3) gives 1, (-5, 3) gives 2 and (-5, -3) gives 3.
        if (transX >= 0 && transY >= 0)
            trans = 0;
        else if (transX >= 0 && transY < 0)
            trans = 1;
        else if (transX < 0 && transY >= 0)
            trans = 2;
        else
            trans = 3;
        return trans;
    }

    void paint(Graphics g) {
        try {
            int cX = 0;
            int cY = 0;
            int pieceType = 0;
            int actionType = actionList(status);
            short cartoonData = getCartoonData(actionType);
            short[] frameData = getFrameData(cartoonData);
            // Each piece takes four shorts. [0] and [1] select the image region and carry the flip
            // signs, and the absolute value of [0] also picks the image. [2] and [3] offset the
            // piece from (x, y).
            int length = frameData.length >> 2;
            for (int j = 0; j < length; j++) {
                short[] imageData = getImageData(frameData[(j << 2) + 1], frameData[j << 2]);
                Bitmap img = getImage(Math.abs(frameData[j << 2]));
                switch (getDrawType()) {
                    case 0:
                        pieceType = getTransType(frameData[j << 2], frameData[(j << 2) + 1]);
                        cX = Map.getActualX(x) + frameData[(j << 2) + 2];
                        cY = Map.getActualY(y) + frameData[(j << 2) + 3];
                        break;
                    // Type 1 negates the sign of [1] and reflects the x offset about the anchor,
                    // also subtracting imageData[2]. Type 2 does the same for [0] and y with
                    // imageData[3], and type 3 does both.
                    case 1:
                        pieceType = getTransType(frameData[j << 2], -frameData[(j << 2) + 1]);
                        cX = Map.getActualX(x) - frameData[(j << 2) + 2] - imageData[2];
                        cY = Map.getActualY(y) + frameData[(j << 2) + 3];
                        break;
                    case 2:
                        pieceType = getTransType(-frameData[j << 2], frameData[(j << 2) + 1]);
                        cX = Map.getActualX(x) + frameData[(j << 2) + 2];
                        cY = Map.getActualY(y) - frameData[(j << 2) + 3] - imageData[3];
                        break;
                    case 3:
                        pieceType = getTransType(-frameData[j << 2], -frameData[(j << 2) + 1]);
                        cX = Map.getActualX(x) - frameData[(j << 2) + 2] - imageData[2];
                        cY = Map.getActualY(y) - frameData[(j << 2) + 3] - imageData[3];
                        break;
                }
                Others.drawClip(g, imageData, cX, cY, pieceType, img);
            }
        } catch (Exception e) {
            // An error while drawing is printed rather than thrown, and the remaining pieces of
            // the frame are skipped. The printed name is the toString text between its first dot
            // and the @, so com.a.Foo@1f prints a.Foo.
            String str = this.toString();
            System.out.println("MyObject paint err: " + e + "  object = "
                    + str.substring(str.indexOf(".") + 1, str.indexOf("@")) + "  type = " + type + "  status = "
                    + status + "  frame = " + frame);
        }
    }

    void frameUpdate() {
        addFrame();
        // Frames run from 0 to getFinishFrame and then wrap. With the default of 0, frame reaches
        // 1 and is reset at once, so it stays 0.
        if (frame > getFinishFrame()) {
            frame = 0;
        }
    }


    void addFrame() {
        // This is a post-decrement. frame advances when delayCount was already 0 or less, then
        // waits frameDelay more calls, so frameDelay 1 advances every second call.
        if (delayCount-- <= 0) {
            delayCount = frameDelay;
            frame++;
        }
    }


}
