/*
 * Runs the startup screens as a state machine in which process advances the state once per tick
 * and drawSplash renders the current state. From the constructor it shows one logo for SPLASH_TIME
 * ticks, then a second logo for the same time, then a screen asking whether to enable sound. That
 * answer sets MySound.VOLUME_IDX and asks MainCanvas for state 2. The G states instead play a
 * loaded animation that waits for the same answer and hands over when the animation ends. Logo
 * images load on first use and are dropped when their state ends.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Splash
{
 //处理刚打开软件时的事务，包括显示商标，全屏显示图片；加载游戏的splash音乐
	private static final byte SPLASH_SP=0;
	private static final byte SPLASH_CP=1;
	private static final byte SPLASH_SOUND=2;
	private static final byte SPLASH_TELECOM_LOGO=3;
	private static final byte SPLASH_G_0=10;
	private static final byte SPLASH_G_1=11;
	private static final byte SPLASH_G_2=12;
	
	private byte state;
	
	/**
	 * Ticks each timed logo stays up; with 25, a logo shows for 25 calls of process.
	 */
	private int SPLASH_TIME;
	private MainCanvas mainCanvas;
	
	private int clk=0;
	
	private Image imgSp,imgCp,imgTelecom;
	
	public Splash(MainCanvas mainCanvas){
		this.mainCanvas=mainCanvas;
		this.state=SPLASH_TELECOM_LOGO;
		
		SPLASH_TIME=25;
	}
	public void drawSplash(Graphics g)
	{
		// Case values match the SPLASH_ constants: 0 SP, 1 CP, 2 SOUND, 3 TELECOM_LOGO, and 10 to
		// 12 the G states.
		switch (state)
		{
			case 0:
				Tool.clearScreen(g,0xffffff);
				if(imgSp!=null)
				{
					Tool.clearScreen(g,0xffffff);
					g.drawImage(imgSp,Device.SC_WIDTH>>1,Device.SC_HEIGHT>>1,3);
				}
				
				break;
			case 1:
				Tool.clearScreen(g,0xffffff);
				if(imgCp!=null)
				{
					g.drawImage(imgCp,Device.SC_WIDTH>>1,Device.SC_HEIGHT>>1,3);
				}
				
				break;
			case 2:
				Tool.clearScreen(g,0xffffff);
				g.setColor(0);
				g .drawString("是", 1, Device.SC_HEIGHT-1, 36);
				g .drawString("否",Device.SC_WIDTH-1,Device.SC_HEIGHT-1, 40);
				g.drawString("开启声音？",Device.SC_WIDTH>>1,(Device.SC_HEIGHT>>1)+20,17);
				drawSoundIcon(g, Device.SC_WIDTH, Device.SC_HEIGHT);
				break;
			case 3:
				Tool.clearScreen(g,0xffffff);
				if(imgTelecom!=null)
				{
					g.drawImage(imgTelecom,Device.SC_WIDTH>>1,Device.SC_HEIGHT>>1,3);
				}
				
				break;
			case 10:
				Tool.clearScreen(g,0x000000);
				if(gjAni!=null) gjAni.draw(g,0,0);
				break;
			case 11://提示键
				Tool.clearScreen(g,0x000000);
				// No null check here, because state 11 is set only after G_0 has called loadGJ.
				gjAni.draw(g,0,0);
				break;
			case 12://播放过程中
				Tool.clearScreen(g,0x000000);
				gjAni.draw(g,0,0);
				// The animation advances only here during drawing, so process sees isEnd in G_2
				// only after drawing has run it to its end.
				gjAni.logic();
				break;
		}
	
	}
	
	/**
	 * Draws a 64 by 64 rounded tile centred horizontally and 48 pixels above the screen centre,
	 * with a dark rim and a blue face. On it goes a shape of two filled circles joined by stems
	 * and a bar, drawn dark and then again in white shifted 2 pixels up and left.
	 */
	private static void drawSoundIcon(Graphics g,int screenW,int screenH){
		int x = (screenW>>1)-32;
		int y = (screenH>>1)-48;
		g.setColor(0x505050);
		g.fillRoundRect(x-1,y-1,66,66,16,16);
		g.setColor(0xffffff);
		g.fillRoundRect(x,y, 64,64, 16,16);
		g.setColor(0x58b4);
		g.fillRoundRect(x+2,y+2,60,60,16,16);
		//绘制老式小喇叭
		g.setColor(0x505050);
		y+=2;
		g.fillArc(x+12,y+40-4,16,16,0,360);
		g.fillArc(x+36,y+40-8,16,16,0,360);
		g.drawLine(x+12+16/2,y+40-4+16/2,x+12+16,y+40-4+16/2);
		g.drawLine(x+36+16/2,y+40-8+16/2,x+36+16,y+40-8+16/2);
		g.fillRect(x+24,y+10+2,4,34);
		g.fillRect(x+24,y+10+2,24,4);
		g.fillRect(x+48,y+10+2,4,26);

		g.setColor(0xffffff);
		g.fillArc(x+12-2,y+40-4-2,16,16,0,360);
		g.fillArc(x+36-2,y+40-8-2,16,16,0,360);

		g.fillRect(x+24-2,y+10+2-2,4,34);
		g.fillRect(x+24-2,y+10+2-2,24,4);
		g.fillRect(x+48-2,y+10+2-2,4,26);
		y+=70;
	}
	public void process()
	{
		switch (state)
		{
			case SPLASH_SP:
				clk++;
				if(imgSp==null)
				{
					imgSp=Tool.getImg(Device.res_path+"sp");
				}
				if(clk==SPLASH_TIME)
				{
					clk=0;
					state=SPLASH_CP;
					imgSp=null;
				}
				break;
			case SPLASH_CP:
				clk++;
				imgSp=null;
				if(imgCp==null)
				{
					imgCp=Tool.getImg(Device.res_path+"z0");
				}
				if(clk==SPLASH_TIME)
				{
					clk=0;
					state=SPLASH_SOUND;
				}
				break;
			case SPLASH_SOUND:
				imgCp=null;
				// Keys 4 and 6 accept sound and keep any existing nonzero VOLUME_IDX, while key 5
				// mutes; both paths request MainCanvas state 2.
				if(Key.keyPressedArray[4]==1||Key.keyPressedArray[6]==1)
				{
					if(MySound.VOLUME_IDX==0) MySound.VOLUME_IDX=2;
					MainCanvas.wantedState((byte)2,true);
				}
				if(Key.keyPressedArray[5]==1)
				{
					MySound.VOLUME_IDX=0;
					MainCanvas.wantedState((byte)2,true);
				}
				break;
			case SPLASH_TELECOM_LOGO:
				clk++;
				if(imgTelecom==null)
				{
					imgTelecom=Tool.getImg(Device.res_path+"qq");
				}
				if(clk==SPLASH_TIME)
				{
					clk=0;
					// Leads to the CP logo next.
					state=SPLASH_CP;
					imgTelecom=null;
				}
				break;
			case SPLASH_G_0:
				clk++;
				// Loads the animation on the first tick only.
				if(clk==1)
				{
					loadGJ();
				}
				
				if(clk==SPLASH_TIME)
				{
					clk=0;
					// Switches to page 1 and waits in G_1 for the sound answer.
					gjAni.setPage(1);
					state=SPLASH_G_1;
				}
				break;
			case SPLASH_G_1:
				if(Key.keyPressedArray[4]==1||Key.keyPressedArray[6]==1)
				{
					gjAni.setAction(1);
					if(MySound.VOLUME_IDX==0) MySound.VOLUME_IDX=2;
					state=SPLASH_G_2;
					// Accepting sound also starts the track from Device.soundMapping[15] once.
					MainCanvas.sound.playSound(Device.soundMapping[15], 1);
				}
				if(Key.keyPressedArray[5]==1)
				{
					 gjAni.setAction(1);
					MySound.VOLUME_IDX=0;
					state=SPLASH_G_2;
				}
				break;
			case SPLASH_G_2:
				if(gjAni.isEnd()) MainCanvas.wantedState((byte)2,true);
				break;
		}
	}
	public static AnimationData gjData;
	public static Animation gjAni;
	private void loadGJ()
	{
		int[] sortTable=new int[0];
		gjData=new AnimationData();
		gjData.load(Device.res_path+"g_gj.dat", null, sortTable);
		Image[] imgGJs;
		  // Screens 128 pixels wide use the 7 frame images g_0 to g_6, and all others use 12.
		  if(Device.SC_WIDTH==128)
		   {
		   	imgGJs=new Image[7];
		   }else
		   {
		   	imgGJs=new Image[12];
		   	
		   }
		for(int i=0;i<imgGJs.length;i++)
		{
			imgGJs[i]=Tool.getImg(Device.res_path+"g_"+i);
			gjData.setMFImage(i, imgGJs[i]);
		}
		gjAni=new Animation(gjData);
		gjAni.setAction(0);
		// The animation does not loop, so isEnd can become true and G_2 can hand over.
		gjAni.setLoop(false);
	}
}
