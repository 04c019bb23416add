/*
 * Supplies AbstractRun's per-unit hook: each parsed file gets a new CopyPropagationDetector, which
 * is given the AST and the model unit.
 */
package handler;

import lanreza.CopyPropagationDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunCopyPropagationDetector extends AbstractRun {
	
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {	
		CopyPropagationDetector copyDetector = new CopyPropagationDetector();
		copyDetector.process(comUnit, compilationUnit);
	}

}
