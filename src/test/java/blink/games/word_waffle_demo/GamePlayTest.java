/*
 * Robolectric tests of the GamePlay screen, plus static helpers that the other test classes share.
 * intentFromMain drives Main's spinners and its Start! menu item to get a real launch intent.
 * start builds GamePlay, then drains the paused background executor and the main looper so the
 * board is loaded. startWithWords repeats that until the board holds a word. Any class that uses
 * these helpers must run setUp first, because it installs the executor that start drains and
 * registers the beep's media info for the shadow player. Other helpers read private fields through
 * reflection and map squares to grid buttons and their drawables.
 */
package blink.games.word_waffle_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The play screen, started with the intent that Main sends. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	/**
	 * The field is static so the static helpers can reach it. Each setUp replaces it and gives it
	 * to AsyncTask, so background loads wait until runAll.
	 */
	private static PausedExecutorService executor;

	@Before
	public void setUp() {
		// Registers media info for the raw beep's resource URI: 150 ms long, with no delay to
		// prepare. This lets the shadow MediaPlayer accept the beep as its data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.simple_beep), new MediaInfo(150, 0));
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** The intent Main's menu Start! sends for the spinners' positions. */
	static Intent intentFromMain(int size, int shape, int time, int lang) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((Spinner) main.findViewById(R.id.spinner)).setSelection(size);
		((Spinner) main.findViewById(R.id.spinner2)).setSelection(shape);
		((Spinner) main.findViewById(R.id.spinner3)).setSelection(time);
		((Spinner) main.findViewById(R.id.langSpinner)).setSelection(lang);
		// Start! is picked from the options menu, and the shadow records the intent it sends as
		// the next started activity.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, MainTest.menuItem(main, "Start!"));
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts GamePlay and lets its board load. */
	static ActivityController<GamePlay> start(Intent intent) {
		ActivityController<GamePlay> controller = Robolectric.buildActivity(GamePlay.class, intent).setup();
		// The board loads on the paused executor. runAll does the load, and the idle then runs the
		// work it posted back to the main thread.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** A 4 x 4 Square game of the given time and language that holds at least one word. */
	static ActivityController<GamePlay> startWithWords(int time, int lang) {
		// Boards are random, so new games are started until one holds at least one word.
		while (true) {
			// Positions 1 and 0 fix a 4 x 4 Square board.
			ActivityController<GamePlay> controller = start(intentFromMain(1, 0, time, lang));
			if (board(controller.get()).getWords().size() > 0) {
				return controller;
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Board board(GamePlay game) {
		return field(game, "mBoard");
	}

	static Button square(Activity activity, int gridId, int position) {
		// The cast relies on these adapters returning the Button itself from getItem, so the
		// position indexes the grid row by row.
		return (Button) ((GridView) activity.findViewById(gridId)).getAdapter().getItem(position);
	}

	static int background(View view) {
		// Names a drawable by the resource id the shadow recorded when the drawable was created.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle(long seconds) {
		// Moves the main looper's fake clock forward and runs each timer tick that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void tap(GamePlay game, Square... squares) {
		for (Square square : squares) {
			// position(width) gives the row-major index of the square's button.
			square(game, R.id.board_grid, square.position(board(game).getWidth())).performClick();
		}
	}

	private static void check(GamePlay game) {
		game.findViewById(R.id.check).performClick();
	}

	/** Lets Check's 140 ms clear-up, posted from a Timer thread, run. */
	private static void clearUp() throws InterruptedException {
		// A Timer thread runs on real time, not the looper's fake clock, so real time has to pass;
		// 400 ms leaves a margin before idle runs the work it posted.
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Set<Integer> squaresShowing(GamePlay game, int drawable) {
		Set<Integer> positions = new TreeSet<Integer>();
		// Scans only the 16 buttons of a 4 x 4 board.
		for (int i = 0; i < 16; i++) {
			if (background(square(game, R.id.board_grid, i)) == drawable) {
				positions.add(i);
			}
		}
		return positions;
	}

	private static void assertEnded(GamePlay game, ArrayList<String> found) {
		// A finished round ends with RESULT_OK. The found list must match in order. The missed
		// list must hold every board word not found, compared as a set and by size, so it carries
		// no duplicates.
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		Intent result = shadowOf(game).getResultIntent();
		assertEquals(found, result.getStringArrayListExtra(GamePlay.GAME_EXTRA_CORRECT));
		Set<String> missed = new TreeSet<String>(board(game).getWords());
		missed.removeAll(found);
		assertEquals(missed, new TreeSet<String>(result.getStringArrayListExtra(GamePlay.GAME_EXTRA_MISSED)));
		assertEquals(missed.size(), result.getStringArrayListExtra(GamePlay.GAME_EXTRA_MISSED).size());
	}

	@Test
	public void boardLoadsWithLettersOnPlayableSquaresAndTheClock() {
		// Positions 1, 1, 2 and 0 pick 4 x 4, Triangle, 2 min and English.
		GamePlay game = start(intentFromMain(1, 1, 2, 0)).get();
		Board board = board(game);
		assertEquals(BoardShape.triangle, field(board, "shape"));
		for (int i = 0; i < 16; i++) {
			Button button = square(game, R.id.board_grid, i);
			// For i = 6 (row 1, column 2), 2 < 3, so it is playable; for i = 7 (column 3) it is
			// not.
			boolean playable = i % 4 < 4 - i / 4;
			assertEquals(playable, board.elementAt(i).isValid());
			assertEquals(playable ? R.drawable.ice_cube2 : R.drawable.blank_piece, background(button));
			assertEquals(playable ? board.elementAt(i).getLetter() : "", button.getText().toString());
		}
		// The HashSet gives the count of distinct words that the label shows.
		assertEquals("Found: 0 / " + new HashSet<String>(board.getWords()).size() + "\nScore: 0",
				text(game, R.id.num_left));
		// Either time passes, in case a second ticks before the check.
		assertTrue(text(game, R.id.time_left).matches("2:00|1:59"));
	}

	@Test
	public void spellingAndCheckingAWord() throws InterruptedException {
		GamePlay game = startWithWords(2, 0).get();
		Board board = board(game);
		MediaPlayer player = field(game, "mPlayer");
		// Check with no word spelled leaves the player prepared, so no sound has started.
		check(game);
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());

		Path path = board.getPaths().get(0);
		String word = path.getString();
		tap(game, path.getPath().toArray(new Square[0]));
		assertEquals(word, text(game, R.id.constructed_word));
		check(game);
		// A correct word starts the beep and is marked with the cheat drawable until the clear-up.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		int first = path.getPath().get(0).position(4);
		assertEquals(R.drawable.cheat_peice, background(square(game, R.id.board_grid, first)));
		assertTrue(text(game, R.id.words_found).endsWith("  " + word));
		assertEquals("Found: 1 / " + board.totalWords() + "\nScore: " + IcedUtils.calcWordScore(word.length()),
				text(game, R.id.num_left));
		// After the clear-up the word field is empty and the square shows the plain ice cube
		// again.
		clearUp();
		assertEquals("", text(game, R.id.constructed_word));
		assertEquals(R.drawable.ice_cube2, background(square(game, R.id.board_grid, first)));

		// Spelling the same word again shows orange and does not add the word a second time.
		tap(game, path.getPath().toArray(new Square[0]));
		check(game);
		assertEquals(R.drawable.orange_p, background(square(game, R.id.board_grid, first)));
		assertEquals(1, board.getAddedWords().size());
		clearUp();

		// Tapping square 1 again takes it off the end, which leaves only square 0's letter.
		tap(game, board.elementAt(0), board.elementAt(1));
		tap(game, board.elementAt(1));
		assertEquals(board.elementAt(0).getLetter(), text(game, R.id.constructed_word));
		// Square 2 is two columns from square 0, so it is refused with a toast and the word stays
		// the same.
		tap(game, board.elementAt(2));
		assertEquals("You must select an adjacent square.", ShadowToast.getTextOfLatestToast());
		assertEquals(board.elementAt(0).getLetter(), text(game, R.id.constructed_word));
		// The player is reset so that the STARTED state after it shows a wrong word also plays the
		// sound.
		shadowOf(player).setState(ShadowMediaPlayer.State.PREPARED);
		check(game);
		// A one-letter guess is wrong, and its square turns red.
		assertEquals(R.drawable.red_p, background(square(game, R.id.board_grid, 0)));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void rotatingTurnsTheLettersAndClearsTheWord() {
		// A 4 x 4 Square board, so every square carries a letter whose move can be followed.
		GamePlay game = start(intentFromMain(1, 0, 2, 0)).get();
		String[] before = new String[16];
		for (int i = 0; i < 16; i++) {
			before[i] = square(game, R.id.board_grid, i).getText().toString();
		}
		// A square is selected first so the test can see rotating clear the word.
		tap(game, board(game).elementAt(5));
		game.findViewById(R.id.rotate_right).performClick();
		assertEquals("", text(game, R.id.constructed_word));
		// After one right turn, square (r, c) shows the letter that was at (3 - c, r); the new
		// top-left shows the old bottom-left, index 12.
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				assertEquals(before[(3 - c) * 4 + r], square(game, R.id.board_grid, r * 4 + c).getText().toString());
			}
		}
		// Two left turns after one right turn come to one left turn in all, so (r, c) shows the
		// old (c, 3 - r); the new top-left is the old top-right, index 3.
		game.findViewById(R.id.rotate_left).performClick();
		game.findViewById(R.id.rotate_left).performClick();
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				assertEquals(before[c * 4 + 3 - r], square(game, R.id.board_grid, r * 4 + c).getText().toString());
			}
		}
	}

	@Test
	public void cheatHighlightsFirstSquaresThenTheirNextSquares() {
		GamePlay game = startWithWords(2, 0).get();
		Board board = board(game);
		Set<Integer> firsts = new TreeSet<Integer>();
		for (Path path : board.getPaths()) {
			// Positions use width 4 to match the 4 x 4 board.
			firsts.add(path.getPath().get(0).position(4));
		}
		game.findViewById(R.id.cheat).performClick();
		assertEquals(firsts, squaresShowing(game, R.drawable.cheat_peice));

		Square first = board.getPaths().get(0).getPath().get(0);
		Set<Integer> nexts = new TreeSet<Integer>();
		for (Path path : board.getPaths()) {
			// Paths hold the board's own Square objects, so == finds the paths that start on the
			// same square.
			if (path.getPath().get(0) == first) {
				nexts.add(path.getPath().get(1).position(4));
			}
		}
		// Once a first square is tapped, cheat shows only the second squares of paths that start
		// there; pressing cheat again clears every highlight.
		tap(game, first);
		assertEquals(nexts, squaresShowing(game, R.drawable.cheat_peice));
		game.findViewById(R.id.cheat).performClick();
		assertEquals(new TreeSet<Integer>(), squaresShowing(game, R.drawable.cheat_peice));
	}

	@Test
	public void clockCountsDownTurnsRedAndEndsTheRound() throws InterruptedException {
		// Time position 4 is a 30 sec round.
		GamePlay game = startWithWords(4, 0).get();
		Path path = board(game).getPaths().get(0);
		tap(game, path.getPath().toArray(new Square[0]));
		check(game);
		TextView clock = (TextView) game.findViewById(R.id.time_left);
		// At 0:11 the clock text is not red yet, and one second later, at 0:10, it turns red.
		idle(18);
		assertEquals("0:11", clock.getText().toString());
		assertNotEquals(Color.RED, clock.getCurrentTextColor());
		idle(1);
		assertEquals("0:10", clock.getText().toString());
		assertEquals(Color.RED, clock.getCurrentTextColor());
		assertFalse(game.isFinishing());
		// Eleven more seconds end the round, which reports the one word found.
		idle(11);
		ArrayList<String> found = new ArrayList<String>();
		found.add(path.getString());
		assertEnded(game, found);

		game = startWithWords(2, 0).get();
		// Quit from the options menu ends a round the same way, here with nothing found.
		game.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, MainTest.menuItem(game, "Quit"));
		assertEnded(game, new ArrayList<String>());
	}

	@Test
	public void pauseAndResumeGoOnFromTheTimeLeft() {
		ActivityController<GamePlay> controller = startWithWords(2, 0);
		idle(61);
		assertEquals("0:58", text(controller.get(), R.id.time_left));
		// The 30 s spent paused must not count against the clock.
		controller.pause();
		idle(30);
		controller.resume();
		// With 0:58 left, two more seconds show 0:56 and the round then ends inside the next 58 s,
		// as if the pause never happened.
		assertClockGoesOnAndEnds(controller, "0:56", 56);
	}

	@Test
	public void aBoardThatLoadsWhilePausedRunsOneClock() {
		// setup creates, starts and resumes the screen while the load is still waiting, so the
		// board arrives while the screen is paused.
		ActivityController<GamePlay> controller = Robolectric.buildActivity(GamePlay.class, intentFromMain(1, 0, 2, 0)).setup();
		controller.pause();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Resuming and pausing again must leave no clock running: 200 s is well past the 2 min
		// round, yet the round has not ended.
		controller.resume().pause();
		idle(200);
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void aRecreatedScreenGoesOnFromTheTimeLeft() {
		ActivityController<GamePlay> controller = startWithWords(2, 0);
		Board board = board(controller.get());
		idle(11);
		assertEquals("1:48", text(controller.get(), R.id.time_left));
		// The new screen must show the same board letters and carry on the countdown instead of
		// starting it again.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(board.elementAt(0).getLetter(), square(controller.get(), R.id.board_grid, 0).getText().toString());
		assertClockGoesOnAndEnds(controller, "1:46", 106);
	}

	/** Two seconds on, the clock shows {@code shown}; the round ends 2 s after {@code seconds} more. */
	private static void assertClockGoesOnAndEnds(ActivityController<GamePlay> controller, String shown, int seconds) {
		// The test fails if the round ends too soon or has not ended by the end of this window.
		idle(2);
		assertEquals(shown, text(controller.get(), R.id.time_left));
		idle(seconds);
		assertFalse(controller.get().isFinishing());
		idle(2);
		assertEnded(controller.get(), new ArrayList<String>());
	}

	@Test
	public void aBoardWithNoWordsFlashesRedAndEndsWithEmptyLists() {
		// Starts from Main's Custom! intent but points it at GamePlay and sets the extras
		// directly, choosing only square 5, so the board ends up with no words.
		Intent intent = intentFromMain(1, 3, 2, 0);
		intent.setClass(RuntimeEnvironment.getApplication(), GamePlay.class);
		ArrayList<Integer> chosen = new ArrayList<Integer>();
		chosen.add(5);
		intent.putIntegerArrayListExtra(Main.MAIN_EXTRA_SQ_CHOSEN, chosen);
		intent.putExtra(Main.EXTRA_SHAPE, "Custom!");
		intent.putExtra(Main.EXTRA_TIME, "2 min");
		intent.putExtra(Main.EXTRA_LANG, "English");
		GamePlay game = start(intent).get();
		tap(game, board(game).elementAt(5));
		game.findViewById(R.id.check).performClick();
		// Check on the single letter turns it red.
		assertEquals(R.drawable.red_p, background(square(game, R.id.board_grid, 5)));
		game.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, MainTest.menuItem(game, "Quit"));
		assertEnded(game, new ArrayList<String>());
		assertEquals(0, board(game).getWords().size());
	}
}
