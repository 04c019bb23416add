package comments;

public class CommonSubexpressionElimination {
	public static void main(String[] args) {
		int y = 0; int x = 1; int z = 9;
		int u = 0; int v = 1;
		test1( y,  5);

		test2( y,  z);

		test3( y,  z);

		test4(u, v);
		test5(u, v);
	}

	private static void test5(int u, int v) {
		for (int i = 0; i < 100 ; i++) {
			if (i < 10){
				// This block only adds and subtracts, so unlike u / v in test4 it would run for any
				// v, 0 included.
				int y = u - v + (u + v);
			}
			int y = u - v;
		}
	}

	private static void test4(int u, int v) {
		for (int i = 0; i < 100 ; i++) {
			// u / v needs v to be nonzero; main passes v = 1, so every pass runs and main goes on
			// to test5.
			int x = u - v + (u + v) + u * v * (u / v);
		}
	}

	private static void test3(int y, int z) {
		for (int i = 0; i < 100 ; i++) {
			int x = z + y + (z + y) + (z - y) * (z - y);
		}
	}

	private static void test2(int y, int z) {
		for (int i = 0; i < 100 ; i++) {
			int x = z + y + (z + y);
		}
	}

	private static void test1(int y, int z) {
		for (int i = 0; i < 100 ; i++) {
			int x = z * y + z * y;
		}
	}
}
