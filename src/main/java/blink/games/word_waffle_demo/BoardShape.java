/*
 * Board outlines that Board.init picks from, each with a long and a short display label.
 */
package blink.games.word_waffle_demo;

public enum BoardShape {
	
	 square("Square","Square"),
	 triangle("Triangle","Triangle"),
	 circle("Circle","Circle"),
	 /**
	  * Board.init has no case for custom, so no shape initializer runs.
	  */
	 custom("Custom!", "Custom");

	 
	 public String displayStr = null;
	 public String shortDispStr = null;
	 
	 BoardShape(String displayStr, String shortDispStr){
	        this.displayStr = displayStr;
	        this.shortDispStr = shortDispStr;
	    }
}
