/*
 * Runs the group-info request for one button in the background and applies the result on the UI
 * thread. doInBackground calls fetchInfo, which posts to the host's _get_common_info path and
 * parses the reply. onPostExecute then passes the array to applyInfo, which saves the group id and
 * picks the matching icon.
 */
package cn.obtarel.mobage.android.msg;

import android.os.AsyncTask;
import android.widget.ImageButton;

import cn.obtarel.mobage.android.MobageGlobals;
import cn.obtarel.mobage.android.util.Logger;

class MsgIconTask extends AsyncTask<String, String, String[]> {
    final MsgGroupHelper owner;
    ImageButton button;
    public MsgIconTask(MsgGroupHelper owner,ImageButton b) {
        super();
        this.owner = owner;
        button = b;
    }

    protected String[] fetchInfo(String... params) {
        String url= "http://" + MobageGlobals.hostContext.getHost() + "/_get_common_info";
        String result = MsgGroupHelper.postToServer(url);
        return MsgGroupHelper.parseGroupInfo(result);
    }
    /**
     * Does nothing when the fetch or parse gave null. Integer.valueOf throws NumberFormatException
     * if mm_left is not a number. Example: mm_left "3" shows iconIds[3], while "15" becomes index
     * 10.
     */
    protected void applyInfo(String[] retValue) {
        if (retValue != null) {
            // groupId is static, so this updates the value seen through every MsgGroupHelper.
            owner.groupId = retValue[0];
            int msg = Integer.valueOf(retValue[1]);
            Logger.logInfo("msg", "@get msg num:"+msg);
            int index = msg;
            // counts above 9 share the last icon
            if (index > 9) {
                index = 10;
            }
            button.setImageResource(MsgGroupHelper.iconIds[index]);
        }
    }
    @Override
    protected String[] doInBackground(String... params) {
        return fetchInfo(params);
    }

    @Override
    protected void onPostExecute(String [] retValue) {
        applyInfo(retValue);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
