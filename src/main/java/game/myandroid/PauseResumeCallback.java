package game.myandroid;

import cn.obtarel.mobage.android.SessionListener;

import game.code.GameCanvas;

/**
 * onSessionStart pauses and onSessionEnd resumes GameCanvas, and both are skipped while no canvas instance exists.
 */
class PauseResumeCallback implements SessionListener {
	final MainActivity activity;

	PauseResumeCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSessionStart() {
		if (GameCanvas.instance != null) {
			GameCanvas.instance.pause();
		}
	}

	@Override
	public void onSessionEnd() {
		if (GameCanvas.instance != null) {
			GameCanvas.instance.resume();
		}
	}
}
