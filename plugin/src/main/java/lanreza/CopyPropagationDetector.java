/*
 * Flags plain "=" assignments whose two sides have the same source text, ignoring case, or name
 * tracked variables that currently hold equal values. visit(Assignment) only queues each hit as a
 * location in the base class's shared list. The matching endVisit then places a COPY_PROPAGATION
 * marker for every queued location, provided isInsideCriticalFunction() holds, and empties the
 * list.
 */
package lanreza;

import org.eclipse.jdt.core.dom.Assignment;

import utils.CommentTypes;
import utils.ObjectMarkerLocation;
import utils.Variable;

public class CopyPropagationDetector extends BaseCommentDetector {

	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position , length, CommentTypes.COPY_PROPAGATION);
	}

	/**
	 * Unlike placeProblemMarkerSpecific, this takes the marker stored with the location and drops
	 * the problem silently outside a critical function.
	 */
	protected void placeProblemMarker(int position, int length, MarkerCreator marker)
	{
		if (isInsideCriticalFunction())
			marker.placeProblem(position , length, CommentTypes.COPY_PROPAGATION);
	}

	@Override
	public boolean visit(Assignment node) 
	{
		// Compound operators such as "+=" skip the check, since Assignment.Operator.toString()
		// yields the operator's symbol.
		if (!node.getOperator().toString().equalsIgnoreCase("="))
			return super.visit(node);
		// Flags self-assignments and assignments between variables already holding the same value
		if (node.getLeftHandSide().toString().equalsIgnoreCase(node.getRightHandSide().toString()) ||
				checkForSameValues(node.getLeftHandSide().toString(),node.getRightHandSide().toString()))
		{
			ObjectMarkerLocation markerLocation = new ObjectMarkerLocation(node.toString(),node.getStartPosition(),node.getLength(),getMarker());
			getObjectsLocations().add(markerLocation);
		}
		// The base class records the new value only after the check, so the check sees the old one.
		return super.visit(node);
	}

	/**
	 * When several tracked entries share a name and pass isCurrentInstance, the last one in the
	 * list wins. Example: a holding "5" and b holding "5" make "a = b" a hit; if either name is
	 * untracked or has a null value, the result is false.
	 */
	private boolean checkForSameValues(String leftOperand, String rightOperand)
	{
		Variable vLeft=null;
		Variable vRight=null;
		for (Variable var : getVariablesValues())
		{
			if (var.getName().equalsIgnoreCase(leftOperand) && isCurrentInstance(var))
				vLeft = var;
			if (var.getName().equalsIgnoreCase(rightOperand) && isCurrentInstance(var))
				vRight = var;
		}
		if ((vLeft!=null) && (vRight!=null) && (vLeft.getCurrentValue() != null) && (vRight.getCurrentValue() != null) && (vLeft.getCurrentValue().equalsIgnoreCase(vRight.getCurrentValue())))
			return true;
		return false;
	}
	

	@Override
	public void endVisit(Assignment node)
	{
		// Flushes the locations queued by visit; clearing afterwards keeps a location from being
		// marked again at the next assignment's end.
		for (ObjectMarkerLocation classLocation : getObjectsLocations())
			placeProblemMarker(classLocation.getStartLocation(),classLocation.getLength(), classLocation.getMarker());
		getObjectsLocations().clear();
		super.endVisit(node);
	}
	
	
}
