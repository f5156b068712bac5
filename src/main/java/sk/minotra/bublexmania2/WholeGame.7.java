package sk.minotra.bublexmania2;

import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas that owns the screen modes. The shared state is static, so every part of the game reads
 * the same level, texts and buffers.
 */
class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

    private static int iTextPosY;
    static int mode;
    static Level level = null;
    static ScorePosting scorePosting = null;
    static CFont customFontClass = null;
    static Txt txt = null;
    static Sounds sounds = null;
    static final StringBuffer stringBuffer = new StringBuffer();
    static final StringBuffer sbTexts = new StringBuffer();
    static boolean bReloadOfLevelIsNeeded = false;
    static int iStartLine = 0;
    public static int iTaskHideOrShow = 0;
    public static int iTaskTime = 0;
    int hintHeight;
    int hintLeft;
    private Vector hintLines;
    int hintLinesOnPage;
    int hintPages;
    int hintTop;
    int hintWidth;
    int iAchievementIdx;
    int iEndingScore;
    int menuConfirmationCode;
    int selectedMenuItem;
    Vector vecStatsLeft, vecStatsRight;
    int menuRectHeight = 0, menuAnimOffs = 0, menuState = 1, menuNextMode = 0;
    final int iarrElasticMovement[];
    int[] iaRadiusTrophies;

    /**
     * Switches the screen mode: it frees what the old mode held and prepares what the new one
     * needs. A negative value only restarts the menu animation and keeps the current mode. Asking
     * for the mode already active does nothing.
     */
    final void setMode(int newMode) {

        if (newMode < 0) {
            menuAnimOffs = 0;
            menuState = 0;
        } else if (newMode != mode) {
            // Leaving mode 10 drops the score posting object. Entering mode 10 builds a new one.
            if (mode == 10) {
                scorePosting = null;
                Common.garbageCollect();
            }
            if (newMode == 3) {
                Resources.releaseLevelSelection();
                Resources.releaseMapResources();
            }
            // Going back to mode 3 from modes 19, 23 or 9 also frees game resources and destroys
            // the level. Any later mode that needs a level must create one again.
            if ((mode == 19 || mode == 23 || mode == 9) && newMode == 3) {
                Resources.releaseGameResources();
                destroyLevel();
            }
            if ((mode == 21 || mode == 23) && newMode == 11) {
                Resources.releaseGameResources();
            }
            boolean bGameResLoaded = false;
            // && binds tighter than ||, so mode 23 counts as "game resources loaded" only when
            // menuConfirmationCode is 0. This is checked before mode is cleared below, so it
            // reflects the mode being left.
            if (mode == 14 || mode == 15 || mode == 16 || mode == 17 || mode == 20 || mode == 18 || mode == 21
                    || mode == 22 || mode == 9 || mode == 23 && menuConfirmationCode == 0) {
                bGameResLoaded = true;
            }
            // mode is zeroed while the new mode is set up and is assigned only at the end. Cases
            // that care where the switch came from must use oldMode.
            int oldMode = mode;
            mode = 0;

            switch (newMode) {
                case 2:
                    // The background image is dropped before collecting so that its memory can be
                    // reclaimed.
                    Resources.imgBackground = null;
                    Common.garbageCollect();
                    break;
                case 3:
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;
                case 4:
                    if (level == null) {
                        level = new Level();
                    }
                    // falls through to the star screen setup
                case 21: {
                    Resources.imgHexagon = null;
                    Resources.imgMode = null;
                    int iLevelNum;
                    // The star screen shows the level before the current one, except level 59,
                    // which shows itself. Example: level 5 gives 4, and level 0 gives -1, which is
                    // clamped to 0. level must be non-null here; only mode 4 creates it.
                    if (level.iLevelNum == 59) {
                        iLevelNum = 59;
                    } else {
                        iLevelNum = level.iLevelNum - 1;
                    }
                    if (iLevelNum < 0) {
                        iLevelNum = 0;
                    }
                    prepareStarScreen(iLevelNum);
                    startEndAnimation(level.perls.getLastRowForAdd());
                    break;
                }
                case 5:
                case 6:
                case 8:
                case 9:
                case 12:
                case 22:
                case 26:
                case 27:
                case 28:
                case 32:
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;
                case 7:
                    menuAnimOffs = 0;
                    menuState = 1;
                    X.texts.loadInstructionTxt("INS_TOUCH", sbTexts);
                    iStartLine = 0;
                    // Shifting left by one doubles the button size, leaving room for one button on
                    // each side. Example: a width of 240 with 30-pixel buttons gives 180 for the
                    // hint.
                    prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1), GameDef._HEIGHT - menuRectHeight - (Resources.sprBtnBlue.getHeight() << 1));
                    break;
                case 10:
                    menuAnimOffs = 0;
                    menuState = 1;
                    createScorePosting();
                    break;
                case 11:
                    Resources.releaseMenuResources();
                    Resources.loadLevelSelection();
                    menuAnimOffs = 0;
                    menuState = 1;
                    if (level == null) {
                        level = new Level();
                        level.init();
                    }
                    level.updateLevelInfo();
                    sounds.playMusic_LevelSelection();
                    // restore the saved map scroll position and selection
                    if (State.iLastScrollX != -1979) {
                        level.iParalaxPosX = State.iLastScrollX;
                        level.iSelectorX = State.iSaveSelectorX;
                        level.iSelectorY = State.iSaveSelectorY;
                        level.iScreenCounter = State.iSaveScreenCnt;
                        level.iActualSelected = State.iSaveScreenCnt;
                    }
                    GameDef.initMachine();
                    // The machine is set up after any restore, so it follows the restored
                    // iScreenCounter.
                    GameDef.setMachine(level.iScreenCounter);
                    break;
                case 13:
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    X.texts.loadTextFromRes("TO", sbTexts);
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1);
                    // A height of -1 is passed here, and hintTop is computed next from the
                    // hintHeight this call leaves behind, so the order must stay. Example: height
                    // 320, hintHeight 200, buttons 20 high gives (320 - 240) / 2 = 40.
                    prepareHint(hintWidth, -1);
                    hintTop = (GameDef._HEIGHT - (hintHeight + (Resources.sprBtnBlue.getHeight() << 1))) / 2;
                    break;
                case 14:
                    sounds.stopMusic();
                    // Game resources are loaded only when the previous mode did not already hold
                    // them.
                    if (!bGameResLoaded) {
                        Resources.loadGameResources();
                    }
                    iTaskHideOrShow = Defs.TASK_WIDTH >> 2;
                    iTaskTime = 0;
                    // This case does not create level, so it must already exist.
                    level.reset();
                    level.prepareLevel();
                    if (level.iLevelNum == 12) {
                        level.perls.prepareBomb();
                    }
                    if (level.iLevelNum == 25) {
                        level.perls.prepareRainbow();
                    }
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = 0;
                    // For level numbers below 60, getLevelString fills sbTexts only for the levels
                    // it lists. For other levels, sbTexts keeps whatever text it held before.
                    if (level.iLevelNum < 60) {
                        getLevelString(level.iLevelNum);
                        prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1) - hintLeft, GameDef._HEIGHT - hintTop - (Resources.sprBtnBlue.getHeight() << 1));
                    } else {
                        X.texts.loadTextFromRes("1", sbTexts);
                        prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1) - hintLeft, GameDef._HEIGHT - hintTop - (Resources.sprBtnBlue.getHeight() << 1));
                    }
                    if (hintPages == 1) {
                        // A single-page hint is shortened by two lines. Example: 6 lines with a
                        // 12-pixel font and 2-pixel spacing give 4 * 14 = 56 pixels.
                        final int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }
                    Resources.sprSuzie = null;
                    menuState = 1;
                    break;
                case 15:
                case 17:
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = mode == 15 ? 20 : 18;
                    sounds.playMusic_LevelStart();
                    break;
                case 16:
                    sounds.stopMusic();
                    if (!bGameResLoaded) {
                        Resources.loadGameResources();
                    }
                    if (level == null) {
                        level = new Level();
                    }
                    resetCongratLabels();
                    level.init();
                    level.reset();
                    // Arcade mode is set after init() and reset(), so those calls do not undo it.
                    // selectedMenuItem picks the arcade variant.
                    level.bArcadeMode = true;
                    level.prepareArcade(selectedMenuItem);
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = 0;
                    // Only arcade types 0 to 2 load a text. Any other type keeps the previous
                    // contents of sbTexts.
                    if (level.iArcadeType == 0) {
                        X.texts.loadTextFromRes("ARC_0", sbTexts);
                    }
                    if (level.iArcadeType == 1) {
                        X.texts.loadTextFromRes("ARC_1", sbTexts);
                    }
                    if (level.iArcadeType == 2) {
                        X.texts.loadTextFromRes("ARC_2", sbTexts);
                    }
                    prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1) - hintLeft, GameDef._HEIGHT - hintTop - (Resources.sprBtnBlue.getHeight() << 1));
                    if (hintPages == 1) {
                        final int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }
                    menuState = 1;
                    break;
                case 19: {
                    int iLevelNum = level.iLevelNum;
                    sbTexts.setLength(0);
                    sbTexts.append(X.texts.getHashedString("GAMEOVER")).append("\n \n");
                    sbTexts.append(X.texts.getHashedString("PSCORE")).append("\n").append(level.player.iScore).append("\n");
                    sbTexts.append(X.texts.getHashedString("BUBBLES")).append("\n").append(level.lArcadeBubbles).append("\n");
                    sbTexts.append(X.texts.getHashedString("PTIME")).append("\n");
                    // The time text is appended from stringBuffer right after this call. Nothing
                    // else that writes stringBuffer may go between the two.
                    level.timeToStringBuffer(level.iLevelTimer);
                    sbTexts.append(stringBuffer);
                    txt.prepareText(sbTexts.toString(), Resources.iWindowSize * Resources.iDescWinW, Resources.iDescWinH, 0);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;
                }
                case 20:
                    // The level start music is skipped when returning from modes 9 or 24.
                    if (oldMode != 9 && oldMode != 24) {
                        sounds.playMusic_LevelStart();
                    }
                    break;
                case 23:
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1);
                    prepareHint(hintWidth, -1);
                    hintTop = (GameDef._HEIGHT - (hintHeight + (Resources.sprBtnBlue.getHeight() << 1))) / 2;
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;
                case 24:
                    sounds.playMusic_Achievement();
                    hintLeft = 10;
                    // The 10-pixel margin is added to each side beside the buttons. Example: width
                    // 240 with 30-pixel buttons gives 240 - 80 = 160.
                    hintWidth = GameDef._WIDTH - ((Resources.sprBtnBlue.getWidth() + hintLeft) << 1);
                    txt.prepareText(X.texts.getHashedString("TR" + iAchievementIdx), hintWidth, Resources.iDescWinH, 0);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;
                case 29:
                    sounds.stopMusic();
                    if (!bGameResLoaded) {
                        Resources.loadGameResources();
                    }
                    if (level == null) {
                        level = new Level();
                    }
                    level.init();
                    level.reset();
                    level.bArcadeMode = true;
                    level.prepareArcade(0);
                    level.loadGame("ARCADE", false);
                    // Mode 29 never stays active: it loads the saved arcade game and ends in mode
                    // 18.
                    newMode = 18;
                    break;
                case 30: {
                    menuAnimOffs = 0;
                    menuState = 1;
                    Resources.loadEndingResources();
                    int cnt = 0;
                    // baAchievements must be at least as long as iaRadiusTrophies. Earned trophies
                    // get growing radii in order, and the rest stay 0. Example: the first earned
                    // trophy gets RADIUS_ENDING_TROPHIES, and the second gets that value plus 40.
                    int len = iaRadiusTrophies.length;
                    for (int i = 0; i < len; i++) {
                        iaRadiusTrophies[i] = 0;
                        if (level.baAchievements[i] == 1) {
                            iaRadiusTrophies[i] = Defs.RADIUS_ENDING_TROPHIES + cnt * 40;
                            cnt++;
                        }
                    }
                    iEndingScore = level.totalScore();
                    break;
                }
                case 31:
                    // The left and right vectors are paired by index, one label and one value per
                    // row. Add and remove entries in both together.
                    vecStatsLeft.removeAllElements();
                    vecStatsRight.removeAllElements();
                    vecStatsLeft.addElement(X.texts.getHashedString("TBUBBLES"));
                    vecStatsRight.addElement("" + level.totalPerls());
                    level.timeToStringBuffer(level.totalTime());
                    vecStatsLeft.addElement(X.texts.getHashedString("TTIME"));
                    vecStatsRight.addElement(stringBuffer.toString());

                    vecStatsLeft.addElement("#m0");
                    vecStatsRight.addElement("x" + level.getMedals(0));
                    vecStatsLeft.addElement("#m1");
                    vecStatsRight.addElement("x" + level.getMedals(1));
                    vecStatsLeft.addElement("#m2");
                    vecStatsRight.addElement("x" + level.getMedals(2));

                    vecStatsLeft.addElement(X.texts.getHashedString("TSCORE"));
                    vecStatsRight.addElement("" + level.totalScore());

                    // Column widths are measured only after all rows are in place.
                    calculateStatsWidths();
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;
                case 34:
                    menuAnimOffs = 0;
                    menuState = 1;
                    X.texts.loadTextFromRes("ABOUT_GAME", sbTexts);
                    prepareHintAbout(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1), GameDef._HEIGHT - menuRectHeight - (Resources.sprBtnBlue.getHeight() << 1));
                    break;
                case 37:
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = 1;
                    break;
                case 38:
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = 1;
                    break;
                case 39:
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = 0;
                    prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1) - hintLeft, GameDef._HEIGHT - hintTop - (Resources.sprBtnBlue.getHeight() << 1));

                    if (hintPages == 1) {
                        final int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }
                    menuState = 1;
                    break;
                case 42:
                    // Height is one perl row per task.
                    hintHeight = level.iNbOfTask * Resources.iPerlsHeight;
                    menuState = 1;
                    break;
                case 43:
                    // The level is rebuilt only when a reload was requested. The flag is cleared
                    // afterwards, so later entries into mode 43 just show the goal text again.
                    if (bReloadOfLevelIsNeeded) {
                        sounds.stopMusic();
                        if (!bGameResLoaded) {
                            Resources.loadGameResources();
                        }
                        iTaskHideOrShow = Defs.TASK_WIDTH >> 2;
                        iTaskTime = 0;
                        level.reset();
                        level.prepareLevel();
                        bReloadOfLevelIsNeeded = false;
                    }
                    getGoalText(level.iLevelNum);
                    menuState = 1;
                    break;
                default:
                    break;
            }
            mode = newMode;
        }

    }

    /**
     * Fills sbTexts with the goal header and the goal text for levels 0 to 59, then lays it out
     * and centers it. Any other level number gets only the header.
     */
    final void getGoalText(int lvl) {

        sbTexts.setLength(0);
        sbTexts.append(X.texts.getHashedString("GOAL_H")).append("\n \n");
        if (lvl == 0) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 1) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 2) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 3) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 4) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 5) {
            sbTexts.append(X.texts.getHashedString("GOAL_3"));
        } else if (lvl == 6) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 7) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 8) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 9) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 10) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 11) {
            sbTexts.append(X.texts.getHashedString("GOAL_3"));
        } else if (lvl == 12) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 13) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 14) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 15) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 16) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 17) {
            sbTexts.append(X.texts.getHashedString("GOAL_5"));
        } else if (lvl == 18) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 19) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 20) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 21) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 22) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 23) {
            sbTexts.append(X.texts.getHashedString("GOAL_5"));
        } else if (lvl == 24) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 25) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 26) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 27) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 28) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 29) {
            sbTexts.append(X.texts.getHashedString("GOAL_3"));
        } else if (lvl == 30) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 31) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 32) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 33) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 34) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 35) {
            // Level 35 is the only level whose goal has an extra sentence added.
            sbTexts.append(X.texts.getHashedString("GOAL_5")).append(" ").append(X.texts.getHashedString("GOAL_ADD"));
        } else if (lvl == 36) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 37) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 38) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 39) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 40) {
            sbTexts.append(X.texts.getHashedString("GOAL_1"));
        } else if (lvl == 41) {
            sbTexts.append(X.texts.getHashedString("GOAL_5"));
        } else if (lvl == 42) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 43) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 44) {
            sbTexts.append(X.texts.getHashedString("GOAL_4"));
        } else if (lvl == 45) {
            sbTexts.append(X.texts.getHashedString("GOAL_6"));
        } else if (lvl == 46) {
            sbTexts.append(X.texts.getHashedString("GOAL_6"));
        } else if (lvl == 47) {
            sbTexts.append(X.texts.getHashedString("GOAL_5"));
        } else if (lvl == 48) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 49) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 50) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 51) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 52) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 53) {
            sbTexts.append(X.texts.getHashedString("GOAL_3"));
        } else if (lvl == 54) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 55) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 56) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 57) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 58) {
            sbTexts.append(X.texts.getHashedString("GOAL_2"));
        } else if (lvl == 59) {
            sbTexts.append(X.texts.getHashedString("GOAL_5"));
        }
        txt.prepareText(sbTexts.toString(), GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1), 0, 0);
        // The height comes from the laid-out line count, not from a page limit. Example: 5 lines
        // with a 14-pixel font give 70 pixels, which on a 320-pixel screen puts iTextPosY at 125.
        hintHeight = txt.getLinesCount() * txt.getActiveFontHeight();
        // center the goal text vertically
        iTextPosY = (GameDef._HEIGHT - hintHeight) >> 1;
    }

    /**
     * Returns false for the listed level numbers and true for every other value, including
     * negative numbers and numbers above 59.
     */
    final boolean bLevelHasTxt(int lvl) {

        switch (lvl) {
            case 1:
            case 4:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 15:
            case 16:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
            case 26:
            case 27:
            case 28:
            case 29:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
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
                return false;

            default:
                return true;
        }
    }

    /**
     * Loads the text resource named by the level number into sbTexts, only for the levels listed.
     * For any other level number, sbTexts is left unchanged.
     */
    final void getLevelString(int lvl) {

        switch (lvl) {

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
            case 36:
            case 39:
            case 40:
            case 45:
            case 46:
            case 48:
                // load the level's text into sbTexts
                X.texts.loadTextFromRes("" + lvl, sbTexts);
                break;
            default:
                break;
        }
    }
}
