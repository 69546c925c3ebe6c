package blink.games.word_waffle_demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseSquares extends Activity {

  public static String CHOOSE_EXTRA_SQUARES = "extra_squares";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pour);
    
    String sizeStr = getIntent().getStringExtra(Main.EXTRA_SIZE);
    BoardSize boardSize = null;
    
    // If no display string matches, boardSize stays null and is passed on as is.
    for (BoardSize currBoardSize : BoardSize.values()) {
      if (currBoardSize.displayStr.equalsIgnoreCase(sizeStr)) {
        boardSize = currBoardSize;
        break;
      }
    }

    Toast.makeText(this, "Select squares to create your own custom board shape.", Toast.LENGTH_LONG).show();
    GridView gridview = (GridView) findViewById(R.id.board_grid_pour);
    final ChooseButtonAdapter buttonAdapter = new ChooseButtonAdapter(this, boardSize);
    gridview.setAdapter(buttonAdapter);
    // The column count equals the board width, so grid position p maps to row p / width and column
    // p % width.
    gridview.setNumColumns(buttonAdapter.board.getWidth());
    gridview.setColumnWidth(buttonAdapter.board.getBoardSize().pixWidth);
    gridview.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent e) {
        float X = e.getX();
        float Y = e.getY();
        int width = buttonAdapter.board.getBoardSize().pixWidth;
        // The row comes from Y and the column from X. For example, with pixWidth 60, a touch at
        // X=130, Y=70 gives row=1 and col=2, and position = 1 * width + 2.
        int row = (int) (Y / width);
        int col = (int) (X / width);
        // Touches beyond the last row or column are ignored.
        boolean hit = (row < buttonAdapter.board.getBoardSize().height && col < buttonAdapter.board.getBoardSize().width);
        if (hit) {
          // Only the central part of a square counts as a hit
          double SELECT_DIST = 0.50;
          // The middle half of each square counts as a hit. For example, with width 60:
          // addPadding=30 and halfPadding=15, so offsets 15 to 45 inside the square register.
          int addPadding = (int)(width * SELECT_DIST);
          int halfPadding = (width - addPadding) / 2;
          int lowBound = halfPadding;
          int uppBound = width - halfPadding;
          int buttonX = (int) X % width;
          int buttonY = (int) Y % width;
          boolean isInX = buttonX >= lowBound && buttonX <= uppBound;
          boolean isInY = buttonY >= lowBound && buttonY <= uppBound;
          if (isInX && isInY) {
            Square square = buttonAdapter.board.elementAt(row, col);
            // A touch only ever marks squares valid and never clears them, so dragging across the
            // grid adds squares. Clicking a button toggles instead.
            if (square != null && !square.isValid()) {
              square.setValid(true);
              // This matches the row-major index the adapter uses for elementAt(position) and
              // buttonMap.
              int position = row * buttonAdapter.board.getWidth() + col;
              buttonAdapter.setButtonDefaultBackground(position);
            }
          }
        }
        // Every touch is reported as consumed.
        return true;
      }
    });

    Button complete = (Button) findViewById(R.id.finished_pour);
    complete.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        ArrayList<Integer> chosenPositions = new ArrayList<Integer>();
        // Chosen squares are collected in row-major order.
        for (int i = 0; i < buttonAdapter.board.getLength(); i++) {
          for (int j = 0; j < buttonAdapter.board.getWidth(); j++) {
            Square currSquare = buttonAdapter.board.elementAt(i, j);
            if (currSquare != null && currSquare.isValid()) {
              chosenPositions.add(currSquare.position(buttonAdapter.board.getWidth()));
            }
          }
        }

        Intent resultIntent = new Intent();
        resultIntent.putIntegerArrayListExtra(CHOOSE_EXTRA_SQUARES, chosenPositions);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
      }
    });
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  
  //Adapter for choosing your custom board shape
  private class ChooseButtonAdapter extends BaseAdapter {
    
    //Buttons stored by position in map
    private Map<Integer, Button> buttonMap = new HashMap<Integer, Button>();
    
    //The current context for this adapter
    private Context mContext;
    
    //The board whose shape is being chosen
    private Board board;
    
    //Constructor
    public ChooseButtonAdapter(Context c, BoardSize bSize) {
      mContext = c;
      board = new Board(bSize, BoardShape.custom, BoardLang.values()[0]);
      board.init();
      
      // Every square starts valid, so the whole board is chosen until squares are toggled off.
      for (int i = 0; i < board.getLength(); i++) {
        for (int j = 0; j < board.getWidth(); j++) {
          board.elementAt(i, j).setValid(true);
        }
      }
    }
    
    //The number of items in the adapter
    public int getCount() {
      return board == null ? 0 : board.getLength() * board.getWidth();
    }
    
    //Get item at specified position
    public Object getItem(int position) {
      return buttonMap == null ? null : buttonMap.get(position);
    }
    
    //Get item id at position
    public long getItemId(int position) {
      return position;
    }

    private void setButtonDefaultBackground(final int position) {
      Square square = board.elementAt(position);
      
      int drawableId = square.isValid() ? R.drawable.ice_cube : R.drawable.blank_piece;
      // The button for this position must already be in buttonMap.
      buttonMap.get(position).setBackgroundDrawable(getResources().getDrawable(drawableId));
    }
    
    //Create a new button view or reuse an existing button view for a position
    public View getView(final int position, View convertView, ViewGroup parent) {
      Button button = null;
      // Buttons are cached per position, so a repeat request gets the same button with its
      // listener and background intact. A button recycled from another position is not reused.
      if (convertView == null || convertView != buttonMap.get(position)) { 
        button = buttonMap.get(position);
        if (button != null) {
          return button;
        }
        button = new Button(mContext);
        button.setPadding(2, 2, 2, 2);
        
        int pixWidth = board.getBoardSize().pixWidth;
        button.setLayoutParams(new AbsListView.LayoutParams(pixWidth, pixWidth));
        
        //What to do when one is touched
        button.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            Square currSquare = board.elementAt(position);
            //Choose if selected and vice versa
            currSquare.setValid(!currSquare.isValid());
            setButtonDefaultBackground(position);
          }
        });

        buttonMap.put(position, button);
        setButtonDefaultBackground(position);
      } else {
        button = (Button) convertView;
      }
      
      return button;
    }
    
  }
}
