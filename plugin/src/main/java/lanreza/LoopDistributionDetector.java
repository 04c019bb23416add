/*
 * Flags loops whose assignments could be split into separate loops. During one AST walk, the
 * visits for assignments, infix expressions, method calls, increments and declarations add
 * variable names to a written list, a read list, and rows that map each assignment's text to the
 * names it uses. Each loop visit saves the enclosing loop's rows on outer_rows and starts an empty
 * map. The matching end visit drops rows that mention a name both written and read, and marks the
 * loop keyword when more than one row is left. It then merges the loop's rows back into the
 * enclosing loop's rows, so every loop visit must be paired with its end visit.
 */
package lanreza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.CommentTypes;

/**
 * Detects loops whose statements don't depend on each other, so the loop could be split.
 */
public class LoopDistributionDetector extends BaseCommentDetector {
	/**
	 * Nesting depth of for, while and do loops; all containers are reset when it goes from 0 to 1
	 * and again when it returns to 0.
	 */
	int _loopCounter = 0;
	ArrayList <String> _loopIterator = new ArrayList <String>();
	List<Expression> visited_expressions               		   = new ArrayList<Expression>();
	/**
	 * Names written: assignment targets (the array name for an element), declared names, and ++/--
	 * operands.
	 */
	List<String>     l_variables               = new ArrayList<String>();
	/**
	 * Names read: right-hand simple names and infix operands, the text of method-call arguments,
	 * and ++/-- operands.
	 */
	List<String> 	 r_variables 			   = new ArrayList<String>();
	/**
	 * Rows of the innermost open loop, keyed by the assignment's source text, so an identical
	 * assignment overwrites its earlier row.
	 */
	Map<String,List<String>> non_d_rows        = new HashMap<String,List<String>>();
	List<String> non_d_variables 	   = new ArrayList<String>();
	/**
	 * Names found in both l_variables and r_variables, recomputed after each change; any row
	 * holding one of them counts as dependent.
	 */
	List <String> common_variables		             	   = new ArrayList <String>();
	/**
	 * Operands of each open for loop's first updater, kept out of both name lists so the loop
	 * counter alone never makes rows dependent.
	 */
	List <String> for_updaters				   = new ArrayList <String>();
	// Rows of the enclosing loops, put aside while a nested loop collects and judges its own rows.
	List<Map<String,List<String>>> outer_rows  = new ArrayList<Map<String,List<String>>>();

	protected void placeProblemMarkerSpecific(int position, int length) {
		this.getMarker().placeProblem11(position, length, CommentTypes.LOOP_DISTRIBUTION, non_d_rows);
	}

	/**
	 * Takes an explicit marker and places the problem only when isInsideCriticalFunction holds.
	 */
	protected void placeProblemMarker(int position, int length, MarkerCreator marker)
	{
		if (isInsideCriticalFunction()) {
			marker.placeProblem(position, length, CommentTypes.LOOP_DISTRIBUTION);
		}
	}
	
	/**
	 * 
	 * Records the variables written and read by the assignment and stores them for this statement.
	 * 
	 */

	public boolean visit(Assignment node) 
	{
		Expression expNodeL = node.getLeftHandSide();
		Expression expNodeR = node.getRightHandSide();
		List<String> row_variables = new ArrayList<String>();
		        
        // Element writes and reads count as the whole array, so "a[i] = b[j]" records a and b, not
        // the indexes.
        if(node.getLeftHandSide() instanceof ArrayAccess)
        {
        	ArrayAccess expr = (ArrayAccess) node.getLeftHandSide();
        	expNodeL = expr.getArray();
        }
        if(node.getRightHandSide() instanceof ArrayAccess)
        {
        	ArrayAccess expr = (ArrayAccess) node.getRightHandSide();
        	expNodeR = expr.getArray(); 
        } 

        String test1 =  expNodeL.toString();
        l_variables.add(test1);
        row_variables.add(test1);
        visited_expressions.add(expNodeL);
        
        String test2 = expNodeR.toString(); 
        // A right side that is neither a simple name nor an infix expression, such as a literal or
        // a call, adds nothing here, so "x = 5" gives the row [x].
        if (expNodeR instanceof SimpleName)
        {
        	r_variables.add(test2); 
        	row_variables.add(test2);
        	visited_expressions.add(expNodeR);
        }
        // handle case a=b+c
        else if (expNodeR instanceof InfixExpression)
        {
        	InfixExpression exp = (InfixExpression) expNodeR;
        	// Example: "x = y + z" gives the row [x, y, z], and y and z are also added to
        	// r_variables.
        	addInfix(exp,row_variables);
        }
            
        // common_variables holds names that are both written and read anywhere so far; it is rebuilt after
        // each update so it is current at loop end.
        common_variables.clear();
        common_variables.addAll(l_variables);
        common_variables.retainAll(r_variables);
        non_d_rows.put(node.toString(), row_variables);
        
        // Returning true lets the walk descend, so the infix and call visits below see the right
        // side too and add its names to r_variables a second time.
        super.visit(node);
        return true;  
	}
	
	/**
	 * Recursively gathers simple names from an operand tree into r_variables and the given row;
	 * literals, calls and other nodes add nothing.
	 */
	public void addInfix(Expression exp, List<String> row_variables)
	{
		if (exp instanceof InfixExpression)
        {
			InfixExpression infixExpression = (InfixExpression)exp;
			Expression expNodeL = infixExpression.getLeftOperand();
	        Expression expNodeR = infixExpression.getRightOperand();
	        
	        if (infixExpression.getLeftOperand() instanceof ArrayAccess)
	        {
	        	ArrayAccess expr = (ArrayAccess) infixExpression.getLeftOperand();
	        	expNodeL = expr.getArray();
	        }
	        if (infixExpression.getRightOperand() instanceof ArrayAccess)
	        {
	        	ArrayAccess expr = (ArrayAccess) infixExpression.getRightOperand();
	        	expNodeR = expr.getArray();
	        }
	        addInfix(expNodeL,row_variables);
	        addInfix(expNodeR,row_variables);
	        
        	List extended_operands = infixExpression.extendedOperands();
        	for (Iterator iterator = extended_operands.iterator(); iterator.hasNext();)
            {
                Expression curExp = (Expression) iterator.next();
                addInfix(curExp,row_variables);                
            }
        }
		if (exp instanceof SimpleName)
		{
        	Expression curExp = exp;
    		String test3 = curExp.toString();
    		r_variables.add(test3);
    		row_variables.add(test3);
    		visited_expressions.add(curExp);
        }
		
	}
	
	/**
	 * Runs for every infix expression, including loop conditions. Operands are added as text even
	 * when they are not names, so "i < 10" adds "i" and "10".
	 */
	public boolean visit(InfixExpression node)   
    {
        Expression left = node.getLeftOperand();
        Expression right = node.getRightOperand();
        String test3 = left.toString();
        if (node.getLeftOperand() instanceof ArrayAccess)
        {
        	ArrayAccess expr = (ArrayAccess) node.getLeftOperand();
        	left = expr.getArray();
        	test3 = left.toString();
        }
        if (node.getRightOperand() instanceof ArrayAccess)
        {
        	ArrayAccess expr = (ArrayAccess) node.getRightOperand();
        	right = expr.getArray();
        } 
        
        r_variables.add(test3);
        visited_expressions.add(left);
        test3 = right.toString();        
        r_variables.add(test3);
        visited_expressions.add(right);
        common_variables.clear();
        common_variables.addAll(l_variables);
        common_variables.retainAll(r_variables);        
        return true;      
    }
	
	// adds all parameters except methods' names to r_variables list
	// doesn't handle methods' parameter which have its own methods as parameter
	public boolean visit(MethodInvocation node)   
    {
		String test3;
		for (Iterator iterator =node.arguments().iterator(); iterator.hasNext();)
	    { 
			// Each argument is recorded as its full text, so foo(a, b + 1) adds "a" and the text
			// of b + 1, not b alone.
			test3 = iterator.next().toString();
			
			r_variables.add(test3);
	     } 
		return true;
	}
	 
	// if prefix is ++ or -- add the operand to r_variables and l_variables lists
	// and remove loop updaters from both lists
	public boolean visit(PrefixExpression node)
    {
		Expression expr;
		expr = node.getOperand();
		String test3 = expr.toString();
		// Only ++ and -- count as writes; other prefix operators such as - or ! record nothing.
		if (node.getOperator() == PrefixExpression.Operator.INCREMENT 
				|| node.getOperator() == PrefixExpression.Operator.DECREMENT)
		{
			r_variables.add(test3);
			l_variables.add(test3);
			// Removing updater names right after adding keeps a counter such as i in i++ out of
			// both lists, including every earlier occurrence from the declaration or the
			// condition.
			r_variables.removeAll(for_updaters);
			l_variables.removeAll(for_updaters);
			visited_expressions.add(expr);
			common_variables.clear();
	        common_variables.addAll(l_variables);
	        common_variables.retainAll(r_variables);
	        
			return true;
		}
    return true;	
    }
	
	// add the postfix operand to r_variables and l_variables lists
	// and remove loop updaters from both lists
	public boolean visit(PostfixExpression node)
    {
		Expression expr;
		expr = node.getOperand();
		String test3 = expr.toString();
		// Postfix operators are only ++ and --, so every operand here is both read and written.
		r_variables.add(test3);
		l_variables.add(test3);
	    r_variables.removeAll(for_updaters);
		l_variables.removeAll(for_updaters);	

		visited_expressions.add(expr);
		common_variables.clear();
        common_variables.addAll(l_variables);
        common_variables.retainAll(r_variables);
      
	return true;	
    }
	
	// if found "int ..." add variable to l_variables list
	// if found ForStatement then initialize all of our containers
	public boolean visit(VariableDeclarationFragment node)   
    {
		// A declared name counts as written, but no row is stored for the declaration itself.
		l_variables.add(node.getName().toString());
		return true;
	}
	
	public boolean visit(ForStatement node)
	{
		_loopCounter++;	
		// Only the first updater is examined, so "i++, j--" yields i.
		String iterator_name = "\0";
	
		if (!node.updaters().isEmpty() && node.updaters().get(0) instanceof PostfixExpression)
		{
			iterator_name = ((PostfixExpression) node.updaters().get(0)).getOperand().toString();
		}
		else if (!node.updaters().isEmpty() && node.updaters().get(0) instanceof PrefixExpression)
		{
			iterator_name = ((PrefixExpression) node.updaters().get(0)).getOperand().toString();
		}
		// When there is no postfix or prefix updater, iterator_name stays the null character and that string
		// is still added to for_updaters.
		
		if (_loopCounter == 1)
		{
			r_variables.clear();	
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();
			for_updaters.clear();		
			non_d_rows.clear();
		}
		
		for_updaters.add(iterator_name);
		// Saves the enclosing loop's rows and starts an empty map, so this loop is judged on its
		// own assignments; endVisit pops it back.
		outer_rows.add(non_d_rows);
		non_d_rows = new HashMap<String,List<String>>();
		
		return true;
	}
	
	// rows containing variables common to both sides are removed;
	// if more than one independent row is left, place marker
	public void endVisit(ForStatement node)
	{	
		int start = node.getStartPosition();
		// 3 is the length of "for", so the marker covers the keyword at the loop's start.
		int end = 3;
		// Copied before pruning so the enclosing loop later receives all of this loop's rows,
		// dependent or not.
		Map<String,List<String>> rows = new HashMap<String,List<String>>(non_d_rows);
		
		if (!common_variables.isEmpty() || common_variables.size()<=1)
		{	
			// Example: in for (int i = 0; i < n; i++) with rows "a[i] = b[i]" [a, b] and "c[i] =
			// d[i]" [c, d], i is removed by the updater, no common name remains, both rows survive
			// and the loop is marked. Adding "b = c" makes b and c common, which removes all three
			// rows.
			for (Iterator iterator =common_variables.iterator(); iterator.hasNext();)
		    { 
				String st = iterator.next().toString();
				
				Iterator<Map.Entry<String, List<String>>> iter = non_d_rows.entrySet().iterator();
			    
			    while (iter.hasNext()) 
			    {
			        Map.Entry<String, List<String>> entry = iter.next();
			        if (entry.getValue().contains(st))
			        {
			            iter.remove();  
			        }
			    }
			}
			if(!non_d_rows.isEmpty() && non_d_rows.size()>1)
			{
				placeProblemMarker(start, end);
			}
		}
		else
		{
			placeProblemMarker(start, end);	
		}
		// Restores the enclosing loop's rows and merges this loop's rows into them, so an outer
		// loop judges inner assignments as its own.
		non_d_rows = outer_rows.remove(outer_rows.size() - 1);
		non_d_rows.putAll(rows);
		_loopCounter--;
		// Leaving the outermost loop clears everything so the next loop starts empty.
		if(_loopCounter==0)
		{
			r_variables.clear();	
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();		
			for_updaters.clear();	
			non_d_rows.clear();
		}
	}
	
	// if entering the outermost loop, reset all containers
	public boolean visit(WhileStatement node)
    {
        // While loops have no updater to exclude, so for_updaters is left as it is; otherwise
        // entry works as for a for loop.
        _loopCounter++;
        
        if (_loopCounter == 1)
		{
			r_variables.clear();	
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();	
			non_d_rows.clear();
		}
        outer_rows.add(non_d_rows);
        non_d_rows = new HashMap<String,List<String>>();
           
        return true;
    }

	public void endVisit(WhileStatement node)
    {
		int start = node.getStartPosition();
		// 5 is the length of "while", the keyword the marker covers.
		int end = 5;
		Map<String,List<String>> rows = new HashMap<String,List<String>>(non_d_rows);
        
        if (!common_variables.isEmpty() || common_variables.size()<=1)
        {
        	for (Iterator iterator =common_variables.iterator(); iterator.hasNext();)
		    { 
				String st = iterator.next().toString();
			
				Iterator<Map.Entry<String, List<String>>> iter = non_d_rows.entrySet().iterator();
			    
			    while (iter.hasNext()) 
			    {
			        Map.Entry<String, List<String>> entry = iter.next();
			        if (entry.getValue().contains(st))
			        {
			            iter.remove(); 
			        }
			    }
		    }
			if(!non_d_rows.isEmpty() && non_d_rows.size()>1)
			{
				placeProblemMarker(start, end);
			}
        }
        else
        {
			placeProblemMarker(start, end);	
        }
        non_d_rows = outer_rows.remove(outer_rows.size() - 1);
        non_d_rows.putAll(rows);
        _loopCounter--;
    	if(_loopCounter==0)
    	{
    		r_variables.clear();	
    		l_variables.clear();
    		common_variables.clear();
    		visited_expressions.clear();		
    		non_d_rows.clear();
    	}
    }
	
	public boolean visit(DoStatement node)
    {
        // Do loops, like while loops, add nothing to for_updaters.
        _loopCounter++;
        
        if (_loopCounter == 1)
		{
			r_variables.clear();	
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();	
			non_d_rows.clear();
		}
        outer_rows.add(non_d_rows);
        non_d_rows = new HashMap<String,List<String>>();
           
        return true;
    }

	public void endVisit(DoStatement node)
    {
		int start = node.getStartPosition();
		// 2 is the length of "do", the keyword the marker covers.
		int end = 2;
		Map<String,List<String>> rows = new HashMap<String,List<String>>(non_d_rows);
        
        if (!common_variables.isEmpty() || common_variables.size()<=1)
        {
        	for (Iterator iterator =common_variables.iterator(); iterator.hasNext();)
		    { 
				String st = iterator.next().toString();
				
				Iterator<Map.Entry<String, List<String>>> iter = non_d_rows.entrySet().iterator();
			    
			    while (iter.hasNext()) 
			    {
			        Map.Entry<String, List<String>> entry = iter.next();
			        if (entry.getValue().contains(st))
			        {
			            iter.remove();  
			        }
			    }
		    }
			if(!non_d_rows.isEmpty() && non_d_rows.size()>1)
			{
				placeProblemMarker(start, end);
			}
        }
        else
        {
			placeProblemMarker(start, end);	
        }
        non_d_rows = outer_rows.remove(outer_rows.size() - 1);
        non_d_rows.putAll(rows);
        _loopCounter--;
    	if(_loopCounter==0)
    	{
    		r_variables.clear();	
    		l_variables.clear();
    		common_variables.clear();
    		visited_expressions.clear();		
    		non_d_rows.clear();
    	}
    }
}
