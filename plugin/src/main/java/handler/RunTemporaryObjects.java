package handler;

import lanreza.TemporaryObjectsDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs only the temporary objects detector on each unit, with a new detector per unit.
 */
public class RunTemporaryObjects extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		TemporaryObjectsDetector temporaryObjects=new TemporaryObjectsDetector();
		// A separate detector for each unit keeps state from leaking between units.
		temporaryObjects.process(comUnit, compilationUnit);
	}

}
