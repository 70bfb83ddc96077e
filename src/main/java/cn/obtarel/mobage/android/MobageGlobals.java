/*
 * Static state shared across the Mobage classes: two activity references, the command handler, a
 * pending URL and two flags. Every field starts null or false until some code assigns it.
 */
package cn.obtarel.mobage.android;

import android.app.Activity;

public class MobageGlobals {

	/**
	 *  main activity
	 */
	public static Activity mainActivity;
	
	/**
	 * second activity 
	 */
	public static Activity secondaryActivity;
	
	public static MobageCommandHandler hostContext;
	
	
	public static String pendingUrl;

	public static boolean isShowing = false;

	public static boolean isReady = false;

}
