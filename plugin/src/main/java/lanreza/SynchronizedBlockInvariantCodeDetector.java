/*
 * Reports code inside synchronized regions that depends only on literals and on names that
 * BlockInvariantVariablesDetector collects for the outermost region. _syncCounter counts how
 * deeply the visitor is nested in synchronized statements and synchronized methods. The invariant
 * set is built when that depth rises from zero and cleared when it falls back to zero, so nested
 * regions share the outer region's set. Declarations and assignments get an
 * INVARIANT_CODE_WITH_SYNCHRONIZED problem through placeProblemMarker. Calls and constructions
 * whose arguments are all invariant get a POSSIBLE_INVARIANTCODE problem through placeMarker.
 */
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
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

import utils.BlockInvariantVariablesDetector;
import utils.CommentTypes;

public class SynchronizedBlockInvariantCodeDetector extends BaseCommentDetector {

	/**
	 * Current depth of synchronized nesting; each visit and its endVisit must move it by the same
	 * amount, or the set would be cleared too early or never.
	 */
	int _syncCounter;
	/**
	 * Names found invariant for the outermost synchronized region; null until the first such
	 * region is entered, and only read while _syncCounter is above zero.
	 */
	Set<String> _blockInvariantVariables;

	public SynchronizedBlockInvariantCodeDetector() {
		_syncCounter = 0;
	}

	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, CommentTypes.INVARIANT_CODE_WITH_SYNCHRONIZED);
	}

	@Override
	public void endVisit(SynchronizedStatement node) {
		// Clearing only at depth zero keeps the outer region's set in use for code that follows a
		// nested block.
		_syncCounter--;
		if (_syncCounter == 0)
			_blockInvariantVariables.clear();
		super.endVisit(node);
	}

	@Override
	public boolean visit(SynchronizedStatement node) {
		// Only the outermost region is analysed; a nested synchronized block reuses the set
		// computed from the whole enclosing block.
		if (_syncCounter == 0)
			findBlockInvariantVariables(node);
		_syncCounter++;
		return super.visit(node);
	}

	@Override
	public boolean visit(MethodInvocation node) {
		// A call with no arguments leaves result true and is reported. Example: with x in the set,
		// foo(1, x) is reported, while foo(1, y) stops at y when y is not in the set.
		if (_syncCounter > 0) {
			boolean result = true;
			List arguments = node.arguments();
			for (Iterator iterator = arguments.iterator(); iterator.hasNext();) {
				Expression exp = (Expression) iterator.next();
				if (!isInvariantVariable(exp)) {
					result = false;
					break;
				}
			}
			if (result)
				placeMarker(node.getStartPosition(), node.getLength(), true);
		}
		return super.visit(node);
	}

	@Override
	public boolean visit(ClassInstanceCreation node) {
		// Same all-arguments test as for method calls, so a construction with no arguments is
		// reported too.
		if (_syncCounter > 0) {
			boolean result = true;
			List arguments = node.arguments();
			for (Iterator iterator = arguments.iterator(); iterator.hasNext();) {
				Expression exp = (Expression) iterator.next();
				if (!isInvariantVariable(exp)) {
					result = false;
					break;
				}
			}
			if (result)
				placeMarker(node.getStartPosition(), node.getLength(), true);

		}
		return super.visit(node);
	}

	@Override
	public void endVisit(MethodDeclaration node) {
		// Repeats the modifier scan from visit, so a synchronized method lowers the depth by
		// exactly what visit raised it.
		List modifiers = node.modifiers();
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext();) {
			Object next = iterator.next();
			// annotations are listed among the modifiers too
			if (!(next instanceof Modifier))
				continue;
			Modifier modifier = (Modifier) next;
			if (modifier.getKeyword().equals(Modifier.ModifierKeyword.SYNCHRONIZED_KEYWORD)) {
				_syncCounter--;
				if (_syncCounter == 0)
					_blockInvariantVariables.clear();
			}
		}
		super.endVisit(node);
	}

	@Override
	public boolean visit(MethodDeclaration node) {
		List modifiers = node.modifiers();
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext();) {
			Object next = iterator.next();
			// annotations are listed among the modifiers too
			if (!(next instanceof Modifier))
				continue;
			Modifier modifier = (Modifier) next;
			// A synchronized method met while already inside a synchronized region, such as one in
			// an anonymous class, reuses the outer set.
			if (modifier.getKeyword().equals(Modifier.ModifierKeyword.SYNCHRONIZED_KEYWORD)) {
				// A method with no body, such as a native one, gets an empty set.
				if (_syncCounter == 0)
					findBlockInvariantVariables(node.getBody());
				_syncCounter++;
			}
		}
		return super.visit(node);
	}

	@Override
	public boolean visit(VariableDeclarationFragment node) {
		if (_syncCounter > 0) {
			// A declaration without an initializer is never reported, since isInvariantVariable
			// returns false for null. The marker spans the parent node, so for int a = 5; the
			// whole declaration is marked, not just the fragment a = 5.
			if (isInvariantVariable(node.getInitializer())
					&& _blockInvariantVariables.contains(node.getName().getIdentifier()))
				placeProblemMarker(node.getParent().getStartPosition(), node.getParent().getLength());
		}
		return super.visit(node);
	}

	@Override
	public boolean visit(Assignment node) {
		if (_syncCounter > 0) {
			// Both sides must be invariant: with n in the set, n = 3 is reported, but n = count is
			// not unless count is also in the set.
			if (isInvariantVariable(node.getLeftHandSide()) && isInvariantVariable(node.getRightHandSide()))
				placeProblemMarker(node.getStartPosition(), node.getLength());
		}
		return super.visit(node);
	}

	/**
	 * Decides recursively whether an expression is built only from literals and names in the set;
	 * any other kind of expression, such as a call, a field access or a parenthesized expression,
	 * yields false.
	 */
	private boolean isInvariantVariable(Expression exp) {

		if (isConstantValue(exp))
			return true;

		if (exp instanceof InfixExpression) {
			InfixExpression infixExpression = (InfixExpression) exp;
			// JDT keeps the third and later operands of a chain such as x + 1 + y in
			// extendedOperands, so those are checked too; with x and y in the set the whole chain
			// counts as invariant.
			if (isInvariantVariable(infixExpression.getLeftOperand())
					&& isInvariantVariable(infixExpression.getRightOperand())) {
				List list = infixExpression.extendedOperands();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Expression expression = (Expression) iterator.next();
					if (!isInvariantVariable(expression)) {
						return false;
					}
				}
				return true;
			}
			return false;
		}

		if (exp instanceof SimpleName) {
			SimpleName name = (SimpleName) exp;
			if (_blockInvariantVariables.contains(name.getIdentifier()))
				return true;
			else {
				return false;
			}
		}

		if (exp instanceof ArrayAccess) {
			ArrayAccess access = (ArrayAccess) exp;
			// An element read is matched by its toString() text, such as arr[0], so the set must
			// hold that exact text for the access to count.
			String arrayName = access.toString();
			if (_blockInvariantVariables.contains(arrayName))
				return true;
			else
				return false;
		}

		if (exp instanceof ArrayCreation) {
			// An array creation counts only as the initializer of a declared variable whose name
			// is in the set; a creation anywhere else is never invariant.
			if (exp.getParent() instanceof VariableDeclarationFragment) {
				VariableDeclarationFragment vdFragment = (VariableDeclarationFragment) exp.getParent();
				String arrayName = vdFragment.getName().getIdentifier();
				if (_blockInvariantVariables.contains(arrayName))
					return true;
			}
		}
		return false;
	}

	private boolean isConstantValue(Expression exp) {
		// A missing expression, such as an absent initializer, is not a constant.
		if (exp == null)
			return false;
		if (exp instanceof NumberLiteral || //
				exp instanceof StringLiteral || //
				exp instanceof BooleanLiteral || //
				exp instanceof NullLiteral || //
				exp instanceof CharacterLiteral) {
			return true;
		}
		return false;

	}

	private void findBlockInvariantVariables(Statement node) {
		// A fresh detector for each outermost region keeps names from an earlier region out of the
		// new set.
		BlockInvariantVariablesDetector bInvariantVariablesDetector = new BlockInvariantVariablesDetector();
		if (node != null)
			node.accept(bInvariantVariablesDetector);
		// This set is cleared in place when the region's depth returns to zero.
		_blockInvariantVariables = bInvariantVariablesDetector.getInvariantVariables();
	}

	private void placeMarker(int start, int length, boolean possible) {

		// only reported inside critical functions
		if (isInsideCriticalFunction()) {
			getMarker().placeProblem(start, length, CommentTypes.POSSIBLE_INVARIANTCODE);
		}
	}
}
