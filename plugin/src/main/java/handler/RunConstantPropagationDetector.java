/*
 * Supplies AbstractRun's per-unit hook: for each parsed file it creates a new
 * ConstantPropagationDetector and passes it the AST and the unit.
 */
package handler;

import lanreza.ConstantPropagationDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunConstantPropagationDetector extends AbstractRun {
	
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {	
		ConstantPropagationDetector constDetector = new ConstantPropagationDetector();
		constDetector.process(comUnit, compilationUnit);
	}
}
