package cn.obtarel.mobage.android.ui;

import android.view.View;

/**
 * Posted by LoadingView.hide() so that hiding the view runs on the Handler's looper thread.
 */
class LoadingHideRunnable implements Runnable {

	final LoadingView a;

	LoadingHideRunnable(LoadingView view) {
		this.a = view;
	}

	@Override
	public void run() {
		a.setVisibility(View.INVISIBLE);
	}
}
