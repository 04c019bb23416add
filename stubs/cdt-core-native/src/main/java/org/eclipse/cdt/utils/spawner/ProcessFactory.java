package org.eclipse.cdt.utils.spawner;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for CDT's ProcessFactory (bundle org.eclipse.cdt.core.native): starts processes
 * with Runtime.exec instead of CDT's native spawner.
 */
public class ProcessFactory {

	private static final ProcessFactory instance = new ProcessFactory();

	public static ProcessFactory getFactory() {
		return instance;
	}

	public Process exec(String[] cmdarray, String[] envp) throws IOException {
		return Runtime.getRuntime().exec(cmdarray, envp);
	}

	public Process exec(String[] cmdarray, String[] envp, File dir) throws IOException {
		return Runtime.getRuntime().exec(cmdarray, envp, dir);
	}
}
