/*
 * Robolectric tests of the Result screen and HighScoreDbAdapter. finishRound drives a real Main:
 * it presses Start!, hands Main a fake GamePlay result carrying the found and missed word lists,
 * and builds the Result activity that Main starts from it. The tests then check the score dialog,
 * name entry, word lists, high-score tabs and Result's actions. They also call the store directly
 * to check its ranking, lookups and deletes.
 */
package blink.games.word_waffle_demo;

import static blink.games.word_waffle_demo.GamePlayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The result screen, its actions and the high-score store. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	/**
	 * A fresh Main for each test; within a test, scores and the last name stay in the store from
	 * one round to the next.
	 */
	private final Main main = Robolectric.buildActivity(Main.class).setup().get();

	/** Ends a round on Main with these found and missed words; returns the Result it starts. */
	private Result finishRound(List<String> found, List<String> missed) {
		main.findViewById(R.id.start_button).performClick();
		Intent round = new Intent();
		round.putStringArrayListExtra(GamePlay.GAME_EXTRA_CORRECT, new ArrayList<String>(found));
		round.putStringArrayListExtra(GamePlay.GAME_EXTRA_MISSED, new ArrayList<String>(missed));
		// Returning the started intent as the request makes Main treat this as GamePlay finishing
		// with RESULT_OK.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, round);
		return Robolectric.buildActivity(Result.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void enterName(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.username_edit)).setText(name);
		dialog.findViewById(R.id.name_buttonOK).performClick();
	}

	private static List<String> items(Activity activity, int listId) {
		ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Cursor rows are high-score entries, shown as the name from column 5 and the score
			// from column 6; other adapters hold plain strings.
			items.add(item instanceof Cursor ? ((Cursor) item).getString(5) + " " + ((Cursor) item).getInt(6) : (String) item);
		}
		return items;
	}

	@Test
	public void roundEndShowsTheBreakdownAndRecordsTheNamedScore() {
		Result result = finishRound(Arrays.asList("tree", "cat", "dog"), Arrays.asList("zoo", "art"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("New High Score!!!", shadowOf(dialog).getTitle());
		String breakdown = ((android.widget.TextView) dialog.findViewById(R.id.word_counts_text)).getText().toString();
		// Each line shows the score per word times the word count. The two 3-letter words at 1
		// point give 1 * 2 = 2, the one 4-letter word at 2 points gives 2 * 1 = 2, so the total is
		// 4.
		assertTrue(breakdown, breakdown.contains("3-letter: 1 * 2 = 2\n  4-letter: 2 * 1 = 2\n") && breakdown.endsWith("Total: 4"));
		assertEquals("Name", ((EditText) dialog.findViewById(R.id.username_edit)).getText().toString());

		// An empty name keeps the dialog open; a long name is trimmed and cut to its first ten
		// characters.
		enterName(dialog, "");
		assertTrue(dialog.isShowing());
		enterName(dialog, "  Alexandrina Smith ");
		assertFalse(dialog.isShowing());
		assertEquals("Alexandrin scored 4 points!", text(result, R.id.result_name));
		assertEquals("Found (3)", text(result, R.id.correct_word_lbl));
		// Found words are sorted, each with its score in brackets; missed words are sorted too.
		assertEquals(Arrays.asList("cat (1)", "dog (1)", "tree (2)"), items(result, R.id.correct_words_list));
		assertEquals("Missed (2)", text(result, R.id.missed_word_lbl));
		assertEquals(Arrays.asList("art", "zoo"), items(result, R.id.missed_words_list));
		// The 4 x 4 game's score goes into the 4 x 4 list only.
		assertEquals(Arrays.asList("Alexandrin 4"), items(result, R.id.high_score_list_four_by_four));
		assertEquals(0, items(result, R.id.high_score_list_three_by_three).size());
		assertEquals("tab2", shadowOf(result.getTabHost()).getCurrentTabSpec().getTag());
		assertNotNull(shadowOf(result.getTabHost()).getSpecByTag("tab4"));

		// cats and dog score 2 + 1 = 3, below the stored 4, so there is no new high score, and the
		// name field offers the last name used.
		finishRound(Arrays.asList("cats", "dog"), new ArrayList<String>());
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Breakin' it down", shadowOf(dialog).getTitle());
		assertEquals("Alexandrin", ((EditText) dialog.findViewById(R.id.username_edit)).getText().toString());
	}

	@Test
	public void resultActionsClearStartAgainAndQuit() {
		Result result = finishRound(Arrays.asList("cat"), new ArrayList<String>());
		enterName(ShadowDialog.getLatestDialog(), "Ann");
		assertEquals(1, items(result, R.id.high_score_list_four_by_four).size());
		result.findViewById(R.id.clear_high_scores).performClick();
		assertEquals(0, items(result, R.id.high_score_list_four_by_four).size());

		// Start new game finishes Result, and Main stays open when it gets that result code.
		result.findViewById(R.id.start_new_game).performClick();
		assertTrue(result.isFinishing());
		shadowOf(main).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), null);
		assertFalse(main.isFinishing());

		result = finishRound(Arrays.asList("cat"), new ArrayList<String>());
		// Quit finishes Result with a code that makes Main finish as well.
		result.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, MainTest.menuItem(result, "Quit"));
		assertTrue(result.isFinishing());
		shadowOf(main).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void highScoreStoreRanksAndDeletesResults() {
		HighScoreDbAdapter store = new HighScoreDbAdapter(RuntimeEnvironment.getApplication()).open();
		// An empty store treats any score for a size, even 0, as a new high score.
		assertTrue(store.isNewHighScore(0, "4 x 4"));
		long[] ids = new long[6];
		String[] names = {"A", "B", "C", "D", "E", "F"};
		int[] scores = {5, 7, 7, 3, 9, 1};
		for (int i = 0; i < 6; i++) {
			// Entry E, scoring 9, is stored under 5 x 5, so it never appears in a 4 x 4 ranking or
			// check.
			ids[i] = store.recordGameResult(i == 4 ? "5 x 5" : "4 x 4", "Square", "English", names[i], scores[i]);
		}
		// 4 x 4 entries are ranked by score from high to low: B 7, C 7, A 5, D 3, F 1, with B
		// ahead of C in the tie.
		assertEquals("B C A D F", top(store, 5));
		assertEquals("B C", top(store, 2));
		// 7 only ties the best 4 x 4 score, so it is not new, while 8 beats it.
		assertFalse(store.isNewHighScore(7, "4 x 4"));
		assertTrue(store.isNewHighScore(8, "4 x 4"));
		// The last user is F, the most recently recorded name.
		assertEquals("F", store.fetchLastUser());

		// Delete reports whether a row went, so deleting B a second time returns false.
		assertTrue(store.deleteGameResult(ids[1]));
		assertFalse(store.deleteGameResult(ids[1]));
		assertEquals("C A D F", top(store, 5));
		assertEquals("C", store.fetchResult(ids[2]).getString(5));
		// Fetching a deleted id gives an empty cursor.
		assertEquals(0, store.fetchResult(ids[1]).getCount());

		// Delete all also returns false once nothing is left, and with no rows the last user is an
		// empty string.
		assertTrue(store.deleteAllGameResults());
		assertFalse(store.deleteAllGameResults());
		assertEquals("", store.fetchLastUser());
	}

	/**
	 * Joins the names of the top count 4 x 4 results in ranking order, separated by spaces.
	 */
	private static String top(HighScoreDbAdapter store, int count) {
		Cursor cursor = store.fetchTopResults(count, "4 x 4");
		StringBuilder names = new StringBuilder();
		while (cursor.moveToNext()) {
			names.append(names.length() == 0 ? "" : " ").append(cursor.getString(5));
		}
		return names.toString();
	}
}
