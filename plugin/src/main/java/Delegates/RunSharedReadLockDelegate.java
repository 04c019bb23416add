/*
 * Handles the workbench action by passing it, with a new RunSharedReadLock handler, to the base
 * class run method.
 */
package Delegates;

import handler.RunSharedReadLock;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RunSharedReadLockDelegate extends AbstractLanreZaV2Delegate implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		super.run(action, new RunSharedReadLock());
	}
}
