/*
 * Passes the action, with a new RunCommonSubExpressionDetector handler, to the base class run
 * method.
 */
package Delegates;

import handler.RunCommonSubExpressionDetector;

import org.eclipse.jface.action.IAction;

public class RunCommonSubExpressionDetectorDelegate extends AbstractLanreZaV2Delegate {

	public void run(IAction action) {
		super.run(action, new RunCommonSubExpressionDetector());
	}
}
