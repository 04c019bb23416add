package host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Boots the framework once per test class, and writes a job's input. */
public abstract class HostTestCase {

	/**
	 * Shared by every test of a class; boot and stop run once around all of them.
	 */
	protected static Launcher launcher;

	@BeforeClass
	public static void boot() throws Exception {
		launcher = new Launcher();
	}

	@AfterClass
	public static void stop() {
		launcher.stop();
	}

	/** A new folder holding the file name (relative to it) with text; returns the folder. */
	protected static String folder(String name, String text) throws Exception {
		Path folder = Files.createTempDirectory("input");
		// Makes the parent folders for names such as p/T.java; for f.c the parent is the new
		// folder itself.
		Files.createDirectories(folder.resolve(name).getParent());
		Files.writeString(folder.resolve(name), text);
		return folder.toString();
	}
}
