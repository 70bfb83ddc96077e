/*
 * Redirect callback that passes the redirect URL, the activity's web client and its pending call
 * to the SDK's dispatchCommand, and shows a connect error on failure.
 */
package cn.obtarel.mobage.android;

import cn.obtarel.mobage.android.util.Logger;

class ActivityUrlCallback implements RedirectCallback {
	final MobageActivity activity;

	ActivityUrlCallback(MobageActivity parent) {
		this.activity = parent;
	}

	public void onRedirect(String redirectUrl) {
		// The pending call is logged for debugging only; a null value goes to dispatchCommand
		// unchanged.
		if (this.activity.pendingCall != null) {
			Logger.logDebug("MobageActivity", "@openUrlWithInitialCheckPage() bundle=" + this.activity.pendingCall);
		} else {
			Logger.logDebug("MobageActivity", "@openUrlWithInitialCheckPage() bundle=null");
		}
		this.activity.mobageSdk.dispatchCommand(redirectUrl, this.activity.webClient, this.activity.pendingCall);
	}

	public void onError(String url) {
		this.activity.showConnectError();
	}
}
