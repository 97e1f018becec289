/*
 * Holds a fixed, ordered solution for each tutorial level as a list of Coordinates arrays. A
 * static initializer fills the list when the class loads. List index 0 holds level 1, and so on
 * for 16 levels, so level n is found at index n - 1. Each array is the sequence of steps for its
 * level, in the order given. The arrays range from 2 entries for level 1 to 13 for level 13. In
 * every entry, the last two constructor values form a pair with exactly one nonzero component,
 * equal to 1 or -1.
 */
package mk.free.frostywords.tutorial;

import java.util.ArrayList;
import java.util.List;

import mk.free.frostywords.FrostyWordsGameState.Coordinates;

/**
 * Only static data lives here; no instance state or methods are declared.
 */
public class LevelsSolutions {
	
	/**
	 * The final modifier fixes only the reference. The list and its arrays can still be changed,
	 * so any code that alters them changes the solutions every later reader sees. The order of the
	 * add calls sets each level's index, so a new level must be added after the last one to keep
	 * the numbering.
	 */
	public static final List<Coordinates[]> solutionList = new ArrayList<Coordinates[]>();
	
	static {
		// level 1
		solutionList.add(new Coordinates[] { 
			new Coordinates(5, 3, 0, 1),
			new Coordinates(3, 4, 0, 1)
		});

		//level 2
		solutionList.add(new Coordinates[] { 
			new Coordinates(5, 1, 1, 0),
			new Coordinates(5, 4, 0, 1),
			new Coordinates(3, 6, -1, 0),
			new Coordinates(3, 3, 0, 1)
		});

		//level 3
		solutionList.add(new Coordinates[] { 
			new Coordinates(1, 1, 1, 0),
			new Coordinates(1, 3, 0, 1),
			new Coordinates(6, 6, -1, 0),
			new Coordinates(6, 2, 0, 1),
			new Coordinates(4, 1, 0, -1),
			new Coordinates(3, 1, 1, 0),
			new Coordinates(3, 4, 0, 1)
		});
		
		//level 4
		solutionList.add(new Coordinates[] { 
			new Coordinates(4, 1, 1, 0),
			new Coordinates(4, 3, 0, 1),	
			new Coordinates(4, 4, 0, 1)
		});		
	
		//level 5
		solutionList.add(new Coordinates[] { 
			new Coordinates(4, 6, -1, 0),
			new Coordinates(4, 5, 0, 1),
			new Coordinates(4, 4, 0, 1),
			new Coordinates(4, 1, 0, 1),
			new Coordinates(6, 1, 1, 0),
			new Coordinates(6, 6, 0, -1),
			new Coordinates(3, 6, -1, 0),
			new Coordinates(3, 3, 0, 1)
		});			
		
		//level 6
		solutionList.add(new Coordinates[] { 
			new Coordinates(4, 3, 1, 0),
			new Coordinates(5, 4, -1, 0),
			new Coordinates(1, 3, 0, 1),
			new Coordinates(2, 4, 0, 1)
		});		
		
		//level 7
		solutionList.add(new Coordinates[] { 
			new Coordinates(4, 6, 0, -1),
			new Coordinates(4, 5, -1, 0),
			new Coordinates(4, 3, 0, 1)
		});		
		
		//level 8
		solutionList.add(new Coordinates[] { 
			new Coordinates(7, 5, -1, 0),
			new Coordinates(7, 3, 0, 1),	
			new Coordinates(3, 5, 0, 1),
			new Coordinates(7, 2, 1, 0),
			new Coordinates(7, 4, 0, 1)
		});			
		
		//level 9
		solutionList.add(new Coordinates[] { 
			new Coordinates(4, 2, 0, 1),
			new Coordinates(7, 2, 1, 0),
			new Coordinates(2, 2, 0, 1),
			new Coordinates(7, 2, 1, 0),
			new Coordinates(7, 3, 0, 1),
			new Coordinates(7, 4, 0, 1)
		});	
		
		//level 10
		solutionList.add(new Coordinates[] { 
			new Coordinates(5, 3, 0, 1),
			new Coordinates(7, 2, 1, 0),
			new Coordinates(1, 2, 0, 1),
			new Coordinates(7, 2, 1, 0),
			new Coordinates(3, 3, 0, 1),
			new Coordinates(7, 3, 1, 0),
			new Coordinates(7, 4, 0, 1)
		});	
		
		//level 11
		solutionList.add(new Coordinates[] { 
			new Coordinates(1, 3, 1, 0),
			new Coordinates(2, 3, 0, 1),
			new Coordinates(2, 4, 1, 0),
			new Coordinates(3, 4, 0, 1)
		});	
		
		//level 12
		solutionList.add(new Coordinates[] { 
			new Coordinates(4, 2, 1, 0),
			new Coordinates(2, 2, 1, 0),
			new Coordinates(2, 4, 0, 1),
			new Coordinates(3, 4, -1, 0),
			new Coordinates(3, 2, 0, 1),
			new Coordinates(3, 3, 0, 1),
			new Coordinates(4, 4, 0, 1)
		});	
		
		//level 13
		solutionList.add(new Coordinates[] { 
			new Coordinates(4, 6, -1, 0),
			new Coordinates(4, 1, 0, -1),
			new Coordinates(2, 1, 1, 0),
			new Coordinates(2, 5, 0, 1),
			new Coordinates(1, 6, -1, 0),
			new Coordinates(2, 6, 0, -1),
			new Coordinates(1, 6, -1, 0),
			new Coordinates(6, 6, 0, -1),
			new Coordinates(1, 6, -1, 0),
			new Coordinates(1, 1, 0, 1),
			new Coordinates(1, 2, 0, 1),
			new Coordinates(1, 3, 0, 1),
			new Coordinates(1, 4, 0, 1)
		});			
		
		// level 14
		solutionList.add(new Coordinates[] { 
			new Coordinates(5, 3, 0, 1),
			new Coordinates(5, 4, 0, 1),
			new Coordinates(2, 1, 1, 0),
			new Coordinates(2, 3, 0, 1),
			new Coordinates(2, 4, 0, 1)
		});	
		
		//level 15
		solutionList.add(new Coordinates[] { 
			new Coordinates(4, 6, 0, -1),
			new Coordinates(6, 6, 0, -1),
			new Coordinates(2, 6, -1, 0),
			new Coordinates(2, 3, 0, 1),
			new Coordinates(6, 5, -1, 0),
			new Coordinates(6, 2, 0, 1),
			new Coordinates(6, 1, 0, 1),
			new Coordinates(1, 6, -1, 0),
			new Coordinates(1, 1, 0, 1),
			new Coordinates(2, 2, 0, 1)
		});		
		
		//level 16
		solutionList.add(new Coordinates[] { 
			new Coordinates(1, 1, 0, 1),
			new Coordinates(2, 1, 1, 0),
			new Coordinates(5, 3, 0, -1),
			new Coordinates(3, 1, 1, 0),
			new Coordinates(3, 2, 0, 1),
			new Coordinates(2, 4, 0, -1),
			new Coordinates(3, 3, 1, 0),
			new Coordinates(3, 4, 0, 1),
			new Coordinates(2, 3, 0, 1),
			new Coordinates(3, 5, 0, 1)
		});	
		
	}
}
