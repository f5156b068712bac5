package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {
	static Level level = null;
	static CFont customFontClass = null;
	
	static int mode;

	static final StringBuffer sbTexts = new StringBuffer();  

	static BmpFont fontGraphic = null;
	
	private static int iTextPosY = 0;
	
	/** Holds language strings. */
	private Vector langVector = null;

	private Vector menuItemsMain = null;
	private int menuItemsMainSize;
	private Vector menuItemsProfile = null;
	private int menuItemsProfileSize;
	
	// menu vars
	int menuTextHeight = 0;
	int buttonTextHeight = 0;
	int menuRectHeight = 0;
	int buttonRectHeight = 0;
	int menuXPos = 0;
	int menuWidth = 0;
	int menuTextDspy = 0;
	int buttonTextDspy = 0;
	
	int menuAnimOffs = 0;
	/**
	 * 0 means idle; text, highlights and arrows are drawn only then. Every animated offset indexes
	 * iarrElasticMovement with menuAnimOffs, which must stay within its bounds.
	 */
	int menuState = 1; // is animation in progress
	int selectedMenuItem; 
	int menuBounce = 0;
	
	int hintLeft;
	int hintTop;
	int hintWidth;
	int hintHeight;
	private Vector hintLines;
	
	int iAchievementIdx;
	int iAchievementCntX;
	int iAchievementCntY;
	int iAchievementsWidth; 
	
	int hintPage;
	int hintPages;
	int hintLinesOnPage;
	
	String sAchievementTitle;
	
	final int iarrElasticMovement[];

	
	final void paintSimpleText(Graphics gg, Sprite spr) {
		int dsp = 0;
		
		if(menuState != 0) {
			// While menuState is nonzero the window is shifted right by the part of its width
			// barValue has not yet covered; the shift is zero once it covers the full width.
			dsp = GameDef._WIDTH - hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, GameDef._WIDTH - hintLeft);
		}		
		
		gg.setColor(0xE8E4D2); 
		paintGuiRect(gg, spr, hintLeft + dsp, hintTop, GameDef._WIDTH - hintLeft, hintHeight);

		gg.setColor(0x000000); 
		gg.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);

		if(menuState == 0) {
			// The last two entries of hintLines are not counted as lines; only a negative result
			// is clamped to 1.
			int hintLinesSize = hintLines.size() - 2 < 0 ? 1: hintLines.size() - 2;
			int dspx = (spr.getWidth());
			// Centres the text block vertically: (hintHeight - lines * font height) / 2.
			int dspy = ((hintHeight - (customFontClass.fntActiveFont.getHeight() * hintLinesSize)) >> 1);

			gg.setColor(0x504A46);
			int startLine = hintPage * hintLinesOnPage;
			customFontClass.bCentering = true;
			customFontClass.drawLineSeparatedText(hintLines, startLine, hintLeft + dspx, hintTop + dspy - (customFontClass.fntActiveFont.getHeight()>>1), hintWidth, hintHeight, gg, 0);
			customFontClass.bCentering = false;
		}		
	}

	
	public void paintWindow(Graphics gg) {
		gg.setClip(0,0,GameDef._WIDTH, GameDef._HEIGHT);

		int dsp = 0;
		
		int dspy = (Resources.sprBtnBlue.getHeight());
		// Window height is hintHeight plus a border above and below; it is centred and pinned to
		// the top when taller than the screen.
		int iWindowPosY = ((GameDef._HEIGHT - hintHeight - dspy * 2)>>1);
		if (iWindowPosY < 0) iWindowPosY = 0;
		
		if(menuState != 0) {
			dsp = GameDef._WIDTH - hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, GameDef._WIDTH - hintLeft);
		}
		
		gg.setColor(0xE8E4D2); 

		paintGuiRect(gg, Resources.sprBtnRed, hintLeft + dsp, iWindowPosY, GameDef._WIDTH - hintLeft, hintHeight + dspy * 2);
			
	}	

	public void drawTextWindow(Graphics gg, boolean bShowTxt) {
		gg.setClip(0,0,GameDef._WIDTH, GameDef._HEIGHT);

		int dsp = 0;
		
		int dspy = (Resources.sprBtnBlue.getHeight());
		int iWindowPosY = ((GameDef._HEIGHT - hintHeight - dspy * 2)>>1);
		if (iWindowPosY < 0) iWindowPosY = 0;
		
		if(menuState != 0) {
			dsp = GameDef._WIDTH - hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, GameDef._WIDTH - hintLeft);
		}
		
		gg.setColor(0xE8E4D2); 

		paintGuiRect(gg, Resources.sprBtnYellow, hintLeft + dsp, iWindowPosY, GameDef._WIDTH - hintLeft, hintHeight + dspy * 2);
		
		if(bShowTxt && menuState == 0) {
			int dspx = (Resources.sprBtnBlue.getWidth());
			Sprite spr = null;
			// Arrows appear only with several pages: up when not on the first page, down when not
			// on the last.
			if (hintPages > 1){
				spr = Resources.sprArrowsY;
				if(hintPage > 0) {
					spr.setFrame(0);			
					spr.setPosition(hintLeft + dspx + ((hintWidth - spr.getWidth()) / 2), iWindowPosY);
					spr.paint(gg);
				}
				if(hintPage < hintPages - 1) {
					spr.setFrame(1);
					spr.setPosition(hintLeft + dspx + ((hintWidth - spr.getWidth()) / 2), hintHeight + iWindowPosY + dspy);
					spr.paint(gg);
				}
			}

				gg.setColor(0x504A46);
				int startLine = hintPage * hintLinesOnPage;
				
				// This local hides the static field of the same name.
				int iTextPosY = 0;
				// If the remaining lines fit one page, centre just them; otherwise centre a full
				// page.
				if (hintLines.size()-2 <= hintLinesOnPage){
					iTextPosY = ((hintHeight - ((hintLines.size()-2) * Texts.iFontHeight)) >> 1);
				} else {
					iTextPosY = ((hintHeight - (hintLinesOnPage * Texts.iFontHeight)) >> 1);
				}
				gg.setColor(0xffffff);

				customFontClass.bCentering = true;
				customFontClass.drawLineSeparatedText(hintLines, startLine, hintLeft + dspx, iWindowPosY + iTextPosY + (dspy>>1), hintWidth, hintHeight, gg, 0);
				customFontClass.bCentering = false;
		}
	}	

	public void paintLangSelection(Graphics gg) {
		calculateMenuVars(gg);
		paintSky(gg);
		
		Sprite spr = Resources.sprBtnYellow;
	
		int menuGap = Defs.MENU_GAP;			
		int menuTop = (GameDef._HEIGHT - (menuItemsMainSize * (menuRectHeight + menuGap))) / 2;  
		
		int iColor = 0;
		int ypos = 0;
		
		// langVector must hold at least menuItemsMainSize entries. Indices above 6 keep the
		// previous sprite and colour.
		for(int i = 0; i < menuItemsMainSize; i++) {
			
			switch(i){
				case 0:
					spr = Resources.sprBtnPurple;
					iColor = 3;
					break;
				case 1:
					spr = Resources.sprBtnPink;
					iColor = 2;
					break;
				case 2:	
					spr = Resources.sprBtnYellow;
					iColor = 5;
					break;
				case 3:
					spr = Resources.sprBtnBlue;
					iColor = 0;
					break;
				case 4:
					spr = Resources.sprBtnRed;
					iColor = 4;
					break;
				case 5:
					spr = Resources.sprBtnGreen;
					iColor = 1;
					break;
				case 6:
					spr = Resources.sprBtnPurple;
					iColor = 3;
					break;
			}
			
			ypos = menuTop + ((menuRectHeight + menuGap) * i);
			paintMenuRect(gg, menuXPos, ypos, spr, langVector.elementAt(i).toString(), i, iColor);	
		}

		// Advanced after all rows are painted, so every row in a frame uses the same animation
		// step.
		updateMenuAnimation();
	}
		
	/**
	 * The shift divides the table value times r by 64, rounding toward negative infinity.
	 */
	public int getArcX(int angle, int r) {
		return ((COS(angle) * r) >> 6);
	}
	
	
	public int getArcY(int angle, int r) {
		return ((SIN(angle) * r) >> 6);
	}
	
	
	/**
	 * Takes long so that COS adding 90 cannot overflow int. Negative angles wrap into 0..359, e.g.
	 * -30 becomes 330.
	 */
	static int SIN(long angle) {
		long l = (angle % 360);
		if (l<0) l=360+l;
		return Common.SIN_TABLE[(int) l];
	}
	
	
	/**
	 * cos(a) = sin(a + 90).
	 */
	static int COS(long angle) {
		return SIN(angle + 90);
	}
	
	
	boolean checkTasks(int iLvl){
		// The result depends only on the current level; iLvl is ignored.
		return level.bHaveTask;
	}

	void checkTutorial(int iLvl){
		if (iLvl == 0 ){
		// sbTexts is filled before the mode changes to 39.
		X.texts.loadTextFromRes("INSTRUCTION_1_TOUCH", sbTexts);
		callMode(39);
		} else {
			callGoalScreen(false);
		}
	}
	
	
	
	// {{ menu rendering
	final void calculateMenuVars(Graphics gg) {
		// Computed once; a zero font height would recompute every frame. Leaves the font size set
		// to FONT_BUTTON.
		if(menuTextHeight == 0) {
			// menu button parameters
			Texts.setFontSize(GameDef.FONT_MENU);
			menuTextHeight = Texts.iFontHeight;
			menuRectHeight = menuTextHeight + (Resources.sprBtnYellow.getHeight() << 1);
			menuXPos = GameDef._WIDTH >> 3;
			menuWidth = GameDef._WIDTH - (menuXPos << 1);
			// Text baseline offset inside the rect. Example: rect 40, font 20 gives 40 - 10 = 30.
			menuTextDspy = menuRectHeight - ((menuRectHeight - fontGraphic.iHeight) >> 1); 
			
			// Trophies per row between the two borders; at least one must fit, or the next
			// division throws ArithmeticException.
			iAchievementCntX = (GameDef._WIDTH - (Resources.sprBtnRed.getWidth() << 1))/Resources.sprTrophiesWidth;
			// Rows needed for 12 trophies, rounded up: 5 per row gives 2 plus 1 = 3 rows.
			iAchievementCntY = 12/iAchievementCntX;
			if (12 % iAchievementCntX > 0) ++iAchievementCntY;
			
			iAchievementsWidth = iAchievementCntX * Resources.sprTrophiesWidth + (Resources.sprBtnRed.getWidth() << 1); 
			// button parameters
			Texts.setFontSize(GameDef.FONT_BUTTON);
			buttonTextHeight = Texts.iFontHeight;
			buttonRectHeight = buttonTextHeight + (Resources.sprBtnYellow.getHeight() << 1);
			buttonTextDspy = fontGraphic.iHeight + ((buttonRectHeight - fontGraphic.iHeight) >> 1); 
			
		}
	}
	

	/**
	 * Nine-slice frame: 0, 2, 6 and 8 are corners, 1 and 7 the top and bottom edges, 3 and 5 the
	 * left and right edges. Fill first, then edges, then corners, so corners paint over edge
	 * tiles.
	 */
	final void paintGuiRect(Graphics gg, Sprite spr, int x, int y, int w, int h) {
		int sw = spr.getWidth(); 
		int sh = spr.getHeight(); 

		// Only these six sprites pick a fill colour; any other sprite keeps the colour the caller
		// set.
		if (spr == Resources.sprBtnYellow) gg.setColor(0xEEBB11);
		if (spr == Resources.sprBtnRed) gg.setColor(0xCF2A00);
		if (spr == Resources.sprBtnPink) gg.setColor(0xEE839D);
		if (spr == Resources.sprBtnGreen) gg.setColor(0x99CC00);
		if (spr == Resources.sprBtnBlue) gg.setColor(0x33BBCC);
		if (spr == Resources.sprBtnPurple) gg.setColor(0xA82FC4);
		
		// Clipping to the span between the corners stops the last edge tile spilling past the
		// right corner.
		gg.setClip(x+sw - 3, y, w - (sw << 1) + 7, h);
		
		gg.fillRect(x, y, w, h);
		
		for(int xx = x + sw; xx <= x + w - sw; xx += sw) {
			spr.setFrame(1);			
			spr.setPosition(xx, y);
			spr.paint(gg);
			
			spr.setFrame(7);
			spr.setPosition(xx, y + h - sh);				
			spr.paint(gg);
		}
		
		gg.setClip(x, y+sh, w, h-sh-sh);
		
		for(int yy = y + sh; yy <= y + h - sh; yy += sh) {
			spr.setFrame(3);			
			spr.setPosition(x, yy);
			spr.paint(gg);
			
			spr.setFrame(5);			
			spr.setPosition(x + w - sw, yy);			
			spr.paint(gg);				
		}
		
		// The clip is left at this rectangle on return, so callers reset it before drawing text.
		gg.setClip(x, y, w, h);
		
		spr.setFrame(0);			
		spr.setPosition(x, y);			
		spr.paint(gg);
		
		spr.setFrame(2);			
		spr.setPosition(x + w - sw, y);			
		spr.paint(gg);
		
		spr.setFrame(0);			
		spr.setPosition(x, y);			
		spr.paint(gg);
		
		spr.setFrame(6);			
		spr.setPosition(x, y + h - sh);
		spr.paint(gg);
		
		spr.setFrame(8);			
		spr.setPosition(x + w - sw, y + h - sh);			
		spr.paint(gg);
	}
	
	
	@Override
	public final void paintRightButton(Graphics gg, int idx) {
		int width = Resources.iButtonW + 2;
		int iPosX = GameDef._WIDTH - width;
		int iPosY = GameDef._HEIGHT - Resources.iButtonH - 2;
		
		if(menuState != 0) {
			// Slides in from the right edge; the offset is the part of the width barValue has not
			// yet covered.
			iPosX += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		}
		gg.setClip(iPosX, iPosY, Resources.iButtonW + 2, Resources.iButtonH + 2);
		Resources.sprButtons.setFrame(idx);
		Resources.sprButtons.setPosition(iPosX, iPosY);
		Resources.sprButtons.paint(gg);
		gg.setColor(0xffffff);
	}

	@Override
	public final void paintLeftButton(Graphics gg, int idx) {
		int width = Resources.iButtonW + 2;
		int iPosX = 0;
		int iPosY = GameDef._HEIGHT - Resources.iButtonH - 2;
		
		if(menuState != 0) {
			// Mirror of the right button: starts off-screen to the left.
			iPosX -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		}
		gg.setClip(iPosX, iPosY, Resources.iButtonW + 2, Resources.iButtonH + 2);
		Resources.sprButtons.setFrame(idx);
		Resources.sprButtons.setPosition(iPosX, iPosY);
		Resources.sprButtons.paint(gg);		
		gg.setColor(0xffffff);
	}

	
	final void paintLeftButton(Graphics gg, Sprite spr, String str, int iColor) {
		int width = GameDef._WIDTH >> 1;
		int xpos = 0;
		int ypos = GameDef._HEIGHT - menuRectHeight;
		
		if(menuState != 0) {
			xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		}
		
		gg.setColor(0xE8E4D2); 
		paintGuiRect(gg, spr, xpos, ypos, width, buttonRectHeight);
		
		if(menuState == 0) {
			// text
			gg.setColor(0x012D31); 
			int left = spr.getWidth();
			gg.setClip(left, 0, width - (left << 1), GameDef._HEIGHT);
			Texts.setFontSize(GameDef.FONT_BUTTON);
			Texts.drawCenterString(str, buttonTextDspy + ypos, gg, this, 0);		
		}
	}
	
	final void paintCenteredText(Graphics gg, Sprite spr, String str, int iColor) {
		// Text width plus two border widths on each side.
		int width = Texts.strWidth(str,0) + (spr.getWidth() << 2);
		int xpos = (GameDef._WIDTH - width) / 2;
		int ypos = (GameDef._HEIGHT - menuRectHeight) / 2;
		
		if(menuState != 0) {
			// Reduces to ypos = barValue(...), so the box drops in from the top to its centred
			// position.
			ypos -= (ypos - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, ypos));
		}
		
		gg.setColor(0xE8E4D2); 
		
		paintGuiRect(gg, spr, xpos, ypos, width, menuRectHeight);
		
		if(menuState == 0) {
			// text
			int left = spr.getWidth();
			int top = 0;
			gg.setClip(0, top, GameDef._WIDTH, GameDef._HEIGHT);
			gg.setColor(0x012D31); 
			Texts.setFontSize(GameDef.FONT_MENU);
			Texts.drawCenterString(str, menuTextDspy + ypos, gg, this, 0);		
		}
	}
	
	
	final void paintRightButton(Graphics gg, Sprite spr, String str, int iColor) {
		int width = GameDef._WIDTH >> 1;
		int xpos = width;
		int ypos = GameDef._HEIGHT - menuRectHeight;
		
		if(menuState != 0) {
			xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		}

		gg.setColor(0xE8E4D2); 
		paintGuiRect(gg, spr, xpos, ypos, width, buttonRectHeight);
		
		if(menuState == 0) {
			// text
			int left = width + spr.getWidth();
			int top = 0;
			gg.setClip(left, top, width - (spr.getWidth() << 1), GameDef._HEIGHT);
			gg.setColor(0x012D31); 
			Texts.setFontSize(GameDef.FONT_BUTTON);
			Texts.drawCenterString(str, buttonTextDspy + ypos, gg, this, 0);		
		}
	}
	
	
	final void paintMenuBackground(Graphics gg) {
	}
	
	
	/**
	 * Cycles -10 to 10 and wraps back to -10: 21 steps per period.
	 */
	final void updateMenuBounce() {
		if(menuBounce < 10) {
			menuBounce++;
		}
		else {
			menuBounce = -10;
		}
	}
	
	
	final void paintMenuRect(Graphics gg, int xpos, int ypos, Sprite spr, String str, int idx, int iColor) {
		int width = menuWidth;
		
		gg.setColor(0xE8E4D2); 
		if(menuState != 0) {
			// Even rows slide in from the right, odd rows from the left; the highlight is applied
			// only after the animation ends.
			if(idx%2 == 0) {
				xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
			}
			else {
				xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
			}
		}
		else {
			if(idx == selectedMenuItem) {
				gg.setColor(0xFEFBEC);
			}
		}
		paintGuiRect(gg, spr, xpos, ypos, width, menuRectHeight);
		
		if(menuState == 0) {
			// text
			gg.setColor(0x012D31);
			int left = menuXPos + (Resources.sprBtnYellow.getWidth());
			gg.setClip(left, 0, GameDef._WIDTH - (left << 1), GameDef._HEIGHT);
			Texts.setFontSize(GameDef.FONT_MENU);
			Texts.drawCenterString(str, menuTextDspy + ypos, gg, this, 0);		
		}
	}
		

	final void paintMainMenu(Graphics gg) {
		calculateMenuVars(gg);
		paintSky(gg);
		gg.setColor(0xff0000);

		Sprite spr = Resources.sprBtnYellow;
	
		int menuGap = Defs.MENU_GAP;			
		int menuTop = (GameDef._HEIGHT - (menuItemsMainSize * (menuRectHeight + menuGap))) / 2;  
		
		int iColor = 0;
		for(int i = 0; i < menuItemsMainSize; i++) {
			
			switch(i){
				case 0:
					spr = Resources.sprBtnPurple;
					iColor = 3;
					break;
				case 1:
					spr = Resources.sprBtnPink;
					iColor = 2;
					break;
				case 2:	
					spr = Resources.sprBtnYellow;
					iColor = 5;
					break;
				case 3:
					spr = Resources.sprBtnBlue;
					iColor = 0;
					break;
				case 4:
					spr = Resources.sprBtnRed;
					iColor = 4;
					break;
				case 5:
					spr = Resources.sprBtnGreen;
					iColor = 1;
					break;
				case 6:
					spr = Resources.sprBtnPurple;
					iColor = 3;
					break;
			}
			
			int ypos = menuTop + ((menuRectHeight + menuGap) * i);
			paintMenuRect(gg, menuXPos, ypos, spr, menuItemsMain.elementAt(i).toString(), i, iColor);	
		}

	}

	
	/**
	 * rwidth is the width of the right section left in the darker colour when bTwoSections is set.
	 * Leaves the colour black for the caller.
	 */
	final void paintGuiTextLine(Graphics gg, int xpos, int ypos, int width, int height, int rwidth, boolean bTwoSections) {
		gg.setColor(0xD7CB96);
		gg.fillRect(xpos, ypos, width, height);
		
		if (bTwoSections){
			gg.setColor(0xF4EAC0);
			gg.fillRect(xpos + 2, ypos + 2, width - rwidth, height - 3);
		}
		
		gg.setColor(0xffffff);
		gg.drawRect(xpos, ypos, width, height);
		
		gg.setColor(0x000000);
	}

	final void paintNewCont(Graphics gg) {
		paintSky(gg);
		gg.setColor(0xff0000);

		int len = 2;		
		Sprite spr = Resources.sprBtnYellow;
	
		int menuGap = Defs.MENU_GAP;			
		int menuTop = (GameDef._HEIGHT - (len * (menuRectHeight + menuGap))) / 2;  
		
		int ypos = menuTop;

		// In mode 32 with the story completed the first row shows statistics instead of Continue.
		if (mode == 32 && level.bStoryCompleted){
			paintMenuRect(gg, menuXPos, ypos, spr, X.texts.getHashedString("STATS_STORY"), 0, 5);
		} else {
		paintMenuRect(gg, menuXPos, ypos, spr, X.texts.getHashedString("CONTINUE"), 0, 5);
		}
		ypos += menuRectHeight + menuGap;
		paintMenuRect(gg, menuXPos, ypos, spr, X.texts.getHashedString("NEW_GAME"), 1, 5);
		
		paintRightButton(gg, 2);
	}

	
	final void paintProfileMenu(Graphics gg) {
		gg.setColor(0xff0000);

		int len = menuItemsProfileSize;
		
		Sprite spr = Resources.sprBtnYellow;
	
		int menuGap = Defs.MENU_GAP;			
		int menuTop = (GameDef._HEIGHT - (len * (menuRectHeight + menuGap))) / 2;  
		
		for(int i = 0; i < len; i++) {
			int ypos = menuTop + ((menuRectHeight + menuGap) * i);
			paintMenuRect(gg, menuXPos, ypos, spr, menuItemsProfile.elementAt(i).toString(), i, 5);
		}

		paintRightButton(gg, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
	}

	
	final void paintAchievementDetail(Graphics gg) {
		int iHeight = (Resources.sprBtnRed.getHeight()<<1);

			int iTitleHeight = Texts.iFontHeight + 2;
			iHeight += iTitleHeight;
			iHeight+=Resources.sprTrophiesHeight + 4;
			
			int iLineHeight= Txt.getSysFntH();
			int iFullTextHeight = iLineHeight * Txt.getVecSize();
			int myhintLinesOnPage = Txt.getVecSize();
			
			// The window grows by the full text only if it fits above the button bar; otherwise
			// lines per page shrink until it does.
			if (iHeight + iFullTextHeight> GameDef._HEIGHT - buttonRectHeight){
				int tmp = 0;
				do{
					tmp = iHeight + iLineHeight*myhintLinesOnPage--;
				} while (tmp > GameDef._HEIGHT-buttonRectHeight);
				iHeight = tmp;
				
				hintLinesOnPage = myhintLinesOnPage;
				hintPages = (Txt.getVecSize()/hintLinesOnPage);
				hintPages += Txt.getVecSize()%hintLinesOnPage>0?1:0;
				
			} else {
				iHeight += Txt.getVecSize()*iLineHeight;
			}

		
		final int iLeft = 10;
		int iTop = (GameDef._HEIGHT - buttonRectHeight - iHeight) / 2;
		final int iWidth = GameDef._WIDTH - 20;
		
		int dsp=0;
		
		if(menuState != 0) {
			// Slides in from above: the offset starts at minus the box's bottom edge and reaches
			// 0.
			dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
		}		
		
		gg.setColor(0xE6D89F); 

		paintGuiRect(gg, Resources.sprBtnYellow, iLeft, iTop+dsp, iWidth, iHeight);
		

		int iiTop = iTop;
		if(menuState == 0) {
		
			int iw = Resources.sprBtnRed.getWidth();
			int ih = Resources.sprBtnRed.getHeight();
			
			gg.setColor(0);
			Texts.drawCenterString(sAchievementTitle, iTop + ih + iTitleHeight-1, gg, this, 0);
			iTop += ih+iTitleHeight;
			Sprite spr = Resources.sprTrophies;
			// Frame 6 or 7, chosen by the parity of the achievement index.
			spr.setFrame((iAchievementIdx%2) + 6);
			spr.setPosition((GameDef._WIDTH - Resources.sprTrophiesWidth)/2, iTop+2);
			spr.paint(gg);
			iTop+=Resources.sprTrophiesHeight+4;

			
			// text
				gg.setColor(0x504A46);
				int startLine = hintPage * hintLinesOnPage;
				
				gg.setClip(0, 0, 1000, 1000);

				Txt.drawText(gg, iTop);
			
			if (hintPages > 1){
				spr = Resources.sprArrowsY;
				
				if(hintPage > 0) {
					spr.setFrame(0);			
					spr.setPosition(iLeft + iw + ((hintWidth - spr.getWidth()) / 2), iiTop+dsp);
					spr.paint(gg);
				}
				if(hintPage < hintPages - 1) {
					spr.setFrame(1);
					spr.setPosition(iLeft + iw + ((hintWidth - spr.getWidth()) / 2), iiTop + iHeight+dsp - spr.getHeight());
					spr.paint(gg);
				}
			}
		}
	}	
}
