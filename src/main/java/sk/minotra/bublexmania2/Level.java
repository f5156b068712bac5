/*
 * Runs the levels of a bubble-shooting game in story and arcade mode. prepareLevel(int) and
 * prepareLevel() set a level's type, clock, quotas and extra features. update(delta) drives each
 * frame: it checks objectiveFailed, then objectiveCompleted, and otherwise advances Player, Perls,
 * figures, action timers and the clock in that order. Figures (star shooter, octopus, perl
 * carriers, worms, candies) live in parallel slot arrays keyed by figType, where INT_NULL marks a
 * free slot, and several GameDef arrays alias that storage. Progress, medals, stars and
 * achievements go to a STATS record store and arcade runs to an ARCADE store, each written and
 * read field by field in one fixed order.
 */
package sk.minotra.bublexmania2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

class Level {
	/**
	 * Level selection shows a LEVELS_IN_ROW by LEVELS_IN_COL grid per machine screen, so a level
	 * index is screen * 12 + row * 4 + column. For example, screen 2, row 1, column 3 is level 31,
	 * shown to the player as 32.
	 */
	final static int LEVELS_IN_ROW = 4;
	final static int LEVELS_IN_COL = 3;
	final static int LEVELS_ON_SCREEN = LEVELS_IN_ROW * LEVELS_IN_COL;
	final static int MAX_LOOPS = 14;
	/**
	 * Default period in milliseconds that getTimeToAction returns for story levels its switch does
	 * not name.
	 */
	static int TIME_TO_NEXT_ROW = 20000;
	/**
	 * Static and shared. prepareLevel(int) overwrites it for anchor levels 24 to 28,
	 * resetVariables puts it back to 18000, and getTimeToAction returns it whenever the board is
	 * an anchor level.
	 */
	static int TIME_TO_MOVE_ANCHOR = 18000;
	/**
	 * The first MAX_BORDER_BUBBLES bubble slots rise at a fixed speed from evenly spaced heights.
	 * The remaining MAX_BUBBLES minus MAX_BORDER_BUBBLES slots, five here, get a random speed,
	 * size and side offset each time they respawn.
	 */
	final static int MAX_BORDER_BUBBLES = 10;
	final static int MAX_BUBBLES = 15;

	/**
	 * Length of every figure slot array. saveGameArcade and loadGameArcade walk all slots, so
	 * changing it changes the ARCADE record layout.
	 */
	final static int MAX_FIGURES = 30;

	final static int FIG_STR = 0;
	final static int FIG_OCT = 1;
	final static int FIG_EEL = 2;
	final static int OCT_CNT = 8;
	final static int EEL_CNT = 11;

	/**
	 * Length of every per-level array and of the level loop in the STATS record, so changing it
	 * shifts the layout that loadGameStats reads. Five machine screens of 12 levels give the same
	 * 60.
	 */
	final static int MAX_NUBERS_OF_LEVELS = 60;

	final static int STARFISH = 1;
	final static int EEL = 3;
	final static int SEAHORSE = 2;
	final static int OCTOPUS = 0;

	/**
	 * Number of machine screens in level selection. callRightScroll stops at MACHINE_CNT - 1, and
	 * updateLevelStatus clamps iScreenCounter there.
	 */
	final static int MACHINE_CNT = 5;
	final static int MACHINE_PART_CNT = 5;

	/**
	 * Static shooter-switch state. callFigure sets bSwitchFig and iNextShooter only when no switch
	 * is pending, and isStar is true while iNextShooter is 0. bSwapped stops updateShooterChange
	 * from calling a second figure until returnStar clears it.
	 */
	private static int iFigPosX;
	private static int iSwitchSide = 5;
	private static boolean bSwitchFig = false;
	static int iIdxShooter = 0;

	static Sprite sprShooter;
	static int iNextShooter = 0;
	private static boolean bSwapped = false;

	static int iSpacesW = 10;
	static int iSpacesH = 10;

	static int iStarDiffX;
	/**
	 * Left edge of the level grid, centred by prepareLevelScreen; iPosY is its top.
	 * selectSelectedLvl and paintLevels both measure cells from these two values.
	 */
	static int iStartPosX;
	static int iPosX = 0;
	static int iPosY = 0;
	static int iTablePosX;
	static int iTablePosY;
	static int iTextTableW;
	static int iWindowPosY = 0;
	static int iLevelDesWinW = 200;
	static int iLevelDesWinH = 100;

	static int iWormFrame = 0;
	static int iWormInc = 1;
	static int iLolFrame = 0;
	static int iSelectedLvl = 0;

	/**
	 * Filled by prepareLevelScreen with getRandomUInt(3) + 1 per entry. It then zeroes one entry
	 * picked by getRandomUInt(4) + 1, one picked by getRandomUInt(4) + 4, and entry 7.
	 */
	static int[] iRiasy = new int[10];
	/**
	 * A nonzero entry marks a level as unlocked. resetStory and getActualLevelImg force levels 0
	 * to 2 on, updateLevelStatus turns on the next level after a win, and getLastUnlockedLvl
	 * reports the highest unlocked index.
	 */
	static int[] unlockedLevels = new int[MAX_NUBERS_OF_LEVELS];
	/**
	 * Best star count per level, 3 minus the medal. update keeps the larger of the stored and the
	 * newly earned value, so replaying worse never lowers it.
	 */
	static int[] levelStars = new int[MAX_NUBERS_OF_LEVELS];
	/**
	 * Only indexes 0, 2 and 3 are read. Entries 0 and 3 let updateShooterChange call figures 1 and
	 * 2, and entry 2 lets updateHorsie prepare a bomb.
	 */
	static int[] unlockedFigures = new int[5];

	/**
	 * Raw figure storage, one entry per slot. createObjects publishes these arrays under several
	 * GameDef names, so each named figure attribute is really one of these columns.
	 */
	static byte[] figState;
	static byte[] figRes1;
	static byte[] figRes2;
	static byte[] figRes3;
	static byte[] figRes4;
	static int[] figRes5;
	static int[] figRes6;
	static int[] figRes7;
	static int[] figRes8;

	/**
	 * Per-level records persisted in STATS. resetStory sets time and medal to -1, meaning nothing
	 * recorded. Medals run from 0 (best) to 3 (none). baLevelPlayed counts wins and holds 100
	 * while the last attempt failed.
	 */
	int iaLevelScore[] = null;
	int iaLevelBonus[] = null;
	int iaLevelTime[] = null;
	int iaLevelPerls[] = null;
	byte baLevelLock[] = null;
	byte baLevelMedal[] = null;
	byte baLevelPlayed[] = null;
	byte baAchievements[] = null;

	/**
	 * Opened only inside saveGame and loadGame; loadGame sets it back to null afterwards.
	 */
	RecordStore rsobj_loadsave = null;

	int strPosY, strPosX;
	String str;
	String strDescription;
	/**
	 * One row per perl colour. Column 0 is the count the player must collect, where 0 means no
	 * requirement. Column 1 is the slide position for drawing that task, moved by updatePositon.
	 */
	int iLevelEndCondition[][] = null;
	boolean bTimeIsBlinking = false;
	/**
	 * Milliseconds accumulated by updateEffects; every 500 ms it flips bTimeIsBlinking and starts
	 * again from 0.
	 */
	int iActionTime = 0;

	/**
	 * iSwapCnt counts swaps toward ACH_COLOR_MASTER. iStarCnt and iLevelCnt count consecutive
	 * best-medal results and consecutive wins; onStoryRestart sets both back to 0.
	 */
	int iSwapCnt = 0;
	int iStarCnt = 0;
	int iLevelCnt = 0;
	int iBombCnt = 0;
	// achievement counters
	int iSpoiledCnt = 0;
	int iWormCnt = 0;
	int iLolipopCnt = 0;
	int iCoveredCnt = 0;
	int iCntOfDirrectHit = 0;

	/**
	 * Number of addLevelCompletCondition calls since resetVariables. bHaveTask turns on with the
	 * first call and switches objectiveCompleted to quota checks.
	 */
	int iNbOfTask = 0;
	boolean bHaveTask = false;

	boolean bMovingCandy = false;
	boolean bRotateCandy = false;
	boolean bLoadLevel = false;
	boolean bLoadLevelAdd = false;
	/**
	 * Level clock in milliseconds. updateTime adds delta when bTimeIncrease is true and subtracts
	 * it otherwise, so countdown levels end when it reaches 0 or below.
	 */
	int iLevelTimer;
	boolean bShowShooter = false;
	boolean bAddToTopByCol = false;
	boolean bAddToBottom = false;
	boolean bTimeIncrease = true;
	boolean bInfinityZuma = false;
	boolean bFishLevel = false;
	int iSelectedLevel;
	int iMoveCounter = 0;
	int iLevelType = 0;
	/**
	 * When positive, updateActions counts iMaxTime down by delta and calls perls.addUpLines each
	 * time it drops below zero, then reloads it from this value.
	 */
	int iSpeedOfAdd = 0;
	int iActionSpeed = 0;
	/**
	 * Countdown for the periodic board action: a new row, a snake perl or anchor drift.
	 * updateActions takes 30 per call, and iTimeToActionInit holds the period it was last reset
	 * to.
	 */
	int iTimeToAction = 0;
	/**
	 * While this is positive, updateActions only takes 30 from it and skips every other timed
	 * action for that call. setTimeToAction clears it.
	 */
	int iTimeToActionDelay;
	boolean bDropDown = false;
	boolean bScrewUse = false;
	boolean bBombUse = false;
	int iScrewCounter = 0;
	int iBombCounter = 0;
	/**
	 * Set by testAchievement when an achievement unlocks. update skips its win bookkeeping while
	 * it stays true.
	 */
	boolean bAchievmentOpen = false;

	int iWormPosY = 0;
	Player player;
	int idx_octopus, idx_hedgegog, idx_star, idx_fish;
	/**
	 * The perls.iTop captured by setTimeToAction. On anchor levels and on levels 29 and 35,
	 * updateActions places the board at this value plus a drift taken from elapsed action time.
	 */
	int iLastPerlsTop = 0;

	/**
	 * Selects between carrier types 6 and 7 in addPerlRowOnTop above level 13. prepareLevel() and
	 * prepareArcade clear it, so each level starts with type 7.
	 */
	boolean bFinaleNextRow;
	int iChainCount = 0;
	/**
	 * Shot count at which updateShooterChange last called a figure, so that the same count seen on
	 * later frames does not trigger another call.
	 */
	int iLastCalled = 0;
	/**
	 * Accumulates delta in updateFigures; types 16 and 17 only step on calls where it has reached
	 * 70.
	 */
	int iTimeCounter = 0;
	public boolean bPrepareBomb = false;

	int iFpsSkip = 0;
	/**
	 * Countdown reloaded from iSpeedOfAdd. prepareLevel(int) and updateActions set it, and
	 * paintnTimeToAction draws it as a bar.
	 */
	int iMaxTime = 3000;
	int iaTimeBarColors[] = new int[] { 14510384, 15956289, 16356975 };
	/**
	 * Starts true so the first countdown-level call of paintStatusBar reaches the star indicator
	 * instead of returning early.
	 */
	boolean bRefreshStatusBar, bRefreshStatusBarOverride = true;
	boolean bRefreshStatusPerls;
	boolean bRefreshStatusScore;

	int iStatusColor1, iStatusColor2, iStatusColor3, iStatusColor4;
	int iStatusTop;
	int iTimeToActionInit;
	int iStarIndicator = 0;
	/**
	 * Per-star jitter offsets for paintScoreIndicator, re-rolled every second call.
	 */
	int[][] iStarPosXY = new int[3][2];
	/**
	 * Call counter for paintScoreIndicator. It cycles 1, 2, 1, 2, and the jitter is re-rolled
	 * whenever it reads 2.
	 */
	int iSkipCnt = 0;
	int buoyDepth = 0;
	int iBottomBarPosY;

	int iTypeOfBackground = 0;
	boolean bStoryCompleted;

	/**
	 * Selector cell on the current machine screen (column, row) and the screen index;
	 * setCurrentLevel turns these three values into iLevelNum.
	 */
	int iSelectorX = 0;
	int iSelectorY = 0;
	int iScreenCounter = 0;

	int iActualSelected = 0;
	int scrollX = 0;
	int scrollSpeed = 10;
	/**
	 * Pixels added to each machine's x on every updateScrollAutomat call: minus scrollSpeed when
	 * scrolling right, plus scrollSpeed when scrolling left.
	 */
	int scrollDirection = 0;
	boolean bScrolling = false;
	/**
	 * Frame counter from 0 to 29 for level selection; the selector frame and the arrow frames
	 * switch at 15.
	 */
	int iBlink = 0;

	int iBubblePosY[] = null;
	int iBubblePosX[] = null;
	int iBubbleSizeX[] = null;
	int iBubbleSpeed[] = null;

	int iLevelW = 30;
	int iLevelH = 30;
	int iParalaxPosX;
	int iScrollX;

	int iSelectedX;
	int iSelectedY;
	int iSelected;

	int iPointerX;
	int iPointerY;

	int iNextPerl = 0;
	int iPerlWidth;
	int iPerlWidth2;
	int iPlayerPerl;
	Perls perls;

	/**
	 * iLevelNum is the level in play, 0 to 59 in story mode. In arcade mode, updateActions uses it
	 * as the difficulty step and raises it on each level-up.
	 */
	int iLevelNum, iActualPosY, iActualPosX, iActualSelectedLevel;
	int iSelectedFlag;

	/**
	 * Figure type per slot, INT_NULL when the slot is free. The switches in updateFigures,
	 * testFigureHit and paintFiguresForeground dispatch on it.
	 */
	int[] figType = new int[MAX_FIGURES];
	Vector vecStatsLeft;
	Vector vecStatsRight;

	int iConditionPassed = 0;
	int value = 0;

	/**
	 * Arcade totals. All except lArcadeBubbles are stored in STATS, and init clears
	 * lArcadeBubbles.
	 */
	long lArcadeBubbles;
	long lArcadeTotalBubbles;
	long lArcadeTotalTime;
	int iArcadePlayedTimes;
	int iArcadeTopScore;
	int iArcadeLevel;
	/**
	 * Bubbles still to pop before the next arcade level-up; updateActions reloads it once it drops
	 * to 0 or below.
	 */
	int iArcadePerlsLeft;

	long lStoryTotalTime;

	/**
	 * Chosen by prepareArcade. Type 0 calls prepareArcadeClassic, type 1 calls prepareArcadeZuma
	 * after setZumaToBase, and type 2 calls prepareArcadeBonus. objectiveCompleted ends a round
	 * only for type 1.
	 */
	int iArcadeType = 0;
	int iShrimpHits = 0;

	boolean bArcadeMode;

	/**
	 * Starts at -1, so the first tap on any cell in selectSelectedLvl only moves the selector and
	 * a second tap on the same cell selects it.
	 */
	int iOldSelectedX = -1;
	int iOldSelectedY = -1;
	boolean bScroll = false;
	boolean bScrollL = false;

	int iStarsUnlock;

	int iAddingTime;
	int iSnakeTime;

	/**
	 * The per-level and bubble arrays are allocated before prepareBorders and loadGame write into
	 * them. X.canvas must already exist, because its stat vectors are shared below.
	 */
	Level() {
		iLevelEndCondition = new int[GameDef.PERLS_COUNT][2];
		iBubblePosY = new int[MAX_BUBBLES];
		iBubbleSpeed = new int[MAX_BUBBLES];
		iBubblePosX = new int[MAX_BUBBLES];
		iBubbleSizeX = new int[MAX_BUBBLES];
		iaLevelScore = new int[MAX_NUBERS_OF_LEVELS];
		iaLevelBonus = new int[MAX_NUBERS_OF_LEVELS];
		iaLevelTime = new int[MAX_NUBERS_OF_LEVELS];
		iaLevelPerls = new int[MAX_NUBERS_OF_LEVELS];
		baLevelLock = new byte[MAX_NUBERS_OF_LEVELS];
		baLevelMedal = new byte[MAX_NUBERS_OF_LEVELS];
		baLevelPlayed = new byte[MAX_NUBERS_OF_LEVELS];
		baAchievements = new byte[12];

		vecStatsLeft = X.canvas.vecStatsLeft;
		vecStatsRight = X.canvas.vecStatsRight;

		createObjects();
		prepareBorders();

		bArcadeMode = false;
		// Loads the STATS record. A missing or unreadable record makes loadGame call resetStats,
		// which writes a fresh one, so a first start ends with a saved default state.
		loadGame("STATS", true);
		updateLevelLocks();
	}

	/**
	 * Counts bomb chains up to a cap of 6 and calls testAchievement from the fifth on. Calls after
	 * the unlock change nothing, because testAchievement ignores an entry that is already set.
	 */
	void incBombCnt() {
		if (iBombCnt < 6) {
			iBombCnt++;
			if (iBombCnt >= 5) {
				testAchievement(GameDef.ACH_RELEASE_CHAIN);
			}
		}
	}

	/**
	 * Same capped pattern as incBombCnt, with threshold 15 and cap 16 for ACH_SUCKER.
	 * incSpoiledCnt, incWormCnt and incCoveredCnt below use threshold 30 and cap 31 for their
	 * achievements.
	 */
	void incLolipopCnt() {
		if (iLolipopCnt < 16) {
			iLolipopCnt++;
			if (iLolipopCnt >= 15) {
				testAchievement(GameDef.ACH_SUCKER);
			}
		}
	}

	void incSpoiledCnt() {
		if (iSpoiledCnt < 31) {
			iSpoiledCnt++;
			if (iSpoiledCnt >= 30) {
				testAchievement(GameDef.ACH_SCAVENGER);
			}
		}
	}

	void incWormCnt() {
		if (iWormCnt < 31) {
			iWormCnt++;
			if (iWormCnt >= 30) {
				testAchievement(GameDef.ACH_WORM_HUNTER);
			}
		}
	}

	void incCoveredCnt() {
		if (iCoveredCnt < 31) {
			iCoveredCnt++;
			if (iCoveredCnt >= 30) {
				testAchievement(GameDef.ACH_UNWRAPPER);
			}
		}
	}

	/**
	 * Counts a bad hit on this level. resetVariables zeroes it, and update unlocks ACH_RIGHT_HITS
	 * only when it is still 0 at a win.
	 */
	void incBadHit() {
		iCntOfDirrectHit++;
	}

	/**
	 * Unlocks ACH_LAME through testAchievement, so nothing happens in arcade mode or once it is
	 * already unlocked.
	 */
	void checkLameAch() {
		testAchievement(GameDef.ACH_LAME);
	}

	/**
	 * Sets up the story rules for level iLvl. resetVariables first clears the previous level's
	 * flags. The switch then picks the level type, clock, quotas and extra features. The tail
	 * loads machine art, adds bombs and creates the figures. An unknown iLvl gets only the reset
	 * and the tail.
	 */
	void prepareLevel(int iLvl) {
		resetVariables();
		switch (iLvl) {
		// Plain classic boards load their layout through bLoadLevel and count time up with no
		// extra rule.
		case 0:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			break;

		case 1:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			break;
		case 2:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			// Every 10 shots, updateActions pushes new lines in from the top. With
			// setTimeForLevel(120), the level also has a 120000 ms countdown.
			iMoveCounter = 10;
			setTimeForLevel(120);

			break;
		case 3:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 10;
			setTimeForLevel(120);
			break;
		case 4:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 10;
			setTimeForLevel(120);
			break;
		case 5:
			// Fish level: a classic board with worm rows and a 30 s countdown. objectiveCompleted
			// ends it when time runs out or no type 16 or 17 figure is left.
			setWormBonus(30, false, false);
			break;

		case 6:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			break;
		case 7:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 12;
			setTimeForLevel(120);
			break;
		case 8:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 12;
			setTimeForLevel(120);
			break;
		case 9:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			bRotateCandy = true;
			break;
		case 10:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			bRotateCandy = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 11;
			setTimeForLevel(120);
			break;
		case 11:
			setWormBonus(30, true, false);
			break;

		case 12:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			break;
		case 13:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iMoveCounter = 10;
			iLevelType = GameDef.LTYPE_CLASSIC;
			// Quota level: perl colour 0 must be collected 30 times before quotaCompleted passes.
			// Colours that get no call keep 0 and pass at once.
			addLevelCompletCondition(0, 30);
			break;
		case 14:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iMoveCounter = 10;
			iLevelType = GameDef.LTYPE_CLASSIC;
			addLevelCompletCondition(0, 20);
			addLevelCompletCondition(1, 20);
			break;
		case 15:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iMoveCounter = 12;
			iLevelType = GameDef.LTYPE_CLASSIC;
			addLevelCompletCondition(0, 15);
			addLevelCompletCondition(1, 15);
			addLevelCompletCondition(2, 15);
			break;
		case 16:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iMoveCounter = 12;
			iLevelType = GameDef.LTYPE_CLASSIC;
			addLevelCompletCondition(0, 10);
			addLevelCompletCondition(1, 10);
			addLevelCompletCondition(2, 10);
			addLevelCompletCondition(3, 10);
			break;
		case 17:
			// Drop-down levels run a countdown, 45 s here. createDropDownGame sets the drop-down
			// type and passes 4 to perls.setRandNumb.
			setTimeForLevel(45);
			bTimeIncrease = false;
			createDropDownGame(4);
			break;
		case 18:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			break;
		case 19:
			bLoadLevel = true;
			// Snake level: every 20 s a type 5 figure brings a perl up from below.
			// setAddingBySnake also resets iLevelTimer to 0, and the clock counts up.
			setAddingBySnake(20);
			iLevelType = GameDef.LTYPE_CLASSIC;
			break;

		case 20:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			setAddingBySnake(20);
			iMoveCounter = 15;
			addLevelCompletCondition(0, 15);
			addLevelCompletCondition(1, 15);
			addLevelCompletCondition(2, 15);
			break;
		case 21:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_CLASSIC;
			bRotateCandy = true;
			break;
		case 22:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			iMoveCounter = 15;
			iLevelType = GameDef.LTYPE_CLASSIC;
			bRotateCandy = true;
			addLevelCompletCondition(0, 20);
			addLevelCompletCondition(1, 20);
			break;
		case 23:
			setTimeForLevel(45);
			bTimeIncrease = false;
			createDropDownGame(4);
			break;

		case 24:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_ANCHOR;
			// Anchor levels drift the board down over each period of this many milliseconds, so
			// level 25 with 9000 is the quickest of the group.
			TIME_TO_MOVE_ANCHOR = 15000;
			break;
		case 25:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_ANCHOR;
			TIME_TO_MOVE_ANCHOR = 9000;
			break;
		case 26:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_ANCHOR;
			TIME_TO_MOVE_ANCHOR = 14000;
			break;
		case 27:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_ANCHOR;
			TIME_TO_MOVE_ANCHOR = 18000;
			break;
		case 28:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_ANCHOR;
			TIME_TO_MOVE_ANCHOR = 18000;
			break;
		case 29:
			setWormBonus(45, false, false);
			break;

		case 30:
			iLevelType = GameDef.LTYPE_CLASSIC;
			bLoadLevel = true;
			// Frozen boards set the Perls freeze speed and frozen flag directly on the perls
			// object.
			perls.iFreezeSpeed = 2;
			perls.bFrozenLevel = true;

			break;
		case 31:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			setTimeForLevel(120);
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 12;
			perls.iFreezeSpeed = 3;
			perls.bFrozenLevel = true;
			break;
		case 32:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			setTimeForLevel(120);
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 12;
			perls.iFreezeSpeed = 3;
			perls.bFrozenLevel = true;
			break;
		case 33:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			setTimeForLevel(120);
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 15;
			perls.iFreezeSpeed = 3;
			perls.bFrozenLevel = true;
			break;
		case 34:
			bLoadLevel = true;
			bLoadLevelAdd = true;
			setTimeForLevel(120);
			iLevelType = GameDef.LTYPE_CLASSIC;
			iMoveCounter = 15;
			perls.iFreezeSpeed = 3;
			perls.bFrozenLevel = true;
			break;
		case 35:
			setTimeForLevel(60);
			bTimeIncrease = false;
			createDropDownGame(4);
			break;
		case 36:
			iLevelType = GameDef.LTYPE_ZUMA;
			// Zuma levels hand their setup to perls.prepareZuma; the second argument rises from 3
			// to 7 across levels 36 to 40.
			perls.prepareZuma(40, 3);
			break;
		case 37:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(40, 4);
			break;
		case 38:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(40, 5);
			break;
		case 39:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(40, 6);
			break;
		case 40:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(40, 7);
			break;
		case 41:
			setTimeForLevel(60);
			createDropDownGame(4);
			break;
		case 42:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(50, 4);
			addLevelCompletCondition(0, 15);
			addLevelCompletCondition(1, 15);
			// Endless zuma with quotas: objectiveCompleted ends it when quotaCompleted passes or
			// the chain empties.
			bInfinityZuma = true;
			break;
		case 43:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(50, 5);
			addLevelCompletCondition(0, 10);
			addLevelCompletCondition(1, 10);
			addLevelCompletCondition(2, 10);
			bInfinityZuma = true;
			break;
		case 44:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(50, 6);
			addLevelCompletCondition(0, 5);
			addLevelCompletCondition(1, 5);
			addLevelCompletCondition(2, 5);
			addLevelCompletCondition(3, 5);
			bInfinityZuma = true;
			break;
		case 45:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(50, 6);
			bInfinityZuma = true;
			setTimeForLevel(180);
			break;
		case 46:
			iLevelType = GameDef.LTYPE_ZUMA;
			perls.prepareZuma(50, 7);
			bInfinityZuma = true;
			setTimeForLevel(180);
			break;
		case 47:
			setTimeForLevel(90);
			createDropDownGame(4);
			break;
		case 48:
			bLoadLevel = true;
			// Bird levels call perls.prepareBirdLevel and then count down from 120 s or 180 s.
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setTimeForLevel(120);
			break;
		case 49:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setTimeForLevel(120);
			break;
		case 50:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setTimeForLevel(180);
			break;
		case 51:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setTimeForLevel(180);
			break;
		case 52:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setTimeForLevel(180);
			break;
		case 53:
			setWormBonus(60, false, false);
			bRotateCandy = true;
			break;
		case 54:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			// setAddingBySnake clears iLevelTimer, so setTimeForLevel must come after it. Swapping
			// the two calls would leave a countdown at 0, which objectiveCompleted treats as time
			// up with no medal, failing the level at once.
			setAddingBySnake(25);
			setTimeForLevel(180);

			break;
		case 55:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setAddingBySnake(25);
			setTimeForLevel(180);
			break;
		case 56:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setAddingBySnake(25);
			setTimeForLevel(180);
			break;
		case 57:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setAddingBySnake(25);
			setTimeForLevel(180);
			bRotateCandy = true;
			break;
		case 58:
			bLoadLevel = true;
			iLevelType = GameDef.LTYPE_BIRD;
			perls.prepareBirdLevel();
			setAddingBySnake(25);
			setTimeForLevel(180);
			bRotateCandy = true;
			break;
		case 59:
			setTimeForLevel(90);
			// Last level: drop-down with 7 passed to setRandNumb, a 90 s countdown and rotating
			// candy.
			createDropDownGame(7);
			bRotateCandy = true;
			break;
		default:
			break;
		}
		// Arms the add-lines countdown. iSpeedOfAdd is whatever the switch left, 0 after
		// resetVariables unless a case set it.
		iMaxTime = iSpeedOfAdd;
		perls.resetAddLine();
		// Machine art follows the 12-level screen, so level 31 loads machine 2.
		Resources.loadMachine(iLvl / 12);

		// From the second screen on, every level except the listed drop-down and fish levels gets
		// a bomb every 10 chains, through checkBomb.
		if (iLvl >= 12) {
			switch (iLvl) {
			case 17:
			case 23:
			case 29:
			case 35:
			case 41:
			case 47:
			case 53:
			case 59:
				break;
			default:
				setBombCounter(10);
				break;
			}
		}

		// Drop-down levels release the mode overlay image and fish levels release the hexagon
		// image. paintGame skips the overlay when it is null.
		if (bDropDown) {
			Resources.imgMode = null;
		}
		if (bFishLevel) {
			Resources.imgHexagon = null;
		}
		// Runs last because initFigures reads bMovingCandy and bRotateCandy set above. Its worm
		// rows key off iLevelNum, which callers must already have set to the same level as iLvl.
		initFigures();
	}

	/**
	 * Adds a perl row from the top every given number of seconds. updateActions counts
	 * iTimeToAction down and reloads it from iAddingTime, and paintnTimeToAction shows this bar in
	 * preference to the others.
	 */
	void setAddPerlOnTop(int seconds) {
		bAddToTopByCol = true;
		iAddingTime = seconds * 1000;
		setTimeToAction(iAddingTime);
	}

	/**
	 * Configures a classic fish level with a countdown of time seconds. initFigures and
	 * objectiveCompleted read the flags set here.
	 */
	void setWormBonus(int time, boolean moving, boolean bRotate) {
		iLevelType = GameDef.LTYPE_CLASSIC;
		bFishLevel = true;
		bMovingCandy = moving;
		bRotateCandy = bRotate;
		setTimeForLevel(time);
	}

	/**
	 * 0 seconds makes the clock count up from 0. Any other value starts a countdown: 120 gives
	 * iLevelTimer 120000 with bTimeIncrease false.
	 */
	void setTimeForLevel(int seconds) {
		int tm = seconds * 1000;
		if (tm == 0) {
			bTimeIncrease = true;
		} else {
			bTimeIncrease = false;
		}
		iLevelTimer = tm;
	}

	void setScrewCounter(int count) {
		iScrewCounter = count;
		bScrewUse = true;
	}

	void setBombCounter(int count) {
		iBombCounter = count;
		bBombUse = true;
	}

	/**
	 * Puts every per-level rule back to its default so prepareLevel(int) starts clean.
	 * setTimeForLevel(0) makes the clock count up, and conditions are cleared before any new ones
	 * are added.
	 */
	void resetVariables() {
		resetConditions();
		setTimeForLevel(0);
		bMovingCandy = false;
		bLoadLevel = false;
		bLoadLevelAdd = false;
		bRotateCandy = false;
		bShowShooter = false;
		bAddToTopByCol = false;
		bAddToBottom = false;
		bInfinityZuma = false;
		bHaveTask = false;
		bFishLevel = false;
		bDropDown = false;
		bScrewUse = false;
		bBombUse = false;
		bTimeIsBlinking = false;
		iCntOfDirrectHit = 0;
		iActionTime = 0;
		iNbOfTask = 0;

		iLevelTimer = 0;
		iMoveCounter = 0;
		iSpeedOfAdd = 0;
		iActionSpeed = 0;
		iTimeToAction = 0;
		iScrewCounter = 0;
		iBombCounter = 0;
		iStarIndicator = 0;
		// The anchor period is static, so without this reset the last anchor level's period would
		// persist across levels.
		TIME_TO_MOVE_ANCHOR = 18000;
	}

	boolean getLoadLevel() {
		return bLoadLevel;
	}

	boolean getLoadAddon() {
		return bLoadLevelAdd;
	}

	int getLevelType() {
		return iLevelType;
	}

	int getTimeToAct() {
		return iActionSpeed;
	}

	/**
	 * Enables snake adds: getTimeToAction returns iSnakeTime for these levels, and the
	 * setTimeToAction call starts the first period now. iLevelTimer is reset to 0, so any
	 * countdown has to be set after this call.
	 */
	void setAddingBySnake(int iTime) {
		bAddToBottom = true;
		iTimeToActionInit = iTime * 1000;
		iSnakeTime = iTime * 1000;
		iLevelTimer = 0;
		setTimeToAction(getTimeToAction());
	}

	/**
	 * Switches to drop-down play with the shooter shown and an action speed of 2000 ms, which
	 * getTimeToAct reports.
	 */
	void createDropDownGame(int nbOfRand) {
		bShowShooter = true;
		bDropDown = true;
		iLevelType = GameDef.LTYPE_DROPDOWN;
		iActionSpeed = 2000;
		perls.setRandNumb(nbOfRand);
	}

	/**
	 * Moves the selector one cell past the level just won and unlocks that cell, assuming the
	 * selector still sits on the finished level. Column 3 wraps to the next row and row 2 wraps to
	 * the next screen. For example, level 11 (screen 0, cell 3,2) moves to screen 1, cell 0,0,
	 * which is level 12.
	 */
	void updateLevelStatus() {
		iSelectorX++;

		if (iSelectorX > LEVELS_IN_ROW - 1) {
			iSelectorX = 0;
			iSelectorY++;

			if (iSelectorY > LEVELS_IN_COL - 1) {
				iSelectorX = 0;
				iSelectorY = 0;
				iScreenCounter++;
			}
		}
		// iActualSelected takes the screen index before the clamp below.
		iActualSelected = iScreenCounter;

		// Past the last screen, the selector is pinned to the last cell, level 59.
		if (iScreenCounter >= MACHINE_CNT) {
			iScreenCounter = MACHINE_CNT - 1;
			iSelectorX = LEVELS_IN_ROW - 1;
			iSelectorY = LEVELS_IN_COL - 1;
		}
		// Recomputes iLevelNum from the moved selector, so the unlock below marks the next level.
		setCurrentLevel();
		unlockedLevels[iLevelNum] = 1;
		iSelectedLvl = iSelectorY * LEVELS_IN_ROW + iSelectorX;

		// Machine unlocks follow the highest unlocked level.
		GameDef.unlockMachine(getLastUnlockedLvl());
	}

	// Object creating
	void createObjects() {
		// The Player and Perls objects are created once here and reused for every level; destroy
		// releases them.
		player = new Player();
		perls = new Perls();

		figType = new int[MAX_FIGURES];
		figState = new byte[MAX_FIGURES];
		figRes1 = new byte[MAX_FIGURES];
		figRes2 = new byte[MAX_FIGURES];
		figRes3 = new byte[MAX_FIGURES];
		figRes4 = new byte[MAX_FIGURES];

		figRes5 = new int[MAX_FIGURES];
		figRes6 = new int[MAX_FIGURES];
		figRes7 = new int[MAX_FIGURES];
		figRes8 = new int[MAX_FIGURES];

		// figure attributes share the raw storage arrays
		GameDef.octopusBounce = figRes1;
		// figFrame, octopusBounce and hedgegogBounce are all figRes1; figStateTimer and figDepth
		// are both figRes5; figAngle and figPerl are both figRes6. Writing through one name
		// changes the others, so a figure type must not use two names that share a column.
		GameDef.hedgegogBounce = figRes1;
		GameDef.figFrame = figRes1;
		GameDef.figOffs = figRes2;
		GameDef.figStateTimer = figRes5;
		GameDef.figAngle = figRes6;
		GameDef.figCol = figRes3;
		GameDef.figRow = figRes4;
		GameDef.figDepth = figRes5;
		GameDef.figPerl = figRes6;
		GameDef.figSpeed = figRes7;
		GameDef.figPosX = figRes8;
		// These two arrays have their own storage and are not part of the ARCADE record.
		GameDef.iFigFrame = new int[MAX_FIGURES];
		GameDef.iFigInc = new int[MAX_FIGURES];
	}

	// reset stats
	void resetStory() {
		// Wipes story progress only, leaving arcade totals alone, then saves STATS immediately.
		Debug.trace("Level.resetStory() - in");
		iSelectedFlag = 0;
		iSelectedLevel = 0;

		// Counts down from the last index and puts every per-level field back to its never-played
		// value.
		int i = iaLevelScore.length - 1;
		do {
			iaLevelScore[i] = 0;
			iaLevelBonus[i] = 0;
			iaLevelTime[i] = -1;
			iaLevelPerls[i] = 0;
			baLevelLock[i] = 0;
			baLevelMedal[i] = -1;
			baLevelPlayed[i] = 0;
			unlockedLevels[i] = 0;
			levelStars[i] = 0;
		} while (--i >= 0);

		i = baAchievements.length - 1;
		do {
			baAchievements[i] = 0;
		} while (--i >= 0);

		// The first three levels are always open after a reset.
		unlockedLevels[0] = 1;
		unlockedLevels[1] = 1;
		unlockedLevels[2] = 1;
		for (i = 0; i < 5; i++) {
			unlockedFigures[i] = 0;
		}

		updateLevelLocks();
		lStoryTotalTime = 0;
		bStoryCompleted = false;
		saveGame("STATS", true);
		Debug.trace("Level.resetStory() - out");
	}

	/**
	 * Full reset: story through resetStory, then the arcade totals, then a second save so the
	 * cleared arcade values reach the record.
	 */
	void resetStats() {
		Debug.trace("Level.resetStats() - in");

		resetStory();

		lArcadeBubbles = 0;
		lArcadeTotalBubbles = 0;
		lArcadeTotalTime = 0;
		iArcadePlayedTimes = 0;
		iArcadeTopScore = 0;

		saveGame("STATS", true);
		Debug.trace("Level.resetStats() - out");
	}

	void updateLevelLocks() {
	}

	/**
	 * Saves first, because saveGameStats reads the per-level arrays that are nulled below. Perls
	 * gets its own destroy call before the reference is dropped.
	 */
	void destroy() {
		Debug.trace("Level.destroy() - in");
		saveGame("STATS", true);

		figType = null;
		figState = null;
		figRes1 = null;
		figRes2 = null;
		figRes3 = null;
		figRes4 = null;
		figRes5 = null;
		figRes6 = null;
		figRes7 = null;
		figRes8 = null;
		iaLevelScore = null;
		iaLevelBonus = null;
		iaLevelTime = null;
		iaLevelPerls = null;
		baLevelLock = null;
		baLevelMedal = null;
		baLevelPlayed = null;
		baAchievements = null;

		// free player object
		player = null;

		// free perls object
		perls.destroy();
		perls = null;
		System.gc();
		Debug.trace("Level.destroy() - out");
	}

	/**
	 * In arcade mode, each call adds one to both bubble totals whatever inc is. In story mode, inc
	 * is added to the current level's perl count.
	 */
	void incPoppedBubbles(int inc) {
		if (bArcadeMode) {
			lArcadeBubbles += 1;
			lArcadeTotalBubbles += 1;
		} else {
			iaLevelPerls[iLevelNum] += inc;
		}
	}

	/**
	 * Writes the STATS layout. With 60 levels and 12 achievements it is 41 header bytes, 27 bytes
	 * per level (1620), 12 achievement bytes and 16 trailing bytes, 1689 in all. loadGameStats
	 * must read the same fields in the same order, both loops running from the last index down. A
	 * write error is only traced, and saveGame still stores what was written.
	 */
	void saveGameStats(DataOutputStream dout) {
		try {
			dout.writeLong(lArcadeTotalTime);
			dout.writeLong(lArcadeTotalBubbles);
			dout.writeInt(iArcadePlayedTimes);
			dout.writeInt(iArcadeTopScore);

			dout.writeLong(lStoryTotalTime);
			dout.writeBoolean(bStoryCompleted);
			dout.writeInt(iSelectedFlag);
			dout.writeInt(iSelectedLevel);

			int i = iaLevelScore.length - 1;
			do {
				dout.writeInt(iaLevelScore[i]);
				dout.writeInt(iaLevelBonus[i]);
				dout.writeInt(iaLevelTime[i]);
				dout.writeInt(iaLevelPerls[i]);
				dout.writeByte(baLevelLock[i]);
				dout.writeByte(baLevelMedal[i]);
				dout.writeByte(baLevelPlayed[i]);
				dout.writeInt(unlockedLevels[i]);
				dout.writeInt(levelStars[i]);
			} while (--i >= 0);

			i = baAchievements.length - 1;
			do {
				dout.writeByte(baAchievements[i]);
			} while (--i >= 0);

			// Level-selection position; loadGameStats copies it into State.
			dout.writeInt(iScreenCounter);
			dout.writeInt(iSelectorX);
			dout.writeInt(iSelectorY);
			dout.writeInt(iParalaxPosX);
		} catch (Throwable t) {
			Debug.trace(t.toString());
		}
	}

	/**
	 * Writes the ARCADE layout: timers, then 25 bytes per figure slot (750 for 30 slots), the
	 * special figure indexes, then whatever Perls and Player append. loadGameArcade reads it back
	 * in exactly this order.
	 */
	void saveGameArcade(DataOutputStream dout) {
		try {
			dout.writeInt(iLevelNum);
			dout.writeInt(iLevelTimer);
			dout.writeInt(iTimeToActionInit);
			dout.writeInt(iTimeToAction);
			dout.writeInt(iTimeToActionDelay);

			for (int i = 0; i < MAX_FIGURES; i++) {
				dout.writeInt(figType[i]);
				dout.writeByte(figState[i]);
				dout.writeByte(figRes1[i]);
				dout.writeByte(figRes2[i]);
				dout.writeByte(figRes3[i]);
				dout.writeByte(figRes4[i]);
				dout.writeInt(figRes5[i]);
				dout.writeInt(figRes6[i]);
				dout.writeInt(figRes7[i]);
				dout.writeInt(figRes8[i]);
			}

			dout.writeInt(idx_star);
			dout.writeInt(idx_hedgegog);
			dout.writeInt(idx_octopus);
			dout.writeInt(idx_fish);

			dout.writeInt(iLastPerlsTop);
			dout.writeInt(iShrimpHits);

			perls.save(dout);
			player.save(dout);
		} catch (Throwable t) {
			Debug.trace(t.toString());
		}
	}

	/**
	 * Restores a record written by saveGameArcade. Any read error calls resetStats, which also
	 * clears story and arcade statistics.
	 */
	void loadGameArcade(DataInputStream dis) {
		try {
			iLevelNum = dis.readInt();
			iLevelTimer = dis.readInt();
			iTimeToActionInit = dis.readInt();
			iTimeToAction = dis.readInt();
			iTimeToActionDelay = dis.readInt();

			for (int i = 0; i < MAX_FIGURES; i++) {
				figType[i] = dis.readInt();
				figState[i] = dis.readByte();
				figRes1[i] = dis.readByte();
				figRes2[i] = dis.readByte();
				figRes3[i] = dis.readByte();
				figRes4[i] = dis.readByte();
				figRes5[i] = dis.readInt();
				figRes6[i] = dis.readInt();
				figRes7[i] = dis.readInt();
				figRes8[i] = dis.readInt();
			}

			idx_star = dis.readInt();
			idx_hedgegog = dis.readInt();
			idx_octopus = dis.readInt();
			idx_fish = dis.readInt();

			iLastPerlsTop = dis.readInt();
			iShrimpHits = dis.readInt();

			perls.load(dis);
			player.load(dis);
			X.canvas.resetCongratLabels();
		} catch (Throwable t) {
			Debug.trace(t.toString());
			resetStats();
		}
	}

	/**
	 * Reads a STATS record in saveGameStats order. On error, resetStats clears and resaves
	 * everything. Either way, the lines after the try copy the selector and scroll position into
	 * State and recompute iSelectedLvl.
	 */
	void loadGameStats(DataInputStream dis) {
		try {
			lArcadeTotalTime = dis.readLong();
			lArcadeTotalBubbles = dis.readLong();
			iArcadePlayedTimes = dis.readInt();
			iArcadeTopScore = dis.readInt();

			lStoryTotalTime = dis.readLong();
			bStoryCompleted = dis.readBoolean();
			iSelectedFlag = dis.readInt();
			iSelectedLevel = dis.readInt();

			int i = iaLevelScore.length - 1;
			do {
				iaLevelScore[i] = dis.readInt();
				iaLevelBonus[i] = dis.readInt();
				iaLevelTime[i] = dis.readInt();
				iaLevelPerls[i] = dis.readInt();
				baLevelLock[i] = dis.readByte();
				baLevelMedal[i] = dis.readByte();
				baLevelPlayed[i] = dis.readByte();
				unlockedLevels[i] = dis.readInt();
				levelStars[i] = dis.readInt();
			} while (--i >= 0);

			i = baAchievements.length - 1;
			do {
				baAchievements[i] = dis.readByte();
			} while (--i >= 0);

			iScreenCounter = dis.readInt();
			iSelectorX = dis.readInt();
			iSelectorY = dis.readInt();
			iParalaxPosX = dis.readInt();

			GameDef.unlockMachine(getLastUnlockedLvl());
		} catch (Throwable t) {
			Debug.trace(t.toString());
			resetStats();
		}

		// For example, selector (2,1) gives iSelectedLvl 1*4+2 = 6 on the current screen.
		iSelectedLvl = iSelectorY * LEVELS_IN_ROW + iSelectorX;
		State.iLastScrollX = iParalaxPosX;
		State.iSaveSelectorX = iSelectorX;
		State.iSaveSelectorY = iSelectorY;
		State.iSaveScreenCnt = iScreenCounter;
		iActualSelected = iScreenCounter;
	}

	/**
	 * Highest index with a nonzero unlockedLevels entry, or 0 when none is set.
	 */
	public int getLastUnlockedLvl() {
		int i = MAX_NUBERS_OF_LEVELS - 1;
		do {
			if (unlockedLevels[i] != 0) {
				return i;
			}
		} while (--i >= 0);
		return 0;
	}

	/**
	 * Replaces the whole store. The old store is deleted first so the new one holds a single
	 * record, which is what loadGame expects when it reads the first record id. bStats picks the
	 * STATS or ARCADE layout.
	 */
	public void saveGame(String recordName, boolean bStats) {
		Debug.trace("Level.saveGame(" + (bStats ? "STATS" : "") + ") - in");
		deleteSavedGame(recordName);
		try {
			// Create the record store
			rsobj_loadsave = RecordStore.openRecordStore(recordName, true);

			ByteArrayOutputStream db_byte = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(db_byte);

			if (bStats) {
				saveGameStats(dout);
			} else {
				saveGameArcade(dout);
			}

			rsobj_loadsave.addRecord(db_byte.toByteArray(), 0,
					db_byte.toByteArray().length);
			rsobj_loadsave.closeRecordStore();
		} catch (Exception ex) {
			Debug.trace(ex.toString());
			// On failure, the store is removed so no partial record is left for loadGame.
			deleteSavedGame(recordName);
		} finally {
			// Runs even after the normal close; a second close of a closed record store throws,
			// and the exception is swallowed here.
			if (rsobj_loadsave != null) {
				try {
					rsobj_loadsave.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
		Debug.trace("Level.saveGame() - out");
	}

	/**
	 * A missing store only produces a trace.
	 */
	public static void deleteSavedGame(String rstoreName) {
		Debug.trace("Level.deleteSavedGame(boolean) - in");
		try {
			RecordStore.deleteRecordStore(rstoreName);
		} catch (Exception ex) {
			Debug.trace(ex.toString());
		}
		Debug.trace("Level.deleteSavedGame(boolean) - out");
	}

	/**
	 * Opens without creating, so a missing store throws. Every failure, for STATS or ARCADE alike,
	 * ends in resetStats, which writes a fresh STATS record. The finally block closes the store
	 * and drops the reference.
	 */
	public boolean loadGame(String rstoreName, boolean bStats) {
		boolean bLoaded = false;
		try {
			try {
				rsobj_loadsave = RecordStore.openRecordStore(rstoreName,
						false);
				RecordEnumeration enumr = rsobj_loadsave.enumerateRecords(
						null, null, false);
				// Reads only the first record id, since saveGame keeps one record per store.
				int id = enumr.nextRecordId();
				final byte[] data = rsobj_loadsave.getRecord(id);
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));

				if (bStats) {
					loadGameStats(dis);
				} else {
					loadGameArcade(dis);
				}

				rsobj_loadsave.closeRecordStore();
			} catch (Exception ex) {
				Debug.trace(ex.toString());
				resetStats();
				return bLoaded;
			}
		} finally {
			if (rsobj_loadsave != null) {
				try {
					rsobj_loadsave.closeRecordStore();
				} catch (Exception e) {
				}
			}
			rsobj_loadsave = null;
			System.gc();
		}
		return bLoaded;
	}

	/**
	 * Points that each unlocked achievement adds in totalScore; ids not listed give 0.
	 */
	int getTrophyScore(int iTrophy){
		int iScore = 0;
		switch (iTrophy){
			case GameDef.ACH_COLOR_MASTER: iScore = 100; break;
			case GameDef.ACH_STARCHILD: iScore = 1500; break;
			case GameDef.ACH_LAME: iScore = 1000; break;
			case GameDef.ACH_HATTRICK: iScore = 500; break;
			case GameDef.ACH_RIGHT_HITS: iScore = 500; break;
			case GameDef.ACH_RELEASE_CHAIN: iScore = 100; break;
			case GameDef.ACH_UNWRAPPER: iScore = 500; break;
			case GameDef.ACH_BUBBLE_MASTER: iScore = 100; break;
			case GameDef.ACH_WORM_HUNTER: iScore = 100; break;
			case GameDef.ACH_SUCKER: iScore = 250; break;
			case GameDef.ACH_SCAVENGER: iScore = 200; break;
			case GameDef.ACH_ANGLE_MASTER: iScore = 500; break;
		}
		return iScore;
	}

	/**
	 * Sums the stored scores of levels 0 to 39. Achievement points are added only once
	 * bStoryCompleted is set, looping over as many entries as X.canvas.iaRadiusTrophies holds.
	 */
	int totalScore() {
		int iTotalScore = 0;
		for (int i = 40; --i >= 0;) {
			iTotalScore += iaLevelScore[i];
		}
		if (bStoryCompleted){
			for (int i=0,  len = X.canvas.iaRadiusTrophies.length; i<len; i++){
				if (baAchievements[i] == 1){
					iTotalScore += getTrophyScore(i);
				}
			}
		}
		return iTotalScore;
	}

	int totalTime() {
		int iTotalTime = 0;
		for (int i = 40; --i >= 0;) {
			iTotalTime += iaLevelTime[i];
		}
		return iTotalTime;
	}

	int totalPerls() {
		int iTotalPerls = 0;
		for (int i = 40; --i >= 0;) {
			iTotalPerls += iaLevelPerls[i];
		}
		return iTotalPerls;
	}

	/**
	 * Counts levels whose stored medal equals medal; passing -1 counts levels reset to no medal.
	 */
	int getMedals(int medal) {
		int iTotalMedals = 0;
		for (int i = MAX_NUBERS_OF_LEVELS; --i >= 0;) {
			if (baLevelMedal[i] == medal) {
				iTotalMedals++;
			}
		}
		return iTotalMedals;
	}

	/**
	 * Counts levels 0 to 39 won at least once whose last attempt did not fail. onStoryRestart
	 * stores 100 after a failure, and the upper bound excludes that value.
	 */
	int getFinishedLevels() {
		int iTotalCompleted = 0;
		for (int i = 40; --i >= 0;) {
			if ((baLevelPlayed[i] > 0) && (baLevelPlayed[i] < 100)) {
				iTotalCompleted++;
			}
		}
		return iTotalCompleted;
	}

	// completition in percentage
	int getCompletition() {
		// Percentage over the 60 story levels, computed as count * 10 / 6. For example, 15 scored
		// levels give 25 and all 60 give 100.
		int iTotalCompleted = 0;
		for (int i = MAX_NUBERS_OF_LEVELS; --i >= 0;) {
			if (iaLevelScore[i] > 0) {
				iTotalCompleted++;
			}
		}
		return (iTotalCompleted * 10) / 6;
	}

	/**
	 * Unlocks achievement iType once, in story mode only. The first call stores it, saves STATS at
	 * once and fills the popup fields on X.canvas. Later calls, and every call in arcade mode,
	 * return false without changing state.
	 */
	boolean testAchievement(int iType) {
		boolean result = false;
		Debug.trace("Level.testAchievement() - in");
		if (!bArcadeMode)
		{
			if (baAchievements[iType] != 1) {
				baAchievements[iType] = 1;
				saveGame("STATS", true);
				X.canvas.iAchievementDelay = 1000;
				X.canvas.iAchievementIdx = iType;
				X.canvas.sAchievementTitle = X.texts.getString("AC_UNLOCKED");
				strDescription = "TEST";
				// update holds back its win bookkeeping while this stays set.
				bAchievmentOpen = true;
				Debug.trace("Level.testAchievement() - out 1");
				result = true;
			} else {
				Debug.trace("Level.testAchievement() - out 2");
			}
		}
		return result;
	}

	/**
	 * Clears per-run arcade and action state, then resets Perls, Player and the shared effects
	 * through reset.
	 */
	void init() {
		Debug.trace("Level.init() - in");
		lArcadeBubbles = 0;
		iTimeToActionInit = 0;
		perls.init();
		reset();
		Debug.trace("Level.init() - out");
	}

	/**
	 * Caches the perl sprite width and its half for the hit tests and figure painting, and raises
	 * bRefreshStatusBar so the next paint draws the full status bar.
	 */
	void reset() {
		perls.reset();
		player.reset();
		iPerlWidth = Resources.sprPerlsWidth;
		iPerlWidth2 = (Resources.sprPerlsWidth / 2);
		X.canvas.resetScoreLabels();
		WholeGame.particles.resetParticles();
		bRefreshStatusBar = true;
	}

	/**
	 * In story mode iTimeToActionInit starts at 1000, and only the listed levels replace it
	 * through setTimeToAction. Level 44 forces a 180 s countdown and a 5000 ms first action.
	 */
	void initTime() {
		// Arcade mode restarts the clock at 0 and starts the first action period from
		// getTimeToAction.
		if (bArcadeMode) {
			iLevelTimer = 0;
			setTimeToAction(getTimeToAction());
		} else {
			iTimeToActionInit = 1000;
			switch (iLevelNum) {
			case 5:
			case 11:
				// For level 5, getTimeToAction returns 15000, so both iTimeToAction and
				// iTimeToActionInit become 15000.
				setTimeToAction(getTimeToAction());
				break;

			case 17:
			case 23:
				setTimeToAction(getTimeToAction());
				break;
			case 29:
				setTimeToAction(getTimeToAction());
				break;
			case 35:
				setTimeToAction(getTimeToAction());
				break;
			case 43:
				iLevelTimer = 0;
				setTimeToAction(getTimeToAction());
				break;
			case 44:
				iLevelTimer = 180 * 1000;
				bTimeIncrease = false;
				setTimeToAction(5000);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds all figures for the current level. It clears the slots and places the star (type 4)
	 * and the octopus (type 2). It then adds worm rows on levels 5, 11, 29 and 53, moving candy
	 * when bMovingCandy is set, and four rotating candies when bRotateCandy is set.
	 */
	void initFigures() {
		Debug.trace("Level.initFigures() - in");
		final int endVal = 100;

		Arrays.resetIntsArray(figType);

		// INT_NULL marks an empty slot
		idx_fish = GameDef.INT_NULL;
		// The star and octopus are added first, and their slot indexes are kept in idx_star and
		// idx_octopus for nextPerl, updateFigures and painting.
		idx_star = Arrays.addIntToArray(figType, 4);
		idx_octopus = Arrays.addIntToArray(figType, 2);

		// initial values
		GameDef.figAngle[idx_star] = 0;
		GameDef.figFrame[idx_star] = 0;
		figState[idx_star] = 0;

		figState[idx_octopus] = 0;
		GameDef.figFrame[idx_octopus] = 0;

		if ((iLevelNum == 5) || (iLevelNum == 11) || (iLevelNum == 29)
				|| (iLevelNum == 53)) {

			// Columns per row: tot is twice the screen width over a worm width plus a fifth, and
			// spc spreads the -100 to 100 offset range over tot columns. If tot were 5, spc would
			// be 40 and x would take -100, -60, -20, 20 and 60: five columns of three worms.
			int tot = (2 * (GameDef._WIDTH))
					/ (Resources.iWormW + Resources.iWormW / 5);
			int spc = 200 / tot;
			int offs = spc / 2;

			for (int x = -endVal; x < endVal; x += spc) {
				// The top row's depth depends on the screen size; sizes not listed keep the
				// previous iWormPosY.
				if (GameDef._WIDTH == 240){
					if (GameDef._HEIGHT==320){
						iWormPosY = 25;
					}else if(GameDef._HEIGHT==400){
						iWormPosY = 50;
					}
				}else if(GameDef._WIDTH == 480){
					if (GameDef._HEIGHT==696){
						iWormPosY = 85;
					}else if(GameDef._HEIGHT == 800){
						iWormPosY = 125;
					}
				}

				// Each column gets three worms: type 16 at the top, type 17 one and a half worm
				// heights lower, and type 16 three heights lower, moving at speeds 2, 1 and 3. The
				// offset is stored as a byte, which holds -100 to 99.
				int wormId = Arrays.addIntToArray(figType, 16);
				GameDef.figOffs[wormId] = (byte) x;
				GameDef.figDepth[wormId] = iWormPosY;
				GameDef.figSpeed[wormId] = 2;
				GameDef.figFrame[wormId] = 0;
				GameDef.iFigInc[wormId] = 2;

				wormId = Arrays.addIntToArray(figType, 17);
				GameDef.figOffs[wormId] = (byte) x;
				GameDef.figDepth[wormId] = iWormPosY + (Resources.iWormH * 3)/2;
				GameDef.figSpeed[wormId] = 1;
				GameDef.figFrame[wormId] = 0;
				GameDef.iFigInc[wormId] = 1;

				wormId = Arrays.addIntToArray(figType, 16);
				GameDef.figOffs[wormId] = (byte) x;
				GameDef.figDepth[wormId] = iWormPosY + Resources.iWormH * 3;
				GameDef.figSpeed[wormId] = 3;
				GameDef.figFrame[wormId] = 0;
				GameDef.iFigInc[wormId] = 2;
			}
		}

		// Moving candy: type 13 figures spread over the offset range using two and a half candy
		// widths per column, all drifting at speed -1 at four worm heights plus 10 pixels.
		if (bMovingCandy) {
			int tot = (2 * GameDef._WIDTH)
					/ ((Resources.iLolW * 5) / 2);
			int startX = -100;
			int len = 200;
			int spc = (len / tot);
			int offs = spc / 2;

			for (int x = startX; x < 100; x += spc) {
				int fleuroId = Arrays.addIntToArray(figType, 13);
				// Only a non-negative slot index is filled in.
				if (fleuroId >= 0) {
					GameDef.figFrame[fleuroId] = 0;
					GameDef.figOffs[fleuroId] = (byte) x;
					GameDef.figDepth[fleuroId] = (Resources.iWormH * 4) + 10;
					GameDef.figSpeed[fleuroId] = -1;
				}
			}
		}

		// Four type 23 figures at 0, 90, 180 and 270 degrees, each advancing one degree per
		// updateFigures call around the same circle.
		if (bRotateCandy) {
			for (int i = 0; i < 360; i += 90) {
				int rotateCandy = Arrays.addIntToArray(figType, 23);
				GameDef.figOffs[rotateCandy] = (byte) i;
				GameDef.figAngle[rotateCandy] = i;
				GameDef.figSpeed[rotateCandy] = 1;
				GameDef.figFrame[rotateCandy] = 0;
			}
		}
		Debug.trace("Level.initFigures() - out");
	}

	// status bar colours
	void prepareBackround(int iBackNum) {
		// iStatusTop starts the play area one pixel below the status strip. iStatusColor3 also
		// outlines the action and multiplier bars.
		iStatusTop = Resources.iStatusHeight + 1;
		iStatusColor1 = 9952004;
		iStatusColor2 = 9417984;
		iStatusColor3 = 5865984;
		iStatusColor4 = 16710651;
	}

	/**
	 * Starts play of story level iLevelNum. It loads the board and art and starts the action
	 * timer. It clears this level's stored score, bonus, time, perl count and medal, so an
	 * abandoned attempt leaves zeros. It also puts the star back as the shooter.
	 */
	void prepareLevel() {
		Debug.trace("Level.prepareLevel() - in");
		iShrimpHits = 0;
		bFinaleNextRow = false;
		// The background index is the level's decade, so level 37 gives 3.
		prepareBackround(iLevelNum / 10);
		iTypeOfBackground = iLevelNum / 10;

		Resources.loadMachine(iScreenCounter);

		perls.prepareLevel(iLevelNum);

		// Runs after perls.prepareLevel, because getTimeToAction reads the board state Perls has
		// just built.
		initTime();

		X.canvas.resetScoreLabels();
		X.canvas.resetCongratLabels();
		iaLevelScore[iLevelNum] = 0;
		iaLevelBonus[iLevelNum] = 0;
		iaLevelTime[iLevelNum] = 0;
		iaLevelPerls[iLevelNum] = 0;
		baLevelMedal[iLevelNum] = -1;
		iLastCalled = 0;
		returnStar();

		// Drop-down pacing values are reset here for every level.
		perls.iDropDownSpeed = 4;
		perls.iDropDownSpeedRand = 3;
		perls.iDropDownTime = 2000;
		Debug.trace("Level.prepareLevel() - out");
	}

	/**
	 * Starts an arcade run of type iType at arcade level 0, with 50 bubbles to pop before the
	 * first level-up. Each type loads its own machine art and board setup before the timers and
	 * figures are initialised.
	 */
	void prepareArcade(int iType) {
		Debug.trace("Level.prepareArcade() - in");
		iArcadeType = iType;
		iLevelNum = 0;
		iShrimpHits = 0;
		bFinaleNextRow = false;
		iArcadePerlsLeft = 50;
		iArcadeLevel = 0;

		prepareBackround(0);
		if (iArcadeType == 0) {
			iScreenCounter = 0;
			Resources.loadMachine(0);
			perls.prepareArcadeClassic();
		}
		if (iArcadeType == 1) {
			iScreenCounter = 3;
			Resources.loadMachine(3);
			perls.setZumaToBase();
			perls.prepareArcadeZuma();
		}
		if (iArcadeType == 2) {
			iScreenCounter = 4;
			Resources.loadMachine(2);
			perls.prepareArcadeBonus();
			iLevelTimer = 1000 * 60;
		}

		initTime();
		initFigures();
		Debug.trace("Level.prepareArcade() - out");
	}

	/**
	 * Returns the next action period in milliseconds. In arcade mode it is 100 ms for a rapid
	 * refill while the board is thin and rows remain free. Otherwise it shrinks with level: level
	 * 12 gives 15000 - 1*300 - 2*150 = 14400. In story mode it is the anchor period, the snake
	 * period or a per-level value, with 10000 when a case leaves it.
	 */
	int getTimeToAction() {
		int timeToCheck = 10000;
		if (bArcadeMode) {
			// iMul sets the thin-board threshold in full lines and iLineDec how many bottom lines
			// must stay free. Level 12 gives iMul 2 + 13/2 = 8 and iLineDec 4 - 13/5 = 2.
			int iMul = (2 + (iLevelNum + 1) / 2);
			int iLineDec = (4 - (iLevelNum + 1) / 5);
			if (iLineDec < 2) {
				iLineDec = 2;
			}

			timeToCheck = (perls.iPerlsLeft < (perls.iPerlsInLine * iMul) && perls
					.getLastRowForAdd() < perls.iTotalLines - iLineDec) ? 100
					: 15000 - (iLevelNum / 10) * 300 - (iLevelNum % 10) * 150;
		} else {
			// perls.iLevelType is checked here, not iLevelType, so the board type held by Perls
			// decides the anchor case.
			if (perls.iLevelType == GameDef.LTYPE_ANCHOR) {
				timeToCheck = TIME_TO_MOVE_ANCHOR;
			} else if (bAddToBottom) {
				timeToCheck = iSnakeTime;
			} else {
				switch (iLevelNum) {
					// These cases keep the 10000 ms default.
					case 3:
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
						break;
					case 6:
					case 7:
						timeToCheck = 15000;
						break;
					case 4:
					case 5:
						timeToCheck = 15000;
						break;
					case 10:
					case 11:
						timeToCheck = 15000;
						break;
					case 12:
					case 13:
						timeToCheck = 25000;
						break;
					// Levels 38, 39, 44 and 45 refill every 200 ms while the last addable row is
					// well above the bottom and fewer perls remain than five sixths (or four
					// fifths) of a full board. After a failure the period stretches to 20000. The
					// division runs first: 12 lines give 12/6*5 = 10 full lines.
					case 38:
						if (perls.bFailed) {
							timeToCheck = 20000;
						} else if (perls.getLastRowForAdd() < perls.iTotalLines - 3 &&
								perls.iPerlsLeft < perls.iTotalLines/6*5*perls.iPerlsInLine) {
							 timeToCheck = 200;
						} else {
							timeToCheck = 12000;
						}
						break;
					case 39:
						if (perls.bFailed) {
							timeToCheck = 20000;
						} else if (perls.getLastRowForAdd() < perls.iTotalLines - 2 &&
								perls.iPerlsLeft < perls.iTotalLines/5*4*perls.iPerlsInLine) {
							 timeToCheck = 200;
						} else {
							timeToCheck = 18000;
						}
						break;
					case 44:
						if (perls.bFailed) {
							timeToCheck = 20000;
						} else if (perls.getLastRowForAdd() < perls.iTotalLines - 3 &&
								perls.iPerlsLeft < perls.iTotalLines/6*5*perls.iPerlsInLine) {
							 timeToCheck = 200;
						} else {
							timeToCheck = 12000;
						}
						break;
					case 45:
						if (perls.bFailed) {
							timeToCheck = 20000;
						} else if (perls.getLastRowForAdd() < perls.iTotalLines - 2 &&
								perls.iPerlsLeft < perls.iTotalLines/5*4*perls.iPerlsInLine) {
							 timeToCheck = 200;
						} else {
							timeToCheck = 18000;
						}
						break;
					// Any other story level uses TIME_TO_NEXT_ROW.
					default:
						timeToCheck = TIME_TO_NEXT_ROW;
						break;
					}
			}
		}

		return timeToCheck;
	}

	/**
	 * Starts a new action period of iTime ms. iTimeToActionInit keeps the full period for the bar
	 * and for incTimeToAction. iLastPerlsTop records the board top, so drifting levels move
	 * relative to where this period began.
	 */
	void setTimeToAction(int iTime) {
		iTimeToAction = iTime;
		iTimeToActionInit = iTimeToAction;
		iLastPerlsTop = perls.iTop;
		iTimeToActionDelay = 0;
	}

	/**
	 * Gives time back to the countdown, never past the full period.
	 */
	void incTimeToAction(int inc) {
		iTimeToAction += inc;
		if (iTimeToAction > iTimeToActionInit) {
			iTimeToAction = iTimeToActionInit;
		}
	}

	/**
	 * Advances figure animation and motion once per frame, walking slots from last to first and
	 * skipping free ones.
	 */
	void updateFigures(int delta) {
		// The candy animation frame cycles from 0 to 5, one step per call.
		if (++iLolFrame > 5) {
			iLolFrame = 0;
		}
		iTimeCounter += delta;

		for (int ii = MAX_FIGURES - 1; ii >= 0; ii--) {
			if (figType[ii] != GameDef.INT_NULL) {
				switch (figType[ii]) {
				case 2: {
					// octopus
					if (perls.bDangerousState) {
						// When Perls reports danger, a resting octopus plays a sad sound once and
						// switches to state 2 with a 1000 timer; it returns to 0 when the danger
						// ends.
						if (figState[idx_octopus] == 0) {
							WholeGame.sounds.playSound(1, GameDef.SND_SAD1, 10);
							figState[idx_octopus] = 2;
							GameDef.figStateTimer[idx_octopus] = 1000;
						}
					} else {
						if (figState[idx_octopus] == 2) {
							figState[idx_octopus] = 0;
						}
					}
					break;
				}
				// Type 5 climbs by its speed until its offset reaches 125, then frees its slot.
				// testFigureHit raises the speed to 3, and 124 + 3 = 127 still fits the byte.
				case 5: {
					if (GameDef.figOffs[ii] < 125){
						GameDef.figOffs[ii] += GameDef.figSpeed[ii];
					}else{
						figType[ii] = GameDef.INT_NULL;
					}
					break;
				}
				// Carriers add a perl at figCol on every call while the level has not failed, two
				// per call above level 37; paintFiguresForeground recomputes figCol from the drawn
				// position. At offset 100 the board is shaken without score, and the slot and
				// idx_fish are freed.
				case 6:
				case 7: {
					if (!perls.bFailed) {
						perls.addPerlOnTop(GameDef.figCol[ii]);
						if (iLevelNum > 37) {
							perls.addPerlOnTop(GameDef.figCol[ii]);
						}
					}
					if (GameDef.figOffs[ii] < 100) {
						GameDef.figOffs[ii] += 3;
					} else {
						perls.bNoScoreForShakenPerls = true;
						perls.shakePerls();
						figType[ii] = GameDef.INT_NULL;
						idx_fish = GameDef.INT_NULL;
					}
					break;
				}
				// Moving candy drifts by its negative speed and reappears at 100 after passing
				// -100.
				case 13: {
					if (GameDef.figOffs[ii] > -100) {
						GameDef.figOffs[ii] += GameDef.figSpeed[ii];
					} else {
						GameDef.figOffs[ii] = 100;
					}
					break;
				}
				// Worms step only on 70 ms ticks, and iFigFrame bounces between 0 and 3. With an
				// increment of 2 it runs 0, 2, 3, 1, 0, 2, as each end flips the sign and clamps.
				case 16:
				case 17: {
					if (iTimeCounter >= 70){
						if (GameDef.figOffs[ii] < 100) {
							GameDef.figOffs[ii] += GameDef.figSpeed[ii];
						} else {
							GameDef.figOffs[ii] = -100;
						}
						GameDef.iFigFrame[ii]+=GameDef.iFigInc[ii];
						if (GameDef.iFigFrame[ii] >= 3){
							GameDef.iFigInc[ii] *= -1;
							GameDef.iFigFrame[ii] = 3;
						}
						if (GameDef.iFigFrame[ii] <= 0){
							GameDef.iFigInc[ii] *= -1;
							GameDef.iFigFrame[ii] = 0;
						}
					}
					break;
				}
				// Rotating candy wraps its angle to 0 after 360.
				case 23: {
					if (GameDef.figAngle[ii] < 360) {
						GameDef.figAngle[ii] += GameDef.figSpeed[ii];
					} else {
						GameDef.figAngle[ii] = 0;
					}
					break;
				}
				default:
					break;
				}
			}
		}

		// one wave frame lasts 70 ms
		if (iTimeCounter >=70){
			// Subtracting instead of zeroing carries the overshoot into the next tick.
			iTimeCounter -= 70;
		}
	}

	/**
	 * Tests point (x, y) against live figures from the last slot down and returns the first slot
	 * hit, or -1. A hit scores, plays effects and may free the slot. Stars, the octopus and types
	 * not listed are never hit.
	 */
	int testFigureHit(int x, int y) {
		int ii = MAX_FIGURES - 1;
		do {
			if (figType[ii] != GameDef.INT_NULL) {
				switch (figType[ii]) {
				// Box test against a type 5 figure at its drawn x and depth, inset by half a perl
				// width on each side.
				case 5: {
					int figWidth = Resources.iWormW;
					int figHeight = Resources.iWormH << 1;
					int pos = GameDef.barValue(GameDef.figOffs[ii], 100, GameDef._WIDTH);
					int posperl = pos - (iPerlWidth2);
					pos -= (figWidth - (iPerlWidth / 4 * 3));
					int dx = x - pos;
					if (dx < iPerlWidth2 || dx > (figWidth - iPerlWidth2)) {
						break;
					}
					int fdepth = GameDef.figDepth[ii];
					int dy = y - fdepth;
					if (dy < (iPerlWidth2) || dy > (figHeight - iPerlWidth2)) {
						break;
					}
					// 25 points, doubled to 50 if the figure still carries a perl; that perl is
					// released as a particle and cleared from the figure.
					int score = 25;

					if (GameDef.figPerl[ii] != GameDef.INT_NULL){
						GameDef.figPerl[ii] = GameDef.INT_NULL;
						int pi = WholeGame.particles.createParticle(posperl, y, 0, 4, 0, 1, 0, 0, 0);
						if (pi != -1) {
							WholeGame.particles.partSprite[pi] = Resources.sprPerls;
							WholeGame.particles.partFrame[pi] = 16;
							WholeGame.particles.partLife[pi] = 14;
						}
						score *= 2;
					}
					incWormCnt();
					// A hit type 5 keeps its slot but speeds up to 3, so updateFigures moves it
					// off sooner.
					GameDef.figSpeed[ii] = 3;
					WholeGame.sounds.playSound(1, GameDef.SND_SAD2, 10);
					player.incScore(score);
					X.canvas.createScoreLabel(x, y, score);
					return ii;
				}
				case 6:
				case 7:
				case 13:
				case 16:
				case 17: {
					// Carriers, candy and worms use figPosX as written by paintFiguresForeground,
					// so hits match the last painted frame. Candy also bobs down by a third of its
					// frame value.
					int fdepth = GameDef.figDepth[ii];
					if (figType[ii] == 13){
						fdepth +=  Math.abs(GameDef.figFrame[ii]/3);
					}
					int figHeight = Resources.iWormH;
					int figWidth = Resources.iWormW;
					if (figType[ii] == 13){
						figWidth = Resources.sprHed1Width;
						figHeight = Resources.sprHed1Height;
					}
					int halfFigHeight = figHeight / 2;
					int halfFigWidth = figWidth / 2;
					int dy = y - (fdepth + halfFigHeight);
					if ((dy > (iPerlWidth2)) || (dy < (-iPerlWidth2))) {
						break;
					}
					int pos = GameDef.figPosX[ii];
					int dx = x - (pos + halfFigWidth);
					if ((dx > halfFigWidth) || (dx < (-halfFigWidth))) {
						break;
					} else {

						// Hitting candy costs 10 points, resets the chain and counts toward
						// ACH_SUCKER; the candy stays on screen.
						if (figType[ii] == 13){
							player.incScore(-10);
							X.canvas.createScoreLabel(x, y, -10);
							perls.resetChainCounter();
							incLolipopCnt();
							return ii;
						}

						incWormCnt();
						incPoppedBubbles(1);
						perls.incMultiplier();
						// Points are 2 by default, 5 for types 6 and 16, then 50 for types 16 and
						// 17, so type 16 ends at 50. The score is that value times the multiplier,
						// so 50 with multiplier 3 gives 150.
						int pop = 2;
						if ((figType[ii] == 6) || (figType[ii] == 16)) {
							pop = 5;
						}
						if ((figType[ii] == 17) || (figType[ii] == 16)) {
							pop = 50;
						}
						if (perls.iMultiplierVal > 1){
							X.canvas.createScoreLabel(x, y, perls.iMultiplierVal, pop);
						}else{
							X.canvas.createScoreLabel(x, y, pop);
						}

						player.incScore(perls.iMultiplierVal * pop);
						// The hit figure is removed. objectiveCompleted counts the remaining 16
						// and 17 figures to end fish levels.
						figType[ii] = GameDef.INT_NULL;
						int count = 0, len = figType.length;
						for (int i = len - 1; (i >= 0) && (count == 0); i--) {
							if (figType[i] != GameDef.INT_NULL) {
								if ((figType[i] == 17) || (figType[i] == 16))
									count++;
							}
						}
						return ii;
					}
				}
				// Uses the same circle as painting: x from the cosine around the screen centre,
				// depth from the sine. A hit costs 10 points and resets the chain, like moving
				// candy.
				case 23: {
					int figWidth = Resources.sprHed1Width;
					int figHeight = Resources.sprHed1Height;
					int pos = GameDef._WIDTH/2 + ((Common.COS(GameDef.figAngle[ii]) * ((GameDef._WIDTH - Resources.sprHed1Width)/2)) >> 8) - Resources.sprHed1Width/2;
					int fdepth = (Common.SIN(GameDef.figAngle[ii]) * (GameDef._WIDTH/2)) >> 8;
					int dx = x - (pos);
					if ((dx < iPerlWidth2) || (dx > (figWidth - iPerlWidth2))) {
						break;
					}
					int dy = y - (fdepth);
					if ((dy < iPerlWidth2) || (dy > (figHeight - iPerlWidth2))) {
						break;
					}
					player.incScore(-10);
					X.canvas.createScoreLabel(x, y, -10);
					perls.resetChainCounter();
					incLolipopCnt();
					return ii;
				}
				default:
					break;
				}
			}
		} while (--ii >= 0);
		return -1;
	}

	Sprite getShooter() {
  		return sprShooter;
	}

	/**
	 * The star is the default shooter; other values come from callFigure.
	 */
	boolean isStar() {
		return iNextShooter == 0;
	}

	/**
	 * Queues a shooter switch to nxt. It refuses, returning false, while a switch is already
	 * pending.
	 */
	boolean callFigure(int nxt) {
		boolean result = false;
		if(!bSwitchFig) {
			bSwitchFig = true;
			iFigPosX = 0;
			iSwitchSide = 5;
			iNextShooter = nxt;
			result = true;
		}
		return result;
	}

	/**
	 * Calls the star back only when another figure is active, and clears bSwapped so
	 * updateShooterChange may call a figure again.
	 */
	void returnStar() {
		if (!isStar()) {
			callFigure(0);
			bSwapped = false;
		}
	}

	/**
	 * With figure 2 unlocked, prepares a bomb whenever the chain count is a nonzero multiple of 8.
	 */
	void updateHorsie() {
		if(unlockedFigures[2] != 0) {
		    int iChainCnt = perls.getChainCntInt();
		    if(iChainCnt != 0 && iChainCnt % 8 == 0) {
		    	perls.prepareBomb();
		    }
		}
	}

	/**
	 * With a screw count set, prepares special 901 every iScrewCounter shots and resets the
	 * player's counter.
	 */
	void checkScrew() {
		if (bScrewUse) {
			if (player.getNextShootCnt() != 0 && player.getNextShootCnt() % iScrewCounter == 0) {
				perls.prepareNextSpecial(901);
				player.resetScrewCnt();
			}
		}
	}

	/**
	 * On every nonzero multiple of iBombCounter chains (10, 20, 30 after setBombCounter(10)),
	 * prepares special 14 unless a bomb is already ready.
	 */
	void checkBomb() {
		if (bBombUse) {
			if (perls.getChainCntInt() != 0 && perls.getChainCntInt() % iBombCounter == 0) {
				if (!perls.isBombReady()) {
					perls.prepareNextSpecial(14);
				}
			}
		}
	}

	/**
	 * Decides figure calls from the shot count, outside zuma play and only once per swap. Nothing
	 * happens while the chain count sits on a nonzero multiple of 8.
	 */
	void updateShooterChange() {
		if (!bSwapped && perls.iLevelType != GameDef.LTYPE_ZUMA) {

			if (perls.getChainCntInt() != 0 && perls.getChainCntInt() % 8 == 0) {

			} else {
				int iPlayerShoot = player.getPlayerShootCount();
				// Every 8th shot calls figure 1 when figure 0 is unlocked, and every 11th shot
				// calls figure 2 when figure 3 is unlocked. At shot 88 both match: the first check
				// sets iLastCalled to 88, so the second returns.
				if (iPlayerShoot != 0 && (iPlayerShoot % 8 == 0) && unlockedFigures[0] != 0) {
					if (iPlayerShoot == iLastCalled) {
						return;
					}
					iLastCalled = iPlayerShoot;
					callFigure(1);
					bSwapped = true;
				}

				if (iPlayerShoot != 0 && (iPlayerShoot % 11 == 0) && unlockedFigures[3] != 0) {
					if (iPlayerShoot == iLastCalled) {
						return;
					}
					iLastCalled = iPlayerShoot;
					callFigure(2);
					bSwapped = true;
				}

				releaseCounter(iPlayerShoot);
			}
		}
	}

	void releaseCounter(int cnt){
	}

	void updateSwitchingFig() {
	}

	/**
	 * Uses strict bounds on the prepared-perl box at PREPARED_PERL_X and PREPARED_PERL_Y, so a
	 * touch on the edge does not count.
	 */
	boolean bTouchShooter(int x, int y) {
		boolean result = false;
		if (x > Defs.PREPARED_PERL_X && x < Defs.PREPARED_PERL_X + Resources.sprPerlsWidth
				&& y > Defs.PREPARED_PERL_Y && y < Defs.PREPARED_PERL_Y + Resources.iPerlsHeight) {
			result = true;
		}
		return result;
	}

	/**
	 * Swaps only while no shot is in flight. If either perl is the empty marker INT_NULL, nothing is
	 * swapped, but the call still counts toward achievement 0 at 20 swaps.
	 */
	void swapBubbles() {
		// Acts only while no shot is in flight. Both values are cached first because initPerl
		// changes player.perlType.
		if (player.perlSpd == 0) {
			iPlayerPerl = player.perlType;
			iNextPerl = perls.iPreparedPerl;
			if (perls.iPreparedPerl != GameDef.INT_NULL
					&& player.perlType != GameDef.INT_NULL) {
				player.initPerl(iNextPerl);
				perls.iPreparedPerl = iPlayerPerl;
			}
			// The counter stops at 20, so the achievement is tested exactly once.
			if (iSwapCnt < 20) {
				iSwapCnt++;
				if (iSwapCnt == 20) {
					testAchievement(GameDef.ACH_COLOR_MASTER);
				}
			}
		}
	}

	/**
	 * Draws the star, carriers, worms and candies between the board margins, skipping this after a
	 * level ends. It also advances frames and writes back figCol and figPosX, which updateFigures
	 * and testFigureHit read.
	 */
	void paintFiguresForeground(Graphics g) {
		if ((WholeGame.mode != GameDef.MODE_LEVEL_COMPLETED) && (WholeGame.mode != GameDef.MODE_LEVEL_FAILED)) {
			g.setClip(WholeGame.level.perls.iLeft, 0, GameDef._WIDTH - (WholeGame.level.perls.iLeft << 1), GameDef._HEIGHT);

			for (int ii = MAX_FIGURES - 1; ii >= 0; ii--) {
				if (figType[ii] != GameDef.INT_NULL) {
					Sprite spr;

					switch (figType[ii]) {
					case 4: {
						// star with the prepared perl
						iFpsSkip++;

						int iDspX = Defs.PREPARED_PERL_X;
						int iDspY = Defs.PREPARED_PERL_Y;

						perls.updatePreparedPerl();
						spr = Resources.sprPerls;
						int iPerlType = WholeGame.level.perls.iPreparedPerl;
						// The range checks use the raw prepared value: 600s get a pointer, 700s a
						// bomb overlay (frame 14) and 800s a freeze overlay (frame 12). getPerlVal
						// then maps the value to a sprite frame, and 901 and 902 are drawn by
						// their own painters.
						boolean bShowPointer = iPerlType >= 600 && iPerlType < 700;
						boolean bBombPerl = iPerlType >= 700 && iPerlType < 800;
						boolean bFreez = iPerlType >= 800 && iPerlType < 900;

						iPerlType = WholeGame.level.perls.getPerlVal(WholeGame.level.perls.iPreparedPerl);

						// State 0 rests the perl on the star. State 3, set by nextPerl, draws once
						// more and then moves to 4.
						if ((figState[ii] == 0) || (figState[ii] == 3)) {
							g.setClip(iDspX, iDspY, Resources.sprPerlsWidth, Resources.iPerlsHeight);
							if (iPerlType == 901) {
								WholeGame.level.perls.paintInk(g,iDspX,iDspY);
							}

							if (iPerlType == 902) {
								WholeGame.level.perls.paintElectric(g,iDspX,iDspY);
							}

							if (iPerlType != 901 && iPerlType != 902) {
								spr.setFrame(iPerlType);
								spr.setPosition(iDspX, iDspY);
								spr.paint(g);
							}

							if (bShowPointer) {
								Sprite sprP = Resources.sprPtr;
								sprP.setPosition(iDspX, iDspY);
								sprP.setFrame(Math.abs((int) (WholeGame.lRunCounter % 12) / 4));
								sprP.paint(g);
							}
							if (bBombPerl) {
								spr.setFrame(14);
								spr.paint(g);
							}

							if (bFreez) {
								spr.setFrame(12);
								spr.paint(g);
							}

							if (figState[ii] == 3) {
								figState[ii] = 4;
								if (GameDef.figFrame[ii] < 11) {
									GameDef.figFrame[ii]++;
								} else {
									figState[ii] = 4;
								}
							}

							break;
						} else if (figState[ii] == 4) {
							int dspX ;
							int dspY;
							dspX = Defs.DSPX_STAR_PERL_CENTER + ((Common.COS(GameDef.figAngle[ii]) * Defs.RADX_STAR_PERL) >> 8);
							dspY = Defs.DSPY_STAR_PERL_CENTER + ((Common.SIN(GameDef.figAngle[ii]) * Defs.RADY_STAR_PERL) >> 8) - (Resources.iPerlsHeight >> 1);
							if (iPerlType != 901 && iPerlType != 902) {
								spr.setFrame(iPerlType);
							}
							spr.setPosition(dspX, dspY);
							spr.paint(g);

							if (GameDef.figAngle[ii] < Defs.STAR_ANGLE_END) {
								GameDef.figAngle[ii] += Defs.STAR_ANGLE_SPEED;
							} else {
								GameDef.figFrame[ii] = 0;
								figState[ii] = 0;
								WholeGame.level.player.initPerl(WholeGame.level.perls.iPreparedPerl);
								WholeGame.level.perls.prepareNextPerl();
								if(iNextShooter != 0) {
									returnStar();
								}
							}
						}

						break;
					}
					// Once its drawn column equals figCol, a type 5 drops its perl into row figRow
					// + 1 if Perls allows it, and then carries nothing.
					case 5: {
						int pos = GameDef.barValue(GameDef.figOffs[ii], 100, GameDef._WIDTH);
						int dspx = WholeGame.level.perls.iLeft - iPerlWidth2;

						int col = (pos - dspx) / (iPerlWidth);
						if (col == GameDef.figCol[ii]) {
							if (GameDef.figPerl[ii] != GameDef.INT_NULL){
								g.setColor(0xFF0000);
								if (WholeGame.level.perls.canAddPerl(GameDef.figRow[ii] + 1, GameDef.figCol[ii])){
									WholeGame.level.perls.addPerl(GameDef.figRow[ii] + 1, GameDef.figCol[ii], GameDef.figPerl[ii]);
									GameDef.figPerl[ii] = GameDef.INT_NULL;
								}
							}
						}
						spr = Resources.sprWorm;
						spr.setFrame(Math.abs(GameDef.figFrame[ii]/2));
						spr.setPosition(pos - (Resources.iWormW) + (iPerlWidth / 4 * 3),
								GameDef.figDepth[ii]);
						spr.paint(g);

						if (GameDef.figPerl[ii] != GameDef.INT_NULL) {
							spr = Resources.sprPerls;
							spr.setFrame(GameDef.figPerl[ii]);
							spr.setPosition(pos - (iPerlWidth2),
									GameDef.figDepth[ii]);
							spr.paint(g);
						}
						// The frame runs from -7 to 7 and the sprite shows abs(frame / 2), giving
						// a back-and-forth cycle.
						if (GameDef.figFrame[ii] < 7) {
							GameDef.figFrame[ii]++;
						}else{
							GameDef.figFrame[ii] = -7;
						}
						break;
					}
					case 6:
					case 7:
					case 13:
					case 16:
					case 17: {

						// Types 6 and 16 move mirrored, from right to left, and are shifted one
						// worm width. figCol is the board column under the figure, which
						// updateFigures uses to place carried perls.
						boolean bBlueFish = (figType[ii] == 6) || (figType[ii] == 16);
						int pos = GameDef.barValue(GameDef.figOffs[ii], 100, GameDef._WIDTH);
						int fdepth = GameDef.figDepth[ii];
						if (bBlueFish){
							pos = GameDef._WIDTH - pos;
						}
						int dspx = WholeGame.level.perls.iLeft - iPerlWidth2;
						GameDef.figCol[ii] = (byte) ((pos - dspx) / iPerlWidth);
						if (figType[ii] == 13){
							spr = Resources.sprHed1;
							spr.setFrame(iLolFrame);
							fdepth +=  Math.abs(GameDef.figFrame[ii]/3);
						}else{
							if (bBlueFish){
								spr = Resources.sprWorm;
							}else{
								spr = Resources.sprWorm;
							}
							spr.setFrame(Math.abs(GameDef.figFrame[ii]/3));
						}
						pos = pos - (bBlueFish ? (Resources.iWormW) : 0);
						// Stored for testFigureHit.
						GameDef.figPosX[ii] = pos;
						spr.setPosition(pos,fdepth);

						if (figType[ii] == 13){
							spr.paint(g);
						}else{
							Resources.sprWorm.setFrame(GameDef.iFigFrame[ii]);
							Resources.sprWorm.setPosition(pos,fdepth);

							// Worms and carriers are not drawn in arcade mode, but their positions
							// are still updated.
							if (bArcadeMode == false){
								Resources.sprWorm.paint(g);
							}
						}

						// The frame runs from -5 to 5; candy uses it for its bob and worms for
						// their sprite frame.
						if (GameDef.figFrame[ii] < 5) {
							GameDef.figFrame[ii]++;
						}else{
							GameDef.figFrame[ii] = -5;
						}
						break;
					}
					case 23: {
						spr = Resources.sprHed1;
						int pos = GameDef._WIDTH/2 + ((Common.COS(GameDef.figAngle[ii]) * ((GameDef._WIDTH - Resources.sprHed1Width)/2)) >> 8) - Resources.sprHed1Width/2;
						int fdepth = (Common.SIN(GameDef.figAngle[ii]) * (GameDef._WIDTH/2)) >> 8;
						spr.setFrame(iLolFrame);
						spr.setPosition(pos, fdepth);
						spr.paint(g);
						break;
					}
					default:
						break;
					}
				}
			}
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		}
	}

	/**
	 * Chooses which statistic the level screen shows: 2 for levels 13 and 14, 0 for levels 25 to
	 * 28 and 44, and 1 otherwise.
	 */
	int statItemToShow(int iLevel) {
		int item;
		switch (iLevel) {
		case 13:
		case 14:
			item = 2;
			break;
		case 25:
		case 26:
		case 27:
		case 28:
		case 44:
			item = 0;
			break;
		default:
			item = 1;
			break;
		}
		return item;
	}

	/**
	 * Clears both columns for every colour, removing all quotas and task slide positions.
	 */
	void resetConditions() {
		for (int i = 0; i < GameDef.PERLS_COUNT; i++) {
			iLevelEndCondition[i][0] = 0;
			iLevelEndCondition[i][1] = 0;
		}
	}

	/**
	 * Sets colour iPerl's required count and marks the level as having a task. Each call adds one
	 * to iNbOfTask, including the zero-count calls from getEndConditionS.
	 */
	void addLevelCompletCondition(int iPerl, int iCount) {
		iLevelEndCondition[iPerl][0] = iCount;
		iNbOfTask++;
		bHaveTask = true;
	}

	int getPositon(int idx) {
		return iLevelEndCondition[idx][1];
	}

	/**
	 * A positive val slides the position toward 0 and stops there. A negative val parks it at -w
	 * plus one perl width and switches MODE_TASK to MODE_LEVEL_PLAYING.
	 */
	void updatePositon(int idx, int val, int w) {
		// For example, position -30 with val 12 goes to -18, then -6, then 0, and stays there.
		if (val > 0) {
			if (((iLevelEndCondition[idx][1] += val) >= 0)) {
				iLevelEndCondition[idx][1] = 0;
			}
		}
		if (val < 0) {
			iLevelEndCondition[idx][1] = -w + Resources.sprPerlsWidth;
			if (WholeGame.mode == GameDef.MODE_TASK) {
				WholeGame.mode = GameDef.MODE_LEVEL_PLAYING;
			}
		}
	}

	/**
	 * Remaining count for colour idx, clamped at 0: 20 required with 23 collected gives 0. At 0
	 * the requirement itself is overwritten with 0, and the result also stays in the value field.
	 */
	String getEndConditionS(int idx) {
		value = (iLevelEndCondition[idx][0] - perls.getPerlsCount(idx) < 0) ? 0
						: iLevelEndCondition[idx][0]- perls.getPerlsCount(idx);
		if (value == 0) {
			addLevelCompletCondition(idx, 0);
		}
		return Integer.toString(value);
	}

	int getEndConditionI(int idx) {
		return iLevelEndCondition[idx][0];
	}

	/**
	 * True when every colour's collected count reaches its requirement. Colours with requirement 0
	 * always pass, so with no quotas set it is always true.
	 */
	boolean quotaCompleted() {
		boolean result = false;
		iConditionPassed = 0;
		for (int i = 0; i < GameDef.PERLS_COUNT; i++) {
			if (perls.getPerlsCount(i) >= iLevelEndCondition[i][0]) {
				iConditionPassed++;
			}
		}
		if (iConditionPassed >= GameDef.PERLS_COUNT) {
			result = true;
		}
		return result;
	}

	/**
	 * Decides whether the current level or arcade round is won. In story mode, a finished
	 * countdown with no medal score marks Perls as failed instead. Otherwise the checks depend on
	 * level type and clock direction, and most wait for stacked perls and score labels to clear.
	 * Arcade type 1 wins when the zuma chain and stack are empty.
	 */
	boolean objectiveCompleted() {
		boolean result = false;
		if (bArcadeMode) {
			if (iArcadeType == 0) {

			} else if (iArcadeType == 1) {
				if ((perls.iZumaPerlsCount == 0) && (perls.iStackedPerlsCount == 0) && (X.canvas.iActiveScoreLabels == 0)) {
					result = true;
				}
			} else if (iArcadeType == 2) {

			}
		} else {
			// getMedal returns 3 below the lowest threshold. Setting bFailed lets objectiveFailed
			// end the level on a later call.
			if (!bTimeIncrease && iLevelTimer <= 0 && getMedal(perls.iLevelNum, player.iScore) == 3){
				perls.bFailed = true;
			} else {
				if (iLevelType == GameDef.LTYPE_ZUMA) {
					// Zuma with quotas: a met quota or an empty chain wins.
					if (bHaveTask) {
						if ((quotaCompleted() ||(perls.iZumaPerlsCount == 0)) && (perls.iStackedPerlsCount == 0) && (X.canvas.iActiveScoreLabels == 0)) {
							result = true;
						}
						return result;
					}
					// Count-up zuma wins only on an empty chain.
					if (bTimeIncrease) {
						if ((perls.iZumaPerlsCount == 0) && (perls.iStackedPerlsCount == 0) && (X.canvas.iActiveScoreLabels == 0)) {
							result = true;
						}
						return result;
					}
					// Countdown zuma wins when time is up.
					if (!bTimeIncrease) {
						if ((iLevelTimer <= 0) && (X.canvas.iActiveScoreLabels == 0)) {
							result = true;
						}
						return result;
					}
				} else {
					// Fish levels end when time is up or no type 16 or 17 figure is left; the loop
					// stops at the first one it finds.
					if (bFishLevel) {
						int count = 0, len = figType.length;
						for (int i = len - 1; (i >= 0) && (count == 0); i--) {
							if (figType[i] != GameDef.INT_NULL) {
								if ((figType[i] == 17) || (figType[i] == 16))
									count++;
							}
						}
						if ((iLevelTimer <= 0) || (count == 0)) {
							result = true;
						}
						return result;
					}
					// Drop-down levels end only on time.
					if (bDropDown) {
						if (iLevelTimer <= 0){
							result = true;
						}
						return result;
					}
					// Countdown levels also end early if the board is cleared with nothing falling
					// and no failure.
					if (!bTimeIncrease) {
						if ((iLevelTimer <= 0)
								|| ((perls.iActivePerlsCount == 0)
								&& (perls.iStackedPerlsCount == 0)
								&& (X.canvas.iActiveScoreLabels == 0) && !perls.bFailed && (perls.iCountOfFallingPerl == 0))) {
							result = true;
						}
						return result;
					}
					// Count-up levels end on a cleared board or, with quotas, on met quotas with
					// an empty stack.
					if (bTimeIncrease) {
						if (!bHaveTask) {
							if ((perls.iActivePerlsCount == 0)
									&& (perls.iStackedPerlsCount == 0)
									&& (X.canvas.iActiveScoreLabels == 0) && !perls.bFailed && (perls.iCountOfFallingPerl == 0)) {
								result = true;
							}
						} else {
							if (((perls.iStackedPerlsCount == 0)) && (X.canvas.iActiveScoreLabels == 0) && !perls.bFailed && quotaCompleted()  && (perls.iCountOfFallingPerl == 0)) {
								result = true;
							}
						}
						return result;
					}
				}

				switch (iLevelNum) {

				// perl amount condition group
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 12:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 48:
					if ((perls.iActivePerlsCount == 0)
							&& (perls.iStackedPerlsCount == 0)
							&& (X.canvas.iActiveScoreLabels == 0) && !perls.bFailed) {
						result = true;
					}
					break;
				case 5:
				case 11:
				case 29:
				case 53: {
					int count = 0, len = figType.length;
					for (int i = len - 1; (i >= 0) && (count == 0); i--) {
						if (figType[i] != GameDef.INT_NULL) {
							if ((figType[i] == 17) || (figType[i] == 16))
								count++;
						}
					}
					if ((iLevelTimer <= 0) || (count == 0)) {
						result = true;
					}
					break;
				}
				case 13:
				case 14:
				case 15:
				case 16:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
					if ((perls.iStackedPerlsCount == 0)
							&& (X.canvas.iActiveScoreLabels == 0) && !perls.bFailed
							&& quotaCompleted()) {
						result = true;
					}
					break;
				case 17:
				case 23:
				case 35:
					if (iLevelTimer <= 0) {
						result = true;
					}
					break;
				case 44:
					if (iLevelTimer <= 0) {
						result = true;
					}
					break;
				default:
					Debug.trace("level " + iLevelNum + " -> Level.objectiveCompleted() not defined");
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Arcade mode adds a fixed 30 ms per call whatever delta is; story mode follows bTimeIncrease.
	 */
	void updateTime(int delta) {
		if (bArcadeMode) {
			iLevelTimer += 30;
		} else {
			if (bTimeIncrease) {
				iLevelTimer += delta;
			} else {
				iLevelTimer -= delta;
			}
		}
	}

	/**
	 * Runs the timed board actions once per frame. Arcade mode handles new rows on each period and
	 * level-ups. Story mode handles add-lines timers, the shot counter, top and bottom adds and
	 * anchor drift. Periods restart only while no shot is in flight (perlSpd 0), so a row never
	 * arrives mid-shot.
	 */
	void updateActions(int delta) {
		if (iTimeToActionDelay > 0) {
			iTimeToActionDelay -= 30;
		} else {
			if (bArcadeMode) {
				iTimeToAction -= 30;
				if (iTimeToAction < 0 && player.perlSpd == 0) {
					setTimeToAction(getTimeToAction());
					if (perls.iLevelType != GameDef.LTYPE_ZUMA && perls.iLevelType != GameDef.LTYPE_DROPDOWN) {
						addPerlRowOnTop();
					}
				}
				// On level-up the next quota is iLevelNum * 10 + 50, taken before the increment,
				// so leaving level 1 gives 60. The colour set is then rebuilt with 4 + (level %
				// 10) / 3 colours: level 7 gets 6 and level 10 goes back to 4.
				if (iArcadePerlsLeft <= 0 && !perls.bFailed) {
					iArcadePerlsLeft = iLevelNum * 10 + 50;
					X.canvas.createCongratLabel(0, 0, Resources.sprLabelLevelUp);
					iLevelNum++;
					WholeGame.level.bRefreshStatusPerls = true;
					int iCnt = 4 + (iLevelNum % 10) / 3;
					Arrays.resetIntsArray(perls.iaPerlsInGame);
					Arrays.resetIntsArray(perls.iaPerlsOnStart);
					for (int i = 0; i < iCnt; i++) {
						Arrays.addIntToArray(perls.iaPerlsInGame, i);
						Arrays.addIntToArray(perls.iaPerlsOnStart, i);
					}
				}
			} else {
				if (iSpeedOfAdd > 0) {
					iMaxTime -= delta;
					if (iMaxTime < 0) {
						perls.addUpLines();
						iMaxTime = iSpeedOfAdd;
					}
				}
				// Move-counter levels: once the player has fired iMoveCounter shots and a perl may
				// be added, lines drop and the shot counter restarts, every 10 shots on level 2.
				if ((iMoveCounter > 0)
						&& (player.getPlayerShootCount() >= iMoveCounter) && player.perlCanBeAdd()) {
					perls.addUpLines();
					player.resetShootCounter();
				}

				if (bAddToTopByCol) {
					iTimeToAction -= 30;
					if (iTimeToAction < 0 && player.perlSpd == 0) {
						setTimeToAction(iAddingTime);
						addPerlRowOnTop();
					}
				}
				if (bAddToBottom) {
					iTimeToAction -= 30;
					if (iTimeToAction < 0 && player.perlSpd == 0) {
						setTimeToAction(getTimeToAction());
						addPerlOnBottom();
					}
				}

				// Anchor drift: while the period runs, the board top is iLastPerlsTop plus
				// GameDef.barValue of elapsed time against the full period, scaled to the perl
				// width. When the period ends, setTimeToAction takes the new top as the base.
				// Danger is rechecked every third run-counter tick.
				if (perls.iLevelType == GameDef.LTYPE_ANCHOR) {
					iTimeToAction -= 30;
					if (iTimeToAction < 0 && player.perlSpd == 0) {
						setTimeToAction(getTimeToAction());

					} else {
						perls.iTop = iLastPerlsTop + GameDef.barValue(getTimeToAction() - iTimeToAction, getTimeToAction(), perls.iPerlWidth);
						if (WholeGame.lRunCounter % 3 == 0) {
							perls.updateDangerousState();
						}
					}
				} else {
					// Levels 29 and 35 drift the same way without being anchor levels.
					switch (iLevelNum) {
						case 29:
						case 35:
							iTimeToAction -= 30;
							if (iTimeToAction < 0 && player.perlSpd == 0) {
								setTimeToAction(getTimeToAction());

							} else {
								perls.iTop = iLastPerlsTop + GameDef.barValue(getTimeToAction() - iTimeToAction, getTimeToAction(),
										perls.iPerlWidth);
								if (WholeGame.lRunCounter % 3 == 0) {
									perls.updateDangerousState();
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Reports failure only after Perls flags it and its end effects finish. In zuma this is once
	 * the last iaZumaPerls slot is INT_NULL; otherwise it is once no particles are active.
	 */
	boolean objectiveFailed() {
		boolean result = true;

		if (perls.bFailed) {
			if (perls.iLevelType == GameDef.LTYPE_ZUMA) {
				if (perls.iaZumaPerls[perls.iaZumaPerls.length - 1] != GameDef.INT_NULL) {
					result = false;
				}
			} else if (WholeGame.particles.activeParticles() != 0){
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	// bonus for a level finished in time
	int timeBonus(int iLevel) {

		// Awards 150 bonus points when the level's recorded time is below its threshold; level 0
		// finished at 49000 ms earns it. Levels without a case give 0.
		int ret = 150;
		switch (iLevel) {
		case 0:
			if (iaLevelTime[iLevel] < 50000) {
				return ret;
			}
			break;

		case 1:
			if (iaLevelTime[iLevel] < 80000) {
				return ret;
			}
			break;

		case 2:
			if (iaLevelTime[iLevel] < 80000) {
				return ret;
			}
			break;
		case 3:
			if (iaLevelTime[iLevel] < 90000) {
				return ret;
			}
			break;
		case 8:
			if (iaLevelTime[iLevel] < 55000) {
				return ret;
			}
			break;
		case 9:
			if (iaLevelTime[iLevel] < 65000) {
				return ret;
			}
			break;
		case 10:
			if (iaLevelTime[iLevel] < 60000) {
				return ret;
			}
			break;
		case 11:
			if (iaLevelTime[iLevel] < 60000) {
				return ret;
			}
			break;
		case 12:
			if (iaLevelTime[iLevel] < 120000) {
				return ret;
			}
			break;
		case 13:
			if (iaLevelTime[iLevel] < 90000) {
				return ret;
			}
			break;
		case 14:
			if (iaLevelTime[iLevel] < 90000) {
				return ret;
			}
			break;
		case 15:
			if (iaLevelTime[iLevel] < 60000) {
				return ret;
			}
			break;
		case 16:
			if (iaLevelTime[iLevel] < 65000) {
				return ret;
			}
			break;
		case 17:
			if (iaLevelTime[iLevel] < 70000) {
				return ret;
			}
			break;
		case 18:
			if (iaLevelTime[iLevel] < 60000) {
				return ret;
			}
			break;
		case 19:
			if (iaLevelTime[iLevel] < 50000) {
				return ret;
			}
			break;
		case 20:
			if (iaLevelTime[iLevel] < 200000) {
				return ret;
			}
			break;
		case 21:
			if (iaLevelTime[iLevel] < 120000) {
				return ret;
			}
			break;
		case 22:
			if (iaLevelTime[iLevel] < 120000) {
				return ret;
			}
			break;
		case 23:
			if (iaLevelTime[iLevel] < 50000) {
				return ret;
			}
			break;
		case 25:
			if (iaLevelTime[iLevel] < 100000) {
				return ret;
			}
			break;
		case 26:
			if (iaLevelTime[iLevel] < 60000) {
				return ret;
			}
			break;
		case 27:
			if (iaLevelTime[iLevel] < 50000) {
				return ret;
			}
			break;
		case 28:
			if (iaLevelTime[iLevel] < 50000) {
				return ret;
			}
			break;
		case 29:
			if (iaLevelTime[iLevel] < 50000) {
				return ret;
			}
			break;
		case 30:
			if (iaLevelTime[iLevel] < 60000) {
				return ret;
			}
			break;
		case 31:
			if (iaLevelTime[iLevel] < 140000) {
				return ret;
			}
			break;
		case 32:
			if (iaLevelTime[iLevel] < 110000) {
				return ret;
			}
			break;
		case 33:
			if (iaLevelTime[iLevel] < 90000) {
				return ret;
			}
			break;
		case 34:
			if (iaLevelTime[iLevel] < 120000) {
				return ret;
			}
			break;
		case 35:
			if (iaLevelTime[iLevel] < 120000) {
				return ret;
			}
			break;
		case 37:
			if (iaLevelTime[iLevel] < 50000) {
				return ret;
			}
			break;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Adds this run's time to the arcade total, counts the run, saves STATS and deletes the ARCADE
	 * save so the run cannot be resumed.
	 */
	void onArcadeRestart() {
		Debug.trace("Level.onArcadeRestart() - in");
		lArcadeTotalTime += iLevelTimer;
		iArcadePlayedTimes++;

		saveGame("STATS", true);
		deleteSavedGame("ARCADE");
		Debug.trace("Level.onArcadeRestart() - out");
	}

	/**
	 * Resets the streak counters and this level's score and perl count. A failure stores 100 in
	 * baLevelPlayed; a later success turns 100 into 2, and otherwise the count goes up by one.
	 */
	void onStoryRestart(boolean bFailed) {
		Debug.trace("Level.onStoryRestart() - in");
		iLevelCnt = 0;
		iStarCnt = 0;
		iaLevelPerls[iLevelNum] = 0;
		iaLevelScore[iLevelNum] = 0;

		if (bFailed)
		{
			baLevelPlayed[iLevelNum] = 100;
		} else {
			if (baLevelPlayed[iLevelNum] == 100) { baLevelPlayed[iLevelNum] = 2; }
			else { baLevelPlayed[iLevelNum]++; }
		}

		saveGame("STATS", true);
		Debug.trace("Level.onStoryRestart() - out");
	}

	/**
	 * Per-frame driver. Failure is checked first, then completion. Only if neither ends the frame
	 * are player, perls, figures, timers, borders, shooter changes, specials and blinking
	 * advanced, in that order.
	 */
	void update(int delta) {
		if (objectiveFailed()) {
			if (bArcadeMode) {
				if (player.iScore > iArcadeTopScore) {
					iArcadeTopScore = player.iScore;
				}
				onArcadeRestart();
				X.canvas.setMode(GameDef.MODE_ARCADE_OVER);
			} else {
				// On a story failure it records the failed attempt, prepares the failure text and
				// sprite, releases the hexagon image and switches to MODE_LEVEL_FAILED.
				onStoryRestart(true);

				iLevelCnt = 0;
				iStarCnt = 0;
				Resources.sprSuzie = Common.createSprite("/fig/w1.png", 1, 1);
				Resources.iSuzieH = Resources.sprSuzie.getHeight();
				Resources.iSuzieW = Resources.sprSuzie.getWidth();
				WholeGame.iSuziePosX = -Resources.sprSuzie.getWidth();
				WholeGame.txt.prepareText(X.texts.getHashedString("LEVELFAILED").toUpperCase(), GameDef._WIDTH - 40, GameDef._HEIGHT, 1);

				Resources.imgHexagon = null;

				WholeGame.sounds.playSound(2, GameDef.SND_SAD1, 0);
				X.canvas.setMode(GameDef.MODE_LEVEL_FAILED);
			}

		} else {
			// Completion also waits for falling perls to settle and for the player to be ready for
			// a perl.
			if (objectiveCompleted() && (perls.iCountOfFallingPerl == 0) && player.perlCanBeAdd()) {
				if (bArcadeMode) {
					// Arcade zuma advances a level and rebuilds the chain, and the frame ends
					// either way.
					if (iArcadeType == 1) {
						iArcadeLevel++;
						X.canvas.createCongratLabel(0, 0,
								Resources.sprLabelLevelUp);
						perls.prepareArcadeZuma();
					}
					return;
				}
				else {
					// A win below the lowest medal threshold becomes a failure.
					if (getMedal(perls.iLevelNum, player.iScore) == 3) {
						perls.bFailed = true;
						return;
					}

					if ((iCntOfDirrectHit == 0) && (!bAchievmentOpen)) {
						testAchievement(GameDef.ACH_RIGHT_HITS);
					}

					// iLevelCnt and iStarCnt count consecutive successes, and onStoryRestart
					// clears both. Three wins in a row unlock ACH_HATTRICK, and three best medals
					// in a row unlock ACH_STARCHILD.
					if ((iLevelCnt < 4) && (!bAchievmentOpen)) {
						iLevelCnt++;
						if (iLevelCnt >= 3) {
							testAchievement(GameDef.ACH_HATTRICK);
						}
					}

					// Tracks the best-medal streak; the score and medal written here are written
					// again below.
					if ((!bAchievmentOpen) && (iStarCnt < 4)) {
						iaLevelScore[iLevelNum] = player.iScore;
						baLevelMedal[iLevelNum] = getMedal(iLevelNum,
								iaLevelScore[iLevelNum]);
						if (baLevelMedal[iLevelNum] == 0) {
							iStarCnt++;
						} else {
							iStarCnt = 0;
						}
						if (iStarCnt >= 3) {
							testAchievement(GameDef.ACH_STARCHILD);
						}
					}

					if (!bAchievmentOpen) {
						// Records score, clock and the medal from the raw score, then adds bonuses
						// after the medal is taken, so bonuses never change the medal. For
						// example, a first win on level 0 with 8200 points in 45000 ms gives medal
						// 0, score 8200 + 100 + 150 = 8450, bonus 250 and 3 stars.
						iaLevelBonus[iLevelNum] = 0;
						iaLevelScore[iLevelNum] = player.iScore;
						iaLevelTime[iLevelNum] = iLevelTimer;
						baLevelMedal[iLevelNum] = getMedal(iLevelNum, iaLevelScore[iLevelNum]);
						baLevelPlayed[iLevelNum]++;
						if (baLevelPlayed[iLevelNum] == 1) {
							iaLevelScore[iLevelNum] += 100;
							iaLevelBonus[iLevelNum] += 100;
						}
						int iTimeBonus = timeBonus(iLevelNum);
						if (iTimeBonus > 0) {
							iaLevelScore[iLevelNum] += iTimeBonus;
							iaLevelBonus[iLevelNum] += iTimeBonus;
						}
						int iGainedStars = 3 - baLevelMedal[iLevelNum];
						levelStars[iLevelNum] = (levelStars[iLevelNum] > iGainedStars) ? levelStars[iLevelNum] : iGainedStars;

						// Winning the last level marks the story complete; any earlier level moves
						// the selector on and unlocks the next.
						if (iLevelNum >= MAX_NUBERS_OF_LEVELS - 1)
						{
							bStoryCompleted = true;
						}

						if (iLevelNum < (MAX_NUBERS_OF_LEVELS - 1)) {
							updateLevelStatus();
						}
						saveGame("STATS", true);
						X.canvas.setMode(GameDef.MODE_LEVEL_COMPLETED);

						return;
					}
				}
			}

			player.update(0);
			perls.update();
			updateFigures(delta);
			updateActions(delta);
			updateTime(delta);
			updateBorders();
			updateSwitchingFig();
			updateShooterChange();
			checkScrew();
			checkBomb();
			updateEffects(delta);
		}
	}

	/**
	 * Stars shown for a level: 3 minus its medal.
	 */
	int getLevelStars(int iLvl) {
		return (3 - baLevelMedal[iLvl]);
	}

	/**
	 * In the last 10 s of the clock (iLevelTimer / 1000 at most 10), flips the blink flag every
	 * 500 ms. paintStatusBar hides the countdown while the flag is set.
	 */
	void updateEffects(int delta) {
		int tm = iLevelTimer / 1000;
		if (tm <= 10) {
			iActionTime += delta;
			if (iActionTime >= 500) {
				iActionTime = 0;
				bTimeIsBlinking = !bTimeIsBlinking ? true : false;
			}
		}
	}

	/**
	 * Starts the star's hand-over animation (state 3). In zuma play this happens only when the
	 * star is idle, so a perl in transit is not restarted.
	 */
	void nextPerl() {
		if ((perls.iLevelType != GameDef.LTYPE_ZUMA) || (figState[idx_star] == 0)) {
			player.playerBounces = 0;
			GameDef.figAngle[idx_star] = Defs.STAR_ANGLE_START;
			figState[idx_star] = 3;
			GameDef.figFrame[idx_star] = 0;
			WholeGame.level.perls.bNextPerlReady = false;
		}
	}

	/**
	 * Adds a carrier that brings a new top row, doing nothing while a type 6 or 7 already exists.
	 * Above level 13 the two types alternate; below that, the parity of getRandomUInt(100) picks
	 * one. The carrier starts at offset 0 with figCol -1 until painting sets the column.
	 */
	void addPerlRowOnTop() {
		Debug.trace("addPerlRowOnTop() - in");
		for (int fish = MAX_FIGURES - 1; fish >= 0; fish--) {
			if (figType[fish] != GameDef.INT_NULL) {
				if ((figType[fish] == 6)
						|| (figType[fish] == 7)) {
					return;
				}
			}
		}

		if(iLevelNum > 13){
			if (bFinaleNextRow) {
				idx_fish = Arrays.addIntToArray(figType, 6);
			} else {
				idx_fish = Arrays.addIntToArray(figType, 7);
			}

			bFinaleNextRow = !bFinaleNextRow;
		}else{
			idx_fish = Arrays.addIntToArray(figType,
					(Common.getRandomUInt(100) % 2 != 0) ? 7 : 6);
		}
		if (idx_fish < 0){
			idx_fish = 0;
		}
		Debug.trace("created : " + idx_fish);
		GameDef.figOffs[idx_fish] = 0;
		GameDef.figCol[idx_fish] = (byte) -1;
		GameDef.figFrame[idx_fish] = 0;
		GameDef.figDepth[idx_fish] = Resources.iWormH/4;

		WholeGame.level.perls.resetPerlAdd();

		Debug.trace("addPerlRowOnTop() - out");
	}

	/**
	 * Adds one type 5 figure carrying a random in-game perl toward the lowest addable row. Only
	 * one may exist at a time, and if Perls reports no row (negative), the slot is freed at once.
	 * On levels 25 to 28 the perl becomes value 9 when getRandomUInt(100) is below 60.
	 */
	void addPerlOnBottom() {
		Debug.trace("addPerlOnBottom() - in");

		for (int ii = MAX_FIGURES - 1; ii >= 0; ii--) {
			if (figType[ii] != GameDef.INT_NULL) {
				if ((figType[ii] == 5)) {
					return;
				}
			}
		}

		int fidx = Arrays.addIntToArray(figType, 5);
		GameDef.figFrame[fidx] = 0;
		GameDef.figOffs[fidx] = 0;

		GameDef.figRow[fidx] = (byte) WholeGame.level.perls.getLastRowForAdd();
		if (GameDef.figRow[fidx] < 0){
			figType[fidx] = GameDef.INT_NULL;
		}else{
			// Depth sits just below the target row: row 3 with perl width 20 and board top 40
			// gives (3+1)*20+40 = 120.
			GameDef.figDepth[fidx] = ((GameDef.figRow[fidx]+1)*iPerlWidth) + WholeGame.level.perls.iTop;
			GameDef.figCol[fidx] = (byte) WholeGame.level.perls.getColForAdd(GameDef.figRow[fidx]);
			GameDef.figPerl[fidx] = Arrays.intInArray(
					perls.iaPerlsInGame,
					Common.getRandomUInt(Arrays.intsInArray(perls.iaPerlsInGame)));
			if (((iLevelNum == 25) || (iLevelNum == 26) || (iLevelNum == 27) || (iLevelNum == 28))
				&& (Common.getRandomUInt(100) < 60)){
				GameDef.figPerl[fidx] = 9;
			}
			GameDef.figSpeed[fidx] = 1;
			Debug.trace("addPerlOnBottom() - out");
		}
	}

	// time to message
	void timeToStringBuffer(long timer)
	{
	    // Formats milliseconds as mm:ss into WholeGame.stringBuffer: 125000 gives 2 min 5 s,
	    // "02:05". Minutes are not capped, so 6000000 gives "100:00".
	    final long iSec = (timer/1000);
	    final long iMin = (iSec/60);
	    final long iSecs = (iSec % 60);
	    WholeGame.stringBuffer.setLength( 0 );
	    WholeGame.stringBuffer.append( iSecs );
	    if( WholeGame.stringBuffer.length() < 2 )
	    {
	        WholeGame.stringBuffer.insert( 0 , '0' );
	    }
	    WholeGame.stringBuffer.insert( 0 , ':' );
	    WholeGame.stringBuffer.insert( 0 , iMin );
	    if( iMin < 10 )
	    {
	        WholeGame.stringBuffer.insert( 0 , '0' );
	    }
	}

	/**
	 * Draws the action bar only for move-counter, add-lines or top-add levels. Each later check
	 * overwrites the width, so top-add wins over the move counter, which wins over add-lines.
	 */
	void paintnTimeToAction(int xpos1, int xpos2, Graphics g) {
		if (!(iMoveCounter > 0 || iSpeedOfAdd > 0 || bAddToTopByCol))
		{
			return;
		} else
		{
			int wb = 0;
			int maxWb = xpos2 - xpos1;
			int ypos;
			int hb = Resources.iCharH1 >> 1;

			ypos = (Resources.iCharH1 - hb) >> 1;
			g.setClip(xpos1, ypos,
					maxWb, hb);

			g.setColor(26973);
			g.fillRect(xpos1, ypos,
					maxWb, hb);

			if (iSpeedOfAdd > 0) {
				wb = GameDef.barValue(iMaxTime, iSpeedOfAdd, maxWb);
			}
			if (iMoveCounter > 0) {
				// For example, 10 moves with 4 shots taken gives barValue(6, 10, maxWb).
				wb = GameDef.barValue(iMoveCounter - player.getPlayerShootCount(), iMoveCounter, maxWb);
			}
			if (bAddToTopByCol) {
				wb = GameDef.barValue(iTimeToAction, iAddingTime, maxWb);
			}

			g.setColor(7208935);
			g.fillRect(xpos1, ypos,
					wb, hb);

			g.setColor(iStatusColor3);
			g.drawRect(xpos1, ypos,
					maxWb, hb - 1);
		}
	}

	/**
	 * Vertical multiplier timer at the right edge, filled from the bottom by barValue of the
	 * remaining multiplier time over its full length.
	 */
	void paintMultiplier(int xpos1, int xpos2, Graphics g){
		int maxWb = 10;
		int maxHb = GameDef._HEIGHT - 40;
		int ypos = 20;
		int xpos = GameDef._WIDTH - 20;

		g.setClip(xpos, ypos,
				maxWb, maxHb);

		g.setColor(26973);
		g.fillRect(xpos, ypos,
				maxWb, maxHb);

		int wb = GameDef.barValue(perls.iMultiplierTime, perls.getMultiplierTime(), maxHb);

		g.setColor(7208935);
		g.fillRect(xpos, ypos + maxHb -wb,
				maxWb, wb);

		g.setColor(16710636);
		g.fillRect(xpos, ypos + maxHb -wb,
				maxWb, wb);

		g.setColor(iStatusColor3);
		g.drawRect(xpos, ypos,
				maxWb, maxHb - 1);
	}

	/**
	 * Pads the score to six digits, so 4250 becomes "004250".
	 */
	void paintScore(Graphics g) {
		int xpos = 2;

		WholeGame.stringBuffer.setLength( 0 );
	    WholeGame.stringBuffer.append(player.iScore);
	    while( WholeGame.stringBuffer.length() < 6 ){
	        WholeGame.stringBuffer.insert( 0 , '0' );
	    }
	    Texts.drawBarNumbers1( g , Resources.imgNb1 , WholeGame.stringBuffer.toString() , xpos , 2 );
	}

	/**
	 * Draws three stars down the right side. The first star entries are filled (frame 0) and
	 * jitter; the rest are empty (frame 1). Nothing is drawn in arcade mode.
	 */
	void paintScoreIndicator(Graphics g, int star)
	{
		if (bArcadeMode) return;
		int w = 4;
		int width = Resources.iIndicatorW + w*2;
		int height = Resources.iIndicatorH*3 + w*2;
		int iXpos = GameDef._WIDTH - width;
		int iYpos = Resources.iCharH1 * 2;

		// On a 240x400 screen the panel moves up by one character height.
		if ((Resources.REAL_W == 240) && (Resources.REAL_H == 400))
		{
			iYpos -= Resources.iCharH1;
		}

		X.canvas.paintGuiRect(g, Resources.sprBtnPink, iXpos, iYpos, width, height);

		for (int i = 0; i < 3; i++)
		{
			if (star > i)
			{
				if (iSkipCnt >= 2)
				{
					iStarPosXY[i][0] = Common.getRandomInt(2);
					iStarPosXY[i][1] = Common.getRandomInt(2);
				}
				Resources.sprIndicator.setFrame(0);
				Resources.sprIndicator.setPosition(iXpos + w + iStarPosXY[i][0], iYpos + w + iStarPosXY[i][1]);
			} else {
				Resources.sprIndicator.setFrame(1);
				Resources.sprIndicator.setPosition(iXpos + w, iYpos + w);
			}

			Resources.sprIndicator.paint(g);
			iYpos += Resources.iIndicatorH;
		}
		if (iSkipCnt >= 2)
		{
			iSkipCnt = 0;
		}
		iSkipCnt++;
	}

	/**
	 * Never goes below 0.
	 */
	void decreaseStar()
	{
		iStarIndicator--;
		if (iStarIndicator < 0)
		{
			iStarIndicator = 0;
		}
	}

	/**
	 * Draws the chain counter every call, the score only on refresh flags, then the action bar,
	 * the countdown every fifth tick unless blinking, and finally the star indicator. On countdown
	 * levels during play, the indicator is reached only on a forced refresh or every third
	 * run-counter tick; other calls return early.
	 */
	void paintStatusBar(Graphics g) {
		int xpos = 2;
		if (Resources.imgHole != null) {
			g.drawImage(Resources.imgHole, Defs.HOLE_POSX, Defs.HOLE_POSY, 0);
		}

		// Centres the chain counter in the hole using one or two font widths, as isNumberDoubled
		// reports.
		Resources.iCounterX = ((Resources.iHoleW - ((perls.isNumberDoubled() ? 2:1) * Resources.imgScoreFontWidth)) >> 1) + 1;
		Texts.drawNumbers(g, Resources.imgScoreFont, perls.getChainCnt(),
				Resources.iCounterX + Defs.HOLE_POSX, Resources.iCounterY + Defs.HOLE_POSY, "0123456789:x");

		if (bRefreshStatusScore || bRefreshStatusBar) {

			WholeGame.stringBuffer.setLength(0);
			WholeGame.stringBuffer.append(player.iScore);
			while (WholeGame.stringBuffer.length() < 6) {
				WholeGame.stringBuffer.insert(0, '0');
			}
			if (bRefreshStatusScore)
			{
				// After a score change, the star count becomes 3 minus the medal for the current
				// score.
				iStarIndicator = 3 - getMedal(iLevelNum, player.iScore);
			}
			Texts.drawBarNumbers1(g, Resources.imgNb1, WholeGame.stringBuffer.toString(), xpos, 2);
			bRefreshStatusScore = false;
		}

		paintnTimeToAction(Resources.iCharW1*6 + xpos - 4, GameDef._WIDTH - Resources.iCharW1 * 5, g);

		if (!bTimeIncrease) {
			if (bRefreshStatusBar || (WholeGame.lRunCounter % 5) == 0) {
				// Clamps the stored clock at 0, so the display never goes below 00:00.
				if (iLevelTimer < 0) {
				    iLevelTimer = 0;
				}
				timeToStringBuffer(iLevelTimer);
				xpos = GameDef._WIDTH - Resources.iCharW1 * 5;
				if (!bTimeIsBlinking)
				{
					Texts.drawBarNumbers1(g, Resources.imgNb1, WholeGame.stringBuffer.toString(), xpos + 2, 2);
				}
			}
			if (bRefreshStatusBarOverride || ((WholeGame.lRunCounter % 3 == 0) || (WholeGame.mode != GameDef.MODE_ARCADE_PLAYING && WholeGame.mode != GameDef.MODE_LEVEL_PLAYING)))
			{
				bRefreshStatusBarOverride = false;
			}
			else
			{
				return;
			}
		}

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		paintScoreIndicator(g, iStarIndicator);
	}

	/**
	 * 480x800 composes the frame from separate top and side images; other sizes draw a single
	 * foreground image.
	 */
	void paintUpPart(Graphics g) {
		if ((GameDef._WIDTH == 480) && (GameDef._HEIGHT == 800)) {
			g.drawImage(Resources.imgUp, Resources.iMachinePositionX, Resources.iMachinePositionY, 0);
			g.drawImage(Resources.imgL, Resources.iMachinePositionX, Resources.iMachinePositionY + Resources.iMachH, 0);
			g.drawImage(Resources.imgR, Resources.iMachinePositionX + Resources.iMachW - Resources.iSideW, Resources.iMachinePositionY + Resources.iMachH, 0);
		} else {
			g.drawImage(Resources.machFgA, Resources.iMachinePosX, 0, 0);
		}
	}

	void paintDnPart(Graphics g) {
		if ((GameDef._WIDTH == 480) && (GameDef._HEIGHT == 800)) {
			g.drawImage(Resources.imgDn, Resources.iMachinePositionX, Resources.iMachinePositionY + Resources.iMachH + Resources.iSideH, 0);
		} else {
			g.drawImage(Resources.machFgB, Resources.iMachinePosX, Resources.iMachFgH, 0);
		}
	}

	/**
	 * Draws back to front: machine background, mode overlay, board (hidden for zuma in
	 * MODE_LEVEL_COMPLETED), lower frame, player, figures, labels, particles clipped to iClipX and
	 * iClipW, then the upper frame, with the status bar last.
	 */
	void paintGame(Graphics g) {
		g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT - iStatusTop);

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		g.drawImage(Resources.machBg, 0, 0, 0);

		if (WholeGame.mode != GameDef.MODE_LEVEL_COMPLETED && Resources.imgMode != null) {
			g.drawImage(Resources.imgMode, Resources.iModePosX, 0, 0);
		}

		if (WholeGame.mode != GameDef.MODE_LEVEL_COMPLETED || perls.iLevelType != GameDef.LTYPE_ZUMA) {
			perls.paint(g);
		}

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		paintDnPart(g);

		player.paint(g);
		player.paintPerl(g);
		paintFiguresForeground(g);
		X.canvas.paintScoreLabels(g);
		X.canvas.paintCongratLabels(g);

		g.setClip(Resources.iClipX, 0, Resources.iClipW, GameDef._HEIGHT);
		WholeGame.particles.paintParticles(g);

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		paintUpPart(g);
		paintStatusBar(g);
	}

	/**
	 * Draws the machine frame alone, without board or figures.
	 */
	void paintMachine(Graphics g) {
		g.drawImage(Resources.machBg, 0, 0, 0);

		paintUpPart(g);
		paintDnPart(g);
	}

	void paintLeveleSelectionBottom(Graphics g) {
		g.setColor(0x00FF00);
		g.fillRect(0, GameDef._HEIGHT - 50, GameDef._WIDTH, 50);
	}

	/**
	 * Maps a tap to a grid cell and returns true only for a second tap on the cell already chosen.
	 * With cells 50 px wide, a tap 120 px right of iStartPosX hits column 2.
	 */
	boolean selectSelectedLvl(int x, int y) {
		boolean bSelect = false;

		if ((y > iPosY && y < iPosY + Resources.iLvlH * LEVELS_IN_COL) &&
				(x > iStartPosX && x < iStartPosX + Resources.iLvlW * LEVELS_IN_ROW)) {
			iSelectorX = (x - iStartPosX) / Resources.iLvlW;
			iSelectorY = (y - iPosY) / Resources.iLvlH;
			iSelectedLvl = iSelectorY * LEVELS_IN_ROW + iSelectorX;

			if (iSelectorX != iOldSelectedX || iSelectorY != iOldSelectedY) {
				iOldSelectedX = iSelectorX;
				iOldSelectedY = iSelectorY;
			} else {
				bSelect = true;
			}
		}
		return bSelect;
	}

	void updateSelectorUD(boolean bUp) {
		if(bScroll) {
			// no update while scrolling
		} else {
			if(bUp) {
				if(--iSelectorY < 0) {
					iSelectorY = 0;
				}
			} else {
				if(++iSelectorY > 1) {
					iSelectorY = 1;
				}
			}
			iSelectedLvl = iSelectorY * LEVELS_IN_ROW + iSelectorX;
		}
	}

	/**
	 * iLevelNum = row * 4 + column + screen * 12, so selector (1,2) on screen 3 gives 2*4 + 1 + 36
	 * = 45.
	 */
	void setCurrentLevel() {
		iActualSelectedLevel = iSelectorY * LEVELS_IN_ROW + iSelectorX + iScreenCounter * LEVELS_ON_SCREEN;
		iSelectedLevel = iActualSelectedLevel;
		iLevelNum = iActualSelectedLevel;
	}

	void updateScroll() {
	}

	static int getPosY() {
		return iPosY;
	}

	/**
	 * Centres the grid horizontally, places it half a cell below mid-screen plus
	 * LEVEL_SELECTION_Y, and refills iRiasy.
	 */
	static void prepareLevelScreen() {
		iStartPosX = (GameDef._WIDTH - (Resources.iLvlW * LEVELS_IN_ROW)) >> 1;
		iTablePosX = iPosX;
		iPosY = (GameDef._HEIGHT >> 1) + (Resources.iLvlH / 2) + Defs.LEVEL_SELECTION_Y;
		for(int ii=9;ii>=0; ii--)
			iRiasy[ii] = Common.getRandomUInt(3)+1;
		iRiasy[Common.getRandomUInt(4)+1] = 0;
		iRiasy[Common.getRandomUInt(4)+4] = 0;
		iRiasy[7] = 0;
	}

	int getActualLevelCount() {
		return iLevelNum;
	}

	void paintTextTable(Graphics g) {
		g.setColor(0xFF0000);
		g.fillRect(iTablePosX + iScrollX, iTablePosY, iTextTableW, 120);
	}

	// sprite frame of a level button: 1 locked, 2..5 unlocked with 0..3 stars
	int getActualLevelImg(int x, int y) {
	 	int token = 1;

		// Forces the first three levels unlocked on every call.
		unlockedLevels[0] = 1;
		unlockedLevels[1] = 1;
		unlockedLevels[2] = 1;
		// Here x is the row and y the column: cell (1,2) is index 6 on the screen, level 18 on
		// screen 1. An unlocked level's frame is 2 plus its stars; star values outside 0 to 3 keep
		// frame 1.
		iSelected = x * LEVELS_IN_ROW + y;
		if(unlockedLevels[iSelected + (iScreenCounter * LEVELS_ON_SCREEN)] != 0) {
			iStarsUnlock = levelStars[iScreenCounter * LEVELS_ON_SCREEN + x * LEVELS_IN_ROW + y];

			if(iStarsUnlock == 0) {
				token = 2;
			} else if(iStarsUnlock == 1) {
				token = 3;
			} else if(iStarsUnlock == 2) {
				token = 4;
			} else if(iStarsUnlock == 3) {
				token = 5;
			}
		}
		return token;
	}

	/**
	 * Same row-then-column convention; only a value of exactly 1 counts as unlocked.
	 */
	boolean isUnlockedLevel(int x, int y) {
		return (unlockedLevels[iScreenCounter * LEVELS_ON_SCREEN + x * LEVELS_IN_ROW + y] == 1);
	}

	boolean isLevelUnlocked() {
		return (unlockedLevels[iScreenCounter * LEVELS_ON_SCREEN + iSelectorY * LEVELS_IN_ROW + iSelectorX] == 1);
	}

	/**
	 * Three stars with the first cnt filled; the middle one sits 3 px lower.
	 */
	void paintStars(Graphics g, int x, int y, int cnt) {
		for (int i = 0; i < 3; ++i) {
			if (i < cnt) {
				Resources.sprLevelStar.setFrame(0);
			} else {
				Resources.sprLevelStar.setFrame(1);
			}
			if (i == 1) {
				Resources.sprLevelStar.setPosition(x, y + 3);
			} else {
				Resources.sprLevelStar.setPosition(x, y);
			}
			Resources.sprLevelStar.paint(g);
			x += Resources.iSprStarsW;
		}
	}

	void paintLevels(Graphics g, int blink, int iScrlX) { // paint levels and the selector on the selected one
		// Draws the 12 buttons of the current screen, skipped while a machine scroll runs. Each
		// label is the 1-based level number, so the first button of screen 1 shows 13.
		if (!bScrolling) {
			iActualPosY = iPosY;

			for(int i = 0; i < LEVELS_IN_COL; ++ i) {
				iActualPosX = iStartPosX + iScrlX;
				for(int j = 0; j < LEVELS_IN_ROW; ++ j) {
					g.setClip(iActualPosX, iActualPosY, Resources.iLvlW, Resources.iLvlH);
					str = Integer.toString(i * LEVELS_IN_ROW + j + 1 + (iScreenCounter * LEVELS_ON_SCREEN));
					strPosX = Defs.LEVEL_STRING_POSX;
					strPosY = Defs.LEVEL_STRING_POSY;

					Resources.sprLevels.setFrame(getActualLevelImg(i, j));
					Resources.sprLevels.setPosition(iActualPosX, iActualPosY);
					Resources.sprLevels.paint(g);

					// With iBlink running from 0 to 29, the selector frame shows for the first
					// half of each cycle.
					if (blink < 15) {
						if (iSelectorX == j && iSelectorY == i) {
							g.setClip(iActualPosX, iActualPosY, Resources.iSelW, Resources.iSelH);
							g.drawImage(Resources.imgSelector, iActualPosX, iActualPosY, 0);
						}
					}
					Texts.drawNumbers( g , Resources.imgScoreFont , str , strPosX + iActualPosX  , strPosY + iActualPosY , "0123456789:x");
					iActualPosX += Resources.iLvlW;
				}
				iActualPosY += Resources.iLvlH;
			}
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		}
	}

	// move the machines by the scroll speed
	void updateScrollAutomat() {
		// Shifts every machine image by scrollDirection per call until scrollX reaches one machine
		// width, then updates iActualSelected. iScreenCounter was already changed when the scroll
		// started.
		if (bScrolling) {
			int i = Level.MACHINE_PART_CNT - 1;
			while (i >= 0) {
				GameDef.iMachines[i][0] += scrollDirection;
				i--;
			}
			if ((scrollX += scrollSpeed) >= Resources.machW) {
				bScrolling = false;
				if (scrollDirection < 0) {
					iActualSelected++;
				} else {
					iActualSelected--;
				}
			}
		}
	}

	/**
	 * Starts a scroll to the next screen unless already on the last screen or mid-scroll.
	 */
	boolean callRightScroll() {
		boolean result = false;
		if (iActualSelected != MACHINE_CNT - 1 && !bScrolling) {
			bScrolling = true;
			scrollDirection = -1 * scrollSpeed;
			scrollX = 0;
			iScreenCounter++;
			result = true;
		}
		return result;
	}

	/**
	 * Starts a scroll to the previous screen unless already on the first screen or mid-scroll.
	 */
	boolean callLeftScroll() {
		boolean result = false;
		if (iActualSelected != 0 && !bScrolling) {
			bScrolling = true;
			scrollDirection = scrollSpeed;
			scrollX = 0;
			iScreenCounter--;
			result = true;
		}
		return result;
	}

	/**
	 * Moving left off column 0 scrolls to the previous screen and lands on its last column; on the
	 * first screen the selector stays at 0.
	 */
	void pressLeft() {
		if (--iSelectorX < 0) {
			if (callLeftScroll()) {
				iSelectorX = LEVELS_IN_ROW - 1;
			} else {
				iSelectorX = 0;
			}
		}
	}

	/**
	 * Moving right off the last column scrolls to the next screen and lands on column 0; on the
	 * last screen the selector stays put.
	 */
	void pressRight() {
		if (++iSelectorX > LEVELS_IN_ROW - 1) {
			if (callRightScroll()) {
				iSelectorX = 0;
			} else {
				iSelectorX = LEVELS_IN_ROW - 1;
			}
		}
	}

	void pressUp() {
		if (--iSelectorY < 0) {
			iSelectorY = 0;
		}
	}

	void pressDn() {
		if (++iSelectorY > LEVELS_IN_COL - 1) {
			iSelectorY = LEVELS_IN_COL - 1;
		}
	}

	/**
	 * Draws the background, the five machines with their candy markers, the level grid and the
	 * arrows. Each arrow blinks only while there is a screen in its direction.
	 */
	void paintLevelSelection(Graphics g) {
		if (!bScroll) {
			g.drawImage(Resources.imgSelectionBg1, 0, 0, 0);

			for (int i = 0; i < MACHINE_PART_CNT; ++i) {
				g.drawImage(getMachine(i), GameDef.iMachines[i][0], Defs.MACHINE_SELECTION_Y, 0);
				if (GameDef.iMachines[i][2] == 1) {
					g.drawImage(Resources.imgCandy, GameDef.iMachines[i][0], Defs.MACHINE_SELECTION_Y, 0);
				}
			}

			g.drawImage(Resources.imgSelectionBg2, 0, 0, 0);

			if (++iBlink >= 30) {
				iBlink = 0;
			}
			paintLevels(g, iBlink, iScrollX);

			// arrows
			int iMid = GameDef._WIDTH >> 1;

			// left
			if (iScreenCounter > 0) {
				Resources.sprArrs.setFrame(iBlink <= 15 ? 2 : 0);
			} else {
				Resources.sprArrs.setFrame(0);
			}
			Resources.sprArrs.setPosition(iMid - Resources.iArrW - Defs.SELECTION_ARR_X, Defs.SELECTION_ARR_Y);
			Resources.sprArrs.paint(g);

			// right
			if (iScreenCounter < MACHINE_CNT - 1) {
				Resources.sprArrs.setFrame(iBlink > 15 ? 1 : 3);
			} else {
				Resources.sprArrs.setFrame(1);
			}
			Resources.sprArrs.setPosition(Defs.SELECTION_ARR_X + iMid, Defs.SELECTION_ARR_Y);
			Resources.sprArrs.paint(g);
		}
	}

	/**
	 * Indexes outside 0 to 4 fall back to the first machine image.
	 */
	Image getMachine(int idx) {
		return (idx == 0) ? Resources.imgM1 : (idx == 1) ? Resources.imgM2 : (idx == 2) ? Resources.imgM3 : (idx == 3) ? Resources.imgM4 : (idx == 4) ? Resources.imgM5 : Resources.imgM1;
	}

	void updateLevelInfo() {
	}

	/**
	 * Draws a panel of ten level buttons for group iSelectedFlag (levels iSelectedFlag*10 to +9,
	 * locked ones greyed) and a stats panel filled from vecStatsLeft and vecStatsRight. While the
	 * menu animates, both panels slide in using the elastic movement table.
	 */
	void paintLevelDetails(Graphics g){
    	Texts.setFontSize(GameDef.FONT_MENU);
	    final int iItmHeight = Texts.iFontHeight + 2;

	    final int brdSize[] = { Resources.sprBtnRed.getWidth(), Resources.sprBtnRed.getWidth()};
	    final int linegap = 2;
	    final int gap = 3;
	    final int width = (Resources.imgBtnSqrWidth * 5) + 18 + (brdSize[0] * 2);
	    int height = (Resources.imgBtnSqrWidth * 2) + (brdSize[1] * 2) + (gap * 2);
	    int left = (GameDef._WIDTH - width) / 2;
	    final int levelBase = (iSelectedFlag * 10);
	    int top = left;

	    if (X.canvas.menuState != GameDef.MSTATE_IDLE) {
	        top -= left + height - GameDef.barValue( X.canvas.iarrElasticMovement[X.canvas.menuAnimOffs] , 100 , left + height);
	    }

	    g.setColor(15128735);
		X.canvas.paintGuiRect(g, Resources.sprBtnRed, left, top, width, height);

	    g.setClip(0,0,GameDef._WIDTH, GameDef._HEIGHT);
		int py = top + brdSize[1] + gap;
		int px = left + brdSize[0] + gap;
	    for (int iIdx1 = 0; iIdx1 < 5; iIdx1++) {
	    	if (baLevelLock[levelBase + iIdx1] != 0) {
		    	g.drawImage(Resources.imgBtnSqrGr, px, py, Graphics.TOP | Graphics.LEFT);
	    	} else {
		    	g.drawImage(Resources.imgBtnSqr, px, py, Graphics.TOP | Graphics.LEFT);
	    	}

		    if (iIdx1 == iSelectedLevel && buoyDepth < 0){
		    	g.drawImage(Resources.imgBtnSqrFr, px -1, py -1, Graphics.TOP | Graphics.LEFT);
		    }
	    	px += Resources.imgBtnSqrWidth + gap;
	    }

		py += Resources.imgBtnSqrWidth + gap;
		px = left + brdSize[0] + gap;
	    for (int iIdx1 = 0; iIdx1 < 5; iIdx1++) {
	    	if (baLevelLock[levelBase + 5 + iIdx1] != 0) {
		    	g.drawImage(Resources.imgBtnSqrGr, px, py, Graphics.TOP | Graphics.LEFT);
	    	} else {
		    	g.drawImage(Resources.imgBtnSqr, px, py, Graphics.TOP | Graphics.LEFT);
	    	}

		    if (iIdx1 + 5 == iSelectedLevel && buoyDepth < 0){
		    	g.drawImage(Resources.imgBtnSqrFr, px -1, py -1, Graphics.TOP | Graphics.LEFT);
		    }
	    	px += Resources.imgBtnSqrWidth + gap;
	    }
	    top = left + height + Defs.MENU_GAP;

	    height = X.canvas.calcStatsHeight();

	    if (X.canvas.menuState != GameDef.MSTATE_IDLE) {
	        top += height - GameDef.barValue( X.canvas.iarrElasticMovement[X.canvas.menuAnimOffs] , 100 , height);
	    }
    	g.setColor(15128735);
    	X.canvas.paintGuiRect(g, Resources.sprBtnRed, left, top, width, height);
	    Resources.sprBtnRed.getWidth();
    	// Stats text is drawn only once the panel has stopped moving.
    	if(X.canvas.menuState == GameDef.MSTATE_IDLE) {
    		px = Resources.sprBtnRed.getWidth();
		    py = top + Resources.sprBtnRed.getHeight();

			for( int i= 0 , csize=vecStatsLeft.size() ;i< csize ;i++) {
				py += X.canvas.paintStatsLine(g, vecStatsLeft.elementAt(i).toString(), vecStatsRight.elementAt(i).toString(),
						left + px, py, (width - (px*2)), iItmHeight ) + linegap;
			}
    	}
	}

	void paintLevelIcon(Graphics g, int x, int y, int level) {
	}

	/**
	 * Spreads the ten edge bubbles evenly: on a 320 px screen the step is 32 and they start at 0,
	 * 32 and so on up to 288. The other five start at the bottom with a random speed, size and
	 * offset.
	 */
	void prepareBorders() {
		int step = GameDef._HEIGHT / MAX_BORDER_BUBBLES;
		for (int i = MAX_BUBBLES - 1; i >= 0; i--) {
			if (i < MAX_BORDER_BUBBLES){
				iBubblePosY[i] = (i*step);
				iBubbleSpeed[i] = 9;
				iBubblePosX[i] = 0;
				iBubbleSizeX[i] = 0;
			}else{
				iBubblePosY[i] = GameDef._HEIGHT;
				iBubbleSpeed[i] = Common.getRandomUInt(5) + 2;
				iBubbleSizeX[i] = Common.getRandomUInt(2);
				iBubblePosX[i] = Common.getRandomInt(5) * 2;
			}
		}
	}

	/**
	 * Bubbles rise by their speed and wrap to the bottom at 0; only the extra five re-roll their
	 * look when they wrap.
	 */
	void updateBorders() {
		for (int i = MAX_BUBBLES - 1; i >= 0; i--) {
			iBubblePosY[i] -= iBubbleSpeed[i];
			if (iBubblePosY[i] <= 0) {
				if (i < MAX_BORDER_BUBBLES){
					iBubblePosY[i] = GameDef._HEIGHT;
				}else{
					iBubblePosY[i] = GameDef._HEIGHT;
					iBubbleSpeed[i] = Common.getRandomUInt(5) + 2;
					iBubbleSizeX[i] = Common.getRandomUInt(2);
					iBubblePosX[i] = Common.getRandomInt(5) * 2;
				}
			}
		}
	}

	/**
	 * Each bubble is drawn twice, mirrored inside the board's right and left edges.
	 */
	void paintBubles(Graphics g) {
		for (int i = MAX_BUBBLES - 1; i >= 0; i--) {
			Resources.sprBubbles.setFrame(iBubbleSizeX[i]);
			Resources.sprBubbles.setPosition(perls.iRight -  Resources.sprBubblesWidth2 - iBubblePosX[i], iBubblePosY[i]);
			Resources.sprBubbles.paint(g);

			Resources.sprBubbles.setPosition(perls.iLeft -  Resources.sprBubblesWidth2 + iBubblePosX[i], iBubblePosY[i]);
			Resources.sprBubbles.paint(g);
		}
	}

	void paintBorders(Graphics g) {
		g.setClip(0, Resources.iStatusHeight + 1, GameDef._WIDTH, GameDef._HEIGHT);
		paintBubles(g);
	}

	/**
	 * Dispatches on WholeGame.mode. Selection screens draw the machine grid plus their overlay,
	 * play-related modes draw the game, and other modes draw nothing.
	 */
	void paint(Graphics g) {
		switch(WholeGame.mode) {
		case GameDef.MODE_LEVEL_SELECTION: {
			paintLevelSelection(g);
			X.canvas.updateMenuAnimation();
			Resources.drawIcon(2, g);
			break;
		}
		case GameDef.MODE_LEVEL_DETAIL: {
			paintLevelSelection(g);

			paintLevelDetails(g);
			X.canvas.updateMenuAnimation();

			X.canvas.paintLeftButton(g, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
			// The PLAY button appears only for an unlocked entry.
			if (baLevelLock[iSelectedFlag * 10 + iSelectedLevel] == 0) {
				X.canvas.paintRightButton(g, Resources.sprBtnRed, X.texts.getHashedString("PLAY"), 4);
			}
			break;
		}
		case GameDef.MODE_LEVEL_INFO: {
			paintLevelSelection(g);
			X.canvas.paintSimpleText(g, Resources.sprBtnRed);
			X.canvas.updateMenuAnimation();
			X.canvas.paintLeftButton(g, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
			break;
		}
		case GameDef.MODE_LEVEL_GOALS: {
			paintLevelSelection(g);

			X.canvas.paintGuiRect(g, Resources.sprBtnRed, Resources.iDescWinPosX, Resources.iDescWinPosY, Resources.iDescWinW, Resources.iDescWinH);

			Txt.drawCenteredText( g,  Resources.iDescWinPosY);
			X.canvas.updateMenuAnimation();
			Resources.drawIcon(2, g);
			Resources.drawRightIcon(3, g);
			break;
		}
		case GameDef.MODE_LEVEL_READY1:
		case GameDef.MODE_LEVEL_READY2:
		case GameDef.MODE_ARCADE_READY1:
		case GameDef.MODE_ARCADE_READY2:
		case GameDef.MODE_ARCADE_PLAYING:
		case GameDef.MODE_LEVEL_PLAYING:
		case GameDef.MODE_TUTORIAL:
		case GameDef.MODE_ACTUAL_TASK:
		case GameDef.MODE_ACTUAL_GOAL:
		{
			paintGame(g);
			break;
		}
		default:
			break;
		}
	}

	// 0 = best medal, 3 = none
	byte getMedal(int iLevel, int val) {
		// Returns the medal for score val on a level from three thresholds, each roughly half the
		// one above. Level 0 gives 0 from 8000, 1 from 4000 and 2 from 2000, so 1999 earns no
		// medal (3). Unknown levels always give 3.
		int ret = 3;
		switch (iLevel) {
			case 0:
				if (val >= 8000) {
					ret = 0;
				} else if (val >= 4000) {
					ret = 1;
				} else if (val >= 2000) {
					ret = 2;
				}
				break;
			case 1:
				if (val >= 12500) {
					ret = 0;
				} else if (val >= 6250) {
					ret = 1;
				} else if (val >= 3125) {
					ret = 2;
				}
				break;
			case 2:
				if (val >= 30000) {
					ret = 0;
				} else if (val >= 15000) {
					ret = 1;
				} else if (val >= 7500) {
					ret = 2;
				}
				break;
			case 3:
				if (val >= 16250) {
					ret = 0;
				} else if (val >= 8125) {
					ret = 1;
				} else if (val >= 4000) {
					ret = 2;
				}
				break;
			case 4:
				if (val >= 17500) {
					ret = 0;
				} else if (val >= 8750) {
					ret = 1;
				} else if (val >= 4375) {
					ret = 2;
				}
				break;
			case 5:
				if (val >= 3500) {
					ret = 0;
				} else if (val >= 1750) {
					ret = 1;
				} else if (val >= 875) {
					ret = 2;
				}
				break;
			case 6:
				if (val >= 8750) {
					ret = 0;
				} else if (val >= 4375) {
					ret = 1;
				} else if (val >= 2100) {
					ret = 2;
				}
				break;
			case 7:
				if (val >= 12500) {
					ret = 0;
				} else if (val >= 6375) {
					ret = 1;
				} else if (val >= 3150) {
					ret = 2;
				}
				break;
			case 8:
				if (val >= 20000) {
					ret = 0;
				} else if (val >= 10000) {
					ret = 1;
				} else if (val >= 5000) {
					ret = 2;
				}
				break;
			case 9:
				if (val >= 13750) {
					ret = 0;
				} else if (val >= 6875) {
					ret = 1;
				} else if (val >= 3435) {
					ret = 2;
				}
				break;
			case 10:
				if (val >= 17500) {
					ret = 0;
				} else if (val >= 8750) {
					ret = 1;
				} else if (val >= 4375) {
					ret = 2;
				}
				break;
			case 11:
				if (val >= 2300) {
					ret = 0;
				} else if (val >= 1150) {
					ret = 1;
				} else if (val >= 575) {
					ret = 2;
				}
				break;
			case 12:
				if (val >= 15000) {
					ret = 0;
				} else if (val >= 7500) {
					ret = 1;
				} else if (val >= 3750) {
					ret = 2;
				}
				break;
			case 13:
				if (val >= 20000) {
					ret = 0;
				} else if (val >= 10000) {
					ret = 1;
				} else if (val >= 5000) {
					ret = 2;
				}
				break;
			case 14:
				if (val >= 15000) {
					ret = 0;
				} else if (val >= 7500) {
					ret = 1;
				} else if (val >= 3750) {
					ret = 2;
				}
				break;
			case 15:
				if (val >= 16500) {
					ret = 0;
				} else if (val >= 8250) {
					ret = 1;
				} else if (val >= 4125) {
					ret = 2;
				}
				break;
			case 16:
				if (val >= 25000) {
					ret = 0;
				} else if (val >= 12500) {
					ret = 1;
				} else if (val >= 6250) {
					ret = 2;
				}
				break;
			case 17:
				if (val >= 800) {
					ret = 0;
				} else if (val >= 400) {
					ret = 1;
				} else if (val >= 200) {
					ret = 2;
				}
				break;
			case 18:
				if (val >= 12500) {
					ret = 0;
				} else if (val >= 6250) {
					ret = 1;
				} else if (val >= 3125) {
					ret = 2;
				}
				break;
			case 19:
				if (val >= 30000) {
					ret = 0;
				} else if (val >= 15000) {
					ret = 1;
				} else if (val >= 7500) {
					ret = 2;
				}
				break;
			case 20:
				if (val >= 20000) {
					ret = 0;
				} else if (val >= 10000) {
					ret = 1;
				} else if (val >= 5000) {
					ret = 2;
				}
				break;
			case 21:
				if (val >= 6500) {
					ret = 0;
				} else if (val >= 3250) {
					ret = 1;
				} else if (val >= 1625) {
					ret = 2;
				}
				break;
			case 22:
				if (val >= 15000) {
					ret = 0;
				} else if (val >= 7500) {
					ret = 1;
				} else if (val >= 3750) {
					ret = 2;
				}
				break;
			case 23:
				if (val >= 2000) {
					ret = 0;
				} else if (val >= 1000) {
					ret = 1;
				} else if (val >= 500) {
					ret = 2;
				}
				break;
			case 24:
				if (val >= 12500) {
					ret = 0;
				} else if (val >= 6250) {
					ret = 1;
				} else if (val >= 3125) {
					ret = 2;
				}
				break;
			case 25:
				if (val >= 17500) {
					ret = 0;
				} else if (val >= 8750) {
					ret = 1;
				} else if (val >= 4375) {
					ret = 2;
				}
				break;
			case 26:
				if (val >= 22500) {
					ret = 0;
				} else if (val >= 11250) {
					ret = 1;
				} else if (val >= 5625) {
					ret = 2;
				}
				break;
			case 27:
				if (val >= 11500) {
					ret = 0;
				} else if (val >= 5750) {
					ret = 1;
				} else if (val >= 2875) {
					ret = 2;
				}
				break;
			case 28:
				if (val >= 12500) {
					ret = 0;
				} else if (val >= 6250) {
					ret = 1;
				} else if (val >= 3125) {
					ret = 2;
				}
				break;
			case 29:
				if (val >= 2300) {
					ret = 0;
				} else if (val >= 1150) {
					ret = 1;
				} else if (val >= 575) {
					ret = 2;
				}
				break;
			case 30:
				if (val >= 15000) {
					ret = 0;
				} else if (val >= 7500) {
					ret = 1;
				} else if (val >= 3750) {
					ret = 2;
				}
				break;
			case 31:
				if (val >= 17500) {
					ret = 0;
				} else if (val >= 8750) {
					ret = 1;
				} else if (val >= 4375) {
					ret = 2;
				}
				break;
			case 32:
				if (val >= 15000) {
					ret = 0;
				} else if (val >= 7500) {
					ret = 1;
				} else if (val >= 3750) {
					ret = 2;
				}
				break;
			case 33:
				if (val >= 10000) {
					ret = 0;
				} else if (val >= 5000) {
					ret = 1;
				} else if (val >= 2500) {
					ret = 2;
				}
				break;
			case 34:
				if (val >= 11000) {
					ret = 0;
				} else if (val >= 5500) {
					ret = 1;
				} else if (val >= 2750) {
					ret = 2;
				}
				break;
			case 35:
				if (val >= 15000) {
					ret = 0;
				} else if (val >= 7500) {
					ret = 1;
				} else if (val >= 3750) {
					ret = 2;
				}
				break;
			case 36:
				if (val >= 17500) {
					ret = 0;
				} else if (val >= 8750) {
					ret = 1;
				} else if (val >= 4375) {
					ret = 2;
				}
				break;
			case 37:
				if (val >= 25000) {
					ret = 0;
				} else if (val >= 12500) {
					ret = 1;
				} else if (val >= 6750) {
					ret = 2;
				}
				break;
			case 38:
				if (val >= 25000) {
					ret = 0;
				} else if (val >= 12500) {
					ret = 1;
				} else if (val >= 6750) {
					ret = 2;
				}
				break;
			case 39:
				if (val >= 30000) {
					ret = 0;
				} else if (val >= 15000) {
					ret = 1;
				} else if (val >= 7500) {
					ret = 2;
				}
				break;
			case 40:
				if (val >= 27500) {
					ret = 0;
				} else if (val >= 13750) {
					ret = 1;
				} else if (val >= 6875) {
					ret = 2;
				}
				break;
			case 41:
				if (val >= 1000) {
					ret = 0;
				} else if (val >= 500) {
					ret = 1;
				} else if (val >= 250) {
					ret = 2;
				}
				break;
			case 42:
				if (val >= 15000) {
					ret = 0;
				} else if (val >= 7500) {
					ret = 1;
				} else if (val >= 3750) {
					ret = 2;
				}
				break;
			case 43:
				if (val >= 22500) {
					ret = 0;
				} else if (val >= 11250) {
					ret = 1;
				} else if (val >= 5625) {
					ret = 2;
				}
				break;
			case 44:
				if (val >= 10000) {
					ret = 0;
				} else if (val >= 5000) {
					ret = 1;
				} else if (val >= 2500) {
					ret = 2;
				}
				break;
			case 45:
				if (val >= 27500) {
					ret = 0;
				} else if (val >= 13750) {
					ret = 1;
				} else if (val >= 6875) {
					ret = 2;
				}
				break;
			case 46:
				if (val >= 6000) {
					ret = 0;
				} else if (val >= 3000) {
					ret = 1;
				} else if (val >= 1500) {
					ret = 2;
				}
				break;
			case 47:
				if (val >= 2000) {
					ret = 0;
				} else if (val >= 1000) {
					ret = 1;
				} else if (val >= 500) {
					ret = 2;
				}
				break;
			case 48:
				if (val >= 10000) {
					ret = 0;
				} else if (val >= 5000) {
					ret = 1;
				} else if (val >= 2500) {
					ret = 2;
				}
				break;
			case 49:
				if (val >= 9000) {
					ret = 0;
				} else if (val >= 4500) {
					ret = 1;
				} else if (val >= 2250) {
					ret = 2;
				}
				break;
			case 50:
				if (val >= 8500) {
					ret = 0;
				} else if (val >= 4250) {
					ret = 1;
				} else if (val >= 2125) {
					ret = 2;
				}
				break;
			case 51:
				if (val >= 10000) {
					ret = 0;
				} else if (val >= 5000) {
					ret = 1;
				} else if (val >= 2500) {
					ret = 2;
				}
				break;
			case 52:
				if (val >= 9000) {
					ret = 0;
				} else if (val >= 4500) {
					ret = 1;
				} else if (val >= 2250) {
					ret = 2;
				}
				break;
			case 53:
				if (val >= 2000) {
					ret = 0;
				} else if (val >= 1000) {
					ret = 1;
				} else if (val >= 500) {
					ret = 2;
				}
				break;
			case 54:
				if (val >= 9000) {
					ret = 0;
				} else if (val >= 4500) {
					ret = 1;
				} else if (val >= 2250) {
					ret = 2;
				}
				break;
			case 55:
				if (val >= 9000) {
					ret = 0;
				} else if (val >= 4500) {
					ret = 1;
				} else if (val >= 2250) {
					ret = 2;
				}
				break;
			case 56:
				if (val >= 9000) {
					ret = 0;
				} else if (val >= 4500) {
					ret = 1;
				} else if (val >= 2250) {
					ret = 2;
				}
				break;
			case 57:
				if (val >= 5500) {
					ret = 0;
				} else if (val >= 2750) {
					ret = 1;
				} else if (val >= 1375) {
					ret = 2;
				}
				break;
			case 58:
				if (val >= 6000) {
					ret = 0;
				} else if (val >= 3000) {
					ret = 1;
				} else if (val >= 1500) {
					ret = 2;
				}
				break;
			case 59:
				if (val >= 2700) {
					ret = 0;
				} else if (val >= 1350) {
					ret = 1;
				} else if (val >= 675) {
					ret = 2;
				}
				break;
			default:
				break;
		}
		return (byte) ret;
	}
}
