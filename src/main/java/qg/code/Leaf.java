package qg.code;

import qg.j2me.Graphics;

/**
 * Moves a sprite along a parabola through A (start), B (midpoint raised by lengY) and C (lengX to
 * the right), with integer maths only.
 */
public class Leaf {
	private int[] xy;// 数组存储点的X，Y坐标
	private int bulletX;
	private int bulletY;
	private int shotWidth;
	private int shotHeight;
	private int zoomIn = 100;
	private int shotSpeed;
	private int constantTerm;
	private int linearTerm;
	private int quadraticTerm;
	private byte point;
	private int frame;
	public Leaf (int x,int y){
		xy = new int[2];
		setPoint(x,y,Tool.getRandom(5, 60),Tool.getRandom(5, 60),Tool.getRandom(6, 12));
		point = (byte)Tool.getRandom(0, 1);
		frame = Tool.getRandom(0, 3);
	}
	/**
	 * y comes from bulletX before it advances, and bulletX always grows. Screen x moves left when
	 * point is 0, which mirrors the arc.
	 */
	private void parabolaMotion() {// y=ax2+bx+c,x1=x+v
		// Coefficients are stored multiplied by zoomIn, the common denominator set in setPoint,
		// so they stay whole; dividing here scales y back to pixels.
		xy[1] = (quadraticTerm * bulletX * bulletX + linearTerm * bulletX + constantTerm)
				/ zoomIn;
		bulletX = bulletX + shotSpeed;
		if(point == 0){
			xy[0] = xy[0] - shotSpeed;
		}
		else {
			xy[0] = xy[0] + shotSpeed;
		}
		
	}
	/**
	 * 抛物线系数计算，通过将三个点抛物线实例化，放入xy[]，即可获取精灵X，Y坐标
	 * @param startX 精灵A点X坐标
	 * @param startY 精灵A点Y坐标
	 * @param lengX 精灵A、C两点之间的水平距离
	 * @param lengY 精灵B点相对A点的高度
	 * @param shotSpeed 精灵移动速度
	 */
	private void setPoint(int startX, int startY, int lengX, int lengY,int shotSpeed) {//设置A,B,C
		// 点的X，Y坐标
		this.xy[0] = startX;
		this.bulletX = startX;
		this.bulletY = startY;
		this.shotWidth = lengX;
		this.shotHeight = lengY;
		this.shotSpeed = shotSpeed;
		int X1 = this.bulletX;
		int Y1 = this.bulletY;
		// Example: start (10,50), lengX 20, lengY 10 gives A(10,50), B(20,40), C(30,50). lengX is
		// at least 5, so X2 never equals X1 and the divisions stay nonzero.
		int X2 = this.bulletX + this.shotWidth/2;
		int Y2 = this.bulletY - this.shotHeight;
		int X3 = this.bulletX + this.shotWidth;
		int Y3 = this.bulletY;
		// 以A、B、C三点的X、Y坐标，解出Y=aX2+bX+c中的a,b,c的值
		zoomIn = (X2 - X1) * (X2 - X3);
		quadraticTerm = Y2 - Y1;
		linearTerm = -(Y2 - Y1) * (X1 + X3);
		constantTerm = Y1 * zoomIn + (Y2 - Y1) * X1 * X3;
	}
	
	public void drawLeaf(Graphics g) {
		int srcW = MainCanvas.imgp7break.getWidth();
		int srcH = MainCanvas.imgp7break.getHeight()/3;
		// Adding frame offsets each leaf's three-frame cycle from the shared clock.
		Tool.drawClipImage_top_left(g, MainCanvas.imgp7break, xy[0]+0, xy[1]+0, 0, (MainCanvas.CLK+frame)%3*srcH,
				srcW, srcH);
	}
	/**
	 * 所发射精灵的X，Y坐标
	 * 
	 * @return
	 */
	public int[] getXY() {
		return xy;
	}

	/**
	 * 图形计算逻辑
	 */
	public void processLeaf() {
		parabolaMotion();
		xy = getXY();
	}
}
