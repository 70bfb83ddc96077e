/*
 * Scene base class: subclasses override the empty input and lifecycle hooks and implement paint,
 * and show resets the shared graphics, paints into it and draws a frame.
 */
package app.render;

import game.myandroid.GameConfig;
import game.myandroid.MainActivity;

public abstract class BaseScene {
	protected void onEnter() {
	}

	protected void onKeyPress(int keyCode) {
	}

	protected abstract void paint(Graphics g);

	protected void onPointerPress(int x, int y) {
	}

	protected void onLeave() {
	}

	protected void onKeyRelease(int keyCode) {
	}

	protected void onPointerRelease(int x, int y) {
	}

	public final void show() {
		GameConfig.graphics.reset();
		paint(GameConfig.graphics);
		MainActivity.gameView.drawFrame(null);
	}

	public final void hide() {
	}
}
