/*
 * Checks the game's stored data by setting fields, calling the game's own save and load methods,
 * and comparing what comes back. The game's state is static and shared, so each test saves, then
 * overwrites the in-memory values, then loads, so that the asserts can only pass on values that
 * came from a store. The corrupt helper swaps a store's content for zero bytes to exercise the
 * fallback to defaults.
 */
package sk.minotra.bublexmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The record stores (jobs.md section 2), written and read back by the game's own code. */
public class StoresTest extends GameTest {

	/** Replaces a store's content with one record of n zero bytes. */
	private static void corrupt(String store, int n) throws Exception {
		// Deleting first leaves the reopened store with only the one record added below, so a
		// loader reading it sees just n zero bytes.
		RecordStore.deleteRecordStore(store);
		RecordStore rs = RecordStore.openRecordStore(store, true);
		rs.addRecord(new byte[n], 0, n);
		rs.closeRecordStore();
	}

	@Test
	public void settingsRecordRoundTripsAndACorruptOneGivesDefaults() throws Exception {
		halt();
		Sounds.musicOn = false;
		WholeGame.sounds.musicVol = 40;
		State.saveSettings();
		// The fields are flipped after saving, so the asserts below prove the values came from
		// store A and not from memory.
		Sounds.musicOn = true;
		WholeGame.sounds.musicVol = 0;
		State.loadSettings();
		assertFalse(Sounds.musicOn);
		assertEquals(40, WholeGame.sounds.musicVol);
		// An empty record must make loadSettings fall back to music on and volume 75.
		corrupt("A", 0);
		State.loadSettings();
		assertTrue(Sounds.musicOn);
		assertEquals(75, WholeGame.sounds.musicVol);
	}

	@Test
	public void storyProgressRoundTripsThroughStatsAndACorruptRecordResets() throws Exception {
		halt();
		Level lv = WholeGame.level;
		Level.unlockedLevels[7] = 1;
		Level.levelStars[6] = 2;
		lv.baLevelMedal[6] = 1;
		lv.iaLevelScore[6] = 7000;
		lv.baAchievements[3] = 1;
		lv.iArcadeTopScore = 4321;
		lv.saveGame("STATS", true);
		// Cleared here so that the new Level below can only get these values by reading STATS.
		Level.unlockedLevels[7] = 0;
		Level.levelStars[6] = 0;
		lv = new Level(); // as at start-up and on entering the story
		assertEquals(1, Level.unlockedLevels[7]);
		assertEquals(2, Level.levelStars[6]);
		assertEquals(1, lv.baLevelMedal[6]);
		assertEquals(7000, lv.iaLevelScore[6]);
		assertEquals(1, lv.baAchievements[3]);
		assertEquals(4321, lv.iArcadeTopScore);

		// Ten zero bytes give a record that cannot hold the progress, so the constructor must fall
		// back to defaults: only the first three levels are unlocked.
		corrupt("STATS", 10);
		lv = new Level();
		assertArrayEquals(new int[] {1, 1, 1, 0, 0, 0, 0, 0}, Arrays.copyOf(Level.unlockedLevels, 8));
		assertEquals(0, Level.levelStars[6]);
		assertEquals(0, lv.baAchievements[3]);
		assertEquals(0, lv.iArcadeTopScore);
		RecordStore rs = RecordStore.openRecordStore("STATS", false);
		// After the reset, STATS holds a full 1689-byte record again.
		assertEquals(1689, rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId()).length);
		rs.closeRecordStore();
	}

	@Test
	public void aClassicArcadeRunSavesAndLoadsBack() throws Exception {
		halt();
		X.canvas.selectedMenuItem = 0;
		X.canvas.setMode(16); // classic arcade, a random board
		Perls p = WholeGame.level.perls;
		WholeGame.level.player.iScore = 4321;
		// Non-default start values, so the comparison after loading checks real data.
		System.arraycopy(new int[] {3, 1}, 0, p.iaPerlsOnStart, 0, 2);
		// The rows are copied before saving, because mode 29 builds a new board that must then
		// match these copies.
		int[][] board = new int[12][];
		for (int r = 0; r < 12; r++)
			board[r] = p.iaPerls[r].clone();
		int[] onStart = p.iaPerlsOnStart.clone();
		WholeGame.level.saveGame("ARCADE", false); // as pause -> main menu does
		assertTrue(State.canLoadGame("ARCADE"));
		X.canvas.setMode(29); // continue: a new board, then the saved run
		assertEquals(18, WholeGame.mode);
		p = WholeGame.level.perls;
		assertEquals(4321, WholeGame.level.player.iScore);
		assertArrayEquals(board, p.iaPerls);
		assertArrayEquals(onStart, p.iaPerlsOnStart);
	}

	/**
	 * Reads whichever ScorePosting is current, so after createScorePosting it sees the instance
	 * reloaded from the stores.
	 */
	private static Object field(String name) throws Exception {
		Field f = ScorePosting.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(WholeGame.scorePosting);
	}

	@Test
	public void aNewHighScoreTakesItsPlaceAndComesBackFromItsStore() throws Exception {
		halt();
		X.canvas.createScorePosting();
		ScorePosting sp = WholeGame.scorePosting;
		sp.activeTable = 1; // zuma: defaults 9200 .. 1200
		assertFalse(sp.isScoreForTable(0));
		for (int sc : new int[] {5000, 100, 50}) {
			assertTrue(sp.isScoreForTable(sc)); // fewer than 3 own rows: any score > 0
			sp.prepareForGetNewName(sc);
			sp.keyPressed(WholeGame.KEY_FN1); // OK: keeps the name, saves HS1
		}
		assertFalse(sp.isScoreForTable(50)); // 3 own rows: it must beat the last row
		assertTrue(sp.isScoreForTable(51));
		X.canvas.createScorePosting(); // loads HS0..HS2
		int[][] score = (int[][]) field("tableScore");
		// The three own scores sort in among the defaults and push out the three lowest, 3200,
		// 2200 and 1200, leaving nine rows.
		assertArrayEquals(new int[] {9200, 8200, 7200, 6200, 5200, 5000, 4200, 100, 50}, score[1]);
		assertArrayEquals(new boolean[] {false, false, false, false, false, true, false, true, true},
				((boolean[][]) field("tableIsLocal"))[1]);
		// Table 0 is left untouched and still runs from 9100 to 1100.
		assertEquals(9100, score[0][0]);
		assertEquals(1100, score[0][8]);

		sp = WholeGame.scorePosting; // reset all data, then a new score on the same tables
		sp.activeTable = 1;
		// After a reset, a new score of 6000 must still be saved and come back from its store.
		sp.resetTables();
		sp.prepareForGetNewName(6000);
		sp.keyPressed(WholeGame.KEY_FN1);
		X.canvas.createScorePosting();
		assertTrue(Arrays.stream(((int[][]) field("tableScore"))[1]).anyMatch(v -> v == 6000));
	}
}
