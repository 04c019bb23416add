package comments;

import utils.Foo;

public class MemoryMisuse {

	public static void main(String[] args) {
		foo(); // scalar replacement
		foo2(); //use factory methods/startegy pattern, take with care
		foo3(); // avoid extra variable
		foo4(); // object statistics
		foo5(null, getFoo(), "Hello"); // dead code elim, liveness q
		foo6(); // dead code elimination
	}
	public static void foo(){
		int[][] arr = new int[100][100];
		for (int j = 0; j < arr.length; j++){
			for (int j2 = 0; j2 < arr.length; j2++){
				// Both bounds use arr.length, which works only because the array is square.
				arr[j][j2] = j + j2;
			}
		}
	}

	public static void foo2(){ // trash creation
		String s = new String("go");
		Foo foo = new Foo();
		foo.foo();
		System.out.println(s);
	}

	public static void foo3(){
		String s = getString();
		System.out.println(s);
	}

	public static void foo4(){
		String s = getString();
		String t = "s" + getString();
		Foo foo = getFoo();
		System.out.println(s + t);
		foo.foo();
	}

	public static void foo5(int[] w, Foo f, String s){
		// Reassigning a parameter does not change anything the caller passed in.
		w = new int[10];
		 f = getFoo();
		 s = "me";
	}

	public static void foo6(){
		 String s = "Hello";
		 // t is "HelloThere", so this prints "HelloThere0".
		 String t = s + "There"; // _ + x = max(x)
		 String w = t;
		 int i = 0;
		 System.out.println(w+i);
	}

	public static String getString() {
		return "HelloThere";
	}

	public static Foo getFoo(){
		return new Foo();
	}
}
