/*
 * Plays one animation from an AnimationData, keeping all playback state in a short array indexed
 * by the byte constants. Callers choose an object and an action, call logic once per tick to
 * advance pages by their delay, and call draw to render the current page with the images supplied
 * through setImage. The data is nested arrays: object[obj][1] lists actions, and each action is an
 * array of pages. Each page holds a byte header, with the frame id at [0] and the delay at [1],
 * plus two shorts passed on to the rectangle and cross queries.
 */
package qg.animation;

import qg.j2me.Graphics;
import qg.j2me.Image;

public class Animation {
	/**
	 * These are slot indices into info, and SIZE is the array length.
	 */
	private final static byte OBJECT = 0x00;
	private final static byte ACTION = 0x01;
	private final static byte PAGE   = 0x02;
	private final static byte FRAME  = 0x03;
	private final static byte DELAY  = 0x04;
	private final static byte ATTR   = 0x05;
	private final static byte PAUSE  = 0x06;
	private final static byte END    = 0x07;
	private final static byte LOOP   = 0x08;
	private final static byte DRAW   = 0x09;
	private final static byte X      = 0x0A;
	private final static byte Y      = 0x0B;
	private final static byte SIZE   = 0x0C;

	/**
	 * Values are cast to short, so setDrawXY(40000, 0) stores -25536.
	 */
	short[] info = new short[SIZE];

	AnimationData aniData = null;
	Image[]       images  = null;

	/**
	 * images starts with every slot null, one slot per image in the data; setImage must fill the
	 * ones a page draws.
	 */
	public Animation(final AnimationData aniData) {
		this.aniData  = aniData;
		images  = new Image[aniData.images.length];
	}
	
	/**
	 * After close, the arrays and the data are null, so any further call throws
	 * NullPointerException.
	 */
	public void close(){
		info   = null;
		images  = null;
		if(aniData != null){
			aniData.close();
			aniData = null;
		}
	}

	/**
	 * A page stays for delay + 1 calls: with a delay of 2, DELAY goes 0, 1, 2 and the third call
	 * advances. Past the last page it wraps to 0 when looping; otherwise it stays on the last
	 * page, sets END and holds DELAY at that page's delay. Pause, end, or an out-of-range action
	 * or page skip the update.
	 */
	public void logic() {
		Object[] actions = (Object[])aniData.object[info[OBJECT]][1];
		if(info[ACTION] < actions.length){
			Object[][] pages = (Object[][])actions[info[ACTION]];
			if(info[PAGE] < pages.length){
				if(info[PAUSE] == 0 && info[END] == 0){
					if(info[DELAY] >= (((byte[])pages[info[PAGE]][0])[1]&0xFF)){
						info[DELAY] = 0;
						if(info[PAGE] >= (pages.length - 1)){
							info[PAGE] = 0;
							if(info[LOOP] == 1){
								info[PAGE] = (short)(pages.length - 1);
								info[END]  = 1;
								info[DELAY] = (short)(((byte[])pages[info[PAGE]][0])[1]&0xFF);
							}
						}else{
							info[PAGE]++;
						}
					}else{
						info[DELAY]++;
					}
				}
			}
		}
	}

	public void draw(final Graphics g) {
		draw(g, info[X], info[Y]);
	}

	public void draw(final Graphics g, int x, int y){
		if(info[DRAW] == 0){
				aniData.draw(g, x, y, images, info[OBJECT], info[ACTION], info[PAGE], info[ATTR]);
		}
	}

	/**
	 * Setting the object resets the action, which resets the page, so each of these setters
	 * restarts playback.
	 */
	public void setObject(int id){
		info[OBJECT] = (short)(id);
		setAction(0);
	}

	public void setAction(int id){
		info[ACTION] = (short)(id);
		setPage(0);
	}

	/**
	 * Clears delay, end, pause and the hide flag, and turns looping off, so setLoop(true) must
	 * come after it.
	 */
	public void setPage(int page){
		info[PAGE] = (short)(page);
		info[DELAY]  = (short)(0);
		info[END]    = (short)(0);
		info[PAUSE]  = (short)(0);
		info[DRAW]   = (short)(0);
		setLoop(false);
	}

	public void setAttr(int value){
		info[ATTR] = (short)(value);
	}

	public void setPause(boolean is){
		info[PAUSE] = (short)(is?1:0);
	}

	/**
	 * Stored inverted: 0 means loop and 1 means play once, and isLoop and logic read it the same
	 * way.
	 */
	public void setLoop(boolean is){
		info[LOOP] = (short)(is?0:1);
	}

	/**
	 * Also inverted: 0 shows the animation and 1 hides it.
	 */
	public void setDraw(boolean is){
		info[DRAW] = (short)(is?0:1);
	}

	public void setDrawXY(int x, int y){
		info[X] = (short)(x);
		info[Y] = (short)(y);
	}

	public void setImage(final int index, final Image img){
		images[index] = img;
	}

	public int getAction(){
		return info[ACTION];
	}

	public int getObject(){
		return info[OBJECT];
	}

	public int getPage(){
		return info[PAGE];
	}

	/**
	 * Reads the current page's frame id unsigned from its header byte, giving 0 to 255.
	 */
	public int getFrame(){
		return ((byte[])(((Object[][])((Object[])aniData.object[info[OBJECT]][1])[info[ACTION]])[info[PAGE]][0]))[0]&0xFF;
	}

	public int getAttr(){
		return info[ATTR];
	}

	public int getDelay(){
		return info[DELAY];
	}

	public int getDrawX(){
		return info[X];
	}

	public int getDrawY(){
		return info[Y];
	}

	public boolean isEnd(){
		return info[END] != 0;
	}

	public boolean isPause(){
		return info[PAUSE] == 1;
	}

	public boolean isLoop(){
		return info[LOOP] == 0;
	}

	public boolean isDraw(){
		return info[DRAW] == 0;
	}

	public AnimationData getData(){
		return aniData;
	}

	/**
	 * Takes the current page's frame and its two shorts and passes them, with the attribute, to
	 * AnimationData; getRectArray, getCross and getCrossArray follow the same pattern.
	 */
	public short[] getRect(int x, int y, int off, int height){
    	Object[][] pages = ((Object[][])((Object[])aniData.object[info[OBJECT]][1])[info[ACTION]]);
    	return aniData.getRect(
    			info[OBJECT],
    			((byte[])pages[info[PAGE]][0])[0]&0xFF,
    			x,
    			y,
    			off,
    			height,
    			info[ATTR],
    			((short[])pages[info[PAGE]][1])[0],
    			((short[])pages[info[PAGE]][1])[1]);
    }

	public short[][] getRectArray(int x, int y, int padding){
    	Object[][] pages = ((Object[][])((Object[])aniData.object[info[OBJECT]][1])[info[ACTION]]);
    	return aniData.getRectArray(
    			info[OBJECT],
    			((byte[])pages[info[PAGE]][0])[0]&0xFF,
    			x,
    			y,
    			padding,
    			info[ATTR],
    			((short[])pages[info[PAGE]][1])[0],
    			((short[])pages[info[PAGE]][1])[1]);
    }

	public short[] getCross(int x, int y, int off, int height){
    	Object[][] pages = ((Object[][])((Object[])aniData.object[info[OBJECT]][1])[info[ACTION]]);
    	return aniData.getCross(
    			info[OBJECT],
    			((byte[])pages[info[PAGE]][0])[0]&0xFF,
    			x,
    			y,
    			off,
    			height,
    			info[ATTR],
    			((short[])pages[info[PAGE]][1])[0],
    			((short[])pages[info[PAGE]][1])[1]);
    }

	public short[][] getCrossArray(int x, int y, int size){
    	Object[][] pages = ((Object[][])((Object[])aniData.object[info[OBJECT]][1])[info[ACTION]]);
    	return aniData.getCrossArray(
    			info[OBJECT],
    			((byte[])pages[info[PAGE]][0])[0]&0xFF,
    			x,
    			y,
    			size,
    			info[ATTR],
    			((short[])pages[info[PAGE]][1])[0],
    			((short[])pages[info[PAGE]][1])[1]);
    }
}
