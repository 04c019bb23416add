/*
 * Looks for a loop-peeling opportunity in a C/C++ syntax tree by visiting statements. When a
 * statement sits directly under a for loop whose step is unary (such as i++) and whose condition
 * is binary (such as i<100), it records the loop variable and the loop bound. Each if statement is
 * counted, and a binary if condition records whether it tests the loop variable, its bound, and
 * whether it selects the first or the last iterations. After traversal, IsHaving reports a match
 * and ExtraInfo turns the recorded values into a count of iterations to take out.
 */
package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTIfStatement;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;

public class CheckPeeling  extends CheckVisitor
{
	/**
	 * Counts every if statement visited in the whole traversal; IsPeeling accepts only exactly
	 * one.
	 */
	private int numofif;
	/**
	 * Set to "first" or "last" by the if operator; stays null until a <, <=, > or >= condition is
	 * seen.
	 */
	private String first_or_last; 
	/**
	 * Raw text of the if condition's right operand, for example "3" or "n".
	 */
	private String numofiterations;
	/**
	 * Raw text of the operand of the loop's unary step, so i++ gives "i".
	 */
	private String iterator; 
	/**
	 * Loop bound parsed from the for condition, or 1000 when that operand is not a plain integer.
	 */
	private int iterationcounter;
	private Boolean iteratorTested=false;
	/**
	 * Turns false once an if statement is reached with the statement counter above 2, and never
	 * turns true again.
	 */
	private Boolean m_bFirstStatement = true;
	private int m_iStatementCounter =0;
	private boolean dependencyFree= true;
	/**
	 * Either 0 or 1: 1 when the operator moves the count by one iteration (<= adds one, > removes
	 * one).
	 */
	private int boundTaken;



	
	public CheckPeeling()
	{
		super();
		shouldVisitExpressions = true;
		shouldVisitStatements = true;		
	}

	public int visit (IASTExpression expression)
	{
	
		return PROCESS_CONTINUE;
	}         
	
	public int visit (IASTStatement stmt)
	{	
		// The counter is incremented before the if test below, so the current statement is already
		// included in the comparison with 2.
		inciStatementCounter();
		
		IASTNode parentNode = stmt.getParent();
		
		// Any child statement of the for (the body and also the init statement) refreshes the
		// iterator and bound, so the innermost such loop visited last wins.
		if (parentNode instanceof IASTForStatement && 
		(((IASTForStatement)parentNode).getIterationExpression()) instanceof IASTUnaryExpression&&
		(((IASTForStatement)parentNode).getConditionExpression()) instanceof IASTBinaryExpression )
		{
			IASTUnaryExpression iter = (IASTUnaryExpression)((IASTForStatement)parentNode).getIterationExpression();
			this.setIterator(iter.getOperand().getRawSignature());
			IASTBinaryExpression loopCondition = (IASTBinaryExpression) ((IASTForStatement)parentNode).getConditionExpression();
			// Right operand of the loop condition, so i<100 gives "100".
			String loopBound =loopCondition.getOperand2().getRawSignature();
			try{
				this.setIterationcounter(Integer.parseInt(loopBound));
			}
			catch(Exception e)
			{
				// loop bound is not a literal number, assume a large count
				this.setIterationcounter(1000);
			}
		}
				
		if (stmt instanceof IASTIfStatement)
		{
			if (this.getM_iStatementCounter()>2)
			{
				m_bFirstStatement=false;
			}
			
			this.IncIfStatments();
			IASTIfStatement ifstmt =(IASTIfStatement) stmt;
			IASTExpression ifexp = ifstmt.getConditionExpression();
			if (ifexp instanceof IASTBinaryExpression)
			{
				IASTBinaryExpression BinaryExp = (IASTBinaryExpression) ifexp;
				SetMessage( BinaryExp);
							
			}
		}

		return PROCESS_CONTINUE;
	}

	private void  SetMessage(IASTBinaryExpression BinaryExp)
	{
		// Matches only when the left operand text is exactly the iterator: i<3 counts, while 3>i
		// does not.
		if (null != this.getIterator() &&this.getIterator().equals(BinaryExp.getOperand1().getRawSignature()))
		{
			iteratorTested =true;
		}
		// > and >= select the last iterations, while < and <= select the first; any other operator
		// leaves the previous value. <= takes the bound itself as one more iteration, > one fewer.
		if (IASTBinaryExpression.op_greaterThan==BinaryExp.getOperator())
		{

			this.setFirst_or_last("last");
			boundTaken=1;
			
		}
			
		if (IASTBinaryExpression.op_greaterEqual==BinaryExp.getOperator())
		{
			this.setFirst_or_last("last");	
			boundTaken=0;
		}
		
		if (IASTBinaryExpression.op_lessThan==BinaryExp.getOperator())
		{
			this.setFirst_or_last("first");	
			boundTaken=0;
		}			
		if (IASTBinaryExpression.op_lessEqual==BinaryExp.getOperator())
		{
			this.setFirst_or_last("first");
			boundTaken=1;
		}
		// Runs for every binary operator, so a condition such as i==0 still overwrites the bound
		// text.
		this.setNumofiterations(BinaryExp.getOperand2().getRawSignature());
	}
	
	
	@Override
	public CheckVisitor CreateNewVisitor() 
	{
		
		return new CheckPeeling();
	}
	
	/**
	 * All four conditions must hold: a single if, testing the iterator, placed early, and
	 * dependencyFree still true.
	 */
	private Boolean  IsPeeling()
	{
		if (1==this.numofif &&
			iteratorTested  &&
			m_bFirstStatement && 
			this.dependencyFree)
		{
				return true;
		}
		
		return false;	
	}
	
	
	private int IncIfStatments()
	{
		  return ++this.numofif; 
	}

	@Override
	public Boolean IsHaving() 
	{
		
		return this.IsPeeling();
	}

	@Override
	public String ExtraInfo() 
	{
		// For "first" the if bound is the count itself: i<3 takes out 3 iterations, i<=3 takes 4
		// and i<=n takes n+1. For "last" it is the loop bound minus the if bound: for i<100 with
		// i>=97 that gives 100-97 = 3, with i>97 100-97-1 = 2, and for i>=n it is written 100-n.
		// Any other value (such as i==0) yields an empty text.
		String str ="";
		// Only a run of digits counts as a number, so "n" or "-3" takes the textual branch.
		boolean number = this.getNumofiterations().matches("\\d+");
		if (this.getFirst_or_last()=="first")
			 str="In this case you can take out "+
			(number ? String.valueOf(Integer.parseInt(this.getNumofiterations())+boundTaken) :
			 this.getNumofiterations()+(boundTaken==1 ? "+1" : ""))+
			 " first itereation.  the iterator is "+
			 this.getIterator();
		else  if (this.getFirst_or_last()=="last")
			 str="In this case you can take out "+
			(number ?
			 String.valueOf(this.getIterationcounter()-Integer.parseInt(this.getNumofiterations())-boundTaken) :
			 this.getIterationcounter()+"-"+this.getNumofiterations()+(boundTaken==1 ? "-1" : ""))+
			 " last itereation.  the iterator is "+
			 this.getIterator();
		return str;
	}

	

	private void setFirst_or_last(String first_or_last) 
	{
		this.first_or_last = first_or_last;
	}
	public String getFirst_or_last() 
	{
		return first_or_last;
	}


	private void setNumofiterations(String numofiterations) 
	{
		this.numofiterations = numofiterations;
	}


	public String getNumofiterations() 
	{
		return numofiterations;
	}


	private void setIterator(String iterator) 
	{
		this.iterator = iterator;
	}


	public String getIterator()
	{
		
		return iterator;
	}

	private void setM_iStatementCounter(int m_iStatementCounter) 
	{
		this.m_iStatementCounter = m_iStatementCounter;
	}

	private int getM_iStatementCounter() 
	{
		return m_iStatementCounter;
	}

	/**
	 * Returns the new count after incrementing.
	 */
	private int inciStatementCounter() 
	{
	    return ++this.m_iStatementCounter; 
	}

	private void setIterationcounter(int iterationcounter) 
	{
		this.iterationcounter = iterationcounter;
	}

	private int getIterationcounter()
	{
		return iterationcounter;
	}
	
}
