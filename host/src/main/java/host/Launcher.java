package host;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Stream;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Boots Equinox in this JVM with the plug-in, its runtime bundles and the host bundle (this
 * jar, or target/classes in tests), then hands the job to host.Runner inside the framework.
 * Only org.eclipse.osgi is on this class's class path; only Strings cross into the framework.
 * Usage: java -jar host/target/host.jar java DelegateName folder | c my.commandN folder
 *        | fix my.commandN folder file line [item]
 */
public class Launcher {

	private final Path area;
	private final Framework framework;

	public static void main(String[] args) {
		int rc = 1;
		Launcher launcher = null;
		try {
			launcher = new Launcher();
			System.out.print(launcher.run(args));
			rc = 0;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (launcher != null)
				launcher.stop();
		}
		System.exit(rc);
	}

	/** Boots the framework; stops it again when start-up fails. */
	public Launcher() throws Exception {
		Path home = Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> bundles = new ArrayList<>(List.of(
				Files.readString(home.resolveSibling("bundles.txt")).trim().split(File.pathSeparator)));
		bundles.add(home.toString());
		area = Files.createTempDirectory("lanreza-host");
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, area.resolve("configuration").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
		config.put("osgi.user.area", area.resolve("user").toUri().toString());
		config.put("osgi.install.area", area.resolve("install").toUri().toString());
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		try {
			framework.start();
			List<Bundle> installed = new ArrayList<>();
			for (String jar : bundles)
				installed.add(framework.getBundleContext().installBundle("reference:" + new File(jar).toURI()));
			// Declarative services first: core.resources' components need it.
			for (Bundle b : installed)
				if ("org.apache.felix.scr".equals(b.getSymbolicName()))
					b.start();
			for (Bundle b : installed)
				if (b.getHeaders().get(Constants.FRAGMENT_HOST) == null)
					b.start(Bundle.START_ACTIVATION_POLICY);
		} catch (Exception e) {
			stop();
			throw e;
		}
	}

	/** Runs one job inside the framework and returns what it printed. */
	public String run(String... args) throws Exception {
		for (Bundle b : framework.getBundleContext().getBundles())
			if ("host".equals(b.getSymbolicName()))
				try {
					return (String) b.loadClass("host.Runner").getMethod("run", String[].class)
							.invoke(null, (Object) args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception cause ? cause : e;
				}
		throw new IllegalStateException("host bundle not installed");
	}

	public void stop() {
		try {
			framework.stop();
			framework.waitForStop(30000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try (Stream<Path> files = Files.walk(area)) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
