package handler;

import lanreza.StructSplittingReorderingDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs only the struct splitting reordering detector on each unit, with a new detector per unit.
 */
public class RunStructSplittingReorderingDetector extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		StructSplittingReorderingDetector structSplittingReordering=new StructSplittingReorderingDetector();
		// One detector per unit, created before process, so every unit is walked with fresh state.
		structSplittingReordering.process(comUnit, compilationUnit);
	}

}
