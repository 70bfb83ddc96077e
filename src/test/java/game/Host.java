package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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
	/**
	 * Set by the start command: the host then does all a device does, starts each activity the
	 * program starts and lets the main looper's clock follow real time; tests start activities and
	 * move the clock themselves.
	 */
	public boolean device;
	/** The activities built so far, the one in front last. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private long clock = System.currentTimeMillis();
	/** The page last printed: its web view and URL. */
	private String printedPage;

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
		launcher = open(MobageActivity.class, intent);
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
		gameActivity = open(MainActivity.class, intent);
		surface(true);
		MainActivity.gameView.requestFocus();
		idle();
		return this;
	}

	/** The game view's surface is made when its window shows, and goes when the window is hidden. */
	private void surface(boolean created) {
		SurfaceHolder holder = MainActivity.gameView.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(MainActivity.gameView).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	private ActivityController<? extends Activity> top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The activity in front. */
	public Activity front() {
		return top().get();
	}

	/** Builds an activity in front of the others; on the device the one it covers pauses first and stops after. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<? extends Activity> below = device ? top() : null;
		if (below != null) {
			below.pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		stack.add(controller);
		if (below != null) {
			below.stop();
			if (below.get() == gameActivity) {
				surface(false);
			}
		}
		return controller.get();
	}

	/** The activity in front ends; the one beneath comes back in front. */
	private void back() {
		ActivityController<? extends Activity> ended = stack.remove(stack.size() - 1);
		ended.pause();
		top().restart().resume();
		if (front() == gameActivity) {
			surface(true);
		}
		ended.stop().destroy();
		System.out.println("back to " + front().getClass().getName());
	}

	/**
	 * Does what the device does with the activities the program started since the last call: a
	 * platform page opens in front; the game (singleTask) clears what stands over it, or starts.
	 * An activity in front that finished gives way to the one beneath.
	 */
	private void followActivities() throws InterruptedException {
		Intent intent;
		while ((intent = nextStarted()) != null) {
			String name = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
			System.out.println("started " + name);
			if (name.equals(MainActivity.class.getName())) {
				if (gameActivity == null) {
					startGame(intent);
				}
				while (front() != gameActivity) {
					back();
				}
			} else if (name.equals(MobageActivity.class.getName())) {
				ReflectionHelpers.<Thread>getField(open(MobageActivity.class, intent), "startupThread").join(10000);
				idle();
			}
		}
		if (stack.size() > 1 && front().isFinishing()) {
			back();
		}
		WebView page = shownPage();
		String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
		if (url != null && !(System.identityHashCode(page) + url).equals(printedPage)) {
			printedPage = System.identityHashCode(page) + url;
			System.out.println("page " + url);
		}
	}

	/** The web page on screen: in the dialog on screen, else in the activity in front; null if none. */
	private WebView shownPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = dialog != null && dialog.isShowing() ? findPage(dialog.getWindow().getDecorView()) : null;
		return page != null ? page : findPage(front().getWindow().getDecorView());
	}

	private static WebView findPage(View view) {
		if (view instanceof WebView && view.isShown()) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView page = findPage(((ViewGroup) view).getChildAt(i));
			if (page != null) {
				return page;
			}
		}
		return null;
	}

	/** Follows the first link of the page on screen, read from its server, as a tap on it would. */
	public void link() throws Exception {
		WebView page = shownPage();
		String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
		if (url == null) {
			System.out.println("no page on screen");
			return;
		}
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		if (href.find()) {
			follow(page, URI.create(url).resolve(href.group(1)).toString());
		} else {
			System.out.println("no link on " + url);
		}
		run(130);
	}

	/** As the web view goes to a URL: its client may take it; else it loads it and follows a redirect. */
	private void follow(WebView page, String url) throws Exception {
		System.out.println("link " + url);
		if (shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url) || !url.startsWith("http")) {
			return;
		}
		page.loadUrl(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		if (connection.getResponseCode() / 100 == 3) {
			follow(page, connection.getHeaderField("Location"));
		}
		connection.disconnect();
	}

	/** Presses the view of the activity in front by its id name (or, for one with no id, its field's name), as a finger would. */
	public void click(String name) throws InterruptedException {
		Activity activity = front();
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		View view = id != 0 ? activity.findViewById(id) : ReflectionHelpers.<View>getField(activity, name);
		if (view == null || !view.isShown()) {
			System.out.println(name + " is not on screen");
		} else {
			view.performClick();
		}
		run(130);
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
			long now = System.currentTimeMillis();
			if (device) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			clock = now;
		} catch (ProcessEnded ended) {
		}
	}

	public static int scene() {
		return GameCanvas.currentScene;
	}

	/** Lets real time pass while the main looper runs; prints each scene change. */
	public void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			idle();
			if (device && !processEnded) {
				followActivities();
			}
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

	/** An Android key, pressed and released, through the activity in front as a device sends it. */
	public void key(int keyCode) throws InterruptedException {
		Activity activity = front();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(130);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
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

	/**
	 * Writes the screen as target/screens/NAME.png: the window in front, with the game's frame on
	 * the game's surface, and the dialog on screen over it.
	 */
	public File shot(String name) throws Exception {
		View window = front().getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		Drawable background = window.getBackground();
		if (front() == gameActivity) {
			// the game's surface lies under its window, which shows it through where it has no background
			canvas.drawColor(Color.BLACK);
			canvas.translate(GameConfig.offsetX, GameConfig.offsetY);
			canvas.drawBitmap(GameConfig.screenBitmap, null, GameConfig.drawRect, GameConfig.bitmapPaint);
			canvas.translate(-GameConfig.offsetX, -GameConfig.offsetY);
			window.setBackground(null);
		}
		window.draw(canvas);
		window.setBackground(background);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View box = dialog.getWindow().getDecorView();
			canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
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
		GameCanvas.nextScene = 0;
		GameCanvas.interrupted = false;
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

	/** From the launcher to the sound prompt, answered with sound on: the start-up loading follows. */
	public static Host launchWithSound() throws Exception {
		Host host = Host.launch();
		host.run(3000);
		host.tap(40, 620);
		return host;
	}

	/** From the launcher past the sound prompt (sound on), the opening and the title to the main menu. */
	public static Host toMainMenu() throws Exception {
		Host host = Host.launchWithSound();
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

	/**
	 * Holds the game thread between two frames (the game's own interrupt flag): the count goes up
	 * as a frame starts, so the thread must also be seen asleep, past the end of a long frame.
	 */
	public void hold() throws InterruptedException {
		GameCanvas.interrupted = true;
		Thread thread = ReflectionHelpers.getField(GameCanvas.instance, "gameThread");
		int frame;
		do {
			frame = GameCanvas.frameCount2;
			run(100);
		} while (frame != GameCanvas.frameCount2 || thread.getState() != Thread.State.TIMED_WAITING);
	}

	public static void release() {
		GameCanvas.interrupted = false;
	}

	/** changeScene as an update calls it, and the switch that ends that frame (applyNextState). */
	public static void enter(int scene) {
		GameCanvas.changeScene((byte) scene, true);
		GameCanvas.currentScene = (byte) scene;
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
