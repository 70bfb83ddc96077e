package cn.obtarel.mobage.android.d;

import android.view.View;

/**
 * Posted by e.a() so that showing the view runs on the Handler's looper thread.
 */
class c implements Runnable {

	final e a;

	c(e view) {
		this.a = view;
	}

	@Override
	public void run() {
		a.setVisibility(View.VISIBLE);
	}
}
