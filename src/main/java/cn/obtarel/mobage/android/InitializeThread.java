/*
 * Background thread that runs the SDK's initialize() and then hands control back through the
 * activity's handler: it posts the login runnable on success and the reconnect runnable on IO,
 * load or network failure. Algorithm, JSON and SDK state failures are rethrown as unchecked
 * MobageRuntimeException, so they end the thread and no retry is offered.
 */
package cn.obtarel.mobage.android;

import cn.obtarel.mobage.android.util.MobageLoadException;
import cn.obtarel.mobage.android.util.MobageNetworkException;
import cn.obtarel.mobage.android.util.MobageStateException;
import cn.obtarel.mobage.android.util.MobageRuntimeException;
import cn.obtarel.mobage.android.util.Logger;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

class InitializeThread extends Thread {
	final MobageActivity activity;

	InitializeThread(MobageActivity parent) {
		this.activity = parent;
	}

	public void initialize() {
		Logger.logDebug("MobageActivity", "initializeThread.initialize() start");
		try {
			this.activity.mobageSdk.initialize();
		} catch (NoSuchAlgorithmException e) {
			throw new MobageRuntimeException(
					"Mobage.initialize() error", e);
		} catch (IOException e) {
			Logger.logWithThrowable("MobageActivity",
					"Mobage.initialize() IO error", e);
			this.activity.handler.post(this.activity.reconnectRunnable);
			return;
		} catch (JSONException e) {
			throw new MobageRuntimeException(
					"Mobage.initialize() JSON error",
					e);
		} catch (MobageStateException e) {
			throw new MobageRuntimeException(
					"Mobage.initialize() SDK error",
					e);
		} catch (MobageLoadException e) {
			// Stores the load failure's message in pendingValue, which LoginErrorRunnable parses
			// for an HTTP status code.
			this.activity.pendingValue = e.getMessage();
			this.activity.handler.post(this.activity.reconnectRunnable);
			return;
		} catch (MobageNetworkException e) {
			this.activity.handler.post(this.activity.reconnectRunnable);
			return;
		}
		// Waits 2 seconds before login only when there is no pending call and the splash is not
		// skipped; an interrupt is only logged, and login still goes ahead.
		if ((this.activity.pendingCall == null) && (!this.activity.splashSkip)) {
			try {
				int sleepTime = 2000;
				sleep(sleepTime);
			} catch (InterruptedException e) {
				Logger.logWithThrowable("MobageActivity", "initialize error", e);
			}
		}
		this.activity.handler.post(this.activity.loginRunnable);
		Logger.logDebug("MobageActivity", "initializeThread.initialize() done");
	}

	public void run() {
		initialize();
	}
}
