/*
 * Animation listener that swaps the activity's menu layout for its Mobage button only when the
 * animation ends, so the menu stays on screen for the whole animation. Start and repeat events are
 * ignored.
 */
package cn.obtarel.mobage.android;

import android.view.View;
import android.view.animation.Animation;

class ProgressAnimationListener implements Animation.AnimationListener {
	final AbstractMobageActivity activity;

	ProgressAnimationListener(final AbstractMobageActivity abstractMobageActivity) {
		this.activity = abstractMobageActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.menuLayout.setVisibility(View.INVISIBLE);
		activity.mobageButton.setVisibility(View.VISIBLE);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
