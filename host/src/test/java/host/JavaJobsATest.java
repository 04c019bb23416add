package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs J2-J6, J8, J13, J14, J19, J22 and J23: each action through the host on a small file
 * p/T.java made for it.
 */
public class JavaJobsATest extends HostTestCase {

	/**
	 * Filled with the line and the message. assertMarker checks containment, so a message may be
	 * just the start of the marker text, while one ending in "\n" must match up to the line's end.
	 */
	private static final String MARKER = "p/T.java:%d: LanreZaV2.LanreZaMarkerV2: %s";

	private static String home;

	/** A home of the tests' own: the loop dependencies detector fixes its settings folder the first time it runs. */
	@BeforeClass
	public static void home() throws Exception {
		// JUnit runs HostTestCase.boot first, so the framework starts with the real home. The new
		// home is still in place before any test, which is when the detector first runs.
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@AfterClass
	public static void restoreHome() throws Exception {
		// Files.delete fails on a folder that is not empty, so every test that writes into this
		// home must remove what it wrote.
		Files.delete(Path.of(System.getProperty("user.home")));
		System.setProperty("user.home", home);
	}

	/** Runs the action Delegates.delegate on a project holding p/T.java: the package line, a blank line, lines. */
	private static String run(String delegate, String... lines) throws Exception {
		return launcher.run("java", delegate, folder("p/T.java", "package p;\n\n" + String.join("\n", lines) + "\n"));
	}

	private static void assertMarker(String out, int line, String message) {
		assertTrue(out, out.contains(String.format(MARKER, line, message)));
	}

	@Test
	public void algebraicSimplification() throws Exception {
		String out = run("RunAlgebraicSimplificationDetectorDelegate",
				"public class T {",
				"	int f(int i) {",
				"		return i + 1 + 6;",
				"	}",
				"}");
		assertMarker(out, 5, "Algebric simplification is recommended You can replace this expression with - i + 7\n");
	}

	@Test
	public void arrayInitialisation() throws Exception {
		String out = run("RunArrayInitializerDelegate",
				"public class T {",
				"	void f(int[] a) {",
				"		for (int i = 0; i < a.length; i++) {",
				"			a[i] = 7;",
				"		}",
				"	}",
				"}");
		assertMarker(out, 6, "Inefficient coding practice - use Arrays.fill instead of manual intialization");
	}

	/** An inner loop over j keeps i as the outer loop's iterator. */
	@Test
	public void arrayInitialisationAfterInnerLoop() throws Exception {
		String out = run("RunArrayInitializerDelegate",
				"public class T {",
				"	void f(int[] a, int n) {",
				"		for (int i = 0; i < n; i++) {",
				"			for (int j = 0; j < n; j++) {",
				"			}",
				"			a[i] = 7;",
				"		}",
				"	}",
				"}");
		assertMarker(out, 8, "Inefficient coding practice - use Arrays.fill instead of manual intialization");
	}

	/** The repeat comes after an inner loop: its end must not end the outer loop too. */
	@Test
	public void commonSubexpressionAfterInnerLoop() throws Exception {
		String out = run("RunCommonSubExpressionDetectorDelegate",
				"public class T {",
				"	int f(int a, int b, int n) {",
				"		int x = 0;",
				"		for (int i = 0; i < n; i++) {",
				"			for (int j = 0; j < n; j++) {",
				"			}",
				"			x = (a + b) * (a + b);",
				"		}",
				"		return x;",
				"	}",
				"}");
		assertMarker(out, 9, "This expression is found inside the loop more the once you can replace it for example"
				+ " with variable = (a + b)");
	}

	/** The first of three occurrences is marked once. */
	@Test
	public void commonSubexpressionThreeTimes() throws Exception {
		String out = run("RunCommonSubExpressionDetectorDelegate",
				"public class T {",
				"	int f(int a, int b, int n) {",
				"		int x = 0;",
				"		for (int i = 0; i < n; i++) {",
				"			x = a * b;",
				"			x = a * b;",
				"			x = a * b;",
				"		}",
				"		return x;",
				"	}",
				"}");
		assertMarker(out, 9, "This expression is found inside the loop more the once");
		assertEquals(out, out.indexOf("p/T.java:7:"), out.lastIndexOf("p/T.java:7:"));
	}

	/** The parenthesised third term is seen twice, but it is one occurrence. */
	@Test
	public void commonSubexpressionParenthesisedTerm() throws Exception {
		String out = run("RunCommonSubExpressionDetectorDelegate",
				"public class T {",
				"	int f(int a, int b, int c, int n) {",
				"		int x = 0;",
				"		for (int i = 0; i < n; i++) {",
				"			int y = (a + b + (c * c));",
				"			x = y;",
				"		}",
				"		return x;",
				"	}",
				"}");
		assertFalse(out, out.contains("p/T.java:7:"));
	}

	@Test
	public void constantPropagation() throws Exception {
		String out = run("RunConstantPropagationDetectorDelegate",
				"public class T {",
				"	int f() {",
				"		int k = 3;",
				"		int s = 0;",
				"		for (int i = 0; i < 10; i++) {",
				"			s = s + k;",
				"		}",
				"		return s;",
				"	}",
				"}");
		assertMarker(out, 8, "Constant propagation is recommended You can replace this variable with - 3");
	}

	/** k changes in the loop's own block after it is read: it is no constant there. */
	@Test
	public void constantPropagationChangedInLoop() throws Exception {
		String out = run("RunConstantPropagationDetectorDelegate",
				"public class T {",
				"	int f() {",
				"		int k = 3;",
				"		int s = 0;",
				"		for (int i = 0; i < 10; i++) {",
				"			s = s + k;",
				"			k = 4;",
				"		}",
				"		return s;",
				"	}",
				"}");
		assertFalse(out, out.contains("p/T.java:8:"));
	}

	/** c = a changes c from 3 to 5, so only a = b does nothing. */
	@Test
	public void copyPropagation() throws Exception {
		String out = run("RunCopyPropagationDetectorDelegate",
				"public class T {",
				"	void f() {",
				"		int a = 5;",
				"		int b = 5;",
				"		a = b;",
				"		int c = 3;",
				"		c = a;",
				"	}",
				"}");
		assertMarker(out, 7, "This assigment expression does nothing you can remove it");
		assertFalse(out, out.contains("p/T.java:9:"));
	}

	/** An if without a comparison and a loop in h come before g's if, which is still checked. */
	@Test
	public void functionSpecialisation() throws Exception {
		String out = run("RunFunctionSpecializationDelegate",
				"public class T {",
				"	void main() {",
				"		int i = 7;",
				"		g(i, 6);",
				"	}",
				"	void h(boolean b, int n) {",
				"		if (b) {",
				"		}",
				"		for (int k = 0; k < n; k++) {",
				"		}",
				"	}",
				"	void g(int x, int y) {",
				"		if (x > 5) {",
				"			y = 0;",
				"		}",
				"	}",
				"}");
		assertMarker(out, 6, "For this function call: replace with new function without constant parameters");
		assertMarker(out, 14, "A specialiced reduced function can be created");
		assertTrue(out, out.contains("is true then call the new function :  g_5 ("));
	}

	@Test
	public void memoryMisuse() throws Exception {
		String out = run("RunMemoryMisuseDelegate",
				"public class T {",
				"	void f() {",
				"		int[] a = new int[10];",
				"	}",
				"}");
		assertMarker(out, 5, "Memory Misuse - memory allocation inside functions");
	}

	/** The enum's creation comes before any class is entered. */
	@Test
	public void objectInlining() throws Exception {
		String out = run("RunObjectInliningDelegate",
				"enum E {",
				"	X;",
				"	Object g() {",
				"		return new Small();",
				"	}",
				"}",
				"public class T {",
				"	Object f() {",
				"		return new Small();",
				"	}",
				"}",
				"class Small {",
				"	int v;",
				"}");
		assertMarker(out, 11, "Object inlining is recomended class Small is a relatively small class you can combine"
				+ " class T and Small");
	}

	/** Heavy, declared after the class that creates it, has five methods: it is not small. */
	@Test
	public void objectInliningOfLaterLargeClass() throws Exception {
		String out = run("RunObjectInliningDelegate",
				"class Car {",
				"	Heavy h = new Heavy();",
				"}",
				"class Heavy {",
				"	void a() {}",
				"	void b() {}",
				"	void c() {}",
				"	void d() {}",
				"	void e() {}",
				"}");
		assertFalse(out, out.contains("class Heavy is a relatively small class"));
	}

	/** MyFoo is not Foo itself, though its name ends with Foo. */
	@Test
	public void objectInliningOfNameEndingWithClassName() throws Exception {
		String out = run("RunObjectInliningDelegate",
				"class Foo {",
				"	Object f() {",
				"		return new MyFoo();",
				"	}",
				"}",
				"class MyFoo {",
				"	int v;",
				"}");
		assertMarker(out, 5, "Object inlining is recomended class MyFoo is a relatively small class you can combine"
				+ " class Foo and MyFoo");
	}

	/** After the nested class In ends, the creation belongs to T again. */
	@Test
	public void objectInliningAfterNestedClass() throws Exception {
		String out = run("RunObjectInliningDelegate",
				"public class T {",
				"	static class In {",
				"	}",
				"	Object f() {",
				"		return new Small();",
				"	}",
				"}",
				"class Small {",
				"	int v;",
				"}");
		assertMarker(out, 7, "Object inlining is recomended class Small is a relatively small class you can combine"
				+ " class T and Small");
	}

	/** The second i is not a loop counter: the first loop's counter is dropped when it ends. */
	@Test
	public void strengthReduction() throws Exception {
		String out = run("RunStrengthReductionDetectorDelegate",
				"public class T {",
				"	int f(int x, int n) {",
				"		for (int i = 0; i < n; i++) {",
				"			x = x * i;",
				"		}",
				"		int i = 3;",
				"		for (int k = 0; k < n; k++) {",
				"			x = x * i;",
				"		}",
				"		return x;",
				"	}",
				"}");
		assertMarker(out, 6, "Strength reduction is recommended you can replace this with the declaration of"
				+ " 'newVariable = newVariable + x;'");
		assertFalse(out, out.contains("p/T.java:10:"));
	}

	/** 8 / x is no shift of x; x / 8 is. */
	@Test
	public void strengthReductionLiteralDividedByName() throws Exception {
		String out = run("RunStrengthReductionDetectorDelegate",
				"public class T {",
				"	int f(int x) {",
				"		int y = 8 / x;",
				"		return y + x / 8;",
				"	}",
				"}");
		assertMarker(out, 6, "Strength reduction is recommended You can replace this with x>>3");
		assertFalse(out, out.contains("p/T.java:5:"));
	}

	@Test
	public void temporaryObjects() throws Exception {
		String out = run("RunTemporaryObjectsDetectorDelegate",
				"public class T {",
				"	void f(java.util.List<Object> l) {",
				"		l.add(new Object());",
				"	}",
				"}");
		assertMarker(out, 5, "Explicit temporary object creation");
	}

	/** A constant index and a parameter index are not loop variables; j = i is marked once. */
	@Test
	public void loopDependencies() throws Exception {
		String out = run("RunLoopDependenciesDelegate",
				"public class T {",
				"	void f(int[] a, int n) {",
				"		for (int i = 1; i < 10; i++) {",
				"			a[5] = 5;",
				"			a[n] = 1;",
				"			a[i] = a[i - 1];",
				"			for (int j = i; j < 10; j++) {",
				"			}",
				"		}",
				"	}",
				"}");
		assertMarker(out, 8, "Dependence detector: Flow dep was found by GCD and banerjee tests. .Lines: 8. Args"
				+ " involve: [i - 1], [i]. Distance: -1");
		assertMarker(out, 9, "Dependence detector: Flow dep was found between scalars. .Lines: 9-->5. Args involve:"
				+ " j, i\n");
		assertEquals(out, out.indexOf("p/T.java:9:"), out.lastIndexOf("p/T.java:9:"));
	}

	/** Loop bodies without braces: the file is still analysed after them. */
	@Test
	public void loopDependenciesAfterUnbracedLoops() throws Exception {
		String out = run("RunLoopDependenciesDelegate",
				"public class T {",
				"	void f(int k, int n) {",
				"		while (k < n) k++;",
				"		do k--; while (k > 0);",
				"		for (int i = 1; i < 10; i++) {",
				"			int j = i;",
				"		}",
				"	}",
				"}");
		assertMarker(out, 8, "Dependence detector: Flow dep was found between scalars.");
	}

	/** FLOW_DEP=false drops the scalar flow markers too; the second run restores the default settings. */
	@Test
	public void loopDependenciesWithoutFlow() throws Exception {
		String[] lines = { "public class T {", "	void f() {", "		for (int i = 1; i < 10; i++) {",
				"			int j = i;", "		}", "	}", "}" };
		// The detector reads this file from user.home, which home() pointed at a temporary folder.
		Path settings = Path.of(System.getProperty("user.home"), "InitLoopDependencieDetector.properties");
		String out, again;
		try {
			Files.writeString(settings, "FLOW_DEP=false\n");
			out = run("RunLoopDependenciesDelegate", lines);
			Files.writeString(settings, "FLOW_DEP=true\nOUTPUT_DEP=true\n");
			again = run("RunLoopDependenciesDelegate", lines);
		} finally {
			// Deleting in finally leaves the home empty even if a run throws, so restoreHome can
			// delete the folder.
			Files.delete(settings);
		}
		assertFalse(out, out.contains("between scalars"));
		assertMarker(again, 6, "Dependence detector: Flow dep was found between scalars.");
	}

	/** A long literal that a double cannot read, incremented: the method is still analysed after it. */
	@Test
	public void constantPropagationAfterLongIncrement() throws Exception {
		String out = run("RunConstantPropagationDetectorDelegate",
				"public class T {",
				"	int f() {",
				"		long n = 5L;",
				"		n++;",
				"		int k = 3;",
				"		int s = 0;",
				"		for (int i = 0; i < 10; i++) {",
				"			s = s + k;",
				"		}",
				"		return s;",
				"	}",
				"}");
		assertMarker(out, 10, "Constant propagation is recommended You can replace this variable with - 3");
	}

	/** The first if's condition holds a type argument, not a comparison: g's later if is still checked. */
	@Test
	public void functionSpecialisationAfterGenericCondition() throws Exception {
		String out = run("RunFunctionSpecializationDelegate",
				"public class T {",
				"	void main() {",
				"		int i = 7;",
				"		g(i, 6);",
				"	}",
				"	void g(int x, int y) {",
				"		if (new java.util.ArrayList<String>().isEmpty()) {",
				"		}",
				"		if (x > 5) {",
				"			y = 0;",
				"		}",
				"	}",
				"}");
		assertMarker(out, 8, "A specialiced reduced function can be created");
		assertTrue(out, out.contains("is true then call the new function :  g_5 ("));
	}

	@Test
	public void functionSpecialisationOfArrayParameter() throws Exception {
		String out = run("RunFunctionSpecializationDelegate",
				"public class T {",
				"	void f(int[] a, int n) {",
				"		a = null;",
				"	}",
				"}");
		assertMarker(out, 4, "Replace your function with : f_null( int n ) Line Number : 5");
	}

	/** An initializer comes before any method: g is still analysed. */
	@Test
	public void functionSpecialisationAfterInitializer() throws Exception {
		String out = run("RunFunctionSpecializationDelegate",
				"public class T {",
				"	int v;",
				"	{",
				"		v = 3;",
				"	}",
				"	void g(int x, int y) {",
				"		x = 5;",
				"	}",
				"}");
		assertMarker(out, 8, "Replace your function with : g_5( int y ) Line Number : 9");
	}

	/** The updater i += 2 is the step, counted once: a[i - 2] is written two iterations before. */
	@Test
	public void loopDependenciesWithCompoundUpdater() throws Exception {
		String out = run("RunLoopDependenciesDelegate",
				"public class T {",
				"	void f(int[] a) {",
				"		for (int i = 0; i < 10; i += 2) {",
				"			a[i] = a[i - 2];",
				"		}",
				"	}",
				"}");
		// With step 2, a[i] written at i = 4 is read as a[i - 2] at i = 6, one iteration later, at
		// distance -2.
		assertMarker(out, 6, "Dependence detector: Flow dep was found by GCD and banerjee tests. .Lines: 6. Args"
				+ " involve: [i - 2], [i]. Distance: -2");
	}

	/** a[j][i] after a[i], which has one subscript: the rest of the loop is still analysed. */
	@Test
	public void loopDependenciesWithFewerSubscripts() throws Exception {
		String out = run("RunLoopDependenciesDelegate",
				"public class T {",
				"	void f(int[][] a, int[] r) {",
				"		for (int i = 1; i < 10; i++) {",
				"			for (int j = 0; j < 10; j++) {",
				"				r = a[i];",
				"				a[j][i] = 1;",
				"			}",
				"			a[i] = a[i - 1];",
				"		}",
				"	}",
				"}");
		assertMarker(out, 10, "Dependence detector: Flow dep was found by GCD and banerjee tests. .Lines: 10.");
	}

	/** k = k * 3 is no step of 3: k takes 1, 3, 9, 27, so a[k] and a[k + 3] never meet. */
	@Test
	public void loopDependenciesMultiplyIsNoStep() throws Exception {
		String out = run("RunLoopDependenciesDelegate",
				"public class T {",
				"	void f(int[] a, int[] b) {",
				"		int k = 1;",
				"		while (k < 50) {",
				"			a[k] = 0;",
				"			b[k] = a[k + 3];",
				"			k = k * 3;",
				"		}",
				"	}",
				"}");
		assertFalse(out, out.contains("p/T.java:8:"));
	}
}
