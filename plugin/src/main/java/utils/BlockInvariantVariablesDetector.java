/*
 * Walks a block's syntax tree and sorts local names and array element expressions into invariant
 * or variant, keeping each invariant one with the names its value came from. Declarations,
 * assignments and ++/-- updates each inspect the value being stored: literals, names already
 * invariant and names not seen yet count as invariant, while a name already seen but not invariant
 * counts as variant. Making a name variant cascades through the dependency lists to everything
 * derived from it. The verdicts depend on the order nodes are visited, and the result is read with
 * getInvariantVariables once traversal ends.
 */
package utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class BlockInvariantVariablesDetector extends ASTVisitor {

	int _loopCounter = 0;
	/**
	 * Every name or array element text seen so far, invariant or variant; a name here that is not
	 * a key of _invariantVariables is variant.
	 */
	ArrayList<String> _variables = new ArrayList<String>();
	/**
	 * Invariant names and element texts such as a[i], each mapped to the names and element texts
	 * its value was built from; an empty list means it rests only on literals. Being a key is what
	 * makes an entry invariant.
	 */
	HashMap<String, ArrayList<String>> _invariantVariables = new HashMap<String, ArrayList<String>>();

	/**
	 * Returns the map's live key view, so it reflects every later visit; read it after the
	 * traversal.
	 */
	public Set<String> getInvariantVariables() {
		return _invariantVariables.keySet();
	}

	/**
	 * Classifies a newly declared variable by the form of its initializer: literal, name, infix
	 * expression, array creation or array element. A fragment without an initializer records
	 * nothing, so the name stays unseen and a later check of it can still make it invariant.
	 */
	@Override
	public boolean visit(VariableDeclarationFragment node) {		
		String declaredVariable = node.getName().getIdentifier();

		// if invariant variable is declared and assigned with constant value
		if (isConstantValue(node.getInitializer())) {
			addInvariantVariableDependency(declaredVariable, null);
		}

		// variable initialized with another variable
		if (node.getInitializer() instanceof SimpleName) {
			SimpleName name = (SimpleName) node.getInitializer();
			// A source name that was seen but is variant matches neither branch; the final step
			// below then records the declared name as variant.
			if (_invariantVariables.containsKey(name.getIdentifier())) {
				// if this variable was marked as invariant, mark this as
				// invariant too
				addInvariantVariableDependency(declaredVariable, name.getIdentifier());
			} else if (!_variables.contains(name.getIdentifier())) {
				// if right side variable is not defined yet, mark it as
				// invariant
				addInvariantVariableDependency(name.getIdentifier(), null);
				addInvariantVariableDependency(declaredVariable, name.getIdentifier());
			}
		}
		// a + b
		if (node.getInitializer() instanceof InfixExpression) {
			InfixExpression iExpression = (InfixExpression) node.getInitializer();
			boolean result = false;
			ArrayList<String> infVariables = new ArrayList<String>();
			// The extended operands, as in a + b + c + d, are checked only when the first two
			// operands are invariant. A single variant extended operand leaves the declared
			// variable variant.
			if (isInvariantVariable(iExpression.getLeftOperand())
					&& isInvariantVariable(iExpression.getRightOperand())) {
				result = true;
				addVariableNameToList(infVariables, iExpression.getLeftOperand());
				addVariableNameToList(infVariables, iExpression.getRightOperand());

				@SuppressWarnings("unchecked")
				List<Expression> list = iExpression.extendedOperands();
				for (Expression expr : list) {
					addVariableNameToList(infVariables, expr);

					if (!isInvariantVariable(expr)) {
						result = false;
					}
				}
				if (result) {
					addInvariantVariableDependencyList(declaredVariable, infVariables);
				}
			}
		}
		// For new int[n][m] each dimension must be invariant; simple-name dimensions become
		// dependencies and literal ones add none. A creation with no dimension expressions, such
		// as one built from an initializer, is invariant with no dependencies.
		if (node.getInitializer() instanceof ArrayCreation) {
			boolean result = true;
			ArrayCreation arCreation = (ArrayCreation) node.getInitializer();
			@SuppressWarnings("unchecked")
			List<Expression> arrayDimensions = arCreation.dimensions();
			ArrayList<String> infVariables = new ArrayList<String>();
			for (Expression exp : arrayDimensions) {
				if (exp instanceof SimpleName) {
					infVariables.add(((SimpleName) exp).getIdentifier());
				}
				if (!isInvariantVariable(exp)) {
					result = false;
				}
			}
			if (result) {
				addInvariantVariableDependencyList(declaredVariable, infVariables);
			} else {
				_variables.add(declaredVariable);
			}
		}
		// For an element read like b = a[i], the element text a[i] becomes a key of its own, so b
		// depends on a[i] and a[i] on its index names; a later write to a[i] or to i then cascades
		// to b.
		if (node.getInitializer() instanceof ArrayAccess) {
			ArrayAccess access = (ArrayAccess) node.getInitializer();
			String arrayName = getArrayName(access);
			// Proceeds when the base array name is invariant or not yet seen; a null name from
			// getArrayName is not in _variables, so this test passes for it.
			if (_invariantVariables.containsKey(arrayName) || !_variables.contains(arrayName)) {
				if(_invariantVariables.containsKey(access.toString())){
					addInvariantVariableDependency(declaredVariable, access.toString());
				}
				else if(!_variables.contains(access.toString())){
					// This check can register unseen base and index names as invariant as a side
					// effect.
					if(isInvariantVariable(access)){
						addInvariantVariableDependency(declaredVariable, access.toString());
						ArrayList<String> aaVar = new ArrayList<String>();
						getArrayAccessIndexVariablesList(aaVar, access);
						addInvariantVariableDependencyList(access.toString(), aaVar);
					}
				}
			}
		}
		// An initializer that did not make the variable invariant, such as a + b with a variant
		// operand, leaves it seen and variant.
		if (node.getInitializer() != null && !_variables.contains(declaredVariable))
			_variables.add(declaredVariable);
		
		// ASTVisitor's default returns true, so the initializer's own nodes, such as an i++ inside
		// it, are visited after this classification.
		return super.visit(node);
	}

	/**
	 * if variable is invariant use ++ operator, it is not invariant variable
	 */
	public boolean visit(PostfixExpression node) {
		// Removing the name also removes every invariant whose dependency list holds it, so after
		// b = a; a++ both a and b are variant.
		if (node.getOperand() instanceof SimpleName) {
			SimpleName name = (SimpleName) node.getOperand();
			removeInvariantVariable(name.getIdentifier());
		}
		// a[i]++ removes the element key "a[i]"
		if (node.getOperand() instanceof ArrayAccess)
			removeInvariantVariable(node.getOperand().toString());
		return super.visit(node);
	}

	/**
	 * if variable is invariant use ++ operator, it is not invariant variable
	 */
	public boolean visit(PrefixExpression node) {
		// Only ++ and -- change the operand; -x, +x, !x and ~x read it.
		if (node.getOperator() != PrefixExpression.Operator.INCREMENT
				&& node.getOperator() != PrefixExpression.Operator.DECREMENT)
			return super.visit(node);
		if (node.getOperand() instanceof SimpleName) {
			SimpleName name = (SimpleName) node.getOperand();
			removeInvariantVariable(name.getIdentifier());
		}
		if (node.getOperand() instanceof ArrayAccess)
			removeInvariantVariable(node.getOperand().toString());
		return super.visit(node);
	}

	/**
	 * Reclassifies the assignment target from the right-hand side; only plain = with a literal,
	 * name, infix expression or array element on the right can keep or make the target invariant.
	 */
	public boolean visit(Assignment node) {
		Expression rightExp = node.getRightHandSide();
		Expression target = node.getLeftHandSide();
		// A compound assignment such as x += 1, or a value the branches below do not follow, such
		// as a call, changes the target.
		if (node.getOperator() != Assignment.Operator.ASSIGN || !(isConstantValue(rightExp)
				|| rightExp instanceof SimpleName || rightExp instanceof InfixExpression
				|| rightExp instanceof ArrayAccess)) {
			// E.g. x += 1 or x = f() makes x variant and cascades to its dependents; other targets
			// such as field accesses are left alone.
			if (target instanceof SimpleName)
				removeInvariantVariable(((SimpleName) target).getIdentifier());
			if (target instanceof ArrayAccess)
				removeInvariantVariable(target.toString());
			return super.visit(node);
		}
		
		if (isConstantValue(rightExp)) {			
			Expression leftExp = node.getLeftHandSide();
			if (leftExp instanceof SimpleName) {
				SimpleName leftName = (SimpleName) leftExp;
				// Only a name never seen becomes invariant; one already invariant keeps its
				// dependencies and one already variant stays variant.
				if (!_invariantVariables.containsKey(leftName.getIdentifier())
						&& !_variables.contains(leftName.getIdentifier())) {
					_variables.add(leftName.getIdentifier());
					addInvariantVariableDependency(leftName.getIdentifier(), null);
				}
				
			}
			if(leftExp instanceof ArrayAccess){
				ArrayAccess access = (ArrayAccess)leftExp;
				// An element write such as a[0] = 5 is invariant when base and index are; the
				// element text then depends on the index names.
				if(isInvariantVariable(access)){
					ArrayList<String> aaVar = new ArrayList<String>();
					getArrayAccessIndexVariablesList(aaVar, access);
					addInvariantVariableDependencyList(access.toString(), aaVar);
				}
				else{
					_variables.add(access.toString());
				}
			}
		}

		// assignment of SimpleName
		if (rightExp instanceof SimpleName) {
			SimpleName rightName = (SimpleName) rightExp;
			// An unseen right-hand name is taken as invariant before the target is judged; a seen
			// variant one stays variant.
			if (!_variables.contains(rightName.getIdentifier())) {
				_variables.add(rightName.getIdentifier());
				addInvariantVariableDependency(rightName.getIdentifier(), null);
			}		
			
			Expression leftExp = node.getLeftHandSide();
			// if left side is SimpleName
			if (leftExp instanceof SimpleName) {
				// A target already seen as variant is left unchanged when a plain name is assigned
				// to it.
				SimpleName leftName = (SimpleName) leftExp;
				// if left variable is currently marked as invariant
				if (_invariantVariables.containsKey(leftName.getIdentifier())) {
					// a = b; right side a && b is invariant variable
					if (_invariantVariables.containsKey(rightName.getIdentifier())) {
						addInvariantVariableDependency(leftName.getIdentifier(), rightName.getIdentifier());
					}
					// a = b; right side b is variant variable
					else {
						removeInvariantVariable(leftName.getIdentifier());
					}
				}
				// if left side variable is not marked as invariant
				else {
					// if variable wasn't seen before (neither invariant
					// nor variant)
					if (!_variables.contains(leftName.getIdentifier())) {
						if (_invariantVariables.containsKey(rightName.getIdentifier())) {
							addInvariantVariableDependency(leftName.getIdentifier(), rightName.getIdentifier());
						} else {
							_variables.add(leftName.getIdentifier());
						}
					}
				}
			}
			// Check if left expression is ArrayAccess
			if(leftExp instanceof ArrayAccess){
				ArrayAccess access = (ArrayAccess)leftExp;
				// Both the element and the right-hand name must be invariant; otherwise the
				// element text is made variant, cascading to whatever read it.
				if(isInvariantVariable(access)){
					if(isInvariantVariable(rightExp)){
						addInvariantVariableDependency(access.toString(), rightName.getIdentifier());
						ArrayList<String> aaVar = new ArrayList<String>();
						getArrayAccessIndexVariablesList(aaVar, access);
						addInvariantVariableDependencyList(access.toString(), aaVar);
					}
					else{
						removeInvariantVariable(access.toString());
					}
				}
				else{
					removeInvariantVariable(access.toString());
				}
			}
		}

		// assignment of InflixExpression

		if (rightExp instanceof InfixExpression) {
			if (node.getLeftHandSide() instanceof SimpleName) {
				String leftVar = ((SimpleName) node.getLeftHandSide()).getIdentifier();
				// check right hand side of assignment
				InfixExpression iExpression = (InfixExpression) rightExp;
				boolean result = false;
				ArrayList<String> infVariables = new ArrayList<String>();
				// Short-circuit: when the left operand is variant the right one is not checked, so
				// its unseen names are not registered. An operand that is a call, field access or
				// parenthesized expression counts as variant.
				if (isInvariantVariable(iExpression.getLeftOperand())
						&& isInvariantVariable(iExpression.getRightOperand())) {
					result = true;
					addVariableNameToList(infVariables, iExpression.getLeftOperand());
					addVariableNameToList(infVariables, iExpression.getRightOperand());

					@SuppressWarnings("unchecked")
					List<Expression> extended = iExpression.extendedOperands();
					Iterator<Expression> iterator = extended.iterator();
					while (iterator.hasNext()) {
						Expression expr = iterator.next();
						addVariableNameToList(infVariables, expr);
						if (!isInvariantVariable(expr))
							result = false;
					}

				}
				if (result) {
					// A target among its own operands changes each time, as in i = i + 1: i is the
					// left operand, 1 is a literal, result is true and infVariables is [i], so i
					// is made variant instead of depending on itself.
					if (infVariables.contains(leftVar))
						removeInvariantVariable(leftVar);
					else
						addInvariantVariableDependencyList(leftVar, infVariables);
				} else
					removeInvariantVariable(leftVar);
			}
			// Left hand side expression is ArrayAccess
			if(node.getLeftHandSide() instanceof ArrayAccess){
				ArrayAccess access = (ArrayAccess)node.getLeftHandSide();
				if(isInvariantVariable(access)){
					InfixExpression iExpression = (InfixExpression) rightExp;
					boolean result = false;
					ArrayList<String> infVariables = new ArrayList<String>();
					if (isInvariantVariable(iExpression.getLeftOperand())
							&& isInvariantVariable(iExpression.getRightOperand())) {
						result = true;
						addVariableNameToList(infVariables, iExpression.getLeftOperand());
						addVariableNameToList(infVariables, iExpression.getRightOperand());

						@SuppressWarnings("unchecked")
						List<Expression> extended = iExpression.extendedOperands();
						Iterator<Expression> iterator = extended.iterator();
						while (iterator.hasNext()) {
							Expression expr = iterator.next();
							addVariableNameToList(infVariables, expr);
							if (!isInvariantVariable(expr))
								result = false;
						}

					}
					if (result) {
						if (infVariables.contains(access.toString()))
							removeInvariantVariable(access.toString());
						else{
							addInvariantVariableDependencyList(access.toString(), infVariables);
							ArrayList<String> aaVar = new ArrayList<String>();
							getArrayAccessIndexVariablesList(aaVar, access);
							addInvariantVariableDependencyList(access.toString(), aaVar);
						}
					} else
						removeInvariantVariable(access.toString());
				}
				else{
					// With a variant element target, unseen operand names and element texts on the
					// right are still registered as invariant.
					removeInvariantVariable(access.toString());
					addInfixExpressionInvariants((InfixExpression) rightExp);
				}
			}
		}
		
		// Assign ArrayAccess expression
		if(rightExp instanceof ArrayAccess){
			ArrayAccess access = (ArrayAccess)rightExp;
			if(node.getLeftHandSide() instanceof SimpleName){
				String leftVar = ((SimpleName) node.getLeftHandSide()).getIdentifier();
				// b = a[i] makes b depend on the element text and the element text on its index
				// names, but only when b is unseen or already invariant; a variant b stays
				// variant.
				if(isInvariantVariable(access)){
					if(!_variables.contains(leftVar) || _invariantVariables.containsKey(leftVar)){
						addInvariantVariableDependency(leftVar, access.toString());
						ArrayList<String> aaVar = new ArrayList<String>();
						getArrayAccessIndexVariablesList(aaVar, access);
						addInvariantVariableDependencyList(access.toString(), aaVar);
					}
				}
				else{
					removeInvariantVariable(leftVar);
				}
			}
			if(node.getLeftHandSide() instanceof ArrayAccess){
				ArrayAccess leftAccess  = (ArrayAccess)node.getLeftHandSide();
				if(isInvariantVariable(leftAccess)){
					// Both elements must be invariant; each element text then depends on its own
					// index names, and the target element also on the source element.
					if(isInvariantVariable(access)){
						addInvariantVariableDependency(leftAccess.toString(), access.toString());
						ArrayList<String> aaVar = new ArrayList<String>();
						getArrayAccessIndexVariablesList(aaVar, access);
						addInvariantVariableDependencyList(access.toString(), aaVar);
						ArrayList<String> aaVar1 = new ArrayList<String>();
						getArrayAccessIndexVariablesList(aaVar1, leftAccess);
						addInvariantVariableDependencyList(leftAccess.toString(), aaVar1);
					}
					else{
						removeInvariantVariable(leftAccess.toString());
					}
				}
				else{
					removeInvariantVariable(leftAccess.toString());
				}
			}
		}
		
		return super.visit(node);
	}

	/**
	 * Marks key invariant, adding it to _variables if absent, and appends dependent unless it is
	 * null or already listed; a null dependent on a new key stores an empty list, and on an
	 * existing key changes nothing.
	 */
	private void addInvariantVariableDependency(String key, String dependent) {
		ArrayList<String> keyDependents = _invariantVariables.get(key);
		if (!_variables.contains(key))
			_variables.add(key);
		if (keyDependents != null) {
			if (dependent != null && !keyDependents.contains(dependent))
				keyDependents.add(dependent);
		} else {
			keyDependents = new ArrayList<String>();
			if (dependent != null)
				keyDependents.add(dependent);
			_invariantVariables.put(key, keyDependents);
		}
	}

	/**
	 * An empty list still marks key invariant, with no dependencies.
	 */
	private void addInvariantVariableDependencyList(String key, ArrayList<String> dependent) {
		if (dependent.size() > 0) {
			for (Iterator<String> iterator = dependent.iterator(); iterator.hasNext();) {
				String var = iterator.next();
				addInvariantVariableDependency(key, var);
			}
		} else {
			addInvariantVariableDependency(key, null);
		}
	}

	// a = b + c
	private void addInfixExpressionInvariants(InfixExpression infixExpression) {
		// Registers each top-level operand name or element text that is unseen or already
		// invariant as invariant with no new dependency; variant operands and nested expressions
		// are skipped.
		if (infixExpression.getLeftOperand() instanceof SimpleName) {
			SimpleName name = (SimpleName) infixExpression.getLeftOperand();
			if(!_variables.contains(name.getIdentifier()) || _invariantVariables.containsKey(name.getIdentifier()))
				addInvariantVariableDependency(name.getIdentifier(), null);
		}
		if(infixExpression.getLeftOperand() instanceof ArrayAccess){
			ArrayAccess name = (ArrayAccess)infixExpression.getLeftOperand();
			if(!_variables.contains(name.toString()) || _invariantVariables.containsKey(name.toString()))
			addInvariantVariableDependency(name.toString(), null);
		}
		if (infixExpression.getRightOperand() instanceof SimpleName) {
			SimpleName name = (SimpleName) infixExpression.getRightOperand();
			if(!_variables.contains(name.getIdentifier()) || _invariantVariables.containsKey(name.getIdentifier()))
				addInvariantVariableDependency(name.getIdentifier(), null);
		}
		if(infixExpression.getRightOperand() instanceof ArrayAccess){
			ArrayAccess name = (ArrayAccess)infixExpression.getRightOperand();
			if(!_variables.contains(name.toString()) || _invariantVariables.containsKey(name.toString()))
			addInvariantVariableDependency(name.toString(), null);
		}

		@SuppressWarnings("unchecked")
		List<Expression> extended = infixExpression.extendedOperands();
		for (Iterator<Expression> iterator = extended.iterator(); iterator.hasNext();) {
			Expression exp = iterator.next();
			if (exp instanceof SimpleName) {
				SimpleName name = (SimpleName) exp;
				if(!_variables.contains(name.getIdentifier()) || _invariantVariables.containsKey(name.getIdentifier()))
					addInvariantVariableDependency(name.getIdentifier(), null);
			}
			if(exp instanceof ArrayAccess){
				ArrayAccess name = (ArrayAccess)exp;
				if(!_variables.contains(name.toString()) || _invariantVariables.containsKey(name.toString()))
				addInvariantVariableDependency(name.toString(), null);
			}
		}

	}

	/**
	 * Makes key variant and cascades: every invariant whose dependency list names key is removed
	 * the same way, recursively. E.g. with b depending on a and c on b, removing a removes b and
	 * then c.
	 */
	private void removeInvariantVariable(String key) {
		ArrayList<String> value = _invariantVariables.remove(key);
		// A key that was not invariant is still recorded as seen, so later checks treat it as
		// variant instead of registering it as new.
		if (value == null) {
			if (!_variables.contains(key))
				_variables.add(key);
		}

		// The key set is copied because the recursive calls remove map entries while this loop
		// runs.
		Set<String> variables = new HashSet<String>();
		variables.addAll(_invariantVariables.keySet());
		for (Iterator<String> iterator = variables.iterator(); iterator.hasNext();) {
			String var = iterator.next();
			ArrayList<String> dependents = _invariantVariables.get(var);
			// An entry can already be gone, removed by a deeper recursive call, so get may return
			// null.
			if (dependents != null) {
				if (dependents.contains(key)) {
					removeInvariantVariable(var);
				}
			}
		}
	}

	/**
	 * Only literal nodes count as constant; a null expression, such as a missing initializer, does
	 * not, and neither does -1, which is a prefix expression.
	 */
	private boolean isConstantValue(Expression exp) {
		if (exp == null) {
			return false;
		} else if (exp instanceof NumberLiteral || exp instanceof StringLiteral || exp instanceof BooleanLiteral
				|| exp instanceof NullLiteral || exp instanceof CharacterLiteral) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Not a pure test: an unseen simple name is recorded here as invariant with no dependencies,
	 * so checking an expression changes state. Anything other than a literal, name or array
	 * element, such as a call or field access, is variant.
	 */
	private boolean isInvariantVariable(Expression exp) {
		if (isConstantValue(exp)) {
			return true;
		} else if (exp instanceof SimpleName) {
			String var = ((SimpleName) exp).getIdentifier();
			if (_invariantVariables.containsKey(var)) {
				return true;
			} else if (_variables.contains(var)) {
				return false;
			} else {
				_variables.add(var);
				addInvariantVariableDependency(var, null);
				return true;
			}
		} else if(exp instanceof ArrayAccess){
			ArrayAccess arAccess = ((ArrayAccess)exp);
			// Short-circuit: a variant base skips the index check, so an unseen index name then
			// stays unregistered.
			if(isInvariantVariable(arAccess.getArray()) && isInvariantVariable(arAccess.getIndex())){
				return true;
			}
			else{
				return false;
			}
		}
		else {

			return false;
		}
	}
	/**
	 * Collects simple-name indexes from the outer access inward; for a[i][j] it adds j, then i.
	 * Literal or computed indexes add nothing.
	 */
	private void getArrayAccessIndexVariablesList(ArrayList<String> aaVar, ArrayAccess access){
		if(access.getIndex() instanceof SimpleName){
			SimpleName name = (SimpleName)access.getIndex();
			aaVar.add(name.getIdentifier());
		}
		if(access.getArray() instanceof ArrayAccess){
			getArrayAccessIndexVariablesList(aaVar, (ArrayAccess)access.getArray());
		}
	}
	/**
	 * Follows nested accesses down to the base name, so a[i][j] gives a; a base that is not a
	 * simple name yields null.
	 */
	private String getArrayName(ArrayAccess access){
		if(access.getArray() instanceof SimpleName){
			return ((SimpleName)access.getArray()).getIdentifier();
		}
		else if(access.getArray() instanceof ArrayAccess){
			return getArrayName((ArrayAccess)access.getArray());
		}
		return null;
	}
	/**
	 * Literals and other expressions add nothing, so a constant operand contributes no dependency.
	 */
	private void addVariableNameToList(ArrayList<String> infVariables, Expression exp){
		if (exp instanceof SimpleName) {
			infVariables.add(((SimpleName) exp).getIdentifier());
		}
		if(exp instanceof ArrayAccess){
			infVariables.add(((ArrayAccess) exp).toString());
		}
	}
}
