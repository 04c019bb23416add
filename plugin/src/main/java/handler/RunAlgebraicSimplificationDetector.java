/*
 * Supplies AbstractRun's per-unit hook: for each parsed file it creates a new
 * AlgebraicSimplificationDetector and passes it the AST and the model unit.
 */
package handler;

import lanreza.AlgebraicSimplificationDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunAlgebraicSimplificationDetector extends AbstractRun {
	
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) { 
		AlgebraicSimplificationDetector algebricDetector = new AlgebraicSimplificationDetector();
		algebricDetector.process(comUnit, compilationUnit);
	}

}
