package blink.games.word_waffle_demo;

import java.io.Serializable;
import java.util.Vector;

/**
 * An ordered list of squares that spell a word, kept connected by the add and remove rules below.
 */
public class Path implements Serializable {

	private Vector<Square> pathofSquares;
	/**
	 * Changing this value stops previously serialized paths from deserializing.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * @brief empty constructor does not take any values. It is initialized with
	 *        an empty vector.
	 */
	public Path() {
		pathofSquares = new Vector<Square>();
		return;
	}

	/**
	 * @brief constructor that takes in a vector of squares.
	 * 
	 * @param: square = a predefined list of squares used to create a path
	 */
	public Path(Vector<Square> square) {
		// The vector is copied, so later changes to the argument do not affect this path.
		pathofSquares = new Vector<Square>(square);
		return;
	}

	/**
	 * @brief adds a square to the vector and returns true if no double counting
	 *        of squares and if the element is adjacent to the previous
	 *        element(that has already been added to the Vector). Otherwise it
	 *        returns false.
	 * 
	 * @param: a square
	 * @return: True if the conditions are satisfied(adjacency and not double
	 *          counting) False if not and adds nothing to the vector
	 */
	public boolean addToPath(Square square) {
		// The first square is always accepted, with no adjacency check.
		if (pathofSquares.isEmpty()) {
			pathofSquares.add(square);
			return true;
		}
		
		if (pathofSquares.contains(square)) {
			return false;
		}
		
		
		Square prevSquare = pathofSquares.lastElement();
		 // Diagonals count as adjacent: (1,1) may follow (2,2), but (1,3) may not follow (2,1).
		 if((Math.abs(square.row() - prevSquare.row()) <= 1) && (Math.abs(square.col()
				- prevSquare.col()) <= 1)){
			 	pathofSquares.add(square);
			 	return true;
		 } else {
			 return false;
		 }
			
		
	}

	/**
	 * @brief removes the square from the path and returns true if it is the
	 *        first or the last element. Otherwise it is only removed (returning
	 *        true) if the squares before and after it, (index - 1) and
	 *        (index + 1), are adjacent to each other. Returns false if nothing
	 *        was removed.
	 */

	public boolean removeElement(Square square) {

		if (this.pathofSquares.isEmpty()) {
			return false;
		}
		
		if (!this.pathofSquares.contains(square)) {
			return false;
		}
		
		int index = pathofSquares.indexOf(square);

		if (index == 0 || index == pathofSquares.size() - 1) {
			pathofSquares.removeElementAt(index);
			return true;
		}
		
		Square prevSquare = pathofSquares.elementAt(index - 1);
		Square nextSquare = pathofSquares.elementAt(index + 1);

		// A middle square is removed only if its neighbours are adjacent, so the path stays
		// connected.
		if((Math.abs(nextSquare.row() - prevSquare.row()) <= 1) &&
				(Math.abs(nextSquare.col() - prevSquare.col()) <= 1)){
			pathofSquares.removeElementAt(index);
			return true;
		}
		
		return false;

	}

	/**
	 * @brief returns the path of all squares as a vector type.
	 */
	public Vector<Square> getPath() {
		// This returns the live vector, so changes to it alter this path.
		return pathofSquares;
	}

	/**
	 * @brief returns the path of all squares as a string type.
	 */
	public String getString() {
		String path = "";

		for (int i = 0; i < this.pathofSquares.size(); i++) {
			path = path.concat(this.pathofSquares.elementAt(i).getLetter());
		}

		return path;
	}
	
	/**
	 * @brief removes all squares from the Path.
	 * 
	 * @param none
	 * @return none
	 */
	public void clear() {
		this.pathofSquares.clear();
	}

}
