package host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/**
 * Jobs J3, J7, J9-J12, J16-J18, J20 and J21: each action through the host on a small Java class
 * p/T.java made for it. The loop counters are named idx where the detector once kept only the
 * counter's first letter.
 */
public class JavaJobsBTest extends HostTestCase {

	private static final String MARKER = "p/T.java:%d: LanreZaV2.LanreZaMarkerV2: %s";

	/** Runs the action Delegates.delegate on a project holding p/T.java with the given lines. */
	private static String run(String delegate, String... lines) throws Exception {
		return launcher.run("java", delegate, folder("p/T.java", "package p;\n\npublic class T {\n"
				+ String.join("\n", lines) + "\n}\n"));
	}

	private static void assertMarker(String out, int line, String message) {
		assertTrue(out, out.contains(String.format(MARKER, line, message)));
	}

	@Test
	public void dependencyFreeLoop() throws Exception {
		String out = run("RunDependencyFreeDelegate",
				"	void copy(int[] a, int[] b) {",
				"		for (int idx = 0; idx < a.length; idx++) {",
				"			a[idx] = b[idx];",
				"		}",
				"	}");
		assertMarker(out, 5, "Dependency Free You can add //omp");
	}

	@Test
	public void lockGranularity() throws Exception {
		String out = run("RunLockGranularityDelegate",
				"	int[] cells = new int[10];",
				"	void set() {",
				"		synchronized (this) {",
				"			cells[3] = 1;",
				"		}",
				"	}");
		assertMarker(out, 7, "Reduce the lock granularity by locking only the array/struct cell");
	}

	/** -k reads k, so cells[k] keeps its invariant index. */
	@Test
	public void lockGranularityNegatedIndex() throws Exception {
		String out = run("RunLockGranularityDelegate",
				"	int[] cells = new int[10];",
				"	void set() {",
				"		synchronized (this) {",
				"			int k = 3;",
				"			int m = -k;",
				"			cells[k] = m;",
				"		}",
				"	}");
		assertMarker(out, 9, "Reduce the lock granularity by locking only the array/struct cell");
	}

	/** An index changed by k += 1, set from a call, or declared from a changed j is variant. */
	@Test
	public void lockGranularityChangedIndex() throws Exception {
		String out = run("RunLockGranularityDelegate",
				"	int[] cells = new int[10];",
				"	int next() { return 4; }",
				"	void set() {",
				"		synchronized (this) {",
				"			int k = 3;",
				"			k += 1;",
				"			cells[k] = 0;",
				"			int m = 3;",
				"			m = next();",
				"			cells[m] = 0;",
				"			int j = 0;",
				"			j++;",
				"			int n = j + 1;",
				"			cells[n] = 0;",
				"			cells[2] = 0;",
				"		}",
				"	}");
		assertMarker(out, 18, "Reduce the lock granularity by locking only the array/struct cell");
		assertFalse(out, out.contains("p/T.java:10:"));
		assertFalse(out, out.contains("p/T.java:13:"));
		assertFalse(out, out.contains("p/T.java:17:"));
	}

	/** A native synchronized method has no body; the methods after it are still analysed. */
	@Test
	public void nativeSynchronizedMethod() throws Exception {
		String[] lines = { "	int[] cells = new int[10];", "	native synchronized void poke();",
				"	void set() {", "		synchronized (this) {", "			int k = 5;",
				"			cells[3] = k;", "		}", "	}" };
		assertMarker(run("RunLockGranularityDelegate", lines), 9,
				"Reduce the lock granularity by locking only the array/struct cell");
		assertMarker(run("RunSynchronizedInvariantCodeDelegate", lines), 8,
				"Invariant code inside synchronized block\n");
	}

	/** -n reads n, so n is no loop counter and a[n] = 0 is no array initialisation. */
	@Test
	public void arrayInitializerNegatedBound() throws Exception {
		String out = run("RunArrayInitializerDelegate",
				"	void fill(int[] a, int[] b, int n) {",
				"		for (int i = 0; i < n; i++) {",
				"			a[n] = 0;",
				"			b[i] = -n;",
				"			a[i] = 0;",
				"		}",
				"	}");
		assertMarker(out, 8, "Inefficient coding practice - use Arrays.fill");
		assertFalse(out, out.contains("p/T.java:6:"));
	}

	@Test
	public void loopDistribution() throws Exception {
		String out = run("RunLoopDistributionDelegate",
				"	void fill(int[] a, int[] b, int n) {",
				"		for (int idx = 0; idx < n; idx++) {",
				"			a[idx] = idx;",
				"			b[idx] = n;",
				"		}",
				"	}");
		assertMarker(out, 5, "Loop Distribution This loop can be distributed into two separate loops");
		// The suggested loops are written without spaces, as in a[idx]=idx.
		assertTrue(out, out.contains("a[idx]=idx") && out.contains("b[idx]=n"));
	}

	@Test
	public void loopPeeling() throws Exception {
		String out = run("RunLoopPeelingDelegate",
				"	void fill(int[] a, int n) {",
				"		for (int idx = 0; idx < n; idx++) {",
				"			if (idx == 0) {",
				"				a[idx] = 1;",
				"			}",
				"		}",
				"	}");
		assertMarker(out, 5, "Loop Peeling You can peel this loop");
	}

	/** The first loop's if on idx does not mark a later loop whose if does not test idx. */
	@Test
	public void loopPeelingOnlyItsOwnIf() throws Exception {
		String out = run("RunLoopPeelingDelegate",
				"	void fill(int[] a, int n) {",
				"		for (int idx = 0; idx < n; idx++) {",
				"			if (idx < 2) {",
				"				a[idx] = 1;",
				"			}",
				"		}",
				"		for (int idx = 0; idx < n; idx++) {",
				"			if (n > 5) {",
				"				a[idx] = 2;",
				"			}",
				"		}",
				"	}");
		assertMarker(out, 5, "Loop Peeling You can peel this loop");
		assertFalse(out, out.contains("p/T.java:10:"));
	}

	@Test
	public void loopInvariantCode() throws Exception {
		String out = run("RunLopInvariantCodeDelegate",
				"	int f(int n, int u, int v) {",
				"		int s = 0;",
				"		for (int i = 0; i < n; i++) {",
				"			int k = u * v;",
				"			s = s + i + k;",
				"		}",
				"		return s;",
				"	}");
		assertMarker(out, 7, "Invariant Code within Loops\n");
	}

	@Test
	public void reductionClause() throws Exception {
		String out = run("RunReductionClauseDelegate",
				"	int sum(int[] a) {",
				"		int total = 0;",
				"		for (int i = 0; i < a.length; i++) {",
				"			total += a[i];",
				"		}",
				"		return total;",
				"	}");
		assertMarker(out, 6, "Reduction Clause You can add //omp");
		// total is the one reduction variable, and it is listed in brackets.
		assertTrue(out, out.contains("In your case the variables are: [total]\n"));
	}

	@Test
	public void sharedReadLock() throws Exception {
		String out = run("RunSharedReadLockDelegate",
				"	int[] data = new int[4];",
				"	synchronized int get(int i) {",
				"		return data[i];",
				"	}");
		// The marker goes on the line of the synchronized method, which only reads data.
		assertMarker(out, 5, "Use shared read lock instead of an exclusive lock\n");
	}

	/** Writes by count++, this.count = v and other.count = v are not read-only. */
	@Test
	public void sharedReadLockNotOnWrites() throws Exception {
		String out = run("RunSharedReadLockDelegate",
				"	int count;",
				"	T other;",
				"	synchronized void inc() {",
				"		count++;",
				"	}",
				"	synchronized void set(int v) {",
				"		this.count = v;",
				"		other.count = v;",
				"	}",
				"	synchronized int get() {",
				"		return count;",
				"	}");
		assertMarker(out, 13, "Use shared read lock instead of an exclusive lock\n");
		assertFalse(out, out.contains("p/T.java:6:"));
		assertFalse(out, out.contains("p/T.java:9:"));
	}

	@Test
	public void singleExpression() throws Exception {
		String out = run("RunSingleExpressionDelegate",
				"	void clear(int[] a) {",
				"		for (int i = 0; i < a.length; i++)",
				"			a[i] = 0;",
				"	}");
		assertMarker(out, 5, "Single Expression You can add //omp for paralization:");
		assertTrue(out, out.contains("In your case you should add: //omp parallel for\n"));
	}

	/** A file with one class: the marker goes on that class's name. */
	@Test
	public void structSplittingReordering() throws Exception {
		String out = run("RunStructSplittingReorderingDelegate",
				"	int hot;",
				"	int cold;",
				"	void run(T other) {",
				"		for (int i = 0; i < 100; i++) {",
				"			other.hot++;",
				"		}",
				"		other.cold = 1;",
				"	}");
		assertMarker(out, 3, "CLASS SPLITTING/REORDERING Some fields of this class are used more frequently");
		assertTrue(out, out.contains("suggested fields: 1) hot\n"));
	}

	@Test
	public void synchronizedInvariantCode() throws Exception {
		String out = run("RunSynchronizedInvariantCodeDelegate",
				"	int total;",
				"	void add(int x) {",
				"		synchronized (this) {",
				"			int step = 5;",
				"			total = total + x + step;",
				"		}",
				"	}");
		assertMarker(out, 7, "Invariant code inside synchronized block\n");
	}

	/** a[0]++ changes the element that a[0] = 5 set. */
	@Test
	public void synchronizedInvariantCodeElementIncrement() throws Exception {
		String out = run("RunSynchronizedInvariantCodeDelegate",
				"	void bump() {",
				"		synchronized (this) {",
				"			int[] a = new int[4];",
				"			a[0] = 5;",
				"			a[0]++;",
				"		}",
				"	}");
		assertMarker(out, 6, "Invariant code inside synchronized block\n");
		assertFalse(out, out.contains("p/T.java:7:"));
	}

	/** The if after the inner loop is tested against the outer loop's counter. */
	@Test
	public void loopPeelingIfAfterInnerLoop() throws Exception {
		String out = run("RunLoopPeelingDelegate",
				"	void fill(int[][] a, int n) {",
				"		for (int row = 0; row < n; row++) {",
				"			for (int col = 0; col < n; col++) {",
				"				a[row][col] = 0;",
				"			}",
				"			if (row == 0) {",
				"				a[row][0] = 1;",
				"			}",
				"		}",
				"	}");
		assertMarker(out, 5, "Loop Peeling You can peel this loop");
	}

	/** The if before the inner loop marks the outer loop, not the inner one. */
	@Test
	public void loopPeelingIfBeforeInnerLoop() throws Exception {
		String out = run("RunLoopPeelingDelegate",
				"	void fill(int[][] a, int n) {",
				"		for (int row = 0; row < n; row++) {",
				"			if (row == 0) {",
				"				a[row][0] = 1;",
				"			}",
				"			for (int col = 0; col < n; col++) {",
				"				a[row][col] = 0;",
				"			}",
				"		}",
				"	}");
		assertMarker(out, 5, "Loop Peeling You can peel this loop");
		assertFalse(out, out.contains("p/T.java:9:"));
	}

	/** The inner loop has one row of its own: only the outer loop is marked. */
	@Test
	public void loopDistributionInnerLoopOwnRows() throws Exception {
		String out = run("RunLoopDistributionDelegate",
				"	void fill(int[] a, int[] b, int[] c, int n) {",
				"		for (int i = 0; i < n; i++) {",
				"			a[i] = i;",
				"			b[i] = n;",
				"			for (int j = 0; j < n; j++) {",
				"				c[j] = j;",
				"			}",
				"		}",
				"	}");
		assertMarker(out, 5, "Loop Distribution");
		assertFalse(out, out.contains("p/T.java:8:"));
	}
}
