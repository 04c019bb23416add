/*
 * Supplies AbstractRun's per-unit hook: for each parsed file it creates a new
 * SynchronizedLockGranularityDetector and passes it both the AST and the model unit.
 */
package handler;

import lanreza.SynchronizedLockGranularityDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunLockGranularity extends AbstractRun {
	
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		SynchronizedLockGranularityDetector synchronizedLockGranularityDetector=new SynchronizedLockGranularityDetector();
		synchronizedLockGranularityDetector.process(comUnit, compilationUnit);
	}

}
