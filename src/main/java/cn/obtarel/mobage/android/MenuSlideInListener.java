package cn.obtarel.mobage.android;

import android.view.View;
import android.view.animation.Animation;

/**
 * The reverse of ProgressAnimationListener: as the menu starts to slide in it becomes visible and
 * the Mobage button is hidden.
 */
class MenuSlideInListener implements Animation.AnimationListener {
	final AbstractMobageActivity activity;

	MenuSlideInListener(final AbstractMobageActivity abstractMobageActivity) {
		this.activity = abstractMobageActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.menuLayout.setVisibility(View.VISIBLE);
		activity.mobageButton.setVisibility(View.INVISIBLE);
	}

}
