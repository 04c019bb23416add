/*
 * Exposes an int that stays at its default zero and a list created empty at construction.
 */
package comments;

import java.util.ArrayList;

class A {
	private int _x;
	private ArrayList<Integer> _colNumbers;

	A(){
		_colNumbers = new ArrayList<>();
	}

	public int getX(){
		return _x;
	}

	public ArrayList<Integer> getNumbers(){
		return _colNumbers;
	}
}
