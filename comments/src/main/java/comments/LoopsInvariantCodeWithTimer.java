/*
 * Times two loops of 100,000 calls to methods that spin i times and return 1, printing
 * milliseconds for each. The second loop calls foo(8) and foo1(6) per pass, while the first calls
 * only foo(5), so the two timings measure different work.
 */
package comments;

public class LoopsInvariantCodeWithTimer {

	public static void main(String[] args){
		long startTime = System.currentTimeMillis();
		test1();
		long endTime = System.currentTimeMillis();
		System.out.println("Original Code Runtime is: " + (endTime-startTime) + " ms");

		startTime = System.currentTimeMillis();
		test2();
		endTime = System.currentTimeMillis();
		System.out.println("Optimized Code Runtime is: " + (endTime-startTime) + " ms");
	}

	private static void test2() {
		int j = 5;
		for (int i = 0; i < 100000; i++)
		{
			foo(8); // loop invariant
			foo1(j + 1); // loop invariant
		}
		
	}

	private static void test1() {
		for (int i = 0; i< 100000; i++)
		{
			int j = 5; // loop invariant
			foo(j);
		}
		
	}
	
	/**
	 * The result is always 1 whatever i is; for i <= 0 the loop does not run.
	 */
	public static int foo(int i)
	{
		for (int j = 0; j < i; j++)
		{
			int k = j;
		}
		return 1;
	}
	
	public static int foo1(int i)
	{
		for (int j = 0; j < i; j++)
		{
			int k = j;
		}
		return 1;
	}
}
