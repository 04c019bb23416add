package lanreza;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;

import utils.BlockVariablesDetector;

/**
 * Marks a synchronized block or method whose body writes only variables declared inside it, so a
 * read lock would do.
 */
public class SharedReadLockDetector extends BaseCommentDetector {

	/**
	 * Nesting depth of synchronized regions; variables are collected and the verdict is issued
	 * only at the outermost one.
	 */
	int _syncCounter = 0;
	ArrayList<String> _blockVariables;
	boolean _isSharedRead = true;

	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, 6);
	}


	@Override
	public void endVisit(SynchronizedStatement node) {
		_syncCounter--;
		if(_syncCounter==0)
		{
			if(_isSharedRead)
			{
				// Highlights just the "synchronized" keyword at the statement start.
				placeProblemMarker(node.getStartPosition(), "synchronized".length());
			}

			_blockVariables.clear();
			_isSharedRead=true;
		}
		super.endVisit(node);
	}

	@Override
	public boolean visit(SynchronizedStatement node) {
		if(_syncCounter==0)
		{
			findBlockVariables(node);
		}
		_syncCounter++;
		return super.visit(node);
	}

	@Override
	public void endVisit(MethodDeclaration node) {
		List modifiers = node.modifiers();
		for(Object o : modifiers)
		{
			// modifiers() also holds annotations
			if(o instanceof Modifier)
			{
			Modifier modifier = (Modifier)o;
			if(modifier.getKeyword().equals(Modifier.ModifierKeyword.SYNCHRONIZED_KEYWORD))
			{
				_syncCounter--;
				if(_syncCounter==0)
				{
					if(_isSharedRead)
					{
						placeProblemMarker(modifier.getStartPosition(), "synchronized".length());
					}

					_blockVariables.clear();
					_isSharedRead=true;
				}
			}
			}
		}
		super.endVisit(node);
	}

	@Override
	public boolean visit(MethodDeclaration node) {
		List modifiers = node.modifiers();
		for(Object o : modifiers)
		{
			// modifiers() also holds annotations
			if(o instanceof Modifier)
			{
			Modifier modifier = (Modifier)o;
			if(modifier.getKeyword().equals(Modifier.ModifierKeyword.SYNCHRONIZED_KEYWORD))
			{
				if(_syncCounter==0)
				{
					// An abstract or native synchronized method has a null body, which this passes
					// to findBlockVariables.
					findBlockVariables(node.getBody());

				}
				_syncCounter++;
			}
			}
		}
		return super.visit(node);
	}

	@Override
	public boolean visit(Assignment node) {
		if(_syncCounter>0)
		{
			if(node.getLeftHandSide() instanceof SimpleName)
			{
				SimpleName name = (SimpleName)node.getLeftHandSide();
				// A write to any name not declared within the synchronized region makes it a
				// writing region.
				if(!_blockVariables.contains(name.getIdentifier()))
				{
					_isSharedRead = false;
				}
			}

			if(node.getLeftHandSide() instanceof ArrayAccess)
			{
				ArrayAccess arrayAccess = (ArrayAccess)node.getLeftHandSide();
				String arrayName = getArrayName(arrayAccess);
				if(!_blockVariables.contains(arrayName))
				{
					_isSharedRead = false;
				}
			}
		}

		return super.visit(node);
	}

	private void findBlockVariables(Statement node) {
		BlockVariablesDetector blockVariablesDetector = new BlockVariablesDetector();
		node.accept(blockVariablesDetector);
		_blockVariables = blockVariablesDetector.getVariables();
	}

	private String getArrayName(ArrayAccess access) {
		if(access.getArray() instanceof SimpleName)
		{
			return ((SimpleName)access.getArray()).getIdentifier();
		}

		if(access.getArray() instanceof ArrayAccess)
		{
			return getArrayName((ArrayAccess)access.getArray());
		}

		// Null for other array expressions such as "getArr()[0]"; contains(null) is false, so the
		// region counts as writing.
		return null;
	}

}
