/*
 * The only field is private and never assigned, so getX returns zero.
 */
package comments;

class BB {
	private int _x;
	public int getX(){
		return _x;
	}
}
