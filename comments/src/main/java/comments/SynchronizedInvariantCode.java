package comments;

import utils.MyString;

public class SynchronizedInvariantCode {
	
	public static void main(String[] args){
		SynchronizedInvariantCode s = new SynchronizedInvariantCode();
		s.foo();
	}
	
	public void foo(){
		test1(); // synchr. elim
		test2(); // synchr. elim
		test3(); // synchr. elim
		test4(); // synchr. elim
		test5(); // synchr. elim
		test6(); // synchr. elim
		test7(); // synchr. elim
	}
	private void test7() {
		synchronized(this){
			MyString ms = new MyString("me");// synchr. elim
			ms.getString();
		}
	}


	private void test6() {
		int b = 0;
		int j = 0;
		int l = 0;
		int m = 0;
		int n = 0;
		synchronized(this){ // synchr. elim
			l = m;
			n = l;
			j = n;
			m  = b;
			int k = 0;
			// Reentrant: this thread already holds the lock on this object, so the inner block
			// does not block.
			synchronized(this){
				int i = 0;
				k = 6;
				i++;
				b = i;
			}
			k++;
			// b ends at 2, since the inner block sets it to 1.
			b++;
		}
	}
	
	private void test5() {
		int p = 0;
		int b = 0;
		synchronized(this){ // synchr. elim
			p = p + 1;
			b = p;
			// Prints 1 every time; p is local, so the lock guards nothing it owns.
			System.out.println(p);
		}
	}


	private void test4() {
		synchronized(this){
			int i = 0;
			i++;
			int a = 1000;
			a = a - i;
			System.out.println(a);
		}	
	}

	private void test3() {
		synchronized(this){// cold sync eliminated
			String k = "Stringa"; 
			int l = 13;
			System.out.println(k + l);
		}	
	}

	private void test2() {
		int[] arr = new int[30]; 
		synchronized(this){
			String s = "String";
			s = "abc";
			int j = 5;
			j = 14;
			int h = arr[j];
			arr[5] = 0;
			arr[j] = 8 + h;
			arr[j] = h;
			arr[5] = arr[j] + 8;
			System.out.println(s+j+h);
		}	
	}

	private void test1() {
		synchronized(this){
			String s = "String"; // Liveness Q, dead code elim, synch elim
			String st = "myString";
			int j = 5; // const. prop, constant folding, dead code elimination
			int w = 13 + j + 10;
			int[] arr = new int[10];
			// Length j = 5 is valid, while arr[j] reads slot 5 of a ten-element array.
			int[] crr = new int[j];
			int y = arr[j];
			MyString ms = new MyString("me");
			System.out.println(s+j+w+ms+st+arr+crr+y);
		}	
	
	}
	
	/**
	 * test8 runs while the lock on this object is held.
	 */
	public synchronized void foo2(){
		test8();
	}
	private void test8() {
		int i = 5;
		System.out.println(i);
	}
}
