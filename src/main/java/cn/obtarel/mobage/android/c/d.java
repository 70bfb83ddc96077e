package cn.obtarel.mobage.android.c;

/**
 * Unchecked exception, so callers need not declare or catch it.
 */
public class d extends RuntimeException {

	public d(String detailMessage) {
		super(detailMessage);
	}
	public d(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public d(Throwable throwable) {
		super(throwable);
	}
}
