/*
 * Threads one int x through test1 to test5 in turn, each loop overwriting it with products or
 * quotients that wrap on overflow.
 */
package comments;

public class StrenghtReduction {
	public static void main(String[] args) {
		int x = 1;
		x = test1(x);
		
		int y = 1;
		for (int i=0; i<1000; i++)
		{
			x = test2(x, y);
		}
		
		x = test3(x);
		x = test4(x);
		x = test5(x,y);
	}

	private static int test5(int x, int y) {
		for (int i = 1; i < 100; i++){ // mult by i, also sum reduction
			x = x * i + y * i +   x * 64;
		}
		return x;
	}

	private static int test4(int x) {
		for (int i = 1; i < 100; i++){
			x = x / 1024;
		}
		return x;
	}

	private static int test3(int x) {
		for (int i = 1; i < 100; i++){
			// Seven multiplications by 32 shift in 35 zero bits, so x is 0 after pass 7 whatever
			// it started as.
			x = x * 32;
		}
		return x;
	}

	private static int test2(int x, int y) {
		for (int i = 1; i < 100; i++){
			x = x * i + y * i + 5;
		}
		return x;
	}

	private static int test1(int x) {
		// Overflow wraps x: 34! holds 32 factors of two, so from i = 34 on, x is 0 and stays 0.
		for (int i = 1; i < 214748364; i++){ // IV elim, constant substitution, constant folding
			x = x * i;
		}
		return x;
	}
}
