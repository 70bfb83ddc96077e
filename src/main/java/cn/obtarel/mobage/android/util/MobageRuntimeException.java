/*
 * Unchecked counterpart of MobageStateException: the same three constructors, taking a message, a
 * message and cause, or a cause alone.
 */
package cn.obtarel.mobage.android.util;

public class MobageRuntimeException extends RuntimeException {

	public MobageRuntimeException(String detailMessage) {
		super(detailMessage);
	}
	public MobageRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public MobageRuntimeException(Throwable throwable) {
		super(throwable);
	}
}
