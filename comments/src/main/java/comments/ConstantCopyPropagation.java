/*
 * Runs small methods that assign constants and copies, mostly into locals that are then dropped.
 * The static fields xx and y carry values between calls: test3 sets both, then test6 to test8 keep
 * adding to xx, so the order in main decides their final values.
 */
package comments;

public class ConstantCopyPropagation {
	static int xx;
	static int y;
	
	public static void main(String[] args) {
		testVar(5);
		test1();
		test2();
		test3();
		test4();
		test5(1, 2);
		test6();
		test7();
		test8();
		test9();
		test10();
		test11();
	}

	private static void testVar(int x) {
		if (x == 5) {
			x = 4;
		}
		
	}

	private static void test11() {
		int x = 9;
		x = x + 1;
		int y = 9;
		y = y + 1;
		x = y;
	}

	private static void test10() {
		int T = 100;
		int N = 1000000;
		int[] a = new int[N];
		int[] b = new int[N];
		int[] c = new int[N];
		for (int i = 0; i < T; i++){
			for (int j = 0; j < N; j++){
				a[j] = j;
				b[j] = j;
				c[j] = j;
			}
		}
	}

	private static void test9() {
		int x = 9;
		for (int i = 0; i < 100; i++){
			x = x + 1;
		}
		// x is 109 here, so z ends at 100 * 109 = 10900.
		int z= 0;
		for (int i = 0; i < 100; i++){
			z = z + x;
		}
	}

	private static void test8() {
		int z = 8;
		z = z - 1;
		y = 9;
		y = y + 1;
		for (int i = 0; i < 100; i++){
			xx = xx + y;
			xx = xx - z;
			y = y + z;
		}
	}
	
	private static void test7() {
		int z = 8;
		z = z - 1;
		y = 9;
		y = y + 1;
		for (int i = 0; i < 100; i++){
			y = y + z;
			xx = xx + y;
			xx = xx - z;
		}
	}
	
	private static void test6() {
		int z = 8;
		z = z - 1;
		// This local y hides the static y, so each pass adds 10 - 7 = 3 to xx, or 300 over the
		// loop.
		int y = 9;
		y = y + 1;
		for (int i = 0; i < 100; i++){
			xx = xx + y;
			xx = xx - z;
		}
	}
	
	private static void test5(int x, int y) {
		for (int i = 0; i < 100; i++){
			x = x + y;
		}
	}

	private static void test4() {
		int x = 0;
		int z = 0;
		for (int i = 0; i < 100; i++){
		}
	}

	private static int test3() {
		xx = 100;
		y = 900;
		// Either branch leaves xx at 22 or 33, never zero, so the division below is defined: 900 /
		// 22 = 40 and 900 / 33 = 27.
		if (Math.random()<0.5){
			xx = 22;
		}
		else {
			xx = 33;
		}
		int z = 0;
		for (int i = 0; i < 100; i++){
			z = y / xx;
		}	
		return z;
	}

	private static int test2() {
		int y = 8;
		int x = 9;
		int z = 12;
		for (int i = 0; i < 100; i++){
			z = x + y;
		}	
		return z;
	}

	private static int test1() {
		int y = 20;
		int x = 9;
		// x grows by 20 per pass: 9 + 100 * 20 = 2009.
		for (int i = 0; i < 100; i++){
			x = x + y;
		}
		return x;
	}

}
