package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

    static int mode;
    
    static boolean key_left, key_right, key_up, key_down, key_fire, key_fn1, key_fn2;

    int selectedMenuItem;
    private int iMenuArcadeSelect = 3;

    //menu
    int menuConfirmationCode;
    int menuModeConf;
    int menuRectHeight = 0;
    int buttonRectHeight = 0;   // height of the rect where button sprites are
    private int menuItemsMainSize;
    private int menuItemsProfileSize;
    private int playSubmenuSize;

    //menu animation
    int menuAnimOffs = 0;
    int menuState = 1;// states: 0 - static, 1 - animate in, 2 - animate out
    int menuNextMode = 0;
    final int[] iarrElasticMovement;
    
    int iAchievementsWidth;
    int hintWidth, hintLeft, hintTop, hintHeight, hintPage, hintPages;
    
    // statistics
    Vector vecStatsLeft, vecStatsRight;

    static Level            level = null;
    static ScorePosting scorePosting = null;
    
    static Txt              txt = null;
    static Sounds           sounds = null;

    static int iReturnMode = 3;
    
    final static StringBuffer stringBuffer = new StringBuffer();
    final static StringBuffer sbTexts = new StringBuffer();

    // key codes
    static int              KEY_FN1 = -99;
    static int              KEY_FN2 = -7;

    /**
     *  Use this value to check if Nook started a new instance of the game
     *  or bring back the old one.
     * */
    public static boolean nookReturn = false;


    /**
     * Each branch leaves the menu by setting menuState to 2, starting menuAnimOffs at the last
     * index of iarrElasticMovement and naming the target in menuNextMode. The mode changes only
     * when that outgoing animation ends, so all three must be set together.
     */
    void keyPressed_Menu(int keyCode) {
        // When the platform brings back an existing instance, its first key press is swallowed
        // here, before the key flags are updated.
        if (nookReturn) {
            nookReturn = false;
            return;
        }
        updateKeys(keyCode);
        switch (mode) {
        case 3:
            // Up and down wrap around the ends of the list. Example: with 4 items, up from item 0
            // selects item 3.
            if (key_up) {
                if (selectedMenuItem > 0) {
                    selectedMenuItem--;
                }
                else {
                    selectedMenuItem = menuItemsMainSize - 1;
                }
            }

            if (key_down) {
                if (selectedMenuItem < menuItemsMainSize - 1) {
                    selectedMenuItem++;
                }
                else {
                    selectedMenuItem = 0;
                }
            }


            if (key_fire) {
                if (selectedMenuItem == 0) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 38;
                }
                else
                if (selectedMenuItem == 1) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 7;
                    // Instructions return to whichever mode iReturnMode names. From the main menu
                    // that is mode 3, and from the in-game menu it is mode 9.
                    iReturnMode = 3;
                }
                else
                if (selectedMenuItem == 2) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 8;
                }
                else
                if (selectedMenuItem == 3) {
                    enterMoreGames();
                }
            }

            if (key_fn2) {
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = 44;
            }
            return;

        case 4:
            if (key_up) {
                if (selectedMenuItem > 0) {
                    selectedMenuItem--;
                }
                else {
                    selectedMenuItem = menuItemsProfileSize - 1;
                }
            }

            if (key_down) {
                if (selectedMenuItem < menuItemsProfileSize - 1) {
                    selectedMenuItem++;
                }
                else {
                    selectedMenuItem = 0;
                }
            }


            // Back takes precedence over fire. Returning to the main menu highlights item 2 there.
            if (key_fn2) {
                selectedMenuItem = 2;
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = 3;
            }
            else
            if (key_fire) {

                switch (selectedMenuItem) {
                case 0:
                    selectedMenuItem = 2;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 6;
                    // Both stats columns are rebuilt from empty, so left label i lines up with
                    // right value i.
                    vecStatsLeft.removeAllElements();
                    vecStatsRight.removeAllElements();
                    
                    vecStatsLeft.addElement(X.texts.getHashedString("TBUBBLES"));
                    vecStatsRight.addElement("" + level.lArcadeTotalBubbles);
                    // timeToStringBuffer writes into the shared stringBuffer, so it must run
                    // before stringBuffer.toString() is read below.
                    level.timeToStringBuffer(level.lArcadeTotalTime);
                    vecStatsLeft.addElement(X.texts.getHashedString("TTIME"));
                    vecStatsRight.addElement(stringBuffer.toString());
                    vecStatsLeft.addElement(X.texts.getHashedString("GAMES_PLAYED"));
                    vecStatsRight.addElement("" + level.iArcadePlayedTimes);
                    vecStatsLeft.addElement(X.texts.getHashedString("TSCORE"));
                    vecStatsRight.addElement("" + level.iArcadeTopScore);
    
                    calculateStatsWidths();
                    break;
                case 1:
                    selectedMenuItem = 2;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 6;
                    vecStatsLeft.removeAllElements();
                    vecStatsRight.removeAllElements();
                    
                    vecStatsLeft.addElement(X.texts.getHashedString("TBUBBLES"));
                    vecStatsRight.addElement("" + level.totalPerls());
                    level.timeToStringBuffer(level.totalTime());
                    vecStatsLeft.addElement(X.texts.getHashedString("TTIME"));
                    vecStatsRight.addElement(stringBuffer.toString());
                    
                    // These medal labels are stored as they stand. Their values go in the right
                    // column as "x" followed by the count.
                    vecStatsLeft.addElement("#m0");
                    vecStatsRight.addElement("x" + level.getMedals(0));
                    vecStatsLeft.addElement("#m1");
                    vecStatsRight.addElement("x" + level.getMedals(1));
                    vecStatsLeft.addElement("#m2");
                    vecStatsRight.addElement("x" + level.getMedals(2));
                    
                    vecStatsLeft.addElement(X.texts.getHashedString("ASCORE"));
                    vecStatsRight.addElement("" + level.totalScore());

                    if (level.bStoryCompleted) {
                        vecStatsLeft.addElement(X.texts.getHashedString("COMPLETED_AT"));
                        vecStatsRight.addElement("100%");
                    }
                    else {
                        vecStatsLeft.addElement(X.texts.getHashedString("COMPLETED_AT"));
                        vecStatsRight.addElement(level.getCompletition() + "%");
                    }
                    
                    calculateStatsWidths();
                    break;
                case 2:
                    
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - ((Resources.sprBtnBlue.getWidth() + hintLeft) << 1);
                    
                    X.texts.loadTextFromRes("TR0", sbTexts);
                    
                    // prepareHint sets hintHeight, which the hintTop line below depends on, so
                    // this call must come first.
                    prepareHint(iAchievementsWidth - (Resources.sprBtnBlue.getWidth() << 1), -1);
        
                    hintTop = (GameDef._HEIGHT - (hintHeight + (Resources.sprBtnBlue.getHeight() << 1))) / 2;
                    
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 5;
                    break;
                case 3:
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 23;
                    menuConfirmationCode = 4;// reset game data
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF3", sbTexts);
                    break;
                }

            }
            return;

        // Achievement pages TR0 to TR11 wrap left and right. Up and down scroll within the current
        // page.
        case 5:
            if (key_up) {
                txt.scrollTxtUp();
            }
            if (key_down) {
                txt.scrollTxtDn();
            }
            if (key_left) {
                if (selectedMenuItem > 0) {
                    selectedMenuItem--;
                }
                else {
                    selectedMenuItem = 11;
                }
                txt.prepareText(X.texts.getHashedString("TR" + selectedMenuItem), iAchievementsWidth - (Resources.sprBtnBlue.getWidth() << 1), 100, 0);
            }
            
            if (key_right) {
                if (selectedMenuItem < 11) {
                    selectedMenuItem++;
                }
                else {
                    selectedMenuItem = 0;
                }
                txt.prepareText(X.texts.getHashedString("TR" + selectedMenuItem), iAchievementsWidth - (Resources.sprBtnBlue.getWidth() << 1), 100, 0);
            }
            
            // Modes 5 and 6 use break rather than return, so a back press reaches the shared
            // handler at the end of the method.
            break;

        case 6:
            break;
            
        case 7:
            // Hint pages stop at the first and last page instead of wrapping. Up is checked only
            // when down is not held.
            if (key_down) {
                if (hintPage < hintPages - 1) {
                    hintPage++;
                }
            }
            else 
            if (key_up) {
                if (hintPage > 0) {
                    hintPage--;
                }
            }
            
            if (key_fn2) {
                selectedMenuItem = 1;
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = iReturnMode;
            }
            
            return;

        case 8:
        case 9: {
            // Item indexes are assigned in display order. Items absent from the current menu stay
            // at -1, and the wrap logic keeps selectedMenuItem at 0 or above, so an absent item is
            // never matched. Example: the story in-game menu is restart 0, map 1, main menu 2,
            // instructions 3, music 4. Arcade has no map, so music moves to 3. The mode-8 menu is
            // music 0 and reset 1.
            int menuItems = 0;
            int restartItem = -1;
            int mapItem = -1;
            int mainMenuItem = -1;
            int instructionItem = -1;
            int resetGameItem = -1;

            // the in-game menu puts its own items before the music item
            if (mode == 9) {
                restartItem = menuItems++;
                if (!level.bArcadeMode) {
                    mapItem = menuItems++;
                }
                mainMenuItem = menuItems++;
                instructionItem = menuItems++;
            }
            int musicItem = menuItems++;
            if (mode != 9) {
                menuItems++;
                resetGameItem = 1;
            }

            if (key_up) {
                if (selectedMenuItem > 0) {
                    selectedMenuItem--;
                }
                else {
                    selectedMenuItem = menuItems - 1;
                }
            }

            if (key_down) {
                if (selectedMenuItem < menuItems - 1) {
                    selectedMenuItem++;
                }
                else {
                    selectedMenuItem = 0;
                }
            }

            // Only the music item reacts to right. Every other item needs fire.
            if (key_fire || key_right) {
                if (selectedMenuItem == instructionItem && key_fire) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 7;
                    iReturnMode = 9;
                    return;
                }

                if (selectedMenuItem == resetGameItem && key_fire) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 23;
                    menuConfirmationCode = 4;// reset game data
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF3", sbTexts);
                    return;
                }

                if (selectedMenuItem == restartItem && key_fire) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 23;
                    menuConfirmationCode = level.bArcadeMode ? 1 : 0;
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF1", sbTexts);
                    return;
                }

                // Settings are saved before the confirmation prompt is shown.
                if (selectedMenuItem == mapItem && key_fire) {
                    State.saveSettings();
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 23;
                    menuConfirmationCode = 3;
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF2", sbTexts);
                    return;
                }

                if (selectedMenuItem == mainMenuItem && key_fire) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    // In arcade type 0 the game is saved as "ARCADE" before the prompt, so the
                    // save stands even if the prompt is cancelled.
                    if (level.bArcadeMode) {
                        selectedMenuItem = 1;
                        if (level.iArcadeType == 0) {
                            level.saveGame("ARCADE", false);
                        }
                    }
                    menuNextMode = 23;
                    menuConfirmationCode = 5;
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF2", sbTexts);
                    return;
                }

                // Toggling from this side also sets the volume to 75. Main-menu music is restarted
                // only outside the game, that is, when mode is not 9.
                if (selectedMenuItem == musicItem) {
                    Sounds.musicOn = !Sounds.musicOn;
                    sounds.musicVol = 75;
                    sounds.setMusicVol(sounds.musicVol);
                    if (!Sounds.musicOn) {
                        sounds.stopMusic();
                    }
                    if (Sounds.musicOn && mode != 9) {
                        sounds.playMusic_MainMenu();
                    }
                }
            }

            if (key_fn2) {
                State.saveSettings();
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                // Leaving the in-game menu clears held player actions and forces a status bar
                // redraw, so the game resumes without stale input.
                if (mode == 9) {
                    level.player.resetPlayerActions();
                    menuNextMode = 20;
                    level.bRefreshStatusBarOverride = true;
                }
                else {
                    selectedMenuItem = 2;
                    menuNextMode = 3;
                }
            }

            // Left toggles music but keeps the current volume.
            if (key_left && selectedMenuItem == musicItem) {
                Sounds.musicOn = !Sounds.musicOn;
                sounds.setMusicVol(sounds.musicVol);
            }
            return;
        }

        // Score-table modes hand raw key codes to scorePosting.
        case 10:
        case 26:
        case 27:
            scorePosting.keyPressed(keyCode);
            return;

        case 23:
            // Back cancels to the mode that opened the prompt. The confirm key runs the action
            // chosen by menuConfirmationCode.
            if (key_fn2) {
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = menuModeConf;
                return;
            }
            
            if (key_fn1) {
                onConfirmation();
            }
            return;

        case 28:
        case 32:
            // These prompts have exactly two items, so either direction flips between 0 and 1.
            if (key_up || key_down) {
                selectedMenuItem = selectedMenuItem == 0 ? 1 : 0;
            }
            
            if (key_fire) {
                if (selectedMenuItem == 0) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    if (mode == 28) {
                        menuNextMode = 29;
                        return;
                    }
                    menuNextMode = 16;
                    return;
                }
                if (selectedMenuItem == 1) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 23;
                    if (mode == 28) {
                        menuConfirmationCode = 1;// play arcade
                        X.texts.loadTextFromRes("CNF1", sbTexts);
                    }
                    else {
                        menuConfirmationCode = 2;// play story
                        X.texts.loadTextFromRes("CNF2", sbTexts);
                    }

                    menuModeConf = mode;
                    return;
                }
            }

            if (key_fn2) {
                selectedMenuItem = 1;
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = 3;
            }
            return;

        case 34:
            if (key_fn2) {
                selectedMenuItem = 4;
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = 3;
            }
            return;

        case 37:
            // Unlike the other menus, this list clamps at both ends rather than wrapping.
            if (key_up) {
                --selectedMenuItem;
                if (selectedMenuItem < 0) {
                    selectedMenuItem = 0;
                }
            }
            if (key_down) {
                ++selectedMenuItem;
                if (selectedMenuItem > iMenuArcadeSelect - 1) {
                    selectedMenuItem = iMenuArcadeSelect - 1;
                }
            }
            if (key_fire) {    
                if (selectedMenuItem == 0) {
                    // With a saved arcade game the player is first asked in mode 28. Otherwise
                    // play starts directly.
                    callMode(State.canLoadGame("ARCADE") ? 28 : 16);
                }
                else {
                    callMode(16);
                }
            }

            if (key_fn2) {
                selectedMenuItem = 1;
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = 38;
            }
            return;

        case 38:
            if (key_up) {
                --selectedMenuItem;
                if (selectedMenuItem < 0) selectedMenuItem = playSubmenuSize - 1;
                return;
            }
            if (key_down) {
                ++selectedMenuItem;
                if (selectedMenuItem > playSubmenuSize - 1) selectedMenuItem = 0;
                return;
            }

            if (key_fn2) {
                selectedMenuItem = 0;
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = 3;
                return;
            }


            if (key_fire) {
                if (selectedMenuItem == 1) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 37;
                    return;
                }
                
                if (selectedMenuItem == 0) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    // Starting the story always replaces level with a freshly initialised Level.
                    // The hint entry below only creates one when none exists.
                    level = new Level();
                    level.init();
                    menuNextMode = 11;
                    return;
                }
                
                if (selectedMenuItem == 2) {
                    if (level == null) {
                        level = new Level();
                    }

                    hintLeft = 0;
                    
                    hintWidth = GameDef._WIDTH - ((Resources.sprBtnBlue.getWidth() + hintLeft) << 1);
                    X.texts.loadTextFromRes("TR0", sbTexts);

                    txt.prepareText(sbTexts.toString(), iAchievementsWidth - (Resources.sprBtnBlue.getWidth() << 1), 100, 0);
        
                    hintTop = (GameDef._HEIGHT - (hintHeight + (Resources.sprBtnBlue.getHeight() << 1))) / 2;

                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 5;
                    return;
                }

                if (selectedMenuItem == 3) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 10;
                    return;
                }
            }
            return;

        default:
            return;
        }

        // modes 5 and 6 go back to the play submenu
        if (key_fn2) {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 38;
        }
    }

    /**
     * Carries out the action selected by menuConfirmationCode: 0 restarts the story level, 1
     * restarts arcade, 2 starts a new story, 3 goes to mode 11, 4 resets all game data, 5 returns
     * to the main menu. Other values do nothing.
     */
    final void onConfirmation() {
        if (menuConfirmationCode == 0) {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;

            // This branch leaves menuNextMode untouched. setMode or callGoalScreen chooses the
            // next screen.
            if (bLevelHasTxt(level.iLevelNum)) {
                setMode(14);
            }
            else {
                callGoalScreen(true);
            }

            level.onStoryRestart(true);
        }
        else
            if (menuConfirmationCode == 1) {// play arcade
                menuState = 2;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = 16;
                // The arcade type is kept as the highlighted item in mode 16.
                selectedMenuItem = level.iArcadeType;
                level.onArcadeRestart();
            }
        else
        if (menuConfirmationCode == 2) {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 11;
            if (level == null) {
                level = new Level();
                level.init();
            }
            level.resetStory();
            State.iLastScrollX = -1979;
        }
        else
        if (menuConfirmationCode == 3) {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 11;
        }
        else
        if (menuConfirmationCode == 5) {
            sounds.playMusic_MainMenu();
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 3;
        }
        else
        if (menuConfirmationCode == 4) {// reset game data
            if (level == null) {
                level = new Level();
                level.init();
            }
            {
                level.resetStory();
                State.iLastScrollX = -1979;

                Level.deleteSavedGame("STATS");
                level.resetStats();
                level.iScreenCounter = 0;
                level.iSelectorX = 0;
                level.iSelectorY = 0;
                // The selected level is row * 4 + column. With both coordinates reset to 0 it
                // becomes 0.
                Level.iSelectedLvl = level.iSelectorY * 4 + level.iSelectorX;
            }
            
            // The score posting object is rebuilt before its tables are cleared, so the reset
            // works even if none existed yet.
            createScorePosting();
            scorePosting.resetTables();
            
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 3;
        }
    }
    
    /**
     * Lays out the score edit box between the top button row and the bottom button area.
     */
    final void createScorePosting()
    {
        int padding = 4;
        int lineHeight = Texts.iFontHeight + 2;
        int editBoxX = Resources.sprBtnGreen.getWidth();
        int editBoxY = Resources.sprBtnGreen.getHeight() + lineHeight + 2;
        int editBoxW = GameDef._WIDTH - editBoxX * 2;
        // The height is rounded down to whole text lines. Example: a height of 320,
        // buttonRectHeight of 40, editBoxY of 60 and padding of 4 leave 216 pixels. With a
        // 14-pixel font that gives 15 lines, or 210 pixels.
        int editBoxH = (((GameDef._HEIGHT - buttonRectHeight - editBoxY - padding) / Texts.iFontHeight) * Texts.iFontHeight);
        
        scorePosting = new ScorePosting(GameDef.GAME_NAME,
                this,
                Texts.font,
                KEY_FN1,
                KEY_FN2,
                3, 
                editBoxX,
                editBoxY,
                editBoxW,
                editBoxH);
        // The name label and box are moved 10 pixels down after construction. The password text is
        // then placed below the moved box, clear of its border on both sides, by one font height.
        int dspy = 10;
        scorePosting.editNameTextY += dspy;
        scorePosting.editNameBoxY += dspy;
        scorePosting.setPassTextY(scorePosting.editNameBoxY + (getBorderEditSize() << 1) + Texts.font.getHeight());
    }

    public void paintScoreBackground(Graphics g, ScorePosting scorePost) {
        paintSky(g);
    
        final int height = GameDef._HEIGHT - menuRectHeight;
        int ypos = 0;
        
        if (menuState != 0) {
            // While the menu animates, the panel is drawn above the screen by the part of its
            // height that barValue has not yet reached. When static it sits at 0.
            ypos = -(height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height));    
        }

        g.setColor(0xE8E4D2);
        paintGuiRect(g, Resources.sprBtnGreen, 0, ypos, GameDef._WIDTH, height);
        
        g.setColor(0x012D31);
        // The table heading is drawn only once the panel has stopped moving.
        if (menuState == 0) {
            Texts.setFontSize(GameDef.FONT_BUTTON);
            
            int iSelectionItem = Texts.iFontHeight + 2;
            int iHeading = Resources.sprBtnGreen.getHeight() + iSelectionItem;
        
            g.setColor(0xE8E4D2);
            Resources.sprBtnGreen.getWidth();
            g.setColor(0x012D31);

            if (scorePosting.activeTable == 0) {
                Texts.drawCenterString(X.texts.getHashedString("ARCADE_1"), iHeading, g, this, 0);
            }
            else
            if (scorePosting.activeTable == 1) {
                Texts.drawCenterString(X.texts.getHashedString("ARCADE_2"), iHeading, g, this, 0);
            }
            else
            if (scorePosting.activeTable == 2) {
                Texts.drawCenterString(X.texts.getHashedString("ARCADE_3"), iHeading, g, this, 0);
            }
            
        }
        
        // The button font set above is replaced by the menu font, and scorePosting is given that
        // font so its own text matches.
        Texts.setFontSize(GameDef.FONT_MENU);
        scorePosting.font = Texts.font;
    }

    public void paintBorderEdit(Graphics g, int x, int y, int w, int h, ScorePosting scorePost) {
        // The fill is inset 2 pixels and the outline 1 pixel. The colour is left on the text
        // colour for whatever is drawn next.
        g.setColor(0xEEDBCA);            
        g.fillRect(x + 2, y + 2, w - 3, h - 3);
        g.setColor(0x504A46);            
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(0x012D31);                 
    }

    public void paintLeftButton(Graphics g, String text, ScorePosting scorePost) {
        // The clip is reset to the full screen so the button draws even after an earlier paint
        // narrowed it.
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        paintLeftButton(g, Resources.sprBtnGreen, text, 1);
        Texts.setFontSize(GameDef.FONT_MENU);        
    }

    public void paintRightButton(Graphics g, String text, ScorePosting scorePost) {
        // An empty label means no right button is painted.
        if (text.length() > 0) {
            paintRightButton(g, Resources.sprBtnGreen, text, 1);
            Texts.setFontSize(GameDef.FONT_MENU);            
        }
    }
    
    public boolean canPaintTable()
    {
        // The table is painted only while the menu is static, so it never draws over a sliding
        // panel.
        return menuState == 0;
    }
}
