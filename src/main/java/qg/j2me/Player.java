/*
 * Plays one Android raw resource through a MediaPlayer and tracks its own state with the CLOSED to
 * REALIZED constants. close and deallocate use switch cases that fall through, so a started player
 * is stopped, then released, in that order. Once deallocate has released the player, start creates
 * a new one from the stored ID. onCompletion sets the state back to UNREALIZED, so the next start
 * realizes and plays again.
 */
package qg.j2me;

import android.media.MediaPlayer;
import android.util.Log;

import qg.myandroid.MainActivity;

public class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	private static String		TAG = "Player";
	
	public static final int		CLOSED = 0, STARTED = 1, PREFETCHED = 2, UNREALIZED = 3, REALIZED = 4;
	/**
	 * Begins UNREALIZED and returns there on completion; start calls realize only from this state.
	 */
	private int state = UNREALIZED;
	
	public MediaPlayer mediaPlayer;
	/**
	 * Set true by prefetch, realize and start, and cleared only in onCompletion.
	 */
	public boolean busy = false;
	
	int ID;
	public Player(int ResID)
	{
		ID = ResID;
		create(ResID);
	}

	private void create(int resID)
	{
		ATool.print(TAG, "create() mediaPlayer...");
		// MediaPlayer.create returns an already prepared player, or null if creation fails, so
		// each method checks mediaPlayer before use.
		mediaPlayer = MediaPlayer.create(MainActivity.getActivity(), resID);
		if (mediaPlayer != null)
		{
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setLooping(false);
		}
	}
	
	public void close()
	{
		if (mediaPlayer != null)
		{
			ATool.print(TAG, "close()");
			// No case breaks before the last, so STARTED runs stop, then deallocate, then the
			// release block. stop leaves the state at PREFETCHED, so deallocate's own switch then
			// releases the player. A CLOSED player matches no case.
			switch (state)
			{
				case STARTED:
					stop();
				case PREFETCHED:
					deallocate();
				case UNREALIZED:
				case REALIZED:
					// deallocate may already have released the player and set it to null, so it is
					// checked again here.
					if (mediaPlayer != null)
					{
						mediaPlayer.setOnCompletionListener(null);
						mediaPlayer.release();
					}
					mediaPlayer = null;
					state = CLOSED;
					break;
			}
		}
	}
	
	public void deallocate()
	{
		if (mediaPlayer != null)
		{
			switch (state)
			{
				// STARTED falls through into the release; UNREALIZED and REALIZED players are left
				// untouched.
				case STARTED:
					stop();
				case PREFETCHED:
					try {
						mediaPlayer.setOnCompletionListener(null);
						mediaPlayer.release();
						mediaPlayer = null;
						// With the player null and the state REALIZED, the next start creates a
						// fresh player.
						state = REALIZED;
					} catch (Exception e) {
						mediaPlayer.reset();
						e.printStackTrace();
					}
					break;
			}
		}
	}
	
	public int getState()
	{
		return state;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		busy = false;
		state = UNREALIZED;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("jdoe Error = " + ID, what + " =0= " + extra);
		// Returning false makes MediaPlayer call onCompletion next, which clears busy and resets
		// the state.
		return false;
	}
	
	public void prefetch()
	{
		ATool.print(TAG, "prefetch()");
		if (state == UNREALIZED)
		{
			busy = true;
			realize();
		}
		state = PREFETCHED;
	}
	
	public void realize()
	{
		ATool.print(TAG, "realize()");
		if (state == UNREALIZED)
		{
			try {
				busy = true;
				state = REALIZED;
			} catch (Exception e) {
				mediaPlayer.reset();
				e.printStackTrace();
			}
		}
	}

	public void setLoopCount(int count)
	{
		// Both -1 and any count above 1 turn on endless looping; 0 and 1 keep the looping off that
		// create set.
		if (count == -1 || count > 1)
		{
			if (mediaPlayer != null)
				mediaPlayer.setLooping(true);
		}
	}
	
	public void start()
	{
		ATool.print(TAG, "start()");
		// Rebuilds a player released by deallocate; a closed player is not recreated.
		if (mediaPlayer == null && state != CLOSED)
			create(ID);
		if (mediaPlayer != null)
		{
			try {
				if (state == UNREALIZED)
					realize();
				if (state == REALIZED || state == PREFETCHED)
				{
					busy = true;
					mediaPlayer.start();
				}
			} catch (Exception e) {
				mediaPlayer.reset();
				e.printStackTrace();
			}
			state = STARTED;
		}
	}
	
	public void stop()
	{
		if (mediaPlayer != null)
		{
			switch (state)
			{
			case STARTED:
				try {
					mediaPlayer.stop();
					// A stopped MediaPlayer must be prepared again before it can start, so stop
					// leaves it ready to play.
					mediaPlayer.prepare();
					state = PREFETCHED;
				} catch (Exception e) {
					mediaPlayer.reset();
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
