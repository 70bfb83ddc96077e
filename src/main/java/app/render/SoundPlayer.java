/*
 * Wraps one Android MediaPlayer built from a resource id, with a numeric state that decides what
 * each call does. start plays from states 3, 4 or 2 and then sets 1. stop moves 1 to 2, and the
 * completion callback clears playing and returns to 3. close and deallocate release the player and
 * null it.
 */
package app.render;

import android.media.MediaPlayer;
import android.util.Log;

import game.myandroid.MainActivity;

public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static String logTag = "Player";

	int		resourceId;
	/**
	 * 3 is the initial state and the state after completion. realize sets 4, prefetch and stop
	 * set 2, start sets 1, close sets 0, and deallocate sets 4 after a release.
	 */
	private int		state	= 3;

	public	boolean playing = false;
	public MediaPlayer	player;
	
	public SoundPlayer(int resourceId) {
		this.resourceId = resourceId;
		createPlayer(resourceId);
	}

	private void createPlayer(int resId) {
		AppUtils.report(logTag, "create() mediaPlayer...");
		player = MediaPlayer.create(MainActivity.getActivity(), resId);
		if (player != null) {
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setLooping(false);
		}
	}

	public void realize() {
		AppUtils.report(logTag, "realize()");
		try {
			switch (state) {
			case 3:
				playing = true;
				state = 4;
				break;

			}
		} catch (Exception e) {
			player.reset();
			e.printStackTrace();
		}
	}

	public void setLoopCount(int count) {
		// Only -1 or a count above 1 turns looping on, and looping then repeats without limit;
		// smaller counts leave the player as it is.
		if ((count == -1 || count > 1) && player != null) {
			player.setLooping(true);
		}
	}

	public void prefetch() {
		AppUtils.report(logTag, "prefetch()");
		if (state == 3) {
			playing = true;
			realize();
		}

		state = 2;
	}

	public void start() {
		AppUtils.report(logTag, "start()");
		if (player == null) {
			return;
		}
		try {
			switch (state) {
			// No break: state 3 is realized and then falls through to play, as states 4 and 2 do.
			case 3:
				realize();
			case 4:
			case 2:
				playing = true;
				player.start();
				break;
			}
		} catch (Exception e) {
			player.reset();
			e.printStackTrace();
		}
		state = 1;
	}

	public void stop() {
		if (player == null) {
			return;
		}

		switch (state) {
		case 1:
			try {
				player.stop();
				// A stopped MediaPlayer must be prepared again before it can restart.
				player.prepare();
				state = 2;
			} catch (Exception e) {
				player.reset();
				e.printStackTrace();
			}
			break;
		case 2:
			break;
		}

	}

	public void close() {
		if (player == null) {
			return;
		}
		AppUtils.report(logTag, "close()");
		// Cases fall through, so a playing player is stopped and then deallocated. deallocate
		// nulls player, which is why the release below is guarded.
		switch (state) {
		case 1:
			stop();

		case 2:
			deallocate();

		case 3:
			break;

		case 4:
			break;
		default:
			return;
		}

		if (player != null) {
			player.setOnCompletionListener(null);
			player.release();
		}
		player = null;
		state = 0;
	}

	public void deallocate() {
		if (player == null) {
			return;
		}

		// Releases only from states 1 and 2; state 1 is stopped first. Other states return without
		// releasing.
		switch (state) {
		case 1:
			stop();

		case 2:
			break;

		case 4:
			return;
		default:
			return;
		}

		try {
			player.setOnCompletionListener(null);
			player.release();
			player = null;
			state = 4;
		} catch (Exception e) {
			player.reset();
			e.printStackTrace();
		}

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		playing = false;
		state = 3;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("jdoe Error = " + resourceId, "" + what + " =0= " + extra);
		return false;
	}
}
