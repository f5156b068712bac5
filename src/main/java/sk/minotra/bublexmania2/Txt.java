/*
 * Wraps a string into lines narrower than a given width, centres each line across GameDef._WIDTH
 * and draws them with the system font (type 0) or a bitmap font (type 1, upper-cased). Every field
 * is static, so the constructor, which picks bitmap glyph tables by screen width, and prepareText
 * set state shared by all instances. Call prepareText before drawing; the windowed drawText sets
 * how many lines fit, which scrollTxtDn and bDnArr then read.
 */
package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Txt
{
    private static Vector vecTexts;
    /**
     * One x position per wrapped line; prepareText sizes it to the text.
     */
    private static int[] iActualTextPosX = new int[ 10 ];
    private static int iActualTextPosY;
    private static int iFontHeight;
    
    /**
     * First line shown by the windowed drawText; prepareText resets it and the scroll methods move
     * it.
     */
    private static int iActualLine = 0;
    /**
     * Set only by the windowed drawText, so it stays 0 until that has run once.
     */
    private static int iMaxLineOnScreen = 0;
    
    private static int iTextLines;
    /**
     * Top offset that centres the wrapped block inside the height given to prepareText.
     */
    private static int iDiffPosY;
    private static Font sysFnt;
    private static int iSysFntH;
    private static int iBmpFntH;
    private static int iFontType;
    
    private static BmpFont bmpFnt; 
        
    
    /**
     * w 480 and 240 pick the matching glyph position and width tables; any other w keeps whatever
     * bmpFnt was set before.
     */
    Txt( Image imgFnt, int w )
    {
        vecTexts = new Vector();
        
        sysFnt = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, 12 );
        iSysFntH = sysFnt.getHeight();        
        iBmpFntH = sysFnt.getHeight();
        if( w ==480)
        bmpFnt = new BmpFont(imgFnt, Fnt.caFontChar, Fnt.iaFontCharXPos, Fnt.iaFontCharWidth, 0, false);
        if( w ==240)
        bmpFnt = new BmpFont(imgFnt, Fnt.caFontChar, Fnt.iaFontCharXPos240x320, Fnt.iaFontCharWidth240x320, 0, false);
        iBmpFntH = bmpFnt.iHeight;        
    }
    
    public int getLinesCount()
    {
        return vecTexts.size();
    }
    
    public int getActiveFontHeight( )
    {
        return iFontHeight;
    }
    
    // Separate text into legible lines
    public void prepareText( String str, int w, int h ,int iFntType )
    {
        // A new text starts unscrolled at its first line, with no vertical offset.
        iDiffPosY = 0;
        iActualLine = 0;
        iFontType= iFntType;
       
        if(iFntType==0)
        {
            vecTexts = separateText( str, w, iFntType );
            iFontHeight = iSysFntH;
        }else if(iFntType==1)
        {
            vecTexts = separateText( str, w, iFntType );
            iFontHeight = iBmpFntH;
        }
        
        iTextLines = vecTexts.size();
        iActualTextPosX = new int[ iTextLines ];
        
        if(iFntType==0)
        {
            for( int i = 0; i < iTextLines; i++ )
            {
                // Centres each line: a 240-wide screen and a 100-wide line give x = (240 - 100) >>
                // 1 = 70.
                iActualTextPosX[i] = ( GameDef._WIDTH - sysFnt.stringWidth( vecTexts.elementAt( i ).toString() ) ) >> 1;                
            }
        }else if(iFntType==1)
        {
            for( int i = 0; i < iTextLines; i++ )
            {
                iActualTextPosX[i] = ( GameDef._WIDTH - bmpFnt.GetTextWidth( vecTexts.elementAt( i ).toString().toUpperCase() ) ) >> 1;
            }
            
        }
        
        // h 0 keeps the block at the top; otherwise h 200 with five 16-pixel lines gives (200 -
        // 80) >> 1 = 60, and the offset turns negative when the text is taller than h.
        if( h != 0 )
        iDiffPosY = ( h - ( iTextLines * iFontHeight ) ) >> 1;
}    
    
    /**
     * Greedy wrap that breaks only at spaces and newlines, keeping iLastOkIndex as the last break
     * that still fit. With 10-pixel characters and width 60, "aa bb cc" fits up to its second
     * space, and the leftover step then emits "aa bb" and "cc".
     */
    public static final Vector separateText( String strText, int iWidth, int iFontType )
    {
        final char[] acText = strText.toCharArray();
        final Vector vecResult = new Vector();
        final int iLen = acText.length;
        int iStartIndex = 0, iLastOkIndex = 0;
        
        for( int i = 0; i < iLen; i++ )
        {
            if( acText[ i ] == ' ' || acText[ i ] == '\n' )
            {
                // The fit test is strict, so a segment exactly iWidth wide counts as too wide.
                if( getCharsWidth( acText, iStartIndex, i - iStartIndex, iFontType ) < iWidth )
                {
                    if( acText[ i ] == '\n' )
                    {
                        // A newline that fits ends the line there; the newline itself is not kept.
                        vecResult.addElement( new String( acText, iStartIndex, i - iStartIndex ) );
                        iLastOkIndex = iStartIndex = i + 1;
                    }
                    else
                        iLastOkIndex = i;
                }
                else if( iLastOkIndex > iStartIndex )
                {
                    vecResult.addElement( new String( acText, iStartIndex, iLastOkIndex - iStartIndex ) );
                    // Stepping back makes the loop see this newline again, measured from the new
                    // line start.
                    if ( acText[ i ] == '\n' ) --i;
                    // The next line starts after the break space.
                    iStartIndex = acText[ iLastOkIndex ] == ' ' ? iLastOkIndex + 1 : iLastOkIndex;
                    iLastOkIndex = i + 1;
                }
                else
                {
                    // No break fit since the line start, so the over-wide segment becomes its own
                    // line and the break character is dropped.
                    vecResult.addElement( new String( acText, iStartIndex, i - iStartIndex ) );
                    iLastOkIndex = iStartIndex = i + 1;
                }
            }
        }
    
        // Leftover text after the last break. If it is too wide, it is split at the last fitting
        // break since the line start, and a break space itself is dropped; with no such break it
        // stays whole.
        if( iStartIndex < iLen )
        {
            if ( iLastOkIndex <= iStartIndex || getCharsWidth( acText, iStartIndex, acText.length - iStartIndex, iFontType ) < iWidth )
                vecResult.addElement( new String( acText, iStartIndex, iLen - iStartIndex ) );
            else
            {
                vecResult.addElement( new String( acText, iStartIndex, iLastOkIndex - iStartIndex ) );
                iStartIndex = acText[ iLastOkIndex ] == ' ' ? iLastOkIndex + 1 : iLastOkIndex;
                vecResult.addElement( new String( acText, iStartIndex, iLen - iStartIndex ) );
            }
        }
    
        System.gc();
    
        return vecResult;
    }

    /**
     * Type 0 measures with the system font; every other type uses the bitmap font.
     */
    public static final int getCharsWidth( char[] acText, int iOffset, int iLength, int ifntType )
    {
        if( ifntType==0 )return sysFnt.charsWidth( acText, iOffset, iLength );
        return bmpFnt.getCharsWidth( acText, iOffset, iLength);
    }
    
    /**
     * Draws every wrapped line from posY down, one font height apart; type 0 draws white system
     * text with anchor 0, which MIDP treats as TOP | LEFT.
     */
    public static final void drawText( Graphics g, int posY )
    {
        iActualTextPosY = posY;
   
        if(iFontType==0)
        {
            g.setColor(0xffffff);
            g.setFont( sysFnt );
            
            for( int i = 0; i < iTextLines; i++ )
            {   
                g.drawString(vecTexts.elementAt( i ).toString(), iActualTextPosX[i], iActualTextPosY, 0);
                iActualTextPosY += iFontHeight;
            }
        }else if(iFontType==1)
        {
            for( int i = 0; i < iTextLines; i++ )
            {
                bmpFnt.DrawText( g, iActualTextPosX[i], iActualTextPosY, vecTexts.elementAt( i ).toString().toUpperCase());
                iActualTextPosY += iFontHeight;
            }
        }
    }
    
    public static final void drawCenteredText( Graphics g, int posY )
    {
        drawText( g, iDiffPosY + posY );
    }
    public static int getSysFntH()
    {
        return iSysFntH;
    }
    public static int getBmpFntH()
    {
        return iBmpFntH;
    }
    /**
     * Unlike the other bitmap paths, this does not upper-case, and x moves the result by half its
     * value: screen 240, text 100 and x 20 give (240 - 100 + 20) >> 1 = 80.
     */
    public static void paintBmpTextCenter(Graphics g, String str, int x,int y)
    {      
        bmpFnt.DrawText(g,(GameDef._WIDTH-bmpFnt.GetTextWidth(str)+x)>>1,y,str);
    }
    
    public static int getVecSize()
    {
        return iTextLines;
    }
    
    public void scrollTxtUp()
    {
        iActualLine--;
        if(iActualLine<0)iActualLine=0;
    }
    

    /**
     * Clamps to the last start that still fills the window, 14 for 20 lines with 6 on screen; the
     * second clamp covers a window taller than the text.
     */
    public void scrollTxtDn()
    {
        iActualLine++;
        if(iActualLine>vecTexts.size()-iMaxLineOnScreen)iActualLine=vecTexts.size()-iMaxLineOnScreen;    
        if(iActualLine<0)iActualLine=0;
    }
    
    public boolean bUpArr()
    {
        if(iActualLine==0)return false;
        else
        return true;
    }
    
    /**
     * False when the whole text fits the window, otherwise true until iActualLine reaches the last
     * start.
     */
    public boolean bDnArr()
    {        
        if(iMaxLineOnScreen>=vecTexts.size())
        {
            return false;
        }else
            if(iActualLine<vecTexts.size()-iMaxLineOnScreen)
        {
            return true;
        }else
        return false;
    }    
    
    /**
     * Shows h / iFontHeight lines starting at iActualLine, at most the text's lines. For example,
     * h 100 with font height 16 gives 6 lines.
     */
    public static final void drawText( Graphics g, int posY ,int h )
    {
        iActualTextPosY = posY;
         
        iMaxLineOnScreen = Math.min( h/ iFontHeight, vecTexts.size() );  
        if(iFontType==0)
        {
            g.setColor(0xffffff);
            g.setFont( sysFnt );
             
            for( int i = 0; i < iMaxLineOnScreen; i++ )
            {   
                g.drawString(vecTexts.elementAt( iActualLine+i ).toString(), iActualTextPosX[iActualLine+i], iActualTextPosY, 0);
                iActualTextPosY += iFontHeight;
            }
        }else if(iFontType==1)
        {
            for( int i = 0; i < iMaxLineOnScreen; i++ )
            {
                bmpFnt.DrawText( g, iActualTextPosX[iActualLine+i], iActualTextPosY, vecTexts.elementAt( iActualLine+i ).toString().toUpperCase());             
                iActualTextPosY += iFontHeight;             
            }
        }
    }
}
