/*
 * Runnable that, when run, shows a long toast with a fixed message on MainActivity.instance; the
 * uploader given to the constructor is only stored.
 */
package game.code;

import android.widget.Toast;

import game.myandroid.MainActivity;

class ScoreUploadFailToast implements Runnable {
    final MobageCallback uploader;

    ScoreUploadFailToast(MobageCallback uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        Toast.makeText(MainActivity.instance, "\u79ef\u5206\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_LONG).show();
    }
}
