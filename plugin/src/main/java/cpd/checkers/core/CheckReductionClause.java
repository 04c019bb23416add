package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;

public class CheckReductionClause extends CheckVisitor
{
	private int m_nExpressionCounter;
	private Boolean m_bHasAssigmentExpressions;
	private String  m_strVarName;
	private String  m_strOperator;
	private Boolean m_bUnaryExpressionUsed;
	
	public CheckReductionClause()
	{
		super();
		shouldVisitExpressions = true;
		shouldVisitStatements = true;
		m_nExpressionCounter = 0;
		m_bHasAssigmentExpressions=false;
		m_bUnaryExpressionUsed=false;
		m_strVarName = new String("");
		m_strOperator = new String(""); 
	}
	
	public int visit (IASTExpression expression)
	{
		if (expression instanceof IASTBinaryExpression )
		{
			int nOperatorType = ((IASTBinaryExpression)expression).getOperator();
			if (COperatorGroup.IsAssignmentOperator(nOperatorType))
			{
				m_bHasAssigmentExpressions=true;
				// PROCESS_SKIP stops descent into this assignment, so compound assignments nested
				// inside it are not counted.
				return PROCESS_SKIP;
			}
			if (COperatorGroup.IsCompoundAssignmentOperator(nOperatorType))
			{
				m_nExpressionCounter++;
				// Only the first compound assignment is recorded; a second one raises the counter
				// to 2 and makes the check fail anyway.
				if (m_nExpressionCounter==1)
				{
					IASTBinaryExpression BinaryExp = (IASTBinaryExpression) expression;
					// For a*=A[i] the variable text is "a" and the operator is the compound
					// operator's text form.
					m_strVarName = BinaryExp.getOperand1().getRawSignature();
					m_strOperator= COperatorGroup.CompoundAssignmentToString(nOperatorType);
				}
			}
		}
		else  if (expression instanceof IASTUnaryExpression)
		{	
			IASTUnaryExpression UnaryExp = (IASTUnaryExpression)expression;
			int nOperType = UnaryExp.getOperator();
			if (COperatorGroup.IsUnaryModifier(nOperType))
			{
				m_bUnaryExpressionUsed = true;
				return PROCESS_SKIP;
			}	
		}
		return PROCESS_CONTINUE;
		
	}  
	
	Boolean IsHavingReductionClause()
	{
		Boolean retval;
		if ((1 == m_nExpressionCounter)	&& 
					(m_bHasAssigmentExpressions == false) &&
					(m_bUnaryExpressionUsed==false))
			{
				retval =true;
			}
			else
			{
				retval	= false;
			}
		
				return retval;
  }
	

	@Override
	Boolean IsHaving() 
	{
		return this.IsHavingReductionClause();
	}

	@Override
	CheckVisitor CreateNewVisitor() 
	{
		return new CheckReductionClause();
	}

	@Override
	public String ExtraInfo() 
	{
		 String strInfo =
			 String.format("#pragma omp parallel for reduction(%s:%s)",m_strOperator,m_strVarName);  
		 return strInfo;
	}
	
}
