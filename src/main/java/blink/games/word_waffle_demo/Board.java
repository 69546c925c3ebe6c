package blink.games.word_waffle_demo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A height x width grid of squares, a shape mask marking which squares are playable, the words the
 * board holds (found once and cached), and the words the player has found.
 */
public class Board implements Serializable{
	private static final long serialVersionUID = 1L;
	private Square[][] board; 
	private int totalWords=0;
	private BoardSize boardSize;
	private BoardShape shape;
	private Path path;
	
	private Vector<Path> allWordPaths; // a vector of paths that are valid words
	
	private Vector<String> allWords; // a vector of all valid words for this board
	
	private ArrayList<String> addedWords; // the valid words the player has found so far
	
	public String[] dictionary; // alphabetized dictionary
	
	private BoardLang bLang;

	
	public Board(BoardSize boardSize, BoardShape shape, BoardLang bLang)
	{
		this.boardSize=boardSize;
		this.shape = shape;
		path=new Path();
		allWordPaths=new Vector<Path>();
		allWords=new Vector<String>(); 
		addedWords = new ArrayList<String>();
		// LoadDictionary fills this array, so the word list must have exactly bLang.size lines:
		// more overflow it, fewer leave null slots that the lookups cannot compare against.
		dictionary=new String[bLang.size];
		this.bLang=bLang;
	}
	
	public void init()
	{
		// Every square starts out not valid; the shape initialiser then marks the playable ones.
		// Call init before populateLetters, which only fills valid squares.
		board= new Square[boardSize.height][boardSize.width];
		for(int i=0; i<boardSize.height; i++)
		for(int j=0; j<boardSize.width; j++)
		{
			Square square= new Square(i,j,false,false);
			board[i][j]=square;
		}
		switch (shape)
		{
			case square:
				initSquare();
				break;
			case triangle:
				initTriangle();
				break;
			case circle:
				initCircle();
				break;
			// A custom shape has no initialiser here, so all of its squares stay invalid.
			default:
		}
	}
	
	public void populateLetters()
	{
		switch(bLang)
		{
		case english: 
				populateEnglish();
				break;
		case spanish:
			populateSpanish();
			break;
		}
	}
	private void populateEnglish()
	{
		// Letters are picked by their frequency in english text.
		Random randomGen = new Random();
		double randomNum=0.0;
		for(int i=0; i<boardSize.height; i++)
			for(int j=0; j<boardSize.width; j++)
			{
				if(board[i][j].isValid())
				{
					randomNum=randomGen.nextDouble();
					// Cumulative thresholds: each letter owns the interval up to its bound, e.g. A
					// gets about 0.080 of draws. "QU" takes a single square. Anything at or past
					// the last bound becomes Z.
					if(randomNum>=0.0&&randomNum<0.0804241071) board[i][j].setLetter("A");
					else if (randomNum>=0.0804241071&&randomNum<0.103164182) board[i][j].setLetter("B");
					else if (randomNum>=0.10316418175&&randomNum<0.13921624) board[i][j].setLetter("C");
					else if (randomNum>=0.13921624&&randomNum<0.180480066) board[i][j].setLetter("D");
					else if (randomNum>=0.180480066&&randomNum<0.298430006) board[i][j].setLetter("E");
					else if (randomNum>=0.298430006&&randomNum<0.313716256) board[i][j].setLetter("F");
					else if (randomNum>=0.313716256&&randomNum<0.343337636) board[i][j].setLetter("G");
					else if (randomNum>=0.343337636&&randomNum<0.367723241) board[i][j].setLetter("H");
					else if (randomNum>=0.367723241&&randomNum<0.44285986) board[i][j].setLetter("I");
					else if (randomNum>=0.44285986&&randomNum<0.445460203) board[i][j].setLetter("J");
					else if (randomNum>=0.445460203&&randomNum<0.459671596) board[i][j].setLetter("K");
					else if (randomNum>=0.459671596&&randomNum<0.515529109) board[i][j].setLetter("L");
					else if (randomNum>=0.515529109&&randomNum<0.54402392) board[i][j].setLetter("M");
					else if (randomNum>=0.54402392&&randomNum<0.601863087) board[i][j].setLetter("N");
					else if (randomNum>=0.601863087&&randomNum<0.66292498) board[i][j].setLetter("O");
					else if (randomNum>=0.66292498&&randomNum<0.692313659) board[i][j].setLetter("P");
					else if (randomNum>=0.692313659&&randomNum<0.694118016) board[i][j].setLetter("QU");
					else if (randomNum>=0.694118016&&randomNum<0.766366186) board[i][j].setLetter("R");
					else if (randomNum>=0.766366186&&randomNum<0.859751379) board[i][j].setLetter("S");
					else if (randomNum>=0.859751379&&randomNum<0.917250728) board[i][j].setLetter("T");
					else if (randomNum>=0.917250728&&randomNum<0.952263018) board[i][j].setLetter("U");
					else if (randomNum>=0.952263018&&randomNum<0.961931198) board[i][j].setLetter("V");
					else if (randomNum>=0.961931198&&randomNum<0.973935623) board[i][j].setLetter("W");
					else if (randomNum>=0.973935623&&randomNum<0.977259925) board[i][j].setLetter("X");
					else if (randomNum>=0.977259925&&randomNum<0.995604533) board[i][j].setLetter("Y");
					else board[i][j].setLetter("Z");
				}
			}
	}
	private void populateSpanish()
	{
		// Spanish letters based on statistical frequency
		// of that letter in spanish text.
		Random randomGen = new Random(); 
		double randomNum = 0;
		for(int i=0; i<boardSize.height; i++)
			for(int j=0; j<boardSize.width; j++)
			{
				if(board[i][j].isValid())
				{
					randomNum=randomGen.nextDouble();
					// Only upper bounds are needed because earlier branches already took the lower
					// values. CH, LL and RR each fill one square; the last else covers the rest up
					// to 1.0.
					if(randomNum >= 0.0 && randomNum < 0.1460339562) board[i][j].setLetter("A");
					else if (randomNum < 0.163817345) board[i][j].setLetter("B");
					else if (randomNum < 0.212275634) board[i][j].setLetter("C");
					else if (randomNum < 0.216748489) board[i][j].setLetter("CH");
					else if (randomNum < 0.258644263) board[i][j].setLetter("D");
					else if (randomNum < 0.3697247) board[i][j].setLetter("E");
					else if (randomNum < 0.380690232) board[i][j].setLetter("F");
					else if (randomNum < 0.397768701) board[i][j].setLetter("G");
					else if (randomNum < 0.402424879) board[i][j].setLetter("H");
					else if (randomNum < 0.488521055) board[i][j].setLetter("I");
					else if (randomNum < 0.49528217) board[i][j].setLetter("J");
					else if (randomNum < 0.495331274) board[i][j].setLetter("K");
					else if (randomNum < 0.528804027) board[i][j].setLetter("L");
					else if (randomNum < 0.533802843) board[i][j].setLetter("LL");
					else if (randomNum < 0.564774551) board[i][j].setLetter("M");
					else if (randomNum < 0.629021504) board[i][j].setLetter("N");
					else if (randomNum < 0.71650024) board[i][j].setLetter("O");
					else if (randomNum < 0.739644725) board[i][j].setLetter("P");
					else if (randomNum < 0.743372286) board[i][j].setLetter("Q");
					else if (randomNum < 0.829381166) board[i][j].setLetter("R");
					else if (randomNum < 0.834119184) board[i][j].setLetter("RR");
					else if (randomNum < 0.886152265) board[i][j].setLetter("S");
					else if (randomNum < 0.938124238) board[i][j].setLetter("T");
					else if (randomNum < 0.972406666) board[i][j].setLetter("U");
					else if (randomNum < 0.983313273) board[i][j].setLetter("V");
					else if (randomNum < 0.983315456) board[i][j].setLetter("W");
					else if (randomNum < 0.985036288) board[i][j].setLetter("X");
					else if (randomNum < 0.988261894) board[i][j].setLetter("Y");
					else if (randomNum < 0.996882424) board[i][j].setLetter("Z");
					else board[i][j].setLetter("Ñ");
				}
			}
	}
	private void initTriangle()
	{
		// Row i gets width - i valid squares, left-aligned; a 4 x 4 board gets rows of 4, 3, 2 and
		// 1.
		int colWidth=boardSize.width;
		for(int i=0; i<boardSize.height; i++)
		{
			for(int j=0; j<colWidth; j++)
				board[i][j].setValid(true);
			colWidth--;
		}
	}
	private void initSquare()
	{
		for(int i=0; i<boardSize.height; i++)
		for(int j=0; j<boardSize.width; j++)
			board[i][j].setValid(true);
	}
	private void initCircle()
	{
		for(int i=0; i<boardSize.height; i++)
			for(int j=0; j<boardSize.width; j++)
				board[i][j].setValid(true);

		// Cutting the corners of a 3 x 3 board leaves a plus of 5 squares.
		board[0][0].setValid(false); //top left
		board[0][boardSize.width-1].setValid(false); //top right
		board[boardSize.height-1][0].setValid(false); //bottom left
		board[boardSize.height-1][boardSize.width-1].setValid(false); //bottom right


		// The match is on displayStr text, so renaming a size's label changes this shape. These
		// sizes also lose both neighbours of each corner, 12 squares in all.
		if(boardSize.displayStr.equals("5 x 5") || boardSize.displayStr.equals("6 x 6"))
		{
			board[0][1].setValid(false);
			board[1][0].setValid(false);
			board[0][boardSize.width-2].setValid(false);
			board[1][boardSize.width-1].setValid(false);
			board[boardSize.height-2][0].setValid(false);
			board[boardSize.height-1][1].setValid(false);
			board[boardSize.height-1][boardSize.width-2].setValid(false);
			board[boardSize.height-2][boardSize.width-1].setValid(false);
		}

	}

	public void reset()
	{
		// getPaths calls this after searching from each start square so visited flags do not carry
		// over.
		for(int i=0; i<boardSize.height; i++)
			for(int j=0; j<boardSize.width; j++)
				board[i][j].setVisited(false);
	}

	public Square elementAt(int row, int col)
	{
		return board[row][col];
	}
	
	public Square elementAt(int position)
	{
		// Row-major: with width 4, position 6 is row 1, col 2.
		int row = position / this.getWidth();
		int col = position % this.getWidth();
		return this.elementAt(row, col);
	}
	
	public Square[][] getBoard()
	{
		return board;
	}
	
	public int getLength()
	{
		return boardSize.height;
	}
	
	public int getWidth()
	{
		return boardSize.width;
	}
	
	public Path getPath()
	{
		return path;
	}
	
	public BoardSize getBoardSize()
	{
		return boardSize;
	}
	
	public void RotateLeft() 
	{
		int length=0;
		// rotates the playing board 90 degrees left (counterclockwise).
		for(int i=0;i<getLength(); i++)
		{
			// In-place transpose, then a top-to-bottom flip of each column, which together turn
			// the grid counterclockwise. Indexing rows and columns both by getLength assumes
			// height equals width. Every moved square gets its new coordinate so row() and col()
			// keep matching its cell.
			for(int j=0; j<i; j++)
			{
				Square swapSquare=board[j][i];
				Square currentSquare=board[i][j];
				board[i][j]=swapSquare;
				swapSquare.setCoordinate(i,j);
				board[j][i]=currentSquare;
				currentSquare.setCoordinate(j,i);
			}
		}
		for(int j=0; j<getWidth(); j++)
		{
			length=getLength()-1;
			for(int i=0; i<getLength()/2; i++)
			{
				Square swapSquare=board[length][j];
				Square currentSquare=board[i][j];
				board[i][j]=swapSquare;
				swapSquare.setCoordinate(i,j);
				board[length][j]=currentSquare;
				currentSquare.setCoordinate(length,j);
				length--;
			}
		}
	}
	
	public void RotateRight() 
	{
			int length=0;
			Square[][] rotateBoard= new Square[boardSize.height][boardSize.width];
			length = getLength();
			// board[i][j] moves to rotateBoard[j][n-1-i], a clockwise turn; on 3 x 3 the top-left
			// square ends up top-right. Assumes a square grid.
			for (int i = 1; i<=getLength(); i++)
			{
			    for (int j=1; j<=getLength(); j++)
			    {
			    	Square currentSquare=board[i-1][j-1];
			        rotateBoard[j-1][length-i]=currentSquare;
			    }
			}
			
			for(int i=0; i<getLength(); i++)
				for(int j=0; j<getWidth(); j++)
				{
					Square currentSquare=rotateBoard[i][j];
					currentSquare.setCoordinate(i,j);
					board[i][j]=rotateBoard[i][j];
				}
	}
	
	// Finds all the valid words on a generic "boggle board"
	// Algorithm is pretty much:
	// "find all possible words with each square as the first element"
	public Vector<Path> getPaths()
	{
		// An empty result counts as not searched; getWords calls this once, while the dictionary
		// is held.
		if (allWordPaths.size() == 0)
		{
			Vector<Square> prefix = new Vector<Square>();
			Vector<Path> validWordPaths = new Vector<Path>();
			for(int row = 0; row < boardSize.height; row++)
			{
				for(int col = 0; col < boardSize.width; col++)
				{
					findAllWords(row, col, prefix, validWordPaths);
					this.reset();
				}
			}
			// The TreeSet only dedupes the printed list; validWordPaths keeps one entry per path,
			// so a word reachable two ways appears twice.
			Set<String> sorted = new TreeSet<String>();
			for (Path path : validWordPaths) {
				sorted.add(path.getString());
			}
			for (String word : sorted) {
				System.out.println("WORD: " + word);
			}
			allWordPaths = validWordPaths;
		}
		return allWordPaths;
	}
	
	// Returns a vector of strings representing all the valid words found on the
	// board. They are collected once, while the dictionary is held, which is then released, so a
	// board with no words keeps an empty list.
	public Vector<String> getWords()
	{
		if(dictionary!=null)
		{
			Vector<Path> validWordPaths = this.getPaths();
			for(int i=0; i<validWordPaths.size(); i++)
				allWords.addElement(validWordPaths.elementAt(i).getString());
			// Once the dictionary is null, wordLookup and wordLookupPrefix would throw
			// NullPointerException, so all searching must be done before this point.
			for(int i=0; i<dictionary.length; i++)
				dictionary[i]=null;
			dictionary=null;
		}
		return allWords;
	}
	
	// Combines letters stored in squares to form a word
	public String getWordFromPath(ArrayList<Square> path)
	{
		String word = "";
		for (Square square : path)
			word += square.getLetter();
		return word;
	}
	
	// Takes in an array of Squares representing a path on the board and
	// returns true if they've found a valid word, returns false otherwise.
	public boolean isValidWord(ArrayList<Square> path)
	{
		return this.isValidWord(this.getWordFromPath(path));
	}
	
	// Returns true if the passed in word occured in the
	// board during the first stage of the game.
	public boolean isValidWord(String word)
	{
		// Case-insensitive linear scan; the first call frees the dictionary through getWords.
		Vector<String> validWords = this.getWords();
		
		for (String validWord : validWords)
		{
			if (word.equalsIgnoreCase(validWord))
				return true;
		}
		
		return false;
	}
	
	// Returns true if the passed in word is in addedWords
	public boolean isFoundWord(String word)
	{
		for (String added : addedWords)
		{
			if (word.equalsIgnoreCase(added))
				return true;
		}
		
		return false;
	}
	
	// searches the board starting from the passed in coordinates
	// for words in the dictionary. If a word is found, it is
	// added to the vector of validWordPaths, which contains a list
	// of all valid words (non prefixes)
	private void findAllWords(int row, int col, Vector<Square> prefixP, Vector<Path> validWordPaths)
	{
		boolean isValid;
		// Neighbour calls reach past the edges and into invalid shape cells; both are rejected
		// here.
		if(	row < this.getLength() &&
			col < this.getWidth() &&
			row >= 0 &&
			col >= 0 &&
			this.board[row][col].isValid())
			isValid = true;
		else
			isValid = false;
		
		// Pull in everything currently in prefix. 
		if(isValid)
		{
			// A copy, so the eight sibling branches below each extend their own path without
			// seeing each other's squares.
			Vector<Square> prefix = new Vector<Square>(prefixP);
			for(Square pathSquare : prefix)
			{
				// If the square is in the path
				if(pathSquare.row()==row && pathSquare.col()==col)
				{
					// It isn't valid
					isValid=false;
					break;
				}
			}
			
			// Elsewise add the square to the path
			if(isValid)
			{
				prefix.addElement(this.elementAt(row, col));
				
				String word = "";
				// Save the word as a prefix
				for (Square square : prefix)
					word += square.getLetter();
				
				// Lookup the word to see if the prefix is in the dictionary
				//   at all, if at all we can store it, and keep searching for
				//   words through this letter.
				if (this.wordLookupPrefix(word))
				{
					if(this.wordLookup(word))
						validWordPaths.addElement(new Path(prefix));
				
					this.elementAt(row, col).setVisited(true);
					this.findAllWords(row, col+1, prefix, validWordPaths);
					this.findAllWords(row, col-1, prefix, validWordPaths);
					this.findAllWords(row-1, col, prefix, validWordPaths);
					this.findAllWords(row-1, col-1, prefix, validWordPaths);
					this.findAllWords(row-1, col+1, prefix, validWordPaths);
					this.findAllWords(row+1, col, prefix, validWordPaths);
					this.findAllWords(row+1, col-1, prefix, validWordPaths);
					this.findAllWords(row+1, col+1, prefix, validWordPaths);
				}
			}
		}
	}
	
	// Returns true if word is in the dictionary. Uses a binary search
	// that falls back to a linear scan once the range is small.
	// Must be called before getWords() releases the dictionary.
	public boolean wordLookup(String word)
	{
		// The dictionary must be lowercase and sorted in String.compareTo order. The binary search
		// narrows the range until at most 10 entries remain, then scans them. An empty dictionary
		// gives end = -1 and returns false.
		String lcWord = word.toLowerCase();
		int start = 0, end = dictionary.length-1, i;
		int result;
		while (end - start > 9)
		{
			i = start + (end - start) / 2;
			result = lcWord.compareTo(dictionary[i]);
			if (result>0)
				start = i+1;
			else if (result<0)
				end = i-1;
			else
				return true;
		}
		for (i = start; i<=end; i++)
		{
			if(lcWord.equals(dictionary[i]))
				return true;
		}
		return false;
	}
	
	// Returns true if some dictionary word starts with prefix.
	// Must be called before getWords() releases the dictionary.
	public boolean wordLookupPrefix(String prefix)
	{
		String lcWord = prefix.toLowerCase();
		int start = 0, end = dictionary.length-1, i;
		int result;
		while (end - start > 9)
		{
			i = start + (end - start) / 2;
			result = lcWord.compareTo(dictionary[i]);
			// A midpoint entry that starts with the prefix is a hit. Otherwise ordering still
			// steers correctly, because words sharing a prefix sit together and sort after the
			// prefix itself.
			if (dictionary[i].startsWith(lcWord))
				result = 0;
			if (result>0)
				start = i+1;
			else if (result<0)
				end = i-1;
			else
				return true;
		}
		for (i = start; i<=end; i++)
		{
			if(dictionary[i].startsWith(lcWord))
				return true;
		}
		return false;
	}
	
	//Load list of words for a board
	public void LoadDictionary(InputStream inputStream) throws IOException
	{
		try
		{
			// open the stream for reading
			BufferedReader stringIn = new BufferedReader(new InputStreamReader(inputStream));
			String aString = "";
			int count = 0;
			
			//read the words in the file (dictionary)
			while((aString = stringIn.readLine()) != null)  //reads one line at a time
			{
				dictionary[count] = aString;
				count++;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// The error is printed and rethrown; the finally block closes the stream either way.
			throw e;
		}
		finally
		{
			inputStream.close();
		}
	}
	
	// Returns a vector of cheats that the player can use during
	// the first stage of the game.
	public Vector<Square> getCheats()
	{
		Vector<Square> cheatSquares = new Vector<Square>();
		// Reads allWordPaths directly, so no hints appear until getPaths has run.
		Vector<Square> currentPath=path.getPath();
		
		//First scenario:
		//player presses cheat button when there are no squares touching.
		//In this case, the first square of every word not yet found is a cheat.
		if(currentPath.size() == 0)
		{
			//collect the first square of each word in our list.
			for(int i = 0; i < allWordPaths.size(); i++) {
				Vector<Square> currentWordPath = allWordPaths.elementAt(i).getPath();
				boolean alreadyFound = false;
				
				//Check if this word has already been found.
				for(int k = 0; k < addedWords.size(); k++)
				{
					//If it has, move to the next word.
					if(allWordPaths.elementAt(i).getString().equalsIgnoreCase(addedWords.get(k)))
					{
						alreadyFound = true;
						break;
					}
				}
				
				//if the word was not already found and it is not
				//already a possible cheat square,
				//then add it to the list of cheatSquares.
				if(!alreadyFound && 
						!cheatSquares.contains(currentWordPath.elementAt(0)))
					cheatSquares.addElement(currentWordPath.elementAt(0));
			}
		}
		//Second Scenario: There is a path already established.
		//Let's find all paths that begin with the current one.
		else
		{
			//look at every word in our list that extends the current path.
			for(int i = 0; i < allWordPaths.size(); i++)
			{
				Vector<Square> currentWordPath = allWordPaths.elementAt(i).getPath();
				boolean check = true;
				boolean alreadyFound = false;
				//This is our basic algorithm to check if they're the same.
				for(int j = 0; j < currentPath.size(); j++)
				{
					//If the two paths are the same
					if (currentPath.size() == currentWordPath.size())
					{
						check = false;
					}
					//if the wordPath is longer
					if(currentPath.size() < currentWordPath.size())
					{
						//Check to see that the squares are the same.
						if(!(currentPath.elementAt(j).equals(currentWordPath.elementAt(j))))
						{
							check = false;
						}
					}
					//if the whole path isn't the same, move to the next word.
					else
					{
						check = false;
					}
				}
				//check to see if this path is already found!
				if(check)
				{
					for(int h = 0; h < addedWords.size(); h++)
					{
						//If it has, move to the next word.
						if(allWordPaths.elementAt(i).getString().equalsIgnoreCase(addedWords.get(h)))
						{
							alreadyFound = true;
						}
					}
					if(!alreadyFound)
					{
						//if path isn't already found, add the next element to the list.
						int index=currentPath.size()-1;
						// The hint is the square right after the current path, at index
						// currentPath.size().
						Square nextElement=currentWordPath.elementAt(index+1);
						//Make sure that we're not looking at a duplicate square!
						if(!cheatSquares.contains(nextElement))
							cheatSquares.addElement(nextElement);
					}
				}
			}
		}
		return cheatSquares;
	}
	
	public void addWord(String word)
	{
		// Both tests ignore case, so addedWords never holds the same word twice in different case.
		if (isValidWord(word) && !isFoundWord(word))
			addedWords.add(word);
	}
	
	
	public ArrayList<String> getAddedWords() {
		return addedWords;
	}
	
	public ArrayList<String> missedWords() {
		ArrayList<String> missedWords = new ArrayList<String>();
		// allWords stays empty until getWords has run; exact duplicates from multiple paths are
		// listed once.
		for(String missed : this.allWords) {
			if(!this.isFoundWord(missed)) {
				if (!missedWords.contains(missed))
					missedWords.add(missed);
			}
		}
		
		return missedWords;
	}
	
	public int totalWords() {
		// Caches the count of distinct words; a count of 0 is recomputed on each call.
		if (totalWords == 0) {
			Vector<String> tempWords = new Vector<String>();
			for (String word : this.allWords) {
				if (!tempWords.contains(word))
					tempWords.add(word);
			}
			totalWords = tempWords.size();
		}
		return totalWords;
	}
	
	public int getScore()
	{	
		int wordScore=0;
		int totalScore=0;
		
		for(int i=0; i<addedWords.size(); i++)
		{

			wordScore=0;
			// Three letters score 1; longer words score 2 per letter beyond three, so 4 letters
			// gives 2 and 5 gives 4. Shorter words score 0. Length counts characters, so a "QU"
			// square adds two.
			if(addedWords.get(i).length()==3)
			{
				wordScore++;
			}
			else
			{
				String word=addedWords.get(i);
				int loop=word.length()-3;
				for(int j=0; j<loop; j++)
				{
					wordScore=wordScore+2;
				}
			}

			totalScore=totalScore+wordScore;
		}

		return totalScore;
	}
}
