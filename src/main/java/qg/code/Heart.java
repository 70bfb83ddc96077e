/*
 * A wandering hazard owned by a Boss5. Each frame it moves toward a random point, with both
 * coordinates drawn by Tool.getRandom(0, 127), and picks a new point whenever move() reports
 * arrival. It counts down a lifetime drawn between MIN_TIME and MAX_TIME on entering STATE_NORMAL,
 * and when that reaches zero it asks parentBoss to remove it. Drawing reads parentBoss.heartImg,
 * and collideTest reports overlap with the character's position.
 */
package qg.code;

import qg.j2me.Graphics;

public class Heart extends BaseEntity{
	/* 状态 */
	public static final byte 	STATE_NORMAL	= 0;
	private static final int	SPEED	= 1228;
	private static final int	RADIUS	= 15;
	private static final int	MAX_TIME = 96;
	private static final int	MIN_TIME = 64;
	private int 	liveTimer;
	private int 	frameIdx;
	private Boss5	parentBoss;
	
	/** 构造Heart */
	public Heart(int initScreenX, int initScreenY, Boss5 parentBoss) {
		/* 初始化位置 */
		initPos(initScreenX, initScreenY);
		
		/* 初始化移动速度 */
		setSpeed(SPEED);
		
		/* 进入正常状态 */
		setState(STATE_NORMAL);
		
		this.parentBoss = parentBoss;
		frameIdx = 0;
	}
	/** 生成下一个目的地的函数 */
	private void generateNextDes(){
		/* 随机生成下一个目的地的坐标值 */
		/* 设置下一个目的地的坐标值 */
		setDes(Tool.getRandom(0, 127),
				Tool.getRandom(0, 127));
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
		// frameIdx runs 0..5, so frames 0-2 show the top half of heartImg and frames 3-5 the
		// bottom half.
		int layer = frameIdx/3;
		int srcW = parentBoss.heartImg.getWidth();
		int srcH = parentBoss.heartImg.getHeight()/2;
		Tool.drawClipImage_top_left(g, parentBoss.heartImg, sx-srcW/2+0, sy-srcH/2+0, 0, layer*srcH,
				srcW, srcH);
		
		frameIdx = (frameIdx+1)%6;
	}
	@Override
	public void enterState(byte state) {
		switch(state){
		case STATE_NORMAL:{
			liveTimer = Tool.getRandom(MIN_TIME, MAX_TIME);
			
			/* 生成下一个目的地的坐标值 */
			generateNextDes();
			
			frameIdx = 0;
			break;
		}
		}
	}
	@Override
	public void update(byte state) {
		switch(state){
		case STATE_NORMAL:{
			/* 计时器 */
			if(liveTimer<=0){
				parentBoss.destroyHeart(this);
				break;
			}
			/* 向目的地移动 */
			if(move()){
				/* 生成下一个目的地的坐标值 */
				generateNextDes();
			}
			liveTimer--;
			break;
		}
		}
	}
}
