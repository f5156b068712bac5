package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas for the whole game, driven by the integer mode: update() advances logic for the modes
 * that need it, and paint() draws the current mode. Many paint branches also step animation state
 * (labels, logo scan, trophies), so those animations advance once per painted frame, not per
 * update().
 */
class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

    static int HEIGHT_REAL;
    private static int iTextPosY;
    static Level level = null;
    static Particles particles = null;
    static ScorePosting scorePosting = null;
    static Txt txt = null;
    static Sounds sounds = null;
    static Defs def = null;
    static long lRunCounter = 0;
    static final StringBuffer stringBuffer = new StringBuffer();
    /**
     * Lifetime of a congratulation label in painted frames; paintCongratLabels also uses it as the
     * full length of one wave cycle.
     */
    static int TIME_CONGRAT_LABEL = 1 * 40;
    /**
     * Re-entry guard for paint(): a frame is drawn only when the previous one set this back to
     * true.
     */
    static boolean bPaintComplete = true;
    static boolean bLoadingData = false;
    static boolean bPointerDragging = false;
    static int iDraggingX = 0;
    static boolean WRONG_SIZE = false;
    static int mode, modeDelay;
    public static String[] moreGames = {"MORE GAMES", "WEITRE SPIELE", "M\u0102\u0081S JUEGOS", "PLUS DE JEUX", "MAIS JOGOS"};
    static String strGMG;
    public static final String[] musicFiles = new String[]{"mac.mid", "mll.mid", "mls.mid", "mlst.mid", "mlw.mid", "mm.mid", "menu.mp3", "levelSelection.mp3", "arcade.mp3", "story1.mp3", "story2.mp3"};
    public static final String[] soundsFiles = new String[]{"p1.wav", "h1.wav", "h2.wav", "h3.wav", "n1.wav", "n2.wav", "n3.wav", "b1.wav", "kamen.wav", "ulita.wav"};
    static int iSuziePosX = 0;
    // <editor-fold defaultstate="collapsed" desc="scoreLabels">
    int iActiveScoreLabels;
    int iEndingScore;
    int[] scoreLabelX = new int[5];
    int[] scoreLabelY = new int[scoreLabelX.length];
    int[] scoreLabelTim = new int[scoreLabelX.length];
    String[] scoreLabelStr = new String[scoreLabelX.length];
    boolean[] scoreLabelPos = new boolean[scoreLabelX.length];
    final void resetScoreLabels() {
        // After this, the create methods treat a slot as usable only if its X equals -1979.
        Arrays.resetIntsArray(scoreLabelX);
        iActiveScoreLabels = 0;
    }
    /**
     * Shows "mul x scorebase", e.g. mul 3, scorebase 50 gives "3x50". It takes the highest free
     * slot; when all five are busy the label is silently dropped.
     */
    final void createScoreLabel(int xpos, int ypos, int mul, int scorebase) {
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (scoreLabelX[i] == -1979) {
                scoreLabelX[i] = xpos;
                // Y is kept in quarter pixels so paint can raise it by half a pixel per frame.
                // Over the 30-frame life it rises 30 * 2 / 4 = 15 px.
                scoreLabelY[i] = ypos << 2;
                scoreLabelTim[i] = 30;
                scoreLabelPos[i] = true;
                stringBuffer.setLength(0);
                stringBuffer.append(mul);
                stringBuffer.append("x");
                stringBuffer.append(scorebase);
                scoreLabelStr[i] = stringBuffer.toString();
                // Must run before stringBuffer is reused, because correctScoreLabelPos measures
                // the text through stringBuffer.length().
                correctScoreLabelPos(i);
                iActiveScoreLabels++;
                break;
            }
        }
    }
    /**
     * A negative score is drawn with the red digit image and an "x" before the number; zero and
     * above use yellow.
     */
    final void createScoreLabel(int xpos, int ypos, int score) {
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (scoreLabelX[i] == -1979) {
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
    final void createScoreLabelMul(int xpos, int ypos, int val) {
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (scoreLabelX[i] == -1979) {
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
    final void correctScoreLabelPos(int idx) {
        // One glyph is a twelfth-free slice of the strip: the width is divided by 11, one per
        // character of "1234567890x". For example, a 110 px strip gives 10 px per glyph, so "3x50"
        // is 40 px wide.
        int iLetterW = (scoreLabelPos[idx] ? Resources.imgNumbersYellow.getWidth() : Resources.imgNumbersRed.getWidth()) / 11;
        int iWidth = stringBuffer.length() * iLetterW;
        // Keeps a 3 px margin from the right screen edge; only the right side is corrected here.
        int iLeft = GameDef._WIDTH - 3;
        if ((scoreLabelX[idx] + iWidth) > iLeft) {
            scoreLabelX[idx] = iLeft - iWidth;
        }
        // Compared in whole pixels, so the label never starts at or above 5 px below the top of
        // the play field.
        int iCheckPosY = scoreLabelY[idx] >> 2;
        if (iCheckPosY <= (level.perls.iTopInit + 5)) {
            scoreLabelY[idx] = (level.perls.iTopInit + 5) << 2;
        }
    }
    /**
     * Draws and ages every live label in one pass. A label is freed after 30 calls, which also
     * decrements the active count.
     */
    final void paintScoreLabels(Graphics g) {
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (scoreLabelX[i] != -1979) {
                int xpos = scoreLabelX[i];
                int ypos = scoreLabelY[i];
                int iLength = scoreLabelStr[i].length() * Resources.iFntW;
                // Clamps to the play field using Resources.iFntW, a separate width from the one
                // correctScoreLabelPos used on the screen edge.
                if (xpos < level.perls.iLeft) {
                    xpos = level.perls.iLeft;
                }
                if ((xpos + iLength) > level.perls.iRight) {
                    xpos = level.perls.iRight - iLength;
                }
                Texts.drawNumbers(g, scoreLabelPos[i] ? Resources.imgNumbersYellow : Resources.imgNumbersRed, scoreLabelStr[i], xpos, ypos >> 2, "1234567890x");
                scoreLabelY[i] -= 2;
                scoreLabelTim[i]--;
                if (scoreLabelTim[i] <= 0) {
                    scoreLabelX[i] = -1979;
                    iActiveScoreLabels--;
                }
            }
        }
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="congratLabels">
    int[] congratLabelX = new int[1];
    int[] congratLabelY = new int[congratLabelX.length];
    int[] congratLabelTim = new int[congratLabelX.length];
    Sprite congratLabelSpr[] = new Sprite[1];
    final void resetCongratLabels() {
        Arrays.resetIntsArray(congratLabelX);
    }
    /**
     * xpos and ypos are not used: the label is always centred on screen. With a 240 px wide screen
     * and 6 frames of 30 px each, xStart = (240 - 180) / 2 = 30.
     */
    final void createCongratLabel(int xpos, int ypos, Sprite spr) {
        resetCongratLabels();
        int xStart = (GameDef._WIDTH - spr.getRawFrameCount() * spr.getWidth()) / 2;
        int yStart = (GameDef._HEIGHT - spr.getHeight()) / 2;
        for (int i = congratLabelX.length - 1; i >= 0; i--) {
            if (congratLabelX[i] == -1979) {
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
            if (congratLabelX[i] != -1979) {
                int xpos = congratLabelX[i];
                int ypos = congratLabelY[i];
                Sprite spr = congratLabelSpr[i];
                // Each sprite frame is one piece of the label, drawn side by side from left to
                // right.
                int len = spr.getRawFrameCount();
                int step = GameDef.barValue(1, 7, 360);
                // The phase follows the remaining time, and each piece is offset by a further
                // step, so the pieces bob as a travelling wave.
                int angle = GameDef.barValue(congratLabelTim[i], TIME_CONGRAT_LABEL, 360);
                for (int frame = 0; frame < len; frame++) {
                    spr.setFrame(frame);
                    spr.setPosition(xpos, Common.SIN(angle) / 80 + ypos);
                    spr.paint(g);
                    xpos += spr.getWidth();
                    angle += step;
                }
                congratLabelTim[i]--;
                if (congratLabelTim[i] <= 0) {
                    congratLabelX[i] = -1979;
                }
            }
        }
    }
    // </editor-fold>
    // === Loading ===
    int iLoadingOffs = 0;
    /**
     * Picks the string file and asset prefix from the "locale" application property. Any locale
     * that starts with en, de, es, fr or pt is taken as is (lower-cased); anything else falls back
     * to English.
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
        // Menu items are rebuilt here so their text comes from the language just chosen.
        createMenuItems();
        createPlayMenuItems();
    }
    public void update(int delta) {
        switch (mode) {
            case 1: {
                // The splash waits until paint() has revealed the whole logo (3 px per frame). It
                // then counts modeDelay down by 30 per update; the 2000 set at start-up takes
                // about 67 updates. It also waits until no scroll is running before entering mode
                // 2.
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
                        mode = 2;
                    }
                }
                break;
            }
            case 2: {
                callParalax(3);
                break;
            }
            case 11: {
                level.updateScroll();
                level.updateScrollAutomat();
                break;
            }
            case 18:
            case 20: {
                checkStats(delta);
                if (bPointerDragging) {
                    // X of the aiming point on the current aim line; the >> 8 scales the COS
                    // product back down to pixels.
                    int px = level.player.perlBaseXPx - ((Common.COS(level.player.playerAngle) * ((level.player.playerPointer + 1) * Defs.DSPR_TARGETING)) >> 8);
                    // When the aim comes within 2 px of the dragged X, dragging ends and a release
                    // is simulated, which fires the shot.
                    if ((px <= (iDraggingX + 2)) && (px >= (iDraggingX - 2))) {
                        bPointerDragging = false;
                        pointerReleased(0, 0);
                    }
                }
                level.update(delta);
                // A pending achievement is shown (mode 24) once this counter, lowered by 30 per
                // update, reaches zero.
                if (iAchievementDelay > 0) {
                    iAchievementDelay -= 30;
                    if (iAchievementDelay <= 0) {
                        setMode(24);
                        iAchievementDelay = 0;
                    }
                }
                break;
            }
            case 21: {
                updateEndAnimation(delta);
                break;
            }
            // One-time start-up. The order matters: graphics directories before any image load,
            // the font image before Texts.initFont, settings loaded before music is switched on
            // from Sounds.musicOn, and the language chosen last because it builds menus from the
            // loaded strings.
            case 25: {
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
                State.loadSettings();
                sounds.SetSoundOn(Sounds.musicOn);
                def.initValByRes(getWidth(), getHeight());
                particles.resetParticles();
                setAppLanguage();
                intiKeys();
                // Extra pause after the logo has fully appeared, counted down in mode 1.
                modeDelay = 2000;
                callParalax();
                mode = 1;
                break;
            }
            case 44: {
                X.quitApp();
                break;
            }
            case 40: {
                checkStats(delta);
                break;
            }
        }
    }
    int iAchievementDelay = 0;
    int menuRectHeight = 0;
    int menuAnimOffs = 0;
    int menuState = 1;
    final int[] iarrElasticMovement;
    int iLogoXScan;
    /*
     * Trophies animation.
     */
    int[] iaRadiusTrophies;
    boolean bScroll;
    int iCityY2;
    int iCityAdd;

    public void repaintEx() {
    }

    public void paint(Graphics g) {
        if (WRONG_SIZE) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (Resources.imgRotate != null) {
                g.drawImage(Resources.imgRotate, (getWidth() - Resources.iRotateW) >> 1, (getHeight() - Resources.iRotateH) >> 1, 0);
            }
        } else {
            // HEIGHT_REAL only ever grows, keeping the largest canvas height seen so far.
            int H = getHeight();
            if (H > HEIGHT_REAL) {
                HEIGHT_REAL = H;
            }
            // While data loads, only the four-frame spinner (frames 0..3) is drawn in the
            // bottom-right corner, 5 px from both edges.
            if (bLoadingData) {
                Sprite spr = Resources.sprLoading;
                if (spr == null) {
                    bPaintComplete = true;
                } else {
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
                // A frame is skipped entirely if the previous paint has not reached its end and
                // set the flag again.
                if (bPaintComplete) {
                    bPaintComplete = false;
                    switch (mode) {
                        case 1: {
                            g.setColor(0);
                            g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            paintSky(g);
                            if (Resources.imgBackground != null) {
                                int iLeft = (GameDef._WIDTH - Resources.imgBackground.getWidth()) / 2;
                                int iCenterY = (GameDef._HEIGHT - Resources.imgBackground.getHeight()) / 2;
                                int iTop = Resources.imgBackground.getHeight() >> 1;
                                // Logo reveal: the clip widens by 3 px per frame, and bubbles are
                                // spawned every 8 px down the current scan column.
                                if (iLogoXScan < Resources.imgBackground.getWidth()) {
                                    iLogoXScan += 3;
                                    for (int k = 0; k < Resources.imgBackground.getHeight(); k += 8) {
                                        particles.createBubbles(iLogoXScan + iLeft, iTop + k, 1, Resources.imgBackground.getHeight() + iTop);
                                    }
                                }
                                g.setClip(iLeft, iTop, iLogoXScan, GameDef._HEIGHT);
                                // Anchor 20 is TOP | LEFT.
                                g.drawImage(Resources.imgBackground, iLeft, iTop, 20);
                                g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                                particles.paintLogoParticles(g);
                            }
                            break;
                        }
                        case 2: {
                            paintSky(g);
                            break;
                        }
                        case 3: {
                            paintMainMenu(g);
                            paintRightButton(g, 1);
                            updateMenuAnimation();
                            break;
                        }
                        case 4: {
                            paintProfileMenu(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 5: {
                            paintSky(g);
                            paintAchievements(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 6: {
                            paintStats(g);
                            updateMenuAnimation();
                            paintLeftButton(g, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
                            break;
                        }
                        case 7: {
                            paintInstructions(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 8: {
                            paintOptions(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 9: {
                            paintOptions(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 10:
                        case 26:
                        case 27: {
                            scorePosting.paintX(g);
                            if ((menuState == 0) && (scorePosting.mode == 2)) {
                                g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                                Sprite spr = Resources.sprArrowsG;
                                int ypos = (GameDef._HEIGHT - menuRectHeight - spr.getHeight()) / 2;
                                // Three tables are browsed (0..2): the left arrow is hidden on the
                                // first and the right arrow on the last.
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
                        case 11:
                        case 12:
                        case 13:
                        case 41: {
                            level.paint(g);
                            break;
                        }
                        case 14:
                        case 16:
                        case 29:
                        case 39: {
                            level.paint(g);
                            drawTextWindow(g, true);
                            updateMenuAnimation();
                            break;
                        }
                        case 15:
                        case 17: {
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
                        case 18:
                        case 20: {
                            level.paint(g);
                            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            updateTasks();
                            paintTasks(g);
                            Resources.drawIcon(0, g);
                            break;
                        }
                        case 19: {
                            level.paintMachine(g);
                            paintTextWindow(g);
                            paintRightButton(g, 3);
                            updateMenuAnimation();
                            break;
                        }
                        case 21: {
                            level.paintGame(g);
                            paintEndAnimation(g);
                            updateMenuAnimation();
                            paintLeftButton(g, 3);
                            break;
                        }
                        case 22: {
                            level.paintGame(g);
                            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            if (Resources.sprSuzie != null) {
                                // The sprite is shared, so the mirror transform is undone right
                                // after drawing.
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
                        case 23: {
                            paintSky(g);
                            paintSimpleText(g, Resources.sprBtnYellow);
                            paintLeftButton(g, 3);
                            paintRightButton(g, 4);
                            updateMenuAnimation();
                            break;
                        }
                        case 24: {
                            level.paintGame(g);
                            paintAchievementDetail(g);
                            updateMenuAnimation();
                            paintRightButton(g, 2);
                            break;
                        }
                        case 25: {
                            g.setColor(0);
                            g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            break;
                        }
                        case 28:
                        case 32: {
                            paintNewCont(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 30: {
                            int cx = GameDef._WIDTH / 2;
                            int cy = Defs.ENDING_RIBON_POS_Y;
                            int iClipW = Resources.imgEndingRing.getWidth();
                            int iClipH = Resources.imgEndingRing.getHeight();
                            int iClipX = cx - (iClipW >> 1);
                            int iClipY = cy - (iClipW >> 1);
                            level.paintMachine(g);
                            g.drawImage(Resources.imgEndingRing, cx, cy, 96);
                            g.drawImage(Resources.imgEndingRibbon, cx, Resources.imgEndingRing.getHeight() / 2 + cy, 96);
                            stringBuffer.setLength(0);
                            stringBuffer.append(iEndingScore);
                            Texts.drawNumbers(g, Resources.imgScoreFont, stringBuffer.toString(), (GameDef._WIDTH - (stringBuffer.length() * Resources.imgScoreFontWidth)) >> 1, cy + Resources.imgEndingRing.getHeight() / 2, "0123456789:x");
                            g.setClip(iClipX, iClipY, iClipW, iClipH);
                            // Twelve trophies evenly spaced 30 degrees apart. The whole ring turns
                            // 4 degrees per run tick, giving (lRunCounter % 90) * 4 in the range
                            // 0..356.
                            int iMaxObj = 12;
                            int iAngleStep = 360 / iMaxObj;
                            int iAngle = (int) (lRunCounter % 90) * 4;
                            Sprite spr = Resources.sprTrophies;
                            int cnt = 0;
                            for (int trophy = 0; trophy < iMaxObj; trophy++) {
                                // Trophies that have already landed are skipped, but the angle
                                // still advances so the others keep their places.
                                if (iaRadiusTrophies[trophy] <= 0) {
                                    iAngle += iAngleStep;
                                    continue;
                                }
                                int iRadius = iaRadiusTrophies[trophy];
                                // The drawn radius is capped, so trophies with a larger start
                                // radius wait at the rim before they move inward.
                                if (iRadius > Defs.RADIUS_ENDING_TROPHIES) {
                                    iRadius = Defs.RADIUS_ENDING_TROPHIES;
                                }
                                int x = cx + ((Common.COS(iAngle) * iRadius) >> 8);
                                int y = cy + ((Common.SIN(iAngle) * iRadius) >> 8);
                                spr.setPosition(x - Resources.sprTrophiesWidth / 2, y - Resources.sprTrophiesHeight / 2);
                                // Frames 6 and 7 alternate between neighbouring trophies.
                                spr.setFrame(((trophy % 2) + 6));
                                spr.paint(g);
                                iAngle += iAngleStep;
                                // Each trophy moves 2 px closer per frame. On reaching the centre
                                // its score is added once, and a label and two star bursts appear.
                                iaRadiusTrophies[trophy] -= 2;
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
                            // cnt counts trophies still in flight; the closing animation moves on
                            // only when at most one remains.
                            if (cnt <= 1) {
                                updateMenuAnimation();
                            }
                            paintLeftButton(g, 3);
                            break;
                        }
                        case 31: {
                            level.paintMachine(g);
                            paintTextWindow(g);
                            updateMenuAnimation();
                            paintLeftButton(g, 3);
                            break;
                        }
                        case 34: {
                            paintCredits(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 36: {
                            paintLangSelection(g);
                            break;
                        }
                        case 37: {
                            paintSelectArcade(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 38: {
                            paintPlaySubmenu(g);
                            updateMenuAnimation();
                            break;
                        }
                        case 40: {
                            level.paintGame(g);
                            updateTasks();
                            paintTasks(g);
                            break;
                        }
                        case 42: {
                            level.paint(g);
                            drawTextWindow(g, false);
                            updateMenuAnimation();
                            if (menuState == 0) {
                                paintEndConditions(g);
                            }
                            break;
                        }
                        case 43: {
                            level.paint(g);
                            paintWindow(g);
                            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
                            if (menuState == 0) {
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
}
