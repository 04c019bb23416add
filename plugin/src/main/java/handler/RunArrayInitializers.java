/*
 * Supplies AbstractRun's per-unit hook: each parsed file gets a new InitArrayDetector, which is
 * given the AST and the model unit.
 */
package handler;

import lanreza.InitArrayDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunArrayInitializers extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		InitArrayDetector initArrayDetector=new InitArrayDetector();
		initArrayDetector.process(comUnit, compilationUnit);
	}
}
