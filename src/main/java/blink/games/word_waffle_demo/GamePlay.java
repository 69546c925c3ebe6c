/*
 * Runs one timed round of a word game on a grid of letter squares. On a fresh start it reads size,
 * shape, language and, for the custom shape, chosen square positions from the launching intent,
 * then builds the board on a background task behind a progress dialog before creating the grid
 * views. On recreation it restores the board and time left from the saved bundle instead. Players
 * tap valid squares to extend or shrink a path, and the check button scores the path's word, tints
 * the selection and clears it shortly after. A CountDownTimer, rebuilt on each resume from the
 * remaining milliseconds and cancelled on pause, ends the round and returns found and missed words
 * to the caller; the inner ButtonAdapter keeps one cached Button per grid position in step with
 * the board.
 */
package blink.games.word_waffle_demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GamePlay extends Activity {
	
	/**
	 * Result extra keys: endGamePlay stores the found words and the missed words under these.
	 */
	public static String GAME_EXTRA_CORRECT = "game_extra_correct";
	public static String GAME_EXTRA_MISSED = "game_extra_missed";
	
	/**
	 * Bundle keys for the serialized board and the remaining milliseconds, written in
	 * onSaveInstanceState and read in onCreate and onRestoreInstanceState.
	 */
	private static String LAST_STATE = "laststate";
	private static String TIME_LEFT = "timemilli";
	/**
	 * Id of the single Quit menu item, matched in onMenuItemSelected.
	 */
	private static final int QUIT_ID = Menu.FIRST;
	
	private Board mBoard;
	private ButtonAdapter mButtonAdapter;
	private ProgressDialog mPd;
	/**
	 * Squares currently drawn as cheats; clearCheats sets it to null and setCheats refills it only
	 * while the cheat toggle is checked.
	 */
	private Vector<Square> mCurrentCheats;
	private GridView mGridView;
	private TextView mNumLeftText;
	private TextView mTimerView;
	private CountDownTimer mTimer;
	/**
	 * Milliseconds left in the round, rewritten on every tick so a rebuilt timer or saved state
	 * resumes from the last value.
	 */
	private Long mTimerMilliseconds;
	private MediaPlayer mPlayer;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A board in the bundle means the activity is being recreated, so intent parsing and the
        // load task are skipped.
        mBoard = savedInstanceState != null ? (Board) savedInstanceState.getSerializable(LAST_STATE) : null;
        if (mBoard == null) {        
	        // Each intent string is matched case-insensitively against the enum display strings;
	        // no match leaves that setting null.
	        final String sizeStr = getIntent().getStringExtra(Main.EXTRA_SIZE);
	        BoardSize bSize = null;
	        for (BoardSize currBoardSize : BoardSize.values()) {
	        	if (currBoardSize.displayStr.equalsIgnoreCase(sizeStr)) {
	        		bSize = currBoardSize;
	        		break;
	        	}
	        }
	        
	        final String shapeStr = getIntent().getStringExtra(Main.EXTRA_SHAPE);
	        BoardShape bShape = null;
	        for (BoardShape currBoardShape : BoardShape.values()) {
	        	if (currBoardShape.displayStr.equalsIgnoreCase(shapeStr)) {
	        		bShape = currBoardShape;
	        		break;
	        	}
	        }
	        
	        final String bLangStr = getIntent().getStringExtra(Main.EXTRA_LANG);
	        BoardLang bLang = null;
	        for (BoardLang currBLang : BoardLang.values()) {
	        	if (currBLang.displayStr.equalsIgnoreCase(bLangStr)) {
	        		bLang = currBLang;
	        		break;
	        	}
	        }
	        
	        ArrayList<Integer> chosenPositions = null;
	        // Only the custom shape reads chosen positions; for other shapes null is passed and
	        // createBoard marks no squares itself.
	        if (BoardShape.custom.equals(bShape)) {
	        	chosenPositions = getIntent().getIntegerArrayListExtra(Main.MAIN_EXTRA_SQ_CHOSEN);
	        }
	                
			// The dialog stays up until LoadBoardTask.onPostExecute dismisses it.
			mPd = ProgressDialog.show(this, "ICED", "Loading board. Please wait...", true);	
			BoardParams params = new BoardParams();
			params.bSize = bSize;
			params.bShape = bShape;
			params.bLang = bLang;
			params.chosenPositions = chosenPositions;
	        // The board is built off the UI thread, so mBoard and all views stay null until
	        // onPostExecute runs afterTask.
	        new LoadBoardTask().execute(params);
	        Toast.makeText(getApplicationContext(), "Select adjacent squares to spell words.", Toast.LENGTH_LONG).show();
        }
        else {
        	// With a restored board the views can be built at once; onResume then fills them
        	// through populateFields.
        	afterTask();
        }
        
        mTimerMilliseconds = savedInstanceState != null ? savedInstanceState.getLong(TIME_LEFT) : null;
        if (mTimerMilliseconds == null) {
	        final String timeStr = getIntent().getStringExtra(Main.EXTRA_TIME);
	        GameTime gameTime = null;
	        for (GameTime currGameTime : GameTime.values()) {
	        	if (currGameTime.displayStr.equalsIgnoreCase(timeStr)) {
	        		gameTime = currGameTime;
	        		break;
	        	}
	        }
	        
	        // For example "2 min" selects twoMin, so the round starts with 120000 ms.
	        mTimerMilliseconds = gameTime.milliseconds;
        }
        
	}
    
    /**
     * Builds the play screen once a board exists. The clock is started by populateFields.
     */
    private void afterTask () {
    	setContentView(R.layout.play);
    	mCurrentCheats = new Vector<Square>();
    	mGridView = (GridView) findViewById(R.id.board_grid);
    	mButtonAdapter = new ButtonAdapter(this);
    	mGridView.setAdapter(mButtonAdapter);
    	mGridView.setMinimumHeight(mGridView.getWidth()); // set height = width
        ImageButton rightRotateButton = (ImageButton) findViewById(R.id.rotate_right);
        rightRotateButton.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			// Rotation invalidates the current path, so it is emptied first; each button then
    			// gets its default background and the letter now at its position.
    			mBoard.getPath().clear();
    			mBoard.RotateRight();
    			for (int i = 0; i < mButtonAdapter.getCount(); ++i) {
    				mButtonAdapter.setButtonDefaultBackground(i);
    				Button currButton = (Button) mButtonAdapter.getItem(i);
    				currButton.setText(mBoard.elementAt(i).getLetter());
    			}
    			// Also redraws cheats for the rotated board and blanks the constructed word.
    			mButtonAdapter.clearSelection();
    		}
        });
        
        ImageButton leftRotateButton = (ImageButton) findViewById(R.id.rotate_left);
        leftRotateButton.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			mBoard.getPath().clear();
    			mBoard.RotateLeft();
    			for (int i = 0; i < mButtonAdapter.getCount(); ++i) {
    				mButtonAdapter.setButtonDefaultBackground(i);
    				Button currButton = (Button) mButtonAdapter.getItem(i);
    				currButton.setText(mBoard.elementAt(i).getLetter());
    			}
    			mButtonAdapter.clearSelection();
    		}
        });
                
        Button checkButton = (Button) findViewById(R.id.check);
        checkButton.setOnClickListener(new OnClickListener() {
        	
    		public void onClick(View view) {
    			// An empty path returns at once, with no beep or tint.
    			String word = mBoard.getPath().getString();
    			if (word == null || word.length() == 0) {
    				return;
    			}
    			else if (mBoard.isValidWord(word) == false) {
    				beep();
    				mButtonAdapter.colorSelection(R.drawable.red_p); // red
    			}
    			else if (mBoard.isFoundWord(word) == true) {
    				beep();
    				mButtonAdapter.colorSelection(R.drawable.orange_p); // orange
    			}
    			else {
    				beep();
    				mButtonAdapter.colorSelection(R.drawable.cheat_peice);
    				mBoard.addWord(word);
    				TextView wordsFoundText = (TextView) findViewById(R.id.words_found);
    				wordsFoundText.setText(wordsFoundText.getText() + "  " + word); 
    				
    				TextView numLeftText = (TextView) findViewById(R.id.num_left);
    				String numWordsStr = "Found: " + mBoard.getAddedWords().size() + " / " + mBoard.totalWords() + "\nScore: " + mBoard.getScore();
    				numLeftText.setText(numWordsStr);

    			}
    			
    			// The tint is cleared after 140 ms; Timer runs its task on its own thread, so the
    			// clear is posted through this Handler, created on the UI thread.
    			final Handler handler = new Handler();
    			final Timer t = new Timer();
    			t.schedule(new TimerTask() {
    				public void run() {
    					// The timer runs this one task, so its thread is stopped here.
    					t.cancel();
    					handler.post(new Runnable() {
    						public void run() {
    							mButtonAdapter.clearSelection();
    						}
    					});
    				}
    			},140);				
    		}
        });
        
        Button cheatB = (Button) findViewById(R.id.cheat);
        cheatB.setOnClickListener(new OnClickListener() {
        	
    		public void onClick(View view) {
    			// The toggle has already flipped when the click arrives: checked draws the cheat
    			// squares, unchecked restores their backgrounds.
    			ToggleButton cheatButton = (ToggleButton) findViewById(R.id.cheat);
    			if (cheatButton.isChecked()) {
    				Toast.makeText(getApplicationContext(), "Valid squares are highlighted in green.", Toast.LENGTH_LONG).show();
    				mButtonAdapter.setCheats();
    			}
    			else {
    				mButtonAdapter.clearCheats();
    			}
    		}
        });
        
        mNumLeftText = (TextView) findViewById(R.id.num_left);
        mTimerView = (TextView) findViewById(R.id.time_left);
        // Prepared once here and reused by every beep.
        mPlayer = MediaPlayer.create(this, R.raw.simple_beep);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Plays the beep from its start; the player stays prepared, so the next beep can play too.
     */
    private void beep() {
		if (mPlayer != null) {
			mPlayer.seekTo(0);
			mPlayer.start();
		}
	}
    
    /**
     * Fills the counters and starts a new timer from the time left, but only once both the board
     * and the views exist. Until the load task finishes, calls from onResume do nothing.
     */
    private void populateFields() {
    	// Both guards are needed because on a fresh start onResume runs before the load task has
    	// made the board and views.
    	if (mBoard != null && mNumLeftText != null) {
	    	// The column count equals the board width, so the getCount buttons are laid out in
	    	// rows of that width.
	    	mGridView.setNumColumns(mBoard.getWidth());
			String numWordsStr = "Found: " + mBoard.getAddedWords().size() + " / " + mBoard.totalWords() + "\nScore: " + mBoard.getScore();
			mNumLeftText.setText(numWordsStr);
    	}
    	
    	if (mTimerMilliseconds != null && mTimerView != null) {
    		// The timer it replaces is stopped, so only one clock ever runs.
    		if (mTimer != null) {
    			mTimer.cancel();
    		}
	        // Counts down from the stored remainder, ticking once per second.
	        mTimer = new CountDownTimer(mTimerMilliseconds, 1000) {
				@Override
				public void onFinish() {
					endGamePlay();
				}
	
				@Override
				public void onTick(long millisUntilFinished) {
					// For example 75500 ms left gives 75 s, so min 1 and sec 15, shown as "1:15";
					// 9000 ms shows "0:09".
					int sec = (int) millisUntilFinished / 1000;
					int min = sec / 60;
					sec = sec % 60;
					String secStr = "" + sec;
					if (secStr.length() == 1) {
						secStr = "0" + secStr;
					}
					mTimerView.setText(min + ":" + secStr);
					// The text turns red in the last ten seconds and nothing here turns it back.
					if (sec <= 10 && min == 0) {
						mTimerView.setTextColor(Color.RED);
					}
					mTimerMilliseconds = millisUntilFinished;
				}
			};
    		mTimer.start();
    	}
    }
    
    private void endGamePlay() {
    	// Stops the clock so quitting from the menu leaves no timer to fire onFinish later.
    	if (mTimer != null) {
    		mTimer.cancel();
    	}

    	Intent i = new Intent();
    	i.putStringArrayListExtra(GAME_EXTRA_CORRECT, mBoard.getAddedWords());
    	
    	// Missed words are board words absent from the found list, each listed once: words [CAT,
    	// DOG, CAT] with found [DOG] give missed [CAT].
    	ArrayList<String> missedWords = new ArrayList<String>();
    	for (String word : mBoard.getWords()) {	
    		boolean wordIsAdded = false;
	    	for (String addedWord : mBoard.getAddedWords()) {
		    	if (word.equals(addedWord)) {
		    		wordIsAdded = true;
		    		break;
		    	}
	    	}
	    	
	    	if (!wordIsAdded && !missedWords.contains(word)) {
	    		missedWords.add(word);
	    	}
    	}
    	
    	i.putStringArrayListExtra(GAME_EXTRA_MISSED, missedWords);
    	setResult(RESULT_OK, i);
    	finish();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// The clock stops while the activity is hidden; onResume builds a new one from
    	// mTimerMilliseconds, so no time is lost.
    	if (mTimer != null) {
    		mTimer.cancel();
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	populateFields();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The whole board, with its path and found words, goes into the bundle.
    	outState.putSerializable(LAST_STATE, mBoard);
    	outState.putLong(TIME_LEFT, mTimerMilliseconds);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and before onResume, so populateFields uses these values.
        mBoard = savedInstanceState != null ? (Board) savedInstanceState.getSerializable(LAST_STATE) : null;
        mTimerMilliseconds = savedInstanceState != null ? savedInstanceState.getLong(TIME_LEFT) : null;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, QUIT_ID, 0, "Quit").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
		case QUIT_ID:
			endGamePlay();
			return true;
        }
        // Any other item falls back to the default handling.
        return super.onMenuItemSelected(featureId, item);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Carries the settings read from the intent to the background task as its single parameter.
	 */
	private class BoardParams {
		BoardSize bSize;
		BoardShape bShape;
		BoardLang bLang;
		ArrayList<Integer> chosenPositions;
	}
	
	private class LoadBoardTask extends AsyncTask<BoardParams, Integer, Board> {
		
		protected Board doInBackground(BoardParams... bParams) {
			// Only the first parameter object is used; with none the task yields a null board.
			return (bParams == null || bParams.length == 0) ? null : createBoard(bParams[0].bSize, bParams[0].bShape, bParams[0].bLang, bParams[0].chosenPositions);
        }
        
		protected void onPostExecute(Board result) {
			// Runs on the UI thread: stores the board, builds the views, fills the counters and
			// starts the clock, then dismisses the dialog.
			mBoard = result;
			afterTask();
			populateFields();
			if (mPd != null) {
				mPd.dismiss();
			}
        }
	}
	
	private Board createBoard(BoardSize bSize, BoardShape bShape, BoardLang bLang, ArrayList<Integer> chosenPositions) {
		Board tempBoard = new Board(bSize, bShape, bLang);
		tempBoard.init();
		// Custom positions are marked valid after init and before letters are populated and the
		// dictionary loaded.
		if (chosenPositions != null) {
			for (Integer i : chosenPositions) {
				tempBoard.elementAt(i).setValid(true);
			}
		}
		tempBoard.populateLetters();
		
		try {
		    tempBoard.LoadDictionary(getResources().openRawResource(bLang.fileResource));
	    } 
	    catch (IOException e) {
	    	// A failed dictionary load is only printed; the board is still returned and play goes
	    	// on.
	    	e.printStackTrace();
	    }
	    
	    // Called on the background thread before play begins; its return value is not used here.
	    tempBoard.getWords();
	    return tempBoard;
	}

    /**
     * Caches one Button per grid position in buttonMap so selection, cheat and rotation code can
     * restyle buttons by position.
     */
    private class ButtonAdapter extends BaseAdapter {
    	
        private Context mContext = null;
        private Map<Integer, Button> buttonMap = new HashMap<Integer, Button>();
        
        public ButtonAdapter(Context c) {
            mContext = c;
        }
        
        /**
         * Tints the button of each path square, found through the square's position for the board
         * width.
         */
        public void colorSelection (int drawableId) {
        	if (mBoard != null) {
		    	for (Square currSquare : mBoard.getPath().getPath()) {
		        	int position = currSquare.position(mBoard.getWidth());
		        	Button button = buttonMap.get(position);
		        	button.setBackgroundDrawable(getResources().getDrawable(drawableId)); 
		        }
        	}
        }
        
        /**
         * Restores each path button, empties the path, redraws the cheats for the empty path and
         * blanks the word text.
         */
        public void clearSelection () {
        	if (mBoard!= null) {
	        	for (Square currSquare : mBoard.getPath().getPath()) {
	        		int position = currSquare.position(mBoard.getWidth());
	        		setButtonDefaultBackground(position);
	        	}
	        	
	        	mBoard.getPath().clear();
	        	clearCheats();
	        	setCheats();
	        	TextView currentWordView = (TextView) findViewById(R.id.constructed_word);
	            currentWordView.setText("");
        	}
        }
        
        /**
         * Restores each highlighted square's background; setting the list to null makes a second
         * call do nothing.
         */
        public void clearCheats() {
        	if (mBoard != null && mCurrentCheats != null) {
        		for (Square currSquare : mCurrentCheats) {
        			setButtonDefaultBackground(currSquare.position(mBoard.getWidth()));
        		}
        		mCurrentCheats = null;
        	}
        }
        
        /**
         * Cheats are fetched from the board and drawn only while the toggle is checked.
         */
        public void setCheats() {
        	if (mBoard != null) {
	        	ToggleButton button = (ToggleButton) findViewById(R.id.cheat);
	    		if (button.isChecked()) {
		    		mCurrentCheats = mBoard.getCheats();
	    			for(Square currSquare : mCurrentCheats) {
	    				final int position = currSquare.position(mBoard.getWidth());
	    				Button mapButton = buttonMap.get(position); 
	    				mapButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cheat_peice));
	            	}
	    		}
        	}
        }

    	public int getCount() {
        	// Zero before the board loads, so the grid shows no buttons until then.
        	return (mBoard == null) ? 0 : mBoard.getLength() * mBoard.getWidth();
        }

        public Object getItem(int position) {
            return (buttonMap == null || mBoard == null) ? null : buttonMap.get(position);
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        private void setButtonDefaultBackground(int position) {
        	if (mBoard != null) {
	        	Square square = mBoard.elementAt(position);
	        	// Valid squares get the ice cube drawable, the others the blank piece.
	        	int resourceId = square.isValid() ? R.drawable.ice_cube2 : R.drawable.blank_piece;
	        	Button currButton = buttonMap.get(position);
	        	currButton.setBackgroundDrawable(getResources().getDrawable(resourceId));
        	}
        }

        // create a new Button for each item
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		Button button = null;
    		if (mBoard != null) {
	    		Square square = mBoard.elementAt(position);
	    		
	    		if (convertView == null || convertView != buttonMap.get(position)) {
	    			// The grid may ask for a position again with no view or another position's view
	    			// to reuse, so the cached Button is returned instead of making a duplicate.
	    			button = buttonMap.get(position);
	    			if (button != null) {
	    				return button;
	    			}
	    			
	    			// A Button is built only the first time a position is asked for, then cached
	    			// below.
	    			button = new Button(mContext);
	    			int p = 2;
	    			button.setPadding(p, p, p, p);
	    			button.setText(square.getLetter());
	    			int pixWidth = mBoard.getBoardSize().pixWidth;
	    			button.setLayoutParams(new AbsListView.LayoutParams(pixWidth, pixWidth));
	    			button.setTextSize(mBoard.getBoardSize().textSize);
	    			button.setTextColor(Color.BLACK);
	    			button.setOnClickListener(new View.OnClickListener() {
	    				public void onClick(View v) {
	    					Square currSquare = mBoard.elementAt(position);
	    					// Taps on squares that are not valid do nothing.
	    					if (currSquare.isValid()) {
	    						TextView currentWordView = (TextView) findViewById(R.id.constructed_word);
	    						// A square already on the path is removed if removeElement accepts
	    						// it; otherwise addToPath is tried, and a refused add shows the
	    						// adjacency toast.
	    						final boolean shouldRemove = mBoard.getPath().getPath().contains(currSquare);
	    						if (shouldRemove && mBoard.getPath().removeElement(currSquare)) {
			    					// Cheats are cleared before the background change and drawn
			    					// again after, so they reflect the new path.
			    					clearCheats();
				    				((Button)v).setBackgroundDrawable(getResources().getDrawable(R.drawable.ice_cube2));
				    				setCheats();
				    				currentWordView.setText(mBoard.getPath().getString());
			    				}
			    				else if (mBoard.getPath().addToPath(currSquare)) {
			    					clearCheats();
				    				((Button)v).setBackgroundDrawable(getResources().getDrawable(R.drawable.ice_cube_pressed2));
				    				setCheats();
				    				currentWordView.setText(mBoard.getPath().getString());
			    				}
			    				else {
			    					Toast.makeText(getApplicationContext(), "You must select an adjacent square.", Toast.LENGTH_SHORT).show();
			    				}
	    					}
	    				}
	        		});
	    			buttonMap.put(position, button);
	    			// The default background is set after caching because
	    			// setButtonDefaultBackground looks the button up in buttonMap.
	    			setButtonDefaultBackground(position);
    			}
	    		else {
	    			// The view passed in is this position's own cached button, so it is reused as
	    			// it is.
	    			button = (Button) convertView;
	    		}
    		}
    		
    		return button;
    	}
    } // end of ButtonAdapter
}
