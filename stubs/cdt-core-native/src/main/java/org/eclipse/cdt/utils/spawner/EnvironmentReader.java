package org.eclipse.cdt.utils.spawner;

import java.util.Properties;

/**
 * Stand-in for CDT's EnvironmentReader (bundle org.eclipse.cdt.core.native): the process
 * environment, read through System.getenv.
 */
public class EnvironmentReader {

	public static Properties getEnvVars() {
		Properties props = new Properties();
		props.putAll(System.getenv());
		return props;
	}

	public static String getEnvVar(String key) {
		return System.getenv(key);
	}
}
