/*
 * Shows the game on a SurfaceView. drawFrame copies GameConfig.screenBitmap onto the surface,
 * shifted by the offsets and scaled into GameConfig.drawRect, but only while running and attached
 * are both true. running is switched by resume and pause, which the surface callbacks,
 * ScreenReceiver and the quit dialog call; attached follows window attach and detach. Touches are
 * converted to game coordinates and keys to game codes, then passed to DisplayManager.
 */
package game.myandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.render.AppUtils;
import app.render.DisplayManager;
import game.code.GameCanvas;

public final class GameView extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private boolean attached;
	private boolean drawing = true;
	private boolean running;
	private float touchX;
	private float touchY;
	private int touchState;
	private static String TAG = "AView";
	private static Paint paint = new Paint();
	public GameView(Context context) {
		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);
		setLongClickable(true);
		setKeepScreenOn(true);

		holder = getHolder();
	}

	private void recordTouch(MotionEvent event) {
		this.touchX = event.getX();
		this.touchY = event.getY();
	}

	private Rect copyRect(Rect rect) {
		Rect copy = null;
		if (rect != null) {
			copy = new Rect(rect.left, rect.top, rect.right, rect.bottom);
		}

		return copy;
	}

	/**
	 * The milliseconds this call takes are written into GameCanvas.rankLabel as text.
	 */
	public void drawFrame(Rect rect) {
		GameCanvas.lastTick = System.currentTimeMillis();
	
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		if (running && attached) {

			drawing = false;

			// Draw in one frame on screen basing on screen game framework
			// states
			synchronized (holder) {
				Canvas c = holder.lockCanvas();

				if (c != null) {
					c.drawColor(Color.BLACK);

					// 计算dirty
					Rect rectangle = new Rect();
					Bitmap screenBitmap = GameConfig.screenBitmap;
					// The canvas is already locked, so it must be posted before returning or the
					// surface stays locked.
					if (screenBitmap == null) {
						holder.unlockCanvasAndPost(c);
						return;
					}

					c.save();
					c.translate(GameConfig.offsetX, GameConfig.offsetY);
					// A dirty rect in game coordinates is scaled to screen pixels and clipped
					// after the translate; (10,20,30,40) at scale 1.25 gives (12,25,37,50). A null
					// rect leaves the whole frame drawn.
					Rect dirty = this.copyRect(rect);
					if (dirty != null) {
						rectangle.left = (int) (((float) dirty.left) * GameConfig.scaleX);
						rectangle.top = (int) (((float) dirty.top) * GameConfig.scaleY);
						rectangle.right = (int) (((float) dirty.right) * GameConfig.scaleX);
						rectangle.bottom = (int) (((float) dirty.bottom) * GameConfig.scaleY);
						c.clipRect(rectangle);
					}

					// At scale 1 the bitmap is drawn as is; otherwise it is stretched into
					// drawRect with filtering.
					if (GameConfig.scaleX == 1f && GameConfig.scaleY == 1f) {
						c.drawBitmap(screenBitmap, 0f, 0f, null);
					} else {
						c.drawBitmap(screenBitmap, null, GameConfig.drawRect,
								GameConfig.bitmapPaint);
					}
					c.restore();
					holder.unlockCanvasAndPost(c);
				}
			}

			drawing = true;
		}

		long dt = System.currentTimeMillis() - GameCanvas.lastTick;

		
		GameCanvas.rankLabel = dt + "";
	}

	public void resume() {
		DisplayManager.dispatchOpen();
		running = true;
	}

	public void pause() {
		DisplayManager.dispatchClose();
		running = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		AppUtils.report(TAG, "dispatchTouchEvent()");
		int dispatch_x = (int) event.getX();
		int dispatch_y = (int) event.getY();
		// screen coordinates to game coordinates
		dispatch_x = (int) ((((float) dispatch_x) - ((float) GameConfig.offsetX))
				/ GameConfig.scaleX);
		dispatch_y = (int) ((((float) dispatch_y) - ((float) GameConfig.offsetY))
				/ GameConfig.scaleY);
		// Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; only down and up reach
		// DisplayManager, and a move just stores the raw screen position when touchState is not 1.
		switch (event.getAction()) {
		case 0: {
			this.touchState = 1;
			DisplayManager.dispatchPointerPress(dispatch_x, dispatch_y);
			break;
		}
		case 1: {
			DisplayManager.dispatchPointerRelease(dispatch_x, dispatch_y);
			break;
		}
		case 2: {
			if (this.touchState != 1) {
				this.recordTouch(event);
			}
			break;
		}
		}
		this.invalidate();
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		AppUtils.report(TAG, "onAttachedToWindow()");
		super.onAttachedToWindow();
		holder.addCallback(this);
		attached = true;

		// Nothing is drawn here unless resume has already set running.
		drawFrame((Rect) null);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppUtils.report(TAG, "onDetachedFromWindow()");
		super.onDetachedFromWindow();
		holder.removeCallback(this);
		attached = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.report(TAG, "keyCode = " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			// Keys without a mapping are still dispatched, as code 0, before the default handling
			// runs.
			DisplayManager.dispatchKeyPress(GameConfig.mapKeyCode(keyCode));

			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		AppUtils.report(TAG, "surfaceChanged()");
		drawFrame((Rect) null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		AppUtils.report(TAG, "surfaceCreated()");
		this.resume();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AppUtils.report(TAG, "surfaceDestroyed()");
		this.pause();
	}
}
