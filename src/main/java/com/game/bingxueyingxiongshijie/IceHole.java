/*
 * Keeps a fixed pool of three ice holes. Each hole is a polygon that lives for a 50-tick countdown
 * and is drawn with a layered effect that changes from tick to tick. loadIceHole must fill the
 * pool first. After that, each tick calls updateIceHole to run down the live holes and drawIceHole
 * to paint them, and the painted stage comes from how far disCount has fallen. paint clips the
 * canvas to the hole outline and iceHoleEffect fills copies of it shifted down, so only their
 * overlap shows.
 */
package com.game.bingxueyingxiongshijie;

import android.graphics.Paint;
import android.graphics.Path;

public class IceHole {
    /**
     * Only loadIceHole fills these slots. updateIceHole and drawIceHole read isAlive on every
     * slot, so calling either of them first fails on a null slot.
     */
    static IceHole[] ih = new IceHole[3];

    /**
     * One row per vertex as {x, y} in map coordinates, in order around the outline. Consecutive
     * rows form edges, and the last row joins back to the first.
     */
    int[][] iceHolePoints;  //冰洞的顶点
    boolean isAlive;
    /**
     * init sets this to 50 and each update lowers it by one. paint turns it into the animation
     * step.
     */
    int disCount; //消失倒计时

    static void loadIceHole() {
        for (int i = 0; i < ih.length; i++) {
            ih[i] = new IceHole();
        }
    }

    //初始化
    void init() {
        // iceHolePoints is not touched here, so the caller must set the outline before the hole is
        // painted.
        isAlive = true;
        disCount = 50;
    }

    //更新冰洞
    void update() {
        // This is a pre-decrement. Starting from 50, the counter reaches 0 after 50 updates, and
        // the 51st update takes it to -1 and ends the hole.
        if (--disCount < 0) {
            isAlive = false;
        }
    }

    static void updateIceHole() {
        for (int i = 0; i < ih.length; i++) {
            if (ih[i].isAlive) {
                ih[i].update();
            }
        }
    }

    static void drawIceHole(Graphics g) {
        for (int i = 0; i < ih.length; i++) {
            if (ih[i].isAlive) {
                // paint ends with a restore and then a save of its own, so the calls pair up: save
                // here, restore in paint, save in paint, restore here.
                g.save();
                ih[i].paint(g);
                g.restore();
            }
        }
    }


    /**
     * Fills the hole outline moved down by dy map units in the given color. The ih parameter is
     * one hole and hides the static pool. No style is set here, so it relies on paint having set
     * FILL. It also draws through the clip that paint set, so only the part of the shifted shape
     * inside the real outline appears.
     */
    static void iceHoleEffect(Graphics g, int color, int dy, IceHole ih) {
        //画冰洞周围冰裂效果
        Path path = new Path();
        for (int i = 0; i < ih.iceHolePoints.length; i++) {
            if (i == 0) {
                path.moveTo(
                        Map.getActualX(ih.iceHolePoints[i][0]),
                        Map.getActualY(ih.iceHolePoints[i][1] + dy));
            } else {
                path.lineTo(
                        Map.getActualX(ih.iceHolePoints[i][0]),
                        Map.getActualY(ih.iceHolePoints[i][1] + dy));
            }
        }
        path.close();
        Graphics.paint.setColor(color);
        g.c.drawPath(path, Graphics.paint);

    }

    void paint(Graphics g) {

        Graphics.paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        for (int i = 0; i < iceHolePoints.length; i++) {
            if (i == 0) {
                path.moveTo(Map.getActualX(iceHolePoints[i][0]), Map.getActualY(iceHolePoints[i][1]));
            } else {
                path.lineTo(Map.getActualX(iceHolePoints[i][0]), Map.getActualY(iceHolePoints[i][1]));
            }
        }
        //限制绘制区域
        g.c.clipPath(path);
        path.close();
        // Turns the countdown into a step counting up from 0. disCount 49 after the first update
        // gives step 0, and disCount 0 gives step 49. Painting right after init (disCount 50)
        // gives -1, which matches no branch below, so nothing is filled.
        int elapsed = 50 - 1 - disCount;
        int h = 1;
        // With h = 1 the four layer offsets grow by 1, 2, 3 and 4. At step 4 they go from 1, 3, 5,
        // 6 to 2, 5, 8, 10.
        if (Math.abs(BreakPoint.calArea(iceHolePoints)) < 1200.0F) { //小洞不出裂纹
            h = 0;
        }
        // Steps 0 and 1 each play one sound, so a hole painted at both steps plays two.
        if (elapsed == 0 || elapsed == 1) {
            //随机音效种类
            if (Others.createRandom(0, 1) == 0) {
                Sound.playSoundEffect(5);
            } else {
                Sound.playSoundEffect(6);
            }
        }
        // Steps 2 and 3 only fill the outline in one color, with no shifted layers.
        if (elapsed == 2 || elapsed == 3) {
            Graphics.paint.setColor(0xFF80C8E8);
            g.c.drawPath(path, Graphics.paint);
        }
        // The branches test disjoint steps, so at most one of them draws per call. Each branch
        // fills the outline and then stacks shifted copies with growing dy, with later copies
        // painting over earlier ones.
        if (elapsed == 4) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF80C8E0, 3 + h * 2, this);
            iceHoleEffect(g, 0xFF70C0E0, 5 + h * 3, this);
            iceHoleEffect(g, 0xFF70C8E8, 6 + h * 4, this);
        }

        if (elapsed == 5) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF80C8E0, 4 + h * 2, this);
            iceHoleEffect(g, 0xFF68C0E0, 5 + h * 3, this);
            iceHoleEffect(g, 0xFF70C8E8, 6 + h * 4, this);
        }
        if (elapsed == 6) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF60C8E8, 6 + h * 3, this);
        }
        // The outermost layer's base offset grows 8, 9, 11, 13, 14 over steps 7 to 11. It holds at
        // 16 for steps 12 to 40, then falls back as 15, 13, 11, 10, 8 over steps 41 to 45.
        if (elapsed == 7) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF58C0F0, 8 + h * 4, this);
        }
        if (elapsed == 8) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF50C0F0, 9 + h * 4, this);
        }
        if (elapsed == 9) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF48C0F0, 11 + h * 4, this);
        }
        if (elapsed == 10) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF38C0F0, 13 + h * 4, this);
        }
        if (elapsed == 11) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF30C0F8, 14 + h * 4, this);
        }
        if (elapsed >= 12 && elapsed < 41) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF28B8F8, 16 + h * 4, this);
        }
        if (elapsed == 41) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF30C0F8, 15 + h * 4, this);
        }
        if (elapsed == 42) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF38C0F0, 13 + h * 4, this);
        }
        if (elapsed == 43) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF48C0F0, 11 + h * 4, this);
        }
        if (elapsed == 44) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF53C0F0, 10 + h * 4, this);
        }
        if (elapsed == 45) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF10B8F8, 6 + h * 3, this);
            iceHoleEffect(g, 0xFF58C0F0, 8 + h * 4, this);
        }
        // Steps 46 and 48 repeat the layer sets of steps 6 and 4, so the effect winds down through
        // its earlier shapes.
        if (elapsed == 46) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF0888C0, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF60C8E8, 6 + h * 3, this);
        }
        if (elapsed == 47) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF68C0D8, 5 + h * 2, this);
            iceHoleEffect(g, 0xFF68C8E8, 6 + h * 3, this);
        }
        if (elapsed == 48) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF68B0C8, 1 + h, this);
            iceHoleEffect(g, 0xFF80C8E0, 3 + h * 2, this);
            iceHoleEffect(g, 0xFF70C0E0, 5 + h * 3, this);
            iceHoleEffect(g, 0xFF70C8E8, 6 + h * 4, this);
        }
        // Step 49 is drawn when disCount is 0. The next update ends the hole.
        if (elapsed == 49) {
            Graphics.paint.setColor(0xFF78C8D0);
            g.c.drawPath(path, Graphics.paint);
            iceHoleEffect(g, 0xFF80C8E8, 1 + h, this);
        }
        // Pops the save made before the clip to the hole outline. It then saves again and widens
        // the clip to the whole screen, so drawIceHole's closing restore has a save to pop.
        g.restore();
        g.save();
        g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
    }


    /**
     * Reports true only when each of the four segments in rect crosses at least one hole edge.
     * Each rect row is a segment (x1, y1, x2, y2), and rect must have exactly four rows, since
     * flag has only four slots. calCrossoverPoint returning NO_POINT in slot 0 means no crossing.
     */
    static boolean collide(int[][] rect, int[][] iceHole) {
        boolean[] flag = new boolean[4];
        for (int i = 0; i < rect.length; i++) {
            // Edge j runs from vertex j to vertex j - 1, and j = 0 wraps to the last vertex, so
            // every edge of the closed outline is tested.
            for (int j = 0; j < iceHole.length; j++) {
                if (j == 0) {
                    if (BreakPoint.calCrossoverPoint(rect[i][0], rect[i][1], rect[i][2], rect[i][3], iceHole[j][0], iceHole[j][1], iceHole[iceHole.length - 1][0], iceHole[iceHole.length - 1][1])[0] != BreakPoint.NO_POINT) {
                        flag[i] = true;
                    }
                } else {
                    if (BreakPoint.calCrossoverPoint(rect[i][0], rect[i][1], rect[i][2], rect[i][3], iceHole[j][0], iceHole[j][1], iceHole[j - 1][0], iceHole[j - 1][1])[0] != BreakPoint.NO_POINT) {
                        flag[i] = true;
                    }
                }
            }
        }
        // Rect and hole go to calCrossoverPoint without conversion, so both must be in the same
        // coordinate space. An empty hole, or fewer than four rect rows, leaves a slot false and
        // gives false.
        return flag[0] && flag[1] && flag[2] && flag[3];
    }

    /**
     * Returns true at the first crossing between any edge of the rect polygon and any hole edge.
     * It returns false if no edges cross or either array is empty. Unlike collide, each rect row
     * here is a vertex {x, y}, and edges join each vertex to the one before it, with the first
     * vertex joining the last.
     */
    static boolean cover(int[][] rect, int[][] iceHole) {
        for (int i = 0; i < rect.length; i++) {
            for (int j = 0; j < iceHole.length; j++) {
                if (i == 0) {
                    if (j == 0) {
                        if (BreakPoint.calCrossoverPoint(rect[i][0], rect[i][1], rect[rect.length - 1][0], rect[rect.length - 1][1], iceHole[j][0], iceHole[j][1], iceHole[iceHole.length - 1][0], iceHole[iceHole.length - 1][1])[0] != BreakPoint.NO_POINT) {
                            //两多边形有边相交
                            return true;
                        }
                    } else {
                        if (BreakPoint.calCrossoverPoint(rect[i][0], rect[i][1], rect[rect.length - 1][0], rect[rect.length - 1][1], iceHole[j][0], iceHole[j][1], iceHole[j - 1][0], iceHole[j - 1][1])[0] != BreakPoint.NO_POINT) {
                            return true;
                        }
                    }
                } else {
                    if (j == 0) {
                        if (BreakPoint.calCrossoverPoint(rect[i][0], rect[i][1], rect[i - 1][0], rect[i - 1][1], iceHole[j][0], iceHole[j][1], iceHole[iceHole.length - 1][0], iceHole[iceHole.length - 1][1])[0] != BreakPoint.NO_POINT) {
                            return true;
                        }
                    } else {
                        if (BreakPoint.calCrossoverPoint(rect[i][0], rect[i][1], rect[i - 1][0], rect[i - 1][1], iceHole[j][0], iceHole[j][1], iceHole[j - 1][0], iceHole[j - 1][1])[0] != BreakPoint.NO_POINT) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


}
