package handler;

import lanreza.StrengthReductionDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs only the strength reduction detector on each unit, with a new detector per unit.
 */
public class RunStrengthReductionDetector extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		StrengthReductionDetector strengthReduction=new StrengthReductionDetector();
		// Each unit gets its own detector, so earlier results never leak into it.
		strengthReduction.process(comUnit, compilationUnit);
	}

}
