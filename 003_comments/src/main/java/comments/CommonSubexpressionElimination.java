package comments;

public class CommonSubexpressionElimination {
	public static void main(String[] args) {
		int y = 0; int x = 1; int z = 9;
		int u = 0; int v = 0;
		test1( y,  5);

		test2( y,  z);

		test3( y,  z);

		test4(u, v);
		test5(u, v);
	}

	private static void test5(int u, int v) {
		for (int i = 0; i < 100 ; i++) {
			if (i < 10){
				// If v is 0, u / v in test4 throws ArithmeticException, but main passes 0 for
				// both; this block only adds and subtracts, so it runs.
				int y = u - v + (u + v);
			}
			int y = u - v;
		}
	}

	private static void test4(int u, int v) {
		for (int i = 0; i < 100 ; i++) {
			// main calls this with v equal to 0, so the first pass throws ArithmeticException and
			// main stops before test5.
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
