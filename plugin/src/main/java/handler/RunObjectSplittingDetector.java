package handler;

import lanreza.ObjectSplittingDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs only the object splitting detector on each unit, with a new detector per unit.
 */
public class RunObjectSplittingDetector extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		ObjectSplittingDetector objectSplitting=new ObjectSplittingDetector();
		// A detector made per unit starts without any state left from the previous unit.
		objectSplitting.process(comUnit, compilationUnit);
	}

}
