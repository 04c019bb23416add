/*
 * Supplies AbstractRun's per-unit hook: for each parsed file it creates a new
 * FunctionSpecializationDetector and passes it the AST and the model unit.
 */
package handler;

import lanreza.FunctionSpecializationDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunFunctionSpecializationDetector extends AbstractRun {

	@Override
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		FunctionSpecializationDetector specialDetector=new FunctionSpecializationDetector();
		specialDetector.process(comUnit, compilationUnit);
	}

}
