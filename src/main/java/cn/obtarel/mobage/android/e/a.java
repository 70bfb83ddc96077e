package cn.obtarel.mobage.android.e;

/**
 * Contract of three String getters that take no arguments.
 */
public interface a {

	public String a();

	public String b();

	public String c();
}
