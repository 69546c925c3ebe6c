/*
 * Fixed square grid sizes; Board sizes its Square array and bounds its loops by height and width.
 */
package blink.games.word_waffle_demo;

public enum BoardSize {
	 
	 threeByThree("3 x 3",3,3,100, 31),
	 fourByFour("4 x 4",4,4,75, 29),
	 fiveByFive("5 x 5",5,5,60, 27),
	 sixBySix("6 x 6",6,6,50, 25);

	 /**
	  * Board.initCircle matches this text to trim extra corner cells on 5 x 5 and 6 x 6 circles.
	  */
	 public String displayStr;
	 public Integer height;
	 public Integer width;
	 public int pixWidth;
	 public int textSize;
	 
	 
	 BoardSize(String displayStr, Integer height, Integer width, int pixWidth, int textSize){
		 	this.displayStr = displayStr;
	        this.height = height;
	        this.width = width;
	        this.pixWidth = pixWidth;
	        this.textSize = textSize;
	    }

}
