/*
 * Runs a six-by-six tile-popping puzzle on a MIDP-style Canvas inside an Android activity, with
 * banner and full-screen ads. A thread started by startCanvas ticks the logic of the current mode,
 * and paint draws the screen for that same mode field. Keys and touches are turned into key codes
 * for keyPressed_Game, which moves cursors, switches screens through the modeXxx methods and,
 * during play, spends a turn to hit a tile through gameAction. gameAction grows a frog or pops it
 * into travelling shots or an eight-way blast; updateShots moves the shots and feeds their hits
 * back into gameAction, while checkGameOver and winCounter decide the outcome. Progress lives in
 * levelScore and is loaded and saved through State, and groups of images are loaded when a group
 * of screens is entered and nulled when it is left.
 */
package sk.minotra.frogburst;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.software.shell.fab.InGameButton;
import com.software.shell.fab.R;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ads.BannerAd;
import sk.minotra.ads.FullScreenAd;

class MainCanvas extends Canvas implements Runnable {

    /**
     * Sentinel value -9999 with many uses: a free shot slot in shotX, a locked level in
     * levelScore, an empty cell in menuItems, a tile with no explosion, no running animation, and
     * no level given to modeLevelSelect. Code compares against it explicitly because 0 is a real
     * value in each of these places (tile index 0, level score 0, frame 0).
     */
    public static final int INT_NULL = -9999;
    public static FullScreenAd fullad;
    public static BannerAd badd;
    public static InGameButton fab;
    /**
     * Small system font set on cfont before each text block is wrapped in modeInstructions,
     * modeAbout, modeGameComplete and modeGameOver.
     */
    public static Font fontSN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Soft-key codes. fnKeyTouch feeds these same codes into keyPressed_Game, so taps on the
     * bottom corners follow the hardware soft-key branches; keyPressed and keyReleased skip
     * getGameAction for them.
     */
    public static final int iLeftKey = -6;
    public static final int iRightKey = -7;
    /**
     * Set to the newest instance by the constructor.
     */
    static MainCanvas canvas;
    static long startTimer;
    static long endTimer;
    /**
     * One generator serves both getRandomInt and getRandomUInt, so the idle animation picks and
     * the particle values share its sequence.
     */
    static final Random randGenerator = new Random();
    public Texts texts = new Texts();
    public State state = new State();
    /**
     * Current screen. run dispatches its per-tick update on this value and paint dispatches
     * drawing on it, so every screen change is a write to this field, usually inside a modeXxx
     * method.
     */
    public int mode = Defines.MODE_LOGO;
    public CFont cfont = new CFont();
    // icons
    public int ICON_NOSOUND = 0;
    /**
     * Icon codes are frame indexes into the first row of sprIcon, which has 14 columns and 2 rows;
     * paintIcon adds 14 to pick the highlighted copy in the second row.
     */
    public int ICON_SOUND = 1;
    public int ICON_INST = 2;
    public int ICON_PAUSE = 3;
    public int ICON_PLAY = 4;
    public int ICON_ABOUT = 5;
    public int ICON_STAR = 6;
    public int ICON_YES = 7;
    public int ICON_NO = 8;
    public int ICON_MENU = 9;
    public int ICON_RIGHT = 10;
    public int ICON_BACK = 11;
    public int ICON_RESTART = 12;
    public int ICON_QUIT = 13;
    // actual level score
    public int MAX_LEVELS = 75;
    /**
     * Per-level progress, indexed pack * 25 + position: INT_NULL means locked, 0 unlocked but not
     * yet won, and 1 to 3 the best result kept by modeWin. initLevels writes the defaults before
     * the constructor's state.loadGame call.
     */
    public int[] levelScore = new int[MAX_LEVELS];
    /**
     * Shots live in a fixed pool of parallel arrays indexed by slot; a slot is busy while its
     * shotX differs from INT_NULL. When all 120 slots are busy, getFreeShot reports none and
     * addShot drops the new shot.
     */
    public int MAX_SHOTS = 120;
    public int[] shotX = new int[MAX_SHOTS];
    public int[] shotY = new int[MAX_SHOTS];
    public int[] shotXSpeed = new int[MAX_SHOTS];
    public int[] shotYSpeed = new int[MAX_SHOTS];
    /**
     * Layout gap in pixels, chosen by setPort from the screen size and reused by every menu, table
     * and button placement.
     */
    public int SPACING;
    public int MAX_ROWS = 6;
    /**
     * The board is MAX_ROWS by MAX_ROWS stored row by row, so tile ID is column ID % 6 and row ID
     * / 6; for example ID 14 is column 2, row 2.
     */
    public int MAX_TILES = MAX_ROWS * MAX_ROWS;
    //main menu
    public int menuSelected = 0;
    /**
     * Main menu as a 3 by 3 grid read row by row; a cell's index (row * 3 + column) is the MI_
     * constant that enterMainMenuItem handles. INT_NULL cells are skipped when painting, and a tap
     * on one reaches the empty default branch of enterMainMenuItem.
     */
    public int[] menuItems = {INT_NULL, ICON_INST, INT_NULL, ICON_NOSOUND, ICON_PLAY, ICON_ABOUT, INT_NULL, ICON_QUIT, INT_NULL};
    /**
     * Pause-menu column from top to bottom; the position, not the icon, decides what
     * entergameMenuItem does, and changeMusic swaps slot 2 between the two sound icons.
     */
    public int[] gameMenuItems = {ICON_PLAY, ICON_RESTART, ICON_NOSOUND, ICON_MENU};
    public int menuX, menuY;
    /**
     * Tick count before runLogo leaves the logo; runSplash waits until runCounter reaches three
     * times this value.
     */
    public int logoDelay = 50;
    /**
     * Shot speed in pixels per tick; setPort assigns it per resolution and then adds 10.
     */
    public int shotSpeed = 3;
    /**
     * Inner padding of the instructions table, used for its clip window, text x position and wrap
     * width; only modeInstructions and paintInstructions use it, while the other text screens pad
     * with SPACING.
     */
    public int INST_OFF = 3;
    /**
     * Resolution folder put in front of every asset path by newImg, built from the screen size in
     * the constructor.
     */
    public String source = "";
    public int gameMenuSelected = 0;
    public int gameMenuX = 0;
    public int gameMenuY = 0;
    /**
     * Set by checkGameOver; paint turns it into the game-over screen while in MODE_GAME, and only
     * enterLevel clears it.
     */
    public boolean gameOver = false;
    /**
     * Keyboard cursor column and row on the board; touch input writes them too before firing.
     */
    public int selectX = 0;
    public int selectY = 0;
    //actual level
    public int actualLevel = 0;
    /**
     * Taps the player may spend on this level, set by setLevel; levelTurns counts the taps spent.
     * Hits caused by shots and blasts cost no turn.
     */
    public int MaxLevelTurns = 0;
    public int levelTurns = 0;
    /**
     * Tile codes for the current level: 0 is empty, 1 to 3 grow by one per hit, 4 to 9 are popped
     * by a hit (4 fires four shots, 5 to 8 fire one shot up, down, left or right, 9 hits its eight
     * neighbours), and 10 ROCK is never changed and stops shots.
     */
    public int[] board;
    /**
     * Copy taken by saveBoard and restored by loadBoard.
     */
    public int[] savedBoard;
    /**
     * Explosion frame per tile, or INT_NULL when none is playing; addExplosion starts a tile at
     * frame 0 and updateExplosions advances it.
     */
    public int[] explosions;
    /**
     * Won-level count per pack, filled by modeLevelPack from getPackStars and shown as n/25 on
     * each pack card.
     */
    public int[] levelPackStars;
    /**
     * Directions understood by menuAction.
     */
    public final int MENU_UP = 0;
    public final int MENU_LEFT = 1;
    public final int MENU_RIGHT = 2;
    public final int MENU_DOWN = 3;
    public final int MENU_FIRE = 4;
    /**
     * Ticks left before modeWin once the board has been cleared; 0 when no win is pending. runGame
     * keeps moving shots and playing explosions during this countdown.
     */
    public int winCounter = 0;
    /**
     * Directions understood by addShot.
     */
    public final int DIR_UP = 0;
    public final int DIR_DOWN = 1;
    public final int DIR_LEFT = 2;
    public final int DIR_RIGHT = 3;
    //save game
    public boolean saveGame = false;
    /**
     * Two-press confirmation flags for saveBoard and loadBoard: the first press only arms the
     * flag, the second one copies; resetGame disarms both.
     */
    public boolean loadGame = false;
    // sprites
    public Sprite sprBg, sprIcon, sprButton, sprTable, sprExplosion, sprSplash, sprRock, sprStatusBar;
    // fonts
    public BmpFont menuFont, tableFont, scoreFont;
    // images
    public Image menuTop, menuBottom, gameTop, gameBottom, imgStatusBar, imgSelector, imgPipete, imglvlCompleted;
    public Image tmpImg;
    public String keyText;
    /**
     * Indexes into menuItems for the main-menu cells; MI_SCORE is the cell holding ICON_ABOUT and
     * opens modeAbout.
     */
    public final int MI_INFO = 1;
    public final int MI_SOUND = 3;
    public final int MI_PLAY = 4;
    public final int MI_SCORE = 5;
    public final int MI_QUIT = 7;
    /**
     * Layout of the scrolling text table shared by the instructions, about, game-over and
     * game-complete screens: number of table segments, their total height, top y, height of the
     * wrapped text and height of the clip window. Each modeXxx that opens one of these screens
     * recomputes all five.
     */
    public int instTableH = 0, instTableElements = 0, instTableY = 0, instTextH = 0, instClipH = 0;
    /**
     * Wrapped lines of the current text screen, produced by cfont.preprocessText.
     */
    public Vector vecInstructions = new Vector();
    /**
     * Pack shown in the pack selector, 0 to 2; its level numbers start at levelPackSelected * 25.
     */
    public int levelPackSelected = 0;
    public int LEVEL_PACKS = 3;
    /**
     * Top-left corner of the 5 by 5 level grid, computed by modeLevelSelect and shared by painting
     * and the touch hit test.
     */
    public int levelsX, levelsY;
    public Sprite sprPackIcon, sprLvlIcon, sprStar;
    public Image imgLock, imgPackTable;
    /**
     * Vertical positions of the pack cards and of the icon inside them, computed in modeLevelPack.
     */
    public int packTableY, packIconY;
    /**
     * Board tile playing its idle animation, or INT_NULL; updateAnimation picks it and paintFrogs
     * reads it.
     */
    public int animation = INT_NULL;
    /**
     * Countdown index into the frames array of the animating tile. updateAnimation also uses it as
     * a pause counter while animation is INT_NULL.
     */
    public int animationFrame = 0;
    public int animationType;
    /**
     * Frame sequences per frog type, read from the end because animationFrame counts down;
     * loadGame creates them.
     */
    public int[] frames1;
    public int[] frames2;
    public int[] frames3;
    public int[] frames4;
    public int[] frames5;
    public Sprite sprFrog1, sprFrog2, sprFrog3, sprFrog4, sprFrog5, sprDarkGrass = null;
    /**
     * run keeps looping only while this field holds the thread that executes it.
     */
    Thread mainThread;
    /**
     * Held-direction flags copied from keyStates at the start of each tick; the text screens
     * scroll with them.
     */
    boolean playerLeft, playerRight, playerUp, playerDown;
    /**
     * Grid size used for painting the background and for the touch hit test in MODE_GAME; it has
     * the same value as MAX_ROWS.
     */
    public int ROW_COUNT = 6;
    /**
     * TOP_OFFSET is the height of the grass header above the board; LEFT_OFFSET centres the six
     * columns on screens wider than the board. Shot coordinates include TOP_OFFSET but not
     * LEFT_OFFSET, which paintShots adds when drawing.
     */
    public int TOP_OFFSET = 0;
    public int LEFT_OFFSET = 0;
    /**
     * Latches that make showNotify and hideNotify act once per transition; paint also calls them
     * when the screen turns sideways and back.
     */
    public boolean showNotify = true, hideNotify = false;
    /**
     * music holds the sound setting; wrongSize is true while the canvas is too wide, and paint
     * then shows only the rotate warning.
     */
    public boolean music = false, wrongSize = false;
    public Image landscape = null;
    public Image imgBgTop, imgScoreFont, imgMenuFont, imgTableFont;
    // level select
    public int lvlSelectX, lvlSelectY;
    public Image imgLogo, imgSplash, imgSmallFrog;
    /**
     * Board tile codes, matching the numbers written in setLevel.
     */
    public int FROG_1 = 2;
    public int FROG_2 = 3;
    public int FROG_3 = 4;
    public int FROG_4_UP = 5;
    public int FROG_4_DOWN = 6;
    public int FROG_4_LEFT = 7;
    public int FROG_4_RIGHT = 8;
    public int FROG_5 = 9;
    public int ROCK = 10;
    public int FROG_EGG = 1;
    /**
     * Scroll offset of the text table in pixels, 0 at the top and negative as the text moves up;
     * runInstruction and runGameOver clamp it each tick.
     */
    public int tableMove = 0;
    /**
     * Ticks since start, wrapped by run; it drives the logo and splash timing and lets
     * updateExplosions act on every second tick.
     */
    public int runCounter = 0;
    /**
     * Width in pixels of the frame-1 part of the turn bar, from updateStatusBar.
     */
    public int statusBarW = 0;
    /**
     * Pixels the pack strip still has to slide; key presses add to it and runLevelPack consumes
     * it, while levelPackX is the strip's current offset.
     */
    public int moveLevelPack = 0;
    public int levelPackX = 0;
    /**
     * runLevelPack moves a quarter of the remaining distance per tick.
     */
    public int moveDiv = 4;
    /**
     * Becomes true on the first pointerPressed and stays true; it hides selection highlights, the
     * board selector and pipette, and the level-select confirm button, and it turns off the right
     * soft key in the level grid.
     */
    public boolean touchDevice = false;
    /**
     * Last pointer y on text screens, so pointerDragged can scroll by the movement since the
     * previous event.
     */
    public int moveTableY = 0;
    
    /**
     * Banner height in canvas pixels from getDeltaY; while the banner is visible the menu title
     * and icons are drawn this much lower and menu taps are tested this much lower.
     */
    static int deltaY = 0;

    public MainCanvas() {
        super.setFullScreenMode(true);
        canvas = this;
        // State reads and writes the progress through X.game, which loadGame below needs.
        X.game = this;
        System.gc();
        // The screen size must be known before source is built, because every asset below is
        // loaded from that resolution folder, for example "/240x320/l.png".
        getResolution();
        source = "/" + Defines.WIDTH + "x" + Defines.HEIGHT;
        imgLogo = newImg("/l.png");
        imgSplash = newImg("/s.png");
        // setPort runs after the size is known and before any layout that uses SPACING or
        // shotSpeed.
        setPort();
        loadFonts();
        loadBackground();
        loadIcon();
        loadTable();
        // Defaults are written before loading so a save replaces them; with no save only level 0
        // is unlocked.
        initLevels();
        if (State.canLoadGame(State.RS_LOADSAVE))
        {
            state.loadGame(State.RS_LOADSAVE);
        }

        badd = new BannerAd(InlogicMidletActivity.DEFAULT_ACTIVITY, "YOUR_BANNER_AD_UNIT_ID", Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                         new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							badd.closeAd();
						}
		});
        
		fullad = new FullScreenAd(InlogicMidletActivity.DEFAULT_ACTIVITY, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        
		fab = new InGameButton(InlogicMidletActivity.DEFAULT_ACTIVITY, R.drawable.fbicon, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Computed last, once Defines.HEIGHT holds the canvas height that its scale uses.
        deltaY = getDeltaY();
    }

    /**
     * Starts the tick loop; run stops once mainThread refers to a different thread.
     */
    public void startCanvas() {
        mainThread = new Thread(this);
        mainThread.start();
    }

    /**
     * Copies the canvas size into Defines; paint repeats this on every frame, so a rotation is
     * noticed.
     */
    public void getResolution() {
        Defines.WIDTH = getWidth();
        Defines.HEIGHT = getHeight();
    }

    /**
     * Chooses SPACING, shotSpeed and INST_OFF from the screen size. Branches are tried in order,
     * so any screen 240 wide takes the first one whatever its height; sizes matching no branch
     * keep INST_OFF at its current value.
     */
    public void setPort() {
        if (Defines.WIDTH == 240) {
            SPACING = 3;
            shotSpeed = 3;
            INST_OFF = 6;
        } else if (Defines.WIDTH == 480 && Defines.HEIGHT >= 640) {
            SPACING = 6;
            shotSpeed = 6;
            INST_OFF = 10;
        } else if (Defines.WIDTH == 360 && Defines.HEIGHT >= 480) {
            SPACING = 4;
            shotSpeed = 6;
            INST_OFF = 10;
        } else if (Defines.WIDTH == 176 && Defines.HEIGHT < 220) {
            SPACING = 0;
            shotSpeed = 2;
            INST_OFF = 4;
        } else if (Defines.WIDTH == 176) {
            SPACING = 1;
            shotSpeed = 2;
            INST_OFF = 4;
        } else if (Defines.WIDTH == 128) {
            SPACING = 1;
            shotSpeed = 2;
            INST_OFF = 3;
        } else if (Defines.WIDTH == 320 && Defines.HEIGHT <= 240) {
            SPACING = 1;
            shotSpeed = 3;
            INST_OFF = 6;
        } else if (Defines.WIDTH == 480 && Defines.HEIGHT <= 360) {
            SPACING = 3;
            shotSpeed = 5;
            INST_OFF = 10;
        } else {
            SPACING = 3;
            shotSpeed = 3;
        }
        // Every branch ends up 10 faster; a 240-wide screen, for example, moves shots 13 pixels
        // per tick.
        shotSpeed += 10;
    }

    /**
     * Cuts an image into a grid of equal frames: frame size is image size divided by the column
     * and row counts, so a 420 by 60 strip cut 14 by 2 gives 30 by 30 frames. When the image is
     * missing, newImg returns null, the width call throws inside the try, and null is returned
     * after tracing.
     */
    public Sprite newSpr(String url, int xTiles, int yTiles) {
        Sprite sprite = null;
        try {
            Image tmpImg = newImg(url);
            sprite = new Sprite(tmpImg, tmpImg.getWidth() / xTiles, tmpImg.getHeight() / yTiles);
            System.gc();
        } catch (Exception e) {
            trace("Error loading sprite : " + url);
        }
        return sprite;
    }

    /**
     * Loads url from the resolution folder in source; any failure is traced and null is returned,
     * so callers have to allow for a missing image.
     */
    public Image newImg(String url) {
        Image image = null;
        try {
            image = Image.createImage(source + url);
        } catch (Exception e) {
            trace("Error loading Image : " + url);
        }
        return image;
    }

    /**
     * Locks every level and then unlocks the first one.
     */
    public void initLevels() {
        for (int i = 0; i < MAX_LEVELS; i++) {
            levelScore[i] = INT_NULL;
        }
        levelScore[0] = 0;
    }

    /**
     * Opens the main menu. The title images are reloaded here when a previous screen released
     * them, and the play cell is preselected.
     */
    public void modeMainMenu() {
        if (menuTop == null) {
            loadMenu();
        }
        // Centres three buttons with two gaps; with 60-pixel buttons, SPACING 3 and width 240 that
        // is (240 - 186) / 2 = 27.
        menuX = (Defines.WIDTH - (sprButton.getWidth() * 3 + SPACING * 2)) >> 1;
        // menuTop is still null here only when its image failed to load; the grid is then centred
        // vertically, otherwise placed under the title.
        if (menuTop == null) {
            menuY = (Defines.HEIGHT - sprButton.getHeight() * 3) >> 1;
        } else {
            menuY = menuTop.getHeight() + SPACING;
        }
        menuSelected = MI_PLAY;
        mode = Defines.MODE_MENU;
    }

    /**
     * Centres the four-button pause column and selects the resume entry.
     */
    public void modeGameMenu() {
        gameMenuX = (Defines.WIDTH - sprButton.getWidth()) >> 1;
        // Four button heights plus three gaps, centred vertically on the screen.
        gameMenuY = (Defines.HEIGHT - SPACING * 3 - sprButton.getHeight() * 4) >> 1;
        gameMenuSelected = 0;
        mode = Defines.MODE_GAME_MENU;
    }

    /**
     * True when no tile other than empty or ROCK is left, so rocks never block a win. Setting i to
     * MAX_TILES ends the loop at the first blocking tile.
     */
    public boolean checkWin() {
        boolean win = true;
        for (int i = 0; i < MAX_TILES; i++) {
            if (board[i] != 0 && board[i] != ROCK) {
                win = false;
                i = MAX_TILES;
            }
        }
        return win;
    }

    /**
     * Game over needs all three: no turns left, tiles still to clear, and no shot in flight that
     * might still clear them. It is called after every hit and every shot removal and only sets
     * the flag; paint opens the game-over screen.
     */
    public void checkGameOver() {
        if (levelTurns >= MaxLevelTurns && !isClearBoard() && !existActiveShot()) {
            gameOver = true;
        }
    }

    /**
     * True while any slot in the shot pool is busy.
     */
    public boolean existActiveShot() {
        for (int i = 0; i < MAX_SHOTS; i++) {
            if (shotX[i] != INT_NULL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as checkWin, with an early return.
     */
    public boolean isClearBoard() {
        for (int i = 0; i < MAX_TILES; i++) {
            if (board[i] != 0 && board[i] != ROCK) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the 5 by 5 grid of the current pack. A level number places the cursor on its cell
     * within the pack: level 37 gives 37 % 25 = 12, column 2, row 2. INT_NULL starts at the
     * top-left cell. levelPackSelected must already name the pack.
     */
    public void modeLevelSelect(int selectedLevel) {
        if (selectedLevel == INT_NULL) {
            lvlSelectX = 0;
            lvlSelectY = 0;
        } else {
            int i = selectedLevel % 25;
            lvlSelectX = i % 5;
            lvlSelectY = i / 5;
        }
        levelsX = (Defines.WIDTH - (sprLvlIcon.getWidth() * 5 + SPACING * 4)) >> 1;
        // The grid is centred vertically together with the button row below it: five icon heights,
        // the 2 * SPACING gaps between rows, one more SPACING and one button height.
        levelsY = ((Defines.HEIGHT - (sprLvlIcon.getHeight() * 5 + SPACING * 9 + sprButton.getHeight())) >> 1);
        mode = Defines.MODE_LEVEL_SELECT;
    }

    /**
     * Starts a level from the loading screen. The pack-selector images are freed first, the turn
     * count, shots and explosions are reset, game images are loaded if absent, and only then is
     * the board built and the mode switched, so the first frame painted in play has everything it
     * reads.
     */
    public void enterLevel(int Level) {
        modeLoading();

        releaseLevelPacks();
        gameOver = false;
        actualLevel = Level;
        levelTurns = 0;
        // resetGame creates the explosions array that painting in MODE_GAME reads.
        resetGame();
        selectX = 0;
        selectY = 0;
        // loadGame also creates the animation frame arrays that updateAnimation indexes.
        loadGame();
        setLevel(Level);
        mode = Defines.MODE_GAME;
        playMusic();
    }

    /**
     * Writes the board and turn limit for level lvl. Level 0 is a worked case: tile 1 (row 0,
     * column 1) holds 4 and tile 31 (row 5, column 1) holds 5, with one turn. Tapping tile 1 sends
     * four shots; the one moving down passes the empty tiles and reaches tile 31, which pops and
     * fires upward into the now empty column, leaving the board clear. A number outside 0 to 74
     * matches no case and leaves the previous board in place.
     */
    public void setLevel(int lvl) {
        switch (lvl) {
            case 0:
                board = new int[]{0, 4, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 5, 0, 0, 0, 0
                };
                MaxLevelTurns = 1;
                break;
            case 1:
                board = new int[]{0, 0, 0, 0, 0, 0,
                            0, 0, 0, 4, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            4, 0, 0, 7, 0, 0
                };
                MaxLevelTurns = 1;
                break;
            case 2:
                board = new int[]{0, 0, 0, 0, 0, 0,
                            0, 8, 0, 0, 0, 6,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 4, 0, 0, 7
                };
                MaxLevelTurns = 1;
                break;
            case 3:
                board = new int[]{4, 0, 0, 0, 0, 4,
                            0, 0, 0, 0, 0, 0,
                            3, 0, 4, 0, 0, 6,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            5, 0, 0, 0, 0, 4
                };
                MaxLevelTurns = 1;
                break;
            case 4:
                board = new int[]{4, 0, 0, 0, 3, 0,
                            0, 3, 0, 0, 4, 4,
                            0, 0, 0, 0, 0, 0,
                            0, 2, 8, 7, 4, 3,
                            0, 0, 8, 4, 0, 0,
                            4, 2, 4, 0, 4, 5
                };
                MaxLevelTurns = 1;
                break;
            case 5:
                board = new int[]{6, 0, 0, 0, 0, 7,
                            0, 4, 3, 4, 4, 0,
                            0, 6, 0, 0, 7, 0,
                            0, 0, 3, 4, 0, 0,
                            0, 8, 0, 5, 0, 0,
                            8, 0, 0, 0, 5, 5
                };
                MaxLevelTurns = 1;
                break;
            case 6:
                board = new int[]{3, 0, 4, 2, 7, 3,
                            0, 8, 0, 6, 0, 0,
                            6, 0, 0, 4, 2, 7,
                            0, 5, 4, 0, 0, 0,
                            5, 4, 0, 0, 8, 4,
                            2, 8, 0, 4, 4, 3
                };
                MaxLevelTurns = 1;
                break;
            case 7:
                board = new int[]{6, 0, 4, 3, 4, 0,
                            0, 4, 0, 0, 0, 0,
                            0, 0, 0, 8, 0, 6,
                            0, 3, 4, 0, 4, 0,
                            8, 0, 0, 5, 0, 0,
                            0, 0, 5, 0, 0, 7
                };
                MaxLevelTurns = 1;
                break;
            case 8:
                board = new int[]{4, 6, 0, 7, 8, 4,
                            6, 6, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 8, 0, 4, 0, 0,
                            8, 0, 0, 0, 4, 3,
                            4, 0, 8, 7, 0, 3
                };
                MaxLevelTurns = 1;
                break;
            case 9:
                board = new int[]{0, 4, 0, 0, 6, 0,
                            0, 0, 6, 0, 0, 4,
                            0, 5, 6, 0, 0, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 0, 2, 0, 4, 0,
                            0, 4, 0, 0, 0, 5
                };
                MaxLevelTurns = 2;
                break;
            case 10:
                board = new int[]{3, 0, 8, 4, 0, 4,
                            2, 0, 4, 0, 0, 0,
                            2, 0, 0, 4, 8, 2,
                            0, 0, 2, 0, 0, 2,
                            4, 0, 0, 0, 0, 5,
                            5, 0, 5, 4, 0, 4
                };
                MaxLevelTurns = 2;
                break;
            case 11:
                board = new int[]{4, 0, 4, 0, 4, 0,
                            0, 0, 0, 0, 0, 0,
                            0, 2, 7, 0, 5, 3,
                            0, 6, 7, 0, 8, 6,
                            0, 0, 0, 0, 0, 0,
                            2, 3, 4, 3, 4, 3
                };
                MaxLevelTurns = 2;
                break;
            case 12:
                board = new int[]{4, 0, 4, 0, 4, 0,
                            0, 0, 0, 6, 0, 4,
                            0, 2, 7, 0, 5, 3,
                            0, 6, 7, 4, 8, 6,
                            0, 0, 0, 0, 0, 0,
                            2, 3, 4, 3, 4, 3
                };
                MaxLevelTurns = 2;
                break;
            case 13:
                board = new int[]{6, 0, 0, 0, 4, 0,
                            2, 4, 0, 0, 0, 3,
                            4, 0, 7, 2, 0, 3,
                            0, 5, 4, 6, 0, 0,
                            0, 0, 8, 0, 4, 5,
                            2, 0, 2, 4, 2, 2
                };
                MaxLevelTurns = 2;
                break;
            case 14:
                board = new int[]{2, 0, 2, 0, 4, 6,
                            0, 6, 4, 4, 0, 2,
                            4, 4, 2, 0, 0, 0,
                            4, 7, 0, 8, 4, 0,
                            2, 0, 6, 0, 4, 0,
                            3, 0, 2, 0, 4, 4
                };
                MaxLevelTurns = 2;
                break;
            case 15:
                board = new int[]{2, 4, 0, 0, 0, 4,
                            3, 0, 8, 8, 6, 0,
                            5, 0, 5, 6, 7, 0,
                            4, 0, 5, 2, 0, 4,
                            0, 0, 0, 0, 0, 0,
                            5, 4, 0, 4, 0, 7
                };
                MaxLevelTurns = 2;
                break;
            case 16:
                board = new int[]{6, 4, 4, 3, 3, 3,
                            2, 0, 0, 5, 3, 2,
                            0, 0, 0, 4, 4, 4,
                            0, 4, 0, 2, 0, 3,
                            2, 0, 4, 0, 0, 3,
                            2, 4, 0, 0, 0, 4
                };
                MaxLevelTurns = 2;
                break;
            case 17:
                board = new int[]{4, 6, 3, 3, 6, 4,
                            0, 0, 6, 0, 0, 0,
                            0, 4, 0, 0, 4, 0,
                            0, 0, 0, 0, 0, 0,
                            5, 0, 3, 0, 0, 5,
                            4, 8, 3, 3, 7, 4
                };
                MaxLevelTurns = 2;
                break;
            case 18:
                board = new int[]{2, 8, 2, 7, 2, 7,
                            4, 2, 4, 2, 4, 2,
                            3, 2, 3, 2, 3, 2,
                            2, 4, 0, 4, 0, 4,
                            5, 3, 5, 3, 5, 3,
                            3, 4, 3, 4, 3, 4
                };
                MaxLevelTurns = 2;
                break;
            case 19:
                board = new int[]{4, 0, 0, 0, 4, 3,
                            0, 6, 0, 0, 0, 0,
                            0, 0, 0, 8, 0, 6,
                            4, 0, 0, 4, 0, 2,
                            0, 5, 0, 0, 0, 0,
                            3, 8, 0, 0, 5, 4
                };
                MaxLevelTurns = 2;
                break;
            case 20:
                board = new int[]{2, 0, 0, 2, 4, 6,
                            2, 0, 2, 4, 5, 0,
                            0, 2, 4, 5, 0, 4,
                            3, 4, 5, 0, 0, 0,
                            2, 5, 0, 0, 0, 7,
                            4, 5, 4, 4, 5, 0
                };
                MaxLevelTurns = 3;
                break;
            case 21:
                board = new int[]{8, 7, 4, 4, 10, 6,
                            10, 4, 0, 0, 4, 4,
                            4, 6, 2, 2, 0, 0,
                            4, 0, 2, 2, 0, 4,
                            0, 4, 0, 4, 4, 10,
                            5, 10, 4, 7, 0, 7
                };
                MaxLevelTurns = 3;
                break;
            case 22:
                board = new int[]{6, 7, 2, 2, 4, 6,
                            4, 4, 4, 0, 7, 4,
                            4, 2, 2, 2, 0, 3,
                            8, 0, 4, 0, 4, 6,
                            0, 2, 2, 2, 0, 0,
                            5, 4, 3, 4, 0, 7
                };
                MaxLevelTurns = 3;
                break;
            case 23:
                board = new int[]{2, 7, 8, 4, 4, 6,
                            4, 5, 0, 0, 0, 0,
                            4, 7, 5, 2, 2, 6,
                            2, 5, 2, 0, 0, 4,
                            8, 5, 0, 6, 7, 0,
                            5, 0, 4, 2, 4, 4
                };
                MaxLevelTurns = 3;
                break;
            case 24:
                board = new int[]{2, 0, 0, 6, 0, 4,
                            4, 0, 0, 0, 0, 4,
                            2, 0, 0, 4, 6, 0,
                            2, 0, 0, 0, 4, 3,
                            4, 0, 0, 0, 0, 3,
                            2, 0, 0, 7, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 25:
                board = new int[]{0, 0, 0, 4, 4, 0,
                            0, 0, 0, 10, 0, 0,
                            8, 0, 4, 0, 3, 0,
                            3, 3, 0, 0, 7, 4,
                            0, 0, 2, 9, 7, 0,
                            0, 0, 5, 0, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 26:
                board = new int[]{0, 0, 0, 0, 0, 0,
                            0, 0, 0, 4, 4, 0,
                            4, 10, 0, 0, 0, 0,
                            3, 10, 0, 0, 3, 0,
                            4, 10, 0, 4, 3, 0,
                            2, 0, 0, 0, 5, 0
                };
                MaxLevelTurns = 3;
                break;
            case 27:
                board = new int[]{10, 3, 3, 3, 2, 10,
                            0, 10, 9, 2, 10, 0,
                            0, 0, 10, 0, 0, 0,
                            0, 9, 0, 0, 0, 0,
                            3, 4, 0, 7, 0, 0,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 28:
                board = new int[]{0, 0, 0, 4, 4, 0,
                            0, 4, 2, 6, 0, 0,
                            0, 4, 3, 3, 0, 0,
                            0, 2, 2, 3, 0, 0,
                            4, 2, 5, 2, 0, 0,
                            0, 2, 9, 0, 7, 0
                };
                MaxLevelTurns = 3;
                break;
            case 29:
                board = new int[]{6, 0, 0, 0, 0, 7,
                            0, 0, 0, 0, 10, 0,
                            0, 0, 6, 3, 10, 4,
                            0, 2, 4, 2, 0, 4,
                            0, 3, 2, 5, 0, 0,
                            9, 3, 0, 5, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 30:
                board = new int[]{9, 2, 4, 2, 2, 3,
                            3, 10, 2, 3, 2, 2,
                            10, 3, 2, 2, 2, 9,
                            2, 3, 2, 9, 2, 2,
                            9, 3, 4, 2, 4, 4,
                            4, 2, 3, 2, 10, 3
                };
                MaxLevelTurns = 4;
                break;
            case 31:
                board = new int[]{2, 2, 2, 2, 2, 4,
                            2, 3, 2, 3, 2, 2,
                            3, 2, 9, 2, 3, 2,
                            2, 4, 10, 2, 2, 4,
                            3, 2, 2, 2, 2, 4,
                            4, 3, 4, 4, 2, 10
                };
                MaxLevelTurns = 4;
                break;
            case 32:
                board = new int[]{4, 4, 3, 3, 3, 4,
                            3, 3, 3, 3, 1, 3,
                            4, 3, 3, 3, 2, 3,
                            3, 3, 3, 3, 1, 3,
                            4, 4, 3, 3, 3, 4,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 33:
                board = new int[]{4, 0, 4, 0, 4, 0,
                            3, 0, 4, 0, 3, 0,
                            3, 0, 4, 0, 3, 0,
                            3, 0, 4, 0, 3, 0,
                            3, 0, 4, 0, 3, 0,
                            3, 2, 4, 2, 3, 0
                };
                MaxLevelTurns = 3;
                break;
            case 34:
                board = new int[]{3, 3, 3, 3, 3, 3,
                            3, 4, 0, 0, 4, 3,
                            3, 3, 4, 4, 2, 3,
                            3, 4, 0, 0, 4, 3,
                            3, 3, 3, 3, 3, 3,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 1;
                break;
            case 35:
                board = new int[]{4, 3, 1, 4, 4, 0,
                            2, 4, 1, 1, 4, 2,
                            3, 0, 2, 4, 2, 2,
                            3, 3, 4, 4, 3, 0,
                            1, 0, 1, 1, 4, 4,
                            4, 0, 4, 4, 0, 0
                };
                MaxLevelTurns = 1;
                break;
            case 36:
                board = new int[]{4, 1, 2, 4, 3, 0,
                            4, 0, 2, 4, 1, 4,
                            4, 4, 2, 1, 1, 0,
                            3, 3, 4, 3, 4, 0,
                            3, 3, 4, 0, 2, 4,
                            0, 0, 4, 3, 4, 0
                };
                MaxLevelTurns = 1;
                break;
            case 37:
                board = new int[]{4, 3, 2, 0, 0, 4,
                            2, 3, 1, 1, 0, 2,
                            0, 3, 4, 4, 0, 3,
                            2, 4, 2, 3, 0, 3,
                            1, 3, 4, 2, 0, 3,
                            4, 1, 0, 3, 0, 1
                };
                MaxLevelTurns = 1;
                break;
            case 38:
                board = new int[]{1, 2, 4, 3, 1, 0,
                            4, 4, 1, 3, 2, 0,
                            2, 0, 4, 4, 3, 4,
                            3, 4, 4, 0, 0, 0,
                            0, 3, 0, 1, 3, 4,
                            3, 0, 4, 2, 0, 0
                };
                MaxLevelTurns = 1;
                break;
            case 39:
                board = new int[]{3, 1, 4, 0, 1, 4,
                            4, 3, 0, 3, 4, 0,
                            3, 4, 4, 3, 3, 4,
                            3, 2, 4, 3, 0, 0,
                            0, 2, 1, 3, 1, 4,
                            2, 4, 4, 2, 3, 0
                };
                MaxLevelTurns = 1;
                break;
            case 40:
                board = new int[]{3, 1, 1, 4, 4, 4,
                            3, 3, 3, 0, 1, 3,
                            0, 1, 3, 3, 3, 0,
                            4, 4, 4, 2, 4, 0,
                            4, 1, 0, 4, 1, 0,
                            1, 0, 2, 3, 0, 2
                };
                MaxLevelTurns = 1;
                break;
            case 41:
                board = new int[]{3, 2, 0, 4, 4, 0,
                            1, 3, 2, 3, 3, 1,
                            3, 0, 4, 3, 3, 2,
                            3, 3, 4, 3, 3, 3,
                            0, 0, 2, 3, 4, 3,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 2;
                break;
            case 42:
                board = new int[]{0, 0, 3, 4, 3, 4,
                            1, 3, 4, 0, 3, 4,
                            3, 4, 1, 3, 4, 0,
                            2, 4, 4, 1, 4, 0,
                            0, 4, 0, 0, 4, 0,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 1;
                break;
            case 43:
                board = new int[]{0, 1, 0, 4, 2, 0,
                            2, 1, 4, 3, 1, 0,
                            2, 2, 3, 3, 4, 0,
                            3, 3, 4, 1, 4, 0,
                            3, 2, 4, 2, 2, 0,
                            3, 4, 4, 2, 2, 0
                };
                MaxLevelTurns = 2;
                break;
            case 44:
                board = new int[]{1, 1, 0, 4, 2, 2,
                            4, 1, 3, 2, 4, 1,
                            1, 4, 0, 4, 4, 2,
                            1, 4, 2, 0, 3, 0,
                            4, 3, 4, 4, 1, 3,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 1;
                break;
            case 45:
                board = new int[]{4, 2, 4, 4, 2, 0,
                            2, 1, 2, 4, 3, 3,
                            4, 2, 4, 0, 3, 4,
                            2, 0, 0, 0, 4, 1,
                            2, 3, 0, 4, 0, 4,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 2;
                break;
            case 46:
                board = new int[]{0, 1, 3, 1, 4, 3,
                            0, 4, 4, 1, 4, 2,
                            0, 4, 4, 1, 3, 1,
                            0, 2, 3, 3, 4, 2,
                            0, 2, 3, 4, 0, 4,
                            0, 4, 4, 4, 1, 4
                };
                MaxLevelTurns = 2;
                break;
            case 47:
                board = new int[]{3, 1, 2, 4, 4, 0,
                            0, 3, 1, 3, 3, 0,
                            4, 1, 0, 4, 3, 0,
                            4, 4, 3, 4, 0, 0,
                            2, 2, 4, 2, 0, 0,
                            3, 3, 1, 0, 2, 0
                };
                MaxLevelTurns = 2;
                break;
            case 48:
                board = new int[]{0, 2, 2, 3, 1, 3,
                            1, 4, 1, 2, 3, 3,
                            4, 4, 3, 1, 4, 1,
                            3, 3, 2, 0, 4, 3,
                            1, 4, 3, 4, 0, 3,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 2;
                break;
            case 49:
                board = new int[]{0, 3, 2, 3, 1, 4,
                            2, 4, 0, 4, 3, 4,
                            3, 0, 4, 1, 2, 4,
                            2, 1, 2, 4, 4, 4,
                            4, 2, 0, 3, 3, 4,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 50:
                board = new int[]{0, 0, 0, 0, 0, 0,
                            3, 0, 4, 4, 1, 4,
                            0, 0, 4, 4, 2, 4,
                            2, 1, 2, 0, 2, 4,
                            3, 4, 1, 3, 1, 1,
                            0, 0, 2, 4, 0, 3
                };
                MaxLevelTurns = 6;
                break;
            case 51:
                board = new int[]{4, 0, 2, 4, 4, 3,
                            1, 4, 0, 3, 3, 2,
                            0, 3, 0, 3, 0, 3,
                            3, 2, 4, 2, 0, 3,
                            0, 2, 0, 4, 0, 3,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 52:
                board = new int[]{0, 1, 0, 4, 1, 1,
                            0, 1, 4, 4, 3, 2,
                            0, 2, 1, 0, 2, 2,
                            0, 0, 4, 4, 4, 2,
                            0, 2, 3, 4, 2, 4,
                            0, 3, 0, 2, 4, 4
                };
                MaxLevelTurns = 3;
                break;
            case 53:
                board = new int[]{4, 0, 1, 1, 4, 0,
                            0, 4, 2, 4, 4, 4,
                            0, 0, 1, 2, 3, 4,
                            2, 3, 4, 0, 4, 4,
                            3, 3, 1, 3, 3, 1,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 54:
                board = new int[]{0, 0, 0, 0, 0, 0,
                            4, 2, 2, 2, 4, 0,
                            2, 4, 3, 2, 4, 2,
                            4, 1, 2, 4, 3, 0,
                            1, 3, 3, 1, 2, 1,
                            2, 4, 2, 0, 4, 4
                };
                MaxLevelTurns = 4;
                break;
            case 55:
                board = new int[]{10, 6, 4, 3, 4, 3,
                            6, 2, 3, 4, 0, 3,
                            0, 2, 0, 4, 3, 1,
                            8, 1, 1, 4, 3, 2,
                            10, 0, 4, 3, 3, 1,
                            10, 1, 0, 1, 1, 3
                };
                MaxLevelTurns = 3;
                break;
            case 56:
                board = new int[]{6, 6, 9, 4, 3, 3,
                            3, 10, 10, 7, 4, 2,
                            3, 7, 8, 5, 2, 5,
                            0, 3, 3, 3, 3, 4,
                            4, 2, 5, 6, 9, 7,
                            8, 2, 5, 5, 4, 10
                };
                MaxLevelTurns = 4;
                break;
            case 57:
                board = new int[]{2, 2, 9, 0, 0, 0,
                            2, 3, 4, 4, 2, 0,
                            2, 3, 3, 0, 0, 0,
                            6, 10, 10, 10, 4, 0,
                            2, 9, 3, 0, 7, 0,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 4;
                break;
            case 58:
                board = new int[]{1, 2, 1, 2, 0, 1,
                            1, 1, 2, 3, 4, 0,
                            4, 3, 4, 4, 0, 3,
                            0, 2, 0, 4, 3, 0,
                            4, 1, 0, 3, 4, 1,
                            0, 0, 5, 0, 0, 5
                };
                MaxLevelTurns = 6;
                break;
            case 59:
                board = new int[]{0, 2, 1, 0, 0, 6,
                            3, 0, 2, 4, 4, 0,
                            4, 3, 1, 4, 3, 0,
                            0, 4, 4, 1, 4, 0,
                            2, 2, 2, 0, 1, 7,
                            3, 3, 1, 3, 4, 0
                };
                MaxLevelTurns = 4;
                break;
            case 60:
                board = new int[]{4, 0, 3, 2, 1, 4,
                            1, 2, 4, 3, 4, 0,
                            0, 3, 0, 3, 0, 0,
                            1, 4, 4, 1, 4, 1,
                            1, 4, 2, 0, 2, 2,
                            0, 0, 0, 5, 0, 0
                };
                MaxLevelTurns = 3;
                break;
            case 61:
                board = new int[]{0, 1, 0, 2, 4, 1,
                            3, 4, 4, 4, 2, 3,
                            0, 4, 1, 4, 1, 2,
                            4, 3, 2, 4, 4, 3,
                            4, 2, 1, 1, 1, 4,
                            5, 0, 0, 0, 0, 5
                };
                MaxLevelTurns = 1;
                break;
            case 62:
                board = new int[]{0, 0, 3, 0, 4, 0,
                            2, 4, 1, 1, 2, 0,
                            1, 3, 1, 0, 4, 0,
                            1, 4, 4, 1, 3, 0,
                            3, 4, 3, 1, 1, 0,
                            3, 4, 3, 3, 4, 0
                };
                MaxLevelTurns = 5;
                break;
            case 63:
                board = new int[]{2, 3, 4, 3, 0, 2,
                            0, 2, 0, 4, 2, 0,
                            0, 3, 0, 2, 2, 4,
                            3, 4, 2, 0, 2, 0,
                            2, 3, 0, 4, 9, 3,
                            3, 2, 0, 7, 0, 2
                };
                MaxLevelTurns = 3;
                break;
            case 64:
                board = new int[]{3, 2, 0, 0, 0, 4,
                            2, 0, 3, 3, 3, 0,
                            3, 0, 4, 3, 4, 4,
                            10, 0, 10, 0, 3, 0,
                            4, 9, 4, 10, 3, 3,
                            4, 10, 4, 10, 4, 5
                };
                MaxLevelTurns = 3;
                break;
            case 65:
                board = new int[]{3, 4, 4, 2, 0, 9,
                            4, 0, 3, 3, 3, 4,
                            2, 10, 2, 4, 3, 3,
                            9, 10, 10, 10, 10, 10,
                            10, 4, 4, 0, 0, 6,
                            4, 3, 3, 0, 0, 7
                };
                MaxLevelTurns = 3;
                break;
            case 66:
                board = new int[]{3, 6, 0, 0, 7, 3,
                            0, 0, 0, 0, 0, 0,
                            4, 2, 9, 2, 0, 5,
                            0, 0, 6, 0, 4, 0,
                            3, 10, 8, 0, 0, 3,
                            0, 4, 0, 4, 5, 2
                };
                MaxLevelTurns = 4;
                break;
            case 67:
                board = new int[]{4, 2, 7, 2, 0, 3,
                            2, 2, 2, 4, 3, 0,
                            3, 0, 3, 3, 4, 3,
                            10, 2, 5, 0, 2, 2,
                            4, 4, 2, 2, 3, 0,
                            9, 4, 2, 3, 0, 3
                };
                MaxLevelTurns = 4;
                break;
            case 68:
                board = new int[]{3, 2, 0, 0, 2, 0,
                            1, 0, 3, 2, 2, 0,
                            3, 3, 2, 3, 2, 0,
                            4, 2, 4, 3, 3, 0,
                            4, 0, 3, 3, 1, 0,
                            4, 2, 4, 1, 4, 0
                };
                MaxLevelTurns = 3;
                break;
            case 69:
                board = new int[]{2, 1, 4, 2, 2, 0,
                            4, 4, 1, 0, 4, 3,
                            2, 4, 3, 3, 4, 4,
                            1, 1, 4, 2, 3, 3,
                            4, 2, 2, 4, 1, 1,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 2;
                break;
            case 70:
                board = new int[]{4, 1, 2, 4, 2, 4,
                            4, 2, 4, 3, 4, 0,
                            2, 0, 2, 2, 0, 0,
                            2, 2, 0, 4, 0, 3,
                            3, 4, 4, 2, 0, 3,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 4;
                break;
            case 71:
                board = new int[]{4, 1, 2, 4, 2, 4,
                            4, 2, 4, 3, 4, 0,
                            2, 0, 2, 2, 0, 0,
                            2, 2, 0, 4, 0, 3,
                            3, 4, 4, 2, 0, 3,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 4;
                break;
            case 72:
                board = new int[]{3, 2, 3, 3, 2, 0,
                            0, 3, 2, 0, 1, 0,
                            3, 1, 4, 0, 3, 0,
                            0, 1, 3, 3, 3, 0,
                            4, 1, 3, 1, 4, 0,
                            0, 4, 3, 2, 3, 0
                };
                MaxLevelTurns = 5;
                break;
            case 73:
                board = new int[]{1, 4, 1, 2, 4, 2,
                            0, 4, 0, 3, 0, 2,
                            0, 3, 2, 3, 1, 0,
                            4, 0, 2, 4, 2, 4,
                            0, 2, 4, 0, 2, 4,
                            0, 0, 0, 0, 0, 0
                };
                MaxLevelTurns = 4;
                break;
            case 74:
                board = new int[]{2, 3, 3, 3, 1, 0,
                            1, 0, 0, 4, 1, 0,
                            1, 0, 3, 3, 4, 0,
                            3, 3, 0, 4, 4, 0,
                            1, 3, 0, 4, 2, 0,
                            1, 3, 3, 1, 0, 0
                };
                MaxLevelTurns = 5;
                break;
        }
    }

    /**
     * Moves the main-menu cursor around the plus-shaped group of cells 1, 3, 4, 5 and 7. Up from
     * any middle-row cell goes to info and down to quit; left and right cycle the middle row with
     * wrap-around, and from info or quit they jump to sound or about. Up from info wraps to quit,
     * down from quit wraps to info, and up from quit or down from info both land on play. Fire
     * opens the selected cell.
     */
    public void menuAction(int action) {
        switch (action) {
            case MENU_UP: {
                switch (menuSelected) {
                    case MI_INFO:
                        menuSelected = MI_QUIT;
                        break;
                    case MI_SOUND:
                        menuSelected = MI_INFO;
                        break;
                    case MI_PLAY:
                        menuSelected = MI_INFO;
                        break;
                    case MI_SCORE:
                        menuSelected = MI_INFO;
                        break;
                    case MI_QUIT:
                        menuSelected = MI_PLAY;
                        break;
                }
            }
            break;
            case MENU_DOWN: {
                switch (menuSelected) {
                    case MI_INFO:
                        menuSelected = MI_PLAY;
                        break;
                    case MI_SOUND:
                        menuSelected = MI_QUIT;
                        break;
                    case MI_PLAY:
                        menuSelected = MI_QUIT;
                        break;
                    case MI_SCORE:
                        menuSelected = MI_QUIT;
                        break;
                    case MI_QUIT:
                        menuSelected = MI_INFO;
                        break;
                }
            }
            break;
            case MENU_LEFT: {
                switch (menuSelected) {
                    case MI_INFO:
                        menuSelected = MI_SOUND;
                        break;
                    case MI_SOUND:
                        menuSelected = MI_SCORE;
                        break;
                    case MI_PLAY:
                        menuSelected = MI_SOUND;
                        break;
                    case MI_SCORE:
                        menuSelected = MI_PLAY;
                        break;
                    case MI_QUIT:
                        menuSelected = MI_SOUND;
                        break;
                }
            }
            break;
            case MENU_RIGHT: {
                switch (menuSelected) {
                    case MI_INFO:
                        menuSelected = MI_SCORE;
                        break;
                    case MI_SOUND:
                        menuSelected = MI_PLAY;
                        break;
                    case MI_PLAY:
                        menuSelected = MI_SCORE;
                        break;
                    case MI_SCORE:
                        menuSelected = MI_SOUND;
                        break;
                    case MI_QUIT:
                        menuSelected = MI_SCORE;
                        break;
                }
            }
            break;
            case MENU_FIRE: {
                enterMainMenuItem(menuSelected);
            }
            break;
        }
    }

    /**
     * Clears a tile and, if that emptied the board, starts the 12-tick countdown that runGame
     * turns into modeWin.
     */
    public void removeFrog(int ID) {
        board[ID] = 0;
        if (checkWin()) {
            winCounter = 12;
        }
    }

    /**
     * Fires the shots of a popped frog from the centre of its tile in board coordinates, without
     * LEFT_OFFSET: with 40-pixel tiles, tile 14 starts its shots at x 100, y 100 + TOP_OFFSET.
     * Code 4 fires in all four directions, 5 to 8 in the one they face, and 9 hits its neighbours
     * instead. It reads board[ID], so gameAction calls it before removeFrog clears the tile.
     */
    public void addShots(int ID) {
        int x = ID % MAX_ROWS * sprBg.getWidth() + (sprBg.getWidth() >> 1);
        int y = ID / MAX_ROWS * sprBg.getHeight() + (sprBg.getHeight() >> 1) + TOP_OFFSET;
        if (board[ID] == FROG_3) {
            addShot(x, y, DIR_UP);
            addShot(x, y, DIR_DOWN);
            addShot(x, y, DIR_LEFT);
            addShot(x, y, DIR_RIGHT);
        } else if (board[ID] == FROG_4_UP) {
            addShot(x, y, DIR_UP);
        } else if (board[ID] == FROG_4_DOWN) {
            addShot(x, y, DIR_DOWN);
        } else if (board[ID] == FROG_4_LEFT) {
            addShot(x, y, DIR_LEFT);
        } else if (board[ID] == FROG_4_RIGHT) {
            addShot(x, y, DIR_RIGHT);
        } else if (board[ID] == FROG_5) {
            explode(ID);
        }
    }

    /**
     * Creates count particles near (x, y); getRandomInt can be negative, so each velocity
     * component ranges from -5 to 5 and each position offset from -4 to 4 pixels.
     */
    static void generateParticles(int count, int x, int y, int velX, int velY) {
        for (int i = 0; i < count; i++) {
            int velocityX = getRandomInt(6);
            int velocityY = getRandomInt(6);
            int accX = 0;
            int accY = 0;
            Particles.createParticle(getRandomInt(5) + x, getRandomInt(5) + y, Defines.HEIGHT, velocityX, velocityY, accX, accY, getRandomUInt(10) + 6, getRandomUInt(4) + 4, 0, getRandomUInt(3));
        }
    }

    /**
     * Hits all eight neighbours of tile ID through gameAction and starts an explosion on each,
     * including empty tiles and rocks, which gameAction leaves unchanged. Column and row checks
     * stop the blast at the edges: for corner tile 0 only tiles 1, 6 and 7 are touched. A
     * neighbour that pops launches its own shots or blast through the same gameAction.
     */
    public void explode(int ID) {
        int arrayX = ID % MAX_ROWS;
        int arrayY = ID / MAX_ROWS;
        if (arrayX > 0) {
            gameAction(ID - 1);
            addExplosion(ID - 1);
        }
        if (arrayY > 0) {
            gameAction(ID - MAX_ROWS);
            addExplosion(ID - MAX_ROWS);
        }
        if (arrayX < MAX_ROWS - 1) {
            gameAction(ID + 1);
            addExplosion(ID + 1);
        }
        if (arrayY < MAX_ROWS - 1) {
            gameAction(MAX_ROWS + ID);
            addExplosion(MAX_ROWS + ID);
        }
        if (arrayX > 0 && arrayY > 0) {
            gameAction(ID - MAX_ROWS - 1);
            addExplosion(ID - MAX_ROWS - 1);
        }
        if (arrayX > 0 && arrayY < MAX_ROWS - 1) {
            gameAction(MAX_ROWS + ID - 1);
            addExplosion(MAX_ROWS + ID - 1);
        }
        if (arrayX < MAX_ROWS - 1 && arrayY > 0) {
            gameAction(ID - MAX_ROWS + 1);
            addExplosion(ID - MAX_ROWS + 1);
        }
        if (arrayX < MAX_ROWS - 1 && arrayY < MAX_ROWS - 1) {
            gameAction(MAX_ROWS + ID + 1);
            addExplosion(MAX_ROWS + ID + 1);
        }
    }

    /**
     * Places a shot in the lowest free slot with shotSpeed along one axis; y grows downward, so
     * DIR_UP gets a negative y speed.
     */
    public void addShot(int x, int y, int dir) {
        int ID = getFreeShot();
        if (ID != INT_NULL) {
            shotX[ID] = x;
            shotY[ID] = y;
            switch (dir) {
                case DIR_UP: {
                    shotXSpeed[ID] = 0;
                    shotYSpeed[ID] = -shotSpeed;
                }
                break;
                case DIR_DOWN: {
                    shotXSpeed[ID] = 0;
                    shotYSpeed[ID] = shotSpeed;
                }
                break;
                case DIR_LEFT: {
                    shotXSpeed[ID] = -shotSpeed;
                    shotYSpeed[ID] = 0;
                }
                break;
                case DIR_RIGHT: {
                    shotXSpeed[ID] = shotSpeed;
                    shotYSpeed[ID] = 0;
                }
                break;
            }
        }
    }

    /**
     * Linear search for the lowest free slot; INT_NULL when the pool is full.
     */
    public int getFreeShot() {
        int ID = INT_NULL;
        for (int i = 0; i < MAX_SHOTS; i++) {
            if (shotX[i] == INT_NULL) {
                ID = i;
                i = MAX_SHOTS;
            }
        }
        return ID;
    }

    /**
     * Moves every busy shot one step, then tests it against the board. A hit on a frog goes
     * through gameAction exactly like a tap but costs no turn; a hit on a rock only absorbs the
     * shot. Either way the shot is freed, so each shot affects at most one tile.
     */
    public void updateShots() {
        for (int i = 0; i < MAX_SHOTS; i++) {
            if (shotX[i] != INT_NULL) {
                shotX[i] += shotXSpeed[i];
                shotY[i] += shotYSpeed[i];
                int collision = getShotCollision(i);
                if (collision != INT_NULL) {
                    if (board[collision] != ROCK) {
                        gameAction(collision);
                    }
                    removeShot(i);
                }
            }
            // These bounds checks run for every slot, busy or free; a free slot's INT_NULL
            // coordinate lies far off screen, so it also passes through removeShot, which means
            // checkGameOver is evaluated on every tick of updateShots.
            if (shotX[i] < -sprSplash.getWidth() || shotX[i] > Defines.WIDTH + sprSplash.getWidth()) {
                removeShot(i);
            }
            if (shotY[i] < -sprSplash.getHeight() || shotY[i] > Defines.HEIGHT + sprSplash.getHeight()) {
                removeShot(i);
            }
        }
    }

    /**
     * Returns the first occupied tile in row order, rocks included, whose centre is close enough
     * to the shot, or INT_NULL. The horizontal reach is a quarter tile plus the splash width,
     * halved, and the vertical reach is tile height plus splash height, halved: with 40-pixel
     * tiles and a 10-pixel splash that is 10 and 25 pixels. Empty tiles are skipped, so a shot
     * passes over the tile it came from, which gameAction has already cleared.
     */
    public int getShotCollision(int ID) {
        int collision = INT_NULL;
        for (int i = 0; i < MAX_TILES; i++) {
            if (board[i] > 0) {
                int x = i % MAX_ROWS * sprBg.getWidth() + (sprBg.getWidth() >> 1);
                int y = i / MAX_ROWS * sprBg.getHeight() + (sprBg.getHeight() >> 1) + TOP_OFFSET;
                int deltaX = Math.abs(x - shotX[ID]);
                int deltaY = Math.abs(y - shotY[ID]);
                if (deltaX < ((sprBg.getWidth() >> 2) + sprSplash.getWidth()) >> 1 && deltaY < (sprBg.getHeight() + sprSplash.getHeight()) >> 1) {
                    trace("collision");
                    collision = i;
                    i = MAX_TILES;
                }
            }
        }
        return collision;
    }

    /**
     * Frees the slot and re-checks game over, since the last shot landing may be what decides the
     * level.
     */
    public void removeShot(int ID) {
        shotX[ID] = INT_NULL;
        shotY[ID] = INT_NULL;
        shotXSpeed[ID] = INT_NULL;
        shotYSpeed[ID] = INT_NULL;
        checkGameOver();
    }

    /**
     * Empties every tile in place; the board array itself is kept.
     */
    public void resetBoard() {
        for (int i = 0; i < MAX_TILES; i++) {
            board[i] = 0;
        }
    }

    /**
     * Copies the board into a fresh savedBoard on the second of two consecutive calls; the first
     * call only arms saveGame, and a completed save disarms it again.
     */
    public void saveBoard() {
        if (saveGame) {
            savedBoard = new int[MAX_TILES];
            for (int i = 0; i < MAX_TILES; i++) {
                savedBoard[i] = board[i];
            }
            trace("Game saved...");
            saveGame = false;
        } else {
            trace("Press again to save game...");
            saveGame = true;
        }
    }

    /**
     * Restores the board from savedBoard in place on the second of two calls; the first only arms
     * loadGame. Turns, shots and explosions are not restored.
     */
    public void loadBoard() {
        if (loadGame) {
            for (int i = 0; i < MAX_TILES; i++) {
                board[i] = savedBoard[i];
            }
            loadGame = false;
            trace("Game loaded...");
        } else {
            trace("Press again to load game...");
            loadGame = true;
        }
    }

    /**
     * Prints the board to standard output as six rows of comma-separated codes wrapped in braces,
     * the same layout as the literals in setLevel.
     */
    public void printBoard() {
        System.out.println("{");
        for (int i = 0; i < MAX_ROWS; i++) {
            for (int j = 0; j < MAX_ROWS; j++) {
                System.out.print("" + board[MAX_ROWS * i + j]);
                System.out.print(", ");
            }
            System.out.println("");
        }
        System.out.println("};");
    }

    /**
     * Clears per-level transient state: a new explosions array with nothing playing, every shot
     * slot freed through shotX alone (the busy test only reads shotX), and both save and load
     * confirmations disarmed. Board, turns and progress are untouched.
     */
    public void resetGame() {
        explosions = new int[MAX_TILES];
        for (int i = 0; i < MAX_TILES; i++) {
            explosions[i] = INT_NULL;
        }
        for (int i = 0; i < MAX_SHOTS; i++) {
            shotX[i] = INT_NULL;
        }
        saveGame = false;
        loadGame = false;
    }

    /**
     * Applies one hit to tile ID; empty tiles ignore it. Codes 4 to 9 pop: their shots or blast
     * are launched first, then the tile is cleared and an explosion shown. Codes 1 to 3 grow by
     * one instead, so a 2 becomes a 3 and needs more hits, and rocks stay as they are. Taps and
     * shot impacts both arrive here, and blasts re-enter it for neighbours.
     */
    public void gameAction(int ID) {
        if (board[ID] != 0) {
            // Stops the idle animation on this tile before its code changes: the frame number came
            // from the old code's sequence and could lie past the end of the new one, for example
            // frame 10 of frames2 against the nine entries of frames3.
            if (animation == ID) {
                animation = INT_NULL;
            }
            if (isDestructable(ID)) {
                addShots(ID);
                removeFrog(ID);
                addExplosion(ID);
            } else {
                if (board[ID] != ROCK) {
                    board[ID]++;
                    addExplosion(ID);
                }
            }
            checkGameOver();
        }
    }

    /**
     * Restarts the explosion on a tile at frame 0, even if one is already playing there.
     */
    public void addExplosion(int ID) {
        explosions[ID] = 0;
    }

    /**
     * Codes that pop on a hit instead of growing.
     */
    public boolean isDestructable(int ID) {
        return board[ID] == FROG_3 || board[ID] == FROG_4_UP || board[ID] == FROG_4_DOWN || board[ID] == FROG_4_LEFT || board[ID] == FROG_4_RIGHT || board[ID] == FROG_5;
    }

    /**
     * Returns Sprite transform constants: 0 TRANS_NONE for up, 1 TRANS_MIRROR_ROT180 (a vertical
     * flip) for down, 4 TRANS_MIRROR_ROT270 for left and 5 TRANS_ROT90 for right, so the
     * untransformed frames serve as the up-facing frog and the other three directions are derived
     * from them. Any other code also gets 5.
     */
    public int getTransform(int ID) {
        return ID == FROG_4_UP ? 0
                : ID == FROG_4_DOWN ? 1
                : ID == FROG_4_LEFT ? 4 : 5;
    }

    /**
     * Acts on a main-menu cell; play shows the loading screen, frees the title images and opens
     * the pack selector, and quit leaves the application through X.quitApp.
     */
    public void enterMainMenuItem(int selected) {

        switch (selected) {
            case MI_INFO: {
                modeInstructions();
            }
            break;

            case MI_PLAY: {
                modeLoading();
                releaseMenu();
                modeLevelPack();
            }
            break;

            case MI_SOUND: {
                changeMusic();
            }
            break;

            case MI_QUIT: {
                X.quitApp();
            }
            break;

            case MI_SCORE: {
                modeAbout();
            }
            break;

            default:
        }
    }

    /**
     * Acts on a pause-menu position: 0 resumes without any reset, 1 restarts the level, 2 toggles
     * sound, and 3 frees the game images and returns to the main menu with its track.
     */
    public void entergameMenuItem(int selected) {
        switch (selected) {
            case 0: {
                mode = Defines.MODE_GAME;
            }
            break;

            case 1: {
                enterLevel(actualLevel);
            }
            break;
            case 2: {
                changeMusic();
            }
            break;
            case 3: {
                modeLoading();
                releaseGame();
                modeMainMenu();
                playMusic();
            }
            break;
        }
    }

    /**
     * Opens the pack selector. Progress is reloaded when a save exists, pack counts are
     * recomputed, the strip is reset to pack 0 with no slide pending, and the pack images are
     * loaded before the layout below reads their heights.
     */
    public void modeLevelPack() {
        if (State.canLoadGame(State.RS_LOADSAVE)) {
            state.loadGame(State.RS_LOADSAVE);
        }
        levelPackStars = new int[LEVEL_PACKS];
        levelPackStars[0] = getPackStars(0);
        levelPackStars[1] = getPackStars(1);
        levelPackStars[2] = getPackStars(2);
        levelPackX = 0;
        moveLevelPack = 0;
        levelPackSelected = 0;
        loadLevelPacks();
        // The pack card is centred together with the button row: with a 300-pixel screen, a
        // 200-pixel card and 40-pixel buttons, (300 - 240) / 2 = 30.
        packTableY = (Defines.HEIGHT - (imgPackTable.getHeight() + sprButton.getHeight())) >> 1;
        // The icon, a gap and the count text are centred as one block inside the card.
        packIconY = packTableY + ((imgPackTable.getHeight() - (sprPackIcon.getHeight() + SPACING + tableFont.getHeight())) >> 1);
        mode = Defines.MODE_LVLPACK_SELECT;
    }

    /**
     * Counts the levels of one pack with a score above 0, that is, won at least once; unlocked but
     * unwon levels hold 0 and locked ones INT_NULL, so neither counts and the result is 0 to 25.
     */
    public int getPackStars(int pack) {
        int stars = 0;
        for (int i = 0; i < 25; i++) {
            if (levelScore[pack * 25 + i] != INT_NULL && levelScore[pack * 25 + i] > 0) {
                stars++;
            }
        }
        return stars;
    }

    /**
     * Lays out the instructions table and wraps its text. The table uses as many whole segments as
     * fit above the button row: with height 320, 40-pixel buttons, SPACING 3 and 30-pixel
     * segments, (320 - 46) / 30 = 9 segments, 270 pixels high, placed at y (320 - 316) / 2 = 2.
     */
    public void modeInstructions() {
        tableMove = 0;
        instTableElements = (Defines.HEIGHT - (sprButton.getHeight() + (SPACING << 1))) / sprTable.getHeight();
        instTableH = sprTable.getHeight() * instTableElements;
        // The clip window is the table minus INST_OFF at top and bottom; with INST_OFF 6 that is
        // 270 - 12 = 258.
        instClipH = instTableH - (INST_OFF << 1);
        instTableY = (Defines.HEIGHT - ((SPACING << 1) + sprButton.getHeight() + instTableH)) >> 1;
        String strInst = texts.getHashedString("INST_TXT") + " \n \n " + texts.getHashedString("ABOUT_TXT");
        cfont.reset();
        cfont.setFont(fontSN);
        cfont.bCentering = false;
        // The wrap width keeps four times INST_OFF as margin inside the table.
        vecInstructions = cfont.preprocessText(strInst, sprTable.getWidth() - (INST_OFF << 2));
        // Text height counts all wrapped lines but two, each one menu-font line plus cfont's line
        // spacing; scrolling is only allowed when this exceeds instClipH.
        instTextH = (vecInstructions.size() - 2) * (menuFont.getHeight() + cfont.iLineSpacing);
        mode = Defines.MODE_INSTRUCTIONS;
    }

    /**
     * Same layout as modeInstructions, but padded with SPACING and centred, showing the game name,
     * version and developer fields of X.singleton after two line breaks.
     */
    public void modeAbout() {
        tableMove = 0;
        instTableElements = (Defines.HEIGHT - (sprButton.getHeight() + (SPACING << 1))) / sprTable.getHeight();
        instTableH = sprTable.getHeight() * instTableElements;
        instClipH = instTableH - (SPACING << 1);
        instTableY = (Defines.HEIGHT - ((SPACING << 1) + sprButton.getHeight() + instTableH)) >> 1;
        String strInst = " \n \n " + X.singleton.GAME_NAME + ", V" + X.singleton.GAME_VERSION + "\n \n " + X.singleton.GAME_DEV;
        cfont.reset();
        cfont.setFont(fontSN);
        cfont.bCentering = true;
        vecInstructions = cfont.preprocessText(strInst, sprTable.getWidth() - (SPACING << 2));
        instTextH = (vecInstructions.size() - 2) * (menuFont.getHeight() + cfont.iLineSpacing);
        mode = Defines.MODE_ABOUT;
    }

    /**
     * Same layout again for the text shown after the last level, centred, with a narrower wrap
     * margin of 2 * SPACING.
     */
    public void modeGameComplete() {
        tableMove = 0;
        instTableElements = (Defines.HEIGHT - (sprButton.getHeight() + (SPACING << 1))) / sprTable.getHeight();
        instTableH = sprTable.getHeight() * instTableElements;
        instClipH = instTableH - (SPACING << 1);
        instTableY = (Defines.HEIGHT - ((SPACING << 1) + sprButton.getHeight() + instTableH)) >> 1;
        String strInst = texts.getHashedString("WIN_TXT");
        cfont.reset();
        cfont.setFont(fontSN);
        cfont.bCentering = true;
        vecInstructions = cfont.preprocessText(strInst, sprTable.getWidth() - (SPACING << 1));
        instTextH = (vecInstructions.size() - 2) * (menuFont.getHeight() + cfont.iLineSpacing);
        mode = Defines.MODE_GAME_COMPLETE;
    }

    /**
     * Loads the pack and level selector images once; sprPackIcon stands for the whole group, which
     * releaseLevelPacks frees together.
     */
    public void loadLevelPacks() {
        if (sprPackIcon == null) {
            sprPackIcon = newSpr("/submenufrogs.png", 4, 1);
            sprLvlIcon = newSpr("/smallmenuitem.png", 2, 1);
            sprStar = newSpr("/smallmenustars.png", 2, 1);
            imgLock = newImg("/smallmenukladka.png");
            imgPackTable = newImg("/submenuback.png");
        }
    }

    /**
     * Drops the selector images so they can be collected before the game images load;
     * loadLevelPacks brings them back.
     */
    public void releaseLevelPacks() {
        sprPackIcon = null;
        sprLvlIcon = null;
        sprStar = null;
        imgLock = null;
        imgPackTable = null;
        System.gc();
    }

    /**
     * Creates the animation sequences on every call, then loads the game images only when
     * sprExplosion is null. releaseGame nulls the whole group together, so a set sprExplosion
     * means the group was already loaded.
     */
    public void loadGame() {
        frames1 = new int[]{0, 1, 2, 1, 0};
        frames2 = new int[]{0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0};
        frames3 = new int[]{0, 1, 2, 3, 4, 3, 2, 1, 0};
        frames4 = new int[]{0, 1, 2, 1, 0};
        frames5 = new int[]{0, 1, 2, 3, 4, 3, 2, 1, 0};
        if (sprExplosion == null) {
            sprExplosion = newSpr("/explosion.png", 5, 1);
            sprRock = newSpr("/kamene.png", 3, 1);
            sprStatusBar = newSpr("/statusbar.png", 1, 2);
            sprSplash = newSpr("/splechgulk.png", 2, 1);
            imgSmallFrog = newImg("/splechgulk2.png");
            sprFrog1 = newSpr("/frog1.png", 3, 1);
            sprFrog2 = newSpr("/frog2.png", 6, 1);
            sprFrog3 = newSpr("/frog3.png", 5, 1);
            sprFrog4 = newSpr("/frog_1eye.png", 3, 1);
            sprFrog5 = newSpr("/frog_blue.png", 5, 1);
            gameTop = newImg("/gameplaytopic.png");
            gameBottom = newImg("/gameplayfooter.png");
            imgStatusBar = newImg("/statusbar_pipeta.png");
            imgSelector = newImg("/selector.png");
            imgPipete = newImg("/selector_skum.png");
            imglvlCompleted = newImg("/levelcomplete.png");
        }
    }

    /**
     * Frees every game image; any screen that draws the board has to be entered through loadGame
     * again.
     */
    public void releaseGame() {
        sprExplosion = null;
        sprRock = null;
        sprStatusBar = null;
        sprSplash = null;
        imgSmallFrog = null;
        sprFrog1 = null;
        sprFrog2 = null;
        sprFrog3 = null;
        sprFrog4 = null;
        sprFrog5 = null;
        gameTop = null;
        gameBottom = null;
        imgStatusBar = null;
        imgSelector = null;
        imgPipete = null;
        imglvlCompleted = null;
        System.gc();
    }

    /**
     * Builds the three bitmap fonts. Each resolution folder supplies its own font images, and the
     * width of the loaded image selects the matching glyph and width tables from Fnt; an unmatched
     * width passes null tables to BmpFont. A failure anywhere, such as a missing image, is traced
     * and leaves the later fonts unset.
     */
    public void loadFonts() {
        try {
            short[] fntChar = null;
            byte[] fntW = null;
            int fntSpace = 1;
            imgMenuFont = newImg("/font_m.png");
            if (imgMenuFont.getWidth() == 1076) {
                fntChar = Fnt.KFontChar;
                fntW = Fnt.KFontCharWidth;
                fntSpace = 0;
            }
            else if (imgMenuFont.getWidth() == 2005) {
                fntChar = Fnt.KFontChar480;
                fntW = Fnt.KFontCharWidth480;
                fntSpace = 0;
            } 
            else if (imgMenuFont.getWidth() == 1524) {
                fntChar = Fnt.KFontChar360;
                fntW = Fnt.KFontCharWidth360;
                fntSpace = 0;
            } 
            else if (imgMenuFont.getWidth() == 736) {
                fntChar = Fnt.KFontChar176;
                fntW = Fnt.KFontCharWidth176;
                fntSpace = -1;
            }
            // The menu font gets the letter spacing chosen above, 1 unless a matched width changed
            // it.
            menuFont = new BmpFont(imgMenuFont, fntChar, fntW, fntSpace);
            fntChar = null;
            fntW = null;
            imgTableFont = newImg("/numbersbig.png");
            if (imgTableFont.getWidth() == 182) {
                fntChar = Fnt.tableChar240;
                fntW = Fnt.tableCharWidth240;
            } else if (imgTableFont.getWidth() == 339) {
                fntChar = Fnt.tableChar480;
                fntW = Fnt.tableCharWidth480;
            } else if (imgTableFont.getWidth() == 254) {
                fntChar = Fnt.tableChar360;
                fntW = Fnt.tableCharWidth360;
            } else if (imgTableFont.getWidth() == 137) {
                fntChar = Fnt.tableChar176;
                fntW = Fnt.tableCharWidth176;
            }
            tableFont = new BmpFont(imgTableFont, fntChar, fntW, 1);
            fntChar = null;
            fntW = null;
            imgScoreFont = newImg("/numberssmall.png");
            if (imgScoreFont.getWidth() == 94) {
                fntChar = Fnt.scoreChar240;
                fntW = Fnt.scoreCharWidth240;
            } else if (imgScoreFont.getWidth() == 189) {
                fntChar = Fnt.scoreChar480;
                fntW = Fnt.scoreCharWidth480;
            } else if (imgScoreFont.getWidth() == 139) {
                fntChar = Fnt.scoreChar360;
                fntW = Fnt.scoreCharWidth360;
            } else if (imgScoreFont.getWidth() == 71) {
                fntChar = Fnt.scoreChar176;
                fntW = Fnt.scoreCharWidth176;
            }
            scoreFont = new BmpFont(imgScoreFont, fntChar, fntW, 1);
        } 
        catch (Exception e) {
            trace("Error loading fonts :" + e);
        }
    }

    /**
     * Loads the grass header and tiles and derives the board offsets from their sizes.
     */
    public void loadBackground() {
        imgBgTop = newImg("/grasstop.png");
        sprBg = newSpr("/grasstiles.png", 3, 1);
        sprDarkGrass = newSpr("/grasstiles_dark.png", 3, 1);
        if (imgBgTop != null) {
            TOP_OFFSET = imgBgTop.getHeight();
        } else {
            TOP_OFFSET = 0;
        }
        // Centres the six columns when the screen is wider: 480 pixels with 70-pixel tiles gives
        // (480 - 420) / 2 = 30; otherwise LEFT_OFFSET keeps its value.
        if (Defines.WIDTH > sprBg.getWidth() * MAX_ROWS) {
            LEFT_OFFSET = (Defines.WIDTH - sprBg.getWidth() * MAX_ROWS) >> 1;
        }
    }

    /**
     * Loads the menu title and footer; releaseMenu frees them and modeMainMenu reloads them when
     * they are missing.
     */
    public void loadMenu() {
        menuTop = newImg("/menutopic.png");
        menuBottom = newImg("/menufooter.png");
    }

    public void releaseMenu() {
        menuTop = null;
        menuBottom = null;
        System.gc();
    }

    /**
     * sprIcon is 14 icons wide with a normal and a highlighted row; sprButton has a normal and a
     * highlighted frame stacked vertically.
     */
    public void loadIcon() {
        sprIcon = newSpr("/icons2.png", 14, 2);
        sprButton = newSpr("/icons1.png", 1, 2);
    }

    /**
     * Table sprite with three stacked frames used by paintTable as top, repeatable middle and
     * bottom segments.
     */
    public void loadTable() {
        sprTable = newSpr("/windowspr.png", 1, 3);
    }

    /**
     * Draws a button background with an icon centred on it, both in their highlighted frames when
     * selected; touch devices never show the highlight.
     */
    public void paintIcon(int x, int y, int icon, boolean selected, Graphics g) {
        if (touchDevice) {
            selected = false;
        }
        sprButton.setFrame(selected ? 1 : 0);
        sprButton.setPosition(x, y);
        sprButton.paint(g);

        sprIcon.setFrame(selected ? icon + 14 : icon);
        sprIcon.setPosition(x + ((sprButton.getWidth() - sprIcon.getWidth()) >> 1), y + ((sprButton.getHeight() - sprIcon.getHeight()) >> 1));
        sprIcon.paint(g);
    }

    /**
     * Draws a table elements segments tall, centred horizontally at y: frame 0 on top, frame 1
     * repeated in the middle, frame 2 at the bottom; with 3 segments of 30 pixels they sit at y, y
     * + 30 and y + 60. A non-null str is drawn in the menu font, centred on the whole table.
     */
    public void paintTable(int y, int elements, String str, Graphics g) {
        sprTable.setFrame(0);
        sprTable.setPosition((Defines.WIDTH - getTableW()) >> 1, y);
        sprTable.paint(g);

        for (int i = 1; i < elements - 1; i++) {
            sprTable.setFrame(1);
            sprTable.setPosition((Defines.WIDTH - getTableW()) >> 1, getTableH(1) * i + y);
            sprTable.paint(g);
        }
        sprTable.setFrame(2);
        sprTable.setPosition((Defines.WIDTH - getTableW()) >> 1, (elements - 1) * getTableH(1) + y);
        sprTable.paint(g);
        if (str != null) {
            menuFont.DrawText(g, (Defines.WIDTH - menuFont.GetTextWidth(str)) >> 1, ((getTableH(elements) - menuFont.getHeight()) >> 1) + y, str);
        }
    }

    /**
     * Height of a table made of that many segments.
     */
    public int getTableH(int elements) {
        return sprTable.getHeight() * elements;
    }

    public int getTableW() {
        return sprTable.getWidth();
    }

    /**
     * Undoes hideNotify once: restarts the track suited to the current mode through playMusic and
     * re-arms hideNotify; the latches make it do nothing when the canvas was not hidden.
     */
    protected void showNotify() {
        if (!showNotify) {
            // The pause menu opened while the screen was turned is placed again for this size.
            if (mode == Defines.MODE_GAME_MENU) {
                modeGameMenu();
            }
            playMusic();
            hideNotify = false;
            showNotify = true;
        }
    }

    /**
     * Acts once per hide: stops sound and, during play, switches to the pause menu, which also
     * keeps runGame from running in the tick loop while the canvas is hidden or sideways.
     */
    protected void hideNotify() {
        if (!hideNotify) {
            X.soundManager.Stop();
			if(mode == Defines.MODE_GAME){
				modeGameMenu();
			}
            hideNotify = true;
            showNotify = false;
        }
    }

    /**
     * The game track loops during gameplay and pause; the menu track loops in the menu screens.
     * Other modes only stop the current track.
     */
    public void playMusic() {
        // With sound off nothing is stopped or started.
        if (music) {
            X.soundManager.Stop();
            if (mode == Defines.MODE_GAME || mode == Defines.MODE_GAME_MENU) {
                X.soundManager.Play(X.SND_GAME, -1);
            } else if (mode == Defines.MODE_MENU || mode == Defines.MODE_INSTRUCTIONS || mode == Defines.MODE_LEVEL_SELECT || mode == Defines.MODE_LVLPACK_SELECT || mode == Defines.MODE_SOUNDS) {
                X.soundManager.Play(X.SND_MENU, -1);
            }
        }
    }

    /**
     * Stops the current track and plays the win track with a count of 1 instead of the -1 that
     * playMusic uses; nothing plays when sound is off.
     */
    public void playMusicWin() {
        if (music) {
            X.soundManager.Stop();
            X.soundManager.Play(X.SND_WIN, 1);
        }
    }

    /**
     * Same as playMusicWin for the losing track.
     */
    public void playMusicLost() {
        if (music) {
            X.soundManager.Stop();
            X.soundManager.Play(X.SND_LOST, 1);
        }
    }

    /**
     * All diagnostics go to standard output.
     */
    public static void trace(String s) {
        System.out.println(s);
    }

    /**
     * Toggles sound and keeps both sound icons, cell MI_SOUND of the main menu and slot 2 of the
     * pause menu, in step with it. Turning sound on starts the track that playMusic picks for the
     * current mode.
     */
    public void changeMusic() {
        if (music) {
            music = false;
            menuItems[MI_SOUND] = ICON_NOSOUND;
            gameMenuItems[2] = ICON_NOSOUND;
            X.soundManager.Stop();
        } else {
            music = true;
            menuItems[MI_SOUND] = ICON_SOUND;
            gameMenuItems[2] = ICON_SOUND;
            playMusic();
        }
    }

    /**
     * Black screen with the logo centred.
     */
    public void paintLogo(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        g.drawImage(imgLogo, (Defines.WIDTH - imgLogo.getWidth()) >> 1, (Defines.HEIGHT - imgLogo.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Splash image drawn from the top-left corner without scaling.
     */
    public void paintSplash(Graphics g) {
        g.drawImage(imgSplash, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Converts 50 density-independent pixels into canvas pixels: the value is multiplied by the
     * display density and rounded, then scaled by the ratio of canvas height to real display
     * height. With density 2, canvas 320 and display 640: (int) 100.5 = 100, times 0.5 gives 50.
     */
    public static int getDeltaY() {
        int realHeight = InlogicMidletActivity.DEFAULT_ACTIVITY.getWindow().getWindowManager()
                .getDefaultDisplay().getHeight();
        float scale = (float) Defines.HEIGHT / realHeight;
        Log.i("DELTAY", "Height: " + Defines.HEIGHT + " realH:" + realHeight + " scale " + scale);
        float density = InlogicMidletActivity.DEFAULT_ACTIVITY.getResources().getDisplayMetrics().density;

        double iVal = 50;
        int delta = (int) (((int) (iVal * density + 0.5)) * scale);
        return delta;
    }

    /**
     * Draws the title below the banner while it is visible, then the footer; nothing is drawn
     * while menuTop is not loaded.
     */
    public void paintMenuTitle(Graphics g) {
        if (menuTop != null) {
    		if (badd.isVisible()) {
    			g.drawImage(menuTop, 0, deltaY, Graphics.TOP|Graphics.LEFT);
    		} else {
    			g.drawImage(menuTop, 0, 0, Graphics.TOP|Graphics.LEFT);
    		}
    		paintBgBottom(g);
        }
    }

    /**
     * Footer aligned to the bottom edge; skipped when not loaded.
     */
    public void paintBgBottom(Graphics g) {
        if (menuBottom != null) {
            g.drawImage(menuBottom, 0, Defines.HEIGHT - menuBottom.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Fills the screen green, draws the header, then grass tiles from TOP_OFFSET to the bottom;
     * rows within the board use the normal tiles and rows below it the darker ones.
     */
    public void paintBackground(Graphics g) {
        g.setColor(0x26822A);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (imgBgTop != null) {
            g.drawImage(imgBgTop, LEFT_OFFSET, 0, Graphics.TOP | Graphics.LEFT);
        }
        // One row more than fits, so the last partial row reaches the bottom: height 320, header
        // 40 and 40-pixel tiles give 8 rows, rows 0 to 5 normal and rows 6 and 7 dark.
        int iCount = ((Defines.HEIGHT - TOP_OFFSET) / sprBg.getHeight()) + 1;
        for (int i = 0; i < iCount; i++) {
            for (int j = 0; j < ROW_COUNT; j++) {
                if (i < ROW_COUNT) {
                    // (row + column) % 3 varies the three tile frames along diagonals.
                    sprBg.setFrame(((j + i) % 3));
                    sprBg.setPosition(sprBg.getWidth() * j + LEFT_OFFSET, TOP_OFFSET + sprBg.getHeight() * i);
                    sprBg.paint(g);
                } else {
                    if (sprDarkGrass != null) {
                        sprDarkGrass.setFrame(((j + i) % 3));
                        sprDarkGrass.setPosition(sprBg.getWidth() * j + LEFT_OFFSET, TOP_OFFSET + sprBg.getHeight() * i);
                        sprDarkGrass.paint(g);
                    }
                }
            }
        }
    }

    /**
     * Bottom-left button spot, the same zone that fnKeyTouch maps to iLeftKey.
     */
    public void paintLeftButton(int icon, Graphics g) {
        paintIcon(SPACING, Defines.HEIGHT - SPACING - sprButton.getHeight(), icon, false, g);
    }

    /**
     * Bottom-right button spot, the same zone that fnKeyTouch maps to iRightKey.
     */
    public void paintRightButton(int icon, Graphics g) {
        paintIcon(Defines.WIDTH - SPACING - sprButton.getWidth(), Defines.HEIGHT - SPACING - sprButton.getHeight(), icon, false, g);
    }

    /**
     * Start-up sound question: the left button goes on without sound, the right one turns sound
     * on, as keyPressed_Game handles them in MODE_SOUNDS.
     */
    public void paintSounds(Graphics g) {
        paintBackground(g);
        paintMenuTitle(g);
        paintLeftButton(ICON_NOSOUND, g);
        paintRightButton(ICON_SOUND, g);
        paintTable((Defines.HEIGHT - getTableH(2)) >> 1, 2, texts.getHashedString("ENABLE_SOUNDS"), g);
    }

    /**
     * Paints the non-empty cells of menuItems in a 3 by 3 grid from menuX, menuY, shifted down by
     * deltaY while the banner is visible so it lines up with pointerPressed's hit test.
     */
    public void paintMenuIcons(Graphics g) {
        int move = 0;
        if (badd.isVisible()) {
        	move = deltaY;
        }
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                int ID = y * 3 + x;
                if (menuItems[ID] != INT_NULL) {
                    paintIcon(menuX + (sprButton.getWidth() + SPACING) * x, menuY + (sprButton.getHeight() + SPACING) * y + move, menuItems[ID], menuSelected == ID, g);
                }
            }
        }
    }

    /**
     * The pause menu is drawn over the board.
     */
    public void paintGameMenu(Graphics g) {
        paintGame(g);
        paintGameMenuIcons(g);
    }

    /**
     * Four buttons stacked one button height plus SPACING apart.
     */
    public void paintGameMenuIcons(Graphics g) {
        for (int i = 0; i < 4; i++) {
            paintIcon(gameMenuX, gameMenuY + (sprButton.getHeight() + SPACING) * i, gameMenuItems[i], gameMenuSelected == i, g);
        }
    }

    public void paintMenu(Graphics g) {
        paintBackground(g);
        paintMenuTitle(g);
        paintMenuIcons(g);
    }

    /**
     * Reads the size again and chooses between the rotate warning and the current mode's screen;
     * ad and floating-button visibility is also adjusted here per mode.
     */
    public void paint(Graphics g) {
        getResolution();
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        // Too wide means the width exceeds the height by more than 3 pixels: 320 by 240 gives 317
        // > 240. The first such frame calls hideNotify and the first upright one calls showNotify.
        if (Defines.WIDTH - 3 > Defines.HEIGHT) {
            if (!wrongSize) {
                hideNotify();
            }
            wrongSize = true;
        } else {
            if (wrongSize) {
                showNotify();
            }
            wrongSize = false;
        }
        if (!wrongSize) {
            switch (mode) {
            	case Defines.MODE_LOGO: {
                	paintLogo(g);
                }break;
            	case Defines.MODE_SOUNDS: {
            		paintSounds(g);
            	}
            	break;
            	case Defines.MODE_SPLASH: {
            		// The banner is forced visible on the splash and main menu and hidden on the
            		// instructions, about and gameplay screens; other screens leave it as it is.
            		if (badd != null && !badd.isVisible())	badd.forceShowAd();
            		paintSplash(g);
            	}
            	break;
	            case Defines.MODE_MENU: {
	            	if (badd != null && !badd.isVisible()) badd.forceShowAd();
	            	// The floating button is shown on the main menu and hidden during play.
	            	if (fab != null && !fab.isVisible) fab.showButton();
            		paintMenu(g);
	            }
	            break;
	            case Defines.MODE_INSTRUCTIONS: {
	            	if (badd != null && badd.isVisible()) badd.hideAd();            		
            		paintInstructions(g);
            	}
            	break;
	            case Defines.MODE_LVLPACK_SELECT: {
            		paintLevelPack(g);
	            }
	            break;
	            case Defines.MODE_LEVEL_SELECT: {
	            	paintLevelSelect(g);
	            }
	            break;
	            case Defines.MODE_GAME: {
            		if (badd != null && badd.isVisible()) badd.hideAd(); 
            		if (fab != null && fab.isVisible) fab.hideButton();
		            paintGame(g);
		            // Pause icon without a button background in the bottom-right corner, where a
		            // tap or the right soft key opens the pause menu.
		            sprIcon.setFrame(ICON_PAUSE);
		            sprIcon.setPosition(Defines.WIDTH - sprIcon.getWidth() - SPACING, Defines.HEIGHT - sprIcon.getHeight() - SPACING);
		            sprIcon.paint(g);
		            // The game-over flag raised by checkGameOver becomes the game-over screen
		            // here; modeGameOver changes the mode, so this happens once.
		            if (gameOver) {
		            	modeGameOver();
		            }
		            
	            }
	            break;
            	case Defines.MODE_WIN: {
                	// fullad.show is called on every frame painted in the win, game-over and pause
                	// screens.
                	if (fullad != null) fullad.show();
            		paintWin(g);
	            }
	            break;
	            case Defines.MODE_GAME_OVER: {
                	if (fullad != null) fullad.show();
                	paintGameOver(g);
	            }
	            break;
	            case Defines.MODE_GAME_MENU: {
                	if (fullad != null) fullad.show();
	            	paintGameMenu(g);
	            }
	            break;
	            case Defines.MODE_ABOUT: {
            		if (badd != null && badd.isVisible()) badd.hideAd();	
	            	paintAbout(g);
	            }
	            break;
	            case Defines.MODE_LOADING: {
		            paintLoading(g);
	            }
	            break;
	            case Defines.MODE_GAME_COMPLETE: {
            		paintGameComplete(g);
	            }
	            break;
            }
        } else {
            paintWarningLandscape(g);
        }
    }

    /**
     * Loaded on first use and kept; drawn centred on black using the live canvas size.
     */
    public void paintWarningLandscape(Graphics g) {
        if (landscape == null) {
            landscape = newImg("/warning_landscape.png");
        }
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (landscape != null) {
            g.drawImage(landscape, (getWidth() - landscape.getWidth()) >> 1, (getHeight() - landscape.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Switches to the loading screen and forces the repaint before returning, so the message is on
     * screen before the slow loading that callers do next.
     */
    public void modeLoading() {
        mode = Defines.MODE_LOADING;
        serviceRepaints();
    }

    public void paintLoading(Graphics g) {
        paintTable((Defines.HEIGHT - getTableH(2)) >> 1, 2, texts.getHashedString("LOADING"), g);
    }

    /**
     * Three-segment table centred on screen, with the level-complete image centred over it.
     */
    public void paintWinTable(Graphics g) {
        paintTable((Defines.HEIGHT - getTableH(3)) >> 1, 3, null, g);
        g.drawImage(imglvlCompleted, (Defines.WIDTH - imglvlCompleted.getWidth()) >> 1, (Defines.HEIGHT - imglvlCompleted.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Table and text for game over, clipped to instClipH below the top padding and scrolled by
     * tableMove; the clip is reset afterwards for the buttons.
     */
    public void paintGameOverTable(Graphics g) {
        paintTable(instTableY, instTableElements, null, g);
        g.setClip(0, instTableY + SPACING, Defines.WIDTH, instClipH);
        cfont.drawLineSeparatedText(vecInstructions, 0, ((Defines.WIDTH - sprTable.getWidth()) >> 1) + (SPACING << 1), instTableY + SPACING + tableMove, sprTable.getWidth() - (SPACING << 2), instTextH, g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }

    public void paintWin(Graphics g) {
        paintGame(g);
        paintWinTable(g);
        paintRightButton(ICON_YES, g);
    }

    public void paintGameOver(Graphics g) {
        paintGame(g);
        paintGameOverTable(g);
        paintLeftButton(ICON_RESTART, g);
        paintRightButton(ICON_YES, g);
    }

    /**
     * Layer order: grass, frogs and selector, shots, particles, explosions, then the header and
     * footer images, and the turn bar on top.
     */
    public void paintGame(Graphics g) {
        paintBackground(g);
        paintFrogs(g);
        paintShots(g);
        Particles.paintParticles(g);
        paintExplosions(g);
        if (gameTop != null) {
            g.drawImage(gameTop, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (gameBottom != null) {
            g.drawImage(gameBottom, 0, Defines.HEIGHT - gameBottom.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        paintStatusBar(g);
    }

    /**
     * Centres the current explosion frame on each tile that has one.
     */
    public void paintExplosions(Graphics g) {
        for (int i = 0; i < MAX_TILES; i++) {
            if (explosions[i] != INT_NULL) {
                int x = i % MAX_ROWS * sprBg.getWidth() + ((sprBg.getWidth() - sprExplosion.getWidth()) >> 1) + LEFT_OFFSET;
                int y = i / MAX_ROWS * sprBg.getHeight() + ((sprBg.getHeight() - sprExplosion.getHeight()) >> 1) + TOP_OFFSET;
                sprExplosion.setFrame(explosions[i]);
                sprExplosion.setPosition(x, y);
                sprExplosion.paint(g);
            }
        }
    }

    /**
     * Draws the keyboard selector under the tiles, then each tile's sprite centred on its cell,
     * using the animation frame only for the animating tile. The pipette image is drawn last above
     * the selected cell's top-right corner; both selector images are hidden on touch devices.
     */
    public void paintFrogs(Graphics g) {
        if (!touchDevice) {
            g.drawImage(imgSelector, selectX * sprBg.getWidth() + LEFT_OFFSET, selectY * sprBg.getHeight() + TOP_OFFSET, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < MAX_ROWS; i++) {
            for (int j = 0; j < MAX_ROWS; j++) {
                int ID = MAX_ROWS * i + j;
                if (board[ID] == FROG_1) {
                    sprFrog1.setFrame(animation == ID ? frames1[animationFrame] : 0);
                    sprFrog1.setPosition(sprBg.getWidth() * j + ((sprBg.getWidth() - sprFrog1.getWidth()) >> 1) + LEFT_OFFSET,
                            sprBg.getHeight() * i + ((sprBg.getHeight() - sprFrog1.getHeight()) >> 1) + TOP_OFFSET);
                    sprFrog1.paint(g);
                } else if (board[ID] == FROG_2) {
                    sprFrog2.setFrame(animation == ID ? frames2[animationFrame] : 0);
                    sprFrog2.setPosition(sprBg.getWidth() * j + ((sprBg.getWidth() - sprFrog2.getWidth()) >> 1) + LEFT_OFFSET,
                            sprBg.getHeight() * i + ((sprBg.getHeight() - sprFrog2.getHeight()) >> 1) + TOP_OFFSET);
                    sprFrog2.paint(g);
                } else if (board[ID] == FROG_3) {
                    sprFrog3.setFrame(animation == ID ? frames3[animationFrame] : 0);
                    sprFrog3.setPosition(sprBg.getWidth() * j + ((sprBg.getWidth() - sprFrog3.getWidth()) >> 1) + LEFT_OFFSET,
                            sprBg.getHeight() * i + ((sprBg.getHeight() - sprFrog3.getHeight()) >> 1) + TOP_OFFSET);
                    sprFrog3.paint(g);
                } else if (board[ID] == FROG_4_UP || board[ID] == FROG_4_DOWN || board[ID] == FROG_4_LEFT || board[ID] == FROG_4_RIGHT) {
                    // sprFrog4 is shared by the four directions, so its transform is set again for
                    // every tile.
                    sprFrog4.setTransform(getTransform(board[ID]));
                    sprFrog4.setFrame(animation == ID ? frames4[animationFrame] : 0);
                    sprFrog4.setPosition(sprBg.getWidth() * j + ((sprBg.getWidth() - sprFrog4.getWidth()) >> 1) + LEFT_OFFSET,
                            sprBg.getHeight() * i + ((sprBg.getHeight() - sprFrog4.getHeight()) >> 1) + TOP_OFFSET);
                    sprFrog4.paint(g);
                } else if (board[ID] == ROCK) {
                    sprRock.setFrame(animation == ID ? frames4[animationFrame] : 0);
                    sprRock.setPosition(sprBg.getWidth() * j + ((sprBg.getWidth() - sprRock.getWidth()) >> 1) + LEFT_OFFSET,
                            sprBg.getHeight() * i + ((sprBg.getHeight() - sprRock.getHeight()) >> 1) + TOP_OFFSET);
                    sprRock.paint(g);
                } else if (board[ID] == FROG_5) {
                    sprFrog5.setFrame(animation == ID ? frames5[animationFrame] : 0);
                    sprFrog5.setPosition(sprBg.getWidth() * j + ((sprBg.getWidth() - sprFrog5.getWidth()) >> 1) + LEFT_OFFSET,
                            sprBg.getHeight() * i + ((sprBg.getHeight() - sprFrog5.getHeight()) >> 1) + TOP_OFFSET);
                    sprFrog5.paint(g);
                } else if (board[ID] == FROG_EGG) {
                    g.drawImage(imgSmallFrog, sprBg.getWidth() * j + ((sprBg.getWidth() - sprSplash.getWidth()) >> 1) + LEFT_OFFSET,
                            sprBg.getHeight() * i + ((sprBg.getHeight() - sprSplash.getHeight()) >> 1) + TOP_OFFSET, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (!touchDevice) {
            g.drawImage(imgPipete, ((selectX + 1) * sprBg.getWidth()) - SPACING + LEFT_OFFSET, (selectY) * sprBg.getHeight() + TOP_OFFSET - imgPipete.getHeight() + SPACING, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Shots are centred on their coordinates; LEFT_OFFSET is added here because shot x is kept
     * relative to the board.
     */
    public void paintShots(Graphics g) {
        for (int i = 0; i < MAX_SHOTS; i++) {
            if (shotX[i] != INT_NULL) {
                sprSplash.setFrame(0);
                sprSplash.setPosition(shotX[i] - (sprSplash.getWidth() >> 1) + LEFT_OFFSET, shotY[i] - (sprSplash.getHeight() >> 1));
                sprSplash.paint(g);
            }
        }
    }

    /**
     * Draws the turn gauge: frame 0 of sprStatusBar across the whole bar, then frame 1 clipped to
     * its rightmost statusBarW pixels, so the frame-1 part narrows toward the right edge as turns
     * are spent. The turns left are printed right-aligned at the top.
     */
    public void paintStatusBar(Graphics g) {
        g.drawImage(imgStatusBar, SPACING, SPACING, Graphics.TOP | Graphics.LEFT);
        sprStatusBar.setFrame(0);
        sprStatusBar.setPosition(SPACING + imgStatusBar.getWidth(), SPACING);
        sprStatusBar.paint(g);
        g.setClip(SPACING + imgStatusBar.getWidth() + sprStatusBar.getWidth() - statusBarW, 0, statusBarW, Defines.HEIGHT);
        sprStatusBar.setFrame(1);
        sprStatusBar.setPosition(SPACING + imgStatusBar.getWidth(), SPACING);
        sprStatusBar.paint(g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        String str = "" + (MaxLevelTurns - levelTurns);
        tableFont.DrawText(g, (Defines.WIDTH - SPACING) - tableFont.GetTextWidth(str), SPACING, str);
    }

    /**
     * Text screen layout: grass, title and footer, the table, then the wrapped text clipped to the
     * inner window and shifted by tableMove, and a back button.
     */
    public void paintInstructions(Graphics g) {
        paintBackground(g);
        paintMenuTitle(g);
        paintBgBottom(g);
        paintTable(instTableY, instTableElements, null, g);
        g.setClip(0, instTableY + INST_OFF, Defines.WIDTH, instClipH);
        cfont.drawLineSeparatedText(vecInstructions, 0, ((Defines.WIDTH - sprTable.getWidth()) >> 1) + INST_OFF, instTableY + SPACING + tableMove, sprTable.getWidth() - (INST_OFF << 2), instTextH, g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        paintLeftButton(ICON_BACK, g);
    }

    /**
     * Same as paintInstructions, with SPACING instead of INST_OFF for the padding.
     */
    public void paintAbout(Graphics g) {
        paintBackground(g);
        paintMenuTitle(g);
        paintBgBottom(g);
        paintTable(instTableY, instTableElements, null, g);
        g.setClip(0, instTableY + SPACING, Defines.WIDTH, instClipH);
        cfont.drawLineSeparatedText(vecInstructions, 0, ((Defines.WIDTH - sprTable.getWidth()) >> 1) + (SPACING << 1), instTableY + SPACING + tableMove, sprTable.getWidth() - (SPACING << 2), instTextH, g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        paintLeftButton(ICON_BACK, g);
    }

    /**
     * Final text screen drawn over the last board, with a confirm button.
     */
    public void paintGameComplete(Graphics g) {
        paintGame(g);
        paintTable(instTableY, instTableElements, null, g);
        g.setClip(0, instTableY + SPACING, Defines.WIDTH, instClipH);
        cfont.drawLineSeparatedText(vecInstructions, 0, ((Defines.WIDTH - sprTable.getWidth()) >> 1) + (SPACING << 1), instTableY + SPACING + tableMove, sprTable.getWidth() - (SPACING << 2), instTextH, g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        paintRightButton(ICON_YES, g);
    }

    /**
     * Draws one pack card centred on x. A pack whose first level is locked shows frame 3 of the
     * icon strip and no count; otherwise it shows its own icon and the won count out of 25.
     */
    public void paintPackTable(int x, int icon, Graphics g) {
        g.drawImage(imgPackTable, x - (imgPackTable.getWidth() >> 1), packTableY, Graphics.TOP | Graphics.LEFT);
        if (levelScore[icon * 25] == INT_NULL) {
            icon = 3;
        }
        sprPackIcon.setFrame(icon);
        sprPackIcon.setPosition(x - (sprPackIcon.getWidth() >> 1), packIconY);
        sprPackIcon.paint(g);
        if (icon != 3) {
            String str = "" + levelPackStars[icon] + "/25";
            tableFont.DrawText(g, x - (tableFont.GetTextWidth(str) >> 1), packIconY + sprPackIcon.getHeight() + SPACING, str);
        }
    }

    /**
     * Cards are one screen width apart, starting at the centre and shifted by levelPackX, so pack
     * i is centred when levelPackX equals -WIDTH * i.
     */
    public void paintLevelPackTables(Graphics g) {
        for (int i = 0; i < LEVEL_PACKS; i++) {
            paintPackTable((Defines.WIDTH >> 1) + Defines.WIDTH * i + levelPackX, i, g);
        }
    }

    public void paintLevelPack(Graphics g) {
        paintBackground(g);
        paintBgBottom(g);
        paintLevelPackTables(g);
        paintLeftButton(ICON_BACK, g);
        paintRightButton(ICON_YES, g);
    }

    public void paintLevelSelect(Graphics g) {
        paintBackground(g);
        paintBgBottom(g);
        paintLevelsTable(g);
        paintLeftButton(ICON_BACK, g);
        if (!touchDevice) {
            paintRightButton(ICON_YES, g);
        }
    }

    /**
     * Row i, column j shows level levelPackSelected * 25 + i * 5 + j; rows are 2 * SPACING apart
     * and columns SPACING apart.
     */
    public void paintLevelsTable(Graphics g) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                boolean selected;
                if (lvlSelectX == j && lvlSelectY == i) {
                    selected = true;
                } else {
                    selected = false;
                }
                paintLevelIcon(levelsX + (sprLvlIcon.getWidth() + SPACING) * j, levelsY + (sprLvlIcon.getHeight() + (SPACING << 1)) * i,
                        levelPackSelected * 25 + (i) * 5 + j, 0, selected, g);
            }
        }
    }

    /**
     * Unlocked levels show their number counted from 1, locked ones the lock image.
     */
    public void paintLevelIcon(int x, int y, int lvl, int stars, boolean selected, Graphics g) {
        boolean focus = touchDevice? false: selected;
        sprLvlIcon.setFrame(focus ? 1 : 0);
        sprLvlIcon.setPosition(x, y);
        sprLvlIcon.paint(g);
        if (levelScore[lvl] != INT_NULL) {
            String str = "" + (lvl + 1);
            scoreFont.DrawText(g, ((sprLvlIcon.getWidth() - scoreFont.GetTextWidth(str)) >> 1) + x, ((sprLvlIcon.getHeight() - scoreFont.getHeight()) >> 1) + y, str);
        } else {
            g.drawImage(imgLock, ((sprLvlIcon.getWidth() - imgLock.getWidth()) >> 1) + x, ((sprLvlIcon.getHeight() - imgLock.getHeight()) >> 1) + y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Turns the key bitmask into held-direction flags once per tick.
     */
    public void updateKeysForRun() {
        playerLeft = (keyStates & Defines.LEFT_PRESSED) != 0;
        playerRight = (keyStates & Defines.RIGHT_PRESSED) != 0;
        playerUp = (keyStates & Defines.UP_PRESSED) != 0;
        playerDown = (keyStates & Defines.DOWN_PRESSED) != 0;
    }

    /**
     * Remainder of a signed random int, so the result ranges from -(max - 1) to max - 1.
     */
    static final int getRandomInt(int max) {
        return randGenerator.nextInt() % max;
    }

    /**
     * Absolute value of that remainder, 0 to max - 1.
     */
    static final int getRandomUInt(int max) {
        return Math.abs(randGenerator.nextInt() % max);
    }

    /**
     * Leaves the logo after logoDelay ticks and drops its image.
     */
    public void runLogo() {
        if (runCounter >= logoDelay) {
            imgLogo = null;
            System.gc();
            mode = Defines.MODE_SPLASH;
        }
    }

    /**
     * runCounter keeps counting from the logo, so the splash stays until tick logoDelay * 3, which
     * is 100 ticks after the logo with the default of 50. Then the menu images load and the sound
     * question is shown.
     */
    public void runSplash() {
        if (runCounter >= logoDelay * 3) {
            modeLoading();
            imgSplash = null;
            System.gc();
            loadMenu();
            mode = Defines.MODE_SOUNDS;
        }
    }

    /**
     * Scrolls the text 3 pixels per tick while up or down is held, and only when the text is
     * taller than its window. tableMove is clamped between 0 and instClipH - instTextH: text 400
     * high in a 258 window stops at -142. These clamps also bound drag scrolling, which
     * pointerDragged applies without limits.
     */
    public void runInstruction() {
        if (instTextH > instClipH) {
            if (playerUp) {
                tableMove += 3;
            }
            if (playerDown) {
                tableMove -= 3;
            }
            if (tableMove > 0) {
                tableMove = 0;
            }
            if (Math.abs(tableMove) + instClipH > instTextH) {
                tableMove = -instTextH + instClipH;
            }
        }
    }

    /**
     * Same scrolling rules for the game-over text.
     */
    public void runGameOver() {
        if (instTextH > instClipH) {
            if (playerUp) {
                tableMove += 3;
            }
            if (playerDown) {
                tableMove -= 3;
            }
            if (tableMove > 0) {
                tableMove = 0;
            }
            if (Math.abs(tableMove) + instClipH > instTextH) {
                tableMove = -instTextH + instClipH;
            }
        }
    }
    /**
     * lastRun is when the previous tick ended and runLen how long that tick took.
     */
    public static long lastRun = 0;
    public static long runLen = 0;

    /**
     * Tick loop. A tick runs only while this canvas is the current display and at least
     * Defines.RUN_LENGTH milliseconds have passed since the previous tick ended; otherwise the
     * loop spins without sleeping. Each tick updates keys, runs the mode's logic and requests a
     * repaint.
     */
    public void run() {
        while (mainThread == Thread.currentThread()) {
            long startRun = System.currentTimeMillis();
            if ((Display.getDisplay(X.singleton).getCurrent() == this) && ((startRun - lastRun) >= Defines.RUN_LENGTH)) {
                runCounter++;
                // Wraps the counter; runLogo and runSplash only look at its early values.
                if (runCounter == 9999) {
                    runCounter = 0;
                }
                updateKeysForRun();
                switch (mode) {
                    case Defines.MODE_LOGO: {
                        runLogo();
                    }
                    break;
                    case Defines.MODE_SPLASH: {
                        runSplash();
                    }
                    break;
                    case Defines.MODE_INSTRUCTIONS:
                    case Defines.MODE_ABOUT:
                    case Defines.MODE_GAME_COMPLETE: {
                        runInstruction();
                    }
                    break;
                    case Defines.MODE_LVLPACK_SELECT: {
                        runLevelPack();
                    }
                    break;
                    case Defines.MODE_GAME: {
                        runGame();
                    }
                    break;
                    case Defines.MODE_WIN: {
                        updateShots();
                    }
                    break;
                    case Defines.MODE_GAME_OVER: {
                        runGameOver();
                    }
                }
                repaint();
                lastRun = System.currentTimeMillis();
                runLen = (lastRun - startRun);
            }
        }
    }

    /**
     * Scales the turns left to the bar width with 8 bits of fixed point, dividing by the turn
     * limit scaled up and divided by the width. With 2 turns and a 128-pixel bar, 512 / 128 = 4,
     * so one turn left gives 256 / 4 = 64 pixels, half the bar.
     */
    public void updateStatusBar() {
        statusBarW = ((MaxLevelTurns - levelTurns) << 8) / ((MaxLevelTurns << 8) / sprStatusBar.getWidth());
    }

    /**
     * Unlocks the next level if it was locked (not after the last one), records the result and
     * shows the win screen. The result is turns left plus one, capped at 3: with a limit of 3,
     * winning with the first tap scores 3 and with the third scores 1. A lower result never
     * replaces a better stored one.
     */
    public void modeWin() {
        if (actualLevel < 74) {
            if (levelScore[actualLevel + 1] == INT_NULL) {
                levelScore[actualLevel + 1] = 0;
            }
        }
        if (levelScore[actualLevel] < MaxLevelTurns - levelTurns + 1) {
            int score = MaxLevelTurns - levelTurns + 1;
            if (score > 3) {
                score = 3;
            }
            levelScore[actualLevel] = score;
        }
        mode = Defines.MODE_WIN;
        playMusicWin();
    }

    /**
     * Opens the game-over text table, fixed at three segments, with the message after two line
     * breaks, then plays the losing track.
     */
    public void modeGameOver() {
        tableMove = 0;
        instTableElements = 3;
        instTableH = sprTable.getHeight() * instTableElements;
        instClipH = instTableH - (SPACING << 1);
        instTableY = (Defines.HEIGHT - ((SPACING << 1) + sprButton.getHeight() + instTableH)) >> 1;
        String strInst = "\n \n " + texts.getHashedString("GAME_OVER");
        cfont.reset();
        cfont.setFont(fontSN);
        cfont.bCentering = false;
        vecInstructions = cfont.preprocessText(strInst, sprTable.getWidth() - (SPACING << 2));
        instTextH = (vecInstructions.size() - 2) * (menuFont.getHeight() + cfont.iLineSpacing);
        mode = Defines.MODE_GAME_OVER;
        playMusicLost();
    }

    /**
     * One gameplay tick: move shots and apply their hits, advance the idle animation, explosions
     * and particles, refresh the turn gauge, then count down a pending win.
     */
    public void runGame() {
        updateShots();
        updateAnimation();
        updateExplosions();
        Particles.updateParticles();
        updateStatusBar();
        if (winCounter > 0) {
            winCounter--;
            if (winCounter == 0) {
                modeWin();
            }
        }
    }

    /**
     * Slides the pack strip a quarter of the remaining distance per tick, then one pixel per tick
     * once the quarter rounds to zero: a pending -240 moves by -60, -45, -33 and so on, ending
     * with single pixels.
     */
    public void runLevelPack() {
        if (moveLevelPack != 0) {
            int move = moveLevelPack / moveDiv;
            if (move != 0) {
                levelPackX += move;
                moveLevelPack -= move;
            } else {
                if (moveLevelPack > 0) {
                    levelPackX++;
                    moveLevelPack--;
                } else {
                    levelPackX--;
                    moveLevelPack++;
                }
            }
        }
    }

    /**
     * On every second tick, advances each playing explosion; after frame 4 the tile is cleared, so
     * an explosion lasts about 10 ticks.
     */
    public void updateExplosions() {
        if ((runCounter % 2) == 0) {
            for (int i = 0; i < MAX_TILES; i++) {
                if (explosions[i] != INT_NULL) {
                    explosions[i]++;
                    if (explosions[i] == 5) {
                        explosions[i] = INT_NULL;
                    }
                }
            }
        }
    }

    /**
     * Plays an idle animation on one random tile at a time. When idle it picks a tile: a frog
     * starts its sequence counting down from its length; an empty tile starts a 5-tick pause with
     * no animation; an egg or rock is dropped again in the same tick. When the countdown reaches 0
     * the tile is released and the next tick picks again.
     */
    public void updateAnimation() {
        if (animation == INT_NULL && animationFrame == 0) {
            int anim = getRandomUInt(MAX_TILES);
            if (board[anim] != 0) {
                animation = anim;
                if (board[anim] == FROG_1) {
                    animationFrame = frames1.length;
                } else if (board[anim] == FROG_2) {
                    animationFrame = frames2.length;
                } else if (board[anim] == FROG_3) {
                    animationFrame = frames3.length;
                } else if (board[anim] == FROG_4_UP || board[anim] == FROG_4_DOWN || board[anim] == FROG_4_LEFT || board[anim] == FROG_4_RIGHT) {
                    animationFrame = frames4.length;
                } else if (board[anim] == FROG_5) {
                    animationFrame = frames5.length;
                }
            } else {
                animationFrame = 5;
            }
        }
        if (animationFrame > 0) {
            animationFrame--;
        } else {
            animation = INT_NULL;
        }
    }

    /**
     * Releases every code a touch can inject, the numeric keys 0 to 9 and both soft keys, so no
     * direction or fire bit stays set in keyStates after the finger lifts.
     */
    protected void pointerReleased(int x, int y) {
        keyReleased(8);
        keyReleased(9);
        keyReleased(10);
        keyReleased(11);
        keyReleased(12);
        keyReleased(13);
        keyReleased(14);
        keyReleased(15);
        keyReleased(16);
        keyReleased(7);
        keyReleased(iLeftKey);
        keyReleased(iRightKey);
        keyDown = false;
        invalidateKeys();
    }

    /**
     * On text screens, moves the text by the vertical pointer movement since the last event; the
     * tick logic clamps the result.
     */
    protected void pointerDragged(int x, int y) {
        switch (mode) {
            case Defines.MODE_INSTRUCTIONS:
            case Defines.MODE_GAME_OVER:
            case Defines.MODE_ABOUT:
            case Defines.MODE_GAME_COMPLETE: {
                if (instTextH > instClipH) {
                    tableMove += y - moveTableY;
                    moveTableY = y;
                }
            }
            break;
        }
    }

    /**
     * Maps taps in the bottom button strip: the left button area to iLeftKey and the right one to
     * iRightKey; the middle of the strip does nothing.
     */
    public void fnKeyTouch(int x, int y) {
        if (y > (Defines.HEIGHT - SPACING - sprButton.getHeight())) {
            if (x < SPACING + sprButton.getWidth()) {
                keyPressed_Game(iLeftKey);
            } else if (x > Defines.WIDTH - SPACING - sprButton.getWidth()) {
                keyPressed_Game(iRightKey);
            }
        }
    }

    /**
     * Translates a tap into the same key codes that keyboard input uses, per mode, and then checks
     * the soft-key corners.
     */
    protected void pointerPressed(int x, int y) {
        touchDevice = true;
        
        switch (mode) {
            case Defines.MODE_SOUNDS:
                fnKeyTouch(x, y);
                break;
            case Defines.MODE_MENU: {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        // Each cell is tested over one button plus one gap, shifted by deltaY
                        // while the banner shows, matching paintMenuIcons.
                        if (x > menuX + (sprButton.getWidth() + SPACING) * j && x < menuX + (j + 1) * (sprButton.getWidth() + SPACING)) {
                        	if (badd.isVisible()) {
	                            if (y > menuY + (sprButton.getHeight() + SPACING) * i + deltaY && y < menuY + (i + 1) * (sprButton.getHeight() + SPACING) + deltaY) {
	                                enterMainMenuItem(i * 3 + j);
	                            }
                        	} else {
                        		if (y > menuY + (sprButton.getHeight() + SPACING) * i && y < menuY + (i + 1) * (sprButton.getHeight() + SPACING)) {
	                                enterMainMenuItem(i * 3 + j);
	                            }
                        	}
                        }
                    }
                }
                fnKeyTouch(x, y);
            }
            break;
            case Defines.MODE_INSTRUCTIONS: {
                moveTableY = y;
                fnKeyTouch(x, y);
            }
            break;
            case Defines.MODE_LVLPACK_SELECT: {
                // Above the button row, the left and right quarters act as the left and right keys
                // and the middle as fire; on a 240-wide screen x below 60 goes left and x above
                // 180 goes right.
                if (y < Defines.HEIGHT - sprButton.getHeight()) {
                    if (x < (Defines.WIDTH >> 2)) {
                        keyPressed_Game(11);
                    } else if (x > Defines.WIDTH - (Defines.WIDTH >> 2)) {
                        keyPressed_Game(13);
                    } else {
                        keyPressed_Game(12);
                    }
                }
                fnKeyTouch(x, y);
            }
            break;
            case Defines.MODE_LEVEL_SELECT: {
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        // On a hit the cursor moves to the cell and fire opens it if unlocked;
                        // setting i and j to 5 ends both loops.
                        if (x > levelsX + (sprLvlIcon.getWidth() + SPACING) * j && x < levelsX + (j + 1) * (sprLvlIcon.getWidth() + SPACING) && y > levelsY + (sprLvlIcon.getHeight() + (SPACING << 1)) * i && y < levelsY + (i + 1) * (sprLvlIcon.getHeight() + (SPACING << 1))) {
                            lvlSelectX = j;
                            lvlSelectY = i;
                            Log.i("DEMO", "Lvlselect - X: " + lvlSelectX + " Y: " + lvlSelectY);
                            keyPressed_Game(12);
                            j = 5;
                            i = 5;
                        }
                    }
                }
                fnKeyTouch(x, y);
            }
            break;
            case Defines.MODE_GAME: {
                for (int i = 0; i < ROW_COUNT; i++) {
                    for (int j = 0; j < ROW_COUNT; j++) {
                        // A tap on a cell moves the board cursor there and fires, spending a turn
                        // just as a keyboard fire would.
                        if (x > LEFT_OFFSET + sprBg.getWidth() * j && x < LEFT_OFFSET + (j + 1) * (sprBg.getWidth()) && y > TOP_OFFSET + sprBg.getHeight() * i && y < TOP_OFFSET + (i + 1) * sprBg.getHeight()) {
                            selectX = j;
                            selectY = i;
                            keyPressed_Game(12);
                        }
                    }
                }
                fnKeyTouch(x, y);
            }
            break;
            case Defines.MODE_WIN: {
                fnKeyTouch(x, y);
            }
            break;
            case Defines.MODE_GAME_OVER: {
                moveTableY = y;
                fnKeyTouch(x, y);
            }
            break;
            case Defines.MODE_GAME_MENU: {
                for (int i = 0; i < 4; i++) {
                    // Pause buttons are tested over one button width centred on the screen and one
                    // button height plus a gap per row.
                    if (x > ((Defines.WIDTH - sprButton.getWidth()) >> 1) && x < ((Defines.WIDTH + sprButton.getWidth()) >> 1) && y > gameMenuY + (sprButton.getHeight() + SPACING) * i && y < gameMenuY + (sprButton.getHeight() + SPACING) * (i + 1)) {
                        entergameMenuItem(i);
                    }
                }
                fnKeyTouch(x, y);
            }
            break;
            case Defines.MODE_ABOUT:
                fnKeyTouch(x, y);
                moveTableY = y;
                break;
            case Defines.MODE_GAME_COMPLETE:
                moveTableY = y;
                fnKeyTouch(x, y);
                break;
        }
    }
    /**
     * gameKey holds the game action of the current key, or 9999 when there is none; keyStates is
     * the bitmask of held directions, fire and soft keys.
     */
    static int gameKey = 9999;
    static int keyStates = 0;
    static int lastKeyStates = 0;
    static boolean keyDown = false;
    static int actualKeyCode = 0;
    static boolean key_fn1, key_fn2,
            key_num0, key_num1, key_num2, key_num3, key_num4, key_num5, key_num6,
            key_num7, key_num8, key_num9,
            key_left, key_right, key_up, key_down, key_fire;

    // key codes 7..16 are the numeric keys 0..9, game actions 19..23 are up, down, left, right and fire
    static final void updateKeys(int keyCode) {
        // Each flag is true only while keyDown is set and the code or game action matches; with
        // keyDown false every flag clears.
        key_fn1 = keyDown && iLeftKey == keyCode;
        key_fn2 = keyDown && iRightKey == keyCode;
        key_fire = keyDown && (keyCode == 12 || (gameKey == 23));
        key_left = keyDown && (keyCode == 11 || (gameKey == 21));
        key_right = keyDown && (keyCode == 13 || (gameKey == 22));
        key_down = keyDown && (keyCode == 15 || (gameKey == 20));
        key_num0 = keyDown && keyCode == 7;
        key_num1 = keyDown && keyCode == 8;
        key_num2 = keyDown && keyCode == 9;
        key_num3 = keyDown && keyCode == 10;
        key_num4 = keyDown && keyCode == 11;
        key_num5 = keyDown && keyCode == 12;
        key_num6 = keyDown && keyCode == 13;
        key_num7 = keyDown && keyCode == 14;
        key_num8 = keyDown && keyCode == 15;
        key_num9 = keyDown && keyCode == 16;
    }

    /**
     * Records the key and its game action, then handles it.
     */
    protected void keyPressed(int keyCode) {
    	keyDown = true;
    	actualKeyCode = keyCode;
    	gameKey = 9999;
    	// Soft-key codes skip getGameAction, which may reject codes it does not recognise.
    	if (actualKeyCode != iLeftKey && actualKeyCode != iRightKey) {
    		gameKey = getGameAction(actualKeyCode);
    	}
    	keyPressed_Game(keyCode);
    }

    /**
     * Handles one key code in the current mode: it first refreshes the key flags and bitmask, then
     * directions move the cursor of the menu, level grid, board or pause menu with wrap-around,
     * fire activates, and the soft keys go back or confirm. Touch handlers call it directly with
     * synthetic codes.
     */
    void keyPressed_Game(int keyCode) {
        updateKeys(keyCode);
        // numeric keys 9, 3, 7 and 1 set diagonal directions
        if (keyCode == 16) {
            keyStates |= Defines.DOWN_PRESSED | Defines.RIGHT_PRESSED;
            keyStates &= ~Defines.UP_PRESSED & ~Defines.LEFT_PRESSED;
        } else {
            if (keyCode == 10) {
                keyStates |= Defines.UP_PRESSED | Defines.RIGHT_PRESSED;
                keyStates &= ~Defines.DOWN_PRESSED & ~Defines.LEFT_PRESSED;
            } else {
                if (keyCode == 14) {
                    keyStates |= Defines.DOWN_PRESSED | Defines.LEFT_PRESSED;
                    keyStates &= ~Defines.UP_PRESSED & ~Defines.RIGHT_PRESSED;
                } else {
                    if (keyCode == 8) {
                        keyStates |= Defines.UP_PRESSED | Defines.LEFT_PRESSED;
                        keyStates &= ~Defines.DOWN_PRESSED & ~Defines.RIGHT_PRESSED;
                    } else if (keyCode == 15 || gameKey == 20) {
                        keyStates |= Defines.DOWN_PRESSED;
                        switch (mode) {
                            case Defines.MODE_MENU: {
                                menuAction(MENU_DOWN);
                            }
                            break;
                            case Defines.MODE_LEVEL_SELECT: {
                                if (lvlSelectY == 4) {
                                    lvlSelectY = 0;
                                } else {
                                    lvlSelectY++;
                                }
                            }
                            break;
                            case Defines.MODE_GAME:
                                if (selectY == MAX_ROWS - 1) {
                                    selectY = 0;
                                } else {
                                    selectY++;
                                }
                                break;
                            case Defines.MODE_GAME_MENU:
                                if (gameMenuSelected < 3) {
                                    gameMenuSelected++;
                                } else {
                                    gameMenuSelected = 0;
                                }
                                break;
                        }
                    } else if (keyCode == 9 || gameKey == 19) {
                        keyStates |= Defines.UP_PRESSED;
                        switch (mode) {
                            case Defines.MODE_MENU: {
                                menuAction(MENU_UP);
                            }
                            break;
                            case Defines.MODE_LEVEL_SELECT: {
                                if (lvlSelectY == 0) {
                                    lvlSelectY = 4;
                                } else {
                                    lvlSelectY--;
                                }
                            }
                            break;
                            case Defines.MODE_GAME:
                                if (selectY == 0) {
                                    selectY = MAX_ROWS - 1;
                                } else {
                                    selectY--;
                                }
                                break;
                            case Defines.MODE_GAME_MENU:
                                if (gameMenuSelected > 0) {
                                    gameMenuSelected--;
                                } else {
                                    gameMenuSelected = 3;
                                }
                                break;
                        }
                    } else if (keyCode == 11 || gameKey == 21) {
                        keyStates |= Defines.LEFT_PRESSED;
                        keyStates &= ~Defines.RIGHT_PRESSED;
                        switch (mode) {
                            case Defines.MODE_MENU: {
                                menuAction(MENU_LEFT);
                            }
                            break;
                            // Moving left from pack 0 wraps to pack 2; the strip then slides two
                            // widths the other way instead of one width right.
                            case Defines.MODE_LVLPACK_SELECT: {
                                if (levelPackSelected == 0) {
                                    levelPackSelected = LEVEL_PACKS - 1;
                                } else {
                                    levelPackSelected--;
                                }
                                if (levelPackSelected != LEVEL_PACKS - 1) {
                                    moveLevelPack += Defines.WIDTH;
                                } else {
                                    moveLevelPack -= (Defines.WIDTH << 1);
                                }
                            }
                            break;
                            case Defines.MODE_LEVEL_SELECT: {
                                if (lvlSelectX == 0) {
                                    lvlSelectX = 4;
                                } else {
                                    lvlSelectX--;
                                }
                            }
                            break;
                            case Defines.MODE_GAME:
                                if (selectX == 0) {
                                    selectX = MAX_ROWS - 1;
                                } else {
                                    selectX--;
                                }
                                break;
                        }
                    } else if (keyCode == 13 || gameKey == 22) {
                        keyStates |= Defines.RIGHT_PRESSED;
                        keyStates &= ~Defines.LEFT_PRESSED;
                        switch (mode) {
                            case Defines.MODE_MENU: {
                                menuAction(MENU_RIGHT);
                            }
                            break;
                            case Defines.MODE_LVLPACK_SELECT: {
                                if (levelPackSelected == LEVEL_PACKS - 1) {
                                    levelPackSelected = 0;
                                } else {
                                    levelPackSelected++;
                                }
                                // Moving right slides one width left; wrapping from pack 2 back to
                                // pack 0 slides two widths right.
                                if (levelPackSelected != 0) {
                                    moveLevelPack -= Defines.WIDTH;
                                } else {
                                    moveLevelPack += (Defines.WIDTH << 1);
                                }
                            }
                            break;
                            case Defines.MODE_LEVEL_SELECT: {
                                if (lvlSelectX == 4) {
                                    lvlSelectX = 0;
                                } else {
                                    lvlSelectX++;
                                }
                            }
                            break;
                            case Defines.MODE_GAME:
                                if (selectX == MAX_ROWS - 1) {
                                    selectX = 0;
                                } else {
                                    selectX++;
                                }
                                break;
                        }
                    } else if (keyCode == 12 || gameKey == 23) {
                        keyStates += Defines.FIRE_PRESSED;
                        switch (mode) {
                            case Defines.MODE_MENU: {
                                menuAction(MENU_FIRE);
                            }
                            break;
                            case Defines.MODE_LVLPACK_SELECT: {
                            	Log.i("DEMO", "Levelpack selected: " + levelPackSelected + " lvlScore: " + levelScore[levelPackSelected*25]);
                                // A pack opens only when its first level is unlocked; otherwise a
                                // short "Locked" toast is shown.
                                if (levelScore[levelPackSelected * 25] != INT_NULL) {
                                    modeLevelSelect(0);
                                } else {
                                	Toast.makeText(InlogicMidletActivity.DEFAULT_ACTIVITY, "Locked", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                            case Defines.MODE_LEVEL_SELECT: {
                                // Level number from pack and cell; fire does nothing on a locked
                                // level.
                                int selectedLevel = levelPackSelected * 25 + lvlSelectY * 5 + lvlSelectX;
                                if (levelScore[selectedLevel] != INT_NULL) {
                                    enterLevel(selectedLevel);
                                }
                            }
                            break;
                            case Defines.MODE_GAME:
                                // A tap or fire on a frog spends one turn while turns remain;
                                // empty tiles and rocks cost nothing and do nothing.
                                if (board[selectX + selectY * MAX_ROWS] != 0 && board[selectX + selectY * MAX_ROWS] != ROCK && levelTurns < MaxLevelTurns) {
                                    levelTurns++;
                                    gameAction(selectX + selectY * MAX_ROWS);
                                }
                                break;
                            case Defines.MODE_GAME_MENU: {
                                entergameMenuItem(gameMenuSelected);
                            }
                            break;
                        }
                    } else if (keyCode == iLeftKey) {
                        keyStates |= Defines.GAME_A_PRESSED;
                        switch (mode) {
                            case Defines.MODE_SOUNDS: {
                                modeMainMenu();
                            }
                            break;
                            case Defines.MODE_INSTRUCTIONS:
                            case Defines.MODE_ABOUT: {
                                modeMainMenu();
                            }
                            break;
                            case Defines.MODE_LVLPACK_SELECT: {
                                modeMainMenu();
                            }
                            break;
                            case Defines.MODE_LEVEL_SELECT: {
                                modeLevelPack();
                            }
                            break;
                            case Defines.MODE_GAME_OVER: {
                            	enterLevel(actualLevel);
                            }
                            break;
                        }
                    } else if (keyCode == iRightKey) {
                        keyStates |= Defines.GAME_B_PRESSED;
                        switch (mode) {
                            case Defines.MODE_SOUNDS:
                                changeMusic();
                                modeMainMenu();
                                break;
                            case Defines.MODE_LVLPACK_SELECT: {
                                keyPressed_Game(12);
                            }
                            break;
                            case Defines.MODE_LEVEL_SELECT: {
                                if (!touchDevice) {
                                    keyPressed_Game(12);
                                }
                            }
                            break;
                            case Defines.MODE_GAME: {
                                modeGameMenu();
                            }
                            break;
                            case Defines.MODE_WIN: {
                                // Progress is saved before moving on; after level 74 the
                                // completion text is shown, otherwise the next level starts.
                                state.saveGame(State.RS_LOADSAVE);

                                if (actualLevel == 74) {
                                    modeGameComplete();
                                } else {
                                    enterLevel(actualLevel + 1);
                                    playMusic();
                                }
                            }
                            break;
                            case Defines.MODE_GAME_OVER: {
                                modeLoading();
                                releaseGame();
                                loadLevelPacks();

                                // Returns to the level grid of the pack holding the failed level,
                                // with its cell selected: level 37 opens pack 1 at column 2, row
                                // 2.
                                levelPackSelected = actualLevel / 25;
                                modeLevelSelect(actualLevel);
                                resetGame();
                                playMusic();
                            }
                            break;
                            case Defines.MODE_GAME_COMPLETE: {
                                modeLoading();
                                releaseGame();
                                modeMainMenu();

                                resetGame();
                                playMusic();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 9999 matches no key code or game action, so passing it through updateKeys clears every flag.
     */
    final static void invalidateKeys() {
        actualKeyCode = 9999;
        gameKey = 9999;
        updateKeys(9999);
    }

    /**
     * Clears the key state and asks for a repaint after a release.
     */
    void keyReleasedHandled() {
        invalidateKeys();
        repaint();
    }

    /**
     * Clears the bits that the matching press set; every branch drops keyDown, so updateKeys then
     * clears all flags. Exceptions are traced rather than passed on to the platform.
     */
    protected void keyReleased(int keyCode) {
        try {
        	gameKey = 9999;
        	lastKeyStates = keyStates;
        	if (iLeftKey != keyCode && iRightKey != keyCode) {
        		gameKey = getGameAction(keyCode);
        	}
            if (keyCode == 16) {
                keyStates &= ~Defines.DOWN_PRESSED & ~Defines.RIGHT_PRESSED;
                keyDown = false;
            } else if (keyCode == 10) {
                keyStates &= ~Defines.UP_PRESSED & ~Defines.RIGHT_PRESSED;
                keyDown = false;
            } else if (keyCode == 14) {
                keyStates &= ~Defines.DOWN_PRESSED & ~Defines.LEFT_PRESSED;
                keyDown = false;
            } else if (keyCode == 8) {
                keyStates &= ~Defines.UP_PRESSED & ~Defines.LEFT_PRESSED;
                keyDown = false;
            } else if (keyCode == 15 || gameKey == 20) {
                keyStates &= ~Defines.DOWN_PRESSED;
                keyDown = false;
            } else if (keyCode == 9 || gameKey == 19) {
                keyStates &= ~Defines.UP_PRESSED;
                keyDown = false;
            } else if (keyCode == 11 || gameKey == 21) {
                keyStates &= ~Defines.LEFT_PRESSED;
                keyDown = false;
            } else if (keyCode == 13 || gameKey == 22) {
                keyStates &= ~Defines.RIGHT_PRESSED;
                keyDown = false;
            } else if (keyCode == 7) {
                keyDown = false;
            } else if (keyCode == 12 || gameKey == 23) {
                keyStates &= ~Defines.FIRE_PRESSED;
                keyDown = false;
            } else if (keyCode == 18) {
                keyDown = false;
            } else if (keyCode == 17) {
                keyDown = false;
            } else if (keyCode == iLeftKey) {
                keyDown = false;
            } else if (keyCode == iRightKey) {
                keyDown = false;
            } else {
                keyDown = false;
            }
            updateKeys(keyCode);
            keyReleasedHandled();
        } catch (Exception e) {
            trace("keys released error: " + e);
        }
    }
}
