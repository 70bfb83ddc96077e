package cn.obtarel.mobage.android.c;

/**
 * Checked exception with the same three constructors as a.
 */
public class b extends Exception {

	public b(String detailMessage) {
		super(detailMessage);
	}
	public b(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public b(Throwable throwable) {
		super(throwable);
	}
}
