/*
 * Tracks a screen point and an id; moveBall steps the point in x and y and flips direction at
 * fixed bounds, so repeated calls bounce it back and forth.
 */
package blink.games.word_waffle_demo;

import android.content.Context;
import android.graphics.Point;

public class SquareImg {

	public int xCoord = 0;
	public int yCoord = 0;

	private boolean goRight = true;
	private boolean goDown = true;

	public int id;

	public SquareImg(Context context, Point topLeft, int id) {
		this.id = id;
		
		xCoord = topLeft.x;
		yCoord = topLeft.y;
	}

	public void highlight() {
	}

	/**
	 * Bounds are checked before the step, so a coordinate can pass a bound by up to one step. For
	 * example, at xCoord 275 with goX 10, goRight turns false and x becomes 265.
	 */
	public void moveBall(int goX, int goY) {
		if (xCoord > 270)
			goRight = false;
		if (xCoord < 0)
			goRight = true;

		if (yCoord > 400)
			goDown = false;
		if (yCoord < 0)
			goDown = true;

		if (goRight)
			xCoord = xCoord + goX;
		else
			xCoord = xCoord - goX;

		if (goDown)
			yCoord = yCoord + goY;
		else
			yCoord = yCoord - goY;
	}

}
