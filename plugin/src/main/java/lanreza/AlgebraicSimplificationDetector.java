package lanreza;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.NumberLiteral;

import utils.CommentTypes;

/**
 * Marks infix expressions that can be written simpler: operands that change nothing (x + 0,
 * x * 1, b && true, ...), operands that decide the result (x * 0, b || true, ...) and literal
 * operands that fold into one (i + 1 + 6 is i + 7). The marker ends with the simpler text.
 */
public class AlgebraicSimplificationDetector extends BaseCommentDetector {

	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, CommentTypes.ALGEBRIC_SIMLIFICATION);
	}

	/**
	 * Uses the same critical-method gate as the base class, but the marker also carries the
	 * simpler text.
	 */
	protected void placeProblemMarker(int position, int length, MarkerCreator marker, String additionalComment) {
		if (isInsideCriticalFunction())
			marker.placeProblem(position, length, CommentTypes.ALGEBRIC_SIMLIFICATION, additionalComment);
	}

	/**
	 * Unlike the base class, every infix expression is checked, not only those in assignments.
	 */
	@Override
	public boolean visit(InfixExpression node) {
		String simplified = simplify(node);
		if (simplified != null) {
			placeProblemMarker(node.getStartPosition(), node.getLength(), getMarker(), simplified);
		}
		return true;
	}

	/**
	 * @return the simpler text of the expression, or null when there is none
	 */
	private String simplify(InfixExpression node) {
		InfixExpression.Operator operator = node.getOperator();
		List<Expression> operands = new ArrayList<Expression>();
		operands.add(node.getLeftOperand());
		operands.add(node.getRightOperand());
		for (Object extended : node.extendedOperands()) {
			operands.add((Expression) extended);
		}

		// For & and | on integers no operand is a boolean literal, so the result is null.
		if (operator == InfixExpression.Operator.CONDITIONAL_AND || operator == InfixExpression.Operator.AND) {
			return simplifyBoolean(operands, operator, false);
		}
		if (operator == InfixExpression.Operator.CONDITIONAL_OR || operator == InfixExpression.Operator.OR) {
			return simplifyBoolean(operands, operator, true);
		}

		// A String + is a concatenation, not a sum.
		ITypeBinding type = node.resolveTypeBinding();
		// An unresolved type, with a null binding, is still treated as numeric.
		if (type != null && !type.isPrimitive()) {
			return null;
		}
		if (operator == InfixExpression.Operator.PLUS) {
			return fold(operands, operator, 0);
		}
		if (operator == InfixExpression.Operator.TIMES) {
			for (Expression operand : operands) {
				// Only an integer token 0 counts; 0.0 is not read as a literal.
				if (Long.valueOf(0).equals(literalValue(operand))) {
					return "0";
				}
			}
			return fold(operands, operator, 1);
		}
		// x - 0 and x / 1 keep only x; the order of these operators matters, so nothing folds.
		if (operands.size() == 2 && (operator == InfixExpression.Operator.MINUS
				&& Long.valueOf(0).equals(literalValue(operands.get(1)))
				|| operator == InfixExpression.Operator.DIVIDE
				&& Long.valueOf(1).equals(literalValue(operands.get(1))))) {
			return operands.get(0).toString();
		}
		return null;
	}

	/**
	 * Folds the integer literals of a sum or product into one, and drops it when it is the
	 * identity of the operator.
	 */
	private String fold(List<Expression> operands, InfixExpression.Operator operator, long identity) {
		List<String> others = new ArrayList<String>();
		long value = identity;
		int literals = 0;
		// For i + 1 + 6, others is [i], value is 7 and literals is 2, giving "i + 7"; 2 + 3 gives
		// "5".
		for (Expression operand : operands) {
			Long literal = literalValue(operand);
			if (literal == null) {
				others.add(operand.toString());
			} else {
				literals++;
				// Long arithmetic wraps on overflow without any error.
				value = operator == InfixExpression.Operator.PLUS ? value + literal : value * literal;
			}
		}
		if (literals == 0) {
			return null;
		}
		if (others.isEmpty()) {
			// A single literal with nothing else is already as simple as it can be.
			return literals > 1 ? String.valueOf(value) : null;
		}
		// x + 0 keeps only x, while x + 5 has one literal and nothing to fold, so it gives null.
		if (value != identity) {
			if (literals < 2) {
				return null;
			}
			others.add(String.valueOf(value));
		}
		return join(others, operator);
	}

	/**
	 * b && true and b || false keep b; b && false is false and b || true is true.
	 */
	private String simplifyBoolean(List<Expression> operands, InfixExpression.Operator operator, boolean deciding) {
		List<String> others = new ArrayList<String>();
		for (Expression operand : operands) {
			if (operand instanceof BooleanLiteral) {
				if (((BooleanLiteral) operand).booleanValue() == deciding) {
					return String.valueOf(deciding);
				}
			} else {
				others.add(operand.toString());
			}
		}
		// No literal at all, or only non-deciding literals, leaves nothing to simplify.
		if (others.size() == operands.size() || others.isEmpty()) {
			return null;
		}
		return join(others, operator);
	}

	private String join(List<String> operands, InfixExpression.Operator operator) {
		// An operator prints as its symbol, so ["i", "7"] with PLUS joins to "i + 7".
		return String.join(" " + operator + " ", operands);
	}

	/**
	 * @return the value of an integer literal, or null for any other operand
	 */
	private Long literalValue(Expression operand) {
		if (!(operand instanceof NumberLiteral)) {
			return null;
		}
		try {
			// getToken is the source text, so 5L, 0x1F and 1.5 fail to parse and count as
			// non-literals.
			return Long.valueOf(((NumberLiteral) operand).getToken());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
