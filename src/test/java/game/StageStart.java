package game;

import android.view.KeyEvent;

import game.code.GameCanvas;
import game.code.GameConfig;
import game.code.Hero;
import game.code.Monster;
import game.code.RenderUtil;

/** Brings the running game to a stage in play, and steps in between two of its frames. */
public final class StageStart {

	private StageStart() {
	}

	public static Host play(int stage, int character) throws Exception {
		Host host = Host.toMainMenu();
		play(host, stage, character);
		return host;
	}

	/** The character and stage as scenes 10 and 11 set them, then the stage start (13) and play. */
	public static void play(Host host, int stage, int character) throws Exception {
		host.hold();
		Hero.spriteSheet = RenderUtil.loadImage(GameConfig.resourcePath + "c" + character);
		Hero.formType = (short) character;
		GameCanvas.stage = (byte) stage;
		Host.enter(13);
		Host.release();
		confirmUntilLeft(host, 13);
	}

	/** The hero at (x, y), starting the given state on the next frame. */
	public static void place(Host host, int x, int y, int state) throws InterruptedException {
		host.hold();
		Hero.posX = x;
		Hero.posY = y;
		Hero.velY = 0;
		Hero.stateFrame = 0;
		Hero.nextState = (short) state;
		Host.release();
	}

	/** The first actor of the stage of this kind. */
	public static Monster actor(int kind) {
		for (Monster actor : GameCanvas.actors) {
			if (actor != null && actor.kind == kind) {
				return actor;
			}
		}
		throw new AssertionError("no actor of kind " + kind);
	}

	/** OK, as often as it takes, until the scene is left; the scene reached. */
	public static int confirmUntilLeft(Host host, int scene) throws InterruptedException {
		for (int i = 0; i < 60 && Host.scene() == scene; i++) {
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		return Host.scene();
	}
}
