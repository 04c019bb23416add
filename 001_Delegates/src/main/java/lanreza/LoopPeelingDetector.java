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

/**
 * Flags loops whose iterations may be independent by collecting, as text, the names written
 * (l_variables) and read (r_variables) inside loops. Nested loops share these lists, and they are
 * reset only when the outermost loop is entered or left.
 */
public class LoopPeelingDetector extends BaseCommentDetector {
	/**
	 * Nesting depth of for, while and do loops. The shared lists are cleared only on the step from
	 * 0 to 1 and on the return to 0.
	 */
	int _loopCounter = 0;		
	ArrayList<String> _loopIterator = new ArrayList<String>(); 
	
	/**
	 * tmp1 holds the names that are both written and read, so it is the intersection of
	 * l_variables and r_variables.
	 */
	List<Expression> tmp = new ArrayList<Expression>();
	List<String> l_variables = new ArrayList<String>();
	List<String> r_variables = new ArrayList<String>();
	List<String> tmp1 = new ArrayList<String>();
	List<String> if_variables = new ArrayList<String>();
	List<String> for_updaters = new ArrayList<String>();
	List<String> arr_variables = new ArrayList<String>();
	/**
	 * Name of the left-hand side of the last assignment whose right side reads a for-loop updater
	 * variable.
	 */
	String arr_st = "";
	boolean if_flag = false;
	boolean arr_flag = false;
	boolean marker_flag = false;
	boolean arr_marker_flag = false;
	boolean tmp_flag = false;
	boolean tF = false;
	
	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, 20);
	}
	
	/**
	 * Places a marker only when the visited code is inside a critical function.
	 */
	protected void placeProblemMarker(int position, int length, MarkerCreator marker) {
		if (isInsideCriticalFunction()) {
			marker.placeProblem(position, length, 20);
		} 
	}
	
	
	@Override
	public boolean visit(Assignment node) { 
		Expression expNodeL = node.getLeftHandSide();
		Expression expNodeR = node.getRightHandSide();
		// For an array element, the array itself is recorded, so a[i] and a[j] both count as "a".
		if(node.getLeftHandSide() instanceof org.eclipse.jdt.core.dom.ArrayAccess){
			ArrayAccess expr = (ArrayAccess) node.getLeftHandSide();
			expNodeL = expr.getArray();
		}
		if(node.getRightHandSide() instanceof org.eclipse.jdt.core.dom.ArrayAccess){
			ArrayAccess expr = (ArrayAccess) node.getRightHandSide();
			expNodeR = expr.getArray();
		}
		String test1 = expNodeL.toString();
		l_variables.add(test1);
		tmp.add(expNodeL);
		String test2 = expNodeR.toString();
		if(expNodeR instanceof SimpleName){
			
			r_variables.add(test2); 
			tmp.add(expNodeR);
			// A direct copy from the loop variable, as in x = i, remembers x as a candidate array
			// target.
			if(for_updaters.contains(test2)){
				arr_st = test1;
			}
		}
		else if(expNodeR instanceof InfixExpression){
			InfixExpression exp = (InfixExpression) expNodeR;
			// Set before the walk. addInfix clears it when any operand names a for updater, so a
			// false value afterwards means the loop variable was read.
			tmp_flag = true;
			addInfix(exp);
			if(tmp_flag == true)
				tmp_flag = false;
			else
				arr_st = test1;
		}
		// Recomputes the written-and-read set after every assignment, and the other visitors
		// repeat this step.
		tmp1.clear();
		tmp1.addAll(l_variables);
		tmp1.retainAll(r_variables);
		super.visit(node);
		return true;
	}
	/**
	 * Walks an infix tree, including extended operands such as a + b + c, and records each plain
	 * name. Literals and other leaves are ignored.
	 */
	public void addInfix(Expression exp){
		if(exp instanceof InfixExpression){
			InfixExpression expression = (InfixExpression) exp;
			Expression expNodeL = expression.getLeftOperand();
			Expression expNodeR = expression.getRightOperand();
			if(expression.getLeftOperand() instanceof org.eclipse.jdt.core.dom.ArrayAccess){
				ArrayAccess expr = (ArrayAccess) expression.getLeftOperand();
				expNodeL = expr.getArray();
			}
			if(expression.getRightOperand() instanceof org.eclipse.jdt.core.dom.ArrayAccess){
				ArrayAccess expr = (ArrayAccess) expression.getRightOperand();
				expNodeR = expr.getArray();
			}
			addInfix(expNodeL);
			addInfix(expNodeR);
			List temp = expression.extendedOperands();
			Iterator iterator = temp.iterator();
			while (iterator.hasNext()) {
			    Expression curExp = (Expression) iterator.next();
			    addInfix(curExp);
			}
		}if(exp instanceof SimpleName){
			Expression curExp = (Expression) exp;
			String test3 = curExp.toString();
			r_variables.add(test3);
			tmp.add(curExp);
			// Names read inside an if statement are also collected for the endVisit(IfStatement)
			// check.
			if(if_flag == true){
				if_variables.add(test3);
			}
			if(for_updaters.contains(test3)){
				tmp_flag = false;
			}
			// Set only while an array index expression is being walked, so the names are recorded
			// as index variables.
			if(tF == true){
				arr_variables.add(test3);
			}
		}
	}
	@Override
	public boolean  visit(InfixExpression node){
		Expression left = node.getLeftOperand();
		Expression right = node.getRightOperand();
		String test3 = left.toString();
		if(node.getLeftOperand() instanceof org.eclipse.jdt.core.dom.ArrayAccess){
			ArrayAccess expr = (ArrayAccess) node.getLeftOperand();
			left = expr.getArray();
			test3 = left.toString();
		}
		if(node.getRightOperand() instanceof org.eclipse.jdt.core.dom.ArrayAccess){
			ArrayAccess expr = (ArrayAccess) node.getRightOperand();
			right = expr.getArray();
		}
		// Both operands are recorded as read, even when they are not plain names; only plain names
		// reach if_variables.
		r_variables.add(test3);
		tmp.add(left);
		String st = right.toString();
		r_variables.add(st);
		if(right instanceof SimpleName && if_flag == true)
			if_variables.add(st);
		if(left instanceof SimpleName && if_flag == true)
			if_variables.add(test3);
		tmp.add(right);
		tmp1.clear();
		tmp1.addAll(l_variables);
		tmp1.retainAll(r_variables);
		return true;
	}
	public boolean visit(ArrayAccess node){
		arr_flag = true;
		// For an index such as a[i + 1], each name in the index is recorded. The full index text
		// "i + 1" is added below as well.
		if(node.getIndex() instanceof InfixExpression){
			tF = true;
			addInfix(node.getIndex());
			tF = false;
		}
		arr_variables.add(node.getIndex().toString());
		return true;
	}
	public void endVisit(ArrayAccess node){
		arr_flag = false;
	}
	@Override
	public boolean visit(IfStatement node){
		if_flag = true;
		return true;
	}
	
	@Override
	public void endVisit(IfStatement node){
		if_flag = false;
		// Ends as the last updater in for_updaters, which is the innermost loop variable, or ""
		// when no for loop is active.
		String st = "";
		for (Iterator iterator = for_updaters.iterator(); iterator.hasNext();) {
			st = (String) iterator.next();
		}
		// Sets the marker flag when an if condition or body reads the innermost loop variable.
		marker_flag = if_variables.contains(st);
	}
	@Override
	public boolean visit(MethodInvocation node){
		List temp = node.arguments();
		Iterator iterator = temp.iterator();
		while (iterator.hasNext()) {
		    Expression curExp = (Expression) iterator.next(); 
		    r_variables.add(curExp.toString());
		}
		return true;
	}
	@Override
	public boolean visit(PrefixExpression node){
		Expression expr = (Expression) node.getOperand();
		String test3 = expr.toString();
		// Only ++ and -- write the operand; other prefix operators are ignored here.
		if ((node.getOperator() == PrefixExpression.Operator.INCREMENT)||(node.getOperator() == PrefixExpression.Operator.DECREMENT)){
			r_variables.add(test3);
			l_variables.add(test3);
			// Loop variables are removed so that the counter's own i++ does not count as a
			// write-and-read dependence.
			r_variables.removeAll(for_updaters);
			l_variables.removeAll(for_updaters);
			tmp.add(expr);
			tmp1.clear();
			tmp1.addAll(l_variables);
			tmp1.retainAll(r_variables);
			return true;	
		}
		return true;
	}
	@Override
	public boolean visit(PostfixExpression node){
		Expression expr = (Expression) node.getOperand();
		String test3 = expr.toString();
		r_variables.add(test3);
		l_variables.add(test3);
		r_variables.removeAll(for_updaters);
		l_variables.removeAll(for_updaters);
		tmp.add(expr);
		tmp1.clear();
		tmp1.addAll(l_variables);
		tmp1.retainAll(r_variables);
		return true;
	}
	@Override
	public boolean visit(VariableDeclarationFragment node) {
		// A declaration counts as a write of the declared name.
		l_variables.add(node.getName().toString());
		return true;
	}
	@Override
	public boolean visit(ForStatement node){
		_loopCounter++;		
		char c = '\0';
		// a loop such as for(;;) has no updaters
		Object firstUpdater = node.updaters().isEmpty() ? null : node.updaters().get(0);
		// takes the updated variable's (single-character) name from the updater text
		if (firstUpdater instanceof org.eclipse.jdt.core.dom.PostfixExpression) {
			// updaters().toString() has the form "[i++]", so index 1 is the variable name. This
			// assumes a single-character name.
			c = node.updaters().toString().charAt(1);
			
		} else if (firstUpdater instanceof org.eclipse.jdt.core.dom.PrefixExpression) {
			// For "[++i]", index 3 is the name. Without an updater, c stays '\0'.
			c = node.updaters().toString().charAt(3);
			
		}
		String ch = Character.toString(c);
		// Only the outermost for loop resets state; inner loops add their own updater to
		// for_updaters.
		if (_loopCounter == 1){
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
			for_updaters.clear();
		}
		for_updaters.add(ch);
		
		return true;
		
	}
	@Override
	public void endVisit(ForStatement node){
		int start = node.getStartPosition();
		// Marks only the keyword "for", which is 3 characters long.
		int end = 3;
		// Flags the loop when the remembered assignment target is also used as an array index.
		arr_marker_flag = arr_variables.contains(arr_st);
		if(marker_flag == true || arr_marker_flag == true){
			placeProblemMarkerSpecific(start, end);
			// Flags are reset once a marker is placed, so the next loop starts unflagged.
			marker_flag = false;
			arr_marker_flag = false;
		}
		_loopCounter--;
		if (_loopCounter == 0){
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
			for_updaters.clear();
		}
	}
	@Override
	public boolean visit(WhileStatement node){
		_loopCounter++;
		if (_loopCounter == 1){
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
		}
		return true;
	}
	@Override
	public void endVisit(WhileStatement node){
		int start = node.getStartPosition();
		// Covers the keyword "while", which is 5 characters long.
		int end = 5;
		// If no name is both written and read inside the loop, the loop is marked.
		if(tmp1.isEmpty()){
			placeProblemMarkerSpecific(start, end);
		}
		_loopCounter--;
		if (_loopCounter == 0){
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
		}
	}
	public boolean visit(DoStatement node){
		_loopCounter++;
		if (_loopCounter == 1){
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
		}
		return true;
	}
	@Override
	public void endVisit(DoStatement node){
		int start = node.getStartPosition();
		// Covers the keyword "do", which is 2 characters long.
		int end = 2;
		if(tmp1.isEmpty()){
			placeProblemMarkerSpecific(start, end);
		}
		_loopCounter--;
		if (_loopCounter == 0){
			r_variables.clear();
			l_variables.clear();
			tmp1.clear();
			tmp.clear();
		}
	}
}
