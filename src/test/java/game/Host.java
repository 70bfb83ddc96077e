package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import app.render.RecordStore;
import cn.obtarel.mobage.android.MobageActivity;
import game.code.GameCanvas;
import game.code.Hero;
import game.code.Main;
import game.myandroid.GameConfig;
import game.myandroid.MainActivity;
import standin.PlatformStandIn;

/**
 * The host's part, as a device does it, with Robolectric as the device: launches the activities
 * the code starts, keeps the main looper running while the game thread runs, delivers input and
 * shows the screen. Used by the tests and by the start command (Play).
 */
public class Host {

	/** Thrown instead of ending the JVM when the program ends its process. */
	public static class ProcessEnded extends SecurityException {
		ProcessEnded() {
			super("process ended");
		}
	}

	public static volatile boolean processEnded;

	public final PlatformStandIn standIn;
	public MobageActivity launcher;
	public MainActivity gameActivity;
	private int lastScene = -1;

	public Host() throws Exception {
		standIn = new PlatformStandIn();
	}

	/** Starts as the launcher does, through the platform's start-up check, up to the game. */
	public Host start() throws Exception {
		blockProcessExit();
		standIn.start();
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MobageActivity.class.getName());
		launcher = Robolectric.buildActivity(MobageActivity.class, intent).setup().get();
		ReflectionHelpers.<Thread>getField(launcher, "startupThread").join(10000);
		idle();
		return this;
	}

	/** Builds the next activity the program started, as the system would; null if none. */
	public Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the game activity from the intent the platform sent, and creates its surface. */
	public Host startGame(Intent intent) {
		gameActivity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		SurfaceHolder holder = MainActivity.gameView.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(MainActivity.gameView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		MainActivity.gameView.requestFocus();
		idle();
		return this;
	}

	/** From the launcher to the running game. */
	public static Host launch() throws Exception {
		Host host = new Host().start();
		Intent intent = host.nextStarted();
		if (intent == null || !MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("the platform did not start the game: " + intent + " " + host.standIn.requests());
		}
		return host.startGame(intent);
	}

	/** Runs what is due on the main looper; the program ending its process there is recorded in processEnded. */
	public void idle() {
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (ProcessEnded ended) {
		}
	}

	public static int scene() {
		return GameCanvas.currentScene2;
	}

	/** Lets real time pass while the main looper runs; prints each scene change. */
	public void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			idle();
			int now = scene();
			if (now != lastScene) {
				System.out.println("scene " + now);
				lastScene = now;
			}
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the scene is the one given, for at most the time given; true if reached. */
	public boolean runUntil(int wanted, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (scene() != wanted && System.currentTimeMillis() < end) {
			run(10);
		}
		return scene() == wanted;
	}

	/** Runs until the game has updated the number of frames given. */
	public void frames(int count) throws InterruptedException {
		int end = GameCanvas.frameCount2 + count;
		while (GameCanvas.frameCount2 < end) {
			run(10);
		}
	}

	/** A tap at game coordinates (360x640), turned into screen coordinates. */
	public void tap(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(130);
		touch(MotionEvent.ACTION_UP, x, y);
		run(130);
	}

	public void touch(int action, int x, int y) {
		int bufferX = x + GameCanvas.instance.getOffsetX();
		float screenX = bufferX * GameConfig.scaleX + GameConfig.offsetX;
		float screenY = y * GameConfig.scaleY + GameConfig.offsetY;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, screenX, screenY, 0);
		MainActivity.gameView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** An Android key, pressed and released, through the activity as a device sends it. */
	public void key(int keyCode) throws InterruptedException {
		gameActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(130);
		gameActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(130);
	}

	/** An accelerometer reading, through the registered sensor listener. */
	public void tilt(float x, float y, float z) {
		SensorManager sensors = (SensorManager) gameActivity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z})
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
	}

	/** Presses a button of the dialog on screen: true for yes, false for no. */
	public void answer(boolean yes) throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		run(130);
	}

	/** Writes the game's screen as target/screens/NAME.png. */
	public static File shot(String name) throws Exception {
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			GameConfig.screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Ends the game thread and the stand-in, so that the next test starts afresh. */
	@SuppressWarnings("removal")
	public void stop() throws InterruptedException {
		GameCanvas canvas = GameCanvas.instance;
		if (canvas != null) {
			ReflectionHelpers.setField(canvas, "leaveRequested", true);
			Thread thread = ReflectionHelpers.getField(canvas, "gameThread");
			if (thread != null) {
				thread.join(3000);
			}
		}
		Main.gameScreen = null;
		GameCanvas.instance = null;
		forget();
		standIn.stop();
		System.setSecurityManager(null);
	}

	/**
	 * A new process starts with the classes' own defaults; here static state outlives a test:
	 * the scene a run left pending, a held game thread, the database helper it opened on its test's app data, and
	 * what the game keeps, which a first start stores.
	 */
	private static void forget() {
		GameCanvas.nextScene2 = 0;
		GameCanvas.flagW = false;
		ReflectionHelpers.setStaticField(RecordStore.class, "helper", null);
		Arrays.fill(game.code.GameConfig.counters, 0);
		Hero.depth = 0;
		game.code.GameConfig.flags = new byte[16];
		game.code.GameConfig.flags[0] = 1;
		game.code.GameConfig.recordBuffer = new byte[] {1, 0, 0, 0};
		game.code.GameConfig.scratchBuffer = new byte[5];
		game.code.GameConfig.bufferD = new byte[1];
		game.code.GameConfig.bufferE = new byte[1];
	}

	/** From the launcher past the sound prompt (sound on), the opening and the title to the main menu. */
	public static Host toMainMenu() throws Exception {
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

	/** Holds the game thread between two frames (the game's own interrupt flag). */
	public void hold() throws InterruptedException {
		GameCanvas.flagW = true;
		int frame;
		do {
			frame = GameCanvas.frameCount2;
			run(100);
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

	/**
	 * Goes to the scene between two frames: changed from another thread during a frame, the old
	 * scene would count that frame as the new one's first and skip its setup.
	 */
	public void goTo(int scene) throws InterruptedException {
		hold();
		enter(scene);
		release();
	}

	/** The program ends its process with System.exit; under test that must not end the JVM. */
	@SuppressWarnings("removal")
	private static void blockProcessExit() {
		processEnded = false;
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkExit(int status) {
					processEnded = true;
					throw new ProcessEnded();
				}

				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkPermission(Permission perm, Object context) {
				}
			});
		}
	}
}
