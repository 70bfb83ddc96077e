/*
 * Checked exception carrying a message, a cause or both; when built from a cause alone, its
 * message is the cause's toString(), or null without a cause.
 */
package cn.obtarel.mobage.android.util;

/**
 * Checked exception whose constructors only forward to Exception.
 */
public class MobageNetworkException extends Exception {

	public MobageNetworkException(String detailMessage) {
		super(detailMessage);
	}
	public MobageNetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public MobageNetworkException(Throwable throwable) {
		super(throwable);
	}
}
