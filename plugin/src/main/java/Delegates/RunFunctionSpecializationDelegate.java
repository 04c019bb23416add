/*
 * Handles the workbench action by passing it, together with a new
 * RunFunctionSpecializationDetector handler, to the base class run method.
 */
package Delegates;

import handler.RunFunctionSpecializationDetector;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RunFunctionSpecializationDelegate extends AbstractLanreZaV2Delegate implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		super.run(action, new RunFunctionSpecializationDetector());
	}
}
