package blink.games.word_waffle_demo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @brief Goal is to store the high scores for a game for reporting. Each score
 *        entry will have the name of the player providing it and the date, size
 *        of the game (three by three, etc), board shape (Square, X-shaped,
 *        etc.), language, score and a primary key.
 * 
 */
public class HighScoreDbAdapter {

	public static final String KEY_BOARD_SIZE = "b_size";
	public static final String KEY_BOARD_SHAPE = "b_shape";
	public static final String KEY_BOARD_LANG = "lang";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_GAME_DATE = "game_date";
	public static final String KEY_SCORE = "score";
	public static final String KEY_ROWID = "_id";

	private static final String TAG = "HighScoreDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE = "create table game_results (_id integer primary key autoincrement, game_date date, "
			+ "b_size, b_shape, lang, username, score);";

	private static final String DATABASE_NAME = "waffle_data";
	private static final String DATABASE_TABLE = "game_results";
	/**
	 * Raising this version makes onUpgrade drop game_results and recreate it, so every stored
	 * score is lost. onCreate only runs on a new database, so any change to DATABASE_CREATE needs
	 * a version bump to take effect.
	 */
	private static final int DATABASE_VERSION = 2;

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// The table is dropped first because DATABASE_CREATE uses a plain "create table",
			// which fails if the table still exists.
			db.execSQL("DROP TABLE IF EXISTS game_results");
			onCreate(db);
		}
	}

	/**
	 * 
	 * @brief Constructor - takes the context to allow the database to be
	 *        opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public HighScoreDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * 
	 * @brief Open the results database. If it cannot be opened, try to create
	 *        a new instance of the database. If it cannot be created, throw an
	 *        exception to signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public HighScoreDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// This creates the file and runs onCreate or onUpgrade as needed. Every other method uses
		// mDb, so open() must be called before them; until then mDb is null.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Only valid after open(), since mDbHelper is null until then.
		mDbHelper.close();
	}

	/**
	 * 
	 * @brief Create a new result using the inputed features. If
	 *        the result is successfully created return the new rowId for that
	 *        result, otherwise return a -1 to indicate failure.
	 * 
	 * @param bSize the size of the board (three by three,
	 *        four by four, etc)
	 * @param bShape the shape of the board
	 *        (square, x-shaped, etc)
	 * @param bLang the language of the board
	 * @param username the name of the player
	 * @param score the score of the game
	 * 
	 * @return rowId or -1 if failed
	 */
	public long recordGameResult(String bSize, String bShape, String bLang,
			String username, int score) {
		ContentValues initialValues = new ContentValues();
		// The date is stored as text in the default locale and time zone. Text order is not date
		// order: "12/01/2010" sorts after "01/15/2011".
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date date = new Date();
		initialValues.put(KEY_GAME_DATE, dateFormat.format(date));
		initialValues.put(KEY_BOARD_SIZE, bSize);
		initialValues.put(KEY_BOARD_SHAPE, bShape);
		initialValues.put(KEY_BOARD_LANG, bLang);
		initialValues.put(KEY_USERNAME, username);
		initialValues.put(KEY_SCORE, score);

		// A failed insert returns -1 rather than throwing.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * @brief Delete the result with the given rowId
	 * 
	 * @param rowId
	 *            id of result to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteGameResult(long rowId) {
		// rowId is a long, so concatenating it into the clause needs no quoting.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * 
	 * @brief Clears the entire game results table.
	 * 
	 * @return True if any rows were deleted
	 * @return False if no rows were deleted
	 */
	public boolean deleteAllGameResults() {
		// A null where clause removes every row. On an empty table this returns false.
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * 
	 * @brief Fetch the top results of the selected board size, highest
	 *        score first, up to numResults entries
	 * 
	 * @param numResults Number of results to collect
	 * @param bSize The board size of the scores to collect
	 * 
	 */
	public Cursor fetchTopResults(int numResults, String bSize) {

		// Matches the stored size text exactly. Equal scores are ordered by _id ascending, so the
		// earlier entry ranks first. The limit is passed as text, e.g. 10 becomes "10". The caller
		// owns the returned cursor.
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_GAME_DATE, KEY_BOARD_SIZE, KEY_BOARD_SHAPE, KEY_BOARD_LANG,
				KEY_USERNAME, KEY_SCORE }, KEY_BOARD_SIZE + " = ?",
				new String[] { bSize }, null, null, KEY_SCORE + " desc, "
						+ KEY_ROWID, "" + numResults);
	}

	/**
	 * 
	 * @brief Check the current high score table for the given boardsize and
	 *        determine if the current score is higher
	 * 
	 * @param score
	 * @param bSize
	 * @return true if score is a new highscore. false if score is already a
	 *         highscore or the score is lower than the highest in the table.
	 */
	public boolean isNewHighScore(int score, String bSize) {
		boolean rv = false;
		// Only the best score for this size is read, because the limit is "1".
		Cursor c = mDb.query(DATABASE_TABLE, new String[] { KEY_SCORE },
				KEY_BOARD_SIZE + " = ?", new String[] { bSize }, null, null,
				KEY_SCORE + " desc, " + KEY_ROWID, "1");

		// A size with no entries leaves max at -1, so any score of 0 or more counts as a new high
		// score.
		int max = -1;
		if (c.moveToFirst()) {
			max = c.getInt(0);
		}
		c.close();

		// The test is strictly greater, so a score equal to the current best returns false.
		rv = (score > max);

		return rv;
	}

	/**
	 * 
	 * @brief Fetch the username of the most recent entry in the results table
	 * 
	 * @return the name in the most recent entry in the table
	 * @return empty string if the table is empty
	 * 
	 */
	public String fetchLastUser() {
		String rv = "";
		Cursor c = mDb.query(DATABASE_TABLE, new String[] { KEY_USERNAME },
				"? = (select max(?) from " + DATABASE_TABLE + ")", new String[] {
						KEY_ROWID, KEY_ROWID }, null, null, KEY_ROWID + " desc", "1");

		if (c.moveToFirst()) {
			rv = c.getString(0);
		}
		c.close();

		return rv;

	}

	/**
	 * Return a Cursor positioned at the result that matches the given rowId
	 * 
	 * @param rowId
	 *            id of result to retrieve
	 * @return Cursor positioned to matching result, if found
	 * @throws SQLException
	 *             if the result could not be retrieved
	 */
	public Cursor fetchResult(long rowId) throws SQLException {

		// The where clause is the primary key, so at most one row matches.
		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_GAME_DATE, KEY_BOARD_SIZE, KEY_BOARD_SHAPE, KEY_BOARD_LANG,
				KEY_USERNAME, KEY_SCORE }, KEY_ROWID + "=" + rowId, null,
				null, null, null, null);
		// If nothing matches, moveToFirst returns false and the cursor stays before the first row.
		// Callers should check getCount before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
}
