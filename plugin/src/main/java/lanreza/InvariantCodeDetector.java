package lanreza;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.BlockInvariantVariablesDetector;
import utils.CommentTypes;

/**
 * 
 * Detector class, which detects code, that doesn't change in loop
 * 
 */
public class InvariantCodeDetector extends BaseCommentDetector
{
	int _loopCounter = 0;
	boolean _isForInitializer = false;
	//names of variables, which doesn't change inside the loop
	Set<String> _blockInvariantVariables;

	protected void placeProblemMarkerSpecific(int position, int length)
	{
		// Problem kind 2 is placed without the critical function check done in placeMarker.
		this.getMarker().placeProblem(position, length, CommentTypes.INVARIANT_CODE_WITH_LOOPS);
	}

	/**
	 * If exited from loop, clear contaniner of names which are declared in
	 * this loop
	 */
	public void endVisit(ForStatement node)
	{
		_loopCounter--;

		if (_loopCounter == 0)
		{
			// Only the outermost loop fills the set, so it is emptied once the nesting depth drops
			// back to zero and is not consulted outside loops.
			_blockInvariantVariables.clear();
		}

		super.endVisit(node);
	}

	/**
	 * If entered in loop, collect declared in it variables
	 */
	public boolean visit(ForStatement node)
	{
		if (_loopCounter == 0)
		{
			// The set is computed once for the outermost loop and reused by every nested loop
			// inside it.
			findBlockInvariantVariables(node);
		}
		_loopCounter++;

		return true;
	}

	public void endVisit(WhileStatement node)
	{
		_loopCounter--;

		if (_loopCounter == 0)
		{
			_blockInvariantVariables.clear();
		}

		super.endVisit(node);
	}

	public boolean visit(WhileStatement node)
	{
		if (_loopCounter == 0)
		{
			findBlockInvariantVariables(node);
		}
		_loopCounter++;

		return true;
	}

	public void endVisit(DoStatement node)
	{
		_loopCounter--;

		if (_loopCounter == 0)
		{
			_blockInvariantVariables.clear();
		}

		super.endVisit(node);
	}

	public boolean visit(DoStatement node)
	{
		if (_loopCounter == 0)
		{
			findBlockInvariantVariables(node);
		}
		_loopCounter++;

		return true;
	}

	/**
	 * If variable declared in loop, its initializer is constant and the
	 * variable doesn't change in the loop, place problem marker on the declaration.
	 */
	public boolean visit(VariableDeclarationFragment node)
	{
		if (_loopCounter > 0) //we are in loop
		{
			// Declarations in a for header are skipped, because their variable is set before the
			// loop body runs rather than on every pass.
			if (!_isForInitializer) //it's not for construction
			{
				Expression initializer = node.getInitializer();

				if (isInvariantVariable(initializer)) //it's initializer is constant
				{
					String varName = node.getName().getIdentifier();

					if (_blockInvariantVariables.contains(varName)) //yes, it's constant
					{
						// The marker covers the parent node, i.e. the whole declaration statement
						// or expression, not just this fragment.
						placeProblemMarker(node.getParent().getStartPosition(), node.getParent().getLength());
					}
				}
			}
		}

		return super.visit(node);
	}

	/**
	 * If variable's value doesn't change, but it gets some new value, place problem marker
	 */
	public boolean visit(Assignment node)
	{
		if (_loopCounter > 0) //we are in loop
		{
			Expression leftHandSide = node.getLeftHandSide();
			Expression rightHandSide = node.getRightHandSide();

			// Both sides must qualify, so an assignment like x = 5 inside a loop is flagged only
			// when x is also in the invariant set.
			if (isInvariantVariable(leftHandSide) && isInvariantVariable(rightHandSide))
			{
				placeProblemMarker(node.getStartPosition(), node.getLength());
			}
		}

		return super.visit(node);
	}

	/**
	 * If statement inside initializer, we don't want to place warnings, if it's variables doesn't change.
	 */
	public void endVisit(VariableDeclarationExpression node)
	{
		// Resets the flag so declarations after the for header are checked again.
		_isForInitializer = false;
	}

	public boolean visit(VariableDeclarationExpression node)
	{
		//if the node is a part of for statement
		if (node.getParent() instanceof ForStatement)
		{
			// Only declarations whose parent is a for statement set the flag; other declaration
			// expressions leave it unchanged.
			_isForInitializer = true;
		}

		return true;
	}

	/**
	 * If method it invoced with constant parameters, place problem marker.
	 */
	public boolean visit(MethodInvocation node)
	{
		if (_loopCounter > 0) //we are in loop
		{
			boolean result = true;

			List arguments = node.arguments();
			for (Iterator iterator = arguments.iterator(); iterator.hasNext();)
			{
				Expression exp = (Expression) iterator.next();

				// Every argument is checked; a call with no arguments keeps result true and is
				// flagged.
				if(!this.isInvariantVariable(exp)) //at least one attribute is not constant
				{
					result = false;
				}
			}

			//all attributes are constants
			if(result)
			{
				// Marked only inside critical functions, with problem kind 7.
				placeMarker(node.getStartPosition(), node.getLength(), true);				
			}
		}

		return super.visit(node);		
	}

	/**
	 * If class instance is created with constant atributes, highlight them 
	 */
	public boolean visit(ClassInstanceCreation node)
	{
		if (_loopCounter > 0) //we are in loop
		{
			boolean result = true;

			List arguments = node.arguments();
			for (Iterator iterator = arguments.iterator(); iterator.hasNext();)
			{
				Expression exp = (Expression) iterator.next();

				// Same rule as for method calls: a constructor with no arguments is flagged.
				if(!this.isInvariantVariable(exp)) //at least one attribute is not constant
				{
					result = false;
				}
			}

			//all attributes are constants
			if(result)
			{
				placeMarker(node.getStartPosition(), node.getLength(), true);				
			}
		}

		return super.visit(node);		
	}

	/**
	 * Chek, if expression is invariant variable or constant value 
	 * @param exp
	 * @return
	 */
	private boolean isInvariantVariable(Expression exp)
	{
		if (this.isConstantValue(exp))
		{
			return true;
		}
		else if (exp instanceof InfixExpression)
		{
			InfixExpression infixExpression = (InfixExpression) exp;

			// An infix expression is invariant only when the left, right and every extended
			// operand are; for a + 1 + b all three are checked.
			if (isInvariantVariable(infixExpression.getLeftOperand()) && isInvariantVariable(infixExpression.getRightOperand()))
			{
				List list = infixExpression.extendedOperands();
				for (Iterator iterator = list.iterator(); iterator.hasNext();)
				{
					Expression expr = (Expression) iterator.next();
					if(!isInvariantVariable(expr))
					{
						return false;
					}
				}

				return true;
			}

			return false;
		}
		else if (exp instanceof SimpleName)
		{
			SimpleName name = (SimpleName) exp;

			if (_blockInvariantVariables.contains(name.getIdentifier()))
			{
				return true;
			}

			return false;
		}
		//if string[]
		else if (exp instanceof ArrayAccess)
		{
			ArrayAccess access = (ArrayAccess) exp;
			// The key is the whole access text, such as "a[i]", so the set must hold that exact
			// text for an element read to count as invariant.
			String arrayName = access.toString(); 

			//if the array variable name is among unchanged in this loop variables
			if(_blockInvariantVariables.contains(arrayName))
			{
				return true;
			}

			return false;
		}
		//if String testArray = new String[...]
		else if(exp instanceof ArrayCreation &&
				exp.getParent() instanceof VariableDeclarationFragment)
		{
			VariableDeclarationFragment vdFragment = (VariableDeclarationFragment)exp.getParent();
			String arrayName = vdFragment.getName().getIdentifier();

			if(_blockInvariantVariables.contains(arrayName))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isConstantValue(Expression exp)
	{
		// A missing initializer, as in int x;, is treated as not constant.
		if(exp == null)
		{
			return false;
		}
		else if (!(exp instanceof NumberLiteral) &&
				!(exp instanceof StringLiteral) &&
				!(exp instanceof BooleanLiteral) &&
				!(exp instanceof NullLiteral) &&
				!(exp instanceof CharacterLiteral)
		)
		{
			return false;
		}

		return true;
	}

	/**
	 * 
	 * Place problem marker inside critical functions
	 * 
	 * @param start
	 * @param end
	 * @param possible
	 */
	private void placeMarker(int start, int end, boolean possible)
	{
		if (isInsideCriticalFunction())
		{
			this.getMarker().placeProblem(start, end, CommentTypes.POSSIBLE_INVARIANTCODE);
		}
	}

	private void findBlockInvariantVariables(Statement node)
	{
		BlockInvariantVariablesDetector bInvariantVariablesDetector = new BlockInvariantVariablesDetector();
		node.accept(bInvariantVariablesDetector);
		// The set is replaced, not merged, on each outermost loop.
		_blockInvariantVariables = bInvariantVariablesDetector.getInvariantVariables();
	}
}
