/*
 * Supplies AbstractRun's per-unit hook: for each parsed file it creates a new
 * LoopDistributionDetector and passes it the AST and the unit.
 */
package handler;

import lanreza.LoopDistributionDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunLoopDistributionDetector extends AbstractRun {

	@Override
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		LoopDistributionDetector LoopDistribution=new LoopDistributionDetector();
		LoopDistribution.process(comUnit, compilationUnit);
	}

}
