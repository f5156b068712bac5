/*
 * Contract through which score posting hands the painting of its background, item and edit
 * borders, and left and right buttons to an implementing renderer, along with string lookup and
 * border sizes.
 */
package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;

public interface ScorePostingRendererInterface {

	void paintScoreBackground(Graphics g, ScorePosting sp);

	void paintBorderScoreItem(Graphics g, int x, int y, int width, int height, int margin_highlight,
		boolean isHighlight, boolean isOpponent, ScorePosting sp);

	void paintBorderEdit(Graphics g, int x, int y, int width, int height, ScorePosting sp);

	void paintLeftButton(Graphics g, int y);

	void paintLeftButton(Graphics g, String s, ScorePosting sp);

	void paintRightButton(Graphics g, int y);

	void paintRightButton(Graphics g, String s, ScorePosting sp);

	boolean canPaintTable();

	String getString(int i);

	void hideScorePosting();

	int getBorderScoreItemSize();

	int getBorderEditSize();

	int getBorderButtonSize();

}
