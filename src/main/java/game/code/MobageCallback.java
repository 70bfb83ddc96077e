/*
 * Handles a score result: success opens the score share screen with the returned map, and failure
 * posts ScoreUploadFailToast to the Android UI thread.
 */
package game.code;

import cn.obtarel.mobage.android.ActivityLauncher;
import cn.obtarel.mobage.android.ResultCallback;
import game.myandroid.MainActivity;

import java.util.HashMap;

class MobageCallback implements ResultCallback
{
	final GameCanvas game;

	MobageCallback(GameCanvas canvas) 
	{
		this.game = canvas;
	}

	@Override
	public void onResult(HashMap result, boolean success)
	{
		if(success)
		{
			ActivityLauncher.openScoreShare(MainActivity.instance,
			        MainActivity.instance.getApplicationContext(), result);
		}
		else
		{
			MainActivity.instance.runOnUiThread(new ScoreUploadFailToast(this));
		}
	}
}
