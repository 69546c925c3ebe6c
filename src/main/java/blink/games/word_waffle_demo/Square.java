/*
 * Holds one board cell: its letter, its row and column, and valid and visited flags that callers
 * set and read; it implements Serializable so cells can be written with Java serialization.
 */
package blink.games.word_waffle_demo;

import java.io.Serializable;

public class Square implements Serializable{

	/**
	 * A fixed value; changing it makes previously serialized Squares fail to deserialize.
	 */
	private static final long serialVersionUID = 3L;

	private String letter;
	private int row, col;
	private boolean valid, visited;

	public Square(int row, int col, boolean valid, boolean visited) {
		this.row = row;
		this.col = col;
		this.valid = valid;
		this.visited = visited;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getLetter() {
		return letter;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		return valid;
	}

	public void setCoordinate(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int row() {
		return row;
	}

	public int col() {
		return col;
	}

	/**
	 * Row-major index; for example row 2, column 1 on a 4-wide board gives 2*4+1 = 9.
	 */
	public int position(int boardWidth) {
		return row*boardWidth+col;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public boolean getVisited() {
		return visited;
	}
}
