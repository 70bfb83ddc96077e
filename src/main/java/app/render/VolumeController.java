/*
 * Reads the music stream volume from AudioManager and reports it as a percentage of that stream's
 * maximum. With maximum 15 and current 7, getVolumePercent returns 46.
 */
package app.render;

import android.content.Context;
import android.media.AudioManager;

import game.myandroid.MainActivity;

public class VolumeController {

	private float volumeStep;
	private AudioManager audioManager;
	private int maxVolume;

	public VolumeController() {
		audioManager = (AudioManager) MainActivity.getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeStep = 100 / maxVolume;

	}

	public int getVolumePercent() {
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return current * 100 / maxVolume;
	}

}
