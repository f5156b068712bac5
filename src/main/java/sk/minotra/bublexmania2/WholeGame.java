/*
 * Runs the whole game on one canvas. A thread loop calls update and repaint at a target of 40
 * frames per second, and the static mode field decides what each update, paint, key handler and
 * touch handler does. Most mode changes go through setMode, which frees or loads resources and
 * sets up the new screen. Menus usually reach it by setting menuState to closing, so that
 * updateMenuAnimation, called from paint, plays the elastic slide-out and then calls
 * setMode(menuNextMode). Key presses become key_* flags through updateKeys inside keyPressed_Menu
 * before keyPressed_Game reads them, and most touches become synthetic keyPressed calls. The class
 * also draws for the ScorePosting object it creates, and it holds static state (level, sounds,
 * txt, the text buffers) that other game classes read.
 */
package sk.minotra.bublexmania2;

import android.content.Intent;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.webviewshopapi.MainActivity;

/**
 * Implements Runnable for the frame loop started by startThreads, and
 * ScorePostingRendererInterface so the ScorePosting object built in createScorePosting can call
 * back here for drawing, border sizes and localized strings.
 */
class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {
    /**
     * Largest canvas height seen so far: set from getHeight in the constructor and raised in paint
     * whenever the canvas reports a greater height.
     */
    static int HEIGHT_REAL;
    /**
     * Last size passed to sizeChanged; nothing else in this class writes these two fields.
     */
    static int CH_H;
    static int CH_W;
    /**
     * Top of the goal text in MODE_ACTUAL_GOAL, computed by getGoalText to center hintHeight on
     * the screen; drawTextWindow declares a local of the same name that hides this field.
     */
    private static int iTextPosY;
    /**
     * Shared state for the story map, the levels and arcade runs. destroyLevel sets it to null
     * when play returns to the main menu, so the handlers that need a level (play submenu,
     * confirmation, level selection, arcade start) create a new Level when it is null.
     */
    static Level level = null;

    static Particles particles = null;
    /**
     * Created by createScorePosting (entering MODE_HIGHSCORE, arcade game over, a data reset) and
     * set to null when MODE_HIGHSCORE is left or when the player returns to the menu without a
     * qualifying score.
     */
    static ScorePosting scorePosting = null;
    /**
     * Font helper for the wrapped hint text. Each prepareHint or prepareHintAbout call replaces it
     * and closeHint drops it, so the paint code that draws hintLines depends on one of the prepare
     * calls having run.
     */
    static CFont customFontClass = null;
    static Txt txt = null;
    static Sounds sounds = null;
    static Defs def = null;

    /**
     * Mode that the instructions screen returns to on back: keyPressed_Menu sets MODE_MAINMENU
     * when instructions are opened from the main menu and MODE_INGAME_OPTIONS when they are opened
     * from the in-game menu.
     */
    static int iReturnMode = GameDef.MODE_MAINMENU;
    /**
     * run keeps looping only while this field refers to the thread executing it, so putting
     * another thread or null here ends the current loop after its frame.
     */
    Thread mainThread;
    public static int iTaskPicY;
    public static int iTaskFntY;
    /** actual running mode */
    static int mode, modeDelay;

    /**
     * Row indices of the profile menu, in the order createMenuItems adds the items to
     * menuItemsProfile.
     */
    static final int MIP_STAT_ARCADE = 0;
    static final int MIP_STAT_STORY = 1;
    static final int MIP_ACHIEVEMENTS = 2;
    static final int MIP_RESET = 3;

    /**
     * Pairs share values because they index two different lists: the main menu (PLAY_MODE,
     * INSTRUCTIONS, OPTIONS, GMG) and the play submenu from createPlayMenuItems (STORY_MODE,
     * ARCADE_MODE, PROFILE, HIGHSCORE).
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

    /**
     * Counts loop iterations in run; paint uses it modulo 90 to spin the trophy ring on the story
     * ending screen.
     */
    static long lLastRun = 0;
    static long lRunCounter = 0;

    /**
     * Difference between the 25 ms frame budget and the measured length of the last loop; it is
     * added to iTime every frame.
     */
    private static long iDiff;
    /**
     * Sleep length for the next frame in milliseconds. It grows when frames finish early, shrinks
     * when they run late, and is clamped at 0.
     */
    public static long iTime;
    public static int iWait;

    /**
     * Wrapped lines of the current hint or help text from CFont.preprocessText. Everywhere this
     * text is measured or paged, the code counts its text lines as hintLines.size() - 2.
     */
    private Vector hintLines;
    int hintHeight;
    int hintLeft;
    /**
     * Lines per page of hintLines. prepareHint sets it, and the achievement views set it again
     * when their text must be split to fit above the buttons.
     */
    int hintLinesOnPage;
    int hintPage;
    int hintPages;
    int hintTop;
    int hintWidth;
    String hintFile = "";

    /**
     * Scratch buffer shared by the score labels, the ending score and level.timeToStringBuffer,
     * whose result is read from here right after the call; any later use overwrites it.
     */
    static final StringBuffer stringBuffer = new StringBuffer();
    /**
     * Source text for prepareHint. It receives text from the loadTextFromRes calls it is passed to
     * and from the string building in setMode and getGoalText, and prepareHint wraps whatever it
     * holds at that moment.
     */
    static final StringBuffer sbTexts = new StringBuffer();

    /**
     * Lifetime of a congratulation label in painted frames; paintCongratLabels also uses it as the
     * full sweep of the wave angle.
     */
    static int TIME_CONGRAT_LABEL = 40;
    static final int MAX_CONGRAT_LABELS = 1;

    /**
     * Guards paint against reentry: it is cleared when a mode paint starts and set again when it
     * ends, and a paint call that finds it false draws nothing.
     */
    static boolean bPaintComplete = true;
    /**
     * While true, paint only advances and draws the loading spinner in the bottom right corner
     * instead of the current mode.
     */
    static boolean bLoadingData = false;

    static boolean bEnterKey = false;
    /**
     * When set during play, update compares the aim point with iDraggingX and sends
     * pointerReleased(0, 0) once the two are within 2 pixels.
     */
    static boolean bPointerDragging = false;
    static int iDraggingX = 0;

    int iStatsLnWidthLeft = 0; //wrapping width for left part of statistics screen
    int iStatsLnWidthRight = 0; //wrapping width for right part of statistics screen


    static BmpFont fontGraphic = null;
    /**
     * When true, paint clears the screen to black and shows only the rotation image, skipping all
     * mode drawing.
     */
    static boolean WRONG_SIZE = false;


    static int iLevelCount = 3;
    static int iMusicAfterResumeCnt = 0;

    /**
     * Score counted up on the story ending screen: setMode starts it at level.totalScore, and each
     * trophy that reaches the center adds level.getTrophyScore for that trophy.
     */
    int iEndingScore;

    static boolean enableURL = false;
    static String linkURL;
    static String strGMG; //"Get More Games"
    public static String strHeader;

    static int iLinkIdx = 0;

    static final int TIME_SCORE_LABEL = 30;
    static final int MAX_SCORE_LABELS = 5;

    /**
     * Game action of the current key from getGameAction, or NO_KEY for the soft keys and after
     * invalidateKeys.
     */
    static int gameKey = GameDef.NO_KEY; // game action code of the current key

    /**
     * Bit set of held directions and fire, built from GameDef masks: keyPressed sets bits,
     * keyReleased clears them, and lastKeyStates holds the value from just before the last
     * release.
     */
    static int keyStates = 0, lastKeyStates = 0;
    /**
     * True from a key press until a release; updateKeys reports no key at all while it is false.
     */
    static boolean keyDown = false;

    static int actualKeyCode = 0;

    /**
     * Soft key codes; IS_FN1 matches KEY_FN1 by absolute value, while IS_FN2 needs the exact code.
     */
    static int KEY_FN1 = -99, KEY_FN2 = -7;

    public static int iStarCnt = 1;
    /**
     * Target frame rate; iDesignatedTime is the matching frame budget, 1000 / 40 = 25 ms.
     */
    private static int iDesignatedFps = 40;
    private static int iDesignatedTime = 1000 / iDesignatedFps;
    /**
     * Start of the previous loop iteration. At 0 the first lRunTime is the whole clock value,
     * which drives iTime negative and so clamps the first sleep to 0.
     */
    private static long lStartTime = 0L;
    private static long lRunTime = 0L;
    public static int iFpsPrint = 0;
    public static int iCnt = 0;
    /**
     * Index of the first instructions line drawn; key and drag scrolling keep it between 0 and
     * hintLines.size() - 2 - hintLinesOnPage.
     */
    static int iStartLine = 0;

    /**
     * Music play list handed to sounds.LoadPlayList in MODE_INIT; getMusicID returns positions in
     * this array.
     */
    public static final String[] musicFiles = {"mac.mid", "mll.mid", "mls.mid", "mlst.mid", "mlw.mid", "mm.mid",
            "menu.mp3", "levelSelection.mp3", "arcade.mp3", "story1.mp3", "story2.mp3"};
    /**
     * Sound effects handed to sounds.loadSounds in MODE_INIT, in this order.
     */
    public static final String[] soundsFiles = {"p1.wav", "h1.wav", "h2.wav", "h3.wav", "n1.wav", "n2.wav", "n3.wav",
            "b1.wav", "kamen.wav", "ulita.wav"};

    /**
     * Mode to enter when the current parallax scroll ends; -9999, or any value not above 0, means
     * no switch.
     */
    public static int modeAfterAnimation = -9999;
    public static int iTaskActualPosY = 0;
    public static int iTaskShiftX = 10;
    /**
     * Task panel step: positive shows the panel and negative hides it, and updateTasks passes it
     * each frame to level.updatePositon as the slide direction and amount.
     */
    public static int iTaskHideOrShow = 0;
    /**
     * Milliseconds the task panel has been shown; checkStats turns iTaskHideOrShow to hiding after
     * 2000.
     */
    public static int iTaskTime = 0;
    /**
     * Horizontal position of the character image on the failure and result screens, moved by
     * updateSuzieAnimation and updateEndAnimation.
     */
    static int iSuziePosX = 0;
    static int iSuziePosY = 0;

    /**
     * Trophy grid size for the 12 achievements, computed once in calculateMenuVars from the screen
     * width.
     */
    int iAchievementCntX;
    int iAchievementCntY;
    int iAchievementIdx;
    int iAchievementsWidth;
    int iActiveScoreLabels;
    int iActualPosX;
    int iActualPosY;
    int iAngleX;
    int iAngleY;
    /**
     * Action that onConfirmation performs when MODE_CONFIRMATION is accepted; every place that
     * asks for a confirmation sets it together with menuModeConf.
     */
    int menuConfirmationCode;
    private int menuItemsMainSize;
    private int menuItemsProfileSize;
    /**
     * Mode to return to when the confirmation is refused with the right soft key.
     */
    int menuModeConf;
    private int playSubmenuSize;
    int prevSelectedMenuItem;
    String sAchievementTitle;
    int selectedMenuItem;
    int selectedOptionsMenuItem;
    /**
     * Parallel lists of label and value strings for the stats screens; entry i of each list forms
     * one row, and labels containing #m mark medal rows for calcStatsHeight.
     */
    Vector vecStatsLeft;
    Vector vecStatsRight;
    Vector vecTexts;
    private Vector langVector = null;
    private Vector menuItemsMain = null;
    private Vector menuItemsProfile = null;
    private Vector playSubmenuItems = null;
    /**
     * Number of rows on the arcade type screen; MODE_ARCADE_SELECT clamps the selection to 0..2
     * with it.
     */
    private int iMenuArcadeSelect = 3;

    /**
     * Five floating score label slots. A slot is free while its X equals GameDef.INT_NULL, and Y
     * is stored in quarter pixels.
     */
    int[] scoreLabelX = new int[MAX_SCORE_LABELS];
    int[] scoreLabelY = new int[MAX_SCORE_LABELS];
    int[] scoreLabelTim = new int[MAX_SCORE_LABELS];
    String[] scoreLabelStr = new String[MAX_SCORE_LABELS];
    boolean[] scoreLabelPos = new boolean[MAX_SCORE_LABELS];
    /**
     * A single congratulation label slot, free while its X equals GameDef.INT_NULL.
     */
    int[] congratLabelX = new int[MAX_CONGRAT_LABELS];
    int[] congratLabelY = new int[MAX_CONGRAT_LABELS];
    int[] congratLabelTim = new int[MAX_CONGRAT_LABELS];
    Sprite[] congratLabelSpr = new Sprite[MAX_CONGRAT_LABELS];

    /**
     * Current loading spinner frame, cycled 0 to 3 by paint while bLoadingData is set.
     */
    int iLoadingOffs = 0;
    /**
     * Milliseconds left before MODE_ACHIEVEMENT_UNLOCKED is shown; update lowers it by 30 per
     * update during play.
     */
    int iAchievementDelay = 0;
    /**
     * Stays 0 until calculateMenuVars has run; that method fills all menu and button metrics on
     * its first call only.
     */
    int menuTextHeight = 0;
    int buttonTextHeight = 0;
    int menuRectHeight = 0;
    int buttonRectHeight = 0;
    int menuXPos = 0;
    int menuWidth = 0;
    int menuTextDspy = 0;
    int buttonTextDspy = 0;
    /**
     * Position in iarrElasticMovement: opening counts it up to the last index and closing counts
     * it down to 0, and keyPressed_Game ignores keys while it is not 0.
     */
    int menuAnimOffs = 0;
    /**
     * Menu animation state: OPENING slides a screen in, IDLE draws its text, and CLOSING slides it
     * out and then switches to menuNextMode.
     */
    int menuState = GameDef.MSTATE_OPENING;
    int menuNextMode = GameDef.MODE_VOID;
    /**
     * Bounce offset of the selected options row, cycled by updateMenuBounce through -10..10.
     */
    int menuBounce = 0;
    /* offsets of the elastic menu animation */
    final int[] iarrElasticMovement = {-20, -10, 0, 10, 30, 50, 80, 105, 110, 120, 115, 95, 80, 95, 105, 100, 100};
    /**
     * Width of the logo revealed so far on the company screen, grown by 3 pixels per paint.
     */
    int iLogoXScan = 0;
    int SPR_MENU_FRAME_TILE_WIDTH = 10;
    Thread thHint = null;
    /**
     * Remaining radius of each of the 12 trophies flying to the center on the story ending screen;
     * 0 or less means landed or not earned.
     */
    int[] iaRadiusTrophies = new int[12];
    int iFig = 0;
    int iPointerX = 0;
    int iPointerY = 0;
    /**
     * Y of the previous touch on the instructions screen; pointerDragged compares each new Y with
     * it to pick the scroll direction.
     */
    int iTextPointerY = 0;
    int selectAngle = 0;
    int languageSelectedX = 0;
    int languageSelectedY = 0;
    int iSpaceW = 10;
    int iSpaceH = 10;
    /**
     * Number of frames still to run with a fixed 175 ms sleep; hideNotify sets it to 15.
     */
    int iRunCounter = 0;
    private int iPlaySubmenuSelected = 0;
    int iIncY = 0;
    /**
     * Sky scroll position, advanced 5 pixels per painted frame while bScroll is set.
     */
    int iSkyY = 0;
    int iScrllY = 0;
    /**
     * True while the sky parallax is scrolling; callParalax(int) starts a new scroll only when
     * this is false.
     */
    boolean bScroll = false;
    int iActualSkyPos = 0;
    /**
     * Rise of the front and back city images in pixels; -1 keeps them from moving.
     */
    int iCityY1 = -1;
    int iCityY2 = -1;
    int iRelease = 0;
    int iCityAdd = 0;
    boolean bStartAnimation = false;
    boolean bShake = false;
    /**
     * Distance in pixels the board scrolls during the first stage of the level end animation.
     */
    int iLastRow = 0;
    int iTopActualPosY = 0;
    /**
     * Level end animation stage: 0 moves the board, 1 waits, 2 reveals stars, 3 slides the
     * character in, and 4 and above show the result text.
     */
    int iAnimationStage = 0;
    int iDeltaTime = 0;
    /**
     * Number of stars revealed so far, at most iStarCnt.
     */
    int iAnimateStar = 0;
    /**
     * Board movement used by stage 0: 0 scrolls up by iLastRow, 1 scrolls until iTop reaches
     * iTopInit, and 2 waits for falling bubbles to clear.
     */
    int iAnimationIdx = 0;
    /**
     * Set by hideNotify and cleared by showNotify, so hideNotify pauses sound only once per
     * interruption.
     */
    boolean interuptionIn;

    public WholeGame() {
        // false keeps key events flowing to keyPressed and keyReleased, which is where this class
        // reads keys instead of polling.
        super(false);
        setFullScreenMode(true);
        HEIGHT_REAL = getHeight();
        Common._class = getClass();
        // Everything is loaded by the first update in MODE_INIT, which runs once startThreads has
        // begun the loop.
        mode = GameDef.MODE_INIT;
        interuptionIn = false;
    }

    /**
     * Opens the more-games target: a platform request when X.bKindle is set, otherwise an activity
     * start when X.bNook is set; with neither flag set it does nothing.
     */
    public void enterMoreGames() {
        if (X.bKindle) {
            try {
                // Any exception from the request is swallowed, which leaves the menu as it was.
                X.singleton.platformRequest("http://redirect.example/store/buymore/go");
            } catch (Exception e) {
            }
        } else if (X.bNook) {
            // nookReturn makes keyPressed_Menu and keyReleased_Menu drop the next key event they
            // receive and clear the flag.
            nookReturn = true;
            Intent intent = new Intent(InlogicMidletActivity.DEFAULT_ACTIVITY, MainActivity.class);
            InlogicMidletActivity.DEFAULT_ACTIVITY.startActivity(intent);
        }
    }

    /**
     * Sets the soft key codes from fixed strings, which gives the same values as the field
     * initializers, -99 and -7.
     */
    static void intiKeys() {
        String sLeftKey = "-99";
        String sRightKey = "-7";

        KEY_FN1 = Integer.parseInt(sLeftKey);
        KEY_FN2 = Integer.parseInt(sRightKey);
    }

    /**
     * Wall-clock time in milliseconds, used by the frame timer in run.
     */
    static final long NOW() {
        return System.currentTimeMillis();
    }

    /**
     * Compares absolute values, so both -99 and 99 count as the left soft key.
     */
    static boolean IS_FN1(int keyCode) {
        return Math.abs(keyCode) == Math.abs(KEY_FN1);
    }

    // Only the soft key's own code: 7 is also the digit 0.
    static boolean IS_FN2(int keyCode) {
        return keyCode == KEY_FN2;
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
        // Every flag is true only while keyDown is set, so a call made after a release clears them
        // all.
        key_fn1 = keyDown && IS_FN1(keyCode);
        key_fn2 = keyDown && IS_FN2(keyCode);

        // Fire is digit 5 (Android code 12) or the D-pad center action 23. Left, right, up and
        // down are digits 4, 6, 2 and 8 (codes 11, 13, 9, 15) or the D-pad actions 21, 22, 19 and
        // 20.
        key_fire = keyDown && (keyCode == 12 || gameKey == 23);
        key_left = keyDown && (keyCode == 11 || gameKey == 21);
        key_right = keyDown && (keyCode == 13 || gameKey == 22);

        key_up = keyDown && (keyCode == 9 || gameKey == 19);
        key_down = keyDown && (keyCode == 15 || gameKey == 20);

        // Digits 0 to 9 are Android codes 7 to 16. The flags for digits 2, 4, 5, 6 and 8 are set
        // together with the matching direction or fire flag.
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

    /**
     * keyStates, lastKeyStates and keyDown are not changed here; only the stored code, the game
     * action and the key_* flags are reset.
     */
    static final void invalidateKeys() {
        // NO_KEY matches no key or game action, so the updateKeys call below clears every flag.
        // gameKey must be reset before that call, or a stale D-pad value would keep a direction
        // flag set.
        actualKeyCode = GameDef.NO_KEY;
        gameKey = GameDef.NO_KEY;
        updateKeys(GameDef.NO_KEY);
    }

    /**
     * Set by callGoalScreen; when true, entering MODE_ACTUAL_GOAL reloads resources and rebuilds
     * the level before showing its goal.
     */
    static boolean bReloadOfLevelIsNeeded = false;

    /**
     * setAppLanguage indexes this array by language prefix, in the order en, de, es, fr, pt.
     */
    public static String[] moreGames = {
            "MORE GAMES",
            "WEITRE SPIELE",
            "M\u0102\u0081S JUEGOS",
            "PLUS DE JEUX",
            "MAIS JOGOS"
    };

    /**
     * repaintEx has an empty body in this class, so the effect equals invalidateKeys alone.
     */
    final void keyReleasedHandled() {
        invalidateKeys();
        repaintEx();
    }

    /**
     * Recomputes the key_* flags for the released code; when keyReleased has already cleared
     * keyDown, all flags become false.
     */
    void keyReleased_Game(int keyCode) {
        updateKeys(keyCode);
    }

    /**
     * Set when an activity is started from the main menu; the next key event that reaches
     * keyPressed_Menu or keyReleased_Menu is dropped and clears the flag.
     */
    public static boolean nookReturn = false;

    /**
     * Reads only the key_* flags, which keyPressed refreshes through keyPressed_Menu just before
     * calling this method; called on its own, it would act on the flags of an earlier key.
     */
    void keyPressed_Game(int keyCode) {
        // While a menu animation runs (offset not 0), game keys are ignored, so a press cannot
        // start a second transition during a slide.
        if (menuAnimOffs != 0)
            return;
        switch (mode) {
            case GameDef.MODE_LEVEL_SELECTION:
                // Fire starts the level only when level.isLevelUnlocked agrees; the map resources
                // are released before level.setCurrentLevel runs.
                if (key_fire && level.isLevelUnlocked()) {
                    /* start level */
                    Resources.releaseLevelSelection();
                    level.setCurrentLevel();
                    // INT_NULL makes the next entry into MODE_LEVEL_SELECTION skip restoring the
                    // saved scroll position and selector.
                    State.iLastScrollX = GameDef.INT_NULL;
                    // Levels that bLevelHasTxt accepts first show their story text in
                    // MODE_LEVEL_READY1; the others go straight to the goal screen with a level
                    // reload requested.
                    if (bLevelHasTxt(level.iLevelNum))
                        setMode(GameDef.MODE_LEVEL_READY1);
                    else
                        callGoalScreen(true);
                }
                // Only one direction is handled per press, checked right first, then left, up and
                // down.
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
                    // State and in STATS before leaving for MODE_PLAY_MENU.
                    State.iSaveSelectorX = level.iSelectorX;
                    State.iSaveSelectorY = level.iSelectorY;
                    State.iSaveScreenCnt = level.iScreenCounter;
                    State.iLastScrollX = level.iParalaxPosX;
                    level.saveGame("STATS", true);
                    setMode(GameDef.MODE_PLAY_MENU);
                }
                break;
            case GameDef.MODE_LEVEL_DETAIL:
                // The left soft key animates back to the level map.
                if (key_fn1) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_LEVEL_SELECTION;
                } else if (key_fn2) {
                    // Lock entries are indexed flag * 10 + level, 10 levels per flag; for flag 2
                    // and level 3 the entry is 23, and the level can be started only when the
                    // entry is 0.
                    if (level.baLevelLock[level.iSelectedFlag * 10 + level.iSelectedLevel] == 0) {
                        // With the story completed, the level info panel is shown instead of
                        // starting the level.
                        if (level.bStoryCompleted) {
                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_LEVEL_INFO;
                        } else {
                            if (level.baLevelLock[level.iSelectedFlag * 10 + level.iSelectedLevel] == 0) {
                                setMode(GameDef.MODE_LEVEL_READY1);
                            }
                        }
                    }
                } else if (key_left) {
                    // Left and right wrap the selection within 0..9 (left from 0 gives 9), then
                    // updateLevelInfo refreshes the details shown.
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
                        menuState = GameDef.MSTATE_CLOSING;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = GameDef.MODE_LEVEL_INFO;
                    } else {
                        if (level.baLevelLock[level.iSelectedFlag * 10 + level.iSelectedLevel] == 0) {
                            setMode(GameDef.MODE_LEVEL_READY1);
                        }
                    }
                }
                break;
            case GameDef.MODE_LEVEL_INFO:
                // Fire or the left soft key closes the info panel and returns to
                // MODE_LEVEL_DETAIL.
                if (key_fire || key_fn1) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_LEVEL_DETAIL;
                }
                break;

            // MODE_LEVEL_READY1 and MODE_ARCADE_READY1 share this branch, so the actions are chosen
            // by mode inside it. Hint paging stays within 0..hintPages - 1, and with zero pages,
            // down does nothing.
            case GameDef.MODE_LEVEL_READY1:
            case GameDef.MODE_ARCADE_READY1:
                // Fire or the right soft key starts play: arcade through the MODE_ARCADE_READY2
                // transition, story through checkTutorial, which shows the tutorial only for level
                // 0.
                if (key_fire || key_fn2) {
                    if (mode == GameDef.MODE_ARCADE_READY1) {
                        callMode(GameDef.MODE_ARCADE_READY2);
                    }
                    if (mode == GameDef.MODE_LEVEL_READY1) {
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
            case GameDef.MODE_ARCADE_PLAYING:
            case GameDef.MODE_LEVEL_PLAYING:
                // The left soft key toggles the task panel through hideOrShow; with
                // level.bHaveTask false this does nothing.
                if (key_fn1) {
                    hideOrShow();
                }
                // The right soft key pauses into MODE_INGAME_OPTIONS; only when it is not pressed
                // does down call level.swapBubbles.
                if (key_fn2) {
                    setMode(GameDef.MODE_INGAME_OPTIONS);
                } else if (key_down) {
                    level.swapBubbles();
                }
                // Digit 1 cycles Level.iIdxShooter through 0, 1 and 2.
                if (key_num1) {
                    Level.iIdxShooter++;
                    if (Level.iIdxShooter > 2) {
                        Level.iIdxShooter = 0;
                    }
                }
                break;
            case GameDef.MODE_ARCADE_OVER:
                // Only the right soft key leaves the game over screen; the score posting object is
                // built here so that its table check can run.
                if (key_fn2) {
                    createScorePosting();
                    // The active table is the arcade type, so the score is checked against the
                    // table of the type just played.
                    scorePosting.activeTable = level.iArcadeType;
                    // A qualifying score leads to name entry in MODE_ARCADE_TOPSCORE. Otherwise the
                    // posting object is dropped and the game returns to MODE_MAINMENU.
                    if (scorePosting.isScoreForTable(level.player.iScore)) {
                        scorePosting.prepareForGetNewName(level.player.iScore);
                        setMode(GameDef.MODE_ARCADE_TOPSCORE);
                    } else { //back to menu
                        scorePosting = null;
                        Common.garbageCollect();
                        sounds.playMusic_MainMenu();
                        setMode(GameDef.MODE_MAINMENU);
                    }
                }
                break;
            case GameDef.MODE_LEVEL_COMPLETED:
            case GameDef.MODE_LEVEL_FAILED:
                // Either soft key leaves the completed or failed screen; which branch runs depends
                // on mode.
                if (key_fn1 || key_fn2) {
                    if (mode == GameDef.MODE_LEVEL_COMPLETED) {
                        if (level.bStoryCompleted) {
                            // With the story completed, level 59 and above leads to
                            // MODE_STORY_COMPLETED1. Below that, 59 medals lead straight to the
                            // final win text in MODE_STORY_COMPLETED2, and anything else returns to
                            // level selection.
                            if (level.perls.iLevelNum >= 59) {
                                setMode(GameDef.MODE_STORY_COMPLETED1);
                            } else {
                                if (level.getMedals(0) == 59) {
                                    txt.prepareText(X.texts.getString("WIN_GAME_2"), Resources.iDescWinW, Resources.iDescWinH, 0);
                                    X.canvas.setMode(GameDef.MODE_STORY_COMPLETED2);
                                } else {
                                    setMode(GameDef.MODE_LEVEL_SELECTION);
                                }
                            }
                        } else {
                            setMode(GameDef.MODE_LEVEL_SELECTION);
                        }
                    }
                    if (mode == GameDef.MODE_LEVEL_FAILED) {
                        // The left soft key retries: level.onStoryRestart runs first, then the
                        // same text-or-goal choice is made as when starting from the map.
                        if (key_fn1) {
                            level.onStoryRestart(true);
                            if (bLevelHasTxt(level.iLevelNum))
                                setMode(GameDef.MODE_LEVEL_READY1);
                            else {
                                callGoalScreen(true);
                            }
                        }
                        // The right soft key returns to the map and drops Resources.sprSuzie; the
                        // failure screen paints that sprite only when it is not null.
                        if (key_fn2) {
                            if (mode == GameDef.MODE_LEVEL_FAILED) {
                                setMode(GameDef.MODE_LEVEL_SELECTION);
                                Resources.sprSuzie = null;
                            }
                        }
                    }
                }
                break;
            case GameDef.MODE_ACHIEVEMENT_UNLOCKED:
                // Up and down page the achievement text within 0..hintPages - 1 and request a
                // repaint.
                if (key_up && hintPage > 0) {
                    hintPage--;
                    repaintEx();
                }
                if (key_down && hintPage < hintPages - 1) {
                    hintPage++;
                    repaintEx();
                }
                // Leaving the achievements view clears the open flag and the pending player
                // actions, and it forces a status bar refresh before animating back to
                // MODE_LEVEL_PLAYING.
                if (key_fn2) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    level.bAchievmentOpen = false;
                    level.player.resetPlayerActions();
                    menuNextMode = GameDef.MODE_LEVEL_PLAYING;
                    level.bRefreshStatusBarOverride = true;
                }
                break;
            case GameDef.MODE_STORY_COMPLETED1:
                if (key_fn1 || key_fn2) {
                    // The final text depends on the medal count: WIN_GAME_2 for exactly 59 medals,
                    // WIN_GAME_1 for any other count.
                    if (level.getMedals(0) != 59) {
                        txt.prepareText(X.texts.getString("WIN_GAME_1"), Resources.iDescWinW, Resources.iDescWinH, 0);
                    } else {
                        txt.prepareText(X.texts.getString("WIN_GAME_2"), Resources.iDescWinW, Resources.iDescWinH, 0);
                    }
                    X.canvas.setMode(GameDef.MODE_STORY_COMPLETED2);
                }
                break;
            case GameDef.MODE_STORY_COMPLETED2:
                // Either soft key ends the story and returns to the main menu with its music;
                // scorePosting is dropped on the way.
                if (key_fn1 || key_fn2) {
                    scorePosting = null;
                    Common.garbageCollect();
                    sounds.playMusic_MainMenu();
                    setMode(GameDef.MODE_MAINMENU);
                }
                break;

            case GameDef.MODE_TUTORIAL:
                // Fire or the right soft key closes the tutorial to the goal screen without
                // reloading the level; down and up page the text.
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
            case GameDef.MODE_LEVEL_GOALS:
                // The right soft key returns to the map. The left soft key releases the map
                // resources, makes the selected level current and starts it through
                // MODE_LEVEL_READY1.
                if (key_fn2) {
                    setMode(GameDef.MODE_LEVEL_SELECTION);
                }
                if (key_fn1) {
                    Resources.releaseLevelSelection();
                    level.setCurrentLevel();
                    setMode(GameDef.MODE_LEVEL_READY1);
                }
                break;
            case GameDef.MODE_ACTUAL_TASK:
                // Fire or the right soft key plays the MODE_LEVEL_READY2 transition, which setMode
                // turns into an animated move to MODE_LEVEL_PLAYING.
                if (key_fire || key_fn2) {
                    callMode(GameDef.MODE_LEVEL_READY2);
                }
                break;
            case GameDef.MODE_ACTUAL_GOAL:
                if (key_fire || key_fn2) {
                    callMode(GameDef.MODE_LEVEL_READY2);
                }
                break;
            default:
                break;
        }
    }

    /** Prepares the text and header of the star result screen for the given level */
    void prepareStarScreen(int iLevel) {
        // The star count picks both the text and the header: 1, 2 or 3 selects STAR_n and WIN_n,
        // and any other count leaves the text and strHeader unchanged.
        iStarCnt = level.getLevelStars(iLevel);
        // The character image is loaded for the result screen; its size is stored only when
        // loading returned an image.
        Resources.imgSuzie = Common.createImage("/fig/w2.png");

        if (iStarCnt == 1) {
            // The text is wrapped to the board width, which is the screen width minus the board
            // margin on both sides.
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
        // Every animated transition uses this pattern: CLOSING from the last table index, so that
        // updateMenuAnimation counts down and calls setMode(iMode) when it reaches 0.
        menuState = GameDef.MSTATE_CLOSING;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = iMode;

    }

    /**
     * Releases matter only on the score screens, which forward them to scorePosting; every other
     * mode ignores releases here.
     */
    void keyReleased_Menu(int keyCode) {
        if (nookReturn == true) {
            nookReturn = false;
            return;
        }
        switch (mode) {
            case GameDef.MODE_HIGHSCORE:
            case GameDef.MODE_ARCADE_TOPSCORE:
            case GameDef.MODE_STORY_TOPSCORE:
                // MODE_HIGHSCORE, MODE_ARCADE_TOPSCORE and MODE_STORY_TOPSCORE forward releases to
                // scorePosting, so it must already exist when these modes are entered.
                // MODE_ARCADE_TOPSCORE is entered only right after createScorePosting.
                scorePosting.keyReleased(keyCode);
                break;
            default:
                break;
        }
    }



    /**
     * Entry point for menu keys: it first refreshes the key_* flags for keyCode, which
     * keyPressed_Game also relies on, and then handles the keys of the current mode.
     */
    void keyPressed_Menu(int keyCode) {
        if (nookReturn) {
            nookReturn = false;
            return;
        }
        updateKeys(keyCode);
        switch (mode) {
        case GameDef.MODE_MAINMENU:
            // Up and down wrap around the main menu; with 4 items, up from item 0 selects item 3.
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


            // Fire acts on the selected item; the more-games item exists only when createMenuItems
            // added it.
            if (key_fire) {
                if (selectedMenuItem == MI_PLAY_MODE) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_PLAY_MENU;
                }
                else
                if (selectedMenuItem == MI_INSTRUCTIONS) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_INSTRUCTIONS;
                    // Instructions return to whichever mode iReturnMode names. From the main menu
                    // that is MODE_MAINMENU, and from the in-game menu it is MODE_INGAME_OPTIONS.
                    iReturnMode = GameDef.MODE_MAINMENU;
                }
                else
                if (selectedMenuItem == MI_OPTIONS) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_OPTIONS;
                }
                else
                if (selectedMenuItem == MI_GMG) {
                    enterMoreGames();
                }
            }

            // The right soft key animates toward MODE_QUIT, whose update calls X.quitApp.
            if (key_fn2) {
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = GameDef.MODE_QUIT;
            }
            return;

        case GameDef.MODE_PROFILE:
            // The same wrap-around navigation, over the profile items.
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


            // Leaving the profile menu sets the selection to 2 before closing, and the
            // MODE_MAINMENU setup in setMode keeps it.
            if (key_fn2) {
                selectedMenuItem = 2;
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = GameDef.MODE_MAINMENU;
            }
            else
            if (key_fire) {

                switch (selectedMenuItem) {
                // Builds the arcade statistics as label and value rows, then measures the column
                // widths with calculateStatsWidths.
                case MIP_STAT_ARCADE:
                    selectedMenuItem = 2;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_STATS;
                    vecStatsLeft.removeAllElements();
                    vecStatsRight.removeAllElements();
                    
                    vecStatsLeft.addElement(X.texts.getHashedString("TBUBBLES"));
                    vecStatsRight.addElement("" + level.lArcadeTotalBubbles);
                    // The formatted time is read back from stringBuffer two lines below, before
                    // anything else writes to it.
                    level.timeToStringBuffer(level.lArcadeTotalTime);
                    vecStatsLeft.addElement(X.texts.getHashedString("TTIME"));
                    vecStatsRight.addElement(stringBuffer.toString());
                    vecStatsLeft.addElement(X.texts.getHashedString("GAMES_PLAYED"));
                    vecStatsRight.addElement("" + level.iArcadePlayedTimes);
                    vecStatsLeft.addElement(X.texts.getHashedString("TSCORE"));
                    vecStatsRight.addElement("" + level.iArcadeTopScore);
    
                    calculateStatsWidths();
                    break;
                case MIP_STAT_STORY:
                    selectedMenuItem = 2;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_STATS;
                    vecStatsLeft.removeAllElements();
                    vecStatsRight.removeAllElements();
                    
                    vecStatsLeft.addElement(X.texts.getHashedString("TBUBBLES"));
                    vecStatsRight.addElement("" + level.totalPerls());
                    level.timeToStringBuffer(level.totalTime());
                    vecStatsLeft.addElement(X.texts.getHashedString("TTIME"));
                    vecStatsRight.addElement(stringBuffer.toString());
                    
                    // Rows labelled #m0, #m1 or #m2 are medal rows; calcStatsHeight gives them the
                    // medal row height.
                    vecStatsLeft.addElement("#m0");
                    vecStatsRight.addElement("x" + level.getMedals(0));
                    vecStatsLeft.addElement("#m1");
                    vecStatsRight.addElement("x" + level.getMedals(1));
                    vecStatsLeft.addElement("#m2");
                    vecStatsRight.addElement("x" + level.getMedals(2));
                    
                    vecStatsLeft.addElement(X.texts.getHashedString("ASCORE"));
                    vecStatsRight.addElement("" + level.totalScore());

                    // A completed story always reports 100%; otherwise level.getCompletition
                    // supplies the percentage.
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
                case MIP_ACHIEVEMENTS:
                    
                    // The achievement text is wrapped narrower than the panel by two frame widths,
                    // and the panel is centered vertically on the wrapped height.
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - ((Resources.sprBtnBlue.getWidth() + hintLeft) << 1);
                    
                    X.texts.loadTextFromRes("TR0", sbTexts);
                    
                    prepareHint(iAchievementsWidth - (Resources.sprBtnBlue.getWidth() << 1), -1);
        
                    hintTop = (GameDef._HEIGHT - (hintHeight + (Resources.sprBtnBlue.getHeight() << 1))) / 2;
                    
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_ACHIEVEMENTS;
                    break;
                // Reset asks first: MODE_CONFIRMATION with CONF_RESET, which returns to this menu
                // if refused.
                case MIP_RESET:
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_CONFIRMATION;
                    menuConfirmationCode = GameDef.CONF_RESET;// reset game data
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF3", sbTexts);
                    break;
                }

            }
            return;

        case GameDef.MODE_ACHIEVEMENTS:
            // Up and down scroll the description; left and right move the trophy selection with
            // wrap-around over the 12 achievements and prepare its TR text.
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
            
            // MODE_ACHIEVEMENTS and MODE_STATS use break rather than return, so a back press
            // reaches the shared handler at the end of the method.
            break;

        case GameDef.MODE_STATS:
            break;
            
        case GameDef.MODE_INSTRUCTIONS:
            // Keys scroll the help one line, as a drag does, and stop at the first and last line.
            // Up is checked only when down is not held.
            if (key_down) {
                // The last allowed start line is hintLines.size() - 2 - hintLinesOnPage; with 30
                // entries and 20 lines per page, the start stops at 8.
                if (iStartLine < hintLines.size() - 2 - hintLinesOnPage) {
                    iStartLine++;
                }
            }
            else 
            if (key_up) {
                if (iStartLine > 0) {
                    iStartLine--;
                }
            }
            
            if (key_fn2) {
                selectedMenuItem = 1;
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = iReturnMode;
            }
            
            return;

        case GameDef.MODE_OPTIONS:
        case GameDef.MODE_INGAME_OPTIONS: {
            // Item indices are handed out in display order as rows exist, and -1 marks a row this
            // menu lacks, so the fire checks below never match it.
            int menuItems = 0;
            int restartItem = -1;
            int mapItem = -1;
            int mainMenuItem = -1;
            int instructionItem = -1;
            int resetGameItem = -1;

            // the in-game menu puts its own items before the music item
            if (mode == GameDef.MODE_INGAME_OPTIONS) {
                // In-game story menu: restart 0, map 1, main menu 2, instructions 3, music 4. In
                // arcade the map row is missing and the rows below it move up by one.
                restartItem = menuItems++;
                if (!level.bArcadeMode) {
                    mapItem = menuItems++;
                }
                mainMenuItem = menuItems++;
                instructionItem = menuItems++;
            }
            int musicItem = menuItems++;
            // Outside the game the menu is music 0 and reset 1, two rows in all.
            if (mode != GameDef.MODE_INGAME_OPTIONS) {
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

            // Fire and right both enter this block, but every item except music requires fire, so
            // right alone only toggles music.
            if (key_fire || key_right) {
                if (selectedMenuItem == instructionItem && key_fire) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_INSTRUCTIONS;
                    iReturnMode = GameDef.MODE_INGAME_OPTIONS;
                    return;
                }

                if (selectedMenuItem == resetGameItem && key_fire) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_CONFIRMATION;
                    menuConfirmationCode = GameDef.CONF_RESET;// reset game data
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF3", sbTexts);
                    return;
                }

                if (selectedMenuItem == restartItem && key_fire) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_CONFIRMATION;
                    menuConfirmationCode = level.bArcadeMode ? GameDef.CONF_ARCADE_RESTART : GameDef.CONF_LEVEL_RESTART;
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF1", sbTexts);
                    return;
                }

                if (selectedMenuItem == mapItem && key_fire) {
                    // Choosing the map saves the settings before asking for confirmation.
                    State.saveSettings();
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_CONFIRMATION;
                    menuConfirmationCode = GameDef.CONF_LEVEL_MAP;
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF2", sbTexts);
                    return;
                }

                if (selectedMenuItem == mainMenuItem && key_fire) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    // Leaving an arcade run of type 0 for the main menu saves it under ARCADE,
                    // which MODE_ARCADE_SELECT later offers to continue through State.canLoadGame.
                    if (level.bArcadeMode) {
                        selectedMenuItem = 1;
                        if (level.iArcadeType == 0) {
                            level.saveGame("ARCADE", false);
                        }
                    }
                    menuNextMode = GameDef.MODE_CONFIRMATION;
                    menuConfirmationCode = GameDef.CONF_MAINMENU;
                    menuModeConf = mode;
                    X.texts.loadTextFromRes("CNF2", sbTexts);
                    return;
                }

                // Toggling music here also sets its volume to 75. Outside the game, turning music
                // on restarts the menu track; in the game it is not started here.
                if (selectedMenuItem == musicItem) {
                    Sounds.musicOn = !Sounds.musicOn;
                    sounds.musicVol = 75;
                    sounds.setMusicVol(sounds.musicVol);
                    if (!Sounds.musicOn) {
                        sounds.stopMusic();
                    }
                    if (Sounds.musicOn && mode != GameDef.MODE_INGAME_OPTIONS) {
                        sounds.playMusic_MainMenu();
                    }
                }
            }

            // The right soft key saves the settings and closes: back to play from the in-game menu
            // with a forced status bar refresh, or to the main menu from the options screen.
            if (key_fn2) {
                State.saveSettings();
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                if (mode == GameDef.MODE_INGAME_OPTIONS) {
                    level.player.resetPlayerActions();
                    menuNextMode = GameDef.MODE_LEVEL_PLAYING;
                    level.bRefreshStatusBarOverride = true;
                }
                else {
                    selectedMenuItem = 2;
                    menuNextMode = GameDef.MODE_MAINMENU;
                }
            }

            // Left toggles music, stopping or restarting it as above, but keeps the current volume.
            if (key_left && selectedMenuItem == musicItem) {
                Sounds.musicOn = !Sounds.musicOn;
                sounds.setMusicVol(sounds.musicVol);
                if (!Sounds.musicOn) {
                    sounds.stopMusic();
                } else if (mode != GameDef.MODE_INGAME_OPTIONS) {
                    sounds.playMusic_MainMenu();
                }
            }
            return;
        }

        case GameDef.MODE_HIGHSCORE:
        case GameDef.MODE_ARCADE_TOPSCORE:
        case GameDef.MODE_STORY_TOPSCORE:
            scorePosting.keyPressed(keyCode);
            return;

        case GameDef.MODE_CONFIRMATION:
            // The right soft key refuses and animates back to the mode that asked; the left soft
            // key accepts through onConfirmation.
            if (key_fn2) {
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = menuModeConf;
                return;
            }
            
            if (key_fn1) {
                onConfirmation();
            }
            return;

        case GameDef.MODE_ARCADE_NEW_CONT:
        case GameDef.MODE_STORY_NEW_CONT:
            // There are only two rows, so up and down both flip the selection between 0 and 1.
            if (key_up || key_down) {
                selectedMenuItem = selectedMenuItem == 0 ? 1 : 0;
            }
            
            if (key_fire) {
                // Row 0 continues: the arcade prompt goes to MODE_ARCADE_LOAD, and the story
                // prompt goes to MODE_ARCADE_READY1.
                if (selectedMenuItem == 0) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    if (mode == GameDef.MODE_ARCADE_NEW_CONT) {
                        menuNextMode = GameDef.MODE_ARCADE_LOAD;
                        return;
                    }
                    menuNextMode = GameDef.MODE_ARCADE_READY1;
                    return;
                }
                // Row 1 starts over after a confirmation: CONF_ARCADE_RESTART with the CNF1 text
                // for arcade, CONF_STORY_RESTART with the CNF2 text for the story.
                if (selectedMenuItem == 1) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_CONFIRMATION;
                    if (mode == GameDef.MODE_ARCADE_NEW_CONT) {
                        menuConfirmationCode = GameDef.CONF_ARCADE_RESTART;// play arcade
                        X.texts.loadTextFromRes("CNF1", sbTexts);
                    }
                    else {
                        menuConfirmationCode = GameDef.CONF_STORY_RESTART;// play story
                        X.texts.loadTextFromRes("CNF2", sbTexts);
                    }

                    menuModeConf = mode;
                    return;
                }
            }

            if (key_fn2) {
                selectedMenuItem = 1;
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = GameDef.MODE_MAINMENU;
            }
            return;

        case GameDef.MODE_CREDITS:
            // Back from the credits selects main menu item 4 before closing.
            if (key_fn2) {
                selectedMenuItem = 4;
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = GameDef.MODE_MAINMENU;
            }
            return;

        case GameDef.MODE_ARCADE_SELECT:
            // Arcade type selection clamps at both ends instead of wrapping.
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
                // Only type 0 checks for a saved game; the other types always start a new run.
                if (selectedMenuItem == 0) {
                    // With a saved arcade game the player is first asked in MODE_ARCADE_NEW_CONT.
                    // Otherwise play starts directly.
                    callMode(State.canLoadGame("ARCADE") ? GameDef.MODE_ARCADE_NEW_CONT : GameDef.MODE_ARCADE_READY1);
                }
                else {
                    callMode(GameDef.MODE_ARCADE_READY1);
                }
            }

            // Back animates to the play submenu; the MODE_PLAY_MENU setup in setMode then resets
            // the selection to 0.
            if (key_fn2) {
                selectedMenuItem = 1;
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = GameDef.MODE_PLAY_MENU;
            }
            return;

        case GameDef.MODE_PLAY_MENU:
            // Up and down wrap around the play items and end the handling of this key at once.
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
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = GameDef.MODE_MAINMENU;
                return;
            }


            if (key_fire) {
                if (selectedMenuItem == MI_ARCADE_MODE) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_ARCADE_SELECT;
                    return;
                }
                
                // Story mode always starts from a new, initialized Level that replaces the current
                // object.
                if (selectedMenuItem == MI_STORY_MODE) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    level = new Level();
                    level.init();
                    menuNextMode = GameDef.MODE_LEVEL_SELECTION;
                    return;
                }
                
                if (selectedMenuItem == MI_PROFILE) {
                    // The achievements screen reads level.baAchievements, so a Level is created if
                    // none exists.
                    if (level == null) {
                        level = new Level();
                    }

                    hintLeft = 0;
                    
                    hintWidth = GameDef._WIDTH - ((Resources.sprBtnBlue.getWidth() + hintLeft) << 1);
                    X.texts.loadTextFromRes("TR0", sbTexts);

                    // The TR0 text is prepared now because entering MODE_ACHIEVEMENTS resets
                    // selectedMenuItem to 0, which is the first trophy.
                    txt.prepareText(sbTexts.toString(), iAchievementsWidth - (Resources.sprBtnBlue.getWidth() << 1), 100, 0);
        
                    hintTop = (GameDef._HEIGHT - (hintHeight + (Resources.sprBtnBlue.getHeight() << 1))) / 2;

                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_ACHIEVEMENTS;
                    return;
                }

                if (selectedMenuItem == MI_HIGHSCORE) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_HIGHSCORE;
                    return;
                }
            }
            return;

        default:
            return;
        }

        // MODE_ACHIEVEMENTS and MODE_STATS go back to the play submenu
        if (key_fn2) {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_PLAY_MENU;
        }
    }

    /**
     * Carries out the action selected by menuConfirmationCode: 0 restarts the story level, 1
     * restarts arcade, 2 starts a new story, 3 goes to MODE_LEVEL_SELECTION, 4 resets all game
     * data, 5 returns to the main menu. Other values do nothing.
     */
    final void onConfirmation() {
        // setMode is called directly, so the MODE_LEVEL_READY1 setup (level.reset, prepareLevel)
        // runs before level.onStoryRestart below; on the goal path the reload is only requested
        // and happens later, after onStoryRestart.
        if (menuConfirmationCode == GameDef.CONF_LEVEL_RESTART) {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;

            if (bLevelHasTxt(level.iLevelNum)) {
                setMode(GameDef.MODE_LEVEL_READY1);
            }
            else {
                callGoalScreen(true);
            }

            level.onStoryRestart(true);
        }
        else
            if (menuConfirmationCode == GameDef.CONF_ARCADE_RESTART) {// play arcade
                menuState = GameDef.MSTATE_CLOSING;
                menuAnimOffs = iarrElasticMovement.length - 1;
                menuNextMode = GameDef.MODE_ARCADE_READY1;
                // From the continue-or-new prompt (classic only) the saved run is dropped and a new
                // classic run starts; a restart from the pause menu keeps the running type.
                selectedMenuItem = menuModeConf == GameDef.MODE_ARCADE_NEW_CONT ? 0 : level.iArcadeType;
                if (menuModeConf == GameDef.MODE_ARCADE_NEW_CONT) Level.deleteSavedGame("ARCADE"); else level.onArcadeRestart();
            }
        else
        if (menuConfirmationCode == GameDef.CONF_STORY_RESTART) {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_LEVEL_SELECTION;
            // The story reset needs a level object, so one is created and initialized if the menu
            // path left none.
            if (level == null) {
                level = new Level();
                level.init();
            }
            level.resetStory();
            State.iLastScrollX = GameDef.INT_NULL;
        }
        else
        if (menuConfirmationCode == GameDef.CONF_LEVEL_MAP) {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_LEVEL_SELECTION;
        }
        else
        if (menuConfirmationCode == GameDef.CONF_MAINMENU) {
            // Main menu music starts before the closing animation.
            sounds.playMusic_MainMenu();
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_MAINMENU;
        }
        else
        if (menuConfirmationCode == GameDef.CONF_RESET) {// reset game data
            if (level == null) {
                level = new Level();
                level.init();
            }
            {
                // Resets the story, deletes the STATS save, clears the statistics and moves the
                // map selector back to the first screen and cell 0.
                level.resetStory();
                State.iLastScrollX = GameDef.INT_NULL;

                Level.deleteSavedGame("STATS");
                level.resetStats();
                level.iScreenCounter = 0;
                level.iSelectorX = 0;
                level.iSelectorY = 0;
                // The selected level index is row * 4 + column, which is 0 here.
                Level.iSelectedLvl = level.iSelectorY * 4 + level.iSelectorX;
            }
            
            // A score posting object is created here only so that the score tables can be cleared.
            createScorePosting();
            scorePosting.resetTables();
            
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_MAINMENU;
        }
    }
    
    /**
     * Builds the ScorePosting object with an edit area between the top frame and the bottom
     * buttons. Example: font height 20, a 16 pixel button sprite, screen height 800 and
     * buttonRectHeight 52 give editBoxY = 16 + 22 + 2 = 40 and editBoxH = ((800 - 52 - 40 - 4) /
     * 20) * 20 = 700.
     */
    final void createScorePosting()
    {
        int padding = 4;
        int lineHeight = Texts.iFontHeight + 2;
        int editBoxX = Resources.sprBtnGreen.getWidth();
        int editBoxY = Resources.sprBtnGreen.getHeight() + lineHeight + 2;
        int editBoxW = GameDef._WIDTH - editBoxX * 2;
        // Rounding down to whole font lines keeps the box an exact number of rows tall.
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
        // The name text and its box move 10 pixels down, and the password text sits below the box,
        // two edit borders and one font height further down.
        int dspy = 10;
        scorePosting.editNameTextY += dspy;
        scorePosting.editNameBoxY += dspy;
        scorePosting.setPassTextY(scorePosting.editNameBoxY + (getBorderEditSize() << 1) + Texts.font.getHeight());
    }

    /**
     * Renderer callback: draws the sky and a panel that slides down from above during the menu
     * animation, then the title of the active table once the animation is idle.
     */
    public void paintScoreBackground(Graphics g, ScorePosting scorePost) {
        paintSky(g);
    
        final int height = GameDef._HEIGHT - menuRectHeight;
        int ypos = 0;
        
        if (menuState != GameDef.MSTATE_IDLE) {
            // ypos starts negative by the part of the panel not yet revealed and reaches 0 when
            // barValue returns the full height.
            ypos = -(height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height));    
        }

        g.setColor(0xE8E4D2);
        paintGuiRect(g, Resources.sprBtnGreen, 0, ypos, GameDef._WIDTH, height);
        
        g.setColor(0x012D31);
        if (menuState == GameDef.MSTATE_IDLE) {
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
        
        // The menu font is left active and handed to scorePosting for the table text.
        Texts.setFontSize(GameDef.FONT_MENU);
        scorePosting.font = Texts.font;
    }

    /**
     * Fills the edit box inset by 2 pixels, outlines it inset by 1, and restores the text colour.
     */
    public void paintBorderEdit(Graphics g, int x, int y, int w, int h, ScorePosting scorePost) {
        g.setColor(0xEEDBCA);            
        g.fillRect(x + 2, y + 2, w - 3, h - 3);
        g.setColor(0x504A46);            
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(0x012D31);                 
    }

    /**
     * Resets the clip to the whole screen before drawing the green text button at the bottom left.
     */
    public void paintLeftButton(Graphics g, String text, ScorePosting scorePost) {
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        paintLeftButton(g, Resources.sprBtnGreen, text, 1);
        Texts.setFontSize(GameDef.FONT_MENU);        
    }

    /**
     * An empty label means no right button is drawn.
     */
    public void paintRightButton(Graphics g, String text, ScorePosting scorePost) {
        if (text.length() > 0) {
            paintRightButton(g, Resources.sprBtnGreen, text, 1);
            Texts.setFontSize(GameDef.FONT_MENU);            
        }
    }
    
    /**
     * ScorePosting draws its table only while no menu animation is running.
     */
    public boolean canPaintTable()
    {
        return menuState == GameDef.MSTATE_IDLE;
    }




    /**
     * Row fill: green for the active row, beige for a local entry, pale for the others. The
     * outline colour, red for local entries, is left set for the caller.
     */
    public void paintBorderScoreItem(Graphics g, int x, int y, int width, int height, int pos, boolean isLocal, boolean active, ScorePosting canvas) {
        if (active) {
            g.setColor(0xcdec78);
        } else if (isLocal) {
            g.setColor(0xeedbca);
        } else {
            g.setColor(0xfefbec);
        }
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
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

    /**
     * Thicker score item borders, 6 pixels, when the graphics are 480 wide; 3 pixels otherwise.
     */
    public int getBorderScoreItemSize() {
        return Resources.REAL_W == 480 ? 6 : 3;
    }

    /**
     * Maps ScorePosting string ids 0 to 13 to localized texts; any other id returns null.
     */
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
            default:
                return null;
        }
    }

    /**
     * ScorePosting calls this to leave its screen: menu music and an animated return to the play
     * submenu.
     */
    public void hideScorePosting()
    {
        sounds.playMusic_MainMenu();
        menuState = GameDef.MSTATE_CLOSING;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = GameDef.MODE_PLAY_MENU;
    }

    /**
     * Records the key, maps it to a game action unless it is a soft key, updates keyStates, then
     * runs the menu handler, which refreshes the key_* flags, before the game handler that reads
     * them.
     */
    protected void keyPressed(int keyCode)
    {
        keyDown = true;
        actualKeyCode = keyCode;

        // Function keys skip getGameAction and keep NO_KEY, so only their raw code can match below.
        gameKey = GameDef.NO_KEY;

        if ( !IS_FN1( actualKeyCode ) && !IS_FN2( actualKeyCode ))
        {
            gameKey = getGameAction( actualKeyCode );
        }

        // map the key code or its game action to key state bits
        if ((keyCode == 15 || gameKey == 20))
        {
            // Only one branch runs per press, checked down, up, left, right, fire, so a key
            // matching several tests sets only the first bit.
            keyStates |= GameDef.DOWN_PRESSED;
        }
        else if ((keyCode == 9 || gameKey == 19))
        {
            keyStates |= GameDef.UP_PRESSED;
        }
        else if ((keyCode == 11 || gameKey == 21))
        {
            // Codes 11 and 13 clear each other's bit, so LEFT_PRESSED and RIGHT_PRESSED are never
            // set together by a press.
            keyStates |= GameDef.LEFT_PRESSED;
            keyStates &= ~GameDef.RIGHT_PRESSED;
        }
        else if ((keyCode == 13 || gameKey == 22))
        {
            keyStates |= GameDef.RIGHT_PRESSED;
            keyStates &= ~GameDef.LEFT_PRESSED;
        }
        else if ((keyCode == 12 || gameKey == 23))
        {
            // keyReleased clears only the FIRE_PRESSED bit.
            keyStates |= GameDef.FIRE_PRESSED;
        }
        keyPressed_Menu(actualKeyCode);
        keyPressed_Game(actualKeyCode);
    }

    /**
     * Clears the bits the released key holds and clears keyDown, then forwards actualKeyCode, the
     * code of the last press, to the menu handler.
     */
    protected void keyReleased(int keyCode)
    {
        gameKey = GameDef.NO_KEY;
        lastKeyStates = keyStates;
        if ( !IS_FN1( keyCode ) && !IS_FN2( keyCode ))
        {
            gameKey = getGameAction( keyCode );
        }

        // Codes 16, 10, 14 and 8 clear two direction bits at once.
        if (keyCode == 16)
        {
            // Digit 9 clears right and down, digit 3 right and up, digit 7 down and left, and
            // digit 1 up and left.
            keyStates &= ~(GameDef.RIGHT_PRESSED | GameDef.DOWN_PRESSED);
            keyDown = false;
        }
        else if (keyCode == 10)
        {
            keyStates &= ~(GameDef.RIGHT_PRESSED | GameDef.UP_PRESSED);
            keyDown = false;
        }
        else if (keyCode == 14)
        {
            keyStates &= ~(GameDef.DOWN_PRESSED | GameDef.LEFT_PRESSED);
            keyDown = false;
        }
        else if (keyCode == 8)
        {
            keyStates &= ~(GameDef.UP_PRESSED | GameDef.LEFT_PRESSED);
            keyDown = false;
        }
        else if (keyCode == 15 || gameKey == 20)
        {
            keyStates &= ~GameDef.DOWN_PRESSED;
            keyDown = false;
        }
        else if (keyCode == 9 || gameKey == 19)
        {
            keyStates &= ~GameDef.UP_PRESSED;
            keyDown = false;
        }
        else if (keyCode == 11 || gameKey == 21)
        {
            keyStates &= ~GameDef.LEFT_PRESSED;
            keyDown = false;
        }
        else if (keyCode == 13 || gameKey == 22)
        {
            keyStates &= ~GameDef.RIGHT_PRESSED;
            keyDown = false;
        }
        else if (keyCode == 12 || gameKey == 23)
        {
            keyStates &= ~GameDef.FIRE_PRESSED;
            keyDown = false;
        }
        else
        {
            // Any other key only clears keyDown and leaves keyStates as it was.
            keyDown = false;
        }
        keyReleased_Menu(actualKeyCode);
    }

    /**
     * A touch counts as aiming when it is above the player row and inside the board edges, widened
     * by TOUCH_DIFF_X on each side.
     */
    boolean isTouchedInsideBoard(int x, int y) {
        return y < Defs.POSY_PLAYER
                && x > level.perls.iLeft - Defs.TOUCH_DIFF_X
                && x < GameDef._WIDTH - level.perls.iLeft + Defs.TOUCH_DIFF_X;
    }

    /**
     * Bottom left button area: the lowest Resources.iButtonH + 2 pixels and the first iButtonW + 2
     * pixels of width.
     */
    boolean isLeftPressed(int x, int y) {
        return  y > GameDef._HEIGHT - Resources.iButtonH - 2
                && x < Resources.iButtonW + 2;
    }

    /**
     * Mirror of isLeftPressed at the right edge.
     */
    boolean isRightPressed(int x, int y) {
        return  y > GameDef._HEIGHT - Resources.iButtonH - 2
                && x > GameDef._WIDTH - Resources.iButtonW - 2;
    }

    /**
     * Turns touches into the key handling of each mode, mostly by choosing a row and sending
     * keyPressed(12), which is fire, or a soft key code; the score screens and the play modes also
     * use the position directly.
     */
    protected void pointerPressed(int x, int y)
    {
        iPointerX=x;
        iPointerY=y;

        if (mode == GameDef.MODE_LANGUAGE) {
            // language selection
            final int len = menuItemsMainSize;
            final int menuGap = Defs.MENU_GAP;
            // Rows are centered: menuTop = (height - n * (row + gap)) / 2. With height 800, row
            // 60, gap 10 and 5 languages, menuTop is 225, and a tap at y 300 gives row (300 - 225)
            // / 70 = 1.
            final int menuTop = ((GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2);
            // Only the first five rows are accepted, matching the five languages of
            // prepareLangScreen; the row index picks the text prefix.
            if (y > menuTop && y < menuTop + (menuRectHeight + menuGap) * 5) {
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

                // Switching language rebuilds both menus from the new strings and restarts the
                // logo and parallax sequence with a 2000 ms delay, setting the mode directly.
                Texts.STRING_BIN = "/assets/lang" + Texts.strPrefix  + "m.cs";
                createMenuItems();
                createPlayMenuItems();
                mode=GameDef.MODE_COMPANY_LOGO;
                modeDelay = 2000;
                callParalax();
            }
        } else if (mode == GameDef.MODE_SOUND_SETUP) {
        } else if (mode == GameDef.MODE_MAINMENU) {
            // A tap on the right button acts as the right soft key; otherwise the tapped row is
            // selected and fired.
            if(isRightPressed(x,y)){
                keyPressed(KEY_FN2);
            } else {
                // find selected
                final int menuTop = ((GameDef._HEIGHT - menuItemsMainSize * (menuRectHeight + Defs.MENU_GAP)) >> 1);
                for (int i = 0; i < menuItemsMainSize ; i++) {
                    int ypos = menuTop + (menuRectHeight + Defs.MENU_GAP) * i;
                    if (y >= ypos && y <= ypos + menuRectHeight
                            && x >= this.menuXPos && x <= GameDef._WIDTH - this.menuXPos) {
                        selectedMenuItem = i;
                        // Code 12 is digit 5, which updateKeys reports as fire.
                        keyPressed(12);
                        return;
                    }
                }
            }
        } else if (mode == GameDef.MODE_INSTRUCTIONS) {
            if (isRightPressed(x, y)) {
                keyPressed(KEY_FN2);
            } else {
                // remember where a text drag starts
                iTextPointerY = y;
            }
        } else if (mode == GameDef.MODE_TUTORIAL) {
            // Any tap closes the tutorial, as fire does.
            callGoalScreen(false);
        } else if (mode == GameDef.MODE_ACTUAL_GOAL) {
            callMode(GameDef.MODE_LEVEL_READY2);
        } else if (mode == GameDef.MODE_ARCADE_SELECT) {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            } else {
                final int menuGap = Defs.MENU_GAP;
                // Three arcade rows, laid out as in paintSelectArcade.
                final int menuTop = ((GameDef._HEIGHT - (menuRectHeight + menuGap) * 3) / 2);
                if (y > menuTop && y < menuTop + (menuRectHeight + menuGap) * 3) {
                    selectedMenuItem = (y - menuTop) / (menuRectHeight + menuGap);
                    keyPressed(12);
                }
            }
        }

        else if (mode == GameDef.MODE_LEVEL_READY1 || mode == GameDef.MODE_ARCADE_READY1 || mode == GameDef.MODE_ARCADE_LOAD) {
            // In the hint windows the side margins fire, the upper half of the bottom hintHeight
            // band pages back (code 9, up), the lower half pages forward (code 15, down) while
            // pages remain, and any other tap fires.
            if (x < hintLeft || x >= GameDef._WIDTH - hintLeft) {
                keyPressed(12);
            } else if (y >= GameDef._HEIGHT - hintHeight && y < GameDef._HEIGHT - hintHeight/2) {
                keyPressed(9); // previous page
            } else if (y >= GameDef._HEIGHT - hintHeight/2 && y < GameDef._HEIGHT) {
                if (hintPage < hintPages - 1) {
                    keyPressed(15); // next page
                }
            } else {
                keyPressed(12);
            }

        }

        else if (mode == GameDef.MODE_OPTIONS || mode == GameDef.MODE_INGAME_OPTIONS)
        {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            } else {
                // MODE_INGAME_OPTIONS always counts five rows, because exactly one of the two
                // arcade tests adds a row. MODE_OPTIONS counts two rows.
                int len = 0;
                if (mode == GameDef.MODE_INGAME_OPTIONS) {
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

                // Taps above the menu or beside the rows are ignored.
                if (y < menuTop || x < this.menuXPos || x > GameDef._WIDTH - this.menuXPos) {
                    return;
                }

                int optionsMenuItem = 0;
                // Rows are tested in the order and spacing paintOptions draws them: the in-game
                // rows first, then the music row and the row after it.
                if (mode == GameDef.MODE_INGAME_OPTIONS) {
                    if (y >= ypos && y < ypos + menuRectHeight) {
                        selectedMenuItem = optionsMenuItem;
                        keyPressed(12);
                        return;
                    }

                    ypos += (menuRectHeight + menuGap);
                    optionsMenuItem++;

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

        else if (mode == GameDef.MODE_PROFILE)
        {
            // find selected
            final int len = menuItemsProfileSize;
            final int menuGap = Defs.MENU_GAP;
            final int menuTop = ((GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2);
            if (y < menuTop || x < this.menuXPos || x > GameDef._WIDTH - this.menuXPos) {
                return;
            }
            // The loop does not stop at a hit, but the half-open row ranges do not overlap, so at
            // most one row fires.
            for (int i = 0; i < len ; i++) {
                int ypos = menuTop + (menuRectHeight + menuGap) * i;
                if (y >= ypos && y < ypos + menuRectHeight
                ) {
                    selectedMenuItem = i;
                    keyPressed(12);
                }
            }
        }
        else if (mode == GameDef.MODE_CONFIRMATION) {
            if(isLeftPressed(x,y))
                keyPressed(KEY_FN1);
            if(isRightPressed(x,y))
                keyPressed(KEY_FN2);
        }
        else if (mode == GameDef.MODE_ACHIEVEMENTS) {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            }
            else {
                // The same grid geometry as paintAchievements: panel top at half the screen height
                // minus the panel height, cells sprTrophiesWidth by sprTrophiesHeight, 12 in all.
                int iLineHeight = Resources.sprTrophiesHeight;
                int iHeight = (2 * Resources.sprBtnRed.getHeight()) + iAchievementCntY * iLineHeight;
                int iLeft = (GameDef._WIDTH - iAchievementsWidth) / 2;
                int iTop = (GameDef._HEIGHT / 2) - iHeight;

                if (y < iTop || x < iLeft || x > GameDef._WIDTH - iLeft) {
                    return;
                }

                int px = iLeft + Resources.sprBtnRed.getWidth();
                int py = iTop + Resources.sprBtnRed.getHeight();
                int iCnt = 12;

                for (int _y = 0; _y < iAchievementCntY && iCnt > 0; _y++) {
                    int _x = 0;
                    for (; _x < iAchievementCntX && iCnt > 0; iCnt--, _x++) {
                        int idx = _y * iAchievementCntX + _x;

                        if (y >= py && y < py + iLineHeight
                                && x >= px && x < px + Resources.sprTrophiesWidth) {
                            // we hit
                            selectedMenuItem = idx;

                            // A hit selects that trophy and prepares its TR text; no fire is sent,
                            // so the screen stays open.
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
        else if (mode == GameDef.MODE_ACHIEVEMENT_UNLOCKED) {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            }
        }
        else if (mode == GameDef.MODE_ARCADE_NEW_CONT || mode == GameDef.MODE_STORY_NEW_CONT)
        {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            }

            // Two rows, Continue and New game, centered as in paintNewCont; a hit selects the row
            // and fires.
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

        else if (mode == GameDef.MODE_LEVEL_DETAIL)
        {
            // two rows of five level buttons
            int borderWidth = Resources.sprBtnRed.getWidth();
            int borderHeight = Resources.sprBtnRed.getWidth();
            int gap = 3;
            // The panel is five square buttons plus 18 pixels of gaps (six 3 pixel gaps) plus a
            // frame on each side wide, and its top equals its left margin.
            int width = Resources.imgBtnSqrWidth * 5 + 18 + borderWidth * 2;
            int iLeft = (GameDef._WIDTH - width) / 2;
            int iTop = iLeft;

            if (y >= iTop && x >= iLeft && x <= GameDef._WIDTH - iLeft) {
                int ypos = iTop + borderHeight + gap;
                int xpos = iLeft + borderWidth + gap;
                // The first row selects levels 0 to 4 and the second row levels 5 to 9; each hit
                // refreshes the level info.
                if (y >= ypos && y < ypos + Resources.imgBtnSqrWidth) {
                    for (int i = 0; i < 5; i++) {
                        if (x >= xpos && x < xpos + Resources.imgBtnSqrWidth) {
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
        else if (mode == GameDef.MODE_LEVEL_SELECTION)
        {
            if(isRightPressed(x, y)){
                keyPressed(KEY_FN2);
            } else if (y < Level.getPosY()) {
                if (x < GameDef._WIDTH >> 1) {
                    level.callLeftScroll();
                } else {
                    level.callRightScroll();
                }
            } else if (level.selectSelectedLvl(x, y)) {
                keyPressed(12);
            }
        }
        else if (mode == GameDef.MODE_PLAY_MENU) {
            if(isRightPressed(x,y)){
                keyPressed(KEY_FN2);
            } else {
                final int menuTop = ((GameDef._HEIGHT - playSubmenuSize * (menuRectHeight + Defs.MENU_GAP)) >> 1);
                if (y >= menuTop) {
                    int iSelected = (y - menuTop) / (menuRectHeight + Defs.MENU_GAP);
                    if (iSelected < playSubmenuSize) {
                        selectedMenuItem = iSelected;
                        keyPressed(12);
                    }
                }

            }
        }

        else if (mode == GameDef.MODE_LEVEL_PLAYING
            || mode == GameDef.MODE_ARCADE_PLAYING) // TAPs instead arrows keys
        {
            // During play the bottom right corner pauses, the shooter swaps bubbles, the board
            // sets the aim angle, and a tap left of the board toggles the task panel.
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
                // The aim comes from Common.atan of the offsets between the base bubble and the
                // touch, base minus touch on both axes.
                iAngleY	= level.player.getBasePerlPosY() - y;
                iAngleX	= level.player.getBasePerlPosX() - x;

                level.player.setPointerAngle(Common.atan(iAngleY, iAngleX));
            }
            else if (x < level.perls.iLeft - Defs.TOUCH_DIFF_X - 2) { // TAP on left control button
                keyPressed(KEY_FN1);
            }

        } else if (mode == GameDef.MODE_HIGHSCORE || mode == GameDef.MODE_ARCADE_TOPSCORE || mode == GameDef.MODE_STORY_TOPSCORE) {
            // The score screens take the raw coordinates.
            scorePosting.pointerPressed(x, y);
        } else {
            // Every other mode reacts only to the two bottom buttons.
            if(isLeftPressed(x,y))
                keyPressed(KEY_FN1);
            if(isRightPressed(x,y))
                keyPressed(KEY_FN2);
        }
    }

    /**
     * Dragging scrolls the instructions one line per event in the drag direction, and steers the
     * aim during play.
     */
    public void pointerDragged(int x, int y)
    {
        if (mode == GameDef.MODE_INSTRUCTIONS) {
            // pravdepodobne start drag-u, potom ak sa pohol
            // tak zistim o kolko sa textove line moze posunut
            int iSize = hintLines.size() - 2 - hintLinesOnPage;

            // Text that fits on one page cannot scroll.
            if (iSize <= 0) return;

            // Moving up shows earlier lines and moving down shows later ones, clamped to 0..iSize.
            if (y < iTextPointerY) {
                iStartLine--;
                if (iStartLine < 0)
                    iStartLine = 0;
            } else {
                iStartLine++;
                if (iStartLine > iSize)
                    iStartLine = iSize;
            }

            // The new Y becomes the reference, so each event moves the text at most one line.
            iTextPointerY=y;
        }
        if ((mode == GameDef.MODE_LEVEL_PLAYING || mode == GameDef.MODE_ARCADE_PLAYING) && isTouchedInsideBoard(x, y)) {
            iAngleY	= level.player.getBasePerlPosY() - y;
            iAngleX	= level.player.getBasePerlPosX() - x;

            level.player.setPointerAngle(Common.atan(iAngleY, iAngleX));
        }
    }

    /**
     * Ends touch input: during play it releases left, right and fire and resets the pointer, then
     * shoots only if the touch ended on the board and not on the shooter.
     */
    public void pointerReleased(int x, int y)
    {

        if (mode == GameDef.MODE_LEVEL_PLAYING || mode == GameDef.MODE_ARCADE_PLAYING) {
            bPointerDragging=false;
            keyReleased(11);
            keyReleased(13);
            keyReleased(12);
            level.player.resetPointer();
            if (isTouchedInsideBoard(x, y) && !level.bTouchShooter(x, y))
                level.player.releasePerl();
        } else if (mode == GameDef.MODE_LEVEL_READY1 || mode == GameDef.MODE_ARCADE_READY1 || mode == GameDef.MODE_ARCADE_LOAD) {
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

        } else if (mode == GameDef.MODE_HIGHSCORE || mode == GameDef.MODE_ARCADE_TOPSCORE || mode == GameDef.MODE_STORY_TOPSCORE) {
            scorePosting.pointerReleased(x, y);
        }
        // Always clears the key_* flags, so a synthetic press sent from pointerPressed does not
        // stay active.
        invalidateKeys();
    }

    /**
     * Starts the frame loop; run keeps going while mainThread refers to this thread.
     */
    public void startThreads()
    {
        mainThread = new Thread( this );
        mainThread.start();
    }

    /**
     * Frame loop: measures the previous iteration, moves the sleep toward the 25 ms budget,
     * sleeps, updates with the measured time and requests a repaint. Example: if the last loop
     * took 30 ms, iDiff is -5 and the sleep drops by 5 ms; if it took 20 ms, the sleep grows by 5.
     */
    public void run()
    {
        while(mainThread == Thread.currentThread())
        {
            // calculate lRunTime
            lRunTime= NOW() - lStartTime;
            // timer
            lStartTime = NOW();
            iDiff = iDesignatedTime - lRunTime;
            // add to iTime the iDiff
            iTime += iDiff;
            if (iTime < 0)
            {
                iTime=0;
            }
            if ( iRunCounter > 0)
            {
                iRunCounter--;
                // After an interruption the loop runs slowly, with 175 ms sleeps, for iRunCounter
                // frames.
                iTime=175L;
            }
            // waste our time and save a battery
            try {Thread.sleep(iTime);} catch (Throwable ignored) {}
            // update game
            lRunCounter++;
            // The delta passed to update is the full length of the previous iteration, sleep
            // included.
            update((int)lRunTime);
            // paint game
            repaint();
        }
    }
    final void resetScoreLabels() {
        // After this, the create methods treat a slot as usable only if its X equals INT_NULL.
        Arrays.resetIntsArray(scoreLabelX);
        iActiveScoreLabels = 0;
    }
    /**
     * Adds a label reading mul, x, scorebase (for example 3x50) to the last free slot; if all five
     * slots are busy, the label is dropped.
     */
    final void createScoreLabel(int xpos, int ypos, int mul, int scorebase) {
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (scoreLabelX[i] == GameDef.INT_NULL) {
                scoreLabelX[i] = xpos;
                // Y is kept in quarter pixels, so the rise of 2 units per frame in
                // paintScoreLabels moves a label half a pixel.
                scoreLabelY[i] = ypos << 2;
                // The lifetime is 30 frames, so a label rises 15 pixels before its slot is freed.
                scoreLabelTim[i] = 30;
                scoreLabelPos[i] = true;
                stringBuffer.setLength(0);
                stringBuffer.append(mul);
                stringBuffer.append("x");
                stringBuffer.append(scorebase);
                scoreLabelStr[i] = stringBuffer.toString();
                // Must run while stringBuffer still holds this label, because the width check uses
                // its length.
                correctScoreLabelPos(i);
                iActiveScoreLabels++;
                break;
            }
        }
    }
    /**
     * Zero and positive scores use the yellow digits; a negative score uses red and is prefixed
     * with x.
     */
    final void createScoreLabel(int xpos, int ypos, int score) {
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (scoreLabelX[i] == GameDef.INT_NULL) {
                scoreLabelX[i] = xpos;
                scoreLabelY[i] = ypos << 2;
                scoreLabelTim[i] = 30;
                scoreLabelPos[i] = (score >= 0);
                stringBuffer.setLength(0);
                if (score < 0) {
                    stringBuffer.append("x");
                }
                stringBuffer.append(score);
                scoreLabelStr[i] = stringBuffer.toString();
                correctScoreLabelPos(i);
                iActiveScoreLabels++;
                break;
            }
        }
    }
    /**
     * Multiplier label: x followed by val, in yellow.
     */
    final void createScoreLabelMul(int xpos, int ypos, int val) {
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (scoreLabelX[i] == GameDef.INT_NULL) {
                scoreLabelX[i] = xpos;
                scoreLabelY[i] = ypos << 2;
                scoreLabelTim[i] = 30;
                scoreLabelPos[i] = true;
                stringBuffer.setLength(0);
                stringBuffer.append("x");
                stringBuffer.append(val);
                scoreLabelStr[i] = stringBuffer.toString();
                correctScoreLabelPos(i);
                iActiveScoreLabels++;
                break;
            }
        }
    }
    /**
     * Keeps a new label on screen. The glyph width is the digit image width / 11, one glyph per
     * character of 1234567890x. The right edge is held 3 pixels inside the screen and the top
     * below level.perls.iTopInit + 5. Example: a 110 pixel image gives 10 pixel glyphs, so 3x50 is
     * 40 wide, and at x 460 on a 480 screen it moves to 437.
     */
    final void correctScoreLabelPos(int idx) {
        int iLetterW = (scoreLabelPos[idx] ? Resources.imgNumbersYellow.getWidth() : Resources.imgNumbersRed.getWidth()) / 11;
        int iWidth = stringBuffer.length() * iLetterW;
        int iLeft = GameDef._WIDTH - 3;
        if ((scoreLabelX[idx] + iWidth) > iLeft) {
            scoreLabelX[idx] = iLeft - iWidth;
        }
        int iCheckPosY = scoreLabelY[idx] >> 2;
        if (iCheckPosY <= (level.perls.iTopInit + 5)) {
            scoreLabelY[idx] = (level.perls.iTopInit + 5) << 2;
        }
    }
    /**
     * Draws, lifts and ages every active label; X is also clamped to the board between perls.iLeft
     * and perls.iRight, using iFntW per character.
     */
    final void paintScoreLabels(Graphics g) {
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (scoreLabelX[i] != GameDef.INT_NULL) {
                int xpos = scoreLabelX[i];
                int ypos = scoreLabelY[i];
                int iLength = scoreLabelStr[i].length() * Resources.iFntW;
                if (xpos < level.perls.iLeft) {
                    xpos = level.perls.iLeft;
                }
                if ((xpos + iLength) > level.perls.iRight) {
                    xpos = level.perls.iRight - iLength;
                }
                Texts.drawNumbers(g, scoreLabelPos[i] ? Resources.imgNumbersYellow : Resources.imgNumbersRed, scoreLabelStr[i], xpos, ypos >> 2, "1234567890x");
                scoreLabelY[i] -= 2;
                scoreLabelTim[i]--;
                // An expired slot goes back to INT_NULL and becomes free for the create methods.
                if (scoreLabelTim[i] <= 0) {
                    scoreLabelX[i] = GameDef.INT_NULL;
                    iActiveScoreLabels--;
                }
            }
        }
    }
    final void resetCongratLabels() {
        Arrays.resetIntsArray(congratLabelX);
    }
    /**
     * Only one label exists at a time: any previous one is cleared, then the sprite frames are
     * laid out as a centered row. xpos and ypos are not used.
     */
    final void createCongratLabel(int xpos, int ypos, Sprite spr) {
        resetCongratLabels();
        int xStart = (GameDef._WIDTH - spr.getRawFrameCount() * spr.getWidth()) / 2;
        int yStart = (GameDef._HEIGHT - spr.getHeight()) / 2;
        for (int i = congratLabelX.length - 1; i >= 0; i--) {
            if (congratLabelX[i] == GameDef.INT_NULL) {
                congratLabelX[i] = xStart;
                congratLabelY[i] = yStart;
                congratLabelTim[i] = TIME_CONGRAT_LABEL;
                congratLabelSpr[i] = spr;
                break;
            }
        }
    }
    final void paintCongratLabels(Graphics g) {
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        for (int i = congratLabelX.length - 1; i >= 0; i--) {
            if (congratLabelX[i] != GameDef.INT_NULL) {
                int xpos = congratLabelX[i];
                int ypos = congratLabelY[i];
                Sprite spr = congratLabelSpr[i];
                // Each frame is one letter; the wave angle starts from the remaining time and
                // advances by step per letter, so the letters bob out of phase.
                int len = spr.getRawFrameCount();
                int step = GameDef.barValue(1, 7, 360);
                int angle = GameDef.barValue(congratLabelTim[i], TIME_CONGRAT_LABEL, 360);
                for (int frame = 0; frame < len; frame++) {
                    spr.setFrame(frame);
                    // Common.SIN is divided by 80 to give the vertical bob in pixels.
                    spr.setPosition(xpos, Common.SIN(angle) / 80 + ypos);
                    spr.paint(g);
                    xpos += spr.getWidth();
                    angle += step;
                }
                congratLabelTim[i]--;
                if (congratLabelTim[i] <= 0) {
                    congratLabelX[i] = GameDef.INT_NULL;
                }
            }
        }
    }
    /**
     * Chooses the text bundle from the locale property. A locale starting with en, de, es, fr or
     * pt uses a folder named by the whole locale string in lower case, and any other locale falls
     * back to en; then both menus are rebuilt in that language.
     */
    void setAppLanguage() {
        String strDefaultLanguage = X.singleton.getAppProperty("locale");
        boolean bSupported = false;
        bSupported |= strDefaultLanguage.startsWith("en");
        bSupported |= strDefaultLanguage.startsWith("de");
        bSupported |= strDefaultLanguage.startsWith("es");
        bSupported |= strDefaultLanguage.startsWith("fr");
        bSupported |= strDefaultLanguage.startsWith("pt");
        if (bSupported) {
            Texts.STRING_BIN = "/assets/lang/" + strDefaultLanguage.toLowerCase() + "/m.cs";
            Texts.strPrefix = "/" + strDefaultLanguage.toLowerCase() + "/";
        } else {
            Texts.STRING_BIN = "/assets/lang/en/m.cs";
            Texts.strPrefix = "/en/";
        }
        /*
         * MORE GAMES
         */
        if (Texts.strPrefix.equals("/en/")) {
            strGMG = moreGames[0];
        } else if (Texts.strPrefix.equals("/de/")) {
            strGMG = moreGames[1];
        } else if (Texts.strPrefix.equals("/es/")) {
            strGMG = moreGames[2];
        } else if (Texts.strPrefix.equals("/fr/")) {
            strGMG = moreGames[3];
        } else if (Texts.strPrefix.equals("/pt/")) {
            strGMG = moreGames[4];
        }
        createMenuItems();
        createPlayMenuItems();
    }
    /**
     * Per-frame logic for the modes that need it; most menu modes do nothing here and instead
     * advance in paint through updateMenuAnimation and paintSky.
     */
    public void update(int delta) {
        switch (mode) {
            case GameDef.MODE_COMPANY_LOGO: {
                // The logo stays until paint has revealed its full width. Then modeDelay runs down
                // by 30 per update, about 67 updates for 2000 ms, and the parallax must have
                // stopped before the sound setup mode starts.
                if (iLogoXScan >= Resources.imgBackground.getWidth()) {
                    if (modeDelay > 0) {
                        modeDelay -= 30;
                    } else if (!bScroll) {
                        iCityY2 = 0;
                        iCityAdd = 4;
                        createMenuItems();
                        createPlayMenuItems();
                        callParalax();
                        sounds.playMusic_MainMenu();
                        // Assigned directly, not through setMode, so the MODE_SOUND_SETUP branch
                        // of setMode does not run here.
                        mode = GameDef.MODE_SOUND_SETUP;
                    }
                }
                break;
            }
            case GameDef.MODE_SOUND_SETUP: {
                // Called on every update, but callParalax(int) acts only once the earlier scroll
                // has stopped, and then schedules MODE_MAINMENU for the end of the new scroll.
                callParalax(GameDef.MODE_MAINMENU);
                break;
            }
            case GameDef.MODE_LEVEL_SELECTION: {
                level.updateScroll();
                level.updateScrollAutomat();
                break;
            }
            case GameDef.MODE_ARCADE_PLAYING:
            case GameDef.MODE_LEVEL_PLAYING: {
                checkStats(delta);
                if (bPointerDragging) {
                    // px is the X of the aim point: the base X minus the cosine of the angle times
                    // the aim length, scaled down by 256.
                    int px = level.player.perlBaseXPx - ((Common.COS(level.player.playerAngle) * ((level.player.playerPointer + 1) * Defs.DSPR_TARGETING)) >> 8);
                    if ((px <= (iDraggingX + 2)) && (px >= (iDraggingX - 2))) {
                        bPointerDragging = false;
                        pointerReleased(0, 0);
                    }
                }
                level.update(delta);
                // A pending achievement is shown (MODE_ACHIEVEMENT_UNLOCKED) once this counter,
                // lowered by 30 per update, reaches zero.
                if (iAchievementDelay > 0) {
                    iAchievementDelay -= 30;
                    if (iAchievementDelay <= 0) {
                        setMode(GameDef.MODE_ACHIEVEMENT_UNLOCKED);
                        iAchievementDelay = 0;
                    }
                }
                break;
            }
            case GameDef.MODE_LEVEL_COMPLETED: {
                updateEndAnimation(delta);
                break;
            }
            case GameDef.MODE_INIT: {
                // init offscreen resources <start>
                Resources.initGraphicsDirs(getWidth(), getHeight());
                Resources.imgBackground = Common.createImage("/l.png");
                Resources.loadLoadingSprite();
                Resources.loadInitialResources();
                Resources.createBmpFont();
                Resources.loadRotationIcon();
                level = new Level();
                particles = new Particles();
                sounds = new Sounds();
                def = new Defs();
                txt = new Txt(Common.createImage("/font/fnt.png"), getWidth());
                Texts.initFont();
                sounds.LoadPlayList(musicFiles);
                sounds.loadSounds(soundsFiles);
                // Settings are loaded before SetSoundOn, so the stored music choice is applied.
                State.loadSettings();
                sounds.SetSoundOn(Sounds.musicOn);
                def.initValByRes(getWidth(), getHeight());
                particles.resetParticles();
                setAppLanguage();
                intiKeys();
                // Extra pause after the logo has fully appeared, counted down in MODE_COMPANY_LOGO.
                modeDelay = 2000;
                // callParalax starts the sky scroll with no mode to follow it.
                callParalax();
                mode = GameDef.MODE_COMPANY_LOGO;
                break;
            }
            case GameDef.MODE_QUIT: {
                X.quitApp();
                break;
            }
            case GameDef.MODE_TASK: {
                // The task overlay keeps the auto-hide timer running.
                checkStats(delta);
                break;
            }
        }
    }

    /**
     * Empty in this class; callers that ask for it get no extra repaint.
     */
    public void repaintEx() {
    }

    /**
     * Draws the current mode. Several branches also advance animations (updateMenuAnimation,
     * paintSky, the logo scan, the trophy radii), so each painted frame moves them one step.
     */
    public void paint(Graphics g) {
        if (WRONG_SIZE) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (Resources.imgRotate != null) {
                g.drawImage(Resources.imgRotate, (getWidth() - Resources.iRotateW) >> 1, (getHeight() - Resources.iRotateH) >> 1, 0);
            }
        } else {
            int H = getHeight();
            if (H > HEIGHT_REAL) {
                HEIGHT_REAL = H;
            }
            if (bLoadingData) {
                Sprite spr = Resources.sprLoading;
                if (spr == null) {
                    bPaintComplete = true;
                } else {
                    // Spinner frames cycle 0, 1, 2, 3 and back to 0.
                    if (iLoadingOffs < 3) {
                        iLoadingOffs++;
                    } else {
                        iLoadingOffs = 0;
                    }
                    spr.setFrame(iLoadingOffs);
                    spr.setPosition(GameDef._WIDTH - 5 - Resources.sprLoadingWidth, GameDef._HEIGHT - 5 - Resources.sprLoadingHeight);
                    g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                    spr.paint(g);
                    bPaintComplete = true;
                    Debug.trace("paint() - out [loading]");
                }
            } else {
                if (bPaintComplete) {
                    bPaintComplete = false;
                    switch (mode) {
                        case GameDef.MODE_COMPANY_LOGO: {
                            g.setColor(0);
                            g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            paintSky(g);
                            if (Resources.imgBackground != null) {
                                int iLeft = (GameDef._WIDTH - Resources.imgBackground.getWidth()) / 2;
                                int iTop = Resources.imgBackground.getHeight() >> 1;
                                // Each paint widens the revealed logo by 3 pixels and spawns a
                                // bubble every 8 pixels down the new edge.
                                if (iLogoXScan < Resources.imgBackground.getWidth()) {
                                    iLogoXScan += 3;
                                    for (int k = 0; k < Resources.imgBackground.getHeight(); k += 8) {
                                        particles.createBubbles(iLogoXScan + iLeft, iTop + k, 1, Resources.imgBackground.getHeight() + iTop);
                                    }
                                }
                                g.setClip(iLeft, iTop, iLogoXScan, GameDef._HEIGHT);
                                g.drawImage(Resources.imgBackground, iLeft, iTop, 20);
                                g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                                particles.paintLogoParticles(g);
                            }
                            break;
                        }
                        case GameDef.MODE_SOUND_SETUP: {
                            paintSky(g);
                            break;
                        }
                        case GameDef.MODE_MAINMENU: {
                            paintMainMenu(g);
                            paintRightButton(g, 1);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_PROFILE: {
                            paintProfileMenu(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_ACHIEVEMENTS: {
                            paintSky(g);
                            paintAchievements(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_STATS: {
                            paintStats(g);
                            updateMenuAnimation();
                            paintLeftButton(g, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
                            break;
                        }
                        case GameDef.MODE_INSTRUCTIONS: {
                            paintInstructions(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_OPTIONS: {
                            paintOptions(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_INGAME_OPTIONS: {
                            paintOptions(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_HIGHSCORE:
                        case GameDef.MODE_ARCADE_TOPSCORE:
                        case GameDef.MODE_STORY_TOPSCORE: {
                            scorePosting.paintX(g);
                            // When the score table is shown and idle, arrows point to the
                            // neighbouring tables: left unless on table 0, right unless on table
                            // 2.
                            if ((menuState == GameDef.MSTATE_IDLE) && (scorePosting.mode == GameDef.MODE_SHOW_SCORES)) {
                                g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                                Sprite spr = Resources.sprArrowsG;
                                int ypos = (GameDef._HEIGHT - menuRectHeight - spr.getHeight()) / 2;
                                if (scorePosting.activeTable != 0) {
                                    spr.setFrame(0);
                                    spr.setPosition(0, ypos);
                                    spr.paint(g);
                                }
                                if (scorePosting.activeTable != 2) {
                                    spr.setFrame(1);
                                    spr.setPosition(GameDef._WIDTH - spr.getWidth(), ypos);
                                    spr.paint(g);
                                }
                            }
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_LEVEL_SELECTION:
                        case GameDef.MODE_LEVEL_DETAIL:
                        case GameDef.MODE_LEVEL_INFO:
                        case GameDef.MODE_LEVEL_GOALS: {
                            level.paint(g);
                            break;
                        }
                        case GameDef.MODE_LEVEL_READY1:
                        case GameDef.MODE_ARCADE_READY1:
                        case GameDef.MODE_ARCADE_LOAD:
                        case GameDef.MODE_TUTORIAL: {
                            level.paint(g);
                            drawTextWindow(g, true);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_LEVEL_READY2:
                        case GameDef.MODE_ARCADE_READY2: {
                            level.paint(g);
                            GameDef.barValue(menuAnimOffs, iarrElasticMovement.length - 1, 6);
                            int quarter = iarrElasticMovement.length / 4;
                            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            if (menuAnimOffs <= iarrElasticMovement.length - quarter * 3) {
                                Math.abs(GameDef.barValue(menuAnimOffs, iarrElasticMovement.length - quarter * 3, 5) - 3);
                            }
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_ARCADE_PLAYING:
                        case GameDef.MODE_LEVEL_PLAYING: {
                            level.paint(g);
                            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            // During play the task panels are moved before they are drawn, and the
                            // icon is drawn last, on top.
                            updateTasks();
                            paintTasks(g);
                            Resources.drawIcon(0, g);
                            break;
                        }
                        case GameDef.MODE_ARCADE_OVER: {
                            level.paintMachine(g);
                            paintTextWindow(g);
                            paintRightButton(g, 3);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_LEVEL_COMPLETED: {
                            level.paintGame(g);
                            paintEndAnimation(g);
                            updateMenuAnimation();
                            paintLeftButton(g, 3);
                            break;
                        }
                        case GameDef.MODE_LEVEL_FAILED: {
                            level.paintGame(g);
                            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            // The character is drawn mirrored only when Resources.sprSuzie exists,
                            // and the transform is reset afterward so later uses of the sprite are
                            // not mirrored.
                            if (Resources.sprSuzie != null) {
                                Resources.sprSuzie.setTransform(Sprite.TRANS_MIRROR);
                                Resources.sprSuzie.setFrame(0);
                                Resources.sprSuzie.setPosition(iSuziePosX, GameDef._HEIGHT - Resources.iSuzieH);
                                Resources.sprSuzie.paint(g);
                                Resources.sprSuzie.setTransform(Sprite.TRANS_NONE);
                            }
                            updateSuzieAnimation();
                            Txt.drawText(g, GameDef._HEIGHT - Resources.iSuzieH - (Txt.getBmpFntH() << 1));
                            paintLeftButton(g, 5);
                            paintRightButton(g, 2);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_CONFIRMATION: {
                            paintSky(g);
                            paintSimpleText(g, Resources.sprBtnYellow);
                            paintLeftButton(g, 3);
                            paintRightButton(g, 4);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_ACHIEVEMENT_UNLOCKED: {
                            level.paintGame(g);
                            paintAchievementDetail(g);
                            updateMenuAnimation();
                            paintRightButton(g, 2);
                            break;
                        }
                        case GameDef.MODE_INIT: {
                            g.setColor(0);
                            g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            break;
                        }
                        case GameDef.MODE_ARCADE_NEW_CONT:
                        case GameDef.MODE_STORY_NEW_CONT: {
                            paintNewCont(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_STORY_COMPLETED1: {
                            int cx = GameDef._WIDTH / 2;
                            int cy = Defs.ENDING_RIBON_POS_Y;
                            int iClipW = Resources.imgEndingRing.getWidth();
                            int iClipH = Resources.imgEndingRing.getHeight();
                            int iClipX = cx - (iClipW >> 1);
                            int iClipY = cy - (iClipH >> 1);
                            level.paintMachine(g);
                            g.drawImage(Resources.imgEndingRing, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                            g.drawImage(Resources.imgEndingRibbon, cx, Resources.imgEndingRing.getHeight() / 2 + cy, Graphics.HCENTER | Graphics.VCENTER);
                            stringBuffer.setLength(0);
                            stringBuffer.append(iEndingScore);
                            Texts.drawNumbers(g, Resources.imgScoreFont, stringBuffer.toString(), (GameDef._WIDTH - (stringBuffer.length() * Resources.imgScoreFontWidth)) >> 1, cy + Resources.imgEndingRing.getHeight() / 2, "0123456789:x");
                            g.setClip(iClipX, iClipY, iClipW, iClipH);
                            int iMaxObj = 12;
                            int iAngleStep = 360 / iMaxObj;
                            // lRunCounter % 90 * 4 turns the ring once every 90 frames, and the 12
                            // trophies sit 30 degrees apart.
                            int iAngle = (int) (lRunCounter % 90) * 4;
                            Sprite spr = Resources.sprTrophies;
                            int cnt = 0;
                            for (int trophy = 0; trophy < iMaxObj; trophy++) {
                                // Landed or unearned trophies only advance the angle, which keeps
                                // the others at their places on the ring.
                                if (iaRadiusTrophies[trophy] <= 0) {
                                    iAngle += iAngleStep;
                                    continue;
                                }
                                int iRadius = iaRadiusTrophies[trophy];
                                // Trophies start further out than the ring, 40 pixels more per
                                // earlier trophy, and are drawn at the ring radius until their
                                // count falls below it, so they wait on the ring one after
                                // another.
                                if (iRadius > Defs.RADIUS_ENDING_TROPHIES) {
                                    iRadius = Defs.RADIUS_ENDING_TROPHIES;
                                }
                                int x = cx + ((Common.COS(iAngle) * iRadius) >> 8);
                                int y = cy + ((Common.SIN(iAngle) * iRadius) >> 8);
                                spr.setPosition(x - Resources.sprTrophiesWidth / 2, y - Resources.sprTrophiesHeight / 2);
                                spr.setFrame(((trophy % 2) + 6));
                                spr.paint(g);
                                iAngle += iAngleStep;
                                iaRadiusTrophies[trophy] -= 2;
                                // On landing, the trophy score is added, a label shows it, and two
                                // star bursts are spawned near the center.
                                if (iaRadiusTrophies[trophy] <= 0) {
                                    int iInc = level.getTrophyScore(trophy);
                                    iEndingScore += iInc;
                                    createScoreLabel((Common.getRandomInt(2) * 10) + cx, cy, iInc);
                                    particles.createExplosion(Common.getRandomInt(2) + cx, Common.getRandomInt(2) + cy, Resources.sprStars);
                                    particles.createExplosion(Common.getRandomInt(2) + cx, Common.getRandomInt(2) + cy, Resources.sprStars);
                                }
                                cnt++;
                            }
                            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            particles.paintParticles(g);
                            paintScoreLabels(g);
                            // The menu animation, and with it the left button slide, advances only
                            // once at most one trophy was drawn this frame.
                            if (cnt <= 1) {
                                updateMenuAnimation();
                            }
                            paintLeftButton(g, 3);
                            break;
                        }
                        case GameDef.MODE_STORY_COMPLETED2: {
                            level.paintMachine(g);
                            paintTextWindow(g);
                            updateMenuAnimation();
                            paintLeftButton(g, 3);
                            break;
                        }
                        case GameDef.MODE_CREDITS: {
                            paintCredits(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_LANGUAGE: {
                            paintLangSelection(g);
                            break;
                        }
                        case GameDef.MODE_ARCADE_SELECT: {
                            paintSelectArcade(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_PLAY_MENU: {
                            paintPlaySubmenu(g);
                            updateMenuAnimation();
                            break;
                        }
                        case GameDef.MODE_TASK: {
                            level.paintGame(g);
                            updateTasks();
                            paintTasks(g);
                            break;
                        }
                        case GameDef.MODE_ACTUAL_TASK: {
                            level.paint(g);
                            drawTextWindow(g, false);
                            updateMenuAnimation();
                            if (menuState == GameDef.MSTATE_IDLE) {
                                paintEndConditions(g);
                            }
                            break;
                        }
                        case GameDef.MODE_ACTUAL_GOAL: {
                            level.paint(g);
                            paintWindow(g);
                            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            if (menuState == GameDef.MSTATE_IDLE) {
                                Txt.drawCenteredText(g, iTextPosY);
                            }
                            updateMenuAnimation();
                            break;
                        }
                        default:
                            break;
                    } // switch
                    bPaintComplete = true;
                } // bPaintComplete
            } // bLoadingData
        } // WRONG_SIZE
    }

	
	/**
	 * Draws the confirmation box sliding in from the right, then, once idle, the wrapped lines
	 * centered vertically.
	 */
	final void paintSimpleText(Graphics gg, Sprite spr) {
		int dsp = 0;
		
		if(menuState != GameDef.MSTATE_IDLE) {
			dsp = GameDef._WIDTH - hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, GameDef._WIDTH - hintLeft);
		}		
		
		gg.setColor(0xE8E4D2); 
		paintGuiRect(gg, spr, hintLeft + dsp, hintTop, GameDef._WIDTH - hintLeft, hintHeight);

		gg.setColor(0x000000); 
		gg.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);

		if(menuState == GameDef.MSTATE_IDLE) {
			// With fewer than 2 entries, the vertical centering assumes one line.
			int hintLinesSize = hintLines.size() - 2 < 0 ? 1: hintLines.size() - 2;
			int dspx = (spr.getWidth());
			int dspy = ((hintHeight - (customFontClass.fntActiveFont.getHeight() * hintLinesSize)) >> 1);

			gg.setColor(0x504A46);
			int startLine = hintPage * hintLinesOnPage;
			customFontClass.bCentering = true;
			customFontClass.drawLineSeparatedText(hintLines, startLine, hintLeft + dspx, hintTop + dspy - (customFontClass.fntActiveFont.getHeight()>>1), hintWidth, hintHeight, gg, 0);
			customFontClass.bCentering = false;
		}		
	}

	
	/**
	 * Empty panel behind the goal text, centered vertically, with the hint height plus top and
	 * bottom frames.
	 */
	public void paintWindow(Graphics gg) {
		gg.setClip(0,0,GameDef._WIDTH, GameDef._HEIGHT);

		int dsp = 0;
		
		int dspy = (Resources.sprBtnBlue.getHeight());
		int iWindowPosY = ((GameDef._HEIGHT - hintHeight - dspy * 2)>>1);
		if (iWindowPosY < 0) iWindowPosY = 0;
		
		if(menuState != GameDef.MSTATE_IDLE) {
			dsp = GameDef._WIDTH - hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, GameDef._WIDTH - hintLeft);
		}
		
		gg.setColor(0xE8E4D2); 

		paintGuiRect(gg, Resources.sprBtnRed, hintLeft + dsp, iWindowPosY, GameDef._WIDTH - hintLeft, hintHeight + dspy * 2);
			
	}	

	/**
	 * Hint window: the same panel as paintWindow but yellow; when bShowTxt is set and the
	 * animation is idle, it adds page arrows and the current page of hintLines.
	 */
	public void drawTextWindow(Graphics gg, boolean bShowTxt) {
		gg.setClip(0,0,GameDef._WIDTH, GameDef._HEIGHT);

		int dsp = 0;
		
		int dspy = (Resources.sprBtnBlue.getHeight());
		int iWindowPosY = ((GameDef._HEIGHT - hintHeight - dspy * 2)>>1);
		if (iWindowPosY < 0) iWindowPosY = 0;
		
		if(menuState != GameDef.MSTATE_IDLE) {
			dsp = GameDef._WIDTH - hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, GameDef._WIDTH - hintLeft);
		}
		
		gg.setColor(0xE8E4D2); 

		paintGuiRect(gg, Resources.sprBtnYellow, hintLeft + dsp, iWindowPosY, GameDef._WIDTH - hintLeft, hintHeight + dspy * 2);
		
		if(bShowTxt && menuState == GameDef.MSTATE_IDLE) {
			int dspx = (Resources.sprBtnBlue.getWidth());
			Sprite spr = null;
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
				
				int iTextPosY = 0;
				// Short text is centered by its own line count, longer text by one full page.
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

	/**
	 * Draws the language list with the same colour cycle as the main menu, one row per langVector
	 * entry up to menuItemsMainSize.
	 */
	public void paintLangSelection(Graphics gg) {
		calculateMenuVars(gg);
		paintSky(gg);
		
		Sprite spr = Resources.sprBtnYellow;
	
		int menuGap = Defs.MENU_GAP;			
		int menuTop = (GameDef._HEIGHT - (menuItemsMainSize * (menuRectHeight + menuGap))) / 2;  
		
		int iColor = 0;
		int ypos = 0;
		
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

		updateMenuAnimation();
	}
		
	/**
	 * Offsets on a circle of radius r; the COS and SIN values are scaled down by 64.
	 */
	public int getArcX(int angle, int r) {
		return ((COS(angle) * r) >> 6);
	}
	
	
	public int getArcY(int angle, int r) {
		return ((SIN(angle) * r) >> 6);
	}
	
	
	/**
	 * Brings the angle into 0..359 before the table lookup; for example -30 becomes 330 and 400
	 * becomes 40.
	 */
	static int SIN(long angle) {
		long l = (angle % 360);
		if (l<0) l=360+l;
		return Common.SIN_TABLE[(int) l];
	}
	
	
	/**
	 * Cosine as sine shifted by 90 degrees.
	 */
	static int COS(long angle) {
		return SIN(angle + 90);
	}
	
	
	/**
	 * Returns level.bHaveTask; iLvl is not used.
	 */
	boolean checkTasks(int iLvl){
		return level.bHaveTask;
	}

	/**
	 * Level 0 shows the touch tutorial before its goal; every other level goes straight to the
	 * goal screen, without a reload.
	 */
	void checkTutorial(int iLvl){
		if (iLvl == 0 ){
		X.texts.loadTextFromRes("INSTRUCTION_1_TOUCH", sbTexts);
		callMode(GameDef.MODE_TUTORIAL);
		} else {
			callGoalScreen(false);
		}
	}
	
	
	
	// {{ menu rendering
	final void calculateMenuVars(Graphics gg) {
		// Fills the metrics on the first call only, since menuTextHeight stays non-zero
		// afterwards. Trophy grid example: width 480, frame 10 and trophies 64 wide give (480 -
		// 20) / 64 = 7 columns; 12 / 7 is 1 with remainder 5, so 2 rows, and a panel 7 * 64 + 20 =
		// 468 wide.
		if(menuTextHeight == 0) {
			// menu button parameters
			Texts.setFontSize(GameDef.FONT_MENU);
			menuTextHeight = Texts.iFontHeight;
			menuRectHeight = menuTextHeight + (Resources.sprBtnYellow.getHeight() << 1);
			menuXPos = GameDef._WIDTH >> 3;
			menuWidth = GameDef._WIDTH - (menuXPos << 1);
			// The text baseline offset centers the bitmap font height inside the row.
			menuTextDspy = menuRectHeight - ((menuRectHeight - fontGraphic.iHeight) >> 1); 
			
			iAchievementCntX = (GameDef._WIDTH - (Resources.sprBtnRed.getWidth() << 1))/Resources.sprTrophiesWidth;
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
	 * Draws a framed box from a nine-frame border sprite: frames 0, 2, 6 and 8 are the corners, 1
	 * and 7 the top and bottom edges, 3 and 5 the sides. The fill colour comes from the sprite
	 * when it is one of the six button sprites, otherwise from the colour the caller set.
	 */
	final void paintGuiRect(Graphics gg, Sprite spr, int x, int y, int w, int h) {
		int sw = spr.getWidth(); 
		int sh = spr.getHeight(); 

		if (spr == Resources.sprBtnYellow) gg.setColor(0xEEBB11);
		if (spr == Resources.sprBtnRed) gg.setColor(0xCF2A00);
		if (spr == Resources.sprBtnPink) gg.setColor(0xEE839D);
		if (spr == Resources.sprBtnGreen) gg.setColor(0x99CC00);
		if (spr == Resources.sprBtnBlue) gg.setColor(0x33BBCC);
		if (spr == Resources.sprBtnPurple) gg.setColor(0xA82FC4);
		
		// Edge tiles are clipped to the span between the corners, slightly widened, so the last
		// tile does not spill past the box.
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
	
	
	/**
	 * Image button from sprButtons at the bottom right; during the menu animation it is pushed
	 * right by the part of its width not yet revealed.
	 */
	@Override
	public final void paintRightButton(Graphics gg, int idx) {
		int width = Resources.iButtonW + 2;
		int iPosX = GameDef._WIDTH - width;
		int iPosY = GameDef._HEIGHT - Resources.iButtonH - 2;
		
		if(menuState != GameDef.MSTATE_IDLE) {
			iPosX += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		}
		gg.setClip(iPosX, iPosY, Resources.iButtonW + 2, Resources.iButtonH + 2);
		Resources.sprButtons.setFrame(idx);
		Resources.sprButtons.setPosition(iPosX, iPosY);
		Resources.sprButtons.paint(gg);
		gg.setColor(0xffffff);
	}

	/**
	 * Image button at the bottom left, pushed left during the menu animation in the same way.
	 */
	@Override
	public final void paintLeftButton(Graphics gg, int idx) {
		int width = Resources.iButtonW + 2;
		int iPosX = 0;
		int iPosY = GameDef._HEIGHT - Resources.iButtonH - 2;
		
		if(menuState != GameDef.MSTATE_IDLE) {
			iPosX -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		}
		gg.setClip(iPosX, iPosY, Resources.iButtonW + 2, Resources.iButtonH + 2);
		Resources.sprButtons.setFrame(idx);
		Resources.sprButtons.setPosition(iPosX, iPosY);
		Resources.sprButtons.paint(gg);		
		gg.setColor(0xffffff);
	}

	
	/**
	 * Half-width text button at the bottom left that slides in from the left; its label is drawn
	 * only when idle.
	 */
	final void paintLeftButton(Graphics gg, Sprite spr, String str, int iColor) {
		int width = GameDef._WIDTH >> 1;
		int xpos = 0;
		int ypos = GameDef._HEIGHT - menuRectHeight;
		
		if(menuState != GameDef.MSTATE_IDLE) {
			xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		}
		
		gg.setColor(0xE8E4D2); 
		paintGuiRect(gg, spr, xpos, ypos, width, buttonRectHeight);
		
		if(menuState == GameDef.MSTATE_IDLE) {
			// text
			gg.setColor(0x012D31); 
			int left = spr.getWidth();
			gg.setClip(left, 0, width - (left << 1), GameDef._HEIGHT);
			Texts.setFontSize(GameDef.FONT_BUTTON);
			Texts.drawCenterString(str, buttonTextDspy + ypos, gg, this, 0);		
		}
	}
	
	/**
	 * A box sized to the text plus four frame widths, centered, that drops in from above during
	 * the animation.
	 */
	final void paintCenteredText(Graphics gg, Sprite spr, String str, int iColor) {
		int width = Texts.strWidth(str,0) + (spr.getWidth() << 2);
		int xpos = (GameDef._WIDTH - width) / 2;
		int ypos = (GameDef._HEIGHT - menuRectHeight) / 2;
		
		if(menuState != GameDef.MSTATE_IDLE) {
			ypos -= (ypos - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, ypos));
		}
		
		gg.setColor(0xE8E4D2); 
		
		paintGuiRect(gg, spr, xpos, ypos, width, menuRectHeight);
		
		if(menuState == GameDef.MSTATE_IDLE) {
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
		
		if(menuState != GameDef.MSTATE_IDLE) {
			xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		}

		gg.setColor(0xE8E4D2); 
		paintGuiRect(gg, spr, xpos, ypos, width, buttonRectHeight);
		
		if(menuState == GameDef.MSTATE_IDLE) {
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
	 * Counts up to 10, then jumps to -10, so the absolute value falls from 10 to 0 and rises back
	 * to 10 over 21 frames.
	 */
	final void updateMenuBounce() {
		if(menuBounce < 10) {
			menuBounce++;
		}
		else {
			menuBounce = -10;
		}
	}
	
	
	/**
	 * One menu row: during the animation even rows slide in from the right and odd rows from the
	 * left; when idle the selected row gets a lighter fill and every row shows its text centered.
	 */
	final void paintMenuRect(Graphics gg, int xpos, int ypos, Sprite spr, String str, int idx, int iColor) {
		int width = menuWidth;
		
		gg.setColor(0xE8E4D2); 
		if(menuState != GameDef.MSTATE_IDLE) {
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
		
		if(menuState == GameDef.MSTATE_IDLE) {
			// text
			gg.setColor(0x012D31);
			int left = menuXPos + (Resources.sprBtnYellow.getWidth());
			gg.setClip(left, 0, GameDef._WIDTH - (left << 1), GameDef._HEIGHT);
			Texts.setFontSize(GameDef.FONT_MENU);
			Texts.drawCenterString(str, menuTextDspy + ypos, gg, this, 0);		
		}
	}
		

	/**
	 * Rows are centered vertically, and the sprite cycles by row index: purple, pink, yellow,
	 * blue, red, green.
	 */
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

	/**
	 * Two-row continue or new-game menu over the sky, with the back button.
	 */
	final void paintNewCont(Graphics gg) {
		paintSky(gg);
		gg.setColor(0xff0000);

		int len = 2;		
		Sprite spr = Resources.sprBtnYellow;
	
		int menuGap = Defs.MENU_GAP;			
		int menuTop = (GameDef._HEIGHT - (len * (menuRectHeight + menuGap))) / 2;  
		
		int ypos = menuTop;

		// In MODE_STORY_NEW_CONT with the story completed the first row shows statistics instead of
		// Continue.
		if (mode == GameDef.MODE_STORY_NEW_CONT && level.bStoryCompleted){
			paintMenuRect(gg, menuXPos, ypos, spr, X.texts.getHashedString("STATS_STORY"), 0, 5);
		} else {
		paintMenuRect(gg, menuXPos, ypos, spr, X.texts.getHashedString("CONTINUE"), 0, 5);
		}
		ypos += menuRectHeight + menuGap;
		paintMenuRect(gg, menuXPos, ypos, spr, X.texts.getHashedString("NEW_GAME"), 1, 5);
		
		paintRightButton(gg, 2);
	}

	
	/**
	 * Profile rows, drawn without the sky; the red BACK text button sits at the bottom right.
	 */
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

	
	/**
	 * Unlocked achievement panel: title, trophy image and description, shrunk to fit above the
	 * buttons. When the text is too tall, lines are removed until it fits, and hintPages becomes
	 * the page count; 25 lines with 10 per page give 3 pages.
	 */
	final void paintAchievementDetail(Graphics gg) {
		int iHeight = (Resources.sprBtnRed.getHeight()<<1);

			int iTitleHeight = Texts.iFontHeight + 2;
			iHeight += iTitleHeight;
			iHeight+=Resources.sprTrophiesHeight + 4;
			
			int iLineHeight= Txt.getSysFntH();
			int iFullTextHeight = iLineHeight * Txt.getVecSize();
			int myhintLinesOnPage = Txt.getVecSize();
			
			if (iHeight + iFullTextHeight> GameDef._HEIGHT - buttonRectHeight){
				int tmp = 0;
				do{
					// Pre-decrement: each pass drops one line and measures again.
					tmp = iHeight + iLineHeight*--myhintLinesOnPage;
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
		
		if(menuState != GameDef.MSTATE_IDLE) {
			// The panel drops in from above: dsp starts at minus its bottom edge and reaches 0.
			dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
		}		
		
		gg.setColor(0xE6D89F); 

		paintGuiRect(gg, Resources.sprBtnYellow, iLeft, iTop+dsp, iWidth, iHeight);
		

		int iiTop = iTop;
		if(menuState == GameDef.MSTATE_IDLE) {
		
			int iw = Resources.sprBtnRed.getWidth();
			int ih = Resources.sprBtnRed.getHeight();
			
			gg.setColor(0);
			Texts.drawCenterString(sAchievementTitle, iTop + ih + iTitleHeight-1, gg, this, 0);
			iTop += ih+iTitleHeight;
			Sprite spr = Resources.sprTrophies;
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

	/**
	 * Panel height for the stats rows: two frame heights plus, for each row, its line height and a
	 * 2 pixel gap; medal rows use iMedalHeight, which is at least the line height.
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
	 * Widest label and widest value in the menu font, each padded by the width of the word Game,
	 * with the value column given half that width again.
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

	/**
	 * Centered text window 20 pixels narrower than the screen, as tall as the Txt lines plus
	 * frames; the text is drawn only when idle.
	 */
	final void paintTextWindow(Graphics g) {
		int dsp = 0, iWidth, iLeft, iHeight, iTop;
		iWidth = GameDef._WIDTH - 20;
		// Shift binds after minus, so this is (width - iWidth) / 2, a 10 pixel margin.
		iLeft = GameDef._WIDTH - iWidth >> 1;

		iHeight = Txt.getVecSize() * Txt.getSysFntH() + (Resources.sprBtnYellow.getHeight() << 1);
		iTop = (GameDef._HEIGHT - iHeight) >> 1;

		if (menuState != GameDef.MSTATE_IDLE) {
			dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
		}

		paintGuiRect(g, Resources.sprBtnYellow, iLeft, iTop + dsp, iWidth, iHeight);

		if (menuState != GameDef.MSTATE_IDLE)
			return;

		g.setColor(0);
		Txt.drawText(g, iTop + dsp + Resources.sprBtnYellow.getHeight());
	}

	/**
	 * Result screen: character image, three award slots with the earned ones lit, result text,
	 * header and the level score.
	 */
	final void paintStats(Graphics g) {
		int iWidth = GameDef._WIDTH - 20;
		int iLeft = GameDef._WIDTH - iWidth >> 1;

		int iHeight = Resources.iAwardH * 4;

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		if (Resources.imgSuzie != null)
			g.drawImage(Resources.imgSuzie, iSuziePosX, GameDef._HEIGHT - Resources.iSuzieH, 0);

		// Keeps the best star count of the current level: the stored value is replaced only when
		// iStarCnt is at least as high.
		if (Level.levelStars[level.getActualLevelCount()] > iStarCnt)
			Level.levelStars[level.getActualLevelCount()] = Level.levelStars[level.getActualLevelCount()];
		else
			Level.levelStars[level.getActualLevelCount()] = iStarCnt;

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		int iPosYStar = 50;
		int iPosXStar = (GameDef._WIDTH - Resources.iAwardW * 3) >> 1;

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

	/**
	 * Trophy grid, with a wobble on the selected unlocked trophy and grey squares for locked ones,
	 * then a description panel below it: the LOCKED text for a locked choice, otherwise the
	 * wrapped text paged to fit above the buttons.
	 */
	final void paintAchievements(Graphics g) {
		int i, iLeft, iTop, iHeight, iLineHeight, dsp = 0, px, py, iCnt;

		iLineHeight = Resources.sprTrophiesHeight;
		iHeight = Resources.sprBtnRed.getHeight() * 2 + iAchievementCntY * iLineHeight;
		iLeft = (GameDef._WIDTH - iAchievementsWidth) / 2;
		iTop = GameDef._HEIGHT / 2 - iHeight;

		g.setColor(0xe8e4d2);

		if (menuState != GameDef.MSTATE_IDLE) {
			dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
		}

		paintGuiRect(g, Resources.sprBtnYellow, iLeft, iTop + dsp, iAchievementsWidth, iHeight);

		iCnt = 12;

		if (menuState == GameDef.MSTATE_IDLE) {
			px = iLeft + Resources.sprBtnRed.getWidth();
			py = iTop + Resources.sprBtnRed.getHeight();

			Sprite spr = Resources.sprTrophies;

			// Cells are filled row by row and stop after 12, so the last row may be partly empty.
			for (int y = 0; y < iAchievementCntY && iCnt > 0; y++) {
				for (int x = 0; x < iAchievementCntX && iCnt > 0; x++, iCnt--) {
					i = y * iAchievementCntX + x;
					if (level.baAchievements[i] > 0) {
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

		// While the text is too tall, lines are removed until it fits, and hintLinesOnPage becomes
		// the count that fits.
		if (iHeight + iLineHeight * i > GameDef._HEIGHT - buttonRectHeight - iTop) {
			int iPageHeight;
			do {
				iPageHeight = iHeight + iLineHeight * i;
				i--;
			} while (iPageHeight > GameDef._HEIGHT - buttonRectHeight - iTop);
			iHeight = iPageHeight;
			hintLinesOnPage = i + 1;
			hintPages = Txt.getVecSize() / hintLinesOnPage + (Txt.getVecSize() % hintLinesOnPage > 0 ? 1 : 0);
		} else {
			iHeight += Txt.getVecSize() * iLineHeight;
		}
		if (menuState != GameDef.MSTATE_IDLE) {
			dsp = -(hintHeight + iTop) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, hintHeight + iTop);
		}

		g.setColor(0xe8e4d2);
		if (level.baAchievements[selectedMenuItem] == 0) {
			paintGuiRect(g, Resources.sprBtnYellow, iLeft, iTop - dsp, iAchievementsWidth, menuRectHeight);

			if (menuState == GameDef.MSTATE_IDLE) {
				g.setColor(0x012D31);
				px = iLeft + Resources.sprBtnRed.getWidth();
				g.setClip(px, 0, GameDef._WIDTH - px * 2, GameDef._HEIGHT);
				Texts.setFontSize(GameDef.FONT_MENU);
				Texts.drawCenterString(X.texts.getHashedString("AC_LOCKED"), iTop - dsp + menuTextDspy, g, this, 0);
			}

		} else {
			paintGuiRect(g, Resources.sprBtnYellow, iLeft, iTop - dsp, iAchievementsWidth, iHeight);
		}

		if (menuState == GameDef.MSTATE_IDLE && level.baAchievements[selectedMenuItem] > 0) {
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
				// Arrows are drawn as txt.bUpArr and txt.bDnArr report.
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
	 * Slides the character in: from a negative X it moves right by 1/16 of its width per call
	 * until it reaches 0; from a positive X it moves left until its right edge meets the screen
	 * edge.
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
	 * Advances the menu slide one step per call. Opening runs the offset through 0..16 and then
	 * goes idle at offset 0; closing runs 16..0 and then calls setMode(menuNextMode), again on
	 * each later call while the state stays CLOSING.
	 */
	final void updateMenuAnimation() {
		if (menuState == GameDef.MSTATE_OPENING) {
			if (menuAnimOffs < iarrElasticMovement.length - 1)
				menuAnimOffs++;
			else {
				menuAnimOffs = 0;
				menuState = GameDef.MSTATE_IDLE;
			}
		} else if (menuState == GameDef.MSTATE_CLOSING) {
			if (menuAnimOffs > 0)
				menuAnimOffs--;
			else {
				setMode(menuNextMode);
			}
		}
	}

	/**
	 * Credits panel with the BACK button; once idle, hintLines are drawn centered from line
	 * hintPage * hintLinesOnPage.
	 */
	final void paintCredits(Graphics g) {
		paintSky(g);
		calculateMenuVars(g);

		int height = GameDef._HEIGHT - menuRectHeight;
		int xpos = 0;
		int ypos = 0;

		if (menuState != GameDef.MSTATE_IDLE)
			ypos -= (height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height));

		g.setColor(0xe8e4d2);
		paintGuiRect(g, Resources.sprBtnBlue, xpos, ypos, GameDef._WIDTH, height);

		paintRightButton(g, Resources.sprBtnBlue, X.texts.getHashedString("BACK"), 0);
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		if (menuState != GameDef.MSTATE_IDLE)
			return;
		int px = Resources.sprBtnBlue.getWidth();
		int py = Resources.sprBtnBlue.getHeight();
		xpos = hintPage * hintLinesOnPage;
		ypos = (height - (hintLines.size() - 2) * Texts.iFontHeight) >> 1;
		customFontClass.bCentering = true;
		customFontClass.drawLineSeparatedText(hintLines, xpos, px, py + ypos, hintWidth, hintHeight, g, 0);
		customFontClass.bCentering = false;
	}

	/**
	 * Help panel with text scrolled from iStartLine, and arrows that appear when more text lies
	 * above or below.
	 */
	final void paintInstructions(Graphics g) {
		paintSky(g);
		calculateMenuVars(g);

		int height = GameDef._HEIGHT - Resources.iButtonH - 2;
		int xpos = 0;
		int ypos = 0;

		if (menuState != GameDef.MSTATE_IDLE)
			ypos -= (height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height));

		g.setColor(0xe8e4d2);
		paintGuiRect(g, Resources.sprBtnBlue, xpos, ypos, GameDef._WIDTH, height);

		paintRightButton(g, 2);
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		if (menuState != GameDef.MSTATE_IDLE)
			return;
		int px = Resources.sprBtnBlue.getWidth();

		int py = Resources.sprBtnBlue.getHeight();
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

	/**
	 * Two-row about menu (instructions, credits) with the BACK button.
	 */
	final void paintAbout(Graphics g) {
		paintSky(g);

		g.setColor(0xff0000);

		int len = 2;

		Sprite spr = Resources.sprBtnYellow;
		int menuGap = Defs.MENU_GAP, menuRectHeight = this.menuRectHeight;
		int menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2;
		int ypos = menuTop;
		int xpos = menuXPos;

		int idx = 0;

		paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("INSTRUCTIONS"), idx, 5);

		ypos += menuRectHeight + menuGap;

		idx++;

		paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("CREDITS"), idx, 5);

		paintRightButton(g, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
	}

	/**
	 * Three arcade types, drawn with getSprite frames red, green and purple.
	 */
	final void paintSelectArcade(Graphics g) {
		paintSky(g);

		g.setColor(0xff0000);

		int len = iMenuArcadeSelect;
		Sprite sprBtnYellow = Resources.sprBtnYellow;
		int menuGap = Defs.MENU_GAP, menuRectHeight = this.menuRectHeight;
		int menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2;
		int ypos = menuTop;
		int xpos = menuXPos;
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

		// Shift binds after minus: (height - rows * step) >> 1, the same top that pointerPressed
		// uses.
		int ypos = GameDef._HEIGHT - playSubmenuSize * (menuRectHeight + Defs.MENU_GAP) >> 1;
		int xpos = menuXPos;

		for (int i = 0; i < playSubmenuSize; i++, ypos += menuRectHeight + Defs.MENU_GAP)
			paintMenuRect(g, xpos, ypos,
				getSprite(i), playSubmenuItems.elementAt(i).toString(), i, 5);
		paintRightButton(g, 2);
	}

	/**
	 * Options row with a left label and a right value. The selected row bounces wider and is
	 * widened by a further 1/50 of the screen; width 480 adds 9 pixels, 4 of them on the left.
	 */
	void paintOptionsRect(Graphics g, int xpos, int ypos, Sprite spr, String str1, String str2, int idx, int iColor) {
		int width = menuWidth;

		g.setColor(0xe8e4d2);

		if (menuState != GameDef.MSTATE_IDLE) {
			if (idx % 2 == 0)
				xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
			else
				xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
		} else if (idx == selectedMenuItem) {
			updateMenuBounce();
			xpos -= Math.abs(menuBounce / 2);
			width += Math.abs(menuBounce);

			int iAdd = GameDef._WIDTH / 50;
			xpos -= iAdd / 2;
			width += iAdd;

			g.setColor(0xfefbec);
		}

		paintGuiRect(g, spr, xpos, ypos, width, menuRectHeight);

		if (menuState != GameDef.MSTATE_IDLE)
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

	/**
	 * Draws the rows in the same order keyPressed_Menu numbers them, so idx matches
	 * selectedMenuItem.
	 */
	void paintOptions(Graphics g) {
		paintSky(g);
		calculateMenuVars(g);

		int menuItems = 0;
		int menuGap = Defs.MENU_GAP, menuRectHeight = this.menuRectHeight;

		// Layout is centered for 5 rows in MODE_INGAME_OPTIONS and 2 otherwise. MAP is drawn only
		// outside arcade mode.
		if (mode == GameDef.MODE_INGAME_OPTIONS)
			menuItems = 5;

		if (mode != GameDef.MODE_INGAME_OPTIONS)
			menuItems = 2;

		int menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * (menuItems)) / 2;

		int xpos = menuXPos;
		int ypos = menuTop;
		Sprite spr = Resources.sprBtnRed;

		int idx = 0;

		if (mode == GameDef.MODE_INGAME_OPTIONS) {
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

		String str1 = X.texts.getHashedString("MUSIC");

		String str2 = (Sounds.musicOn ? X.texts.getHashedString("OPT_ON") : X.texts.getHashedString("OPT_OFF"));
		paintOptionsRect(g, xpos, ypos, spr, str1, str2, idx, 4);
		if (mode != GameDef.MODE_INGAME_OPTIONS) {
			idx++;
			ypos += menuRectHeight + menuGap;
			paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("RESET"), idx, 4);
		}
		paintRightButton(g, 2);
	}

	/**
	 * Play submenu items, in the order the MI_STORY_MODE, MI_ARCADE_MODE, MI_PROFILE and
	 * MI_HIGHSCORE indices expect.
	 */
	public void createPlayMenuItems() {
		playSubmenuItems = new Vector();
		playSubmenuItems.addElement(X.texts.getHashedString("STORY_MODE"));
		playSubmenuItems.addElement(X.texts.getHashedString("ARCADE_MODE"));
		playSubmenuItems.addElement(X.texts.getHashedString("ACHIEVEMENTS"));
		playSubmenuItems.addElement(X.texts.getHashedString("HIGHSCORE"));

		playSubmenuSize = playSubmenuItems.size();
	}

	/**
	 * Language rows for the language screen. The count goes into menuItemsMainSize, which the
	 * language paint and touch code read, until createMenuItems replaces it.
	 */
	public void prepareLangScreen() {
		langVector = new Vector();

		langVector.addElement("ENGLISH");
		langVector.addElement("DEUTSCH");
		langVector.addElement("ESPA?OL");
		langVector.addElement("FRAN\u00c7AIS");
		langVector.addElement("PORTUGUESE");
		menuItemsMainSize = langVector.size();
	}

	/**
	 * Case-insensitive lookup in musicFiles; returns -1 when the name is absent.
	 */
	public static final int getMusicID(String th) {
		int i, len = musicFiles.length;

		for (i = 0; i < len; i++) {
			if (musicFiles[i].equalsIgnoreCase(th))
				return i;
		}
		return -1;
	}

	/**
	 * Rebuilds all menu lists in the current language and resets the selections; the main menu
	 * gets its fourth, more-games row only when X.bNook or X.bKindle is set.
	 */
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
	 * Lets the level free its data and drops it, so later code must create a new one.
	 */
	final void destroyLevel() {
		if (level != null) {
			level.destroy();
			level = null;
		}
		Common.garbageCollect();
	}

    /**
     * Switches mode. A negative value only stops the menu animation, and the same mode does
     * nothing. Any other value releases the resources tied to the old mode, runs the setup of the
     * new one while mode is MODE_VOID, and then stores it.
     */
    final void setMode(int newMode) {

        if (newMode < 0) {
            menuAnimOffs = 0;
            menuState = GameDef.MSTATE_IDLE;
        } else if (newMode != mode) {
            // Leaving MODE_HIGHSCORE drops the score posting object. Entering MODE_HIGHSCORE builds
            // a new one.
            if (mode == GameDef.MODE_HIGHSCORE) {
                scorePosting = null;
                Common.garbageCollect();
            }
            if (newMode == GameDef.MODE_MAINMENU) {
                Resources.releaseLevelSelection();
                Resources.releaseMapResources();
            }
            // Going back to MODE_MAINMENU from MODE_ARCADE_OVER, MODE_CONFIRMATION or
            // MODE_INGAME_OPTIONS also frees game resources and destroys the level. Any later mode
            // that needs a level must create one again.
            if ((mode == GameDef.MODE_ARCADE_OVER || mode == GameDef.MODE_CONFIRMATION || mode == GameDef.MODE_INGAME_OPTIONS) && newMode == GameDef.MODE_MAINMENU) {
                Resources.releaseGameResources();
                destroyLevel();
            }
            if ((mode == GameDef.MODE_LEVEL_COMPLETED || mode == GameDef.MODE_CONFIRMATION) && newMode == GameDef.MODE_LEVEL_SELECTION) {
                Resources.releaseGameResources();
            }
            boolean bGameResLoaded = false;
            // && binds tighter than ||, so MODE_CONFIRMATION counts as "game resources loaded" only
            // when menuConfirmationCode is 0. This is checked before mode is cleared below, so it
            // reflects the mode being left.
            if (mode == GameDef.MODE_LEVEL_READY1 || mode == GameDef.MODE_LEVEL_READY2 || mode == GameDef.MODE_ARCADE_READY1 || mode == GameDef.MODE_ARCADE_READY2 || mode == GameDef.MODE_LEVEL_PLAYING || mode == GameDef.MODE_ARCADE_PLAYING || mode == GameDef.MODE_LEVEL_COMPLETED
                    || mode == GameDef.MODE_LEVEL_FAILED || mode == GameDef.MODE_INGAME_OPTIONS || mode == GameDef.MODE_CONFIRMATION && menuConfirmationCode == GameDef.CONF_LEVEL_RESTART) {
                bGameResLoaded = true;
            }
            int oldMode = mode;
            // mode holds MODE_VOID while the setup below runs and is set to newMode only after it.
            mode = GameDef.MODE_VOID;

            switch (newMode) {
                case GameDef.MODE_SOUND_SETUP:
                    Resources.imgBackground = null;
                    Common.garbageCollect();
                    break;
                case GameDef.MODE_MAINMENU:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_PROFILE:
                    if (level == null) {
                        level = new Level();
                    }
                    // falls through to the star screen setup
                case GameDef.MODE_LEVEL_COMPLETED: {
                    // The level mode images are dropped before the result screen is built.
                    Resources.imgHexagon = null;
                    Resources.imgMode = null;
                    int iLevelNum;
                    // The star screen shows the level before the current one, except level 59,
                    // which shows itself. Example: level 5 gives 4, and level 0 gives -1, which is
                    // clamped to 0. level must be non-null here; only MODE_PROFILE creates it.
                    if (level.iLevelNum == 59) {
                        iLevelNum = 59;
                    } else {
                        iLevelNum = level.iLevelNum - 1;
                    }
                    if (iLevelNum < 0) {
                        iLevelNum = 0;
                    }
                    prepareStarScreen(iLevelNum);
                    // The end animation starts from the last bubble row that the board reports.
                    startEndAnimation(level.perls.getLastRowForAdd());
                    break;
                }
                case GameDef.MODE_ACHIEVEMENTS:
                case GameDef.MODE_STATS:
                case GameDef.MODE_OPTIONS:
                case GameDef.MODE_INGAME_OPTIONS:
                case GameDef.MODE_LEVEL_DETAIL:
                case GameDef.MODE_LEVEL_FAILED:
                case GameDef.MODE_ARCADE_TOPSCORE:
                case GameDef.MODE_STORY_TOPSCORE:
                case GameDef.MODE_ARCADE_NEW_CONT:
                case GameDef.MODE_STORY_NEW_CONT:
                    // These screens just open, with the first row selected.
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_INSTRUCTIONS:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    // The help text is wrapped to the panel inside the blue frame and above the
                    // bottom row.
                    X.texts.loadInstructionTxt("INS_TOUCH", sbTexts);
                    iStartLine = 0;
                    prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1), GameDef._HEIGHT - menuRectHeight - (Resources.sprBtnBlue.getHeight() << 1));
                    break;
                case GameDef.MODE_HIGHSCORE:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    createScorePosting();
                    break;
                case GameDef.MODE_LEVEL_SELECTION:
                    Resources.releaseMenuResources();
                    Resources.loadLevelSelection();
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    if (level == null) {
                        level = new Level();
                        level.init();
                    }
                    // Map entry: menu resources out, map resources in, level info refreshed, and
                    // map music started.
                    level.updateLevelInfo();
                    sounds.playMusic_LevelSelection();
                    // restore the saved map scroll position and selection
                    if (State.iLastScrollX != GameDef.INT_NULL) {
                        level.iParalaxPosX = State.iLastScrollX;
                        level.iSelectorX = State.iSaveSelectorX;
                        level.iSelectorY = State.iSaveSelectorY;
                        level.iScreenCounter = State.iSaveScreenCnt;
                        level.iActualSelected = State.iSaveScreenCnt;
                    }
                    // The map machine is reset and set to the current map screen.
                    GameDef.initMachine();
                    GameDef.setMachine(level.iScreenCounter);
                    break;
                case GameDef.MODE_LEVEL_INFO:
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    X.texts.loadTextFromRes("TO", sbTexts);
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1);
                    prepareHint(hintWidth, -1);
                    hintTop = (GameDef._HEIGHT - (hintHeight + (Resources.sprBtnBlue.getHeight() << 1))) / 2;
                    break;
                case GameDef.MODE_LEVEL_READY1:
                    sounds.stopMusic();
                    // Game resources load only when the previous mode did not already have them,
                    // as bGameResLoaded records.
                    if (!bGameResLoaded) {
                        Resources.loadGameResources();
                    }
                    iTaskHideOrShow = Defs.TASK_WIDTH >> 2;
                    iTaskTime = 0;
                    level.reset();
                    level.prepareLevel();
                    // Levels 12 and 25 get extra setup through prepareBomb and prepareRainbow.
                    if (level.iLevelNum == 12) {
                        level.perls.prepareBomb();
                    }
                    if (level.iLevelNum == 25) {
                        level.perls.prepareRainbow();
                    }
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = 0;
                    // Levels below MAX_NUBERS_OF_LEVELS use their own text where getLevelString
                    // has one; other levels use text 1.
                    if (level.iLevelNum < Level.MAX_NUBERS_OF_LEVELS) {
                        getLevelString(level.iLevelNum);
                        prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1) - hintLeft, GameDef._HEIGHT - hintTop - (Resources.sprBtnBlue.getHeight() << 1));
                    } else {
                        X.texts.loadTextFromRes("1", sbTexts);
                        prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1) - hintLeft, GameDef._HEIGHT - hintTop - (Resources.sprBtnBlue.getHeight() << 1));
                    }
                    // A one-page hint shrinks the window to its actual lines.
                    if (hintPages == 1) {
                        final int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }
                    Resources.sprSuzie = null;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_LEVEL_READY2:
                case GameDef.MODE_ARCADE_READY2:
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    // Ready2 is only a transition: it starts closing at once toward the matching
                    // playing mode and plays the level start music.
                    menuNextMode = newMode == GameDef.MODE_LEVEL_READY2 ? GameDef.MODE_LEVEL_PLAYING : GameDef.MODE_ARCADE_PLAYING;
                    sounds.playMusic_LevelStart();
                    break;
                case GameDef.MODE_ARCADE_READY1:
                    sounds.stopMusic();
                    if (!bGameResLoaded) {
                        Resources.loadGameResources();
                    }
                    if (level == null) {
                        level = new Level();
                    }
                    // Arcade start clears the congratulation label and builds a run of the type
                    // held in selectedMenuItem, with the ARC_n intro text.
                    resetCongratLabels();
                    level.init();
                    level.reset();
                    level.bArcadeMode = true;
                    level.prepareArcade(selectedMenuItem);
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = 0;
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
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_ARCADE_OVER: {
                    // Builds the game over text from the score, bubble count and time, with line
                    // breaks between them, and wraps it to the description window.
                    sbTexts.setLength(0);
                    sbTexts.append(X.texts.getHashedString("GAMEOVER")).append("\n \n");
                    sbTexts.append(X.texts.getHashedString("PSCORE")).append("\n").append(level.player.iScore).append("\n");
                    sbTexts.append(X.texts.getHashedString("BUBBLES")).append("\n").append(level.lArcadeBubbles).append("\n");
                    sbTexts.append(X.texts.getHashedString("PTIME")).append("\n");
                    level.timeToStringBuffer(level.iLevelTimer);
                    sbTexts.append(stringBuffer);
                    txt.prepareText(sbTexts.toString(), Resources.iWindowSize * Resources.iDescWinW, Resources.iDescWinH, 0);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                }
                case GameDef.MODE_LEVEL_PLAYING:
                    // The level start music is skipped when returning from MODE_INGAME_OPTIONS or
                    // MODE_ACHIEVEMENT_UNLOCKED.
                    if (oldMode != GameDef.MODE_INGAME_OPTIONS && oldMode != GameDef.MODE_ACHIEVEMENT_UNLOCKED) {
                        sounds.playMusic_LevelStart();
                    }
                    break;
                case GameDef.MODE_CONFIRMATION:
                    // The confirmation text was put in sbTexts by the caller before the closing
                    // animation; it is wrapped here.
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1);
                    prepareHint(hintWidth, -1);
                    hintTop = (GameDef._HEIGHT - (hintHeight + (Resources.sprBtnBlue.getHeight() << 1))) / 2;
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_ACHIEVEMENT_UNLOCKED:
                    sounds.playMusic_Achievement();
                    hintLeft = 10;
                    hintWidth = GameDef._WIDTH - ((Resources.sprBtnBlue.getWidth() + hintLeft) << 1);
                    // Prepares the description of the unlocked achievement iAchievementIdx.
                    txt.prepareText(X.texts.getHashedString("TR" + iAchievementIdx), hintWidth, Resources.iDescWinH, 0);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_ARCADE_LOAD:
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
                    // MODE_ARCADE_LOAD never stays active: it loads the saved arcade game and ends
                    // in MODE_ARCADE_PLAYING.
                    newMode = GameDef.MODE_ARCADE_PLAYING;
                    break;
                case GameDef.MODE_STORY_COMPLETED1: {
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    Resources.loadEndingResources();
                    int cnt = 0;
                    int len = iaRadiusTrophies.length;
                    for (int i = 0; i < len; i++) {
                        iaRadiusTrophies[i] = 0;
                        if (level.baAchievements[i] == 1) {
                            // Earned trophies get staggered start radii, 40 pixels apart in index
                            // order, so they land one after another.
                            iaRadiusTrophies[i] = Defs.RADIUS_ENDING_TROPHIES + cnt * 40;
                            cnt++;
                        }
                    }
                    iEndingScore = level.totalScore();
                    break;
                }
                case GameDef.MODE_STORY_COMPLETED2:
                    // Final statistics rows, built like the story statistics in the profile menu.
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

                    calculateStatsWidths();
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_CREDITS:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    X.texts.loadTextFromRes("ABOUT_GAME", sbTexts);
                    // The credits replace sbTexts with the title and version text from
                    // prepareHintAbout.
                    prepareHintAbout(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1), GameDef._HEIGHT - menuRectHeight - (Resources.sprBtnBlue.getHeight() << 1));
                    break;
                case GameDef.MODE_ARCADE_SELECT:
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_PLAY_MENU:
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_TUTORIAL:
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = 0;
                    prepareHint(GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() << 1) - hintLeft, GameDef._HEIGHT - hintTop - (Resources.sprBtnBlue.getHeight() << 1));

                    if (hintPages == 1) {
                        final int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_ACTUAL_TASK:
                    // The task window is one bubble row tall per task.
                    hintHeight = level.iNbOfTask * Resources.iPerlsHeight;
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                case GameDef.MODE_ACTUAL_GOAL:
                    // The level is rebuilt only when a reload was requested. The flag is cleared
                    // afterwards, so later entries into MODE_ACTUAL_GOAL just show the goal text
                    // again.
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
                    menuState = GameDef.MSTATE_OPENING;
                    break;
                default:
                    break;
            }
            mode = newMode;
        }

    }

    /**
     * Builds the goal text: the GOAL_H header and a goal line picked by level number, with
     * GOAL_ADD appended for level 35; levels outside 0..59 get only the header. It is wrapped to
     * the panel width, and its height is used to center it vertically.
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
        hintHeight = txt.getLinesCount() * txt.getActiveFontHeight();
        // center the goal text vertically
        iTextPosY = (GameDef._HEIGHT - hintHeight) >> 1;
    }

    /**
     * True for levels that show a story text before play; the listed levels go straight to the
     * goal screen.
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
     * Loads the text of the listed levels into sbTexts; for any other level sbTexts keeps its
     * previous content.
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
	
	/**
	 * Wraps sbTexts to width x with a new medium font and lays it out in pages. A negative y makes
	 * one page hold all lines; otherwise y is the page height. Example: 10 text lines (12
	 * entries), a 20 pixel font with 4 pixels of spacing, and y 100 give 4 lines per page, height
	 * 96, and 10 / 4 = 2 pages plus 1 for the remainder, so 3.
	 */
	final void prepareHint(int x,int y)
	{
		hintLines = null;		
		Common.garbageCollect();
		
		customFontClass = new CFont();
		customFontClass.setFont(Texts.fontMedium);
		customFontClass.iMaxSpaces = 1;
		customFontClass.reset();
		
		// Empty text leaves hintLines null, so callers load text first.
		if (sbTexts.length() == 0){
			return;
		}
		
		int iH = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
		int iW2 = GameDef._WIDTH - x;
		
		hintWidth = x;
		hintLines = customFontClass.preprocessText(sbTexts.toString(), x);
		if (y < 0){
			// With y negative the height covers size - 1 lines, and they all fit on one page.
			hintHeight = (hintLines.size() - 1) * iH;
			hintLinesOnPage = hintHeight / iH;
		}else{
			hintLinesOnPage = y / iH;
			hintHeight = hintLinesOnPage * iH;
		}		
		hintPages = (hintLines.size() - 2) / hintLinesOnPage + (((hintLines.size() - 2) % hintLinesOnPage) > 0 ? 1 : 0);
		hintPage = 0;
	}

	/**
	 * The same layout as prepareHint, but the text is built here from a fixed title line and the
	 * MIDlet-Version application property.
	 */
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

	/**
	 * Releases the hint font; apart from that, only the debug traces run.
	 */
	public void closeHint()
	{
		Debug.trace("closeHint() - in");
		if (customFontClass != null)
			{
				customFontClass.reset();
				customFontClass = null;
				System.gc();
				Debug.trace("hintFile = " + hintFile);
			}
		Debug.trace("closeHint() - out");
		
	}
	/**
	 * On the first hide after running: silences and stops music, pauses play into
	 * MODE_INGAME_OPTIONS, and slows the loop to 175 ms sleeps for 15 frames. Without sounds, only
	 * the flag changes.
	 */
	protected void hideNotify() 
	{
		if (!interuptionIn){
			interuptionIn = true;
			if (sounds != null)
			{
				sounds.setMusicVol(0);
				sounds.stopMusic();
				if (mode == GameDef.MODE_ARCADE_PLAYING || mode == GameDef.MODE_LEVEL_PLAYING)
					setMode(GameDef.MODE_INGAME_OPTIONS);
				iRunCounter = 15;
			}
		}
	}
	/**
	 * Only clears the interruption flag; music is not restarted here.
	 */
	protected void showNotify() 
	{
		if (interuptionIn){
			interuptionIn = false;
		}
	}
	public boolean isInterrupted()
	{
		return interuptionIn;
	}
	
	/**
	 * Restarts the menu or map music that matches the current mode; other modes stay silent.
	 */
	private void returnMusic()
	{
		if (sounds != null)
		{
			sounds.SetSoundOn(true);
			switch (mode) {
				case GameDef.MODE_PLAY_MENU:
				case GameDef.MODE_MAINMENU:
				case GameDef.MODE_ACHIEVEMENTS:
				case GameDef.MODE_INSTRUCTIONS:
				case GameDef.MODE_OPTIONS:
				case GameDef.MODE_HIGHSCORE:
				case GameDef.MODE_ARCADE_SELECT:{
					sounds.playMusic_MainMenu();
				}break;
				case GameDef.MODE_LEVEL_SELECTION:{
					sounds.playMusic_LevelSelection();
				}break;
			}
		}
	}
	
	protected void sizeChanged(int w,int h)
	{
		CH_W = w;         
		CH_H = h;         
	}	
	/**
	 * Calls paralax effect in menu
	 */
	void callParalax(){
		// Restarts the sky scroll from the top with no mode to enter afterwards, even if a scroll
		// is already running.
		bScroll = true;
		iIncY = 0;
		modeAfterAnimation = -9999;
	}
	//--------------------------------------------------------------------------------------------------------------
	void callParalax(int _mode){
		// Starts a scroll that ends in _mode and also raises the front city, but only when no
		// scroll is running.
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
		// Runs once per paintSky call: sky and clouds move 5 pixels, and once iIncY passes the sky
		// image height, the scroll stops and switches to the pending mode if one is set.
		if (bScroll)
		{
			//sky
			iIncY += 15/3;
			if (iIncY >= Resources.iSkyH)
			{
				if (modeAfterAnimation > 0)
				{
					setMode(modeAfterAnimation);
					modeAfterAnimation = -9999;
				}
				bScroll = false;
			}
			
			iSkyY += 15/3;
			
			//city
			if (iCityY2 > -1 && iCityY2 < GameDef._HEIGHT)
				iCityY2 += 7;

		}
	}
	//--------------------------------------------------------------------------------------------------------------
	void paintSky(Graphics g)
	{
		// Paints the parallax background and advances it: sky tiles across the width at 5/6 of the
		// scroll, clouds at 4/5, then the back and front city. Example: iSkyY 60 puts the sky 50
		// pixels up and the clouds 48.
		updateParalax();
		updateCity();
		iActualSkyPos = iSkyY * 5 / 6;
		int i,j;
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
		// Raises the front city 15 pixels per frame until its full height shows; -1 keeps it
		// still.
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
		// Auto-hide for the task panel: once it has been shown for more than 2000 ms, it turns to
		// hiding.
		if(iTaskHideOrShow > 0)
		{
			iTaskTime += delta;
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
		// Moves the panel of each colour that has an end condition; the slide length is the task
		// width minus one frame width.
		for(int i = 0; i < GameDef.PERLS_COUNT; i++)
		{
			if(level.getEndConditionI(i) != 0)
				level.updatePositon(i, iTaskHideOrShow, Defs.TASK_WIDTH - Resources.sprBtnYellow.getWidth());
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	public void hideOrShow()
	{
		// Toggles the panel only when the level has tasks.
		if(level.bHaveTask)
		{
			iTaskHideOrShow *= -1;
			// Showing sets MODE_TASK directly, without going through setMode.
			if(iTaskHideOrShow > 0)
			{
				mode = GameDef.MODE_TASK;
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	public void paintTask(Graphics g, int idx, String val, int x, int y)
	{
		// One task panel: a frame in the colour of its index, the bubble image at the right and
		// the count at the left, both centered vertically.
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
		// Stacks the panels of all colours that have an end condition, TASK_HEIGHT + 1 apart,
		// starting 1.5 character heights from the top.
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
		// Draws one bubble per end condition down the left side of the task window, one bubble
		// height apart.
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
		// Indices 0 to 5 give yellow, red, pink, green, blue and purple; any other index gives
		// red.
		return idx == 0 ? Resources.sprBtnYellow : (idx == 1 ? Resources.sprBtnRed : (idx == 2 ? Resources.sprBtnPink : (idx == 3 ? Resources.sprBtnGreen : (idx == 4 ? Resources.sprBtnBlue : (idx == 5 ? Resources.sprBtnPurple : Resources.sprBtnRed)))));
	}
	//--------------------------------------------------------------------------------------------------------------
	void startEndAnimation(int iEndPos)
	{
		// Sets up the level end animation by board type: classic scrolls the board by the rows
		// above iEndPos plus one, bird by plus two, anchor and dropdown use their own movement,
		// and zuma starts at the wait. Example: iEndPos 3 with 40 pixel bubbles gives a 160 pixel
		// scroll for classic and 200 for bird.
		bStartAnimation = true;
		bShake = false;
		iAnimationStage = 1;
		if (level.perls.iLevelType == GameDef.LTYPE_CLASSIC)
		{
			// Row 0 gives no scroll, so the stage stays at 1 and the wait starts at once.
			this.iLastRow = iEndPos == 0 ? 0 : iEndPos + 1;
			iLastRow *= Resources.iPerlsHeight;
			iTopActualPosY = 0;
			if(iLastRow > 0)
			iAnimationStage = 0;
			iAnimationIdx = 0;
		}
		if (level.perls.iLevelType == GameDef.LTYPE_BIRD)
		{
			this.iLastRow = iEndPos == 0 ? 0 : iEndPos + 2;
			iLastRow *= Resources.iPerlsHeight;
			iTopActualPosY = 0;
			if(iLastRow > 0)
			iAnimationStage = 0;
			iAnimationIdx = 0;
		}
		if (level.perls.iLevelType == GameDef.LTYPE_ANCHOR)
		{
			iAnimationStage = 0;
			iAnimationIdx = 1;
		}
        if (level.perls.iLevelType == GameDef.LTYPE_DROPDOWN)
		{
			iAnimationStage = 0;
			iAnimationIdx = 2;
		}
        if (level.perls.iLevelType == GameDef.LTYPE_ZUMA)
		{
			iAnimationStage = 1;
			iAnimationIdx = 0;
		}
		iDeltaTime = 0;
		iAnimateStar = 0;
		// The character starts off screen at the right.
		iSuziePosX = GameDef._WIDTH;
		selectedMenuItem = 0;
		menuAnimOffs = 0;
		menuState = GameDef.MSTATE_OPENING;
	}
	//--------------------------------------------------------------------------------------------------------------
	void updateEndAnimation(int delta)
	{
		// Runs one step of the end animation per update; delta is the frame time in milliseconds.
		if (bStartAnimation)
		{
			if (iAnimationStage == 0)
			{
				if (iAnimationIdx == 0)
				{
					if (this.iLastRow != 0)
					{
						// Each step moves the board up a quarter bubble height.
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
				// Every 500 ms a star is added and shaken; the tick after the last star has been
				// shown moves on to stage 3 and places the character below the text, but never
				// higher than its bottom-aligned position.
				iDeltaTime += delta;
				if (iDeltaTime >= 500)
				{
					bShake = true;
					if (iAnimateStar == iStarCnt)//no other star
					{
						bShake = false;
						iAnimationStage++;
						iSuziePosY = Defs.END_LEVEL_STARS_Y + Resources.iAwardH + (Txt.getBmpFntH() >> 1) + Txt.getBmpFntH()*2;
						if(iSuziePosY < GameDef._HEIGHT-Resources.iSuzieH)
							iSuziePosY = GameDef._HEIGHT-Resources.iSuzieH;
					}
						
					iAnimateStar++;
					iAnimateStar = iAnimateStar >= iStarCnt ? iStarCnt : iAnimateStar;
						
					level.decreaseStar();
					iDeltaTime = 0;
				}
			}
			else if (iAnimationStage == 3)
			{
				// Slides in by 1/16 of its width per update, plays the happy sound once fully on
				// screen, and moves to stage 4.
				iSuziePosX -= Resources.iSuzieW >> 4;
				if (iSuziePosX <= GameDef._WIDTH - Resources.iSuzieW)
				{
					sounds.playSound(2,GameDef.SND_HAPPY3,10);
					iSuziePosX = GameDef._WIDTH - Resources.iSuzieW;
					iAnimationStage++;
				}
				
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------------
	void callGoalScreen(boolean repair)
	{
		// Starts the animated move to the goal screen; repair true makes that screen rebuild the
		// level first.
		bReloadOfLevelIsNeeded = repair;
		callMode(GameDef.MODE_ACTUAL_GOAL);
	}
	/**Paints end animation with stars, and text*/
	void paintEndAnimation(Graphics g)
	{
		int iPosYStar = Defs.END_LEVEL_STARS_Y;
		// Three awards centered: (width - 3 * award width) / 2, since the shift binds after minus.
		int iPosXStar =  GameDef._WIDTH - Resources.iAwardW*3 >> 1;
		
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		g.setColor(0xFFFFFF);
		if (iAnimationStage == 1)//waiting before the stars
		{
			// The shift binds after minus here too: (height - font height) / 2.
			Txt.paintBmpTextCenter(g, X.texts.getHashedString("LEVEL_WON").toUpperCase(), 0, GameDef._HEIGHT - Txt.getBmpFntH() >> 1);
		}
		else if(iAnimationStage >= 2)
		{
			for (int i = 0; i<3; i++)
			{
				if (i < iAnimateStar)
				{
					Resources.sprAward.setFrame(i + 3);
					// Only the newest star shakes, by up to 4 random pixels.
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
		// From stage 4 on, the result text and header appear.
		if (iAnimationStage >= 4)
		{
			Txt.drawText(g, Resources.iAwardH + iPosYStar + (Txt.getBmpFntH() >> 1));
			Txt.paintBmpTextCenter(g,	strHeader, 0, iPosYStar - Txt.getBmpFntH() - (Txt.getBmpFntH() >> 1));
			
		}
	}
}
