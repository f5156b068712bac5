package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The board rules of a story level (assets.md 1.2-1.5), through the running level's Perls. */
public class PerlsRulesTest extends GameTest {

	private static final int E = -1979;

	/** Plays the menus into story level 2 (index 1) and stops the game's thread there. */
	private Perls startLevel() throws Exception {
		toStoryPlay();
		halt();
		return WholeGame.level.perls;
	}

	/** Empties the board, then puts colour v at (r, c) for each triple r, c, v. */
	private static void board(Perls p, int... rcv) {
		p.resetPerls();
		for (int i = 0; i < rcv.length; i += 3)
			p.iaPerls[rcv[i]][rcv[i + 1]] = rcv[i + 2];
	}

	private static void assertEmpty(Perls p, int... rc) {
		for (int i = 0; i < rc.length; i += 2)
			assertEquals(E, p.iaPerls[rc[i]][rc[i + 1]]);
	}

	private static int score() {
		return WholeGame.level.player.iScore;
	}

	@Test
	public void threePopAndTheDetachedGroupFallsForDoubleButAPairStays() throws Exception {
		Perls p = startLevel();
		// Two 0s hang from row 0 and hold a pair of 3s in row 2 through the cell (1, 0).
		board(p, 0, 0, 0, 0, 1, 0, 0, 5, 2, 0, 6, 1, 2, 1, 3, 2, 2, 3);
		p.placePerl(1, 0, 0, 0, 0);
		for (int i = 0; i < 20 && p.iStackedPerlsCount > 0; i++)
			step(1);
		assertEmpty(p, 0, 0, 0, 1, 1, 0);
		assertEquals(150, score()); // 3 x 50
		step(2);
		assertEmpty(p, 2, 1, 2, 2);
		assertEquals(350, score()); // + 2 x 100 for the falling pair
		p.placePerl(1, 6, 0, 6, 1);
		step(10);
		assertEquals(1, p.iaPerls[0][6]);
		assertEquals(1, p.iaPerls[1][6]);
		assertEquals(2, p.iaPerls[0][5]);
		assertEquals(350, score());
	}

	@Test
	public void medalThresholdsAndAClearedBoardWithoutBronzeFails() throws Exception {
		Perls p = startLevel();
		Level lv = WholeGame.level;
		int[] at = {3124, 3125, 6249, 6250, 12499, 12500};
		int[] medal = {3, 2, 2, 1, 1, 0};
		for (int i = 0; i < at.length; i++)
			assertEquals("score " + at[i], medal[i], lv.getMedal(1, at[i]));
		board(p, 0, 0, 0, 0, 1, 0);
		p.placePerl(1, 0, 0, 0, 0);
		for (int i = 0; i < 1000 && WholeGame.mode == 20; i++)
			step(1);
		assertEquals(150, score());
		assertEquals(22, WholeGame.mode);
	}

	@Test
	public void aBoardOfCoveredRocksPaintsEachCover() throws Exception {
		Perls p = startLevel();
		board(p);
		for (int r = 0; r < 3; r++)
			java.util.Arrays.fill(p.iaPerls[r], 10308); // a rock over colour 0
		step(1);
		assertEquals(30, p.iRockCnt);
	}

	/** The cell Perls.loadLevel makes of a file byte (assets.md 1.3). */
	private static boolean decoded(int b, int cell) {
		if (b == 0xFF)
			return cell == E;
		if (b == 8)
			return cell % 10000 == 308 && cell / 10000 >= 1 && cell / 10000 <= 4;
		if (b == 9)
			return cell == 209;
		if (b / 10 == 5) // a switch perl; prepareLevel already re-rolled its colour
			return cell / 100 == 5;
		return cell == (b == 10 ? 10 : b % 10 + 100 * (b / 10));
	}

	@Test
	public void levelFilesLoadAsTheCellCodesSay() throws Exception {
		Perls p = startLevel();
		// No story file holds code 10, so a spare level number carries one of each kind.
		byte[] spare = new byte[120];
		java.util.Arrays.fill(spare, (byte) 0xFF);
		System.arraycopy(new byte[] {8, 9, 10, 23, 57, 64, 75, 86, 3}, 0, spare, 1, 9);
		File f = new File("target/test-classes/assets/levels/99.l");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), spare);
		try {
			for (int n = 0; n <= 60; n++) {
				int lvl = n < 60 ? n : 99;
				byte[] b = spare;
				if (lvl < 60) {
					// As on entering the level: flags, then loadLevel if the level has a file.
					p.prepareLevel(lvl);
					if (!WholeGame.level.getLoadLevel())
						continue;
					b = Files.readAllBytes(new File("src/main/assets/levels/" + lvl + ".l").toPath());
					assertEquals("size of " + lvl, 120, b.length);
				} else {
					p.iPerlsOnStart = 0;
					p.loadLevel(lvl);
				}
				int used = 0, top = 0;
				for (int i = 0; i < 120; i++) {
					int v = b[i] & 0xFF, cell = p.iaPerls[i / 10][i % 10];
					assertTrue("level " + lvl + " cell " + i + " byte " + v + " -> " + cell, decoded(v, cell));
					used += v == 0xFF ? 0 : 1;
					top += i < 10 && v != 0xFF ? 1 : 0;
				}
				assertEquals(used, p.iPerlsOnStart);
				assertTrue("level " + lvl + " hangs from row 0", top > 0);
			}
		} finally {
			f.delete();
		}
	}
}
