/*
 * Passes one 100-slot array through a chain of loops that mostly rewrite the same slots. Results
 * flow between steps: test2 returns the index where its loop stops, and test5 returns the value
 * that test8 uses.
 */
package comments;

import utils.MyString;

public class InefficientCode {
	public static void main(String[] args) {
		int[] arr = new int[100];
		test1(arr);
		int k = arr.length - 1;
		k = test2(arr, k);
		test3(arr);
		test4(arr);
		int j = test5(arr);
		test6();
		test7(arr);
		test8(arr, j);
	}

	private static void test8(int[] arr, int j) {
		for (int i = 1; i < arr.length; i++){
			arr[i] = 23;
			arr[i] = 5 + j;
			arr[i] = i + 1 + 6;
		}
	}

	private static void test7(int[] arr) {
		// The bound is shifted by one and the index is i - 1, so slots 0 to 99 are written and
		// none is out of range.
		for (int i = 1; i < arr.length + 1; i++){
			arr[i-1] = 5; // loop peeling, common subexpression elimination i  - 1 == _, number types, algebric, comment, uninlining?, strength reduction
		}
	}

	private static void test6() {
		MyString[] strArr = new MyString[100];
		MyString s = new MyString("string");	
		for (int i = 0; i < strArr.length; i++){
			strArr[i] = s;
			strArr[i] = new MyString("string");
		}
	}

	private static int test5(int[] arr) {
		int j = 5;
		for (int i = 0; i < arr.length; i++){
			arr[i] = j;
		}
		return j;
	}

	private static void test4(int[] arr) {
		for (int i = 0; i < arr.length; i++){
			arr[i] = i;
		}
	}

	private static void test3(int[] arr) {
		int k = 0;
		do {
			k = k + 1;
			arr[k] = 5;
		} while (k + k + 3 < arr.length);
		for (int b = 0; b < arr.length; b++){
			arr[b] = 5;
			arr[k] = 5;
			arr[b] = arr[k];
			arr[b] = arr[k] + 8;
		}
	}

	private static int test2(int[] arr, int k) {
		// Starting from 99, slots 99 down to 1 are written, and the method returns 0 because k > 0
		// fails before slot 0 is reached.
		for (; k < arr.length && k>0; k--){ // condition dependent induction
			arr[k] = 5;
		}
		return k;
	}

	private static void test1(int[] arr) {
		for (int i = 0; i < arr.length; i++){
			arr[i] = 5;
			arr[5] = 5;
		}
	}
}
