package handler;

import lanreza.SharedReadLockDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs only the shared read lock detector on each unit, with a new detector per unit.
 */
public class RunSharedReadLock extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		SharedReadLockDetector sharedReadLock=new SharedReadLockDetector();
		// A fresh instance per unit carries no visitor state across units.
		sharedReadLock.process(comUnit, compilationUnit);
	}

}
