/*
 * Robolectric tests of Main's screen. They check each spinner's entries and defaults, Start! from
 * the button and from the options menu, the lite check's dialog and both of its buttons, help, and
 * Quit. The field initializer builds a fresh Main for each test. menuItem, which the other test
 * classes share, builds a RoboMenu through the activity's own onCreateOptionsMenu and picks an
 * item by its title.
 */
package blink.games.word_waffle_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen, the lite check, help and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts from Main's default choices.
	 */
	private final Main main = Robolectric.buildActivity(Main.class).setup().get();

	private Spinner spinner(int id) {
		return (Spinner) main.findViewById(id);
	}

	/**
	 * Joins the entries with commas and adds the selected one in brackets, for example English,
	 * Spanish [English].
	 */
	private String entries(int id) {
		Spinner spinner = spinner(id);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++) {
			all.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
		}
		return all + " [" + spinner.getSelectedItem() + "]";
	}

	static MenuItem menuItem(android.app.Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				return menu.getItem(i);
			}
		}
		// The test fails, naming the title, if no menu item matches.
		throw new AssertionError("no menu item " + title);
	}

	private void assertGamePlayIntent(Intent intent, String time) {
		assertEquals(GamePlay.class.getName(), intent.getComponent().getClassName());
		assertEquals("4 x 4", intent.getStringExtra(Main.EXTRA_SIZE));
		assertEquals("Square", intent.getStringExtra(Main.EXTRA_SHAPE));
		assertEquals(time, intent.getStringExtra(Main.EXTRA_TIME));
		assertEquals("English", intent.getStringExtra(Main.EXTRA_LANG));
	}

	@Test
	public void mainScreenOffersEveryChoiceWithTheLiteDefaults() {
		assertEquals("3 x 3, 4 x 4, 5 x 5, 6 x 6 [4 x 4]", entries(R.id.spinner));
		assertEquals("Square, Triangle, Circle, Custom! [Square]", entries(R.id.spinner2));
		assertEquals("4 min, 3 min, 2 min, 1 min, 30 sec [2 min]", entries(R.id.spinner3));
		assertEquals("English, Spanish [English]", entries(R.id.langSpinner));
	}

	@Test
	public void startSendsTheSpinnersChoiceToGamePlay() {
		// Time position 4 is 30 sec; the lite check allows it, so the game starts with no dialog.
		spinner(R.id.spinner3).setSelection(4);
		main.findViewById(R.id.start_button).performClick();
		assertGamePlayIntent(shadowOf(main).getNextStartedActivity(), "30 sec");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void liteCheckNamesTheRefusedOptionsAndCancelRestoresTheDefaults() {
		// 6 x 6, Circle and Spanish are each refused, and the dialog names all three in one
		// bracketed list.
		spinner(R.id.spinner).setSelection(3);
		spinner(R.id.spinner2).setSelection(2);
		spinner(R.id.langSpinner).setSelection(1);
		main.findViewById(R.id.start_button).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("(6 x 6, Circle, Spanish)"));
		assertNull(shadowOf(main).getNextStartedActivity());
		// Cancel puts the spinners back to the lite defaults and still starts nothing; idling runs
		// the handling the dialog posts.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("4 x 4 Square English", spinner(R.id.spinner).getSelectedItem() + " "
				+ spinner(R.id.spinner2).getSelectedItem() + " " + spinner(R.id.langSpinner).getSelectedItem());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void buyOpensTheStoreListing() {
		// 3 x 3 on its own is refused; the positive button sends a view intent for the full game's
		// store listing.
		spinner(R.id.spinner).setSelection(0);
		main.findViewById(R.id.start_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("(3 x 3)"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=blink.games.word_waffle", intent.getDataString());
	}

	@Test
	public void helpShowsHowToPlayAndOkClosesIt() {
		main.findViewById(R.id.main_help_button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Help.class.getName(), intent.getComponent().getClassName());
		// The Help menu item opens the same activity as the button.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(main, "Help"));
		assertEquals(intent.getComponent(), shadowOf(main).getNextStartedActivity().getComponent());

		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		ArrayList<View> shown = new ArrayList<View>();
		// Finds the help text by a word it contains; its 4 letters 2 rule agrees with
		// calcWordScore(4) = 2.
		help.getWindow().getDecorView().findViewsWithText(shown, "Check", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(((TextView) shown.get(0)).getText().toString().contains("4 letters 2"));
		assertFalse(help.isFinishing());
		help.findViewById(R.id.help_ok).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void menuStartsTheSpinnersGameAndQuitClosesMain() {
		// onMenuItemSelected returns true for Start!, which sends the default 2 min game.
		assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(main, "Start!")));
		assertGamePlayIntent(shadowOf(main).getNextStartedActivity(), "2 min");
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(main, "Quit"));
		assertTrue(main.isFinishing());
		assertEquals(Main.RESULT_OK, shadowOf(main).getResultCode());
	}
}
