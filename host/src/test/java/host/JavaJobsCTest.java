package host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs J10 loop distribution, J11 loop peeling and J23 loop dependencies on nested loops and
 * loop steps: each action through the host on a small Java class p/T.java made for it.
 */
public class JavaJobsCTest extends HostTestCase {

	private static final String MARKER = "p/T.java:%d: LanreZaV2.LanreZaMarkerV2: %s";

	/** Runs the action Delegates.delegate on a project holding p/T.java with the given lines. */
	private static String run(String delegate, String... lines) throws Exception {
		return launcher.run("java", delegate, folder("p/T.java", "package p;\n\npublic class T {\n"
				+ String.join("\n", lines) + "\n}\n"));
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
		assertTrue(out, out.contains(String.format(MARKER, 5, "Loop Peeling You can peel this loop")));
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
		assertTrue(out, out.contains(String.format(MARKER, 5, "Loop Peeling You can peel this loop")));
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
		assertTrue(out, out.contains(String.format(MARKER, 5, "Loop Distribution")));
		assertFalse(out, out.contains("p/T.java:8:"));
	}

	/** k = k * 3 is no step of 3: k takes 1, 3, 9, 27, so a[k] and a[k + 3] never meet. */
	@Test
	public void loopDependenciesMultiplyIsNoStep() throws Exception {
		String out = run("RunLoopDependenciesDelegate",
				"	void f(int[] a, int[] b) {",
				"		int k = 1;",
				"		while (k < 50) {",
				"			a[k] = 0;",
				"			b[k] = a[k + 3];",
				"			k = k * 3;",
				"		}",
				"	}");
		assertFalse(out, out.contains("p/T.java:8:"));
	}
}
