/*
 * Gathers the game's shared constants: screen mode ids, key bit masks, and piece, figure,
 * achievement, sound and menu string ids, plus static figure arrays that start out null. Its
 * working state is the iMachines table. initMachine fills it once, guarded by bInitialized until
 * reinit clears the flag; unlockMachine marks entries unlocked by level number; and setMachine
 * repositions them horizontally for a scroll index. Positions come from _WIDTH and
 * Resources.machW, so machW must already hold its value when initMachine or setMachine runs. The
 * two barValue helpers scale a value against a maximum in fixed point.
 */
package sk.minotra.bublexmania2;

public class GameDef 
{
//---------------------------------------------------------
   public static String GAME_NAME = "BublexMania";
   /**
    * Digits in order followed by ':' and 'x'; BIG_NUMS instead starts at '1' and puts '0' after
    * '9', so the same digit sits at a different index in each string.
    */
   static final String SCORE_NUMS = "0123456789:x";
   static final String BIG_NUMS = "1234567890x";
   static final int TABLE_COUNT = 9;
//---------------------------------------------------------
   static final int NO_KEY             = 9999;
//---------------------------------------------------------
   static final int LEFT_PRESSED       = 1<<2;
   static final int RIGHT_PRESSED      = 1<<5;
   static final int UP_PRESSED         = 1<<1;
   static final int DOWN_PRESSED       = 1<<6;
   static final int FIRE_PRESSED       = 1<<8;
   static final int GAME_A_PRESSED     = 1<<9;
   static final int GAME_B_PRESSED     = 1<<10;
   static final int GAME_D_PRESSED     = 1<<12;
//---------------------------------------------------------
   static final int RUN_LENGTH         = 30; 
//---------------------------------------------------------
   public static final int MODE_VOID           = 0;
   public static final int MODE_COMPANY_LOGO   = 1;
   public static final int MODE_SOUND_SETUP    = 2;
   public static final int MODE_MAINMENU       = 3;
   public static final int MODE_PROFILE        = 4;
   public static final int MODE_ACHIEVEMENTS   = 5;
   public static final int MODE_STATS          = 6;
   public static final int MODE_HIGHSCORE      = 10;
   public static final int MODE_LEVEL_SELECTION= 11;
   public static final int MODE_LEVEL_DETAIL   = 12;
   public static final int MODE_LEVEL_INFO     = 13;
   public static final int MODE_LEVEL_READY1   = 14;
   public static final int MODE_LEVEL_READY2   = 15;
   public static final int MODE_ARCADE_READY1  = 16;
   public static final int MODE_ARCADE_READY2  = 17;
   public static final int MODE_ARCADE_PLAYING = 18;
   public static final int MODE_ARCADE_OVER    = 19;
   public static final int MODE_LEVEL_PLAYING  = 20;
   public static final int MODE_LEVEL_COMPLETED= 21;
   public static final int MODE_LEVEL_FAILED   = 22;
   public static final int MODE_CONFIRMATION   = 23;
   
   public static final int MODE_ACHIEVEMENT_UNLOCKED=24;
   public static final int MODE_INIT=25;
   
   public static final int MODE_ARCADE_TOPSCORE=26;
   public static final int MODE_STORY_TOPSCORE=27;
   
   public static final int MODE_ARCADE_NEW_CONT=28;
   public static final int MODE_ARCADE_LOAD=29;
   
   public static final int MODE_STORY_COMPLETED1=30;
   public static final int MODE_STORY_COMPLETED2=31;
   
   public static final int MODE_STORY_NEW_CONT=32;
   public static final int MODE_ABOUT=33;
   
   public static final int MODE_CREDITS=34;
   public static final int MODE_TEST=35;
   public static final int MODE_LANGUAGE=36;
   public static final int MODE_ARCADE_SELECT=37;
   public static final int MODE_PLAY_MENU=38;
   
   public static final int MODE_TUTORIAL=39;
   public static final int MODE_TASK=40;
   public static final int MODE_LEVEL_GOALS=41;
   public static final int MODE_ACTUAL_TASK=42;
   public static final int MODE_ACTUAL_GOAL=43;
   
   public static final int MODE_QUIT=44;
   
   public static final int PNGCREATOR=1;
   
   public static final int NOFONT=1;
   
   public static final int SCORE_LABELS=1;
   public static final int CONGRAT_LABELS=1;
   
   
//---------------------------------------------------------
   public static final int CONF_LEVEL_RESTART = 0;
   public static final int CONF_ARCADE_RESTART = 1;
   public static final int CONF_STORY_RESTART = 2;
   public static final int CONF_LEVEL_MAP = 3;
   public static final int CONF_RESET = 4;
   public static final int CONF_MAINMENU = 5;
   public static final int CONF_QUIT = 6;
//---------------------------------------------------------
   public static final int LANGUAGE_CHN=1;
//---------------------------------------------------------
   static final int TABLE_LOCAL_COUNT = 3;
   public static final int LTYPE_CLASSIC= 1;
   public static final int LTYPE_OBSTACLES= 2;
   public static final int LTYPE_ZUMA= 3;
   public static final int LTYPE_BIRD= 4;
   public static final int LTYPE_ANCHOR= 5;
   public static final int LTYPE_DROPDOWN= 6; 
   

//---------------------------------------------------------
   public static final int PTYPE_EMPTY  = 16;
   public static final int PTYPE_POINTER= 13;
   public static final int PTYPE_FIRE   = 15;
   public static final int PTYPE_ROCK   = 8;
   public static final int PTYPE_SHELL  = 9;
   public static final int PTYPE_SWITCH = 7;
   public static final int PTYPE_RAINBOW= 11;
   public static final int PTYPE_UNBREAKABLE = 10;
   public static final int PTYPE_STOP   = 12;
   public static final int PTYPE_BOMB   = 14;
   public static final int PTYPE_CANNON   = 901;
   public static final int PTYPE_INK= 902;
//---------------------------------------------------------
//	 FIGURES
   public static final int FTYPE_HORSE         = 1;
   public static final int FTYPE_OCTOPUS       = 2;
   public static final int FTYPE_HEDGEGOG      = 3;
   public static final int FTYPE_STAR          = 4;
   public static final int FTYPE_SHRIMP        = 5;
   public static final int FTYPE_FISH_BLUE     = 6;
   public static final int FTYPE_FISH_RED      = 7;
   
   /**
    * Bonus ids are the base figure id plus 10 (3 to 13, 6 to 16, 7 to 17), and
    * FTYPE_ROTATE_HEDGEGOG is the base plus 20 (3 to 23).
    */
   public static final int FTYPE_BONUS_HEDGEGOG = 13;
   public static final int FTYPE_BONUS_FISH_BLUE = 16;
   public static final int FTYPE_BONUS_FISH_RED = 17;
   
   public static final int FTYPE_ROTATE_HEDGEGOG = 23;
   
//	 FIGURES STATES
   public static final int FSTATE_IDLE         = 0;
   public static final int FSTATE_HAPPY        = 1;
   public static final int FSTATE_AFRAID       = 2;
   public static final int FSTATE_SLIDING_PERL = 3;
   public static final int FSTATE_THROWING_PERL= 4;
   public static final int FSTATE_FLAG         = 5;
//---------------------------------------------------------
//	 ACHIEVEMENTS
   public static final int ACH_COLOR_MASTER    = 0;
   public static final int ACH_HATTRICK        = 1;
   public static final int ACH_RELEASE_CHAIN   = 2;
   public static final int ACH_BUBBLE_MASTER   = 3;
   public static final int ACH_SCAVENGER       = 4;
   public static final int ACH_ANGLE_MASTER    = 5;
   public static final int ACH_WORM_HUNTER     = 6;
   public static final int ACH_SUCKER          = 7;
   public static final int ACH_UNWRAPPER       = 8;
   public static final int ACH_RIGHT_HITS      = 9;
   public static final int ACH_LAME            = 10;
   public static final int ACH_STARCHILD       = 11;
//---------------------------------------------------------
//	 MENU CONSTANTS
   static final int STRING_ENTER_NAME=0;
   static final int STRING_ENTER_PASS=1;
   
   static final int STRING_OK=2;
   static final int STRING_CLEAR=3;
   static final int STRING_SEND=4;
   
   static final int STRING_ENTER_PASS_FOR_USERNAME=5;
   static final int STRING_VERIFYING_USER_PASS=6;
   static final int STRING_CANNOT_CONNECT_TO_SRV=7;
   
   static final int STRING_WRONG_PASSWORD=8;
   static final int STRING_SENDING_SCORE=9;
   static final int STRING_BACK=10;
   static final int STRING_SYNCHRONIZE=11;
   static final int STRING_SYNCHRONIZING=12;
   static final int STRING_DEMO_TEXT=13;
   
   public static final int MSTATE_IDLE=0;
   public static final int MSTATE_OPENING=1;
   public static final int MSTATE_CLOSING=2;
//---------------------------------------------------------
   static final int MAX_ENTERING_NAME  = 6;
//---------------------------------------------------------
   static final int EDIT_NAME         = 0;
   static final int EDIT_PASS         = 1;
//---------------------------------------------------------
   static final int MODE_GET_NAME           =  0;
   static final int MODE_GET_NAME_PASS      =  1;
   static final int MODE_SHOW_SCORES        =  2;
   static final int MODE_SENDING_SCORE      =  5;
   static final int MODE_ENTER_PASS_DLG     =  4;
   static final int MODE_VERIFY_ACCOUNT     =  3;
   static final int MODE_ERROR_CONNECT      =  6;
   static final int MODE_WRONG_PASS         =  7;
   static final int MODE_EDIT_LENGTH        =  8;
//---------------------------------------------------------
   
   static final int MODE_SYNCHRO     =  8;
   public static final int MODE_INGAME_OPTIONS=9;
   public static final int MODE_OPTIONS=8;
   public static final int MODE_INSTRUCTIONS =7;
   
   
//---------------------------------------------------------
   static final int MODE_NONE=-1;
   public static final int MODE_UNDEFINED=-1; 
//---------------------------------------------------------
   static final int INT_NULL = -1979;
//---------------------------------------------------------
   static final int MAX_LEVELS = 11;
//---------------------------------------------------------
   static final int POINTER_DELAY = 3000;
   
   /*!SOUNDS*/   
public static final int SND_POP1=0;
public static final int SND_POP2=1;
public static final int SND_POP3=2;
public static final int SND_POP4=3;
public static final int SND_HAPPY1=4;
public static final int SND_HAPPY2=5;
public static final int SND_HAPPY3=6;
public static final int SND_SAD1=7;
public static final int SND_SAD2=8;
public static final int SND_SAD3=9;
public static final int SND_BOUNCE=10;
public static final int SND_ROCK=11;
public static final int SND_SHELL=12;

   
//---------------------------------------------------------
   public static final int LIFE_BUBBLES=14;
   public static final int LIFE_EXPLOSION=10;
   
//---------------------------------------------------------
   public static final int SI_BUBBLES=0;
   public static final int SI_TIME=1;
   public static final int SI_FISHES=2;
//---------------------------------------------------------
   
   public static final int TIME_DROPDOWN=2000;
   public static final int TIME_MULTIPLIER=2750;
   

//---------------------------------------------------------
   public static int figPosX[];
   public static int figAngle[];
   public static int figStateTimer[];
   public static byte figCol[];
   public static byte figOffs[];
   public static byte figRow[];
   public static int figSpeed[];
   public static byte figFrame[];
   public static int iFigFrame[];
   public static int iFigInc[];
   public static int figPerl[];
   
   public static byte hedgegogBounce[];
   public static byte octopusBounce[];
   public static int figDepth[];
       
   
//---------------------------------------------------------
   static final int FONT_MENU = 8;
   static final int FONT_BUTTON = FONT_MENU;

   /**
    * Copied from Defines once when GameDef is initialized; initMachine and setMachine read these
    * copies, so a later change to Defines.WIDTH would not reach them.
    */
   static int _WIDTH = Defines.WIDTH;
   static int _HEIGHT = Defines.HEIGHT;
   
   static int PERLS_COUNT=7;
   // per machine: [0] x position, [1] variant flag, [2] unlocked flag
   static int iMachines[][]=new int[5][3];
   
//---------------------------------------------------------
   
   static private boolean bInitialized=false;
      
   /**
    * Computes about value*stretchVal/maxValue with 8 fraction bits: value<<16 over maxValue<<8
    * gives the ratio times 256, which is multiplied by stretchVal<<8 and shifted down 16. For 1,
    * 3, 90: 65536/768 = 85, 85*23040 = 1958400, >>16 gives 29. maxValue 0 throws
    * ArithmeticException, and a value of 32768 or more overflows the first shift.
    */
   static final int barValue(int value, int maxValue, int stretchVal)
   {return (((value << 8 <<8) / (maxValue << 8))* (stretchVal << 8)  >> 8 >> 8);}

   /**
    * Same formula with 3 fraction bits, so the ratio is value*8/maxValue: for 1, 3, 90 it gives
    * 64/24 = 2, 2*720 = 1440, >>6 = 22, coarser than barValue's 29 against the exact 30.
    */
   static final int barValue2(int value, int maxValue, int stretchVal)
   {return (value << 3 << 3)/(maxValue << 3)* (stretchVal << 3)  >> 3 >> 3;}

   /**
    * Only clears the flag; the table keeps its values until the next initMachine rewrites
    * positions, variants and unlock flags, which relocks machines 1 to 4.
    */
   static void reinit()
   {
         bInitialized=false;
   }                  
   static void initMachine()
   {
        
      // The guard makes repeated calls do nothing, so unlocks set by unlockMachine survive later
      // initMachine calls until reinit runs.
      if (!bInitialized) {
          
         // Shift binds looser than minus, so (_WIDTH - machW) >> 1 centres machine 0, and each
         // next machine sits one machW further right; with _WIDTH 480 and machW 300 this gives 90,
         // 390, 690, 990, 1290.
         iMachines[0][0]=(_WIDTH-Resources.machW>>1);
         iMachines[1][0]=(_WIDTH-Resources.machW>>1)+Resources.machW;
         iMachines[2][0]=(_WIDTH-Resources.machW>>1)+2*Resources.machW;
         iMachines[3][0]=(_WIDTH-Resources.machW>>1)+3*Resources.machW;
         iMachines[4][0]=(_WIDTH-Resources.machW>>1)+4*Resources.machW;
                        
         // Variant flags alternate 0,1,0,1,0, and only machine 0 starts unlocked.
         iMachines[0][1]=0;
         iMachines[1][1]=1;
         iMachines[2][1]=0;
         iMachines[3][1]=1;
         iMachines[4][1]=0;

         iMachines[0][2]=1;
         iMachines[1][2]=0;
         iMachines[2][2]=0;
         iMachines[3][2]=0;
         iMachines[4][2]=0;
        
         bInitialized=true;
      }
   }
   
   // unlocks every machine up to the one holding the given level (12 levels per machine)
   public static void unlockMachine(int iLvl)
   {
       int iCnt;
       
       // Integer division: levels 0 to 11 give 0, and level 25 gives 2, unlocking machines 0, 1
       // and 2. Level 60 or above reaches index 5 and throws ArrayIndexOutOfBoundsException; -11
       // to -1 still unlock machine 0 because division truncates toward zero; lower values unlock
       // nothing.
       iCnt=iLvl/12;
       for(int i=0;i<=iCnt;i++){
           iMachines[i][2]=1;   
       }
       
   }

   static void setMachine(int iScreenCounter)
   {
      for (int i=0;i<5;i++)
      {
         // Positions shift left by iScreenCounter machine widths, so machine iScreenCounter lands
         // on the centred spot; with _WIDTH 480, machW 300 and counter 1, machine 1 is at 90 and
         // machine 0 at -210. Variant and unlock columns are untouched, and bInitialized is not
         // checked.
         iMachines[i][0]=(_WIDTH-Resources.machW>>1)+Resources.machW*i-Resources.machW*iScreenCounter;
      }
        
           
       
   }
   
   static void setupByRes() {
	   
   }  


}
