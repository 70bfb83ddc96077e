/*
 * Provides the shared boss core: hit points, a 32-tick invulnerable flash after each hit,
 * animation state, HP bar drawing, death handling and collision against the player. processBoss()
 * first advances the flash and then calls the inherited run(). drawBoss() clips to the full
 * screen, calls the drawBoss_i() hook that subclasses override, and draws the HP bar only in game
 * state 18. Subclasses also customise doDie_i() and setAttackedAction().
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;

public class BossBase extends BaseEntity
{
	/** attacked */
	public static final short MAX_ATTACKED_TIME = 32;
	
	//animation
	public Animation ani;
	public AnimationData aniData;
	/**
	 * These are remembered so that the action can be reapplied when the flash ends or when ani is
	 * created later.
	 */
	public int currentAction;
	public boolean currentLoop;
	
	//血
	public int HP;
	public int maxHP;
	
	public short attackedTimer;
	
	/** attacking */
	public boolean isAttacked;

	/** 
	 * @param hp 
	 */
	public BossBase(int hp)
	{
		HP = hp;
		maxHP = hp;
		attackedTimer = 0;
		isAttacked = false;
	}

	/** release */
	public void releaseBoss()
	{
		//animation
		aniData.releaseMFImageAll();
		aniData = null;
		if (ani != null)
			ani.close();
		ani = null;
	}
	
	/** attacking */
	private void processAttacked()
	{
		if (isAttacked)//flash
		{
			// After 32 ticks the flash stops, and the stored action is restored because
			// setAttackedAction() may have switched it.
			attackedTimer++;
			if (attackedTimer >= MAX_ATTACKED_TIME)
			{
				isAttacked = false;
				attackedTimer = 0;
				setAction(currentAction, currentLoop);
			}
		}
	}
	
	/** 更新 */
	public void processBoss()
	{
		processAttacked();
		run();
	}
	
	/** render
	 * @param g 
	 */
	public void drawBoss(Graphics g)
	{
		g.setClip(0,0,Device.SC_WIDTH,Device.SC_HEIGHT);
		drawBoss_i(g);
		
		if (MainCanvas.gameState == 18)
			drawHPBar(g);
	}
	
	/** draw */
	public void drawBoss_i(Graphics g)
	{
	}
	
	/** 魔王: HPBar */
	public void drawHPBar(Graphics g)
	{
		//背景
		g.setClip(Device.SC_WIDTH>>2, Device.SC_HEIGHT-11, Device.SC_WIDTH>>1,8);
		// The bar alternates styles on odd flash ticks, which makes it blink while the boss is
		// hit.
		if(isAttacked && attackedTimer%2==1)
		{
			if (MainCanvas.imgBar1 == null
				|| MainCanvas.imgBar3 == null)
			{
				g.setClip(Device.SC_WIDTH>>2, Device.SC_HEIGHT-11, Device.SC_WIDTH>>1,8);
				g.setColor(0xffff9c);
				g.fillRect(Device.SC_WIDTH>>2, Device.SC_HEIGHT-11, Device.SC_WIDTH>>1,8);
				g.setColor(0x00ffff);
				// The fill scales with HP/maxHP. On a 240-wide screen the box is 120 wide and the
				// inner width is 116, so at half HP it is 58 pixels.
				g.fillRect((Device.SC_WIDTH>>2)+2, Device.SC_HEIGHT-9,
						(((Device.SC_WIDTH>>1)-4)*HP)/maxHP, 4);
			}
			else
			{
				int wbar = MainCanvas.imgBar1.getWidth();
				Tool.drawImage_top_left(g, MainCanvas.imgBar3,
						(Device.SC_WIDTH-wbar)/2-MainCanvas.imgBar3.getWidth()+4, Device.SC_HEIGHT-20);
				// The frame is taken from imgBar1 rows 25 to 38 while flashing, or rows 0 to 13
				// otherwise. The fill always comes from rows 20 to 24, clipped to HP*wbar/maxHP.
				Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, 
						(Device.SC_WIDTH-wbar)/2, Device.SC_HEIGHT-20, 0,25,wbar,14);
				
				Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, 
						(Device.SC_WIDTH-wbar)/2, Device.SC_HEIGHT-15, 0,20,(HP*wbar)/maxHP,5);
			}
		}
		else
		{
			if (MainCanvas.imgBar1 == null
				|| MainCanvas.imgBar3 == null)
			{
				g.setClip(Device.SC_WIDTH>>2, Device.SC_HEIGHT-11, Device.SC_WIDTH>>1,8);
				g.setColor(0x000064);
				g.fillRect(Device.SC_WIDTH>>2, Device.SC_HEIGHT-11, Device.SC_WIDTH>>1,8);
				g.setColor(0xff0000);
				g.fillRect((Device.SC_WIDTH>>2)+2, Device.SC_HEIGHT-9,
								(((Device.SC_WIDTH>>1)-4)*HP)/maxHP, 4);
			}
			else
			{
				int wbar = MainCanvas.imgBar1.getWidth();
				Tool.drawImage_top_left(g, MainCanvas.imgBar3,
						(Device.SC_WIDTH-wbar)/2-MainCanvas.imgBar3.getWidth()+4, Device.SC_HEIGHT-20);
				
				Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, 
						(Device.SC_WIDTH-wbar)/2, Device.SC_HEIGHT-20, 0,0,wbar,14);
				
				Tool.drawClipImage_top_left(g, MainCanvas.imgBar1, 
						(Device.SC_WIDTH-wbar)/2, Device.SC_HEIGHT-15, 0,20,(HP*wbar)/maxHP,5);
			}
		}
		
	}
	
	/** death実装 */
	public void doDie_i()
	{
		MainCanvas.playSE(6);
	}
	
	/** death */
	public void doDie()
	{
		// This clears the flash, freezes the player character, adds 10000 to the displayed score
		// and raises the red-black flag before the subclass death hook runs.
		isAttacked = false;
		attackedTimer = 0;
		Character.freezingCharacter = true;
		
		Character.showScore += 10000;
		MainCanvas.redBlackFlag = true;
		
		doDie_i();
	}
	
	public int collideTest()
	{
		// Collision is checked only while the character is in mode 5, 6, 8 or 10.
		if ((Character.c_mode == 5)
			|| (Character.c_mode == 6)
			|| (Character.c_mode == 10)
			|| (Character.c_mode == 8))
		{
			// The test scans rectangle layers 0 to 4 of the current frame and returns the first
			// layer index that is hit, or -1 if none is.
			for (int j = 0; j < 5; ++j)
			{
				short[][] ca = aniData.getRectArray(0, ani.getFrame(), j, 0,0,0,0,0);
				
				if (ca == null || ca.length==0)
					continue;
				
				for(int i = 0; i < ca.length; i++)
				{
					int px2 = Character.sx;
					int py2 = Character.sy;
					// The character point must lie strictly inside the rectangle horizontally.
					// Vertically, its span from sy-c_h up to sy must overlap the rectangle.
					if((px2 > sx + ca[i][0])
						&& (px2 < sx + ca[i][0] + ca[i][2])
						&& (py2 > sy + ca[i][1])
						&& (py2-Character.c_h < sy + ca[i][1] + ca[i][3]))
					{
						return j;
					}
				}
				
			}
			
			return -1;
		}
		else
		{
			return -1;
		}
	}
	
    /** action
     * @param act 
     * @param loop 
     */
    public void setAction(int act, boolean loop)
    {
		currentAction = act;
		currentLoop = loop;
		if (ani != null)
		{
			ani.setAction(currentAction);
			ani.setLoop(currentLoop);
		}
    }
    
    /**
     * This is an empty hook that subclasses override to play a hit reaction.
     */
    public void setAttackedAction()
    {
    	
    }
}
