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

	/** From the launcher past the sound prompt and the opening to the main menu (scene 9). */
	public static Host toMainMenu() throws Exception {
		// a new process starts at scene 0; here the static state outlives the last test
		GameCanvas.nextScene2 = 0;
		Host host = Host.launch();
		host.run(3000);
		host.tap(40, 620);
		host.runUntil(6, 10000);
		host.tap(320, 620);
		host.runUntil(8, 3000);
		host.tap(180, 400);
		if (!host.runUntil(9, 3000)) {
			throw new AssertionError("no main menu");
		}
		host.run(300);
		return host;
	}

	public static Host play(int stage, int character) throws Exception {
		Host host = toMainMenu();
		play(host, stage, character);
		return host;
	}

	/** The character and stage as scenes 10 and 11 set them, then the stage start (13) and play. */
	public static void play(Host host, int stage, int character) throws Exception {
		hold(host);
		Hero.spriteSheet = RenderUtil.loadImage(GameConfig.resourcePath + "c" + character);
		Hero.formType = (short) character;
		GameCanvas.stage = (byte) stage;
		enter(13);
		release();
		confirmUntilLeft(host, 13);
	}

	/** Holds the game thread between two frames (the game's own interrupt flag). */
	public static void hold(Host host) throws InterruptedException {
		GameCanvas.flagW = true;
		int frame;
		do {
			frame = GameCanvas.frameCount2;
			host.run(100);
		} while (frame != GameCanvas.frameCount2);
	}

	public static void release() {
		GameCanvas.flagW = false;
	}

	/** changeScene as an update calls it, and the switch that ends that frame (applyNextState). */
	public static void enter(int scene) {
		GameCanvas.changeScene((byte) scene, true);
		GameCanvas.currentScene2 = (byte) scene;
	}

	/** The hero at (x, y), starting the given state on the next frame. */
	public static void place(Host host, int x, int y, int state) throws InterruptedException {
		hold(host);
		Hero.posX = x;
		Hero.posY = y;
		Hero.velY = 0;
		Hero.stateFrame = 0;
		Hero.nextState = (short) state;
		release();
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
		for (int i = 0; i < 30 && Host.scene() == scene; i++) {
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		return Host.scene();
	}
}
