package app.render;

import game.myandroid.MainActivity;

public class Screen {

	protected void onVisibilityChanged(boolean visible) {
	}

	/**
	 * Assumes getInstance returns a MainActivity, and the cast throws otherwise.
	 */
	protected void quit() {

		MainActivity activity = (MainActivity) MainActivity.getInstance();
		activity.slideInMenu();
	}

	public void onShow() {

	}

}
