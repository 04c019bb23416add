/*
 * Handles the workbench action by passing it, with a new RunTemporaryObjects handler, to the base
 * class run method.
 */
package Delegates;

import handler.RunTemporaryObjects;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RunTemporaryObjectsDetectorDelegate extends AbstractLanreZaV2Delegate implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		super.run(action, new RunTemporaryObjects());
	}
}
