/*
 * Keeps several nine-row high-score tables in parallel arrays, stores each table in its own record
 * store named "HS" plus the table index, and runs two screens over them: a scrollable score view
 * and name entry through the on-screen keyboard in VKey. Every table method works on the row set
 * chosen by activeTable, so load and save loops set activeTable before each call and restore it
 * afterwards. Key and pointer input go through keyPressed, which changes mode, selection and edit
 * buffers; paint then draws the current mode through the renderer callbacks. A new score goes in
 * through prepareForGetNewName, which adds a local row and switches to name entry, and Fn1 later
 * writes the typed name into that row and saves the table.
 */
package sk.minotra.bublexmania2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Holds the state for both screens; mode picks which one paintX draws and keyPressed drives.
 */
public class ScorePosting {

    final static int KEY_DELETE = 1;
    public static boolean bDownloadFullVersion = false;
    public final String RMS_SCORE = "S";
    private Graphics scoreCanvas = null;
    public Font font = null;
    private Vector dlgStrings = null;
    private ScorePostingRendererInterface renderer = null;
    private StringBuffer name = new StringBuffer();
    private StringBuffer pass = new StringBuffer();
    /**
     * Blink counter for the name cursor: each paint in a name mode steps it 1, 0, -1, -2, then
     * back to 2, and the cursor shows only while it is above 0, so on two frames out of five.
     */
    private int iBlink = 2;
    ////////////////////////////////////////////////////////////////////////////
    private boolean scrollDialog = false;
    private String chars = null;
    public int activeEdit = 0;
    public int activeTable = 0;
    /**
     * Cursor position in the active edit field; setEditComponents puts it at the end of the text
     * and setCharToComponent keeps it at 8 or below.
     */
    private int activeCharIndex = 0;
    private int activeItem = 0;
    private int buttonBoxHeight = 0;
    /**
     * Index into chars of the character to insert; it is reset to 0 before each insert, so the
     * first character of the keyboard string is always used.
     */
    private int charOffsetIndex = 0;
    private int countOfTables = 0;
    private int fnKeyLeft = 0;
    private int fnKeyRight = 0;
    public int editBoxHeight = 0;
    public int editNameTextY = 0;
    public int editNameTextX = 0;
    public int editNameColor = 0;
    public int editNameBoxY = 0;
    public int editNameBoxX = 0;
    public int editNameBoxWidth = 0;
    public int editNameMaxChar = 0;
    public int editPassTextY = 0;
    public int editPassTextX = 0;
    public int editPassColor = 0;
    public int editPassBoxY = 0;
    public int editPassBoxX = 0;
    public int editPassBoxWidth = 0;
    public int editPassMaxChar = 0;
    public int mode = GameDef.MODE_GET_NAME;
    public int screenWidth = 0;
    public int screenHeight = 0;
    private int scrollOffset = 0;
    public int scrollBarX = 0;
    public int scrollBarY = 0;
    public int scrollBarWidth = 0;
    public int scrollBarColor = 0xFFFFFF;
    private int sizeScrollBox = 0;
    private int stringPos = 0;
    private int tableOffsetY = 5;
    private int tableX = 0;
    private int tableY = 0;
    private int tableWidth = 0;
    private int tableHeight = 0;
    private int stringIdLeftKey = 0;
    private long lastKeyPressTime = 0;
    /**
     * Rows 0 to 8 of each table, kept in descending score order; a tablePos of -1 means the row is
     * shown without a rank number.
     */
    private int[][] tableId = null;
    private int[][] tablePos = null;
    private boolean[][] tableIsLocal = null;
    private boolean[][] tableIsSent = null;
    private String[][] tableName = null;
    private String[][] tablePass = null;
    private int[][] tableScore = null;
    private String lastEditedName = "";
    boolean bLeft = false;
    boolean bRight = false;
    boolean noSentButton = false;
    private final String HISCORE_STORE = "HS";

    /**
     * Record id of each table inside its store; -1 makes saveRMS add a new record instead of
     * overwriting one.
     */
    private int[] RMSId = null;

    private int getLocalCount() {
        int localCount = 0;

        for (int cnt = 8; cnt >= 0; cnt--) {
            if (tableIsLocal[activeTable][cnt]) {
                localCount++;
            }

        }

        return localCount;
    }

    /**
     * True for a positive score that either beats row 8 or arrives while fewer than three rows are
     * local. Example: bottom score 200 and score 150 gives false with three local rows and true
     * with two.
     */
    public boolean isScoreForTable(int sc) {

        return (
                ((tableScore[activeTable][8] < sc || getLocalCount() < 3))
                && sc > 0);

    }

    /**
     * Only names and scores are rewritten, to 10 * (9 - row) + 100 * (table + 1): table 0 goes
     * from 190 down to 100, table 1 from 290 down to 200; ids, positions and flags keep their
     * values.
     */
    public void resetTables() {

        for (int j = 0; j < countOfTables; j++) {
            for (int i = 0; i < 9; i++) {
                tableName[j][i] = "PLAYER";
                tableScore[j][i] = 10 * (9 - i) + 100 * (j + 1);
            }
        }
        saveRMS();
        deleteRMS();
        // The deleted stores' record ids are gone: the next save adds a new record.
        for (int j = 0; j < countOfTables; j++) {
            RMSId[j] = -1;
        }
    }

    /**
     * insertScoreToTable moves activeItem to the new row, so the edit buffer is then loaded from
     * that row: the last name typed, an empty password, cursor at the end.
     */
    public void prepareForGetNewName(int sc) {

        if (isScoreForTable(sc)) {
            setMode(GameDef.MODE_GET_NAME);
            insertScoreToTable(-1, lastEditedName, "", sc, true, false);
            setEditComponents(tableName[activeTable][activeItem], tablePass[activeTable][activeItem], 0);
            stringIdLeftKey = 2;
        }
    }

    public void repaintX() {
    }

    public void paint(Graphics g) {
        paintX(g);
    }

    /**
     * In the name modes this paints the name field and the keyboard with the direction from the
     * last key press; in the score view it paints the table.
     */
    public void paintX(Graphics g) {
        switch (mode) {
            case GameDef.MODE_GET_NAME:
            case GameDef.MODE_GET_NAME_PASS:
                if (iBlink > -2) {
                    iBlink--;
                } else {
                    iBlink = 2;
                }

                renderer.paintScoreBackground(g,this);

                if (renderer.canPaintTable()) {
                    g.setFont(font);
                    paintEnterNameComponent(g, activeEdit == 0);
                    VKey.updateKeyboard( bLeft, bRight);
                    VKey.setPosition((Defines.HEIGHT >> 1));
                    VKey.paint(g);
                }
                renderer.getString(2);
                paintLeftButton(g, 3);

                paintRightButton(g, 2);
                break;

            case GameDef.MODE_SHOW_SCORES:
                renderer.paintScoreBackground(g,this);
                if (renderer.canPaintTable()) {
                    paintScoreTable(g);
                }
                // paintScoreTable leaves the clip narrowed to the table area, so it is widened
                // again before the button is drawn.
                g.setClip(0, 0, screenWidth, screenHeight);
                paintRightButton(g, 2);
                break;

            default:
                break;
        }
}

/**
 * Row height is twice the item border plus the font height. When the selected row would fall below
 * the table area, everything shifts up. Example: row height 20, table height 100, activeItem 6: 7
 * * 20 = 140 > 100, so translateY is -40.
 */
private void paintScoreTable(Graphics g) {

    int itemWidth = tableWidth;
    int itemHeight = 2 * renderer.getBorderScoreItemSize() + font.getHeight();
    // Shifts text up by half the difference between the font height and the border size, so it
    // sits centred in the row.
    int iFontDiff = (font.getHeight() >> 1) - (renderer.getBorderScoreItemSize() >> 1);
    // Names start after the border, the width of "999" and 3 pixels; the rank is right-aligned 3
    // pixels before that.
    int playerNamePosX =
            renderer.getBorderScoreItemSize() + font.stringWidth("999") + 3;
    int translateY = 0;

    if (((activeItem + 1) * itemHeight) > tableHeight) {
        translateY += (tableHeight - (activeItem + 1) * itemHeight);
    }

    g.translate(tableX, tableY + translateY);
    g.setFont(font);
    // The clip starts at -translateY in translated coordinates, which is the table's top edge on
    // screen.
    g.setClip(0, -translateY, tableWidth, tableHeight);
    boolean isDots = false;

    for (int i = 0; i < 9; i++) {
        int y = itemHeight * i;

        // The first row whose next row is unranked or ranked with a gap is drawn as "..." instead
        // of its own data, at most once per paint. Example: ranks 1 to 7 followed by -1, -1 turn
        // row 6 into dots; noSentButton records whether the selected row is that one.
        if (
                isDots == false &&
                i < 8 && (tablePos[activeTable][i + 1] == -1 || (tablePos[activeTable][i + 1] > tablePos[activeTable][i] + 1))) {
            renderer.paintBorderScoreItem(g,
                    0, y, itemWidth, itemHeight, i, false, i == activeItem,this);
            g.drawString("...", playerNamePosX,
                    renderer.getBorderScoreItemSize() + y - iFontDiff, Graphics.LEFT | Graphics.TOP);
            isDots = true;
            noSentButton = (i == activeItem);
        } else {
            renderer.paintBorderScoreItem(g,
                    0, itemHeight * i, itemWidth, itemHeight, i,
                    tableIsLocal[activeTable][i], i == activeItem,this);

            if (tablePos[activeTable][i] != -1) {
                g.drawString(String.valueOf(tablePos[activeTable][i]), playerNamePosX - 3,
                        renderer.getBorderScoreItemSize() + y - iFontDiff, Graphics.TOP | Graphics.RIGHT);

            }

            g.drawString(tableName[activeTable][i], playerNamePosX,
                    renderer.getBorderScoreItemSize() + y - iFontDiff, Graphics.LEFT | Graphics.TOP);
            g.drawString(String.valueOf(tableScore[activeTable][i]), tableWidth -
                    renderer.getBorderScoreItemSize() - 3, renderer.getBorderScoreItemSize() + y - iFontDiff, Graphics.TOP |
                    Graphics.RIGHT);
        }

    }

    // Undoes the translation so later drawing uses screen coordinates again.
    g.translate(-tableX, -tableY - translateY);

}
private void paintDlgText(Graphics g, int y) {

    g.setFont(font);

    // Each string is drawn one font height below the last, starting at y.
    for (int i = 0; i < dlgStrings.size(); i++) {
        g.drawString((String) dlgStrings.elementAt(i), screenWidth >> 1, y, Graphics.TOP | Graphics.BASELINE);
        y += font.getHeight();
    }

}

/**
 * The string overloads pass a label; the int overloads pass an index the renderer resolves itself.
 */
private void paintLeftButton(Graphics g, String s) {
    renderer.paintLeftButton(g, s,this);
}

private void paintRightButton(Graphics g, int idx) {
    renderer.paintRightButton(g, idx);
}

private void paintLeftButton(Graphics g, int idx) {
    renderer.paintLeftButton(g, idx);
}

private void paintRightButton(Graphics g, String s) {
    renderer.paintRightButton(g, s, this);
}

///////////////////////////////////////////////////////////////////////////////////////////
private void paintEnterNameComponent(Graphics g, boolean active) {

    // Draws label string 0, the bordered box and the name text, then a 2-pixel cursor after the
    // text when active and the blink counter is above 0; the password field is not drawn here.
    int iFontDiff = (font.getHeight() >> 1) - (renderer.getBorderScoreItemSize() >> 1);
    g.setColor(editNameColor);

    g.drawString(renderer.getString(0), editNameTextX + renderer.getBorderEditSize(), editNameTextY - iFontDiff,
            Graphics.LEFT | Graphics.TOP);
    renderer.paintBorderEdit(g, editNameBoxX, editNameBoxY, editNameBoxWidth, editBoxHeight,this);

    g.drawString(name.toString(), editNameBoxX + renderer.getBorderEditSize(),
            editNameBoxY + renderer.getBorderEditSize() - iFontDiff, Graphics.LEFT | Graphics.TOP);

    if (active) {
        if (iBlink > 0) {
            int posX = editNameBoxX + renderer.getBorderEditSize() + font.stringWidth(name.toString());
            g.fillRect(posX, editNameBoxY + renderer.getBorderEditSize(), 2, font.getHeight());
        }
    }

}

////////////////////////////////////////////////////////////////////////////////////////////////////
public void setNameTextY(int y) {
    // The box sits one font height below its label.
    editNameTextY = y;
    editNameBoxY = editNameTextY + font.getHeight();
}

public void setNameTextX(int x) {
    // The label and the box share the same x.
    editNameBoxX = x;
    editNameTextX = editNameBoxX;
}

public void setPassTextY(int y) {
    editPassTextY = y;
    editPassBoxY = editPassTextY + font.getHeight();
}

public void setPassTextX(int x) {
    editPassBoxX = x;
    editPassTextX = editPassBoxX;
}

/**
 * Fills every table with defaults, loads each stored table over them, then lays out the edit
 * fields and the scroll bar. Default scores are 1000 * (9 - row) + 100 * (table + 1): table 0 runs
 * from 9100 down to 100.
 */
public ScorePosting(String gameName, ScorePostingRendererInterface newRenderer, Font newFont,
        int leftFnKeyCode, int rightFnKeyCode, int countOfTables,
        int tableX, int tableY, int tableWidth, int tableHeight) {
    Debug.trace("ScorePosting - in");
    this.gameName = gameName;
    this.renderer = newRenderer;
    this.font = newFont;
    mode = GameDef.MODE_SHOW_SCORES;
    this.countOfTables = countOfTables;
    this.tableX = tableX;
    this.tableY = tableY;
    this.tableWidth = tableWidth;
    this.tableHeight = tableHeight;
    this.stringIdLeftKey = 10;
    this.fnKeyLeft = leftFnKeyCode;
    this.fnKeyRight = rightFnKeyCode;
    chars = "";
    sizeScrollBox = (tableWidth / 50) * 5;
    RMSId = new int[countOfTables];
    tableId = new int[countOfTables][9];
    tablePos = new int[countOfTables][9];
    tableIsLocal = new boolean[countOfTables][9];
    tableIsSent = new boolean[countOfTables][9];
    tableName = new String[countOfTables][9];
    tablePass = new String[countOfTables][9];
    tableScore = new int[countOfTables][9];

    for (int j = 0; j < countOfTables; j++) {
        RMSId[j] = -1;
        for (int i = 0; i < 9; i++) {
            tableId[j][i] = -1;
            tablePos[j][i] = i + 1;

            tableName[j][i] = "PLAYER";
            tablePass[j][i] = "";
            tableScore[j][i] = 1000 * (9 - i) + 100 * (j + 1);
            tableIsLocal[j][i] = false;
            tableIsSent[j][i] = true;
        }

    }
    // loadRMS reads the table at activeTable, so the loop points it at each table in turn and
    // resets it to 0 afterwards; a table with no store is saved with its defaults.
    loadRMS();
    for (int j = 1; j < countOfTables; j++) {
        activeTable = j;
        loadRMS();
    }
    activeTable = 0;

    screenWidth = GameDef._WIDTH;
    screenHeight = GameDef._HEIGHT;

// COMPONENTS ///////////////////////////////
    editBoxHeight =
            font.getHeight() + (renderer.getBorderEditSize() << 1);
    // The edit fields are first laid out from y 0, with the password label below the name box plus
    // its height and 3 pixels, to measure where the form ends.
    buttonBoxHeight =
            font.getHeight() + (renderer.getBorderButtonSize() << 1);
    setNameTextX(10);
    setNameTextY(0);
    setPassTextX(10);
    setPassTextY(
            editNameBoxY +
            (renderer.getBorderEditSize() << 1) +
            font.getHeight() + 3);
    // Example with font height 12, edit border 2 and button border 3: name box at 12, password
    // label at 31, box at 43, form end at 59, button height 18.
    int endDialogPix = editPassBoxY +
            (renderer.getBorderEditSize() << 1) +
            font.getHeight();

    // If the form fits above the button strip, the name moves down one button height and the
    // password two, which is 18 and 36 in the example; otherwise the form is flagged to scroll.
    if (endDialogPix < (screenHeight - buttonBoxHeight)) {
        int i = buttonBoxHeight;
        setNameTextY(i);
        setPassTextY(editPassTextY + (i << 1));
    } else {
        scrollDialog = true;
    }

    editNameColor = 0x012D31;
    editNameBoxWidth = screenWidth - 20;

    editPassColor = 0x012D31;
    editPassBoxWidth = screenWidth - 20;
    // ////////////////////////////////////////

    scrollBarX = sizeScrollBox + 2;
    scrollBarY = editNameBoxY;
    // The scroll bar leaves a box of (tableWidth / 50) * 5 plus 2 pixels at each side; with a
    // table width of 176 that box is 15.
    scrollBarWidth = screenWidth - (sizeScrollBox << 1) - 4;

    int boxSize = (GameDef._WIDTH - 20) / 10;
    int keyboardY = boxSize * 6;
    int keyboardHeight =
            GameDef._HEIGHT - keyboardY;
    int keyboardWidth =
            GameDef._WIDTH - 2 * ((GameDef._WIDTH - boxSize * 10) >> 1);
    int charY = boxSize - font.getHeight() >> 1;
    int charX = boxSize - font.stringWidth("X") >> 1;
    VKey.initVkey(tableWidth, font);


    Debug.trace("ScorePosting - out");
}

protected void keyPressed(int keyCode) {

    boolean keyLeft = false;
    boolean keyRight = false;
    boolean keyDown = false;
    boolean keyUp = false;
    boolean keyFn1 = WholeGame.IS_FN1(keyCode);
    boolean keyFn2 = WholeGame.IS_FN2(keyCode);
    // Soft keys skip getGameAction and get NO_KEY, so a soft key never also counts as a direction.
    int gameAction = (keyFn1 || keyFn2) ? GameDef.NO_KEY : X.canvas.getGameAction(keyCode);

    // Each direction is accepted either from the game action or from one raw key code.
    if (gameAction == 19 ||
            keyCode == 9) {
        keyUp = true;
    }

    if (gameAction == 20 ||
            keyCode == 15) {
        keyDown = true;
    }

    if (gameAction == 21 ||
            keyCode == 11) {
        keyLeft = true;
    }

    if (gameAction == 22 ||
            keyCode == 13) {
        keyRight = true;
    }

    // MODE_SHOW_SCORES is the table view; MODE_GET_NAME and MODE_GET_NAME_PASS both run name
    // entry with the on-screen keyboard.
    switch (mode) {
        case GameDef.MODE_SHOW_SCORES:

            if (keyFn2) {
                renderer.hideScorePosting();

            } else if (keyDown) {

                // The selection stays within rows 0 to 8 and the table index within 0 to
                // countOfTables - 1; repaintX runs only on an actual change.
                if (activeItem < 8) {
                    activeItem++;
                    repaintX();
                }

            } else if (keyUp) {

                if (activeItem > 0) {
                    activeItem--;
                    repaintX();
                }

            } else if (keyLeft) {

                if (activeTable > 0) {
                    activeTable--;
                    repaintX();
                }

            } else if (keyRight) {

                if (activeTable < countOfTables - 1) {
                    activeTable++;
                    repaintX();
                }

            }

            break;

        case GameDef.MODE_GET_NAME:
        case GameDef.MODE_GET_NAME_PASS:
            // Both flags are cleared on every press, so VKey sees only the latest direction on the
            // next paint.
            bLeft = false;
            bRight = false;

            if (keyLeft) {
                bLeft = true;
            } else if (keyRight) {
                bRight = true;
            }

            VKey.keyPressed();

            // Fn1 copies the edit buffer into the selected row, keeps it as the default for the
            // next entry, saves the active table and returns to the score view.
            if (keyFn1) {
                mode = GameDef.MODE_NONE;

                tableName[activeTable][activeItem] = name.toString();
                lastEditedName = tableName[activeTable][activeItem];
                saveRMS();
                setMode(GameDef.MODE_SHOW_SCORES);
                repaintX();
            }

            // Fn2 deletes the char before the cursor in the active field.
            if (keyFn2 && (activeEdit == 0 ? name : pass).length() != 0) {
                removeCharFromComponent(activeEdit);
            }

            // Select appends the first character of the keyboard's current string to the active
            // field.
            if (keyCode == 12 || gameAction == 23) {
                chars = VKey.getString();
                setCharToComponent(activeEdit, true);
            }

            break;

        default:
            break;
    }

}

/**
 * Forwarded in every mode.
 */
protected void keyReleased(int keyCode) {
    VKey.keyReleased();

}


/**
 * Replaces both buffers with new copies and puts the cursor at the end of the chosen field.
 */
private void setEditComponents(String n, String p, int edit) {
    name = new StringBuffer(n);
    pass = new StringBuffer(p);

    activeEdit = edit;
    charOffsetIndex = 0;

    if (activeEdit == 0) {
        activeCharIndex = name.length();
    } else {
        activeCharIndex = pass.length();
    }

}

private boolean setChar(int keyCode) {
    return true;
}

/**
 * Appends only while the cursor is below 8, so a field holds at most 8 characters; after that each
 * new character overwrites the last one. Example: "ABCDEFGH" plus 'Z' becomes "ABCDEFGZ".
 */
private void setCharToComponent(int component, boolean append) {

    if (append && (activeCharIndex < 8)) {

        activeCharIndex++;
        charOffsetIndex = 0;
    } else {
        append = false;
    }

    switch (component) {
        case 0: // name
            if (append) {
                name.append(chars.charAt(charOffsetIndex));
            } else {
                name.setCharAt(activeCharIndex - 1, chars.charAt(charOffsetIndex));

            }

            break;
        case 1: // pass

            if (append) {
                pass.append(chars.charAt(charOffsetIndex));
            } else {
                pass.setCharAt(activeCharIndex - 1, chars.charAt(charOffsetIndex));
            }

            break;
    }

}

/**
 * Deletes the character before the cursor and moves the cursor back; at position 0 nothing
 * changes.
 */
private void removeCharFromComponent(int component) {

    switch (component) {
        case 0: // name

            if (activeCharIndex > 0) {
                --activeCharIndex;
                name.deleteCharAt(activeCharIndex);
            }

            break;
        case 1: // pass

            if (activeCharIndex > 0) {
                --activeCharIndex;
                pass.deleteCharAt(activeCharIndex);
            }

            break;
    }

}

/**
 * Out-of-range indexes are ignored and the current table stays.
 */
public void setActiveTable(int tbl) {

    if (tbl >= 0 && tbl < countOfTables) {
        activeTable = tbl;
    }

}

public int getActiveTable() {
    return activeTable;
}

public int getMode() {
    return mode;
}

private void setMode(int newMode) {
    this.mode = newMode;
}
private String gameName = null;

////////////////// utility
public final Vector separateText(char[] str, Font fnt, int width) {
    Vector result = new Vector();
    int len = str.length;
    int startIndex = 0;
    int lastOkIndex = 0;

    for (int i = 0; i < len; i++) {

        if ((str[i] == ' ') || (str[i] == '\n')) {

            if (fnt.charsWidth(str, startIndex, i - startIndex) < width) {

                if (str[i] == '\n') {
                    result.addElement(new String(str, startIndex, i - startIndex));
                    startIndex = i + 1;
                    lastOkIndex = startIndex;
                } else {
                    lastOkIndex = i;
                }

            } else {
                result.addElement(new String(str, startIndex, lastOkIndex - startIndex));
                startIndex = lastOkIndex + 1;
                lastOkIndex = startIndex;

                if (str[i] == '\n') {
                    // Steps back so the newline is measured again against the new line.
                    i--;
                }

            }

        }

    }

    if (startIndex < len) {

        // The tail is emitted whole if it fits; otherwise it is split once at the last remembered
        // break.
        if (fnt.charsWidth(str, startIndex, str.length - startIndex) < width) {
            result.addElement(new String(str, startIndex, len - startIndex));
        } else {
            result.addElement(new String(str, startIndex, lastOkIndex - startIndex));
            result.addElement(new String(str, lastOkIndex + 1, str.length - lastOkIndex - 1));
        }

    }

    return result;
}

/**
 * Returns the row in the active table with this id, or -1.
 */
private int checkItemById(int itemId) {

    for (int i = 0; i < 9; i++) {

        if (tableId[activeTable][i] == itemId) {
            return i;
        }

    }

    return -1;

}

/**
 * If the local-row rule allows it (a local entry with fewer than three local rows, or a remote
 * entry with at most three), the lowest non-local row is removed and the score is placed again.
 * Example: scores 900 down to 100 with no local rows and local 550: row 8 is dropped, its score
 * becomes 0, 550 lands at row 4 and rows 4 to 7 shift down.
 */
private void insertScoreToTable(int id, String user, String pass, int sc, boolean local, boolean sent) {
    int pos = getPositionForScore(sc);
    int localCount = getLocalCount();

    if ((local && localCount < 3) || (!local && localCount <= 3)) {
        // drop the lowest non-local entry
        int cnt = 8;

        // Steps upward over local rows so only a non-local row is removed.
        while (tableIsLocal[activeTable][cnt]) {
            cnt--;
        }

        for (int k = cnt; k < 8; k++) {
            tableId[activeTable][k] = tableId[activeTable][k + 1];
            // Moved rows lose their rank number until the renumbering pass below.
            tablePos[activeTable][k] = -1;
            tableName[activeTable][k] = tableName[activeTable][k + 1];
            tablePass[activeTable][k] = tablePass[activeTable][k + 1];
            tableScore[activeTable][k] = tableScore[activeTable][k + 1];
            tableIsLocal[activeTable][k] = tableIsLocal[activeTable][k + 1];
            tableIsSent[activeTable][k] = tableIsSent[activeTable][k + 1];
        }

        // A bottom score of 0 lets any positive score find a position.
        tableScore[activeTable][8] = 0;
        pos = getPositionForScore(sc);
    }

    if (pos != -1) {

        // Rows pos to 7 move down one place; the old row 8 is lost.
        for (int k = 7; k >= pos; k--) {
            tableId[activeTable][k + 1] = tableId[activeTable][k];
            tablePos[activeTable][k + 1] = tablePos[activeTable][k];
            tableName[activeTable][k + 1] = tableName[activeTable][k];
            tablePass[activeTable][k + 1] = tablePass[activeTable][k];
            tableScore[activeTable][k + 1] = tableScore[activeTable][k];
            tableIsLocal[activeTable][k + 1] = tableIsLocal[activeTable][k];
            tableIsSent[activeTable][k + 1] = tableIsSent[activeTable][k];
        }

        tableId[activeTable][pos] = id;
        tablePos[activeTable][pos] = pos + 1;
        tableName[activeTable][pos] = user;
        tablePass[activeTable][pos] = pass;
        tableScore[activeTable][pos] = sc;
        tableIsLocal[activeTable][pos] = local;
        tableIsSent[activeTable][pos] = sent;
        activeItem = pos;

        boolean flg = false;

        // trailing local entries at the bottom of the table get no position number
        for (int cnt = 8; cnt >= 0; cnt--) {

            // Example: rows 7 and 8 local and row 6 not gives ranks -1 for rows 8 and 7 and ranks
            // 1 to 7 for rows 0 to 6; only rows 6 to 8 can end up unnumbered.
            if ((cnt >= 6) && !flg && tableIsLocal[activeTable][cnt]) {
                tablePos[activeTable][cnt] = -1;
            } else {
                tablePos[activeTable][cnt] = cnt + 1;
            }

            if (!tableIsLocal[activeTable][cnt]) {
                flg = true;
            }

        }

    }

}

private String getGameName() {
    // Table 0 uses gameName alone; table j above 0 adds j + 1, so table 1 gives gameName followed
    // by "2".
    return gameName + (activeTable > 0 ? String.valueOf(activeTable + 1) : "");
}

/**
 * Returns the first row with a strictly lower score, so a tie goes below the existing entry.
 * Example: scores 300, 200, 100 and s 200 give 2; -1 if it beats no row.
 */
private int getPositionForScore(int s) {

    for (int i = 0; i < 9; i++) {

        if (s > tableScore[activeTable][i]) {
            return i;
        }

    }

    return -1;
}

/**
 * Empty fields between delimiters are kept, but nothing is added after a trailing delimiter.
 * Example: "a,,b," gives "a", "", "b".
 */
public Vector parse(String str, char delim) {
    char[] text = str.toCharArray();
    Vector result = new Vector();
    String s;
    int lastIndex = 0;
    for (int i = 0; i < text.length; ++i) {
        if (text[i] == delim) {
            s = new String(text, lastIndex, i - lastIndex);
            lastIndex = i + 1;
            result.addElement(s);
        }
    }
    if (lastIndex < text.length) {
        s = new String(text, lastIndex, text.length - lastIndex);
        result.addElement(s);
    }
    return result;
}

/**
 * Sends a GET request to url and reads the body to the end, keeping only the first 5 characters
 * unless acceptAll is set; any exception returns null, and both streams are closed in finally.
 */
private String doComm(String url, boolean acceptAll) {
    HttpConnection hc = null;
    InputStream is = null;
    StringBuffer sb = new StringBuffer();

    try {
        int ch;
        hc = (HttpConnection) Connector.open(url);

        if (hc == null) {
            Exception e = new Exception();
        }

        hc.setRequestMethod(HttpConnection.GET);
        is = hc.openInputStream();

        while ((ch = is.read()) != -1) {

            if (sb.length() < 5 || acceptAll) {
                sb.append((char) ch);
            }

        }

        Thread.yield();
    } catch (Exception ex) {
        return null;
    } finally {

        try {

            if (is != null) {
                is.close();
            }

            if (hc != null) {
                hc.close();
            }

        } catch (IOException ex1) {
        }

    }

    return sb.toString();
}

/**
 * Opens the active table's store without creating it and reads its first record in the same order
 * saveRMS writes it: per row an int id, int position, UTF name, UTF password, int score and two
 * booleans, then the last edited name. That name is shared across all tables, so the last table
 * loaded sets it.
 */
private void loadRMS() {
    RecordStore rs = null;
    try {
        rs = RecordStore.openRecordStore(HISCORE_STORE + String.valueOf(activeTable), false);
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        RMSId[activeTable] = re.nextRecordId();
        byte[] record = rs.getRecord(RMSId[activeTable]);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));

        for (int i = 0; i < 9; i++) {
            tableId[activeTable][i] = dis.readInt();
            tablePos[activeTable][i] = dis.readInt();
            tableName[activeTable][i] = dis.readUTF();
            tablePass[activeTable][i] = dis.readUTF();
            tableScore[activeTable][i] = dis.readInt();
            tableIsLocal[activeTable][i] = dis.readBoolean();
            tableIsSent[activeTable][i] = dis.readBoolean();

        }

        lastEditedName = dis.readUTF();
        rs.closeRecordStore();
    } catch (Exception ex) {
        // Any failure, including a missing store, writes the current rows, which creates the
        // store.
        saveRMS();

    } finally {

        try {

            if (rs != null) {
                rs.closeRecordStore();
            }

        } catch (Throwable th) {
        }

    }

}

/**
 * Tries stores HS0 to HS2, a fixed three whatever countOfTables is, and stops at the first
 * deletion that fails, so a missing HS1 leaves HS2 in place.
 */
public void deleteRMS() {
    String name = "";

    for (int j = 0; j < 3; j++) {

        try {
            name = HISCORE_STORE + String.valueOf(j);
            RecordStore.deleteRecordStore(name);
        } catch (Exception ex) {
            break;
        }

    }

}

/**
 * Writes only the active table, in the layout loadRMS reads; the first save keeps the new record
 * id and later saves overwrite that record. Errors are ignored.
 */
public void saveRMS() {
    RecordStore rs = null;

    try {
        rs = RecordStore.openRecordStore(HISCORE_STORE + String.valueOf(activeTable), true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        for (int i = 0; i < 9; i++) {
            dos.writeInt(tableId[activeTable][i]);
            dos.writeInt(tablePos[activeTable][i]);
            dos.writeUTF(tableName[activeTable][i]);
            dos.writeUTF(tablePass[activeTable][i]);
            dos.writeInt(tableScore[activeTable][i]);
            dos.writeBoolean(tableIsLocal[activeTable][i]);
            dos.writeBoolean(tableIsSent[activeTable][i]);
        }

        dos.writeUTF(lastEditedName);

        if (RMSId[activeTable] == -1) {
            RMSId[activeTable] = rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);

        } else {
            rs.setRecord(RMSId[activeTable], baos.toByteArray(), 0, baos.toByteArray().length);
        }

        rs.closeRecordStore();
    } catch (Exception ex) {

    } finally {

        try {

            if (rs != null) {
                rs.closeRecordStore();
            }

        } catch (Throwable th) {
        }

    }

}

    boolean isLeftPressed(int x,int y)
    {
        // The bottom-left button area, extended by 2 pixels; isRightPressed below checks the
        // bottom-right area in the same way.
        return (y > (GameDef._HEIGHT-Resources.iButtonH - 2)) && (x < Resources.iButtonW + 2);
    }
    boolean isRightPressed(int x,int y)
    {
        return (y > (GameDef._HEIGHT-Resources.iButtonH - 2)) && (x > (GameDef._WIDTH-Resources.iButtonW - 2));
    }
    int iPointerX = 0;
    int iPointerY = 0;
    /**
     * Taps on the soft-button areas become Fn presses, with the right button checked first. In the
     * name modes, taps on the keyboard arrows or the select key act like those keys, and a tap on
     * an edit box selects that field; other taps fall through to the screen-region mapping below.
     */
    protected void pointerPressed(int x,int y)
    {

        if (isRightPressed(x,y))
        {
            keyPressed(WholeGame.KEY_FN2);
            return;
        }
        if (isLeftPressed(x,y))
        {
            keyPressed(WholeGame.KEY_FN1);
            return;
        }
        switch (mode) {
            case GameDef.MODE_SHOW_SCORES:
                break;
            case GameDef.MODE_GET_NAME:
            case GameDef.MODE_GET_NAME_PASS:
            bLeft = false;
            bRight = false;
            VKey.keyPressed();
            if (VKey.isVKeyLeft(x,y))
            {
                bLeft = true;
                return;
            }
            if (VKey.isVKeyRight(x,y))
            {
                bRight = true;
                return;
            }
            if (VKey.isVKeySelect(x,y))
            {
                chars = VKey.getString();
                charOffsetIndex = 0;
                setCharToComponent(activeEdit, true);
                return ;
            }
                // Rebuilding the buffers from themselves only switches the active field and moves
                // the cursor to the end of its text.
                if (x >= editNameBoxX && x < editNameBoxX + editNameBoxWidth)
                {
                    if (y >= editNameBoxY && y < editNameBoxY + editBoxHeight)
                    {
                        setEditComponents(name.toString(),pass.toString(),0);
                    }
                    if (y >= editPassBoxY && y < editPassBoxY + editBoxHeight)
                    {
                        setEditComponents(name.toString(),pass.toString(),1);
                    }
                }
                break;
            default:
                return;
        }
        // The screen splits into thirds: the top third is up, the bottom third above the menu
        // strip is down, and the middle third is left or right by horizontal thirds, with its
        // centre doing nothing.
        int iHeight = GameDef._HEIGHT/3;
        int menuHeight = X.canvas.menuRectHeight;

        // screen regions are sent as the key codes keyPressed reads as up, down, left and right
        if (y < iHeight)
        {
            keyPressed(9);
        }
        if (y >= (GameDef._HEIGHT-iHeight) && y<(GameDef._HEIGHT-menuHeight))
        {
            keyPressed(15);
        }
        if (y>= iHeight && y<(iHeight*2))
        {
            int iWidth = GameDef._WIDTH/3;
            if (x < iWidth)
            {
                keyPressed(11);

            }
            if (x >= (iWidth*2))
            {
                keyPressed(13);

            }
        }
    }
    protected void pointerReleased(int x,int y)
    {
        // Forwarded in every mode, matching keyReleased.
        VKey.keyReleased();
    }

}
