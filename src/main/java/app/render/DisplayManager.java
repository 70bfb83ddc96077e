/*
 * Routes input and lifecycle events to one current scene held in a static field. setListener
 * stores the scene, and each static dispatch method forwards to the matching hook only when a
 * scene is set; otherwise the event is dropped. getInstance ignores its argument and returns the
 * single shared instance.
 */
package app.render;


public class DisplayManager {

	private static final DisplayManager instance = new DisplayManager();
	private static BaseScene listener;

	public static DisplayManager getInstance(Screen screen) {
		return instance;
	}

	public static void dispatchOpen() {
		if (DisplayManager.listener != null) {
			DisplayManager.listener.onEnter();
		}
	}

	public static void dispatchKeyPress(int key) {
		if (DisplayManager.listener != null) {
			DisplayManager.listener.onKeyPress(key);
		}
	}

	public static void dispatchPointerPress(int x, int y) {
		if (DisplayManager.listener != null) {
			DisplayManager.listener.onPointerPress(x, y);
		}
	}

	public static void dispatchClose() {
		if (DisplayManager.listener != null) {
			DisplayManager.listener.onLeave();
		}
	}

	public static void dispatchPointerRelease(int x, int y) {
		if (DisplayManager.listener != null) {
			DisplayManager.listener.onPointerRelease(x, y);
		}
	}

	public void setListener(BaseScene listener) {
		DisplayManager.listener = listener;
	}
}
