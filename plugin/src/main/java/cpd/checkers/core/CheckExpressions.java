/*
 * Reports whether a subtree holds exactly one plain assignment and no compound assignment, ++ or
 * --. Each = raises nExpressionCounter; any modifier forces the count to 2 and aborts the walk, so
 * IsHaving, which tests for a count of exactly 1, can no longer be true.
 */
package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;

public class CheckExpressions extends CheckVisitor {

	private int nExpressionCounter;

	public CheckExpressions() {
		this.shouldVisitExpressions = true;
		this.shouldVisitStatements = true;
		nExpressionCounter = 0;
	}

	public int visit(IASTExpression expression) {
		if (expression instanceof IASTBinaryExpression) {
			int nOperatorType = ((IASTBinaryExpression) expression).getOperator();

			if (COperatorGroup.IsAssignmentOperator(nOperatorType)) {
				nExpressionCounter++;
			} else if (COperatorGroup
					.IsCompoundAssignmentOperator(nOperatorType)) {
				// Any value other than 1 would work here; it keeps a lone x += 1 from passing as
				// the single expression.
				nExpressionCounter = 2;
				return ASTVisitor.PROCESS_ABORT;
			}

		} else if (expression instanceof IASTUnaryExpression) {
			IASTUnaryExpression UnaryExp = (IASTUnaryExpression) expression;
			int nOperType = UnaryExp.getOperator();
			if (COperatorGroup.IsUnaryModifier(nOperType)) {
				nExpressionCounter = 2;
				return ASTVisitor.PROCESS_ABORT;
			}

		}

		return ASTVisitor.PROCESS_CONTINUE;

	}

	@Override
	public CheckVisitor CreateNewVisitor() {
		return new CheckExpressions();
	}

	/**
	 * For example, x = y + 1; gives 1, so true; x = 1; y = 2; gives 2, so false; a subtree with no
	 * assignment gives 0, so false.
	 */
	public Boolean IsHavingOnlyOneExpression() {
		if (nExpressionCounter == 1)
			return true;
		else
			return false;
	}

	@Override
	public Boolean IsHaving() {
		return IsHavingOnlyOneExpression();
	}

}
