package cn.obtarel.mobage.android.ui;

import android.view.View;

/**
 * Posted by LoadingView.show() so that showing the view runs on the Handler's looper thread.
 */
class LoadingShowRunnable implements Runnable {

	final LoadingView a;

	LoadingShowRunnable(LoadingView view) {
		this.a = view;
	}

	@Override
	public void run() {
		a.setVisibility(View.VISIBLE);
	}
}
