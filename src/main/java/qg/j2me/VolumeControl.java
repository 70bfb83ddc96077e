package qg.j2me;

import android.content.Context;
import android.media.AudioManager;

import qg.myandroid.MainActivity;

public class VolumeControl
{
	private AudioManager audioManager;
	private int maxVolume;
	private float vpercent;
	
	public VolumeControl()
	{
		audioManager = (AudioManager) MainActivity.getActivity().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// This is float division: with maxVolume 15, 100f / 15 is about 6.67.
		vpercent = 100f / maxVolume;
	}

	public int getLevel()
	{
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
	}

	public boolean isMuted()
	{
		return false;
	}

	public int setLevel(int level)
	{
		if (level < 0)
			level = 0;
		int vlevel = (int)(level / vpercent);
		// Any level of 95 or more gives maxVolume. For example, level 50 with vpercent about 6.67 gives 7.
		if (vlevel > maxVolume || level >= 95)
			vlevel = maxVolume;
		
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vlevel, AudioManager.FLAG_VIBRATE);
		return vlevel;
	}
	
	public void setMute(boolean mute)
	{
	}
}
