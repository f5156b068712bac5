package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class PerlsRulesTest extends GameTest {

	private Perls startLevel() throws Exception {
		long t0 = System.currentTimeMillis();
		keyTo(KeyEvent.KEYCODE_DPAD_CENTER, 38);
		keyTo(KeyEvent.KEYCODE_DPAD_CENTER, 11);
		ready();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		keyTo(KeyEvent.KEYCODE_DPAD_CENTER, 43);
		ready();
		keyTo(KeyEvent.KEYCODE_DPAD_CENTER, 18);
		halt();
		System.out.println("TIME " + (System.currentTimeMillis() - t0) + " lvl " + WholeGame.level.iLevelNum + " score " + WholeGame.level.player.iScore
				+ " left " + WholeGame.level.perls.iLeft + " btn " + Resources.sprBtnBlue.getWidth() + " ach " + X.canvas.iAchievementsWidth);
		return WholeGame.level.perls;
	}

	static void ready() throws Exception {
		for (int i = 0; i < 500 && (X.canvas.menuAnimOffs != 0 || X.canvas.menuState != 0); i++)
			waitFor(20);
	}

	static void dbg(String s) throws Exception {
		java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/scratch/dbg.txt"), s + " mode " + WholeGame.mode + " offs " + X.canvas.menuAnimOffs + " st " + X.canvas.menuState + " sel " + WholeGame.level.iSelectorX + "," + WholeGame.level.iSelectorY + " scr " + WholeGame.level.bScroll + "\n", java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	@Test
	public void explore() throws Exception {
		Perls p = startLevel();
		for (int[] r : p.iaPerls) System.out.println(java.util.Arrays.toString(r));
	}
}
