package cn.obtarel.mobage.android.d;

import android.view.View;

/**
 * Posted by e.b() so that hiding the view runs on the Handler's looper thread.
 */
class b implements Runnable {

	final e a;

	b(e view) {
		this.a = view;
	}

	@Override
	public void run() {
		a.setVisibility(View.INVISIBLE);
	}
}
