package blink.games.word_waffle_demo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts Main, the launcher, under Robolectric, the game's host here, and prints its screen.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

	@Test
	public void start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		System.out.println(main.getTitle());
		print((ViewGroup) main.findViewById(android.R.id.content));
	}

	private void print(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof Spinner) {
				Spinner spinner = (Spinner) view;
				StringBuilder line = new StringBuilder(spinner.getPrompt() + ":");
				for (int j = 0; j < spinner.getCount(); j++) {
					Object item = spinner.getItemAtPosition(j);
					line.append(j == spinner.getSelectedItemPosition() ? "  [" + item + "]" : "  " + item);
				}
				System.out.println(line);
			} else if (view instanceof Button) {
				System.out.println("(" + ((Button) view).getText() + ")");
			} else if (view instanceof ViewGroup) {
				print((ViewGroup) view);
			}
		}
	}
}
