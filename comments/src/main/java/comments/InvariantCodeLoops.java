/*
 * Runs nine methods from main whose loops recompute the same values on every pass, mostly printing
 * them. Only test7 takes and returns state, the counter p. The other methods keep their own locals
 * and arrays, so the call order affects only the printed output.
 */
package comments;

import utils.Foo;
import utils.MyString;

public class InvariantCodeLoops {
	public static void main(String[] args) {
		test1();
		test2();
		test3();
		test4();
		test5();
		test6();
		int p = 0;
		p = test7(p);
		test8();
		test9();
	}

	private static void test9() {
		for (int i = 0; i < 1000; i++){
			MyString ms = new MyString("me");
			ms.getString();
		}
	}

	
	private static void test8() {
		int b = 0;
		int j = 0;
		int l = 0;
		int m = 0;
		int n = 0;
		// b is also set by the inner loop, so each pass ends with b = 99 and ++b makes it 100; the
		// outer loop stops after its first pass.
		do {
			l = m;
			n = l;
			j = n;
			m  = b;
			int k = 0;
			for (int i = 0; i < 100 ; i++) {
				k = 6;
				b = i;
			}
			k++;
		} while (++b < 100);
	}

	private static int test7(int p) {
		for (int i = 0; i < 1000; i++){
			// p rises by one per pass and is printed each time: starting from 0, the output runs 1
			// to 1000, and 1000 is returned.
			p = p + 1;
			int b = p;
			System.out.println(p);
		}
		return p;
	}

	
	private static void test6() {
		for (int i = 0; i < 1000; i++){
			int a = 1000;
			// This prints 1000 down to 1 as i goes from 0 to 999.
			a = a - i;
			System.out.println(a);
		}	
	}

	private static void test5() {
		for (int i = 0; i < 1000; i++){
			String k = "Stringa";
			int l = 13;
			System.out.println(k + l);
		}	
	}

	private static void test4() {
		int[] arr = new int[1000];
		for (int i = 0; i < 1000; i++){
			String s = "String";
			s = "abc";
			int j = 5;
			j = 14;
			// j is always 14, so h reads slot 14. It stays 0 until pass 14 writes arr[14] = 14
			// below, and every later pass reads 14.
			int h = arr[j];
			arr[5] = 0;
			arr[j] = 8 + h;
			arr[j] = h;
			arr[5] = arr[j] + 8;
			arr[i] = arr[j];
			// arr has a slot for every i the loop reaches, so arr[i] stays in bounds up to
			// i = 999.
			arr[i] = i;
			System.out.println(s+j+h);
		}	
	}

	private static void test3() {
		int b = 0;
		do {
			String s = "String";
			int j = 5;
			j = b;
			j = 6;
			// Only this last assignment reaches the print, which shows b + 8, from 8 to 1007.
			j = b + 8;
			System.out.println(s+j);
		} while (++b < 1000);
	}

	private static void test2() {
		MyString string=new MyString("s");
		for (int b = 0; b < 1000; b++){
			String s = "String";
			MyString tring = string;
			int j = 5;
			System.out.println(s+j+tring);
		}	
	}

	private static void test1() {
		for (int i = 0; i < 1000; i++){
			String s = "String";
			String st = "myString";
			int j = 5;
			int w = 13 + j + 10;
			int[] arr = new int[10];
			// brr has i + 1 slots, so brr[i] is its last slot and stays in bounds; arr[j] reads
			// slot 5 of 10.
			int[] brr = new int[i + 1];
			int[] crr = new int[j + 1];
			int y = arr[j];
			int v = brr[i];
			MyString ms = new MyString("me");
			ms.getString();
			Foo f = new Foo();
			f.foo(i);
			System.out.println(s+j+w+ms+st+arr+brr+crr+y+v);
		}
	}
}
