package app.render;

import game.myandroid.MainActivity;

public class Screen {

	protected void onVisibilityChanged(boolean visible) {
	}

	/**
	 * Assumes slideOutMenu returns a MainActivity, and the cast throws otherwise.
	 */
	protected void quit() {

		MainActivity activity = (MainActivity) MainActivity.slideOutMenu();
		activity.slideInMenu();
	}

	public void onShow() {

	}

}
