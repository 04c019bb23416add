/*
 * Flags plain assignments inside loops that store a loop-invariant value into an array element
 * indexed by one of the loop's iterators, and reports each one as inefficient coding. The visit
 * methods for for, while and do loops share a nesting counter, a list of iterator names and a set
 * of invariant names. On entering a loop at depth zero, the invariant set is computed over that
 * loop. Each loop then appends the names from its condition and keeps only those its own scanned
 * code changes. The Assignment visit checks the target's index names against that list and the
 * right-hand side against the invariant set, and leaving the outermost loop clears both.
 */
package lanreza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.BlockInvariantVariablesDetector;
import utils.BlockVariantVariablesDetector;
import utils.CommentTypes;

public class InitArrayDetector extends BaseCommentDetector {
	/**
	 * Depth of loops currently being visited; zero means outside any loop, and Assignment checks
	 * are skipped there.
	 */
	int _loopCounter = 0;
	/**
	 * Iterator names of all enclosing loops, outer ones first; each loop's names start at the list
	 * size recorded when it is entered.
	 */
	ArrayList<String> _loopIterator = new ArrayList<String>();
	/**
	 * Names and array-access texts invariant across the outermost loop; replaced on entering it
	 * and emptied on leaving it.
	 */
	Set<String> _blockInvariantVariables;
	
	@Override
	protected void placeProblemMarkerSpecific(int position, int length) { 
	    this.getMarker().placeProblem(position, length, CommentTypes.INEFFICIENT_CODING);
	}
	
	/**
	 * An inner loop's names are not removed when it ends, so they stay in the list until the
	 * outermost loop finishes and both collections are cleared.
	 */
	@Override public void endVisit(ForStatement node) {
		_loopCounter--;
		if (_loopCounter == 0){
			_loopIterator.clear();
			_blockInvariantVariables.clear();
		}
		
		super.endVisit(node);
	}

	/**
	 * For a for loop the whole statement, updaters included, is scanned for changed variables, so
	 * an `i++` in the update part keeps i as an iterator.
	 */
	@Override public boolean visit(ForStatement node) {
		if (_loopCounter == 0){
			_loopIterator.clear();
			findBlockInvariantVariables(node);
		}
		_loopCounter++;
		
		// Marks where this loop's names begin, so the filtering in findLoopIterator leaves outer
		// loops' entries untouched.
		int from = _loopIterator.size();
		findLoopExpressionVariables(node.getExpression());
		findLoopIterator(node, from);
		
		return true;
	}
	
	@Override public void endVisit(WhileStatement node) {
		_loopCounter--;
		if (_loopCounter == 0) {
			_loopIterator.clear();
			_blockInvariantVariables.clear();
		}
		
		super.endVisit(node);
	}

	/**
	 * Only the body is scanned for changes, so a name changed solely inside the condition is
	 * dropped.
	 */
	@Override public boolean visit(WhileStatement node) {
		if (_loopCounter == 0){
			_loopIterator.clear();
			findBlockInvariantVariables(node);
		}
		_loopCounter++;
		
		int from = _loopIterator.size();
		findLoopExpressionVariables(node.getExpression());
		Statement body = node.getBody();
		findLoopIterator(body, from);
		
		return true;
	}
	
	@Override public void endVisit(DoStatement node) {
		_loopCounter--;
		if (_loopCounter == 0) {
			_loopIterator.clear();
			_blockInvariantVariables.clear();
		}
		
		super.endVisit(node);
	}

	public boolean visit(DoStatement node) {
		if (_loopCounter == 0){
			_loopIterator.clear();
			findBlockInvariantVariables(node);
		}
		_loopCounter++;
		
		int from = _loopIterator.size();
		findLoopExpressionVariables(node.getExpression());
		Statement body = node.getBody();
		findLoopIterator(body, from);
		
		return true;
	}
	
	@Override public boolean visit(Assignment node) {
		// A plain write (=) is reported only inside a loop, only when the target is an array element, and
		// only when at least one index name is one of the current loop's iterators.
		if (_loopCounter > 0 && node.getLeftHandSide() instanceof ArrayAccess
				&& node.getOperator() == Assignment.Operator.ASSIGN){
			ArrayAccess arrayAccess = (ArrayAccess)node.getLeftHandSide();
			ArrayList<String> indexs = new ArrayList<String>();
			// Returns false when any dimension's index is neither a simple name nor an infix
			// expression, such as a[0] or a[f(i)], and then nothing is reported.
			if (getArrayAccessIndexs(arrayAccess, indexs)){
				Expression assignedValue = node.getRightHandSide();
				if (isInvariant(assignedValue)){
					boolean result = false;
					// For a[i][j] = 0 inside a loop over i, indexs is [i, j], and the presence of
					// i in the iterator list is enough to report.
					for (String index: indexs){
						if (_loopIterator.contains(index))
							result = true;
					}
					
					if (result){
						placeProblemMarker(node.getStartPosition(), node.getLength());
					}
				}
			}
		}
		
		return super.visit(node);
	}
	
	/**
	 * Recurses into the array part first, so a[i][j+1] yields names in the order i, j.
	 */
	private boolean getArrayAccessIndexs(ArrayAccess arrayAccess, ArrayList<String> indexs){
		boolean result = true;
		
		if (arrayAccess.getArray() instanceof ArrayAccess){
			result = getArrayAccessIndexs((ArrayAccess) arrayAccess.getArray(), indexs);
		}
		if (!result)
			return false;
		
		if (arrayAccess.getIndex() instanceof SimpleName){
			SimpleName sName = (SimpleName) arrayAccess.getIndex();
			indexs.add(sName.getIdentifier());
			return true;
		}
		else if (arrayAccess.getIndex() instanceof InfixExpression){
			InfixExpression iExpression = (InfixExpression) arrayAccess.getIndex();
			findVariables(iExpression, indexs);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Collects simple names at any depth of nested infix operands, including extended ones in
	 * x+y+z; literals, calls and other expressions add nothing.
	 */
	private void findVariables(Expression exp, ArrayList<String> indexs){
		if (exp instanceof InfixExpression){
			InfixExpression iExpression = (InfixExpression) exp;
			findVariables(iExpression.getLeftOperand(), indexs);
			findVariables(iExpression.getRightOperand(), indexs);
			List extended = iExpression.extendedOperands();
			Iterator iterator = extended.iterator();
			while(iterator.hasNext()) {
				Expression curExp = (Expression) iterator.next();
				findVariables(curExp, indexs);
		    }
		}
		
		if (exp instanceof SimpleName) {
			SimpleName sName = (SimpleName) exp;
			indexs.add(sName.getIdentifier());
		}
	}
	
	/**
	 * Only literal nodes count; a named constant such as a static final field is not treated as
	 * constant here.
	 */
	private boolean isConstantValue(Expression exp) {

		if (exp == null)
			return false;
		
		if (exp instanceof NumberLiteral 
				|| exp instanceof StringLiteral
				|| exp instanceof BooleanLiteral 
				|| exp instanceof NullLiteral 
				|| exp instanceof CharacterLiteral) {
			return true;
		}

		return false;
	}
	
	/**
	 * Appends to the shared iterator list; `i < n && j > 0` adds i, n and j. A null condition, as
	 * in a for loop without one, adds nothing.
	 */
	private void findLoopExpressionVariables(Expression loopExp){
		if (loopExp instanceof InfixExpression) {
			InfixExpression infixExpression = (InfixExpression) loopExp;
			findLoopExpressionVariables(infixExpression.getLeftOperand());
			findLoopExpressionVariables(infixExpression.getRightOperand());
			List list = infixExpression.extendedOperands();
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Expression expr = (Expression) iterator.next();
				findLoopExpressionVariables(expr);
			}
		}
		
		if (loopExp instanceof SimpleName){
			SimpleName simpleName = (SimpleName) loopExp;
			this._loopIterator.add(simpleName.getIdentifier());
		}
	}

	private void findLoopIterator(Statement node, int from){
		BlockVariantVariablesDetector bVariablesDetector = new BlockVariantVariablesDetector();
		node.accept(bVariablesDetector);
		ArrayList<String> variables = bVariablesDetector.get_variables();
		
		// Only names that both appear in this loop's condition and are changed in the body stay as
		// loop iterators; the enclosing loops' iterators, before from, are kept. For `i < n` where
		// the body only does `i++`, the list shrinks from [i, n] to [i].
		_loopIterator.subList(from, _loopIterator.size()).retainAll(variables);
	}
	
	/**
	 * The detector runs over the whole outermost loop, and its result replaces the previous set.
	 */
	private void findBlockInvariantVariables(Statement node){
		BlockInvariantVariablesDetector bInvariantVariablesDetector = new BlockInvariantVariablesDetector();
		node.accept(bInvariantVariablesDetector);
		_blockInvariantVariables = bInvariantVariablesDetector.getInvariantVariables();
	}
	
	/**
	 * An infix expression is invariant only if every operand is: 2 * y is when y is in the set,
	 * but y + f() is not, because the call reaches the final false.
	 */
	private boolean isInvariant(Expression exp){
		if (this.isConstantValue(exp)) {
			return true;
		} 
		else if (exp instanceof SimpleName) {
			String name = ((SimpleName)exp).getIdentifier();
			if (_blockInvariantVariables.contains(name)) {
				return true;
			}
			else
				return false;
		}
		else if (exp instanceof ArrayAccess) {
			ArrayAccess access = (ArrayAccess) exp;
			// Matches on the expression's text, so a[k] counts only if the set holds that exact
			// text form.
			if (_blockInvariantVariables.contains(access.toString())) {
				return true;
			}
			else 
				return false;
		}
		else if (exp instanceof InfixExpression) {
			/**
			 * A :== 2 * y
			 */
			InfixExpression infixExpression = (InfixExpression) exp;
			if (isInvariant(infixExpression.getLeftOperand())
					&& isInvariant(infixExpression.getRightOperand())) {
				List list = infixExpression.extendedOperands();
				// x*y*z
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Expression expr = (Expression) iterator.next();
					if (!isInvariant(expr)) {
						return false;
					}
				}
				
				return true;
			}
			else 
				return false;
		}
		
		return false;
	}
}
