/*
 * A straight-flying Boss1 projectile. The constructor fixes a destination 45 degrees off its
 * start, toward x 148 or x -20 as chosen by flag. update moves it there each frame, and once
 * move() reports arrival it asks parentBoss to destroy it. It draws a three-row animation from
 * parentBoss.ballImg and reports a hit when the character is strictly within 20 pixels on both
 * axes.
 */
package qg.code;

import qg.j2me.Graphics;

public class LightningBall extends BaseEntity{
	/* 状态 */
	public static final byte 	STATE_NORMAL	= 0;
	private static final int	RADIUS	= 20;
	private int 	frameIdx;
	private Boss1	parentBoss;
	
	/** 构造LightningBall */
	public LightningBall(int initScreenX, int initScreenY, int flag, Boss1 parentBoss) {
		/* 初始化位置 */
		initPos(initScreenX, initScreenY);
		
		/* 初始化移动速度 */
		setSpeed(4096);
		
		/* 根据flag设置目的地 */
		setFinalDes(initScreenX, initScreenY, flag);
		
		this.parentBoss = parentBoss;
		frameIdx = 0;
		/* 进入正常状态 */
		setState(STATE_NORMAL);
	}
	/** 根据flag设置最终目的地的函数 */
	private void setFinalDes(int cscreenX, int cscreenY, int flag){
		/* 按斜45度方向计算目的地的坐标值 */
		int finalX = 0;
		int finalY = 0;
		// Vertical travel equals horizontal travel. For example, start (60, 40) gives (148, 128)
		// for flag 0 and (-20, -40) for flag 2; any other flag leaves (0, 0).
		switch(flag){
		case 0:
			finalX = 148;
			finalY = cscreenY+(finalX - cscreenX);
			break;
		case 1:
			finalX = 148;
			finalY = cscreenY-(finalX - cscreenX);
			break;
		case 2:
			finalX = -20;
			finalY = cscreenY-(cscreenX - finalX);
			break;
		case 3:
			finalX = -20;
			finalY = cscreenY+(cscreenX - finalX);
			break;
		}
		
		/* 设置目的地的坐标值 */
		setDes(finalX, finalY);
	}
	@Override
	public int collideTest() {
		if(Character.sx>sx-RADIUS  && Character.sx<sx+RADIUS
				&& Character.sy>sy-RADIUS && Character.sy<sy+RADIUS){
			return 0;
		}		
		return -1;
	}
	@Override
	public void drawEntity(Graphics g) {
		g.setClip(0,0,Device.SC_WIDTH, Device.SC_HEIGHT);
		int srcW = parentBoss.ballImg.getWidth();
		int srcH = parentBoss.ballImg.getHeight()/3;
		Tool.drawClipImage_top_left(g, parentBoss.ballImg, sx-srcW/2+0, sy-srcH/2+0, 0, frameIdx*srcH,
				srcW, srcH);
		frameIdx = (frameIdx+1)%3;
	}
	@Override
	public void enterState(byte state) {
		switch(state){
		case STATE_NORMAL:{
			frameIdx = 0;
			break;
		}
		}
	}
	@Override
	public void update(byte state) {
		switch(state){
		case STATE_NORMAL:{
			/* 向目的地移动 */
			if(move()){
				/* 销毁自身 */
				parentBoss.destroyBall(this);
			}
			break;
		}
		}
	}
}
