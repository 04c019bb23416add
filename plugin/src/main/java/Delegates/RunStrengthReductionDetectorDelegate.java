/*
 * Handles the workbench action by passing it, together with a new RunStrengthReductionDetector
 * handler, to the base class run method.
 */
package Delegates;

import handler.RunStrengthReductionDetector;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RunStrengthReductionDetectorDelegate extends AbstractLanreZaV2Delegate implements IWorkbenchWindowActionDelegate{

	public void run(IAction action) {
		super.run(action, new RunStrengthReductionDetector());
	}

}
