/*
 * Supplies AbstractRun's per-unit hook: for each parsed file it creates a new
 * CommonSubExpressionDetector and passes it the AST and the unit.
 */
package handler;

import lanreza.CommonSubExpressionDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunCommonSubExpressionDetector extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {	
		CommonSubExpressionDetector commonDetector = new CommonSubExpressionDetector();
		commonDetector.process(comUnit, compilationUnit);
	}
}
