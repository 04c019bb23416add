/*
 * Flags object creations whose result is used directly by a method call, as its receiver or an
 * argument, or discarded as a bare statement, and tags them TEMPORARY_OBJETS.
 */
package lanreza;

import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;

import utils.CommentTypes;

public class TemporaryObjectsDetector extends BaseCommentDetector {
	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, CommentTypes.TEMPORARY_OBJETS);
	}

	@Override
	public boolean visit(ClassInstanceCreation node) {
		// A node has one parent, so at most one of these checks matches. For example, new
		// Foo().run() and list.add(new Foo()) match the first check, and a lone new Foo(); matches
		// the second.
		if (node.getParent() instanceof MethodInvocation) {
			placeProblemMarker(node.getStartPosition(), node.getLength());
		}
		if (node.getParent() instanceof ExpressionStatement) {
			placeProblemMarker(node.getStartPosition(), node.getLength());
		}
		return super.visit(node);
	}
}
