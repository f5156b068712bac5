package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable,ScorePostingRendererInterface
{
    // time
    private static long iDiff;
    public static long iTime;

    // application flow

    static int mode, modeDelay;


    // game classes
    static Level level=null;
    static ScorePosting scorePosting=null;
    static Txt txt = null;
    static Sounds sounds=null;

    static boolean bPointerDragging=false;
    static int gameKey = 9999;
    static int keyStates = 0;
    static int lastKeyStates = 0;
    static boolean keyDown = false;
    static int actualKeyCode = 0;
    /**
     * Both function keys use negative codes, so they cannot clash with the positive codes mapped
     * in keyPressed.
     */
    static int KEY_FN1 = -99;
    static int KEY_FN2 = -7;



    // main thread
    private static int iDesignatedTime = (1000 / WholeGame.iDesignatedFps);
    private static long lStartTime = 0;
    private static long lRunTime = 0;
    public static int iCnt = 0;



    static int iStartLine=0;

    int hintHeight,hintLeft;
    private Vector hintLines;
    int hintLinesOnPage,hintPage,hintPages;
    int iAchievementCntX, iAchievementCntY, iAchievementsWidth;
    int iAngleX,iAngleY;
    Thread mainThread;

    private int menuItemsMainSize;
    private int menuItemsProfileSize;
    private int playSubmenuSize;
    int selectedMenuItem;
    int menuRectHeight=0;
    int menuXPos=0;
    int menuAnimOffs=0;

    int menuState=1;
    int menuNextMode=0;

    final int[] iarrElasticMovement;


    int iPointerX,iPointerY,iTextPointerY;

    int iRunCounter;




    public void paintBorderScoreItem(Graphics g, int x, int y, int width, int height, int pos, boolean isLocal, boolean active, ScorePosting canvas) {
        if (active) {
            g.setColor(0xcdec78);
        } else if (isLocal) {
            g.setColor(0xeedbca);
        } else {
            g.setColor(0xfefbec);
        }
        // The fill is inset 2 px. The active colour wins over the local one.
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        // The border colour set here stays on g after return.
        if (isLocal) {
            g.setColor(0xff0000);
        } else {
            g.setColor(0x504a46);
        }
    }

    public int getBorderEditSize() {
        return 3;
    }

    public int getBorderButtonSize() {
        return 3;
    }

    public int getBorderScoreItemSize() {
        // The border is doubled on a 480-wide real screen.
        return Resources.REAL_W == 480 ? 6 : 3;
    }

    public String getString(int stringId) {
        switch (stringId) {
            case 0:
                return X.texts.getHashedString("SC_ENTERNAME");
            case 1:
                return X.texts.getHashedString("SC_ENTERPASS");
            case 2:
                return X.texts.getHashedString("SC_OK");
            case 3:
                return X.texts.getHashedString("SC_CLEAR");
            case 4:
                return X.texts.getHashedString("SC_SEND");
            case 5:
                return  X.texts.getHashedString("SC_ENTER_PASS_FOR_USERNAME");
            case 6:
                return X.texts.getHashedString("SC_VERIFYING_USER_PASS");
            case 7:
                return X.texts.getHashedString("SC_CANNOT_CONNECT_TO_SRV");
            case 8:
                return X.texts.getHashedString("SC_WRONG_PASSWORD");
            case 9:
                return X.texts.getHashedString("SC_SENDING_SCORE");
            case 10:
                return X.texts.getHashedString("BACK");
            case 11:
                return X.texts.getHashedString("SC_SYNCHRONIZE");
            case 12:
                return X.texts.getHashedString("SC_SYNCHRONIZING");
            case 13:
                return X.texts.getHashedString("BUY_GAME_TEXT");
            // Ids outside 0 to 13 give null.
            default:
                return null;
        }
    }

    public void hideScorePosting()
    {
        sounds.playMusic_MainMenu();
        menuState = 2;
        // The animation starts from the last entry of iarrElasticMovement. An empty table would
        // give -1.
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = 38;
    }

    protected void keyPressed(int keyCode)
    {
        keyDown = true;
        actualKeyCode = keyCode;

        // 9999 means no game action. Function keys skip getGameAction and keep this value, so only
        // their raw code can match below.
        gameKey = 9999;

        if ( !IS_FN1( actualKeyCode ) && !IS_FN2( actualKeyCode ))
        {
            int kc=actualKeyCode; // to not compare in getGameAction with signed keycode
            gameKey = getGameAction( kc );
        }

        // map the key code or its game action to key state bits
        if ((keyCode == 15 || gameKey == 20))
        {
            keyStates |= 0x40;
        }
        else if ((keyCode == 9 || gameKey == 19))
        {
            keyStates |= 2;
        }
        else if ((keyCode == 11 || gameKey == 21))
        {
            // Codes 11 and 13 clear each other's bit, so 4 and 0x20 are never set together by a
            // press.
            keyStates |= 4;
            keyStates &= ~0x20;
        }
        else if ((keyCode == 13 || gameKey == 22))
        {
            keyStates |= 0x20;
            keyStates &= ~4;
        }
        else if ((keyCode == 12 || gameKey == 23))
        {
            // This adds 0x100 rather than OR-ing it, unlike the other keys. keyReleased clears
            // only the 0x100 bit.
            keyStates += 0x100;
        }
        keyPressed_Menu(actualKeyCode);
        keyPressed_Game(actualKeyCode);
    }

    protected void keyReleased(int keyCode)
    {
        gameKey = 9999;
        // This snapshot is taken before any bit is cleared, so it still holds the state of the key
        // being released.
        lastKeyStates = keyStates;
        if ( !IS_FN1( keyCode ) && !IS_FN2( keyCode ))
        {
            gameKey = getGameAction( keyCode );
        }

        // Codes 16, 10, 14 and 8 clear two direction bits at once. The pairs are 0x40|0x20,
        // 0x20|2, 0x40|4 and 4|2.
        if (keyCode == 16)
        {
            keyStates &= ~0x60;
            keyDown = false;
        }
        else if (keyCode == 10)
        {
            keyStates &= ~0x22;
            keyDown = false;
        }
        else if (keyCode == 14)
        {
            keyStates &= ~0x44;
            keyDown = false;
        }
        else if (keyCode == 8)
        {
            keyStates &= ~6;
            keyDown = false;
        }
        else if (keyCode == 15 || gameKey == 20)
        {
            keyStates &= ~0x40;
            keyDown = false;
        }
        else if (keyCode == 9 || gameKey == 19)
        {
            keyStates &= ~2;
            keyDown = false;
        }
        else if (keyCode == 11 || gameKey == 21)
        {
            keyStates &= ~4;
            keyDown = false;
        }
        else if (keyCode == 13 || gameKey == 22)
        {
            keyStates &= ~0x20;
            keyDown = false;
        }
        else if (keyCode == 12 || gameKey == 23)
        {
            keyStates &= ~0x100;
            keyDown = false;
        }
        else
        {
            keyDown = false;
        }
        // The menu handler gets the code of the most recent press, not keyCode.
        keyReleased_Menu(actualKeyCode);
    }

    /**
     * The board band reaches TOUCH_DIFF_X beyond the perls on both sides and lies above the player
     * row.
     */
    boolean isTouchedInsideBoard(int x, int y) {
        return y < Defs.POSY_PLAYER
                && x > level.perls.iLeft - Defs.TOUCH_DIFF_X
                && x < GameDef._WIDTH - level.perls.iLeft + Defs.TOUCH_DIFF_X;
    }

    /**
     * This is the bottom-left corner button with 2 px of slack. isRightPressed is the bottom-right
     * mirror.
     */
    boolean isLeftPressed(int x, int y) {
        return  y > GameDef._HEIGHT - Resources.iButtonH - 2
                && x < Resources.iButtonW + 2;
    }

    boolean isRightPressed(int x, int y) {
        return  y > GameDef._HEIGHT - Resources.iButtonH - 2
                && x > GameDef._WIDTH - Resources.iButtonW - 2;
    }

    protected void pointerPressed(int x, int y)
    {
        iPointerX=x;
        iPointerY=y;

        if (mode == 36) {
            // language selection
            final int len = menuItemsMainSize;
            final int menuGap = Defs.MENU_GAP;
            final int menuTop = ((GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2);
            if (y > menuTop && y < menuTop + (menuRectHeight + menuGap) * 5) {
                // The row comes from y. With menuTop 100, a row height of 40 and a gap of 10, y =
                // 175 gives row 1. The hit range spans five rows, so iSelected is 0 to 4 here.
                int iSelected = (y - menuTop) / (menuRectHeight + menuGap);
                if (iSelected == 0) {
                    Texts.strPrefix = "/en/";
                }
                if (iSelected == 1) {
                    Texts.strPrefix = "/de/";
                }
                if (iSelected == 2) {
                    Texts.strPrefix = "/es/";
                }
                if (iSelected == 3) {
                    Texts.strPrefix = "/fr/";
                }
                if (iSelected == 4) {
                    Texts.strPrefix = "/pt/";
                }
                if (iSelected == 5) {
                    Texts.strPrefix = "/en/";
                }

                // STRING_BIN must be rebuilt before the menu items are recreated, so that their
                // labels load from the chosen language.
                Texts.STRING_BIN = "/assets/lang" + Texts.strPrefix  + "m.cs";
                createMenuItems();
                createPlayMenuItems();
                mode=1;
                modeDelay = 2000;
                callParalax();
            }
        } else if (mode == 2) {
        } else if (mode == 3) {
            if(isRightPressed(x,y)){
                keyPressed(KEY_FN2);
            } else {
                // find selected
                final int menuTop = ((GameDef._HEIGHT - menuItemsMainSize * (menuRectHeight + Defs.MENU_GAP)) >> 1);
                for (int i = 0; i < menuItemsMainSize ; i++) {
                    int ypos = menuTop + (menuRectHeight + Defs.MENU_GAP) * i;
                    // Bounds are inclusive and taps in the gap between rows hit nothing. The
                    // return makes sure only one press is sent.
                    if (y >= ypos && y <= ypos + menuRectHeight
                            && x >= this.menuXPos && x <= GameDef._WIDTH - this.menuXPos) {
                        selectedMenuItem = i;
                        keyPressed(12);
                        return;
                    }
                }
            }
        } else if (mode == 7) {
            if (isRightPressed(x, y)) {
                keyPressed(KEY_FN2);
            } else {
                int iBottom = GameDef._HEIGHT - menuRectHeight;
                // remember where a text drag starts
                iTextPointerY = y;
            }
        } else if (mode == 39) {
            callGoalScreen(false);
        } else if (mode == 43) {
            callMode(15);
        } else if (mode == 37) {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            } else {
                final int menuGap = Defs.MENU_GAP;
                final int menuTop = ((GameDef._HEIGHT - (menuRectHeight + menuGap) * 3) / 2);
                if (y > menuTop && y < menuTop + (menuRectHeight + menuGap) * 3) {
                    selectedMenuItem = (y - menuTop) / (menuRectHeight + menuGap);
                    keyPressed(12);
                }
            }
        }

        else if (mode == 14 || mode == 16 || mode == 29) {
            // Taps in the side margins select. The bottom band of height hintHeight is split in
            // two: the upper half pages back and the lower half pages forward. With HEIGHT 320 and
            // hintHeight 40, y from 280 to 299 goes back and 300 to 319 goes forward.
            if (x < hintLeft || x >= GameDef._WIDTH - hintLeft) {
                keyPressed(12);
            } else if (y >= GameDef._HEIGHT - hintHeight && y < GameDef._HEIGHT - hintHeight/2) {
                keyPressed(9); // previous page
            } else if (y >= GameDef._HEIGHT - hintHeight/2 && y < GameDef._HEIGHT) {
                // Paging forward is ignored on the last page.
                if (hintPage < hintPages - 1) {
                    keyPressed(15); // next page
                }
            } else {
                keyPressed(12);
            }

        }

        else if (mode == 8 || mode == 9)
        {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            } else {
                // Mode 9 always counts five rows, because exactly one of the two arcade tests adds
                // a row. Mode 8 counts two rows.
                int len = 0;
                if (mode == 9) {
                    len = 2;
                    if (!level.bArcadeMode) {
                        len++;
                    }
                    if (level.bArcadeMode) {
                        len++;
                    }
                }
                len++;
                len++;
                final int menuGap = Defs.MENU_GAP;
                final int menuTop = ((GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2);

                int ypos = menuTop;

                if (y < menuTop || x < this.menuXPos || x > GameDef._WIDTH - this.menuXPos) {
                    return;
                }

                int optionsMenuItem = 0;
                if (mode == 9) {
                    if (y >= ypos && y < ypos + menuRectHeight) {
                        selectedMenuItem = optionsMenuItem;
                        keyPressed(12);
                        return;
                    }

                    ypos += (menuRectHeight + menuGap);
                    optionsMenuItem++;

                    // Outside arcade mode an extra row is tested here. In arcade mode later rows
                    // keep consecutive indices, so the third tested row gets index 1.
                    if (!level.bArcadeMode) {
                        if (y >= ypos && y < ypos + menuRectHeight) {
                            selectedMenuItem = optionsMenuItem;
                            keyPressed(12);
                            return;
                        }

                        ypos += (menuRectHeight + menuGap);
                        optionsMenuItem++;
                    }

                    if (y >= ypos && y < ypos + menuRectHeight) {
                        selectedMenuItem = optionsMenuItem;
                        keyPressed(12);
                        return;
                    }
                    ypos += (menuRectHeight + menuGap);
                    optionsMenuItem++;
                }

                if (y >= ypos && y < ypos + menuRectHeight) {
                    selectedMenuItem = optionsMenuItem;
                    keyPressed(12);
                    return;
                } else {
                    ypos += (menuRectHeight + menuGap);
                }
                optionsMenuItem++;

                if (y >= ypos && y < ypos + menuRectHeight) {
                    selectedMenuItem = optionsMenuItem;
                    keyPressed(12);
                    return;
                }
                ypos += (menuRectHeight + menuGap);
                optionsMenuItem++;

            }
        }

        else if (mode == 4)
        {
            // find selected
            final int len = menuItemsProfileSize;
            final int menuGap = Defs.MENU_GAP;
            final int menuTop = ((GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2);
            if (y < menuTop || x < this.menuXPos || x > GameDef._WIDTH - this.menuXPos) {
                return;
            }
            for (int i = 0; i < len ; i++) {
                int ypos = menuTop + (menuRectHeight + menuGap) * i;
                if (y >= ypos && y < ypos + menuRectHeight
                ) {
                    selectedMenuItem = i;
                    keyPressed(12);
                }
            }
        }
        else if (mode == 23) {
            if(isLeftPressed(x,y))
                keyPressed(KEY_FN1);
            if(isRightPressed(x,y))
                keyPressed(KEY_FN2);
        }
        else if (mode == 5) {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            }
            else {
                int iLineHeight = Resources.sprTrophiesHeight;
                int iHeight = (2 * Resources.sprBtnRed.getHeight()) + iAchievementCntY * iLineHeight;
                int iLeft = (GameDef._WIDTH - iAchievementsWidth) / 2;
                int iTop = (GameDef._HEIGHT / 2) - iHeight;

                if (y < iTop || x < iLeft || x > GameDef._WIDTH - iLeft) {
                    return;
                }

                int px = iLeft + Resources.sprBtnRed.getWidth();
                int py = iTop + Resources.sprBtnRed.getHeight();
                Sprite sprTrophies = Resources.sprTrophies;
                // This local count shadows the static iCnt and caps the grid at 12 trophies, read
                // row by row.
                int iCnt = 12;

                for (int _y = 0; _y < iAchievementCntY && iCnt > 0; _y++) {
                    int _x = 0;
                    for (; _x < iAchievementCntX && iCnt > 0; iCnt--, _x++) {
                        // The index is row-major. In a grid four wide, the second row's first cell
                        // is 4.
                        int idx = _y * iAchievementCntX + _x;

                        if (y >= py && y < py + iLineHeight
                                && x >= px && x < px + Resources.sprTrophiesWidth) {
                            // we hit
                            selectedMenuItem = idx;

                            txt.prepareText(
                                    X.texts.getHashedString("TR" + selectedMenuItem)
                                    , iAchievementsWidth - 2 * Resources.sprBtnBlue.getWidth(), 100, 0);
                        }

                        px += Resources.sprTrophiesWidth;
                    }
                    px = iLeft + Resources.sprBtnRed.getWidth();
                    py += iLineHeight;
                }

            }
        }
        else if (mode == 24) {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            }
        }
        else if (mode == 28 || mode == 32)
        {
            // A tap on the right button does not return here, so it is also tested against the two
            // rows below.
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            }

            final int len = 2;
            final int menuGap = Defs.MENU_GAP;
            final int menuTop = ((GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2);
            int ypos = menuTop;
            if (y >= menuTop && x >= this.menuXPos && x <= GameDef._WIDTH - this.menuXPos) {
                if (y >= ypos && y < ypos + menuRectHeight) {
                    selectedMenuItem = 0;
                    keyPressed(12);
                }
                ypos += (menuRectHeight + menuGap);
                if (y >= ypos && y < ypos + menuRectHeight) {
                    selectedMenuItem = 1;
                    keyPressed(12);
                }
            }
        }

        else if (mode == 12)
        {
            // two rows of five level buttons
            int iTitleHeight = Texts.iFontHeight + 2;
            int borderWidth = Resources.sprBtnRed.getWidth();
            int borderHeight = Resources.sprBtnRed.getWidth();
            int gap = 3;
            // 18 is six gaps of 3 px: one before each of the five buttons and one after the last.
            int width = Resources.imgBtnSqrWidth * 5 + 18 + borderWidth * 2;
            int height = Resources.imgBtnSqrWidth * 2 + borderHeight * 2 + 6;
            int iLeft = (GameDef._WIDTH - width) / 2;
            int iFirstLevel = level.iSelectedFlag * 10;
            // The panel's top margin equals its side margin.
            int iTop = iLeft;
            int iInnerWidth = GameDef._WIDTH - iLeft * 2;

            if (y >= iTop && x >= iLeft && x <= GameDef._WIDTH - iLeft) {
                int ypos = iTop + borderHeight + gap;
                int xpos = iLeft + borderWidth + gap;
                if (y >= ypos && y < ypos + Resources.imgBtnSqrWidth) {
                    for (int i = 0; i < 5; i++) {
                        if (x >= xpos && x < xpos + Resources.imgBtnSqrWidth) {
                            // The index is 0 to 9 within the page shown. The second row adds 5.
                            level.iSelectedLevel = i;
                            level.updateLevelInfo();
                        }
                        xpos += Resources.imgBtnSqrWidth + gap;
                    }
                }
                ypos += Resources.imgBtnSqrWidth + gap;
                xpos = iLeft + borderWidth + gap;
                if (y >= ypos && y < ypos + Resources.imgBtnSqrWidth) {
                    for (int i = 0; i < 5; i++) {
                        if (x >= xpos && x < xpos + Resources.imgBtnSqrWidth) {
                            level.iSelectedLevel = i + 5;
                            level.updateLevelInfo();
                        }
                        xpos += Resources.imgBtnSqrWidth + gap;
                    }
                }
            }
        }
        else if (mode == 11)
        {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            } else if (y < Level.getPosY()) {
                // Taps above the level row scroll, chosen by which half of the screen was touched.
                if (x < GameDef._WIDTH >> 1) {
                    level.callLeftScroll();
                } else {
                    level.callRightScroll();
                }
            } else if (level.selectSelectedLvl(x, y)) {
                keyPressed(12);
            }
        }
        else if (mode == 38) {
            if(isRightPressed(x,y)){
                keyPressed(KEY_FN2);
            } else {
                final int menuTop = ((GameDef._HEIGHT - playSubmenuSize * (menuRectHeight + Defs.MENU_GAP)) >> 1);
                if (y >= menuTop) {
                    // Taps in a gap count as the row above it. The bound check drops taps below
                    // the last row.
                    int iSelected = (y - menuTop) / (menuRectHeight + Defs.MENU_GAP);
                    if (iSelected < playSubmenuSize) {
                        selectedMenuItem = iSelected;
                        keyPressed(12);
                    }
                }

            }
        }

        else if (mode == 20
            || mode == 18) // TAPs instead arrows keys
        {
            // The order matters: the right button first, then a tap on the shooter to swap, then
            // aiming inside the board. Only a tap left of the board margin counts as the left
            // button.
            if (x > Defines.WIDTH - Resources.iButtonW - 2 && y > Defines.HEIGHT - Resources.iButtonH - 2) // TAP on right control button
            {
                keyPressed(KEY_FN2);
            }
            else if(level.bTouchShooter(x, y))
            {
                level.swapBubbles();
            }
            else if (isTouchedInsideBoard(x, y))
            {
                // The aim vector points from the touch to the base perl. A touch 40 px above and
                // 30 px right of it gives iAngleY 40 and iAngleX -30.
                iAngleY	= level.player.getBasePerlPosY() - y;
                iAngleX	= level.player.getBasePerlPosX() - x;

                level.player.setPointerAngle(Common.atan(iAngleY, iAngleX));
            }
            else if (x < level.perls.iLeft - Defs.TOUCH_DIFF_X - 2) { // TAP on left control button
                keyPressed(KEY_FN1);
            }

        } else if (mode == 10 || mode == 26 || mode == 27) {
            scorePosting.pointerPressed(x, y);
        } else {
            if(isLeftPressed(x,y))
                keyPressed(KEY_FN1);
            if(isRightPressed(x,y))
                keyPressed(KEY_FN2);
        }
    }

    public void pointerDragged(int x, int y)
    {
        if (mode == 7) {
            // pravdepodobne start drag-u, potom ak sa pohol
            // tak zistim o kolko sa textove line moze posunut
            int iSize = hintLines.size() - 2 - hintLinesOnPage;

            // When every line fits on a page there is nothing to scroll. Each drag event moves one
            // line, whatever its distance.
            if (iSize <= 0) return;

            if (y < iTextPointerY) {
                iStartLine--;
                if (iStartLine < 0)
                    iStartLine = 0;
            } else {
                iStartLine++;
                if (iStartLine > iSize)
                    iStartLine = iSize;
            }

            iTextPointerY=y;
        }
        if ((mode == 20 || mode == 18) && isTouchedInsideBoard(x, y)) {
            iAngleY	= level.player.getBasePerlPosY() - y;
            iAngleX	= level.player.getBasePerlPosX() - x;

            level.player.setPointerAngle(Common.atan(iAngleY, iAngleX));
        }
    }

    public void pointerReleased(int x, int y)
    {

        if (mode == 20 || mode == 18) {
            bPointerDragging=false;
            // Aim and fire keys are released together, so no direction or select bit survives the
            // touch ending.
            keyReleased(11);
            keyReleased(13);
            keyReleased(12);
            level.player.resetPointer();
            // A shot is fired only when the finger lifts over the board and not on the shooter.
            // Lifting elsewhere cancels the aim.
            if (isTouchedInsideBoard(x, y) && !level.bTouchShooter(x, y))
                level.player.releasePerl();
        } else if (mode == 14 || mode == 16 || mode == 29) {
            if (x < hintLeft || x >= GameDef._WIDTH - hintLeft) {
                keyReleased(12);
            } else if (y >= GameDef._HEIGHT - hintHeight && y < GameDef._HEIGHT - hintHeight/2) {
                keyReleased(9); // previous page
            } else if (y >= GameDef._HEIGHT - hintHeight/2 && y < GameDef._HEIGHT) {
                if (hintPage < hintPages - 1) {
                    keyReleased(15); // next page
                }
            } else {
                keyReleased(12);
            }

        } else if (mode == 10 || mode == 26 || mode == 27) {
            scorePosting.pointerReleased(x, y);
        }
        // This runs for every mode, after the mode-specific releases above.
        invalidateKeys();
    }

    public void startThreads()
    {
        // The new thread must be stored before start(), because run() compares itself with
        // mainThread on entry.
        mainThread = new Thread( this );
        mainThread.start();
    }

    public void run()
    {
        // The loop ends once mainThread points to another thread or to null. A second startThreads
        // call therefore stops the older loop after its current pass.
        while(mainThread == Thread.currentThread())
        {
            // calculate lRunTime
            lRunTime= NOW() - lStartTime;
            // timer
            lStartTime = NOW();
            // The elapsed time of the previous pass includes its sleep, so the sleep keeps
            // settling to the designated time minus the work time. With a designated time of 50
            // ms, a 30 ms sleep and 20 ms of work, lRunTime is 50 and iTime stays 30. If the work
            // grows to 35 ms, lRunTime is 65 and iTime drops to 15.
            iDiff = iDesignatedTime - lRunTime;
            // add to iTime the iDiff
            iTime += iDiff;
            // On the first pass lStartTime is still 0, so lRunTime is the whole NOW() value and
            // iTime goes far below zero. Sleeping a negative time would throw, so iTime is
            // clamped.
            if (iTime < 0)
            {
                iTime=0;
            }
            // While iRunCounter is positive, each pass sleeps a fixed 175 ms whatever the timing.
            // The next pass sees that long run time and pulls iTime back down.
            if ( iRunCounter > 0)
            {
                iRunCounter--;
                iTime=175L;
            }
            // waste our time and save a battery
            try {Thread.sleep(iTime);} catch (Throwable ignored) {}
            // update game
            update((int)lRunTime);
            // paint game
            repaint();
        }
    }

}
