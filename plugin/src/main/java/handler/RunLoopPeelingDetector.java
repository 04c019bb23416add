/*
 * Supplies AbstractRun's per-unit hook: each parsed file gets a new LoopPeelingDetector, which is
 * given the AST and the unit.
 */
package handler;

import lanreza.LoopPeelingDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunLoopPeelingDetector extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		LoopPeelingDetector loopPeeling=new LoopPeelingDetector();
		loopPeeling.process(comUnit, compilationUnit);
	}

}
