/*
 * Collects the name of every declared variable fragment in visit order, keeping duplicates.
 */
package utils;

import java.util.ArrayList;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class BlockVariablesDetector extends ASTVisitor {

	ArrayList<String> _variables = new ArrayList<String>();

	@Override
	public boolean visit(VariableDeclarationFragment node) {
		SimpleName name = node.getName();
		// Repeated or shadowed declarations are each added again.
		_variables.add(name.getIdentifier());
		return super.visit(node);
	}

	public ArrayList<String> getVariables() {
		return _variables;
	}

}
