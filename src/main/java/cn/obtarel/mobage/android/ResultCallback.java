/*
 * Callback that receives a result map together with a flag telling whether the operation
 * succeeded.
 */
package cn.obtarel.mobage.android;

import java.util.HashMap;

public interface ResultCallback {
	public void onResult(HashMap result, boolean success);
}
