package handler;

import lanreza.SingleExpressionDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs only the single expression detector on each unit, with a new detector per unit.
 */
public class RunSingleExpressionDetector extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		SingleExpressionDetector singleExpression=new SingleExpressionDetector();
		// It is new for each unit, so nothing it gathered earlier carries into this one.
		singleExpression.process(comUnit, compilationUnit);
	}

}
