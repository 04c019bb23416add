/*
 * Checks whether the plain assignments in a subtree are free of dependencies between them. Each =
 * adds the text of its left side to m_lValues and its right-side operands to m_rValues. IsHaving
 * is true when the two sets share nothing and no compound assignment was seen. A compound
 * assignment aborts the walk. CreateNewVisitor supplies a new instance, so each check starts with
 * empty sets.
 */
package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTArraySubscriptExpression;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTIfStatement;
import org.eclipse.cdt.core.dom.ast.IASTStatement;

public class CheckDependenciesPeelingVisitor extends CheckVisitor {

	OperandsSet m_lValues;
	OperandsSet m_rValues;
	Boolean m_bCompoundAssignmentUsed;

	private int m_IfCounter;

	public CheckDependenciesPeelingVisitor() {
		m_IfCounter = 0;
		this.shouldVisitExpressions = true;
		this.shouldVisitStatements = true;
		m_bCompoundAssignmentUsed = false;
		m_lValues = new OperandsSet();
		m_rValues = new OperandsSet();
	}

	public int visit(IASTExpression expression) {

		if (expression instanceof IASTBinaryExpression) {
			IASTBinaryExpression BinaryExp = (IASTBinaryExpression) expression;
			if (COperatorGroup.IsAssignmentOperator(BinaryExp.getOperator())) {
				m_lValues.add(BinaryExp.getOperand1().getRawSignature());
				// A right side with exactly one child, such as the name b in x = b, or an array
				// element such as a[i], is added whole as its raw text; any other right side is
				// walked by ExpressionExtractor, which collects into m_rValues.
				if (BinaryExp.getOperand2().getChildren().length != 1
						&& !(BinaryExp.getOperand2() instanceof IASTArraySubscriptExpression)) {
					ExpressionExtractor ExtractorVisitor = new ExpressionExtractor(
							m_rValues);
					BinaryExp.getOperand2().accept(ExtractorVisitor);
				} else
					m_rValues.add(BinaryExp.getOperand2().getRawSignature());

			} else if (COperatorGroup.IsCompoundAssignmentOperator(BinaryExp
					.getOperator())) {

				// Aborting leaves the sets partly filled, but this flag alone is enough to make
				// IsHaving false.
				m_bCompoundAssignmentUsed = true;
				return ASTVisitor.PROCESS_ABORT;
			}

		}

		return ASTVisitor.PROCESS_CONTINUE;

	}

	public int visit(IASTStatement stmt) {
		// An if is a statement, so it is counted here. The first one continues into its condition
		// and branches, where the expression checks run; from the second on, an if does too.
		if (stmt instanceof IASTIfStatement) {
			m_IfCounter++;

			if (m_IfCounter < 2) {
				return ASTVisitor.PROCESS_CONTINUE;
			}
		}
		return ASTVisitor.PROCESS_CONTINUE;
	}

	@Override
	public CheckVisitor CreateNewVisitor() {
		return new CheckDependenciesPeelingVisitor();
	}

	/**
	 * For example, a = b; c = d; gives {a, c} and {b, d}, which share nothing, so the result is
	 * true; a = b; b = c; shares b, so it is false; a subtree with no assignment also gives true.
	 */
	private Boolean IsDependencyFree() {

		OperandsSet intersection = OperandsSet.intersection(m_lValues,
				m_rValues);
		if (intersection.isEmpty() && !m_bCompoundAssignmentUsed)
			return true;

		return false;
	}

	@Override
	public Boolean IsHaving() {
		return IsDependencyFree();
	}

	void setM_IfCounter(int m_IfCounter) {
		this.m_IfCounter = m_IfCounter;
	}

	int getM_IfCounter() {
		return m_IfCounter;
	}

}
