/*
 * Shared integer constants and two mutable screen-size fields that the rest of the game reads
 * through static access. WIDTH and HEIGHT start at -9999, the same placeholder State uses as
 * INT_NULL, and are not final so they can be assigned at runtime. Direction codes run 0 to 8, mode
 * ids cover 0 to 13 with no gaps or duplicates, and each key flag is a single distinct bit.
 */
package sk.minotra.frogburst;

public final class Defines {
	public static int WIDTH 	= -9999;		// Canvas Screen Width.
	public static int HEIGHT 	= -9999;		// Canvas Screen Height.

	/*-Direction Of Navigation Flags-*/
	public static final int DIR_DOWN		= 	0;
	public static final int DIR_UP			= 	1;
	public static final int DIR_RIGHT		= 	2;
	public static final int DIR_LEFT		= 	3;
	public static final int DIR_UPLEFT		=	4;
	public static final int DIR_UPRIGHT		=	5;
	public static final int DIR_DOWNLEFT	=	6;
	public static final int DIR_DOWNRIGHT	=	7;
	public static final int DIR_NONE		=	8;

	/*-Key Press Flags-*/
	public static final int UP_PRESSED		=	0x0002;
	public static final int LEFT_PRESSED	=	0x0004;
	public static final int RIGHT_PRESSED	=	0x0020;
	public static final int DOWN_PRESSED	=	0x0040;
	public static final int FIRE_PRESSED	=	0x0100;
	public static final int GAME_A_PRESSED	=	0x0200;
	public static final int GAME_B_PRESSED	=	0x0400;
	public static final int GAME_D_PRESSED	=	0x1000;

	public static final int RUN_LENGTH		= 25;

	public static final int MODE_LOGO		= 0;		// Logo Screen.
	public static final int MODE_SOUNDS		= 1; 		// Sound Loading & Initializing
	public static final int MODE_SPLASH		= 2;	
	public static final int MODE_MENU		= 3;		// Menu/Title Screen.
	public static final int MODE_INSTRUCTIONS=4;
	public static final int MODE_WIN = 8;
	public static final int MODE_GAME_OVER	= 9;
	public static final int MODE_GAME_MENU = 10;
	public static final int MODE_ABOUT = 11;
	public static final int MODE_GAME_COMPLETE = 13;
	/**
	 * The ids are not declared in numeric order: 12 follows 13, and 5 to 7 come last.
	 */
	public static final int MODE_LOADING = 12; 	
	public static final int MODE_LVLPACK_SELECT =5;
	public static final int MODE_LEVEL_SELECT	=6;
	public static final int MODE_GAME	=7;

}
