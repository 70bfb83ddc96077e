package game.code;

import cn.obtarel.mobage.android.aa;
import cn.obtarel.mobage.android.c_2;
import game.myandroid.MainActivity;

import java.util.HashMap;

class MobageCallback implements c_2
{
	final GameCanvas game;

	MobageCallback(GameCanvas canvas) 
	{
		this.game = canvas;
	}

	@Override
	public void a(HashMap result, boolean success)
	{
		if(success)
		{
			// The result is forwarded only on success.
			aa.a(MainActivity.instance,
			        MainActivity.instance.getApplicationContext(), result);
		}
		else
		{
			// The failure toast is posted to Android's UI thread.
			MainActivity.instance.runOnUiThread(new ScoreUploadFailToast(this));
		}
	}
}
