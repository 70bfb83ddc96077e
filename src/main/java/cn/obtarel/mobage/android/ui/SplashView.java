/*
 * Fills a frame layout with an inflated splash layout and picks the no-image variant when noImage
 * is true. addProgress adds each amount to a running total kept in a.
 */
package cn.obtarel.mobage.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import game.myandroid.R;

public class SplashView extends FrameLayout {

	private int a;

	public SplashView(Context context, boolean noImage) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		if(noImage) {
			view = inflater.inflate(R.layout.mobage_noimage_splash, null);
		} else {
			view = inflater.inflate(R.layout.mobage_splash,null);
		}
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void addProgress(int progress) {
		this.a += progress;
	}
}
