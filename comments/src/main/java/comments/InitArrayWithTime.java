/*
 * Fills a ten-million-int array with 1000 twice, first by an explicit loop and then with
 * Arrays.fill, printing each duration in milliseconds. Both passes write the same values, so the
 * second starts from an already filled array.
 */
package comments;

import java.util.Arrays;

public class InitArrayWithTime {
	public static void main(String[] args) {
		int[] arr = new int[10000000]; 
		long startTime = System.currentTimeMillis();
		test1(arr);
		long endTime = System.currentTimeMillis();
		System.out.println("Original Code Runtime is: " + (endTime-startTime) + " ms");
		startTime = System.currentTimeMillis();
		test2(arr);
		endTime = System.currentTimeMillis();
		System.out.println("Optimized Code Runtime is: " + (endTime-startTime) + " ms");
	}

	private static void test2(int[] arr) {
		Arrays.fill(arr, 1000);
	}

	private static void test1(int[] arr) {
		for (int i = 0; i < arr.length; i++){
			arr[i] = 1000;
		}
	}
}
