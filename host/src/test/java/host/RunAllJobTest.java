/*
 * Drives the host launcher on a generated one-file Java project and checks the printed marker
 * lines, then asks the markers view which content generator it names.
 */
package host;

import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** Job J1: the RunAll action through the host on a small Java project; V1: the markers view. */
public class RunAllJobTest extends HostTestCase {

	@Test
	public void runAllMarksInvariantCodeAndManualArrayFill() throws Exception {
		// The first loop recomputes u * v on every pass from values it never changes, and the
		// second zeroes the array one element at a time; these are the two patterns the RunAll run
		// should report.
		String folder = folder("p/T.java", String.join("\n",
				"package p;",
				"",
				"public class T {",
				"	int f(int n, int u, int v) {",
				"		int s = 0;",
				"		int[] a = new int[n];",
				"		for (int i = 0; i < n; i++) {",
				"			int k = u * v;",
				"			s = s + i + k;",
				"		}",
				"		for (int i = 0; i < n; i++) {",
				"			a[i] = 0;",
				"		}",
				"		return s + a[0];",
				"	}",
				"}", ""));
		String out = launcher.run("java", "RunAllDelegate", folder);
		// Each expected line carries the source line of the flagged statement in the joined text:
		// the declaration of k, then the a[i] = 0 assignment.
		assertTrue(out, out.contains("p/T.java:8: LanreZaV2.LanreZaMarkerV2: Invariant Code within Loops\n"));
		assertTrue(out, out.contains("p/T.java:12: LanreZaV2.LanreZaMarkerV2: Inefficient coding practice - use Arrays.fill"));
	}

	@Test
	public void markersViewAsksForItsContentGenerator() throws Exception {
		assertTrue(launcher.run("view", "cdt.code.comments.views.MyCustomMarkersView")
				.endsWith(": cdt.code.comments.myCustomMarkerGenerator\n"));
	}
}
