/*
 * Visits expressions and, for each binary expression, adds the raw text of either operand to the
 * caller's OperandsSet. An operand is added when it is an array subscript or has exactly one child
 * node. A nested binary operand such as a*b has two children, so it is not added itself, although
 * its own operands are added when the visitor reaches it. The set is filled across the whole
 * traversal.
 */
package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTArraySubscriptExpression;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpression;

public class ExpressionExtractor    extends ASTVisitor
{
	/**
	 * Shared with the caller, which reads the collected operand texts after traversal.
	 */
	private OperandsSet m_rValues;
	
	public ExpressionExtractor(OperandsSet rValues  )
	{	
		m_rValues=rValues;
		
		shouldVisitExpressions = true;

	}
	public int visit (IASTExpression expression)
	{
		if (expression instanceof IASTBinaryExpression )
		{
			IASTBinaryExpression BinaryExp = (IASTBinaryExpression) expression;
			IASTExpression operand1 =BinaryExp.getOperand1();
			IASTExpression operand2 =BinaryExp.getOperand2();
			
			if(1==operand1.getChildren().length ||
			   operand1 instanceof IASTArraySubscriptExpression 
				)
			{
				m_rValues.add(operand1.getRawSignature());
				
			}
			if(1==operand2.getChildren().length||
			   operand2 instanceof IASTArraySubscriptExpression
			   
				)
			{	
				m_rValues.add(operand2.getRawSignature());		
			}
		
		}		

		return PROCESS_CONTINUE;
	}
}
