package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Jobs C2, C3, C4, C6, C14 and C18: the loop commands through the host on a small C file each,
 * with one loop the command marks and one it must not.
 */
public class CLoopCommandsTest extends HostTestCase {

	private static final String MARKER = ": cdt.code.comments.ccMarker: ";

	/** Runs the command on f.c holding the function body lines; returns the marker lines. */
	private static String[] run(String id, String... body) throws Exception {
		String folder = folder("f.c", "void f(int *A, int *B, int n, int x) {\n\tint i, t, a = 1, c = 0;\n"
				+ String.join("\n", body) + "\n}\n");
		String out = launcher.run("c", id, folder);
		// An empty output is zero markers; splitting it would give one empty string.
		return out.isEmpty() ? new String[0] : out.split("\n");
	}

	@Test
	public void reductionClauseMarksTheLoneCompoundAssignment() throws Exception {
		// The first loop only multiplies a by A[i]. The second also stores a into A[i], so a is
		// more than a reduction variable there.
		String[] out = run("my.command2",
				"\tfor (i = 0; i < n; i++) {",
				"\t\ta *= A[i];",
				"\t}",
				"\tfor (i = 0; i < n; i++) {",
				"\t\ta *= A[i];",
				"\t\tA[i] = a;",
				"\t}");
		assertEquals(String.join("\n", out), 1, out.length);
		assertTrue(out[0], out[0].startsWith("f.c:3" + MARKER + "Reduction Clause "));
		assertTrue(out[0], out[0].endsWith(" #pragma omp parallel for reduction(*:a)"));
	}

	@Test
	public void loopDistributionMarksAChainThroughATemporary() throws Exception {
		String[] out = run("my.command3",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tt = A[i];",
				"\t\tB[i] = t;",
				"\t}",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tt = A[i];",
				"\t\tA[i] = t;",
				"\t}");
		assertEquals(String.join("\n", out), 1, out.length);
		assertTrue(out[0], out[0].startsWith("f.c:3" + MARKER + "Parallelizable Transformed Loop "));
		// t only carries a value between the two statements, so the message offers to drop it.
		assertTrue(out[0], out[0].endsWith(" In this case you can discard [t]"));
	}

	@Test
	public void loopPeelingMarksAnIfOnTheIterator() throws Exception {
		String[] out = run("my.command4",
				"\tfor (i = 0; i < 100; i++) {",
				"\t\tif (i < 3) x = 1;",
				"\t\tc += A[i];",
				"\t}",
				"\tfor (i = 0; i < 100; i++) {",
				"\t\tif (i > n) x = 1;",
				"\t\tc += A[i];",
				"\t}",
				"\tfor (i = 0; i < 100; i++) {",
				"\t\tif (i == 0) x = 1;",
				"\t\tc += A[i];",
				"\t}",
				"\tfor (i = 0; i < 100; i++) {",
				"\t\tif (c < 3) x = 1;",
				"\t\tc += A[i];",
				"\t}");
		assertEquals(String.join("\n", out), 3, out.length);
		assertTrue(out[0], out[0].startsWith("f.c:3" + MARKER + "This Loop needs some peeling "));
		// i < 3 holds for i = 0, 1, 2, the first 3 iterations.
		assertTrue(out[0], out[0].endsWith(" In this case you can take out 3 first itereation.  the iterator is i"));
		assertTrue(out[1], out[1].startsWith("f.c:7" + MARKER));
		// i > n holds for i from n+1 to 99, which is 100-n-1 iterations at the end.
		assertTrue(out[1], out[1].endsWith(" In this case you can take out 100-n-1 last itereation.  the iterator is i"));
		assertTrue(out[2], out[2].startsWith("f.c:11" + MARKER));
		// For i == 0 the message ends with a rewritten loop body; only its end is compared.
		assertTrue(out[2], out[2].endsWith(" counter+=a[i]; }"));
	}

	@Test
	public void loopPeelingLooksIntoAStatementExpression() throws Exception {
		// The A[i] read sits inside a GNU statement expression, and the if on i must still be
		// found.
		String[] out = run("my.command4",
				"\tfor (i = 0; i < 100; i++) {",
				"\t\tif (i < 3) x = 1;",
				"\t\tc += ({ A[i]; });",
				"\t}");
		assertEquals(String.join("\n", out), 1, out.length);
		assertTrue(out[0], out[0].startsWith("f.c:3" + MARKER + "This Loop needs some peeling "));
	}

	@Test
	public void singleExpressionMarksALoneAssignment() throws Exception {
		String[] out = run("my.command6",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tA[i] = i;",
				"\t}",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tA[i] = i;",
				"\t\tB[i] = i;",
				"\t}");
		assertEquals(String.join("\n", out), 1, out.length);
		assertTrue(out[0], out[0].startsWith("f.c:3" + MARKER + "Single Expression "));
	}

	@Test
	public void dependencyFreeMarksAssignmentsThatShareNothing() throws Exception {
		String[] out = run("my.command14",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tA[i] = i;",
				"\t\tB[i] = i * 3;",
				"\t}",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tA[i] = i;",
				"\t\tB[i] = A[i];",
				"\t}");
		assertEquals(String.join("\n", out), 1, out.length);
		assertTrue(out[0], out[0].startsWith("f.c:3" + MARKER + "No Dependency "));
	}

	@Test
	public void allCommandRunsEveryLoopAnalysis() throws Exception {
		String[] out = run("my.command18",
				"\tfor (i = 0; i < n; i++) {",
				"\t\ta *= A[i];",
				"\t}",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tt = A[i];",
				"\t\tB[i] = t;",
				"\t}",
				"\tfor (i = 0; i < 100; i++) {",
				"\t\tif (i < 3) x = 1;",
				"\t\tc += A[i];",
				"\t}",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tA[i] = i;",
				"\t\tB[i] = i * 3;",
				"\t}",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tA[i] = i;",
				"\t}");
		String all = String.join("\n", out);
		// With five markers in all and one checked at each loop's line, no loop got a second
		// marker. The padded line sort keeps them in line order, 3 before 18.
		assertEquals(all, 5, out.length);
		assertTrue(all, out[0].startsWith("f.c:3" + MARKER + "Reduction Clause "));
		assertTrue(all, out[1].startsWith("f.c:6" + MARKER + "Parallelizable Transformed Loop "));
		assertTrue(all, out[2].startsWith("f.c:10" + MARKER + "This Loop needs some peeling "));
		assertTrue(all, out[3].startsWith("f.c:14" + MARKER + "No Dependency "));
		assertTrue(all, out[4].startsWith("f.c:18" + MARKER + "Single Expression "));
	}

	@Test
	public void allCommandMarksAHeaderOnlyInItsOwnFile() throws Exception {
		// Function g lives in a .h file, which c mode copies into the project along with use.c.
		String folder = folder("loops.h", "static int g(int *A, int n, int x) {\n\tint i, k = 500, c = n, dead;\n"
				+ "\tx = x * 8 + 0;\n\tfor (i = 0; i < n; i++) {\n\t\tA[i] = k + c;\n\t}\n\treturn x;\n}\n");
		// use.c only includes the header, so all the loop code is seen through the include.
		Files.writeString(Path.of(folder, "use.c"), "#include \"loops.h\"\n");
		String all = launcher.run("c", "my.command18", folder);
		assertEquals(all, 6, all.split("\n").length);
		// Six markers come from g, and none may be reported on use.c, the file that includes the
		// header.
		assertFalse(all, all.contains("use.c:"));
	}
}
