/*
 * Runs the seventh boss on top of the Boss1 behaviour and adds up to two minion enemies that it
 * spawns, updates, draws and drops again. The constructor loads the images and animation through
 * load(). After that, update() advances the inherited logic and then manages the minions on a
 * 160-tick cycle. drawBoss_i() paints the boss first and the minions over it. beAttacked()
 * overrides the damage path, and releaseBoss() clears the images and minions after the base
 * release.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss7 extends Boss1 
{
	/**
	 * Holds one triple per minion slot: x, y and the fourth Enemy constructor argument. On a
	 * 240-wide screen the third values work out to 129 and 45.
	 */
	private static final int[] posList = new int[]{
		-30, 40, Device.SC_WIDTH*54/100, 
		168, 80, Device.SC_WIDTH*19/100
	};
	private static final int MAX_ZAKU = 2;
	private static final int MAX_REFRESH_TIME = 160;
	Image[] imgBoss;
	/**
	 * Counts 0 to 159 and wraps. A refresh happens only on the tick where it reads 0, so the first
	 * update spawns both minions at once.
	 */
	private int zakuRefreshTimer;
	/**
	 * Each slot is null while empty, so refreshZaku() fills only the slots that are free.
	 */
	private Enemy zakuList[];

	public Boss7(int hp) 
	{
		super(hp);
		
		zakuRefreshTimer = 0;
		zakuList = new Enemy[MAX_ZAKU];
		for (int i=0; i<MAX_ZAKU; ++i)
			zakuList[i] = null;
		
		//イメージロード
		load();
	}
	
	/** zaku */
	private void refreshZaku()
	{
		for (int i=0; i<MAX_ZAKU; ++i)
		{
			if (zakuList[i] == null)
			{
				// The shared type-11 enemy image loads lazily, once, with the file picked by
				// screen width.
				if (MainCanvas.imgEnemyArray[11] == null)
				{
					if (Device.SC_WIDTH == 128)
						MainCanvas.imgEnemyArray[11] = Tool.getImg(Device.res_path + "e0");
					else
						MainCanvas.imgEnemyArray[11] = Tool.getImg(Device.res_path + "e1");
				}
				
				// Slot i reads posList[i*3..i*3+2]. Slot 1, for example, uses x 168 and y 80.
				zakuList[i] = new Enemy(
					posList[i*3], posList[i*3+1],
					11, posList[i*3+2], MainCanvas.imgEnemyArray[11]);
			}
		}
	}
	
	/** attacked
	* @param damageValue 
	*/
	public void beAttacked(int damageValue)
	{
		//attacking
		if (isAttacked) return;
				
		//attacked
		MainCanvas.playSE(7);
		attackedTimer = 0;
		isAttacked = true;
		HP -= damageValue;
		// HP is clamped at 0, and the death path replaces the hit reaction.
		if (HP <= 0)
		{
			HP = 0;
			doDie();
		}
		else
		{
			setAttackedAction();
		}
	}
	
	/** draw */
	public void drawBoss_i(Graphics g){
		
		super.drawBoss_i(g);
		
		for (int i=0; i<MAX_ZAKU; ++i)
		{
			if (zakuList[i] != null)
			{
				zakuList[i].drawEnemy(g);
				zakuList[i].drawEnemyUpperLayer(g);
			}
		}
	}
	
	/** ロード */
	public void load(){
		// Any failure is only printed, which can leave ani or aniData unset for the rest of the
		// fight.
		try
		{
			//image
			if (Device.SC_WIDTH == 128)
			{
				imgBoss = null;
				imgBoss = new Image[1];
				imgBoss[0] = null;
				imgBoss[0] = Tool.getImg(Device.res_path + "boss7");
			}
			else
			{
				imgBoss = null;
				imgBoss = new Image[2];
				imgBoss[0] = null;
				imgBoss[0] = Tool.getImg(Device.res_path + "boss7");
				imgBoss[1] = null;
				imgBoss[1] = Tool.getImg(Device.res_path + "lightning");
			}
			
			//animationロード
			int ret[] = new int[1];
			int idx[] = new int[0];
			aniData = new AnimationData();
			aniData.load(Device.res_path+"boss7.dat", ret, idx);
			
			for(int i=0; i<imgBoss.length; i++)
			{
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);

			//動作
			setAction(0, true);
			
			//ボールイメージロード
			ballImg = Tool.getImg(Device.res_path + "lightningball");
			
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/** release */
	public void releaseBoss()
	{
		super.releaseBoss();
		//image
		if (imgBoss != null)
		{
			for(int i=0; i<imgBoss.length; i++)
			{
				imgBoss[i] = null;
			}
			imgBoss = null;
		}
		
		for (int i=0; zakuList!=null && i<zakuList.length; ++i)
		{
			zakuList[i] = null;
		}
		zakuList = null;
	}
	
	/** 更新 */
	public void update(byte state)
	{
		super.update(state);
		
		//state 3: ザコ解放
		if (state == 3)
		{
			// In state 3 the minions are dropped every tick, and the timer still advances.
			for (int i=0; i<MAX_ZAKU; ++i)
			{
				zakuList[i] = null;
			}
		}
		else if (zakuRefreshTimer == 0)//画面上にいるザコ軍団を再生する
		{
			refreshZaku();
		}
		zakuRefreshTimer = (zakuRefreshTimer+1)%MAX_REFRESH_TIME;
		
		for (int i=0; i<MAX_ZAKU; ++i)
		{
			if (zakuList[i] != null)
			{
				zakuList[i].processEnemy();
			}
		}
		
		//死亡チェック
		for (int i=0; i<MAX_ZAKU; ++i)
		{
			// A minion is removed after its processEnemy() step, so its slot can be refilled at
			// the next refresh.
			if (zakuList[i] != null && isEnemyDied(zakuList[i]))
			{
				zakuList[i] = null;
			}
		}
	}
}
