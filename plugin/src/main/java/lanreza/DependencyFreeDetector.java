/*
 * Marks loops whose body never reads a name it also writes as dependency-free. While the visitor
 * walks a loop, assignment targets, declared names and ++/-- operands collect in l_variables and
 * read names in r_variables. After most updates, common_variables is rebuilt as their
 * intersection. At the end of each for, while or do loop, an empty intersection puts a
 * DEPENDENCY_FREE marker on the loop keyword. _loopCounter tracks nesting: the lists are cleared
 * only on entering an outermost loop and after leaving it, so an inner loop's verdict also sees
 * what the enclosing loop collected before it.
 */
package lanreza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

public class DependencyFreeDetector extends BaseCommentDetector {
	    /**
	     * Depth of loops being visited, zero outside any loop; the 0-to-1 and 1-to-0 transitions
	     * are the only points where the name lists are reset.
	     */
	    int _loopCounter=0;
	    ArrayList <String> _loopIterator=new ArrayList<String>();

	    List <Expression> visited_expressions=new ArrayList<Expression>();
	    /**
	     * Names treated as written; duplicates are kept and do not change the intersection.
	     */
	    List <String> l_variables=new ArrayList<String>();
	    /**
	     * Names treated as read, often whole operand text such as "b+1" rather than a single
	     * identifier.
	     */
	    List <String> r_variables=new ArrayList<String>();
	    List <String> common_variables=new ArrayList<String>();
	    /**
	     * Loop-variable names from the first updater of each for loop inside the current outermost
	     * loop; every ++ or -- strips all of them from both lists.
	     */
	    List <String> for_updaters = new ArrayList<String>();

		@Override
		protected void placeProblemMarkerSpecific(int position, int length) {
			getMarker().placeProblem(position , length, CommentTypes.DEPENDENCY_FREE);
		}

		protected void placeProblemMarker(int position, int length, MarkerCreator marker)
		{
			if (isInsideCriticalFunction())
				marker.placeProblem(position , length, CommentTypes.DEPENDENCY_FREE);
		}
		

	     @Override
		 public boolean visit(Assignment node)
		 {
			Expression expNodeL = node.getLeftHandSide();
			Expression expNodeR = node.getRightHandSide();
		    
			  // For an indexed target such as a[i] = ..., only the array expression "a" counts as
			  // written; this method does not record the index.
			  if (node.getLeftHandSide() instanceof ArrayAccess) {
				  ArrayAccess expr = (ArrayAccess) node.getLeftHandSide();
				  expNodeL=expr.getArray();
			  
			  }
			  
			  if (node.getRightHandSide() instanceof ArrayAccess) {
				  ArrayAccess expr = (ArrayAccess) node.getRightHandSide();
				  expNodeR=expr.getArray();
				  
			  }
		    String test1=expNodeL.toString();
		    
		    l_variables.add(test1);
		    
		    visited_expressions.add(expNodeL);
		    String test2 = expNodeR.toString(); 
		    
		    // Only a bare name or an infix expression on the right adds reads here; for a call,
		    // the arguments are picked up when the child MethodInvocation is visited.
		    if (expNodeR instanceof SimpleName) {
		    	r_variables.add(test2);
		    	visited_expressions.add(expNodeR);
		    }
			    
		    else if (expNodeR instanceof InfixExpression)
			     {   
			    	InfixExpression exp = (InfixExpression) expNodeR;
			    	addInfix(exp);
			    }
			    		    
		    // Variables both written and read in the loop indicate a dependency
		    common_variables.clear();
		    common_variables.addAll(l_variables);
		    common_variables.retainAll(r_variables); 
		    

		    	// The base result is ignored, and true is returned so the children are visited;
		    	// the right side's infix is then seen again by visit(InfixExpression), adding
		    	// duplicate reads. Example: x = x + 1 writes "x" and reads "x", so
		    	// common_variables becomes ["x"] and the loop is not flagged.
		    	super.visit(node);
		    	return true;
		 }
	     
	     
	     

	     /**
	      * Walks an infix tree, recursing into both operands and every extended operand, and
	      * records each SimpleName leaf as a read; literals and other leaves add nothing. Array
	      * operands are reduced to their array expression first, but extended operands are passed
	      * on unchanged, so an indexed extended operand adds no name.
	      */
	     public void addInfix(Expression exp) {
	    	 
	    	 if (exp instanceof InfixExpression)
	 	    {
	    		 InfixExpression infixExpression = (InfixExpression) exp;
					  
					  Expression expNodeL = infixExpression.getLeftOperand();
					  Expression expNodeR = infixExpression.getRightOperand();
					  
					  if (infixExpression.getLeftOperand() instanceof ArrayAccess) {
						  ArrayAccess expr = (ArrayAccess) infixExpression.getLeftOperand();
						  expNodeL=expr.getArray(); 
					  }  
					  if (infixExpression.getRightOperand() instanceof ArrayAccess) {
						  ArrayAccess expr = (ArrayAccess) infixExpression.getRightOperand();
						  expNodeR=expr.getArray();
					  }					  
					  addInfix(expNodeL);
					  addInfix(expNodeR);
					  
					  List extended_operands = infixExpression.extendedOperands();
					  Iterator iterator = extended_operands.iterator();
						 while (iterator.hasNext()) {
							 
							 Expression curExp = (Expression) iterator.next();
							 addInfix(curExp);
						 }   
	 		    }
	    	
	    	if (exp instanceof SimpleName)
	    	{
	    		Expression curExp = exp;
	    		String test3 = curExp.toString();
	    		r_variables.add(test3);
	    		visited_expressions.add(curExp);
	    	}
	    	
	     }
	    	     
	     
	     /**
	      * Unlike addInfix, both operands are recorded whatever their kind, as full source text,
	      * with an ArrayAccess reduced to its array; extended operands are not recorded here. A
	      * for condition i < n adds reads "i" and "n".
	      */
	     @Override
		 public boolean visit(InfixExpression node)
		 {
		    Expression left = node.getLeftOperand ( ) ;
		    Expression right = node.getRightOperand ( ) ;
		    
		    
		    String test3 = left.toString();
		    
		    if (node.getLeftOperand() instanceof ArrayAccess) {
			      ArrayAccess expr = (ArrayAccess) node.getLeftOperand();
			      left=expr.getArray();
			      test3 = left.toString();
		    }  
			 if (node.getRightOperand() instanceof ArrayAccess) {
			      ArrayAccess expr = (ArrayAccess) node.getRightOperand();
			      right=expr.getArray();
			 }
			
		    r_variables.add(test3);
		    visited_expressions.add(left);
		    test3=right.toString();
		    r_variables.add(test3);
		    visited_expressions.add(right);
		    	
		    common_variables.clear();
		    common_variables.addAll(l_variables);
		    common_variables.retainAll(r_variables); 

		    return true;
		 }
	     
		 /**
		  * Each argument's source text counts as a read, e.g. f(a, b+1) adds "a" and "b+1"; the
		  * receiver is not added, and since the intersection is not rebuilt here, these reads
		  * reach the verdict only when a later handler recomputes it.
		  */
		 @Override
		  public boolean visit(MethodInvocation node) 
		 {
			 List argument = node.arguments();
		     Iterator iterator = argument.iterator();
		     while (iterator.hasNext()) {
		    	 r_variables.add(iterator.next().toString());
		     }   
		     return true;
		 }
		 
		 
		 @Override
		 public boolean visit(PrefixExpression node)
		 {
			 
	    		Expression expr = node.getOperand();
	    		
	    		String test3=expr.toString();
	    		// Only ++ and -- count, with the operand both read and written; operators such as
	    		// ! or - leave the lists untouched.
	    		if (node.getOperator() == PrefixExpression.Operator.INCREMENT || 
	    				node.getOperator() == PrefixExpression.Operator.DECREMENT)
	    		{
		    		r_variables.add(test3);
		    		l_variables.add(test3);
		    		r_variables.removeAll(for_updaters);
		    		l_variables.removeAll(for_updaters);
		    		visited_expressions.add(expr);
		    		common_variables.clear();
				    common_variables.addAll(l_variables);
				    common_variables.retainAll(r_variables); 
				    }
	        
			 return true;
		 }
		 
		 
		 @Override
		 public boolean visit(PostfixExpression node)
		 {
	    		// Java's postfix operators are only ++ and --, so no operator check is needed;
	    		// otherwise this matches the prefix case.
	    		Expression expr = node.getOperand();
	    			String test3=expr.toString();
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
		 
		 @Override
		 public boolean visit(VariableDeclarationFragment node) {
			 // A declared name counts as a write with or without an initializer, e.g. the i in a
			 // for initializer.
			 l_variables.add(node.getName().toString()); 
			return true;
			 
		 }
		 
		  @Override
		  public boolean visit(ForStatement node)
		  { 
			  _loopCounter++; 
			  String iterator_name = "\0";
			  // Take the loop variable's name from the first updater, e.g. "i++" or "++i"
			  if (!node.updaters().isEmpty() && node.updaters().get(0) instanceof PostfixExpression)
			  {
				 iterator_name = ((PostfixExpression) node.updaters().get(0)).getOperand().toString();
			  }
			 else if(!node.updaters().isEmpty() && node.updaters().get(0) instanceof PrefixExpression) {
					 iterator_name = ((PrefixExpression) node.updaters().get(0)).getOperand().toString();
				 }
			  // State is reset only when an outermost loop starts; a nested for keeps the outer
			  // lists and adds its own updater name.
			  if (_loopCounter==1)
			  {
				    r_variables.clear();
		    		l_variables.clear();
				    common_variables.clear();
				    visited_expressions.clear();
				    for_updaters.clear();
			  }
			  // With no updater, or another updater kind, iterator_name stays "\0" and that one-character
			  // string is added.
			  for_updaters.add(iterator_name);
			  return true;       
		  }

		  @Override
		  public void endVisit(ForStatement node)
		  {
		   // The marker spans 3 characters from the loop start, the keyword "for". Example: for
		   // (int i = 0; i < n; i++) b[i] = a[i]; writes i, reads i and n, then i++ strips i,
		   // leaving writes [b] and reads [n, a], so the loop is marked; with s = s + a[i] as the
		   // body, "s" is in both lists and no marker is placed.
		   int start=node.getStartPosition();
		   int end = 3;
		   
			  if (common_variables.isEmpty())
				  placeProblemMarker(start,end);
			  _loopCounter--;
			  // Leaving the outermost loop clears the lists, so names from one top-level loop do
			  // not carry into the next.
			  if (_loopCounter == 0){
			  r_variables.clear();
      		  l_variables.clear();
			  common_variables.clear();
			  visited_expressions.clear();
			  for_updaters.clear();
		  }
		  }
		  
		  @Override
		  public boolean visit(WhileStatement node)
		  { 
			  // A while loop contributes no updater name, so a counter it bumps with ++ is both
			  // read and written and keeps the loop unflagged.
			  _loopCounter++;
			  if (_loopCounter==1)
			  {
				    r_variables.clear();
		    		l_variables.clear();
				    common_variables.clear();
				    visited_expressions.clear();
			  }
			  return true;       
		  }
	      
		  @Override
		  public void endVisit(WhileStatement node)
		  {
		   int start=node.getStartPosition();
		   // 5 is the length of the keyword "while" at the loop start.
		   int end = 5;
		   
			  if (common_variables.isEmpty())
			  {
				  placeProblemMarker(start,end);
			  }
			  _loopCounter--;
			  // Unlike the for case, for_updaters is not cleared here.
			  if (_loopCounter == 0){
			  r_variables.clear();
      		  l_variables.clear();
			  common_variables.clear();
			  visited_expressions.clear();
		  }
		  }
		  
	      public boolean visit(DoStatement node)
		  { 
			  _loopCounter++;
			  if (_loopCounter==1)
			  {
				    r_variables.clear();
		    		l_variables.clear();
				    common_variables.clear();
				    visited_expressions.clear();
			  }
			  return true;       
		  }
	      
		  @Override
		  public void endVisit(DoStatement node)
		  {
		   int start=node.getStartPosition();
		   // 2 is the length of the keyword "do", where a do statement starts.
		   int end = 2;
		   
			  if (common_variables.isEmpty())
				  placeProblemMarker(start,end);
			  _loopCounter--;
			  if (_loopCounter == 0){
			  r_variables.clear();
      		  l_variables.clear();
			  common_variables.clear();
			  visited_expressions.clear();
		  }
		  }
		  
		 

}
