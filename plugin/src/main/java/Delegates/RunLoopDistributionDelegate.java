/*
 * Handles the workbench action by passing it, with a new RunLoopDistributionDetector handler, to
 * the base class run method.
 */
package Delegates;

import handler.RunLoopDistributionDetector;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RunLoopDistributionDelegate extends AbstractLanreZaV2Delegate implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		super.run(action, new RunLoopDistributionDetector());
	}
}
