/*
 * Handles the workbench action by passing it, with a new RunAll handler, to the base class run
 * method.
 */
package Delegates;

import handler.RunAll;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RunAllDelegate extends AbstractLanreZaV2Delegate implements IWorkbenchWindowActionDelegate {

	@Override
	public void run(IAction action) {
		super.run(action, new RunAll());
		
	}
}
