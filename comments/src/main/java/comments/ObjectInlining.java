/*
 * Calls two adders on a utils.A, drives a B through 10,000 updates, then builds one String.
 */
package comments;

public class ObjectInlining {

	public static void main(String[] args) {
		test1();
		test2(2);
		test3();
	}

	private static void test3() {
		String string = new String("Hello world");
	}
	

	private static void test2(int a) {
		B b = new B();
		for (int i = 0; i < 10000; i++)
		{
			// Each call adds 4 to both fields, so from zero each reaches 40000.
			b.addToXAndY(4); // freshness of life
		}
	}

	private static void test1() {
		utils.A a = new utils.A();
		a.addToX(3); // no sideffect
		a.addToY(4); // reduction
	}
}
