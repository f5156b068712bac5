package sk.minotra.bublexmania2;

import android.view.KeyEvent;
import org.junit.Test;

public class ScratchTest extends GameTest {
	@Test
	public void explore() throws Exception {
		tap(240, 322); waitMode(38); tap(240, 290); waitReady(11);
		Level l = WholeGame.level;
		Level.unlockedLevels[2] = 1;
		l.iSelectorX = 2;
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		long end = System.currentTimeMillis() + 20000;
		while (WholeGame.mode != 18 && System.currentTimeMillis() < end) {
			int m = WholeGame.mode;
			System.out.println("mode " + m);
			if (m == 43) break;
			if (m == 14 || m == 39) key(KeyEvent.KEYCODE_DPAD_CENTER);
			waitFor(300);
		}
		waitReady(43);
		Perls p = l.perls;
		System.out.println("lines " + p.iTotalLines + " inline " + p.iPerlsInLine + " left " + p.iLeft + " top " + p.iTop + " w " + p.iPerlWidth + " h " + p.iPerlHeight + " type " + l.player.perlType + " prep " + p.iPreparedPerl + " timer " + l.iLevelTimer + " inc " + l.bTimeIncrease);
		for (int r = 0; r < p.iTotalLines; r++) { StringBuilder sb = new StringBuilder(); for (int c = 0; c < p.iPerlsInLine; c++) sb.append(p.iaPerls[r][c]).append(' '); System.out.println(sb); }
		int c = p.getPerlVal(l.player.perlType);
		for (int r = 0; r < p.iTotalLines; r++) for (int k = 0; k < p.iPerlsInLine; k++) p.iaPerls[r][k] = -1979;
		p.iaPerls[0][4] = c; p.iaPerls[0][5] = c;
		l.player.iScore = 30000;
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitMode(18);
		System.out.println("score " + l.player.iScore + " angle " + l.player.playerAngle);
		tap(240, 400);
		for (int i = 0; i < 60 && WholeGame.mode == 18; i++) { waitFor(100); System.out.println("m " + WholeGame.mode + " score " + l.player.iScore + " active " + p.iActivePerlsCount + " falling " + p.iCountOfFallingPerl + " labels " + X.canvas.iActiveScoreLabels+ " stacked " + p.iStackedPerlsCount + " spd " + l.player.perlSpd); }
		for (int r = 0; r < 3; r++) { StringBuilder sb = new StringBuilder(); for (int k = 0; k < p.iPerlsInLine; k++) sb.append(p.iaPerls[r][k]).append(' '); System.out.println(sb); }
		waitFor(3000);
		System.out.println("mode " + WholeGame.mode + " unl3 " + Level.unlockedLevels[3] + " stars2 " + Level.levelStars[2] + " medal " + l.baLevelMedal[2] + " score " + l.iaLevelScore[2] + " sel " + l.iSelectorX);
	}
}
