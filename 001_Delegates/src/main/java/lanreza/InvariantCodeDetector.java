package lanreza;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.BlockInvariantVariablesDetector;

public class InvariantCodeDetector extends BaseCommentDetector {
	int _loopCounter = 0;
	boolean _isForInitializer = false;
	Set<String> _blockInvariantVariables;
	
	@Override
	protected void placeProblemMarkerSpecific(int position, int length) { 
	    this.getMarker().placeProblem(position, length, 2);
	}
	
	@Override public void endVisit(ForStatement node) {
		_loopCounter--;
		if (_loopCounter == 0)
			_blockInvariantVariables.clear();
		
		super.endVisit(node);
	}

	@Override public boolean visit(ForStatement node) {
		// The invariant set is computed once, for the outermost loop only. It is cleared when the
		// depth returns to zero, and inner loops reuse it.
		if (_loopCounter == 0)
			findBlockInvariantVariables(node);
		
		_loopCounter++;
		
		return true;
	}
	
	@Override public void endVisit(WhileStatement node) {
		_loopCounter--;
		if (_loopCounter == 0)
			_blockInvariantVariables.clear();
		
		super.endVisit(node);
	}

	@Override public boolean visit(WhileStatement node) {
		if (_loopCounter == 0)
			findBlockInvariantVariables(node);
		
		_loopCounter++;
		
		return true;
	}
	
	@Override public void endVisit(DoStatement node) {
		_loopCounter--;
		if (_loopCounter == 0)
			_blockInvariantVariables.clear();
		
		super.endVisit(node);
	}

	public boolean visit(DoStatement node) {
		if (_loopCounter == 0)
			findBlockInvariantVariables(node);
		
		_loopCounter++;
		
		return true;
	}
	
		
	@Override public boolean visit(VariableDeclarationFragment node) {
		// Declarations in a for-loop initializer are skipped, because they run only once per loop.
		if (_loopCounter > 0 && !_isForInitializer) {
			if (isInvariantVariable(node.getInitializer())) {
				if (_blockInvariantVariables.contains(node.getName().getIdentifier())) {
					// The marker covers the parent statement, so the whole declaration is flagged
					// rather than just this one fragment.
					placeProblemMarker(node.getParent().getStartPosition(), node.getParent().getLength());
				}
			}
		}
		
		return super.visit(node);
	}
	
	@Override public boolean visit(Assignment node) {
		if (_loopCounter > 0) {
			// Both sides must be invariant. A variant left-hand side such as an array element
			// indexed by the iterator stops the report.
			if (isInvariantVariable(node.getLeftHandSide()) 
					&& isInvariantVariable(node.getRightHandSide())) {
				placeProblemMarker(node.getStartPosition(), node.getLength());
			}
		}
		
		return super.visit(node);
	}
	
	public void endVisit(VariableDeclarationExpression node) {
		_isForInitializer = false;
	}
	
	/**
	 * The flag is raised only for a declaration sitting directly in a for header. It is cleared
	 * again in the matching end-visit, so fragments visited after the header are checked normally.
	 */
	public boolean visit(VariableDeclarationExpression node) {
		if (node.getParent() instanceof ForStatement){
			_isForInitializer = true;
		}

		return true;
	}
	
	@Override public boolean visit(MethodInvocation node) {
		if (_loopCounter > 0){
			boolean result = true;
			
			// A call or construction with no arguments passes this test, so every argument-less
			// call inside a loop is a candidate.
			List arguments = node.arguments();
			Iterator iterator = arguments.iterator();
			while (iterator.hasNext()) {
				Expression exp = (Expression) iterator.next();
				if (!isInvariantVariable(exp)){
					result = false;
				}
			}
			
			if (result)
				placeMarker(node.getStartPosition(), node.getLength(), true);
		}
		
		return super.visit(node);
	}
	
	@Override public boolean visit(ClassInstanceCreation node) {
		if (_loopCounter > 0) {
			boolean result = true;
			
			List arguments = node.arguments();
			Iterator iterator = arguments.iterator();
			while (iterator.hasNext()){
				Expression exp = (Expression) iterator.next();
				if (!isInvariantVariable(exp)){
					result = false;
				}		
			}
			
			if (result)
				placeMarker(node.getStartPosition(), node.getLength(), true);
		}
		
		return super.visit(node);
	}
	
	private boolean isInvariantVariable(Expression exp) {
		
		if (this.isConstantValue(exp)) {
			return true;
		} else if (exp instanceof InfixExpression) {
			/**
			 * A :== 2 * y
			 */
			InfixExpression infixExpression = (InfixExpression) exp;
			if (isInvariantVariable(infixExpression.getLeftOperand())
					&& isInvariantVariable(infixExpression.getRightOperand())) {
				List list = infixExpression.extendedOperands();
				// x*y*z
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Expression expr = (Expression) iterator.next();
					if (!isInvariantVariable(expr)) {
						return false;
					}
				}
				
				return true;
			}
			else {
				return false;
			}
		}
		else if (exp instanceof SimpleName) {
			SimpleName name = (SimpleName) exp;
			if (_blockInvariantVariables.contains(name.getIdentifier())) {
				return true;
			}
			else
				return false;
		}
		else if (exp instanceof ArrayAccess) {
			ArrayAccess access = (ArrayAccess) exp;
			// Array elements are looked up by their printed source text, so both sides must print
			// the same way.
			String arrayName = access.toString();
			if (_blockInvariantVariables.contains(arrayName)) {
				return true;
			}
			else 
				return false;
		}
		else if (exp instanceof ArrayCreation) {
			if (exp.getParent() instanceof VariableDeclarationFragment){
				VariableDeclarationFragment vdFragment = (VariableDeclarationFragment) exp.getParent();
				String arrayName = vdFragment.getName().getIdentifier();
				if (_blockInvariantVariables.contains(arrayName)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	private boolean isConstantValue(Expression exp) {

		// A null expression, such as a declaration with no initializer, is not constant.
		if (exp == null)
			return false;
		
		if (exp instanceof NumberLiteral || exp instanceof StringLiteral
				|| exp instanceof BooleanLiteral || exp instanceof NullLiteral
				|| exp instanceof CharacterLiteral) {
			return true;
		}

		return false;
	}
	
	private void findBlockInvariantVariables(Statement node){
		BlockInvariantVariablesDetector bInvariantVariablesDetector = new BlockInvariantVariablesDetector();
		node.accept(bInvariantVariablesDetector);
		_blockInvariantVariables = bInvariantVariablesDetector.getInvariantVariables();
	}
	
	private void placeMarker(int start, int end, boolean possible){
		// The third argument goes unused; only the start, the length and the code 7 are passed on.
		if (this.isInsideCriticalFunction()){
			this.getMarker().placeProblem(start, end, 7);
		}
	}
}
