package cn.obtarel.mobage.android.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import game.myandroid.R;

public class LoadingView extends View {

	private Drawable b;
	/**
	 * The Handler binds to the looper of the thread that builds this view. show() and hide() post to
	 * that looper, so other threads may call them.
	 */
	private Handler a = new Handler();

	/**
	 * Starts invisible and is laid over the whole activity content. Call show() to show it.
	 */
	public LoadingView(Activity activity) {
		super(activity);
		setVisibility(View.INVISIBLE);
		activity.addContentView(this, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		b = getContext().getResources().getDrawable(
				R.drawable.mobage_loading);
	}

	public void show() {
		a.post(new LoadingShowRunnable(this));
	}

	public void hide() {
		a.post(new LoadingHideRunnable(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		// Sizes scale with width. At 800 px wide the unit is 10, so the backdrop is 100 px square
		// and the icon 60 px.
		int circlePartSize = width / 80;
		int height = getHeight();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0x80000000);
		canvas.drawRoundRect(new RectF(width / 2 - circlePartSize * 5, height
				/ 2 - circlePartSize * 5, width / 2 + circlePartSize * 5,
				height / 2 + circlePartSize * 5), circlePartSize,
				circlePartSize, paint);
		// Advances every 250 ms through 12 steps of 30 degrees, which is one full turn every 3 s.
		int angle = (int) (System.currentTimeMillis() / 250) % 12;
		canvas.rotate(angle * 30, width / 2, height / 2);
		b.setBounds(width / 2 - circlePartSize * 3, height / 2
				- circlePartSize * 3, width / 2 + circlePartSize * 3, height
				/ 2 + circlePartSize * 3);
		b.draw(canvas);
	}
}
