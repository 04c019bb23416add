/*
 * Passes a new RunLoopDependencies analysis to the inherited run each time this workbench action
 * fires.
 */
package Delegates;

import handler.RunLoopDependencies;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RunLoopDependenciesDelegate extends AbstractLanreZaV2Delegate
		implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		super.run(action, new RunLoopDependencies());
	}

}
