/*
 * Redirect callback that passes the redirect URL and web client to the SDK's handleCommand without
 * a pending call, and shows a retry error on failure.
 */
package cn.obtarel.mobage.android;

class ActivityUrlCallbackSimple implements RedirectCallback {
	final MobageActivity activity;

	ActivityUrlCallbackSimple(MobageActivity parent) {
		this.activity = parent;
	}

	public void onRedirect(String redirectUrl) {
		this.activity.mobageSdk.handleCommand(redirectUrl, this.activity.webClient);
	}

	public void onError(String url) {
		this.activity.showRetryError();
	}
}
