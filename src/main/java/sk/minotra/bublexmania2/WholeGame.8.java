package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface
{
	int iRunCounter;//speed of game	
	int iIncY;//incrementation of scroling sky
	int iSkyY;
	boolean bScroll;
	int iActualSkyPos;
	int iCityY1, iCityY2;
	int iCityAdd;
	static Level level = null;
	static CFont customFontClass = null;	
	static Sounds sounds = null;
	static int  CH_H,CH_W;
	final static StringBuffer sbTexts = new StringBuffer();
	static public String strHeader;
	static boolean bReloadOfLevelIsNeeded = false;
	
	public static int iStarCnt = 1;
	//animation at result screen
	public static int modeAfterAnimation = -9999;
	boolean bStartAnimation;
	boolean bShake;
	int iLastRow;
	int iTopActualPosY;
	int iAnimationStage;
	int iDeltaTime;	
	int iAnimateStar;
	int iAnimationIdx;

	int selectedMenuItem;
	
	/**animation state.
	<ol>
	<li>moving in
	<li>moving out (countdown with animation)
	<li>countdown
	<li>handle menu
	</ol>
	*/
	int menuState = 1;

	/** offset, whitch is used to shift texts base on animation*/
	int menuAnimOffs = 0;
	
	boolean interuptionIn = false;
	
	static int mode;
	
	private Vector hintLines;
	int hintPage;
	int hintLinesOnPage;
	int hintWidth;
	int hintHeight;
	int hintPages;
	public static int iTaskPicY;
	public static int iTaskFntY;
	public static int iTaskActualPosY = 0;
	public static int iTaskShiftX = 10;
	public static int iTaskHideOrShow = 0;
	public static int iTaskTime = 0;
	
	static int iSuziePosX = 0;
	static int iSuziePosY = 0;
	
	String hintFile = "";
	
	final void prepareHint(int x,int y)
	{
		hintLines = null;		
		Common.garbageCollect();
		
		customFontClass = new CFont();
		customFontClass.setFont(Texts.fontMedium);
		customFontClass.iMaxSpaces = 1;
		customFontClass.reset();
		
		// With empty text, hintLines stays null and the page fields keep their old values, so
		// callers must handle a null hintLines.
		if (sbTexts.length() == 0){
			return;
		}
		
		// Row pitch is the font height plus the line spacing. Every height and page count below is
		// a multiple of it.
		int iH = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
		int iW2 = GameDef._WIDTH - x;
		
		hintWidth = x;
		hintLines = customFontClass.preprocessText(sbTexts.toString(), x);
		// A negative y means no page limit. The height covers size()-1 lines, so everything fits
		// on one page.
		if (y < 0){
			hintHeight = (hintLines.size() - 1) * iH;
			hintLinesOnPage = hintHeight / iH;
		}else{
			hintLinesOnPage = y / iH;
			hintHeight = hintLinesOnPage * iH;
		}		
		// Ceiling division over size()-2 lines. For example, 12 lines at 4 per page gives 10/4 = 2
		// plus 1 for the remainder, so 3 pages. This needs hintLinesOnPage > 0, so y must be at
		// least iH, or with y < 0 there must be at least two lines.
		hintPages = (hintLines.size() - 2) / hintLinesOnPage + (((hintLines.size() - 2) % hintLinesOnPage) > 0 ? 1 : 0);
		hintPage = 0;
	}

	final void prepareHintAbout(int x,int y)
	{
		sbTexts.setLength(0);
		sbTexts.append("CANDY BUBBLE BLAST \n Example Studio s.r.o \n");
		sbTexts.append("v "); 
		sbTexts.append(X.singleton.getAppProperty("MIDlet-Version"));
		
		hintLines = null;
		Common.garbageCollect();
		
		customFontClass = new CFont();
		customFontClass.setFont(Texts.fontMedium);
		customFontClass.iMaxSpaces = 1;
		customFontClass.reset();
		
		if (sbTexts.length() == 0){
			return;
		}
		
		int iH = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
		int iW2 = GameDef._WIDTH - x;
		
		hintWidth = x;
		hintLines = customFontClass.preprocessText(sbTexts.toString(), x);
		if (y < 0){
			hintHeight = (hintLines.size() - 1) * iH;
			hintLinesOnPage = hintHeight / iH;
		}else{
			hintLinesOnPage = y / iH;
			hintHeight = hintLinesOnPage * iH;
		}		
		hintPages = (hintLines.size() - 2) / hintLinesOnPage + (((hintLines.size() - 2) % hintLinesOnPage) > 0 ? 1 : 0);
		hintPage = 0;
	}

	public void closeHint()
	{
		Debug.trace("closeHint() - in");
		// Repeat calls do nothing once the font is released.
		if (customFontClass != null)
			{
				customFontClass.reset();
				customFontClass = null;
				System.gc();
				Debug.trace("hintFile = " + hintFile);
			}
		Debug.trace("closeHint() - out");
		
	}
	protected void hideNotify() 
	{
		// The guard makes repeated hide events stop the music only once per interruption.
		if (!interuptionIn){
			interuptionIn = true;
			if (sounds != null)
			{
				sounds.setMusicVol(0);
				sounds.stopMusic();
				if (mode == 18 || mode == 20)
					setMode(9);
				iRunCounter = 15;
			}
		}
	}
	protected void showNotify() 
	{
		// Only clears the flag. Music is restarted by returnMusic, not here.
		if (interuptionIn){
			interuptionIn = false;
		}
	}
	public boolean isInterrupted()
	{
		return interuptionIn;
	}
	
	private void returnMusic()
	{
		if (sounds != null)
		{
			sounds.SetSoundOn(true);
			// Modes not listed stay silent.
			switch (mode) {
				case 38:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 37:{
					sounds.playMusic_MainMenu();
				}break;
				case 11:{
					sounds.playMusic_LevelSelection();
				}break;
			}
		}
	}
	
	protected void sizeChanged(int w,int h)
	{
		// Only records the new size. GameDef dimensions are left unchanged.
		CH_W = w;         
		CH_H = h;         
	}	
	/**
	 * Calls paralax effect in menu
	 */
	void callParalax(){
		bScroll = true;
		iIncY = 0;
		modeAfterAnimation = -9999;
	}
	//--------------------------------------------------------------------------------------------------------------
	void callParalax(int _mode){
		// Ignored while scrolling, so an already pending mode is not overwritten.
		if (!bScroll)
		{
			this.iCityY1 = 0;
			this.iCityAdd = 5;
			bScroll = true;
			iIncY = 0;
			modeAfterAnimation = _mode;
			
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	void updateParalax()
	{
		if (bScroll)
		{
			//sky
			iIncY += 15/3;
			// A pending mode is applied only if it is positive. -9999 marks that no mode is
			// pending.
			if (iIncY >= Resources.iSkyH)
			{
				if (modeAfterAnimation > 0)
				{
					setMode(modeAfterAnimation);
					modeAfterAnimation = -9999;
				}
				bScroll = false;
			}
			
			// Sky moves 5 per frame. paintSky draws it at 5/6 of this (60 gives 50) and the clouds
			// at 4/5 (60 gives 48) for depth.
			iSkyY += 15/3;
			
			//city
			if (iCityY2 > -1 && iCityY2 < GameDef._HEIGHT)
				iCityY2 += 7;

		}
	}
	//--------------------------------------------------------------------------------------------------------------
	void paintSky(Graphics g)
	{
		// State advances once per paint, so scroll speed follows the frame rate.
		updateParalax();
		updateCity();
		iActualSkyPos = iSkyY * 5 / 6;
		int i,j;
		// Uses <= so a partially visible last tile still covers the right edge.
		for (i = 0; i <= GameDef._WIDTH; i += Resources.iW)
			for (j = 0; j < 2; j++)
			{
				if (j==0)
					g.drawImage(
							Resources.imgSky1,
							i,
							-iActualSkyPos,
							0
					);
				if (j==1)
					g.drawImage(
							Resources.imgSky2,
							i,
							GameDef._HEIGHT - iActualSkyPos,
							0
					);
				}
		g.drawImage(Resources.imgCl1, 0, GameDef._HEIGHT - Resources.avgH*2 - this.iSkyY*4/5, 0);
		g.drawImage(Resources.imgCl2, GameDef._WIDTH - Resources.avgW*4/3,GameDef._HEIGHT - Resources.avgH*5/2 - this.iSkyY*4/5, 0);
		g.drawImage(Resources.imgCl3, GameDef._WIDTH>>1, GameDef._HEIGHT - Resources.avgH - this.iSkyY*4/5, 0);
		paintCityBack(g);
		paintCity(g);
	}
	//--------------------------------------------------------------------------------------------------------------
	void paintCityBack(Graphics g)
	{
		g.drawImage(Resources.imgCity2, 0, GameDef._HEIGHT - iCityY2, 0);
	}
	//--------------------------------------------------------------------------------------------------------------
	void paintCity(Graphics g)
	{
		g.drawImage(Resources.imgCity1, 0, GameDef._HEIGHT - iCityY1, 0);
	}
	//--------------------------------------------------------------------------------------------------------------
	void updateCity()
	{		
		// A negative iCityY1 stays still. Otherwise it rises 15 per frame and is clamped to
		// iCityH, so 90 becomes 100 when iCityH is 100.
		if (iCityY1 >= 0 && iCityY1 != Resources.iCityH)
		{
			iCityY1 += 15;
			if (iCityY1 >= Resources.iCityH)
				iCityY1 = Resources.iCityH;
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	public void checkStats(int delta)
	{
		if(iTaskHideOrShow > 0)
		{
			iTaskTime += delta;
			// Tasks stay shown for 2000 ms, then the sign flips to hide them. Time counts only
			// while shown.
			if(iTaskTime > 2000)
			{
				iTaskHideOrShow *= -1;
				iTaskTime = 0;
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	public void updateTasks()
	{
		for(int i = 0; i < GameDef.PERLS_COUNT; i++)
		{
			if(level.getEndConditionI(i) != 0)
				level.updatePositon(i, iTaskHideOrShow, Defs.TASK_WIDTH - Resources.sprBtnYellow.getWidth());
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	public void hideOrShow()
	{
		if(level.bHaveTask)
		{
			iTaskHideOrShow *= -1;
			// Showing sets mode 40 directly, without going through setMode.
			if(iTaskHideOrShow > 0)
			{
				mode = 40;
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	public void paintTask(Graphics g, int idx, String val, int x, int y)
	{
		// Centres the picture and the digits vertically inside the task box.
		iTaskPicY = (Defs.TASK_HEIGHT - Resources.sprPerls.getHeight()) >> 1;
		iTaskFntY = (Defs.TASK_HEIGHT - Resources.iCharH1) >> 1;
		paintGuiRect(g, getSprite(idx), x, y, Defs.TASK_WIDTH, Defs.TASK_HEIGHT);
		Resources.sprPerls.setFrame(idx);
		Resources.sprPerls.setPosition(x + Defs.TASK_WIDTH - Resources.sprPerlsWidth - iTaskShiftX, y + iTaskPicY);
		Resources.sprPerls.paint(g);
		Texts.drawBarNumbers1(g, Resources.imgNb1, val, x + iTaskShiftX, y + iTaskFntY);
	}
	//--------------------------------------------------------------------------------------------------------------
	public void paintTasks(Graphics g)
	{
		// Start at 1.5 character heights, computed in integer math, so 11 gives 5*3 = 15. Rows are
		// stacked with a 1 px gap.
		iTaskActualPosY = (Resources.iCharH1 / 2) * 3;
		
		for(int i = 0; i < GameDef.PERLS_COUNT; i++)
		{
			if(level.getEndConditionI(i)!= 0)
			{
				paintTask(g, i, level.getEndConditionS(i), level.getPositon(i), iTaskActualPosY);
				iTaskActualPosY += Defs.TASK_HEIGHT + 1;
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	public void paintEndConditions(Graphics g)
	{
		//position of task
		int iActualPosX = Resources.sprBtnBlue.getHeight();
		int iActualPosY = GameDef._HEIGHT- hintHeight - Resources.sprBtnBlue.getHeight();
		
		for(int i = 0; i < GameDef.PERLS_COUNT; i++)
		{
			if(level.getEndConditionI(i) != 0)
			{
				Resources.sprPerls.setFrame(i);
				Resources.sprPerls.setPosition(iActualPosX, iActualPosY);
				Resources.sprPerls.paint(g);
				iActualPosY += Resources.iPerlsHeight;
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	public Sprite getSprite(int idx)
	{
		// Indexes above 5 fall back to the red button, the same as 1.
		return idx == 0 ? Resources.sprBtnYellow : (idx == 1 ? Resources.sprBtnRed : (idx == 2 ? Resources.sprBtnPink : (idx == 3 ? Resources.sprBtnGreen : (idx == 4 ? Resources.sprBtnBlue : (idx == 5 ? Resources.sprBtnPurple : Resources.sprBtnRed)))));
	}
	//--------------------------------------------------------------------------------------------------------------
	void startEndAnimation(int iEndPos)
	{
		bStartAnimation = true;
		bShake = false;
		iAnimationStage = 1;
		if (level.perls.iLevelType == 1)
		{
			// Scroll distance in pixels is the end row plus one row. For example, iEndPos 3 with
			// iPerlsHeight 20 gives 80. Zero leaves the stage at 1 and skips the scroll.
			this.iLastRow = iEndPos == 0 ? 0 : iEndPos + 1;
			iLastRow *= Resources.iPerlsHeight;
			iTopActualPosY = 0;
			if(iLastRow > 0)
			iAnimationStage = 0;
			iAnimationIdx = 0;
		}
		if (level.perls.iLevelType == 4)
		{
			this.iLastRow = iEndPos == 0 ? 0 : iEndPos + 2;
			iLastRow *= Resources.iPerlsHeight;
			iTopActualPosY = 0;
			if(iLastRow > 0)
			iAnimationStage = 0;
			iAnimationIdx = 0;
		}
		if (level.perls.iLevelType == 5)
		{
			iAnimationStage = 0;
			iAnimationIdx = 1;
		}
        // Level types not handled here start at stage 1 and keep the previous iAnimationIdx.
        if (level.perls.iLevelType == 6)
		{
			iAnimationStage = 0;
			iAnimationIdx = 2;
		}
        if (level.perls.iLevelType == 3)
		{
			iAnimationStage = 1;
			iAnimationIdx = 0;
		}
		iDeltaTime = 0;
		iAnimateStar = 0;
		iSuziePosX = GameDef._WIDTH;
		selectedMenuItem = 0;
		menuAnimOffs = 0;
		menuState = 1;
	}
	//--------------------------------------------------------------------------------------------------------------
	void updateEndAnimation(int delta)
	{
		if (bStartAnimation)
		{
			if (iAnimationStage == 0)
			{
				if (iAnimationIdx == 0)
				{
					if (this.iLastRow != 0)
					{
						// Moves a quarter pearl height per frame until the total shift reaches
						// iLastRow.
						level.perls.iTop -= (Resources.iPerlsHeight >> 2);
						iTopActualPosY = (level.perls.iTop - level.perls.iTopInit);
						if (Math.abs(iTopActualPosY) >= this.iLastRow) iAnimationStage++;
					}
				}
				else if (iAnimationIdx == 1)
				{
					level.perls.iTop -= (Resources.iPerlsHeight >> 2);
					if (level.perls.iTop <= level.perls.iTopInit) iAnimationStage++;
				}
                else if (iAnimationIdx == 2)
                {
                    if (level.perls.clearFallingPerl())
                        iAnimationStage++;

                }
			}
			else if (iAnimationStage == 1)//wait before the stars are shown
			{
				iDeltaTime += delta;
				if (iDeltaTime >= 750)
				{
					iDeltaTime = 0;
					iAnimationStage++;
				}
			}
			else if (iAnimationStage == 2)
			{
				iDeltaTime += delta;
				if (iDeltaTime >= 500)
				{
					bShake = true;
					// The tick after the last star ends the stage. level.decreaseStar still runs
					// on that tick.
					if (iAnimateStar == iStarCnt)//no other star
					{
						bShake = false;
						iAnimationStage++;
						iSuziePosY = Defs.END_LEVEL_STARS_Y + Resources.iAwardH + (Txt.getBmpFntH() >> 1) + Txt.getBmpFntH()*2;
						// The y position is never placed above the bottom-aligned position of the
						// image.
						if(iSuziePosY < GameDef._HEIGHT-Resources.iSuzieH)
							iSuziePosY = GameDef._HEIGHT-Resources.iSuzieH;
					}
						
					iAnimateStar++;
					// Clamped so the paint loop never lights more than iStarCnt stars.
					iAnimateStar = iAnimateStar >= iStarCnt ? iStarCnt : iAnimateStar;
						
					level.decreaseStar();
					iDeltaTime = 0;
				}
			}
			else if (iAnimationStage == 3)
			{
				// Slides left by 1/16 of its width per frame and stops right-aligned. The sound
				// plays once, on arrival.
				iSuziePosX -= Resources.iSuzieW >> 4;
				if (iSuziePosX <= GameDef._WIDTH - Resources.iSuzieW)
				{
					sounds.playSound(2,6,10);
					iSuziePosX = GameDef._WIDTH - Resources.iSuzieW;
					iAnimationStage++;
				}
				
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	void callGoalScreen(boolean repair)
	{
		// Stored statically so the goal screen can reload the level later.
		bReloadOfLevelIsNeeded = repair;
		callMode(43);
	}
	/**Paints end animation with stars, and text*/
	void paintEndAnimation(Graphics g)
	{
		int iPosYStar = Defs.END_LEVEL_STARS_Y;
		// Shift binds looser than minus, so this is (width - 3 stars) / 2, which centres the row
		// of three. For example, (240 - 150) >> 1 = 45.
		int iPosXStar =  GameDef._WIDTH - Resources.iAwardW*3 >> 1;
		
		// The clip is reset to the full screen before any stage draws.
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		g.setColor(0xFFFFFF);
		if (iAnimationStage == 1)//waiting before the stars
		{
			// Parsed as (height - font height) >> 1, which centres the text vertically.
			Txt.paintBmpTextCenter(g, X.texts.getHashedString("LEVEL_WON").toUpperCase(), 0, GameDef._HEIGHT - Txt.getBmpFntH() >> 1);
		}
		else if(iAnimationStage >= 2)
		{
			for (int i = 0; i<3; i++)
			{
				if (i < iAnimateStar)
				{
					// Frames i+3 are earned stars and frame i is unearned. Only the newest earned
					// star shakes.
					Resources.sprAward.setFrame(i + 3);
					if (i == iAnimateStar - 1 && bShake)
					{
						Resources.sprAward.setPosition(Resources.iAwardW*i+iPosXStar + Common.getRandomInt(4), Common.getRandomInt(4) + iPosYStar);
					}
					else
					{
						Resources.sprAward.setPosition(Resources.iAwardW*i+iPosXStar, iPosYStar);
					}
					Resources.sprAward.paint(g);
				}
				else
				{
					Resources.sprAward.setFrame(i);
					Resources.sprAward.setPosition(Resources.iAwardW*i+iPosXStar, iPosYStar);
					Resources.sprAward.paint(g);
				}			
			}
			
		}
		
		if(iAnimationStage >= 3 && Resources.imgSuzie != null)
		{
			g.drawImage(Resources.imgSuzie, iSuziePosX, iSuziePosY, 0);
		}
		if (iAnimationStage >= 4)
		{
			Txt.drawText(g, Resources.iAwardH + iPosYStar + (Txt.getBmpFntH() >> 1));
			Txt.paintBmpTextCenter(g,	strHeader, 0, iPosYStar - Txt.getBmpFntH() - (Txt.getBmpFntH() >> 1));
			
		}
	}
	
	
}
