/*
 * Holds the global screen scaling state. updateScale maps the base size (360x640 as declared) onto
 * the real screen size, builds the off-screen bitmap and Graphics the game draws into, and stores
 * the scale, offsets and target rect. GameView uses those values to blit that bitmap and to map
 * touches back. MainActivity sets screenWidth and screenHeight before it calls updateScale. Key
 * codes are also mapped here, and the main Screen is started by reflection.
 */
package game.myandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import app.render.AppUtils;
import app.render.Graphics;
import app.render.Screen;

public class GameConfig {
	
	public static float designWidth;	
	public static float designHeight;
	
	
	public static int offsetX;
	public static int offsetY;
	public static Bitmap screenBitmap;
	public static Graphics graphics;
	
	public static float tiltX;
	public static float tiltY;
	public static float tiltZ;
	
	
	private static String TAG = "AContext";
	private static String MAIN_CLASS = "game.code.Main";
	
	private static int scaleMode = 1;
	
	public static float baseWidth = 360;
	public static float baseHeight = 640;

	public static float screenWidth = 480;
	public static float screenHeight = 800;
	

	public static float scaleX = 1f;
	public static float scaleY = 1f;
	
	public static final Rect drawRect = new Rect();
	public static final Paint bitmapPaint = new Paint();

	/**
	 * D-pad keys become -1 to -5 and Enter -6; digits, * and # become their character codes, and
	 * any other key becomes 0.
	 */
	public static int mapKeyCode(int androidKeyCode) {
		int keyCode = 0;

		switch (androidKeyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			keyCode = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyCode = -2;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyCode = -3;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyCode = -4;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyCode = -5;
			break;
		case KeyEvent.KEYCODE_0:
			keyCode = '0';
			break;
		case KeyEvent.KEYCODE_1:
			keyCode = '1';
			break;
		case KeyEvent.KEYCODE_2:
			keyCode = '2';
			break;
		case KeyEvent.KEYCODE_3:
			keyCode = '3';
			break;
		case KeyEvent.KEYCODE_4:
			keyCode = '4';
			break;
		case KeyEvent.KEYCODE_5:
			keyCode = '5';
			break;
		case KeyEvent.KEYCODE_6:
			keyCode = '6';
			break;
		case KeyEvent.KEYCODE_7:
			keyCode = '7';
			break;
		case KeyEvent.KEYCODE_8:
			keyCode = '8';
			break;
		case KeyEvent.KEYCODE_9:
			keyCode = '9';
			break;
		case KeyEvent.KEYCODE_ENTER:
			keyCode = -6;
			break;
		case KeyEvent.KEYCODE_STAR:// *
			keyCode = '*';
			break;
		case KeyEvent.KEYCODE_POUND:// #
			keyCode = '#';
			break;
		}

		return keyCode;
	}

	public static void updateScale() {
		designWidth = baseWidth;
		designHeight = baseHeight;
		
		// scaleMode is 1 as declared. With the default 480x800 screen, scaleX 1.333 and scaleY
		// 1.25 both become 1.25 and the design width grows to (int)(480/1.25)=384, so the 384x640
		// bitmap fills the screen with no offset. Mode 0 keeps 360x640 and centres it,
		// offsetX=(480-450)/2=15; mode 2 stretches each axis on its own.
		switch (scaleMode) {
		case 0:
			scaleX = screenWidth / designWidth;
			scaleY = screenHeight / designHeight;
			if (scaleX > scaleY) {
				scaleX = scaleY;
				offsetX = (int) ((screenWidth - designWidth * scaleX) / 2);
				offsetY = 0;
			} else {
				scaleY = scaleX;
				offsetX = 0;
				offsetY = (int) ((screenHeight - designHeight * scaleY) / 2);
			}
			drawRect.left = 0;
			drawRect.top = 0;
			drawRect.right = (int) (baseWidth * scaleX);
			drawRect.bottom = (int) (baseHeight * scaleY);

			break;
		case 1:
			scaleX = screenWidth / designWidth;
			scaleY = screenHeight / designHeight;
			if (scaleX > scaleY) {
				scaleX = scaleY;
				designWidth = (int) (screenWidth / scaleX);
			} else {
				scaleY = scaleX;
				designHeight = (int) (screenHeight / scaleY);
			}
			drawRect.left = 0;
			drawRect.top = 0;
			drawRect.right = (int) screenWidth;
			drawRect.bottom = (int) screenHeight;

			break;

		case 2:
			scaleX = screenWidth / designWidth;
			scaleY = screenHeight / designHeight;
			
			offsetX = 0;
			offsetY = 0;
			
			drawRect.left = 0;
			drawRect.top = 0;
			drawRect.right = (int) screenWidth;
			drawRect.bottom = (int) screenHeight;

			break;
		}
		AppUtils.report(TAG, "bw = " + designWidth +
				" , bh = " + designHeight + " , " +
				"scalewh = " + scaleX + "  " + scaleY +
				" , sw = " + screenWidth + " , " + screenHeight);

		// Each call makes a new RGB_565 bitmap and Graphics, sized to the possibly widened design
		// size and cleared to white; filtering on bitmapPaint smooths the scaled blit in GameView.
		screenBitmap = Bitmap.createBitmap((int) designWidth,
				(int) designHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(screenBitmap);
		canvas.drawColor(Color.WHITE);

		graphics = new Graphics(screenBitmap);
		
		bitmapPaint.setFilterBitmap(true);
	}

	/**
	 * Instantiates the class named by MAIN_CLASS through its no-argument constructor and calls
	 * onShow on it as a Screen; the three reflection exceptions are only printed.
	 */
	public static void launchMain() {
		try {
			Class<?> mainClass = Class.forName(MAIN_CLASS);
			
			Screen screen = (Screen)mainClass.newInstance();
			screen.onShow();
			
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}
}
