package lanreza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * Flags loops whose body holds more than one independent assignment. Name lists and rows are
 * shared by nested loops and are reset only when the outermost loop is entered or left.
 */
public class LoopDistributionDetector extends BaseCommentDetector {
	int _loopCounter = 0;
	ArrayList<String> _loopIterator = new ArrayList<String>();
	List<Expression> tmp = new ArrayList<Expression>();
	List<String> l_variables = new ArrayList<String>();
	List<String> r_variables = new ArrayList<String>();
	/**
	 * Key is the assignment's source text and the value is the names it writes and reads. Two
	 * identical assignment texts share one key, so the later one replaces the earlier.
	 */
	Map<String, List<String>> non_d_rows = new HashMap<String, List<String>>();
	List<String> non_d_variables = new ArrayList<String>();
	List<String> tmp1 = new ArrayList<String>();
	/**
	 * Loop-variable names from for updaters are excluded from the read and write lists, so the
	 * counter alone never links two rows.
	 */
	List<String> for_updaters = new ArrayList<String>();


	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		// Rows still left in non_d_rows are handed to the marker along with the position.
		getMarker().placeProblem11(position, length, 19, non_d_rows);
	}

	protected void placeProblemMarker(int position, int length,
			MarkerCreator marker) {
		if (isInsideCriticalFunction())
			marker.placeProblem(position, length, 19);
	}

	@Override
	public boolean visit(Assignment node) {
		Expression expNodeL = node.getLeftHandSide();
		Expression expNodeR = node.getRightHandSide();
		List<String> tmpV = new ArrayList<String>();
		// An array access is reduced to its array name, so a[i] and a[j] count as the same
		// variable.
		if (node.getLeftHandSide() instanceof ArrayAccess) {
			ArrayAccess expr = (ArrayAccess) node.getLeftHandSide();
			expNodeL = expr.getArray();
		}
		if (node.getRightHandSide() instanceof ArrayAccess) {
			ArrayAccess expr = (ArrayAccess) node.getRightHandSide();
			expNodeR = expr.getArray();
		}
		String test1 = expNodeL.toString();
		l_variables.add(test1);
		tmpV.add(test1);
		tmp.add(expNodeL);

		String test2 = expNodeR.toString();
		// Only a plain name or an infix expression on the right contributes names to this row;
		// calls, literals and other forms add none.
		if (expNodeR instanceof SimpleName) {
			r_variables.add(test2);
			tmpV.add(test2);
			tmp.add(expNodeR);
		} else if (expNodeR instanceof InfixExpression) {
			InfixExpression exp = (InfixExpression) expNodeR;
			addInfix(exp, tmpV);
		}

		// tmp1 is recomputed as the names both written and read so far. A name in this set ties
		// together the rows that mention it.
		tmp1.clear();
		tmp1.addAll(l_variables);
		tmp1.retainAll(r_variables);

		// Must come after the right side is collected, because tmpV is the row's full name set.
		non_d_rows.put(node.toString(), tmpV);
		super.visit(node);
		return true;
	}

	public void addInfix(Expression exp, List<String> tmpV1) {
		if (exp instanceof InfixExpression) {
			InfixExpression infixExpression = (InfixExpression) exp;
			Expression expNodeL = infixExpression.getLeftOperand();
			Expression expNodeR = infixExpression.getRightOperand();
			if (infixExpression.getLeftOperand() instanceof ArrayAccess) {
				ArrayAccess expr = (ArrayAccess) infixExpression
						.getLeftOperand();
				expNodeL = expr.getArray();
			}
			if (infixExpression.getRightOperand() instanceof ArrayAccess) {
				ArrayAccess expr = (ArrayAccess) infixExpression
						.getRightOperand();
				expNodeR = expr.getArray();
			}
			// Recursion descends nested infix operands and extended operands, as in a + b + c,
			// collecting each leaf name.
			addInfix(expNodeL, tmpV1);
			addInfix(expNodeR, tmpV1);
			List temp = infixExpression.extendedOperands();
			for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
				Expression curExp = (Expression) iterator.next();
				addInfix(curExp, tmpV1);
			}
		}
		if (exp instanceof SimpleName) {
			Expression curExp = exp;
			String test3 = curExp.toString();
			r_variables.add(test3);
			tmpV1.add(test3);
			tmp.add(curExp);
		}

	}

	@Override
	public boolean visit(InfixExpression node) {
		Expression left = node.getLeftOperand();
		Expression right = node.getRightOperand();
		String test3 = left.toString();
		if (node.getLeftOperand() instanceof ArrayAccess) {
			ArrayAccess expr = (ArrayAccess) node.getLeftOperand();
			left = expr.getArray();
			test3 = left.toString();
		}
		if (node.getRightOperand() instanceof ArrayAccess) {
			ArrayAccess expr = (ArrayAccess) node.getRightOperand();
			right = expr.getArray();
		}
		r_variables.add(test3);
		tmp.add(left);
		test3 = right.toString();
		r_variables.add(test3);
		tmp.add(right);
		tmp1.clear();
		tmp1.addAll(l_variables);
		tmp1.retainAll(r_variables);
		return true;
	}

	@Override
	public boolean visit(MethodInvocation node) {
		// Arguments are recorded as read by their full text, so only a bare name argument can
		// match a written name.
		for (Iterator iterator = node.arguments().iterator(); iterator
				.hasNext();)
			r_variables.add(iterator.next().toString());
		return true;
	}

	@Override
	public boolean visit(PrefixExpression node) {
		Expression expr = node.getOperand();
		String test3 = expr.toString();
		if (node.getOperator() == PrefixExpression.Operator.INCREMENT
				|| node.getOperator() == PrefixExpression.Operator.DECREMENT) {
			r_variables.add(test3);
			l_variables.add(test3);
			// Increments record the operand as both written and read. Loop counters are then
			// filtered out again.
			r_variables.removeAll(for_updaters);
			l_variables.removeAll(for_updaters);
			tmp.add(expr);
			tmp1.clear();
			tmp1.addAll(l_variables);
			tmp1.retainAll(r_variables);
			return true;
		}
		return true;
	}

	@Override
	public boolean visit(PostfixExpression node) {
		Expression expr = node.getOperand();
		String test3 = expr.toString();
		r_variables.add(test3);
		l_variables.add(test3);
		r_variables.removeAll(for_updaters);
		l_variables.removeAll(for_updaters);
		tmp.add(expr);
		tmp1.clear();
		tmp1.addAll(l_variables);
		tmp1.retainAll(r_variables);
		return true;
	}

	@Override
	public boolean visit(VariableDeclarationFragment node) {
		l_variables.add(node.getName().toString());
		return true;
	}

	public boolean visit(ForStatement node) {

		_loopCounter++;
		char c = '\0';
		// takes the loop variable's first character from the updater list text, e.g. "[i++]" or "[++i]"
		if (!node.updaters().isEmpty()
				&& node.updaters().get(0) instanceof PostfixExpression) {
			// Only the first character is kept, so an updater idx++ records "i".
			c = node.updaters().toString().charAt(1);
		} else if (!node.updaters().isEmpty()
				&& node.updaters().get(0) instanceof PrefixExpression) {
			c = node.updaters().toString().charAt(3);
		}
		String ch = Character.toString(c);
		// Resetting only on the outermost loop lets an inner loop's assignments count toward the
		// enclosing loop.
		if (_loopCounter == 1) {
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
			for_updaters.clear();
			non_d_rows.clear();
		}
		// An empty or non-increment updater list records the NUL character, which matches no name.
		for_updaters.add(ch);
		return true;
	}

	public void endVisit(ForStatement node) {
		int start = node.getStartPosition();
		// Marker length 3 spans the "for" keyword at the loop start.
		int end = 3;
		if (!tmp1.isEmpty() || tmp1.size() <= 1) {

			// Every row touching a shared name is dropped, and this removal also shrinks the
			// shared map seen by enclosing loops. Whatever remains has no name in common with the
			// written-and-read set.
			for (Iterator iterator = tmp1.iterator(); iterator.hasNext();) {
				String st = iterator.next().toString();
				Iterator<Map.Entry<String, List<String>>> iter = non_d_rows
						.entrySet().iterator();
				while (iter.hasNext()) {
					java.util.Map.Entry<String, List<String>> entry = iter
							.next();
					if (entry.getValue().contains(st)) {
						iter.remove();
					}
				}

			}
			// One remaining row alone is not flagged; a marker needs at least two.
			if (!non_d_rows.isEmpty() && non_d_rows.size() > 1) {
				placeProblemMarkerSpecific(start, end);
			}

		} else {
			placeProblemMarkerSpecific(start, end);
		}
		// The counter must be decremented before the zero check, so state is cleared exactly when
		// the outermost loop ends.
		_loopCounter--;
		if (_loopCounter == 0) {
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
			for_updaters.clear();
			non_d_rows.clear();
		}

	}

	public boolean visit(WhileStatement node) {
		_loopCounter++;
		if (_loopCounter == 1) {
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
			non_d_rows.clear();
		}
		return true;
	}

	public void endVisit(WhileStatement node) {
		int start = node.getStartPosition();
		// Marker length 5 spans the "while" keyword.
		int end = 5;
		if (!tmp1.isEmpty() || tmp1.size() <= 1) {

			for (Iterator iterator = tmp1.iterator(); iterator.hasNext();) {
				String st = iterator.next().toString();
				Iterator<Map.Entry<String, List<String>>> iter = non_d_rows
						.entrySet().iterator();
				while (iter.hasNext()) {
					java.util.Map.Entry<String, List<String>> entry = iter
							.next();
					if (entry.getValue().contains(st)) {
						iter.remove();
					}
				}

			}
			if (!non_d_rows.isEmpty() && non_d_rows.size() > 1) {
				placeProblemMarkerSpecific(start, end);
			}

		} else {
			placeProblemMarkerSpecific(start, end);
		}
		_loopCounter--;
		if (_loopCounter == 0) {
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
			non_d_rows.clear();
		}
	}

	public boolean visit(DoStatement node) {
		_loopCounter++;
		if (_loopCounter == 1) {
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
			non_d_rows.clear();
		}
		return true;
	}

	public void endVisit(DoStatement node) {
		int start = node.getStartPosition();
		// Marker length 2 spans the "do" keyword.
		int end = 2;
		if (!tmp1.isEmpty() || tmp1.size() <= 1) {

			for (Iterator iterator = tmp1.iterator(); iterator.hasNext();) {
				String st = iterator.next().toString();
				Iterator<Map.Entry<String, List<String>>> iter = non_d_rows
						.entrySet().iterator();
				while (iter.hasNext()) {
					java.util.Map.Entry<String, List<String>> entry = iter
							.next();
					if (entry.getValue().contains(st)) {
						iter.remove();
					}
				}

			}
			if (!non_d_rows.isEmpty() && non_d_rows.size() > 1) {
				placeProblemMarkerSpecific(start, end);
			}

		} else {
			placeProblemMarkerSpecific(start, end);
		}
		_loopCounter--;
		if (_loopCounter == 0) {
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
			non_d_rows.clear();
		}
	}
}
