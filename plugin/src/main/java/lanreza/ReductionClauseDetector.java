/*
 * Looks for reduction candidates in loops, meaning variables updated by compound assignments such
 * as s += x. Each compound assignment records its target name. Each loop end marks the loop
 * keyword when any name has been recorded since the outermost loop of its nest began. _loopCounter
 * tracks the nesting depth, and the lists are cleared only when the outermost loop starts or ends,
 * so the inner and outer loops of one nest share them.
 */
package lanreza;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.CommentTypes;

public class ReductionClauseDetector extends BaseCommentDetector {
	/**
	 * Nesting depth across for, while and do loops together.
	 */
	int _loopCounter = 0;
ArrayList<String> _loopIterator = new ArrayList<String>();
	List<Expression> visited_expressions = new ArrayList<Expression>();
	List<String> l_variables = new ArrayList<String>();
	List<String> r_variables = new ArrayList<String>();
	List<String> reductionVariables = new ArrayList<String>();
	List<String> for_updaters = new ArrayList<String>();
	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		// Passes the current list of names along with the marker.
		getMarker().placeProblem_R_C(position, length, CommentTypes.REDUCTION_CLAUSE,reductionVariables);

	}

	protected void placeProblemMarker(int position, int length, MarkerCreator marker)
	{
		if(isInsideCriticalFunction())
		{
			marker.placeProblem(position, length, CommentTypes.REDUCTION_CLAUSE);
		}
	}

	@Override
	public boolean visit(Assignment node) {

// A plain = is not a reduction; only compound operators such as += and *= continue.
if(node.getOperator()==Assignment.Operator.ASSIGN)
{
	return true;
}
		Expression expNodeL = node.getLeftHandSide();
		if(node.getLeftHandSide() instanceof ArrayAccess)
		{
			
			 ArrayAccess expr =  (ArrayAccess)node.getLeftHandSide();
			 // For a[i] += x the recorded name is "a"; only one index level is removed, so a[i][j]
			 // += x records "a[i]".
			 expNodeL=  expr.getArray();
		}
		
		
		
		
		
		String test1= expNodeL.toString();
		l_variables.add(test1);
		// The same name goes into both lists, so reductionVariables is non-empty after any compound assignment.
		r_variables.add(test1);
		visited_expressions.add(expNodeL);
		
		// Rebuilt on each assignment as the names present in both lists.
		reductionVariables.clear();
		reductionVariables.addAll(l_variables);
		reductionVariables.retainAll(r_variables);
		
		super.visit(node);
		return true;
	}
	
	
	 
	
	

	@Override
	public boolean visit(ForStatement node) {
		_loopCounter++;
		
		
		char c = 0;

		String iterator_name = Character.toString(c);
		 
		// Only the outermost loop clears, so in for(...){ for(...){ s += x; } } both the inner and
		// the outer for keyword are marked.
		if(_loopCounter==1)
		{
			// Compound assignments outside any loop still fill the lists; they are dropped here
			// when the next outermost loop begins.
			r_variables.clear();
			l_variables.clear();
			reductionVariables.clear();
			visited_expressions.clear();
			for_updaters.clear();
		}
	
		
		for_updaters.add(iterator_name);
		
		
		
	
		return true;
	}
	
	@Override
	public void endVisit(ForStatement node) {
		int start = node.getStartPosition();
		// 3 is the length of "for", so the marker covers the keyword at the loop's start; the 5
		// and 2 below match "while" and "do".
		int end = 3;
		
		if(!reductionVariables.isEmpty())
		{
		placeProblemMarker(start, end);
		}
		
		_loopCounter--;
		if(_loopCounter==0)
		{
			r_variables.clear();
			l_variables.clear();
			reductionVariables.clear();
			visited_expressions.clear();
			for_updaters.clear();
		}
		
	}
	
	@Override
	public boolean visit(WhileStatement node) {
		_loopCounter++;
		
		if(_loopCounter==1)
		{
			r_variables.clear();
			l_variables.clear();
			reductionVariables.clear();
			visited_expressions.clear();
		}
	
		return true;
	}
	
	@Override
	public void endVisit(WhileStatement node) {
		int start = node.getStartPosition();
		int end = 5;
		
		if(!reductionVariables.isEmpty())
		{
		placeProblemMarker(start, end);
		}
		
		_loopCounter--;
		if(_loopCounter==0)
		{
			r_variables.clear();
			l_variables.clear();
			reductionVariables.clear();
			visited_expressions.clear();
		}
	}
	
	
	public boolean visit(DoStatement node) {
		_loopCounter++;
		
		if(_loopCounter==1)
		{
			r_variables.clear();
			l_variables.clear();
			reductionVariables.clear();
			visited_expressions.clear();
		}
		
		
		return true;
	}
	
	@Override
	public void endVisit(DoStatement node) {
		
		int start = node.getStartPosition();
		int end = 2;
		
		if(!reductionVariables.isEmpty())
		{
		placeProblemMarker(start, end);
		}
		
		_loopCounter--;
		if(_loopCounter==0)
		{
			r_variables.clear();
			l_variables.clear();
			reductionVariables.clear();
			visited_expressions.clear();
		}
	}

}
