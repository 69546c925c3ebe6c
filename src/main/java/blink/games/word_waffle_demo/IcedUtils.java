package blink.games.word_waffle_demo;

/**
 * @brief Utility methods used in the game of Iced Waffles.
 * 
 *
 */
public class IcedUtils {

	/**
	 * @brief given a word of length 3, 4, 5, 6, 7, etc
	 * 		the point value of that word is:
	 *         3:1   4:2   5: 4   6: 6  7: 8
	 *         
	 * @param length The length of the word
	 * 
	 * @return the point value of the word.
	 */
	public static int calcWordScore(Integer length) {
		// Length 3 scores 1, and each letter past three adds 2, e.g. 7 gives 8. Lengths under 4
		// other than 3 score 0, and a null length throws on unboxing.
		int rv = 0;
		if(length == 3){
			rv = 1;
		} else {
			int i;
			for(i = 0; i < length - 3; i++){
				rv += 2;
			}
		}
		
		return rv;
	}

}
