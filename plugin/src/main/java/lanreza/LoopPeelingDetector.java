/*
 * Places LOOP_PEELING markers on loops by tracking variable names in shared fields as the AST walk
 * enters and leaves loops, ifs, assignments and expressions. Entering a for loop pushes its
 * iterator name, taken from a first ++ or -- updater. Inside the loop, assignments, infix
 * expressions, increments, declarations and call arguments record names that are written and read.
 * An if whose condition mentions the innermost iterator sets marker_flag, and an assignment whose
 * value reads the iterator names a variable that is then looked for in array indexes. endVisit of
 * a for loop marks the "for" keyword when either signal is set, while while and do loops are
 * marked when no name is both written and read.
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
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.CommentTypes;

public class LoopPeelingDetector extends BaseCommentDetector{
	
	/**
	 * Nesting depth shared by for, while and do loops. The lists are reset when it goes from 0 to
	 * 1 and cleared again when it returns to 0, so visit and endVisit calls must stay matched.
	 */
	int _loopCounter = 0;
	ArrayList<String> _loopIterator = new ArrayList<String>();
	List<Expression> visited_expressions = new ArrayList<Expression>();
	List<String> l_variables = new ArrayList<String>();	//for Assignment
	List<String> r_variables = new ArrayList<String>();	//for SimpleName
	List<String> common_variables = new ArrayList<String>();	//common occurrences
	List<String> if_variables = new ArrayList<String>();	//for if
	/**
	 * Used as a stack: each for loop pushes one name in visit and pops it in endVisit, so the last
	 * entry belongs to the innermost open for loop.
	 */
	List<String> for_updaters = new ArrayList<String>();	//for loop iterator names
	List<String> arr_variables = new ArrayList<String>();	//for Array Access
	/**
	 * Text of the latest assignment target whose right side read a loop iterator. For example, k =
	 * i + 1 sets it to k, and endVisit(ForStatement) marks the loop if k also appears in an array
	 * index.
	 */
	String arr_name = "";
	boolean if_flag = false;
	boolean arr_flag = false;
	/**
	 * Set by endVisit(IfStatement) and read by endVisit(ForStatement). It is saved and restored
	 * around each nested for loop through outer_marker_flags.
	 */
	boolean marker_flag = false;
	List<Boolean> outer_marker_flags = new ArrayList<Boolean>();	//marker_flag of each enclosing for loop
	boolean arr_marker_flag = false;
	/**
	 * Scratch flag for the single addInfix walk that visit(Assignment) starts.
	 */
	boolean no_iterator_flag = false;
	/**
	 * True only while visit(ArrayAccess) walks an infix index, so addInfix also sends names to
	 * arr_variables.
	 */
	boolean in_index = false;



	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, CommentTypes.LOOP_PEELING);
	}
	
	
	protected void placeProblemMarker(int position, int length, MarkerCreator marker) {
		// The marker is placed only when the base class reports being inside a critical function;
		// otherwise the call does nothing.
		if(isInsideCriticalFunction())
			marker.placeProblem(position, length, CommentTypes.LOOP_PEELING);
	}
	
	
	//***************************ASSIGNMENT NODE **********************************************
	public boolean visit(Assignment node){
		//All l_variables
		Expression expNodeL = node.getLeftHandSide();
		Expression expNodeR = node.getRightHandSide();
		
		
		// For an element write such as a[i] = ..., only the array expression a is kept, so the
		// index is not counted as written.
		if(node.getLeftHandSide() instanceof ArrayAccess){
			ArrayAccess expr = (ArrayAccess) node.getLeftHandSide();
			expNodeL = expr.getArray();
        }
        
        if(node.getRightHandSide() instanceof ArrayAccess){
        	ArrayAccess expr = (ArrayAccess) node.getRightHandSide();
        	expNodeR = expr.getArray();
        }
        
        
		String test1 = expNodeL.toString();
		l_variables.add(test1);
		visited_expressions.add(expNodeL);
		
		//Checking the Right of Assignment node
		String test2 = expNodeR.toString();
		
		if(expNodeR instanceof SimpleName){
			r_variables.add(test2);
			visited_expressions.add(expNodeR);
			// For example, k = i inside for(...; i++) makes k the arr_name.
			if(for_updaters.contains(test2)){
				
				arr_name = test1;
				
			}
		}
			
		else if(expNodeR instanceof InfixExpression){
			InfixExpression exp = (InfixExpression)expNodeR;
			// no_iterator_flag is set before the walk. addInfix clears it if any operand is a loop
			// iterator, so a cleared flag means the iterator was used and the target is recorded.
			no_iterator_flag = true;
			addInfix(exp);
			
			if(no_iterator_flag == true){
			no_iterator_flag = false;
			}
			
			else{
				
				arr_name = test1;
			}
			
		}
		
		// Names both written and read so far. endVisit of while and do loops only tests whether
		// this is empty, so duplicate entries from repeated adds change nothing.
		common_variables.clear();
		common_variables.addAll(l_variables);
		common_variables.retainAll(r_variables);
		
		// The base class still handles the assignment. True is returned so the walk descends into
		// both sides, which visits the right-side infix again through visit(InfixExpression).
		super.visit(node);
		
		return true;
	}
	
	//************************* To add InfixExpressions*******************************************
	public void addInfix(Expression exp){
		
		
		// Recursive walk over an operand tree. Parts that are neither infix expressions nor simple
		// names, such as literals, calls or parenthesized expressions, are skipped without
		// descending.
		if(exp instanceof InfixExpression){
			InfixExpression infixExpression = (InfixExpression)exp;
			
			
			Expression expNodeL = infixExpression.getLeftOperand();
			Expression expNodeR = infixExpression.getRightOperand();
			
			
			if(infixExpression.getLeftOperand() instanceof ArrayAccess){
				ArrayAccess expr = (ArrayAccess) infixExpression.getLeftOperand();
				expNodeL = expr.getArray();
	        }
	        
	        if(infixExpression.getRightOperand() instanceof ArrayAccess){
	        	ArrayAccess expr = (ArrayAccess) infixExpression.getRightOperand();
	        	expNodeR = expr.getArray();
	        }
			
			
			addInfix(expNodeL); 	
			addInfix(expNodeR);		
			
			// Operands after the second, as in a + b + c, are held in extendedOperands and walked
			// the same way.
			List extended_operands = infixExpression.extendedOperands();
			
			for(Iterator iterator = extended_operands.iterator(); iterator.hasNext();) {
				
				Expression curExp = (Expression)iterator.next();
				addInfix(curExp);
				}
			
		}
		
		if(exp instanceof SimpleName){
			
			Expression curExp = exp;
			String test3 = curExp.toString();
			r_variables.add(test3);
			visited_expressions.add(curExp);
			
			if(if_flag == true){
				if_variables.add(test3);}
			
			
			if(for_updaters.contains(test3)){
				
				// This is the signal visit(Assignment) reads to learn that an iterator fed the
				// assigned value.
				no_iterator_flag = false;
				
			}
			
			if(in_index){
				arr_variables.add(test3);
			}
			
			
		}	
		
}

	
	
	//*****************EXPRESSION NODE************************************
	public boolean visit(InfixExpression node){
		
		// Unlike addInfix, only the two main operands are taken, and their text is recorded even
		// when it is not a simple name, such as 0 in i == 0. Deeper parts are reached because
		// returning true lets the walk descend.
		Expression left = node.getLeftOperand();
		Expression right = node.getRightOperand();
		String test3 = left.toString();
		
		
		if(node.getLeftOperand() instanceof ArrayAccess){
			ArrayAccess expr = (ArrayAccess) node.getLeftOperand();
			left = expr.getArray();
			test3 = left.toString();
		}
		
		if(node.getRightOperand() instanceof ArrayAccess){
			ArrayAccess expr = (ArrayAccess) node.getRightOperand();
			right = expr.getArray();
		}
		
		
		r_variables.add(test3);
		visited_expressions.add(left);

		String st = right.toString();
		r_variables.add(st);
		
		
		// In for(...; i++) { if (i == 0) ... } the condition puts i into if_variables, and
		// endVisit(IfStatement) then matches it against the iterator.
		if(right instanceof SimpleName && if_flag == true)
		{
			if_variables.add(st);
		}
		
		if(left instanceof SimpleName && if_flag == true)
		{
			if_variables.add(test3);
		}
		
		visited_expressions.add(right);
		common_variables.clear();
		common_variables.addAll(l_variables);
		common_variables.retainAll(r_variables);
		
		return true;
		
	}
	
	
	public boolean visit(ArrayAccess node)
	{
		arr_flag = true;
		// For a[k + 1] the walk adds k to arr_variables.
		if(node.getIndex() instanceof InfixExpression)
		{
			in_index = true;
			addInfix(node.getIndex());
			in_index = false;
			
		}
			
		// The full index text is also recorded, so a plain index i matches the arr_name check in
		// endVisit(ForStatement).
		arr_variables.add(node.getIndex().toString());
		return true;
		
	}
	
	public void endVisit(ArrayAccess node)
	{
		arr_flag = false;
	}

	
	public boolean visit(IfStatement node){
		
		if_flag = true;
		return true;
		
	}
	
	
	public void endVisit(IfStatement node){
		
		if_flag = false;
		String last_iterator = "";
		// Only the last iterator in for_updaters is kept, which is the innermost open for loop's.
		for(Iterator iterator = for_updaters.iterator(); iterator.hasNext();) {
			last_iterator = (String)iterator.next();
			
			}
		// marker_flag is overwritten rather than ORed, so a later if without the iterator clears
		// what an earlier if in the same loop set.
		marker_flag = if_variables.contains(last_iterator);
		
	}
	
	
	//***********Invocation of the Function*******************

public boolean visit(MethodInvocation node) {
	
	// Each argument's full text counts as one read, for example a[i] or x + 1, so it only meets a
	// written name spelled exactly the same way.
	for(Iterator iterator = node.arguments().iterator(); iterator.hasNext();) {
		r_variables.add(iterator.next().toString());
		
		}
	return true;
}


	public boolean visit(PrefixExpression node){
		
		Expression expr = node.getOperand();
			
		String test3 = expr.toString();
		
		// Only ++ and -- are counted; other prefix operators such as ! or - record nothing.
		if(node.getOperator() == PrefixExpression.Operator.INCREMENT || node.getOperator() == PrefixExpression.Operator.DECREMENT){
			r_variables.add(test3);
			l_variables.add(test3);
			
			// The operand counts as both written and read. Every current iterator name is then
			// removed from both lists, so the loop's own updater, and any earlier entry equal to
			// an iterator, never makes common_variables non-empty.
			r_variables.removeAll(for_updaters);
			l_variables.removeAll(for_updaters);;
			visited_expressions.add(expr);
			common_variables.clear();
			common_variables.addAll(l_variables);
			common_variables.retainAll(r_variables);
			return true;	
			
		}
		
		return true;
		
		
	}
	
	
	//Postfix Nodes
	public boolean visit(PostfixExpression node){
		
		Expression expr = node.getOperand();
		String test3 = expr.toString();
		// Same bookkeeping as prefix ++ and --. Postfix has no other operators, so no operator
		// check is needed.
		r_variables.add(test3);
		l_variables.add(test3);
		
		r_variables.removeAll(for_updaters);
		l_variables.removeAll(for_updaters);;
		visited_expressions.add(expr);
		common_variables.clear();
		common_variables.addAll(l_variables);
		common_variables.retainAll(r_variables);
		
		 return true;
	}

	//***************VARIABLE DECLARATION FRAGMENT NODE*******************
	public boolean visit(VariableDeclarationFragment node){
		
		// A declaration counts as a write of its name, whether or not it has an initializer.
		l_variables.add(node.getName().toString());
		return true;
		
	}
	
	
	//************************For Loop Operations**********************
	
	public boolean visit(ForStatement node) {
		
		_loopCounter++;
		
		String iterator_name = "\0";

		// the iterator name is read from the first updater, e.g. "i++" or "++i"; with no such
		// updater iterator_name stays the zero character
		if(!node.updaters().isEmpty() && node.updaters().get(0) instanceof PostfixExpression){
			iterator_name = ((PostfixExpression) node.updaters().get(0)).getOperand().toString();
		}
		
		else if (!node.updaters().isEmpty() && node.updaters().get(0) instanceof PrefixExpression){
			iterator_name = ((PrefixExpression) node.updaters().get(0)).getOperand().toString();
		}
		
		// Lists are reset only on entering the outermost loop, so names seen in outer loops stay
		// visible to inner ones.
		if(_loopCounter == 1)
		{
			r_variables.clear();
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();
			for_updaters.clear();
		}
		for_updaters.add(iterator_name);
		// The enclosing loop's flag is saved and endVisit pops it, so this stack stays as deep as
		// for_updaters.
		outer_marker_flags.add(marker_flag);
		marker_flag = false;
		return true;
	}
	
	
	public void endVisit(ForStatement node){
		
		int start = node.getStartPosition();
		// The marker covers only the three characters of the for keyword, starting at the loop's
		// start.
		int end = "for".length();
		
		// Set to true when the array name recorded through arr_name appears among index variables.
		arr_marker_flag = arr_variables.contains(arr_name);
		
		if(marker_flag == true || arr_marker_flag == true)
        {
				placeProblemMarker(start, end);
				marker_flag = false;
				arr_marker_flag = false;
        }
		
		
		for_updaters.remove(for_updaters.size() - 1);
		// Restoring the enclosing loop's flag keeps an if inside an inner loop from marking the
		// outer loop.
		marker_flag = outer_marker_flags.remove(outer_marker_flags.size() - 1);
		_loopCounter--;
		// Leaving the outermost loop drops all recorded names so the next loop nest starts fresh.
		if(_loopCounter == 0){
			r_variables.clear();
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();
			for_updaters.clear();
			if_variables.clear();
			arr_variables.clear();
			arr_name = "";
		}
		
		
		
}
	
	
	
	//***********************While Loop operations*********************
	public boolean visit(WhileStatement node){
	    // While loops push nothing onto for_updaters, so an if inside one is checked against the
	    // iterator of an enclosing for loop, if there is one.
	    _loopCounter++;
		
		if(_loopCounter == 1)
		{
			r_variables.clear();
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();
		}
		
		return true;
		
	}
	
	public void endVisit(WhileStatement node){
		int start = node.getStartPosition();
        int end = "while".length();
		
		
		// Marked when no name has been both written and read since the outermost loop began. For
		// example, while(running) { log(); } with running never assigned leaves the set empty.
		if(common_variables.isEmpty()){
			
			placeProblemMarker(start, end);
		}
		

		_loopCounter--;
		if(_loopCounter == 0){
			r_variables.clear();
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();
			if_variables.clear();
			arr_variables.clear();
			arr_name = "";
		}
		
	}
	//****************************DO-WHILE Loop Operations *****************************
		
	public boolean visit(DoStatement node){
		
		_loopCounter++;
		
		if(_loopCounter == 1)
		{
			r_variables.clear();
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();
		}
		
		return true;
		
	}
	
	public void endVisit(DoStatement node){
		
		int start = node.getStartPosition();
        int end = "do".length();
		
		if(common_variables.isEmpty()){
			placeProblemMarker(start, end);
		}
		// The counter drops after the check here, which gives the same result as in while loops
		// because the check does not read it.
		_loopCounter--;
		
		
		if(_loopCounter == 0){
			r_variables.clear();
			l_variables.clear();
			common_variables.clear();
			visited_expressions.clear();
			if_variables.clear();
			arr_variables.clear();
			arr_name = "";
		}
		
	}
	
}
