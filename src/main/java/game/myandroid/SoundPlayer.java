/*
 * Wraps a SoundPool: init must run first to create the pool and an id table with room for
 * maxStreams sounds. loadSound appends ids in load order, and playSound plays by that index with
 * volume in percent, so 50 gives 0.5 on both channels.
 */
package game.myandroid;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
    public int[] soundIds;
	private SoundPool soundPool;	
	private int soundCount;

	public void loadSound(int resId) {
		this.soundIds[this.soundCount] = this.soundPool.load(
				MainActivity.getActivity(), resId, 1);
		++this.soundCount;
	}

	public void playSound(int index, float volumePercent) {
		float volume = (volumePercent) / 100;
		this.soundPool.play(this.soundIds[index], volume, volume, 0, 0, 1f);
	}

	public void init(int maxStreams, int unused) {
		this.soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
		this.soundIds = new int[maxStreams];
		this.soundCount = 0;
	}
}
