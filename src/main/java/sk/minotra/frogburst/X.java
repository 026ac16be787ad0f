/*
 * MIDlet entry point that sets up sound and the game screen. The constructor registers four screen
 * resolutions with the Android wrapper, keeps itself in a static singleton and loads four MIDI
 * tracks, all flagged to resume after interruption. startApp builds and shows one MainCanvas on
 * first call and only sends showNotify afterwards, while pauseApp sends hideNotify. quitApp stops
 * sound, then ends the MIDlet through the singleton.
 */
package sk.minotra.frogburst;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet {

   
    static X singleton;
    static MainCanvas game = null;

    //////////////////////////////////////////////////////////////
    // sounds
    public static final int SND_MENU = 0;
    public static final int SND_GAME = 1;
    public static final int SND_WIN = 2;
    public static final int SND_LOST = 3;

    /**
     * Positions match the SND_ constant values 0 to 3.
     */
    private static final String[] GAME_SOUND_FILES = {
        "menu.mid",
        "game.mid",
        "win.mid",
        "lost.mid"};

    private static final byte[] GAME_SOUND_FLAGS = {
        SoundManager.KSfxFlgResumeAfterInterrupt,
        SoundManager.KSfxFlgResumeAfterInterrupt,
        SoundManager.KSfxFlgResumeAfterInterrupt,
        SoundManager.KSfxFlgResumeAfterInterrupt};

    
    public static SoundManager soundManager = null;
    
    public String GAME_NAME=getAppProperty("MIDlet-Name").toUpperCase();
    public String GAME_DEV=getAppProperty("MIDlet-Vendor").toUpperCase();
    public String GAME_VERSION=getAppProperty("MIDlet-Version").toUpperCase();

    //////////////////////////////////////////////////////////////

    public X() {
        InlogicMidletActivity.addSupportedResolution(240, 320);
        InlogicMidletActivity.addSupportedResolution(240, 400);
        InlogicMidletActivity.addSupportedResolution(360, 640);
        InlogicMidletActivity.addSupportedResolution(480, 800);

        singleton = this;
        // initialize and load sounds
         soundManager = new SoundManager(1);
         soundManager.LoadPlayList(GAME_SOUND_FILES, GAME_SOUND_FLAGS);
           
    }

    @Override
    public void startApp() {
        // The first start creates the canvas; a resume after pauseApp reuses it.
        if (game == null) {
            game = new MainCanvas();
            Display.getDisplay(singleton).setCurrent(game);
            game.startCanvas();
        } else {
            game.showNotify();
        }
    }

    @Override
    public void pauseApp() {
        // Relies on startApp having run first, so game is set.
        game.hideNotify();
    }

    @Override
    public void destroyApp(boolean unconditional) {
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    static void quitApp() {
        soundManager.Stop();
        // destroyApp is empty, so notifyDestroyed is what tells the platform to end.
        singleton.destroyApp(true);
        singleton.notifyDestroyed();
    }
}
