/*
 * Builds intents that start MobageActivity on a chosen Mobage page. Each public open method fills
 * a Bundle with an integer OPEN_URL code plus any page argument, and createIntent wraps that
 * Bundle under the MOBAGE_API_CALL extra. The caller's Activity starts the intent, while the
 * Context only sets the package for the intent's target class. finishMobage instead closes
 * whatever activity MobageGlobals.mainActivity holds, so that field must be set first.
 */
package cn.obtarel.mobage.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public final class ActivityLauncher {

	/**
	 * Requires the bundle to carry OPEN_URL; every open method here sets it, so the exception only
	 * fires for other callers. The whole bundle travels nested as one extra rather than being
	 * merged into the intent's own extras.
	 */
	static Intent createIntent(Context context, Bundle data) {

		if (!data.containsKey("OPEN_URL")) {
			throw new IllegalStateException("Bundle not contained OPEN_URL.");
		}

		final Intent intent = new Intent(context, MobageActivity.class);
		intent.putExtra("MOBAGE_API_CALL", data);
		return intent;

	}

	/**
	 * Throws NullPointerException if MobageGlobals.mainActivity has not been assigned yet.
	 */
	public static void finishMobage() {
		MobageGlobals.mainActivity.finish();
	}

	/**
	 * Opens the Mobage main page.
	 */
	public static void openMainPage(Activity activity, Context context) {
		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 100);
		activity.startActivity(createIntent(context, bundle));
	}

	/**
	 * Opens the given URL in the Mobage activity.
	 * 
	 * @param url
	 */
	public static void openUrl(Activity activity, Context context, String url) {
		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 1000);
		bundle.putString("launch_url", url);
		activity.startActivity(createIntent(context, bundle));
	}

	/**
	 * Opens the score page for the score held in the given map.
	 * 
	 * @param param
	 */
	public static void openScoreShare(Activity activity, Context context, HashMap param) {
		// Both values are cast to String, so a map holding anything else under score or score_str
		// throws ClassCastException; a missing key just puts null into the bundle.
		final String score = (String) param.get("score");
		final String scoreString = (String) param.get("score_str");

		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 8);
		bundle.putString("SCORE", score);
		bundle.putString("SCORE_STR", scoreString);
		activity.startActivity(createIntent(context, bundle));

	}

	/**
	 * Open the Mobage dashboard
	 */
	public static void openDashboard(Activity activity, Context context) {
		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 1);
		activity.startActivity(createIntent(context, bundle));
	}

	/**
	 * Open the group detail
	 * 
	 * @param groupId
	 */
	public static void openGroup(Activity activity, Context context, String groupId) {

		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 111);
		// The key is spelled GROUNP_ID, and whatever reads the bundle must use that exact
		// spelling.
		bundle.putString("GROUNP_ID", groupId);
		activity.startActivity(createIntent(context, bundle));

	}

	/**
	 * Open the notification page
	 */
	public static void openNotifications(Activity activity, Context context) {

		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 3);
		activity.startActivity(createIntent(context, bundle));

	}

	/**
	 * Open the ranking
	 * 
	 * @param rankingId
	 */
	public static void openRanking(Activity activity, Context context, String rankingId) {

		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 4);
		bundle.putString("RANKING_ID", rankingId);
		activity.startActivity(createIntent(context, bundle));

	}

	/**
	 * Open the more games page
	 */
	public static void openMoreGames(Activity activity, Context context) {
		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 33);
		activity.startActivity(createIntent(context, bundle));

	}

	/**
	 * Open User Profile
	 * 
	 * @param userId
	 */
	public static void openUserProfile(Activity activity, Context context, String userId) {

		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 6);
		bundle.putString("USER_ID", userId);
		activity.startActivity(createIntent(context, bundle));
	}

	/**
	 * Open the message list
	 */
	public static void openMessages(Activity activity, Context context) {

		final Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", 55);
		activity.startActivity(createIntent(context, bundle));
	}

}
