/*
 * Holds screen-layout numbers as public static ints that initValByRes fills in for one of four
 * screen sizes: 240x320, 240x400, 480x696 or 480x800. Every mutable static starts at 0, so readers
 * see zeros until a supported size has been passed in. Whichever size was applied last stays in
 * force for all readers. The three final constants are fixed and are never touched by that method.
 * initValByRes is an instance method yet writes only static fields, so a call on any instance
 * changes the layout seen everywhere.
 */
package sk.minotra.bublexmania2;

public class Defs {
	
	/**
	 * Each of the four size cases below assigns every one of these non-final statics, so switching
	 * between supported sizes leaves no value from the previous size behind.
	 */
	public static int TOUCH_DIFF_X = 0;
	static final int DSPX_SCOREFONT			= 4;
	static final int DSPY_SCOREFONT			= 2;
	static final int DSPY_PLAYER_PERL		= 25;

	public static int RADIUS_ENDING_TROPHIES = 0;
	public static int ENDING_RIBON_POS_Y = 0;
	
	public static int MENU_GAP = 0;
	
	public static int END_LEVEL_STARS_Y = 0;	
	
	public static int LEVEL_STRING_POSX = 0;
	public static int LEVEL_STRING_POSY = 0;	
	
	public static int MACHINE_SELECTION_Y = 0;
	public static int LEVEL_SELECTION_Y = 0;
	
	public static int SELECTION_ARR_X = 0;
	public static int SELECTION_ARR_Y = 0;
	
	public static int PREPARED_PERL_X = 0;
	public static int PREPARED_PERL_Y = 0;
	
	public static int DSPX_STAR_PERL_CENTER = 0;
	public static int DSPY_STAR_PERL_CENTER = 0;
	public static int RADX_STAR_PERL = 0;
	public static int RADY_STAR_PERL = 0;
	public static int STAR_ANGLE_START = 0;
	public static int STAR_ANGLE_END = 0;
	public static int STAR_ANGLE_SPEED = 0;
	
	public static int POSX_PLAYER = 0;
	public static int POSY_PLAYER = 0;
	
	public static int HOLE_POSX = 0;
	public static int HOLE_POSY = 0;
	
	public static int ZUMA_DIFF_X = 0;
	public static int ZUMA_DIFF_Y = 0;
	
	public static int HEXAGON_LEVEL_X = 0;
	public static int HEXAGON_LEVEL_Y = 0;
	
	public static int SIZE_LARGE = 0;	
	
	public static int DSPX_PERL = 0;
	public static int DSPY_PERL = 0;
	
	public static int DSPR_TARGETING = 0;
	
	public static int DSPY_PLAYER_PERL2 = 0;
	public static int DSPY_PLAYER_PERL3 = 0;
	
	public static int TASK_WIDTH = 0;
	public static int TASK_HEIGHT = 0;
	
	public static int HEXAGON_POS_Y = 0;
	
	// Sets layout values for the supported screen sizes; other sizes keep their current values
	public void initValByRes(int iW ,int iH ) {
		
		// Width is matched first and height only within that width, so a pairing such as 480x320
		// enters the 480 case, finds no matching height and changes nothing.
		switch(iW) {
	   
			case 240 : 
				
				switch (iH) {
				
					case 320 : 
						// For 240x320 the offset is 10, while 240x400 uses 0 and both 480-wide
						// sizes use 26.
						TOUCH_DIFF_X = 10;
						RADIUS_ENDING_TROPHIES = 240;
						ENDING_RIBON_POS_Y = 130;
						
						MENU_GAP = 3;
						
						END_LEVEL_STARS_Y = 50;	
						
						LEVEL_STRING_POSX = 15;
						LEVEL_STRING_POSY = 8;	
						MACHINE_SELECTION_Y = 2;
						LEVEL_SELECTION_Y = 0;
						SELECTION_ARR_X = 53;
						SELECTION_ARR_Y = 73;	
						PREPARED_PERL_X = 188;
						PREPARED_PERL_Y = 273;
						DSPX_STAR_PERL_CENTER = 150;
						DSPY_STAR_PERL_CENTER = 249;
						RADX_STAR_PERL = 67;
						RADY_STAR_PERL = 45;
						STAR_ANGLE_START = 45;
						STAR_ANGLE_END = 120;
						// STAR_ANGLE_START and STAR_ANGLE_END are 45 and 120 in all four cases;
						// only the speed differs, 8 on 240-wide screens and 10 on 480-wide ones.
						STAR_ANGLE_SPEED = 8;
						POSX_PLAYER = 115;
						POSY_PLAYER = 280;
						HOLE_POSX = 31;
						HOLE_POSY = 272;
						ZUMA_DIFF_X = 8;
						ZUMA_DIFF_Y = 12;
						HEXAGON_LEVEL_X = 8;
						HEXAGON_LEVEL_Y = 11;
						HEXAGON_POS_Y = 11;
						SIZE_LARGE = 1;
						DSPX_PERL = 3;
						DSPY_PERL = 5;
				  
						DSPR_TARGETING = 12;
						// DSPY_PLAYER_PERL2 and DSPY_PLAYER_PERL3 stay -1 and -4, and SIZE_LARGE
						// stays 1, across every size, next to the final DSPY_PLAYER_PERL of 25.
						DSPY_PLAYER_PERL2 = -1;
						DSPY_PLAYER_PERL3 = -4;
						TASK_WIDTH = 80;
						TASK_HEIGHT = 34;
						
					break;
				  
					case 400 :
						
						TOUCH_DIFF_X = 0;
						
						RADIUS_ENDING_TROPHIES = 75;
						ENDING_RIBON_POS_Y = 115;
						
						MENU_GAP = 3;
						
						END_LEVEL_STARS_Y = 110;
						
						LEVEL_STRING_POSX = 15;
						LEVEL_STRING_POSY = 8;
						
						MACHINE_SELECTION_Y = 80;
						LEVEL_SELECTION_Y = 50;
						SELECTION_ARR_X = 65;
						SELECTION_ARR_Y = 131;
						PREPARED_PERL_X = 202;
						PREPARED_PERL_Y = 351;
						
						DSPX_STAR_PERL_CENTER = 170;
						DSPY_STAR_PERL_CENTER = 330;
						RADX_STAR_PERL = 67;
						RADY_STAR_PERL = 45;
						STAR_ANGLE_START = 45;
						STAR_ANGLE_END = 120;
						STAR_ANGLE_SPEED = 8;
						
						POSX_PLAYER = 112;
						POSY_PLAYER = 360;
						
						
						HOLE_POSX = 14;
						HOLE_POSY = 349;
						
						ZUMA_DIFF_X = 8;
						ZUMA_DIFF_Y = 12;
						
						HEXAGON_LEVEL_X = 5;
						HEXAGON_LEVEL_Y = 11;
						// The taller 240-wide layout moves HEXAGON_POS_Y from 11 to -18 while
						// POSY_PLAYER rises from 280 to 360.
						HEXAGON_POS_Y = -18;
						SIZE_LARGE = 1;
						DSPX_PERL = 3;
						DSPY_PERL = 5;
				  
						DSPR_TARGETING = 15;
						DSPY_PLAYER_PERL2 = -1;
						DSPY_PLAYER_PERL3 = -4;
						TASK_WIDTH = 80;
						TASK_HEIGHT = 34;
						
					break;
					
				}
				
			break;
			
			case 480:
				
				switch(iH) {
				  
					case 696 : 
						
						
						TOUCH_DIFF_X = 26;
//						TROPHIES
						RADIUS_ENDING_TROPHIES = 150;
						ENDING_RIBON_POS_Y = 230;
						
						MENU_GAP = 5;
						
						
						
						END_LEVEL_STARS_Y = 180;
						
						LEVEL_STRING_POSX = 32;
						LEVEL_STRING_POSY = 10;
						
						
						MACHINE_SELECTION_Y = 115;
						LEVEL_SELECTION_Y = 85;
						
						
//						SELECTION ARRS
						SELECTION_ARR_X = 120;
						SELECTION_ARR_Y = 232;
						
						PREPARED_PERL_X = 387;
						PREPARED_PERL_Y = 583;
						
						DSPX_STAR_PERL_CENTER = 320;
						DSPY_STAR_PERL_CENTER = 585;
						RADX_STAR_PERL = 90;
						RADY_STAR_PERL = 45;
						STAR_ANGLE_START = 45;
						STAR_ANGLE_END = 120;
						STAR_ANGLE_SPEED = 10;
						
						
						POSX_PLAYER = 240;
						POSY_PLAYER = 600;
						
						
						HOLE_POSX = 50;
						HOLE_POSY = 578;
						
						ZUMA_DIFF_X = 10;
						ZUMA_DIFF_Y = 25;
						
						// HEXAGON_LEVEL_X is negative only for the two 480-wide sizes (8 and 5 on
						// the 240-wide ones).
						HEXAGON_LEVEL_X = -10;
						HEXAGON_LEVEL_Y = 11;
						HEXAGON_POS_Y = 30;
						SIZE_LARGE = 1;
						DSPX_PERL = 3;
						DSPY_PERL = 5;
						
						DSPR_TARGETING = 20;
						DSPY_PLAYER_PERL2 = -1;
						DSPY_PLAYER_PERL3 = -4;
						TASK_WIDTH = 120;
						TASK_HEIGHT = 70;
						
					break;
				  
					case 800 : 
						TOUCH_DIFF_X = 26;
						//TROPHIES
						RADIUS_ENDING_TROPHIES = 150;
						ENDING_RIBON_POS_Y = 230;
						
						MENU_GAP = 5;
						
						
						
						END_LEVEL_STARS_Y = 180;	
						
						LEVEL_STRING_POSX = 32;
						LEVEL_STRING_POSY = 18;
						
						
						MACHINE_SELECTION_Y = 115;
						LEVEL_SELECTION_Y = 35;
						SELECTION_ARR_X = 120;
						SELECTION_ARR_Y = 237;	
						PREPARED_PERL_X = 387;
						PREPARED_PERL_Y = 658;
						DSPX_STAR_PERL_CENTER = 320;
						DSPY_STAR_PERL_CENTER = 650;
						RADX_STAR_PERL = 90;
						RADY_STAR_PERL = 45;
						STAR_ANGLE_START = 45;
						STAR_ANGLE_END = 120;
						STAR_ANGLE_SPEED = 10;
						POSX_PLAYER = 240;
						// Compared with 480x696, this layout adds 75 to POSY_PLAYER (600 to 675),
						// HOLE_POSY (578 to 653) and PREPARED_PERL_Y (583 to 658), and subtracts
						// 75 from HEXAGON_POS_Y (30 to -45), although the screen is 104 taller.
						POSY_PLAYER = 675;
						
						
						HOLE_POSX = 50;
						HOLE_POSY = 653;
						ZUMA_DIFF_X = 8;
						ZUMA_DIFF_Y = 24;
						HEXAGON_LEVEL_X = -10;
						HEXAGON_LEVEL_Y = 11;
						HEXAGON_POS_Y = -45;
						SIZE_LARGE = 1;
						DSPX_PERL = 3;
						DSPY_PERL = 5;
				  
						DSPR_TARGETING = 20;
						DSPY_PLAYER_PERL2 = -1;
						DSPY_PLAYER_PERL3 = -4;
						TASK_WIDTH = 120;
						TASK_HEIGHT = 70;
						
					break;
				}
			break;
		  
		}
	}
	 
	 /**
	  * Instance fields, separate from the statics above; initValByRes does not write them, so they
	  * hold 0 on a new instance.
	  */
	 int POSX_HEDGEGOG;
	 int POSY_HEDGEGOG;
	 int POSX_OCTOPUS;
	 int POSY_OCTOPUS;
	 int POSX_HORSE;
	 int POSY_HORSE;	  
	 int POSX_ENDING_PLAYER;
	 int POSY_ENDING_PLAYER;
	 int POSX_ENDING_STAR;
	 int POSY_ENDING_STAR;
	 int POSX_ENDING_OCT;
	 int POSY_ENDING_OCT;
	 int POSY_ENDING_RING;
	 int DSPX_STAR_PERL0;
	 int DSPY_STAR_PERL0;
	 int DSPX_STAR_PERL1;
	 int DSPY_STAR_PERL1;
	 int DSPX_STAR_PERL2;
	 int DSPY_STAR_PERL2;
	 int DSPX_STAR_PERL3;
	 int DSPY_STAR_PERL3;
	 int DSPX_STAR_PERL4;
	 int DSPY_STAR_PERL4;
	 int DSPX_STAR_PERL5;
	 int DSPY_STAR_PERL5;
	  
//	 TASK
	 int TASK_W;
	 int TASK_H;
	 
	 /**
	  * Package-private, so only classes in this package can create the instance on which
	  * initValByRes is called.
	  */
	 Defs() {
			
	 }
	 	  	  
}
