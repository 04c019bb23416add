package lanreza;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.SimpleName;

import utils.CommentTypes;
import utils.ObjectMarkerLocation;
import utils.Variable;

/*
  
Marks variables that are read inside a loop while holding a known constant value that the loop does not change.

Example of a constant propagation issue:

			for (..)
			{
				for (..)
				{
					System.something(i);
				}
			}

or:

		i = MAX_SOME.
		for (... )
		{
			for (..)
			{
				System.something(i);
			}
		}



*/
public class ConstantPropagationDetector extends BaseCommentDetector
{
	@Override
	protected void placeProblemMarkerSpecific(int position, int length)
	{
		// Problem kind 12 is used for every constant propagation marker.
		getMarker().placeProblem(position, length, CommentTypes.CONSTANT_PROPAGATION);
		
	}

	protected  void placeProblemMarker(int position, int length, MarkerCreator marker, String additionalComment)
	{
		if (this.isInsideCriticalFunction())
		{
			marker.placeProblem(position, length, CommentTypes.CONSTANT_PROPAGATION, additionalComment);
		}
	}
	

	
	
	public boolean visit(SimpleName node)
	{
		/*
		 * what i need to attain from that method is only a definite answer for
		 * if there is a variable that we are going to work on.
		 */
		if (this.isCurrentlyInAssigment()
				&& !node.toString().equalsIgnoreCase(this.getCurrentAssingedVariable()))
		{
			for (String field : this.getLoopVariables())
			{
				/*
				 * if it is a loop param , and u r in a loop. MUST not mark!
				 */
				if (field.equalsIgnoreCase(node.toString()))
				{
					// Loop counters change on each pass, so they are never recorded as constant
					// reads.
					return false;
				}
			}

			if (isInsideLoop())
			{
				ObjectMarkerLocation readLocation = new ObjectMarkerLocation(
						node.toString(), node.getStartPosition(),
						node.getLength(), this.getMarker());
				
				// The block depth lets endVisit(Block) drop readings made in the block that is
				// closing.
				readLocation.setBlockCount(this.getBlockCount());
				
				this.getObjectsLocations().add(readLocation);
			}
			return true;
		}
		return false;
	}
	
	public void endVisit(Block node)
	{
		/*
		 *  Okay so firstly, if the variable is INSIDE THE SCOPE of the current block then yes we must observe.
		 *  if NOT, then if it is inside a loop then it is an issue, y does he need to recalculate a constant.
		 *  if it does not change often, then we dont need to calculate in a constant value if the variable is not
		 *  pulled out of that scope.
		 */
		for (ObjectMarkerLocation obj : getObjectsLocations())
		{
			if (obj.isMarked())
			{
				continue;
			}
			for (Variable var : getVariablesValues())
			{
				if (obj.getObjectName().equalsIgnoreCase(var.getName()))
				{
					// Reports a read only when the variable was not changed in this block or a
					// deeper one inside it, the code is in a loop, and the variable is not
					// shadowed.
					if (!(var.getBlockChange() >= this.getBlockCount() && isChangedInTheCurrentScope(node, var))
							&& isInsideLoop() && isCurrentInstance(var)) 
					{
						// Unknown values are marked as handled without placing a problem, so later
						// blocks do not check them again.
						if (null == var.getCurrentValue())
						{
							obj.setMarked(true);
							continue;
						}
						obj.setMarked(true);
						this.placeProblemMarker(obj.getStartLocation(), obj.getLength(), obj.getMarker(), var.getCurrentValue());
					}
				}
			}
		}
		Collection<ObjectMarkerLocation> colObjects = new ArrayList<ObjectMarkerLocation>();
		
		for (ObjectMarkerLocation obj : getObjectsLocations())
		{
			if (obj.getBlockCount() != this.getBlockCount())
			{
				colObjects.add(obj);
			}
		}
		
		this.setObjectsLocations(colObjects);
		// Runs after the readings are checked, because endBlockVisit drops the variables declared
		// in this block and lowers the depth.
		this.endBlockVisit();
	}

	/**
	 * The bounds are inclusive, so a change recorded for this exact block counts as inside it.
	 */
	private boolean isChangedInTheCurrentScope(Block node, Variable var)
	{
		/*
		 * true when the block in which the variable was last changed lies inside the given block.
		 */
		if ((var.getBlockChangedEnds() <= node.getStartPosition() + node.getLength()) && (var.getBlockChangedStarts() >= node.getStartPosition()))
		{
			return true;
		}
		
		return false;
	}
	
}
