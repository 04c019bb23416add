/*
 * Raises two fields by the same amount per call; constructing one also builds a utils.A.
 */
package comments;

class B {
	int _x;
	int _y;

	public void addToXAndY(int z){
		_x += z;
		_y += z;
	}

	public B(){
		new utils.A();
	}
}
