package utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;

/**
 * Walks a block and records in _variables the per-pass step of every variable changed by ++, --,
 * += literal, -= literal or v = v +/- literal. A later assignment to the same name overwrites the
 * earlier step.
 */
public class BlockVariablesAndStepDetector extends ASTVisitor{

	Map<String,Integer> _variables = new HashMap<String,Integer>();
	/**
	 * Loop variables with their progress, used when the right-hand side is a loop variable rather
	 * than a block variable.
	 */
	private Map<String,Progress> variableToProgressMap;
	
	public  BlockVariablesAndStepDetector(Map<String,Progress> variableToProgressMap) {
		this.variableToProgressMap = variableToProgressMap;
	}
	
	@Override
	public boolean visit(Assignment node) {
		findVariablesAndSteps(node);
		return super.visit(node);
	}
	
	@Override
	public boolean visit(PostfixExpression node) {
		if (node.getOperand() instanceof SimpleName){
			String operandName = ((SimpleName)node.getOperand()).getIdentifier();
			postfixVariable(operandName, node.getOperator());
		}
		
		return super.visit(node);
	}
	
	@Override
	public boolean visit(PrefixExpression node) {
		if (node.getOperand() instanceof SimpleName){
			String operandName = ((SimpleName)node.getOperand()).getIdentifier();
			prefixVariable(operandName, node.getOperator());
		}
		return super.visit(node);
	}
	
	public Map<String,Integer> get_variables() {
		return _variables;
	}
	
	/**
	 * Only plain names on the left are tracked, so a[i] += 1 or this.x++ records nothing. A null
	 * step means the form is not understood, and nothing is stored.
	 */
	private void findVariablesAndSteps(Assignment node) {
		if (node.getLeftHandSide() instanceof SimpleName){
			String variableName = ((SimpleName)node.getLeftHandSide()).getIdentifier();
			Integer step = null;
			
			if (node.getRightHandSide() instanceof SimpleName){
				step = findStep(variableName, (SimpleName) node.getRightHandSide(), node.getOperator());
			}
			else if (node.getRightHandSide() instanceof NumberLiteral){
				step = findStep(variableName, (NumberLiteral) node.getRightHandSide(), node.getOperator());
			}
			else if (node.getRightHandSide() instanceof InfixExpression){
				 step = findStep(variableName, (InfixExpression)node.getRightHandSide(), node.getOperator());
			}
			
			if (step != null){
				_variables.put(variableName, step);
			}
		}
	}

	/**
	 * Handles v = v + n, v = n + v and v = v - n. Any other form, such as n - v, v * n or v += v + n,
	 * gives null.
	 */
	private Integer findStep(String variableName, InfixExpression rightHandSide, Assignment.Operator operator) {
		Integer step = null;
		SimpleName variable;
		NumberLiteral number;
		
		if (rightHandSide.getLeftOperand() instanceof SimpleName &&
				rightHandSide.getRightOperand() instanceof NumberLiteral){
			variable = (SimpleName) rightHandSide.getLeftOperand();
			number = (NumberLiteral) rightHandSide.getRightOperand();
		}
		else if (rightHandSide.getLeftOperand() instanceof NumberLiteral &&
				rightHandSide.getRightOperand() instanceof SimpleName){
			variable = (SimpleName) rightHandSide.getRightOperand();
			number = (NumberLiteral) rightHandSide.getLeftOperand();
		}
		else{
			System.out.println("un supporetd assignment: " + rightHandSide);
			return null;
		}
		
		String rightVariableName = variable.getIdentifier();
		// A different variable on the right, e.g. a = b + 1, yields no step.
		if (!rightVariableName.equals(variableName)){
			//ignore the case where the right hand side variable is not the variable of the left hand side
			return null;
		}
		
		String rightNumber = number.getToken();
		
		try {
			step = Integer.parseInt(rightNumber);
		} catch (NumberFormatException e) {
			// for now support only integers steps
			System.out.println("support only integer assignments");
			return null;
		}
		
		if (operator == Assignment.Operator.ASSIGN){
			// only support step case, where in each iteration we add
			// or substruct a number from the variable, so let's make sure
			// the left hand side operator is not multiply or divide
			if (rightHandSide.getOperator() == InfixExpression.Operator.PLUS || 
				rightHandSide.getOperator() == InfixExpression.Operator.MINUS){
				// if operator is minus, we multiply num by -1
				if (rightHandSide.getOperator() == InfixExpression.Operator.MINUS){
					if (number == rightHandSide.getLeftOperand()){
						return null;
					}
					// because adding minus number is like decreasing the variable
					step = 0 - step;
				}
			}
			else {
				return null;
			}
		}
		else {
			// too complicated, for example a = a % 2;
			System.out.println("too complicated assignment");
			return null;
		}
		
		return step;

	}

	/**
	 * v = w copies w's step if w is a known block variable. If w is a loop variable, v = w gives 0
	 * and +=/-= give +/- the loop's begin value. Any other case returns null.
	 */
	private Integer findStep(String variableName, SimpleName rightHandSide, Assignment.Operator operator) {
		Integer step = null;
		String rightVariableName = rightHandSide.getIdentifier();
		
		// Block variables are checked first, so a name present in both maps uses its block step.
		if (_variables.containsKey(rightVariableName)){
			if (operator == Assignment.Operator.ASSIGN){
				step = _variables.get(rightVariableName);
			}
			else if (operator == Assignment.Operator.PLUS_ASSIGN){
				System.out.println("too complicated step");
			}
			else if (operator == Assignment.Operator.MINUS_ASSIGN){
				System.out.println("too complicated step");
			}
		}
		else if (variableToProgressMap.containsKey(rightVariableName)) {
			if (operator == Assignment.Operator.ASSIGN){
				step = 0;
			}
			// this assumes the progress is with step 1
			else if (operator == Assignment.Operator.PLUS_ASSIGN){
				step = variableToProgressMap.get(rightVariableName).getBegin();
			}
			else if (operator == Assignment.Operator.MINUS_ASSIGN){
				step = 0 - variableToProgressMap.get(rightVariableName).getBegin();
			}
		}
		else {
			// shouldn't really get here, this will happen if the
			// assignment is before the declaration
			System.out.println("the assignment of " + rightVariableName + " is before its declaration");
		}

		return step;

	}

	private Integer findStep(String variableName, NumberLiteral rightHandSide, Assignment.Operator operator) {
		Integer step = null;
		String rightNumber = rightHandSide.getToken();
		try {
			step = Integer.parseInt(rightNumber);
		} catch (NumberFormatException e) {
			// for now support only integers steps
			System.out.println("support only integer assignments");
			return null;
		}
		// if operator is minus, we multiply num by -1
		return getIntegerStep(operator, step);
	}

	/**
	 * Plain assignment v = 5 gives step 0, since the value does not advance. v += 5 gives 5 and v
	 * -= 5 gives -5. Other operators give null.
	 */
	private Integer getIntegerStep(Assignment.Operator operator, Integer step) {
		if (operator == Assignment.Operator.ASSIGN){
			step = 0;				
		}
		else if (operator == Assignment.Operator.PLUS_ASSIGN){
			// unchanged
		}
		else if (operator == Assignment.Operator.MINUS_ASSIGN){				
			step = 0 - step;  //because adding minus number is like decreasing the variable
		}
		else{
			System.out.println("support only +/- assignments, operator " + operator + " is not supported");
			return null;
		}
		return step;
	}
	
	/**
	 * Any operator other than INCREMENT is taken as decrement and stored as -1.
	 */
	private void postfixVariable(String operandName, PostfixExpression.Operator operator) {
		if (operator == PostfixExpression.Operator.INCREMENT){
			_variables.put(operandName, 1);
		}
		else{
			//it's operator.DECREMENT
			_variables.put(operandName, -1);
		}
		
	}
	
	private void prefixVariable(String operandName, PrefixExpression.Operator operator) {
		if (operator == PrefixExpression.Operator.INCREMENT){
			_variables.put(operandName, 1);
		}
		else if (operator == PrefixExpression.Operator.DECREMENT){
			//it's operator.DECREMENT
			_variables.put(operandName, -1);
		}
		
	}



}
