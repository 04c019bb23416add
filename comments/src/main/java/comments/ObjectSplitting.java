/*
 * Calls the getX of an A and of a BB 100,000 times each, discarding every result.
 */
package comments;

public class ObjectSplitting {
	public static void main(String[] args) {
		A a = new A();
		for (int i = 0; i < 100000; i++)
			a.getX();
		BB b = new BB();
		for (int i = 0; i < 100000; i++)
			b.getX();
	}
}
