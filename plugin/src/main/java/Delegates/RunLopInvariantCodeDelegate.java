/*
 * Handles the workbench action by passing it, with a new RunLoopInvariantCode handler, to the base
 * class run method.
 */
package Delegates;

import handler.RunLoopInvariantCode;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RunLopInvariantCodeDelegate extends AbstractLanreZaV2Delegate implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		super.run(action, new RunLoopInvariantCode());
	}

}
