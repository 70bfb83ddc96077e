/*
 * Runs SdkParams.saveFinishData on a separate thread and reports the outcome through a
 * ResultCallback, handing back the same parameter map it was given.
 */
package cn.obtarel.mobage.android;

import android.app.Activity;
import android.content.Context;

import cn.obtarel.mobage.android.util.Logger;

import java.util.HashMap;

class FinishDataThread extends Thread {

  final SdkParams sdk;
  private Activity activity;
  private Context context;
  private HashMap hashParams;
  private ResultCallback asyncCallback;

  public FinishDataThread(SdkParams sdk, Activity activity, Context context, HashMap hashParams, ResultCallback asyncCallback)
  {
    super();
    this.sdk = sdk;
    this.activity = activity;
    this.context = context;
    this.hashParams = hashParams;
    this.asyncCallback = asyncCallback;
  }

  @Override
public void run()
  {
    boolean success = false;
    try {
      success = this.sdk.saveFinishData(activity, context, hashParams);
    } catch (Exception e) {
      Logger.logWithThrowable("SDK", "saveFinishData error", e);
    }
    // Reached after any Exception from the save as well, with success still false, so the caller
    // gets an answer in that case too.
    asyncCallback.onResult(hashParams, success);
  }
}
