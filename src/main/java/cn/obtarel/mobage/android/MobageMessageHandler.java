/*
 * Applies UI changes to an AbstractMobageActivity from posted messages, running them on the looper
 * of the thread that built it. The no-argument Handler constructor binds to that looper. msg.what
 * picks the action: load and show the icon, hide the icon button, reposition it, slide the menu in
 * or out, or set the menu view's visibility. Unmatched codes do nothing.
 */
package cn.obtarel.mobage.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import cn.obtarel.mobage.android.util.Logger;

class MobageMessageHandler extends Handler {

	final AbstractMobageActivity activity;

	MobageMessageHandler(AbstractMobageActivity abstractMobageActivity) {
		super();
		this.activity = abstractMobageActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			// Expects the bundle to carry icon_url; a missing key passes null to loadIcon.
			String icon_url = (String) msg.getData().get("icon_url");
			activity.loadIcon(icon_url);
			Logger.logInfo("@", "-----------------show notice btn");
			Logger.logInfo("@", "@btn be showed");
			break;

		case 2:
			activity.iconButton.setVisibility(View.INVISIBLE);

			break;

		case 555:

			// Stores the gravity from arg1 in iconParams and iconGravity even while iconButton is
			// still null; only an existing button gets the new 80-by-80 params applied.
			activity.iconParams = new FrameLayout.LayoutParams(80, 80);
			activity.iconParams.gravity = msg.arg1;
			activity.iconGravity = msg.arg1;

			if (activity.iconButton != null) {
				activity.iconButton.setLayoutParams(activity.iconParams);
				activity.iconButton.requestLayout();
			}

			break;

		case 220:
			activity.slideInMenu();
			break;

		case 20:
			activity.slideOutMenu();
			break;

		case 320:

			// arg1 must be a View visibility constant such as View.VISIBLE, View.INVISIBLE or
			// View.GONE.
			activity.menuView.setVisibility(msg.arg1);
			activity.menuView.invalidate();
			activity.menuView.requestLayout();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}

}
