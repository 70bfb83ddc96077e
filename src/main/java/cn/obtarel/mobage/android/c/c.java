package cn.obtarel.mobage.android.c;

/**
 * Checked exception whose constructors only forward to Exception.
 */
public class c extends Exception {

	public c(String detailMessage) {
		super(detailMessage);
	}
	public c(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public c(Throwable throwable) {
		super(throwable);
	}
}
