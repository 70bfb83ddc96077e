/*
 * Wraps a SoundPool. init sizes the pool and id table by maxStreams. load fills slots in call
 * order, at most maxStreams. play takes a slot index and a volume from 0 to 100.
 */
package qg.myandroid;

import android.media.AudioManager;
import android.media.SoundPool;

public class ASoundPool
{
	private SoundPool soundPool;
	public int[] idArray;
	private int index;

	public void init(int maxStreams, int quality)
	{
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
		idArray = new int[maxStreams];
		index = 0;
	}
	
	public void load(int resID)
	{
		idArray[index] = soundPool.load(MainActivity.getActivity(), resID, 1);
		index++;
	}
	
	public void play(int id, float volume)
	{
		float v = volume / 100;
		soundPool.play(idArray[id], v, v, 0, 0, 1);
	}
}
