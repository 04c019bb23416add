/*
 * Runs each optimisation command through the host's "fix" mode on one C file and selects the ruler
 * item whose text holds a given word. Each test then checks that exactly one marker was made,
 * compares the whole file after the fix, and checks that no marker remains after the refresh. The
 * one-marker check also shows the other case in each input was left unmarked. The last test
 * inspects the ruler menu on a line that also carries a loop marker.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Jobs C5, C7, C8, C10, C11 and C19: each command through the host on a small C file with one
 * case it marks and one near miss, then the marker's fix chosen from the ruler menu (needs a
 * display, e.g. Xvfb).
 */
public class COptimizationCommandsTest extends HostTestCase {

	private static final String MARKER = ": cdt.code.comments.ccMarker: ";

	/** Runs the command on f.c (lines), then the fix item holding item on the ruler's line. */
	private static String fix(String id, int line, String item, String... lines) throws Exception {
		// The item goes in as the sixth argument, so the host selects the first menu item whose
		// text contains it, not simply the first item.
		return launcher.run("fix", id, folder("f.c", String.join("\n", lines) + "\n"), "f.c", String.valueOf(line), item);
	}

	/** One marker, starting with marker, before the fix; the file after it; no markers left. */
	private static void check(String out, String marker, String... after) {
		// The split gives the part before the file, the file, and the markers after it; limit -1
		// keeps the trailing empty piece, so parts[2] exists and equals "" when nothing is left.
		String[] parts = out.split("--- f.c after the fix\n|--- markers\n", -1);
		// Only lines starting with f.c: are markers; the "menu:" and "selected:" lines are
		// skipped.
		List<String> markers = parts[0].lines().filter(l -> l.startsWith("f.c:")).toList();
		assertEquals(out, 1, markers.size());
		assertTrue(out, markers.get(0).startsWith(marker));
		// The file is compared in full, including the newline it ends with.
		assertEquals(String.join("\n", after) + "\n", parts[1]);
		assertEquals(out, "", parts[2]);
	}

	@Test
	public void deadCodeDropsOnlyTheUnusedDeclarator() throws Exception {
		String out = fix("my.command5", 2, "dead",
				"int f(int n) {",
				"\tint print, q;",
				"\tint m;",
				"\tm = n;",
				"\treturn print + m;",
				"}");
		// print is read in the return, so only q and its comma are removed.
		check(out, "f.c:2" + MARKER + "Dead Code Elimination  Should be Considered For Example:",
				"int f(int n) {",
				"\tint print;",
				"\tint m;",
				"\tm = n;",
				"\treturn print + m;",
				"}");
	}

	@Test
	public void algebraicSimplificationDropsTheNeutralOperand() throws Exception {
		String out = fix("my.command7", 2, "Algebric",
				"int f(int x) {",
				"\tint y = x * 1;",
				"\treturn y + x * 2;",
				"}");
		check(out, "f.c:2" + MARKER + "Algebric Simplification Should be Considered For Example:",
				"int f(int x) {",
				"\tint y = x;",
				"\treturn y + x * 2;",
				"}");
	}

	@Test
	public void algebraicSimplificationOfARemainderByOneGivesZero() throws Exception {
		// Any integer remainder by 1 is 0, so the whole expression becomes the literal 0.
		String out = fix("my.command7", 2, "Algebric",
				"int f(int x) {",
				"\tint y = x % 1;",
				"\treturn y;",
				"}");
		check(out, "f.c:2" + MARKER + "Algebric Simplification Should be Considered",
				"int f(int x) {",
				"\tint y = 0;",
				"\treturn y;",
				"}");
	}

	@Test
	public void deadCodeDropsAWholeDeclarationWithACommaInItsValue() throws Exception {
		// a is never read; the comma inside g(1, 2) must not be taken as the start of a second
		// declarator.
		String out = fix("my.command5", 3, "dead",
				"int g(int x, int y);",
				"int f(int n) {",
				"\tint a = g(1, 2);",
				"\treturn n;",
				"}");
		// The whole statement goes, leaving the line's tab.
		check(out, "f.c:3" + MARKER + "Dead Code Elimination",
				"int g(int x, int y);",
				"int f(int n) {",
				"\t",
				"\treturn n;",
				"}");
	}

	@Test
	public void deadCodeWithAMacroInItsValueDropsOnlyItsStatement() throws Exception {
		// The unused a takes its value from macro N, and the #define line must stay.
		String out = fix("my.command5", 3, "dead",
				"#define N 5",
				"int f(int n) {",
				"\tint a = N;",
				"\treturn n;",
				"}");
		check(out, "f.c:3" + MARKER + "Dead Code Elimination",
				"#define N 5",
				"int f(int n) {",
				"\t",
				"\treturn n;",
				"}");
	}

	@Test
	public void constantPropagationReplacesTheReadsBeforeTheNextWrite() throws Exception {
		String out = fix("my.command8", 2, "Constant",
				"int f(int n) {",
				"\tint a = 500;",
				"\tint b = a + n;",
				"\tint c = 6;",
				"\tc++;",
				"\treturn a + b + c;",
				"}");
		// Both reads of a become 500, and the declaration itself stays.
		check(out, "f.c:2" + MARKER + "Constant Propagation Should be Considered For Example:",
				"int f(int n) {",
				"\tint a = 500;",
				"\tint b = 500 + n;",
				"\tint c = 6;",
				"\tc++;",
				"\treturn 500 + b + c;",
				"}");
	}

	@Test
	public void copyPropagationReplacesTheReadsBeforeTheNextWrite() throws Exception {
		// c = y copies a parameter. w = e converts a double, and d = n is later changed by d += b;
		// neither is marked.
		String out = fix("my.command10", 2, "Copy",
				"int f(int n, int y, double e) {",
				"\tint c = y;",
				"\tint w = e;",
				"\tint b = c + n + w;",
				"\tint d = n;",
				"\td += b;",
				"\treturn c + d;",
				"}");
		check(out, "f.c:2" + MARKER + "Copy Propagation Should be Considered For Example:",
				"int f(int n, int y, double e) {",
				"\tint c = y;",
				"\tint w = e;",
				"\tint b = y + n + w;",
				"\tint d = n;",
				"\td += b;",
				"\treturn y + d;",
				"}");
	}

	@Test
	public void strengthReductionKeepsTheCompoundAssignment() throws Exception {
		// 1024 is 2 to the 10th, so i *= 1024 becomes a shift by 10. 3 is not a power of two and d
		// is a double, so neither is marked.
		String out = fix("my.command11", 2, "Strength",
				"int f(int i, double d) {",
				"\ti *= 1024;",
				"\ti = i * 3;",
				"\td = d * 2;",
				"\treturn i + (int) d;",
				"}");
		check(out, "f.c:2" + MARKER + "Strength Reduction (via Shifting) Should be Considered For Example:",
				"int f(int i, double d) {",
				"\ti <<= 10;",
				"\ti = i * 3;",
				"\td = d * 2;",
				"\treturn i + (int) d;",
				"}");
	}

	@Test
	public void strengthReductionInsideASumKeepsItsParentheses() throws Exception {
		String out = fix("my.command11", 2, "Strength",
				"int f(int s, int i) {",
				"\ts = s + i * 8;",
				"\treturn s;",
				"}");
		// In C, + binds tighter than <<, so without the parentheses s + i << 3 would mean (s + i)
		// << 3.
		check(out, "f.c:2" + MARKER + "Strength Reduction (via Shifting) Should be Considered",
				"int f(int s, int i) {",
				"\ts = s + (i << 3);",
				"\treturn s;",
				"}");
	}

	@Test
	public void rulerMenuOffersNoItemForALoopMarker() throws Exception {
		String out = fix("my.command18", 3, "Algebric",
				"void f(int *A, int n) {",
				"\tint i;",
				"\tfor (i = 0; i < n; i++) A[i] = i * 1;",
				"}");
		// check is not used here: the output is searched only for these pieces.
		assertTrue(out, out.contains("f.c:3" + MARKER + "Single Expression "));
		assertTrue(out, out.contains("menu: FIX: Algebric Simplification\n"));
		// No item has empty text, so the loop marker adds no blank item to the menu.
		assertFalse(out, out.contains("menu: \n"));
		// The algebraic fix was selected, so i * 1 inside the one-line loop now reads i.
		assertTrue(out, out.contains("\tfor (i = 0; i < n; i++) A[i] = i;\n"));
	}
}
