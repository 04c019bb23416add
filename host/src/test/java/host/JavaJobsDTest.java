package host;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs J2 constant propagation, J8 function specialisation and J23 loop dependencies: each action
 * through the host on a small file p/T.java that once ended the walk of its file or gave a wrong
 * result.
 */
public class JavaJobsDTest extends HostTestCase {

	private static final String MARKER = "p/T.java:%d: LanreZaV2.LanreZaMarkerV2: %s";

	private static String home;

	/** A home of the tests' own: the loop dependencies detector fixes its settings folder the first time it runs. */
	@BeforeClass
	public static void home() throws Exception {
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@AfterClass
	public static void restoreHome() throws Exception {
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
}
