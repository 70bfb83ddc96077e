/*
 * Declares three methods, each taking no arguments and returning a String.
 */
package cn.obtarel.mobage.android.config;

public interface ServiceConfig {

	public String a();

	public String b();

	public String c();
}
