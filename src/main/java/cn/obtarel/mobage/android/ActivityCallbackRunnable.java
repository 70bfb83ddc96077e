/*
 * Runnable that sets up the parent activity's web view and cookies, clears the initialized flag on
 * the SDK's activity, then reruns the initial status check.
 */
package cn.obtarel.mobage.android;

import cn.obtarel.mobage.android.util.Logger;

class ActivityCallbackRunnable implements Runnable {
	final MobageActivity activity;

	ActivityCallbackRunnable(MobageActivity parent) {
		this.activity = parent;
	}

	public void run() {
		Logger.logDebug("MobageActivity", "mCallBack.run() start");
		this.activity.setupWebView();
		this.activity.setCookies();
		((MobageActivity) this.activity.mobageSdk.getActivity()).initialized = false;
		this.activity.checkInitialStatus();
		Logger.logDebug("MobageActivity", "mCallBack.run() done");
	}
}
