/*
 * Sets a profile file through a system property, boots the launcher with it, then runs the
 * single-expression and object-splitting actions on small files in package p and checks their
 * markers. The boot and stop here hide the ones in HostTestCase, so JUnit runs only these, and the
 * property must be set before the Launcher is built.
 */
package host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs J15 and J24 with profile data (the file named by lanreza.profile, read once per framework):
 * only critical methods are analysed, each gets a bookmark, and object splitting uses the call
 * counts. Methods of member and anonymous classes must not end the walk of their file.
 */
public class ProfileDataTest extends HostTestCase {

	@BeforeClass
	public static void boot() throws Exception {
		Path profile = Files.createTempFile("profile", ".properties");
		// Each method entry names package, class and method, then call count, milliseconds and
		// percentage; T.hot's 1200, 35 and 40.5 reappear in the bookmark below, and Cell.get's
		// 5000 in the object-splitting message.
		Files.writeString(profile, String.join("\n",
				"runOnlyCriticalCode=true",
				"method.1=p;Cell;get;5000;12;30.0",
				"method.2=p;T;hot;1200;35;40.5", ""));
		System.setProperty("lanreza.profile", profile.toString());
		launcher = new Launcher();
	}

	@AfterClass
	public static void stop() {
		launcher.stop();
		// System properties are shared by the whole JVM, so clearing this after stopping lets
		// later test classes boot without profile data.
		System.clearProperty("lanreza.profile");
	}

	/**
	 * Unlike the other run helpers, the lines carry their own package and class declarations; file
	 * is the name under p/.
	 */
	private static String run(String delegate, String file, String... lines) throws Exception {
		return launcher.run("java", delegate, folder("p/" + file, String.join("\n", lines) + "\n"));
	}

	@Test
	public void onlyTheCriticalMethodIsAnalysedAndBookmarked() throws Exception {
		String out = run("RunSingleExpressionDelegate", "T.java",
				"package p;",
				"",
				"public class T {",
				"	static class Inner {",
				"		void run() {",
				"			new Thread() {",
				"				public void run() {",
				"				}",
				"			};",
				"		}",
				"	}",
				"	void hot(int[] a) {",
				"		for (int i = 0; i < a.length; i++)",
				"			a[i] = 0;",
				"	}",
				"	void cold(int[] a) {",
				"		for (int i = 0; i < a.length; i++)",
				"			a[i] = 0;",
				"	}",
				"}");
		assertTrue(out, out.contains("p/T.java:12: LanreZaV2.LanreZaMarkerV3: This method is one of the three most"
				+ " critical methods in your code - It was called 1200 times and it ran for 35 miliseconds which is"
				+ " 40.5% of the total run.\n"));
		assertTrue(out, out.contains("p/T.java:13: LanreZaV2.LanreZaMarkerV2: Single Expression"));
		assertFalse(out, out.contains("p/T.java:17:"));
	}

	/** Leaving the anonymous class's method does not end the analysis of hot. */
	@Test
	public void criticalMethodIsAnalysedAfterItsAnonymousClass() throws Exception {
		String out = run("RunSingleExpressionDelegate", "T.java",
				"package p;",
				"",
				"public class T {",
				"	void hot(int[] a) {",
				"		Runnable r = new Runnable() {",
				"			public void run() {",
				"			}",
				"		};",
				"		for (int i = 0; i < a.length; i++)",
				"			a[i] = 0;",
				"	}",
				"}");
		assertTrue(out, out.contains("p/T.java:9: LanreZaV2.LanreZaMarkerV2: Single Expression"));
	}

	@Test
	public void objectSplitting() throws Exception {
		String out = run("RunObjectSplittingDelegate", "Cell.java",
				"package p;",
				"",
				"public class Cell {",
				"	private int value;",
				"	private int other;",
				"	public int get() {",
				"		return value;",
				"	}",
				"}");
		assertTrue(out, out.contains("p/Cell.java:4: LanreZaV2.LanreZaMarkerV2: Object splitting is recommended"
				+ " This field was accessed 5000 times from outside this class"));
	}
}
