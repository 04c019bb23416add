/*
 * Runs only the loop-dependency detector on one unit, giving it the parsed tree and the editable
 * unit.
 */
package handler;

import lanreza.InitLoopDependenciesDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunLoopDependencies extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit,
			CompilationUnit comUnit) {
		
		// A fresh instance per unit, so no traversal state carries over.
		InitLoopDependenciesDetector loopDependenciesDetector = new InitLoopDependenciesDetector();
		loopDependenciesDetector.process(comUnit, compilationUnit);
	}
}
