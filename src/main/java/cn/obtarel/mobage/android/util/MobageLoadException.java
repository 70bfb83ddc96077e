package cn.obtarel.mobage.android.util;

/**
 * Checked exception with the same three constructors as MobageStateException.
 */
public class MobageLoadException extends Exception {

	public MobageLoadException(String detailMessage) {
		super(detailMessage);
	}
	public MobageLoadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public MobageLoadException(Throwable throwable) {
		super(throwable);
	}
}
