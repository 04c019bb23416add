/*
 * Runs the whole suite of optimization detectors over one compilation unit, one detector after
 * another. analyzeUnitSpecific receives two forms of the same source, the parsed DOM tree and the
 * editable Java element, and passes both to every detector's process in that order. Each detector
 * is a new instance used for a single pass, so for detectors built on BaseCommentDetector the
 * traversal state (block and loop depth, tracked variable values, member and loop-variable lists)
 * starts empty instead of carrying over from an earlier pass. The calls are plain and sequential,
 * so an exception thrown by one detector ends the method and skips every detector after it.
 */
package handler;

import lanreza.AlgebraicSimplificationDetector;
import lanreza.CommonSubExpressionDetector;
import lanreza.ConstantPropagationDetector;
import lanreza.CopyPropagationDetector;
import lanreza.DependencyFreeDetector;
import lanreza.FunctionSpecializationDetector;
import lanreza.InitArrayDetector;
import lanreza.InitLoopDependenciesDetector;
import lanreza.InvariantCodeDetector;
import lanreza.LoopDistributionDetector;
import lanreza.LoopPeelingDetector;
import lanreza.MemoryMisuseDetector;
import lanreza.ObjectInliningDetector;
import lanreza.ObjectSplittingDetector;
import lanreza.ReductionClauseDetector;
import lanreza.SharedReadLockDetector;
import lanreza.SingleExpressionDetector;
import lanreza.StrengthReductionDetector;
import lanreza.StructSplittingReorderingDetector;
import lanreza.SynchronizedBlockInvariantCodeDetector;
import lanreza.SynchronizedLockGranularityDetector;
import lanreza.TemporaryObjectsDetector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Class runs all the checkers on user's request
 * 
 *
 */
public class RunAll extends AbstractRun {

	/**
	 * Run the checks
	 * 
	 */
	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		
		// Init Array detector
		InitArrayDetector arInitArrayDetector = new InitArrayDetector();
		// Twenty-two detectors run in the order written, and each process call starts its own
		// separate pass over comUnit.
		arInitArrayDetector.process(comUnit, compilationUnit);
			
		// Algebraic Simplification Detector
		AlgebraicSimplificationDetector algebricDetector = new AlgebraicSimplificationDetector();
		// Built fresh rather than reusing an earlier detector, because BaseCommentDetector.process
		// sets only the units and the marker creator; it never resets its counters, flags or
		// variable list.
		algebricDetector.process(comUnit, compilationUnit);
		
		// Struct Splitting Reordering Detector
		StructSplittingReorderingDetector structSplittingReorderingDetector = new StructSplittingReorderingDetector();
		// In critical-only profiling mode, a matched method's bookmark is placed once, since
		// wasMarked is set on the shared profile data. The first detector to reach that method
		// adds the bookmark, and the later detectors in this sequence add none.
		structSplittingReorderingDetector.process(comUnit, compilationUnit);
		
		// Common Sub Expression Detector
		CommonSubExpressionDetector commonDetector = new CommonSubExpressionDetector();
		commonDetector.process(comUnit, compilationUnit);

		// Const Propagation Detector
		ConstantPropagationDetector constDetector = new ConstantPropagationDetector();
		// With BaseCommentDetector.process, each call builds a new MarkerCreator on
		// compilationUnit, so every pass reports against the same editable unit.
		constDetector.process(comUnit, compilationUnit);

		// Copy propagation Detector
		CopyPropagationDetector copyDetector = new CopyPropagationDetector();
		copyDetector.process(comUnit, compilationUnit);

		// Dependency Free Detector
		DependencyFreeDetector dependencyDetector = new DependencyFreeDetector();
		dependencyDetector.process(comUnit, compilationUnit);

		// Function specialization detector
		FunctionSpecializationDetector functionSpecializationDetector = new FunctionSpecializationDetector();
		functionSpecializationDetector.process(comUnit, compilationUnit);
		
		// Synchronized Lock Granularity
		SynchronizedLockGranularityDetector synchronizedLockGranularityDetector = new SynchronizedLockGranularityDetector();
		synchronizedLockGranularityDetector.process(comUnit, compilationUnit);
		
		// Loop Distrubution
		LoopDistributionDetector distributionDetector = new LoopDistributionDetector();
		distributionDetector.process(comUnit, compilationUnit);

		// Invariant Code Detector
		InvariantCodeDetector invariantCodeDetector = new InvariantCodeDetector();
		// Problem markers from a BaseCommentDetector subclass go through placeProblemMarker, which
		// drops them outside a method judged critical. Outside critical-only mode every method
		// counts as critical, so the whole unit is checked.
		invariantCodeDetector.process(comUnit, compilationUnit);

		// Loop Peeling
		LoopPeelingDetector peelingDetector = new LoopPeelingDetector();
		peelingDetector.process(comUnit, compilationUnit);

		// Memory Misuse Detector
		MemoryMisuseDetector memoryMisuseDetector = new MemoryMisuseDetector();
		memoryMisuseDetector.process(comUnit, compilationUnit);
		
		// Object Inlining Detector
		ObjectInliningDetector objectInliningDet = new ObjectInliningDetector();
		objectInliningDet.process(comUnit, compilationUnit);
		
		// Object Splitting Detector
		ObjectSplittingDetector splittingDetector = new ObjectSplittingDetector();
		splittingDetector.process(comUnit, compilationUnit);

		// Reduction Clause Detector
		ReductionClauseDetector reductionClauseDetector = new ReductionClauseDetector();
		reductionClauseDetector.process(comUnit, compilationUnit);
		
		// Shared Lock
		SharedReadLockDetector sharedReadLockDetector = new SharedReadLockDetector();
		sharedReadLockDetector.process(comUnit, compilationUnit);
		
		// Single Expression Detector
		SingleExpressionDetector singleExpressionDetector = new SingleExpressionDetector();
		singleExpressionDetector.process(comUnit, compilationUnit);

		// Strength Reduction Detector
		StrengthReductionDetector strengthDetector = new StrengthReductionDetector();
		strengthDetector.process(comUnit, compilationUnit);
		
		//Synchronized Block Invariant Code Detector
		SynchronizedBlockInvariantCodeDetector synchronizedBlockInvariantCodeDetector = new SynchronizedBlockInvariantCodeDetector();
		synchronizedBlockInvariantCodeDetector.process(comUnit, compilationUnit);
		
		// Temporary Objects Detector	
		TemporaryObjectsDetector temporaryObjectsDetector = new TemporaryObjectsDetector();
		temporaryObjectsDetector.process(comUnit, compilationUnit);
		
		// InitLoopDependents
		InitLoopDependenciesDetector initLoopDependenciesDetector = new InitLoopDependenciesDetector();
		// This is the same check RunLoopDependencies runs alone, and it is included here so the
		// full run covers it as well.
		initLoopDependenciesDetector.process(comUnit, compilationUnit);
	}
}
