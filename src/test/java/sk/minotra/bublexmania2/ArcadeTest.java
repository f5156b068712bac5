package sk.minotra.bublexmania2;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** J12 the three arcade modes, J13 game over and name entry, J14 continue or restart a saved run. */
public class ArcadeTest extends GameTest {

	/** Pause, main menu, confirm: the level is destroyed (a classic run is saved first). */
	private void leaveToMenu() throws InterruptedException {
		keyReady(KEYCODE_BACK, 9);
		tapRow(5, 1); // arcade rows keep the 5-row layout, without MAP

		waitReady(23);
		keyReady(KEYCODE_MENU, 3);
	}

	@Test
	public void threeArcadeModesPrepareTheirBoards() throws Exception {
		for (int t = 2; t >= 0; t--) {
			toArcade(t);
			Perls p = WholeGame.level.perls;
			assertEquals(t, WholeGame.level.iArcadeType);
			assertEquals(new int[] { 1, 3, 6 }[t], p.iLevelType);
			assertEquals(t == 0, p.iaPerls[4][9] != -1979 && p.iaPerls[5][0] == -1979); // 5 random rows
			assertEquals(t == 1, p.iZumaPerlsCount == 30); // a chain of 30
			leaveToMenu();
		}
	}

	@Test
	public void gameOverNameEntryStoresScoreInTableOfType() throws Exception {
		toArcade(2);
		Perls p = WholeGame.level.perls;
		waitUntil(10000, () -> Arrays.stream(p.iaPerls[0]).anyMatch(v -> v != -1979)); // a perl drops
		halt();
		int left = WholeGame.level.iArcadePerlsLeft;
		WholeGame.level.player.iScore = 5000;
		WholeGame.particles.partLife[WholeGame.particles.createParticle(240, 400, 0, 0, 0, 0, 4, 0, 0)] = 5; // a pop's
		p.bFailed = true;
		step(1); // the run ends once the particles are gone
		assertEquals(left, WholeGame.level.iArcadePerlsLeft); // rows 1-3 hold x, y and speed, not perls
		X.canvas.startThreads();
		waitReady(19);
		keyReady(KEYCODE_BACK, 26);
		ScorePosting sp = WholeGame.scorePosting;
		assertEquals(2, sp.activeTable);
		String first = VKey.getString();
		key(KEYCODE_DPAD_RIGHT); // the letter moves on the next frame
		waitUntil(5000, () -> !first.equals(VKey.getString()));
		String c = VKey.getString();
		assertNotEquals(first, c);
		key(KEYCODE_DPAD_CENTER);
		key(KEYCODE_DPAD_CENTER);
		key(KEYCODE_MENU);
		assertEquals(2, sp.mode);
		keyReady(KEYCODE_BACK, 38);
		tapRow(4, 3);
		waitReady(10);
		String[][] names = ReflectionHelpers.getField(WholeGame.scorePosting, "tableName");
		assertTrue(Arrays.asList(names[2]).contains(c + c));
	}

	@Test
	public void continueSavedClassicRunOrStartNew() throws Exception {
		toArcade(0);
		WholeGame.level.player.iScore = 4321;
		int[] row = WholeGame.level.perls.iaPerls[0].clone();
		leaveToMenu();
		assertTrue(State.canLoadGame("ARCADE"));
		for (int item = 0; item < 2; item++) {
			keyReady(KEYCODE_DPAD_CENTER, 38);
			tapRow(4, 1);
			waitReady(37);
			tapRow(3, 0);
			waitReady(28);
			tapRow(2, item);
			if (item == 0) { // continue: straight back into play
				waitReady(18);
				assertEquals(4321, WholeGame.level.player.iScore);
				assertArrayEquals(row, WholeGame.level.perls.iaPerls[0]);
				leaveToMenu();
				assertNull(WholeGame.level);
			}
		}
		waitReady(23); // new game: confirm drops the save and starts classic
		keyReady(KEYCODE_MENU, 16);
		keyReady(KEYCODE_DPAD_CENTER, 18);
		assertEquals(0, WholeGame.level.iArcadeType);
		assertFalse(State.canLoadGame("ARCADE"));
	}
}
