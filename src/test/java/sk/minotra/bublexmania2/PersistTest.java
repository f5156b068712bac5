package sk.minotra.bublexmania2;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** J18 options, J19 reset all data, J20 progress kept across a restart of the app. */
public class PersistTest extends GameTest {

	/** A new game on the same files; the statics a new process would start with are cleared. */
	private void restart() throws Exception {
		stopGame();
		State.iSaveSelectorX = State.iSaveSelectorY = State.iSaveScreenCnt = 0;
		State.iLastScrollX = -1979;
		Arrays.fill(Level.levelStars, 0);
		Arrays.fill(Level.unlockedLevels, 0);
		Sounds.musicOn = false;
		startGame();
	}

	@Test
	public void optionsMusicToggleIsSavedAndKept() throws Exception {
		tapRow(3, 2);
		waitReady(8);
		assertTrue(Sounds.musicOn);
		key(KEYCODE_DPAD_LEFT); // LEFT stops the music, and LEFT again starts it
		assertNull(ReflectionHelpers.getStaticField(Sounds.class, "apPlayer"));
		key(KEYCODE_DPAD_LEFT);
		waitFor(200);
		assertTrue(((MediaPlayer) ReflectionHelpers.getStaticField(Sounds.class, "apPlayer")).isPlaying());
		key(KEYCODE_DPAD_CENTER);
		assertFalse(Sounds.musicOn);
		keyReady(KEYCODE_BACK, 3);
		restart();
		assertFalse(Sounds.musicOn);
	}

	@Test
	public void resetRestoresStoryAchievementsAndTables() throws Exception {
		Level lv = WholeGame.level;
		Level.levelStars[0] = 3;
		Level.unlockedLevels[7] = 1;
		lv.baAchievements[4] = 1;
		lv.saveGame("STATS", true);
		X.canvas.createScorePosting();
		WholeGame.scorePosting.prepareForGetNewName(99999);
		WholeGame.scorePosting.keyPressed(WholeGame.KEY_FN1);
		tapRow(3, 2);
		waitReady(8);
		tapRow(2, 1);
		waitReady(23);
		tap(10, 790); // confirm, bottom left
		waitReady(3);
		keyReady(KEYCODE_DPAD_CENTER, 38);
		keyReady(KEYCODE_DPAD_CENTER, 11); // the map loads STATS
		assertEquals(0, Level.levelStars[0]);
		assertEquals(0, Level.unlockedLevels[7]);
		assertEquals(0, WholeGame.level.baAchievements[4]);
		keyReady(KEYCODE_BACK, 38);
		tapRow(4, 3);
		waitReady(10);
		assertEquals(9100, ((int[][]) ReflectionHelpers.getField(WholeGame.scorePosting, "tableScore"))[0][0]);
	}

	@Test
	public void storyProgressAndMapPositionKeptAcrossRestart() throws Exception {
		toStoryPlay();
		Level.levelStars[0] = 2;
		Level.unlockedLevels[5] = 1;
		keyReady(KEYCODE_BACK, 9);
		tapRow(5, 2); // main menu: the level is destroyed, STATS saved
		waitReady(23);
		keyReady(KEYCODE_MENU, 3);
		restart();
		keyReady(KEYCODE_DPAD_CENTER, 38);
		keyReady(KEYCODE_DPAD_CENTER, 11);
		assertEquals(1, WholeGame.level.iSelectorX);
		assertEquals(2, Level.levelStars[0]);
		assertEquals(1, Level.unlockedLevels[5]);
		for (int i = 0; i < 3; i++)
			key(KEYCODE_DPAD_RIGHT); // on to machine 2
		waitUntil(5000, () -> WholeGame.level.iActualSelected == 1 && !WholeGame.level.bScrolling);
		keyReady(KEYCODE_BACK, 38);
		keyReady(KEYCODE_DPAD_CENTER, 11); // Back saved the map's place in STATS
		assertEquals(1, WholeGame.level.iScreenCounter);
	}
}
