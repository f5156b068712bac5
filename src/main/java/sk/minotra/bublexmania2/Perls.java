/*
 * Holds the board and rules for a perl-shooting game. The board can be a 12-by-10 offset hex grid
 * in iaPerls (classic, bird and anchor levels), a snake-shaped chain in iaZumaPerls, or up to ten
 * falling pieces on drop-down levels. A level is built by prepareLevel or one of the prepareArcade
 * methods, which fill the board from a resource or at random and then choose the next shot with
 * prepareNextPerl. testPerl checks a flying shot one step at a time, using fixed-point
 * coordinates, and hands landings to placePerl, whose searches fill iaStackedPerls. update
 * advances timers, chain movement, rising lines and ice, while paint draws the board and pops the
 * queued perls a few at a time. The match, drop and explosion searches share the scratch arrays
 * iaTestedPerls, iaGroupedPerls and iaFallingPerls, so their calls must not interleave.
 */
package sk.minotra.bublexmania2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Board of perls for every level type. A cell value of INT_NULL means empty. Plain colours are 0..6.
 * The code also packs rocks (100-499), switch perls (500s), pointer perls (600s), bomb perls
 * (700s) and stop perls (800s) into the same int. Frozen perls are stored as (colour+1)*1000 plus
 * a freeze factor. Covered rocks keep the hidden colour plus one in the ten-thousands. Drop-down
 * levels (type 6) reuse rows 0-3 of iaPerls as per-column fields instead of a grid.
 */
class Perls
{
	// ======================== CONSTANTS =========================================================
	
	final static int PERL_OUTSIDE_SCORE = -10;
	final static int LOLIPOP_HIT_SCORE  = -10;

	/**
	 * Base points per perl. getScoreBase starts from this value, and a drop-down hit uses it as
	 * its base before bounce and multiplier factors.
	 */
	final static int NORMAL_HIT_SCORE   = 50;
	final static int SHRIMP_HIT_SCORE   = 25;
	final static int FISH_HIT_SCORE     = 50;

	/**
	 * damageRock adds BROKEN_CANDY_SCORE for each hit on an uncovered rock or shell and
	 * COVERED_CANDY_SCORE for each hit on a covered rock, whether or not that hit breaks it.
	 */
	final static int BROKEN_CANDY_SCORE  = 10;
	final static int COVERED_CANDY_SCORE = 10;
	
    /**
     * ZUMA_MOVE_TIME is the number of update calls between single-slot steps of the chain, and the
     * span that getDspX and the row-end offsets slide over. After failure the countdown restarts
     * from ZUMA_MOVE_TIME_FAST, so the chain then steps on every second call.
     */
    final static int ZUMA_MOVE_TIME      = 65;
    final static int ZUMA_MOVE_TIME_FAST = 1;

	/**
	 * Both are compared in paint with iBirdSpeed - iBirdTimer. Once fewer than BIRD_STEALING_TIME
	 * ticks remain a target cell is chosen, and at exactly BIRD_STEALING_TIME2 that target is
	 * replaced.
	 */
	static final int BIRD_STEALING_TIME  = 46;
	static final int BIRD_STEALING_TIME2 = 23;
	//================================================================================================
	final static int VIBRATION_TIME      = 30;

    /**
     * CANDY_0 to CANDY_6 are the plain colours. CANDY_7 sizes the per-colour arrays and is the
     * bound below which a decoded value counts as a colour.
     */
    final static int CANDY_0 = 0;
    final static int CANDY_1 = 1;
    final static int CANDY_2 = 2;
    final static int CANDY_3 = 3;
    final static int CANDY_4 = 4;
    final static int CANDY_5 = 5;
    final static int CANDY_6 = 6;
    final static int CANDY_7 = 7;
    final static int CANDY_8 = 8;
    final static int CANDY_9 = 9;
    final static int CANDY_10 = 10;
    final static int MAX_PERLS = 10;
    public static final int coveredCount = 120; // one per board cell, 12 rows of 10
    
    /**
     * Recomputed from iTop in reset and paint, so the shooter follows the board while lines slide
     * in.
     */
    static int iShooterPosY;
    /**
     * Row, counted from the bottom, that updateDangerousState checks on boards other than Zuma and
     * anchor: with 12 rows, 3 means row 9.
     */
    static int dangerousStateTrashold = 3;
	/**
	 * Number of colours generateNewPerlZuma draws from in infinity Zuma; set by prepareZuma.
	 */
	public static int generatedNb = 0;
	static int iShooterPosX = GameDef._WIDTH >> 1;
	/**
	 * Colour range for new drop-down pieces and for the first shot on an empty drop-down board;
	 * changed through setRandNumb.
	 */
	static int iGenerateFrom = 7;
    
	/**
	 * Sprite sizes and their halves, taken from Resources in reset.
	 */
	int iPerlWidth, iPerlWidth2;
	int iPerlHeight, iPerlHeight2;
	/**
	 * iTopInit is the resting y of row 0 and iTop its current y, which sits below iTopInit while
	 * new lines slide in. Even rows are drawn half a perl left of iInnerLeft, so iLeft is the left
	 * edge of an even row and iRight the right edge of an odd one.
	 */
	int iTopInit, iTop, iInnerLeft, iLeft, iRight;
	/**
	 * The board, indexed [row][column], 12 by 10 after init. On drop-down levels rows 0-3 instead
	 * hold, per slot, the colour, the x, the y times 4 and the fall speed.
	 */
	int[][] iaPerls;
	
	int iPerlsInLine = 0;
	int iTotalLines  = 0;
    /**
     * Lines waiting to be pushed in from above, read from the add file. prepareNextLines consumes
     * them two rows at a time, starting at row 15 and moving toward row 0.
     */
    int[][]  nextPerls  = null;
    int iAddingPerlsCols = 0;
    int iAddingPerlsRows = 0;
    int iAddedPerlsCount = 0;
    /**
     * Highest row of nextPerls that is wholly empty; once iActualRow drops below it, adding stops.
     */
    int iAddedPerlsMaxRow = 0;
    int iActualRow = 0;

	/**
	 * iaStackedPerls queues cells to pop, each as row*10+col (a chain index on Zuma levels), plus
	 * 1000 once confirmed. iaTestedPerls, iaGroupedPerls and iaFallingPerls are scratch sets for
	 * the match and drop searches. iaPerlsInGame lists the distinct colours now on the board and
	 * iaPerlsOnStart those present when the level was built.
	 */
	int[] iaStackedPerls;
	int[] iaTestedPerls;
	int[] iaFallingPerls;
	int[] iaGroupedPerls;
	int[] iaPerlsOnStart;
	int[] iaPerlsInGame;
	/**
	 * The Zuma chain. New perls enter at index 0 and the chain moves toward higher indexes; a perl
	 * in the last slot fails the level.
	 */
	int[] iaZumaPerls;
	
	/**
	 * Per-column pixel offset, set to half a perl height when a perl is pushed onto a column.
	 * paintClassicLevel counts it down and getDspY applies it, so the column slides into place.
	 */
	int[] iaColumnsShifts  = null;
	
	/**
	 * iFallOffs is cleared by shakePerls. iScrewAbsPos counts down on each anchor update, and
	 * iScrewPos is that value divided by 8.
	 */
	int iFallOffs, iScrewAbsPos, iScrewPos;
	
	int iSpeedX2, iSpeedY2;
	
	/**
	 * iPreparedPerl is the next shot: a plain colour 0..6, 11 for rainbow, 14 for bomb, 901 for
	 * cannon, 902 for ink, or a colour plus 600 after returnPointer.
	 */
	int   iPreparedPerl, iNextCol2, iNextRow2;
	int iStackedPerlsCount;
	int iActivePerlsCount;
	int iChainCounter;
	
	/**
	 * iMultiplierTime is a window that update lowers by 30 per call. When it runs out,
	 * iMultiplierVal and the Zuma and drop-down multipliers return to 0.
	 */
	int iMultiplierTime;
	int iMultiplierVal,iZumaMultiplier, iDropDownMultiplier;
	
	/**
	 * iDropDownTimer counts down to the next drop-down spawn. iLastPerlXPos and iLastPerlYPos
	 * record where the last group finished popping, and the empty-board bonus uses them.
	 */
	int iDropDownTimer, iLastPerlXPos, iLastPerlYPos;
	/**
	 * iPerlsToPop is the size of the group being popped, kept for scoring once iStackedPerlsCount
	 * reaches 0.
	 */
	int  iPerlsToPop, iLevelType, iArcadeType, iLevelNum, iPerlsLeft, iRocksInPlay, iPerlsOnStart;
	int iPlayerCol, iFolCol, iAncCol, iFolRow, iAncRow, iPlayerRow, iPlayerRowLast, iPlayerColLast;
	int iLastNotNullRow, iLastNotNullCol;
	/**
	 * iDropDownTime is the arcade spawn interval, which updateRocksBonus shortens to no less than
	 * 1600. A new piece falls at iDropDownSpeed (doubled on 480-wide screens) plus a random part
	 * bounded by iDropDownSpeedRand, measured in quarter pixels per update.
	 */
	int iDropDownTime = GameDef.TIME_DROPDOWN, iDropDownSpeed = 4, iDropDownSpeedRand = 3;
	int iLine, frozenRowLast, frozenColLast, iLastAddedCol, iRow, iCol;
	int iZumaEnd, iZumaPerlsCount, iLastDspX;
	/**
	 * iZumaLastMovedIdx is the slot where removeZumaHoles last closed a gap, or -1. iBirdTimer
	 * counts up to iBirdSpeed before each bird step.
	 */
	int iZumaMoveTime = 65, iZumaMoveTimeBack = 65, iZumaLastMovedIdx, iBirdTimer, iBirdSpeed;
	int iBirdRow, iBirdCol, iBirdDirection = 1, iBirdHeight, iBirdWidth, iBirdHeight4, iBirdWidth2;
	int iBombCount = 0;
	int iBombPerl, iFreezeSpeed, iRockCnt;
	int[][] iCopyArray;
	
	boolean bFailed, bArcadeMode, bFrozenLevel, bShakePerlsNeeded, bNoScoreForShakenPerls;
	boolean bUseWaves, bFloatingStones, bBirdStealing, bHitSameColor, bAddUpLines, bBombReady;
	boolean bDangerousState, bNextPerlIsCannon, bNextPerlIsBomb;
	boolean bNextPerlReady, bShell;
	
	boolean bAddingEnabled = true;
	int iHlpCandy, iRockUnderCover;
	/**
	 * Counts drop-down hits, starting at 1; updateRocksBonus acts each time it reaches a multiple
	 * of 10.
	 */
	int iPopedDropDown = 1;
		
	/**
	 * Up to 50 falling sprites, each stored as {frame, x, y, vertical speed}. A frame of INT_NULL
	 * marks a free slot, and iCountOfFallingPerl counts the used ones.
	 */
	int[][] iFallingPerls = new int[50][4];
	int  iCountOfFallingPerl = 0;
	/**
	 * The two lines shown above the board, per column: [i][1] becomes row 0 and [i][0] becomes row
	 * 1 when updateArr commits them.
	 */
	int[][] iPreparedPerls = new int[10][2];
	/**
	 * Rebuilt by each paintClassicLevel as {x, y, rock frame, hidden colour, row, col} for every
	 * covered rock drawn.
	 */
	int[][] iCoveredCandy = new int[coveredCount][6];
	
	/**
	 * iDilatation is how many pixels the board has slid down while lines are being added. At twice
	 * the perl height, updateArr commits the two new rows.
	 */
	int iDilatation, iPosYinc = 1, iPosYShake, iPosYShake2, iStep, iCnt, iIncStep;
	int idxInArr, iActualPerl;
	/**
	 * How many perls of each colour have been popped or dropped, fed by increasePerlsCounter.
	 */
	int[] iPerlsCounter  = new int[GameDef.PERLS_COUNT];
	int iActPos;
	int iBaseNumbersZuma = 30; // pocet initialna 30
	int iBaseColorZuma = 3; // pocet farieb zakladny
	/**
	 * Cycles 0..11, advanced once per update by updateFrames.
	 */
	int iSpecialFrame = 0;
	
	/**
	 * Set when a cannon shot destroys a cell. prepareCannon clears it, so only the first destroyed
	 * cell of a shot adds to the chain.
	 */
	boolean  bDestroyedPerl;
	
	/**
	 * Looks up the hidden colour of the covered rock at (row, col) in the table last rebuilt by
	 * paintClassicLevel, using the iActPos field as its loop index. Returns 0 when no entry
	 * matches.
	 */
	int returnPerl(int row,int col){
		for(iActPos = 0;iActPos<coveredCount;iActPos++){
			if(iCoveredCandy[iActPos][4] == row && iCoveredCandy[iActPos][5] == col)
				return iCoveredCandy[iActPos][3];
		}
		return 0;
	}
	
	void resetCounter(){
		for(int i = 0;i<GameDef.PERLS_COUNT;i++)
			iPerlsCounter[i] = 0;
	}
	
	void incCounter(int idx){
		iPerlsCounter[idx]++;
	}
	
	int getPerlsCount(int idx){
		return iPerlsCounter[idx];
	}
	
	/**
	 * Counts one perl from a raw cell value. A frozen 3450 decodes to colour 2 and is counted.
	 * Values that stay 7 or more after decoding, such as a covered 30308 (which becomes 29) or the
	 * switch perl 507, are ignored.
	 */
	void increasePerlsCounter(int val){
		if(val >= 1000)
			val = (val / 1000) - 1;
		if(val != GameDef.INT_NULL && val < CANDY_7)
			incCounter(val);
	}
	
	/**
	 * Allocates every array at its fixed size and then calls reset, which needs iaColumnsShifts
	 * and the scratch arrays to exist. init must therefore run before reset or any level setup.
	 */
	void init() {
		Debug.trace("Perls.init() - in");
		iAddingPerlsCols = 10;
        iAddingPerlsRows = 16;
		iPerlsInLine =  10;
		iTotalLines  =  12;
		iaColumnsShifts =  new int[iPerlsInLine];
		iaStackedPerls  = new int[iPerlsInLine * iTotalLines];
		iaTestedPerls   = new int[iPerlsInLine * iTotalLines];
		iaFallingPerls  = new int[iPerlsInLine * iTotalLines];
		iaGroupedPerls  = new int[iPerlsInLine * iTotalLines];
		iaZumaPerls     = new int[iPerlsInLine * iTotalLines];
		iaPerlsInGame   = new int[CANDY_7];
		iaPerlsOnStart  = new int[CANDY_7];
        int iCol = 0;

		iaPerls = new int[iTotalLines][];
        int iRow = 0;
		for (iRow = 0; iRow < iTotalLines; iRow++){
			iaPerls[iRow] = new int[iPerlsInLine];
			for(iCol = 0;iCol<iPerlsInLine;iCol++)
			  iaPerls[iRow][iCol] = GameDef.INT_NULL;			
		}
        nextPerls = new int[iAddingPerlsRows][];
        for (iRow = 0; iRow < iAddingPerlsRows; iRow++){
            nextPerls[iRow] = new int[iAddingPerlsCols];
            for(iCol = 0;iCol<iAddingPerlsCols;iCol++)
                nextPerls[iRow][iCol] = GameDef.INT_NULL;
        }
		// Each covered-candy slot starts empty, with rock frame 2.
		for(iCol = 0;iCol < coveredCount;iCol++){
			iCoveredCandy[iCol][0] = GameDef.INT_NULL;
			iCoveredCandy[iCol][1] = 0;
			iCoveredCandy[iCol][2] = CANDY_2;
		}
		
		reset();		
		// A quarter of the perl height.
		iIncStep = (Resources.iPerlsHeight >> 2);
		Debug.trace("Perls.init() - out");
	}
	
	/**
	 * Recomputes the layout from the perl sprite when it is loaded, then clears the board, scratch
	 * sets, counters and falling sprites. Without a sprite the previous geometry stays.
	 */
	void reset()
	{
		if (Resources.sprPerls != null) {
		  iPerlWidth   =  Resources.sprPerlsWidth;
		  iPerlWidth2  =  iPerlWidth >> 1;
		  iPerlHeight  =  Resources.sprPerls.getHeight();
		  iPerlHeight2 =  iPerlHeight >> 1;
		
		  // iTopInit is set only for the listed screen sizes; any other size keeps its earlier
		  // value.
		  if (Resources.REAL_W == 480) {
			if(Resources.REAL_H == 696)
				iTopInit = Resources.imgScoreFont.getHeight()<<1;
		    if(Resources.REAL_H == 800)
		        iTopInit = 130;
		  }
		  else if (Resources.REAL_W == 240) {
			if(Resources.REAL_H == 320)
			  iTopInit = Resources.imgScoreFont.getHeight()<<1;
            if(Resources.REAL_H == 400)
              iTopInit = (Resources.imgScoreFont.getHeight()*6) - 20;
		  }
		  
		  iTop        =   iTopInit;
		  // Centres ten perls. For a 240-pixel width and 22-pixel perls, iInnerLeft = (240-220)/2
		  // + 11 = 21, iLeft = 10 and iRight = 241.
		  iInnerLeft  =  (Defines.WIDTH - (iPerlsInLine * iPerlWidth)) / 2  + iPerlWidth2;
		  iLeft       =   iInnerLeft - iPerlWidth2;
		  iRight      =   iInnerLeft + (iPerlsInLine * iPerlWidth);
		}
		
		for(int i=iaColumnsShifts.length-1; i>=0;i--)
			iaColumnsShifts[i] = 0;
		
		Arrays.resetIntsArray(iaStackedPerls);
		Arrays.resetIntsArray(iaTestedPerls);
		Arrays.resetIntsArray(iaFallingPerls);
		Arrays.resetIntsArray(iaGroupedPerls);
		Arrays.resetIntsArray(iaZumaPerls);
		
		resetPerls();
		resetCounter();
		bShakePerlsNeeded = false;
		bNoScoreForShakenPerls = false;
		iLastAddedCol = -1;
		iPerlsToPop   =  0;
		iZumaLastMovedIdx = -1;
		// Centres the shooter vertically on the board's top edge.
		iShooterPosY = iTop - (Resources.iShooterH >> 1);
		iCountOfFallingPerl = 0;
		resetAddPerl();
	}
		
	/**
	 * Drops the board and scratch arrays; init has to run again before any other method touches
	 * them.
	 */
	void destroy() {
		iaColumnsShifts = null;
		iaStackedPerls  = null;
		iaTestedPerls   = null;
		iaFallingPerls  = null;
		iaGroupedPerls  = null;
		iaZumaPerls     = null;
		iaPerlsInGame   = null;
		iaPerlsOnStart  = null;
		for (int index = 0; index < iTotalLines; index++)
		    iaPerls[index] = null;
		iaPerls = null;
		Common.garbageCollect();
	}
	
	void resetPerls()
	{
		for(int i = 0; i < iTotalLines; i++)
			for(int i2 = 0; i2 < iPerlsInLine; i2++)
				iaPerls[i][i2] = GameDef.INT_NULL;
	}
	
	/**
	 * Writes the board row by row, then the counters, column shifts, flags, bonus state and
	 * scratch arrays. load must read them in exactly this order. Any exception is only traced,
	 * which can leave a partial stream.
	 */
	void save(DataOutputStream data)
	{
		try {
			for(int i = 0; i < iTotalLines; i++)
				for(int i2 = 0; i2 < iPerlsInLine; i2++)
					data.writeInt(iaPerls[i][i2]);
			data.writeInt(iActivePerlsCount);
			data.writeInt(iStackedPerlsCount);
			for(int i2 = 0; i2 < iPerlsInLine; i2++)
				data.writeInt(iaColumnsShifts[i2]);
			data.writeInt(iFallOffs);
			data.writeBoolean(bShakePerlsNeeded);
			data.writeBoolean(bNextPerlReady);
			data.writeInt(iPreparedPerl);
			data.writeInt(iNextBonusInXShots);
			data.writeInt(iNextBonus);
			data.writeInt(iLastAddedCol);
			data.writeInt(iBombPerl);
			data.writeInt(iLevelNum);
			data.writeInt(iPerlsToPop);
			data.writeInt(iPerlsOnStart);
			data.writeInt(iPerlsLeft);
			data.writeInt(iMultiplierTime);
			data.writeInt(iMultiplierVal);
			Arrays.saveIntArrayValues(iaStackedPerls, data);
			Arrays.saveIntArrayValues(iaTestedPerls, data);
			Arrays.saveIntArrayValues(iaFallingPerls, data);
			Arrays.saveIntArrayValues(iaGroupedPerls, data);
			Arrays.saveIntArrayValues(iaPerlsOnStart, data);
			Arrays.saveIntArrayValues(iaPerlsInGame, data);
			data.writeInt(iArcadeType);
		} catch(Throwable e) { Debug.trace(e.toString()); }
	}
	
	/**
	 * Reads the stream written by save in the same order and always marks the game as arcade. It
	 * then recomputes the danger flag from the restored board, using the current iLevelType.
	 */
	void load(DataInputStream data)
	{
		bArcadeMode = true;
		
		try {
			for(int i = 0; i < iTotalLines; i++)
				for(int i2 = 0; i2 < iPerlsInLine; i2++)
					iaPerls[i][i2] = data.readInt();
			iActivePerlsCount   = data.readInt();
			iStackedPerlsCount  = data.readInt();
			for(int i2 = 0; i2 < iPerlsInLine; i2++)
				iaColumnsShifts[i2] = data.readInt();
			iFallOffs              = data.readInt();
			bShakePerlsNeeded      = data.readBoolean();
			bNextPerlReady         = data.readBoolean();
			iPreparedPerl          = data.readInt();
			iNextBonusInXShots     = data.readInt();
			
			iNextBonus             = data.readInt();
			iLastAddedCol          = data.readInt();
			iBombPerl              = data.readInt();
			iLevelNum              = data.readInt();
			iPerlsToPop            = data.readInt();
			iPerlsOnStart          = data.readInt();
			iPerlsLeft             = data.readInt();
			iMultiplierTime        = data.readInt();
			iMultiplierVal         = data.readInt();
			Arrays.loadIntArrayValues(iaStackedPerls, data);
			Arrays.loadIntArrayValues(iaTestedPerls, data);
			Arrays.loadIntArrayValues(iaFallingPerls, data);
			Arrays.loadIntArrayValues(iaGroupedPerls, data);
			Arrays.loadIntArrayValues(iaPerlsOnStart, data);
			Arrays.loadIntArrayValues(iaPerlsInGame, data);
			iArcadeType = data.readInt();
		} catch(Throwable e) { Debug.trace(e.toString()); }

		updateDangerousState();
	}
	
	/**
	 * Counts cells whose decoded value is a colour, so frozen perls and 5xx-8xx special perls
	 * count while rocks do not. On arcade classic, bird or anchor boards, an empty board that has
	 * not failed also grants 100 points. updatePerlsInGameArray calls this, so the bonus branch
	 * runs on every such refresh that finds no perls.
	 */
	int activePerls()
	{
		int iperls = 0;
		for(int i = 0; i < iTotalLines; i++)
			for(int i2 = 0; i2 < iPerlsInLine; i2++)
				if(iaPerls[i][i2] != GameDef.INT_NULL && getPerlVal(i,i2) < 7)
					iperls++;
		
		if(bArcadeMode && (iperls == 0)&& !bFailed)
		{
			if(iLevelType != GameDef.LTYPE_DROPDOWN && iLevelType != GameDef.LTYPE_ZUMA){
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelBrilliant);
				WholeGame.sounds.playSound(2,GameDef.SND_HAPPY3,10);
				Level.figState[WholeGame.level.idx_octopus] = 1;
				GameDef.figStateTimer[WholeGame.level.idx_octopus] = 100;
				
				WholeGame.level.player.incScore(100);
				X.canvas.createScoreLabel(iLastPerlXPos, iLastPerlYPos, 100);
			}
		}
		
		return iperls;
	}
	
	// Arcade bonus
	int iNextBonusInXShots, iNextBonus;
		
	/**
	 * Distance, in added perls, to the next bonus. With getRandomUInt(2) giving 1 and
	 * getRandomUInt(10) giving 4, it is 10*2 + 4 = 24.
	 */
	int getNextBonus()
	{		
		return (iPerlsInLine * (Common.getRandomUInt(2) + 1)) + Common.getRandomUInt(iPerlsInLine);
	}
	
	/**
	 * Turns colour iPerls into a special perl by adding a hundreds band: 600 for pointer, 700 for
	 * bomb, 800 for stop. The campaign chooses the band by level; arcade mostly gives 600.
	 */
	int getLevelBonus(int iPerls)
	{
		Debug.trace("getLevelBonus() - in");
		if(!bArcadeMode)
		switch(iLevelNum)
		{
			case 5:
			case 6:
			case 7:
				// On levels 5-7 a roll of 0 mod 3 gives 700 and 1 gives 800, while 2 breaks out to
				// the 600 at the end. Level 13 and any unlisted level also end at 600.
				int iAbPerl = Common.getRandomUInt(100) % 3;
				if(iAbPerl == 0){
					Debug.trace("getLevelBonus() - out1");
					return iPerls + 700;
				}else if(iAbPerl == 1){
					Debug.trace("getLevelBonus() - out1");
					return iPerls + 800;
				}
				break;
			case 8:
			case 9:
				if(Common.getRandomUInt(100) % 2 == 0){
					Debug.trace("getLevelBonus() - out1");
					return (iPerls + 700);
				}
				break;
			case 10:
			case 11:
			case 12:
			case 14:
				{
					if(Common.getRandomUInt(100) % 2 == 0)
						return (iPerls + 800);
					else
						return (iPerls + (Common.getRandomUInt(100) % 2 != 0 ? 800 : 600));
				}
			case 38:
			case 39:
				return (iPerls + (Common.getRandomUInt(100) % 2 != 0 ? 800 : 600));
			case 44:
			case 45:
				return (iPerls + (Common.getRandomUInt(100) % 2 != 0 ? 800 : 600));
		}
		else
		{
			// In arcade, a roll divisible by 5 gives 800 and everything else falls through to 600,
			// so colour 3 becomes 803 or 603.
			if(Common.getRandomUInt(100) % 5 == 0)
				return (iPerls + 800);
		}
		Debug.trace("getLevelBonus() - out2");
		return (iPerls + 600);
	}
	
	/**
	 * Fills the board from the level resource, one byte per cell, row by row, counting non-empty
	 * cells into iPerlsOnStart. Exceptions are swallowed, so a missing or short resource leaves
	 * the remaining cells as they were. The colours found then become both iaPerlsInGame and
	 * iaPerlsOnStart.
	 */
	void loadLevel(int level)
	{
        Debug.trace("loadLevel() - in");
		try {
			InputStream is = Common._class.getResourceAsStream("/assets/levels/" + level + ".l");
			DataInputStream dis = new DataInputStream(is);

			for(int row = 0; row < iTotalLines; row++) {
				for(int col = 0; col < iPerlsInLine; col++) {
					int ch = dis.readByte();
					// -1 means empty; bytes below -1 are shifted up by 255, so -2 reads as 253.
					if(ch < -1) ch += 255;
					if(ch == -1)
						iaPerls[row][col] = GameDef.INT_NULL;
					else{
						iPerlsOnStart++;
						// 8 makes a covered rock: 308 plus a hidden colour code in the
						// ten-thousands. With getRandomUInt(4) giving 2 the cell is 30308, which
						// damageRock finally turns into colour 2. 9 becomes the shell rock 209 and
						// 10 is kept. Any other value v becomes v%10 + 100*(v/10), so 23 gives 203
						// and 4 stays 4.
						if(ch == 8)
							iaPerls[row][col] =  ch + 300 + 10000 * (Common.getRandomUInt(4) + 1);
						else if(ch == 9)
							iaPerls[row][col] =  ch + 200;
						else if(ch==10)
							iaPerls[row][col]=ch;
						else
							iaPerls[row][col] = (ch % 10) + 100 * (ch / 10);
					}
				}
			}
	
			dis.close();
			is.close();
			System.gc();
		}
		catch(Exception e) { }
		
		updatePerlsInGameArray();
		
		Arrays.resetIntsArray(iaPerlsOnStart);
		Arrays.addIntsToArray(iaPerlsOnStart, iaPerlsInGame);
        Debug.trace("loadLevel() - out");
	}

    /**
     * Reads the 16x10 add file into nextPerls, using the same byte coding as loadLevel and
     * counting pieces in iAddedPerlsCount. It then queues rows 15 and 14 for the first push.
     */
    void loadAddingPerls(int level)
    {
        Debug.trace("loadLevel() - in");
        iAddedPerlsCount=0;
        iDilatation = 0;

        try {
            InputStream is = Common._class.getResourceAsStream("/assets/levels/add" + level + ".l");
            DataInputStream dis = new DataInputStream(is);

            for(int row = 0; row < iAddingPerlsRows; row++) {
                for(int col = 0; col < iAddingPerlsCols; col++) {
                    int ch = dis.readByte();
                    if(ch < -1) ch += 255;
                    if(ch == -1)
                        nextPerls[row][col] = GameDef.INT_NULL;
                    else{
                        iAddedPerlsCount++;
                        if(ch == 8)
                            nextPerls[row][col] =  ch + 300 + 10000 * (Common.getRandomUInt(4) + 1);
                        else if(ch == 9)
                            nextPerls[row][col] =  ch + 200;
                        else if(ch==10)
                            nextPerls[row][col]=ch;
                        else
                            nextPerls[row][col] = (ch % 10) + 100 * (ch / 10);
                    }
                }
            }

            dis.close();
            is.close();
            System.gc();
        }
        catch(Exception e) { }

        // Leaves iAddedPerlsMaxRow at the highest fully empty row. With rows 0-9 empty it is 9:
        // the pairs 15/14, 13/12 and 11/10 are pushed, then queuing 9/8 takes iActualRow to 7 and
        // stops adding.
        int iNullCounter = 0;
        for (int i=0; i<iAddingPerlsRows; i++)
        {
            for (int j=0;j<iAddingPerlsCols;j++)
            {
                if (nextPerls[i][j]==GameDef.INT_NULL) iNullCounter++;
            }
            if(iNullCounter==iAddingPerlsCols){
                iAddedPerlsMaxRow = i;
            }
            iNullCounter=0;
        }
        bAddingEnabled = true;
        iActualRow = 15;
        prepareNextLines();
        Debug.trace("loadLevel() - out");
    }


	/**
	 * Fills the top rows with random colours below perls, turning a 7 into the switch perl 507.
	 * When cnt is positive, every getNextBonus-th cell becomes a bonus until cnt runs out.
	 */
	void createRandomPerls(int rows, int perls, int cnt)
	{
		Debug.trace("createRandomPerls() - in");
		// This local hides the field iNextBonus; the field is set only at the end, and only when
		// bonuses remain.
		int iNextBonus = getNextBonus();
		for(int row = 0; row < rows; row++)
			for(int perl = 0; perl < iPerlsInLine; perl++)
			{
				iPerlsOnStart++;
				iaPerls[row][perl] = Common.getRandomUInt(perls);
				if(iaPerls[row][perl]==7)
					iaPerls[row][perl] =  507;
				if(cnt > 0)
				{
					if(iNextBonus > 0) iNextBonus--;
					else
					{
						cnt--;
						iNextBonus = getNextBonus();
						iaPerls[row][perl] = getLevelBonus(iaPerls[row][perl]);
					}
				}
			}
		if(cnt > 0) this.iNextBonus = getNextBonus();
		updatePerlsInGameArray();
		Arrays.printIntArray(iaPerlsInGame);
				
		Arrays.resetIntsArray(iaPerlsOnStart);
		Arrays.addIntsToArray(iaPerlsOnStart, iaPerlsInGame);
		Arrays.printIntArray(iaPerlsOnStart);
		
		Debug.trace("createRandomPerls() - out");
	}

    /**
     * Only for infinity Zuma: fills an empty entry slot with a random colour, except while the
     * chain rushes forward after failure.
     */
    public void generateNewPerlZuma(){
        if(WholeGame.level.bInfinityZuma){
            if(iZumaMoveTime != ZUMA_MOVE_TIME_FAST && iaZumaPerls[0] == GameDef.INT_NULL){
                iaZumaPerls[0] = Common.getRandomUInt(generatedNb);
            }
        }
    }

    /**
     * Builds a chain of iPerlsCnt random colours in which no colour appears more than twice in a
     * row, then shifts the layout by the Zuma offsets. iTopInit is increased rather than set, so
     * each call lowers the board again.
     */
    public void prepareZuma(int iPerlsCnt, int iPerlsGen) {
        iLevelType = GameDef.LTYPE_ZUMA;
		generatedNb = iPerlsGen;

        iZumaEnd = 0;
        int iCnt = 0;
        int iLastClr = -1;
        iTopInit += Defs.ZUMA_DIFF_Y;
		iTop=iTopInit;
		iZumaMultiplier = 0;
		int iPerls = iPerlsCnt;
		for (int i = 0; i < iPerls; i++) {
			iaZumaPerls[i] = Common.getRandomUInt(iPerlsGen);
			// A third equal colour is rerolled until it differs, so a 2 following 2,2 is redrawn.
			// With fewer than two colours the reroll could never end, so iPerlsGen must be at
			// least 2.
			if (iLastClr == iaZumaPerls[i]) {
				if (++iCnt > 1) {
					do {
						iaZumaPerls[i] = Common.getRandomUInt(iPerlsGen);
					} while (iLastClr == iaZumaPerls[i]);
					iCnt = 0;
					iLastClr = iaZumaPerls[i];
				}
			} else {
				iCnt = 0;
				iLastClr = iaZumaPerls[i];
			}
		}
		iZumaPerlsCount = iPerls;
		updatePerlsInGameArray();
		iLastDspX = -Defines.WIDTH;
        iInnerLeft = ((Defines.WIDTH - (iPerlsInLine * iPerlWidth)) / 2) + iPerlWidth2 - Defs.ZUMA_DIFF_X;
        iLeft = iInnerLeft - iPerlWidth2;
        iRight = iInnerLeft + (iPerlsInLine * iPerlWidth);
	}

    /**
     * Bird levels use a fixed bird speed of 40 instead of the random one from initBirdStealing and
     * start the bird at column 5. They also push the board down by the hexagon offset, again by
     * adding to iTopInit.
     */
    public void prepareBirdLevel(){
        iLevelType=GameDef.LTYPE_BIRD;
        initBirdStealing();
        iBirdSpeed = 40;
        iBirdCol = 5;
        iBirdHeight = Resources.getBirdH();
        iBirdHeight4 = iBirdHeight / 4;
        iBirdWidth = Resources.getBirdW();
        iBirdWidth2 = iBirdWidth / 2;
        iTopInit+=Defs.HEXAGON_LEVEL_Y;
        iTop=iTopInit;
    }
	
	/**
	 * Resets per-level state, lets WholeGame.level configure the level, then builds the board.
	 * prepareNextPerl comes last because it draws the shot from the colours now on the board.
	 */
	void prepareLevel(int level)
	{
		Debug.trace("Perls.prepareLevel() - in");
		iLevelNum = level;
		iChainCounter = 0;
		iMultiplierVal = 0;
		iZumaMultiplier = 0;
		iMultiplierTime = 0;
		bArcadeMode  = false;
		bFailed = false;
		bUseWaves = false;
		bFloatingStones = false;
		bBirdStealing = false;
		bFrozenLevel = false;
		frozenRowLast = -1;
		frozenColLast = -1;
        iNextBonus = -1;
        iPerlsOnStart = 0;
		iPerlsLeft = 0;
		bNextPerlIsCannon = false;
        bNextPerlIsBomb = false;
		bBombReady = false;
		WholeGame.level.prepareLevel(level);
        initUpLine();
        iLevelType     =  WholeGame.level.getLevelType();
		iDropDownTimer =  WholeGame.level.getTimeToAct();
		if(WholeGame.level.getLoadLevel())
			loadLevel(level);
        if(WholeGame.level.getLoadAddon())
            loadAddingPerls(level);
		setShotsBetweenBonuses();
		updateDangerousState();
		prepareNextPerl();
		Debug.trace("Perls.prepareLevel() - out");
	}	
	
	void setZumaToBase(){
		iBaseColorZuma = 3;
		iBaseNumbersZuma = 30;
	}
	
	/**
	 * Starts an arcade Zuma round with iBaseNumbersZuma perls in iBaseColorZuma colours, using the
	 * same two-in-a-row rule as prepareZuma. It then raises the difficulty for the next round.
	 */
	void prepareArcadeZuma()
	{
		iLevelType     =  GameDef.LTYPE_ZUMA;
        iArcadeType    =  1;
		iLevelNum      =  0;
		iChainCounter  =  0;
		iMultiplierVal =  0;
		iMultiplierTime=  0;
		bArcadeMode  = true;
		bFailed      = false;
		bUseWaves    = false;
		bFloatingStones = false;
		bBirdStealing   = false;
		bFrozenLevel    = false;
		frozenRowLast   = -1;
		frozenColLast   = -1;
        iNextBonus      = -1;
        iPerlsOnStart   =  0;
        iPerlsLeft      =  0;
        iZumaEnd = 0;
        int iCnt = 0;
        int iPerls = iBaseNumbersZuma;
        int iColors = iBaseColorZuma;
        int iLastClr = -1;
        for(int i=0;i<iPerls;i++){
            iaZumaPerls[i] = Common.getRandomUInt(iColors);
            if(iLastClr == iaZumaPerls[i]){
                if(++iCnt>1){
                    do{
                        iaZumaPerls[i] = Common.getRandomUInt(iColors);
                    }while(iLastClr == iaZumaPerls[i]);
                    iCnt =0;
                    iLastClr = iaZumaPerls[i];
                }
            }
            else{
                iCnt = 0;
                iLastClr = iaZumaPerls[i];
            }
        }
        iZumaPerlsCount = iPerls;
        updatePerlsInGameArray();
        iLastDspX = -Defines.WIDTH;
		prepareNextPerl();
        // Rounds run 30, 40, 50 and 60 perls; the step to 70 resets to 30 and adds a colour, up to
        // 7.
        if((iBaseNumbersZuma += 10) > 60){
			iBaseNumbersZuma = 30;
			iBaseColorZuma++;
		}
        if(iBaseColorZuma >= 7){
            iBaseColorZuma  = 7;
        }
		iTop=iTopInit + Defs.ZUMA_DIFF_Y;
		iInnerLeft  =  ((Defines.WIDTH - (iPerlsInLine * iPerlWidth)) / 2 ) + iPerlWidth2- Defs.ZUMA_DIFF_X;
		iLeft       =  iInnerLeft - iPerlWidth2;
		iRight      =  iInnerLeft + (iPerlsInLine * iPerlWidth);
	}
	
	/**
	 * Arcade classic starts with five random rows in four colours and no bonus perls; later
	 * bonuses come from the countdown set here.
	 */
	void prepareArcadeClassic()
	{
		Debug.trace("Perls.prepareArcade() - in");
		iArcadeType    =  0;
		iLevelNum      =  0;
		iChainCounter  =  0;
		iMultiplierVal =  0;
		iMultiplierTime=  0;
		bArcadeMode  = true;
		bFailed      = false;
		bUseWaves    = false;
		bFloatingStones = false;
		bBirdStealing   = false;
		bFrozenLevel    = false;
		frozenRowLast   = -1;
		frozenColLast   = -1;
        iNextBonus      = -1;
        iPerlsOnStart   =  0;
        iPerlsLeft      =  0;
		iLevelType     =  GameDef.LTYPE_CLASSIC;
		createRandomPerls(5, 4, 0);
		// With rolls 1 and 7 this is 3*10 + 7 = 37 perls added on top before the first bonus.
		iNextBonus = (Common.getRandomUInt(2) + 2) * iPerlsInLine + Common.getRandomUInt(iPerlsInLine);
		setShotsBetweenBonuses();
		updateDangerousState();
		prepareNextPerl();
		Debug.trace("Perls.prepareArcade() - out");
	}
	
	/**
	 * Arcade drop-down (iArcadeType 2) starts with no pieces; createDropdownPerl spawns them from
	 * update.
	 */
	void prepareArcadeBonus(){
		Debug.trace("Perls.prepareArcade() - in");
		iDropDownMultiplier=0;
		iArcadeType    =  2;
		iLevelNum      =  0;
		iChainCounter  =  0;
		iMultiplierVal =  0;
		iMultiplierTime=  0;
		bArcadeMode  = true;
		bFailed      = false;
		bUseWaves    = false;
		bFloatingStones = false;
		bBirdStealing   = false;
		bFrozenLevel    = false;
		frozenRowLast   = -1;
		frozenColLast   = -1;
		iNextBonus      = -1;
		iPerlsOnStart   =  0;
		iPerlsLeft      =  0;
		iPopedDropDown = 1;
	
		iLevelType     =  GameDef.LTYPE_DROPDOWN;
		iDropDownTimer = GameDef.TIME_DROPDOWN;
		setShotsBetweenBonuses();
		updateDangerousState();
		prepareNextPerl();
		Debug.trace("Perls.prepareArcade() - out");
	}
	
	/**
	 * With getRandomUInt(4) giving 0 the bird waits 130 update calls, and with 3 it waits 325. An
	 * iBirdRow of -1 means no target has been chosen.
	 */
	void initBirdStealing()
	{
		iBirdTimer = 0;
		iBirdSpeed = (Common.getRandomUInt(4) + 2) * 65;
		iBirdRow   = -1;
	}
	
	/**
	 * Chooses a random occupied cell in row 2 or below, unless a target is already set. The walk
	 * uses --tmpIdx <= 0, so rolls 0 and 1 both pick the first occupied cell and a roll k picks
	 * the k-th.
	 */
	void setPerlToSteal()
	{
		if(iBirdRow != -1) return;
		iBirdCol = -1;
		int cnt = 0;
		for(int row = 2; row < iTotalLines; row++)
			for(int col = 0; col < iPerlsInLine; col++)
				if(iaPerls[row][col] != GameDef.INT_NULL)
					cnt++;
		int tmpIdx = Common.getRandomUInt(cnt);
		for(int row = 2; row < iTotalLines; row++)
			for(int col = 0; col < iPerlsInLine; col++)
				if(iaPerls[row][col] != GameDef.INT_NULL)
					if(--tmpIdx <= 0)
					{
						iBirdRow = row;
						iBirdCol = col;
						return;
					}
	}

	/**
	 * Bottom edge of the board at rest.
	 */
	int getBottom() { return iTopInit + (iTotalLines * iPerlHeight); }

	// ====================================================================

	void resetPerlAdd(){ iLastAddedCol = -1; }

	/**
	 * Pushes column iCol down one row and places val in row 0. Nothing happens if the column is
	 * out of range or was the last one used; resetPerlAdd allows it again. A running bonus
	 * countdown may turn the new perl into a special one.
	 */
	void addSpecifiedPerlOnTop(int iCol,int val) {
		if (iCol < 0 || iCol > iPerlsInLine - 1 || iLastAddedCol == iCol) return;
		iaColumnsShifts[iCol] = iPerlHeight2;
		shiftColDown(iCol);
		iaPerls[0][iCol] = val;
		if(iNextBonus != -1)
		{
			if(iNextBonus > 0) iNextBonus--;
			else
			{
				iNextBonus = getNextBonus();
				iaPerls[0][iCol] = getLevelBonus(iaPerls[0][iCol]);
			}
		}
		Arrays.printIntArray(iaPerlsOnStart);
		iPerlsOnStart++;
		iLastAddedCol = iCol;
        updateDangerousState();
	}
	
	void addPerlOnTop(int iCol)
	{
		if (iCol < 0 || iCol > iPerlsInLine - 1 || iLastAddedCol == iCol) return;
		// Centres the shooter over the column's row-0 cell by shifting it back by half the width
		// difference.
		iShooterPosX =  iInnerLeft + (iPerlWidth * iCol) - ((Resources.iShooterW - iPerlWidth) >> 1) - (iPerlWidth >> 1);
		iaColumnsShifts[iCol] = iPerlHeight2;
		shiftColDown(iCol);
		// The colour is drawn from those present when the level started, not those left now.
		iaPerls[0][iCol] = Arrays.intInArray(iaPerlsOnStart, Common.getRandomUInt(Arrays.intsInArray(iaPerlsOnStart)));
		if(iNextBonus != -1)
		{
			if(iNextBonus > 0) iNextBonus--;
			else
			{
				iNextBonus = getNextBonus();
				iaPerls[0][iCol] = getLevelBonus(iaPerls[0][iCol]);
			}
		}
		Arrays.printIntArray(iaPerlsOnStart);
		iPerlsOnStart++;
		iLastAddedCol = iCol;
        updateDangerousState();
	}

	/**
	 * Tells whether a shot may stick at (row, col). A row past the board sets bFailed and still
	 * returns true. Otherwise the cell needs a perl straight above or on the upper diagonal
	 * (up-left on even rows, up-right on odd rows); row 0 returns false.
	 */
	boolean canAddPerl(int row,int col) {
		boolean result = true;
		if(row > iTotalLines - 1){
			bFailed = true;
			return result;
		}
		if(row > 0){
			if(iaPerls[row - 1][col] != GameDef.INT_NULL  || (row % 2 == 0 ? (col > 0 && iaPerls[row - 1][col - 1] != GameDef.INT_NULL) : (col < (iPerlsInLine - 2) && iaPerls[row - 1][col + 1] != GameDef.INT_NULL)))
				return result;
		}
		result = false;
		return result;
	}
	
	/**
	 * Stores val only in an empty cell, mapping 9 to the shell rock 209 as loadLevel does. A row
	 * past the board fails the level instead.
	 */
	void addPerl(int row,int col,int val){
		if(row > iTotalLines - 1){
			bFailed = true;
			return;
		}
		if(iaPerls[row][col] == GameDef.INT_NULL) {
			iaPerls[row][col] = (val == CANDY_9) ? (val + 200) : val ;
			iPerlsOnStart++;
			updateDangerousState();
		}
	}

    /**
     * Lowest row holding anything, or -1 for an empty board.
     */
    int getLastRowForAdd(){
        for(int row=iTotalLines-1;row>=0;row--){
            for(int col=0;col<iPerlsInLine;col++){
                if(iaPerls[row][col] != GameDef.INT_NULL)
                    return row;
            }
        }
        return -1;
    }

	/**
	 * Picks a random occupied column of the row: cnt - getRandomUInt(cnt) selects which occupied
	 * cell to return. With four perls and a roll of 1 it returns the third occupied column.
	 * Returns -1 when that count is never reached.
	 */
	int getColForAdd(int row){
		int cnt = getPerlsInRow(row);
		cnt -= Common.getRandomUInt(cnt);
		for(int i = 0; i < iPerlsInLine; i++)
			if(iaPerls[row][i] != GameDef.INT_NULL)
				if(--cnt == 0)
					return i;
		return -1;
	}
	
	// ============================================================
	
	int getPerlsInRow(int row)
	{
		int cnt = 0;
		for(int i = 0; i < iPerlsInLine; i++)
			if(iaPerls[row][i] != GameDef.INT_NULL) cnt++;
		
		return cnt;
	}
	
	int getPerlsInCol(int col)
	{
		Debug.trace("getPerlsInCol() - in");
		int cnt = 0;
		for(int i = 0; i < iTotalLines; i++)
			if(iaPerls[i][col] != GameDef.INT_NULL) cnt++;
		Debug.trace("getPerlsInCol() - out " + cnt);
		return cnt;
	}
	
	/**
	 * Moves the whole column down one row. The bottom cell is lost, and if it was occupied bFailed
	 * is set; row 0 keeps its old value for the caller to overwrite. Pending pops follow their
	 * perls, so an entry 1023 (row 2, col 3) becomes 1033. Working from the bottom up moves each
	 * entry only once.
	 */
	void shiftColDown(int col)
	{
		if(iaPerls[iTotalLines - 1][col] != GameDef.INT_NULL) bFailed = true;
		for(int i = iTotalLines - 1; i >= 1; i--)
		{
			iaPerls[i][col] = iaPerls[i - 1][col];
			if(iStackedPerlsCount > 0)
			{
				for(int k = 0; k < iStackedPerlsCount; k++)
				{
					int val = iaStackedPerls[k] % 1000;
					int colOfVal = val % iPerlsInLine;
					if(colOfVal == col)
					{
						int row = val / iPerlsInLine;
						if(row == i - 1)
						{
							iaStackedPerls[k] -= val;
							iaStackedPerls[k] += ((row + 1) * iPerlsInLine) + colOfVal;
						}
					}
				}
			}
		}

		updateDangerousState();
	}

	/**
	 * Moves every column one place left, losing column 0 and emptying the last. Returns whether
	 * the new column 0 is empty.
	 */
	boolean shiftColsLeft() {
		boolean result = false;
		Debug.trace("shiftColsLeft() - in");
		for(int col = 1; col < iPerlsInLine; col++){
			for(int row = iTotalLines - 1; row >= 0; row--) {
				iaPerls[row][col - 1] = iaPerls[row][col];
				iaPerls[row][col] = GameDef.INT_NULL;
			}
		}
		Debug.trace("shiftColsLeft() - out");

		return (getPerlsInCol(0) == 0) ? true : result;
	}
	/**
	 * Mirror of shiftColsLeft: the last column is lost and column 0 is emptied. Returns whether
	 * the new last column is empty.
	 */
	boolean shiftColsRight() {
		Debug.trace("shiftColsRight() - in");
		for(int col = iPerlsInLine - 2; col >= 0; col--){
			for(int row = iTotalLines - 1; row >= 0; row--) {
				Debug.trace(col + " , " + row);
				iaPerls[row][col + 1] = iaPerls[row][col];
				iaPerls[row][col] = GameDef.INT_NULL;
			}
		}
		Debug.trace("shiftColsRight() - out");
		return (getPerlsInCol(iPerlsInLine - 1) == 0);
	}

	/**
	 * Zuma fails once the last chain slot is taken. Anchor boards compare the bottom of the lowest
	 * occupied row with the resting bottom. With iTopInit 40 and perls 20 wide and high, the
	 * bottom is 280; iTop 60 and last row 9 give 260, a gap of 20, below 40, so the board is in
	 * danger, and a gap of 0 fails. Other boards are in danger when row iTotalLines -
	 * dangerousStateTrashold holds any perl.
	 */
	void updateDangerousState()
	{
		boolean result = false;
		if(iLevelType == GameDef.LTYPE_ZUMA)
		{
			bDangerousState = false;
			bFailed = bFailed || iaZumaPerls[iaZumaPerls.length - 1] != GameDef.INT_NULL ? true : result;
			return;
		}
		if(iLevelType == GameDef.LTYPE_ANCHOR)
		{
			int iLastRow = getLastRowForAdd();
			int iBottom = iTopInit + (iPerlHeight * iTotalLines);
			int iActual = iTop + (iPerlHeight * (iLastRow + 1));
			int iDH = iBottom - iActual;
			bDangerousState = iDH < (Resources.sprPerlsWidth * 2);
			bFailed = bFailed || iDH <= 0 ;
			return;
		}
		for(int i = iPerlsInLine - 1; i >= 0; i--)
			if(iaPerls[iTotalLines - dangerousStateTrashold][i] != GameDef.INT_NULL)
			{
				bDangerousState = true;
				return;
			}
		bDangerousState = false;
	}
	
	/**
	 * Rebuilds the list of colours present, iPerlsLeft and iRocksInPlay from the board, or from
	 * the chain on Zuma levels. It finishes with activePerls, so the arcade empty-board bonus can
	 * fire from here.
	 */
	void updatePerlsInGameArray()
	{
		Debug.trace("updatePerlsInGameArray() - in");
		iRocksInPlay = 0;
		iPerlsLeft = 0;
		Arrays.resetIntsArray(iaPerlsInGame);
		int val;
		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_BIRD || iLevelType == GameDef.LTYPE_ANCHOR){
			for(int row = iTotalLines - 1; row >= 0; row--)
				for(int col = 0; col < iPerlsInLine; col++) {
					val = getPerlVal(row,col);
					if(val != GameDef.INT_NULL){
						if(val < 7) {
							iPerlsLeft++;
							if(!Arrays.arrayContainsInt(iaPerlsInGame, val))
								Arrays.addIntToArray(iaPerlsInGame, val);
						} else if (val == 8 || val == 9){
							iRocksInPlay++;
						}
					}
				}
		}
		if(iLevelType == GameDef.LTYPE_ZUMA)
			for(int idx = iaZumaPerls.length - 1; idx >= 0; idx--)
			{
				val = iaZumaPerls[idx];
				if(val != GameDef.INT_NULL && val < 7)
					if(!Arrays.arrayContainsInt(iaPerlsInGame, val))
						Arrays.addIntToArray(iaPerlsInGame, val);
			}
		
		iActivePerlsCount = activePerls();
		Debug.trace("iaPerlsInGame contains " + Arrays.intsInArray(iaPerlsInGame));
		Debug.trace("updatePerlsInGameArray() - out");
	}
	
	/**
	 * Returns 11 (rainbow) or 14 (bomb), or INT_NULL when no bonus is given this time.
	 */
	int getBonusPerlType()
	{
		int rainbowType = 11;
		int bonusType = GameDef.INT_NULL;
		// Arcade gives a bomb only when WholeGame.level.iLevelNum is above 5 and the roll is
		// divisible by 3; otherwise it gives a rainbow. Campaign levels use the fixed table below,
		// and unlisted levels give none.
		if(bArcadeMode) {
			int tmp = Common.getRandomUInt(200);
			bonusType = WholeGame.level.iLevelNum > 5 && tmp % 3 == 0 ? 14 : rainbowType;
		} else
			switch(iLevelNum){
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
					break;
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:				
					// The roll divided by 100 gives a band, and only band 1 yields a rainbow.
					switch(Common.getRandomUInt(300) / 100) {
						case 1: bonusType = rainbowType; break;
					}
					break;
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
				case 58:
				case 59:
					bonusType = Common.getRandomUInt(100) % 2 != 0 ? GameDef.INT_NULL : rainbowType;
					break;
				case 80:
					// Band 1 gives a bomb, band 2 nothing and any other band a rainbow.
					switch(Common.getRandomUInt(300) / 100) {
						case 1: bonusType = 14; 		break;
						case 2: 				break;
						default: bonusType = rainbowType; break;
					}
					break;
				default: Debug.trace("level " + iLevelNum + " -> Perls.getBonusPerlType() not defined");
					break;
			}
			
		return bonusType;
	}
	
	void setShotsBetweenBonuses()
	{
		// Six to nine shots when getRandomUInt(4) yields 0 to 3.
		iNextBonusInXShots = Common.getRandomUInt(4) + 6;
	}

	/**
	 * Gives every switch perl a new colour drawn from those still on the board, so 503 may become
	 * 501. iaPerlsInGame must be current when this runs.
	 */
	void changeSwitchPerls(){
		if(iLevelType != GameDef.LTYPE_ZUMA) {
			for(int iRow = 0; iRow < iTotalLines; iRow++) {
				for(int iCol = 0; iCol < iPerlsInLine; iCol++) {
					int pval = iaPerls[iRow][iCol];
					if(pval >= 500 && pval < 600) {
						iaPerls[iRow][iCol] = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt(Arrays.intsInArray(iaPerlsInGame))) + 500;
					}
				}
			}
		}
	}
	
	/**
	 * After pops, rerolls the prepared shot if it is a plain colour that has left the board. It
	 * does the same for the player's loaded perl while that perl is at rest. Specials above
	 * CANDY_6 are kept.
	 */
	void updatePreparedPerl() {
		if(Arrays.intsInArray(iaPerlsInGame) != 0 && iPreparedPerl <= CANDY_6) {
			if(!Arrays.arrayContainsInt(iaPerlsInGame, iPreparedPerl))
				iPreparedPerl = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt(Arrays.intsInArray(iaPerlsInGame)));
			if(WholeGame.level.player.perlType != GameDef.INT_NULL && WholeGame.level.player.perlSpd == 0 && WholeGame.level.player.perlType <= CANDY_6 && !Arrays.arrayContainsInt(iaPerlsInGame, WholeGame.level.player.perlType))
				WholeGame.level.player.perlType = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt(Arrays.intsInArray(iaPerlsInGame)));
		}
	}

	void updateFrames() {
		if(++iSpecialFrame > 11) iSpecialFrame = 0;
	}
	void paintInk(Graphics g,int iX,int iY){
		g.drawImage(Resources.imgPiercing,iX,iY,0);
	}


	void paintElectric(Graphics g, int iX, int iY) {
		g.drawImage(Resources.imgPiercing,iX,iY,0);
	}

	/**
	 * Draws the hidden colour first, offset by the cover position, then draws the rock frame over
	 * it.
	 */
	void paintCover(Graphics g,int iX,int iY,int frame,int hiden){
		Resources.sprPerls.setFrame(hiden);
		Resources.sprPerls.setPosition(Resources.iCoverX + iX, Resources.iCoverY + iY);
		Resources.sprPerls.paint(g);
		
		Resources.sprRock.setFrame(frame);
		Resources.sprRock.setPosition(iX,iY);
		Resources.sprRock.paint(g);
	}
	
	boolean perlWasDestroyed(){
		return bDestroyedPerl;
	}
	
	boolean isBombReady(){
		return bBombReady;
	}

    /**
     * Queues a cannon (901) or a bomb (14) for the next prepareNextPerl.
     */
    void prepareNextSpecial(int special){
        if(special==901){
            bNextPerlIsCannon = true;
        }
        if(special==14){
            bNextPerlIsBomb = true;
        }
    }
	
	/**
	 * 902 is handled in placePerl by explodeColorMatch, and testPerl uses 901 to destroy cells.
	 * prepareBomb (14) and prepareRainbow (11) both set bBombReady.
	 */
	void prepareInk(){
		iPreparedPerl = 902;
	}
	
	void prepareCannon(){
		iPreparedPerl = 901;
		bDestroyedPerl=false;
	}

	void prepareBomb() {
        iPreparedPerl = 14;
        bBombReady = true;
    }
	
	void prepareRainbow(){
		iPreparedPerl = 11;
	    bBombReady = true;
	}
	
	/**
	 * Turns a plain prepared colour into its pointer form (3 becomes 603) and returns it. Values
	 * of 7 or more are returned unchanged, so a second call changes nothing.
	 */
	int returnPointer(){
        if(iPreparedPerl < 7)  iPreparedPerl += 600;
        return iPreparedPerl;
	}
	
	/**
	 * Refreshes the colour list, then draws the next shot from it. On an empty board it picks from
	 * iGenerateFrom colours on drop-down levels and from three colours otherwise. Arcade Zuma
	 * skips bonuses. Other modes count down iNextBonusInXShots, and when it runs out a bonus perl
	 * may replace the shot. A queued cannon and then a queued bomb override the shot, so the bomb
	 * wins if both are queued. Switch perls are recoloured last.
	 */
	void prepareNextPerl() {  
        Debug.trace("Perls.prepareNextPerl() - in");
		updatePerlsInGameArray();

        if(Arrays.intsInArray(iaPerlsInGame) == 0) {
            if (iLevelType == GameDef.LTYPE_DROPDOWN) iPreparedPerl = Common.getRandomUInt(iGenerateFrom);
            else iPreparedPerl = Common.getRandomUInt(CANDY_3);
            bNextPerlReady = true;
        } else {
            iPreparedPerl = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt(Arrays.intsInArray(iaPerlsInGame)));
            Debug.trace("iPreparedPerl => " + iPreparedPerl);

            if(bArcadeMode && (iLevelType==GameDef.LTYPE_ZUMA))
            {
                bNextPerlReady = true;
                changeSwitchPerls();
            }
            else
            {
                if(iNextBonusInXShots > 0)
                    iNextBonusInXShots--;
                else
                {
                    setShotsBetweenBonuses();

                    int bonusPerl = getBonusPerlType();
                    Debug.trace("bonusPerl = " + bonusPerl);
                    if(bonusPerl != GameDef.INT_NULL) iPreparedPerl = bonusPerl;
                }
            	if(bNextPerlIsCannon) {
                    prepareCannon();
                    bNextPerlIsCannon = false;
                }
                if(bNextPerlIsBomb){
                	prepareBomb();
                    WholeGame.level.incBombCnt();
        			bNextPerlIsBomb = false;
                }
                bNextPerlReady = true;
                changeSwitchPerls();
                Debug.trace("Perls.prepareNextPerl() - out");
            }
		}
	}
	
	/**
	 * tval counts the steps left to a multiplier of 10: a multiplier of 0 gives 10, 4 gives 6, and
	 * 10 or more gives 0. The window is TIME_MULTIPLIER plus GameDef.barValue of that count out of
	 * 10.
	 */
	int getMultiplierTime()
	{
        int tval = iMultiplierVal < 10 ? iMultiplierVal : 10;
        tval = 10 - tval;
        return (GameDef.TIME_MULTIPLIER + GameDef.barValue(tval, 10, GameDef.TIME_MULTIPLIER));
	}
	
	/**
	 * The window is computed from the value before it is increased.
	 */
	void incMultiplier()
	{
		iMultiplierTime = getMultiplierTime();
		iMultiplierVal++;
		if(iLevelType == GameDef.LTYPE_ZUMA)
			iZumaMultiplier++;
		if(iLevelType == GameDef.LTYPE_DROPDOWN)
			iDropDownMultiplier++;
	}
	
	/**
	 * Breaks the chain and records a bad hit with the level.
	 */
	void resetChainCounter()
	{		
		iChainCounter = 0;
		WholeGame.level.incBadHit();
    }

	int getChainCntInt()
	{
		return iChainCounter;
	}
	
	String getChainCnt()
	{
		return "" + iChainCounter;
	}
	
	void incChainCounter()
	{
		iChainCounter++;
	}
	
	/**
	 * True from the tenth consecutive hit onward.
	 */
	boolean isNumberDoubled()
	{		
		return  iChainCounter > 9;
	}
    
	/**
	 * Lands a shot of value type at (row, col) after it hit the cell (iPerlRow, iPerlCol), and
	 * collects what it pops into iaStackedPerls. Popping starts when at least three are found or
	 * the shot is a bomb. It returns false only when a type 15 shot hits a frozen level, which
	 * thaws the ice without placing the shot.
	 */
	boolean placePerl(int row, int col, int iPerlRow, int iPerlCol, int type) {
		Debug.trace("placePerl " + row + ", " + col + ", " + iPerlRow + ", " + iPerlCol);
		// Cleared on every landing; only a bomb shot sets it, to the landing cell index.
		iBombPerl = GameDef.INT_NULL;
		if(bFrozenLevel)
		{
			// Thaws around the hit cell with a reach of 4 for type 15 and 3 for anything else.
			unfrozePerls(iaStackedPerls, iPerlRow, iPerlCol, type, type == 15 ? 4 : 3);
			Arrays.resetIntsArray(iaStackedPerls);
			iStackedPerlsCount = 0;
			if(type == 15)
				return false;
		}
		Arrays.resetIntsArray(iaStackedPerls);
		
		// The raw type goes into the cell first so the searches below see it.
		iaPerls[row][col] = type;
        updateDangerousState();
		// Rainbow tests each neighbour's colour and bomb collects cells up to three steps away.
		// Ink (902) clears the cell at [row][iPlayerCol] and takes every perl of the hit colour.
		// Anything else floods its own colour.
		if(type == 11) markPerlsRainbow(iaStackedPerls, row, col);
        else if(type==14)
        {
        	iBombPerl=row*iPerlsInLine+col;
            explodePerls(iaStackedPerls,row,col,4);
            bBombReady = false;
        } 
		else if(type == 902)
        {
            iaPerls[row][iPlayerCol] = GameDef.INT_NULL;
            explodeColorMatch(iPerlRow, iPerlCol);
        }
		else markPerls(iaStackedPerls, row, col);
		iStackedPerlsCount = Arrays.intsInArray(iaStackedPerls);
		Debug.trace("iStackedPerlsCount = " + iStackedPerlsCount);
		if(iStackedPerlsCount >= 3 || type == 14)
		{
			if(WholeGame.level.player.playerBounces >= 2)
				WholeGame.level.testAchievement(GameDef.ACH_ANGLE_MASTER);
			boolean bPointer=false,bBomb=false,bStop=false;
			int iBombRow = 0, iBombCol = 0;
			// Reads raw values to find whether the group holds pointer, bomb or stop perls. The
			// explosion centre is the cell of the last entry read, which is index 0.
			for(int i = iStackedPerlsCount - 1; i >= 0; i--)
			{
                if (iaStackedPerls[i] != GameDef.INT_NULL) {
                    int v = val2perlAbs(iaStackedPerls[i]);
                    bPointer = (v >= 600 && v < 700 || bPointer)?true:false;
                    bBomb = (v >= 700 && v < 800 || bBomb)?true:false;
                    bStop = (v >= 800 && v < 900 || bStop)?true:false;
                    iBombRow = iaStackedPerls[i] / iPerlsInLine;
                    iBombCol = iaStackedPerls[i] % iPerlsInLine;
                }
			}
			// A bomb in the group adds everything within three steps of that centre to the pop
			// list, without duplicates.
			if(bBomb){
				Arrays.resetIntsArray(iaTestedPerls);
				explodePerls(iaTestedPerls,iBombRow,iBombCol,4);
				Arrays.addUniqueIntsToArray(iaStackedPerls, iaTestedPerls);
                iStackedPerlsCount = Arrays.intsInArray(iaStackedPerls);
			}
			if(bPointer)
				WholeGame.level.player.playerPointer +=10;
			if(bStop)
				WholeGame.level.iTimeToActionDelay = 15000;
			// Adding 1000 gives each entry a two-step countdown that the paint methods read as
			// v/500; 1045 is row 4, col 5, frame 2.
			for(int i = iStackedPerlsCount - 1; i >= 0; i--)
				if(iaStackedPerls[i] != GameDef.INT_NULL) iaStackedPerls[i] += 1000;							
				
			iPerlsToPop = iStackedPerlsCount;
			incMultiplier();
			incChainCounter();
			// The third, sixth and tenth multiplier steps each play a sound and set Level.figState
			// for idx_octopus, with its timer at 100.
			if(iMultiplierVal == 3) {
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelNice);
				WholeGame.sounds.playSound(2,GameDef.SND_HAPPY1,10);
				Level.figState[WholeGame.level.idx_octopus] = 1;
				GameDef.figStateTimer[WholeGame.level.idx_octopus] = 100;
			}
			if(iMultiplierVal == 6) {
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelPerfect);
				WholeGame.sounds.playSound(2,GameDef.SND_HAPPY2,10);
				Level.figState[WholeGame.level.idx_octopus] = 1;
				GameDef.figStateTimer[WholeGame.level.idx_octopus] = 100;
			}
			if(iMultiplierVal == 10) {
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelBrilliant);
				WholeGame.sounds.playSound(2,GameDef.SND_HAPPY3,10);
				Level.figState[WholeGame.level.idx_octopus] = 1;
				GameDef.figStateTimer[WholeGame.level.idx_octopus] = 100;
			}
		}
		else
		{
			// A rainbow that matched nothing takes the decoded colour of the perl it hit; any
			// other miss breaks the chain.
			if(type == 11) {
				iaPerls[row][col] = getPerlVal(iPerlRow, iPerlCol);
				WholeGame.level.checkLameAch();
			}
			else resetChainCounter();
			iStackedPerlsCount = 0;
			Arrays.resetIntsArray(iaStackedPerls);
			bNextPerlReady = true;
		}

		return true;
	}
	
	/**
	 * Horizontal offset of a row. Bird boards slide by up to one perl width in iBirdDirection as
	 * iBirdTimer nears iBirdSpeed. On Zuma, tmp is the row direction (+1 or -1) and the offset
	 * depends on how far the move countdown has run. Other types get 0.
	 */
	int getDspX(int tmp) {
		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_ANCHOR) return 0;
		if(iLevelType == GameDef.LTYPE_BIRD) return GameDef.barValue(iBirdTimer, iBirdSpeed, iPerlWidth) * iBirdDirection;
		if(iLevelType == GameDef.LTYPE_ZUMA) return (-1 * tmp * iPerlWidth2) + (GameDef.barValue(ZUMA_MOVE_TIME - iZumaMoveTime, ZUMA_MOVE_TIME, iPerlWidth) * tmp);
		return 0 ;
	}
	
	/**
	 * Called with a column index. A column that was just pushed is drawn higher by its remaining
	 * shift and settles as paintClassicLevel counts that shift down.
	 */
	int getDspY(int tmp) { return ((iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_ANCHOR) ? -iaColumnsShifts[tmp] : 0) ; }

	/**
	 * Clears an occupied cell and counts its colour; only the first destruction since
	 * prepareCannon adds to the chain.
	 */
	void destroyPerl(int row,int col,int dspx)
	{
		if(iaPerls[row][col] != GameDef.INT_NULL)
		{
			increasePerlsCounter(iaPerls[row][col]);
			if(!bDestroyedPerl)incChainCounter();
			bDestroyedPerl = true;
			iaPerls[row][col] = GameDef.INT_NULL;
			WholeGame.level.bRefreshStatusPerls = true;
		}
	}
	
	/**
	 * Each hit takes 100 off the rock. A 308 breaks on the third hit (208, 108, then gone). A
	 * covered 30308 goes to 30208, 30108 and then 30008, whose remainder 8 is under 100, so the
	 * cell becomes the hidden code minus one, colour 2. Breaking updates the rock and arcade
	 * counters and requests a shake so that freed perls fall.
	 */
	void damageRock(int row, int col, int dspx) {
		iaPerls[row][col] -= 100;
		int val = iaPerls[row][col];
		boolean bRock = val >= 10000;
		if(bRock) { // the covered candy is kept in the ten-thousands
			iHlpCandy = val / 10000;
			val -= iHlpCandy * 10000;
		}
		if(val < 100) {
			iaPerls[row][col] = GameDef.INT_NULL;
            if (bRock) {
                iaPerls[row][col] = iHlpCandy - 1;
                WholeGame.level.incCoveredCnt();
            }
            if(!bRock)WholeGame.level.incSpoiledCnt();
            iRocksInPlay--;
            bShakePerlsNeeded = true;
            WholeGame.level.iArcadePerlsLeft--;
            WholeGame.level.bRefreshStatusPerls = true;
        }
        if (bRock) {
            WholeGame.level.player.incScore(COVERED_CANDY_SCORE);
            X.canvas.createScoreLabel(iLeft + (Resources.sprPerlsWidth * col), iTop + (Resources.iPerlsHeight * row), COVERED_CANDY_SCORE);
        } else {
            WholeGame.level.player.incScore(BROKEN_CANDY_SCORE);
            X.canvas.createScoreLabel(iLeft + (Resources.sprPerlsWidth * col), iTop + (Resources.iPerlsHeight * row), BROKEN_CANDY_SCORE);
        }
		incChainCounter();
	}
		
	/**
	 * Tells whether any neighbour of the cell at row iPerlRow, column iPerlCol is occupied: left,
	 * right, above, and one upper diagonal chosen by column parity. The offsets come from the
	 * fields iPlayerRow and iPlayerCol, which must name the same cell.
	 */
	boolean testNeigbrhood(int iPerlRow,int iPerlCol)
	{
		iAncRow = iPlayerRow - 1;
		iFolRow = iPlayerRow + 1;
		iAncCol = iPlayerCol - 1;
		iFolCol = iPlayerCol + 1;
		iLine = iPerlCol % 2;
		return 
		    	(iAncCol >=  0             && iaPerls[iPerlRow][iAncCol] != GameDef.INT_NULL) ||
		        (iFolCol <  iPerlsInLine   && iaPerls[iPerlRow][iFolCol] != GameDef.INT_NULL) ||
		        (iAncRow >=  0             && (iaPerls[iAncRow][iPerlCol] != GameDef.INT_NULL || (iLine == 0 ? (iFolCol < iPerlsInLine && iaPerls[iAncRow][iFolCol] != GameDef.INT_NULL) : (iAncCol >= 0 && iaPerls[iAncRow][iAncCol] != GameDef.INT_NULL)))) ;
	}
	
	boolean testPerl(int iX,int iY,int spdX,int spdY,int type)
	{
		
		boolean result = false;
		bNextPerlReady = false;
		iSpeedX2 = 0;
		iSpeedY2 = 0;
		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_ANCHOR || iLevelType == GameDef.LTYPE_BIRD)
		{
			int length = iaPerls.length;
			int dspx, dspy = iTop << 4;			
			// Worked example: with iTop 40, perl height 20 and iY = 105*16, (1680 - 640)/20 = 52,
			// and 52 >> 4 = 3, so the shot is in row 3.
			int iPlayerRowNext = ((iY + spdY - dspy) / iPerlHeight) >> 4;
			iPlayerRow = ((iY - dspy) / iPerlHeight) >> 4;
			iNextRow2 = (((iY + iSpeedY2 - dspy) / iPerlHeight) >> 4);
			// Below the last row, the shot can only fail the level, if its next step enters an
			// occupied bottom-row cell.
			if(iPlayerRow > iTotalLines - 1) {
				Debug.trace("  >> iPlayerRow = " + iPlayerRow + " => " + iPlayerRowNext);
				if(iPlayerRowNext < iTotalLines)
				{
					Debug.trace(" iPlayerRowNext = " + iPlayerRowNext + " -> " + iTotalLines);
					dspx = (iInnerLeft + getDspX(iPlayerRowNext) - ((iPlayerRowNext % 2 == 0) ? iPerlWidth2 : 0)) << 4;
					int iPlayerColNext = ((iX + spdX - dspx) / iPerlWidth) >> 4;
					if(iPlayerColNext >= 0 && iPlayerColNext < iPerlsInLine && iaPerls[iPlayerRowNext][iPlayerColNext] != GameDef.INT_NULL) bFailed = true;
				}
				iPlayerRowLast = iPlayerRow;
				return result;
			}
			else if(iPlayerRow > 0 && iPlayerCol > 0 && iPlayerCol < iPerlsInLine && iaPerls[iPlayerRow][iPlayerCol] == GameDef.INT_NULL)
			{
				// Remembers an empty cell outside row 0 and column 0 as a fallback landing place.
				iLastNotNullRow = iPlayerRow;
				iLastNotNullCol = iPlayerCol;
			}
				
			if(iPlayerRowNext >= iTotalLines)
			{ iPlayerRowLast = iPlayerRow; return result; }

			// On anchor levels a shot above row 0 counts as touching the anchor and is treated as
			// being in row 0; on other levels it is ignored.
			boolean bOnAnchor = false;
			if( iLevelType == GameDef.LTYPE_ANCHOR )
			{
				if( iPlayerRow < 0 )
				{
					iPlayerRow = 0;
					bOnAnchor = true;
				}
			}
			else
			{
				if( iPlayerRow < 0 )
					return false;
			}
			// Even rows sit half a perl further left, so their column origin is shifted by
			// iPerlWidth2.
			dspx = (iInnerLeft + getDspX(iPlayerRow) - ((iPlayerRow % 2 == 0) ? iPerlWidth2 : 0)) << 4;
			iPlayerCol = ((iX - dspx) / iPerlWidth) >> 4;
			if(iPlayerCol < 0)
				return result;
			else if(iPlayerCol > iPerlsInLine - 1) return result;
			{
				int iNextPerlVal;
				iNextCol2 = (((iX - dspx + iSpeedX2) / iPerlWidth) >> 4);				
				int iX2 = iX + spdX;
				int iY2 = iY + spdY;
				
				if( iLevelType == GameDef.LTYPE_ANCHOR )
				{
					if( iPlayerRowNext < 0 )
					{
						iPlayerRowNext = 0;
						bOnAnchor = true;
					}
				}
				else 
				{
					if( iPlayerRowNext < 0 )
						return false;
				}			
				dspx = (iInnerLeft + getDspX(iPlayerRowNext) - ((iPlayerRowNext % 2 == 0) ? iPerlWidth2 : 0)) << 4;			
				int iPlayerColNext = ((iX2 - dspx) / iPerlWidth) >> 4;

				if(iPlayerColNext < 0 )
					return  result;
				else if(iPlayerColNext > iPerlsInLine - 1) return  result;
				
				iNextPerlVal = iaPerls[iPlayerRowNext][iPlayerColNext];
				// A cannon reaching the anchor drops every group that is no longer attached.
				if(bOnAnchor && type == 901)
				{
					shakePerls();
					bNextPerlReady = true;
					return true;
				}
				else
				{
					if(!bOnAnchor)
					{
						// A cannon clears the cell ahead, scoring 3 if it was occupied, and keeps
						// flying.
						if(type == 901){
							if(iaPerls[iPlayerRowNext][iPlayerColNext] != GameDef.INT_NULL) WholeGame.level.player.incScore(3);
							destroyPerl(iPlayerRowNext, iPlayerColNext, dspx);
							return false;
						}
						else if(((iNextPerlVal >= 100 && iNextPerlVal < 500) || (iNextPerlVal >= 10000)) && type != 14)
						{
							// A rock or covered rock ahead is damaged instead of joined. The shot
							// ends there unless it is type 15, which goes on to be placed.
							damageRock(iPlayerRowNext, iPlayerColNext, dspx);
							if(type != 15) {
							  bNextPerlReady = true;
							  return true;
							}
						}
						if(iNextPerlVal != GameDef.INT_NULL) {
							if (iPlayerRow > iTotalLines - 1)
							{
								bFailed = true;
								result = true;
							}
							else if((iaPerls[iPlayerRow][iPlayerCol] != GameDef.INT_NULL && type != 15 && iaPerls[iPlayerRow][iPlayerCol] == 10))
							{
								// The current cell holds 10. The shot bounces vertically when the
								// cell two steps ahead is still in the same row, and keeps flying.
								iPlayerRowNext = (iY2 + spdY - dspy) / iPerlHeight >> 4;
								if(iPlayerRow == iPlayerRowNext) WholeGame.level.player.perlSpdY *= -1;
								result = false;
							}
							else{
								if(type != 901){
									// If the current cell is occupied, the shot falls back to the
									// previous step's cell and then to the remembered empty cell
									// before placing.
									if(iaPerls[iPlayerRow][iPlayerCol] != GameDef.INT_NULL) {
										iPlayerRow = iPlayerRowLast;
										iPlayerCol = iPlayerColLast;
										if(iPlayerRow > iTotalLines - 1)
										{
											bFailed = true;
											return false;
										}
									}
									if(iaPerls[iPlayerRow][iPlayerCol] != GameDef.INT_NULL)
									{
										iPlayerRow = iLastNotNullRow;
										iPlayerCol = iLastNotNullCol;
									}
									result =  placePerl(iPlayerRow, iPlayerCol, iPlayerRowNext, iPlayerColNext, type);
								}
								else{
									result = false;
								}
							}
						} else { iPlayerRowLast = iPlayerRow; iPlayerColLast = iPlayerCol; result = false; }
					}
					else
					{
						// On the anchor the shot lands in its row-0 cell, or in the remembered
						// empty cell if that one is taken.
						result = iaPerls[iPlayerRow][iPlayerCol] == GameDef.INT_NULL ? placePerl(iPlayerRow, iPlayerCol, iPlayerRowNext, iPlayerColNext, type) : placePerl(iLastNotNullRow, iLastNotNullCol, iPlayerRowNext, iPlayerColNext, type);
					}
				}
			}
		}
		// Zuma: walks the chain in its drawn snake shape and catches the shot on the first perl
		// within one perl width of its next position in both axes, inserting the shot there.
		if(iLevelType == GameDef.LTYPE_ZUMA)
		{
			int length = iaZumaPerls.length;
			int ypos = iTop - Resources.iPerlsHeight;
			int xpos = iInnerLeft;
			int mark=1;
			// Row spacing follows the screen height: up to 130 pixels it is the perl width minus
			// 1, up to 160 exactly the width, otherwise the width plus 2.
			int gap = iPerlWidth + 2;
			if (GameDef._HEIGHT <= 130) {
				gap = iPerlWidth - 1;
			} else if (GameDef._HEIGHT <= 160) {
				gap = iPerlWidth;
			}
			int gap2 = gap / 2;
			
			int dspx;
			for(int i = 0; i < length; i++)
			{
				int dspy = 0;
				// The first and last slot of each row move vertically with the chain step, so a
				// perl slides round the corner between rows.
				if(i % iPerlsInLine == iPerlsInLine - 1 && mark == 1) dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				else if(i % iPerlsInLine == 0 && mark == 1) dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				else if(i % iPerlsInLine == iPerlsInLine - 1 && mark == -1) dspy =  gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				else if(i % iPerlsInLine == 0 && mark == -1) dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				// Every ten slots the row drops, the direction flips, and x steps once in the new
				// direction so the new row starts under the corner.
				if(i>0)if (i % iPerlsInLine == 0) {
					ypos +=  gap;
					mark *= -1;
					xpos += iPerlWidth * mark;
				}
				if(iaZumaPerls[i] == GameDef.INT_NULL) xpos += iPerlWidth * mark;
				else
				{
					dspx = getDspX(mark);
					if(mark == -1) dspx += iPerlWidth;
					int dx = Math.abs(((xpos + dspx) << 4) - (iX + spdX));
					int dy = Math.abs(((ypos + dspy ) << 4) - (iY + spdY));
					xpos += iPerlWidth * mark;
					// While pops are pending the chain cannot shift, so the shot flies on.
					if(dx <= iPerlWidth  << 4 && dy <= iPerlWidth  << 4 && Arrays.intsInArray(iaStackedPerls) == 0)
					{
						// Opens slot i, puts the shot there, moves the end marker back, clears
						// iMultiplierVal and checks for a run of three.
						movePerlsZuma(i);
						iaZumaPerls[i] = type;
						iZumaPerlsCount++;
						iZumaEnd--;
						iMultiplierVal = 0;
						makeZumaPopping(i);
						return true;
					}
				}
			}
		}
        // Drop-down: row 1 of a slot holds x in pixels and row 2 holds y times 4. The shot
        // position is reduced to pixels and compared within one perl width and one perl height.
        if(iLevelType==GameDef.LTYPE_DROPDOWN){
            int iX2 = iX >> 4;
            int iY2 = iY >> 4;
            for(int i = iPerlsInLine - 1; i >= 0; i--)
            {
                if(iaPerls[0][i] != GameDef.INT_NULL)
                {
                    int dx = Math.abs(iaPerls[1][i] - iX2);
                    if(dx <= iPerlWidth)
                    {
                        int dy = Math.abs((iaPerls[2][i] >> 2) - iY2);
                        if(dy <= iPerlHeight)
                        {
                            iPopedDropDown++;
                            updateRocksBonus();
                            incMultiplier();
                            incChainCounter();
                            bHitSameColor = false;
                            if(iaPerls[0][i] == type) {
                                X.canvas.createCongratLabel(0, 0, Resources.sprLabelNice);
                                bHitSameColor = true;
                            }
                            int iBase;
                            // Except on level 35, hitting a different colour resets the multiplier
                            // to 1. After a bounce the base is 50 times (bounces + 1): two bounces
                            // give 150, which scores 450 with a multiplier of 3. Arcade also
                            // multiplies by iDropDownMultiplier, which is at least 1.
                            if(iLevelNum != 35) {
                                if (!bHitSameColor)iMultiplierVal = 1;
                                iBase = NORMAL_HIT_SCORE * (WholeGame.level.player.playerBounces > 0 ? (WholeGame.level.player.playerBounces + 1) : 1);
                            } else{
                                iBase = NORMAL_HIT_SCORE;
                            }
                            if(bArcadeMode && iLevelType == GameDef.LTYPE_DROPDOWN){
                                if (iDropDownMultiplier <= 1) iDropDownMultiplier = 1;
                                iBase  *= iDropDownMultiplier;
                            }
                            WholeGame.level.player.incScore(iMultiplierVal * iBase);
                            if(iMultiplierVal > 1)
                                X.canvas.createScoreLabel(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i] >> 2) + iPerlHeight2, iMultiplierVal, iBase);
                            else X.canvas.createScoreLabel(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i] >> 2) + iPerlHeight2, iBase);
                            iaPerls[0][i] = GameDef.INT_NULL;
                            WholeGame.level.incPoppedBubbles(iBase);
                            WholeGame.sounds.playSound_Pop();
                            bNextPerlReady = true;
                            return true;
                        }
                    }
                }
            }
        }


		return result;
	}
	
	/**
	 * Queues the run containing chain index idx for popping when it has three or more perls;
	 * otherwise it clears the queue. In both cases the next shot may then be prepared.
	 */
	void makeZumaPopping(int idx)
	{
		Arrays.resetIntsArray(iaStackedPerls);
		markPerlsZuma(iaStackedPerls, idx);
		iStackedPerlsCount = Arrays.intsInArray(iaStackedPerls);
		if(iStackedPerlsCount >= 3 )
		{
			incMultiplier();
			for(int k = iStackedPerlsCount - 1; k >= 0; k--)
				if(iaStackedPerls[k] != GameDef.INT_NULL) iaStackedPerls[k] += 1000;
			iPerlsToPop = iStackedPerlsCount;
			bNextPerlReady = true;
			return;
		}
		iStackedPerlsCount = 0;
		Arrays.resetIntsArray(iaStackedPerls);
		bNextPerlReady = true;	
	}
	
	/**
	 * Drops every group that is no longer attached. All occupied cells go into iaTestedPerls. Each
	 * remaining cell is flood-filled into iaGroupedPerls, which removes those cells from
	 * iaTestedPerls, and makeFallingPerls judges the group; this repeats until none remain.
	 * Falling cells become sprites at their board positions and are cleared, but their indexes
	 * stay in iaFallingPerls for paintClassicLevel to score. Bird boards skip the dropping.
	 */
	void shakePerls()
	{
		Arrays.resetIntsArray(iaTestedPerls);
		int i;
		for(i = 0; i < iTotalLines; i++)
			for(int i2 = 0; i2 < iPerlsInLine; i2++)
				if(iaPerls[i][i2] != GameDef.INT_NULL)
					Arrays.addIntToArray(iaTestedPerls, (iPerlsInLine * i) + i2);
	
		if(iLevelType != GameDef.LTYPE_BIRD) {
			iFallOffs = 0;
			Arrays.resetIntsArray(iaFallingPerls);
			for (;;) {
				int len2 = iaTestedPerls.length;
				for (i = 0; i < len2; i++)
					if (iaTestedPerls[i] != GameDef.INT_NULL) {
						Arrays.resetIntsArray(iaGroupedPerls);
						groupPerls(iaTestedPerls[i]);
						makeFallingPerls();
					}
				if (Arrays.intsInArray(iaTestedPerls) > 0);
				else break;
			}

			if (Arrays.intsInArray(iaFallingPerls) > 0) {
				int len = Arrays.intsInArray(iaFallingPerls);

				// Ten or more perls dropped at once earn an achievement.
				if (len >= 10)
					WholeGame.level.testAchievement(GameDef.ACH_BUBBLE_MASTER);
				for (i = 0; i < len; i++) {
					int val = Arrays.intInArray(iaFallingPerls, i);
					int row = val / iPerlsInLine;
					int col = val % iPerlsInLine;
					addPerlToArr(iaPerls[row][col], iInnerLeft - (row % 2 == 0 ? iPerlWidth2 : 0) + (iPerlWidth * col) + getDspX(row), iTop + (iPerlHeight * row));
					iaPerls[row][col] = GameDef.INT_NULL;
				}
				updateDangerousState();
			}
		}
		bShakePerlsNeeded = false;
		bNextPerlReady = true;
	}

	/**
	 * Recursive flood fill over iaTestedPerls from board index val. It follows left, right,
	 * straight down, and one diagonal up and down: up-left and down-left on even rows, and
	 * up-right and down-right on odd rows when the column is below 8.
	 */
	void groupPerls(int val)
	{
		Arrays.addUniqueIntToArray(iaGroupedPerls, val);
		Arrays.removeIntFromArray(iaTestedPerls, val);
		int x = val % iPerlsInLine;
		int y = val / iPerlsInLine;
	
		if(x > 0) { // test left
			int tx = x - 1;
			int val2 = (iPerlsInLine * y) + tx;
			if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
		}
		if(x < iPerlsInLine - 1) { //right
			int tx = x + 1;
			int val2 = (iPerlsInLine * y) + tx;
			if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
		}
	
		if(y > 0) //top
		{
			int ty = y - 1;
			if(y % 2 == 0)
			{
				if(x > 0) {
					int tx = x - 1;
					int val2 = (iPerlsInLine * ty) + tx;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
				}
			}
			else{
				if(x < iPerlsInLine - 2) {
					int tx = x + 1;
					int val2 = (iPerlsInLine * ty) + tx;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
				}
			}
		}
			
		if(y < iTotalLines - 1) //down
		{
			int ty = y + 1;
			if(y % 2 == 0)
			{
				if(x > 0) {
					int tx = x - 1;
					int val2 = (iPerlsInLine * ty) + tx;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
				}
			}
			else{
				if(x < iPerlsInLine - 2){
					int tx = x + 1;
					int val2 = (iPerlsInLine * ty) + tx;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
				}
			}
			int val2 = (iPerlsInLine * ty) + x;
			if(Arrays.arrayContainsInt(iaTestedPerls, (val2))) groupPerls(val2);
		}
	}
	
	/**
	 * Flood fill for the snake chain. At the first and last column it also joins column 0 of the
	 * row above or below, depending on row parity, and then continues sideways through groupPerls.
	 */
	void groupPerlsZuma(int val) {
		Arrays.addUniqueIntToArray(iaGroupedPerls, val);
		Arrays.removeIntFromArray(iaTestedPerls, val);
		int x = val % iPerlsInLine;
		int y = val / iPerlsInLine;
		if (x == 0) {
			if (y % 2 == 0) {
				if (y > 0) {
					int val2 = ((y - 1) * iPerlsInLine) + 0;
					if (Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerlsZuma(val2);
				}
			} else if (y < iTotalLines - 1) {
				int val2 = ((y + 1) * iPerlsInLine) + 0;
				if (Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerlsZuma(val2);
			}
		}
		if (x == iPerlsInLine - 1) {
			if (y % 2 == 0) {
				if (y < iTotalLines - 1) {
					int val2 = ((y + 1) * iPerlsInLine) + 0;
					if (Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerlsZuma(val2);
				}
			} else if (y > 0) {
				int val2 = ((y - 1) * iPerlsInLine) + 0;
				if (Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerlsZuma(val2);
			}
		}

		if (x > 0) { // test left
			int tx = x - 1;
			int val2 = (iPerlsInLine * y) + tx;
			if (Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
		}
		if (x < iPerlsInLine - 1) { //right
			int tx = x + 1;
			int val2 = (iPerlsInLine * y) + tx;
			if (Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
		}
	}

	
	/**
	 * Decoded value of the cell at board index val (row*10+col); val2perlAbs returns the raw
	 * value.
	 */
	int val2perl(int val) {
		return getPerlVal(val / iPerlsInLine, val % iPerlsInLine);
	}
	
	int val2perlAbs(int val) {
		return iaPerls[val / iPerlsInLine][val % iPerlsInLine];
	}
	
	/**
	 * With floating stones on, a cell rests on a platform when the cell straight below, or its
	 * lower diagonal (left on even rows, right on odd rows), decodes to 7 or more, such as a rock.
	 * Cells in the last row never do.
	 */
	boolean isOnPlatform(int row, int col) {
		boolean result = false;
		if(!bFloatingStones || row >= iTotalLines - 1) return result;
		if(getPerlVal(row + 1, col) >= 7)
			return true;
		if(row % 2 == 0) {
			if(col > 0 && getPerlVal(row + 1, col - 1) >= 7)
				return true;
		} else {
			if(col < iPerlsInLine - 1 && getPerlVal(row + 1, col + 1) >= 7)
				return true;
		}
		return result;
	}
	
	/**
	 * Decides whether the group in iaGroupedPerls falls. It stays if any cell is in row 0, matches
	 * testLastPerls, or rests on a platform, while a group made only of stones falls unless it is
	 * attached. Falling cells are counted and added to iaFallingPerls. The scan stops early once
	 * the group is found attached or supported.
	 */
	void makeFallingPerls()
	{
		int len = Arrays.intsInArray(iaGroupedPerls);
		boolean bAttached = false, bOnPlatform = false;
		boolean bIsPlatform = val2perl(Arrays.intInArray(iaGroupedPerls, 0)) >= 7 && bFloatingStones;
		for(int i = 0; i < len && !bAttached && !bOnPlatform; i++)
		{
			int val = Arrays.intInArray(iaGroupedPerls, i);
			if(val < iPerlsInLine) bAttached = true;
			if(testLastPerls(val % iPerlsInLine, val / iPerlsInLine)) bAttached = true;
			if(bIsPlatform && val2perl(Arrays.intInArray(iaGroupedPerls, i)) < 7) bIsPlatform = false;
			if(bOnPlatform || isOnPlatform(val / iPerlsInLine, val % iPerlsInLine)) bOnPlatform = true;
		}
		if((!bAttached && !bOnPlatform) || (bIsPlatform && !bAttached)) {
			for(int i = 0; i < len; i++)
			{
				int val = Arrays.intInArray(iaGroupedPerls, i);
				iRow = val / iPerlsInLine;
				iCol = val % iPerlsInLine;
				increasePerlsCounter(iaPerls[iRow][iCol]);
				Arrays.addIntToArray(iaFallingPerls, val);
			}
		}
		Arrays.resetIntsArray(iaGroupedPerls);
	}
	
	boolean markedPerl(int[] array,int row,int col)
	{ return Arrays.arrayContainsInt(array, (iPerlsInLine * row) + col); }
	
	boolean markedPerl(int[] array,int idx)
	{ return Arrays.arrayContainsInt(array, idx); }
	
	/**
	 * Reduces any packed cell to its colour or frame. Values 100..900 keep their last two digits
	 * (603 -> 3, 308 -> 8). Values of 1000 and up become val/1000 - 1 (a frozen 3450 -> 2). INT_NULL
	 * and plain values pass through unchanged.
	 */
	int getPerlVal(int val) {
		// 901 and 902 lie outside both ranges and stay unchanged, and a covered 30308 gives 29, so
		// none of these ever matches a colour.
		int RetVal = val;
	    if((RetVal >=100) && (RetVal <=900))
	      RetVal = RetVal%100;
	    else if(RetVal >= 1000) RetVal = (RetVal / 1000) - 1;
	    return RetVal;
	}
	
	int getPerlVal(int row,int col) { return getPerlVal(iaPerls[row][col]); }
	   
    /**
     * On even rows other than row 0, the cell in column 9 counts as attached when its left
     * neighbour is empty and the cell above-left is occupied.
     */
    boolean testLastPerls(int iCol,int iRow)
    {
    	return (iRow != 0  && (((iRow % 2) == 0) && (iCol == 9))) && (iaPerls[iRow][iCol - 1] == GameDef.INT_NULL && iaPerls[iRow - 1][iCol - 1] != GameDef.INT_NULL) ? true : false;
    }
	
	/**
	 * Recursive same-colour flood fill into array from (row, col). It compares decoded values, so
	 * frozen and 5xx-8xx special perls join their colour's group; a 603 joins colour 3. It links
	 * straight up and down, one diagonal each way chosen by row parity, and left and right.
	 */
	void markPerls(int[] array,int row,int col)
	{        			
		int val = getPerlVal(row,col);
		if (val == GameDef.INT_NULL) return;
		
		Arrays.addUniqueIntToArray(array, (iPerlsInLine * row) + col);
        
        // row above
		if(row > 0)
		{
			if(getPerlVal(row - 1,col) == val && !markedPerl(array,row - 1,col)) markPerls(array, row - 1, col);
			if(row % 2 == 0) {
				if(col > 0 && getPerlVal(row - 1,col - 1) == val && !markedPerl(array,row - 1,col - 1)) markPerls(array, row - 1, col - 1);
			} else {
				if(col < iPerlsInLine - 1 && getPerlVal(row - 1,col + 1) == val && !markedPerl(array,row - 1,col + 1)) markPerls(array, row - 1, col + 1);
			}
		}
        // row below
		if(row < iTotalLines - 1)
		{
			if(getPerlVal(row + 1,col) == val && !markedPerl(array,row + 1,col)) markPerls(array, row + 1, col);
			if(row % 2 == 0) {
				if(col > 0 && getPerlVal(row + 1,col - 1) == val && !markedPerl(array,row + 1,col - 1)) markPerls(array, row + 1, col - 1);
			} else {
				if(col < iPerlsInLine - 1 && getPerlVal(row + 1,col + 1) == val && !markedPerl(array,row + 1,col + 1)) markPerls(array, row + 1, col + 1);
			}
		}				
		// left
        if(col > 0 && getPerlVal(row,col - 1) == val && !markedPerl(array,row,col - 1)) markPerls(array, row, col - 1);
        // right
		if(col < iPerlsInLine - 1 && getPerlVal(row,col + 1) == val  && !markedPerl(array,row,col + 1)) markPerls(array, row, col + 1);

	}

	/**
	 * For each neighbour of the landing cell, the cell is set to that neighbour's colour and the
	 * neighbour's group is flooded into iaTestedPerls. Groups of three or more, which now include
	 * the landing cell, are added to array. The cell keeps the colour of the last neighbour tried,
	 * which may be empty. The first test checks iaStackedPerls, which placePerl passes in as
	 * array.
	 */
	void markPerlsRainbow(int[] array, int row, int col) {
        int sum1;
        
		Arrays.resetIntsArray(iaTestedPerls);
		if(row > 0) {
			iaPerls[row][col] = getPerlVal(row - 1, col);
			if(!markedPerl(iaStackedPerls, row - 1, col)){
				markPerls(iaTestedPerls, row - 1, col);

                sum1 = Arrays.intsInArray(iaTestedPerls);
				if(sum1 >= 3) Arrays.addIntsToArray(array, iaTestedPerls);
				Arrays.resetIntsArray(iaTestedPerls);
			}			
			if(row % 2 == 0) {
				if (col > 0){
					iaPerls[row][col] = getPerlVal(row - 1, col - 1);
					if(!markedPerl(array, row - 1, col - 1)){
						markPerls(iaTestedPerls, row - 1, col - 1);

						sum1 = Arrays.intsInArray(iaTestedPerls);
						if(sum1 >= 3) Arrays.addIntsToArray(array, iaTestedPerls);						
						Arrays.resetIntsArray(iaTestedPerls);
					}
				}
			} else if(col < iPerlsInLine - 1){
				iaPerls[row][col] = getPerlVal(row - 1, col + 1);
				if(!markedPerl(array, row - 1, col + 1)){
					markPerls(iaTestedPerls, row - 1, col + 1);

					sum1 = Arrays.intsInArray(iaTestedPerls);    
					if(sum1 >= 3) Arrays.addIntsToArray(array, iaTestedPerls);
					Arrays.resetIntsArray(iaTestedPerls);
				}
			}
		}
		if(row < iTotalLines - 1){
			iaPerls[row][col] = getPerlVal(row + 1,col);
			if(!markedPerl(array,row + 1,col)){
				markPerls(iaTestedPerls, row + 1, col);

                sum1 = Arrays.intsInArray(iaTestedPerls);
                if(sum1 >= 3) Arrays.addIntsToArray(array, iaTestedPerls);
                Arrays.resetIntsArray(iaTestedPerls);
            }
			if(row % 2 == 0) {
				if(col > 0) {
					iaPerls[row][col] = getPerlVal(row + 1,col - 1);
					if(!markedPerl(array,row + 1,col - 1)){
						markPerls(iaTestedPerls, row + 1, col - 1);

                        sum1 = Arrays.intsInArray(iaTestedPerls);
                        if(sum1 >= 3) Arrays.addIntsToArray(array, iaTestedPerls);
                        Arrays.resetIntsArray(iaTestedPerls);
                    }
				}
			} else {
				if(col < iPerlsInLine - 1){
					iaPerls[row][col] = getPerlVal(row + 1,col + 1);
					if(!markedPerl(array,row + 1,col + 1)){
						markPerls(iaTestedPerls, row + 1, col + 1);

                        sum1 = Arrays.intsInArray(iaTestedPerls);
                        if(sum1 >= 3) Arrays.addIntsToArray(array, iaTestedPerls);
                        Arrays.resetIntsArray(iaTestedPerls);
                    }
				}
			}
		}		
		if(col > 0) {
			iaPerls[row][col] = getPerlVal(row,col - 1);
			if(!markedPerl(array,row,col - 1)){
				markPerls(iaTestedPerls, row, col - 1);

                sum1 = Arrays.intsInArray(iaTestedPerls);
                if(sum1 >= 3) Arrays.addIntsToArray(array, iaTestedPerls);
                Arrays.resetIntsArray(iaTestedPerls);
            }
		}
		if(col < iPerlsInLine - 1){
			iaPerls[row][col] = getPerlVal(row, col + 1);
			if(!markedPerl(array,row,col + 1)){
				markPerls(iaTestedPerls, row, col + 1);

                sum1 = Arrays.intsInArray(iaTestedPerls);
                if(sum1 >= 3) Arrays.addIntsToArray(array, iaTestedPerls);
                Arrays.resetIntsArray(iaTestedPerls);
            }
		}
	}
		
	/**
	 * Collects occupied cells within lev-1 steps of (row, col) into array, so lev 4 reaches three
	 * steps. Empty cells stop the spread. A 7xx bomb perl reached along the way restarts the reach
	 * at 4, so bombs chain.
	 */
	void explodePerls(int[] array,int row,int col,int lev)
	{
		if(lev == 0)
			return;
		if(iaPerls[row][col] == GameDef.INT_NULL)
			return;
		int iVal=(iPerlsInLine * row) + col;
		Debug.trace("explodePerls ["+row+"]["+col+"] = "+iaPerls[row][col]);
		Arrays.addUniqueIntToArray(array, iVal);
		int iPerlVal=iaPerls[row][col];
		
		// a bomb perl restarts the explosion range
		if(iPerlVal>=700&&iPerlVal<800)
			lev=4;

		if(row > 0)
		{
			if(!markedPerl(array,row - 1,col))explodePerls(array, row - 1, col,lev-1);
			if(row % 2 == 0) {
				if(col > 0 &&!markedPerl(array,row - 1,col - 1)) explodePerls(array, row - 1, col - 1,lev-1);
			} else {
				if(col < iPerlsInLine - 1 && !markedPerl(array,row - 1,col + 1)) explodePerls(array, row - 1, col + 1,lev-1);
			}
		}
		if(row < iTotalLines - 1)
		{
			if(!markedPerl(array,row + 1,col)) explodePerls(array, row + 1, col,lev-1);
			if(row % 2 == 0) {
				if(col > 0 &&!markedPerl(array,row + 1,col - 1)) explodePerls(array, row + 1, col - 1,lev-1);
			} else {
				if(col < iPerlsInLine - 1 && !markedPerl(array,row + 1,col + 1)) explodePerls(array, row + 1, col + 1,lev-1);
			}
		}
				
		if(col > 0)
			if(!markedPerl(array,row,col - 1)) explodePerls(array, row, col - 1,lev-1);
		
		if(col < iPerlsInLine - 1)
		  if(!markedPerl(array,row,col + 1))  explodePerls(array, row, col + 1,lev-1);
		
		updateDangerousState();
	}
    
    /**
     * Adds every cell whose decoded value equals that of the hit cell, so frozen and special perls
     * of that colour are taken too.
     */
    void explodeColorMatch(int iRow, int iAbsCol)
    {
        int iPerlVal = getPerlVal(iRow, iAbsCol);
        if(iPerlVal==GameDef.INT_NULL) return;
        for(int row = 0; row < iTotalLines; row++)
            for(int col = 0; col < iPerlsInLine; col++)
                if(getPerlVal(row,col)==iPerlVal) Arrays.addIntToArray(iaStackedPerls, (iPerlsInLine * row) + col);
    }
	
	/**
	 * Thaws frozen perls up to lev-1 steps from (row, col) and, for type 15 shots, damages rocks
	 * within reach. Any call that gets past the lev 0 check removes 600 from the freeze factor,
	 * and 900 when lev is 2 or more, never going below 0: 3850 becomes 3000 at lev 3 and 3250 at
	 * lev 1. Vertical spread stays within rows 1 to 10 and diagonal spread within columns 1 to 8.
	 * The start cell is recorded last, so a repeated type 15 hit on it returns at once.
	 */
	void unfrozePerls(int[] array,int row,int col,int pointer,int lev)
	{
		if(pointer == 15 && frozenRowLast == row && frozenColLast == col) return;
		if(lev == 0) return;
		if(iaPerls[row][col] >= 1000 && iaPerls[row][col] < 10000)
		{
			int iDec = 300;
			int freezeFactor = iaPerls[row][col] % 1000;
			if(lev >= 1) iDec += 300;
			if(lev >= 2) iDec += 300;
			freezeFactor -= iDec;
			if(freezeFactor < 0) freezeFactor = 0;
			iaPerls[row][col] = (iaPerls[row][col] / 1000 * 1000) + freezeFactor;
		} else if( ( iaPerls[row][col] >= 100 && iaPerls[row][col] < 500 ) || iaPerls[row][col] >= 10000)
		{
			if(pointer == 15) {
				int dspx = getDspX(col);
				damageRock(row, col, dspx);
			}
		}
		if( iaPerls[row][col] != GameDef.INT_NULL )
			Arrays.addUniqueIntToArray(array, (iPerlsInLine * row) + col);
	
		if(row > 1)
		{
			if(!markedPerl(array,row - 1,col))unfrozePerls(array, row - 1, col,pointer,lev-1);
			if(row % 2 == 0) {
				if(col > 1 && !markedPerl(array,row - 1,col - 1)) unfrozePerls(array, row - 1, col - 1,pointer,lev-1);
			} else {
				if(col < iPerlsInLine - 2 && !markedPerl(array,row - 1,col + 1)) unfrozePerls(array, row - 1, col + 1,pointer,lev-1);
			}
		}
		if(row < iTotalLines - 2)
		{
			if(!markedPerl(array,row + 1,col)) unfrozePerls(array, row + 1, col,pointer,lev-1);
			if(row % 2 == 0) {
				if(col > 1 && !markedPerl(array,row + 1,col - 1)) unfrozePerls(array, row + 1, col - 1,pointer,lev-1);
			} else {
				if(col < iPerlsInLine - 2 && !markedPerl(array,row + 1,col + 1)) unfrozePerls(array, row + 1, col + 1,pointer,lev-1);
			}
		}
		if(col > 0)
		{
			if(!markedPerl(array,row,col - 1))unfrozePerls(array, row, col - 1,pointer,lev-1);
		}
		if(col < iPerlsInLine - 1)
		{
			if(!markedPerl(array,row,col + 1))unfrozePerls(array, row, col + 1,pointer,lev-1);
		}
		frozenRowLast = row;
		frozenColLast = col;
		return;
	}
	
	/**
	 * Collects the run of equal colours around chain index idx. Empty slots end the run, and the
	 * forward step never reaches the final slot.
	 */
	void markPerlsZuma(int[] array,int idx)
	{
		int val = iaZumaPerls[idx];
		if(val != GameDef.INT_NULL) {
			Arrays.addUniqueIntToArray(array, idx);
			if(idx > 0)
				if(iaZumaPerls[idx - 1] == val && !markedPerl(array,idx - 1)) markPerlsZuma(array, idx - 1);
			if(idx < iaZumaPerls.length - 2 && iaZumaPerls[idx + 1] == val  && !markedPerl(array,idx + 1)) markPerlsZuma(array, idx + 1);
		}
	}
	
	/**
	 * Freezes plain colours to (colour+1)*1000, so colour 2 becomes 3000. It raises each frozen
	 * perl's factor by iFreezeSpeed, up to 900: at speed 7 a factor of 895 gains only 5. Rocks and
	 * covered rocks are untouched.
	 */
	void freezePerls()
	{
		for(int row = 0; row < iTotalLines; row++)
			for(int col = 0; col < iPerlsInLine; col++)
				if(iaPerls[row][col] != GameDef.INT_NULL)
					if(iaPerls[row][col] >= 1000 && (iaPerls[row][col] < 10000))
					{
						int freezeFactor = iaPerls[row][col] % 1000;
						if(freezeFactor < 900)
						{
							int iInc = iFreezeSpeed;
							if(iFreezeSpeed + freezeFactor > 900)
								iInc = 900 - freezeFactor;
							iaPerls[row][col] += iInc;
						}
					}
					else if( iaPerls[row][col] < 7) iaPerls[row][col] = (iaPerls[row][col] + 1) * 1000;

	}

	/**
	 * Occupied cells in the column, from row down to the bottom.
	 */
	int perlsBelow(int row,int col)
	{
		int cnt = 0;
		for(int i = row; i < iTotalLines; i++)
			if(iaPerls[i][col] != GameDef.INT_NULL) cnt++;
		return cnt;
	}
	
	/**
	 * Opens slot idx by moving every later perl one slot on; the value in the last slot is
	 * overwritten. Does nothing while pops are pending. Otherwise it advances iZumaEnd and lets
	 * infinity mode refill the entry.
	 */
	void movePerlsZuma(int idx)
	{
		if( Arrays.intsInArray(iaStackedPerls) > 0) return;
		for(int i = iaZumaPerls.length - 2; i >= idx; i--)
		{
			iaZumaPerls[i + 1] = iaZumaPerls[i];
			iaZumaPerls[i] = GameDef.INT_NULL;
		}
		iZumaEnd++;
		generateNewPerlZuma();
	}

	/**
	 * Closes slot idx by moving every later perl back one; blocked while pops are pending.
	 */
	void movePerlsZumaBack(int idx)
	{
		if( Arrays.intsInArray(iaStackedPerls) > 0 ) return;
		int len = iaZumaPerls.length;
		for(int i = idx; i < len - 1; i++)
		{
			iaZumaPerls[i] = iaZumaPerls[i + 1];
			iaZumaPerls[i + 1] = GameDef.INT_NULL;
		}
	}

	/**
	 * Closes the first gap inside the chain by one step, remembers where, and returns true. Once
	 * no gap remains, the last closed spot is checked for a new run. For example, [1,1,_,1,2]
	 * becomes [1,1,1,2,_], and the three 1s then pop.
	 */
	boolean removeZumaHoles()
	{
		boolean result = false;
		if(Arrays.intsInArray(iaStackedPerls) > 0) return result;
		int i, cnt = 0;
        for(i = iaZumaPerls.length - 1; i >= 0; i--)
        	if(iaZumaPerls[i] !=  GameDef.INT_NULL) cnt++;
		boolean bMoved = false;
        boolean bStart = false;
        int len = iaZumaPerls.length;
        for(i = 0; i < len - 1; i++)
        {
          if(iaZumaPerls[i] != GameDef.INT_NULL)
          {
            if(!bStart) bStart = true;
            cnt--;
          }
          else if(bStart && cnt > 0)
          {
            movePerlsZumaBack(i);
            iZumaLastMovedIdx = i;
            Debug.trace("removeZumaHoles() - out(true) " + iZumaLastMovedIdx + " -> " + cnt);
            return true;
          }
        }
        if(!bMoved && iZumaLastMovedIdx != -1)
        {
         	makeZumaPopping(iZumaLastMovedIdx);
        	iZumaLastMovedIdx = -1;
        }
		return result;
	}
				

	// ================== Drop-down level -----------------------------
	
	int activeDropdownPerls()
	{
		int cnt = 0;
		int row = 0;
		for(int i = iPerlsInLine - 1; i >= 0; i--)
			if(iaPerls[row][i] != GameDef.INT_NULL)
				cnt++;
		return cnt;
	}
	
	/**
	 * In arcade, every ten drop-down hits widen the random speed by one and shorten the spawn
	 * interval by 25, to no less than 1600. The counter starts at 1, so the ninth hit reaches 10.
	 */
	void updateRocksBonus() {
		if(!bArcadeMode || iPopedDropDown % 10 != 0) return;
		iDropDownSpeedRand++;
		iPopedDropDown = 1;
		iDropDownTime -= 25;
		if(iDropDownTime <= 1600) iDropDownTime = 1600;
	}

	public void setRandNumb(int iNb){
		iGenerateFrom = iNb;
	}
	
	/**
	 * Spawns one piece in the highest free slot, scanning from 9 down, unless all ten are in use.
	 * Levels 29 and 35 and arcade mode always use 8, painted as a rock. x is random within the
	 * board margins and y starts just above the board in quarter pixels. Speed is the base,
	 * doubled on 480-wide screens, plus a random part: base 4 doubled with a roll of 2 gives 10,
	 * which is 2.5 pixels per update. The shooter moves above the new piece.
	 */
	void createDropdownPerl()
	{
		int speedFactor = Resources.REAL_W == 480 ? 2 : 1;
		if(activeDropdownPerls() == iPerlsInLine) return;
		for(int i = iPerlsInLine - 1; i >= 0; i--)
		{
			int row = 0;
			if(iaPerls[row][i] == GameDef.INT_NULL)
			{
				iaPerls[row][i] = Common.getRandomUInt(iGenerateFrom);
                if(iLevelNum==29)iaPerls[row][i] = 8;
                if(iLevelNum==35)iaPerls[row][i] = 8;
                if(WholeGame.level.bArcadeMode)
                    iaPerls[row][i] = 8;
				iaPerls[1][i] = iInnerLeft + Common.getRandomUInt(GameDef._WIDTH - (iInnerLeft << 1));

				// y is kept multiplied by 4
				if (Resources.imgShooter != null) {
					iaPerls[2][i] = (iTop - (Resources.iShooterH >> 1) + Resources.iShooterH - iPerlHeight) << 2;
				} else {
					iaPerls[2][i] = (iTop - iPerlHeight) << 2;
				}

				iaPerls[3][i] = (speedFactor * iDropDownSpeed) + Common.getRandomUInt(iDropDownSpeedRand);
				iShooterPosX = iaPerls[1][i] - ((Resources.iShooterW - iPerlWidth) >> 1);
				return;
			}
		}
	}
	
	/**
	 * Anchor screws scroll up one pixel every eight updates and wrap after a full screw height.
	 */
	void updateScrewAnimation()
	{
		if(iLevelType == GameDef.LTYPE_ANCHOR)
		{
			iScrewAbsPos--;
			iScrewPos = iScrewAbsPos >> 3;
			if (iScrewPos <= -Resources.iScrewH) iScrewAbsPos = 0;
		}
	}
	
	/**
	 * With bFailed set, the board is dropped only after every column shift animation has finished.
	 * A drop-down level keeps x, y and speed in rows 1-3, so it has no board to drop.
	 */
	void update()
	{
		// Line adding, falling sprites and the screw run on every level type before the
		// type-specific steps.
		updateUpLines();
		updateFallingPerls();
		updateScrewAnimation();
		
		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_ANCHOR || iLevelType == GameDef.LTYPE_BIRD || iLevelType == GameDef.LTYPE_DROPDOWN)
		{
			// A failed board is dropped only once no column is still sliding.
			if(bFailed && iLevelType != GameDef.LTYPE_DROPDOWN) {
				boolean bDrop = true;
				for (int i = iPerlsInLine - 1; i >= 0 && bDrop; i--)
					if (iaColumnsShifts[i] != 0)
						bDrop = false;
				if (bDrop)
					dropAllPerls();
			}

			if (iMultiplierTime > 0) {
				iMultiplierTime -= 30;
				if (iMultiplierTime <= 0) {
					iMultiplierTime = 0;
					iMultiplierVal = 0;
					iZumaMultiplier = 0;
					iDropDownMultiplier = 0;
				}
			}
			// Pending pops keep a shake requested; the shake runs only after the last pop, so
			// unattached perls fall afterwards.
			if (iStackedPerlsCount > 0) bShakePerlsNeeded = true;
			if (bShakePerlsNeeded && iStackedPerlsCount == 0) shakePerls();
			// Once the bird has waited its full time, having fewer than a third of the starting
			// perls left ends this update early and skips every step below. Otherwise the bird
			// restarts with a new speed.
			if (bBirdStealing) {
				if (iBirdTimer < iBirdSpeed) iBirdTimer++;
				else if (iPerlsLeft < (iPerlsOnStart / 3)) return;
				else initBirdStealing();
			}
			// Bird boards move one column every iBirdSpeed calls while nothing is popping, turning
			// at columns 4 and 7. With direction 1 at column 6, the next step shifts right and
			// reverses.
			if (iLevelType == GameDef.LTYPE_BIRD && iStackedPerlsCount <= 0) {
				if (iBirdTimer < iBirdSpeed) iBirdTimer++;
				else {
					iBirdTimer = 0;
					if (iBirdDirection < 0) {
						iBirdCol--;
						if (iBirdCol <= 4) {
							shiftColsLeft();
							iBirdDirection = 1;
							return;
						}
						shiftColsLeft();
					} else {
						iBirdCol++;
						if (iBirdCol >= 7) {
							shiftColsRight();
							iBirdDirection = -1;
							return;
						}
						shiftColsRight();
					}
				}
			}
		}
		if(iLevelType == GameDef.LTYPE_ZUMA)
		{
			if (iMultiplierTime > 0) {
				iMultiplierTime -= 30;
				if (iMultiplierTime <= 0) {
					iMultiplierTime = 0;
					iMultiplierVal = 0;
					iZumaMultiplier = 0;
				}
			}
			// After failure the chain rushes forward, moving one step every second call.
			if(bFailed)
			{
				if(iZumaMoveTime > 0)
				  iZumaMoveTime--;
				else
				{
					iZumaMoveTime = ZUMA_MOVE_TIME_FAST;
					movePerlsZuma(0);
				}
				return;
			}
			// Closing a gap uses up the whole step. Otherwise the slot at iZumaEnd is pulled back
			// while it is empty, or else the chain advances once every ZUMA_MOVE_TIME calls.
			if (removeZumaHoles()) return;
			if(iaZumaPerls[iZumaEnd] == GameDef.INT_NULL)
				movePerlsZumaBack(iZumaEnd);
			else
			{
				if(iZumaMoveTime > 0)
				  iZumaMoveTime--;
				else
				{
					iZumaMoveTime = ZUMA_MOVE_TIME;
					movePerlsZuma(0);
				}
			}
			updateDangerousState();
		}
		// The spawn timer runs down by 30 per update. Arcade uses the shrinking iDropDownTime;
		// campaign levels always use TIME_DROPDOWN.
		if( iLevelType == GameDef.LTYPE_DROPDOWN ){
			if( iDropDownTimer > 0 ) iDropDownTimer -= 30;
			else{ iDropDownTimer = !bArcadeMode ? GameDef.TIME_DROPDOWN : iDropDownTime ; createDropdownPerl(); }
			// Pieces fall by their speed in quarter pixels. A piece passing the bottom is removed,
			// which fails levels 29 and 35 and arcade drop-down.
			for(int perl = iPerlsInLine - 1; perl >= 0; perl--) {
				if(iaPerls[0][perl] != GameDef.INT_NULL)
				{
					iaPerls[2][perl] +=  iaPerls[3][perl];
					int iBottom = GameDef._HEIGHT - iPerlHeight;
					if((iaPerls[2][perl] >> 2) > iBottom)
					{
						iaPerls[0][perl] = GameDef.INT_NULL;
						if((iLevelNum == 29) || (iLevelNum == 35))
							bFailed = true;
                        if(bArcadeMode && iArcadeType==2)
                          bFailed=true;
					}
					
				}
			}
		}
		// Frozen levels grow their ice on every update.
		if(bFrozenLevel)
			freezePerls();
		updateFrames();
	}

	int getScoreBase(int cnt) {
		return getScoreBase(cnt, false);
	}
	/**
	 * Per-perl points: 50, doubled for dropped perls, doubled again for groups over 6, and
	 * multiplied by iMultiplierVal while the multiplier window is open. Seven popped perls with
	 * multiplier 3 active give 50*2*3 = 300 each.
	 */
	int getScoreBase(int cnt, boolean bFalling) {
		int iRetVal = NORMAL_HIT_SCORE;
        if(bFalling) iRetVal *= 2;
		if(cnt > 6) iRetVal *= 2;
        if(iMultiplierTime > 0) iRetVal *= iMultiplierVal;
		return iRetVal;
	}
	
	/**
	 * Turns every perl into a particle with random sideways and upward speed, empties the board
	 * and counts each perl off the arcade total.
	 */
	void dropAllPerls() {
		int len = iaPerls.length;
		int xdsp, ypos = iTop;
		int xpos = iInnerLeft;
		int pidx;
		for(int row = 0; row < len; row++) {
			xdsp = getDspX(row);
			xpos = iInnerLeft;
			xpos -= (row % 2 == 0) ? iPerlWidth2 : 0;
			for (int col = 0; col < iPerlsInLine; col++) {
				if(iaPerls[row][col] != GameDef.INT_NULL) {
					int tmpx = Common.getRandomInt(4) * 4;
					pidx = WholeGame.particles.createParticle(xpos,ypos, tmpx, -((Common.getRandomUInt(4) + 2) * 5), 0, Common.getRandomUInt(4) + 2, 0, 0, 0);
					if(pidx != -1) {
						WholeGame.particles.partSprite[pidx] = Resources.sprPerls;
						WholeGame.particles.partFrame[pidx] = getPerlVal(row,col);
						WholeGame.particles.partLife[pidx] = (Common.getRandomUInt(4) * 10) + 30;
					}
					iaPerls[row][col] = GameDef.INT_NULL;
					
					WholeGame.level.iArcadePerlsLeft--;
					WholeGame.level.bRefreshStatusPerls = true;
				}
				xpos += iPerlWidth;
			}
			ypos += iPerlHeight;
		}
		bDangerousState = false;
	}


	// ------------------ UPLINE LOGIC ---------------

   void updateArr(){
        // Commits the two waiting lines: they become rows 0 and 1, old rows 0-9 move to rows 2-11,
        // and old rows 10-11 are dropped. New cells of 300 or more count as rocks. The board
        // returns to iTopInit and the next pair is queued.
        int j,i;
        iCopyArray = new int[iTotalLines][iPerlsInLine];
        for(i = 0; i < iTotalLines; i++)
            for(j = 0; j < iPerlsInLine; j++)
                iCopyArray[i][j] = GameDef.INT_NULL;
        for(i = 9; i >= 0; i--) {
            iCopyArray[0][i] = iPreparedPerls[i][1];
            if(iCopyArray[0][i] >= 300) iRocksInPlay++;
            iCopyArray[1][i] = iPreparedPerls[i][0];
            if(iCopyArray[1][i] >= 300) iRocksInPlay++;
        }
        for(j = 2; j < iTotalLines; j++)
            for(i = 9; i >= 0; i--)
                iCopyArray[j][i] = iaPerls[j - 2][i];
        for(j = iPerlsInLine - 1; j >= 0; j--)
            for(i = iTotalLines - 1; i >= 0; i--) {
                iaPerls[i][j] = GameDef.INT_NULL;
                iaPerls[i][j] = iCopyArray[i][j];
            }
        iTop = iTopInit;
        iDilatation = 0;
        prepareNextLines();
    }

    /**
     * Requests a two-row push, which updateUpLines carries out.
     */
    void addUpLines(){
        bAddUpLines = true;
    }

    void resetAddLine(){
        bAddUpLines = false;
    }

	/**
	 * Slides the board down by Resources.iAddingSpeed per call until it has moved two rows, then
	 * commits; with perl height 20 and speed 4 that takes ten calls.
	 */
	void updateUpLines() {
		if(!bAddUpLines)
			return;
        if(bAddingEnabled){
            iDilatation += Resources.iAddingSpeed;
            if(iDilatation >= (iPerlHeight * 2)) {
                updateArr();
                bAddUpLines = false;
            } else iTop = iTopInit + iDilatation;
            updateDangerousStateNormalLevel();
        }
	}

	/**
	 * Same slide at one pixel per call, without needing the request flag.
	 */
	void updateTop() {
        if(bAddingEnabled) {
            iDilatation += 1;
            if (iDilatation >= (iPerlHeight * 2)) updateArr();
            else iTop = iTopInit + iDilatation;
            updateDangerousStateNormalLevel();
        }
	}

    /**
     * Anchor-style danger test for boards being pushed down; on failure the board snaps back to
     * its resting top.
     */
    void updateDangerousStateNormalLevel(){
        int iLastRow = getLastRowForAdd();
        int iBottom = iTopInit + (iPerlHeight * iTotalLines);
        int iActual = iTop + (iPerlHeight * (iLastRow + 1));
        int iDH = iBottom - iActual;
        bDangerousState = iDH < (Resources.sprPerlsWidth * 2);
        bFailed = bFailed || iDH <= 0;
        if(bFailed) {
            iTop = iTopInit;
            iDilatation = 0;
        }
    }

    void initUpLine(){
        for(int i=0;i<10;i++)
        {
            iPreparedPerls[i][0] = GameDef.INT_NULL;
            iPreparedPerls[i][1] = GameDef.INT_NULL;
        }
    }

    /**
     * Queues nextPerls rows iActualRow and iActualRow-1 as the waiting lines and moves two rows up
     * the file. Adding is disabled once iActualRow passes iAddedPerlsMaxRow.
     */
    void prepareNextLines()
    {
        initUpLine();
        for(int i=0;i<10;i++)
        {
            iPreparedPerls[i][0] = nextPerls[iActualRow][i];
            iPreparedPerls[i][1] = nextPerls[iActualRow - 1][i];
        }
        iActualRow-=2;
        if(iActualRow<iAddedPerlsMaxRow)
            bAddingEnabled = false;
    }

    void resetAddPerl(){
        idxInArr = 0;
        for(int i = 0; i < 50 ; i++)
            iFallingPerls[i][0] = GameDef.INT_NULL;
    }

    /**
     * Stores a falling sprite in the first free of the 50 slots, with a small random starting
     * speed. Frozen values are decoded first, and when all slots are in use the sprite is skipped.
     */
    void addPerlToArr(int iFrame,int iPerlPosX,int iPerlPosY){
        idxInArr = 0;
        while ( idxInArr < 50 &&  iFallingPerls[idxInArr][0]!=GameDef.INT_NULL)
            idxInArr++;
        // frozen perl value back to its colour frame
        if(iFrame >= 1000) iFrame = (iFrame / 1000) - 1;
        if (idxInArr < 50) {
            iFallingPerls[idxInArr][0] = iFrame;
            iFallingPerls[idxInArr][1] = iPerlPosX;
            iFallingPerls[idxInArr][2] = iPerlPosY;
            iFallingPerls[idxInArr][3] = Common.getRandomInt(5) - 2;
            iCountOfFallingPerl++;
        }
    }

	/**
	 * Frames up to 16 are drawn from the perl sprite and frames 17 to 299 as a shell; higher
	 * values are counted but not drawn. Painting stops after iCountOfFallingPerl sprites.
	 */
	void paintFallingPerls(Graphics g)
	{
		if(iCountOfFallingPerl == 0)
			return;
		iActualPerl=0;
		for(int i=0; i<50 && iActualPerl<iCountOfFallingPerl;i++){
		    if(iFallingPerls[i][0]!=GameDef.INT_NULL){
                if (iFallingPerls[i][0] < CANDY_6 + 11) {
                    Resources.sprPerls.setFrame(iFallingPerls[i][0]);
                    Resources.sprPerls.setPosition(iFallingPerls[i][1], iFallingPerls[i][2]);
                    Resources.sprPerls.paint(g);
                } else if (iFallingPerls[i][0] < 300) {
                    Resources.sprShell.setFrame(0);
                    Resources.sprShell.setPosition(iFallingPerls[i][1], iFallingPerls[i][2]);
                    Resources.sprShell.paint(g);
                }
                iActualPerl++;
            }
        }
	}
	
	/**
	 * Gravity: y moves by half the speed (an arithmetic shift) before the speed grows by 1, so
	 * speeds -2, -1, 0, 1 and 2 move -1, -1, 0, 0 and 1 pixels. Slots past the screen bottom are
	 * freed.
	 */
	void updateFallingPerls()
	{
		if(iCountOfFallingPerl == 0)
			return;
        for(int i=0; i<50;i++){
            if(iFallingPerls[i][0]!=GameDef.INT_NULL) {
                iFallingPerls[i][2]+= iFallingPerls[i][3] >>1;
                if (iFallingPerls[i][2] > GameDef._HEIGHT)
                {
                    iFallingPerls[i][0]=GameDef.INT_NULL;
                    iCountOfFallingPerl--;
                }
                iFallingPerls[i][3]++;
            }
        }
	}	

  /**
   * Draws the two waiting lines just above the board, matching the rows they will become. Slot [0]
   * is drawn one perl above iTop and unshifted; slot [1] is two perls above and shifted half a
   * perl left. Values of 300 and up show as a covered rock, and 200s as perl frame value-200.
   */
  void paintUpPerls(Graphics g){
	  if(iLevelType == GameDef.LTYPE_ANCHOR)
	    return;
      Sprite spr = Resources.sprPerls;
      int ypos = iPerlHeight;
      int xpos;
      int i,j;
      for(j=0;j<2;j++){
          xpos = iInnerLeft - (j % 2 == 1 ? iPerlWidth2 : 0);
          for(i=0;i<10;i++){
              if(iPreparedPerls[i][j]!=GameDef.INT_NULL){
                  if(iPreparedPerls[i][j]>=300){
                      paintCover(g,xpos - Resources.iCoverX,iTop - ypos - Resources.iCoverY,2,0);
                      xpos += iPerlWidth;
                  }
                  else if(iPreparedPerls[i][j]>=200&&iPreparedPerls[i][j]<300){
                      spr.setFrame(iPreparedPerls[i][j] - 200);
                      spr.setPosition(xpos ,  iTop - ypos);
                      spr.paint(g);
                      xpos += iPerlWidth;
                  }
                  else{
                      spr.setFrame(iPreparedPerls[i][j]);
                      spr.setPosition(xpos ,  iTop - ypos);
                      spr.paint(g);
                      xpos += iPerlWidth;
                  }
              }
          }
          ypos += iPerlHeight;
      }
  }

	/**
	 * Also rebuilds iCoveredCandy each frame for returnPerl and the cover pass at the end. There
	 * is room for coveredCount (120) covered rocks per frame, one per board cell.
	 */
	void paintClassicLevel(Graphics g)
	{
        int ypos = iTop;
        // Falling sprites are drawn before the clip is set, and the cover table is cleared so this
        // pass can refill it.
        paintFallingPerls(g);
        int i;
        for(i = 0;i < coveredCount;i++)
          iCoveredCandy[i][0] = GameDef.INT_NULL;
        iRockCnt = 0;
        setMachineClip(g);
        paintUpPerls(g);
		Sprite spr = Resources.sprPerls;

		// paint classic level perls
		for(int row = 0; row < iTotalLines; row++)
		{
			int dspx = getDspX(row);
			int xpos = iInnerLeft;
			xpos -= (row % 2 == 0) ? iPerlWidth2 : 0;
			for(int col = 0; col < iPerlsInLine; col++)
			{
				int perlVal = iaPerls[row][col];
				int dspy = getDspY(col);
				// Counted down once per row visited, so a column shift shrinks by 12 per paint.
				if(iaColumnsShifts[col] > 0) iaColumnsShifts[col]--;
				if(perlVal == GameDef.INT_NULL)
					xpos += iPerlWidth;
				else
				{
					// note the order of tests
					boolean bFrozen = perlVal >= 1000 && perlVal < 10000;
					int freezeFact = 0;
					// Frozen values are decoded first, so the tests below see a plain colour and
					// never mistake a frozen perl for a rock.
					if(bFrozen)
					{
						freezeFact = perlVal % 1000;
						perlVal = (perlVal / 1000) - 1;
					}
					boolean bRock = (perlVal >= 100 && perlVal < 500) || perlVal >= 10000;
					boolean bSwitch = perlVal >= 500 && perlVal < 600;
					boolean bPointer = perlVal >= 600 && perlVal < 700;
					boolean bBomb = perlVal >= 700 && perlVal < 800;
					boolean bStop = perlVal >= 800 && perlVal < 900;

					if(bRock)
					{
						// For 30208, hidden code 3 leaves colour 2 under the cover, the frame is
						// (208/100)-1 = 1, and the remainder 8 selects the rock sprite; other
						// remainders use the shell sprite. Covered rocks are drawn only in the
						// final cover pass.
						if(perlVal >= 10000)
						{
							iRockUnderCover = perlVal / 10000;
							perlVal -= iRockUnderCover * 10000;
							iRockUnderCover--;
						}
						int frm = (perlVal / 100) - 1;
						perlVal %= 100;
						bShell = perlVal != 8;
						if(perlVal == 8)spr = Resources.sprRock;
						else spr = Resources.sprShell;
						perlVal = frm;
						if(!bShell){
							iCoveredCandy[iRockCnt][0] = xpos + dspx - Resources.iCoverX;
							iCoveredCandy[iRockCnt][1] = ypos + dspy - Resources.iCoverY;
							iCoveredCandy[iRockCnt][2] = perlVal;
							iCoveredCandy[iRockCnt][4] = row;
							iCoveredCandy[iRockCnt][5] = col;
							iCoveredCandy[iRockCnt][3] = iRockUnderCover;
							iRockCnt++;
						}
					}
					if(bSwitch) perlVal -= 500;
					if(bPointer) perlVal -= 600;
                    if(bBomb) perlVal -= 700;
                    if(bStop) perlVal -= 800;
					spr.setPosition(xpos + dspx, ypos + dspy);
					spr.setFrame(perlVal);
					if(!bRock)spr.paint(g);
					else if (bShell)spr.paint(g);

					// Ice is drawn only once the freeze factor passes 300.
					if(bFrozen && freezeFact > 300)
					{
						Sprite sprF = Resources.sprFrozen;
						sprF.setPosition(xpos - Resources.iFrozenPosX, ypos - Resources.iFrozenPosY);
						sprF.setFrame(GameDef.barValue(freezeFact - 300, 600, 4));
						sprF.paint(g);
					}
					if(bRock)spr = Resources.sprPerls;
					if(bSwitch)
					{
						Sprite sprS = Resources.sprSwitch;
						sprS.setPosition(xpos + dspx + Resources.iSwitchPosX, ypos + dspy + Resources.iSwitchPosY);
						sprS.setFrame(Math.abs((int)(WholeGame.lRunCounter % 12l) / 4));
						sprS.paint(g);
					}
					if(bBomb){
						spr.setPosition(xpos + dspx, ypos + dspy);
						spr.setFrame(14);
						spr.paint(g);
					}
					if(bPointer)
					{
						Sprite sprP = Resources.sprPtr;
						sprP.setPosition(xpos + dspx, ypos + dspy);
						sprP.setFrame(Math.abs((int)(WholeGame.lRunCounter % 12l) / 4));
						sprP.paint(g);
					}
					xpos += iPerlWidth;
				}
			}
			ypos += iPerlHeight;
		}
		// Advances the pop queue six steps per paint. Each entry from placePerl starts as 1000 +
		// index, so v/500 is frame 2 and v%500 is the cell. The frame counts down before the perl
		// pops, so one perl takes three steps and a fresh queue pops two perls per paint. When the
		// last one pops, the group scores iPerlsToPop times getScoreBase times (bounces + 1), and
		// 200 per perl goes to incTimeToAction.
		int iLoops = 6;
		for (i = 0; i < iLoops; i++) {
			if (iStackedPerlsCount > 0) {
				int v = Arrays.intInArray(iaStackedPerls, 0);
				int val = v % 500;
				int frm = v / 500;
				int row = val / iPerlsInLine;
				int col = val % iPerlsInLine;
				int xposExpl = iInnerLeft + (iPerlWidth * col);
				int yposExpl = iTop + (iPerlHeight * row);
				xposExpl -= (row % 2 == 0) ? iPerlWidth2 : 0;
				if (frm == 0) {
                    if (iaPerls[row][col] != GameDef.INT_NULL) {
                        addPerlToArr(iaPerls[row][col], xposExpl, yposExpl);
                        increasePerlsCounter(iaPerls[row][col]);
                        iaPerls[row][col] = GameDef.INT_NULL;
                        WholeGame.level.incPoppedBubbles(1);
                        WholeGame.level.iArcadePerlsLeft--;
                        WholeGame.level.bRefreshStatusPerls = true;
                        WholeGame.sounds.playSound_Pop();
                    }
					Arrays.removeIntFromArray(iaStackedPerls, v);
					Debug.trace("POP " + iStackedPerlsCount);
					iStackedPerlsCount--;
					if (iStackedPerlsCount == 0) {
						int scoreBase = getScoreBase(iPerlsToPop);
						scoreBase *= (WholeGame.level.player.playerBounces > 0 ? (WholeGame.level.player.playerBounces + 1) : 1);
						WholeGame.level.player.incScore(iPerlsToPop * scoreBase);
						WholeGame.level.incTimeToAction(iPerlsToPop*200);

						iLastPerlXPos = xposExpl;
						iLastPerlYPos = yposExpl;
						
						updatePerlsInGameArray();
						X.canvas.createScoreLabel(xposExpl, yposExpl, iPerlsToPop, scoreBase);
						
						updateDangerousState();
						updatePreparedPerl();
					}
				} else {
					bShakePerlsNeeded = true;
					frm--;
					Arrays.changeIntInArray(iaStackedPerls, 0, (frm * 500) + val);
				}
			}
		}
		
		int len = Arrays.intsInArray(iaFallingPerls);
		spr = Resources.sprPerls;
		spr.setFrame(CANDY_0 + 16);
		if(len > 0)
		{
			for(i = 0; i < len; i++) {
				// Shaken perls score once, at the last one's position; four perls without a
				// multiplier give 4*100.
				if(i == len - 1 && !bNoScoreForShakenPerls) { // only on last one
					int val = Arrays.intInArray(iaFallingPerls, i);
					int row = val / iPerlsInLine;
					int col = val % iPerlsInLine;
					ypos = iTop + (iPerlHeight * row);
					int xpos = iInnerLeft - (row % 2 == 0 ? iPerlWidth2 : 0) + (iPerlWidth * col);
					
					int scoreBase = getScoreBase(len, true);
					WholeGame.level.player.incScore(len*scoreBase);

					X.canvas.createScoreLabel(xpos, ypos, len, scoreBase);
				}
			}
			bNoScoreForShakenPerls = false;
			Arrays.resetIntsArray(iaFallingPerls);
			updatePerlsInGameArray();
		}

		// While the board is in danger, a row of candy particles appears along the board bottom
		// every second tick and a white line every fourth tick.
		if(bDangerousState && !bFailed)
		{
			int iLineY = iTopInit + (iPerlHeight * iTotalLines);
			if(WholeGame.lRunCounter % 2l == 0l)
			{
				for(i = Resources.iClipX; i < GameDef._WIDTH; i += Resources.sprPerlsWidth)
				{
					WholeGame.particles.createCandy(i, iLineY);
				}
			}			
			if(WholeGame.lRunCounter % 4l == 0l)
			{
				// paint white line under last allowed row of cells
				g.setColor(0xffffff);
				g.fillRect(Resources.iClipX, iLineY, Resources.iClipW, 1);
			}
		}
		// Covered rocks are drawn last, so their covers overlap neighbouring perls.
		for(i = 0;i<coveredCount;i++)
			if(iCoveredCandy[i][0]!=GameDef.INT_NULL)
				paintCover(g,iCoveredCandy[i][0],iCoveredCandy[i][1],iCoveredCandy[i][2],iCoveredCandy[i][3]);
    }

	/**
	 * Draws the chain as a snake of ten-slot rows that alternate direction, using the same layout
	 * as testPerl, and pops queued entries as their slots are painted. When the last one pops, the
	 * score is getScoreBase times iZumaMultiplier (at least 1), times (bounces + 1), times
	 * iMultiplierVal (at least 1), times the count. With multiplier 2, Zuma multiplier 2, no
	 * bounce and an open window, three perls give 100*2*2*3 = 1200.
	 */
	void paintZumaLevel(Graphics g) {    
		paintFallingPerls(g);
		Sprite spr = Resources.sprPerls;
		int len = iaZumaPerls.length;
		int ypos = iTop - Resources.iPerlsHeight;
		int xpos = iInnerLeft;
		int mark = 1;
		int gap = iPerlWidth + 2;
		if (GameDef._HEIGHT <= 130) {
			gap = iPerlWidth - 1;
		} else if (GameDef._HEIGHT <= 160) {
			gap = iPerlWidth;
		}
		int gap2 = gap / 2;
		int iStatusTop = Resources.iStatusHeight + 1;
		g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT);
		for(int i = 0; i < len; i++) {
			int dspy = 0;
			if (i % iPerlsInLine == iPerlsInLine - 1 && mark == 1)
				dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
			if (i % iPerlsInLine == 0 && mark == 1)
				dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
			if (i % iPerlsInLine == iPerlsInLine - 1 && mark == -1)
				dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
			if (i % iPerlsInLine == 0 && mark == -1)
				dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
			if (i > 0)if (i % iPerlsInLine == 0) {
                ypos += gap - 1;
                mark *= -1;
                xpos += iPerlWidth * mark;
            }
			if (iaZumaPerls[i] == GameDef.INT_NULL) {
                xpos += iPerlWidth * mark;                
			} else {
                int dspx = getDspX(mark);
                spr.setPosition(xpos + dspx, ypos + dspy);
				spr.setFrame(iaZumaPerls[i]);
				spr.paint(g);
				
                if (iStackedPerlsCount > 0) {
					int v = Arrays.intInArray(iaStackedPerls, 0);
					int val = v % 500;
					
                    if (val == i) {
                        WholeGame.sounds.playSound_Pop();
                        addPerlToArr(iaZumaPerls[i], xpos + dspx, ypos + dspy);
                        
                        Arrays.removeIntFromArray(iaStackedPerls, v);
                        iStackedPerlsCount--;
                        iZumaPerlsCount--;
                        
                        increasePerlsCounter(iaZumaPerls[i]);
                        
                        iaZumaPerls[i] = GameDef.INT_NULL;
                        
                        WholeGame.level.incPoppedBubbles(1);
                        
                        if (iStackedPerlsCount == 0) {
                            if(iZumaMultiplier <= 0) iZumaMultiplier = 1;
                            int scoreBase = getScoreBase(iPerlsToPop) * iZumaMultiplier;
                            scoreBase *= (WholeGame.level.player.playerBounces > 0 ? (WholeGame.level.player.playerBounces + 1) : 1);
                            int iMultiplierVal = this.iMultiplierVal >= 2 ? this.iMultiplierVal : 1;
                            WholeGame.level.player.incScore(scoreBase * iMultiplierVal * iPerlsToPop);
                            X.canvas.createScoreLabel(xpos + dspx, ypos + dspy, iPerlsToPop, scoreBase * iMultiplierVal);
                            updatePerlsInGameArray();
                        }
                    }
                    // These checks on iMultiplierVal run only right after the final pending pop.
                    if (iStackedPerlsCount == 0) {
                        if (iMultiplierVal == 2)
                            X.canvas.createCongratLabel(xpos + dspx, ypos + dspy, Resources.sprLabelNice);
                        if (iMultiplierVal == 3)
                            X.canvas.createCongratLabel(xpos + dspx, ypos + dspy, Resources.sprLabelPerfect);
                        if (iMultiplierVal == 4)
                            X.canvas.createCongratLabel(xpos + dspx, ypos + dspy, Resources.sprLabelBrilliant);
                    }
                }
                xpos += iPerlWidth * mark;
            }
		}
		// The danger line is drawn under the last row of the snake.
		if (bDangerousState && !bFailed) {
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
			int H = iPerlWidth + 2;
			if (GameDef._HEIGHT <= 130) {
				H = iPerlWidth - 1;
			} else if (GameDef._HEIGHT <= 160) {
				H = iPerlWidth;
			}
			int iLineY = iTopInit + ((iTotalLines - 1) * H);
			if (WholeGame.lRunCounter % 4l == 0l) {
				// paint white line under last allowed row of cells
				g.setColor(0xffffff);
				g.fillRect(0, iLineY, GameDef._WIDTH , 1);
			}
		}
	}

	/**
	 * Draws iScrewCnt screw images in a column centred on the screen, offset by the scrolling
	 * iScrewPos.
	 */
	void paintScrew(Graphics g) {
		int iScrewPosX = (GameDef._WIDTH - Resources.iScrewW) >> 1;
		int iScrewPosY = iTopInit;

		for(int i = 0; i < Resources.iScrewCnt; i++){
			g.drawImage(Resources.imgScrew, iScrewPosX, iScrewPos + iScrewPosY, 0);
			iScrewPosY += Resources.iScrewH;
		}
	}
    /**
     * Draws the press so that its bottom edge sits at ypos, clipped below the status bar.
     */
    void paintAnchor(Graphics g,  int ypos){
        int iStatusTop = Resources.iStatusHeight + 1;
        g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT);
		g.drawImage(Resources.imgPress, ((GameDef._WIDTH - Resources.iPressW) >> 1), ypos - Resources.iPressH, 0);
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
    }
	/**
	 * Clips to the board's width, from its resting top to the screen bottom.
	 */
	void setMachineClip(Graphics g){
		int iStatusTop = iTopInit;
		g.setClip(iLeft, iStatusTop, iRight - iLeft, GameDef._HEIGHT - iStatusTop);
	}
	
	/**
	 * Paints the board for the current level type and then the shooter, moved to follow the
	 * current iTop.
	 */
	void paint(Graphics g) {
		if(iLevelType == GameDef.LTYPE_ZUMA) paintZumaLevel(g);
		if(iLevelType == GameDef.LTYPE_CLASSIC) {
			paintClassicLevel(g);

			// the stealing bird turns a perl into a rock half way through its flight
			if (bBirdStealing) {
				int dt = iBirdSpeed - iBirdTimer;
				if (dt < BIRD_STEALING_TIME) {
					setPerlToSteal();
					// Targets in column 0 are left alone; others become the rock 308 at the exact
					// tick.
					if (iBirdCol > 0 && iBirdRow > 0) {
						if(dt == BIRD_STEALING_TIME2)
						{
							int bonusRoll = Common.getRandomUInt(100) % 3;
							iaPerls[iBirdRow][iBirdCol] = 308;
						}
					}
				}
			}
		}
		if(iLevelType == GameDef.LTYPE_BIRD) { // paint hexagon
            int iStatusTop = Resources.iStatusHeight + 1;
            g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT - iStatusTop);
            int iHexPosY = iStatusTop - Defs.HEXAGON_POS_Y;
            int iHexPosX = iInnerLeft + (iBirdCol * iPerlWidth) + getDspX(0) - iBirdWidth2 - (Resources.iHexagonW >> 1) + Defs.HEXAGON_LEVEL_X;
			if (WholeGame.mode != GameDef.MODE_LEVEL_COMPLETED && Resources.imgHexagon != null) g.drawImage(Resources.imgHexagon, iHexPosX, iHexPosY, 0);
            paintClassicLevel(g);
        }
	    if(iLevelType == GameDef.LTYPE_ANCHOR)
        {
            paintScrew(g);
            paintClassicLevel(g);
            paintAnchor(g,iTop);
        }
		// Drop-down pieces are drawn from rows 1 and 2 of their slot; value 8 uses rock frame 2.
		if(iLevelType == GameDef.LTYPE_DROPDOWN) {
			int iStatusTop = Resources.iStatusHeight + 1;
			setMachineClip(g);
			Sprite spr = Resources.sprPerls;
			for(int i = iPerlsInLine - 1; i >= 0; i--) {
				if(iaPerls[0][i] != GameDef.INT_NULL)
				{
					if (iaPerls[0][i] == 8) {
						Resources.sprRock.setPosition(iaPerls[1][i],iaPerls[2][i] >> 2);
						Resources.sprRock.setFrame(2);
						Resources.sprRock.paint(g);
					} else {
						spr.setPosition(iaPerls[1][i],iaPerls[2][i] >> 2); // y is kept multiplied by 4
						spr.setFrame(iaPerls[0][i]);
						spr.paint(g);
					}
				}
			}
		}

		iShooterPosY = iTop - (Resources.iShooterH >> 1);
		paintShooter(g, iShooterPosX, iShooterPosY);
	}
	/**
	 * Moves the remaining drop-down pieces off the screen at 4 pixels per call on 240-wide screens
	 * and 16 otherwise. Returns true once none remain.
	 */
	public boolean clearFallingPerl(){
        boolean bFinish = true;
        int iAddingSpd;
        if(Resources.REAL_W == 240) iAddingSpd = 16;
        else iAddingSpd =  64;

        for(int i = iPerlsInLine - 1; i >= 0; i--) {
            if (iaPerls[0][i] != GameDef.INT_NULL) {
                iaPerls[2][i] += iAddingSpd;
                if((iaPerls[2][i] >> 2) >= GameDef._HEIGHT)
                {
                    iaPerls[0][i] = GameDef.INT_NULL;
                }
                bFinish = false;
            }
        }
        return bFinish;
    }
	
	/**
	 * Drawn only when the level shows a shooter and its image is loaded.
	 */
	public static void paintShooter(Graphics g, int x, int y) {
		if(WholeGame.level.bShowShooter && Resources.imgShooter != null)
			g.drawImage(Resources.imgShooter, x, y, 0);
	}
}
