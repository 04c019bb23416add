package handler;

import lanreza.SynchronizedBlockInvariantCodeDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs only the synchronized block invariant code detector on each unit, with a new detector per unit.
 */
public class RunSynchronizedInvariantCode extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		SynchronizedBlockInvariantCodeDetector synchronizedInvariantCode=new SynchronizedBlockInvariantCodeDetector();
		// Built anew for each unit, so no state from an earlier unit affects this walk.
		synchronizedInvariantCode.process(comUnit, compilationUnit);
	}

}
