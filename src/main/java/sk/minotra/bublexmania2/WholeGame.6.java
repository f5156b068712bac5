package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

	/**
	 * Height is two red-button heights for the frame plus one line height and one gap per row.
	 * iMedalHeight is the larger of iLineGap and iLineHeight, so as set here medal rows ("#m")
	 * take the same space as other rows. With a 14 px font, each row adds 18 px. vecStatsRight
	 * needs at least as many entries as vecStatsLeft.
	 */
	final int calcStatsHeight() {
		Texts.setFontSize(GameDef.FONT_MENU);
		int iHeight, i, len;

		len = vecStatsLeft.size();
		iHeight = Resources.sprBtnRed.getHeight() * 2;
		int iLineGap = 2;
		int iLineHeight = Texts.iFontHeight + iLineGap;
		int iMedalHeight = iLineGap;

		if (iMedalHeight < iLineHeight)
			iMedalHeight = iLineHeight;

		for (i = 0; i < len; i++) {
			if (vecStatsLeft.elementAt(i).toString().indexOf("#m") > -1 || vecStatsRight.elementAt(i).toString().indexOf(
					"#m") > -1)
				iHeight += iMedalHeight + iLineGap;
			else
				iHeight += iLineHeight + iLineGap;
		}

		return iHeight;
	}

	/**
	 * Takes the widest string in each column, then pads by the width of "Game". The left column
	 * gets that width once and the right column gets it 1.5 times: a width of 30 adds 30 and 45.
	 */
	final void calculateStatsWidths() {
		Texts.setFontSize(GameDef.FONT_MENU);
		int i, len, iWidth;

		iStatsLnWidthLeft = 0;
		iStatsLnWidthRight = 0;

		len = vecStatsLeft.size();

		for (i = 0; i < len; i++) {

			iWidth = Texts.strWidth(vecStatsLeft.elementAt(i).toString(), 0);
			if (iStatsLnWidthLeft < iWidth)
				iStatsLnWidthLeft = iWidth;

			iWidth = Texts.strWidth(vecStatsRight.elementAt(i).toString(), 0);
			if (iStatsLnWidthRight < iWidth)
				iStatsLnWidthRight = iWidth;
		}

		iWidth = Texts.strWidth("Game", 0);
		iStatsLnWidthLeft += iWidth;
		iStatsLnWidthRight += iWidth / 2 + iWidth;
	}

	final int paintStatsLine(Graphics g, String strLeft, String strRight, int iLeft, int iTop, int iWidth, int iHeight) {
		return 0;
	}

	final void paintTextWindow(Graphics g) {
		int dsp = 0, iWidth, iLeft, iHeight, iTop;
		iWidth = GameDef._WIDTH - 20;
		// Subtraction binds tighter than the shift, so this is (_WIDTH - iWidth) / 2, which is 10.
		iLeft = GameDef._WIDTH - iWidth >> 1;

		iHeight = Txt.getVecSize() * Txt.getSysFntH() + (Resources.sprBtnYellow.getHeight() << 1);
		iTop = (GameDef._HEIGHT - iHeight) >> 1;

		if (menuState != 0) {
			// While animating, dsp raises the window by the part of iTop + iHeight that barValue
			// has not yet reached at the current elastic step.
			dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
		}

		paintGuiRect(g, Resources.sprBtnYellow, iLeft, iTop + dsp, iWidth, iHeight);

		if (menuState != 0)
			return;

		g.setColor(0);
		Txt.drawText(g, iTop + dsp + Resources.sprBtnYellow.getHeight());
	}

	final void paintStats(Graphics g) {
		int iWidth = GameDef._WIDTH - 20;
		int iLeft = GameDef._WIDTH - iWidth >> 1;

		int iHeight = Resources.iAwardH * 4;

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		if (Resources.imgSuzie != null)
			g.drawImage(Resources.imgSuzie, iSuziePosX, GameDef._HEIGHT - Resources.iSuzieH, 0);

		// Keeps the best star count per level: the stored value stays if it is higher, otherwise
		// iStarCnt replaces it. This happens on every paint, not only once.
		if (Level.levelStars[level.getActualLevelCount()] > iStarCnt)
			Level.levelStars[level.getActualLevelCount()] = Level.levelStars[level.getActualLevelCount()];
		else
			Level.levelStars[level.getActualLevelCount()] = iStarCnt;

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		int iPosYStar = 50;
		int iPosXStar = (GameDef._WIDTH - Resources.iAwardW * 3) >> 1;

		// Stars below iAnimateStar use the lit frames (i + 3). The others use frames 0 to 2, so
		// sprAward needs at least six frames.
		for (int i = 0; i < 3; i++) {
			if (i < iAnimateStar) {
				Resources.sprAward.setFrame(i + 3);
			} else {
				Resources.sprAward.setFrame(i);
			}
			Resources.sprAward.setPosition(Resources.iAwardW * i + iPosXStar, iPosYStar);
			Resources.sprAward.paint(g);
		}

		Txt.drawText(g, iPosYStar + Resources.iAwardH + (Txt.getBmpFntH() >> 1));
		Txt.paintBmpTextCenter(g, strHeader, 0, iPosYStar - Txt.getBmpFntH() - (Txt.getBmpFntH() >> 1));
		level.paintScore(g);
	}

	final void paintAchievements(Graphics g) {
		int i, iLeft, iTop, iHeight, iLineHeight, dsp = 0, px, py, iCnt;

		iLineHeight = Resources.sprTrophiesHeight;
		iHeight = Resources.sprBtnRed.getHeight() * 2 + iAchievementCntY * iLineHeight;
		iLeft = (GameDef._WIDTH - iAchievementsWidth) / 2;
		iTop = GameDef._HEIGHT / 2 - iHeight;

		g.setColor(0xe8e4d2);

		if (menuState != 0) {
			dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
		}

		paintGuiRect(g, Resources.sprBtnYellow, iLeft, iTop + dsp, iAchievementsWidth, iHeight);

		// Caps the trophies drawn at 12, even when iAchievementCntX * iAchievementCntY is larger.
		iCnt = 12;

		if (menuState == 0) {
			px = iLeft + Resources.sprBtnRed.getWidth();
			py = iTop + Resources.sprBtnRed.getHeight();

			Sprite spr = Resources.sprTrophies;

			for (int y = 0; y < iAchievementCntY && iCnt > 0; y++) {
				for (int x = 0; x < iAchievementCntX && iCnt > 0; x++, iCnt--) {
					// Trophies are numbered row by row, so baAchievements must have an entry for
					// every index drawn.
					i = y * iAchievementCntX + x;
					if (level.baAchievements[i] > 0) {
						// Unlocked trophies alternate between frames 6 and 7 by index parity. The
						// selected one gets a small random offset on every paint, which makes it
						// jitter.
						spr.setFrame(i % 2 + 6);
						if (selectedMenuItem == i) {
							spr.setPosition(px + Common.getRandomInt(2), py + Common.getRandomInt(2));
						} else {
							spr.setPosition(px, py);
						}
						spr.paint(g);
					} else
						g.drawImage(Resources.imgBtnSqrGr, px, py, Graphics.TOP | Graphics.LEFT);
					px += Resources.sprTrophiesWidth;
				}
				px = iLeft + Resources.sprBtnRed.getWidth();
				py += iLineHeight;
			}
		}

		iTop += iHeight + 5;
		dsp = 0;
		i = Txt.getVecSize();
		iHeight = Resources.sprBtnRed.getHeight() * 2;
		iLineHeight = Txt.getSysFntH();

		// Paging: the loop shrinks the line count until the box fits between iTop and the bottom
		// button row. hintPages is then a ceiling division, so 10 lines at 4 per page gives 3
		// pages. hintLinesOnPage must be above zero for the division.
		if (iHeight + iLineHeight * i > GameDef._HEIGHT - buttonRectHeight - iTop) {
			int iPageHeight;
			do {
				iPageHeight = iHeight + iLineHeight * i;
				i--;
			} while (iPageHeight > GameDef._HEIGHT - buttonRectHeight - iTop);
			iHeight = iPageHeight;
			hintLinesOnPage = i;
			hintPages = Txt.getVecSize() / hintLinesOnPage + (Txt.getVecSize() % hintLinesOnPage > 0 ? 1 : 0);
		} else {
			iHeight += Txt.getVecSize() * iLineHeight;
		}
		// The hint box is drawn at iTop - dsp, so while animating it is pushed down, not up like
		// the trophy box.
		if (menuState != 0) {
			dsp = -(hintHeight + iTop) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, hintHeight + iTop);
		}

		g.setColor(0xe8e4d2);
		// A locked selection shows a single menu-height box with the AC_LOCKED text instead of the
		// hint text.
		if (level.baAchievements[selectedMenuItem] == 0) {
			paintGuiRect(g, Resources.sprBtnYellow, iLeft, iTop - dsp, iAchievementsWidth, menuRectHeight);

			if (menuState == 0) {
				g.setColor(0x012D31);
				px = iLeft + Resources.sprBtnRed.getWidth();
				g.setClip(px, 0, GameDef._WIDTH - px * 2, GameDef._HEIGHT);
				Texts.setFontSize(GameDef.FONT_MENU);
				Texts.drawCenterString(X.texts.getHashedString("AC_LOCKED"), iTop - dsp + menuTextDspy, g, this, 0);
			}

		} else {
			paintGuiRect(g, Resources.sprBtnYellow, iLeft, iTop - dsp, iAchievementsWidth, iHeight);
		}

		if (menuState == 0 && level.baAchievements[selectedMenuItem] > 0) {
			px = iLeft + Resources.sprBtnBlue.getWidth();
			dsp = Resources.sprBtnBlue.getHeight();
			g.setColor(0x504a46);
			i = hintPage * hintLinesOnPage;
			Txt.drawText(g, iTop + dsp, iHeight - dsp * 2);
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

			if (hintPages > 1) {
				px = Resources.sprBtnRed.getWidth();

				dsp = iHeight;

				Sprite spr = Resources.sprArrowsY;
				if (txt.bUpArr()) {
					spr.setFrame(0);
					spr.setPosition((GameDef._WIDTH - spr.getWidth()) / 2, iTop);
					spr.paint(g);
				}

				if (txt.bDnArr()) {
					spr.setFrame(1);
					spr.setPosition((GameDef._WIDTH - spr.getWidth()) / 2, iTop + dsp - spr.getHeight() / 2);
					spr.paint(g);
				}
			}
		}
		paintRightButton(g, 2);
	}

	/**
	 * Slides the image by 1/16 of its width per call, clamped at the target. A start at or left of
	 * 0 moves right to 0; otherwise it moves left to the right edge. A 160 px wide image moves 10
	 * px per step.
	 */
	final void updateSuzieAnimation() {
		if (iSuziePosX <= 0) {
			iSuziePosX += Resources.iSuzieW >> 4;
			if (iSuziePosX >= 0)
				iSuziePosX = 0;
		} else {
			iSuziePosX -= Resources.iSuzieW >> 4;
			if (iSuziePosX <= GameDef._WIDTH - Resources.iSuzieW)
				iSuziePosX = GameDef._WIDTH - Resources.iSuzieW;
		}
	}

	/**
	 * Opening steps forward through iarrElasticMovement, then resets the offset to 0 and marks the
	 * menu shown. Closing steps back and switches to menuNextMode once the offset reaches 0.
	 */
	final void updateMenuAnimation() {
		if (menuState == 1) {
			if (menuAnimOffs < iarrElasticMovement.length - 1)
				menuAnimOffs++;
			else {
				menuAnimOffs = 0;
				menuState = 0;
			}
		} else if (menuState == 2) {
			if (menuAnimOffs > 0)
				menuAnimOffs--;
			else {
				setMode(menuNextMode);
			}
		}
	}

	final void paintCredits(Graphics g) {
		paintSky(g);
		calculateMenuVars(g);

		int height = GameDef._HEIGHT - menuRectHeight;
		int xpos = 0;
		int ypos = 0;

		if (menuState != 0)
			ypos -= (height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height));

		g.setColor(0xe8e4d2);
		paintGuiRect(g, Resources.sprBtnBlue, xpos, ypos, GameDef._WIDTH, height);

		paintRightButton(g, Resources.sprBtnBlue, X.texts.getHashedString("BACK"), 0);
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		if (menuState != 0)
			return;
		int px = Resources.sprBtnBlue.getWidth();
		int py = Resources.sprBtnBlue.getHeight();
		xpos = hintPage * hintLinesOnPage;
		// Centers the text vertically, leaving two entries of hintLines out of the line count.
		ypos = (height - (hintLines.size() - 2) * Texts.iFontHeight) >> 1;
		customFontClass.bCentering = true;
		customFontClass.drawLineSeparatedText(hintLines, xpos, px, py + ypos, hintWidth, hintHeight, g, 0);
		customFontClass.bCentering = false;
	}

	final void paintInstructions(Graphics g) {
		paintSky(g);
		calculateMenuVars(g);

		int height = GameDef._HEIGHT - Resources.iButtonH - 2;
		int xpos = 0;
		int ypos = 0;

		if (menuState != 0)
			ypos -= (height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height));

		g.setColor(0xe8e4d2);
		paintGuiRect(g, Resources.sprBtnBlue, xpos, ypos, GameDef._WIDTH, height);

		paintRightButton(g, 2);
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		if (menuState != 0)
			return;
		int px = Resources.sprBtnBlue.getWidth();

		int py = Resources.sprBtnBlue.getHeight();
		// iSize is the last allowed start line; the down arrow shows while iStartLine is below it.
		int iSize = hintLines.size() - 2 - hintLinesOnPage;
		boolean bArr = (hintLines.size() - 2 > hintLinesOnPage);
		customFontClass.bCentering = true;
		customFontClass.drawLineSeparatedText(hintLines, iStartLine, px, py, hintWidth, hintHeight, g, 4);
		customFontClass.bCentering = false;

		// scroll arrows when the text does not fit on one screen
		if (bArr) {
			Sprite spr = Resources.sprArrowsB;
			if (iStartLine > 0) {
				spr.setFrame(0);
				spr.setPosition((GameDef._WIDTH - spr.getWidth()) / 2, 0);
				spr.paint(g);
			}
			if (iStartLine < iSize) {
				spr.setFrame(1);
				spr.setPosition((GameDef._WIDTH - spr.getWidth()) / 2, height - spr.getHeight());
				spr.paint(g);
			}
		}
	}

	final void paintAbout(Graphics g) {
		paintSky(g);

		g.setColor(0xff0000);

		int len = 2;

		Sprite spr = Resources.sprBtnYellow;
		int menuGap = Defs.MENU_GAP, menuRectHeight = this.menuRectHeight;
		int menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2;
		int menuXpos = menuXPos;
		int ypos = menuTop;
		int xpos = menuXpos;

		int idx = 0;

		paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("INSTRUCTIONS"), idx, 5);

		ypos += menuRectHeight + menuGap;

		idx++;

		paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("CREDITS"), idx, 5);

		paintRightButton(g, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
	}

	final void paintSelectArcade(Graphics g) {
		paintSky(g);

		g.setColor(0xff0000);

		// Centers for iMenuArcadeSelect rows; three rows are drawn, using sprites 1, 3 and 5.
		int len = iMenuArcadeSelect;
		Sprite sprBtnYellow = Resources.sprBtnYellow;
		int menuGap = Defs.MENU_GAP, menuRectHeight = this.menuRectHeight;
		int menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2;
		int menuXpos = menuXPos;
		int ypos = menuTop;
		int xpos = menuXpos;
		int idx = 0;

		paintMenuRect(g, xpos, ypos, getSprite(1), X.texts.getHashedString("ARCADE_1"), idx, 5);

		ypos += menuRectHeight + menuGap;

		idx++;
		paintMenuRect(g, xpos, ypos, getSprite(3), X.texts.getHashedString("ARCADE_2"), idx, 5);


		ypos += menuRectHeight + menuGap;

		idx++;
		paintMenuRect(g, xpos, ypos, getSprite(5), X.texts.getHashedString("ARCADE_3"), idx, 5);

		paintRightButton(g, 2);
	}

	final void paintPlaySubmenu(Graphics g) {
		paintSky(g);

		// Shift binds after the subtraction, so the block of rows is centered vertically.
		int ypos = GameDef._HEIGHT - playSubmenuSize * (menuRectHeight + Defs.MENU_GAP) >> 1;
		int xpos = menuXPos;

		for (int i = 0; i < playSubmenuSize; i++, ypos += menuRectHeight + Defs.MENU_GAP)
			paintMenuRect(g, xpos, ypos,
				getSprite(i), playSubmenuItems.elementAt(i).toString(), i, 5);
		paintRightButton(g, 2);
	}

	void paintOptionsRect(Graphics g, int xpos, int ypos, Sprite spr, String str1, String str2, int idx, int iColor) {
		int width = menuWidth;

		g.setColor(0xe8e4d2);

		// Even rows slide in from the right and odd rows from the left, by the distance barValue
		// has not yet covered.
		if (menuState != 0) {
			if (idx % 2 == 0)
				xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
			else
				xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		} else if (idx == selectedMenuItem) {
			// The selected row widens by |menuBounce| plus 1/50 of the screen width, split evenly
			// on both sides. At 240 px wide, iAdd is 4, so 2 px on each side.
			updateMenuBounce();
			xpos -= Math.abs(menuBounce / 2);
			width += Math.abs(menuBounce);

			int iAdd = GameDef._WIDTH / 50;
			xpos -= iAdd / 2;
			width += iAdd;

			g.setColor(0xfefbec);
		}

		paintGuiRect(g, spr, xpos, ypos, width, menuRectHeight);

		if (menuState != 0)
			return;

		g.setColor(0x012d31);

		int px = menuXPos + Resources.sprBtnRed.getWidth();

		g.setClip(px, 0, GameDef._WIDTH - px * 2, GameDef._HEIGHT);
		Texts.drawLeftString(str1, menuTextDspy + ypos, g, this, 0);
		Texts.drawRightString(str2, menuTextDspy + ypos, g, this, 0);
	}

	void paintSoundSetup(Graphics g) {
		calculateMenuVars(g);
		g.setColor(0x000000);
		g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		g.setColor(0xe8e4d2);
		paintSky(g);
	}

	void paintOptions(Graphics g) {
		paintSky(g);
		calculateMenuVars(g);

		int menuItems = 0;
		int menuGap = Defs.MENU_GAP, menuRectHeight = this.menuRectHeight;

		// Layout is centered for 5 rows in mode 9 and 2 otherwise. MAP is drawn only outside
		// arcade mode.
		if (mode == 9)
			menuItems = 5;

		if (mode != 9)
			menuItems = 2;

		int menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * (menuItems)) / 2;

		int menuXpos = menuXPos;
		int xpos = menuXpos;
		int ypos = menuTop;
		Sprite spr = Resources.sprBtnRed;

		int idx = 0;

		if (mode == 9) {
			paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("RESTART"), idx, 4);

			ypos += menuRectHeight + menuGap;
			idx++;
			if(!level.bArcadeMode) {
				paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("MAP"), idx, 4);
	
				ypos += menuRectHeight + menuGap;
				idx++;
			}

			paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("MENU"), idx, 4);

			ypos += menuRectHeight + menuGap;
			idx++;

			paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("MENU_2"), idx, 4);
			ypos += menuRectHeight + menuGap;
			idx++;
		}

		// The music row takes the next idx after the rows drawn above it, so its index follows how
		// many rows were painted.
		String str1 = X.texts.getHashedString("MUSIC");

		String str2 = (Sounds.musicOn ? X.texts.getHashedString("OPT_ON") : X.texts.getHashedString("OPT_OFF"));
		paintOptionsRect(g, xpos, ypos, spr, str1, str2, idx, 4);
		if (mode != 9) {
			idx++;
			ypos += menuRectHeight + menuGap;
			paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("RESET"), idx, 4);
		}
		paintRightButton(g, 2);
	}

	public void createPlayMenuItems() {
		playSubmenuItems = new Vector();
		playSubmenuItems.addElement(X.texts.getHashedString("STORY_MODE"));
		playSubmenuItems.addElement(X.texts.getHashedString("ARCADE_MODE"));
		playSubmenuItems.addElement(X.texts.getHashedString("ACHIEVEMENTS"));
		playSubmenuItems.addElement(X.texts.getHashedString("HIGHSCORE"));

		playSubmenuSize = playSubmenuItems.size();
	}

	public void prepareLangScreen() {
		langVector = new Vector();

		langVector.addElement("ENGLISH");
		langVector.addElement("DEUTSCH");
		langVector.addElement("ESPA?OL");
		langVector.addElement("FRAN\u00c7AIS");
		langVector.addElement("PORTUGUESE");
		// Reuses the main-menu size counter for the five languages; createMenuItems sets it again.
		menuItemsMainSize = langVector.size();
	}

	/**
	 * Case-insensitive lookup of a file name in musicFiles; returns -1 when it is absent.
	 */
	public static final int getMusicID(String th) {
		int i, len = musicFiles.length;

		for (i = 0; i < len; i++) {
			if (musicFiles[i].equalsIgnoreCase(th))
				return i;
		}
		return -1;
	}

	public void createMenuItems() {
		selectedMenuItem = 0;
		prevSelectedMenuItem = 1;
		selectedOptionsMenuItem = 0;
		vecStatsLeft = new Vector();
		vecStatsRight = new Vector();

		menuItemsMain = new Vector();
		menuItemsMain.addElement(X.texts.getHashedString("MENU_1"));
		menuItemsMain.addElement(X.texts.getHashedString("MENU_2"));
		menuItemsMain.addElement(X.texts.getHashedString("MENU_3"));
		// The extra strGMG entry is added only when X.bNook or X.bKindle is set, so
		// menuItemsMainSize is 3 or 4.
		if (X.bNook || X.bKindle)
			menuItemsMain.addElement(strGMG);
		menuItemsMainSize = menuItemsMain.size();

		menuItemsProfile = new Vector();
		menuItemsProfile.addElement(X.texts.getHashedString("STATS_ARCADE"));
		menuItemsProfile.addElement(X.texts.getHashedString("STATS_STORY"));
		menuItemsProfile.addElement(X.texts.getHashedString("ACHIEVEMENTS"));
		menuItemsProfile.addElement(X.texts.getHashedString("RESET"));
		menuItemsProfileSize = menuItemsProfile.size();
	}

	/**
	 * A second call finds level null and only runs the collector.
	 */
	final void destroyLevel() {
		if (level != null) {
			level.destroy();
			level = null;
		}
		Common.garbageCollect();
	}

	static Level level = null;
	static CFont customFontClass = null;
	static Txt txt = null;
	static int mode;
	int prevSelectedMenuItem, selectedMenuItem, selectedOptionsMenuItem;
	Vector vecStatsLeft, vecStatsRight;
	private Vector langVector = null;
	private Vector menuItemsMain = null;
	private Vector menuItemsProfile = null;
	private Vector playSubmenuItems = null;
	private int menuItemsMainSize, menuItemsProfileSize, playSubmenuSize;
	public static int iStarCnt = 1;
	public static int iCnt = 0;
	public static String strHeader;
	static int iStartLine = 0;
	public static final String[] musicFiles = {"mac.mid", "mll.mid", "mls.mid", "mlst.mid", "mlw.mid", "mm.mid", "menu.mp3",
			"levelSelection.mp3", "arcade.mp3", "story1.mp3", "story2.mp3"};

	private int iMenuArcadeSelect = 3;

	static String strGMG;
	static int iSuziePosX = 0;
	int menuRectHeight = 0, buttonRectHeight = 0, menuXPos = 0, menuWidth = 0, menuTextDspy = 0;
	int menuAnimOffs = 0;
	// 0 = shown, 1 = opening, 2 = closing
	int menuState = 1;
	int menuNextMode = 0;
	int menuBounce = 0;
	final int iarrElasticMovement[];

	int iStatsLnWidthLeft, iStatsLnWidthRight, iAnimateStar;

	int hintWidth, hintHeight, iAchievementCntX, iAchievementCntY, iAchievementsWidth, hintLinesOnPage, hintPages, hintPage;

	private Vector hintLines;

}
