package cn.obtarel.mobage.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.obtarel.mobage.android.notice.ImageDownloader;
import cn.obtarel.mobage.android.notice.NotificationHelper;
import cn.obtarel.mobage.android.msg.MsgGroupHelper;
import cn.obtarel.mobage.android.util.Logger;

import game.myandroid.R;

/**
 * The abstract base of a secondary activity which wraps its content view
 * with the Mobage menu and the notice icon.
 */
public abstract class AbstractMobageActivity extends Activity {

	/**
	 * The root container wrapping the content view.
	 */
	FrameLayout rootLayout;

	/**
	 * The icon button
	 */
	ImageButton iconButton;

	/**
	 * The icon layout Params
	 */
	FrameLayout.LayoutParams iconParams;

	/**
	 * The current screen orientation.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	private LayoutInflater inflater = null;

	/**
	 * The layout of the menu
	 */
	LinearLayout menuLayout;

	View menuView;

	/**
	 * The Mobage icon button
	 */
	Button mobageButton;

	/**
	 * The back button
	 */
	ImageButton backButton;

	/**
	 * The moregame button
	 */
	ImageButton moreGameButton;

	/**
	 * The message button
	 */
	ImageButton messageButton;

	/**
	 * The rank button
	 */
	ImageButton rankButton;

	/**
	 * The group button
	 */
	ImageButton groupButton;

	/**
	 * The click listener
	 */
	View.OnClickListener clickListener = new ToolbarClickListener(this);
	/**
	 * The icon gravity
	 */
	int iconGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

	/**
	 * The handler to receive message.
	 */
	Handler handler = new MobageMessageHandler(this);

	/**
	 * The game callback
	 */
	SessionListener callback;

	@Override
	public void setContentView(View view) {
		// the container wrapping the content view.
		rootLayout = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		// set the layout.
		rootLayout.setLayoutParams(params);
		rootLayout.addView(view);
		// construct the mobage button's Layout containing the sub buttons.
		setupMenu();

		// construct the icon button.
		setupIconButton();

		super.setContentView(rootLayout);
		NotificationHelper.getInstance().attachView(this, rootLayout);
		orientation = this.getResources().getConfiguration().orientation;
		Logger.logInfo("@", "@orientation:" + orientation);
		initSdk(orientation);

		new MsgGroupHelper().updateIcon(messageButton);
		slideInMenu();
		handler.sendEmptyMessageDelayed(20, 2000);
	};

	@Override
	public void setContentView(int resId) {
		rootLayout = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		rootLayout.setLayoutParams(params);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(resId, null, false);

		rootLayout.addView(view);

		setupMenu();

		// construct the icon button.
		setupIconButton();
		super.setContentView(rootLayout);

		NotificationHelper.getInstance().attachView(this, rootLayout);
		
		orientation = this.getResources().getConfiguration().orientation;
		Logger.logInfo("@", "@orientation:" + orientation);
		initSdk(orientation);

		new MsgGroupHelper().updateIcon(messageButton);
		slideInMenu();
		handler.sendEmptyMessageDelayed(20, 2000);
	}

	/**
	 * Setup the menu.
	 */
	private void setupMenu() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.mobagemenu, null, false);

		menuLayout = (LinearLayout) menuView.findViewById(R.id.includemenu);
		menuLayout.setVisibility(View.INVISIBLE);

		backButton = (ImageButton) menuLayout.findViewById(R.id.btn_bar_back);
		backButton.setOnClickListener(clickListener);

		mobageButton = (Button) menuView.findViewById(R.id.btn_mobageicon);
		mobageButton.setOnClickListener(clickListener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(menuView, params);

		groupButton = (ImageButton) menuLayout
				.findViewById(R.id.btn_bar_group);
		groupButton.setOnClickListener(clickListener);
		messageButton = (ImageButton) menuLayout
				.findViewById(R.id.btn_bar_message);
		messageButton.setOnClickListener(clickListener);
		moreGameButton = (ImageButton) menuLayout
				.findViewById(R.id.btn_bar_moregame);
		moreGameButton.setOnClickListener(clickListener);
		rankButton = (ImageButton) menuLayout.findViewById(R.id.btn_bar_rank);
		rankButton.setOnClickListener(clickListener);
	}

	/**
	 * Load the icon to the view
	 */
	void loadIcon(String url) {

		if (iconParams == null) {
			iconParams = new FrameLayout.LayoutParams(80, 80);
			iconParams.gravity = iconGravity;
		}

		if (url != null && !url.equals("") && !url.equals("null")) {
			Logger.logInfo("@", "@iconurl:" + url);
			new ImageDownloader().loadInto(iconButton, url);
		} else {
			Logger.logInfo("@", "@iconurl is null");
			// set default the icon to the notice icon
			iconButton.setBackgroundResource(R.drawable.notice_icon);
			iconButton.setVisibility(View.VISIBLE);
			iconButton.requestLayout();
		}
	}

	/**
	 * Inits the sdk.
	 * 
	 * @param orientation
	 *            the orientation
	 */
	private void initSdk(int orientation) {
		int screenOrientation = orientation;
		// initialize sdk
		NotificationHelper.getInstance().setCount(screenOrientation);
		NotificationHelper.getInstance().startLoading(this, handler);
	}

	/**
	 * Posts a status message to the handler.
	 */
	public void notifyStatus(int i) {
		Message msg = new Message();
		msg.what = 320;
		msg.arg1 = i;
		handler.sendMessage(msg);
	}
	
	public void setListener(SessionListener callback){
		this.callback = callback;
		NotificationHelper.getInstance().setListener(callback);
	}

	/**
	 * Posts an event message to the handler.
	 */
	public void notifyEvent(int i){
		Message msg = new Message();
		msg.what = 555;
		msg.arg1 = i;
		handler.sendMessage(msg);
	}

	/**
	 * Setup the icon button.
	 */
	private void setupIconButton() {
		iconButton = new ImageButton(this);
		this.iconParams = new FrameLayout.LayoutParams(80, 80);
		iconParams.gravity = iconGravity;
		iconButton.setLayoutParams(iconParams);
		iconButton.setOnClickListener(new NoticeCloseListener(this));
		rootLayout.addView(iconButton);
		iconButton.setVisibility(View.INVISIBLE);
	}


	/**
	 * Slide out the menu.
	 */
	void slideOutMenu() {
		if (menuLayout.isShown()) {
			Animation slideLeftOut = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_left_out);
			slideLeftOut.setAnimationListener(new ProgressAnimationListener(
					this));
			menuLayout.startAnimation(slideLeftOut);
		}
	}

	/**
	 * Slide in the menu.
	 */
	void slideInMenu() {
		Animation slideLeftIn = AnimationUtils.loadAnimation(this
				.getApplicationContext(), R.anim.slide_left_in);
		slideLeftIn.setAnimationListener(new MenuSlideInListener(this));
		menuLayout.startAnimation(slideLeftIn);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobageGlobals.isReady = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobageGlobals.isReady = true;

	}

	@Override
	public void onStart() {
		super.onStart();
		MobageGlobals.secondaryActivity = this;
	}

	@Override
	public void onStop() {

		super.onStop();
	}
}
