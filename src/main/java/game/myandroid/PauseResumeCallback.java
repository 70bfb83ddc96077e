package game.myandroid;

import cn.obtarel.mobage.android.i;

import game.code.GameCanvas;

/**
 * a pauses and b resumes GameCanvas, and both are skipped while no canvas instance exists.
 */
class PauseResumeCallback implements i {
	final MainActivity activity;

	PauseResumeCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		if (GameCanvas.instance != null) {
			GameCanvas.instance.pause();
		}
	}

	@Override
	public void b() {
		if (GameCanvas.instance != null) {
			GameCanvas.instance.resume();
		}
	}
}
