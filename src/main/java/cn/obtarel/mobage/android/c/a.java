package cn.obtarel.mobage.android.c;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class a extends Exception {

	public a(String detailMessage) {
		super(detailMessage);
	}
	public a(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public a(Throwable throwable) {
		super(throwable);
	}
}
