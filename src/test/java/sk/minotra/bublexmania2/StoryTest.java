package sk.minotra.bublexmania2;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J3 the play submenu, J4 the story map, J5 the screens before a level. */
public class StoryTest extends GameTest {

	@Test
	public void playMenuLeadsToItsFourScreensAndBack() throws Exception {
		tapRow(3, 0);
		waitReady(38);
		tapRow(4, 1);
		waitReady(37);
		keyTo(KEYCODE_BACK, 38);
		tapRow(4, 2);
		waitReady(5);
		tap(460, 785); // right corner
		waitReady(38);
		for (int i = 0; i < 3; i++)
			key(KEYCODE_DPAD_DOWN);
		keyReady(KEYCODE_DPAD_CENTER, 10);
		keyTo(KEYCODE_BACK, 38);
		tapRow(4, 0);
		waitReady(11);
		keyReady(KEYCODE_BACK, 38);
		keyTo(KEYCODE_BACK, 3);
	}

	@Test
	public void mapMovesSelectorScrollsMachinesAndOpensLevel() throws Exception {
		toMap();
		Level l = WholeGame.level;
		key(KEYCODE_DPAD_DOWN);
		key(KEYCODE_DPAD_RIGHT);
		assertEquals(1, l.iSelectorX);
		assertEquals(1, l.iSelectorY);
		key(KEYCODE_DPAD_UP);
		tap(Level.iStartPosX + Resources.iLvlW * 7 / 2, Level.iPosY + Resources.iLvlH / 2); // level 4, fourth column
		assertEquals(3, l.iSelectorX);
		assertEquals(0, l.iSelectorY);
		key(KEYCODE_DPAD_CENTER); // level 4 is locked
		waitFor(300);
		assertEquals(11, WholeGame.mode);
		key(KEYCODE_DPAD_RIGHT); // past the right edge: next machine, first column
		assertEquals(1, l.iScreenCounter);
		assertEquals(0, l.iSelectorX);
		waitScroll(l, 1);
		key(KEYCODE_DPAD_LEFT);
		assertEquals(0, l.iScreenCounter);
		assertEquals(3, l.iSelectorX);
		waitScroll(l, 0);
		int x = Level.iStartPosX + Resources.iLvlW / 2, y = Level.iPosY + Resources.iLvlH / 2;
		tap(x, y); // the first tap on level 1 selects it
		assertEquals(0, l.iSelectorX);
		waitFor(300);
		assertEquals(11, WholeGame.mode);
		tap(x, y); // the second opens it
		waitMode(14); // level 1 has an intro text
		assertEquals(0, l.iLevelNum);
	}

	@Test
	public void introTutorialAndGoalLeadToPlay() throws Exception {
		toMap();
		keyReady(KEYCODE_DPAD_CENTER, 14);
		keyReady(KEYCODE_DPAD_CENTER, 39); // the tutorial shows on the first level only
		tap(240, 400);
		waitReady(43);
		key(KEYCODE_DPAD_CENTER);
		waitMode(20); // through 15
		assertEquals(0, WholeGame.level.perls.iLevelNum);
	}

	private void toMap() throws Exception {
		tapRow(3, 0);
		waitReady(38);
		tapRow(4, 0);
		waitReady(11);
	}

	private static void waitScroll(Level l, int screen) throws InterruptedException {
		for (int i = 0; i < 200 && l.iActualSelected != screen; i++)
			waitFor(20);
		assertEquals(screen, l.iActualSelected);
		assertFalse(l.bScrolling);
	}
}
