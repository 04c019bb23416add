/*
 * Drives the C code-smell commands through the host one small file at a time and checks exact
 * marker lines, and for most commands the whole file after the ruler-menu fix on the marked line.
 * run uses the launcher's "c" mode, which returns only marker lines. fix uses "fix" mode, whose
 * output holds the markers, one "menu:" line per item, the selected item, the file after the fix
 * and the markers left after the refresh. Because exactly one marker must precede the menu, any
 * other case in the input, such as a pointer parameter or a statement after the release, is shown
 * to be unmarked.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;

import org.junit.Test;

/**
 * Jobs C1, C9, C12, C13, C15, C16 and C17: each command through the host on a small file with
 * what it marks and a near miss; for C1, C9, C12, C13, C15 and C16 the marker's fix chosen from the ruler
 * menu too (needs a display, e.g. Xvfb).
 */
public class CCodeSmellCommandsTest extends HostTestCase {

	/**
	 * This is the text markers() puts between the line number and the message for this marker
	 * type, so a whole line reads f.c:4 followed by MARKER and the message.
	 */
	private static final String MARKER = ": cdt.code.comments.ccMarker: ";

	private static Path write(String name, String... lines) throws Exception {
		// The final newline matters: fix mode prints the file directly before "--- markers\n", so
		// this newline puts "--- markers" on its own line in the expected strings.
		return Path.of(folder(name, String.join("\n", lines) + "\n"));
	}

	/** The command's marker lines on f.c (lines). */
	private static String[] run(String id, String... lines) throws Exception {
		String out = launcher.run("c", id, write("f.c", lines).toString());
		// An empty output means no markers; "".split("\n") would give one empty element, so it
		// becomes an empty array and the length checks count markers.
		return out.isEmpty() ? new String[0] : out.split("\n");
	}

	/**
	 * Runs the command on name (lines) and chooses the fix on line: checks that the markers
	 * before are the one marker, and returns the file after the fix and the markers left.
	 */
	private static String fix(String id, String name, int line, String marker, String... lines)
			throws Exception {
		// No item is passed, so args has five entries and the host selects the first ruler-menu
		// item.
		String out = launcher.run("fix", id, write(name, lines).toString(), name, String.valueOf(line));
		// Everything before the first "menu: " line is the marker output of the command run before
		// the fix.
		String before = out.substring(0, out.indexOf("menu: "));
		assertEquals(out, 1, before.lines().count());
		// For example, with f.c and 4 the line must begin f.c:4: cdt.code.comments.ccMarker:
		// Possible Implicit Type Cast.
		assertTrue(out, before.startsWith(name + ":" + line + MARKER + marker));
		// The result keeps the file after the fix and the marker section; expected strings ending
		// in "--- markers\n" mean no marker was left.
		return out.substring(out.indexOf("--- " + name + " after the fix\n"));
	}

	@Test
	public void implicitCastFixCastsTheWholeValue() throws Exception {
		String after = fix("my.command1", "f.c", 4, "Possible Implicit Type Cast: double to int",
				"void f(int k) {",
				"\tint n;",
				"\tdouble e = 2.5;",
				"\tn = e * 2;",
				"\tk = n;",
				"}");
		// The cast wraps the whole parenthesised product, not just e.
		assertEquals(String.join("\n", "--- f.c after the fix",
				"void f(int k) {",
				"\tint n;",
				"\tdouble e = 2.5;",
				"\tn = (int)(e * 2);",
				"\tk = n;",
				"}",
				"--- markers", ""), after);
	}

	@Test
	public void invariantCodeFixHoistsTheDeclaration() throws Exception {
		String after = fix("my.command9", "f.c", 4, "Possible Invariant Code: int t = x * 2;",
				"void f(int *A, int n, int x) {",
				"\tint i;",
				"\tfor (i = 0; i < n; i++) {",
				"\t\tint t = x * 2;",
				"\t\tint u = A[i];",
				"\t\tint s = 0;",
				"\t\ts += u;",
				"\t\tA[i] = t + s;",
				"\t}",
				"}");
		// The declaration moves above the for, at the loop's indentation. The line it left keeps
		// its two tabs, hence the "\t\t" line.
		assertEquals(String.join("\n", "--- f.c after the fix",
				"void f(int *A, int n, int x) {",
				"\tint i;",
				"\tint t = x * 2;",
				"\tfor (i = 0; i < n; i++) {",
				"\t\t",
				"\t\tint u = A[i];",
				"\t\tint s = 0;",
				"\t\ts += u;",
				"\t\tA[i] = t + s;",
				"\t}",
				"}",
				"--- markers", ""), after);
	}

	@Test
	public void classInliningFixMovesTheMembersIn() throws Exception {
		String after = fix("my.command12", "f.cpp", 9, "Class Inlining of the Class Should be Considered For Example:",
				"class B {",
				"\tint get() { return x; }",
				"public:",
				"\tint x;",
				"\tvoid inc() { x++; }",
				"};",
				"class A {",
				"public:",
				"\tB b;",
				"\tvoid act() { b.inc(); }",
				"};",
				"class C {",
				"public:",
				"\tB *p;",
				"};");
		// B's public members come in unindented after A's public: label, followed by a blank line.
		// B b becomes a tab and four spaces, and b. in b.inc() becomes two spaces. get(), above
		// B's public: label, is not copied, and B itself stays in place.
		assertEquals(String.join("\n", "--- f.cpp after the fix",
				"class B {",
				"\tint get() { return x; }",
				"public:",
				"\tint x;",
				"\tvoid inc() { x++; }",
				"};",
				"class A {",
				"public:",
				"int x;",
				"void inc() { x++; }",
				"",
				"\t    ",
				"\tvoid act() {   inc(); }",
				"};",
				"class C {",
				"public:",
				"\tB *p;",
				"};",
				"--- markers", ""), after);
	}

	@Test
	public void classInliningFixKeepsTwoSectionsWithOneLabel() throws Exception {
		// B has two public: sections, and both groups of members go under A's single label.
		String after = fix("my.command12", "f.cpp", 9, "Class Inlining",
				"class B {", "public:", "\tint x;", "public:", "\tvoid inc() { x++; }", "};",
				"class A {", "public:", "\tB b;", "\tvoid act() { b.inc(); }", "};");
		// B's sections go in in either order
		assertTrue(after, after.contains("class A {\npublic:\nint x;\n\nvoid inc() { x++; }\n\n\t    \n")
				|| after.contains("class A {\npublic:\nvoid inc() { x++; }\n\nint x;\n\n\t    \n"));
	}

	@Test
	public void classInliningFixMovesTheMembersUnderOneOfTwoSameLabels() throws Exception {
		String after = fix("my.command12", "f.cpp", 8, "Class Inlining",
				"class B {", "public:", "\tint x;", "\tvoid inc() { x++; }", "};",
				"class A {", "public:", "\tB b;", "public:", "\tvoid act() { b.inc(); }", "};");
		// Both of B's members land under the first label with one blank line after them; the
		// second public: and act() follow the emptied line.
		assertTrue(after, after.contains("class A {\npublic:\nint x;\nvoid inc() { x++; }\n\n\t    \n"
				+ "public:\n\tvoid act() {   inc(); }\n};\n"));
	}

	@Test
	public void classInliningFixReplacesTheObjectOutsideACallStatement() throws Exception {
		// Here b is read inside a return rather than called on, and b.x must still become x, with
		// two spaces where b. was.
		String after = fix("my.command12", "f.cpp", 8, "Class Inlining",
				"class B {", "public:", "\tint x;", "};",
				"class A {", "public:", "\tint y;", "\tB b;", "\tint get() { return b.x; }", "};");
		assertTrue(after, after.contains("\tint get() { return   x; }\n"));
	}

	@Test
	public void byValueParameterFixPassesAPointer() throws Exception {
		String after = fix("my.command13", "f.c", 2, "Function Has By-Value Parameter: struct S s",
				"struct S { int a; };",
				"int g(struct S s, struct S *p) {",
				"\treturn p->a;",
				"}");
		// Only the parameter's type changes to a pointer; the body, which never names s, stays as
		// it was.
		assertEquals(String.join("\n", "--- f.c after the fix",
				"struct S { int a; };",
				"int g(struct S* s, struct S *p) {",
				"\treturn p->a;",
				"}",
				"--- markers", ""), after);
	}

	@Test
	public void criticalSectionFixMovesTheStatementBeforeTheAcquire() throws Exception {
		String after = fix("my.command15", "f.c", 5, "Expression is inside Critical Section",
				"struct L { void (*acquire2)(void); void (*release2)(void); } Lock;",
				"int counter;",
				"void f(void) {",
				"\tLock.acquire2();",
				"\tcounter++;",
				"\tLock.release2();",
				"\tcounter--;",
				"}");
		// The statement moves to just before the acquire, leaving the acquire and release next to
		// each other.
		assertEquals(String.join("\n", "--- f.c after the fix",
				"struct L { void (*acquire2)(void); void (*release2)(void); } Lock;",
				"int counter;",
				"void f(void) {",
				"\tcounter++;",
				"\tLock.acquire2();",
				"\tLock.release2();",
				"\tcounter--;",
				"}",
				"--- markers", ""), after);
	}

	@Test
	public void structReorderFixPutsTheHotFieldFirst() throws Exception {
		// In P, hot is used twice (assigned, then incremented), cold1 once and cold2 never. In Q,
		// a, b and c are each used twice, so no field stands out, and the one-marker check shows Q
		// is unmarked.
		String after = fix("my.command16", "f.c", 1, "Structure Splitting/Reordering Should be Considered:"
				+ " hot used at least 2 times, the other fields at most 1 times For Example:",
				"struct P { int cold1; int hot; int cold2; };",
				"struct Q { int a; int b; int c; };",
				"void f(struct P *p, struct Q *q) {",
				"\tp->hot = p->cold1;",
				"\tp->hot++;",
				"\tq->a = q->b + q->c;",
				"\tq->a = q->b + q->c;",
				"}");
		// Only the two struct lines are checked: hot moves to the front and the cold fields keep
		// their order.
		assertTrue(after, after.startsWith(String.join("\n", "--- f.c after the fix",
				"struct P { int hot; int cold1; int cold2; };",
				"struct Q { int a; int b; int c; };")));
	}

	@Test
	public void functionSpecializationMarksAConstantCallAndItsDecidedCondition() throws Exception {
		// Only markers are checked here. scale(1, v) passes a constant for mode, while scale(v, v)
		// passes none.
		String[] out = run("my.command17",
				"int scale(int mode, int v) {",
				"\tif (mode == 1)",
				"\t\treturn v * 2;",
				"\telse",
				"\t\treturn v * 3;",
				"}",
				"int g(int v) {",
				"\treturn scale(1, v) + scale(v, v);",
				"}");
		assertEquals(String.join("\n", out), 2, out.length);
		assertEquals("f.c:8" + MARKER + "Function invocation with constant parameters."
				+ " Consider creating a specialized function. scale: mode = 1", out[0]);
		// With mode fixed at 1, mode == 1 is always true, so the suggested scale_spec keeps only v
		// * 2 and drops the mode parameter.
		assertEquals("f.c:8" + MARKER + "Function that has conditions that are always true or always false"
				+ " Consider creating a specialized function as follows: int scale_spec(int v) { return v * 2; }", out[1]);
	}
}
