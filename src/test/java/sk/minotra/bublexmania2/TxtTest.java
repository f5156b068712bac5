package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Txt's wrapping (type 0 system font, 1 bitmap font) as the game lays out its windows. */
public class TxtTest extends GameTest {

	private static int width(String s, int font) {
		return Txt.getCharsWidth(s.toCharArray(), 0, s.length(), font);
	}

	/** Wraps s as Txt.prepareText does; checks the lines fit (prepareText takes at most 10). */
	private static List<String> layout(String s, int w, int font) {
		List<String> lines = new ArrayList<>();
		for (Object l : Txt.separateText(s, w, font)) {
			String t = l.toString().trim();
			assertTrue("'" + t + "' wider than " + w, t.indexOf(' ') < 0 || width(t, font) < w);
			lines.add(t);
		}
		assertTrue(s, lines.size() <= 10);
		return lines;
	}

	@Test
	public void wrapsAtTheLastSpaceThatFitsAndAtNewlines() throws Exception {
		halt();
		for (int font = 0; font < 2; font++) // " II II" is measured from its own offset
			assertEquals(List.of("WWWW", "II II", "WW"), layout("WWWW II II\nWW", width("WWWW", font) + 1, font));
	}

	@Test
	public void longAndShortTextsAndAMissingIdDoNotThrow() throws Exception {
		halt();
		WholeGame.txt.prepareText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12", 400, 0, 0);
		assertEquals(12, WholeGame.txt.getLinesCount());
		WholeGame.txt.prepareText("ONE TWO", 400, 0, 0);
		Graphics g = ReflectionHelpers.callConstructor(Graphics.class,
				ClassParameter.from(Bitmap.class, Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		Txt.drawText(g, 0, 300); // a window taller than the text
		assertNull(X.texts.getHashedString("NO_SUCH_ID"));
	}

	@Test
	public void theGamesTextsFitTheirWindows() throws Exception {
		halt();
		int w = GameDef._WIDTH, btn = Resources.sprBtnBlue.getWidth();
		for (int lvl : new int[] {0, 2, 5, 13, 17, 35, 45}) { // GOAL_1 .. GOAL_6, GOAL_5 + GOAL_ADD
			X.canvas.getGoalText(lvl); // mode 43
			layout(X.canvas.sbTexts.toString(), w - 2 * btn, 0);
		}
		for (int i = 0; i < 12; i++) // achievements (mode 5) and the unlock popup (mode 24)
			layout(X.texts.getHashedString("TR" + i), Math.min(X.canvas.iAchievementsWidth - 2 * btn, w - 2 * (btn + 10)), 0);
		for (int i = 1; i < 3; i++)
			layout(X.texts.getString("WIN_GAME_" + i), Resources.iDescWinW, 0);
		Resources.loadGameResources();
		WholeGame.level.init();
		for (int i = 1; i < 4; i++) // the result screen (mode 21)
			layout(X.texts.getHashedString("STAR_" + i).toUpperCase(), w - WholeGame.level.perls.iLeft * 2, 1);
		layout(X.texts.getHashedString("LEVELFAILED").toUpperCase(), w - 40, 1);
	}
}
