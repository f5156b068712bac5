/*
 * Holds, as static fields, the images and sprites the game draws, together with sizes and screen
 * positions worked out from them once they are loaded. initGraphicsDirs must run first, because it
 * sets REAL_W and REAL_H, which loadPartMachine and createBmpFont read. Each load method fills the
 * fields one screen needs. Most of them set WholeGame.bLoadingData while they work and call
 * X.canvas.repaintEx() between steps. Later loaders depend on earlier ones: loadMachine reads the
 * score font size set by loadLevelSelection, and it reads the current level's perls to size the
 * screw column.
 */
package sk.minotra.bublexmania2;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class Resources {

	/**
	 * Keeps its starting value of "/" unless initGraphicsDirs gets one of its four exact screen
	 * sizes; any other size leaves the previous value in place.
	 */
	public static String graphicsDisplayDir = "/";
	// SPRITY
	public static javax.microedition.lcdui.game.Sprite sprBtnYellow = null, sprBtnRed = null, sprBtnPink = null,
			sprBtnGreen = null, sprBtnBlue = null, sprBtnPurple = null, sprTrophies = null;
	public static int sprTrophiesWidth, sprTrophiesHeight;
	public static javax.microedition.lcdui.game.Sprite sprArrowsY = null, sprArrowsG = null, sprArrowsB = null;
	public static int iSprButtonH = 0;
	public static javax.microedition.lcdui.game.Sprite sprAward = null, sprInk = null, sprLoading, sprLevelStar, sprChatArr = null;
	public static javax.microedition.lcdui.game.Sprite sprLabelPerfect, sprLabelBrilliant, sprLabelNice, sprLabelLevelUp,
			sprStars, sprEndSas;
	public static Image imgPiercing = null;
	public static int iSprStarsW, iSprStarsH, iChatArrW, iChatArrH;
	public static javax.microedition.lcdui.game.Sprite sprPerls = null, sprPointer = null, sprSwitch = null, sprPtr = null,
			sprFrozen = null, sprBubbles = null, sprHed1 = null, sprOct1 = null, sprOct2 = null, sprOct3 = null;
	public static int sprOct1Width, sprOct1Height, sprOct2Width, sprOct2Height, sprOct3Width, sprOct3Height;
	public static Sprite sprWorm;
	public static int sprHed1Width, sprHed1Height;
	public static int sprBubblesWidth, sprBubblesWidth2, sprBubblesHeight, sprPerlsWidth;
	public static int sprPerlsWidth2, sprPointerWidth;
	public static int iPerlsHeight;
	public static int iFrozenPosX, iFrozenPosY, iSwitchPosX, iSwitchPosY;
	public static int iCoverX, iCoverY;
	/**
	 * Holds one pixel per row of the yellow button image's middle column, filled by
	 * loadButtonColors.
	 */
	static int[] iPx;
	/**
	 * Pixel read from the middle of iPx, which is the vertical centre of that column.
	 */
	static int iColor0;
	public static javax.microedition.lcdui.game.Sprite sprRock, sprShell;
	public static javax.microedition.lcdui.game.Sprite sprPcsRock, sprPcsShell;
	static Image imgTmp;
	public static int iCounterX, iCounterY, iEndSasH, iEndSasW, iStatusHeight, iStatusHeight3;
	public static int iStatusHeight32, iHoleW, iHoleH, iRiasyW, iRotateH, iRotateW;
	public static int iScrewCnt, iPressW, iPressH, iScrewW, iScrewH;
	// obrazok panaciku
	public static int iLolW, iLolH;

	public static Image imgSky1, imgSky2, imgCl1, imgCl2, imgCl3;
	public static int imgScoreFontWidth, imgScoreFontHeight, iFntW, iYellowFontW, iYellowFontH;
	public static int iSkyH, iCityH, avgW, avgH;
	public static int iActualPosX, iActualPosY, iPauseH, iPauseW, iOffH, iOffW, iButtonH, iButtonW, iAwardH, iAwardW;
	public static Image imgOff, imgCity1, imgCity2, imgMap = null, imgPause;
	public static javax.microedition.lcdui.game.Sprite sprFlags = null;
	public static int iClipX, iClipW;
	public static int iMachFgH;
	public static Image imgM1, imgM2, imgM3, imgM4, imgM5;
	public static int machW, machH, candyW, candyH, iArrW, iArrH;
	public static javax.microedition.lcdui.game.Sprite sprSuzie, sprIndicator, sprArrs;
	public static int iSuzieW, iSuzieH, iWormW, iWormH;
	public static int iIndicatorH, iIndicatorW;
	public static Image imgNb1, imgNumbersRed, imgNumbersYellow,
			imgSelectionBg1, imgSelectionBg2, imgCandy, imgSelector, imgScoreFont, imgSuzie;
	public static int iCharW1, iCharW2, iCharH2, iCharH1;
	public static int iMachinePositionX, iMachinePositionY, iMachinePosX, iSelW, iSelH, iLvlW;
	public static int iLvlH, imgBtnSqrWidth, iWindowPosX, iMachW, iMachH, iSideW, iSideH;
	public static int iHorseTextX, iHorseTextY, iStarPerlPosX;
	/**
	 * Set by loadGameResources to one sixth of a perl frame's height, so a 48 px perl gives 8.
	 */
	public static int iAddingSpeed =  0;
	public static javax.microedition.lcdui.game.Sprite sprLevels, sprButtons;
	public static Image imgR, imgL, imgUp, imgDn;
	public static Image machBg, machFgA, machFgB, imgShooter, imgHexagon, imgHole, imgMode, imgPress, imgScrew, imgRotate;
	public static Image imgBtnSqr = null, imgBtnSqrGr = null, imgBtnSqrFr = null;
	public static int iHexagonW, iHexagonH, iShooterW, iShooterH, iModePosX, iNextImageX, iNextImageY;
	/**
	 * Only the width and X and Y are recomputed, in loadLevelSelection; the height keeps its
	 * starting value of 100.
	 */
	public static int iDescWinPosX, iDescWinPosY, iDescWinW = 200, iDescWinH = 100;
	public static String strActiveBackground = "null";

	// GIFY
	public static Image imgBackground = null;

	// for porting
	public static int REAL_H;
	/**
	 * Set by initGraphicsDirs; loadPartMachine centres against it and createBmpFont chooses its
	 * glyph tables by it.
	 */
	public static int REAL_W;

	/**
	 * Width of the second sky image, read after it loads in loadInitialResources.
	 */
	public static int iW = 0;

	/**
	 * Loads the four border pieces of machine idx and places the frame: X centres the top piece on
	 * REAL_W, and Y stacks the bottom piece, the top piece and one side piece up from REAL_H. For
	 * example, a 400 px top on a 480 px screen gives X = 40. Every size is guarded by a null
	 * check, so a missing piece leaves its old value in place.
	 */
	static void loadPartMachine(int idx) {
		imgUp = Common.createImage("/gui/t_" + idx + ".png");
		imgDn = Common.createImage("/gui/d_" + idx + ".png");
		imgL = Common.createImage("/gui/l_" + idx + ".png");
		imgR = Common.createImage("/gui/r_" + idx + ".png");
		if (imgUp != null) {
			iMachH = imgUp.getHeight();
		}
		if (imgL != null) {
			iSideH = imgL.getHeight();
		}
		if (imgUp != null) {
			iMachW = imgUp.getWidth();
		}
		if (imgL != null) {
			iSideW = imgL.getWidth();
		}
		if (imgUp != null) {
			iMachinePositionX = (REAL_W - imgUp.getWidth()) >> 1;
		}
		if (imgDn != null) {
			// Uses the iMachH and iSideH just assigned above; if imgUp or imgL failed to load, the
			// values from an earlier machine are used instead.
			iMachinePositionY = REAL_H - imgDn.getHeight() - iMachH - iSideH;
		}
	}

	/**
	 * Only exact width and height pairs match, so for example 480x800 gives "/480x800". REAL_W and
	 * REAL_H are stored whatever the size.
	 */
	public static void initGraphicsDirs(int width, int height) {
		System.out.println("++++width: " + width);
		System.out.println("++++height: " + height);
		if (width == 480 && height == 800) {
			graphicsDisplayDir = "/480x800";
		}
		if (width == 480 && height == 696) {
			graphicsDisplayDir = "/480x696";
		}
		if (width == 240 && height == 320) {
			graphicsDisplayDir = "/240x320";
		}
		if (width == 240 && height == 400) {
			graphicsDisplayDir = "/240x400";
		}
		REAL_W = width;
		REAL_H = height;
	}

    /**
     * Stays at 24, or whatever was set before, unless GameDef._WIDTH is 320, in which case
     * loadLevelSelection raises it to 45.
     */
    public static int iWindowSize = 24;

	public static void loadLevelSelection() {
		if (GameDef._WIDTH == 320) {
			iWindowSize = 45;
		}
		sprLevelStar = Common.createSprite("/gui/stars.png", 2, 1);
		// Sprite.getWidth and getHeight report the size of one frame, not of the whole strip.
		iSprStarsW = sprLevelStar.getWidth();
		iSprStarsH = sprLevelStar.getHeight();
		sprChatArr = Common.createSprite("/gui/arrow.png", 2, 1);
		iChatArrW = sprChatArr.getWidth();
		iChatArrH = sprChatArr.getHeight();
		Level.prepareLevelScreen();
		imgSelectionBg1 = Common.createImage("/gui/selBack1.png");
		imgSelectionBg2 = Common.createImage("/gui/selBack2.png");
		sprLevels = Common.createSprite("/gui/levels.png", 6, 1);
		iLvlW = sprLevels.getWidth();
		iLvlH = sprLevels.getHeight();
		imgSelector = Common.createImage("/gui/selector.png");
		iSelW = imgSelector.getWidth();
		iSelH = imgSelector.getHeight();
		imgM1 = Common.createImage("/gui/m1.png");
		imgM2 = Common.createImage("/gui/m2.png");
		imgM3 = Common.createImage("/gui/m3.png");
		imgM4 = Common.createImage("/gui/m4.png");
		imgM5 = Common.createImage("/gui/m5.png");
		machW = imgM1.getWidth();
		machH = imgM1.getHeight();
		imgCandy = Common.createImage("/gui/sweet.png");
		candyW = imgCandy.getWidth();
		candyH = imgCandy.getHeight();
		sprArrs = Common.createSprite("/gui/arr.png", 2, 2);
		iArrW = sprArrs.getWidth();
		iArrH = sprArrs.getHeight();
		imgScoreFont = Common.createImage("/gui/sf.png");
		// Splits the font strip into 12 equal cells, so a 240 px wide strip gives glyphs 20 px
		// wide. loadMachine centres its counter with this value, so loadMachine needs this method
		// to have run first.
		imgScoreFontWidth = imgScoreFont.getWidth() / 12;
		imgScoreFontHeight = imgScoreFont.getHeight();
		// The description window is four level tiles wide and centred across GameDef._WIDTH.
		iDescWinW = iLvlW * 4;
		iDescWinPosX = ((GameDef._WIDTH - iDescWinW) >> 1);
		// Only widths of 240 and 480 set the Y position; any other width keeps the earlier value,
		// which is 0 at first.
		if (GameDef._WIDTH == 240) {
			iDescWinPosY = (GameDef._HEIGHT >> 1) + (iLvlH / 2);
		}
		if (GameDef._WIDTH == 480) {
			iDescWinPosY = (GameDef._HEIGHT >> 1) + iLvlH;
		}
		// Called last, after every size above has been set.
		GameDef.initMachine();
	}

	public static void releaseLevelSelection() {
		System.gc();
	}

	/**
	 * Picks the background, foreground and extra parts for machines 0 to 4. An idx outside that
	 * range changes nothing in the branches, yet the code after them still reads machFgA, so a
	 * machine must already be loaded. imgMode and imgHexagon are cleared first, so they are set
	 * only for idx 3 and idx 4.
	 */
	public static void loadMachine(int idx) {
		imgMode = null;
		imgHexagon = null;
		if (idx == 0) {
			machBg = Common.createImage("/gui/mbg1.png");
			machFgA = Common.createImage("/gui/mfg1a.png");
			machFgB = Common.createImage("/gui/mfg1b.png");
			imgShooter = null;
			if (GameDef._WIDTH == 480) {
				loadPartMachine(1);
			}
		} else if (idx == 1) {
			machBg = Common.createImage("/gui/mbg1.png");
			machFgA = Common.createImage("/gui/mfg2a.png");
			machFgB = Common.createImage("/gui/mfg2b.png");
			imgShooter = Common.createImage("/gui/shooter.png");
			if (GameDef._WIDTH == 480) {
				loadPartMachine(2);
			}
		} else if (idx == 2) {
			machBg = Common.createImage("/gui/mbg1.png");
			machFgA = Common.createImage("/gui/mfg3a.png");
			machFgB = Common.createImage("/gui/mfg3b.png");
			imgShooter = null;
			imgPress = Common.createImage("/obj/lis.png");
			imgScrew = Common.createImage("/obj/screw.png");
			if (GameDef._WIDTH == 480) {
				loadPartMachine(3);
			}
		} else if (idx == 3) {
			machBg = Common.createImage("/gui/mbg1.png");
			machFgA = Common.createImage("/gui/mfg4a.png");
			machFgB = Common.createImage("/gui/mfg4b.png");
			imgShooter = null;
			imgPress = Common.createImage("/obj/lis.png");
			imgScrew = Common.createImage("/obj/screw.png");
			imgMode = Common.createImage("/gui/mode.png");
			iModePosX = ((GameDef._WIDTH - imgMode.getWidth()) >> 1);
			if (GameDef._WIDTH == 480) {
				loadPartMachine(4);
			}
		} else if (idx == 4) {
			machBg = Common.createImage("/gui/mbg1.png");
			machFgA = Common.createImage("/gui/mfg5a.png");
			machFgB = Common.createImage("/gui/mfg5b.png");
			imgShooter = null;
			imgMode = Common.createImage("/gui/mode2.png");
			iModePosX = ((GameDef._WIDTH - imgMode.getWidth()) >> 1);
			imgHexagon = Common.createImage("/gui/hexagon.png");
			iHexagonW = imgHexagon.getWidth();
			iHexagonH = imgHexagon.getHeight();
			if (GameDef._WIDTH == 480) {
				loadPartMachine(5);
			}
		}
		if (imgShooter != null) {
			iShooterW = imgShooter.getWidth();
			iShooterH = imgShooter.getHeight();
		}
		// imgPress and imgScrew are not cleared in this method, so once idx 2 or 3 has loaded them
		// this block runs for every later idx too.
		if (imgPress != null) {
			iPressW = imgPress.getWidth();
			iPressH = imgPress.getHeight();
			iScrewH = imgScrew.getHeight();
			iScrewW = imgScrew.getWidth();
			// Counts how many screw images fit between the top of the perl field and the bottom of
			// the screen. For example, (800 − 100) / 35 gives 20. This needs WholeGame.level and
			// its perls to exist.
			iScrewCnt = (GameDef._HEIGHT - WholeGame.level.perls.iTop) / iScrewH;
		}
		imgHole = Common.createImage("/gui/hole.png");
		iHoleW = imgHole.getWidth();
		iHoleH = imgHole.getHeight();
		// Centres one score glyph inside the hole, plus 1 px. A 40 px hole and a 20 px glyph give
		// 10 + 1 = 11.
		iCounterX = ((iHoleW - imgScoreFontWidth) >> 1) + 1;
		iCounterY = ((iHoleH - imgScoreFontHeight) >> 1) + 1;
		iMachinePosX = (GameDef._WIDTH - machFgA.getWidth()) >> 1;
	}

	public static void loadBackgroundImage(String strBackgroundImage) {
		if (strBackgroundImage.compareTo("/b1.png") == 0) {
		} else if (strBackgroundImage.compareTo("/b2.png") == 0) {
		} else if (strBackgroundImage.compareTo("/b3.png") == 0) {
		} else if (strBackgroundImage.compareTo("/b4.png") == 0) {
		} else if (strBackgroundImage.compareTo("/b5.png") == 0) {
		}
	}

	public static int sprLoadingWidth, sprLoadingHeight;

	/**
	 * The loading strip has four frames; the stored width and height are the size of one frame.
	 */
	public static void loadLoadingSprite() {
		sprLoading = Common.createSprite("/gui/sl.png", 4, 1);
		sprLoadingWidth = sprLoading.getWidth();
		sprLoadingHeight = sprLoading.getHeight();
	}

	public static Sprite sprRiasy;

	public static void loadRotationIcon() {

	}

	/**
	 * loadButtonColors runs outside the try, so a failure there reaches the caller. Inside the
	 * try, any exception ends loading silently, skips everything after the failing step and leaves
	 * WholeGame.bLoadingData set to true.
	 */
	public static void loadInitialResources() {
		Debug.trace("initLoad - in()");

		loadButtonColors();
		try {
			WholeGame.bLoadingData = true;
			X.canvas.repaintEx();
			if (imgBackground == null) {
				loadBackgroundImage("/s.png");
				X.canvas.repaintEx();
			}
			sprBtnYellow = Common.createSprite("/gui/btny.png", 3, 3);
			sprBtnRed = Common.createSprite("/gui/btnr.png", 3, 3);
			X.canvas.repaintEx();
			sprBtnPink = Common.createSprite("/gui/btnp.png", 3, 3);
			sprBtnGreen = Common.createSprite("/gui/btng.png", 3, 3);
			X.canvas.repaintEx();
			sprBtnBlue = Common.createSprite("/gui/btnb.png", 3, 3);
			sprBtnPurple = Common.createSprite("/gui/btnpu.png", 3, 3);
			X.canvas.repaintEx();

			sprTrophies = Common.createSprite("/gui/trphs.png", 12, 1);
			sprTrophiesWidth = sprTrophies.getWidth();
			sprTrophiesHeight = sprTrophies.getHeight();
			X.canvas.repaintEx();

			imgBtnSqrGr = Common.createImage("/gui/btnsqrgr.png");
			// Three button frames stacked, read from the green sprite's single frame height.
			iSprButtonH = sprBtnGreen.getHeight() * 3;
			sprArrowsY = Common.createSprite("/gui/sarwsy.png", 1, 2);
			sprArrowsB = Common.createSprite("/gui/sarwsb.png", 1, 2);
			sprArrowsG = Common.createSprite("/gui/sarwsg.png", 2, 1);
			X.canvas.repaintEx();
			sprBubbles = Common.createSprite("/obj/bub.png", 3, 1);
			sprPointer = Common.createSprite("/obj/ptr.png", 9, 1);
			// Switches the Image config to ARGB_8888 for the two sky images and back to ARGB_4444
			// for everything loaded after them.
			Image.setImageConfig(Bitmap.Config.ARGB_8888);
			imgSky1 = Common.createImage("/gui/bg1.png");
			imgSky2 = Common.createImage("/gui/bg2.png");
			Image.setImageConfig(Bitmap.Config.ARGB_4444);
			iW = imgSky2.getWidth();
			imgCity1 = Common.createImage("/gui/c1.png");
			imgCity2 = Common.createImage("/gui/c2.png");
			iCityH = imgCity1.getHeight();
			imgCl1 = Common.createImage("/gui/cl1.png");
			imgCl2 = Common.createImage("/gui/cl2.png");
			imgCl3 = Common.createImage("/gui/cl3.png");
			// Averages the three cloud sizes using integer division, so widths of 60, 90 and 120
			// give 90.
			avgW = (imgCl1.getWidth() + imgCl2.getWidth() + imgCl3.getWidth()) / 3;
			avgH = (imgCl1.getHeight() + imgCl2.getHeight() + imgCl3.getHeight()) / 3;
			// A third of the first sky image's full height.
			iSkyH = imgSky1.getHeight() / 3;
			sprAward = Common.createSprite("/gui/award.png", 3, 2);
			iAwardW = sprAward.getWidth();
			iAwardH = sprAward.getHeight();
			imgBtnSqrFr = Common.createImage("/gui/btnsqrfr.png");
			X.canvas.repaintEx();
			sprButtons = Common.createSprite("/gui/fn.png", 6, 1);
			// Unlike the other sprites, this one is null-checked, so a failed load gives zero
			// sizes here rather than an exception.
			iButtonW = (sprButtons == null) ? 0 : sprButtons.getWidth();
			iButtonH = (sprButtons != null) ? sprButtons.getHeight() : 0;
			// Runs inside the same try, so a failure in level selection also leaves the loading
			// flag set.
			loadLevelSelection();
			X.canvas.repaintEx();
			WholeGame.bLoadingData = false;
			X.canvas.repaintEx();
		} catch (Exception e) {
		}

		Debug.trace("initLoad - out()");
	}

	/**
	 * Draws frame idx of the shared button sprite in the bottom-right corner, 2 px in from the
	 * edges. The clip is 2 px larger than the frame. With a width of 480 and a 64 px button, X is
	 * 414.
	 */
	static void drawIcon(int idx, Graphics g) {
		g.setClip(GameDef._WIDTH - iButtonW - 2, GameDef._HEIGHT - iButtonH - 2, iButtonW + 2, iButtonH + 2);
		sprButtons.setFrame(idx);
		sprButtons.setPosition(GameDef._WIDTH - iButtonW - 2, GameDef._HEIGHT - iButtonH - 2);
		sprButtons.paint(g);
	}

	/**
	 * Despite the name, this draws the button frame in the bottom-left corner, 2 px from the left
	 * edge.
	 */
	static void drawRightIcon(int idx, Graphics g) {
		g.setClip(2, GameDef._HEIGHT - iButtonH - 2, iButtonW + 2, iButtonH + 2);
		sprButtons.setFrame(idx);
		sprButtons.setPosition(2, GameDef._HEIGHT - iButtonH - 2);
		sprButtons.paint(g);
	}

	/**
	 * Draws frame 2 rotated by 90 degrees in the bottom-left corner. The transform is reset
	 * afterwards because sprButtons is shared, and a leftover rotation would turn every later
	 * icon.
	 */
	static void drawTaskIcon(Graphics g) {
		g.setClip(2, GameDef._HEIGHT - iButtonH - 2, iButtonW + 2, iButtonH + 2);
		sprButtons.setTransform(Sprite.TRANS_ROT90);
		sprButtons.setFrame(2);
		sprButtons.setPosition(2, GameDef._HEIGHT - iButtonH - 2);
		sprButtons.paint(g);
		sprButtons.setTransform(Sprite.TRANS_NONE);
	}

	// samples the middle column of the yellow button to get its base color
	public static void loadButtonColors() {
		imgTmp = Common.createImage("/gui/btny.png");
		iPx = new int[imgTmp.getHeight()];
		// getRGB reads a block one pixel wide at x = width/2, from row 0 down through every row;
		// the scan length of 1 matches that width. For a 60 px tall image, iColor0 becomes
		// iPx[30].
		imgTmp.getRGB(iPx, 0, 1, (imgTmp.getWidth() >> 1), 0, 1, imgTmp.getHeight());
		iColor0 = iPx[(imgTmp.getHeight()) >> 1];
	}

	public static void loadMenuResources() {

	}

	public static void releaseMenuResources() {
		System.gc();
	}

	/**
	 * Runs only while imgMap is null. This method never assigns imgMap, so the body repeats on
	 * each call as long as it stays null.
	 */
	public static void loadMapResources() {
		if (imgMap == null) {
			WholeGame.bLoadingData = true;
			X.canvas.repaintEx();
			System.out.println("map 1");
			X.canvas.repaintEx();
			System.out.println("map 2");
			X.canvas.repaintEx();
			System.out.println("map 3");
			imgBtnSqr = Common.createImage("/gui/btnsqr.png");
			imgBtnSqrGr = Common.createImage("/gui/btnsqrgr.png");

			imgBtnSqrFr = Common.createImage("/gui/btnsqrfr.png");
			X.canvas.repaintEx();
			System.out.println("map 4");
			X.canvas.repaintEx();
			System.out.println("map 5");
			// Needs imgBtnSqr to have loaded; if it did not, this line throws and
			// WholeGame.bLoadingData stays true.
			imgBtnSqrWidth = imgBtnSqr.getWidth();
			X.canvas.repaintEx();
			System.out.println("map 6");
			WholeGame.bLoadingData = false;
			X.canvas.repaintEx();
			System.out.println("map 7");
		}
	}

	public static void releaseMapResources() {
		System.gc();
	}

	/**
	 * There is no try here, so any failed load throws to the caller with WholeGame.bLoadingData
	 * still true. The perl size is read before the frozen, switch and cover offsets because all
	 * three are measured against it.
	 */
	public static void loadGameResources() {
		System.out.println("load 1");
		WholeGame.bLoadingData = true;
		X.canvas.repaintEx();
		sprPerls = Common.createSprite("/obj/perls.png", 17, 1);
		sprInk = Common.createSprite("/obj/ink.png", 3, 1);
		imgPiercing = Common.createImage("/obj/electric.png");
		sprIndicator = Common.createSprite("/gui/indicator.png", 2, 1);

		if (sprIndicator != null) {
			iIndicatorW = sprIndicator.getWidth();
			iIndicatorH = sprIndicator.getHeight();
		}
		sprPerlsWidth = sprPerls.getWidth();
		sprPerlsWidth2 = sprPerlsWidth / 2;
		System.out.println("load 2");
		iPerlsHeight = sprPerls.getHeight();
		iAddingSpeed = iPerlsHeight / 6;
		sprRock = Common.createSprite("/obj/rock.png", 3, 1);
		sprShell = Common.createSprite("/obj/shell.png", 2, 1);
		sprPointer = Common.createSprite("/obj/ptr.png", 9, 1);
		sprSwitch = Common.createSprite("/obj/sw.png", 3, 1);
		sprPtr = Common.createSprite("/obj/pt.png", 3, 1);
		sprFrozen = Common.createSprite("/obj/frozen.png", 5, 1);
		// Offset that centres a perl inside the larger frozen overlay. A 56 px overlay over a 48
		// px perl gives 4.
		iFrozenPosX = ((sprFrozen.getWidth() - sprPerlsWidth) >> 1);
		iFrozenPosY = ((sprFrozen.getHeight() - iPerlsHeight) >> 1);
		// The subtraction is reversed here: this offset centres the switch inside a perl, not a
		// perl inside the switch.
		iSwitchPosX = ((sprPerls.getWidth() - sprSwitch.getWidth()) >> 1);
		iSwitchPosY = ((sprPerls.getHeight() - sprSwitch.getHeight()) >> 1);
		// Centres a perl inside a rock frame, in the same way as the frozen offset.
		iCoverX = ((sprRock.getWidth() - sprPerls.getWidth()) >> 1);
		iCoverY = ((sprRock.getHeight() - sprPerls.getHeight()) >> 1);
		System.out.println("load 3");
		X.canvas.repaintEx();
		sprBubbles = Common.createSprite("/obj/bub.png", 3, 1);
		sprPcsRock = Common.createSprite("/obj/pcsr.png", 4, 1);
		sprPcsShell = Common.createSprite("/obj/pcss.png", 4, 1);
		X.canvas.repaintEx();
		sprHed1 = Common.createSprite("/fig/lol.png", 6, 1);
        iLolW = sprHed1.getWidth();
        iLolH = sprHed1.getHeight();
		X.canvas.repaintEx();

		X.canvas.repaintEx();

		System.out.println("load 5");
		X.canvas.repaintEx();
		imgScoreFont = Common.createImage("/gui/sf.png");
		// Status bar height is the font height plus 4 px, split into thirds. A 20 px font gives
		// 24, then 8, then 16.
		iStatusHeight = imgScoreFont.getHeight() + 4;
		iStatusHeight3 = iStatusHeight / 3;
		iStatusHeight32 = iStatusHeight3 * 2;

		imgNumbersRed = Common.createImage("/gui/nmsr.png");
		imgNumbersYellow = Common.createImage("/gui/nmsy.png");
		// The red digit strip is split into 11 cells; the yellow size below is the whole strip,
		// not divided.
		iFntW = imgNumbersRed.getWidth() / 11;
		imgNb1 = Common.createImage("/gui/nb1.png");
		// The nb1 strip is split into 12 cells.
		iCharW1 = imgNb1.getWidth() / 12;
		iCharH1 = imgNb1.getHeight();
		System.out.println("load 6");
		iYellowFontW = imgNumbersYellow.getWidth();
		iYellowFontH = imgNumbersYellow.getHeight();
		X.canvas.repaintEx();
		sprLabelPerfect = Common.createSprite("/gui/slp.png", 7, 1);
		sprLabelBrilliant = Common.createSprite("/gui/slb.png", 9, 1);
		sprLabelNice = Common.createSprite("/gui/sln.png", 4, 1);
		sprLabelLevelUp = Common.createSprite("/gui/sllu.png", 7, 1);
		sprStars = Common.createSprite("/gui/ss.png", 2, 1);

		X.canvas.repaintEx();

		sprPointerWidth = sprPointer.getWidth();
		sprBubblesWidth = sprBubbles.getWidth();
		sprBubblesWidth2 = sprBubblesWidth >> 1;
		sprBubblesHeight = sprBubbles.getHeight();

		X.canvas.repaintEx();

		sprHed1Width = sprHed1.getWidth();
		sprHed1Height = sprHed1.getHeight();

		X.canvas.repaintEx();
		X.canvas.repaintEx();
		// Reloads the first machine's art so that iMachFgH is measured from machine 0's
		// foreground.
		machBg = Common.createImage("/gui/mbg1.png");
		machFgA = Common.createImage("/gui/mfg1a.png");
		machFgB = Common.createImage("/gui/mfg1b.png");
		iMachFgH = machFgA.getHeight();

		sprWorm = Common.createSprite("/fig/worm.png", 4, 1);
		iWormW = sprWorm.getWidth();
		iWormH = sprWorm.getHeight();

		System.out.println("load 10");
		// The flag is cleared before the clip is computed, and only the final repaint sees it
		// false.
		WholeGame.bLoadingData = false;
		// The clip covers 11 perls centred on the screen. With 40 px perls, iClipW is 440 and a
		// 480 px width gives iClipX = 20.
		iClipW = sprPerlsWidth * 11;
		iClipX = (GameDef._WIDTH - iClipW) >> 1;
		X.canvas.repaintEx();
	}

	public static void releaseGameResources() {
		Common.garbageCollect();
	}

	public static Image imgEndingStar, imgEndingRibbon, imgEndingRing, imgEndingSas, imgEndingOct;

	/**
	 * Loads three ending images between setting and clearing WholeGame.bLoadingData. It has no
	 * try, so a failure leaves the flag set.
	 */
	public static void loadEndingResources() {
		WholeGame.bLoadingData = true;
		X.canvas.repaintEx();
		imgEndingStar = Common.createImage("/fig/e_star.png");
		imgEndingRibbon = Common.createImage("/obj/ribbon.png");
		X.canvas.repaintEx();
		imgEndingRing = Common.createImage("/obj/ring.png");

		WholeGame.bLoadingData = false;
		X.canvas.repaintEx();
	}

	public static void releaseEndingResources() {
		Common.garbageCollect();
	}

	/**
	 * Picks glyph tables by REAL_W. A width of 480 uses the default tables, while 320 and 240 both
	 * use the 240x320 tables. Any other width leaves WholeGame.fontGraphic as it was. Exceptions
	 * are only logged.
	 */
	public static void createBmpFont(){	
		try{
			if(REAL_W==480){
				WholeGame.fontGraphic=new BmpFont(Common.createImage("/font/fnt.png"), Fnt.caFontChar, Fnt.iaFontCharXPos, Fnt.iaFontCharWidth, 1, false);	
			}
			if(REAL_W==320){
				WholeGame.fontGraphic=new BmpFont(Common.createImage("/font/fnt.png"), Fnt.caFontChar, Fnt.iaFontCharXPos240x320, Fnt.iaFontCharWidth240x320, 1, false);	
			}
			if(REAL_W==240){
				WholeGame.fontGraphic=new BmpFont(Common.createImage("/font/fnt.png"), Fnt.caFontChar, Fnt.iaFontCharXPos240x320, Fnt.iaFontCharWidth240x320, 1, false);	
			}
		}
		catch(Exception ex){		
			Debug.trace("font Exception: "+ex.toString());
		}
	}

	//Pause
		public static void paintPause(Graphics g){	
			// Draws nothing until imgPause has been set. The image is anchored at its top-left
			// corner (anchor 0) at the bottom-left of the screen, using Defines.HEIGHT rather than
			// GameDef._HEIGHT.
			if(imgPause!=null){			
				g.setClip(0, Defines.HEIGHT-iPauseH, iPauseW,iPauseH) ;
				g.drawImage(imgPause, 0, Defines.HEIGHT-iPauseH, 0);
			}
		}
	//Pause END

	static int getBirdH() {
		// Fixed value, the same for every screen size and unrelated to any loaded image.
		return 202;
	}
	static int getBirdW() {
		// Fixed value, like getBirdH, not read from any image.
		return 50;
	}
}
