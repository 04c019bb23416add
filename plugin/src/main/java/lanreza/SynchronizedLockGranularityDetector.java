/*
 * Reports writes to array elements inside synchronized regions when every index of the written
 * element is invariant, marking the element with REDUCE_LOCK_GRANULARITY through
 * placeProblemMarker. Nesting is tracked as in the block-invariant detector. _syncCounter follows
 * the depth across synchronized statements and synchronized methods.
 * BlockInvariantVariablesDetector fills the set when the depth leaves zero, and the set is cleared
 * when it returns to zero. isInvariantVariable accepts literals, names in the set, infix chains of
 * those, and array reads or creations matched against the set.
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
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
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

public class SynchronizedLockGranularityDetector extends BaseCommentDetector {

	/**
	 * Synchronized nesting depth; visit and endVisit must change it by equal amounts so the set is
	 * cleared exactly when the outermost region ends.
	 */
	int _syncCounter;
	/**
	 * Invariant names for the outermost region; null before the first region, and only consulted
	 * while the depth is above zero.
	 */
	Set<String> _blockInvariantVariables;

	public SynchronizedLockGranularityDetector() {
		_syncCounter = 0;
	}

	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, CommentTypes.REDUCE_LOCK_GRANULARITY);
	}

	@Override
	public void endVisit(SynchronizedStatement node) {
		// The set survives nested blocks and is dropped only when the outermost region closes.
		_syncCounter--;
		if (_syncCounter == 0)
			_blockInvariantVariables.clear();
		super.endVisit(node);
	}

	@Override
	public boolean visit(SynchronizedStatement node) {
		// A nested region keeps the set computed from its enclosing block instead of building a
		// narrower one.
		if (_syncCounter == 0)
			findBlockInvariantVariables(node);
		_syncCounter++;
		return super.visit(node);
	}

	@Override
	public void endVisit(MethodDeclaration node) {
		List modifiers = node.modifiers();
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext();) {
			Object next = iterator.next();
			// annotations are listed among the modifiers too
			if (!(next instanceof Modifier))
				continue;
			Modifier modifier = (Modifier) next;
			// Mirrors the scan in visit so a synchronized method undoes exactly its own increment.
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
			// A synchronized method inside an already synchronized region reuses the outer set.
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
	public boolean visit(Assignment node) {
		if (_syncCounter > 0) {
			// Only array element writes are considered; assigning to a plain name or a field is
			// never reported here.
			if (node.getLeftHandSide() instanceof ArrayAccess) {
				ArrayAccess arrayAccess = (ArrayAccess) node.getLeftHandSide();
				// Example: with i in the set, a[i][0] = v is reported, while a[j][0] = v is not
				// unless j is in the set too.
				if (isArrayIndexesInvariant(arrayAccess)) {
					placeProblemMarker(arrayAccess.getStartPosition(), arrayAccess.getLength());
				}
			}
		}
		return super.visit(node);
	}

	private void findBlockInvariantVariables(Statement node) {
		// A new detector for each outermost region, so earlier regions' names do not leak into
		// this set.
		BlockInvariantVariablesDetector bInvariantVariablesDetector = new BlockInvariantVariablesDetector();
		if (node != null)
			node.accept(bInvariantVariablesDetector);
		_blockInvariantVariables = bInvariantVariablesDetector.getInvariantVariables();
	}

	private boolean isArrayIndexesInvariant(ArrayAccess arrayAccess) {
		// Checks this level's index, then walks into the array expression while it is another
		// access. For a[i][0] the index 0 is checked first, then i. The base name a itself is
		// never checked.
		if (isInvariantVariable(arrayAccess.getIndex())) {
			if (arrayAccess.getArray() instanceof ArrayAccess) {
				return isArrayIndexesInvariant((ArrayAccess) arrayAccess.getArray());
			} else {
				return true;
			}
		}
		return false;
	}

	private boolean isInvariantVariable(Expression exp) {
		// Literal indices such as 0 in a[0] count as invariant.
		if (isConstantValue(exp))
			return true;
		if (exp instanceof InfixExpression) {
			InfixExpression infixExpression = (InfixExpression) exp;
			// Every operand must be invariant, including the third and later ones JDT stores in
			// extendedOperands, as for i + 1 + k.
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
			// An element read is matched by its toString() text, such as b[0], so only that exact
			// text in the set makes it invariant.
			String arrayName = access.toString();
			if (_blockInvariantVariables.contains(arrayName))
				return true;
			else
				return false;
		}

		if (exp instanceof ArrayCreation) {
			// An array creation counts only as a declaration initializer whose declared name is in
			// the set.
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
		// A missing expression yields false rather than failing the checks below.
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
}
