/*
 * Robolectric tests of the ChooseSquares screen that Main opens for a Custom! board. Squares start
 * as ice cubes, and a click on a button or a touch on the grid switches them on or off. Finished
 * returns the chosen positions. When that result is fed back to Main, the GamePlay board it starts
 * has exactly those positions playable. The tests reuse GamePlayTest's square and background
 * helpers and MainTest's menu lookup.
 */
package blink.games.word_waffle_demo;

import static blink.games.word_waffle_demo.GamePlayTest.background;
import static blink.games.word_waffle_demo.GamePlayTest.square;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A custom board chosen square by square, then played. */
@RunWith(RobolectricTestRunner.class)
public class ChooseSquaresTest {

	@Test
	public void chosenSquaresBecomeTheBoard() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((Spinner) main.findViewById(R.id.spinner2)).setSelection(3);
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, MainTest.menuItem(main, "Start!"));
		Intent choose = shadowOf(main).getNextStartedActivity();
		ChooseSquares screen = Robolectric.buildActivity(ChooseSquares.class, choose).setup().visible().get();
		// The first row's buttons sit pixWidth apart from x = 0, and the touch below relies on
		// that spacing.
		int width = BoardSize.fourByFour.pixWidth;
		for (int i = 0; i < 4; i++) {
			assertEquals(i * width, square(screen, R.id.board_grid_pour, i).getLeft());
		}

		// Positions 0, 1 and 4 stay chosen; every other square is clicked once and turns blank.
		List<Integer> kept = Arrays.asList(0, 1, 4);
		for (int i = 0; i < 16; i++) {
			assertEquals(R.drawable.ice_cube, background(square(screen, R.id.board_grid_pour, i)));
			if (!kept.contains(i)) {
				square(screen, R.id.board_grid_pour, i).performClick();
				assertEquals(R.drawable.blank_piece, background(square(screen, R.id.board_grid_pour, i)));
			}
		}
		View grid = screen.findViewById(R.id.board_grid_pour);
		// A touch at 1.5 widths across and 2.5 down lands in column 1, row 2, which is position 2
		// * 4 + 1 = 9 on the 4 x 4 grid, and it selects that blank square again.
		shadowOf(grid).getOnTouchListener().onTouch(grid,
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width * 1.5f, width * 2.5f, 0));
		assertEquals(R.drawable.ice_cube, background(square(screen, R.id.board_grid_pour, 9)));

		screen.findViewById(R.id.finished_pour).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent chosen = shadowOf(screen).getResultIntent();
		// The extra carries the chosen positions as an integer list: the three kept squares and
		// the touched 9.
		assertEquals(Arrays.asList(0, 1, 4, 9), chosen.getIntegerArrayListExtra(ChooseSquares.CHOOSE_EXTRA_SQUARES));

		// Main takes this as ChooseSquares returning, and its next started intent is the GamePlay
		// launch for the custom board.
		shadowOf(main).receiveResult(choose, Activity.RESULT_OK, chosen);
		new GamePlayTest().setUp();
		Board board = GamePlayTest.board(GamePlayTest.start(shadowOf(main).getNextStartedActivity()).get());
		List<Integer> playable = new ArrayList<Integer>();
		for (int i = 0; i < 16; i++) {
			if (board.elementAt(i).isValid()) {
				playable.add(i);
			}
		}
		assertEquals(Arrays.asList(0, 1, 4, 9), playable);
	}

	@Test
	public void aRecycledButtonTogglesItsNewSquare() {
		// Positions 1, 3, 2 and 0 pick 4 x 4, Custom!, 2 min and English.
		Intent choose = GamePlayTest.intentFromMain(1, 3, 2, 0);
		ChooseSquares screen = Robolectric.buildActivity(ChooseSquares.class, choose).setup().visible().get();
		GridView grid = (GridView) screen.findViewById(R.id.board_grid_pour);
		// Square 0's button is handed back as the view to reuse for position 5. Clicking the
		// returned button must deselect 5 and leave 0 chosen, so the click follows the button's
		// new square.
		grid.getAdapter().getView(5, square(screen, R.id.board_grid_pour, 0), grid).performClick();
		screen.findViewById(R.id.finished_pour).performClick();
		List<Integer> chosen = shadowOf(screen).getResultIntent().getIntegerArrayListExtra(ChooseSquares.CHOOSE_EXTRA_SQUARES);
		assertTrue(chosen.contains(0));
		assertFalse(chosen.contains(5));
	}
}
