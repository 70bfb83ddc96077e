package app.render;

import game.myandroid.MainActivity;

public class Screen {

	protected void onVisibilityChanged(boolean visible) {
	}

	/**
	 * Assumes getActivity returns a MainActivity, and the cast throws otherwise.
	 */
	protected void quit() {

		MainActivity activity = (MainActivity) MainActivity.getActivity();
		activity.exitApp();
	}

	public void onShow() {

	}

}
