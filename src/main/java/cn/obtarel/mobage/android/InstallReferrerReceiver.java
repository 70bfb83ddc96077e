/*
 * Captures the install referrer broadcast and keeps it for later reads. onReceive takes the
 * "referrer" extra, URL-decodes it, and writes the result to a private SharedPreferences file
 * under a fixed key. If decoding throws, the raw text is written instead. getReferrer reads the
 * same file and key, returning null until a referrer has been stored, and each new broadcast
 * overwrites the previous value.
 */
package cn.obtarel.mobage.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.obtarel.mobage.android.util.Logger;

import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver
{
    static String TAG = InstallReferrerReceiver.class.getSimpleName();
    private static String preferencesName = "InstallReferrerReceiver_preferences";
    private static String referrerKey = "install_referrer";

    /**
     * Returns the last stored referrer, or null when none has been saved;
     * MobageActivity.setCookies reads it.
     */
    public static String getReferrer(Context context)
    {
        SharedPreferences newprefs = context.getSharedPreferences(preferencesName, 0);
        return newprefs.getString(referrerKey, null);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.logDebug(TAG, "InstallReferrerReceiver.onReceive:" + intent);
        String ref = intent.getStringExtra("referrer");
        Logger.logDebug(TAG, "InstallReferrerReceiver.onReceive:" + String.format("ref: %s", ref));

        // A missing extra stores nothing, so a referrer saved earlier survives.
        if (ref != null)
        {
            String referrer;
            try
            {
                // For example "utm_source%3Dplay" becomes "utm_source=play".
                referrer = URLDecoder.decode(ref);
            }
            catch (IllegalArgumentException e)
            {
                // Malformed escapes such as a trailing "%" make decode throw, so the undecoded
                // text is saved instead.
                referrer = ref;
            }
            Logger.logDebug(TAG, "InstallReferrerReceiver.onReceive:" + String.format("referrer: %s", referrer));
            if (referrer != null)
            {
                // save referrer
                SharedPreferences newprefs = context.getSharedPreferences(preferencesName, 0);
                SharedPreferences.Editor editor = newprefs.edit();
                editor.putString(referrerKey, referrer);
                // commit writes synchronously, before onReceive returns.
                editor.commit();
            }
        }
    }
}
