package handler;

import lanreza.ReductionClauseDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs only the reduction clause detector on each unit, with a new detector per unit.
 */
public class RunReductionClauseDetector extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		ReductionClauseDetector reductionClause=new ReductionClauseDetector();
		// Creating it here, not once per run, keeps each unit's visit state separate.
		reductionClause.process(comUnit, compilationUnit);
	}

}
