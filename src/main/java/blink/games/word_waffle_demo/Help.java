/*
 * Shows the help layout, and its OK button calls finish() to close the screen, returning nothing
 * to the activity that opened it.
 */
package blink.games.word_waffle_demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shows how to play; its OK button closes it.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		Button okButton = (Button) findViewById(R.id.help_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
}
