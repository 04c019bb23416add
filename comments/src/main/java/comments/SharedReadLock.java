package comments;

import utils.MyString;

public class SharedReadLock {
	public static void main(String[] args) {
		SharedReadLock lock = new SharedReadLock(10);
		lock.get(1); // lock granularity
		lock.get2(1); // lock elim, coarsening, de-escalation, speculation
		lock.get3(1); // lock coarsening
		lock.get4(1); // de-escalation
	}

	/**
	 * The array is static, so each new instance replaces it for all instances.
	 */
	private static long[] l;
	int i;
	MyString string;

	public SharedReadLock(int i) {
		l = new long[i];
	}

	public synchronized long get(int idx) {
		// idx must be less than the size given to the constructor, 10 in main.
		return l[idx];  // granularity
	}

	public synchronized long get2(int idx) {
		int[] k = new int[10]; // lock elim, lock coarsening, lock de-escalation
		int i = 7;
		MyString string = new MyString("w");
		k[0] = 5;
		System.out.println(i+string.toString()+k[0]); // sink stores out of synchronized blocks
		return l[idx];  // granularity
	}
	int[] k = new int[10];
	public synchronized long get3(int idx) {
		// These stores go to shared fields while the lock is held, so other synchronized methods
		// see them.
		i = 7;
		string = new MyString("w"); // lock reordering arrays?, thread local obj?
		k[0] = 5;
		System.out.println(i+string.toString()+k[0]); // sink stores out of synchronized blocks
		return l[idx];  // granularity
	}

	
	public long get4(int idx) {
		// Holds the same lock as the synchronized methods, so this method cannot run at the same
		// time as get, get2 or get3.
		synchronized(this){
			int[] k = new int[10]; // lock elim, lock coarsening, lock de-escalation
			int i = 7;
			MyString string = new MyString("w");
			k[0] = 5;
			System.out.println(i+string.toString()+k[0]); // sink stores out of synchronized blocks
			return l[idx];  // granularity
		}
	}
}
