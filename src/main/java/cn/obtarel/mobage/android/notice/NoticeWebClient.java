package cn.obtarel.mobage.android.notice;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.obtarel.mobage.android.ActivityLauncher;
import cn.obtarel.mobage.android.MobageWebViewClient;
import cn.obtarel.mobage.android.Utils;
import cn.obtarel.mobage.android.util.Logger;

import java.net.URLDecoder;

class NoticeWebClient extends MobageWebViewClient {
    ProgressBar progressBar;
    final NoticeView owner;
    public NoticeWebClient(NoticeView owner, ProgressBar progressBar) {
        super (owner.host, owner.webView);
        this.owner = owner;
        this.progressBar = progressBar;
    }

    /**
     * owner.dismissed makes the bookkeeping run only once while the flag stays true, even if the
     * page finishes loading again. The stored last_read is written only when the notice id is
     * above it, so it only moves forward. Integer.valueOf throws if the notice id is not numeric.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.INVISIBLE);
        if(!owner.dismissed){
            owner.dismissed = true;
            Notice n = owner.notice;
            int read = ReadCounter.getLastRead(owner.host.getActivity(), "last_read");
            int noticeId = Integer.valueOf(n.getNoticeId());
            if (read < noticeId) {
            	ReadCounter.setLastRead(owner.host.getActivity(), "last_read", noticeId);
            }
            Logger.logDebug("onPageFinished", "@currentRead:"+owner.displayMode);
            NotificationHelper helper = NotificationHelper.getInstance();
            // scheduleNotice(true) reads the first entry of the helper's notices list, so that
            // list must still hold at least one notice at this point.
            helper.scheduleNotice(true);
            Logger.logDebug("MobageDialog", "@Notice page load URL finished ==> " + url);
        }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling aborts the load instead of continuing despite the certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	boolean retValue = false;
        Logger.logDebug("MobageDialog", "@Notice URL ==> " + url);
        if (url == null) {
			// retValue = false
		} else if (url.contains("file:") && url.indexOf("file:") == 0) {
			// open url with intent, as MobageWebViewClient does
			retValue = super.shouldOverrideUrlLoading(view, url);
		} else if (url != null && url.startsWith("ngcore://")) {
            if (url.startsWith ("ngcore:///notice_callback")) {
                Bundle urlBundle = Utils.parseCommandUrl(url);
                Logger.logDebug("MobageDialog", "urlBundle=" + urlBundle);
                if (urlBundle.containsKey("url")) {
                    String dashboardUrl = URLDecoder.decode(urlBundle.getString("url"));
                    owner.hide();
                    ActivityLauncher.openUrl(owner.host.getActivity(), owner.host.getActivity().getApplicationContext(), dashboardUrl);
                    return true;
                }
            }
            else if (url.startsWith("ngcore:///notice_dismissdialog")) {
            	owner.hide();
                owner.host.dismissLoginDialog();
                return true;
            }
            else if (url.startsWith("ngcore:///go_to")) {
                Bundle urlBundle = Utils.parseCommandUrl(url);
                Logger.logDebug("MobageDialog", "urlBundle=" + urlBundle);
                // Action names match ignoring case. An action matching none of them opens nothing,
                // but the view is still hidden below.
                String command = urlBundle.getString("action");
                if (command.equalsIgnoreCase("launchDashboard")) {
                    ActivityLauncher.openMainPage(owner.host.getActivity(), owner.context);
                }
                else if (command.equalsIgnoreCase("launchDashboardWithGameRankingPage")) {
                    String rankId = urlBundle.getString("rankingid");
                    ActivityLauncher.openRanking(owner.host.getActivity(), owner.context, rankId);
                }
                else if (command.equalsIgnoreCase("launchDashboardWithGameTopPage")) {
                    ActivityLauncher.openNotifications(owner.host.getActivity(), owner.context);
                }
                else if (command.equalsIgnoreCase("launchDashboardWithHomePage")) {
                    ActivityLauncher.openDashboard(owner.host.getActivity(), owner.context);
                }
                else if (command.equalsIgnoreCase("launchDashboardWithUserPage")) {
                    String userId = urlBundle.getString("userid");
                    ActivityLauncher.openUserProfile(owner.host.getActivity(), owner.context, userId);
                }
                owner.hide();
                return true;
            }
            else {
            	// Any other ngcore command goes to the host together with this client, and then
            	// the view is hidden.
            	owner.host.handleCommand(url,this);
                Logger.logVerbose("MobageDialog", "shouldOverrideUrlLoading return true" + url);
                owner.hide();
                return true;
            }
        }
        return retValue;
    }
}
