/*
 * One click handler for all the toolbar buttons, dispatching on the clicked view's id. The Mobage
 * icon slides the menu in and back slides it out. The other buttons open Mobage pages through
 * ActivityLauncher, passing the activity to start from and its application context. Ids that match
 * no branch are ignored.
 */
package cn.obtarel.mobage.android;

import android.view.View;

import cn.obtarel.mobage.android.msg.MsgGroupHelper;

import game.myandroid.R;

class ToolbarClickListener implements View.OnClickListener {
	final AbstractMobageActivity activity;

	ToolbarClickListener(final AbstractMobageActivity abstractMobageActivity) {
		this.activity = abstractMobageActivity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_mobageicon) {
			activity.slideInMenu();

		}

		else if (id == R.id.btn_bar_back) {
			activity.slideOutMenu();
		}

		else if (id == R.id.btn_bar_moregame) {
			ActivityLauncher.openMoreGames(activity, activity
					.getApplicationContext());

		}

		else if (id == R.id.btn_bar_message) {
			ActivityLauncher.openMessages(activity, activity
					.getApplicationContext());
			// After opening the message list, resets the message button to the mobage_bar_message
			// image.
			activity.messageButton
					.setImageResource(R.drawable.mobage_bar_message);
		}

		else if (id == R.id.btn_bar_rank) {
			// Always opens the ranking with id "1".
			ActivityLauncher.openRanking(activity, activity
					.getApplicationContext(), "1");

		}

		else if (id == R.id.btn_bar_group) {
			// Reads MsgGroupHelper.groupId at click time; if that static is still null, null goes
			// into the bundle.
			ActivityLauncher.openGroup(activity, activity
					.getApplicationContext(), MsgGroupHelper.groupId);

		}

	}

}
