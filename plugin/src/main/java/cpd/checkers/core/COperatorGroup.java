/*
 * Classifies CDT operator codes for the checkers: it tells plain assignment, compound assignment
 * and increment/decrement apart, and gives the symbol a compound assignment applies. Each method
 * is a stateless switch on an int. The binary methods expect codes from
 * IASTBinaryExpression.getOperator, and IsUnaryModifier expects codes from
 * IASTUnaryExpression.getOperator, because each interface numbers its own operators, so a code
 * only has meaning together with its expression type.
 */
package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;

public class COperatorGroup {

	/**
	 * Returns true for the ten compound forms *=, /=, %=, +=, -=, <<=, >>=, &=, ^= and |=, and
	 * false for every other code, including plain =.
	 */
	public static Boolean IsCompoundAssignmentOperator(int nOperatorType) {

		Boolean bRetVal = false;

		switch (nOperatorType) {
		case IASTBinaryExpression.op_multiplyAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_divideAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_moduloAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_plusAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_minusAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_shiftLeftAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_shiftRightAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_binaryAndAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_binaryXorAssign: {
			bRetVal = true;
			break;
		}
		case IASTBinaryExpression.op_binaryOrAssign: {
			bRetVal = true;
			break;
		}
		default: {
			bRetVal = false;
			break;
		}
		}
		return bRetVal;
	}

	/**
	 * Returns true only for plain =, so callers test compound forms separately through
	 * IsCompoundAssignmentOperator.
	 */
	public static Boolean IsAssignmentOperator(int nOperatorType) {

		Boolean bRetVal = false;

		switch (nOperatorType) {
		case IASTBinaryExpression.op_assign: {
			bRetVal = true;
			break;
		}
		default: {
			bRetVal = false;
			break;
		}
		}
		return bRetVal;
	}

	/**
	 * Returns the operator without its trailing =, so op_shiftLeftAssign gives "<<" and
	 * op_plusAssign gives "+"; any other code, including plain =, gives an empty string rather
	 * than null.
	 */
	public static String CompoundAssignmentToString(int nOperatorType) {
		String bRetVal;

		switch (nOperatorType) {
		case IASTBinaryExpression.op_multiplyAssign: {
			bRetVal = new String("*");
			break;
		}
		case IASTBinaryExpression.op_divideAssign: {
			bRetVal = new String("/");
			break;
		}
		case IASTBinaryExpression.op_moduloAssign: {
			bRetVal = new String("%");
			break;
		}
		case IASTBinaryExpression.op_plusAssign: {
			bRetVal = new String("+");
			break;
		}
		case IASTBinaryExpression.op_minusAssign: {
			bRetVal = new String("-");
			break;
		}
		case IASTBinaryExpression.op_shiftLeftAssign: {
			bRetVal = new String("<<");
			break;
		}
		case IASTBinaryExpression.op_shiftRightAssign: {
			bRetVal = new String(">>");
			break;
		}
		case IASTBinaryExpression.op_binaryAndAssign: {
			bRetVal = new String("&");
			break;
		}
		case IASTBinaryExpression.op_binaryXorAssign: {
			bRetVal = new String("^");
			break;
		}
		case IASTBinaryExpression.op_binaryOrAssign: {
			bRetVal = new String("|");
			break;
		}
		default: {
			bRetVal = new String("");
			break;
		}
		}
		return bRetVal;

	}

	/**
	 * Returns true for ++ and -- in both prefix and postfix form; other unary operators, such as
	 * unary minus, give false.
	 */
	public static Boolean IsUnaryModifier(int nOperatorType) {

		Boolean bRetVal = false;

		switch (nOperatorType) {
		case IASTUnaryExpression.op_prefixIncr: {
			bRetVal = true;
			break;
		}
		case IASTUnaryExpression.op_postFixIncr: {
			bRetVal = true;
			break;
		}
		case IASTUnaryExpression.op_prefixDecr: {
			bRetVal = true;
			break;
		}
		case IASTUnaryExpression.op_postFixDecr: {
			bRetVal = true;
			break;
		}

		default: {
			bRetVal = false;
			break;
		}
		}
		return bRetVal;
	}

}
