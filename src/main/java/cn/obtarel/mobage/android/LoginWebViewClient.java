/*
 * Web view client for the login dialog. After each page load it calls the page's layout script for
 * the dialog's orientation and sets the dialog title from the URL path. sms: and smsd: links go to
 * Utils.handleSmsUrl instead of being loaded.
 */
package cn.obtarel.mobage.android;

import android.net.Uri;
import android.webkit.WebView;

/**
 * ログイン用WebViewClientクラス。
 */
public class LoginWebViewClient extends MobageWebViewClient {

  final LoginDialog dialog;

  public LoginWebViewClient(LoginDialog dialog, MobageCommandHandler commandHandler, WebView webView) {
    super(commandHandler, webView);
    this.dialog = dialog;
  }


  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    // 画面の向きにあわせたレイアウトにする
    if (dialog.portrait) {
      view.loadUrl("javascript:layout_portrait();");
    } else {
      view.loadUrl("javascript:layout_landscape();");
    }

    // タイトルは変更する
    Uri uri = Uri.parse(url);
    // getPath can return null, for example for an opaque URI; the empty string keeps the contains
    // checks below from throwing and leaves the title unchanged.
    String pathString = uri.getPath() == null ? "" : uri.getPath();


    // Checks run in order, so a path containing both "welcome" and "reg" gets the welcome title; a
    // path matching none keeps the current title.
    if (pathString.contains("welcome")) {
      dialog.titleView.setText("欢迎");
    } else if (pathString.contains("reg") || pathString.contains("upolicy")) {
      dialog.titleView.setText("注册");
    } else if (pathString.contains("lg") || pathString.contains("pschg")) {
      dialog.titleView.setText("登录");
    }
  }
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean ret = false;
    // Returning true stops the web view from trying to load the SMS URL itself.
    if (url.startsWith("sms:") || url.startsWith("smsd:")) {
      Utils.handleSmsUrl(url, dialog.context);
      ret = true;
    } else {
      ret = super.shouldOverrideUrlLoading(view, url);
    }
    return ret;
  }
}
