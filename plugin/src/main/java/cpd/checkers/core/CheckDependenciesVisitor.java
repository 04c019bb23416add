/*
 * Checks whether a subtree holds at least two plain assignments that do not depend on each other.
 * Each = raises m_nExpressionCounter and adds its left text to m_lValues and its right operands to
 * m_rValues. Compound assignments, ++ and -- each set a flag and abort the walk, which makes the
 * result false. CreateNewVisitor supplies fresh instances, so the count and the sets start empty
 * for each check.
 */
package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTArraySubscriptExpression;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;

public class CheckDependenciesVisitor extends CheckVisitor {

	OperandsSet m_lValues;
	OperandsSet m_rValues;
	Boolean m_bCompoundAssignmentUsed;
	Boolean m_bUnaryExpressionUsed;
	/**
	 * The constructor does not set this, so it starts at the int default of 0; only plain = raises
	 * it.
	 */
	int m_nExpressionCounter;

	public CheckDependenciesVisitor() {
		this.shouldVisitExpressions = true;
		this.shouldVisitStatements = true;
		m_bCompoundAssignmentUsed = false;
		m_bUnaryExpressionUsed = false;
		m_lValues = new OperandsSet();
		m_rValues = new OperandsSet();
	}

	public int visit(IASTExpression expression) {

		if (expression instanceof IASTBinaryExpression) {
			IASTBinaryExpression BinaryExp = (IASTBinaryExpression) expression;
			if (COperatorGroup.IsAssignmentOperator(BinaryExp.getOperator())) {
				m_nExpressionCounter++;
				m_lValues.add(BinaryExp.getOperand1().getRawSignature());
				// A single-child right side or an array element is stored as its raw text; any
				// other right side is handed to ExpressionExtractor, which collects into
				// m_rValues.
				if (BinaryExp.getOperand2().getChildren().length != 1
						&& !(BinaryExp.getOperand2() instanceof IASTArraySubscriptExpression))

				{
					ExpressionExtractor ExtractorVisitor = new ExpressionExtractor(
							m_rValues);
					BinaryExp.getOperand2().accept(ExtractorVisitor);
				} else
					m_rValues.add(BinaryExp.getOperand2().getRawSignature());
				
			}

			else if (COperatorGroup.IsCompoundAssignmentOperator(BinaryExp
					.getOperator())) {
				m_bCompoundAssignmentUsed = true;
				return ASTVisitor.PROCESS_ABORT;
			}

		} else if (expression instanceof IASTUnaryExpression) {
			IASTUnaryExpression UnaryExp = (IASTUnaryExpression) expression;
			int nOperType = UnaryExp.getOperator();
			if (COperatorGroup.IsUnaryModifier(nOperType)) {

				// ++ and -- both read and write their operand, so either one counts as a
				// dependency and fails the check.
				m_bUnaryExpressionUsed = true;
				return ASTVisitor.PROCESS_ABORT;
			}

		}

		return ASTVisitor.PROCESS_CONTINUE;

	}

	public int visit(IASTStatement stmt) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	@Override
	public CheckVisitor CreateNewVisitor() {
		return new CheckDependenciesVisitor();
	}

	private Boolean IsDependencyFree() {

		OperandsSet intersection = OperandsSet.intersection(m_lValues,
				m_rValues);
		// For example, a = b; c = d; gives a count of 2 with no overlap, so true; a lone a = b;
		// gives a count of 1, so false; a = b; c = a; writes and reads a, so false.
		if (intersection.isEmpty() && !m_bCompoundAssignmentUsed
				&& !m_bUnaryExpressionUsed && m_nExpressionCounter > 1)
			return true;

		return false;
	}

	@Override
	public Boolean IsHaving() {
		return IsDependencyFree();
	}

}
