/*
 * Supplies AbstractRun's per-unit hook: each parsed file gets a new MemoryMisuseDetector, which is
 * given the AST and the model unit.
 */
package handler;

import lanreza.MemoryMisuseDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunMemoryMisuse extends AbstractRun {
	
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		MemoryMisuseDetector memoryMisuseDetector=new MemoryMisuseDetector();
		memoryMisuseDetector.process(comUnit, compilationUnit);
	}

}
