/*
 * Keeps a ring of 50 trail points in static fields, ages them and draws them, and turns a place
 * where the trail crosses itself into an IceHole polygon. loadPointBreak must run first, because
 * every other static method dereferences all 50 slots. Each point lives for 50 calls of update
 * after init, and drawBreakPoint links each live point to its live predecessor. calIceHolePoints
 * tests the segment ending at slot index against older segments. At the first crossing it copies
 * the enclosed points into a free IceHole, which stays alive only if its area is at least minArea
 * and no live hole covers it.
 */
package com.game.bingxueyingxiongshijie;

public class BreakPoint {
	final static int pointLength=50;
	/**
	 * Sentinel placed in both coordinates when there is no crossing; callers test only element 0.
	 */
	final static int NO_POINT=-1000;
	boolean isAlive;
	int x,y;
	int disCount;
	/**
	 * Slot of the newest point; calIceHolePoints treats index and index-1 (or pointLength-1 when
	 * index is 0) as the newest segment.
	 */
	static int index;
	static BreakPoint[] breakPoint=new BreakPoint[pointLength];
	/**
	 * Fills every slot with a new point that is not alive, so the draw and update loops can skip
	 * them.
	 */
	static void loadPointBreak(){
		index=0;
		for (int i = 0; i < breakPoint.length; i++) {
			breakPoint[i] = new BreakPoint();
		}
	}
	
	void init(int dx,int dy){
		x=dx;
		y=dy;
		// A point dies on the 50th update after this.
		disCount=50;
		isAlive=true;
	}
	
	void update(){
		disCount--;
		if(disCount<=0){
			isAlive=false;
		}
	}
	static void updateBreakPoint(){
		for(int i=0;i<breakPoint.length;i++){
			if(breakPoint[i].isAlive){
				breakPoint[i].update();
			}
		}
	}
	static void drawBreakPoint(Graphics g){
		g.setColor(0xffffffff);
		for(int i=0;i<breakPoint.length;i++){
			if(breakPoint[i].isAlive){
				// Each live point is joined to its predecessor in the ring, slot 0 to
				// pointLength-1. The five offset lines draw a stroke about 3 pixels thick.
				if(i==0){
					if(breakPoint[pointLength-1].isAlive){
						g.drawLine(Map.getActualX(breakPoint[i].x), Map.getActualY(breakPoint[i].y), Map.getActualX(breakPoint[pointLength-1].x), Map.getActualY(breakPoint[pointLength-1].y));
						g.drawLine(Map.getActualX(breakPoint[i].x-1), Map.getActualY(breakPoint[i].y), Map.getActualX(breakPoint[pointLength-1].x-1), Map.getActualY(breakPoint[pointLength-1].y));
						g.drawLine(Map.getActualX(breakPoint[i].x+1), Map.getActualY(breakPoint[i].y), Map.getActualX(breakPoint[pointLength-1].x+1), Map.getActualY(breakPoint[pointLength-1].y));
						g.drawLine(Map.getActualX(breakPoint[i].x), Map.getActualY(breakPoint[i].y-1), Map.getActualX(breakPoint[pointLength-1].x), Map.getActualY(breakPoint[pointLength-1].y-1));
						g.drawLine(Map.getActualX(breakPoint[i].x), Map.getActualY(breakPoint[i].y+1), Map.getActualX(breakPoint[pointLength-1].x), Map.getActualY(breakPoint[pointLength-1].y+1));
					}
				}else{
					if(breakPoint[i-1].isAlive){
						g.drawLine(Map.getActualX(breakPoint[i].x), Map.getActualY(breakPoint[i].y), Map.getActualX(breakPoint[i-1].x), Map.getActualY(breakPoint[i-1].y));
						g.drawLine(Map.getActualX(breakPoint[i].x-1), Map.getActualY(breakPoint[i].y), Map.getActualX(breakPoint[i-1].x-1), Map.getActualY(breakPoint[i-1].y));
						g.drawLine(Map.getActualX(breakPoint[i].x+1), Map.getActualY(breakPoint[i].y), Map.getActualX(breakPoint[i-1].x+1), Map.getActualY(breakPoint[i-1].y));
						g.drawLine(Map.getActualX(breakPoint[i].x), Map.getActualY(breakPoint[i].y-1), Map.getActualX(breakPoint[i-1].x), Map.getActualY(breakPoint[i-1].y-1));
						g.drawLine(Map.getActualX(breakPoint[i].x), Map.getActualY(breakPoint[i].y+1), Map.getActualX(breakPoint[i-1].x), Map.getActualY(breakPoint[i-1].y+1));
					}
				}
				// Restores the clip to the full MyCanvas.SCREEN_W by SCREEN_H screen after each
				// live point's lines.
				g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
			}
		}
	}
	/**
	 * Endpoints of the first (x1,y1,x2,y2) and second (x3,y3,x4,y4) segment, written by CalParam0
	 * and CalParam1 and read by getIntersectPoint for its range test.
	 */
	static int tempx1;
	static int tempx2;
	static int tempy1;
	static int tempy2;
	static int tempx3;
	static int tempx4;
	static int tempy3;
	static int tempy4;
	/*
	 * 求线段(x1,y1)->(x2,y2)的直线参数
	 */
	public static double[] CalParam0(int x1,int y1,int x2,int y2) {
		// Records the first segment's endpoints, then builds a*x+b*y+c=0 with b made non-negative,
		// or a made positive when b is 0. For example (0,0)->(10,0) gives (0,-10,0), which is
		// flipped to (0,10,0).
		tempx1=x1;
		tempx2=x2;
		tempy1=y1;
		tempy2=y2;
		double a = y2 - y1;
		double b = x1 - x2;
		double c = (x2 - x1) * y1 - (y2 - y1) * x1;
		if (b < 0) {
			a *= -1;
			b *= -1;
			c *= -1;
		} else if (b == 0) {
			if (a < 0) {
				a *= -1;
				c *= -1;
			}
		}
		return new double[]{a,b,c};
	}
	/*
	 * 求线段(x1,y1)->(x2,y2)的直线参数
	 */
	public static double[] CalParam1(int x1,int y1,int x2,int y2) {
		// Same line equation as CalParam0, but the endpoints are stored as the second segment.
		tempx3=x1;
		tempx4=x2;
		tempy3=y1;
		tempy4=y2;
		double a = y2 - y1;
		double b = x1 - x2;
		double c = (x2 - x1) * y1 - (y2 - y1) * x1;
		if (b < 0) {
			a *= -1;
			b *= -1;
			c *= -1;
		} else if (b == 0) {
			if (a < 0) {
				a *= -1;
				c *= -1;
			}
		}
		return new double[]{a,b,c};
	}
	/*
	 * 判断两直线是否相交，若相交返回交点坐标
	 */
	public static int[] getIntersectPoint(double[] a,double[] b) {
		double a1 = a[0];
		double b1 = a[1];
		double c1 = a[2];
		double a2 = b[0];
		double b2 = b[1];
		double c2 = b[2];
		// k is the determinant, and it is zero when the lines are parallel or the same line.
		double k = a1 * b2 - a2 * b1;
		if(k==0){
			return new int[]{NO_POINT,NO_POINT};
		}else{
			// Cramer's rule. For (0,10,0) and the vertical line x=5, which is (10,0,-50), k=-100,
			// x=(-500)/-100=5 and y=0.
			double x = (c2 * b1 - c1 * b2) / k;
			double y = (c1 * a2 - c2 * a1) / k;
			// The cast truncates toward zero. The point counts only if it lies inside both
			// segments' x and y ranges, endpoints included.
			int m=(int)x;
			int n=(int)y;
			if(m>tempx1&&m>tempx2||m<tempx1&&m<tempx2){
				return new int[]{NO_POINT,NO_POINT};
			}else if(m>tempx3&&m>tempx4||m<tempx3&&m<tempx4){
				return new int[]{NO_POINT,NO_POINT};
			}else if(n>tempy1&&n>tempy2||n<tempy1&&n<tempy2){
				return new int[]{NO_POINT,NO_POINT};
			}else if(n>tempy3&&n>tempy4||n<tempy3&&n<tempy4){
				return new int[]{NO_POINT,NO_POINT};
			}else{
				return new int[]{m,n};
			}
		}
	}
	static int[] calCrossoverPoint(int x1,int y1,int x2,int y2,int x3,int y3,int x4,int y4){
		// Java evaluates arguments left to right, so both CalParam calls fill the temp fields
		// before getIntersectPoint reads them.
		return getIntersectPoint(CalParam0(x1, y1, x2, y2),CalParam1(x3, y3, x4, y4));
	}
	/**
	 * Shoelace sum over the edges, including the closing edge. The square
	 * (0,0),(10,0),(10,10),(0,10) gives 200/2=100. The sign follows the winding, and at least one
	 * point is needed.
	 */
	public static float calArea(int[][] dd){
		float temp=0;
		int i=0;
		for(;i<dd.length-1;i++){
			temp+=(dd[i][0]-dd[i+1][0])*(dd[i][1]+dd[i+1][1]);
		}
		return (temp+(dd[i][0]-dd[0][0])*(dd[i][1]+dd[0][1]))/2;
	}
	/**
	 * Loops whose absolute area is below this are discarded.
	 */
	static final int minArea=600;
	static void calIceHolePoints(){
		final int footstep=2;
		boolean flagIndex;
		if(index==0){
			flagIndex=true;
		}else{
			flagIndex=false;
		}
		for(int i=0;i<breakPoint.length;i++){
			boolean l_flag,flagIvalue;
			if(i==0){
				flagIvalue=true;
				l_flag=breakPoint[i].isAlive&&breakPoint[pointLength-1].isAlive;
			}else{
				flagIvalue=false;
				l_flag=breakPoint[i].isAlive&&breakPoint[i-1].isAlive;
			}
			// Skips segments within 2 slots of index, including those across the wrap. For index
			// 0, only i from 3 to 46 is tested.
			if(l_flag&&Math.abs(index-i)>footstep&&Math.abs(index-i)<pointLength-3){
				int[] temp;
				if(flagIvalue&&flagIndex){
					temp = new int[]{NO_POINT,NO_POINT};
				}else if(!flagIvalue&&flagIndex){
					// With index 0, the newest segment runs from slot 0 back to slot pointLength-1,
					// since the ring wraps around.
					temp = calCrossoverPoint(breakPoint[index].x, breakPoint[index].y, breakPoint[pointLength-1].x, breakPoint[pointLength-1].y, breakPoint[i].x, breakPoint[i].y, breakPoint[i-1].x, breakPoint[i-1].y);
				}else if(flagIvalue&&!flagIndex){
					// When i is 0, its predecessor is slot pointLength-1.
					temp = calCrossoverPoint(breakPoint[index].x, breakPoint[index].y, breakPoint[index-1].x, breakPoint[index-1].y, breakPoint[i].x, breakPoint[i].y, breakPoint[pointLength-1].x, breakPoint[pointLength-1].y);
				}else{
					temp = calCrossoverPoint(breakPoint[index].x, breakPoint[index].y, breakPoint[index-1].x, breakPoint[index-1].y, breakPoint[i].x, breakPoint[i].y, breakPoint[i-1].x, breakPoint[i-1].y);
				}
				// The first crossing ends the scan through the return below, so at most one hole
				// is made per call.
				if(temp[0]!=NO_POINT){
                         /*
						 * 计算面积
						 */
					int k=0;
					// For index 20 and i 10, 11 entries: the crossing, then slots 19 down to 10.
					if(index>i){
						// Uses the first IceHole that is not alive; if there is none, nothing is
						// recorded.
						for(;k<IceHole.ih.length;k++){
		                		 if(!IceHole.ih[k].isAlive){
								IceHole.ih[k].init();
								IceHole.ih[k].iceHolePoints=new int[index-i+1][];
								for(int j=0;j<IceHole.ih[k].iceHolePoints.length;j++){
									if(j==0){
										IceHole.ih[k].iceHolePoints[j]=temp;
									}else{
										IceHole.ih[k].iceHolePoints[j]=new int[]{breakPoint[index-j].x,breakPoint[index-j].y};
									}
								}
								// A small loop is killed, but the cover test below still runs.
								if(Math.abs(calArea(IceHole.ih[k].iceHolePoints))<minArea){
									IceHole.ih[k].isAlive=false;
								}
									for(int m=0;m<IceHole.ih.length;m++){
										if(m==k) continue;
										// IceHole.cover is called with the new hole's points first
										// and the other live hole's points second.
										if(IceHole.ih[m].isAlive&&IceHole.cover(IceHole.ih[k].iceHolePoints,IceHole.ih[m].iceHolePoints)){
											IceHole.ih[k].isAlive=false;
										}
									}
									// Stops after the first free slot, so only one hole is used.
									break;	    
		                		 }
						}
					}
					if(index<i){
						for(;k<IceHole.ih.length;k++){
							if(!IceHole.ih[k].isAlive){
								IceHole.ih[k].init();
								// For a loop that wraps past slot 0, points i through pointLength-1
								// and then 0 through index-1 follow the crossing. For index 2 and
								// i 45 the array holds 50-45+2+1=8 entries: the crossing, then
								// slots 45 to 49, 0 and 1.
								IceHole.ih[k].iceHolePoints=new int[pointLength-i+index+1][];
								for(int j=0;j<IceHole.ih[k].iceHolePoints.length;j++){
									if(j==0){
										IceHole.ih[k].iceHolePoints[j]=temp;
									}else{
										int v=i+j-1;
										if(v>pointLength-1){
											v-=pointLength;
										}
										IceHole.ih[k].iceHolePoints[j]=new int[]{breakPoint[v].x,breakPoint[v].y};
									}
								}
								if(Math.abs(calArea(IceHole.ih[k].iceHolePoints))<minArea){
									IceHole.ih[k].isAlive=false;
								}
								for(int m=0;m<IceHole.ih.length;m++){
									if(m==k) continue;
									if(IceHole.ih[m].isAlive&&IceHole.cover(IceHole.ih[k].iceHolePoints,IceHole.ih[m].iceHolePoints)){
										IceHole.ih[k].isAlive=false;
									}
								}
								break;	    
							}
						}
					}
					return;
				}
			}
		}
	}
}
