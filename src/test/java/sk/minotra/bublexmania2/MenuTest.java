/*
 * Plays the game through its menus with the GameTest helpers and checks what each menu leaves
 * behind: the pause menu in story play, the high-score tables, achievements selection and help
 * scrolling. Each test begins at the main menu (mode 3). Each key or tap waits for the previous
 * mode's slide-in to end, since keys are ignored until then. The private score tables are read by
 * reflection.
 */
package sk.minotra.bublexmania2;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** J9 pause menu, J15 high-score tables, J16 achievements, J17 help. */
public class MenuTest extends GameTest {

	@Test
	public void pauseMenuRowsInStoryPlay() throws Exception {
		toStoryPlay();
		tap(470, 790); // the pause icon, bottom right
		waitReady(9);
		tapRow(5, 3); // help, and back
		waitReady(7);
		keyReady(KEYCODE_BACK, 9);
		boolean music = Sounds.musicOn;
		// The toggle is checked against the value read just before, so the test passes whichever
		// way music started.
		tapRow(5, 4);
		assertEquals(!music, Sounds.musicOn);
		keyReady(KEYCODE_BACK, 20);
		keyReady(KEYCODE_BACK, 9);
		tapRow(5, 0); // restart: the level has no intro text, so its goal
		waitReady(23);
		// Mode 23 asks for confirmation; MENU goes on to where the chosen row leads: 43 here, 11
		// for the map, 3 for the main menu.
		keyReady(KEYCODE_MENU, 43);
		keyReady(KEYCODE_DPAD_CENTER, 20);
		keyReady(KEYCODE_BACK, 9);
		tapRow(5, 1); // map
		waitReady(23);
		keyReady(KEYCODE_MENU, 11);
		keyReady(KEYCODE_DPAD_CENTER, 43);
		keyReady(KEYCODE_DPAD_CENTER, 20);
		keyReady(KEYCODE_BACK, 9);
		tapRow(5, 2); // main menu
		waitReady(23);
		keyReady(KEYCODE_MENU, 3);
		assertNull(WholeGame.level);
	}

	@Test
	public void highScoreTablesSwitchAndShowDefaults() throws Exception {
		keyReady(KEYCODE_DPAD_CENTER, 38);
		tapRow(4, 3);
		waitReady(10);
		ScorePosting sp = WholeGame.scorePosting;
		int[][] score = ReflectionHelpers.getField(sp, "tableScore");
		assertEquals(9100, score[0][0]);
		assertEquals(1300, score[2][8]);
		assertEquals("PLAYER", ((String[][]) ReflectionHelpers.getField(sp, "tableName"))[1][4]);
		for (int i = 0; i < 3; i++)
			key(KEYCODE_DPAD_RIGHT);
		assertEquals(2, sp.activeTable);
		key(KEYCODE_DPAD_LEFT);
		assertEquals(1, sp.activeTable);
		keyReady(KEYCODE_BACK, 38);
	}

	@Test
	public void achievementsSelectWithWrap() throws Exception {
		keyReady(KEYCODE_DPAD_CENTER, 38);
		tapRow(4, 2);
		waitReady(5);
		key(KEYCODE_DPAD_LEFT);
		// LEFT from the first achievement wraps to the last, 11; two RIGHT presses then go 11, 0,
		// 1.
		assertEquals(11, X.canvas.selectedMenuItem);
		key(KEYCODE_DPAD_RIGHT);
		key(KEYCODE_DPAD_RIGHT);
		assertEquals(1, X.canvas.selectedMenuItem);
		keyReady(KEYCODE_BACK, 38);
	}

	@Test
	public void helpScrollsByKeysAndDrag() throws Exception {
		tapRow(3, 1);
		waitReady(7);
		// At 480x800 the help just fits; with pages three lines shorter (as on small screens) two lines are left over.
		X.canvas.hintLinesOnPage -= 3;
		key(KEYCODE_DPAD_DOWN);
		key(KEYCODE_DPAD_DOWN);
		assertEquals(2, WholeGame.iStartLine);
		key(KEYCODE_DPAD_UP);
		assertEquals(1, WholeGame.iStartLine);
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		touch(MotionEvent.ACTION_MOVE, 240, 450);
		assertEquals(2, WholeGame.iStartLine);
		touch(MotionEvent.ACTION_MOVE, 240, 420);
		touch(MotionEvent.ACTION_UP, 240, 420);
		assertEquals(1, WholeGame.iStartLine);
		// BACK from help returns to where help was opened: the main menu here, the pause menu (9)
		// in story play.
		keyReady(KEYCODE_BACK, 3);
	}
}
