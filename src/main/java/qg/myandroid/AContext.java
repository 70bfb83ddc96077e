/*
 * Sets up drawing of a fixed 360x640 virtual screen onto the device screen and maps device keys to
 * the game's key codes. initBuffer reads screenWidth and screenHeight when it is called (480x800
 * by default). It works out the scale, offset and target rectangle for the chosen zoom mode, then
 * creates the off-screen bitmap that the game draws into through graphics. launchMIDlet loads the
 * class named by MIDletName by reflection and starts it. transNativeKeyCode turns Android key
 * codes into the key constants.
 */
package qg.myandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import qg.code.MainCanvas;
import qg.j2me.ATool;
import qg.j2me.Graphics;
import qg.j2me.MIDlet;

public class AContext
{
	private static String TAG = "AContext";

	// Name of applicate MIDlet
	private static String MIDletName = "qg.code.Main";
	// Size of virtual device
	public static final float originalWidth = 360, originalHeight = 640;

	/**
	 * The three zoom modes initBuffer switches on through ZOOM_TYPE.
	 */
	private static final int KEEP_PROPORTION = 0;
	private static final int CHANGE_PROPORTION = 1;
	private static final int KEEP_FULL = 2;
	// 应用的缩放类型
	private static final int ZOOM_TYPE = CHANGE_PROPORTION;
	
	/**
	 * Buffer size in virtual pixels; CHANGE_PROPORTION can widen or lengthen it past 360x640.
	 */
	public static float bufferWidth, bufferHeight;
	public static float screenWidth = 480, screenHeight = 800;
	/**
	 * Drawing offset, set only by KEEP_PROPORTION and KEEP_FULL.
	 */
	public static int transX = 0, transY = 0;
	public static float scaleW = 1, scaleH = 1;

	public static Bitmap originalBuffer; // Graphic buffer
	public static Graphics graphics;
	
	/**
	 * Area of the screen the scaled buffer fills; scalePaint smooths that scaling.
	 */
	public static final Rect targetRect = new Rect();
	public static final Paint scalePaint = new Paint();

	/** Initiate the graphic buffer. */
	public static void initBuffer()
	{
		bufferWidth = originalWidth;
		bufferHeight = originalHeight;
		switch (ZOOM_TYPE)
		{
		// Uses the smaller scale for both axes and stretches the buffer to the screen's aspect. At
		// 480x800, scaleW is 1.333 and scaleH is 1.25, so both become 1.25 and bufferWidth becomes
		// (int)(480 / 1.25) = 384, giving a 384x640 buffer.
		case CHANGE_PROPORTION:
			scaleW = screenWidth / bufferWidth;
			scaleH = screenHeight / bufferHeight;
			if (scaleW > scaleH)
			{
				scaleW = scaleH;
				bufferWidth = (int)(screenWidth / scaleW);
			}
			else
			{
				scaleH = scaleW;
				// At 720x1600, scaleW 2 is below scaleH 2.5, so both become 2 and bufferHeight
				// becomes 800.
				bufferHeight =(int)(screenHeight / scaleH);
			}
			targetRect.left = 0;
			targetRect.top = 0;
			// The buffer now has the screen's aspect, so it covers the whole screen.
			targetRect.right = (int)screenWidth;
			targetRect.bottom = (int)screenHeight;
			// Sets MainCanvas flags for exactly 240x320 and 320x480 screens.
			if (screenWidth == 240 && screenHeight == 320)
			{
				MainCanvas.isDecordSide = true;
			}
			if (screenWidth == 320 && screenHeight == 480)
			{
				MainCanvas.isDecordSide2 = true;
			}
			System.out.println(" 缩放比例::"+ scaleW);
			System.out.println("虚拟:"+ originalWidth + "/" +originalHeight);
			System.out.println("手机:"+ screenWidth + "/" + screenHeight);
			System.out.println("缩放后:"+ bufferWidth + "/" +bufferHeight);
			break;
		case KEEP_FULL:
			// Scales each axis on its own, so the image stretches whenever the aspect ratios
			// differ.
			scaleW = screenWidth / bufferWidth;
			scaleH = screenHeight / bufferHeight;
			transX = 0;
			transY = 0;
			targetRect.left = 0;
			targetRect.top = 0;
			targetRect.right = (int)screenWidth;
			targetRect.bottom = (int)screenHeight;
			break;
		case KEEP_PROPORTION:
			scaleW = screenWidth / bufferWidth;
			scaleH = screenHeight / bufferHeight;
			if (scaleW > scaleH)
			{
				scaleW = scaleH;
				// Centres the image with bars at the sides. At 480x800 the scale is 1.25, the
				// 360x640 buffer is drawn 450 wide, and transX = (480 - 450) / 2 = 15.
				transX = (int)((screenWidth - scaleW * bufferWidth) / 2);
				transY = 0;
			}
			else
			{
				scaleH = scaleW;
				transX = 0;
				transY = (int)((screenHeight - scaleH * bufferHeight) / 2);
			}

			targetRect.left = 0;
			targetRect.top = 0;
			// The rectangle starts at 0,0; the centring offset is kept apart in transX and transY.
			targetRect.right = (int)(bufferWidth * scaleW);
			targetRect.bottom = (int)(bufferHeight * scaleH);
			break;
		}
		ATool.print(TAG, "bw = " + bufferWidth + " , bh = " + bufferHeight + " , "
				+ "scalewh = " + scaleW + "  " + scaleH + " , " + "sw = " + screenWidth + " , " + screenHeight);
		// Sizes are truncated to int; RGB_565 has no alpha.
		originalBuffer = Bitmap.createBitmap((int)bufferWidth, (int)bufferHeight, Bitmap.Config.RGB_565);
		new Canvas(originalBuffer).drawColor(0xffffffff);
		graphics = new Graphics(originalBuffer);
		scalePaint.setFilterBitmap(true);
	}

	/**
	 * Use the MIDletName field to init and start the specified MIDlet.
	 */
	public static void launchMIDlet()
	{
		try
		{
			// MIDletName must name a MIDlet subclass with a no-argument constructor; a
			// ClassCastException or an exception thrown by startApp is not caught here.
			MIDlet instance = (MIDlet) Class.forName(MIDletName).newInstance();
			instance.startApp();
		}
		catch (IllegalAccessException iae)
		{
			iae.printStackTrace();
		}
		catch (InstantiationException ie)
		{
			ie.printStackTrace();
		}
		catch (ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
		}
	}
	
	/**
	 * Codes for the sensor and mute switches; transNativeKeyCode never returns them.
	 */
	public static final int key_sensor_switch = 100;
	public static final int key_mute_switch = 101;
	
	
	public static final int key_power = 99;
	/**
	 * Navigation and soft keys use negative codes; digits, star and pound use their ASCII
	 * characters, so '0' is 48.
	 */
	public static final int key_up = -1;
	public static final int key_down = -2;
	public static final int key_left = -3;
	public static final int key_right = -4;
	public static final int key_fire = -5;
	public static final int key_0 = 48;
	public static final int key_1 = 49;
	public static final int key_2 = 50;
	public static final int key_3 = 51;
	public static final int key_4 = 52;
	public static final int key_5 = 53;
	public static final int key_6 = 54;
	public static final int key_7 = 55;
	public static final int key_8 = 56;
	public static final int key_9 = 57;
	public static final int key_star = 42;
	public static final int key_pound = 35;
	public static final int key_soft2 = -7;
	public static final int key_soft1 = -6;
	// sensor
	public static float sensorX = 0;
	public static float sensorY = 0;
	public static float sensorZ = 0;
	
	public static int transNativeKeyCode(int keyCode)
	{
		// Keys without a case return 0. ENTER maps to the left soft key.
		int code = 0;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_0:
			code = key_0;
			break;
			
		case KeyEvent.KEYCODE_1:
			code = key_1;
			break;
			
		case KeyEvent.KEYCODE_2:
			code = key_2;
			break;
			
		case KeyEvent.KEYCODE_3:
			code = key_3;
			break;
			
		case KeyEvent.KEYCODE_4:
			code = key_4;
			break;
			
		case KeyEvent.KEYCODE_5:
			code = key_5;
			break;
			
		case KeyEvent.KEYCODE_6:
			code = key_6;
			break;
			
		case KeyEvent.KEYCODE_7:
			code = key_7;
			break;
			
		case KeyEvent.KEYCODE_8:
			code = key_8;
			break;
			
		case KeyEvent.KEYCODE_9:
			code = key_9;
			break;
			
		case KeyEvent.KEYCODE_DPAD_CENTER:
			code = key_fire;
			break;
			
		case KeyEvent.KEYCODE_DPAD_DOWN:
			code = key_down;
			break;
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			code = key_left;
			break;
			
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			code = key_right;
			break;
			
		case KeyEvent.KEYCODE_DPAD_UP:
			code = key_up;
			break;
			
		case KeyEvent.KEYCODE_STAR:
			code = key_star;
			break;
			
		case KeyEvent.KEYCODE_POUND:
			code = key_pound;
			break;

		case KeyEvent.KEYCODE_ENTER:
			code = key_soft1;
			break;
			
		}
		return code;
	}
}
