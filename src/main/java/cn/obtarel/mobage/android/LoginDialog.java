/*
 * Dialog that shows the page at a given URL inside a fixed-size, centred panel, sized in dp for
 * the screen's orientation. onCreate builds the layout and the web view, and LoginWebViewClient
 * handles navigation together with the command handler. The back key first steps back through web
 * history, then asks on the host's activity whether to end the game.
 */
package cn.obtarel.mobage.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obtarel.mobage.android.util.Logger;

import game.myandroid.R;

public class LoginDialog extends Dialog{
	private LinearLayout contentLayout;
	private MobageCommandHandler host;
	private WebView webView;
	private String url;
	Context context;
	/**
	 * Panel sizes in dp as width and height; onCreate multiplies them by the screen density.
	 */
	static final float[] landscapeSize = {440.0f,300.0f};
	static final float[] portraitSize = {300.0f,440.0f};
	static final FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(-1,-1);
	boolean portrait;
	TextView titleView;
	public LoginDialog(Context context,String url,MobageCommandHandler host){
		super(context);
		this.context=context;
		this.url=url;
		this.host=host;
	}
	
	private void hideTitle(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	private void setupWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false); 
		webView.setHorizontalScrollBarEnabled(false); 
		// LoginWebViewClient receives this dialog, the host and the view; JavaScript is turned on
		// before the URL loads.
		webView.setWebViewClient(new LoginWebViewClient(this,host,webView));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
		// Gravity 17 is Gravity.CENTER, which is CENTER_VERTICAL (16) combined with
		// CENTER_HORIZONTAL (1).
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1,-1);
		p.gravity = 17;
		contentLayout.addView(webView,p);
	}

	WebView getWebView() {
		return webView;
	}
	public boolean dispatchKeyEvent(KeyEvent event){
		// Only the first back key press is handled here; repeats, key-up events and other keys
		// fall through to the default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
    		if(this.webView.canGoBack()){
    			this.webView.goBack();
    			return true;
    		} else if(this.host != null){
    			MobageActivity act = (MobageActivity)this.host.getActivity();
    			if(act != null){
					AlertDialog.Builder quitAppDilog = new AlertDialog.Builder(act);
					quitAppDilog.setMessage("结束游戏吗？")
		                .setCancelable(false)
    			        .setPositiveButton("是", new MobageDialogFinishListener(this,act))
 			            .setNegativeButton("否", new MobageDialogDismissListener(this));
    				final AlertDialog alert = quitAppDilog.create();
    				alert.show();
    				return true;
    			}
    		}
    	}
		// Reached when the host or its activity is null, or for any other key event, so the
		// default Dialog handling applies.
		return super.dispatchKeyEvent(event);
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout supplies the title view, and the web view container is appended
		// below it.
		LinearLayout content = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.logindialog, null);
		titleView = (TextView) content.findViewById(R.id.dialog_title);
		titleView.setText("欢迎");
		contentLayout=new LinearLayout(getContext());
		contentLayout.setGravity(17);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1,-1);
		p.gravity = 17;
		content.addView(contentLayout, p);
		// Must run before addContentView below, because window features have to be requested
		// before content is added.
		hideTitle();
		setupWebView();
		final Display currentDisplay = getWindow().getWindowManager().getDefaultDisplay();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		Logger.logDebug("MobageDialog", "display scale=" + scale);
		float sizes[];
		// A square screen counts as landscape, since only width less than height selects portrait.
		if(currentDisplay.getWidth() < currentDisplay.getHeight()){
			sizes = portraitSize;
		} else {
			sizes = landscapeSize;
		}
		// Converts dp to pixels with rounding; at density 1.5 in portrait, 300x440 dp gives
		// 450x660 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(sizes[0] * scale + 0.5f),(int)(sizes[1] * scale + 0.5f));
		params.gravity = 17;
		addContentView(content, params);	
		// portrait records the same orientation choice that picked the sizes above.
		if(currentDisplay.getWidth() < currentDisplay.getHeight()){
			portrait = true;
		} else {
			portrait = false;
		}	
	}
}
