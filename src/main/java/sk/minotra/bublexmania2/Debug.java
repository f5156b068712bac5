/*
 * Prints trace lines to standard output, indented four spaces per level of one static depth shared
 * by every caller.
 */
package sk.minotra.bublexmania2;

public class Debug {

	private static int iIndent = 0;
	
	private static String sTab = "    ";
	
	private static void printTabStr(){
		
		for(int i = 0 ; i < iIndent ; i++){
			System.out.print(sTab);
		}
		
	}
	
	public static void traceIn(String sMsg){
		trace(sMsg);
		iIndent++;
	}
	
	public static void traceOut(String sMsg){
		// Lowered before printing so the exit line lines up with its matching entry.
		iIndent--;
		trace(sMsg);
	}
	
	public static void trace(String sMsg){
		printTabStr();
		System.out.println(sMsg);
	}
	
}
