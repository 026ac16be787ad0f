package javax.microedition.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import javax.microedition.media.control.VolumeControl;

import inlogic.android.app.InlogicMidletActivity;

/**
 * Plays an asset file through Android's MediaPlayer, with MMAPI's states: realize opens the file,
 * prefetch prepares it, start plays, stop pauses, and the end of the media goes back to
 * PREFETCHED.
 */
public class Player {

	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	private final String name;
	private MediaPlayer player;
	/**
	 * Written both by the game's calls and by the completion listener.
	 */
	private volatile int state = UNREALIZED;

	Player(String name) {
		this.name = name;
	}

	/** A missing file throws. */
	public void realize() throws IOException {
		// Each step first runs the steps before it and does nothing once past them, so start on an
		// UNREALIZED player goes through all of them. A CLOSED player stays closed.
		if (state == UNREALIZED) {
			player = new MediaPlayer();
			try (AssetFileDescriptor fd = InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().openFd(name)) {
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// After the end, start plays it again.
					state = PREFETCHED;
				}
			});
			state = REALIZED;
		}
	}

	public void prefetch() throws IOException {
		realize();
		if (state == REALIZED) {
			player.prepare();
			state = PREFETCHED;
		}
	}

	public void start() throws IOException {
		prefetch();
		if (state == PREFETCHED) {
			player.start();
			state = STARTED;
		}
	}

	public void stop() {
		if (state == STARTED) {
			player.pause();
			state = PREFETCHED;
		}
	}

	public void close() {
		if (player != null) {
			player.release();
		}
		// Allowed in any state; after close, realize, prefetch and start do nothing.
		state = CLOSED;
	}

	/** -1 loops for ever; any other count plays once. */
	public void setLoopCount(int count) {
		// Needs realize first, which creates player.
		player.setLooping(count == -1);
	}

	/** Microseconds; a negative time is the start. */
	public void setMediaTime(long now) {
		// Microseconds to milliseconds: 2,500,000 becomes 2500. A negative time is clamped to 0.
		player.seekTo((int) Math.max(0, now / 1000));
	}

	public int getState() {
		return state;
	}

	public VolumeControl getControl(String type) {
		// A new control on each call; any other type gives null.
		return type.equals("VolumeControl") ? new VolumeControl(player) : null;
	}
}
