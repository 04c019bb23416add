/*
 * Supplies AbstractRun's per-unit hook: each parsed file gets a new DependencyFreeDetector, which
 * is given the AST and the model unit.
 */
package handler;

import lanreza.DependencyFreeDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunDependencyFreeDetector extends AbstractRun {
	
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {	
		DependencyFreeDetector dependencyFree=new DependencyFreeDetector();
		dependencyFree.process(comUnit, compilationUnit);
	}

}
