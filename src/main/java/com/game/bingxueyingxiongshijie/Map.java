/*
 * Holds the camera offset that turns map coordinates into screen ones, a pool of 40 platform
 * tiles, and the level background image. loadMapRes must fill the pool before createFlat spawns
 * runs of tiles, and each run starts a gap after the previous one. drawFlat and drawMap paint
 * relative to the camera.
 */
package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;

public class Map {
    static Bitmap mapImg;

    static int screenX, screenY;
    int type, x, y;
    int width, height;

    /**
     * Subtracts the camera offset: with screenX 200, map x 350 is drawn at 150.
     */
    static int getActualX(int x) {
        return x - screenX;
    }

    static int getActualY(int y) {
        return y - screenY;
    }

    static Map[] map = new Map[40];
    boolean isAlive;

    static int lastX;//上个地图片的x轴坐标
    static int distance;

    static int flatY;//当前平台高度

    /**
     * Spawns one run of tiles unless 25 or more are already live. When isStart is set, it clears
     * the pool and places an 8-tile run one tile width right of the camera.
     */
    static void createFlat(boolean isStart) {
        int i, count = 0;

        if (isStart) {
            for (i = 0; i < map.length; i++) {
                map[i].isAlive = false;
            }
        }

        for (i = 0; i < map.length; i++) {
            if (map[i].isAlive) {
                if (++count > 24) {
                    return;
                }
            }
        }

        int y = Others.createRandom(130, 470);
        flatY = y - 50 - 15;
        int len = Others.createRandom(3, 7);
        count = 0;

        int mWidth = 32;
        if (isStart) {
            distance = 0;
        }
        int x = isStart ? (screenX + mWidth) : (lastX + distance);
        if (isStart) {
            len = 8;
        }

        // At most 24 live tiles plus a run of up to 8 makes 32, which fits in the 40 slots, so a
        // run is never cut short.
        for (i = 0; i < map.length; i++) {
            if (!map[i].isAlive) {
                // The first tile is type 0, the last is type 2 and the rest are type 1, each 32 to
                // the right of the one before. lastX records the first tile's x.
                if (count == 0) {
                    map[i].init(0, x, y);
                    lastX = map[i].x;
                } else {
                    if (count == len - 1) {
                        map[i].init(2, x + count * mWidth, y);
                    } else {
                        map[i].init(1, x + count * mWidth, y);
                    }
                }
                if (++count >= len) {
                    // The next run starts this run's length plus a gap of createRandom(1, 6) tile
                    // widths after lastX. For example, len 5 with a gap of 2 gives 160 + 64 = 224.
                    distance = (len * mWidth) + (Others.createRandom(1, 6) * mWidth);
                    return;
                }
            }
        }

    }

    void init(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
        width = 59;
        height = 51;
        isAlive = true;
        Others.createRandom(0, 16);

    }

    static void drawFlat(Graphics g) {
        for (int i = 0; i < map.length; i++) {
            if (map[i].isAlive) {
                map[i].paint(g);
            }
        }
    }

    //以x,y为基准点绘制地图
    void paint(Graphics g) {
        g.drawImage(mapImg, getActualX(x), getActualY(y), 33);
    }

    /**
     * Treats (x, y) as the bottom centre. For example, x 100 and y 300 give {71, 249, 59, 51} as
     * left, top, width and height.
     */
    int[] getRect() {
        return new int[]{x - (width >> 1), y - height, width, height};
    }

    static void loadMapRes() {
        for (int i = 0; i < map.length; i++) {
            if (map[i] == null) {
                map[i] = new Map();
            }
        }
        // Scenes cycle through the four backgrounds, so sceneId 5 uses map1.
        int mType = MyCanvas.sceneId % 4;
        int imageId = new int[]{
                R.drawable.map0, R.drawable.map1, R.drawable.map2, R.drawable.map3
        }[mType];
        mapImg = MyCanvas.createImage(imageId);
    }

    static void drawMap(Graphics g) {
        //从 x = 400, y = 240--整个屏幕的一半对应的x，y画地图
        g.drawImage(mapImg, getActualX(400), getActualY(240), 3);
    }
}
