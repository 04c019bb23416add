/*
 * Supplies AbstractRun's per-unit hook with a new ObjectInliningDetector for each file;
 * AbstractRun.execute calls ObjectInliningDetector.reset() only after the whole project is walked.
 */
package handler;

import lanreza.ObjectInliningDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RunObjectInlining extends AbstractRun {


	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		ObjectInliningDetector objectInliningDet=new ObjectInliningDetector();
		objectInliningDet.process(comUnit, compilationUnit);
	}

}
