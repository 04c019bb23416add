package handler;

import lanreza.AlgebraicSimplificationDetector;
import lanreza.CommonSubExpressionDetector;
import lanreza.ConstantPropagationDetector;
import lanreza.CopyPropagationDetector;
import lanreza.DependencyFreeDetector;
import lanreza.FunctionSpecializationDetector;
import lanreza.InitArrayDetector;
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
 * Runs all detectors on each unit in a fixed order. Each detector is new for each unit, and all of
 * them share one parsed tree and the same resource. Markers from every detector build up on that
 * unit, since AbstractRun clears old markers only once before this method. If the handler needs
 * reordering or a new detector, it is added here as well as in its own single-detector handler.
 */
public class RunAll extends AbstractRun {

	protected void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit) {
		
		InitArrayDetector initArrayDetector=new InitArrayDetector();
		initArrayDetector.process(comUnit, compilationUnit);
		
		AlgebraicSimplificationDetector algebricDetector = new AlgebraicSimplificationDetector(); 
		algebricDetector.process(comUnit, compilationUnit);
		
		StructSplittingReorderingDetector structSplittingReorderingDetector=new StructSplittingReorderingDetector();
		structSplittingReorderingDetector.process(comUnit, compilationUnit);
		
		CommonSubExpressionDetector commonDetector = new CommonSubExpressionDetector();
		commonDetector.process(comUnit, compilationUnit);
		
		ConstantPropagationDetector constDetector = new ConstantPropagationDetector();
		constDetector.process(comUnit,compilationUnit);
		
		CopyPropagationDetector copyDetector = new CopyPropagationDetector();
		copyDetector.process(comUnit,compilationUnit);
		
		DependencyFreeDetector dependencyDetector=new DependencyFreeDetector();
		dependencyDetector.process(comUnit,compilationUnit);
		
		FunctionSpecializationDetector functionSpecializationDetector=new FunctionSpecializationDetector();
		functionSpecializationDetector.process(comUnit, compilationUnit);
		
		SynchronizedLockGranularityDetector synchronizedLockGranularityDetector=new SynchronizedLockGranularityDetector();
		synchronizedLockGranularityDetector.process(comUnit, compilationUnit);
		
		LoopDistributionDetector distributionDetector=new LoopDistributionDetector();
		distributionDetector.process(comUnit, compilationUnit);
		
		InvariantCodeDetector invariantCodeDetector=new InvariantCodeDetector();
		invariantCodeDetector.process(comUnit, compilationUnit);
		
		LoopPeelingDetector peelingDetector=new LoopPeelingDetector();
		peelingDetector.process(comUnit, compilationUnit);
		
		MemoryMisuseDetector memoryMisuseDetector=new MemoryMisuseDetector();
		memoryMisuseDetector.process(comUnit, compilationUnit);
		
		// ObjectInliningDetector has a static reset, so it may keep state between units;
		// AbstractRun clears it only after the whole project.
		ObjectInliningDetector objectInliningDet=new ObjectInliningDetector();
		objectInliningDet.process(comUnit, compilationUnit);
		
		ObjectSplittingDetector splittingDetector=new ObjectSplittingDetector();
		splittingDetector.process(comUnit, compilationUnit);
		
		ReductionClauseDetector reductionClauseDetector=new ReductionClauseDetector();
		reductionClauseDetector.process(comUnit, compilationUnit);
		
		SharedReadLockDetector sharedReadLockDetector=new SharedReadLockDetector();
		sharedReadLockDetector.process(comUnit, compilationUnit);
		
		SingleExpressionDetector singleExpressionDetector=new SingleExpressionDetector();
		singleExpressionDetector.process(comUnit, compilationUnit);
		
		StrengthReductionDetector strengthDetector=new StrengthReductionDetector();
		strengthDetector.process(comUnit, compilationUnit);
		
		SynchronizedBlockInvariantCodeDetector synchronizedBlockInvariantCodeDetector=new SynchronizedBlockInvariantCodeDetector();
		synchronizedBlockInvariantCodeDetector.process(comUnit, compilationUnit);
		
		TemporaryObjectsDetector temporaryObjectsDetector=new TemporaryObjectsDetector();
		temporaryObjectsDetector.process(comUnit, compilationUnit);
		
		
	}
}
