/*
 * Supplies AbstractRun's per-unit hook: each parsed file gets a new InvariantCodeDetector, which
 * is given the AST and the model unit.
 */
package handler;

import lanreza.InvariantCodeDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunLoopInvariantCode extends AbstractRun {
	
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		InvariantCodeDetector invariantCodeDetector=new InvariantCodeDetector();
		invariantCodeDetector.process(comUnit, compilationUnit);
	}

}
