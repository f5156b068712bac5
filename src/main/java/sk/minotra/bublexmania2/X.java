/*
 * Entry point of the game, running through an Android bridge for MIDlets. The constructor detects
 * Nook or Kindle packages, registers the supported screen sizes, creates the shared Texts and
 * restores the trackWasSend flag. On first launch, startApp builds the WholeGame canvas and starts
 * its threads; on later launches it resumes the canvas and restarts the music that fits the
 * current mode. The flag is stored as one boolean record in its own record store.
 */
package sk.minotra.bublexmania2;

import inlogic.android.app.InlogicMidletActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import trck.connect2media.Tracker;

public class X extends MIDlet {

	/**
	 * Set in the constructor; quitApp and startApp rely on it, so the constructor must run first.
	 */
	static X singleton;

	/**
	 * Whole game running in the X class
	 */
	static WholeGame canvas = null;
	public static Texts texts = null;

	public static boolean bNook = false;
	public static boolean bKindle = false;

	public X() {
		bNook = false;
		bKindle = false;

		if (InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(
				".nook")) {
			InlogicMidletActivity.bDisableWakeLock = true;
			bNook = true;
		}

		bKindle = InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName()
				.contains(".kindle");

		singleton = this;

		texts = new Texts();

		InlogicMidletActivity.addSupportedResolution(240, 320);
		InlogicMidletActivity.addSupportedResolution(240, 400);
		// On a Nook, a view exactly 1280 wide gets 480x696 instead of 480x800; every other device
		// gets 480x800 along with the two 240-wide sizes.
		if (bNook) {
			int w, h;
			w = InlogicMidletActivity.DEFAULT_ACTIVITY.getDefaultView().getWidth();
			h = InlogicMidletActivity.DEFAULT_ACTIVITY.getDefaultView()
					.getHeight();
			if (w == 1280)
				InlogicMidletActivity.addSupportedResolution(480, 696);
			else
				InlogicMidletActivity.addSupportedResolution(480, 800);
		} else
			InlogicMidletActivity.addSupportedResolution(480, 800);

		loadTracker();

	}

	public void startApp() {
		// canvas is static, so a resume after a pause reuses it and does not start its threads a
		// second time.
		if (canvas == null) {
			canvas = new WholeGame();
			canvas.startThreads();
		} else {
			if (canvas != null)
				canvas.showNotify();
			// Menu-type modes resume the main menu music and level selection resumes its own
			// track; any other mode starts no music here.
			if (WholeGame.mode == GameDef.MODE_SOUND_SETUP
					|| WholeGame.mode == GameDef.MODE_MAINMENU
					|| WholeGame.mode == GameDef.MODE_ABOUT
					|| WholeGame.mode == GameDef.MODE_CREDITS
					|| WholeGame.mode == GameDef.MODE_OPTIONS
					|| WholeGame.mode == GameDef.MODE_INSTRUCTIONS
					|| WholeGame.mode == GameDef.MODE_PLAY_MENU
					|| WholeGame.mode == GameDef.MODE_HIGHSCORE
					|| WholeGame.mode == GameDef.MODE_ARCADE_SELECT
					|| WholeGame.mode == GameDef.MODE_ACHIEVEMENTS) {

				WholeGame.sounds.playMusic_MainMenu();
			}
			if (WholeGame.mode == GameDef.MODE_LEVEL_SELECTION) {
				WholeGame.sounds.playMusic_LevelSelection();
			}
		}
		try {
			Display.getDisplay(singleton).setCurrent(canvas);
		} catch (Throwable ex) {
			System.out.println("startApp() EXCEPTION: " + ex.toString());
		}
	}

	public void pauseApp() {
		// Relies on startApp having created canvas already.
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		WholeGame.sounds.stopMusic();
	}

	static void quitApp() {
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}

	// track

	public static Tracker tracker = null;
	static String RS_TRACKER = "RS_TRCK";
	static RecordStore rsobj_loadsave = null;

	/**
	 * Errors, including a store that does not exist, are ignored so callers can delete without
	 * checking first.
	 */
	public void deleteSave(String rstoreName) {
		try {
			RecordStore.deleteRecordStore(rstoreName);
		} catch (Exception e) {
		}
	}

	static boolean trackWasSend = false;

	public void saveTracker() {
		// Deleting first leaves exactly one record, which loadTracker reads as the first one it
		// enumerates.
		deleteSave(RS_TRACKER);
		try {
			rsobj_loadsave = RecordStore.openRecordStore(RS_TRACKER, true);
			ByteArrayOutputStream array;
			DataOutputStream data;
			array = new ByteArrayOutputStream();
			data = new DataOutputStream(array);

			data.writeBoolean(trackWasSend);

			rsobj_loadsave.addRecord(array.toByteArray(), 0,
					array.toByteArray().length);
			rsobj_loadsave.closeRecordStore();
		} catch (Exception ex) {
			// Removing a half-written store means a later loadTracker finds nothing and returns
			// false.
			deleteSave(RS_TRACKER);
		} finally {
			try {
				if (rsobj_loadsave != null)
					rsobj_loadsave.closeRecordStore();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns true only when the store exists and its first record holds a boolean; otherwise
	 * trackWasSend keeps its current value.
	 */
	public boolean loadTracker() {
		boolean bLoaded = false;
		try {
			rsobj_loadsave = RecordStore.openRecordStore(RS_TRACKER, false);
			RecordEnumeration enumr = rsobj_loadsave.enumerateRecords(null,
					null, false);
			int recordId = enumr.nextRecordId();
			byte[] record = rsobj_loadsave.getRecord(recordId);
			DataInputStream data = new DataInputStream(
					new ByteArrayInputStream(record));
			trackWasSend = data.readBoolean();
			bLoaded = true;

			rsobj_loadsave.closeRecordStore();
		} catch (Exception ex) {

		} finally {
			try {
				if (rsobj_loadsave != null)
					rsobj_loadsave.closeRecordStore();
			} catch (Exception ex) {
			}
			rsobj_loadsave = null;
			System.gc();
		}
		return bLoaded;
	}

}
