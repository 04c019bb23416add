/*
 * Collects the targets written inside a block: assignment left sides, postfix operands and ++/--
 * prefix operands. Simple names are stored by identifier and array elements by their text, such as
 * a[i]; other targets are ignored and duplicates are kept.
 */
package utils;

import java.util.ArrayList;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;

public class BlockVariantVariablesDetector extends ASTVisitor {
	ArrayList<String> _variables = new ArrayList<String>();

	/**
	 * Any assignment operator counts, plain = as well as compound forms such as +=.
	 */
	@Override
	public boolean visit(Assignment node) {
		Expression exp = node.getLeftHandSide();
		findVariantVariables(exp);
		
		return super.visit(node);
	}

	@Override
	public boolean visit(PostfixExpression node) {
		Expression exp = node.getOperand();
		findVariantVariables(exp);
		return super.visit(node);
	}

	@Override
	public boolean visit(PrefixExpression node) {
		Expression exp = node.getOperand();
		// Only ++ and -- change the operand; -x, +x, !x and ~x read it.
		if (node.getOperator() == PrefixExpression.Operator.INCREMENT
				|| node.getOperator() == PrefixExpression.Operator.DECREMENT)
			findVariantVariables(exp);
		return super.visit(node);
	}

	public ArrayList<String> get_variables() {
		return _variables;
	}

	/**
	 * A field access or qualified name matches neither test and records nothing.
	 */
	private void findVariantVariables(Expression exp) {
		if (exp instanceof SimpleName) {
			SimpleName sName = (SimpleName) exp;
			_variables.add(sName.getIdentifier());
		}
		if(exp instanceof ArrayAccess){
			ArrayAccess arr = (ArrayAccess)exp;
			_variables.add(arr.toString());
		}
	}

}
