package cn.obtarel.mobage.android;

interface RedirectCallback {

  /**
   * Called with the ngcore:// redirect location.
   * @param cmd
   */
  public void onRedirect(String cmd);

  /**
   * Called when the request did not yield an ngcore:// redirect.
   * @param msg
   */
  public void onError(String msg);
}
