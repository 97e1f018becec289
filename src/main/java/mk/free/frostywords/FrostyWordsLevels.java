/*
 * Holds a fixed set of level boards in memory. A static initializer builds BoardDescription
 * objects from string literals and groups them into one array inside a shared static list. The
 * list is filled once, when the class is first initialized, and afterwards callers read it through
 * the public static field. Nothing here parses or checks the entry strings. Each BoardDescription
 * bundles three things: an array of short coded entries, a word, and an integer.
 */
package mk.free.frostywords;

import java.util.ArrayList;
import java.util.List;

/*
 * A class which stores the level data.
 */
public class FrostyWordsLevels {
/**
 * The final modifier fixes only the reference, not the contents. The ArrayList itself can still be
 * changed, so any add or remove by a caller changes what every later reader sees. Each element is
 * an array of boards rather than a single board, so reading one board takes two indexes: the list
 * position, then the array position. After the static block the list has exactly one element, at
 * index 0. So levelDescriptions.get(0)[0] is the DO board and get(0)[99] is BOLT, while get(1)
 * throws IndexOutOfBoundsException.
 */
static public final List<BoardDescription[]> levelDescriptions = new ArrayList<BoardDescription[]>();
static {
// Runs once at class initialization. Because of textual order it runs after the field initializer
// above, so the list already exists when add is called. The single add appends one array literal
// of 100 boards, and their order here is their array index. The entries shown have two characters,
// a comma and one character. For example, DO uses 34,O 45,1 47,1 53,D 83,d 84,o: an uppercase D
// and O, a lowercase d and o, and two entries holding the digit 1. A word may repeat letters
// (APPLE has two P entries) or hold a space (BIG CAT has six lowercase entries for seven
// characters).
levelDescriptions.add(new BoardDescription[]{
	new BoardDescription(new String[] {"34,O","45,1","47,1","53,D","83,d","84,o"},"DO",2),
	new BoardDescription(new String[] {"32,1","36,I","51,T","55,1","83,i","84,t"},"IT",4),
	new BoardDescription(new String[] {"11,A","14,1","21,1","26,1","35,1","41,T","61,1","66,C","82,c","83,a","84,t"},"CAT",7),
	new BoardDescription(new String[] {"07,1","10,3","41,G","44,O","67,3","70,1","83,g","84,o"},"GO",3),
	new BoardDescription(new String[] {"01,1","26,1","32,1","41,D","42,1","44,O","46,G","67,1","71,1","83,d","84,o","85,g"},"DOG",8),
	new BoardDescription(new String[] {"13,I","24,N","43,3","54,3","83,i","84,n"},"IN",4),
	new BoardDescription(new String[] {"42,1","45,A","46,3","83,a"},"A",3),
	new BoardDescription(new String[] {"32,3","35,3","72,S","75,I","83,i","84,s"},"IS",5),
	new BoardDescription(new String[] {"22,W","42,E","75,1","83,w","84,e"},"WE",6),
	new BoardDescription(new String[] {"12,3","33,I","53,H","72,3","77,1","83,h","84,i"},"HI",7),
	new BoardDescription(new String[] {"04,1","13,3","23,H","24,3","34,E","83,h","84,e"},"HE",4),
	new BoardDescription(new String[] {"22,C","25,1","32,A","42,E","45,1","71,1","82,a","83,c","84,e"},"ACE",7),
	new BoardDescription(new String[] {"06,1","11,A","16,P","26,P","40,1","46,E","60,1","66,L","81,a","82,p","83,p","84,l","85,e"},"APPLE",13),
	new BoardDescription(new String[] {"21,A","24,T","53,3","54,3","83,a","84,t","93,8","94,8"},"AT",5),
	new BoardDescription(new String[] {"06,1","10,1","22,A","46,B","61,3","65,3","66,T","81,b","82,a","83,t","91,8","92,8","93,3"},"BAT",10),
	new BoardDescription(new String[] {"02,3","11,3","12,I","13,3","14,3","15,3","22,3","42,E","46,1","62,C","74,1","81,i","82,c","83,e"},"ICE",10),
	new BoardDescription(new String[] {"25,1","30,1","64,B","65,E","66,E","73,1","80,b","81,e","82,e"},"BEE",9),
	new BoardDescription(new String[] {"01,1","03,3","05,1","53,U","61,C","65,P","82,c","83,u","84,p"},"CUP",9),
	new BoardDescription(new String[] {"16,A","25,M","32,3","34,D","44,1","45,1","46,1","47,1","81,d","82,a","83,m"},"DAM",9),
	new BoardDescription(new String[] {"23,G","67,1","73,E","76,G","83,e","84,g","85,g"},"EGG",8),
	new BoardDescription(new String[] {"31,3","45,A","51,N","65,F","82,f","83,a","84,n"},"FAN",10),
	new BoardDescription(new String[] {"42,G","43,U","44,N","50,1","51,1","55,1","56,1","57,1","60,3","61,3","63,3","65,3","66,3","67,3","70,3","72,3","74,3","76,3","82,g","83,u","84,n"},"GUN",6),
	new BoardDescription(new String[] {"01,1","11,H","17,1","31,U","50,3","51,T","80,h","81,u","82,t"},"HUT",14),
	new BoardDescription(new String[] {"42,M","51,X","52,3","53,I","61,3","63,3","84,m","85,i","86,x"},"MIX",13),
	new BoardDescription(new String[] {"04,1","05,1","06,1","45,P","54,N","55,3","56,A","64,3","66,3","73,1","80,n","81,a","82,p"},"NAP",12),
	new BoardDescription(new String[] {"24,W","40,3","54,O","72,T","81,t","82,w","83,o"},"TWO",9),
	new BoardDescription(new String[] {"06,1","10,1","26,T","46,J","57,1","66,E","85,j","86,e","87,t"},"JET",11),
	new BoardDescription(new String[] {"11,T","44,R","52,H","56,E","64,E","81,t","82,h","83,r","84,e","85,e"},"THREE",8),
	new BoardDescription(new String[] {"12,F","24,1","32,O","45,R","62,U","82,f","83,o","84,u","85,r"},"FOUR",8),
	new BoardDescription(new String[] {"03,3","13,I","40,3","41,X","46,S","47,3","75,1","82,s","83,i","84,x"},"SIX",8),
	new BoardDescription(new String[] {"21,S","23,V","25,N","42,E","44,E","46,3","82,s","83,e","84,v","85,e","86,n"},"SEVEN",13),
	new BoardDescription(new String[] {"00,3","02,3","04,3","06,3","07,3","11,P","13,I","15,G","17,3","82,p","83,i","84,g"},"PIG",7),
	new BoardDescription(new String[] {"15,E","31,G","45,M","74,1","81,g","83,e","85,m"},"GEM",7),
	new BoardDescription(new String[] {"11,S","23,3","47,1","53,E","65,T","82,s","84,e","86,t"},"SET",12),
	new BoardDescription(new String[] {"03,3","14,3","16,H","23,C","34,T","43,A","51,M","54,3","63,3","74,3","82,m","83,a","84,t","85,c","86,h"},"MATCH",13),
	new BoardDescription(new String[] {"01,1","11,K","17,1","27,1","31,Y","50,1","51,E","80,k","81,e","82,y"},"KEY",14),
	new BoardDescription(new String[] {"21,E","23,3","25,3","41,T","43,3","45,I","82,t","83,i","84,e"},"TIE",8),
	new BoardDescription(new String[] {"03,3","05,3","32,B","36,N","62,3","63,R","64,O","65,W","66,3","82,b","83,r","84,o","85,w","86,n","93,8","95,8"},"BROWN",13),
	new BoardDescription(new String[] {"12,C","13,A","25,H","31,3","54,3","63,S","76,1","82,c","83,a","84,s","85,h","92,8","95,8"},"CASH",12),
	new BoardDescription(new String[] {"13,3","21,3","25,R","31,I","33,3","35,3","43,A","51,3","55,N","61,3","63,3","65,3","73,3","82,r","83,a","84,i","85,n","92,8","93,8","94,8","95,8"},"RAIN",17),
	new BoardDescription(new String[] {"11,R","13,3","22,F","26,3","31,3","33,3","35,O","44,3","53,S","55,T","62,3","66,3","82,f","83,r","84,o","85,s","86,t"},"FROST",21),
	new BoardDescription(new String[] {"11,3","12,H","22,I","25,3","34,3","35,L","52,A","53,3","62,3","82,h","83,a","84,i","85,l"},"HAIL",11),
	new BoardDescription(new String[] {"12,3","21,W","23,3","32,O","46,N","51,3","55,3","57,3","60,3","62,3","66,S","71,3","82,s","83,n","84,o","85,w","92,8","93,8","94,8","95,8"},"SNOW",20),
	new BoardDescription(new String[] {"12,1","16,A","21,3","24,1","31,L","35,W","82,l","83,a","84,w"},"LAW",10),
	new BoardDescription(new String[] {"03,3","32,I","33,E","34,V","35,F","71,1","76,1","82,f","83,i","84,v","85,e"},"FIVE",12),
	new BoardDescription(new String[] {"22,R","23,E","24,D","25,3","40,1","47,1","52,1","53,1","54,1","55,1","81,r","82,e","83,d"},"RED",16),
	new BoardDescription(new String[] {"22,U","23,L","24,E","25,B","30,1","37,1","43,1","44,1","80,b","81,l","82,u","83,e"},"BLUE",19),
	new BoardDescription(new String[] {"11,G","32,R","33,E","34,E","35,N","40,1","47,1","52,1","53,1","54,1","55,1","80,g","81,r","82,e","83,e","84,n"},"GREEN",21),
	new BoardDescription(new String[] {"04,1","05,1","10,1","33,T","34,P","35,I","36,R","53,1","54,1","55,1","56,1","57,1","84,t","85,r","86,i","87,p"},"TRIP",22),
	new BoardDescription(new String[] {"01,1","02,1","03,1","31,3","33,3","41,E","42,3","43,N","52,O","73,1","84,o","85,n","86,e"},"ONE",14),
	new BoardDescription(new String[] {"12,3","13,3","14,1","15,1","31,P","46,L","53,I","61,L","82,p","83,i","84,l","85,l"},"PILL",11),
	new BoardDescription(new String[] {"04,3","24,S","30,3","32,C","34,3","36,O","44,R","64,S","74,3","81,c","82,r","83,o","84,s","85,s"},"CROSS",14),
	new BoardDescription(new String[] {"22,3","26,S","31,F","33,3","35,3","40,3","44,I","46,3","51,3","53,3","55,3","62,3","66,H","82,f","83,i","84,s","85,h"},"FISH",18),
	new BoardDescription(new String[] {"11,P","12,L","13,U","14,M","30,3","66,1","72,3","80,p","81,l","82,u","83,m"},"PLUM",16),
	new BoardDescription(new String[] {"05,1","11,O","24,3","31,R","35,D","53,A","76,1","82,r","83,o","84,a","85,d"},"ROAD",10),
	new BoardDescription(new String[] {"05,1","11,O","25,N","32,M","44,O","46,1","62,3","65,3","66,1","82,m","83,o","84,o","85,n"},"MOON",10),
	new BoardDescription(new String[] {"11,R","14,3","16,M","31,3","36,3","61,S","64,3","66,A","82,m","83,a","84,r","85,s"},"MARS",16),
	new BoardDescription(new String[] {"13,1","22,N","26,1","32,U","35,3","66,3","72,S","83,s","84,u","85,n"},"SUN",12),
	new BoardDescription(new String[] {"11,3","24,B","31,L","43,A","46,3","51,L","81,b","83,a","85,l","87,l"},"BALL",11),
	new BoardDescription(new String[] {"02,3","15,1","16,1","31,3","40,1","50,1","61,A","62,S","63,E","65,1","66,1","81,s","82,e","83,a"},"SEA",12),
	new BoardDescription(new String[] {"03,1","10,1","13,F","17,1","23,O","31,3","33,E","37,1","43,R","53,S","60,1","63,T","67,3","81,f","82,o","83,r","84,e","85,s","86,t"},"FOREST",17),
	new BoardDescription(new String[] {"11,D","12,1","15,F","16,3","22,1","46,O","62,O","66,3","82,f","83,o","84,o","85,d"},"FOOD",16),
	new BoardDescription(new String[] {"13,3","22,F","24,3","31,3","33,R","35,3","42,3","44,U","46,3","53,3","55,I","57,3","64,3","66,T","75,3","80,f","81,r","82,u","83,i","84,t"},"FRUIT",22),
	new BoardDescription(new String[] {"15,3","24,3","26,E","33,3","35,S","37,3","42,3","44,U","46,3","51,3","53,O","55,3","62,H","64,3","73,3","81,h","82,o","83,u","84,s","85,e"},"HOUSE",19),
	new BoardDescription(new String[] {"04,3","07,1","12,3","14,C","16,3","24,L","31,3","34,O","35,C","36,K","37,3","52,1","56,3","64,3","70,1","82,c","83,l","84,o","85,c","86,k"},"CLOCK",16),
	new BoardDescription(new String[] {"20,3","22,3","31,W","35,A","37,3","40,3","42,3","46,R","55,3","57,3","82,w","83,a","84,r"},"WAR",11),
	new BoardDescription(new String[] {"30,1","32,H","34,3","36,W","50,1","52,T","54,I","56,E","81,w","82,h","83,i","84,t","85,e"},"WHITE",12),
	new BoardDescription(new String[] {"01,1","11,3","13,3","15,C","17,K","31,3","50,3","51,L","53,B","56,A","83,b","84,l","85,a","86,c","87,k"},"BLACK",15),
	new BoardDescription(new String[] {"01,1","12,P","15,3","17,1","21,I","26,3","32,1","46,3","51,N","66,K","83,p","84,i","85,n","86,k"},"PINK",17),
	new BoardDescription(new String[] {"32,3","33,R","34,A","35,3","40,1","52,G","53,3","54,3","55,Y","76,3","82,g","83,r","84,a","85,y","92,8","93,8","94,8","95,8"},"GRAY",16),
	new BoardDescription(new String[] {"21,3","23,3","25,3","30,3","31,H","32,3","33,A","34,3","35,L","36,F","37,3","82,h","83,a","84,l","85,f","92,8","93,8","94,8","95,8"},"HALF",18),
	new BoardDescription(new String[] {"11,3","16,3","22,3","23,I","25,3","33,1","34,1","42,S","43,1","44,1","46,N","52,3","54,D","55,3","61,3","66,3","74,L","76,A","81,i","82,s","83,l","84,a","85,n","86,d"},"ISLAND",20),
	new BoardDescription(new String[] {"11,3","13,3","21,U","23,E","31,1","33,1","41,3","42,S","43,3","46,3","51,M","53,O","55,3","57,3","62,3","64,3","73,3","83,m","84,o","85,u","86,s","87,e"},"MOUSE",21),
	new BoardDescription(new String[] {"13,3","15,3","22,3","24,C","26,3","32,3","34,O","36,3","42,3","44,R","46,3","52,3","54,N","56,3","63,3","65,3","74,3","82,c","83,o","84,r","85,n","92,8","93,8","94,8","95,8"},"CORN",15),
	new BoardDescription(new String[] {"11,1","12,E","15,L","16,1","20,1","23,V","24,O","27,1","30,1","37,1","41,3","46,3","52,3","55,3","63,3","64,3","82,l","83,o","84,v","85,e"},"LOVE",18),
	new BoardDescription(new String[] {"05,3","07,3","16,Y","25,3","27,3","42,A","44,D","53,3","62,3","63,3","64,3","83,d","84,a","85,y"},"DAY",18),
	new BoardDescription(new String[] {"01,3","03,3","05,1","07,1","10,3","12,3","14,3","16,T","21,I","23,H","25,1","27,1","30,3","32,3","34,3","36,3","41,3","43,G","45,3","47,3","50,3","52,N","54,3","56,3","61,3","63,3","65,3","67,3","70,3","72,3","74,3","76,3","81,n","82,i","83,g","84,h","85,t"},"NIGHT",23),
	new BoardDescription(new String[] {"03,3","12,3","21,3","23,T","30,3","32,S","40,3","42,E","51,3","53,W","62,3","73,3","82,w","83,e","84,s","85,t"},"WEST",19),
	new BoardDescription(new String[] {"04,3","15,T","24,3","26,3","35,3","37,3","45,3","47,3","54,S","56,A","65,E","74,3","82,e","83,a","84,s","85,t"},"EAST",19),
	new BoardDescription(new String[] {"30,3","32,3","35,3","37,3","41,S","43,U","44,T","46,3","52,3","55,H","63,O","64,3","82,s","83,o","84,u","85,t","86,h"},"SOUTH",17),
	new BoardDescription(new String[] {"03,3","04,3","12,3","15,H","21,3","23,N","24,T","26,3","30,3","32,R","35,O","37,3","82,n","83,o","84,r","85,t","86,h"},"NORTH",16),
	new BoardDescription(new String[] {"00,3","02,3","04,3","05,3","11,P","13,N","15,3","20,3","22,I","24,G","31,R","33,3","34,3","40,3","42,3","43,3","50,3","51,S","81,s","82,p","83,r","84,i","85,n","86,g","92,8","94,8"},"SPRING",21),
	new BoardDescription(new String[] {"02,3","03,3","05,3","07,3","12,3","14,M","16,S","23,3","25,M","27,3","33,3","34,3","36,U","44,R","45,E","47,3","56,3","57,3","81,s","82,u","83,m","84,m","85,e","86,r"},"SUMMER",22),
	new BoardDescription(new String[] {"26,3","27,3","34,U","35,3","37,3","43,3","46,M","53,T","55,N","57,3","62,3","64,3","66,A","72,U","73,3","75,3","77,3","81,a","82,u","83,t","84,u","85,m","86,n"},"AUTUMN",17),
	new BoardDescription(new String[] {"20,3","21,N","30,3","32,I","33,W","41,3","43,3","44,3","50,3","52,R","54,3","61,3","63,E","65,3","70,3","72,3","74,T","75,3","81,w","82,i","83,n","84,t","85,e","86,r"},"WINTER",21),
	new BoardDescription(new String[] {"03,3","04,3","12,3","15,3","21,3","23,R","24,A","26,3","30,3","32,I","35,N","37,3","41,B","43,3","44,3","46,O","50,3","52,3","55,3","57,W","61,3","66,3","70,3","77,3","81,r","82,a","83,i","84,n","85,b","86,o","87,w","91,8","97,8"},"RAINBOW",26),
	new BoardDescription(new String[] {"10,3","11,3","14,W","15,3","22,N","23,I","26,3","27,3","30,3","31,D","34,3","35,3","42,3","43,3","46,3","47,3","82,w","83,i","84,n","85,d"},"WIND",15),
	new BoardDescription(new String[] {"13,F","15,I","23,R","25,E","32,3","34,3","42,3","44,3","53,3","55,3","63,3","65,3","72,3","74,3","82,f","83,i","84,r","85,e"},"FIRE",18),
	new BoardDescription(new String[] {"30,1","31,3","32,1","33,3","34,1","35,3","36,1","37,1","40,3","42,A","44,E","46,T","61,R","63,H","65,3","67,3","82,e","83,a","84,r","85,t","86,h"},"EARTH",20),
	new BoardDescription(new String[] {"32,3","33,3","36,3","37,3","40,3","41,3","44,E","45,A","52,3","53,T","56,3","57,3","60,3","61,3","64,R","65,W","82,w","83,a","84,t","85,e","86,r"},"WATER",16),
	new BoardDescription(new String[] {"12,1","13,1","14,1","15,1","21,1","26,1","30,1","33,E","35,E","37,1","40,3","44,Y","47,3","51,3","56,3","62,3","63,3","64,3","65,3","82,e","83,y","84,e"},"EYE",14),
	new BoardDescription(new String[] {"10,3","30,C","31,L","32,I","33,R","34,D","35,H","36,E","37,N","80,c","81,h","82,i","83,l","84,d","85,r","86,e","87,n"},"CHILDREN",16),
	new BoardDescription(new String[] {"14,P","21,3","25,L","31,3","32,3","33,3","34,3","35,3","36,A","37,3","45,N","54,E","82,p","83,l","84,a","85,n","86,e"},"PLANE",21),
	new BoardDescription(new String[] {"04,3","11,T","14,3","16,A","21,3","23,3","24,3","26,3","31,3","32,3","35,3","36,3","41,3","42,3","45,3","46,3","51,N","53,3","54,3","56,3","61,3","66,K","82,t","83,a","84,n","85,k"},"TANK",25),
	new BoardDescription(new String[] {"21,S","22,M","25,I","26,L","41,3","46,3","52,3","53,3","54,E","55,3","82,s","83,m","84,i","85,l","86,e"},"SMILE",28),
	new BoardDescription(new String[] {"11,C","16,3","22,A","25,3","33,T","34,3","41,G","46,3","52,I","55,3","63,B","64,3","82,b","83,i","84,g","92,c","93,a","94,t"},"BIG CAT",25),
	new BoardDescription(new String[] {"11,A","16,E","23,B","24,1","51,3","56,3","61,T","66,L","81,t","82,a","83,b","84,l","85,e"},"TABLE",16),
	new BoardDescription(new String[] {"03,3","13,3","23,3","33,3","34,3","42,R","45,A","52,E","55,T","63,3","64,3","82,t","83,e","84,a","85,r"},"TEAR",22),
	new BoardDescription(new String[] {"03,1","04,1","13,1","14,1","22,3","24,3","31,3","33,N","35,H","40,3","42,D","44,A","53,3","55,3","62,3","64,3","73,3","82,h","83,a","84,n","85,d"},"HAND",16),
	new BoardDescription(new String[] {"05,3","14,L","23,3","32,3","33,T","34,3","35,3","36,3","45,3","54,O","63,B","82,b","83,o","84,l","85,t"},"BOLT",15)});
}
/**
 * Plain holder for one board, with no behaviour besides its constructors. None of its fields are
 * final, so any code that can reach an instance can reassign them after construction. Because it
 * is a static nested class, it needs no FrostyWordsLevels instance. It can be created from
 * elsewhere as new FrostyWordsLevels.BoardDescription(...), which is how the static block above
 * builds each level.
 */
static public class BoardDescription {
	/**
	 * Has package-private access, unlike name and best, so only code in mk.free.frostywords can
	 * read it directly. It starts as an empty array, not null, so a board built with the
	 * no-argument constructor has length 0 and a loop over it does nothing. The three-argument
	 * constructor replaces this with whatever array it is given, including null, so that default
	 * only protects default-built boards.
	 */
	String[] board = new String[0];
	/**
	 * Stays null unless the three-argument constructor sets it, so code reading a default-built
	 * board must handle null. In every shown level it holds the board's word in uppercase, for
	 * example CAT, and it can include a space, as in BIG CAT.
	 */
	public String name = null;
	/**
	 * Defaults to 0 for a default-built board. In the shown levels it ranges from 2 (DO) to 28
	 * (SMILE) and does not rise with position: GO at index 3 has 3, while IT at index 1 has 4.
	 */
	public int best = 0;
	/**
	 * Leaves all three fields at their declared defaults: an empty board array, a null name and
	 * best of 0.
	 */
	public BoardDescription() {}
	/**
	 * Stores its three arguments exactly as given, without checking for null, empty arrays,
	 * malformed entries or negative values. Any such input passes straight into the fields.
	 */
	public BoardDescription(String[] board, String name, int best) {
		// Keeps the caller's array reference rather than a copy, so later writes to that array
		// show up in this board. The static block passes a fresh array literal for each level, so
		// no two shown boards share an array.
		this.board = board;
		this.name = name;
		this.best = best;
	}
};
}
