/*
 * Saves and restores per-level scores through MIDP record stores. saveGame(String) deletes the
 * named store, recreates it, serializes into a byte array and adds it as one record.
 * loadGame(String) opens the existing store and decodes its first enumerated record. Both route by
 * comparing the store name with ==, so the caller must pass the constant itself, not an equal
 * string. The save format is X.game.MAX_LEVELS ints of X.game.levelScore in index order, and the
 * loader reads the same count back.
 */
package sk.minotra.frogburst;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class State {
    final static String RS_SETTINGS = "A";
    final static String RS_LOADSAVE = "B";
    final static String RS_TMPSAVE = "C";
    public static int INT_NULL=-9999;

    /**
     * Every method that opens a store assigns this one shared static field, including the static
     * canLoadGame.
     */
    static RecordStore rsobj_settings=null;
    static RecordStore rsobj_loadsave=null;

    /**
     * Each score is written as a 4-byte big-endian int. An exception stops the loop and is only
     * printed, so the record can hold fewer scores than MAX_LEVELS.
     */
    private void saveGame(DataOutputStream  data) throws IOException {
    System.out.println("saveGame(data) - in");
        int i;

	try {
		for( i=0; i<X.game.MAX_LEVELS; i++ ) {
			data.writeInt( X.game.levelScore[i] );
		}
	} catch (Exception ex) {
	    System.out.println("Error saveGame: "+ex);
	}
    System.out.println("saveGame(data) - out");
    }

    private void saveSettings(DataOutputStream  data) throws IOException {
    System.out.println("saveGame(data) - in");
        
    System.out.println("saveGame(data) - out");
    }

    /**
    * Saves game to rstoreName.
    * rstoreName must be one of RS_TMPSAVE, RS_LOADSAVE or RS_SETTINGS
    */
    public void saveGame(String rstoreName) {
    System.out.println("saveGame() - in");

        // Deleting first leaves the store with only the new record, which is the first record
        // loadGame reads.
        deleteSavedGame(rstoreName);

	    try {
	        //Open record stores
	        rsobj_loadsave = RecordStore.openRecordStore(rstoreName, true);

		    //Write new record into savings
		    ByteArrayOutputStream array = new ByteArrayOutputStream();
		    DataOutputStream data = new DataOutputStream(array);

            if (rstoreName==RS_LOADSAVE) saveGame(data);
            else if (rstoreName==RS_SETTINGS) saveSettings(data);

		    //Write the record store
		    rsobj_loadsave.addRecord(array.toByteArray(), 0, array.toByteArray().length);
		    rsobj_loadsave.closeRecordStore();
	    } catch (Exception ex) {
                    System.out.println(ex.toString());
	        // On failure the store is removed, so no partial save remains and canLoadGame reports
	        // false.
	        deleteSavedGame(rstoreName);
	    } finally {
		   	// This close covers failures that happen before the close inside try. A second close
		   	// after success throws, which is swallowed here.
		   	if (rsobj_loadsave != null) {
		        try{
	        		rsobj_loadsave.closeRecordStore();
		        }catch(Exception ex) {}
		    }
	    }
	    
    	System.out.println("saveGame() - out");
    }

    /**
    * Deletes saved data at rstoreName.
    * rstoreName must be one of RS_TMPSAVE, RS_LOADSAVE or RS_SETTINGS
    */
    public void deleteSavedGame(String rstoreName) {
    System.out.println("deleteSavedGame(boolean) - in");
    
	    try{
		    //Delete this record store
		    RecordStore.deleteRecordStore(rstoreName);
	    } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    	System.out.println("deleteSavedGame(boolean) - out");
    }

    public void deleteSavedGame() {
    System.out.println("deleteSavedGame(boolean) - in");
    
	    try{
		    //Delete this record store
		    RecordStore.deleteRecordStore(RS_LOADSAVE);
	    } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    	System.out.println("deleteSavedGame(boolean) - out");
    }

    /**
     * If the record is short, readInt throws EOFException, which is caught. Scores already read
     * stay overwritten and the rest keep their old values.
     */
    private void loadGame(DataInputStream data ) throws IOException {
    System.out.println("loadGame(data) - in");
        int i;
        
	try {
	    for( i=0; i<X.game.MAX_LEVELS; i++ ) {
		    X.game.levelScore[i] = data.readInt();
	    }
	} catch(Exception e) { System.out.println("error loadGame: "+e); }

    System.out.println("loadGame(data) - out");
    }

    private void loadSettings(DataInputStream data ) throws IOException {
    }

    /**
     * The store is opened with create set to false, so a missing store throws and every score
     * stays unchanged.
     */
    public void loadGame(String rstoreName) {
    System.out.println("loadGame() - in");
        
	    try {
	        //Open save file.
	        rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);

	        //Enumerates through all of the data in store
		    RecordEnumeration renum = rsobj_loadsave.enumerateRecords(null, null, false);
		    // An empty store makes nextRecordId throw, which ends the load without changing any
		    // score.
		    int index = renum.nextRecordId();
		    byte[] mas = rsobj_loadsave.getRecord(index);
		    DataInputStream data = new DataInputStream(new ByteArrayInputStream(mas));

		    if (rstoreName==RS_LOADSAVE) loadGame(data);
		    else if (rstoreName==RS_SETTINGS) loadSettings(data);

	        rsobj_loadsave.closeRecordStore();
	    } catch (Exception ex) {
	        System.out.println(ex.toString());
	    } finally {
            	if (rsobj_loadsave != null) {
            	    try { rsobj_loadsave.closeRecordStore();
            	    }catch(Exception ex) {}
            	}
	    }
	    
    System.out.println("loadGame() - out");
    }
    
    /**
    * Checks if saved data were made at rstoreName.
    * rstoreName must be one of RS_TMPSAVE, RS_LOADSAVE or RS_SETTINGS
    */
    public static boolean canLoadGame(String rstoreName) {
    System.out.println("canLoadGame() - in");
	
	    boolean found;

	    try {
	        //Open save file.
	        rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);

	        //Enumerates through all of the data in store
		    RecordEnumeration renum = rsobj_loadsave.enumerateRecords(null, null, false);
	        if(renum.numRecords() > 0) found = true;
	        else found = false;

	        rsobj_loadsave.closeRecordStore();
	        rsobj_loadsave = null;
	        System.gc();
	    } catch (Exception e)
	    {
	        found = false;
	    }
            	// This branch is reached only when an exception left the store open; after success
            	// the field is already null.
            	if (rsobj_loadsave!=null) {
            	    try { rsobj_loadsave.closeRecordStore();
            	    }catch(Exception ex) {}
            	}
	        rsobj_loadsave = null;
	        System.gc();
        
    System.out.println("canLoadGame() - out");
	    return found;
	}
}
