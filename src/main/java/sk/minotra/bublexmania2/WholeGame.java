package sk.minotra.bublexmania2;

import android.content.Intent;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.webviewshopapi.MainActivity;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {
    static int HEIGHT_REAL;
    static int CH_H;
    static int CH_W;
    private static int iTextPosY;
    static Level level = null;

    static Particles particles = null;
    static ScorePosting scorePosting = null;
    static CFont customFontClass = null;
    static Txt txt = null;
    static Sounds sounds = null;
    static Defs def = null;

    static int iReturnMode = 3;
    Thread mainThread;
    public static int iTaskPicY;
    public static int iTaskFntY;
    /** actual running mode */
    static int mode, modeDelay;

    static final int MIP_STAT_ARCADE = 0;
    static final int MIP_STAT_STORY = 1;
    static final int MIP_ACHIEVEMENTS = 2;
    static final int MIP_RESET = 3;

    /**
     * Each group of these constants indexes a different menu, so equal values in different groups
     * do not clash.
     */
    static final int MI_PLAY_MODE = 0;
    static final int MI_STORY_MODE = 0;
    static final int MI_INSTRUCTIONS = 1;
    static final int MI_ARCADE_MODE = 1;
    static final int MI_OPTIONS = 2;
    static final int MI_PROFILE = 2;
    static final int MI_HIGHSCORE = 3;
    static final int MI_GMG = 3;
    static final int MI_ABOUT = 4;

    static final int OI_ENABLE = 0;
    static final int OI_DISABLE = 1;
    static final int OI_MUSIC = 2;
    static final int OI_SOUNDS = 3;
    static final int OI_VIBRATION = 4;

    static final int PARALAX_SKY_SPEED = 5;
    static final int PARALAX_CIT_SPEED = 7;

    static long lLastRun = 0;
    static long lRunCounter = 0;

    private static long iDiff;
    public static long iTime;
    public static int iWait;

    private Vector hintLines;
    int hintHeight;
    int hintLeft;
    int hintLinesOnPage;
    int hintPage;
    int hintPages;
    int hintTop;
    int hintWidth;
    String hintFile = "";

    static final StringBuffer stringBuffer = new StringBuffer();
    static final StringBuffer sbTexts = new StringBuffer();

    static int TIME_CONGRAT_LABEL = 40;
    static final int MAX_CONGRAT_LABELS = 1;

    static boolean bPaintComplete = true;
    static boolean bLoadingData = false;

    static boolean bEnterKey = false;
    static boolean bPointerDragging = false;
    static int iDraggingX = 0;

    int iStatsLnWidthLeft = 0; //wrapping width for left part of statistics screen
    int iStatsLnWidthRight = 0; //wrapping width for right part of statistics screen


    static BmpFont fontGraphic = null;
    static boolean WRONG_SIZE = false;


    static int iLevelCount = 3;
    static int iMusicAfterResumeCnt = 0;

    int iEndingScore;

    static boolean enableURL = false;
    static String linkURL;
    static String strGMG; //"Get More Games"
    public static String strHeader;

    static int iLinkIdx = 0;

    static final int TIME_SCORE_LABEL = 30;
    static final int MAX_SCORE_LABELS = 5;

    /**
     * 9999 stands for no key.
     */
    static int gameKey = 9999; // game action code of the current key

    static int keyStates = 0, lastKeyStates = 0;
    static boolean keyDown = false;

    static int actualKeyCode = 0;

    static int KEY_FN1 = -99, KEY_FN2 = -7;

    public static int iStarCnt = 1;
    private static int iDesignatedFps = 40;
    /**
     * The frame budget is 1000 / 40 = 25 ms.
     */
    private static int iDesignatedTime = 1000 / iDesignatedFps;
    private static long lStartTime = 0L;
    private static long lRunTime = 0L;
    public static int iFpsPrint = 0;
    public static int iCnt = 0;
    static int iStartLine = 0;

    public static final String[] musicFiles = {"mac.mid", "mll.mid", "mls.mid", "mlst.mid", "mlw.mid", "mm.mid",
            "menu.mp3", "levelSelection.mp3", "arcade.mp3", "story1.mp3", "story2.mp3"};
    public static final String[] soundsFiles = {"p1.wav", "h1.wav", "h2.wav", "h3.wav", "n1.wav", "n2.wav", "n3.wav",
            "b1.wav", "kamen.wav", "ulita.wav"};

    public static int modeAfterAnimation = -9999;
    public static int iTaskActualPosY = 0;
    public static int iTaskShiftX = 10;
    public static int iTaskHideOrShow = 0;
    public static int iTaskTime = 0;
    static int iSuziePosX = 0;
    static int iSuziePosY = 0;

    int iAchievementCntX;
    int iAchievementCntY;
    int iAchievementIdx;
    int iAchievementsWidth;
    int iActiveScoreLabels;
    int iActualPosX;
    int iActualPosY;
    int iAngleX;
    int iAngleY;
    int menuConfirmationCode;
    private int menuItemsMainSize;
    private int menuItemsProfileSize;
    int menuModeConf;
    private int playSubmenuSize;
    int prevSelectedMenuItem;
    String sAchievementTitle;
    int selectedMenuItem;
    int selectedOptionsMenuItem;
    Vector vecStatsLeft;
    Vector vecStatsRight;
    Vector vecTexts;
    private Vector langVector = null;
    private Vector menuItemsMain = null;
    private Vector menuItemsProfile = null;
    private Vector playSubmenuItems = null;
    private int iMenuArcadeSelect = 3;

    /**
     * These are parallel arrays indexed by label slot, from 0 to MAX_SCORE_LABELS - 1 and from 0
     * to MAX_CONGRAT_LABELS - 1.
     */
    int[] scoreLabelX = new int[MAX_SCORE_LABELS];
    int[] scoreLabelY = new int[MAX_SCORE_LABELS];
    int[] scoreLabelTim = new int[MAX_SCORE_LABELS];
    String[] scoreLabelStr = new String[MAX_SCORE_LABELS];
    boolean[] scoreLabelPos = new boolean[MAX_SCORE_LABELS];
    int[] congratLabelX = new int[MAX_CONGRAT_LABELS];
    int[] congratLabelY = new int[MAX_CONGRAT_LABELS];
    int[] congratLabelTim = new int[MAX_CONGRAT_LABELS];
    Sprite[] congratLabelSpr = new Sprite[MAX_CONGRAT_LABELS];

    int iLoadingOffs = 0;
    int iAchievementDelay = 0;
    int menuTextHeight = 0;
    int buttonTextHeight = 0;
    int menuRectHeight = 0;
    int buttonRectHeight = 0;
    int menuXPos = 0;
    int menuWidth = 0;
    int menuTextDspy = 0;
    int buttonTextDspy = 0;
    int menuAnimOffs = 0;
    int menuState = 1;
    int menuNextMode = 0;
    int menuBounce = 0;
    /* offsets of the elastic menu animation */
    final int[] iarrElasticMovement = {-20, -10, 0, 10, 30, 50, 80, 105, 110, 120, 115, 95, 80, 95, 105, 100, 100};
    int iLogoXScan = 0;
    int SPR_MENU_FRAME_TILE_WIDTH = 10;
    Thread thHint = null;
    int[] iaRadiusTrophies = new int[12];
    int iFig = 0;
    int iPointerX = 0;
    int iPointerY = 0;
    int iTextPointerY = 0;
    int selectAngle = 0;
    int languageSelectedX = 0;
    int languageSelectedY = 0;
    int iSpaceW = 10;
    int iSpaceH = 10;
    int iRunCounter = 0;
    private int iPlaySubmenuSelected = 0;
    int iIncY = 0;
    int iSkyY = 0;
    int iScrllY = 0;
    boolean bScroll = false;
    int iActualSkyPos = 0;
    int iCityY1 = -1;
    int iCityY2 = -1;
    int iRelease = 0;
    int iCityAdd = 0;
    boolean bStartAnimation = false;
    boolean bShake = false;
    int iLastRow = 0;
    int iTopActualPosY = 0;
    int iAnimationStage = 0;
    int iDeltaTime = 0;
    int iAnimateStar = 0;
    int iAnimationIdx = 0;
    boolean interuptionIn;

    public WholeGame() {
        // Passing false keeps key events flowing to the key callbacks instead of suppressing them
        // for getKeyStates polling.
        super(false);
        setFullScreenMode(true);
        // The height is read once, at construction, after full-screen mode has been requested.
        HEIGHT_REAL = getHeight();
        Common._class = getClass();
        mode = 25;
        interuptionIn = false;
    }

    public void enterMoreGames() {
        // On Kindle, a failed platform request is ignored. On Nook, nookReturn is raised so that
        // the release arriving after the shop closes is dropped. Other platforms do nothing here.
        if (X.bKindle) {
            try {
                X.singleton.platformRequest("http://redirect.example/store/buymore/go");
            } catch (Exception e) {
            }
        } else if (X.bNook) {
            nookReturn = true;
            Intent intent = new Intent(InlogicMidletActivity.DEFAULT_ACTIVITY, MainActivity.class);
            InlogicMidletActivity.DEFAULT_ACTIVITY.startActivity(intent);
        }
    }

    static void intiKeys() {
        String sLeftKey = "-99";
        String sRightKey = "-7";

        // These parsed values are the same as the field initializers, so calling this only
        // restores the defaults.
        KEY_FN1 = Integer.parseInt(sLeftKey);
        KEY_FN2 = Integer.parseInt(sRightKey);
    }

    static final long NOW() {
        return System.currentTimeMillis();
    }

    static boolean IS_FN1(int keyCode) {
        // Codes are compared by absolute value, so -99 and 99 both count as the first function
        // key.
        return Math.abs(keyCode) == Math.abs(KEY_FN1);
    }

    static boolean IS_FN2(int keyCode) {
        return Math.abs(keyCode) == Math.abs(KEY_FN2);
    }

    /* press indicators */
    /* menu keys */
    static boolean key_fn1, key_fn2;

    /* core game */
    static boolean key_left, key_right, key_up, key_down, key_fire; // action keys

    /* number keys */
    static boolean key_num0, key_num1, key_num2, key_num3, key_num4, key_num5, key_num6, key_num7, key_num8, key_num9;

    /* key codes and game actions are Android values */
    static final void updateKeys(int keyCode) {
        key_fn1 = keyDown && IS_FN1(keyCode);
        key_fn2 = keyDown && IS_FN2(keyCode);

        key_fire = keyDown && (keyCode == 12 || gameKey == 23);
        key_left = keyDown && (keyCode == 11 || gameKey == 21);
        key_right = keyDown && (keyCode == 13 || gameKey == 22);

        key_up = keyDown && (keyCode == 9 || gameKey == 19);
        key_down = keyDown && (keyCode == 15 || gameKey == 20);

        // Android digit codes run from 7 for '0' to 16 for '9', so key_numN tests keyCode N + 7.
        key_num0 = keyDown && keyCode == 7;
        key_num1 = keyDown && keyCode == 8;
        key_num2 = keyDown && keyCode == 9;
        key_num3 = keyDown && keyCode == 10;
        key_num4 = keyDown && keyCode == 11;
        key_num5 = keyDown && keyCode == 12;
        key_num6 = keyDown && keyCode == 13;
        key_num7 = keyDown && keyCode == 14;
        key_num8 = keyDown && keyCode == 15;
        key_num9 = keyDown && keyCode == 16;
    }

    static final void invalidateKeys() {
        // 9999 matches no key or game action, so the updateKeys call below clears every flag.
        // gameKey must be reset before that call, or a stale D-pad value would keep a direction
        // flag set.
        actualKeyCode = 9999;
        gameKey = 9999;
        updateKeys(9999);
    }

    static boolean bReloadOfLevelIsNeeded = false;

    public static String[] moreGames = {
            "MORE GAMES",
            "WEITRE SPIELE",
            "M\u0102\u0081S JUEGOS",
            "PLUS DE JEUX",
            "MAIS JOGOS"
    };

    final void keyReleasedHandled() {
        invalidateKeys();
        repaintEx();
    }

    void keyReleased_Game(int keyCode) {
        // The flags are recomputed from the current keyDown state and this key code.
        updateKeys(keyCode);
    }

    public static boolean nookReturn = false;

    void keyPressed_Game(int keyCode) {
        // No key is handled while the elastic menu animation runs, that is, while menuAnimOffs is
        // nonzero.
        if (menuAnimOffs != 0)
            return;
        switch (mode) {
            case 11:
                if (key_fire && level.isLevelUnlocked()) {
                    /* start level */
                    Resources.releaseLevelSelection();
                    level.setCurrentLevel();
                    State.iLastScrollX = -1979;
                    if (bLevelHasTxt(level.iLevelNum))
                        setMode(14);
                    else
                        callGoalScreen(true);
                }
                if (key_right) {
                    level.pressRight();
                } else if (key_left) {
                    level.pressLeft();
                } else if (key_up) {
                    level.pressUp();
                } else if (key_down) {
                    level.pressDn();
                }
                if (key_fn2) {
                    sounds.stopMusic();
                    sounds.playMusic_MainMenu();
                    // The selector position, screen counter and parallax scroll are stored in
                    // State before leaving for mode 38.
                    State.iSaveSelectorX = level.iSelectorX;
                    State.iSaveSelectorY = level.iSelectorY;
                    State.iSaveScreenCnt = level.iScreenCounter;
                    State.iLastScrollX = level.iParalaxPosX;
                    setMode(38);
                }
                break;
            case 12:
                if (key_fn1) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 11;
                } else if (key_fn2) {
                    // The lock table holds 10 levels per flag, so flag 2, level 3 reads entry 23.
                    // Only an entry of 0 lets the level start.
                    if (level.baLevelLock[level.iSelectedFlag * 10 + level.iSelectedLevel] == 0) {
                        if (level.bStoryCompleted) {
                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 13;
                        } else {
                            if (level.baLevelLock[level.iSelectedFlag * 10 + level.iSelectedLevel] == 0) {
                                setMode(14);
                            }
                        }
                    }
                } else if (key_left) {
                    // The selected level wraps around within 0..9: left from 0 goes to 9, and
                    // right from 9 goes back to 0.
                    if (level.iSelectedLevel > 0) {
                        level.iSelectedLevel--;
                    } else {
                        level.iSelectedLevel = 9;
                    }
                    level.updateLevelInfo();
                } else if (key_right) {
                    if (level.iSelectedLevel < 9) {
                        level.iSelectedLevel++;
                    } else {
                        level.iSelectedLevel = 0;
                    }
                    level.updateLevelInfo();
                } else if (key_fire) {
                    if (level.bStoryCompleted) {
                        menuState = 2;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = 13;
                    } else {
                        if (level.baLevelLock[level.iSelectedFlag * 10 + level.iSelectedLevel] == 0) {
                            setMode(14);
                        }
                    }
                }
                break;
            case 13:
                if (key_fire || key_fn1) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 12;
                }
                break;

            // Modes 14 and 16 share this branch, so the actions are chosen by mode inside it. Hint
            // paging stays within 0..hintPages - 1, and with zero pages, down does nothing.
            case 14:
            case 16:
                if (key_fire || key_fn2) {
                    if (mode == 16) {
                        callMode(17);
                    }
                    if (mode == 14) {
                        checkTutorial(level.iLevelNum);
                    }
                } else if (key_down) {
                    if (hintPage < hintPages - 1)
                        hintPage++;
                } else if (key_up) {
                    if (hintPage > 0)
                        hintPage--;
                }
                break;
            case 18:
            case 20:
                if (key_fn1) {
                    hideOrShow();
                }
                if (key_fn2) {
                    setMode(9);
                } else if (key_down) {
                    level.swapBubbles();
                }
                if (key_num1) {
                    Level.iIdxShooter++;
                    // The shooter index cycles through 0, 1 and 2.
                    if (Level.iIdxShooter > 2) {
                        Level.iIdxShooter = 0;
                    }
                }
                break;
            case 19:
                if (key_fn2) {
                    createScorePosting();
                    scorePosting.activeTable = level.iArcadeType;
                    // A qualifying score leads to name entry in mode 26. Otherwise the posting
                    // object is dropped and the game returns to mode 3.
                    if (scorePosting.isScoreForTable(level.player.iScore)) {
                        scorePosting.prepareForGetNewName(level.player.iScore);
                        setMode(26);
                    } else { //back to menu
                        scorePosting = null;
                        Common.garbageCollect();
                        setMode(3);
                    }
                }
                break;
            case 21:
            case 22:
                if (key_fn1 || key_fn2) {
                    if (mode == 21) {
                        if (level.bStoryCompleted) {
                            // With the story completed, level 59 and above leads to mode 30. Below
                            // that, 59 medals lead straight to the final win text in mode 31, and
                            // anything else returns to level selection.
                            if (level.perls.iLevelNum >= 59) {
                                setMode(30);
                            } else {
                                if (level.getMedals(0) == 59) {
                                    txt.prepareText(X.texts.getString("WIN_GAME_2"), Resources.iDescWinW, Resources.iDescWinH, 0);
                                    X.canvas.setMode(31);
                                } else {
                                    setMode(11);
                                }
                            }
                        } else {
                            setMode(11);
                        }
                    }
                    if (mode == 22) {
                        if (key_fn1) {
                            level.onStoryRestart(true);
                            if (bLevelHasTxt(level.iLevelNum))
                                setMode(14);
                            else {
                                callGoalScreen(true);
                            }
                        }
                        if (key_fn2) {
                            if (mode == 22) {
                                setMode(11);
                                Resources.sprSuzie = null;
                            }
                        }
                    }
                }
                break;
            case 24:
                if (key_up && hintPage > 0) {
                    hintPage--;
                    repaintEx();
                }
                if (key_down && hintPage < hintPages - 1) {
                    hintPage++;
                    repaintEx();
                }
                // Leaving the achievements view clears the open flag and the pending player
                // actions, and it forces a status bar refresh before animating back to mode 20.
                if (key_fn2) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    level.bAchievmentOpen = false;
                    level.player.resetPlayerActions();
                    menuNextMode = 20;
                    level.bRefreshStatusBarOverride = true;
                }
                break;
            case 30:
                if (key_fn1 || key_fn2) {
                    // Fewer than 59 medals shows WIN_GAME_1, and exactly 59 shows WIN_GAME_2.
                    if (level.getMedals(0) != 59) {
                        txt.prepareText(X.texts.getString("WIN_GAME_1"), Resources.iDescWinW, Resources.iDescWinH, 0);
                    } else {
                        txt.prepareText(X.texts.getString("WIN_GAME_2"), Resources.iDescWinW, Resources.iDescWinH, 0);
                    }
                    X.canvas.setMode(31);
                }
                break;
            case 31:
                if (key_fn1 || key_fn2) {
                    scorePosting = null;
                    Common.garbageCollect();
                    sounds.playMusic_MainMenu();
                    setMode(3);
                }
                break;

            case 39:
                if (key_fire || key_fn2) {
                    callGoalScreen(false);
                }
                if (key_down) {
                    if (hintPage < hintPages - 1) {
                        hintPage++;
                    }
                } else if (key_up && hintPage > 0) {
                    hintPage--;
                }
                break;
            case 41:
                if (key_fn2) {
                    setMode(11);
                }
                if (key_fn1) {
                    Resources.releaseLevelSelection();
                    level.setCurrentLevel();
                    setMode(14);
                }
                break;
            case 42:
                if (key_fire || key_fn2) {
                    callMode(15);
                }
                break;
            case 43:
                if (key_fire || key_fn2) {
                    callMode(15);
                }
                break;
            default:
                break;
        }
    }

    /** Prepares the text and header of the star result screen for the given level */
    void prepareStarScreen(int iLevel) {
        iStarCnt = level.getLevelStars(iLevel);
        Resources.imgSuzie = Common.createImage("/fig/w2.png");

        if (iStarCnt == 1) {
            // The text width leaves a margin of perls.iLeft on each side of the screen.
            txt.prepareText(X.texts.getHashedString("STAR_1").toUpperCase(), GameDef._WIDTH - level.perls.iLeft * 2, GameDef._HEIGHT, 1);
            strHeader = X.texts.getHashedString("WIN_1").toUpperCase();
        }
        if (iStarCnt == 2) {
            txt.prepareText(X.texts.getHashedString("STAR_2").toUpperCase(), GameDef._WIDTH - level.perls.iLeft * 2, GameDef._HEIGHT, 1);
            strHeader = X.texts.getHashedString("WIN_2").toUpperCase();
        }
        if (iStarCnt == 3) {
            txt.prepareText(X.texts.getHashedString("STAR_3").toUpperCase(), GameDef._WIDTH - level.perls.iLeft * 2, GameDef._HEIGHT, 1);
            strHeader = X.texts.getHashedString("WIN_3").toUpperCase();
        }
        if (Resources.imgSuzie != null) {
            Resources.iSuzieW = Resources.imgSuzie.getWidth();
            Resources.iSuzieH = Resources.imgSuzie.getHeight();
        }
    }

    /** Starts the menu animation that leads to the given mode */
    void callMode(int iMode) {
        menuState = 2;
        // Starting from the last index of iarrElasticMovement (16 for its 17 entries) blocks input
        // until the offset reaches 0 again. The inline copies of these three assignments in
        // keyPressed_Game must stay consistent with this.
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = iMode;

    }

    void keyReleased_Menu(int keyCode) {
        // The first key release after returning from the Nook shop is swallowed, and the flag is
        // cleared so that later releases are handled.
        if (nookReturn == true) {
            nookReturn = false;
            return;
        }
        switch (mode) {
            case 10:
            case 26:
            case 27:
                // Modes 10, 26 and 27 forward releases to scorePosting, so it must already exist
                // when these modes are entered. Mode 26 is entered only right after
                // createScorePosting.
                scorePosting.keyReleased(keyCode);
                break;
            default:
                break;
        }
    }
}
