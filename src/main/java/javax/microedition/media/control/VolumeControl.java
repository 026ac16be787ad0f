/*
 * Sets both channels of one Player's MediaPlayer to one volume, scaling MMAPI's 0 to 100 into 0 to
 * 1.
 */
package javax.microedition.media.control;

import android.media.MediaPlayer;

public class VolumeControl {

	private final MediaPlayer player;

	public VolumeControl(MediaPlayer player) {
		this.player = player;
	}

	/** 0 to 100. */
	public void setLevel(int level) {
		player.setVolume(level / 100f, level / 100f);
	}
}
