package sk.minotra.frogburst;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays sound effects over three channels; each effect's flags pick its channel and only one
 * player per channel sounds at a time.
 */
public class SoundManager  {

	public static final int KDefVolume = 100;
	public static final byte KSTMIDI = 0;
	public static final byte KSTWAV = 1;

	// for FX list
	public static final byte KSfxFlgPlayIn2ndChannel = 1;
	public static final byte KSfxFlgPlayIn3rdChannel = 2;
	public static final byte KSfxFlgResumeAfterInterrupt = 4;

	private static final int iChannelCnt = 3; 

	private byte[] iSfxFlagList;
	private Player[] iPlayerList;

	private boolean iIsInitialized;
	private boolean iIsSoundOn = true;
	/**
	 * Volume per channel, 0 to 100; a channel at 0 is skipped by Play.
	 */
	private int[] iVolume = new int[iChannelCnt];

	private Player[] iPlayer = new Player[iChannelCnt];
	private int[] iLastPlayed = new int[iChannelCnt];

	/**
	 * aDefaultVolume is ignored; every channel starts at KDefVolume.
	 */
	public SoundManager(int aDefaultVolume) {
		for (int ii=iChannelCnt;ii-->0;) {
			iVolume[ii] = KDefVolume;
			iLastPlayed[ii] = -1;
		} // end for				
	} // end of Constructor

	/**
	 * Returns a realized player, or null if creation or realize fails; a player made before the
	 * failure is closed first.
	 */
	private Player InitializePlayer(Player aPlayer, String aFileName) {
	//Initialize the player
	try {
		aPlayer = Manager.createPlayer(aFileName);
		aPlayer.realize();
	} catch (Throwable ex) {
		if (aPlayer != null) {
			aPlayer.close();
		} // end if				
		aPlayer = null;
	} // end try-catch
		return aPlayer;
	} // end of InitializePlayer method

	private boolean InitializeSfx(int aSfxId, String aFileName) {
	iPlayerList[aSfxId] = InitializePlayer(iPlayerList[aSfxId], aFileName);
		return (iPlayerList[aSfxId] != null);
	} // end of InitializeSfx method
	
	/**
	 * Channel choice must match Play: the 3rd-channel flag wins when both flags are set, otherwise
	 * the 2nd-channel flag, otherwise channel 0.
	 */
	private void ReleaseSfx(int aSfxId) {
		int vChannelId = 0;
			if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) != 0) {
			vChannelId = 1;
		} // end if	
			if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel) != 0) {
			vChannelId = 2;
		} // end if			
		// If this effect is current on its channel, Stop drops the channel's reference first; the
		// player is closed either way.
		if (iLastPlayed[vChannelId] == aSfxId) {
			iLastPlayed[vChannelId] = -1;
				Stop(vChannelId);
		}
		if (iPlayerList[aSfxId] != null) {
			iPlayerList[aSfxId].close();
		} // end if
		iPlayerList[aSfxId] = null;
	} // end of ReleaseSfx method

	public void Release() {
		if (!iIsInitialized) {
			return;
		} // end if

		for (int ii = 0; ii < iPlayerList.length; ii++) {
				ReleaseSfx(ii);
		} // end for 

		iSfxFlagList = null;

		iIsInitialized = false;
	} // end of Release method

	 /**
	  * Always returns true even if some files fail to load; failed entries stay null and Play then
	  * returns false for them.
	  */
	 public boolean LoadPlayList(String[] aFileNames, byte[] aFlags) { 
	Release();

	iSfxFlagList = aFlags;

	iPlayerList = new Player[aFileNames.length];
		// aFlags must have at least as many entries as aFileNames, since Play indexes iSfxFlagList
		// with the same ids.
		for (int ii=0;ii<aFileNames.length;ii++) {
			InitializeSfx(ii, aFileNames[ii]);
		} // end for

	iIsInitialized = true;

	return true;
	} // end of LoadPlayList method

	public boolean ChangeSfxInPlayList(int aSfxId, String aFileName,
		byte aFlags) { 
		if (!iIsInitialized) {
		return false;
	} // end if
		
		ReleaseSfx(aSfxId);
		
		iSfxFlagList[aSfxId] = aFlags;

    	return InitializeSfx(aSfxId, aFileName);
	} // end of ChangeSfxInPlayList method

	public boolean Play(int aSfxId, int aRepeat) {

		// Returns true when sound is off or not set up, so callers treat silence as success.
		if (!iIsSoundOn || !iIsInitialized) {
		return true;
	} // end if

	int vChannelId = 0;
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) != 0) {
		vChannelId = 1;
	} // end if			
	if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel) != 0) {
		vChannelId = 2;
	} // end if			

	if (iVolume[vChannelId] == 0) {
		return true;
	} // end if

	// A different effect stops the channel and takes its player; the same effect is rewound to
	// replay from the start.
	if (iLastPlayed[vChannelId] != aSfxId) {

		Stop(vChannelId);
			iPlayer[vChannelId] = iPlayerList[aSfxId];

	}
	else {
		try { 
			iPlayer[vChannelId].stop(); 
			iPlayer[vChannelId].setMediaTime(-1); 
		} catch (Throwable ee) { }
	} // end if - else

	if (iPlayer[vChannelId] == null) {
		return false;
	} // end if		

	try {

		// Loop count is set before prefetch and start; per MMAPI, -1 loops forever.
		iPlayer[vChannelId].setLoopCount(aRepeat); 

		iPlayer[vChannelId].prefetch(); 
		VolumeControl vc = (VolumeControl) iPlayer[vChannelId].
					getControl("VolumeControl"); 
						if (vc != null) {
				vc.setLevel(iVolume[vChannelId]); 
			} // end if						

			iPlayer[vChannelId].start(); 

	} catch (Throwable ee) {
		iLastPlayed[vChannelId] = -1;
		return false;
	} // end try-catch
	iLastPlayed[vChannelId] = aSfxId;

	return true;
	
	} // end of Play method

	public void Stop() {

		for (int ii=0;ii<iChannelCnt;ii++) {
			Stop(ii);
		} // end for

	} // end of Stop method

	public void Stop(int aChannelId) {
			if (iPlayer[aChannelId] != null) {
				try { 
				int vState = iPlayer[aChannelId].getState();
				if (vState == Player.REALIZED || vState == Player.STARTED) { 
				iPlayer[aChannelId].stop(); 
			} // end if					
		} catch (Throwable ex) { }
		// The channel's reference is cleared even if stop threw, so the next Play rebinds it.
		iPlayer[aChannelId] = null;
		iLastPlayed[aChannelId] = -1;
		} // end if				
	} // end of Stop method

	public void SetSoundOn(boolean aOn) {
		iIsSoundOn = aOn;
			if (!aOn) {
		Stop();
	} // end if			
	} // end of SetSoundOn method

	public boolean IsSoundOn() {
		return iIsSoundOn;
	} // end of IsSoundOn method

	/**
	 * Level is clamped to 0..100; a playing channel set to 0 is stopped rather than muted.
	 */
	public void SetVolume(int aChannelId, int aLevel) {
			if (aLevel < 0) {
		aLevel = 0;
	} else if (aLevel > 100) {
		aLevel = 100;
	} // end if - else	

	iVolume[aChannelId] = aLevel;

	Player vPlayer = iPlayer[aChannelId];
		// The live level is updated only while the channel's player is playing.
		if (vPlayer == null || vPlayer.getState() != Player.STARTED) {
		return;
	} // end if			

	if (aLevel != 0) {
		VolumeControl vc = (VolumeControl) 
			vPlayer.getControl("VolumeControl");
		if (vc != null) {
			vc.setLevel(iVolume[aChannelId]); 
		} // end if
	} else {
		Stop(aChannelId);
	} // end if - else
	} // end of SetVolume method

		public int GetVolume(int aChannel) {
		return iVolume[aChannel];
	} // end of GetVolume method
	

} // end of SoundManager class
