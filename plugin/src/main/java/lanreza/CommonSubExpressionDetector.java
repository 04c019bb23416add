/*
 * Flags expressions that repeat inside a loop. Parenthesized expressions and assignment right-hand
 * sides go through parseExpression, which also recurses into parenthesized or nested infix
 * operands. Inside a loop, each expression is either stored in the expression map or, if its
 * printed text matches a stored one at a different position, both locations are queued in the
 * marker list. When a for or while loop ends with no enclosing loop left, the queued locations
 * become problems and both tables are cleared.
 */
package lanreza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.CommentTypes;
import utils.ObjectMarkerLocation;

public class CommonSubExpressionDetector extends BaseCommentDetector
{
	/**
	 * Maps each expression node to the location where it was recorded; it holds only first
	 * occurrences, since repeats are never inserted.
	 */
	private Map<Expression, ObjectMarkerLocation> _mpExpressions = new HashMap<Expression,ObjectMarkerLocation>();
	/**
	 * Locations of repeated expressions, held until the outermost loop ends.
	 */
	private Collection<ObjectMarkerLocation> _colMarkers = new ArrayList<ObjectMarkerLocation>();
	
	@Override
	protected void placeProblemMarkerSpecific(int position, int length)
	{
		this.getMarker().placeProblem(position, length, CommentTypes.COMMON_SUB_EXPRESSION);
	}
	

	
	protected  void placeProblemMarker(int position, int length, MarkerCreator marker, String expression)
	{
		// Outside a critical function the duplicates are dropped; endLoopVisit still clears them.
		if (isInsideCriticalFunction())
		{
			marker.placeProblem(position, length, CommentTypes.COMMON_SUB_EXPRESSION, expression);
		}
	}
	
	public void endVisit(ForStatement node)
	{
		super.endVisit(node);
		endLoopVisit();
	}
	
	
	/**
	 * Once the outermost loop ends, flushes the collected duplicates as problems, then resets the
	 * tables so expressions are not compared across different loops.
	 */
	private void endLoopVisit()
	{
		// When an inner loop ends inside another loop, the tables are kept, so inner expressions
		// are also compared against outer ones.
		if (isInsideLoop())
		{
			return;
		}
		for (ObjectMarkerLocation classLocation : getMarkers())
		{
			placeProblemMarker(classLocation.getStartLocation(), classLocation.getLength(), classLocation.getMarker(), classLocation.getObjectName());
		}

		this.getMarkers().clear();
		this.getExpressions().clear();
	}
	
	
	public void endVisit(WhileStatement node)
	{
		super.endVisit(node);
		endLoopVisit();
	}
	
	
	
	public boolean visit(ParenthesizedExpression node)
	{
		Expression currentExpression = node.getExpression();
		
		// The location recorded is the parenthesized node, so it includes the parentheses, while
		// the compared text is the inner expression.
		return parseExpression(node, currentExpression);
		
		
		
		
		
	}
	
	
	public boolean visit(Assignment node)
	{
		Expression currentExpression = node.getRightHandSide(); 
		// The right-hand side serves as both node and expression, so the marker covers only that
		// side, not the whole assignment.
		return parseExpression(node.getRightHandSide(), currentExpression);
	}
	
	
	private boolean parseExpression(ASTNode node, Expression currentExpression)
	{
		
		// Number literals are never recorded; returning true still lets the visitor descend.
		if (currentExpression.getNodeType() == Expression.NUMBER_LITERAL)
		{
			return true;
		}
		if (currentExpression instanceof InfixExpression)
		{
			// Extended operands are the third and later operands of a chain such as a+b+c; results
			// of these recursive calls are ignored.
			if (((InfixExpression) currentExpression).hasExtendedOperands())
			{
				for (Object obj : ((InfixExpression) currentExpression).extendedOperands())
				{
					if (obj instanceof InfixExpression)
					{
						parseExpression((ASTNode) obj, (InfixExpression) obj);
					}
					
					if (obj instanceof ParenthesizedExpression)
					{
						visit((ParenthesizedExpression) obj);
					}
				}
			}
			
			// A parenthesized operand is passed as itself, so it is recorded with its parentheses
			// in its text.
			if (((InfixExpression) currentExpression).getLeftOperand()  instanceof ParenthesizedExpression)
			{
				parseExpression(((InfixExpression) currentExpression).getLeftOperand(), ((InfixExpression) currentExpression).getLeftOperand());
			}
			
			if (((InfixExpression) currentExpression).getRightOperand() instanceof ParenthesizedExpression)
			{
				parseExpression(((InfixExpression) currentExpression).getRightOperand(), ((InfixExpression) currentExpression).getRightOperand());
			}
		}
		// Outside a loop nothing is recorded and false stops the visitor from descending.
		if(isInsideLoop())
		{
			for (Expression exp : this.getExpressions().keySet())
			{
				// Comparison uses the printed text ignoring case, so "a*b" and "A*B" count as the
				// same expression, but "a*b" and "b*a" do not; the same node visited again is no repeat.
				if (exp.toString().equalsIgnoreCase( currentExpression.toString())
						&& getExpressions().get(exp).getStartLocation() != node.getStartPosition())
				{
					ObjectMarkerLocation markerLocation = new ObjectMarkerLocation(
														exp.toString(),
														node.getStartPosition(),
														node.getLength(), 
														getMarker());
					
					this.getMarkers().add(markerLocation);
					// For a*b at 10, 40 and 70, the match at 40 queues 40 and 10, and the match at
					// 70 queues 70; the stored location for 10 is already in the list, so it is
					// not added again.
					if (!getMarkers().contains(getExpressions().get(exp)))
						getMarkers().add(getExpressions().get(exp));
					
					return true;
				}
			}
			this.getExpressions().put(currentExpression, 
					new ObjectMarkerLocation(
							currentExpression.toString() ,
							node.getStartPosition(),
							node.getLength(), getMarker()));
			return true;
		}
		return false;
		
		
		
	}
	
	
	


	/**
	 * @param mpExpressions the _mpExpressions to set
	 */
	public void setExpressions(Map<Expression, ObjectMarkerLocation> mpExpressions)
	{
		this._mpExpressions = mpExpressions;
	}


	/**
	 * @return the _mpExpressions
	 */
	public Map<Expression, ObjectMarkerLocation> getExpressions()
	{
		return _mpExpressions;
	}


	/**
	 * @param _colMarkers the _colMarkers to set
	 */
	public void setMarkers(Collection<ObjectMarkerLocation> _colMarkers)
	{
		this._colMarkers = _colMarkers;
	}


	/**
	 * @return the _colMarkers
	 */
	public Collection<ObjectMarkerLocation> getMarkers()
	{
		return _colMarkers;
	}



}
