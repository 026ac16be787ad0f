package javax.microedition.media;

public class Manager {

	/** A player of the asset file of that name ("menu.mid"). */
	public static Player createPlayer(String name) {
		// No file is opened until realize.
		return new Player(name);
	}
}
