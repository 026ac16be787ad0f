package sk.minotra.frogburst;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed pool of particles held in parallel arrays indexed by slot; a slot is live while
 * particleActive is true.
 */
public class Particles {

	public static final int MAX_PARTICLES				= 500;
	public static final int PARTICLE_TYPE_NORMAL_LIFE	= 3;
	public static final int PARTICLE_TYPE_ALIEN_PIECES_LIFE	= 350;

	//Stores the coordinates
	private static boolean[] particleActive				= new boolean[MAX_PARTICLES];
	private static int[] partX							= new int[MAX_PARTICLES];
	private static int[] partY							= new int[MAX_PARTICLES];
	private static int[] partY2							= new int[MAX_PARTICLES];

	//Stores the velocity and acceleration information
	private static int[] partVelX						= new int[MAX_PARTICLES];
	private static int[] partVelY						= new int[MAX_PARTICLES];
	private static int[] partAccX						= new int[MAX_PARTICLES];
	private static int[] partAccY						= new int[MAX_PARTICLES];

	//Stores our color information
	private static int[] partCol						= new int[MAX_PARTICLES];

	//Size and life
	private static int[] partSize						= new int[MAX_PARTICLES];
	private static int[] partLife						= new int[MAX_PARTICLES];

	//Frame
	private static int[] partFrame						= new int[MAX_PARTICLES];

	//Typ
	private static int[] partType						= new int[MAX_PARTICLES];

	public static int[] color							= new int[6];

	private static int particleMainCounter				= 0;

	private static int partSize2						= 0;

	/**
	 * Set initial values
	 */
	static final void initParticles(){
		particleActive								= new boolean[MAX_PARTICLES];

		particleMainCounter								= 0;
		color = new int[]{0xD22202, 0xFFDF00, 0x4AD202, 0x02B1D2, 0xD202B1, 0x4844F9};
	}

	/**
	 *
	 * @param X - particle coordinate X
	 * @param Y - particle coordinate Y
	 * @param Y2
	 * @param VelX - particle horizontal speed
	 * @param VelY - particle vertical speed
	 * @param AccX - particle acceleration speed
	 * @param AccY - particle acceleration speed
	 * @param Size
	 * @param life - life cycels of particle
	 * @param type - particle type
	 * @param frame
	 */
	static final void createParticle(int X, int Y, int Y2, int VelX, int VelY, int AccX, int AccY, int Size, int life, int type, int frame){
			if(!particleActive[particleMainCounter]){
				particleActive[particleMainCounter] = true;

				partX[particleMainCounter] = X;
				partY[particleMainCounter] = Y;

				partY2[particleMainCounter] = Y2;

				partVelX[particleMainCounter] = VelX;
				partVelY[particleMainCounter] = VelY;

				partAccX[particleMainCounter] = AccX;
				partAccY[particleMainCounter] = AccY;

				partSize[particleMainCounter] = Size;

				partFrame[particleMainCounter] = frame;

				partLife[particleMainCounter] = life;

				partType[particleMainCounter] = type;
			}

			particleMainCounter++;

			// Wraps the cursor back to slot 0 after 499 so slots are scanned round-robin.
			if(particleMainCounter >= MAX_PARTICLES) particleMainCounter = 0;

	}

	/**
	 * Update and check particles, reset and close it if not used...
	 */
	static final void updateParticles(){
		for(int i = 0; i < MAX_PARTICLES; i++){
			if(particleActive[i]){
				if(partLife[i] <= 0) particleActive[i] = false;
				else{
					partLife[i]--;
					// Position moves by half the velocity per tick, integer division, so a
					// velocity of 1 or -1 adds nothing; e.g. VelX 5 moves 2.
					partX[i] += partVelX[i] / 2;
					partY[i] += partVelY[i] / 2;

					partVelX[i] += partAccX[i];
					partVelY[i] += partAccY[i];
				}
			}
		}
	}

	/**
	 * Set all particles to false state = will not be used and reaction to them...
	 */
	static final void resetParticles(){
		for(int i = 0; i < MAX_PARTICLES; i++){
			particleActive[i] = false;
		}
	}

	/**
	 *
	 * @param g - Graphics param
	 */
	static final void paintParticles(Graphics g){

		for(int i = 0; i < MAX_PARTICLES; i++){
			if(particleActive[i]){

				partSize2 = partSize[i]>>1;

				X.game.sprSplash.setFrame(0);
				X.game.sprSplash.setPosition(partX[i], partY[i]);
				X.game.sprSplash.paint(g);


			}

		}

	}

}
