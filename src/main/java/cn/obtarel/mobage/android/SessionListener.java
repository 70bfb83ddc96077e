/*
 * Callback pair for the start and the end of a session.
 */
package cn.obtarel.mobage.android;

public interface SessionListener {

	public void onSessionStart();

	public void onSessionEnd();

}
