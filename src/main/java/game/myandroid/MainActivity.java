/*
 * Starts the game and ties it to the Android lifecycle. onCreate sets up the full-screen window,
 * reads the display size, scales GameConfig, starts the accelerometer, installs the GameView and
 * launches the main Screen. Back opens a quit dialog whose buttons go to QuitConfirmListener or
 * CancelListener, with the game view paused while it shows. ScreenReceiver pauses and resumes the
 * view on screen off and on.
 */
package game.myandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.obtarel.mobage.android.AbstractMobageActivity;
import cn.obtarel.mobage.android.ActivityLauncher;

import app.render.AppUtils;
import game.code.RenderUtil;

/**
 * Entry activity. The static instance lets other classes reach a Context through getActivity(),
 * as SoundPlayer does.
 */
public class MainActivity extends AbstractMobageActivity {
	public static MainActivity instance;
	static String TAG="MainActivity";
	public static GameView gameView = null;
	public static Activity getActivity() {
		return instance;
	}
 
	float accelX;
	float accelY;
	float accelZ;

	private SensorManager sensorManager;
	private SensorEventListener sensorListener;
	/**
	 * Each reading is written into this activity's accel fields and into GameConfig's tilt fields.
	 * The listener is let go while the activity is paused (onPause) and taken again in onResume.
	 */
	private void initSensor () {
		Sensor sensor;
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		sensorListener = new SensorListener(this);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Registers a ScreenReceiver for screen-off and screen-on broadcasts.
	 */
	public void setupMenu(){
		
		  final IntentFilter filter = new IntentFilter();
		   filter.addAction(Intent.ACTION_SCREEN_OFF);
		   filter.addAction(Intent.ACTION_SCREEN_ON);
		  
		   ScreenReceiver   screenrcvr =  new ScreenReceiver (this);
		   this.registerReceiver(screenrcvr, filter);
	}

	/**
	 * Runs before setContentView, since requestWindowFeature must come before content is set, and
	 * before GameConfig.updateScale, which reads the screen size stored here.
	 */
	public void setupIconButton() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 无title

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display screen = getWindowManager().getDefaultDisplay();
		GameConfig.screenWidth = screen.getWidth();
		GameConfig.screenHeight = screen.getHeight();

	}

	/**
	 * Calls ActivityLauncher.finishMobage, ignoring any exception, then
	 * RenderUtil.collectGarbage(15), finishes the activity and exits the process.
	 */
	public void exitApp() {
		try {
			ActivityLauncher.finishMobage();
		} catch (Exception ignored) {
		}
		RenderUtil.collectGarbage(15);
		this.finish();
		System.exit(0);
		// 彻底杀死后台程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TelephonyManager telManager = (TelephonyManager) (this)
				.getSystemService(Context.TELEPHONY_SERVICE);
		// If a call is ringing or active at launch, the task is sent to the background; setup
		// still continues.
		boolean isRing = (telManager.getCallState() != TelephonyManager.CALL_STATE_IDLE);
		if (isRing) {
			this.moveTaskToBack(true);
		}
		try {
			// Set first so getActivity() already works for code run during the rest of setup.
			instance = this;

			setupIconButton();
			setupMenu();

			GameConfig.updateScale();
			initSensor();
			
			// Create new SurfaceView
			gameView = new GameView(this);
			setContentView(gameView);
			GameConfig.launchMain();
			// Turns on the SoundPool path in game.code.GameConfig for one device model only.
			if(Build.MODEL.equals("HTC Desire")){
				game.code.GameConfig.useSoundPool = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// These run even if setup above threw, since the catch only prints the error.
		notifyEvent(83);
		notifyStatus(4);
		setListener(new PauseResumeCallback(this));
    
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 捕捉返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.report(TAG, "keyCode = " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Not cancelable, so the dialog closes only through Yes, which exits, or No, which
			// resumes the paused view.
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					MainActivity.this);
			builder.setCancelable(false);// 参数为false，按返回键和dialog之外的屏幕不能关闭屏幕
			builder.setTitle("是否退出游戏？");
			builder.setPositiveButton("是", new QuitConfirmListener(this));
			builder.setNegativeButton("否", new CancelListener(this));

			if (gameView != null) {
				gameView.pause();
			}
			builder.show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// sensorListener stays null if onCreate threw before initSensor, and then nothing is
		// unregistered.
		if (sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (sensorListener != null) {
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
