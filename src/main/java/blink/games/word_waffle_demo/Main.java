package blink.games.word_waffle_demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * @brief this class represents the Controller for the main screen (initial
 *        screen) of the game. Its layout is the main .xml file and
 *        this view makes up the initial main screen
 * 
 *        One of the important features for the main screen view is the spinner
 *        views which show up on the screen and display the different possible
 *        game parameters set up. Each one contains the possible parameters
 *        for board size, shape, game time, and language
 * 
 * 
 * BUTTONS: The main screen view has two buttons: start, help
 */

public class Main extends Activity {

	/**
	 * Request codes let onActivityResult tell which screen returned. They must stay distinct from
	 * one another.
	 */
	private static final int ACTIVITY_RESULT = 2;

	private static final int ACTIVITY_PLAY = 0;

	private static final int ACTIVITY_CHOOSE = 1;

	// IDs for menu items
	private static final int START_GAME_ID = 1;
	/**
	 * onMenuItemSelected switches on these ids, so they must stay distinct.
	 */
	private static final int QUIT_ID = 2;
	private static final int HELP_ID = 3;

	// Extra keys passed in/out to/from Game with the Intent
	public static final String EXTRA_SIZE = "extra_size";
	public static final String EXTRA_SHAPE = "extra_shape";
	public static final String EXTRA_TIME = "extra_time";
	public static final String EXTRA_LANG = "extra_lang";
	/**
	 * These are the extra keys used when passing lists and squares on to Result and GamePlay.
	 */
	public static String MAIN_EXTRA_CORRECT = "main_extra_correct";
	public static String MAIN_EXTRA_MISSED = "main_extra_missed";
	public static String MAIN_EXTRA_SQ_CHOSEN = "extra_squares_chosen";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Board size spinner
		String[] bSizesStrs = new String[BoardSize.values().length];
		for (int i = 0; i < BoardSize.values().length; i++) {
			// Entries follow enum declaration order. Later checks compare the selected text
			// against displayStr, not the position.
			bSizesStrs[i] = BoardSize.values()[i].displayStr;
		}

		ArrayAdapter<String> bSizeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bSizesStrs);
		bSizeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner bSizeSpin = (Spinner) findViewById(R.id.spinner);
		bSizeSpin.setAdapter(bSizeAdapter);
		// The Cancel handler below restores this same size index.
		bSizeSpin.setSelection(1);

		// Board shape spinner
		String[] bShapeStrs = new String[BoardShape.values().length];
		for (int i = 0; i < BoardShape.values().length; i++) {
			bShapeStrs[i] = BoardShape.values()[i].displayStr;
		}
		ArrayAdapter<String> bShapeAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bShapeStrs);
		final Spinner bShapeSpin = (Spinner) findViewById(R.id.spinner2);
		bShapeAdap
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bShapeSpin.setAdapter(bShapeAdap);

		// Board time length spinner
		String[] gameTimeStrs = new String[GameTime.values().length];
		for (int i = 0; i < GameTime.values().length; i++) {
			gameTimeStrs[i] = GameTime.values()[i].displayStr;
		}
		ArrayAdapter<String> bTimeAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gameTimeStrs);
		final Spinner bTimeSpin = (Spinner) findViewById(R.id.spinner3);
		bTimeAdap
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bTimeSpin.setAdapter(bTimeAdap);
		// The default game time is the third entry.
		bTimeSpin.setSelection(2);

		// Board language spinner
		String[] bLangStrs = new String[BoardLang.values().length];
		for (int i = 0; i < BoardLang.values().length; i++) {
			bLangStrs[i] = BoardLang.values()[i].displayStr;
		}
		ArrayAdapter<String> bLangAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bLangStrs);
		final Spinner bLangSpin = (Spinner) findViewById(R.id.langSpinner);
		bLangAdap
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bLangSpin.setAdapter(bLangAdap);

		// Define button listeners
		final Button startButton = (Button) findViewById(R.id.start_button);
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// When PRO is true the game starts here and the lite checks below are skipped.
				if(PRO){
					startGame();
					return;
				}
				
				String inValidStr = "";
				boolean validOptions = true;
				
				// the lite version only allows a four by four, square, English board
				if(!BoardSize.fourByFour.displayStr.equals(bSizeSpin.getSelectedItem().toString())){
					validOptions = false;
					inValidStr = inValidStr + (inValidStr.length() == 0 ? "" : ", ") + bSizeSpin.getSelectedItem();
				}
				if(!BoardShape.square.displayStr.equals(bShapeSpin.getSelectedItem().toString())){
					validOptions = false;
					inValidStr = inValidStr + (inValidStr.length() == 0 ? "" : ", ") + bShapeSpin.getSelectedItem();
				}
				if(!BoardLang.english.displayStr.equals(bLangSpin.getSelectedItem().toString())){
					validOptions = false;
					inValidStr = inValidStr + (inValidStr.length() == 0 ? "" : ", ") + bLangSpin.getSelectedItem();
				}
				
				
				if(validOptions){
					startGame();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
					builder.setMessage("You have chosen a set of options (" + inValidStr + ") which is not available in the lite version." +
							"\n\nPlease purchase the full version to enable this option, or cancel to restore default settings.")
					       .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   // This opens the store listing through the market: scheme. It
					        	   // needs an installed app that handles that scheme.
					        	   startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=blink.games.word_waffle")));
					           }
					       })
					       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        		// Cancel only restores the default selections and does not
					        		// start a game.
					        		bSizeSpin.setSelection(1);
					        		bLangSpin.setSelection(0);
					        		bShapeSpin.setSelection(0);
					           }
					       });
					builder.show();
				}

			}

		});

		final Button helpButton = (Button) findViewById(R.id.main_help_button);
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(Main.this, Help.class));
			}
		});
	}


	/**
	 * @brief helper function for launching the actual game given the spinner
	 *        values.
	 */
	private void startGame() {

		Spinner sizeSpin = ((Spinner) findViewById(R.id.spinner));
		Spinner shapeSpin = ((Spinner) findViewById(R.id.spinner2));

		// A custom shape goes to ChooseSquares first with just the size. Time and language are
		// read from the spinners when it returns with ACTIVITY_CHOOSE.
		if (shapeSpin.getSelectedItem().toString()
				.equals(BoardShape.custom.displayStr)) {
			// if custom then create new ChooseSquares tab
			Intent i = new Intent(this, ChooseSquares.class);
			i.putExtra(EXTRA_SIZE, sizeSpin.getSelectedItem().toString());
			startActivityForResult(i, ACTIVITY_CHOOSE);
		} else { // otherwise go straight to game play
			Intent i = new Intent(this, GamePlay.class);
			i.putExtra(EXTRA_SIZE, sizeSpin.getSelectedItem().toString());
			i.putExtra(EXTRA_SHAPE, shapeSpin.getSelectedItem().toString());

			Spinner timeSpin = ((Spinner) findViewById(R.id.spinner3));
			Spinner langSpin = ((Spinner) findViewById(R.id.langSpinner));
			i.putExtra(EXTRA_TIME, timeSpin.getSelectedItem().toString());
			i.putExtra(EXTRA_LANG, langSpin.getSelectedItem().toString());

			startActivityForResult(i, ACTIVITY_PLAY);
		}
	}

	
	
	/**
	 * @brief control the exit process for the game
	 */
	public void endGame() {
		// RESULT_OK tells the caller this screen closed normally.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * @brief handle the results of the game, custom square selection and
	 *        result screens, launching the next screen as needed
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ACTIVITY_PLAY:
			if (resultCode == RESULT_OK) {

				// Options are read from the spinners again at return time, not taken from the
				// game's intent. This relies on the spinners being unchanged while the other
				// screens ran.
				Spinner sizeSpin = ((Spinner) findViewById(R.id.spinner));
				Spinner shapeSpin = ((Spinner) findViewById(R.id.spinner2));
				Spinner langSpin = ((Spinner) findViewById(R.id.langSpinner));
				
				// data is used without a null check, so GamePlay must return an Intent whenever it
				// sends RESULT_OK.
				ArrayList<String> wordsFoundList = data
						.getStringArrayListExtra(GamePlay.GAME_EXTRA_CORRECT);
				ArrayList<String> wordsMissedList = data
						.getStringArrayListExtra(GamePlay.GAME_EXTRA_MISSED);

				Intent i = new Intent(this, Result.class);

				i.putStringArrayListExtra(MAIN_EXTRA_CORRECT, wordsFoundList);
				i.putStringArrayListExtra(MAIN_EXTRA_MISSED, wordsMissedList);

				i.putExtra(EXTRA_SIZE, sizeSpin.getSelectedItem().toString());
				i.putExtra(EXTRA_SHAPE, shapeSpin.getSelectedItem().toString());
				i.putExtra(EXTRA_LANG, langSpin.getSelectedItem().toString());

				startActivityForResult(i, ACTIVITY_RESULT);
			}
			break;

		case ACTIVITY_CHOOSE: // if this was a result from the custom button
			if (resultCode == RESULT_OK) {
				// extract list of selected squares
				ArrayList<Integer> chosenPositions = data
						.getIntegerArrayListExtra(ChooseSquares.CHOOSE_EXTRA_SQUARES);

				Spinner sizeSpin = ((Spinner) findViewById(R.id.spinner));
				Spinner shapeSpin = ((Spinner) findViewById(R.id.spinner2));
				Spinner timeSpin = ((Spinner) findViewById(R.id.spinner3));
				Spinner langSpin = ((Spinner) findViewById(R.id.langSpinner));

				Intent i = new Intent(this, GamePlay.class);

				i.putExtra(EXTRA_SIZE, sizeSpin.getSelectedItem().toString());
				i.putExtra(EXTRA_SHAPE, shapeSpin.getSelectedItem().toString());
				i.putExtra(EXTRA_TIME, timeSpin.getSelectedItem().toString());
				i.putExtra(EXTRA_LANG, langSpin.getSelectedItem().toString());
				// The chosen squares go to GamePlay under MAIN_EXTRA_SQ_CHOSEN.
				i.putIntegerArrayListExtra(MAIN_EXTRA_SQ_CHOSEN, chosenPositions);

				// launch the game
				startActivityForResult(i, ACTIVITY_PLAY);
			}
			break;

		case ACTIVITY_RESULT:
			// Only RESULT_CANCELED from Result closes this screen. Any other code leaves the main
			// screen showing.
			if (resultCode == RESULT_CANCELED) {
				endGame();

			}
			break;

		}
	}


	// main menu items
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// super always on top
		super.onCreateOptionsMenu(menu);
		MenuItem m;
		// Main menu allows user to start game, quit, or get help.
		m = menu.add(0, START_GAME_ID, 0, "Start!");
		m.setIcon(android.R.drawable.ic_media_play);
		m = menu.add(0, QUIT_ID, 0, "Quit");
		m.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		m = menu.add(0, HELP_ID, 0, "Help");
		m.setIcon(android.R.drawable.ic_menu_help);

		return true;

	}

	// helper for actions to take if a menu item is selected by user
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case START_GAME_ID: {
			startGame();
			handled = true;
			break;
		}
		case QUIT_ID: {
			setResult(RESULT_OK);
			finish();
			handled = true;
			break;
		}

		
		case HELP_ID: {
			startActivity(new Intent(this, Help.class));
			handled = true;
			break;
		}
		default: {
			// Ids not added here are left to the framework.
			handled = super.onMenuItemSelected(featureId, item);
			break;
		}
		}

		return handled;
	}

	// true unlocks all options (full version).
	public static boolean PRO = false;
}
