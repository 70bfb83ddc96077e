/*
 * Plays the game's music and sound effects in one of two modes chosen by Device.USE_SOUND_POOL. In
 * the first mode every effect is preloaded into an ASoundPool and played by its constant. In the
 * other, effects run through Player objects taken from small fixed pools or from recycled slots.
 * Background tracks use a single static Player that load builds, playSound starts and stopSound
 * halts, while lastnPlay stops the same track from restarting. VOLUME_IDX is the shared on/off
 * switch: zero silences playSE and playSound but not forcePlaySE.
 */
package qg.code;

import qg.j2me.ATool;
import qg.j2me.Player;
import qg.j2me.VolumeControl;
import qg.myandroid.ASoundPool;
import qg.myandroid.R;

public class MySound
{
	private static String TAG="MySound";
	
	private ASoundPool androidSoundPool;
	
	/**
	 * Music player shared across instances; load replaces it, so only one track Player exists at a
	 * time.
	 */
	private static Player player;
	private static Player[] se2_player;
	private VolumeControl soundVolume;
    /**
     * Last track number started by playSound, or -1 after stopSound so that the next request
     * always reloads.
     */
    private static int lastnPlay=-1;
	private static int curnPlay=-1;
	public static byte SOUND_BOSS=0,SOUND_LOGO=1;
	
	/**
	 * Zero means sound off, and any nonzero value lets playSE and playSound play; Splash sets 2
	 * when the user accepts sound.
	 */
	public static int VOLUME_IDX=0;
	
	private static MySound instance;
	
	public MySound()
	{
		instance=this;
		if(Device.USE_SOUND_POOL)
		{
			loadSE();
		}else
		{
			// Without the sound pool, medal, jiangli and enemy each get one prebuilt Player that
			// load_se hands out again rather than creating new ones.
			for(int i=0;i<medal_player.length;i++)
			{
				medal_player[i]=new Player(R.raw.medal);
			}
			for(int i=0;i<jiangli_player.length;i++)
			{
				jiangli_player[i]=new Player(R.raw.jiangli);
			}
			for(int i=0;i<enemy_player.length;i++)
			{
				enemy_player[i]=new Player(R.raw.enemy);
			}
			
		}
	}
	
	
    private static final String AU="audio/basic";//au
	private static final String WAVE="audio/x-wav";//wav
	private static final String TONE="audio/x-tone-seq";//jts
	private static final String MIDI="audio/midi";//mid
	private static final String MP3="audio/mpeg";
	private static final String MMF="application/vnd.smaf";//mmf


	
	/**
	 * Effect ids; with the sound pool they are passed straight to play, so they must stay in the
	 * same order in which loadSE loads the matching resources.
	 */
	public static final int hurt0=0;
	public static final int hurt1=1;
	public static final int hurt2=2;
	public static final int hurt3=3;
	public static final int btnmove=4;//选项移动跟确定的选择音效
	public static final int btnselect=5;
	public static final int boss=6;
	public static final int enemy=7;
	public static final int medal=8;
	public static final int jump=9;
	public static final int failed=10;
	public static final int jiangli=11;
	public static final int jiasu=12;
	public static final int jifen=13;
	public static final int jump2=14;
	public static final int save=15;
	public static final int myyjump=16;
	public static final int trampoline=17;
	public static final int yisui=18;
	public static final int unlock=19;
	
	
	public static final int missioncomplete=20;
	public static final int missionstart=21;
	//laugh
	public static final int laugh0=22;
	public static final int laugh1=23;
	public static final int laugh2=24;
	public static final int laugh3=25;
	//se
	private static Player[] se_player=new Player[15];
	//medal
	private static Player[] medal_player=new Player[1];
	private static int MEDAL_IDX=8;
	
	private static Player[] jiangli_player=new Player[1];
	
	private static Player[] enemy_player=new Player[1];
	
	public static final int se_max=20;
	//播放器状态
	public static int S_STARTED=1;
	public static int S_STOPPED=2;
	public static int S_END_OF_MEDIA=3;
	public static int S_VOLUME_CHANGED=4;
	public static int S_CLOSED=5;
	
	/**
	 * Maps a track number to a raw resource and replaces the music Player with a newly realized
	 * one; a number outside 0 to 20 leaves id at 0.
	 */
	private void load(int num)
	{

		int id=0;
		
		ATool.print(TAG,"num ====== "+num);
		
		switch (num)
		{
			case hurt0:
				id=R.raw.s0;
				break;
			case hurt1:
				id=R.raw.s1;
				break;
			case hurt2:
				id=R.raw.s2;
				break;
			case hurt3:
				id=R.raw.s3;
				break;
			case btnmove:
				id=R.raw.s4;
				break;
			case btnselect:
				id=R.raw.s5;
				break;
			case boss:
				id=R.raw.s6;
				break;
			case enemy:
				id=R.raw.s7;
				break;
			case medal:
				id=R.raw.boss0;
				break;
			case jump:
				id=R.raw.boss1;
				break;
			case failed:
				id=R.raw.end;
				break;
			case 11:
				id=R.raw.missioncomplete;
				break;
			case 12:
				id=R.raw.missionstart;
				break;
			case 13:
				id=R.raw.op;
				break;
			case 14:
				id=R.raw.story;
				break;
			case 15:
				id=R.raw.g_sound;
				break;
			case 16:
				id=R.raw.laugh0;
				break;
			case 17:
				id=R.raw.laugh1;
				break;
			case 18:
				id=R.raw.laugh2;
				break;
			case 19:
				id=R.raw.laugh3;
				break;
			case 20:
				id=R.raw.light;
				break;
		}
		player=null;
		player=new Player(id);
		player.realize();
		Tool.gc(22);
	}
	private void loadSE()
	{
		androidSoundPool=new ASoundPool();
	
		androidSoundPool.init(50, 5);
		
		// Loads run in constant order, hurt0 at 0 through laugh3 at 25, matching the ids that
		// playSE and forcePlaySE pass to play.
		androidSoundPool.load(R.raw.hurt0);
		androidSoundPool.load(R.raw.hurt1);
		androidSoundPool.load(R.raw.hurt2);
		androidSoundPool.load(R.raw.hurt3);
		androidSoundPool.load(R.raw.btnmove);
		androidSoundPool.load(R.raw.btnselect);
		androidSoundPool.load(R.raw.boss);
		androidSoundPool.load(R.raw.enemy);
		androidSoundPool.load(R.raw.medal);
		androidSoundPool.load(R.raw.jump);
		androidSoundPool.load(R.raw.failed);
		androidSoundPool.load(R.raw.jiangli);
		androidSoundPool.load(R.raw.jiasu);
		androidSoundPool.load(R.raw.jifen);
		androidSoundPool.load(R.raw.jump2);
		androidSoundPool.load(R.raw.save);
		androidSoundPool.load(R.raw.myyjump);
		androidSoundPool.load(R.raw.trampoline);
		androidSoundPool.load(R.raw.yisui);
		androidSoundPool.load(R.raw.unlock);
		
		if(Device.USE_SOUND_POOL)
		{
			androidSoundPool.load(R.raw.missioncomplete);
			androidSoundPool.load(R.raw.missionstart);
			
			androidSoundPool.load(R.raw.laugh0);
			androidSoundPool.load(R.raw.laugh1);
			androidSoundPool.load(R.raw.laugh2);
			androidSoundPool.load(R.raw.laugh3);
		
		}
		
	}
	/**
	 * Returns a Player ready to start for effect num, or null when none is free.
	 */
	private Player load_se(int num)
	{
		int id=0;
		
		switch (num)
		{
			case hurt0:
				id=R.raw.hurt0;
				break;
			case hurt1:
				id=R.raw.hurt1;
				break;
			case hurt2:
				id=R.raw.hurt2;
				break;
			case hurt3:
				id=R.raw.hurt3;
				break;
			case btnmove:
				id=R.raw.btnmove;
				break;
			case btnselect:
				id=R.raw.btnselect;
				break;
			case boss:
				id=R.raw.boss;
				break;
			case enemy:
				id=R.raw.enemy;
				break;
			case medal:
				id=R.raw.medal;
				break;
			case jump:
				id=R.raw.jump;
				break;
			case failed:
				id=R.raw.failed;
				break;
			case jiangli:
				id=R.raw.jiangli;
				break;
			case jiasu:
				id=R.raw.jiasu;
				break;
			case jifen:
				id=R.raw.jifen;
				break;
			case jump2:
				id=R.raw.jump2;
				break;
			case save:
				id=R.raw.save;
				break;
			case myyjump:
				id=R.raw.myyjump;
				break;
			case trampoline:
				id=R.raw.trampoline;
				break;
			case yisui:
				id=R.raw.yisui;
				break;
			case unlock:
				id=R.raw.unlock;
				break;
			case missioncomplete:
				id=R.raw.missioncomplete;
				break;
			case missionstart:
				id=R.raw.missionstart;
				break;
			case laugh0:
				id=R.raw.laugh0;
				break;
			case laugh1:
				id=R.raw.laugh1;
				break;
			case laugh2:
				id=R.raw.laugh2;
				break;
			case laugh3:
				id=R.raw.laugh3;
				break;
				
		}
		Player p=null;
		// The three pooled effects never create new Players; if their single prebuilt Player is
		// busy, the caller gets null and the effect is skipped.
		if(id==R.raw.medal)
		{
			for(int i=0;i<medal_player.length;i++)
			{
				if(!medal_player[i].busy)
				{
					return medal_player[i];
				}
			}
			return p;
		}
		if(id==R.raw.jiangli)
		{
			for(int i=0;i<jiangli_player.length;i++)
			{
				if(!jiangli_player[i].busy)
				{
					return jiangli_player[i];
				}
			}
			return p;
		}
		if(id==R.raw.enemy)
		{
			for(int i=0;i<enemy_player.length;i++)
			{
				if(!enemy_player[i].busy)
				{
					return enemy_player[i];
				}
			}
			return p;
		}
		//回收不使用的
		for(int i=0;i<se_player.length;i++)
		{
			if((se_player[i])!=null&&!se_player[i].busy)
			{
				se_player[i].close();
				se_player[i]=null;
				
			}
		}
		
		// Takes the first empty slot; if all 15 are still busy, p stays null and the caller plays
		// nothing.
		for(int i=0;i<se_player.length;i++)
		{
			if(se_player[i]==null)
			{
				se_player[i]=new Player(id);
				se_player[i].realize();
				p=se_player[i];
				break;
			}
		}
	
		return p;
	}
	
	/**
	 * Plays an effect even when VOLUME_IDX is zero, unlike playSE.
	 */
	public void forcePlaySE(int num)
	{
		if(Device.USE_SOUND_POOL)
		{
			androidSoundPool.play(num, level());
		}else
		{
			Player p=load_se(num);
			if(p!=null)
			{
				p.start();
			}
			
		}
		
	}
	
	/**
	 * Reads the volume from the control created in playSound; before any music has started it
	 * returns 0.
	 */
	public int level()
	{
		int re=(soundVolume!=null)?soundVolume.getLevel():0;
		
		return re;
	}
	
	/**
	 * A num of -1 means no sound, and exceptions are printed and swallowed so that a failed effect
	 * never stops the caller.
	 */
	public void playSE(int num)
	{
	
		try
		{
			if(num!=-1&&VOLUME_IDX!=0)
			{
				if(Device.USE_SOUND_POOL)
				{
					androidSoundPool.play(num, level());
				}else
				{
					Player p=load_se(num);
					if(p!=null)
					{
						p.start();
					}
					
				}
				
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	 /**
	  * Example: calling playSound(3,1) twice loads and starts track 3 only once, since the second
	  * call finds curnPlay equal to lastnPlay.
	  */
	 public void playSound(int num,int loopCount)
	 {
		 try
		 {
			 if(num!=-1&&VOLUME_IDX!=0)
			 {
				 MySound.curnPlay=num;
				 if(MySound.curnPlay!=lastnPlay)
				 {
					 // Stops and frees the previous track before load overwrites the shared
					 // player.
					 if(player!=null) stopSound();
					 load(MySound.curnPlay);
					 player.prefetch();
					 player.setLoopCount(loopCount);
					 // A new VolumeControl is made for each track, and level reads it to set the
					 // effect volume.
					 soundVolume=null;
			         soundVolume=new VolumeControl();
			         
					 player.start();
					 lastnPlay=MySound.curnPlay;
				 }
			 }
		 }catch(Exception ex)
		 {
			 ex.printStackTrace();
		 }

	 }
	 
	 /**
	  * Resetting lastnPlay lets the next playSound start the same track again.
	  */
	 public void stopSound()
	 {
		 try
		 {
			if(player!=null) 
			{
				player.stop();
				player.deallocate();
				lastnPlay=-1;
				
			 	
			}
			
			
		 }catch(Exception ex)
		 {
			 ex.printStackTrace();
		 }
	 }
	
}
