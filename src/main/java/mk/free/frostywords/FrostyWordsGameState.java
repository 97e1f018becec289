/*
 * Keeps the board of an ice-sliding puzzle, moves pieces on it with undo and tells when the goal
 * is met. A level loads into a 10 by 8 char grid whose first index is the row: rows 0-7 form the
 * play area and rows 8-9 the goal area, copied into targetMap at load. tryMove pushes a piece in a
 * straight line until something stops it and records an Undo that performUndo reverses. isDone
 * compares the goal rows of the grid against that snapshot.
 */
package mk.free.frostywords;

import java.io.Serializable;
import java.util.LinkedList;

public class FrostyWordsGameState implements Serializable{
	
    public final static char CHAR_OUTSIDE  = '\'';
    public final static char CHAR_ICE_FLOOR= '0';
    public final static char CHAR_ROCK     = '1';
    public final static char CHAR_PUCK     = '3';
    public final static char CHAR_PUCK_A   = '8';

	private char[][] map;
	/**
	 * Snapshot of grid rows 8-9 taken at load; the grid rows themselves change later as pieces
	 * slide into them.
	 */
	private char[][] targetMap = new char[2][8];
	/**
	 * Newest record last; tryMove keeps it at 50 entries or fewer.
	 */
	public final LinkedList<Undo> undos;

	public FrostyWordsGameState (int level) {
		super();
		undos = new LinkedList<Undo>();
		loadLevel(level);
	}
	
	/**
	 * Fills rows 0-7 with ice floor and rows 8-9 with outside, then places each entry: its first
	 * and second characters are a single-digit row and column and its fourth is the tile, e.g. an
	 * entry starting "25" with 'A' fourth puts A at row 2, column 5. The third character is
	 * skipped.
	 */
	private static char[][] stringArrayToCharMatrix(FrostyWordsLevels.BoardDescription boardDescription) {
		char[][] result = new char[10][8];
        for (int x=0; x < 10; x++) {
        	for (int y=0; y < 8; y++) {
        		if (x < 8) {
        			result[x][y] = CHAR_ICE_FLOOR;
        		} else {
        			result[x][y] = CHAR_OUTSIDE;
        		}
        	}
        }
        for (int x=0; x < boardDescription.board.length; x++) {
            result[Integer.parseInt(boardDescription.board[x].substring(0,1))][Integer.parseInt(boardDescription.board[x].substring(1,2))] = boardDescription.board[x].charAt(3);
        }
		return result;
	}

	/**
	 * Row count including the two goal rows, so 10.
	 */
	public int getHeightInTiles() {
		return map.length;
	}

	public char getItemAt(int x, int y) {
		return map[x][y];
	}

	public char getTargetItemAt(int x, int y) {
		return targetMap[x][y];
	}

	public int getWidthInTiles() {
		return map[0].length;
	}

	/**
	 * Goal cells that hold outside are ignored; every other goal cell must be matched by the tile
	 * now in the same cell of grid rows 8-9.
	 */
	public boolean isDone() {
        for (int x=0; x < targetMap.length; x++) {
        	for (int y=0; y < targetMap[0].length; y++) {
        		if ((targetMap[x][y] != CHAR_OUTSIDE) &&
        			!charsFits(targetMap[x][y], map[x+8][y])) {
        			return false;
        		}
           	}
        }
        return true;
	}
	
	/**
	 * Matches when the goal char uppercased equals the current tile, so a goal 'a' accepts 'A'; a
	 * goal CHAR_PUCK_A also accepts a plain puck.
	 */
	private boolean charsFits(char one, char two) {
		String oneStr = String.valueOf(one);
		String twoStr = String.valueOf(two);
		return oneStr.toUpperCase().equals(twoStr) || (one == CHAR_PUCK && two == CHAR_PUCK) || (one == CHAR_PUCK_A && two == CHAR_PUCK);
	}

	public void loadLevel(int level) {
		undos.clear();
		// Levels are 1-based; level 0 or a level past the first description list throws.
		map = FrostyWordsGameState.stringArrayToCharMatrix(FrostyWordsLevels.levelDescriptions.get(0)[level-1]);
        for (int i=0; i < targetMap.length; i++) {
        	for (int j=0; j < targetMap[0].length; j++) {
        		targetMap[i][j] = map[i+8][j];
        	}
        }
	}

	/**
	 * Returns null when there is nothing to undo; otherwise puts the moved tile back at its start
	 * and the covered tile back at the destination, and returns the removed record.
	 */
	public Undo performUndo() {
		if (undos.isEmpty()) return null;
		
		Undo undo = undos.removeLast();
		
		if (undo.c1 != 0) {
			map[undo.x][undo.y] = undo.c1;
			map[undo.x1][undo.y1] = undo.t;
		}
		return undo;
	}
	
	public void restart() {
		// loadLevel already clears the undo list.
		loadLevel(FrostyWordsActivity.CURRENT_LEVEL);
		undos.clear();
	}
	
	/**
	 * Holds the start cell and its tile (x, y, c1) and the destination cell with the tile it
	 * covered (x1, y1, t); byte coordinates fit since the grid is 10 by 8.
	 */
	public static class Undo implements Serializable {
		public byte x, y, x1, y1;
		public char c1, t;

		@Override
		public String toString() {
			return "Undo: [xo: " + x + ", yo: " + y +
				   ", oe: " + c1 + ", xm: " + x1 +
				   ", ym: " + y1 + ", te: " + t + "]"; 
		}
		
	}
	
	/**
	 * Input and result of tryMove: position, direction, and whether the last move changed the
	 * board.
	 */
	public static class Coordinates {
		public int x, y, dx, dy;
		public boolean changed;
		
		public Coordinates() {
		}

		public Coordinates (int x, int y, int dx, int dy) {
			this.x = x;
			this.y = y;
			this.dx = dx;
			this.dy = dy;
			this.changed = false;
		}

		public Coordinates (Coordinates coord) {
			this.x = coord.x;
			this.y = coord.y;
			this.dx = coord.dx;
			this.dy = coord.dy;
			this.changed = coord.changed;
		}
		
		@Override
		public String toString() {
			return "Coordinate: [x: " + x + ", y: " + y + 
				   ", dx: " + dx + ", dy: " + dy + ", ch: " + changed + "]"; 
		}
	}

	
	/**
	 * Updates move in place and returns it; dx shifts the column (second index) and dy the row.
	 * E.g. a piece at row 3, column 2 with dx = 1 needs ice floor at column 1 behind it, then
	 * slides to columns 3, 4 and on while cells hold floor, a goal-puck tile or a lowercase
	 * letter, stopping before rock, outside, a puck, an uppercase letter or the grid edge.
	 */
	public Coordinates tryMove (Coordinates move) {
		int dx = move.dx;
		int dy = move.dy;
		int xFocusOnItem = move.x;
		int yFocusOnItem = move.y;
		
		move.changed = false;

		// Only pieces inside play rows 0-7 can start a move; otherwise changed stays false.
		if (xFocusOnItem < 0 || yFocusOnItem < 0 || yFocusOnItem >= getWidthInTiles() || xFocusOnItem >= (getHeightInTiles()-2)) return move;
		
		// Rock, outside and floor are not pieces; any other char is moved.
		switch (map[xFocusOnItem][yFocusOnItem]) {
		case CHAR_ROCK:
		case CHAR_OUTSIDE:
		case CHAR_ICE_FLOOR:
			return move;
		default:
			if (dx != 0 || dy != 0) {
				// Diagonal directions throw; dx and dy both 0 leave the move unchanged.
				if (dx != 0 && dy != 0) throw new IllegalArgumentException("Can only move straight lines. dx=" + dx + ", dy=" + dy);
				// Ten steps cover the longest possible slide in a 10 by 8 grid.
				int count = getHeightInTiles();
				int stepX = (dx == 0 ? 0 : (int) Math.signum(dx));
				int stepY = (dy == 0 ? 0 : (int) Math.signum(dy));
				int checkX, checkY;
				// The cell behind the piece, opposite its direction, must lie in the play area and
				// be free ice, as if the piece were pushed from there.
				checkX = xFocusOnItem - stepY;
				checkY = yFocusOnItem - stepX;

				if (checkX < 0 || checkY < 0 || checkX >= getHeightInTiles()-2 || checkY >= getWidthInTiles()) return move;
				
				int xOriginal = xFocusOnItem;
				int yOriginal = yFocusOnItem;
				
				//  if checking is not blocked from the back check
				//   the distance you can walk on ice
				if (map[checkX][checkY] == CHAR_ICE_FLOOR) {
					move.dx = dx;
					move.dy = dy;
					for (int i=0; i < count; i++) {
						int newX = xFocusOnItem + stepY;
						int newY = yFocusOnItem + stepX;
						//  if checking is blocked then abort
						if (newX < 0 || newY < 0 || newX >= getHeightInTiles() || newY >= getWidthInTiles()) {
							if (!move.changed) break; // not moved yet
						} else {
							// test if we can move
							boolean shouldMove = false;
							switch (map[newX][newY]) {
							case CHAR_OUTSIDE:
							case CHAR_ROCK:
							case CHAR_PUCK:
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
							case 'G':
							case 'H':
							case 'I':
							case 'J':
							case 'K':
							case 'L':
							case 'M':
							case 'N':
							case 'O':
							case 'P':
							case 'Q':
							case 'R':
							case 'S':
							case 'T':
							case 'U':
							case 'V':
							case 'W':
							case 'X':
							case 'Y':
							case 'Z':
								break;
							case CHAR_ICE_FLOOR:
							case CHAR_PUCK_A:
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
							case 'g':
							case 'h':
							case 'i':
							case 'j':
							case 'k':
							case 'l':
							case 'm':
							case 'n':
							case 'o':
							case 'p':
							case 'q':
							case 'r':
							case 's':
							case 't':
							case 'u':
							case 'v':
							case 'w':
							case 'x':
							case 'y':
							case 'z':
								shouldMove = true;
								break;
							default: 
								break;
							}
							if (shouldMove) { 
								if (!move.changed) move.changed = true;			
								xFocusOnItem = newX;
								yFocusOnItem = newY;
								continue;
							}  
						}
						break;
					}
				}
				
				if (move.changed) {
					Undo undo;
					//  undos must never be longer than 50 elements.
					if (undos.size() > 49) {
						undos.removeFirst();
						undo = new Undo();
						undo.x = (byte) xOriginal;
						undo.y = (byte) yOriginal;
						undo.c1 = map[xOriginal][yOriginal];
						undos.add(undo);
					} else {
					    undo = new Undo();
					    undo.x = (byte) xOriginal;
					    undo.y = (byte) yOriginal;
					    undo.c1 = map[xOriginal][yOriginal];
					    undos.add(undo);
					}
					undo.x1 = (byte) xFocusOnItem;
					undo.y1 = (byte) yFocusOnItem;
					// Keeps the covered tile, such as floor or a lowercase letter, so undo can put
					// it back.
					undo.t = map[xFocusOnItem][yFocusOnItem];
					//  move puck and create ice floor on the old place.
					map[xFocusOnItem][yFocusOnItem] = map[xOriginal][yOriginal];
					// Cells crossed on the way stay untouched; only the start and end cells
					// change.
					map[xOriginal][yOriginal] = CHAR_ICE_FLOOR;
					//  update the coordinates
					move.x = xFocusOnItem;
					move.y = yFocusOnItem;
				}
				break;
			}
		}
		return move;
	}
	
}
