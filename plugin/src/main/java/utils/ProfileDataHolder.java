package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Holds the critical-method profile data uploaded by the user, read once from a properties file:
 * the file named by the system property "lanreza.profile", else lanreza-profile.properties in the
 * user's home folder. Keys: runOnlyCriticalCode=true|false, and one
 * method.N=package;class;method;calls;time in ms;percent of the run per critical method. With no
 * file, there is no profile data and every method is analysed.
 */
public class ProfileDataHolder {
	private static ProfileDataHolder _instance;

	private boolean _bRunOnlyCriticalCode = false;
	private Collection<MethodProfileData> _colCriticalMethods = new ArrayList<MethodProfileData>();

	/**
	 * Synchronized, so the file is read once; later edits to it are not seen.
	 */
	public static synchronized ProfileDataHolder getInstance() {
		if (_instance == null) {
			_instance = new ProfileDataHolder();
			_instance.load(new File(System.getProperty("lanreza.profile",
					System.getProperty("user.home") + File.separator + "lanreza-profile.properties")));
		}
		return _instance;
	}

	private void load(File file) {
		if (!file.exists()) {
			return;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// A missing key or any text but "true" in any case gives false.
		_bRunOnlyCriticalCode = Boolean.parseBoolean(properties.getProperty("runOnlyCriticalCode"));
		// Property order is not defined, so the list does not follow the N of method.N.
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith("method.")) {
				// A value needs six ;-separated fields; fewer, or a number that does not parse,
				// throws out of load.
				String[] data = properties.getProperty(key).split(";");
				_colCriticalMethods.add(new MethodProfileData(data[0].trim(), data[1].trim(), data[2].trim(),
						Integer.parseInt(data[3].trim()), Long.parseLong(data[4].trim()),
						Double.parseDouble(data[5].trim())));
			}
		}
	}

	public boolean isRunOnlyCriticalCode() {
		return _bRunOnlyCriticalCode;
	}

	public Collection<MethodProfileData> getCriticalMethods() {
		return _colCriticalMethods;
	}
}
