/*
 * Shows the end-of-game screen. It scores the words passed in the launching intent, opens a
 * ResultDialog to ask for the player's name, lists found and missed words, and shows one
 * high-score tab per board size from HighScoreDbAdapter. onCreate opens the database before its
 * first fillData call. The dialog's callback records the game result and then calls fillData
 * again, and clearing scores follows the same write-then-refill order. Leaving the screen sets
 * RESULT_OK for a new game or RESULT_CANCELED for quit before finishing, and the database stays
 * open until onDestroy.
 */
package blink.games.word_waffle_demo;

import android.app.TabActivity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class Result extends TabActivity {

	/**
	 * Opened in onCreate and closed in onDestroy; every database read and write on this screen
	 * goes through it.
	 */
	private HighScoreDbAdapter mDbHelper;

	/** Clear scores menu id */
	private static final int DELETE_ALL_ID = 2;
	
	/** New game id */
	private static final int NEW_GAME_ID = 1;

	/**
	 * Quit menu id
	 */
	private static final int QUIT_ID = 3;

	/**
	 * Sum of calcWordScore over every found word, computed once in onCreate and read later by the
	 * dialog callback to build the result line and record the score.
	 */
	private int totalScore;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		mDbHelper = new HighScoreDbAdapter(this);
		// Must be open before fillData, which queries it straight away.
		mDbHelper.open();
		fillData();

		ArrayList<String> correctWords = getIntent().getStringArrayListExtra(Main.MAIN_EXTRA_CORRECT);

		// Maps word length to how many found words have that length, for example "cat", "dog" and
		// "house" give {3=2, 5=1}; a TreeMap keeps the lengths ascending so the dialog lists them
		// shortest first.
		TreeMap<Integer, Integer> correctWordCounts = new TreeMap<Integer, Integer>();
		totalScore = 0;

		for(String word: correctWords) {
			Integer currCount = correctWordCounts.get(word.length());
			if(currCount == null) currCount=0;
			correctWordCounts.put(word.length(), ++currCount);
			totalScore += IcedUtils.calcWordScore(word.length());
		}

		String sizeStr = this.getIntent().getStringExtra(Main.EXTRA_SIZE);

		// Checked before the callback records this game, so the score is compared only with
		// results already stored for this board size.
		boolean newHighScore = mDbHelper.isNewHighScore(totalScore, sizeStr);

		String title = newHighScore ? "New High Score!!!" : "Breakin' it down";
		String lastUser = mDbHelper.fetchLastUser();
		// The dialog selects the whole prefilled name, so it needs a non-null string; "Name" is
		// the placeholder when no earlier user is stored.
		if(lastUser==null||lastUser.length()==0) lastUser = "Name";


		ResultDialog dlg = new ResultDialog(this, title, lastUser, correctWordCounts, new ResultDialog.ReadyListener(){

			@Override
			public void ready(String name) {

				// Only allow names that are up to 10 characters
				String username = name.trim();
				// Trimming happens first, so surrounding spaces don't count toward the limit; for
				// example "  Alexandrina " becomes "Alexandrin".
				if(username.length() > 10) {
					username = username.substring(0,10);
				}

				// Update result string
				TextView resultName = (TextView) findViewById(R.id.result_name);
				resultName.setText(username + " scored " + totalScore + " points!");

				String shapeStr = Result.this.getIntent().getStringExtra(Main.EXTRA_SHAPE);
				BoardShape boardShape = null;
				for(BoardShape currBoardShape: BoardShape.values()) {
					// The shape extra is expected to match one BoardShape display string, ignoring
					// case; the matched shape's short display string is what gets stored.
					if(currBoardShape.displayStr.equalsIgnoreCase(shapeStr)) {
						boardShape = currBoardShape;
						break;
					}
				}

				String bLangStr = Result.this.getIntent().getStringExtra(Main.EXTRA_LANG);

				// Record the high score!
				mDbHelper.recordGameResult(sizeStr, boardShape.shortDispStr, bLangStr, username, totalScore);

				// Re-queries every tab so the score just recorded shows up without leaving the
				// screen.
				fillData();
			}

		});
		// show() returns at once, so the rest of onCreate fills the word lists and tabs while the
		// dialog waits for a name.
		dlg.show();

		// Sort the found words
		Collections.sort(correctWords);

		// Show count of words above listView
		TextView correctWordsLbl = (TextView) findViewById(R.id.correct_word_lbl);
		// Appends the count to the label text from the layout, so twelve found words add " (12)".
		correctWordsLbl.setText(correctWordsLbl.getText() + " (" + correctWords.size() + ")");

		ListView correctWordsList = (ListView) findViewById(R.id.correct_words_list);
		String[] correctWordsDisp = new String[correctWords.size()];
		for(int i = 0; i < correctWords.size(); i++) {
			String correctWord = correctWords.get(i);
			// Each entry shows the word with its own score, the same per-word value that was
			// summed into totalScore.
			correctWordsDisp[i] = correctWord + " (" + IcedUtils.calcWordScore(correctWord.length()) + ")";
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.word_item, correctWordsDisp);
		correctWordsList.setAdapter(adapter);


		ArrayList<String> missedWords = this.getIntent().getStringArrayListExtra(Main.MAIN_EXTRA_MISSED);
		// Missed words get no score suffix, only alphabetical order and a count in their label.
		Collections.sort(missedWords);

		TextView missedWordsLbl = (TextView) findViewById(R.id.missed_word_lbl);
		missedWordsLbl.setText(missedWordsLbl.getText() + " (" + missedWords.size() + ")");

		ListView missedWordsList = (ListView) findViewById(R.id.missed_words_list);
		String[] missedWordsArr = missedWords.toArray(new String[missedWords.size()]);
		adapter = new ArrayAdapter<String>(this, R.layout.word_item, missedWordsArr);
		missedWordsList.setAdapter(adapter);


		// Tabs are added in fixed order from three-by-three to six-by-six, each showing the
		// ListView that fillData fills for that size.
		TabHost tabs = getTabHost();

		tabs.addTab(tabs.newTabSpec("tab1")
				.setIndicator(BoardSize.threeByThree.displayStr, getResources().getDrawable(R.drawable.tab3))
				.setContent(R.id.high_score_list_three_by_three));

		tabs.addTab(tabs.newTabSpec("tab2")
				.setIndicator(BoardSize.fourByFour.displayStr, getResources().getDrawable(R.drawable.tab4))
				.setContent(R.id.high_score_list_four_by_four));

		tabs.addTab(tabs.newTabSpec("tab3")
				.setIndicator(BoardSize.fiveByFive.displayStr, getResources().getDrawable(R.drawable.tab5))
				.setContent(R.id.high_score_list_five_by_five));

		tabs.addTab(tabs.newTabSpec("tab4")
				.setIndicator(BoardSize.sixBySix.displayStr, getResources().getDrawable(R.drawable.tab6))
				.setContent(R.id.high_score_list_six_by_six));

		BoardSize boardSize = null;
		for(BoardSize currBoardSize: BoardSize.values()) {
			if(currBoardSize.displayStr.equalsIgnoreCase(sizeStr)) {
				boardSize = currBoardSize;
				break;
			}
		}
		// Selecting by ordinal assumes the tabs above were added in the same order as BoardSize
		// declares its constants; the size extra is expected to match one BoardSize display
		// string, ignoring case.
		tabs.setCurrentTab(boardSize.ordinal());

		Button newGameButton = (Button)findViewById(R.id.start_new_game);
		newGameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newGame();			
			}
		});

		Button clearHighScoresButton = (Button)findViewById(R.id.clear_high_scores);
		clearHighScoresButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearHighScores();			
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Careful about this one, because if the layout depends on the orientation,
		// you need to actually call setContentView with a new view so it is re-laid-out
	}

	@Override
	protected void onDestroy() {
		// The managed cursors are closed by super.onDestroy(), then the database.
		super.onDestroy();
		mDbHelper.close();
	}

	private void newGame() {
		// The result code is how the launching activity can tell a new-game request (RESULT_OK)
		// from quit (RESULT_CANCELED).
		setResult(RESULT_OK);
		finish();	
	}

	private void clearHighScores() {
		// Removes stored results for every board size, then refreshes all four lists.
		mDbHelper.deleteAllGameResults();
		fillData();
	}

	private void quit() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, NEW_GAME_ID, Menu.NONE, "New Game").setIcon(android.R.drawable.ic_media_play);
		menu.add(Menu.NONE, DELETE_ALL_ID, Menu.NONE, "Clear Scores").setIcon(android.R.drawable.ic_menu_delete);
		menu.add(Menu.NONE, QUIT_ID, Menu.NONE, "Quit").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// These ids match the ones added in onCreateOptionsMenu; any other item goes to the
		// default handling.
		switch (item.getItemId()) {
		case NEW_GAME_ID:
			newGame();
			return true;
		case DELETE_ALL_ID:
			clearHighScores();
			return true;
		case QUIT_ID:
			quit();
			return true;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Builds one SimpleCursorAdapter per board size from the top five stored results for that
	 * size. Each call makes new cursors and adapters rather than updating the old ones, and
	 * startManagingCursor ties each cursor to the activity lifecycle so it is closed when the
	 * activity is destroyed.
	 */
	private void fillData() {
		// Get the top results for each board size from the database and create the item lists
		String[] from = new String[] {HighScoreDbAdapter.KEY_GAME_DATE, HighScoreDbAdapter.KEY_BOARD_SHAPE, HighScoreDbAdapter.KEY_BOARD_LANG,
				HighScoreDbAdapter.KEY_USERNAME, HighScoreDbAdapter.KEY_SCORE};
		// Entries pair with from by position (the first column fills game_date, the second fills
		// b_shape, and so on), so both arrays must keep the same length and order.
		int[] to = new int[] { R.id.game_date, R.id.b_shape, R.id.lang, R.id.username, R.id.game_score };

		Cursor highScoreCursorThree = mDbHelper.fetchTopResults(5, BoardSize.threeByThree.displayStr);
		startManagingCursor(highScoreCursorThree);

		// Now create a cursor adapter and set it to display using our row
		SimpleCursorAdapter highScoreAdapThree = new SimpleCursorAdapter(this, R.layout.high_score_row, highScoreCursorThree, from, to);

		ListView myListThree = (ListView)findViewById(R.id.high_score_list_three_by_three);
		myListThree.setAdapter(highScoreAdapThree);

		Cursor highScoreCursorFour = mDbHelper.fetchTopResults(5, BoardSize.fourByFour.displayStr);
		startManagingCursor(highScoreCursorFour);

		// Now create a cursor adapter and set it to display using our row
		SimpleCursorAdapter highScoreAdapFour = new SimpleCursorAdapter(this, R.layout.high_score_row, highScoreCursorFour, from, to);

		ListView myListFour = (ListView)findViewById(R.id.high_score_list_four_by_four);
		myListFour.setAdapter(highScoreAdapFour);

		Cursor highScoreCursorFive = mDbHelper.fetchTopResults(5, BoardSize.fiveByFive.displayStr);
		startManagingCursor(highScoreCursorFive);

		// Now create a cursor adapter and set it to display using our row
		SimpleCursorAdapter highScoreAdapFive = new SimpleCursorAdapter(this, R.layout.high_score_row, highScoreCursorFive, from, to);

		ListView myListFive = (ListView)findViewById(R.id.high_score_list_five_by_five);
		myListFive.setAdapter(highScoreAdapFive);

		Cursor highScoreCursorSix = mDbHelper.fetchTopResults(5, BoardSize.sixBySix.displayStr);
		startManagingCursor(highScoreCursorSix);

		// Now create a cursor adapter and set it to display using our row
		SimpleCursorAdapter highScoreAdapSix = new SimpleCursorAdapter(this, R.layout.high_score_row, highScoreCursorSix, from, to);

		ListView myListSix = (ListView)findViewById(R.id.high_score_list_six_by_six);
		myListSix.setAdapter(highScoreAdapSix);
	}
}
