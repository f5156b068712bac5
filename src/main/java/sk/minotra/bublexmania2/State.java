/*
 * Keeps the sound settings in the record store "A" as one record holding a boolean musicOn
 * followed by a byte musicVol. loadSettings reads that record, and on any failure it applies the
 * defaults and creates the store with them. saveSettings overwrites record 1, and canLoadGame
 * reports whether a named store holds any record. Each method opens the store itself and closes it
 * before returning.
 */
package sk.minotra.bublexmania2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class State
{
    static final String RS_SETTINGS = "A";
    static final String RS_LOADSAVE = "B";

    public static int iSaveSelectorX;
    public static int iSaveSelectorY;
    public static int iSaveScreenCnt;

    public static final void defaultSettings()
    {
	Debug.trace("Game.defaultSettings() - in");
	
	// Defaults are sound on at volume 75; WholeGame.sounds must already exist.
	Sounds.musicOn=true;
	WholeGame.sounds.musicVol = 75;
	
	Debug.trace("Game.defaultSettings() - out");
    }

    public static final void createSettings()
    {
	Debug.trace("Game.createSettings() - in");
	
	try
	{
	    // true creates the store if it is missing; the record is added only to an empty store, so
	    // existing settings are never duplicated.
	    rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, true);

	    if (rsobj_settings.getNumRecords() == 0)
	    {
		ByteArrayOutputStream array = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(array);
		
		data.writeBoolean(Sounds.musicOn);
		// Only the low 8 bits are written; 75 is stored and read back as 75.
		data.writeByte(WholeGame.sounds.musicVol);

		rsobj_settings.addRecord(array.toByteArray(), 0, array.toByteArray().length);
	    }

	    rsobj_settings.closeRecordStore();
	}
	catch (Throwable Ex)
	{
	    try { rsobj_settings.closeRecordStore(); } catch (Throwable t) {}
	}

	Debug.trace("Game.createSettings() - out");
    }

    static RecordStore rsobj_settings = null;

    static final void loadSettings()
    {
	Debug.trace("Game.loadSettings() - in");
	
	boolean loaded = true;

	try
	{
	    // false makes a missing store throw, which leads to the defaults below.
	    rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, false);
	    RecordEnumeration enumr = rsobj_settings.enumerateRecords(null, null, false);

	    // Only one record is ever written, so the first id from the enumeration is that record.
	    int i = enumr.nextRecordId();
	    byte[] record = rsobj_settings.getRecord(i);

	    DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));
	    Sounds.musicOn = data.readBoolean();

	    WholeGame.sounds.musicVol = data.readByte();
	
	    rsobj_settings.closeRecordStore();
	}
	catch (Throwable Ex)
	{
	    loaded = false;
	    // A store that opened but held no whole record is closed again.
	    try { rsobj_settings.closeRecordStore(); } catch (Throwable t) {}
	}

	if (!loaded)
	{
	    // Defaults are set first so that createSettings writes them into the new store.
	    defaultSettings();
	    createSettings();
	}
	
	Debug.trace("Game.loadSettings() - out");
    }

    static final void saveSettings()
    {
	Debug.trace("Game.saveSettings() - in");
	
	try
	{
	    rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, false);

	    ByteArrayOutputStream array = new ByteArrayOutputStream();
	    DataOutputStream data = new DataOutputStream(array);

	    data.writeBoolean(Sounds.musicOn);
	    data.writeByte(WholeGame.sounds.musicVol);

	    // A new store gives its first record id 1, which is the record createSettings added;
	    // failures here are ignored.
	    rsobj_settings.setRecord(1, array.toByteArray(), 0, array.toByteArray().length);
	    rsobj_settings.closeRecordStore();
	}
	catch (Throwable Ex)
	{
        }
	
	Debug.trace("Game.saveSettings() - out");
    }

    static final boolean canLoadGame(String rstoreName)
	{
		Debug.trace("canLoadGame() - in");
		boolean RetVal;
		RecordStore rsobj_loadsave=null;
		try
		{
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
			RecordEnumeration renumr = rsobj_loadsave.enumerateRecords(null, null, false);
			// Any record at all counts as a saved game.
			if (renumr.numRecords() > 0)
			{
				RetVal = true;
			}
			else
			{
				RetVal = false;
			}
			// Set to null after closing so the close below runs only when an exception left the
			// store open.
			rsobj_loadsave.closeRecordStore();rsobj_loadsave=null;
                        Common.garbageCollect();
			
		}
		catch (Exception e)
		{
			RetVal = false;
			Debug.trace("Menu.canLoadGame() - exception : " + e.toString());
		}
		try {
			if(rsobj_loadsave!=null){ rsobj_loadsave.closeRecordStore();}
		}
		catch (Exception e) {
			Debug.trace("Menu.canLoadGame() - exception : " + e.toString());
		}
                Common.garbageCollect();
		Debug.trace("canLoadGame() - out");
		return RetVal;
    }
    
    	
    public static int iLastScrollX = GameDef.INT_NULL;
    
}
