/*
 * Shows a score breakdown by word length and asks for a player name. Result builds it with a
 * title, a prefilled name and the length-to-count map. It hands the entered name back through
 * ReadyListener.ready once OK is pressed with a non-empty field.
 */
package blink.games.word_waffle_demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.TreeMap;

public class ResultDialog extends Dialog {
	public interface ReadyListener {
		public void ready(String name);
	}

	private ReadyListener readyListener;
	private String name;
	private TreeMap<Integer, Integer> wordCounts;
	private String mTitle;

	public ResultDialog(Context context, String title, String name, TreeMap<Integer, Integer> wordCounts, ReadyListener readyListener) {
		super(context);
		this.name = name;
		this.mTitle = title;
		this.wordCounts = wordCounts;
		this.readyListener = readyListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_counts);
		setTitle(mTitle);

		TextView text = (TextView) findViewById(R.id.word_counts_text);
		String correctWordCntsStr = "(Word score) * (# Found)\n";

		int totalScore = 0;
		// Keys come out ascending because wordCounts is a TreeMap. With two 3-letter words the
		// line reads "3-letter: s * 2 = 2s", where s is calcWordScore(3). Summing these products
		// gives the same total that Result computed word by word.
		for(Integer length: wordCounts.keySet()) {
			Integer count = wordCounts.get(length);
			int lengthScore = IcedUtils.calcWordScore(length);
			int combinedScore = count*lengthScore;
			totalScore+=combinedScore;

			correctWordCntsStr += "  " + length + "-letter: " + lengthScore + " * " + count + " = " + combinedScore + "\n";
		}
		correctWordCntsStr += "             Total: " + totalScore;
		text.setText(correctWordCntsStr);

		EditText usernameEdit = ((EditText)findViewById(R.id.username_edit));
		usernameEdit.setText(name);
		// Selects the whole prefilled name so typing replaces it.
		usernameEdit.setSelection(0, name.length());

		Button buttonOK = (Button) findViewById(R.id.name_buttonOK);
		buttonOK.setOnClickListener(new OKListener());
	}

	private class OKListener implements View.OnClickListener {
		public void onClick(View v) {
			EditText usernameEdit = ((EditText)findViewById(R.id.username_edit));
			String username = usernameEdit.getText().toString();

			// Don't allow blank usernames
			if(username != null && username.length()>0) {
				// An empty field leaves the dialog open; the listener runs before dismiss, so its
				// database write and list refresh happen while the dialog is still showing.
				readyListener.ready(username);
				dismiss();
			}
		}		
	}
}
