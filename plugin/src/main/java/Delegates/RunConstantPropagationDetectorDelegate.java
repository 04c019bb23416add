/*
 * Passes the action, with a new RunConstantPropagationDetector handler, to the base class run
 * method.
 */
package Delegates;

import handler.RunConstantPropagationDetector;

import org.eclipse.jface.action.IAction;

public class RunConstantPropagationDetectorDelegate extends AbstractLanreZaV2Delegate {
	public void run(IAction action) {
		super.run(action, new RunConstantPropagationDetector());
	}
}
