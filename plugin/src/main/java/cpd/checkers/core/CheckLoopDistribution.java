/*
 * Looks for chains of plain assignments in which a later assignment reads a value that an earlier
 * one wrote, so the intermediate variable can be bypassed. m_OperandsHashMap maps each assigned
 * left side to the operands its value came from. When a right-side operand is already a key, it is
 * replaced by that key's operands and recorded in m_setDiscarded. IsHaving is true after at least
 * one replacement, provided no left side is among the collected right operands and no compound
 * assignment, ++ or -- was seen. ExtraInfo then lists the replaced operands.
 */
package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTArraySubscriptExpression;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;

public class CheckLoopDistribution extends CheckVisitor {

	OperandsSet m_lValues;
	OperandsSet m_rValues;
	OperandsDependencyHash m_OperandsHashMap;
	Boolean m_bIsTransitivityFound;
	Boolean m_bCompoundAssignmentUsed;
	Boolean m_bUnaryExpressionUsed;
	OperandsSet m_setDiscarded;

	public CheckLoopDistribution() {
		this.shouldVisitExpressions = true;
		this.shouldVisitStatements = true;
		m_lValues = new OperandsSet();
		m_rValues = new OperandsSet();

		m_OperandsHashMap = new OperandsDependencyHash();
		m_bIsTransitivityFound = false;

		m_bCompoundAssignmentUsed = false;
		m_bUnaryExpressionUsed = false;

		m_setDiscarded = new OperandsSet();
	}

	public int visit(IASTExpression expression) {
		String operand1 = new String();
		String operand2 = new String();
		OperandsSet operand2set = new OperandsSet();

		if (expression instanceof IASTBinaryExpression) {
			IASTBinaryExpression BinaryExp = (IASTBinaryExpression) expression;
			int nOperatorType = BinaryExp.getOperator();
			if (COperatorGroup.IsAssignmentOperator(nOperatorType)) {
				operand1 = BinaryExp.getOperand1().getRawSignature();
				m_lValues.add(operand1);
				if (BinaryExp.getOperand2().getChildren().length != 1
						&& !(BinaryExp.getOperand2() instanceof IASTArraySubscriptExpression))

				{
					ExpressionExtractor ExtractorVisitor = new ExpressionExtractor(
							operand2set);
					BinaryExp.getOperand2().accept(ExtractorVisitor);
				} else {
					operand2 = BinaryExp.getOperand2().getRawSignature();
					operand2set.add(operand2);
				}

				// operand2set is set of operands in the right part of
				// BinaryExpression, we should look if some of them already
				// exists in
				// m_OperandsHashMap and replace with their dependancies

				OperandsSet it = (OperandsSet) operand2set.clone();

				// For example, t = a; x = t; first maps t to {a}; the operand t of the second
				// assignment is a key, so it becomes {a}, t is recorded as discarded, and
				// transitivity is set. Stored values are already substituted, so the chain t = a;
				// u = t; x = u; also resolves x to {a}.
				for (String str : it) {
					if (m_OperandsHashMap.get(str) != null) {
						operand2set.remove(str);
						operand2set.addAll(m_OperandsHashMap.get(str));
						m_bIsTransitivityFound = true;

						m_setDiscarded.add(str);
					}
				}

				// add operand2set to m_rValues for future analysis
				m_rValues.addAll(operand2set);

				// add operand1 = operand2set to hash for future analysis
				m_OperandsHashMap.put(operand1, operand2set);

				return PROCESS_CONTINUE;
			} else if (COperatorGroup.IsCompoundAssignmentOperator(nOperatorType))

			{
				m_bCompoundAssignmentUsed = true;
				return ASTVisitor.PROCESS_ABORT;
			}

		} else if (expression instanceof IASTUnaryExpression) {
			IASTUnaryExpression UnaryExp = (IASTUnaryExpression) expression;
			int nOperType = UnaryExp.getOperator();
			if (COperatorGroup.IsUnaryModifier(nOperType)) {

				m_bUnaryExpressionUsed = true;
				return ASTVisitor.PROCESS_ABORT;
			}

		}

		return ASTVisitor.PROCESS_CONTINUE;

	}

	public int visit(IASTStatement stmt) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	Boolean IsDistributional() {
		// the criterea or distributional loop is that
		// Intersection of
		// follow exps is empty and
		// and at least one Transitivity in current function expressions
		OperandsSet intersection = OperandsSet.intersection(m_lValues,
				m_rValues);
		// t = a; x = t; passes, with lValues {t, x} and rValues {a}. t = a; a = t; fails, because
		// after substitution a is both written and read. t = a; x = b; fails, because no
		// substitution happened.
		if (intersection.isEmpty() && m_bIsTransitivityFound
				&& !m_bCompoundAssignmentUsed && !m_bUnaryExpressionUsed)
			return true;

		return false;

	}

	@Override
	CheckVisitor CreateNewVisitor() {
		return new CheckLoopDistribution();

	}

	@Override
	Boolean IsHaving() {
		return IsDistributional();
	}

	/**
	 * The text is a leading newline, the message, then the toString form of m_setDiscarded; the
	 * marker code shown here adds it after the error id and a newline.
	 */
	@Override
	public String ExtraInfo() {
		String strMsg = new String();
		strMsg = "\nIn this case you can discard ";
		return strMsg + m_setDiscarded.toString();
	}

}
