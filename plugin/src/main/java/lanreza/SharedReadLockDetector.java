/*
 * Finds synchronized regions that never write shared state, where a non-exclusive read lock would
 * be enough. Entering the outermost synchronized statement or synchronized method collects the
 * names declared inside it. While _syncCounter is positive, assignments, ++ and -- on anything
 * outside that set clear _isSharedRead. When the outermost region ends, its synchronized keyword
 * is marked if the flag is still set, and the flag and the names are reset for the next region.
 * Nested regions raise the count but reuse the outermost region's names.
 */
package lanreza;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;

import utils.BlockVariablesDetector;
import utils.CommentTypes;

public class SharedReadLockDetector extends BaseCommentDetector {

	/**
	 * Depth of open synchronized regions, counting statements and methods alike.
	 */
	int _syncCounter = 0;
	/**
	 * Null until the first region is entered; read only while _syncCounter is positive, after
	 * findBlockVariables has set it.
	 */
	ArrayList<String> _blockVariables;
	boolean _isSharedRead = true;

	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, CommentTypes.USE_NON_EXCLUSIVE_LOCK);
	}


	@Override
	public void endVisit(SynchronizedStatement node) {
		_syncCounter--;
		if(_syncCounter==0)
		{
			if(_isSharedRead)
			{
				// A synchronized statement starts at its keyword, so the marker spans those 12
				// characters.
				placeProblemMarker(node.getStartPosition(), "synchronized".length());
			}

			_blockVariables.clear();
			_isSharedRead=true;
		}
		super.endVisit(node);
	}

	@Override
	public boolean visit(SynchronizedStatement node) {
		// Names are collected before the count rises, so only the outermost region collects them.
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
				// Only a synchronized modifier decrements, which mirrors the increment in
				// visit(MethodDeclaration) and keeps the count balanced.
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
					// A native method has no body to show that it only reads, so it is not marked.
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
			// For example, total = 0 clears the flag when total is not declared inside the region.
			if(node.getLeftHandSide() instanceof SimpleName)
			{
				SimpleName name = (SimpleName)node.getLeftHandSide();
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

			// A field written as this.x or o.x is shared
			if(node.getLeftHandSide() instanceof FieldAccess
					|| node.getLeftHandSide() instanceof QualifiedName)
			{
				_isSharedRead = false;
			}
		}

		return super.visit(node);
	}

	@Override
	public boolean visit(PostfixExpression node) {
		// Every postfix operator is ++ or --, so any postfix on a name outside the region clears
		// the flag.
		if(_syncCounter>0 && !isBlockVariable(node.getOperand()))
		{
			_isSharedRead = false;
		}
		return super.visit(node);
	}

	@Override
	public boolean visit(PrefixExpression node) {
		// Only ++ and -- write their operand.
		if(_syncCounter>0 && (node.getOperator() == PrefixExpression.Operator.INCREMENT
				|| node.getOperator() == PrefixExpression.Operator.DECREMENT)
				&& !isBlockVariable(node.getOperand()))
		{
			_isSharedRead = false;
		}
		return super.visit(node);
	}

	/**
	 * Whether the operand of ++ or -- is a name declared in the region, or an element of such an
	 * array; fields and other operands are shared.
	 */
	private boolean isBlockVariable(Expression exp) {
		if(exp instanceof SimpleName)
		{
			return _blockVariables.contains(((SimpleName)exp).getIdentifier());
		}
		return exp instanceof ArrayAccess
				&& _blockVariables.contains(getArrayName((ArrayAccess)exp));
	}

	private void findBlockVariables(Statement node) {
		BlockVariablesDetector blockVariablesDetector = new BlockVariablesDetector();
		// A null body clears the flag, so that region is never marked.
		if(node != null)
			node.accept(blockVariablesDetector);
		else
			_isSharedRead = false;
		_blockVariables = blockVariablesDetector.getVariables();
	}

	private String getArrayName(ArrayAccess access) {
		// Descends through nested indexes, so a[i][j] yields "a"; other bases, such as this.a[0]
		// or get()[0], return null.
		if(access.getArray() instanceof SimpleName)
		{
			return ((SimpleName)access.getArray()).getIdentifier();
		}

		if(access.getArray() instanceof ArrayAccess)
		{
			return getArrayName((ArrayAccess)access.getArray());
		}

		return null;
	}

}
