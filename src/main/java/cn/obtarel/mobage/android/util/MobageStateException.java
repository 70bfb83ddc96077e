/*
 * Checked exception, so callers must catch or declare it; each constructor hands its arguments
 * straight to Exception.
 */
package cn.obtarel.mobage.android.util;

public class MobageStateException extends Exception {

	public MobageStateException(String detailMessage) {
		super(detailMessage);
	}
	public MobageStateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public MobageStateException(Throwable throwable) {
		super(throwable);
	}
}
