/*
 * Looks up localized UI strings and draws text and digit strips for the game. getString scans the
 * binary resource at STRING_BIN, which holds a count followed by id and value UTF pairs, and
 * getHashedString caches each string it finds in hashedStrings. The loadTextResource variants read
 * a whole text resource into a StringBuffer and pass it through fromUTF8. The static helpers
 * measure and draw with either the bitmap font WholeGame.fontGraphic (index 0, upper-cased) or the
 * system font in font (index 1), aligned to the clip.
 */
package sk.minotra.bublexmania2;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Texts
{	
	// STRINGS IDs
    static final String IDS_MENU                  = "0";//Main menu	
	/**
	 * Ids are decimal strings that getString compares with equals against the ids in the string
	 * file, so each must match an entry there exactly.
	 */
	static final String IDS_LSCORE                = "1";// Score:	
	static final String IDS_LCOMPLETED            = "2";// Completed: 	
	static final String IDS_LBUBBLES              = "3";// Bubbles:	
	static final String IDS_LFISHES               = "4";// Fishes:	
	static final String IDS_LTIME                 = "5";// Time:	
	static final String IDS_LMEDAL                = "6"; //// Medal:	
	static final String IDS_TOTAL_SCORE           = "7";//Total Score:	
	static final String IDS_BONUS_FT              = "8";//Bonus for free turns:	
	static final String IDS_BONUS_TIME            = "9";//Bonus for time:	
	static final String IDS_PSCORE                = "10";//Your Score:	
	static final String IDS_BUBBLES               = "11";//Bubbles removed:	
	static final String IDS_PTIME                 = "12";//Your time:	
	static final String IDS_TBUBBLES              = "13";//Total bubbles removed:	
	static final String IDS_TTIME                 = "14";//Total time:	
	static final String IDS_GAMES_PLAYED          = "15";//Games played: 	
	static final String IDS_TSCORE                = "16";//Total score:	
	static final String IDS_TOTSCORE              = "17";//Highscore:	 	
	static final String IDS_ASCORE                = "18";//Average score:  	
	static final String IDS_COMPLETED_AT          = "19";//Completed at	
	static final String IDS_AC_LOCKED             = "20";//Locked achievement:	
	static final String IDS_NOT_PLAYED            = "21";/// Not played yet	
	static final String IDS_NEW_GAME              = "22";//New game	
	static final String IDS_MAP                   = "23";//Levels map	
	static final String IDS_CONTINUE              = "24";//Continue	
	static final String IDS_OPTIONS               = "25";//Settings	
	static final String IDS_INSTRUCTIONS          = "26";//Help	
	static final String IDS_CREDITS               = "27";//About	
	static final String IDS_ABOUT                 = "28";//About	
	static final String IDS_HIGHSCORE             = "29";//Top scores	
	static final String IDS_QUIT                  = "30";//Exit	
	static final String IDS_RESTART               = "31";//New Game	
	static final String IDS_STATS_ARCADE          = "32";//My stats in Arcade	
	static final String IDS_STATS_STORY           = "33";//My stats in Story	
	static final String IDS_RESET                 = "34";//Reset stats	 
	static final String IDS_ACHIEVEMENTS          = "35";//Achievements	
	static final String IDS_AC_UNLOCKED       	= "36";//Unlocked achievement	
	static final String IDS_STORY_MODE         	= "37";//Story mode	
	static final String IDS_ARCADE_MODE        	= "38";//Arcade mode	
	static final String IDS_PROFILE	           	= "39";//Profile	
	static final String IDS_VIBRATION 	       	= "40";//Vibration	
	static final String IDS_MUSIC              	= "41";//Music	
	static final String IDS_MUSIC_VOL       	= "42";//Music volume	
	static final String IDS_SOUNDS              = "43";//Sounds	
	static final String IDS_SOUNDS_VOL      	= "44";//Sounds volume	
	static final String IDS_SAVE               	= "45";//Save	
	static final String IDS_BACK                = "46";//Back	
	static final String IDS_OPT_ON         		= "47";//On	
	static final String IDS_OPT_OFF          	= "48";//Off	
	static final String IDS_TOPSCORE 			= "49";//High scores	
	static final String IDS_SEND              	= "50";//Send	
	static final String IDS_SENDING           	= "51";//Sending...	
	static final String IDS_ENTERNAME         	= "52";//Enter name	
	static final String IDS_LEVELCOMPL        	= "53";//Level completed	
	static final String IDS_LEVELFAILED       	= "54";//Level failed	
	static final String IDS_GAMEOVER	       	= "55";//Game Over	
	static final String IDS_GAMECOMPLETED      	= "56";//Completed	
	static final String IDS_ASKMUSIC           	= "57";//Would u like to play music	
	static final String IDS_YES              	= "58";//Yes	
	static final String IDS_NO              	= "59";//No	
	static final String IDS_PLAY             	= "60";//Play	
	static final String IDS_SC_SEND           	= "61";//Send	
	static final String IDS_SC_ENTERPASS      	= "62";//Enter password	
	static final String IDS_SC_ENTERNAME      	= "63";//Enter username	
	static final String IDS_SC_OK             	= "64";//OK	
	static final String IDS_SC_CLEAR          	= "65";//Clear	
	static final String IDS_SC_ENTER_PASS_FOR_USERNAME	//Enter password for username 	
                                              	= "66";
	static final String IDS_SC_VERIFYING_USER_PASS	//Verifying username and password ...
											  	= "67";	                                            
	static final String IDS_SC_CANNOT_CONNECT_TO_SRV	//Cannot connect to the server.	
                                              	= "68";
	static final String IDS_SC_WRONG_PASSWORD 	//Wrong password!	
                                              	= "69";
	static final String IDS_SC_SENDING_SCORE  	= "70";//Sending score to the server...
	static final String IDS_SC_SYNCHRONIZE    	= "71";//Synchronize your achievements
	static final String IDS_BUY_GAME          	= "72";//Do you want to buy the full version now?	
	static final String IDS_BUY_GAME_TEXT		= "73";//Text that is displayed if you choosed No as an answer to Do you want to buy the full version now?		
	static final String IDS_SC_SYNCHRONIZING  	= "74";//Synchronizing your achievement			

    static final int STRING_ENTER_NAME = 0;
    static final int STRING_ENTER_PASS = 1;    
    static final int STRING_OK = 2;
    static final int STRING_CLEAR = 3;
    static final int STRING_SEND = 4;
    static final int STRING_ENTER_PASS_FOR_USERNAME = 5;    
	static final int STRING_VERIFYING_USER_PASS = 6;
	static final int STRING_CANNOT_CONNECT_TO_SRV = 7; 	
	static final int STRING_WRONG_PASSWORD = 8;	
    static final int STRING_SENDING_SCORE = 9;
    static final int STRING_BACK = 10;    
	static final int STRING_SYNCHRONIZE = 11;
	static final int STRING_SYNCHRONIZING = 12;
	static final int STRING_DEMO_TEXT = 13;

    // Table of modes.
    static final int MODE_NONE					= -1;
    static final int MODE_GET_NAME				= 0;
	static final int MODE_GET_NAME_PASS			= 1;
	static final int MODE_SHOW_SCORES			= 2;
	static final int MODE_VERIFY_ACCOUNT		= 3;
	static final int MODE_ENTER_PASS_DLG		= 4;
	static final int MODE_SENDING_SCORE			= 5;
	static final int MODE_ERROR_CONNECT			= 6;
	static final int MODE_WRONG_PASS			= 7;
	static final int MODE_EDIT_LENGTH			= 8;
	static final int MODE_SYNCHRO				= 8;
    
    
	static final int TABLE_LOCAL_COUNT = 3;
	static final int TABLE_COUNT = 9;
	
    static final int EDIT_NAME		= 0;
	static final int EDIT_PASS		= 1;
        
    /**
     * Height of the selected system font; setFontSize refreshes it, and the button helpers place
     * text from it.
     */
    static int iFontHeight;
    static Font font = null, fontMedium = null, fontSmall = null, fontMediumBold = null, fontSmallBold = null;
    
    /**
     * STRING_BIN is built from strPrefix once, at class initialization, so assigning a new
     * strPrefix later leaves STRING_BIN unchanged unless it is reassigned too.
     */
    public static  String strPrefix = "/en/";//Language
    public static String STRING_BIN = strPrefix + "m.cs";

    /**
     * Working buffer of the one-argument loadTextResource; it is cleared at the start of each load
     * and ends holding the decoded text.
     */
    public StringBuffer stringBuffer = new StringBuffer();
    final Hashtable hashedStrings = new Hashtable(); 

    	
	/**
	 * Must run before any system-font drawing: setFontSize(8) selects fontMedium and sets
	 * iFontHeight, which the drawing helpers read.
	 */
	static final void initFont(){
		fontMedium = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, 12 );
		fontSmall = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		fontMediumBold = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, 12 );
		fontSmallBold = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
		setFontSize( 8 );
    }

	 /**
	  * Sizes 8 and 12 both select fontMedium and 16 selects fontMediumBold; any other size keeps
	  * the previous font, and iFontHeight is recomputed on every call.
	  */
	 static final void setFontSize( int size ){
	        switch( size ){
	            case  8: font = fontMedium; break;
	            case 12: font = fontMedium; break;
	            case 16: font = fontMediumBold; break;
	        }
	        iFontHeight = font.getHeight();		
	 }
	    
     
	 /**
	  * Index 0 measures the upper-cased text with the bitmap font, matching what drawStr draws;
	  * index 1 uses the system font; any other index gives 0.
	  */
	 static final int strWidth(String str, int iNbFnt){
		 int w=0;		 		
		 if(iNbFnt==0)
		 w=WholeGame.fontGraphic.GetTextWidth(str.toUpperCase());		 
		 if(iNbFnt==1)
		 w= font.stringWidth( str );		 
		 return w;
	 }
	 
     /**
      * Index 0 draws the upper-cased text with the bitmap font at posy minus that font's height;
      * index 1 uses the system font anchored VCENTER | LEFT at posy; any other index draws
      * nothing.
      */
     static final void drawStr( String str, int posx, int posy, Graphics graphics,int iFont )
     {   
         if(iFont==0)
         WholeGame.fontGraphic.DrawText( graphics, posx, posy - WholeGame.fontGraphic.iHeight, str.toUpperCase() );
         if(iFont==1)
         {
         graphics.setFont( font );
         graphics.drawString( str, posx, posy, Graphics.VCENTER |  Graphics.LEFT );
         }
     }
    
     /**
      * Centres in the clip, but the width always comes from the bitmap font whatever iNbFont is.
      * With clip x 0, clip width 240 and a 100-wide text, x is (240 - 100) / 2 = 70.
      */
     static final void drawCenterString( String s, int y, Graphics g, Canvas c, int iNbFont)
     {
         int x = g.getClipX() + ((g.getClipWidth() - strWidth( s ,0)) / 2) ;
        drawStr( s, x, y, g,iNbFont );
     }     
     
     /**
      * Centres on clip x plus canvas width rather than on the clip, always with the bitmap font:
      * clip x 0, a 240-wide canvas and a 60-wide text give x = (240 - 60) / 2 = 90.
      */
     static final void drawCenterString2( String s, int y, Graphics g, Canvas c )
     {
        int x = ( g.getClipX()+c.getWidth() - strWidth( s ,0) ) / 2;
        drawStr( s, x, y, g,0);
     }
            
     static final void drawLeftString( String s, int y, Graphics g, Canvas c, int iNbFont )
     {
        int iLeftS = g.getClipX();
        if(iLeftS<0)iLeftS=0;
         
        drawStr( s, iLeftS + 3, y, g, iNbFont );
     }
    
     static final void drawLeftButton( String s, Graphics g, Canvas c )
     {
        // y is GameDef._HEIGHT minus iFontHeight minus 1, so the system font height sets the
        // spacing although the bitmap font draws the label.
        drawLeftString( s, GameDef._HEIGHT - iFontHeight - 1, g, c, 0 );
     }
        
     static final void drawRightString( String s, int y, Graphics g, Canvas c, int iNbFont )
     {        
         // Right-aligns 3 pixels inside the clip using the bitmap font width: clip x 0, clip width
         // 240 and a 50-wide text give x = 240 - 50 - 3 = 187.
         int x = g.getClipX() + ((g.getClipWidth() - strWidth( s ,0)) - 3) ;        
        drawStr( s, x, y, g, iNbFont );
     }
    
     static final void drawRightButton( String s, Graphics g, Canvas c )
     {
        drawRightString( s, GameDef._HEIGHT - iFontHeight - 1, g, c, 0 );
     }
     
     /**
      * Draws each character as one cell of a horizontal glyph strip whose cells are the image
      * width divided by the charSet length; a null string draws nothing, and the clip is left on
      * the last cell.
      */
     static final void drawNumbers( Graphics g, Image imgFont, String string, int x, int y, String charSet )
     {
    	 int fntWidth = imgFont.getWidth()/charSet.length();
    	 int fntHeight = imgFont.getHeight();
    	 int num=0;
    	 int xxMove=0;
         if( string != null ){  
             for( int loop = 0; loop < string.length(); loop++ ){
                 // A character missing from charSet gives -1, which pushes the strip right of the
                 // clip, so that cell stays blank while x still advances.
                 num=charSet.indexOf(string.charAt( loop )); 
                 g.setClip(x, y, fntWidth, fntHeight);
                 xxMove=fntWidth*num;
                 // Shifting the strip left by index times cell width puts that glyph under the
                 // clip; anchor 20 is TOP | LEFT. A 120-wide image and 12 characters give 10-wide
                 // cells, so '5' draws the strip at x - 50; x then advances one pixel less than a
                 // cell.
                 g.drawImage( imgFont, x-xxMove, y, 20 );
                 x+=fntWidth-1;
             }    
         }
     }

     /**
      * Same strip drawing as drawNumbers, with the fixed cell size Resources.iCharW1 by iCharH1
      * and the NUMBERS_12 set; str must not be null.
      */
     static final void drawBarNumbers1( Graphics g, Image img, String str, int x, int y )
     {
    	 int num=0;             
         for( int loop = 0; loop < str.length(); loop++ ){
             num=NUMBERS_12.indexOf(str.charAt( loop ));
             g.setClip(x, y, Resources.iCharW1, Resources.iCharH1);
             g.drawImage( img, x-(Resources.iCharW1*num), y, 20 );
             x+=Resources.iCharW1-1;
         }    
     }     

     static final void drawBarNumbers2( Graphics g, Image img, String str, int x, int y )
     {
    	 int num=0;             
         for( int loop = 0; loop < str.length(); loop++ ){
             num=NUMBERS_12.indexOf(str.charAt( loop ));
             g.setClip(x, y, Resources.iCharW2, Resources.iCharH2);
             g.drawImage( img, x-(Resources.iCharW2*num), y, 20 );
             x+=Resources.iCharW2-1;
         }    
     }     

     
     static String NUMBERS = "0123456789:x";
     static final String NUMBERS_12 = "0123456789:x";
     
     /**
      * Decodes UTF-8 sequences of one to three bytes. No character yields more chars than it has
      * bytes, so an array of the input length always suffices and nCount trims it. A multi-byte
      * lead at the very end reads past the array and throws ArrayIndexOutOfBoundsException.
      */
     String fromUTF8(byte[] b_array)
     {
    	 int nLength = b_array.length;
         char[] c_array = new char[nLength];
         int nCount = 0;
         for (int i = 0; i < nLength; ++i)
         {
	 		  int nCharCode = b_array[i] & 0xFF;
         	  if (nCharCode < 0x80) c_array[nCount++] = (char)nCharCode;
         	  else if (nCharCode < 0xE0)
         	  {
         		  // The two-byte form takes 5 bits from the lead and 6 from the next byte: C3 A9
         		  // gives (0x03 << 6) | 0x29 = 0xE9.
         		  nCharCode =  ((nCharCode & 0x1F) << 6 ) | (b_array[++i] & 0x3F);
            	  c_array[nCount++] = (char)nCharCode;
         	  }
         	  else
         	  {
        		  nCharCode = ((nCharCode & 0x0F) << 12) | ((b_array[++i] & 0x3F) << 6) | (b_array[++i] & 0x3F);
        		  // skip the byte order mark
        		  if (nCharCode != 0xFEFF) c_array[nCount++] = (char)nCharCode;
         	  }
         }

         return new String(c_array, 0, nCount);
     }

     /**
      * Reads chars through a reader in the platform default encoding, turns the text back into
      * default-encoding bytes, and decodes those with fromUTF8. Returns true only when reading
      * finished; after an exception the decode still runs on whatever was read, and a missing
      * resource leaves the buffer empty because InputStreamReader throws on the null stream.
      */
     final boolean loadTextResource(String resName)
     {
 	   Debug.trace( "loadTextResource() - in" );
 	   boolean bRet = false;
 	   stringBuffer.setLength(0);
 	   
 	   try
 	   {
 		   	InputStream inputStream = getClass().getResourceAsStream( resName );
 		   	InputStreamReader reader = new InputStreamReader( inputStream );

 		   	for ( int ch = reader.read(); ch != -1; ch = reader.read() ) stringBuffer.append( (char)ch );
 		   	reader.close();

 		   	bRet = true;

 		   System.gc(); 
 	   } catch ( Throwable e ) { Debug.trace( "loadTextResource exception : " + e.toString() ); }
 	   
 	   String tmpString=fromUTF8(stringBuffer.toString().getBytes());
 	   stringBuffer.setLength(0);stringBuffer.append(tmpString);
 	   
       System.gc();       
       
       System.out.println( "loadTextResource() - out" );
       
       return bRet;
     }
     
     /**
      * Replaces the buffer contents with the cached string; an id absent from the file appends the
      * text null, as StringBuffer.append does for a null String.
      */
     final void loadTextFromRes(String sID, StringBuffer stringBuffer)
     {
    	 String tmpString= getHashedString(sID);
    	 
    	 stringBuffer.setLength(0);stringBuffer.append(tmpString);        	 
    	 System.gc();
     }
     /**
      * Builds a fixed two-line header, a line with v and the MIDlet-Version property, a blank
      * line, and then the string for sID.
      */
     final void loadInstructionTxt(String sID, StringBuffer stringBuffer)
     {
    	 stringBuffer.setLength(0);
    	 stringBuffer.append("CANDY BUBBLE SPLASH \n Sample Games Ltd \n");
    	 stringBuffer.append("v ");
    	 stringBuffer.append(X.singleton.getAppProperty("MIDlet-Version"));
    	 stringBuffer.append("\n \n");
     	 String tmpString= getHashedString(sID);        	 
     	 stringBuffer.append(tmpString);
     	 System.gc();
      }     
    
    /**
     * Same read and decode as the one-argument version, but into the caller's buffer, with the
     * lookup through Common._class and memory release through Common.garbageCollect.
     */
    final boolean loadTextResource( String resName, StringBuffer stringBuffer )
     {
         Debug.trace( "loadTextResource() - in" );
         System.out.println("resName: "+resName);
         
         boolean bRet = false;        
         stringBuffer.setLength(0);        
         
         try
         {
             InputStream inputStream = Common._class.getResourceAsStream( resName );
             InputStreamReader reader = new InputStreamReader( inputStream );            
             
             for ( int ch = reader.read(); ch != -1; ch = reader.read() )
             {
                 stringBuffer.append( (char) ch );                
             }
             reader.close();
            
             bRet = true;
            
             Common.garbageCollect();
         }
         catch ( Throwable e )
         {
             Debug.trace( "loadTextResource exception : " + e.toString() );            
         }         
         String tmpString=fromUTF8(stringBuffer.toString().getBytes());
         stringBuffer.setLength(0);              
 	     stringBuffer.append(tmpString);
        
         Common.garbageCollect();
        
         Debug.trace( "loadTextResource() - out" );        
        
         return bRet;
     }

    /**
     * Opens STRING_BIN on every call and scans it linearly: an int count, then that many id and
     * value pairs in modified UTF. The first matching id returns its value trimmed, and the
     * finally block closes the stream on that early return too. A missing id, a count of 0 or
     * below, a missing file or a read error all give null.
     */
    final String getString(final String id)
    {
        InputStream is = null;
		try
		{
			is  = this.getClass().getResourceAsStream(STRING_BIN);
			DataInputStream dis = new DataInputStream(is);				
			for(int i = dis.readInt() ; i > 0; i --){
				final String _id = dis.readUTF();
				final String value = dis.readUTF();
				if (_id.equals(id)){
					return value.trim();
				}
			}
		}
		catch(final Throwable t){System.out.println("ERROR executing getString: "+t.toString());}
		finally{
			if (is != null){
				try{ is.close(); is = null; }
				catch(final Throwable t){}
			}
		}
		System.out.println("WARNING getString("+id+") returns null!");
        return null;
    }
    /**
     * Only the first lookup of an id reads the string file; later lookups come from hashedStrings.
     * An id that the file lacks gives null and is not cached.
     */
    final String getHashedString(String id)
    {
    	final String result;
    	if (hashedStrings.containsKey(id)) result = (String)hashedStrings.get(id);
    	else if ((result = getString(id)) != null)
    	hashedStrings.put(id, result);
    	
    	return result;
    }
}
