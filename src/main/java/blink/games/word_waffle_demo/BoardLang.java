package blink.games.word_waffle_demo;

/**
 * Board languages: the word list each one checks against and its exact line count, which
 * Board.LoadDictionary relies on. English comes first, as the lite edition's default.
 */
public enum BoardLang {
	english("English", 7556, R.raw.dict_eng_s),
	spanish("Spanish", 5835, R.raw.dict_span_s);

	public String displayStr = null;
	public int size = 0;
	public int fileResource = 0;

	BoardLang(String displayStr, int size, int fileResource) {
		this.displayStr = displayStr;
		this.size = size;
		this.fileResource = fileResource;
	}
}
