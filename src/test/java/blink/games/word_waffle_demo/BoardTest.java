/*
 * Robolectric tests of Board and its helpers. The mask helper draws which squares a shape marks as
 * playable, and wordList reads a language's raw word file line by line. With these the tests check
 * the board shapes, the Spanish letter set and words, dictionary lookups at both ends of each
 * list, the rules for adding and removing path squares, and word scores. The Spanish test borrows
 * GamePlayTest's helpers, so it calls setUp on a GamePlayTest instance first to install the paused
 * executor those helpers drain.
 */
package blink.games.word_waffle_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Board shapes, the Spanish board, and the rules the boards rest on. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/**
	 * Draws the board row by row, X for a playable square and a dot for any other, with a slash
	 * between rows but not after the last; a 3 x 3 Square gives XXX/XXX/XXX.
	 */
	private static String mask(BoardSize size, BoardShape shape) {
		Board board = new Board(size, shape, BoardLang.english);
		board.init();
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < board.getLength(); r++) {
			for (int c = 0; c < board.getWidth(); c++) {
				rows.append(board.elementAt(r, c).isValid() ? 'X' : '.');
			}
			rows.append(r < board.getLength() - 1 ? "/" : "");
		}
		return rows.toString();
	}

	/**
	 * Decodes as UTF-8 so entries holding Ñ or accented letters compare equal to the board's
	 * words.
	 */
	private static List<String> wordList(BoardLang lang) throws IOException {
		List<String> words = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getResources().openRawResource(lang.fileResource), StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			words.add(line);
		}
		return words;
	}

	@Test
	public void shapesMarkTheirPlayableSquares() {
		// Triangle keeps a square when its column is less than size minus its row, so row 0 keeps
		// all four squares and row 3 keeps only column 0; Circle trims the corners.
		assertEquals("XXXX/XXX./XX../X...", mask(BoardSize.fourByFour, BoardShape.triangle));
		assertEquals(".XX./XXXX/XXXX/.XX.", mask(BoardSize.fourByFour, BoardShape.circle));
		assertEquals("..XX../.XXXX./XXXXXX/XXXXXX/.XXXX./..XX..",
				mask(BoardSize.sixBySix, BoardShape.circle));
		assertEquals("XXX/XXX/XXX", mask(BoardSize.threeByThree, BoardShape.square));
		// A Custom board built with no chosen squares has no playable square at all.
		assertEquals("..../..../..../....", mask(BoardSize.fourByFour, BoardShape.custom));
	}

	@Test
	public void spanishBoardHoldsOnlyListedWordsOnAdjacentSquares() throws IOException {
		Set<String> letters = new HashSet<String>();
		// Letters from 200 random 6 x 6 boards are pooled, so the rarer tiles CH, LL, RR and Ñ get
		// many chances to appear. The second assertion checks that no letter falls outside the
		// listed Spanish alphabet.
		for (int i = 0; i < 200; i++) {
			Board board = new Board(BoardSize.sixBySix, BoardShape.square, BoardLang.spanish);
			board.init();
			board.populateLetters();
			for (int position = 0; position < 36; position++) {
				letters.add(board.elementAt(position).getLetter());
			}
		}
		assertTrue(letters.containsAll(Arrays.asList("CH", "LL", "RR", "Ñ")));
		assertTrue(Arrays.asList("A B C CH D E F G H I J K L LL M N Ñ O P Q R RR S T U V W X Y Z".split(" "))
				.containsAll(letters));

		// setUp installs the executor that start drains; without it, start would run an executor
		// this test never installed.
		new GamePlayTest().setUp();
		// Positions 2 and 1 ask for a 2 min Spanish game; each word the board found must be in the
		// word list once lower-cased.
		Board board = GamePlayTest.board(GamePlayTest.startWithWords(2, 1).get());
		Set<String> listed = new HashSet<String>(wordList(BoardLang.spanish));
		for (String word : board.getWords()) {
			assertTrue(word, listed.contains(word.toLowerCase()));
		}
		// Each path may use a square only once, may hold only playable squares, and must step to
		// one of the eight neighbours each time.
		for (Path path : board.getPaths()) {
			Vector<Square> squares = path.getPath();
			assertEquals(squares.size(), new HashSet<Square>(squares).size());
			for (int i = 0; i < squares.size(); i++) {
				assertTrue(squares.get(i).isValid());
				if (i > 0) {
					assertTrue(Math.abs(squares.get(i).row() - squares.get(i - 1).row()) <= 1
							&& Math.abs(squares.get(i).col() - squares.get(i - 1).col()) <= 1);
				}
			}
		}
	}

	@Test
	public void lookupsFindTheListsEndsAndNothingPastThem() throws IOException {
		for (BoardLang lang : BoardLang.values()) {
			List<String> words = wordList(lang);
			// Checks the count stored in BoardLang against the raw file's real line count.
			assertEquals(lang.size, words.size());
			Board board = new Board(BoardSize.fourByFour, BoardShape.square, lang);
			board.LoadDictionary(RuntimeEnvironment.getApplication().getResources().openRawResource(lang.fileResource));
			String first = words.get(0), last = words.get(words.size() - 1);
			// The first and last entries are probed so that lookups are shown to reach both ends
			// of the list; the upper-cased last word must still be found.
			assertTrue(board.wordLookup(first) && board.wordLookup(last.toUpperCase()));
			assertTrue(board.wordLookupPrefix(first.substring(0, 2)) && board.wordLookupPrefix(last.substring(0, 2)));
			// The last word with a z added and the first word's two-letter start are not words;
			// zzzz is expected to be no prefix in either list.
			assertFalse(board.wordLookup(last + "z") || board.wordLookup(first.substring(0, 2)));
			assertFalse(board.wordLookupPrefix("zzzz"));
		}
	}

	@Test
	public void pathsStayConnected() {
		Board board = new Board(BoardSize.threeByThree, BoardShape.square, BoardLang.english);
		board.init();
		Path path = board.getPath();
		// On a 3 x 3 board positions 0, 4, 5 and 8 are (0,0), (1,1), (1,2) and (2,2), and each is
		// a side or diagonal neighbour of the one before it.
		for (int position : new int[] {0, 4, 5, 8}) {
			assertTrue(path.addToPath(board.elementAt(position)));
		}
		// Adding square 0 again fails because a square may appear only once in a path.
		assertFalse(path.addToPath(board.elementAt(0)));
		// Removing 4 would leave 0 at (0,0) next to 5 at (1,2), which do not touch, so it is
		// refused. Removing 5 leaves 4 then 8, which are still diagonal neighbours, so it is
		// allowed.
		assertFalse(path.removeElement(board.elementAt(4)));
		assertTrue(path.removeElement(board.elementAt(5)));
		// Square 6 at (2,0) is two columns from the last square, 8 at (2,2), so it cannot be
		// added.
		assertFalse(path.addToPath(board.elementAt(6)));
		assertTrue(path.removeElement(board.elementAt(0)) && path.removeElement(board.elementAt(8)));
		// Only the centre square is left, compared through the Vector's bracketed toString.
		assertEquals("[" + board.elementAt(4) + "]", path.getPath().toString());
	}

	@Test
	public void scoresFollowTheWordLengths() {
		// A word under 3 letters scores 0, 3 letters score 1, 4 letters score 2, and each further
		// letter adds 2, so 7 letters score 8.
		assertEquals(Arrays.asList(0, 1, 2, 4, 6, 8), Arrays.asList(IcedUtils.calcWordScore(2), IcedUtils.calcWordScore(3),
				IcedUtils.calcWordScore(4), IcedUtils.calcWordScore(5), IcedUtils.calcWordScore(6), IcedUtils.calcWordScore(7)));
	}
}
